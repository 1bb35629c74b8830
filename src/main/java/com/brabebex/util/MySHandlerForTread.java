/*
 * Collects SAX events into an XFOrder. startDocument makes a new list, and startElement notes the
 * tag name and resets the collected text to an empty string. characters appends text. endElement
 * passes the text of requestype and backcode to the XFOrder created at the cupMobile start tag,
 * which must therefore open first. State is held in fields, so one instance handles one parse at a
 * time.
 */
package com.brabebex.util;

import android.util.Log;

import com.brabebex.init.XFOrder;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX XML 解析处理器
 */
public class MySHandlerForTread extends DefaultHandler {
	private ArrayList<XFOrder> xforderlist;//解析结果列表
	private XFOrder currentXFOrder;//当前解析对象
	/**
	 * Empty string after every start tag, so an empty element stores "" rather than null.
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
	public ArrayList<XFOrder> getXFOrder() {
		return xforderlist;
	}

	//开始解析文档
	@Override
	public void startDocument() throws SAXException {
		super.startDocument();
		xforderlist = new ArrayList<XFOrder>();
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
		String chunk = new String(ch, start, length);
		// The null guard covers a value set to null through setContent. For example, "" plus "A"
		// plus "B" gives "AB".
		contente = (contente == null ? "" : contente) + chunk;		//返回标签之间内容
		if(currendate.equals("content")){
			sbf.append(chunk);
		}
		Log.d("var","----------characters  data----------"+chunk);
	}

	//开始解析标签信息
	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		super.startElement(uri, localName, qName, attributes);
		Log.d("var","----------startElement  data----------");
		currendate = localName;
		// Resetting here keeps text before this tag out of its value.
		contente = "";
		Log.d("var","LocalName->"+ localName);
		Log.d("var","QName->"+ qName);
		if ("cupMobile".equals(localName)) {
			currentXFOrder = new XFOrder();
		}
	}

	//结束解析标签信息
	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		Log.d("var","----------endElement  data----------");
		super.endElement(uri, localName, qName);
		if ("requestype".equals(localName)) {
			// Unlike the sibling handlers, contente is not cleared here, so it keeps the value
			// until the next start tag.
			currentXFOrder.setRequestype(contente);
		}else if ("backcode".equals(localName)) {
			currentXFOrder.setBackcode(contente);
		} else if ("orderlist".equals(localName)) {
		}
	}

	/**
	 * Same list as getXFOrder.
	 */
	public ArrayList<XFOrder> getResultlist() {
		return xforderlist;
	}

	public void setResultlist(ArrayList<XFOrder> resultlist) {
		this.xforderlist = resultlist;
	}
	
	/**
	 * Null until the first cupMobile start tag.
	 */
	public XFOrder getCurrentXFOrder() {
		return currentXFOrder;
	}

	public void setCurrentXFOrder(XFOrder currentXFOrder) {
		this.currentXFOrder = currentXFOrder;
	}

	public String getContent() {
		return contente;
	}

	public void setContent(String content) {
		this.contente = content;
	}

}
