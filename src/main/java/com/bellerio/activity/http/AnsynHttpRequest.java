/*
 * Sends Volley string requests. requestGetOrPost builds a POST request that sends map as form
 * fields, or a GET request; either way it decodes the body as UTF-8, sets a retry policy and adds
 * the request to the given queue. Results go to ObserverCallBack.back with the caller's which
 * value passed through unchanged; BaseFragment receives it as its method argument. GET replies are
 * also checked for state -2, which sends a logout broadcast. Utf8URLencode escapes non-Latin-1
 * characters in every URL, and getUrl appends encoded parameters to an existing query.
 */
package com.bellerio.activity.http;

import android.content.Intent;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;
import com.brabebex.android.client.BMapApiDemoApp;
import com.bellerio.activity.util.LogUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends Volley string requests and reports through ObserverCallBack with SUCCESS_HTTP for success
 * and FAILURE_HTTP for failure.
 */
public class AnsynHttpRequest {

	public static final String ENCODED_TYPE = "UTF-8";
	public static final int POST = 1;
	public static final int GET = 2;

	public static void requestGetOrPost(final int requestType, final String urlPath,
			final Map<String, String> map, final ObserverCallBack callBack,
			RequestQueue mQueue, final int which) {

		// Escaping happens before the switch, and a requestType other than POST or GET sends
		// nothing and never calls back.
		final String url_new = Utf8URLencode(urlPath);
		switch (requestType) {
		case POST:
			// map.toString() here means a POST needs a non-null map.
			LogUtil.e("LLKJ_POST", url_new + map.toString());
			StringRequest postRequest = new StringRequest(Method.POST, url_new,
					new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							LogUtil.e("LLKJ", "POST" + response);
							callBack.back(response,HttpStaticApi.SUCCESS_HTTP,which);
						}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							// Failures deliver null data, so handlers must null-check it.
							callBack.back(null,HttpStaticApi.FAILURE_HTTP,which);
						}
					}) {

				@Override
				protected Map<String, String> getParams()
						throws AuthFailureError {
					// The caller's map is handed to Volley, which form-encodes it using
					// getParamsEncoding.
					return map;
				}

				@Override
				protected String getParamsEncoding() {
					return ENCODED_TYPE;
				}

				@Override
				protected Response<String> parseNetworkResponse(
						NetworkResponse response) {
					Response<String> res;

					try {
						// The body is always decoded as UTF-8 whatever the response charset header
						// says, while the cache headers are taken from the response.
						String json = new String(response.data, ENCODED_TYPE);
						res = Response.success(json,
								HttpHeaderParser.parseCacheHeaders(response));

					} catch (UnsupportedEncodingException e) {
						res = Response.error(new ParseError(e));
					} catch (Exception je) {
						res = Response.error(new ParseError(je));
					}

					return res;
				}
			};
			// A 30 s first timeout with one retry; with multiplier 1.0 Volley adds 30000 × 1.0, so
			// the retry waits 60 s.
			postRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
			mQueue.add(postRequest);
			break;

		case GET:
			LogUtil.e("LLKJ_GET", url_new);
			StringRequest getRequest = new StringRequest(url_new,
					new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							LogUtil.e("LLKJ", "GET" + response);
							// The callback runs before the state check, so the logout broadcast
							// comes after the caller has handled the reply.
							callBack.back(response,HttpStaticApi.SUCCESS_HTTP,which);
							try {
								JSONObject jsonObject = new JSONObject(response);
								// A non-JSON body or a missing state key throws JSONException,
								// which is only printed because the callback has already run.
								int state = jsonObject.getInt("state");
								if(state==-2){//登录已经失效
									LogUtil.e("LLKJ", "state" + state);
									// Receivers registered for this action get LOGIN_STAT set to
									// "logout".
									Intent intent = new Intent(
											"com.brabebex.android.client");
									
									intent.putExtra("LOGIN_STAT", "logout");
									BMapApiDemoApp.getInstance_2().sendBroadcast(intent);
								}
								
							} catch (JSONException e) {
								e.printStackTrace();
							}
							
							
						}

					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							callBack.back(null,HttpStaticApi.FAILURE_HTTP,which);
						}
					}) {

				@Override
				protected Response<String> parseNetworkResponse(
						NetworkResponse response) {
					Response<String> res;
					try {
						String json = new String(response.data, ENCODED_TYPE);
						res = Response.success(json,
								HttpHeaderParser.parseCacheHeaders(response));
					} catch (UnsupportedEncodingException e) {
						res = Response.error(new ParseError(e));
					} catch (Exception je) {
						res = Response.error(new ParseError(je));
					}
					return res;
				}

				@Override
				protected String getParamsEncoding() {
					
					return ENCODED_TYPE;
				}

			};

			getRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
			mQueue.add(getRequest);
			break;

		}

	}

	/**
	 * Characters 0–255, spaces and '%' included, are copied as they are; each other char becomes
	 * its UTF-8 bytes as %XX. Example: U+4E2D gives E4 B8 AD, so "%E4%B8%AD".
	 */
	public static String Utf8URLencode(String text) {
		StringBuffer result = new StringBuffer();
		for (int i = 0; i < text.length(); i++) {
			char ch = text.charAt(i);
			if (ch >= 0 && ch <= 255) {
				// 正常字符原样返回
				result.append(ch);
			} else {
				// 否则处理为%XX形式
				byte b[] = new byte[0];
				try {
					b = Character.toString(ch).getBytes("UTF-8");
				} catch (Exception ex) {

				}
				for (int j = 0; j < b.length; j++) {
					int k = b[j];

					// Java bytes are signed; for example -28 + 256 = 228 = E4. UTF-8 bytes for
					// chars above 255 are all 0x80 or more, so the hex is always two digits.
					if (k < 0)
						k += 256;
					result.append("%" + Integer.toHexString(k).toUpperCase());
				}
			}
		}
		return result.toString();
	}

	public interface ObserverCallBack {
		/**
		 * json is the body (null on failure), netWorkIsNormal is SUCCESS_HTTP or FAILURE_HTTP, and
		 * which is the caller's tag.
		 */
		public void back(String json, int netWorkIsNormal, int which);
	}

	public static String getUrl(String url, HashMap<String, String> params) {
		StringBuilder sb = new StringBuilder(url);
		// A null or empty params map returns url unchanged.
		if (null == params || params.isEmpty()) {
		} else {
			// The separator is "&", not "?", so url must already carry a query. For example,
			// "a?x=1" with {k:"v w"} gives "a?x=1&k=v+w". HashMap key order is unspecified.
			sb.append("&");
			final ArrayList<String> list = new ArrayList<String>(
					params.keySet());
			final int size = list.size();
			for (int i = 0; i < size; i++) {
				String key = list.get(i);
				try {
					sb.append(URLEncoder.encode(key, "UTF-8")).append("=")
							.append(URLEncoder.encode(params.get(key), "UTF-8"))
							.append("&");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
			// 去掉末尾的&
			sb.deleteCharAt(sb.length() - 1);
		}

		return sb.toString();
	}

}
