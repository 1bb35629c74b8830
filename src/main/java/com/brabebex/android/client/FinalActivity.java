/*
 * Shows the activity_final layout without a title bar and logs its creation; the window feature is
 * requested before setContentView, as Android requires.
 */
package com.brabebex.android.client;

import android.os.Bundle;
import android.view.Window;

public class FinalActivity extends MSubActivity {

    private static final String TAG = "FinalActivity";

    private String title;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DebugManager.println(TAG, "====================onCreate");
        this.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_final);
    }
}
