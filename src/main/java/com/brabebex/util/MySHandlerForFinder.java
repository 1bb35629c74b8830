/*
 * Reads a response into one ChangePass record. A cupMobile start creates the record, and the end
 * tags of requestype, backcode and verifystring store the text gathered since their start tags.
 * The parsed values are read afterwards from the record returned by getCurrentRftRes. startElement
 * must run before characters, which reads the tag name it stores.
 */
package com.brabebex.util;

import android.util.Log;

import com.brabebex.init.ChangePass;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class MySHandlerForFinder extends DefaultHandler{
	private ArrayList<ChangePass> ChangePasslist;
	private ChangePass    currentChangePass;
	private StringBuffer  sbf = new StringBuffer();
	public ArrayList<ChangePass> getRftRes() {
		return ChangePasslist;
	}
	private String contente;
	private String currendate;
	@Override
    public void startDocument() throws SAXException {
        super.startDocument();
        // A new list for each document, so a reused handler starts empty.
        ChangePasslist = new ArrayList<ChangePass>();
        Log.d("var", "----------Start Parse Document----------");
        
    }
  
    @Override
    public void endDocument() throws SAXException {
        Log.d("var", "----------End Parse Document----------");
    }
 
    @Override
    public void characters(char[] ch, int start, int length)
            throws SAXException {
        super.characters(ch, start, length);
        
        String chunk = new String(ch, start, length);
        // contente is null right after startElement, so the first chunk is taken as is and later
        // ones are appended; e.g. "12" then "34" gives "1234". The null check is needed because
        // the reset is to null, not "".
        contente = contente == null ? chunk : contente + chunk;
        if (currendate.equals("content")) {
            sbf.append(chunk);
        }
        // Logs the text gathered so far after every chunk.
        Log.d("var", "----------characters  data----------"+contente);
    }
 
    @Override
    public void startElement(String uri, String localName, String qName,
            Attributes attributes) throws SAXException {
 
        super.startElement(uri, localName, qName, attributes);
        Log.d("var", "----------startElement  data----------");
        currendate = localName;
        // Clearing here keeps text read before this tag, such as whitespace between tags, out of
        // this element's value.
        contente = null;
        Log.d("var", "LocalName->" + localName);
        Log.d("var", "QName->" + qName);
 
        if ("cupMobile".equals(localName)) {
        	// Field setters use currentChangePass, so cupMobile must open before its fields.
        	currentChangePass = new ChangePass();
        }
    }
 
    @Override
    public void endElement(String uri, String localName, String qName)
            throws SAXException {
        Log.d("var", "----------endElement  data----------");
        super.endElement(uri, localName, qName);
 
        if ("requestype".equals(localName)) {
        	currentChangePass.setRequestype(contente);
            // Cleared after storing, so text after this end tag starts a new value instead of
            // extending the stored one.
            contente = null;
        } else if ("backcode".equals(localName)) {
        	currentChangePass.setBackcode(contente);
            contente = null;
        }else if ("verifystring".equals(localName)) {
        	currentChangePass.setVerifystring(contente);
            contente = null;
        }
    } 

	/**
	 * @return the ChangePasslist
	 */
	public ArrayList<ChangePass> getResultlist() {
		return ChangePasslist;
	}

	/**
	 * @param resultlist the ChangePasslist to set
	 */
	public void setResultlist(ArrayList<ChangePass> resultlist) {
		this.ChangePasslist = resultlist;
	}

	/**
	 * @return the currentChangePass
	 */
	public ChangePass getCurrentRftRes() {
		return currentChangePass;
	}

	/**
	 * @param currentRftRes the currentChangePass to set
	 */
	public void setCurrentRftRes(ChangePass currentRftRes) {
		this.currentChangePass = currentRftRes;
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
