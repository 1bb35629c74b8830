/*
 * Parses a reply string with SAX into an InsuranceModel, with a MySHandlerForInsurance receiving
 * the events. External entities are read as empty input. The handler's current model is stored in
 * a static field and returned, and the catch sets the result to null on any exception.
 */
package com.brabebex.gsax;

import android.util.Log;

import com.brabebex.init.InsuranceModel;
import com.brabebex.util.MySHandlerForInsurance;

import java.io.StringReader;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class ParseInsurance {
	/**
	 * Static, so each call replaces the model stored by the previous call.
	 */
	static InsuranceModel im;
	static String cachedMessage;
	public static InsuranceModel ParseS(String message){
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
		       MySHandlerForInsurance mh = new MySHandlerForInsurance();
		       reader.setContentHandler(mh);
		       // Every external entity or DTD resolves to an empty reader instead of being loaded.
		       reader.setEntityResolver(new EntityResolver() {
		           public InputSource resolveEntity(String publicId, String systemId) {
		               return new InputSource(new StringReader(""));
		           }
		       });
		       //7.加载数据源 
	           InputSource is =new InputSource(new StringReader(message));
		       reader.parse(is);
		       im = mh.getCurrentRftRes();
		       // toString throws if the handler built no model, which sends control to the catch
		       // and returns null.
		       Log.d("var", im.toString());
		   } catch (Exception e) {  
		       e.printStackTrace();  
		       im = null;
		   }  
		return im;
		   
	}	
}
