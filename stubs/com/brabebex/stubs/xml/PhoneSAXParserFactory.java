/*
 * Stands in for the phone's SAX parser factory (Android's org.apache.harmony.xml.parsers
 * .SAXParserFactoryImpl): on the phone, SAXParserFactory.newInstance() gives readers that process
 * namespaces unless told otherwise, so handlers see each element's localName; the host JVM's
 * default factory does not. This factory is the JVM's own parser with that one default changed.
 * The test class path names it in META-INF/services/javax.xml.parsers.SAXParserFactory.
 */
package com.brabebex.stubs.xml;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;
import javax.xml.validation.Schema;

import org.xml.sax.SAXException;
import org.xml.sax.SAXNotRecognizedException;
import org.xml.sax.SAXNotSupportedException;

public class PhoneSAXParserFactory extends SAXParserFactory {
	private final SAXParserFactory jvm = SAXParserFactory.newDefaultInstance();

	public PhoneSAXParserFactory() {
		jvm.setNamespaceAware(true);
	}

	@Override
	public SAXParser newSAXParser() throws ParserConfigurationException, SAXException {
		return jvm.newSAXParser();
	}

	@Override
	public void setNamespaceAware(boolean awareness) {
		jvm.setNamespaceAware(awareness);
	}

	@Override
	public boolean isNamespaceAware() {
		return jvm.isNamespaceAware();
	}

	@Override
	public void setValidating(boolean validating) {
		jvm.setValidating(validating);
	}

	@Override
	public boolean isValidating() {
		return jvm.isValidating();
	}

	@Override
	public void setFeature(String name, boolean value)
			throws ParserConfigurationException, SAXNotRecognizedException, SAXNotSupportedException {
		jvm.setFeature(name, value);
	}

	@Override
	public boolean getFeature(String name)
			throws ParserConfigurationException, SAXNotRecognizedException, SAXNotSupportedException {
		return jvm.getFeature(name);
	}

	@Override
	public void setSchema(Schema schema) {
		jvm.setSchema(schema);
	}

	@Override
	public Schema getSchema() {
		return jvm.getSchema();
	}

	@Override
	public void setXIncludeAware(boolean state) {
		jvm.setXIncludeAware(state);
	}

	@Override
	public boolean isXIncludeAware() {
		return jvm.isXIncludeAware();
	}
}
