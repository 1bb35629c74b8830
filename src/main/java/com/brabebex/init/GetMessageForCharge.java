/*
 * Turns XML reply strings into model objects and checks the network. Each static getter hands the
 * string to one parser's ParseS and returns that result unchanged, so the getter chosen decides
 * the result type. GetMessageForCharge.getRegisterUser returns a Smmc, and getRegisterUserFinal
 * returns a RegisterUser. isConnect asks the system connectivity service whether an active network
 * is connected.
 */
package com.brabebex.init;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.brabebex.android.uppay.RESULT;
import com.brabebex.gsax.ParseA;
import com.brabebex.gsax.ParseChange;
import com.brabebex.gsax.ParseInsurance;
import com.brabebex.gsax.ParseOrder;
import com.brabebex.gsax.ParsePhone;
import com.brabebex.gsax.ParseRegister;
import com.brabebex.gsax.ParseResult;
import com.brabebex.gsax.ParseXFOrder;

import java.util.List;

public class GetMessageForCharge {

	RESULT rt;
	LoginUser loginser;
	InsuranceModel insuranceModel;
	Smmc sm;
	RegisterUser ruser;
	OrderOut oo;
	Orderlist ol;
	ChangePass cp;
	
	public static RESULT getRESULT(String xmlfile) {
		return ParseResult.ParseS(xmlfile);
	}

	public static LoginUser getLoginUser(String xmlfile) {
		return ParseA.ParseS(xmlfile);
	}

	public static InsuranceModel getInsuranceModel(String xmlfile) {
		return ParseInsurance.ParseS(xmlfile);
	}
	/**
	 * The name says RegisterUser, but the result is a Smmc built by ParsePhone.
	 */
	public static Smmc getRegisterUser(String xmlfile){
		return ParsePhone.ParseS(xmlfile);
	}
	public static OrderOut getOrderOut(String xmlfile){
		return ParseOrder.ParseS(xmlfile);
	}
	
	public static RegisterUser getRegisterUserFinal(String xmlfile){
		return ParseRegister.ParseS(xmlfile);
	}
	
	public static ChangePass getChangePassFinal(String xmlfile){
		return ParseChange.ParseS(xmlfile);
	}
	
	
/**
 * Returns a list of Orderlist entries rather than a single object.
 */
public static List<Orderlist> getXForder(String xmlfile){
		
		return ParseXFOrder.ParseS(xmlfile);
		
	}

	/*
	 * 判断是否联网
	 */
	public static boolean isConnect(Context context) {
		// Any exception thrown here, such as a NullPointerException from a null context, makes the
		// method return false instead of propagating.
		try {
			ConnectivityManager connectivity = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			// getSystemService can return null, and then the method falls through to false.
			if (connectivity != null) {
				// 获取当前活动网络的信息
				NetworkInfo info = connectivity.getActiveNetworkInfo();
				// Three checks must all pass: there is an active network, it reports connected,
				// and its state equals CONNECTED.
				if (info != null && info.isConnected()) {
					// 判断当前网络是否已经连接
					if (info.getState() == NetworkInfo.State.CONNECTED) {
						return true;
					}
				}
			}
		} catch (Exception e) {
			return false;
		}
		return false;
	}
}
