/*
 * Gathers static helpers for random codes, for masking card, phone and certificate numbers, for
 * formatting cents, for SharedPreferences flags and strings, and for checking connectivity and
 * installed packages. Both version fetches copy verCode, verName, apkname, updataContent and
 * forceUpdate from the first JSON array element into static fields read through the getters, and
 * some failures reset the code to -1 and the name to "". getUpdate fills these fields
 * asynchronously, so the getters reflect the reply only after its callback has run.
 */
package com.brabebex.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.brabebex.android.client.DebugManager;
import com.brabebex.android.client.R;
import com.brabebex.android.client.UIUtil;
import com.brabebex.update.NetworkTool;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.security.SecureRandom;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AssistUtil {
	public static final String DEFAULT_PREFERENCE_NAME = "brabebex";
	
	
	private static final String KEY_FIRST_START = "firststart";
	
	/**
	 * -1 marks a failed fetch; 0 is the value before any fetch.
	 */
	private static int newVerCode = 0;
	private static String newVerName = "";
	
	private static String updataContent = ""; //更新内容
	private static String apkname = ""; //安装包文件名
	private static int forceUpdate = 0; //是否强制升级
	
	/**
	 * One shared SecureRandom serves every generator below.
	 */
	private static final SecureRandom RANDOM = new SecureRandom();
	
	/**
	 * Returns exactly four decimal digits with leading zeros kept, e.g. "0471".
	 */
	public static String code4Number(){
		SecureRandom r = RANDOM;
		StringBuffer buf = new StringBuffer();
		for (int i = 0; i < 4; i++) {
			buf.append(r.nextInt(10));	
		}
		return buf.toString();
	}
	
	public static String code6Number(){
		SecureRandom r = RANDOM;
		StringBuffer buf = new StringBuffer();
		for (int i = 0; i < 6; i++) {
			buf.append(r.nextInt(10));	
		}
		return buf.toString();
	}
	
	/**
	 * Each character first picks digit, lowercase or uppercase with equal chance, then a member of
	 * that set, so a digit appears with probability 1/3 rather than 10/62; a num of zero or less
	 * yields "".
	 */
	public static String codeString(int num){		
		StringBuffer strbuf=new StringBuffer();
		
		for(int i=0;i<num;i++){
			int type = RANDOM.nextInt(3);
			char ch;
			if (type == 0) {
				ch=(char) (0x30+RANDOM.nextInt(10));
			} else if (type == 1) {
				ch=(char) (0x61+RANDOM.nextInt(26));
			} else {
				ch=(char) (0x41+RANDOM.nextInt(26));
			}
			
			strbuf.append(ch);
		}
		
		return strbuf.toString();
		}
	
		/**
		 * Keeps the first eight characters and everything from index 13, putting five asterisks in
		 * place of the five between, so the length is preserved: "1234567890123456" becomes
		 * "12345678*****456". Inputs shorter than 13 characters throw.
		 */
		public static String bankCodeToX(String cardbank) {
		String cardbankTemp = cardbank.substring(0, 8);
		String cardbanktemp = cardbank.substring(13);
		return cardbankTemp = cardbankTemp + "*****" + cardbanktemp;
	}

	/**
	 * Masks indices 3 to 6: "12345678901" becomes "123****8901"; the input needs at least 7
	 * characters.
	 */
	public static String hiddenMobile(String mobile) {
		String oldmobile = mobile.substring(0, 3);
		String oldmobilenum = mobile.substring(7);
		return oldmobile = oldmobile + "****" + oldmobilenum;
	}

	/**
	 * Treats the input as cents: "12345" gives "123.45", while "5" gives ".05" because the pattern
	 * requires no integer digit; a non-numeric string throws NumberFormatException.
	 */
	public static String formatDecimal(String balance) {
		DecimalFormat df1 = new DecimalFormat("####.00");
		return df1.format(Double.valueOf(balance) / 100);
	}
	
	public static String hiddenCertNo(String certno) {
		// String.replace masks every occurrence of the six characters at indices 10 to 15, not
		// only that position; the input must have at least 16 characters.
		return certno.replace(certno.substring(10, 16), "******");
	}

	
	/**
	 * @Description 查看是否是第一次登陆
	 * @param context
	 * @return boolean
	 */
	public static boolean isFirstStart(Context context) {
		SharedPreferences sharedPreferences = context
				.getSharedPreferences(DEFAULT_PREFERENCE_NAME, Context.MODE_PRIVATE);
		// Defaults to true, so a fresh install counts as a first start until setFirstStart(false)
		// is stored.
		return sharedPreferences.getBoolean(KEY_FIRST_START, true);
	}

	public static void setFirstStart(boolean bool, Context context) {
		SharedPreferences sharedPreferences = context
				.getSharedPreferences(DEFAULT_PREFERENCE_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putBoolean(KEY_FIRST_START, bool);
		// commit writes synchronously, so the value is stored when this returns.
		editor.commit();
	}
	
	/**
	 * 场景列表 字符串 存数据SHARED
	 */
	public static void addSharedPreference(String name, String value, Context context) {
		SharedPreferences sharedPreferences = context
				.getSharedPreferences("scenelist", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString(name, value);
		editor.commit();
	}

	/**
	 * 场景列表 字符串 取数据SHARED
	 */
	public static String getSharedPreference(String name, Context context) {
		SharedPreferences sharedPreferences = context
				.getSharedPreferences("scenelist", Context.MODE_PRIVATE);
		// Uses the "scenelist" file, separate from DEFAULT_PREFERENCE_NAME; an absent key yields
		// "".
		return sharedPreferences.getString(name, "");
	}
	
	public static void checkVerson(Context context){
	}
	
	
	/**
	 * 检测是否有网络
	 * @param context
	 * @return
	 */
	public static boolean isConnect(Context context) {
		// 获取手机所有连接管理对象（包括对wi-fi,net等连接的管理）
		try {
			// Any exception while querying connectivity is swallowed and reported as no network.
			ConnectivityManager connectivity = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (connectivity != null) {
				// 获取网络连接管理的对象
				NetworkInfo info = connectivity.getActiveNetworkInfo();
				if (info != null && info.isConnected()) {
					// 判断当前网络是否已经连接
					if (info.getState() == NetworkInfo.State.CONNECTED) {
						return true;
					}
				}
			}
		} catch (Exception e) {
		}
		return false;
	}
	
	/**
	 * 从网络上得到版本号
	 * @return
	 */
	public static boolean getServerVerCode(){
		try{
			String verjson = NetworkTool.getContent(System.getProperty("brabebex.appserver", "http://www.app-server.example/") + "/driver/apk/ver.json");
			JSONArray array = new JSONArray(verjson);
			DebugManager.printlni("AssisUtil>>>>", "json = "+array);
			// Only the first element is read; an empty array leaves the fields unchanged and still
			// returns true.
			if(array.length()>0){
				JSONObject obj = array.getJSONObject(0);
				try{
					setNewVerCode(Integer.parseInt(obj.getString("verCode")));
					setNewVerName(obj.getString("verName"));
					setApkname(obj.getString("apkname"));
					setUpdataContent(obj.getString("updataContent"));
					setForceUpdate(obj.getInt("forceUpdate"));
				}catch (Exception e) {
					// A missing or malformed field resets the code and name, leaves any fields
					// already set, and reports false; a failure fetching or parsing the array
					// returns false without resetting anything.
					setNewVerCode(-1);
					setNewVerName("");
					return false;
				}
			}
		}catch(Exception e){
			return false;
		}
		return true;
	}
	
	
	private static RequestQueue mQueue;
	/**
	 * 从网络上得到版本号
	 */
	public static void getUpdate(Context context){
		UIUtil.showConnectDialog(context, context.getResources().getString(R.string.dialog_note_loging));
		// The request queue is created once and reused on later calls.
		if (mQueue == null) {
			// The application context is used because the queue sits in a static field and
			// outlives the caller.
			mQueue = Volley.newRequestQueue(context.getApplicationContext());
		}
		String url = System.getProperty("brabebex.appserver", "http://www.app-server.example/") + "/driver/apk/ver.json";
		StringRequest stringReq = new StringRequest(url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                    	DebugManager.printlni("AssisUtil>>>>", "json = "+response);
                    	try {
                    		// The decoded text is only logged; the parsing below uses the raw
                    		// response.
                    		String ver = URLDecoder.decode(response,"UTF-8");
                    		DebugManager.printlni("AssisUtil>>>>", "ver = "+ver);
						} catch (UnsupportedEncodingException e1) {
							e1.printStackTrace();
						}
                    	UIUtil.dismissConnectDialog();
                    	try {
							JSONArray array = new JSONArray(response);
							if(array.length()>0){
								JSONObject obj = array.getJSONObject(0);
								setNewVerCode(Integer.parseInt(obj.getString("verCode")));
								setNewVerName(obj.getString("verName"));
								setApkname(obj.getString("apkname"));
								setUpdataContent(obj.getString("updataContent"));
								setForceUpdate(obj.getInt("forceUpdate"));
							}
						} catch (JSONException e) {
							  e.printStackTrace();
							  setNewVerCode(-1);
							  setNewVerName("");
							  UIUtil.dismissConnectDialog();
						}
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    	UIUtil.dismissConnectDialog();
                    	setNewVerCode(-1);
                    	setNewVerName("");
                    }
                });
		// Ten-second timeout with no retries, so an unreachable server reaches onErrorResponse
		// after one attempt.
		stringReq.setRetryPolicy(new DefaultRetryPolicy(10000, 0, 0.0F));
		// The tag lets pending requests on this queue be cancelled with cancelAll("my-tag").
		stringReq.setTag("my-tag");
		mQueue.add(stringReq);
	}

	public static int getNewVerCode() {
		return newVerCode;
	}


	public static void setNewVerCode(int newVerCode) {
		AssistUtil.newVerCode = newVerCode;
	}


	public static String getNewVerName() {
		return newVerName;
	}


	public static void setNewVerName(String newVerName) {
		AssistUtil.newVerName = newVerName;
	}

	public static String getUpdataContent() {
		return updataContent;
	}

	public static void setUpdataContent(String updataContent) {
		AssistUtil.updataContent = updataContent;
	}

	public static String getApkname() {
		return apkname;
	}

	public static void setApkname(String apkname) {
		AssistUtil.apkname = apkname;
	}

	public static int getForceUpdate() {
		return forceUpdate;
	}

	public static void setForceUpdate(int forceUpdate) {
		AssistUtil.forceUpdate = forceUpdate;
	}
	
	/**
	 * 查询手机内是否存在某apk程序
	 * @param context
	 * @param packageName
	 * @return
	 */
	public static boolean isAvilible(Context context, String packageName){
		final PackageManager packageManager = context.getPackageManager();// 获取packagemanager
		// Collects the name of every installed package, then checks membership; a null list from
		// the package manager yields false.
		List<PackageInfo> packageInfos = packageManager.getInstalledPackages(0);// 获取所有已安装程序的包信息
		List<String> packageNames = new ArrayList<String>();// 用于存储所有已安装程序的包名
		// 从pinfo中将包名字逐一取出，压入pName list中
		if(packageInfos != null){
			for(int i = 0; i < packageInfos.size(); i++){
				String packName = packageInfos.get(i).packageName;
				packageNames.add(packName);
			}
		}
		// 判断packageNames中是否有目标程序的包名，有TRUE，没有FALSE
		return packageNames.contains(packageName);
	}
}
