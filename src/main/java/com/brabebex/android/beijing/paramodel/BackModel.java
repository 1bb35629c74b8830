/*
 * Base for server response models: subclasses declare public fields named after response keys, and
 * the parse methods here fill them by reflection from JSON or XML text. Each field is matched by
 * its name lowercased against the key or element name. isOk then judges success, by default from a
 * public status field, and some nested models override it or the XML parsing. The reflection,
 * encoding and XML exceptions listed in each catch are only printed, so such failures leave fields
 * null or partly filled.
 */
package com.brabebex.android.beijing.paramodel;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.brabebex.android.beijing.util.Lg;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class BackModel extends BaseModel{

	/**
	 * getFields covers public fields, inherited ones included. The loop stops at the first field
	 * named status and returns true only if its value equals "000000". A null value, no status
	 * field or an access error all give false.
	 */
	public boolean isOk() {
		for (Field f : getClass().getFields()) {
			if (f.getName().equals("status")) {
				try {
					return "000000".equals(f.get(this));
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				}
				break;
			}
		}
		return false;
	}

	/**
	 * Walks only the fields declared on the runtime subclass itself, so fields inherited from an
	 * intermediate class are not filled here, unlike in fromXmlString. A String field takes the
	 * key equal to its lowercased name, e.g. field responseNo reads key "responseno". A key absent
	 * from the JSON leaves its field unchanged.
	 */
	public void fromJsonString(String str){
		JSONObject jsonObject = JSON.parseObject(str);
		for(Field f : getClass().getDeclaredFields()){
			if(f.getType().getSimpleName().equals("String")){
				if(jsonObject.containsKey(f.getName().toLowerCase())){
					try {
						// errMsg alone is URL-decoded as UTF-8, so "a+b%21" is stored as "a b!".
						if (f.getName().equals("errMsg")) {
							f.set(this, URLDecoder.decode(jsonObject.getString(f.getName().toLowerCase()), "UTF-8"));
							Lg.i(URLDecoder.decode(jsonObject.getString(f.getName().toLowerCase()), "UTF-8"));
						} else {
							// responseNo is also read as an int into the inherited requestCounter
							// before being stored as text.
							if (f.getName().equals("responseNo")) {
								requestCounter = jsonObject.getIntValue("responseNo".toLowerCase());
							}
							f.set(this, jsonObject.getString(f.getName().toLowerCase()));
						}
					} catch (IllegalAccessException e) {
						e.printStackTrace();
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
					} catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
				}
			}else if(f.getType().getSimpleName().equals("List")){
				if(jsonObject.containsKey(f.getName().toLowerCase())){
					List<Object> arraylist = new ArrayList<Object>();
					JSONArray jarray = jsonObject.getJSONArray(f.getName().toLowerCase());
					// The element type comes from the field's generic argument, e.g.
					// List<OrderItem> binds each array object to OrderItem through fastjson. A raw
					// List falls back to String, and String items are stored through toString.
					Class<?> itemType = String.class;
					if (f.getGenericType() instanceof ParameterizedType) {
						itemType = (Class<?>) ((ParameterizedType) f.getGenericType()).getActualTypeArguments()[0];
					}
					for(int i =0 ; i < jarray.size() ; i++){
						arraylist.add(itemType == String.class ? jarray.get(i).toString() : jarray.getObject(i, itemType));
					}

					try {
						// When the key is present, the field gets a fresh list, replacing any list
						// a constructor made.
						f.set(this, arraylist);
					} catch (IllegalAccessException e) {
						e.printStackTrace();
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}
	

	/**
	 * Flattens the root's children into a map from lowercased node name to text content. It then
	 * sets each public String field, inherited ones included, whose lowercased name is a key. List
	 * fields are not touched here.
	 */
	public void fromXmlString(String str) {
		Lg.i("xmlString", str);
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		// Reject DOCTYPE declarations so no external entities get resolved
		try {
			// If the parser lacks this feature, the exception is only printed and parsing goes on
			// without the restriction.
			factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		}
		DocumentBuilder builder;
		Document dom;
		Element root;
		HashMap<String, String> xmlElement = new HashMap<String, String>();
		try {
			builder = factory.newDocumentBuilder();
			dom = builder.parse(new ByteArrayInputStream(str.getBytes()));
			root = dom.getDocumentElement();
			for (int i = 0; i < root.getChildNodes().getLength(); i++) {
				// A later child with the same lowercased name overwrites an earlier one. Text
				// nodes between elements land under "#text" and match no field.
				xmlElement.put( root.getChildNodes().item(i).getNodeName().toLowerCase(), 
								root.getChildNodes().item(i).getTextContent());
				// Only a child that carries attributes has its own children flattened as well,
				// into the same map, where they can overwrite top-level entries of the same name.
				if (root.getChildNodes().item(i).hasAttributes()) {
					NodeList list = root.getChildNodes().item(i).getChildNodes();
					for (int j = 0; j < list.getLength(); j++) {
						xmlElement.put( list.item(j).getNodeName().toLowerCase(), 
										list.item(j).getTextContent());
					}
				}
			}
			for (Field f : getClass().getFields()) {
				if (f.getType().getSimpleName().equals("String") && xmlElement.containsKey(f.getName().toLowerCase())) {
					// Each matched value is URL-decoded with the platform default charset, so "+"
					// becomes a space. An exception ends the loop, and fields already set keep
					// their values.
					f.set(this, URLDecoder.decode(xmlElement.get(f.getName().toLowerCase())));
				}
			}
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}

	}

	/********************* 以下是各个接口的返回类 ****************/
	public static class GetOrderListBackModel extends BackModel{
		public String requesType;

		/**
		 * backcode, not status, decides isOk for this model. fromXmlString sets it from the first
		 * backcode element at any depth, or to null when there is none.
		 */
		public String backcode;

		/**
		 * Made empty in the constructor, so it is never null. Each fromXmlString call appends, so
		 * parsing twice into one instance repeats the items.
		 */
		public List<OrderItem> orderItems ;

		public static class OrderItem {
			public String amt;
			public String orderid;
			public String senddate;
			public String yktname;
			public String cardno;
			public String orderstates;
			public String orderstatus;

			/**
			 * Looks up orderstatus, not orderstates, in the shared stateMap. An unmapped or null
			 * code yields the prefix plus the code, e.g. "未知状态 null".
			 */
			public String getStates() {
				if (stateMap.containsKey(orderstatus))
					return stateMap.get(orderstatus);
				else
					return "未知状态 " + orderstatus;
			}

			/**
			 * Same lookup for any code passed in, with no OrderItem needed.
			 */
			public static String getStates(String orderStates) {
				if (stateMap.containsKey(orderStates))
					return stateMap.get(orderStates);
				else
					return "未知状态 " + orderStates;
			}
		}

		public GetOrderListBackModel(){
			orderItems = new ArrayList<GetOrderListBackModel.OrderItem>();
		}

		@Override
		public boolean isOk(){
			return (backcode == null) ? false : backcode.equals("000000");
		}

		/**
		 * Shared by both getStates methods. Several codes map to the same label, and only these
		 * eight codes are known.
		 */
		private static HashMap<String, String> stateMap = new HashMap<String, String>();

		static {
			stateMap.put("1000000002", "充值失败");
			stateMap.put("1000000007", "充值成功");
			stateMap.put("1000000023", "充值成功");
			stateMap.put("1000000024", "充值失败");
			stateMap.put("1000000016", "充值失败");
			stateMap.put("1000000004", "充值未完成");
			stateMap.put("1000000025", "充值未完成");
			stateMap.put("1000000030", "充值未完成");
		}
		
		/**
		 * Replaces the base flattening: it builds one OrderItem per orderlist element found at any
		 * depth below the root and appends it to orderItems.
		 */
		@Override
		public void fromXmlString(String str) {
			Lg.i("xmlString1", str);
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// Reject DOCTYPE declarations so no external entities get resolved
			try {
				factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			} catch (ParserConfigurationException e) {
				e.printStackTrace();
			}
			DocumentBuilder builder;
			Document dom;
			Element root;
			HashMap<String, String> xmlElement = new HashMap<String, String>();
			try {
				builder = factory.newDocumentBuilder();
				dom = builder.parse(new ByteArrayInputStream(str.getBytes()));
				root = dom.getDocumentElement();
				NodeList backcodeList = root.getElementsByTagName("backcode");
				backcode = backcodeList.getLength() > 0 ? backcodeList.item(0).getTextContent() : null;
				
				
				NodeList list = root.getElementsByTagName("orderlist");
				for (int i = 0; i < list.getLength(); i++) {
					OrderItem item = new OrderItem();
					HashMap<String, String> map = new HashMap<String, String>();
					for (int j = 0; j < list.item(i).getChildNodes().getLength(); j++) {
						// Child names are stored as they are but looked up lowercased, so only
						// lowercase tags such as amt match; every OrderItem field name is
						// lowercase.
						map.put(list.item(i).getChildNodes().item(j).getNodeName(), list.item(i).getChildNodes().item(j).getTextContent());
					}
					
					// getFields on OrderItem makes each of its public String fields a candidate.
					// Values are stored raw; only yktname is URL-decoded below.
					for(Field f : item.getClass().getFields()){
						if(map.containsKey(f.getName().toLowerCase())){
							f.set(item, map.get(f.getName().toLowerCase()));
						}
					}
					
					if (item.senddate != null)
						item.senddate = item.senddate.replace("-", "").replace(" ", "").replace(":", "");
					if (item.yktname != null)
						item.yktname = URLDecoder.decode(item.yktname);
					orderItems.add(item);
				}

			} catch (ParserConfigurationException e) {
				e.printStackTrace();
			} catch (SAXException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
		          e.printStackTrace();
		    } catch (IllegalAccessException e) {
		          e.printStackTrace();
		    }
			
		}
		
	}


	/**
	 * Keeps the base isOk over status, like most models below. fromJsonString fills these declared
	 * fields, URL-decodes errMsg and also copies responseNo into requestCounter.
	 */
	public static class BindPhoneNumberBackModel extends BackModel{
		public String status;
		public String responseTime;
		public String responseNo;
		public String serviceVersion;
		public String errMsg;
	}

	public static class ChargeCheckBackModel extends BackModel {
		public String status;
		public String responseTime;
		public String responseNo;
		public String serviceVersion;
		public String errMsg;
	}

	public static class ChargeContinueBackModel extends BackModel {
		public String status;
		public String responseTime;
		public String responseNo;
		public String serviceVersion;
		/**
		 * The apdu fields and totalPacNum stay as the server's text; parsing converts none of
		 * them.
		 */
		public String apduOrderNum;
		public String apduSeq;
		public String totalPacNum;
		public String apduPacNo;
		public String apduPacLen;
		public String errMsg;
	}

	public static class ChargeFinalUpdateBackModel extends BackModel {
		public String status;
		public String responseTime;
		public String responseNo;
		public String serviceVersion;
		public String errMsg;
	}

	public static class ChargeStartBackModel extends BackModel {
		public String status;
		public String orderId;
		public String responseTime;
		public String responseNo;
		public String serviceVersion;
		public String apduOrderNum;
		public String apduSeq;
		public String totalPacNum;
		public String apduPacNo;
		public String apduPacLen;
		public String errMsg;
	}

	/**
	 * 发送绑定手机验证码
	 * 
	 */
	public static class SendBindPhoneNumberSmsBackModel extends BackModel{
		/**
		 * Filled from key "smscode", since lookup lowercases the field name.
		 */
		public String smsCode;
		public String status;
		public String responseTime;
		public String responseNo;
		public String serviceVersion;
		public String errMsg;
	}

	public static class CardUnbindBackModel extends BackModel {
		public String status;
		public String responseTime;
		public String responseNo;
		public String serviceVersion;
		public String errMsg;
	}

	//卡片绑定查询列表返回
	public static class GetCardBindListBackModel extends BackModel{
		public String status;
		public String responseTime;
		public String responseNo;
		public String serviceVersion;
		public String errMsg;
		/**
		 * Filled only by fromJsonString from the "cardlist" array, each element stored through
		 * toString; fromXmlString never sets List fields.
		 */
		public List<String> cardlist;

	}
	
	public static class RechargeStartBackModel extends BackModel{
		public String status;
		public String responseTime;
		public String responseNo;
		public String serviceVersion;
		public String apduOrderNum;
		public String apduSeq;
		public String totalPacNum;
		public String apduPacNo;
		public String apduPacLen;
		public String errMsg;
	}
	public static class RechargeContinueBackModel extends BackModel{
		public String status;
		public String responseTime;
		public String responseNo;
		public String serviceVersion;
		public String apduOrderNum;
		public String apduSeq;
		public String totalPacNum;
		public String apduPacNo;
		public String apduPacLen;
		public String errMsg;
	}
	public static class RechargeFinalUpdateBackModel extends BackModel{
		public String status;
		public String responseTime;
		public String responseNo;
		public String serviceVersion;
		public String errMsg;
	}
	public static class QueryRechargeApplyBackModel extends BackModel{
		public String status;
		public String responseTime;
		public String responseNo;
		public String serviceVersion;
		public String orderId;
		public String errMsg;

		private static HashMap<String, String> stateMap = new HashMap<String, String>();
		static {
			stateMap.put("300002", "需要发起补充值申请");
			stateMap.put("300010", "已补充值成功");
			stateMap.put("300011", "补充值申请中，请稍后再试");
			stateMap.put("300012", "充值成功");
			stateMap.put("300013", "需要即时发起补充值");
		}

	}
	
	public static class RechargeApplyStartBackModel extends BackModel{
		public String status;
		public String responseTime;
		public String responseNo;
		public String serviceVersion;
		public String apduOrderNum;
		public String apduSeq;
		public String totalPacNum;
		public String apduPacNo;
		public String apduPacLen;
		public String errMsg;
	}
	
	public static class RechargeApplyContinueBackModel extends BackModel{
		public String status;
		public String responseTime;
		public String responseNo;
		public String serviceVersion;
		public String apduOrderNum;
		public String apduSeq;
		public String totalPacNum;
		public String apduPacNo;
		public String apduPacLen;
		public String errMsg;

        @Override
        public boolean isOk(){
            // isOk also fills defaults: an empty apduPacNo becomes "1" and an empty totalPacNum
            // "0", even when status then fails. So these fields hold the defaults only after isOk
            // has been called.
            if(TextUtils.isEmpty(apduPacNo)){
                apduPacNo = "1";
            }

            if(TextUtils.isEmpty(totalPacNum)){
                totalPacNum = "0";
            }

            // Two status values count as success here, "000000" and "300013", where the base check
            // takes only the first.
            return "000000".equals(status) || "300013".equals(status);
        }
	}
	
	public static class TerminalRegisterBackModel extends BackModel{
		public String status;
		public String responseTime;
		public String responseNo;
		public String serviceVersion;
		public String errMsg;
	}
	
	public static class GetOrderBackModel extends BackModel {
		public String order;
		public String transAmount;
		public String merchant;
		public String submitTime;
		public String terminal;
		public String senderSignature;
		public String chargepaysign;

		@Override
		public boolean isOk(){
			// There is no status field here; success means parsing found an order key and set
			// order.
			return order != null;
		}
	}

	public static class GetBJChargeOrderListbackModel extends BackModel {
		public String status;
		public String responseTime;
		public String responseNo;
		public String serviceVersion;
		public String errMsg;
		/**
		 * The generic argument makes fromJsonString bind each array object to the nested OrderItem
		 * below, read from key "orderlist".
		 */
		public List<OrderItem> orderList;

		private static HashMap<String, String> stateMap = new HashMap<String, String>();

		static {
			stateMap.put("1000000002", "充值失败");
			stateMap.put("1000000007", "充值成功");
			stateMap.put("1000000023", "充值成功");
			stateMap.put("1000000024", "充值失败");
			stateMap.put("1000000016", "充值失败");
			stateMap.put("1000000004", "充值未完成");
			stateMap.put("1000000025", "充值未完成");
			stateMap.put("1000000030", "充值未完成");
		}

		public static class OrderItem{
			public String orderId;
			public String txnAmt;
			public String txnTime;
			public String cardNo;
			public String orderStates;
			public String tradeDate;

			/**
			 * Unlike the other OrderItem, this one reads orderStates. A code absent from stateMap
			 * gives "未知状态 " followed by the code.
			 */
			public String getStates() {
				if (stateMap.containsKey(orderStates))
					return stateMap.get(orderStates);
				else
					return "未知状态 " + orderStates;
			}

			public static String getStates(String orderStates) {
				if (stateMap.containsKey(orderStates))
					return stateMap.get(orderStates);
				else
					return "未知状态 " + orderStates;
			}
		}
	}
	
	public static class LoginBackModel extends BackModel{
		
		/**
		 * Every field name here is already lowercase, so each matches its key exactly.
		 */
		public String requestype;
		
		public String posid;
	
		public String userid;
		
		public String username;
		
		public String nfcid;
		
		public String mobile;
		
		public String backcode;
		
		public String verifystring;

		@Override
		public boolean isOk(){
			return (backcode == null) ? false : backcode.equals("000000");
		}
		
	}

	public static class RefundBackModel extends BackModel{		
		public String sign;		
		public String charset;	
		/**
		 * Underscores survive lowercasing, so biz_id reads key "biz_id".
		 */
		public String biz_id;		
		public String mch_code;	
		public String time;	
		public String result_code;		
		public String result_error_code;		
		public String refund_id;		
		public String biz_id_ext;		
		public String cardServiceRefund;

		@Override
		public boolean isOk(){
			// Success here means result_code equals "1"; a null result_code gives false.
			return (result_code == null) ? false : result_code.equals("1");
		}
	}

}
