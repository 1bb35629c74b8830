package com.renriro.reutil;

/**
 * 文件名：DataWriteCard.java 
 * 描述：写卡的交易
 */
public class DataWriteCard {

	/***
	 * 传到后台服务器的错误流水编号等信息
	 */
	private String[] get_message_back = {"00","00",""};
	
	public DataWriteCard(){
		
	}

	/**
	 * @return the get_message_back
	 */
	public String[] getGet_message_back() {
		return get_message_back;
	}

	/**
	 * @param get_message_back the get_message_back to set
	 */
	public void setGet_message_back(String[] get_message_back) {
		this.get_message_back = get_message_back;
	}
}
