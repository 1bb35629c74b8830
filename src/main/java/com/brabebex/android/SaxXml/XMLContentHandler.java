/*
 * SAX handler that builds an OrderInfo from the uppay package out of one XML document.
 * startDocument creates a fresh object, and startElement copies the attributes of known elements
 * into it and records the current tag. characters then copies the text of known elements.
 * getOrderInfo returns the result once parsing ends. Element matching uses localName and is
 * case-sensitive.
 */
package com.brabebex.android.SaxXml;

import com.brabebex.android.uppay.OrderInfo;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class XMLContentHandler extends DefaultHandler {
	private OrderInfo mOrderInfo;
	private String tagName = null; // 当前标签名
	private final StringBuilder mText = new StringBuilder();

	public OrderInfo getOrderInfo() {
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
	public void startElement(String uri, String localName, String qName, Attributes atts) throws SAXException {
		// These elements carry data in attributes. The order element supplies its id here and its
		// text content later, in characters.
		if (localName.equals("cupMobile")) {
			mOrderInfo.setcupMobile_type(atts.getValue("type"));
		} else if (localName.equals("transaction")) {
			mOrderInfo.setType(atts.getValue("type"));
		} else if (localName.equals("order")) {
			mOrderInfo.setOrderId(atts.getValue("id"));
		} else if (localName.equals("terminal")) {
			mOrderInfo.setTerminal_Id(atts.getValue("id"));
		} else if (localName.equals("merchant")) {
			mOrderInfo.setMerchantName(atts.getValue("name"));
			mOrderInfo.setMerchant_Id(atts.getValue("id"));
		}
		// Clearing the buffer on every start tag stops one element's text from being prefixed to
		// the next element's text.
		mText.setLength(0);
		tagName = localName;
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		if (localName.equals("senderSignature")) {
		}
		// With tagName null, whitespace or text after a closing tag is not recorded until the next
		// element starts.
		tagName = null;
	}

	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		// SAX may deliver one element's text in several chunks; the chunks are joined so each
		// setter receives the whole text read so far.
		if (tagName != null) {
			String data = mText.append(ch, start, length).toString();
			if (tagName.equals("submitTime")) {
				mOrderInfo.setDate(data);
			} else if (tagName.equals("order")) {
				mOrderInfo.setOrderName(data);
			} else if (tagName.equals("transAmount")) {
				mOrderInfo.setTransAmount(data);
			} else if (tagName.equals("senderSignature")) {
				mOrderInfo.setSenderSignature(data);
			} else if (tagName.equals("chargepaysign")) {
				mOrderInfo.setChargepaySign(data);
			} else if (tagName.equals("chargepaycode")) {
				mOrderInfo.setChargepayCode(data);
			}
		}
	}
}
