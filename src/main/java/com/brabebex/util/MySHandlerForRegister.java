/*
 * Builds a RegisterUser from SAX events. startDocument makes a new result list, and startElement
 * records the tag name and clears the collected text. characters joins the text chunks. endElement
 * hands the text of requestype, backcode and verifystring to the RegisterUser created at the
 * cupMobile start tag, so that tag must open first. State lives in fields, so an instance handles
 * one parse at a time.
 */
package com.brabebex.util;

import android.util.Log;

import com.brabebex.init.RegisterUser;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX XML 解析处理器
 */
public class MySHandlerForRegister extends DefaultHandler {
	/**
	 * Replaced by a new list at each startDocument.
	 */
	private ArrayList<RegisterUser> RegisterUserlist;//解析结果列表
	private RegisterUser currentRegisterUser;//当前解析对象
	/**
	 * Null after each start tag and after each stored field; chunks in between are joined, so "ab"
	 * then "cd" gives "abcd".
	 */
	private String contente;//存放内容
	/**
	 * Stays at the last start tag's name through end tags.
	 */
	private String currendate;//当前标签名
	private StringBuffer sbf=new StringBuffer();//存放content标签内容

	/**
	 * 得到解析结果列表
	 * @return 结果对象列表
	 */
	public ArrayList<RegisterUser> getRftRes() {
		return RegisterUserlist;
	}

	//开始解析文档
	@Override
	public void startDocument() throws SAXException {
		super.startDocument();
		RegisterUserlist = new ArrayList<RegisterUser>();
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
		// Text chunks of an element are joined, since one element may arrive in several calls.
		String chunk = new String(ch, start, length);
		contente = (contente == null) ? chunk : contente + chunk;		//返回标签之间内容
		if(currendate.equals("content")){
			sbf.append(chunk);
		}
		// Logs only the new chunk, so a value split across two calls shows as two log lines.
		Log.d("var","----------characters  data----------"+chunk);
	}

	//开始解析标签信息
	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		super.startElement(uri, localName, qName, attributes);
		Log.d("var","----------startElement  data----------");
		currendate = localName;
		contente = null;
		Log.d("var","LocalName->"+ localName);
		Log.d("var","QName->"+ qName);
		if ("cupMobile".equals(localName)) {
			 currentRegisterUser = new RegisterUser();
		}
	}

	//结束解析标签信息
	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		Log.d("var","----------endElement  data----------");
		super.endElement(uri, localName, qName);
		// Other tag names are ignored here, and their text is dropped at the next start tag.
		if ("requestype".equals(localName)) {
			currentRegisterUser.setRequestype(contente);
			contente = null;
		}else if ("backcode".equals(localName)) {
			currentRegisterUser.setBackcode(contente);
			contente = null;
		} else if ("verifystring".equals(localName)) {
			currentRegisterUser.setVerifystring(contente);
			contente = null;
		}
	}

	/**
	 * Same list as getRftRes.
	 */
	public ArrayList<RegisterUser> getResultlist() {
		return RegisterUserlist;
	}

	public void setResultlist(ArrayList<RegisterUser> resultlist) {
		this.RegisterUserlist = resultlist;
	}
	
	/**
	 * Null until a cupMobile start tag creates it.
	 */
	public RegisterUser getCurrentRftRes() {
		return currentRegisterUser;
	}

	public void setCurrentRftRes(RegisterUser currentRftRes) {
		this.currentRegisterUser = currentRftRes;
	}

	public String getContent() {
		return contente;
	}

	public void setContent(String content) {
		this.contente = content;
	}

}
