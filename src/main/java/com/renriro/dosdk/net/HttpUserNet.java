/*
 * Sends HTTP requests synchronously and returns each response body as one String.
 * httpUrlConnection POSTs a UTF-8 payload, while getUrlData, getUrlDat and getUrlDatat issue a
 * default request and collect the raw bytes. Each method opens its own connection and keeps no
 * state between calls. Each signals failure by its return value: "" from httpUrlConnection, null
 * from getUrlData and getUrlDat, and "500008" from getUrlDatat.
 */
package com.renriro.dosdk.net;

import android.util.Log;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

public class HttpUserNet {
	/**
	 * Starts at 0 and is read only when a POST fails, in order to print it.
	 */
	public static int warm_line = 0;

	public static String httpUrlConnection(String urlAll,String oda) {
		HttpURLConnection conn = null;
		String eventstr = "";
		try {
			
	        // oda goes into the URL and, below, into the body as well. For example, urlAll
	        // "…/getVerification?" with oda "a=1" requests "…/getVerification?a=1" and also posts
	        // "a=1".
	        URL url = new URL(urlAll + oda); 
          //  HttpURLConnection 默认是GET方式,而对于HttpClient 默认是POST
	        conn = (HttpURLConnection) url.openConnection();
	        conn.setDoOutput(true);
	        conn.setDoInput(true);
	        conn.setUseCaches(false);
	        // Must be set before getOutputStream, which opens the connection.
	        conn.setRequestMethod("POST");
	        conn.setConnectTimeout(15000);
	        conn.setReadTimeout(15000);
	        byte[] mydata = oda.getBytes("utf-8");
	        conn.setRequestProperty("Connection", "Keep-Alive");
	        conn.setRequestProperty("Charset", "UTF-8");
	       
	        OutputStream os = conn.getOutputStream();
	        os.write(mydata);
	        os.close();
	        String strLine; 
	        StringBuffer sb = new StringBuffer();
            BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream(),"utf-8"));

            while ((strLine = in.readLine()) != null) 
            { 
             // readLine drops line endings, so "\n" is appended after each line. A body of
             // "a\r\nb" comes back as "a\nb\n".
             sb.append(strLine).append("\n"); 
            } 
            in.close(); 
            System.out.println(sb.toString()); 
            eventstr = sb.toString();
            Log.d("test", eventstr.toString());
	} catch (Exception e) {
		Log.d("rft", "连接异常" + e.toString());
		System.out.println(HttpUserNet.warm_line);
		e.printStackTrace();
	} finally {
		if (conn != null) {
			conn.disconnect();
		}
		
	}

	return eventstr;

  
	
}
/**
 * 
 * 自定义连接URL连接接口
 * 传参数到连接中
 * @param urlAll 基础地址
 * @param url 追加到基础地址后的参数
 * @return 响应内容，出错时为null
 * 
 */
@SuppressWarnings("unused")
public static String getUrlData(String urlAll,String url)
{
	String info_get = null;    
	try 
	{
	URL myURL = new URL(urlAll + url);
	System.out.println(urlAll+url);
	URLConnection ucon = myURL.openConnection();
	// This bounds only the connect step, at 120 s; no read timeout is set here.
	ucon.setConnectTimeout(120000);
	InputStream is = ucon.getInputStream();
	ByteArrayOutputStream baos = new ByteArrayOutputStream() ;   
	int i = -1;
	try {
	while(  (i = is.read()) != -1)   
	    baos.write(i); 
	} finally {
	is.close();
	}
	// Decodes the collected bytes with the platform default charset.
	info_get = baos.toString(); 
	System.out.println(info_get);
	baos.close();
	} catch (Exception e) 
	{
		e.printStackTrace();
	}


	return info_get;
}



public static String getUrlDatat(String urlAll, String url) {
	String info_get = null;
	try {
		// Builds the address from url alone; urlAll plays no part in it.
		URL myURL = new URL(url);
		URLConnection ucon = myURL.openConnection();
		ucon.setConnectTimeout(20000);//设置连接超时为20秒
		InputStream is = ucon.getInputStream();
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		int i = -1;
		while ((i = is.read()) != -1)
			baos.write(i);
		info_get = baos.toString();
		is.close();
		baos.close();
	} catch (Exception e) {
		e.printStackTrace();
		info_get = "500008";
	}
	return info_get;
}


/**
 * Sends the same request as getUrlData but does not print the URL or the body.
 */
public static String getUrlDat(String urlAll,String url)
{
	String info_get = null;    
	try 
	{
	URL myURL = new URL(urlAll + url);
	URLConnection ucon = myURL.openConnection();
	ucon.setConnectTimeout(120000);
	InputStream is = ucon.getInputStream();
	ByteArrayOutputStream baos = new ByteArrayOutputStream() ;   
	int i = -1;
	try {
	while(  (i = is.read()) != -1)   
	    baos.write(i); 
	} finally {
	is.close();
	}
	info_get = baos.toString(); 
	baos.close();
	} catch (Exception e) 
	{
		e.printStackTrace();
	}

	return info_get;
}

}
