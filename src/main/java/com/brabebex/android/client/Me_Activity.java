/*
 * Shows the signed-in user's account screen and routes its rows to other screens. onCreate wires
 * the login button and four rows to one click handler. onResume reads login state from the static
 * BaseMessage.user_id and the application's user object to show either the decoded username or the
 * login button. Rows that need a session send signed-out users to LoginTrueActivity. Logout clears
 * shared static session values after a confirmation dialog, and the back key must be pressed twice
 * within Const.EXIT_TIMEOUT to end the process.
 */
package com.brabebex.android.client;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brabebex.android.tcpclient.util.BaseMessage;
import com.brabebex.dosdk.util.BrabeBexBase;
import com.brabebex.init.LoginUser;
import com.brabebex.util.Const;
import com.brabebex.util.MyDialog;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class Me_Activity extends Activity implements View.OnClickListener {

    private static final String TAG = "UserInformationActivity";
    private TextView username;
    private RelativeLayout mChangePassRl, mCallServiceRl, mBindingPhoneRl, mLogoutRl;
    private Button mLoginLl;
    /**
     * Time in milliseconds of the last back press that showed the quit toast. Starting at zero
     * makes the first press show the toast rather than exit, since the gap from zero is far larger
     * than any short timeout.
     */
    private long mClickTime = 0;
    /**
     * Both fields are assigned only in onResume. onClick reads app and relies on onResume having
     * run, which it has by the time clicks arrive.
     */
    BMapApiDemoApp app;
    LoginUser loginser;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_me);
        // Called right after setContentView, so the roll animations apply to this screen's entry.
        overridePendingTransition(R.anim.roll_up, R.anim.roll);
        username = (TextView) findViewById(R.id.user_name);
        mLoginLl = (Button) findViewById(R.id.ll_onekey_login);
        mChangePassRl = (RelativeLayout) findViewById(R.id.rl_change_pass);
        mCallServiceRl = (RelativeLayout) findViewById(R.id.rl_call_service);
        mBindingPhoneRl = (RelativeLayout) findViewById(R.id.rl_binding_phone);
        mLogoutRl = (RelativeLayout) findViewById(R.id.rl_logout);
        
        mChangePassRl.setOnClickListener(this);
        mCallServiceRl.setOnClickListener(this);
        mBindingPhoneRl.setOnClickListener(this);
        mLogoutRl.setOnClickListener(this);
        mLoginLl.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.ll_onekey_login:
                goLogin();
                break;
            case R.id.rl_change_pass:// 修改密码
                // A null BaseMessage.user_id is the code's signal for not logged in. onResume and
                // logout rely on the same signal.
                if(BaseMessage.user_id==null){
                    goLogin();
                }else{
                    // The label reaches CheakPhoneActivity as the regisorfind extra via
                    // toGetMobile.
                    toGetMobile("seter");
                }
                break;
            case R.id.rl_call_service:// 拨打电话
                Uri uri = Uri.parse("tel:4001234567");
                Intent phone = new Intent(Intent.ACTION_DIAL, uri);
                startActivity(phone);
                break;
            case R.id.rl_binding_phone:// 绑定手机号码
                if (BaseMessage.user_id == null) {
                    Intent mainIntent= new Intent();
                    mainIntent.setClass(this, LoginTrueActivity.class);
                    startActivity(mainIntent);
                } else {
                    DebugManager.printlnd(TAG, "用户信息为", app.getUser_2().getNfcid()+".........."+ app.getUser_2().getPosid());
                    // Only this exact nfc id opens ChangePosActivity. Any other value leads to the
                    // already-registered toast.
                    if (app.getUser_2().getNfcid().equals("000000000000")) {
                        Intent mainIntent= new Intent();
                        mainIntent.setClass(this, ChangePosActivity.class);
                        startActivity(mainIntent);
                    } else {
                        DebugManager.printlnd(TAG, "用户信息为", app.getUser_2().getNfcid()+".........." + app.getUser_2().getPosid());
                        Toast.makeText(this, "已经是手机注册用户，不需要进行绑定", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case R.id.rl_logout:
                if(BaseMessage.user_id==null){
                    Toast.makeText(this, "还没有登录", Toast.LENGTH_SHORT).show();
                }else{
                    // The dialog has a dismiss label and a single confirm button. confirm receives
                    // the label of the button pressed.
                    MyDialog.showAlertView(this, false, 0, "退出登录",
                            "确定退出登录吗?", "先不",
                            new String[]{"任性"}, new MyDialog.OnAlertViewClickListener() {

                                @SuppressLint("ShowToast")
                                @Override
                                public void confirm(String result) {
                                    if (result.equals("任性")) {
                                        // These are static values shared with other classes, so
                                        // clearing them logs out everywhere. The views are updated
                                        // here because onResume does not run again while this
                                        // screen stays in front.
                                        BaseMessage.user_id = null;
                                        BrabeBexBase.nfc_id = null;
                                        Const.COUNT = 0;
                                        AVOSCLloudUtil.TODAYCOUNT = 0;
                                        username.setText("都都宝");
                                        username.setVisibility(View.GONE);
                                        mLoginLl.setVisibility(View.VISIBLE);
                                        Toast.makeText(Me_Activity.this, "已退出登录", Toast.LENGTH_SHORT).show();
                                    }
                                }

                                @SuppressLint("ShowToast")
                                @Override
                                public void cancel() {
                                }
                            });
                }
                
            default:
                break;
        }
    }

    private void toGetMobile(String message) {
        Intent resetPwdIntent= new Intent();
        resetPwdIntent.putExtra("regisorfind", message);
        resetPwdIntent.setClass(this, CheakPhoneActivity.class);
        startActivity(resetPwdIntent);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        boolean isExit = true;
        // Checking for a repeat count of zero ignores auto-repeat events from holding the key.
        if ((keyCode == KeyEvent.KEYCODE_BACK)
                && event.getRepeatCount() == 0) {
            long now = System.currentTimeMillis();
            long sinceLastPress = now - this.mClickTime;
            // Example: if the timeout were 2000 ms, a press at 10000 followed by one at 11500
            // gives 1500, which is below 2000, so the app exits. A second press at 13000 instead
            // gives 3000, which only resets mClickTime and shows the toast again.
            if (sinceLastPress < Const.EXIT_TIMEOUT) {
                finish();
                // The activity is finished first, then the process is killed outright.
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(0);
            } else {
                this.mClickTime = now;
                Toast.makeText(this, R.string.click_for_quit,
                        Toast.LENGTH_SHORT).show();
            }
        } else {
            // Keys other than a first back press get the default handling and its return value.
            // The back press itself returns true, so it is consumed.
            isExit = super.onKeyDown(keyCode, event);
        }

        return isExit;
    }

    @Override
    protected void onResume() {
        // 重写onResume方法
        DebugManager.printlni(TAG, "******onResume*********");
        // The user object is re-read on every resume, so a login done in another activity shows up
        // on return.
        app = (BMapApiDemoApp) this.getApplication();
        loginser = app.getUser_2();
        if (BaseMessage.user_id == null) {
            username.setVisibility(View.GONE);
            mLoginLl.setVisibility(View.VISIBLE);
        } else {
            username.setVisibility(View.VISIBLE);
            mLoginLl.setVisibility(View.GONE);
            if (loginser != null) {
                try {
                    // The stored username is URL-encoded and decoded as UTF-8. For example, "a+b"
                    // becomes "a b".
                    username.setText(URLDecoder.decode(loginser.getUsername(), "utf-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        }
        // The base onResume is called only after the views are set.
        super.onResume();
    }
    
    /**
     * Used by the login button and the change-password row. The binding row builds the same intent
     * inline.
     */
    public void goLogin(){
        Intent mainIntent= new Intent();
        mainIntent.setClass(this, LoginTrueActivity.class);
        startActivity(mainIntent);
    }
}
