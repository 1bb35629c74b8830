/*
 * Reads a response with requestype, backcode, pwdseq, dypwd and verifystring into one Smmc created
 * at the cupMobile start tag. Each value comes from contente when the field's end tag arrives, and
 * the record is read afterwards through getCurrentRftRes. startElement must run before characters,
 * which reads the tag name it stores.
 */
package com.brabebex.util;

import android.util.Log;

import com.brabebex.init.Smmc;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class MySHandlerForOrder extends DefaultHandler {

	private ArrayList<Smmc> smmclist;
	private Smmc    currentSmmc;
	private StringBuffer  sbf = new StringBuffer();

	public ArrayList<Smmc> getRftRes() {
		return smmclist;
	}

	private String contente;

	private String currendate;

	@Override
    public void startDocument() throws SAXException {
        super.startDocument();
        // A new list for each document.
        smmclist = new ArrayList<Smmc>();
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
        
        // Each call replaces contente with its own chunk, so the end tag stores the last chunk
        // read; e.g. "ab" then "c" stores "c".
        contente = new String(ch, start, length);
        if (currendate.equals("content")) {
            sbf.append(contente);
        }
        Log.d("var", "----------characters  data----------"+contente);
    }
 
    @Override
    public void startElement(String uri, String localName, String qName,
            Attributes attributes) throws SAXException {
 
        super.startElement(uri, localName, qName, attributes);
        Log.d("var", "----------startElement  data----------");
        currendate = localName;
        Log.d("var", "LocalName->" + localName);
        Log.d("var", "QName->" + qName);
 
        if ("cupMobile".equals(localName)) {
        	// Field setters use currentSmmc, so cupMobile must open before its fields.
        	currentSmmc = new Smmc();
        }
    }
 
    @Override
    public void endElement(String uri, String localName, String qName)
            throws SAXException {
        Log.d("var", "----------endElement  data----------");
        super.endElement(uri, localName, qName);
 
        if ("requestype".equals(localName)) {
        	currentSmmc.setRequestype(contente);
            // Cleared after storing, so a later end tag reuses this value only if no new
            // characters arrived.
            contente = null;
        } else if ("backcode".equals(localName)) {
        	currentSmmc.setBackcode(contente);
            contente = null;
        }else if ("pwdseq".equals(localName)) {
        	currentSmmc.setPwdseq(contente);
            contente = null;
        }else if ("dypwd".equals(localName)) {
        	currentSmmc.setDypwd(contente);
            contente = null;
        }else if ("verifystring".equals(localName)) {
        	currentSmmc.setVerifystring(contente);
            contente = null;
        }
    } 

	/**
	 * @return the smmclist
	 */
	public ArrayList<Smmc> getResultlist() {
		return smmclist;
	}

	/**
	 * @param resultlist the smmclist to set
	 */
	public void setResultlist(ArrayList<Smmc> resultlist) {
		this.smmclist = resultlist;
	}

	/**
	 * @return the currentSmmc
	 */
	public Smmc getCurrentRftRes() {
		return currentSmmc;
	}

	/**
	 * @param currentRftRes the currentSmmc to set
	 */
	public void setCurrentRftRes(Smmc currentRftRes) {
		this.currentSmmc = currentRftRes;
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
