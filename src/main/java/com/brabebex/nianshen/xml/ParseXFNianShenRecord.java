/*
 * Parses an XML message string with SAX into an XFNianShenRecord through
 * MySHandlerForNianShenRecordlists. It logs each parsed record and returns null if any step
 * throws.
 */
package com.brabebex.nianshen.xml;

import android.util.Log;

import com.brabebex.nianshen.vo.NianShenRecord;

import java.io.StringReader;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class ParseXFNianShenRecord {
	static String lastMessage;
	/**
	 * Shared by every caller and overwritten on each successful parse with the latest result.
	 */
	static XFNianShenRecord xfRecord;
	static NianShenRecord nianShenRecord;

	public static XFNianShenRecord ParseS(String message) {
		SAXParser parser = null;

		SAXParserFactory.newInstance();
		try {
			SAXParserFactory factoryt = SAXParserFactory.newInstance();
			parser = factoryt.newSAXParser();
			XMLReader reader = parser.getXMLReader();
			// 不解析外部实体
			reader.setEntityResolver((publicId, systemId) -> new InputSource(new StringReader("")));
			MySHandlerForNianShenRecordlists handler = new MySHandlerForNianShenRecordlists();
			reader.setContentHandler(handler);
			InputSource is = new InputSource(new StringReader(
					message));
			reader.parse(is);
			// 获取存放NianShenRecord对象的集合。
			List<NianShenRecord> ebl = handler
					.getNianShenRecordlist();
			// Logs each record at debug level; NianShenRecord has no toString override, so only
			// the class name and hash appear.
			for (NianShenRecord ebs : ebl) {
				Log.d("test", ebs.toString());
			}

			xfRecord = handler.getXFNianShenRecord();

			return xfRecord;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;

	}

}
