/*
 * Fetches an order message from a server on a background thread, then checks it on the UI thread.
 * doInBackground calls getUrlData, which signs a query built from part of MessageData.paterId,
 * today's date and a fixed fee, and stores the reply body in the static orderInfo. onPostExecute
 * parses that reply as XML and either verifies its chargepaysign or reports its charge pay code.
 * The constructor must run before getUrlData, because getUrlData reads the static activity for its
 * proxy check.
 */
package com.brabebex.android.uppay;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.os.AsyncTask;
import android.widget.Toast;

import com.brabebex.android.SaxXml.ParserBySAX;
import com.brabebex.android.client.NFCard;
import com.brabebex.android.client.UIUtil;
import com.brabebex.android.tcpclient.processdata.CheckMatch;
import com.brabebex.android.tcpclient.util.MessageData;
import com.brabebex.reutil.VeDate;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.Properties;

/**
 * The Integer arguments are ignored, and the Boolean result is true on failure.
 */
public class UPPayInitAsyncTask extends AsyncTask<Integer , Void , Boolean>{
	/**
	 * Static and written by every constructor call, so the task constructed last is the one
	 * getUrlData and onPostExecute use.
	 */
	private static NFCard activity; 
	/**
	 * The base comes from the system property brabebex.application.test, with a fallback, and ends
	 * in '?' so query parameters can be appended directly.
	 */
	private static String BRABEBEX_ORDER_URL=System.getProperty("brabebex.application.test", "http://203.0.113.10:9997/") + "TCPServerM/chinaPayOrderAction.action?";
	/**
	 * Holds the raw reply, or null when the request failed.
	 */
	private  static String orderInfo=null;
	private String [] tmp;
	private String [] tmp1;
	private static String paterId=null;
	private static String date=null;
	private static String total_fee=null;
	private String orderuppay=null;
	private OrderInfo order;
	
	public UPPayInitAsyncTask(NFCard activity){
		this.activity=activity;
	}
	
	@Override
	protected void onPreExecute() {
		UIUtil.showDialog(activity);
	}

	@Override
	protected Boolean doInBackground(Integer... arg0) {
		getUrlData();	
		// A null orderInfo yields true, which onPostExecute treats as an error.
		return orderInfo!=null?false:true;
	}
	/**
	 * 判断是否需要设置代理
	 * 
	 * @return true 需要设置代理, false 不需要设置代理
	 */
	private static boolean needSetProxy(Context context) {
		// Starts at true and every branch except two clears it: a non-WiFi CDMA link with a
		// default proxy host and port, or a non-WiFi non-CDMA link whose APN extra info contains
		// "wap". No active network gives false.
		boolean result = true;
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mobNetInfo = cm.getActiveNetworkInfo();
		if (mobNetInfo != null) {
			if (!("WIFI".equals(mobNetInfo.getTypeName()))) {
				String str = mobNetInfo.getSubtypeName().toLowerCase();
				if (str.contains("cdma")) { // 电信
					// On CDMA a proxy is used only when the system reports both a default host and
					// a port other than -1.
					if (Proxy.getDefaultHost() == null || Proxy.getDefaultPort() == -1) {
						result = false;
					}
				} else {
					String apnName = mobNetInfo.getExtraInfo(); // wap
					if (apnName == null || !apnName.contains("wap")) {
						result = false;
					}
				}
			} else {
				result = false;
			}
		} else {
			result = false;
		}
		return result;
	}

	@Override
	protected void onPostExecute(Boolean isErr) {
		super.onPostExecute(isErr);
		if(isErr)
		{
			UIUtil.dismissDialog();
			
 			UIUtil.showDialog1(activity);
			
		}
		else
		{
			UIUtil.dismissDialog();
			StringReader read=new StringReader(orderInfo); 
		    order =ParserBySAX.parseXML(read);
		    
		    // More than one piece means the reply carries a signature; tmp[0] plus a closing
		    // cupMobile tag rebuilds the message without it.
		    tmp=orderInfo.split("<chargepaysign>");
		    
		   if(tmp.length>1)
		    {
		     orderuppay=tmp[0]+"</cupMobile>";
		     CheckMatch cm=new CheckMatch();
		     String a=order.getOrderId();
		     System.out.println("他妈的订单好"+a);
		     // Checks the reply's signature over paterId, the reply date and the amount,
		     // concatenated in the same order as the request signature.
		     boolean strReturnCode=cm.matchStr(paterId+order.getDate()+order.getTransAmount(),
		    		 order.getChargepaySign()	);
		     
		     if(!strReturnCode)
		     {
		    	UIUtil.dismissConnectDialog();
		    	 Toast.makeText(activity, "获取订单失败,验签有误", 2000).show();
		     }
		   }
		   else
		   {
			   // With no signature, the translated charge pay code is shown unless it equals
			   // "000000".
			   chargePayCode cp=new chargePayCode(activity);
			   String strResCode=cp.responseCodeNote(order.getChargepayCode());
			   if(!strResCode.equals("000000"))
			   {
				
				   UIUtil.dismissConnectDialog();
				   Toast.makeText(activity, strResCode, 2000).show();
			   }
		   }	  
		}
		
	}

	/**
	 * 向服务器请求订单数据
	 * 
	 * @return 服务器返回的订单报文
	 */
		   public static String getUrlData() {
		    URL myURL;
		    InputStream is = null;
		    try {
		     // Takes 15 characters; a shorter id throws and is caught below, which leaves
		     // orderInfo null.
		     paterId=MessageData.paterId.substring(5, 20);
		     date=VeDate.getStringToday().replace("-", "");
		     CheckMatch cm=new CheckMatch();
		     total_fee="000000001000";
		     // Signs merid, date and total_fee concatenated in the same order as they appear in
		     // the query.
		     String sign=cm.signStr(paterId+date+total_fee);
		     String aftertTrans=BRABEBEX_ORDER_URL
		     +"merid="+paterId+"&date="+date+"&total_fee="+total_fee+"&sign="+sign;
		     myURL = new URL(aftertTrans);
		     // Proxy settings go into JVM-wide system properties, so later URL connections in the
		     // process see them too.
		     if (needSetProxy(activity)) {
		     Properties prop = System.getProperties();
		     prop.put("http.proxyHost", Proxy.getDefaultHost());
		     prop.put("http.proxyPort",  Proxy.getDefaultPort()+"");
		     System.out.println("http.proxyHost"+Proxy.getDefaultHost());
		     System.out.println("http.proxyPort"+Proxy.getDefaultPort());
		     }
		    URLConnection ucon = myURL.openConnection();
		    // 120000 ms is a two-minute connect timeout.
		    ucon.setConnectTimeout(120000);  
		    is = ucon.getInputStream();
		      
		    ByteArrayOutputStream baos = new ByteArrayOutputStream();
		      
		    // Reads one byte at a time until read returns -1.
		    while (true) {
		    int i = is.read();
		    if (i == -1) {
		    break;
		    }
		    
		    baos.write(i);
		    
		    }
		    orderInfo=baos.toString();
		    System.out.println(orderInfo);
		    baos.close();
		    } catch (Exception e) {
		    // Any failure, including the substring or URL building, ends as null and is reported
		    // as an error.
		    orderInfo=null;
		    e.printStackTrace();
		    } finally {
		    if (is != null) {
		    try {
		    is.close();
		    } catch (IOException e) {
		    e.printStackTrace();
		    }
		    }
		    } 

		    return orderInfo;
		   }
}
