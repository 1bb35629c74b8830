/*
 * Maps SAX events onto a RESULT object. startDocument makes a new list, and each start tag records
 * its name and resets the text to an empty string. characters appends text. endElement hands the
 * text of RESULT_CODE, RESULT_MESSAGE, ORDER, PARTNER and REQUESTID to the RESULT created at the
 * RESULT start tag, so that tag must open before its fields. Fields hold the parse state, so one
 * instance serves one parse at a time.
 */
package com.brabebex.util;

import android.util.Log;

import com.brabebex.android.uppay.RESULT;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX XML 解析处理器
 */
public class MySHandlerResult extends DefaultHandler {
	/**
	 * Replaced by a new list at each startDocument.
	 */
	private ArrayList<RESULT> loginserlist;//解析结果列表
	private RESULT currentRESULT;//当前解析对象
	/**
	 * Joined from every characters call since the last start tag, so "ab" then "cd" gives "abcd".
	 */
	private String contente;//存放内容
	private String currendate;//当前标签名
	private StringBuffer sbf=new StringBuffer();//存放content标签内容

	/**
	 * 得到解析结果列表
	 * @return 结果对象列表
	 */
	public ArrayList<RESULT> getRftRes() {
		return loginserlist;
	}

	//开始解析文档
	@Override
	public void startDocument() throws SAXException {
		super.startDocument();
		loginserlist = new ArrayList<RESULT>();
		Log.d("var","----------Start Parse Document----------");
	}

	//结束解析文档
	@Override
	public void endDocument() throws SAXException {
		
		Log.d("var","----------End Parse Document----------");
	}

	//解析之间内容信息
	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		super.characters(ch, start, length);
		// Split text events are joined until the next start tag.
		String chunk = new String(ch, start, length);
		contente = contente == null ? chunk : contente + chunk;		//返回标签之间内容
		if(currendate.equals("content")){
			sbf.append(chunk);
		}
		// Logs the running value, so a split value appears as growing prefixes such as "ab" then
		// "abcd".
		Log.d("var","----------characters  data----------"+contente);
	}

	//开始解析标签信息
	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		super.startElement(uri, localName, qName, attributes);
		Log.d("var","----------startElement  data----------");
		currendate = localName;
		contente = "";
		Log.d("var","LocalName->"+ localName);
		Log.d("var","QName->"+ qName);
		// Each RESULT start tag replaces the current object, so later field tags write to the
		// newest one.
		if ("RESULT".equals(localName)) {
			 currentRESULT = new RESULT();
		}
	}

	//结束解析标签信息
	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		Log.d("var","----------endElement  data----------");
		super.endElement(uri, localName, qName);
		// contente is cleared at each start tag, so an empty child tag yields an empty string.
		if ("RESULT_CODE".equals(localName)) {
			currentRESULT.setRESULT_CODE(contente);
		} else if ("RESULT_MESSAGE".equals(localName)) {
			currentRESULT.setRESULT_MESSAGE(contente);
		} else if ("ORDER".equals(localName)) {
			currentRESULT.setORDER(contente);
		} else if ("PARTNER".equals(localName)) {
			currentRESULT.setPARTNER(contente);
		} else if ("REQUESTID".equals(localName)) {
			currentRESULT.setREQUESTID(contente);
		} 
	}

	/**
	 * Same list as getRftRes.
	 */
	public ArrayList<RESULT> getResultlist() {
		return loginserlist;
	}
	
	/**
	 * Null until a RESULT start tag is seen.
	 */
	public RESULT getCurrentRftRes() {
		return currentRESULT;
	}

	public void setCurrentRftRes(RESULT currentRftRes) {
		this.currentRESULT = currentRftRes;
	}

	public String getContent() {
		return contente;
	}

	public void setContent(String content) {
		this.contente = content;
	}

}
