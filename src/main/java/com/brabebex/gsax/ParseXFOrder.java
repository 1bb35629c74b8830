/*
 * Parses an order-list reply string with SAX through a MySHandlerForOrderlists and returns the
 * handler's list of Orderlist entries. External entities resolve to empty input. After a
 * successful parse, each entry is logged and the handler's XFOrder is kept in the static field xo.
 * Any exception makes the method return null and leaves xo unchanged.
 */
package com.brabebex.gsax;

import android.util.Log;

import com.brabebex.init.Orderlist;
import com.brabebex.init.XFOrder;
import com.brabebex.util.MySHandlerForOrderlists;

import java.io.StringReader;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class ParseXFOrder {
	/**
	 * Set only by a successful parse, so after a failure it still holds the previous call's order.
	 */
	static XFOrder xo;
	static Orderlist ol;
	static String cachedMessage; 
	
	public static List<Orderlist> ParseS(String message){
		   SAXParserFactory.newInstance();
		   try {  
		       //2.获得SAX解析工厂  
		       SAXParserFactory factory = SAXParserFactory.newInstance();  
		       //3.获得SAX解析器  
		       SAXParser parser = factory.newSAXParser();  
		       //4.获得SAX解析器的编码助手  
		       XMLReader reader = parser.getXMLReader();  
		       //5.设置编码助手的事件处理 
		       
		       //6.编码助手通过获得事件处理的方法来做出相应的动作 
		       MySHandlerForOrderlists mh = new MySHandlerForOrderlists();
		       reader.setContentHandler(mh);
		       // External entities and DTDs are answered with empty input instead of being
		       // fetched.
		       reader.setEntityResolver(new EntityResolver() {
		    	   public InputSource resolveEntity(String publicId, String systemId) {
		    		   return new InputSource(new StringReader(""));
		    	   }
		       });
		       //7.加载数据源 
	           InputSource is =new InputSource(new StringReader(message));
		       reader.parse(is);
		       // Each entry is logged through its toString, so a null entry in the handler's list
		       // would throw and lead to a null return.
		       for(Orderlist ol:mh.getOrderlist() ){
		    	   Log.d("test",ol.toString());
		       }
		       
		       xo = mh.getXFOrder();
		       
		       // Returns the handler's list as it is, after the XFOrder has been saved in xo.
		       return mh.getOrderlist();
		   } catch (Exception e) {  
		       e.printStackTrace();  
		       
		   }  
		// Reached only when the parse or the logging throws.
		return null;
		   
	}
}
