/*
 * Keeps process-wide static state shared by the client, and stores the POS sequence and order
 * number in the app's default SharedPreferences. Each stored key is a local prefix joined to a
 * Configs suffix. A setter and its getter therefore build the same key, and values survive
 * restarts.
 */
package com.brabebex.android.client;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.brabebex.android.tcpclient.util.MessageData;

public class ResultContainer {
	
	public static String mHTTPIMSI;
	public static String mHTTPIMEI;
	public static int current_select_function=0;
	public static int isConnAudio = 0;
	public static String mInput="";
	
	private static String POSSEQ_KEY = "posSeq_key";
	private static String ORDERNO_KEY = "orderNo_key";
	
	/**
	 * A shared monitor object for callers that synchronize on it; nothing in this class locks it.
	 */
	public static Object lockCApi = new Object();
	
	public static void setRunCount(int runCount,Context context){
	}
	
	public static void setPosSeq(String posSeq,Context context) {
		
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		// commit() writes synchronously, so a getPosSeq call made right after this returns the new
		// value.
		sp.edit().putString(POSSEQ_KEY+Configs.SETTINGS_POSSEQ, posSeq ).commit();
	}
	
	public static String getPosSeq(Context context) {
		
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		// Until a value has been saved, this returns MessageData.posSeq.
		return sp.getString(POSSEQ_KEY+Configs.SETTINGS_POSSEQ, MessageData.posSeq);
	}
	
	public static void setOrderNo(String orderNo,Context context) {
		
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		sp.edit().putString(ORDERNO_KEY+Configs.SETTINGS_ORDERNO, orderNo ).commit();
	}
	
	public static String getOrderNo(Context context) {
		
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		// Until a value has been saved, this returns MessageData.orderNo.
		return sp.getString(ORDERNO_KEY+Configs.SETTINGS_ORDERNO, MessageData.orderNo);
	}
}
