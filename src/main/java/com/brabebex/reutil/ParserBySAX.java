package com.brabebex.reutil;

import java.io.StringReader;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;

/**
 * 用 XMLContentHandler 解析订单应答报文（按 localName 匹配，解析器须开启命名空间）
 */
public class ParserBySAX {

	/** 解析失败时返回 null */
	public static OrderInfo parseXML(StringReader reader) {
		try {
			SAXParserFactory factory = SAXParserFactory.newInstance();
			factory.setNamespaceAware(true);
			SAXParser parser = factory.newSAXParser();
			XMLContentHandler handler = new XMLContentHandler() {
				@Override
				public InputSource resolveEntity(String publicId, String systemId) {
					return new InputSource(new StringReader(""));
				}
			};
			parser.parse(new InputSource(reader), handler);
			return handler.getOrderInfo();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
