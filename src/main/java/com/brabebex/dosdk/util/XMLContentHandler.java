/*
 * SAX handler that fills one OrderInfo from an order reply. Identifiers come from attributes as
 * their elements open. Text fields come from the characters of submitTime, order, transAmount,
 * senderSignature, chargepaysign and chargepaycode. getOrderInfo returns the filled object after
 * the parse.
 */
package com.brabebex.dosdk.util;

import com.brabebex.dosdk.card.OrderInfo;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * 
 * @Description: 重写Handler
 * @FileName: XMLContentHandler.java 
 * @Package com.brabebex.dosdk.util 
 * @ClassName: XMLContentHandler 
 * @Description: XML内容Handler，重写了DefaultHandler的相应的解析的方法
 */
public class XMLContentHandler extends DefaultHandler{
	/**
	 * Replaced in startDocument, so each parse starts from an empty OrderInfo.
	 */
	private OrderInfo mOrderInfo;											//接收XML解析的参数
	/**
	 * Name of the element whose text is being collected, or null between elements.
	 */
	private String tagName = null;
	private final StringBuilder mText = new StringBuilder();

	public OrderInfo getOrderInfo(){
		return mOrderInfo;
	}
	@Override
	public void startDocument() throws SAXException {
		mOrderInfo = new OrderInfo();
	}
	
	@Override
	public void endDocument() throws SAXException {
		super.endDocument();
	}
	
	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes atts) throws SAXException {
		if(localName.equals("cupMobile")){
			mOrderInfo.setcupMobile_type(atts.getValue("type"));
		}else if(localName.equals("transaction")){
			mOrderInfo.setType(atts.getValue("type"));
		}else if(localName.equals("order")){
			mOrderInfo.setOrderId(atts.getValue("id"));
		}else if(localName.equals("terminal")){
			mOrderInfo.setTerminal_Id(atts.getValue("id"));
		}else if(localName.equals("merchant")){
			mOrderInfo.setMerchantName(atts.getValue("name"));
			mOrderInfo.setMerchant_Id(atts.getValue("id"));
		}
		// The text buffer restarts with every element, so each field receives only its own text.
		mText.setLength(0);
		tagName = localName;
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		localName.equals("senderSignature");
		// Clearing the name stops characters from using the whitespace between elements once a tag
		// closes.
		tagName = null;
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		if(tagName != null){
			// Text can arrive in several chunks, and each call sets the field to everything
			// gathered so far. For example, transAmount split as "10" and "00" first sets "10" and
			// then "1000".
			String data = mText.append(ch, start, length).toString();
			if(tagName.equals("submitTime")){
				mOrderInfo.setDate(data);
			}else if(tagName.equals("order")){
				mOrderInfo.setOrderName(data);
			}else if(tagName.equals("transAmount")){
				mOrderInfo.setTransAmount(data);
			}else if(tagName.equals("senderSignature")){
				mOrderInfo.setSenderSignature(data);
			}else if(tagName.equals("chargepaysign")){
				mOrderInfo.setChargepaySign(data);
			}else if(tagName.equals("chargepaycode")){
				mOrderInfo.setChargepayCode(data);
			}
		}
	}

}
