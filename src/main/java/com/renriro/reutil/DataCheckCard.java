/*
 * Holds fixed-layout message templates as string arrays, one element per field, for card check,
 * wallet deduction, recharge, annual check and upload exchanges. Most have both a request form and
 * a reply form. The forms differ mainly in the code held in element 1, for example 1101 against
 * 1102 or 7011 against 2011. Getters return the array itself and setters keep the caller's array,
 * so a caller that edits a returned array changes the template held by this instance.
 */
package com.renriro.reutil;

/**
 * There is no explicit constructor, and the field initializers run for each new instance, so every
 * new DataCheckCard starts with its own arrays holding the default values.
 */
public class DataCheckCard {
	
	/**
	 * 验证pos机第一次发的
	 */
	private String[] checkCard = {"0000","1101","01","00000000000000","10","0000","000000","0000","02","00000000000000000000",
			"00000000","00000000000000000000","00000000000000000000","01","00","000000000000",
			"000000000","0000000000000000","00000000000000000000","0000000000","1","0","00000000","00000000","","0000000000"};
	
	
	
	/**
	 *后台返回的验证pos机的信息 
	 */
	private String[] checkBack = {"0000","1102","01","00000000000000","10","0000","000000","0000","02","00000000000000000000",
			"00000000","00000000000000000000","00000000000000000000","01","00","000000000000",
			"000000000","0000000000000000","00000000000000000000","0000000000","1","0","00000000","00000000","","0000000000"};
	
	
	/**
	 * 城市钱包扣款的卡片交易请求信息
	 */
	private String[] rechargeCard= {"0000","7011","01","00000000000000","10","0000","000000","0000","02","00000000000000000000",
			"00","0000","","0000","","00000000","0000000000","00","000000000000","000000000","0000000000000000","00000000000000000000",
			"0000000000000000000000000000000000000000000000000000000000000000","01","00000000000000000000","00000000000000000000","00000000","000000","00000000","00000000","","0000000000"};
	
	/**
	 * 后台返回的城市钱包扣款的卡片交易请求信息
	 */
	private String[] rechargeBack= {"0000","2011","01","00000000000000","10","0000","000000","0000","02","00000000000000000000",
			"00","0000","","0000","","00000000","0000000000","00","000000000000","000000000","0000000000000000","00000000000000000000",
			"0000000000000000000000000000000000000000000000000000000000000000","01","00000000000000000000","00000000000000000000","00000000","000000","00000000","00000000","","0000000000"};
	
	
	/**
	 *  掌城通充值扣款的卡片交易请求信息
	 */
	private String[] trueRechargeCard = {"0000","7101","01","00000000000000","10","0000","000000","0000","02","00000000000000000000",
			"00000000","0000000000","00","000000000000","000000000","0000000000000000","00000000000000000000",
			"0000000000000000000000000000000000000000000000000000000000000000","01","00000000000000000000","00000000000000000000","00000000","000000","00000000",
			"00000000000000000000000000000000","","0000000000"};
	
	/**
	 * 年检
	 */
	private String[] nianShenCard = 
	{"0000","7101","01","00000000000000","10","0000","000000","0000","02","00000000000000000000",
		"00000000","0000000000","00","000000000000","000000000","0000000000000000","00000000000000000000",
		"0000000000000000000000000000000000000000000000000000000000000000","01","00000000000000000000","00000000000000000000",
		"00000000","000000","00000000","00000000","00000000","00000000","00000000","","0000000000"};
	
	/**
	 * 后台返回的掌城通充值扣款的卡片交易请求信息
	 */
	private String[] trueRechargeNineteenCard = 
		{"0000","2101","01","00000000000000","10","0000","000000","0000","0","02","00000000000000000000",
		  "00000000","0000000000","00","000000000000","000000000","0000000000000000","00000000000000000000",
		  "0000000000000000000000000000000000000000000000000000000000000000","01","00000000000000000000","00000000000000000000",
		  "00000000","000000","00000000","00000000000000000000000000000000","","","0000000000"};
	
	/**
	 * 后台返回的掌城通充值扣款的卡片交易请求信息
	 */
	private String[] trueRechargeBack = {"0000","2101","01","00000000000000","10","0000","000000","0000","02","00000000000000000000",
			"00000000","0000000000","00","000000000000","000000000","0000000000000000","00000000000000000000",
			"0000000000000000000000000000000000000000000000000000000000000000","01","00000000000000000000","00000000000000000000",
			"00000000","000000","00000000","00000000","00000000000000000000000000000000","","0000000000"};
	
	/**
	 * 交易过程步骤表示01/02
	 */
	private String[] upLoadRechargeCard = {"0000","7201","01","00000000000000","10","0000","000000","0000","0","02","",
			"00000000","0000000000","00","000000000000","000000000","0000000000000000","00000000000000000000","00000000000000000000",
			"01","00000000000000000000","00000000000000000000","00000000","000000","00000000","00000000","00000000","0000","00000000","","0000000000"};
	
	/**
	 * 交易过程步骤表示01/02
	 */
	private String[] upLoadRechargeBack = {"0000","2201","01","00000000000000","00","0000","000000","0000","0","02","",
			"00000000","0000000000","00","000000000000","000000000","0000000000000000","00000000000000000000","00000000000000000000",
			"01","00000000000000000000","00000000000000000000","00000000","000000","00000000","00000000","00000000","0000","00000000","","0000000000"};
	
	
	
	
	
	
	
	
	
	/**
	 * @return the checkCard
	 */
	public String[] getCheckCard() {
		// Returns the live array, not a copy, so any write through it stays in this instance.
		return checkCard;
	}

	/**
	 * @param checkCard the checkCard to set
	 */
	public void setCheckCard(String[] checkCard) {
		// Stores the reference as given, without any length or null check, so the matching getter
		// then returns exactly this array.
		this.checkCard = checkCard;
	}

	/**
	 * @return the checkBack
	 */
	public String[] getCheckBack() {
		// Reply form of the card check; it has the same layout as checkCard, with 1102 in element
		// 1 in place of 1101.
		return checkBack;
	}

	/**
	 * @param checkBack the checkBack to set
	 */
	public void setCheckBack(String[] checkBack) {
		this.checkBack = checkBack;
	}

	/**
	 * Reply form of rechargeCard, with the same layout and 2011 in element 1 in place of 7011;
	 * elements 12 and 14 start empty in both forms.
	 */
	public String[] getRechargeBack() {
		return rechargeBack;
	}

	public void setRechargeBack(String[] rechargeBack) {
		this.rechargeBack = rechargeBack;
	}

	/**
	 * @return the rechargeCard
	 */
	public String[] getRechargeCard() {
		return rechargeCard;
	}

	/**
	 * @param rechargeCard the rechargeCard to set
	 */
	public void setRechargeCard(String[] rechargeCard) {
		this.rechargeCard = rechargeCard;
	}

	/**
	 * @return the nianShenCard
	 */
	public String[] getNianShenCard() {
		// Uses the same code, 7101, as trueRechargeCard. Where that template has one 32-character
		// zero field at element 24, this one has four eight-character fields, so it is 30 elements
		// long against 27.
		return nianShenCard;
	}

	/**
	 * @param nianShenCard the nianShenCard to set
	 */
	public void setNianShenCard(String[] nianShenCard) {
		this.nianShenCard = nianShenCard;
	}

	/**
	 * Shares code 2101 with trueRechargeBack, but it puts an extra "0" at element 8, which moves
	 * every later field up by one. It also ends with two empty elements instead of one.
	 */
	public String[] getTrueRechargeNineteenCard() {
		return trueRechargeNineteenCard;
	}

	public void setTrueRechargeNineteenCard(String[] trueRechargeNineteenCard) {
		this.trueRechargeNineteenCard = trueRechargeNineteenCard;
	}

	/**
	 * Request template with code 7101; both reply templates shown here carry 2101.
	 */
	public String[] getTrueRechargeCard() {
		return trueRechargeCard;
	}

	public void setTrueRechargeCard(String[] trueRechargeCard) {
		this.trueRechargeCard = trueRechargeCard;
	}

	/**
	 * Compared with trueRechargeCard, it has one more eight-zero field at element 24, before the
	 * 32-character field, so it is 28 elements long.
	 */
	public String[] getTrueRechargeBack() {
		return trueRechargeBack;
	}

	public void setTrueRechargeBack(String[] trueRechargeBack) {
		this.trueRechargeBack = trueRechargeBack;
	}

	/**
	 * Code 7201. Like trueRechargeNineteenCard, it has "0" at element 8, and element 10 starts
	 * empty.
	 */
	public String[] getUpLoadRechargeCard() {
		return upLoadRechargeCard;
	}

	public void setUpLoadRechargeCard(String[] upLoadRechargeCard) {
		this.upLoadRechargeCard = upLoadRechargeCard;
	}

	/**
	 * Same layout as upLoadRechargeCard with code 2201, but element 4 is "00", while every other
	 * template here has "10".
	 */
	public String[] getUpLoadRechargeBack() {
		return upLoadRechargeBack;
	}

	public void setUpLoadRechargeBack(String[] upLoadRechargeBack) {
		this.upLoadRechargeBack = upLoadRechargeBack;
	}
}
