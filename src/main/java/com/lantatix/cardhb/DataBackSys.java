package com.lantatix.cardhb;

/**
 * 存储交易流程中的各个报文模板
 */
public class DataBackSys {
	private String[] checkCard = {
			"0000",//消息长度
			"4401",//消息类型
			"01",//版本号
			"00000000000000",//发送时间
			"10",//特殊域启用标志
			"0000",//特殊域长度
			"000000",//应答码
			"000000",//一卡通代码
			"0000",//城市代码
			"0001",//物理卡类型
			"00000000000000000000",//卡号
			"000000000000",//设备编号
			"000000000",//设备流水号
			"1",//密码类型
			"00000000000000000000000000000000",//密码域
			"0",//交易类型
			"00000000000000000000",//商户号
			"00007778",//银行编号
			"00000000",//交易金额
			"00000000000000000000",//系统订单号
			"0000000000000000000000000000000000000000000000000000000000000000",//支付订单号
			"0000",//物理卡类型
			"1",//后台账户个数
			"0000000000",//当前可用余额
			"",//特殊域
			"0000000000",//保留域
	}; 
	private String[] rechargeCard = {
			"0000",//消息长度
			"4501",//消息类型
			"01",//版本
			"00000000000000",//发送时间
			"10",//特殊域启用标志
			"0000",//特殊域长度
			"000000",//应答码
			"000000",
			"0000",
			"00000000000000000000",
			"000000000000",
			"0000000000",
			"00000000000000000000",
			"000000000000000",
			"00000000",
			"000000",
			"000000000000",
			"0000000000",
			"0000",
			"000000000000",
			"00000000000000000000",
			"00000000",
			"00",
			"0000000000000000",
			"",//特殊域内容
			"0000000000",//保留域
	};
	private String[] checkCardBack = {
			"0000",//消息长度
			"4401",//消息类型
			"01",//版本号
			"00000000000000",//发送时间
			"10",//特殊域启用标志
			"0000",//特殊域长度
			"000000",//4402应答码
			"00000000000000000000",//系统订单号
			"0000000000000000000000000000000000000000000000000000000000000000",//支付订单号
			"1",//账户个数
			"0000000000",//当前可用余额
			"",//特殊域
			"0000000000",//保留域
	};
	
	private String[] rechargeCardBack = {
			"0000",//消息长度
			"4501",//消息类型
			"01",//版本号
			"00000000000000",//发送时间
			"10",//充值返回值域启动标志
			"0000",//特殊域长度
			"000000",//4502应答码
			"00",//金融卡网络编号
			"0000000000000000",//金融MAC
			"",//特殊域内容
			"0000000000",//保留域
	};
	
	public String[] getCheckCard() {
		return checkCard;
	}

	public void setCheckCard(String[] checkCard) {
		this.checkCard = checkCard;
	}

	public String[] getRechargeCard() {
		return rechargeCard;
	}

	public void setRechargeCard(String[] rechargeCard) {
		this.rechargeCard = rechargeCard;
	}

	public String[] getCheckCardBack() {
		return checkCardBack;
	}

	public void setCheckCardBack(String[] checkCardBack) {
		this.checkCardBack = checkCardBack;
	}

	public String[] getRechargeCardBack() {
		return rechargeCardBack;
	}

	public void setRechargeCardBack(String[] rechargeCardBack) {
		this.rechargeCardBack = rechargeCardBack;
	}	
}
