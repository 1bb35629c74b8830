/*
 * Builds an XFNianShenRecord and its list of NianShenRecord items from a SAX event stream.
 * startElement opens a new record at each trade element and remembers the current element name.
 * characters copies text into the open record, or into the XFNianShenRecord for messagecode,
 * according to that name. endElement appends each finished record and, at reMobile, attaches the
 * whole list to the XFNianShenRecord. The handler keeps per-parse state, so one instance serves
 * one parse at a time.
 */
package com.brabebex.nianshen.xml;

import android.util.Log;

import com.brabebex.nianshen.vo.NianShenRecord;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class MySHandlerForNianShenRecordlists extends DefaultHandler {
	/**
	 * Created afresh by startDocument, which overwrites anything passed to setNianShenRecordlist;
	 * endElement hands this same list object to xf.
	 */
	List<NianShenRecord> nianShenRecordlist;
	/**
	 * The record being filled; it is non-null only between a trade start tag and its end tag.
	 */
	NianShenRecord nianShenRecord;
	/**
	 * Replaced at startDocument and again at each reMobile start; if no reMobile element appears,
	 * xf keeps its own empty list rather than the parsed records.
	 */
	XFNianShenRecord xf;

	public void setNianShenRecordlist(List<NianShenRecord> nianShenRecordlist) {
		this.nianShenRecordlist = nianShenRecordlist;
	}

	public List<NianShenRecord> getNianShenRecordlist() {
		return this.nianShenRecordlist;
	}

	public XFNianShenRecord getXFNianShenRecord() {
		return this.xf;
	}

	/**
	 * Name of the element whose text is expected; it is cleared at every end tag, so text after a
	 * closing tag is ignored.
	 */
	private String tagName = null;

	/**
	 * Text gathered so far for the current element; the parser may deliver it in several pieces.
	 */
	private StringBuilder text = new StringBuilder();

	@Override
	public void startDocument() throws SAXException {
		super.startDocument();
		// 实例化ArrayList对象。
		nianShenRecordlist = new ArrayList<NianShenRecord>();
		xf = new XFNianShenRecord();
	}

	@Override
	public void endDocument() throws SAXException {
		Log.d("var", "----------End Parse Document----------");
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		super.characters(ch, start, length);
		Log.d("var", "----------characters----------");
		text.append(ch, start, length);
		ch = text.toString().toCharArray();
		start = 0;
		length = ch.length;

		// Elements not named below, such as trade or reMobile themselves, fall through with no
		// effect.
		if (tagName != null) {
			if (tagName.equals("cardinnerno")) {
				String data = new String(ch, start, length);
				nianShenRecord.setCardinnerno(data);
			} else if (tagName.equals("cardcoverno")) {
				String data = new String(ch, start, length);
				nianShenRecord.setCardcoverno(data);
			} else if (tagName.equals("cardtype")) {
				String data = new String(ch, start, length);
				nianShenRecord.setCardtype(data);
			} else if (tagName.equals("type")) {
				String data = new String(ch, start, length);
				nianShenRecord.setType(data);
			} else if (tagName.equals("identitycard")) {
				String data = new String(ch, start, length);
				nianShenRecord.setIdentitycard(data);
			} else if (tagName.equals("name")) {
				String data = new String(ch, start, length);
				nianShenRecord.setName(data);
			} else if (tagName.equals("after")) {
				String data = new String(ch, start, length);
				nianShenRecord.setAfter(data);
			} else if (tagName.equals("time")) {
				String data = new String(ch, start, length);
				nianShenRecord.setTime(data);
			} else if (tagName.equals("cityid")) {
				String data = new String(ch, start, length);
				nianShenRecord.setCityid(data);
			} else if (tagName.equals("phone")) {
				String data = new String(ch, start, length);
				nianShenRecord.setPhone(data);
			} else if (tagName.equals("importantphone")) {
				String data = new String(ch, start, length);
				nianShenRecord.setImportantphone(data);
			} else if (tagName.equals("validity")) {
				String data = new String(ch, start, length);
				nianShenRecord.setValidity(data);
			} else if (tagName.equals("orderid")) {
				String data = new String(ch, start, length);
				nianShenRecord.setOrderid(data);
			} else if (tagName.equals("id")) {
				String data = new String(ch, start, length);
				nianShenRecord.setId(data);
			} else if (tagName.equals("userid")) {
				String data = new String(ch, start, length);
				nianShenRecord.setUserid(data);
			} else if (tagName.equals("cardstatus")) {
				String data = new String(ch, start, length);
				nianShenRecord.setCardstatus(data);
			} else if (tagName.equals("approve")) {
				String data = new String(ch, start, length);
				nianShenRecord.setApprove(data);
			} else if (tagName.equals("messagecode")) {
				String data = new String(ch, start, length);
				xf.setMessagecode(data);
			}
		} else {
			return;
		}

	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		super.startElement(uri, localName, qName, attributes);
		if (localName.equals("trade")) {
			// A new record is created for each trade, so no field value carries over from the
			// previous trade.
			nianShenRecord = new NianShenRecord();
		} else if (localName.equals("reMobile")) {
			xf = new XFNianShenRecord();
		}

		// 将正在解析的节点名称赋给 tagName。
		tagName = localName;
		text.setLength(0);
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		super.endElement(uri, localName, qName);
		if (localName.equals("trade")) {
			// Adds the completed record, then drops the reference, since the record now belongs to
			// the list.
			nianShenRecordlist.add(nianShenRecord);
			nianShenRecord = null;
		} else if (localName.equals("reMobile")) {
			// setItemlist stores a reference, not a copy, so xf's list is the same object as
			// nianShenRecordlist.
			xf.setItemlist(nianShenRecordlist);
		}

		tagName = null;
	}
}
