/*
 * Parses a result reply string with SAX into a RESULT, using a MySHandlerResult, after printing
 * the raw message to standard output. External entities resolve to empty input. The handler's
 * object is stored in a static field and returned. The field is cleared at the start of each call,
 * so any failure returns null.
 */
package com.brabebex.gsax;

import com.brabebex.android.uppay.RESULT;
import com.brabebex.util.MySHandlerResult;

import java.io.StringReader;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class ParseResult {
	static RESULT rt;
	static String cachedMessage;
	public static RESULT ParseS(String message){
		   SAXParserFactory.newInstance();
		   // Cleared before parsing because the catch does not reset rt, so an earlier call's
		   // result cannot leak out after an error.
		   rt = null;
		   try {  
		       //2.获得SAX解析工厂  
		       SAXParserFactory factory = SAXParserFactory.newInstance();  
		       //3.获得SAX解析器  
		       SAXParser parser = factory.newSAXParser();  
		       //4.获得SAX解析器的编码助手  
		       XMLReader reader = parser.getXMLReader();  
		       //5.设置编码助手的事件处理 
		       
		       //6.编码助手通过获得事件处理的方法来做出相应的动作 
		       MySHandlerResult mh = new MySHandlerResult();
		       reader.setContentHandler(mh);
		       // Every entity or DTD named by the document is read as empty input rather than
		       // fetched.
		       reader.setEntityResolver(new EntityResolver() {
		           public InputSource resolveEntity(String publicId, String systemId) {
		               return new InputSource(new StringReader(""));
		           }
		       });
		       //7.加载数据源 
		       System.out.println(message);
	           InputSource is =new InputSource(new StringReader(message));
		       reader.parse(is);
		       rt= mh.getCurrentRftRes();
		       // This throws when the handler built nothing, which ends in the catch with rt still
		       // null.
		       rt.toString();
		   } catch (Exception e) {  
		       e.printStackTrace();  
		   }  
		return rt;
		   
	}	
}
