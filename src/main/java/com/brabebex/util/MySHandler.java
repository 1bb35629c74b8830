/*
 * Turns a login response into LoginUser records. Each cupMobile start creates a record, the text
 * of the child elements fills its fields at their end tags, and the cupMobile end tag appends it
 * to the list returned by getRftRes and getResultlist. The SAX calls must come in document order,
 * because startElement sets contente and currendate, which characters and endElement then read.
 */
package com.brabebex.util;

import com.brabebex.android.client.DebugManager;
import com.brabebex.init.LoginUser;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class MySHandler extends DefaultHandler {
    private ArrayList<LoginUser> loginserlist;
    private LoginUser     currentLoginUser;
    private StringBuffer  sbf = new StringBuffer();

    public ArrayList<LoginUser> getRftRes() {
        return loginserlist;
    }

    private String contente;

    private String currendate;

    @Override
    public void startDocument() throws SAXException {
        super.startDocument();
        // A new list for each document, so reusing the handler for another parse drops the earlier
        // results.
        loginserlist = new ArrayList<LoginUser>();
    }

    @Override
    public void endDocument() throws SAXException {

    }

    @Override
    public void characters(char[] ch, int start, int length)
            throws SAXException {
        super.characters(ch, start, length);
        String chunk = new String(ch, start, length);
        // Text may arrive split over several calls, so chunks are appended to contente, which
        // startElement reset to ""; e.g. "ab" then "c" leaves "abc" for endElement.
        contente = contente + chunk;
        if (currendate.equals("content")) {
            sbf.append(chunk);
        }
    }

    @Override
    public void startElement(String uri, String localName, String qName,
            Attributes attributes) throws SAXException {

        super.startElement(uri, localName, qName, attributes);
        // Must be set before any characters call, since characters compares it with "content".
        currendate = localName;
        contente = "";
        DebugManager.printlni("MyHandler", "LocalName->" + localName);
        DebugManager.printlni("MyHandler", "QName->" + qName);

        if ("cupMobile".equals(localName)) {

            currentLoginUser = new LoginUser();

        }
    }

    @Override
    public void endElement(String uri, String localName, String qName)
            throws SAXException {

        super.endElement(uri, localName, qName);

        // Field elements write through currentLoginUser, so a cupMobile start tag has to come
        // before them in the document.
        if ("requestype".equals(localName)) {
            currentLoginUser.setRequestype(contente);
        } else if ("backcode".equals(localName)) {
            currentLoginUser.setBackcode(contente);
        } else if ("userid".equals(localName)) {
            currentLoginUser.setUserid(contente);
        } else if ("posid".equals(localName)) {
            currentLoginUser.setPosid(contente);
        } else if ("nfcid".equals(localName)) {
            currentLoginUser.setNfcid(contente);
        } else if ("username".equals(localName)) {
        	try {
				// URL-decodes with UTF-8, turning "%20" and "+" into spaces; e.g. "a+b%21" becomes
				// "a b!". The catch covers only an unknown charset name.
				currentLoginUser.setUsername(URLDecoder.decode(contente, "utf-8"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
        } else if("verifystring".equals(localName)){
        	currentLoginUser.setVerifystring(contente);
        } else if ("cupMobile".equals(localName)) {
            // The record is added only once its fields are filled; several cupMobile elements give
            // several entries in document order.
            loginserlist.add(currentLoginUser);
        }
    }

	/**
	 * @return the loginserlist
	 */
	public ArrayList<LoginUser> getResultlist() {
		return loginserlist;
	}

	/**
	 * @param resultlist the loginserlist to set
	 */
	public void setResultlist(ArrayList<LoginUser> resultlist) {
		this.loginserlist = resultlist;
	}

	/**
	 * @return the currentLoginUser
	 */
	public LoginUser getCurrentRftRes() {
		return currentLoginUser;
	}

	/**
	 * @param currentRftRes the currentLoginUser to set
	 */
	public void setCurrentRftRes(LoginUser currentRftRes) {
		this.currentLoginUser = currentRftRes;
	}

	/**
	 * @return the contente
	 */
	public String getContent() {
		return contente;
	}

	/**
	 * @param contente the contente to set
	 */
	public void setContent(String contente) {
		this.contente = contente;
	}
}
