/*
 * Turns SAX events into an Smmc object. startDocument makes a fresh result list, and each start
 * tag records its name and clears the collected text. characters appends text for that tag, and
 * endElement copies the text into the matching Smmc setter. The Smmc is created at the cupMobile
 * start tag, so cupMobile must open before the field tags that write to it. All parse state lives
 * in instance fields, so one instance serves one parse at a time.
 */
package com.brabebex.util;

import android.util.Log;

import com.brabebex.init.Smmc;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX XML 解析处理器
 */
public class MySHandlerForPhone extends DefaultHandler {
	/**
	 * Replaced by a new list in every startDocument, so a reused handler returns only the latest
	 * parse's list.
	 */
	private ArrayList<Smmc> smmclist;//解析结果列表
	private Smmc currentSmmc;//当前解析对象
	/**
	 * Text of the current element: null right after a start tag or a stored field, then joined
	 * from every characters call in between.
	 */
	private String contente;//存放内容
	/**
	 * Local name of the latest start tag; it is not reset at end tags, so text after a closing tag
	 * still counts against the last opened tag.
	 */
	private String currendate;//当前标签名
	private StringBuffer sbf=new StringBuffer();//存放content标签内容

	/**
	 * 得到解析结果列表
	 * @return 结果对象列表
	 */
	public ArrayList<Smmc> getRftRes() {
		return smmclist;
	}

	//开始解析文档
	@Override
	public void startDocument() throws SAXException {
		super.startDocument();
		smmclist = new ArrayList<Smmc>();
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
		// SAX may split one element's text across several calls, so each chunk is appended to
		// the value collected since the last start tag.
		String chunk = new String(ch, start, length);
		// For example, chunks "12" then "34" give "1234".
		contente = contente == null ? chunk : contente + chunk;		//返回标签之间内容
		if(currendate.equals("content")){
			sbf.append(chunk);
		}
		//不记录动态密码
		if ("dypwd".equals(currendate)) {
			// The dynamic password is kept out of the log line but is still stored through
			// setDypwd when its end tag arrives.
			Log.d("var","----------characters  data----------");
		} else {
			Log.d("var","----------characters  data----------"+contente);
		}
	}

	//开始解析标签信息
	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		super.startElement(uri, localName, qName, attributes);
		Log.d("var","----------startElement  data----------");
		currendate = localName;
		// Clearing here keeps text before this tag, such as indentation, out of this element's
		// value.
		contente = null;
		Log.d("var","LocalName->"+ localName);
		Log.d("var","QName->"+ qName);
		if ("cupMobile".equals(localName)) {
			 currentSmmc = new Smmc();
		}
	}

	//结束解析标签信息
	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		Log.d("var","----------endElement  data----------");
		super.endElement(uri, localName, qName);
		// Only these five tag names are stored. Clearing afterwards makes getContent read null
		// until new text arrives.
		if ("requestype".equals(localName)) {
			currentSmmc.setRequestype(contente);
			contente = null;
		}else if ("backcode".equals(localName)) {
			currentSmmc.setBackcode(contente);
			contente = null;
		}else if ("pwdseq".equals(localName)) {
			currentSmmc.setPwdseq(contente);
			contente = null;
		} else if ("dypwd".equals(localName)) {
			currentSmmc.setDypwd(contente);
			contente = null;
		} else if ("verifystring".equals(localName)) {
			currentSmmc.setVerifystring(contente);
			contente = null;
		}
	}

	/**
	 * Returns the same list as getRftRes.
	 */
	public ArrayList<Smmc> getResultlist() {
		return smmclist;
	}

	public void setResultlist(ArrayList<Smmc> resultlist) {
		this.smmclist = resultlist;
	}
	
	/**
	 * Null until the first cupMobile start tag, then the object the field tags write to.
	 */
	public Smmc getCurrentRftRes() {
		return currentSmmc;
	}

	public void setCurrentRftRes(Smmc currentRftRes) {
		this.currentSmmc = currentRftRes;
	}

	public String getContent() {
		return contente;
	}

	public void setContent(String content) {
		this.contente = content;
	}

}
