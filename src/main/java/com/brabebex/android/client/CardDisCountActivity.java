/*
 * Simple screen that shows the layer_cardservice layout without a title bar and closes when the
 * back_up image is tapped.
 */
package com.brabebex.android.client;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

public class CardDisCountActivity extends Activity implements View.OnClickListener {
    private static final String TAG = "CardServiceActivity";
    
    private ImageView back_up;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.layer_cardservice);
        back_up = (ImageView) findViewById(R.id.back_up);
        back_up.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.back_up:
            finish();
            break;
        }
    }

    @Override
    protected void onResume() {
        // Logs a fixed message under TAG each time the screen comes to the front.
        DebugManager.printlni(TAG, "卡服务模块开启");
        super.onResume();
    }
}
