/*
 * Turns one order reply document into an OrderInfo. startDocument creates a fresh object,
 * startElement copies id, type and name attributes from known elements, and characters copies the
 * text of known elements. tagName and mText track the element whose text is being read: both reset
 * at each start tag and tagName clears at each end tag. Text after a child element closes is
 * therefore ignored. getOrderInfo returns null until a parse has started.
 */
package com.brabebex.reutil;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class XMLContentHandler extends DefaultHandler
{		

	private String tagName = null; 
	private OrderInfo mOrderInfo;
	private final StringBuilder mText = new StringBuilder();

	public XMLContentHandler()
	{
	}

	public OrderInfo getOrderInfo()
	{
		return mOrderInfo;
	}

	//开始解析文档
	@Override
	public void startDocument() throws SAXException 
	{		
		mOrderInfo = new OrderInfo();
	}	
	//结束解析文档
	@Override
	public void endDocument() throws SAXException 
	{		
		super.endDocument();
	}
	//开始解析一个元素
	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes atts) throws SAXException 
			{
		// Elements are matched by localName, which SAX reports only when the parser is namespace
		// aware.
		if(localName.equals("cupMobile"))
		{
			mOrderInfo.setcupMobile_type(atts.getValue("type"));
		}
		else if(localName.equals("transaction"))
		{
			mOrderInfo.setType(atts.getValue("type"));
		}
		else if(localName.equals("order"))
		{
			// The order element gives the id from its attribute here and the order name from its
			// text in characters.
			mOrderInfo.setOrderId(atts.getValue("id"));
		}
		else if(localName.equals("terminal"))
		{
			mOrderInfo.setTerminal_Id(atts.getValue("id"));

		}else if(localName.equals("merchant")){
			mOrderInfo.setMerchantName(atts.getValue("name"));
			mOrderInfo.setMerchant_Id(atts.getValue("id"));
		}
		// Clearing the buffer at each start tag keeps a parent's text from joining a child's.
		mText.setLength(0);
		tagName = localName;		
			}	
	//结束解析一个元素
	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		if(localName.equals("senderSignature")){
			
		}
		
		// With tagName cleared, whitespace or text between siblings cannot overwrite a field that
		// was already set.
		tagName = null;
	}
	// 读取文本节点的值
	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		if(tagName != null)
		{
			// SAX may split one text node into several calls; the pieces are joined so each setter
			// receives the whole text read so far.
			String data = mText.append(ch,start,length).toString();
			// Each call overwrites the field with the longer joined text, so the value is complete
			// after the last call for that element.
			if(tagName.equals("submitTime"))
			{
				mOrderInfo.setDate(data);

			}
			else if(tagName.equals("order"))
			{
				mOrderInfo.setOrderName(data);
			}
			else if(tagName.equals("transAmount"))
			{
				mOrderInfo.setTransAmount(data);
			}
			else if(tagName.equals("senderSignature"))
			{
				mOrderInfo.setSenderSignature(data);
			}
			else if(tagName.equals("chargepaysign"))
			{
				mOrderInfo.setChargepaySign(data);
			}
			else if(tagName.equals("chargepaycode"))
			{
				mOrderInfo.setChargepayCode(data);
			}
			
		}
	}
}
