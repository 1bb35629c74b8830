/*
 * Holds one server reply: a result code, a message, an order, a partner and a request id, all as
 * strings. It is Serializable, so it can be passed as a serialized object.
 */
package com.brabebex.android.uppay;

import java.io.Serializable;

/**
 * 服务器返回结果对象
 *
 */
public class RESULT implements Serializable{

	/**
	 * A fixed serialVersionUID means Java serialization matches streams by this value instead of a
	 * computed hash of the class shape.
	 */
	private static final long serialVersionUID = 1L;
	private String RESULT_CODE;
	private String RESULT_MESSAGE;
	private String ORDER;
	private String PARTNER;
	private String REQUESTID;



	public String getRESULT_CODE() {
		return RESULT_CODE;
	}
	public void setRESULT_CODE(String rESULT_CODE) {
		RESULT_CODE = rESULT_CODE;
	}
	public String getRESULT_MESSAGE() {
		return RESULT_MESSAGE;
	}
	public void setRESULT_MESSAGE(String rESULT_MESSAGE) {
		RESULT_MESSAGE = rESULT_MESSAGE;
	}
	public String getORDER() {
		return ORDER;
	}
	public void setORDER(String oRDER) {
		ORDER = oRDER;
	}
	public String getPARTNER() {
		return PARTNER;
	}
	public void setPARTNER(String pARTNER) {
		PARTNER = pARTNER;
	}
	public String getREQUESTID() {
		return REQUESTID;
	}
	public void setREQUESTID(String rEQUESTID) {
		REQUESTID = rEQUESTID;
	}
	@Override
	public String toString() {
		// All five fields are printed, and any unset field appears as "null".
		return "RESULT [RESULT_CODE=" + RESULT_CODE + ", RESULT_MESSAGE="
				+ RESULT_MESSAGE + ", ORDER=" + ORDER + ", PARTNER=" + PARTNER
				+ ", REQUESTID=" + REQUESTID + "]";
	}

}
