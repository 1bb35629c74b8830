/*
 * Parses a registration reply string with SAX into a RegisterUser, using a MySHandlerForRegister.
 * External entities resolve to empty input. The handler's current user is stored in a static field
 * and returned. The field is cleared at the start of each call, so a failed parse returns null.
 */
package com.brabebex.gsax;

import com.brabebex.init.RegisterUser;
import com.brabebex.util.MySHandlerForRegister;

import java.io.StringReader;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class ParseRegister {
	static RegisterUser ruser;
	static String cachedMessage;
	public static RegisterUser ParseS(String message){
		   // Cleared first because the catch leaves ruser unchanged, so a failure cannot return an
		   // earlier call's user.
		   ruser = null;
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
		       MySHandlerForRegister mh = new MySHandlerForRegister();
		       reader.setContentHandler(mh);
		       reader.setEntityResolver(new EntityResolver() {
		           // External entities and DTDs resolve to empty input instead of being loaded.
		           public InputSource resolveEntity(String publicId, String systemId) {
		               return new InputSource(new StringReader(""));
		           }
		       });
		       //7.加载数据源 
	           InputSource is =new InputSource(new StringReader(message));
		       reader.parse(is);
		       ruser = mh.getCurrentRftRes();
		       // This throws if the handler produced no user, and the catch then leaves the
		       // cleared value in place.
		       ruser.toString();
		   } catch (Exception e) {  
		       e.printStackTrace();  
		   }  
		return ruser;
		   
	}	
}
