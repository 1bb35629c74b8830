package com.brabebex.reutil;

public class DataAllHead {

	// 1.1.3.beginIn （20010）消息头进入
	private String[] beginIn = { "0000", // 消息长度。
											// 消息长度（2）+消息类型（2）+版本（2）+发送时间（14）*2=38*2=76=0x004C
											// 整个长度+8
			"8888888888888888", // 消息类型
			"00", // 版本
			"00", // 发送时间
			"02", // 特殊域标识（0x01:“有一段特殊域” 0x02:“有两端特殊域” 0x03:“无特殊域”）
			"00000000000000000000000000000000", // 特殊域长度1
			"" // 特殊域长度2
	};

	// 1.1.4.beginOut （20020）消息头出去
	private String[] beginOut = { "0000", // 消息长度。
											// 消息长度（2）+消息类型（2）+版本（2）+发送时间（14）*2=38*2=76=0x004C
											// 整个长度+8
			"8888888888888888", // 消息类型
			"00", // 版本
			"00", // 发送时间
			"02", // 特殊域标识（0x01:“有一段特殊域” 0x02:“有两端特殊域” 0x03:“无特殊域”）
			"00000000000000000000000000000000", // 特殊域长度1
			"0000", // 特殊域长度2
			""// 特殊域长度3
	};

	public String[] getBeginIn() {
		return beginIn;
	}

	public void setBeginIn(String[] beginIn) {
		this.beginIn = beginIn;
	}

	public String[] getBeginOut() {
		return beginOut;
	}

	public void setBeginOut(String[] beginOut) {
		this.beginOut = beginOut;
	}

}
