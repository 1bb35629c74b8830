/*
 * Sets up process-wide state at startup: one Volley request queue, phone info, and the logged-in
 * user's values copied into BaseModel. Request sends a request for a URL through that shared
 * queue. It turns the outcome into a Message on the caller's Handler: MSG_ID_REQUEST_SUCCESS
 * carrying the response body, or MSG_ID_REQUEST_ERROR carrying the string "error".
 */
package com.brabebex.android.beijing.application;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.brabebex.android.beijing.info.PhoneInfo;
import com.brabebex.android.beijing.paramodel.BaseModel;
import com.brabebex.android.beijing.util.Lg;
import com.brabebex.android.beijing.util.MsgID;
import com.brabebex.android.client.BMapApiDemoApp;
import com.brabebex.util.LoginUtils;

public class MyApplication extends Application {
    private static Context context;
    private static RequestQueue queues;

    @Override
    public void onCreate() {
        super.onCreate();

        // Stored so that the static helpers and getInstance can reach a Context. It stays null
        // until onCreate runs.
        context = this;
        // 应用层级Volley请求队列
        queues = Volley.newRequestQueue(getApplicationContext());
        PhoneInfo.init(this);

        getSharedPreferences("userInfo", MODE_PRIVATE);
        initUserVar();
    }

    /**
     * 更新静态类的用户关键变量
     * @return 当前登录用户对象实例是否合法
     */
    public static boolean initUserVar() {
        // Copies nothing and returns false unless both the app instance and its user exist.
        // Because the method is static, it can be called again later to refresh the copied values.
        if (BMapApiDemoApp.getInstance_2() != null && BMapApiDemoApp.getInstance_2().getUser_2() != null) {
            Lg.i("userId", LoginUtils.getUserId(context));
            Lg.i("posId", LoginUtils.getUserNfcId(context));
            Lg.i("mobileNo", LoginUtils.getUserTel(context));

            // posId is stored on PhoneInfo as well as in BaseModel, so both hold the same NFC id.
            PhoneInfo.posId = LoginUtils.getUserNfcId(context);
            BaseModel.put("userId", LoginUtils.getUserId(context));
            BaseModel.put("posId", PhoneInfo.posId);
            BaseModel.put("userpw", LoginUtils.getUSER_PASSWORD(context));
            BaseModel.put("mobileNo", LoginUtils.getUserTel(context));

            return true;
        } else {
            Lg.i("get user is null");

            return false;
        }
    }

    public static Context getInstance() {
        return context;
    }

    public static void Request(final Handler handler, String url) {
        Response.Listener<String> myListener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // A null handler is allowed: the request still runs, and its reply is dropped.
                if (handler != null) {
                    Message msg = handler.obtainMessage(MsgID.MSG_ID_REQUEST_SUCCESS);
                    msg.obj = response;
                    handler.sendMessage(msg);
                }
            }
        };

        Response.ErrorListener myErrorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (handler != null) {
                    Message msg = handler.obtainMessage(MsgID.MSG_ID_REQUEST_ERROR);
                    msg.obj = "error";
                    handler.sendMessage(msg);
                }
            }
        };

        StringRequest request = new StringRequest(url, myListener, myErrorListener);

        // 请求时间设置
        int MY_SOCKET_TIMEOUT_MS = 15000;// 超时时间
        int MY_SOCKET_RETRY_TIMES = 1;// 重试次数
        // Volley grows the timeout by the multiplier on each retry. With one retry, the first
        // attempt waits 15000 ms and the retry waits 30000 ms before the error listener runs.
        DefaultRetryPolicy retryPolicy = new DefaultRetryPolicy(MY_SOCKET_TIMEOUT_MS, MY_SOCKET_RETRY_TIMES, 1.0f);
        request.setRetryPolicy(retryPolicy);

        queues.add(request);

        queues.start();
    }
}
