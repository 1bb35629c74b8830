/*
 * A message dialog with an OK button and a close icon. OK sends an empty message with the given
 * what code to the handler, if there is one, and then dismisses. The close icon only dismisses.
 * Only the five-argument constructor sets a handler and a theme; the other two leave handler null,
 * so OK just closes.
 */
package com.brabebex.android.client;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

public class CusDialog extends Dialog {
    private Context context;
    private String msg;
    private TextView text;
    private Button btn;
    private Handler handler;
    private int what;

    /**
     * theme goes to Dialog; h may be null, in which case OK sends nothing.
     */
    public CusDialog(Context context, String msg, int theme, Handler h, int what){
        super(context, theme);
        this.context = context;
        this.msg = msg;
        this.handler = h;
        this.what = what;
    }

    public CusDialog(Context context, String msg) {
        super(context);
        this.context = context;
        this.msg = msg;
    }

    protected CusDialog(Context context, String msg, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.context = context;
        this.msg = msg;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog1);

        final ImageView close = (ImageView) findViewById(R.id.close);
        text = (TextView) findViewById(R.id.content);
        // The message text is applied when the dialog builds its views.
        text.setText(msg);
        btn = (Button) findViewById(R.id.btn_ok);
        btn.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// This check covers the constructors that take no handler.
				if(handler != null) {
					handler.sendEmptyMessage(what);
				}
				dismiss();
			}

        });

        // Closing with the icon sends nothing, so the handler hears only about OK.
        close.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				dismiss();
			}
        });
    }

}
