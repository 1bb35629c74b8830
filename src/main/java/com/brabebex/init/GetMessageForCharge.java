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
	
	/**
	 * Each getter is a static pass-through to one parser; the instance fields above are never read
	 * or written by these methods.
	 */
	public static RESULT getRESULT(String xmlfile) {
		RESULT rt = ParseResult.ParseS(xmlfile);
		return rt;
	}

	public static LoginUser getLoginUser(String xmlfile) {
		LoginUser loginser = ParseA.ParseS(xmlfile);
		return loginser;
	}

	public static InsuranceModel getInsuranceModel(String xmlfile) {
		InsuranceModel insurance = ParseInsurance.ParseS(xmlfile);
		return insurance;
	}
	public static Smmc getRegisterUser(String xmlfile){
		Smmc sm = ParsePhone.ParseS(xmlfile);
		return sm;
	}
	public static OrderOut getOrderOut(String xmlfile){
		OrderOut oo = ParseOrder.ParseS(xmlfile);
		return oo;
	}
	
	public static RegisterUser getRegisterUserFinal(String xmlfile){
		RegisterUser ruser = ParseRegister.ParseS(xmlfile);
		return ruser; 
	}
	
	public static ChangePass getChangePassFinal(String xmlfile){
		ChangePass cp = ParseChange.ParseS(xmlfile);
		return cp;
	}
	
	
/**
 * Returns whatever list ParseXFOrder builds, typed as Orderlist entries rather than wrapped in an
 * XFOrder.
 */
public static List<Orderlist> getXForder(String xmlfile){
		
		List<Orderlist> ol =  ParseXFOrder.ParseS(xmlfile);
		return ol;
		
	}

	/*
	 * 判断是否联网
	 */
	public static boolean isConnect(Context context) {
		// Any exception from the system service lookup is swallowed and reported as not connected.
		try {
			ConnectivityManager connectivity = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (connectivity != null) {
				// 获取当前活动网络的信息
				NetworkInfo info = connectivity.getActiveNetworkInfo();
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
