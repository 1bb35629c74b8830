/*
 * Reads a response into one OrderOut record created at the start of an out element. The end tags
 * of returcode, orderstates and sign store the text gathered since their start tags, and callers
 * read the result through getCurrentRftRes. startElement must run before characters, which reads
 * the tag name it stores.
 */
package com.brabebex.util;

import android.util.Log;

import com.brabebex.init.OrderOut;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class MySHandlerForOrderOo extends DefaultHandler{
	private ArrayList<OrderOut> OrderOutlist;
	private OrderOut    currentOrderOut;
	private StringBuffer  sbf = new StringBuffer();
	public ArrayList<OrderOut> getRftRes() {
		return OrderOutlist;
	}
	private String contente;
	private String currendate;
	@Override
    public void startDocument() throws SAXException {
        super.startDocument();
        // A new list for each document, so a reused handler starts empty.
        OrderOutlist = new ArrayList<OrderOut>();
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
        // contente is null after startElement, so the first chunk is taken as is and later chunks
        // are appended; e.g. "0" then "00" gives "000".
        contente = contente == null ? chunk : contente + chunk;
        if (currendate.equals("content")) {
            sbf.append(chunk);
        }
        Log.d("var", "----------characters  data----------"+contente);
    }
 
    @Override
    public void startElement(String uri, String localName, String qName,
            Attributes attributes) throws SAXException {
 
        super.startElement(uri, localName, qName, attributes);
        Log.d("var", "----------startElement  data----------");
        currendate = localName;
        // Clearing at each start tag keeps text between tags out of the next field's value.
        contente = null;
        Log.d("var", "LocalName->" + localName);
        Log.d("var", "QName->" + qName);
 
        if ("out".equals(localName)) {
        	// Field setters use currentOrderOut, so an out element must open before its fields.
        	currentOrderOut = new OrderOut();
        }
    }
 
    @Override
    public void endElement(String uri, String localName, String qName)
            throws SAXException {
        Log.d("var", "----------endElement  data----------");
        super.endElement(uri, localName, qName);
 
        if ("returcode".equals(localName)) {
        	currentOrderOut.setReturcode(contente);
            // Cleared after storing, so text read after this end tag starts a new value.
            contente = null;
        } else if ("orderstates".equals(localName)) {
        	currentOrderOut.setOrderstates(contente);
            contente = null;
        }else if ("sign".equals(localName)) {
        	currentOrderOut.setSign(contente);
            contente = null;
        }
    } 

	/**
	 * @return the OrderOutlist
	 */
	public ArrayList<OrderOut> getResultlist() {
		return OrderOutlist;
	}

	/**
	 * @param resultlist the OrderOutlist to set
	 */
	public void setResultlist(ArrayList<OrderOut> resultlist) {
		this.OrderOutlist = resultlist;
	}

	/**
	 * @return the currentOrderOut
	 */
	public OrderOut getCurrentRftRes() {
		return currentOrderOut;
	}

	/**
	 * @param currentRftRes the currentOrderOut to set
	 */
	public void setCurrentRftRes(OrderOut currentRftRes) {
		this.currentOrderOut = currentRftRes;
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
