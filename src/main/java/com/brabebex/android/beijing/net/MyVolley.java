/*
 * Wraps a Volley request queue so that each URL fetch is a string GET whose outcome is posted to
 * the caller's Handler as a Message. Success carries MSG_ID_REQUEST_SUCCESS with the response
 * body; failure carries MSG_ID_REQUEST_ERROR with the text "error". One instance is the listener
 * for all of its requests, so a result carries no link back to the URL that produced it.
 */
package com.brabebex.android.beijing.net;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.brabebex.android.beijing.util.MsgID;

public class MyVolley implements Response.Listener<String>, Response.ErrorListener {

	private RequestQueue queues;
	private Handler handler;
	private DefaultRetryPolicy defaultRetryPolicy;
	private int MY_SOCKET_TIMEOUT_MS = 15000;
	private int MY_SOCKET_RETRY_TIMES = 1;

	public MyVolley(Context context, Handler handler) {
		this.handler = handler;

		queues = Volley.newRequestQueue(context);
		// One policy object is attached to every request this instance sends: a 15000 ms timeout,
		// one retry and backoff multiplier 1.0.
		defaultRetryPolicy = new DefaultRetryPolicy(MY_SOCKET_TIMEOUT_MS,
				MY_SOCKET_RETRY_TIMES, 1.0f);
	}

	public void request(String url) {
		StringRequest stringRequest = new StringRequest(url, this, this);
		stringRequest.setRetryPolicy(defaultRetryPolicy);
		queues.add(stringRequest);
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		// With a null Handler the failure is dropped, and the VolleyError details are never
		// forwarded.
		if (handler != null) {
			Message message = handler.obtainMessage(MsgID.MSG_ID_REQUEST_ERROR);
			message.obj = "error";
			handler.sendMessage(message);
		}

	}

	@Override
	public void onResponse(String netResult) {
		if (handler != null) {
			Message message = handler.obtainMessage(MsgID.MSG_ID_REQUEST_SUCCESS);
			message.obj = netResult;
			handler.sendMessage(message);
		}
	}
}
