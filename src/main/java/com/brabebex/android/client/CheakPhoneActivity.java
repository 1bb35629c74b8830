/*
 * Verifies a mobile number before registration, password recovery or password change. The
 * "regisorfind" intent extra picks which of these applies and also sets the trade type sent to the
 * server. Tapping the code button checks the number, builds a signed SmmcVo and sends it with a
 * Volley GET. A success reply stores the returned code in BaseMessage.register_phone, starts a
 * 60-second countdown and enables the next button. The next button compares the typed code with
 * that stored value and opens RegisterActivity or FindPassActivity. The last parsed reply is kept
 * in sm, so back navigation can ask for confirmation once a code has been sent.
 */
package com.brabebex.android.client;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.brabebex.android.net.HttpUser;
import com.brabebex.android.tcpclient.util.BaseMessage;
import com.brabebex.android.tcpclient.util.CheckMatch;
import com.brabebex.init.GetMessageForCharge;
import com.brabebex.init.Smmc;
import com.brabebex.util.MyDialog;
import com.brabebex.util.StringUtils;
import com.brabebex.vo.SmmcVo;

import java.io.UnsupportedEncodingException;

/**
 * 校验手机号，并提交动态号到服务器
 */
public class CheakPhoneActivity extends Activity implements View.OnClickListener {
    /**
     * Created on the first code request, reused for later taps, and stopped in onDestroy.
     */
    private RequestQueue mQueue;
    private ImageView back_up;
    private Button next_btn, time_click;
    private static final String TAG = "RegisterActivity";
    private EditText phone_edit, dyd_num;
    /**
     * requettype is "1" on the register page and "5" on every other page; toRegister uses it to
     * choose the next screen.
     */
    private String title, requettype;
    private Context context;
    private String regiorfind; // 注册/忘记密码
    private TextView regiterorfind;
    public static boolean IS_FORGET_PSW_READING = false;
    /**
     * Last parsed reply to the code request; it stays null until a reply arrives.
     */
    Smmc sm;
    private static final int FORGETPSW_GET_ACTIVE_CODE = 0x1f4;
    private static final int FORGETPSW_PSW_RESET = 0x1f6;
    private static final int FORGETPSW_SEND_ACTIVE_CODE = 0x1f5;
    /**
     * Drives the code button's countdown; it is started only after a success reply.
     */
    private TimeCount time;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DebugManager.printlni(TAG, "====================onCreate");
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.layer_register_before);

        // 注册 or 忘记密码页面
        regiorfind = getIntent().getStringExtra("regisorfind");
        // 60000 ms in total with a 1000 ms tick gives a countdown shown in whole seconds.
        time = new TimeCount(60000, 1000);

        regiterorfind = (TextView) findViewById(R.id.regiterorfind);
        phone_edit = (EditText) findViewById(R.id.phone_edit);
        dyd_num = (EditText) findViewById(R.id.dyd_num);
        back_up = (ImageView) findViewById(R.id.back_up);
        time_click = (Button) findViewById(R.id.time_click);
        next_btn = (Button) findViewById(R.id.next_btn);

        // 设置抬头标题
        if (regiorfind != null && regiorfind.equals("register")) {
            regiterorfind.setText("注册");
            requettype = "1";
        } else if (regiorfind != null && regiorfind.equals("finder")) {
            regiterorfind.setText("找回密码");
            requettype = "5";

        } else {
            regiterorfind.setText("更改密码");
            requettype = "5";
        }

        // Kept disabled until a success reply has stored a code, so toRegister cannot run its
        // comparison before a code exists.
        next_btn.setEnabled(false);
        time_click.setOnClickListener(this);
        back_up.setOnClickListener(this);

        next_btn.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.next_btn:
            toRegister();
            break;
        case R.id.back_up:
            goBack();
            break;
        case R.id.time_click:
            getCode();
            break;
        }

    }

    /**
     * 调用动态密码接口
     */
    private void getCode() {
        // An empty number and a badly formed number are each rejected with their own toast before
        // any request is built.
        if (StringUtils.isEmpty(phone_edit.getText().toString())) {
            Toast.makeText(CheakPhoneActivity.this, R.string.phone_check_nil, Toast.LENGTH_SHORT).show();
            return;
        } else if (!StringUtils.isMobileNO(phone_edit.getText().toString())) {

            Toast.makeText(CheakPhoneActivity.this, R.string.phone_check_error, Toast.LENGTH_SHORT).show();
            return;
        } else {

            CheckMatch cm = new CheckMatch();
            SmmcVo smmc = new SmmcVo();

            smmc.setSm_requestype("SMMC");
            smmc.setSm_tradetype(requettype);
            smmc.setSm_phone_num(phone_edit.getText().toString().trim());
            smmc.setSm_mchnitid(BaseMessage.commercialId_);

            // The signature covers request type, merchant id, trade type and the trimmed phone
            // number, joined in that order.
            smmc.setSm_verifystring(cm.signStr(smmc.getSm_requestype() + smmc.getSm_mchnitid() + smmc.getSm_tradetype()
                    + phone_edit.getText().toString().trim()));
            try {
                getPhoneMessage(smmc);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
    }

    private void toRegister() {
        // There are three outcomes: an empty code, a code that matches BaseMessage.register_phone
        // ignoring case (the trade type then decides the destination), or a mismatch toast.
        if (StringUtils.isEmpty(dyd_num.getText().toString())) {
            Toast.makeText(CheakPhoneActivity.this, "验证码不能为空", Toast.LENGTH_SHORT).show();
        } else if (dyd_num.getText().toString().equalsIgnoreCase(BaseMessage.register_phone) && requettype.equals("1")) {

            // 注册
            Intent intent = new Intent();
            intent.setClass(CheakPhoneActivity.this, RegisterActivity.class);
            // Uses request code 1; onActivityResult passes RESULT_OK on to this screen's caller
            // and closes it.
            startActivityForResult(intent, 1);
        } else if (dyd_num.getText().toString().equalsIgnoreCase(BaseMessage.register_phone) && requettype.equals("5")) {
            // 忘记密码 /更改密码
            Intent intent = new Intent();
            intent.putExtra("phone_number", phone_edit.getText().toString().trim());
            // Change and recovery both use "5", so they are told apart by the title text set in
            // onCreate.
            if (regiterorfind.getText().toString().equals("更改密码")) {
                intent.putExtra("type", "change_pwd");
            } else {
                intent.putExtra("type", "find_pwd");
            }
            intent.setClass(CheakPhoneActivity.this, FindPassActivity.class);
            startActivity(intent);
            finish();
        } else {
            Toast.makeText(CheakPhoneActivity.this, "验证码不正确", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 请求发送短信验证码
     */
    public void getPhoneMessage(SmmcVo smvo) throws UnsupportedEncodingException {
        // The connecting dialog stays up until one of the two listeners below dismisses it.
        UIUtil.showConnectDialog(CheakPhoneActivity.this, getResources().getString(R.string.dialog_note_checking));
        // The number is written to shared static state before any reply arrives.
        BaseMessage.register_number = smvo.getSm_phone_num();

        String url = HttpUser.getInstance().useUrl + "requestype=" + smvo.getSm_requestype() + "&mchnitid="
                + smvo.getSm_mchnitid() + "&tradetype=" + smvo.getSm_tradetype() + "&mobiltel=" + smvo.getSm_phone_num()
                + "&verifystring=" + smvo.getSm_verifystring();
        DebugManager.printlni(TAG, "***url***" + url);
        if (mQueue == null) {
            mQueue = Volley.newRequestQueue(CheakPhoneActivity.this);
        }
        StringRequest stringRequest = new StringRequest(url,

                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        UIUtil.dismissConnectDialog();
                        // Only "000000" counts as success. "000005", "000006" and "000019" each
                        // show their own toast. Any other code, or a null parse result, only
                        // closes the dialog.
                        sm = GetMessageForCharge.getRegisterUser(response);

                        if (sm != null && "000000".equals(sm.getBackcode())) {
                            // This stored value is what toRegister compares the typed code
                            // against.
                            BaseMessage.register_phone = sm.getDypwd();
                            time.start();
                            Toast.makeText(CheakPhoneActivity.this, "验证码已发送，请注意查收", Toast.LENGTH_SHORT).show();
                            next_btn.setEnabled(true);
                        } else if (sm != null && "000005".equals(sm.getBackcode())) {
                            Toast.makeText(CheakPhoneActivity.this, "手机号码已被注册", Toast.LENGTH_SHORT).show();

                        } else if (sm != null && "000006".equals(sm.getBackcode())) {
                            Toast.makeText(CheakPhoneActivity.this, "发送短信失败,请重试", Toast.LENGTH_SHORT).show();

                        } else if (sm != null && "000019".equals(sm.getBackcode())) {
                            Toast.makeText(CheakPhoneActivity.this, "该手机号未注册!", Toast.LENGTH_SHORT).show();

                        }

                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // The dialog must also be closed on network failure, or it would stay on
                        // screen.
                        UIUtil.dismissConnectDialog();
                        Toast.makeText(CheakPhoneActivity.this, "网络错误，请稍后重试！", Toast.LENGTH_SHORT).show();
                        Log.e("TAG", error.getMessage(), error);
                    }
                });
        // 设置超时重连次数 ，这样就不会多次访问服务器。
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 0, 0.0f));
        // The tag groups this request so RequestQueue.cancelAll can target it.
        stringRequest.setTag("my-tag");
        // 将请求加入队列中
        mQueue.add(stringRequest);
    }

    /*
     * 返回
     */
    public void goBack() {
        // Confirmation is asked only when the last reply was a success; before any reply, the
        // screen closes at once.
        if (sm != null && sm.getBackcode().equals("000000")) {

            MyDialog.showAlertView(CheakPhoneActivity.this, false, 0, "提示", "验证码已发送，确定返回？", "取消", new String[] {
                "确定"
            }, new MyDialog.OnAlertViewClickListener() {
                @Override
                public void confirm(String result) {
                    // Only the "确定" button closes the screen; cancel leaves it open.
                    if (result.equals("确定")) {
                        CheakPhoneActivity.this.finish();
                    }

                }

                @Override
                public void cancel() {

                }
            });
        } else {
            finish();
        }
    }

    /**
     * Each tick disables the code button and shows the seconds left, using integer division: 45500
     * ms left shows 45. onFinish makes it clickable again with the "重新获取" text and the blue style.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {// 计时完毕时触发
            time_click.setText("重新获取");
            time_click.setClickable(true);
            time_click.setBackgroundDrawable(getResources().getDrawable(R.drawable.login_blue_btn_seletor));
        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
            time_click.setClickable(false);
            time_click.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_daojishi));
            time_click.setText("倒计时" + millisUntilFinished / 1000 + "秒");
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first press of the back key goes to goBack; repeat events from a held key are
        // skipped.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {

            goBack();
            return false;
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        // The timer is cancelled so its callbacks do not touch the views of a destroyed activity.
        time.cancel();
        if (mQueue != null) {
            mQueue.stop();
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Once RegisterActivity reports success, this screen reports RESULT_OK to its own caller
        // and closes.
        if (resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }
}
