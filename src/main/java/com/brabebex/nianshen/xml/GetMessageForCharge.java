/*
 * Offers a single static entry point that passes the raw XML string straight to
 * ParseXFNianShenRecord.ParseS and returns its result unchanged.
 */
package com.brabebex.nianshen.xml;

public class GetMessageForCharge {
	/**
	 * 解析返回的xml报文
	 * 
	 * @return 解析得到的年审记录，解析失败时为null
	 */
	public static XFNianShenRecord getXFNianShenRecord(String xmlfile) {

		return ParseXFNianShenRecord.ParseS(xmlfile);
	}

}
