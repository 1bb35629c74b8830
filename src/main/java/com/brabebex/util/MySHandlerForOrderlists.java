/*
 * Reads a response that carries header fields (requestype, backcode), kept in an XFOrder, together
 * with Orderlist records. Text is routed by the name of the open element and gathered in a
 * StringBuilder, so text split across calls stays whole. Records are appended at each orderlist
 * end tag and read through getOrderlist; the header is read through getXFOrder.
 */
package com.brabebex.util;

import android.util.Log;

import com.brabebex.init.Orderlist;
import com.brabebex.init.XFOrder;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class MySHandlerForOrderlists extends DefaultHandler{
	List<Orderlist> Orderlist;
    Orderlist curOrderlist;
    
    XFOrder xf;
     
    public List<Orderlist> getOrderlist() {
		return Orderlist;
	}
    
    public XFOrder getXFOrder() {
		return xf;
	}
    
    private String tagName = null;
    private StringBuilder text = new StringBuilder();
    @Override
	public void startDocument() throws SAXException {
		super.startDocument();
		Orderlist = new ArrayList<Orderlist>();		
		// xf exists from the start of the document, so header text has a target even without a
		// cupMobile element.
		xf = new XFOrder();
	}
	@Override
	public void endDocument() throws SAXException {
		Log.d("var", "----------End Parse Document----------");
	}
    @Override
    public void characters(char[] ch, int start, int length)throws SAXException {
    	super.characters(ch, start, length);
    	Log.d("var", "----------characters----------");
    	// Appends the chunk and points ch, start and length at all text since the last start tag,
    	// so each call rewrites the field with the value so far and the last call leaves it
    	// complete; e.g. "12" then "34" sets "12" and then "1234".
    	text.append(ch, start, length);
    	ch = text.toString().toCharArray();
    	start = 0;
    	length = ch.length;
    	if(tagName!=null) {	
	    		if(curOrderlist!=null) {
	    			if (tagName.equals("orderid")) {
	    				String data = new String(ch, start, length);
	    				curOrderlist.setOrderid(data);
	    			} else if (tagName.equals("yktname")) {
	    				String data = new String(ch, start, length);
	    				curOrderlist.setYktname(data);
	    			}  else if (tagName.equals("cardno")) {
	    				String data = new String(ch, start, length);
	    				curOrderlist.setCardno(data);
	    			}  else if (tagName.equals("posid")) {
	    				String data = new String(ch, start, length);
	    				curOrderlist.setPosid(data);
	    			} else if (tagName.equals("amt")) {
	    				String data = new String(ch, start, length);
	    				curOrderlist.setAmt(data);
	    			}  else if (tagName.equals("senddate")) {
	    				String data = new String(ch, start, length);
	    				curOrderlist.setSenddate(data);
	    			} else if (tagName.equals("orderstates")) {
	    				String data = new String(ch, start, length);
	    				curOrderlist.setOrderstates(data);
	    			}
	    		}
	    		// Header fields are checked apart from curOrderlist, so they are set whether or
	    		// not an orderlist is open.
	    		if (tagName.equals("requestype")) {
	    			String data = new String(ch, start, length);
	    			xf.setRequestype(data);
	    		} else if (tagName.equals("backcode")) {
	    			String data = new String(ch, start, length);
	    			xf.setBackcode(data);
	    		}
    	}
    } 
	@Override
    public void startElement(String uri, String localName, String qName,Attributes attributes) throws SAXException {
    	super.startElement(uri, localName, qName, attributes);
    	if (localName.equals("orderlist")) {
    		curOrderlist = new Orderlist();
    	}else if (localName.equals("cupMobile")) {
			// Replaces the header object, so getXFOrder returns the one built for the last
			// cupMobile element.
			xf = new XFOrder();
		}
    	tagName = localName;
    	// Resetting here limits the text to the current element; text after an end tag is still
    	// appended but is ignored, because tagName stays null until the next start.
    	text.setLength(0);
    }
	@Override
    public void endElement(String uri, String localName, String qName)throws SAXException {
    	super.endElement(uri, localName, qName);
    	if (localName.equals("orderlist")) {
    		Orderlist.add(curOrderlist);
    		// Set to null so text after this record is not written into it before the next
    		// orderlist start.
    		curOrderlist=null;
    	}
    	tagName=null;
    }
    
}
