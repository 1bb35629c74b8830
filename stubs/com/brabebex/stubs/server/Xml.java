/*
 * Part of the business-backend stand-in (see BusinessServer): writes the <cupMobile> XML replies
 * of the mobile API. No element is left empty, because the app's SAX handlers keep the text of the
 * previous element for an empty one.
 */
package com.brabebex.stubs.server;

public class Xml {

	/** A reply with requestype and backcode only. */
	public static String cupMobile(String requestype, String backcode) {
		return cupMobile(requestype, backcode, new String[0]);
	}

	/** A reply with requestype, backcode and the given name/value pairs, in order. */
	public static String cupMobile(String requestype, String backcode, String... pairs) {
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><cupMobile>");
		element(sb, "requestype", requestype);
		element(sb, "backcode", backcode);
		for (int i = 0; i + 1 < pairs.length; i += 2) {
			element(sb, pairs[i], pairs[i + 1]);
		}
		return sb.append("</cupMobile>").toString();
	}

	static void element(StringBuilder sb, String name, String value) {
		if (value == null || value.isEmpty()) {
			return;
		}
		sb.append('<').append(name).append('>').append(escape(value)).append("</").append(name).append('>');
	}

	static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
