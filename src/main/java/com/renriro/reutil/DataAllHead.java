package com.renriro.reutil;

/**
 * 文件名：DataAllHead.java 描述：对消息体的进出的头的数据整理
 */
public class DataAllHead {

	/**
	 * 传递给pos机的十六进制串的数组[总长度,ect,,签名原文串,brabebex,密文]
	 */
	private String[] beginIn = {"0000","8888888888888888","00","00","02","00000000000000000000000000000000",""};

	/**
	 * 返回十六进制串的数组[总长度,ect,,签名,brabebex,密文串,ect,二进制比较串]
	 */
	private String[] beginOut = {"0000","8888888888888888","00","00","02","00000000000000000000000000000000","0000",""};
	
	public DataAllHead(){
		
	}

	
	/**
	 * @return the beginIn
	 */
	public String[] getBeginIn() {
		return beginIn;
	}

	/**
	 * @param beginIn the beginIn to set
	 */
	public void setBeginIn(String[] beginIn) {
		this.beginIn = beginIn;
	}

	/**
	 * @return the beginOut
	 */
	public String[] getBeginOut() {
		return beginOut;
	}

	/**
	 * @param beginOut the beginOut to set
	 */
	public void setBeginOut(String[] beginOut) {
		this.beginOut = beginOut;
	}
}
