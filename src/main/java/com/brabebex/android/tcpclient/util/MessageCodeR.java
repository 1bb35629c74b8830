/*
 * Keeps paired request and reply templates as String arrays of zero-filled entries, one pair per
 * four-digit message code, each reply code one above its request code (1013 and 1014, 3007 and
 * 3008). In every array, the first five entries have lengths 4, 2, 14, 1 and 4: the code, then
 * "01" or "02", then filler, 25 characters in all. A second set, named with a 02 suffix, covers
 * six of the eight pairs, all but cityId and consumeOrder. Beyond the accessors, the class has no
 * logic.
 */
package com.brabebex.android.tcpclient.util;

/**
 * The arrays are instance fields with initializers, so each new MessageCodeR builds its own
 * arrays; changing a template through one instance leaves other instances untouched.
 */
public class MessageCodeR {

	/**
	 * 平台切换密钥
	 */
	private String cityIdSend[] = new String[] { "1703", "01", "00000000000000",
			"0", "0000", "00000000000000000000", "00000000000000000000",
			"0000000000" };

	/**
	 * Reply for code 1703 has seven entries of lengths 4, 2, 14, 1, 4, 6, 10 (41 characters).
	 * cityIdSend has eight entries of lengths 4, 2, 14, 1, 4, 20, 20, 10 (75 characters). These
	 * are the only two arrays that do not end in a 32-character entry.
	 */
	private String cityIdRev[] = new String[] { "1704", "01", "00000000000000",
			"0", "0000", "000000", "0000000000" };

	/**
	 * 平台切换密钥。
	 */
	private String cityKeySend[] = new String[] { "1701", "01",
			"00000000000000", "0", "0000", "0000", "00000000000000000000",
			"000000", "00000000000000000000",
			"00000000000000000000000000000000" };

	/**
	 * Reply for 1701 has nine entries of lengths 4, 2, 14, 1, 4, 6, 6, 10, 32 (79 characters). Its
	 * request cityKeySend has ten entries of lengths 4, 2, 14, 1, 4, 4, 20, 6, 20, 32 (107
	 * characters).
	 */
	private String cityKeyRev[] = new String[] { "1702", "01",
			"00000000000000", "0", "0000", "000000", "000000", "0000000000",
			"00000000000000000000000000000000" };

	/**
	 * 公交Ic寻卡
	 */
	private String xunKaSend[] = new String[] { "1013", "01",
			"00000000000000", "0", "0000", "0000", "00000000000000000000",
			"000000", "00000000000000000000", "0000000000",
			"00000000000000000000000000000000" };

	/**
	 * Reply for 1013, with exactly the layout of cityKeyRev. xunKaSend is cityKeySend's layout
	 * with a 10-character entry inserted before the final 32, giving eleven entries and 117
	 * characters.
	 */
	private String xunKaRev[] = new String[] { "1014", "01", "00000000000000",
			"0", "0000", "000000", "000000", "0000000000",
			"00000000000000000000000000000000" };

	/**
	 * 公共IC余额查询(公交卡余额查询)
	 */
	private String ggYKSend[] = new String[] { "1011", "01", "00000000000000",
			"0", "0000", "0000", "00000000000000000000", "000000",
			"00000000000000000000", "0000000000",
			"00000000000000000000000000000000" };

	/**
	 * Reply for 1011 has twelve entries: the common 25-character head, then 6, 6, 12, 16, 2, 10,
	 * 32, totalling 109. ggYKSend matches xunKaSend entry for entry except the code.
	 */
	private String ggYKRev[] = new String[] { "1012", "01", "00000000000000",
			"0", "0000", "000000", "000000", "000000000000", "0000000000000000",
			"00", "0000000000", "00000000000000000000000000000000" };

	/**
	 * 充值卡查询
	 */
	private String chargeCardSend[] = new String[] { "1001", "01",
			"00000000000000", "0", "0000", "0000", "00000000000000000000",
			"000000", "0000000000000000", "00", "000000000000",
			"00000000000000000000", "0000000000",
			"00000000000000000000000000000000" };

	/**
	 * Reply for 1001 has ten entries of lengths 4, 2, 14, 1, 4, 6, 6, 8, 10, 32. chargeCardSend
	 * has fourteen entries, with 16 and 2 after its 6-character entry, then 12, 20, 10 and 32.
	 */
	private String chargeCardRev[] = new String[] { "1002", "01",
			"00000000000000", "0", "0000", "000000", "000000", "00000000",
			"0000000000", "00000000000000000000000000000000" };

	/**
	 * 充值卡充值
	 */
	private String chargeCardInSend[] = new String[] { "2001", "01",
			"00000000000000", "0", "0000", "0000", "00000000000000000000",
			"000000", "0000000000000000", "00000000000000000000", "00000000",
			"000000", "00000000000000000000", "000000000000", "00000000",
			"00000000", "00", "0000000000", "00000000000000000000000000000000" };

	/**
	 * Reply for 2001 has ten entries. The eighth is one long zero-filled entry, placed between the
	 * two 6-character entries and the closing 10 and 32. Its request chargeCardInSend has nineteen
	 * entries.
	 */
	private String chargeCardInRev[] = new String[] {
			"2002",
			"01",
			"00000000000000",
			"0",
			"0000",
			"000000",
			"000000",
			"000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000",
			"0000000000", "00000000000000000000000000000000" };

	/**
	 * 充值卡充值补发
	 */
	private String chargeCardReSend[] = new String[] { "2003", "01",
			"00000000000000", "0", "0000", "0000", "00000000000000000000",
			"000000", "00000000000000000000", "000000000000",
			"0000000000000000", "00000000000000000000", "00000000", "000000",
			"00000000", "00000000", "00000000", "00",
			"000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000",
			"0000000000", "00000000000000000000000000000000" };

	/**
	 * Reply for 2003 has eight entries of lengths 4, 2, 14, 1, 4, 6, 6, 32 (69 characters). Its
	 * request chargeCardReSend has twenty-one entries, including one long zero-filled entry before
	 * the closing 10 and 32.
	 */
	private String chargeCardReRev[] = new String[] { "2004", "01",
			"00000000000000", "0", "0000", "000000", "000000",
			"00000000000000000000000000000000" };

	/**
	 * 消费（余额消费）
	 */
	private String consumeOrderSend[] = new String[] { "3007", "01",
			"00000000000000", "0", "0000", "0000", "00000000000000000000",
			"000000", "00000000000000000000", "00000000000000000000",
			"00000000", "00000000000000000000000000000000" };

	/**
	 * Reply for 3007 has nine entries of lengths 4, 2, 14, 1, 4, 6, 6, 20, 32. consumeOrderSend
	 * has twelve entries and ends with 20, 20, 8, 32.
	 */
	private String consumeOrderRev[] = new String[] { "3008", "01",
			"00000000000000", "0", "0000", "000000", "000000",
			"00000000000000000000", "00000000000000000000000000000000" };

	/**
	 * 平台切换密钥(02) 只有SAM卡
	 */
	private String cityKeySend02[] = new String[] { "1701", "02",
			"00000000000000", "0", "0000", "0000", "00000000000000000000",
			"000000", "00000000000000000000",
			"00000000000000000000000000000000" };

	/**
	 * Matches cityKeyRev apart from its second entry. cityKeySend02 likewise matches cityKeySend
	 * apart from "02".
	 */
	private String cityKeyRev02[] = new String[] { "1702", "02",
			"00000000000000", "0", "0000", "000000", "000000", "0000000000",
			"00000000000000000000000000000000" };

	/**
	 * 公交Ic寻卡(02)
	 */
	private String xunKaSend02[] = new String[] { "1013", "02",
			"00000000000000", "0", "0000", "0000", "00000000000000000000",
			"000000", "00000000000000000000", "00000000000000000000",
			"0000000000", "00000000000000000000000000000000" };

	/**
	 * Matches xunKaRev apart from "02". The request side differs more: xunKaSend02 adds one
	 * 20-character entry, so its twelve entries total 137 characters against 117.
	 */
	private String xunKaRev02[] = new String[] { "1014", "02",
			"00000000000000", "0", "0000", "000000", "000000", "0000000000",
			"00000000000000000000000000000000" };

	/**
	 * 公共IC余额查询(公交卡余额查询)(02) 只有SAM卡
	 */
	private String ggYKSend02[] = new String[] { "1011", "02",
			"00000000000000", "0", "0000", "0000", "00000000000000000000",
			"000000", "00000000000000000000", "00000000000000000000",
			"0000000000", "00000000000000000000000000000000" };

	/**
	 * Matches ggYKRev apart from "02". ggYKSend02 matches xunKaSend02 except the code, with twelve
	 * entries and 137 characters.
	 */
	private String ggYKRev02[] = new String[] { "1012", "02", "00000000000000",
			"0", "0000", "000000", "000000", "000000000000", "0000000000000000",
			"00", "0000000000", "00000000000000000000000000000000" };

	/**
	 * 充值卡查询(02)
	 */
	private String chargeCardSend02[] = new String[] { "1001", "02",
			"00000000000000", "0", "0000", "0000", "00000000000000000000", "000000",
			"0000000000000000", "00", "000000000000", "00000000000000000000",
			"00000000000000000000", "0000000000", "00000000000000000000000000000000" };


	/**
	 * Matches chargeCardRev apart from "02". chargeCardSend02 adds a 20-character entry before the
	 * 10-character one, giving fifteen entries.
	 */
	private String chargeCardRev02[] = new String[] { "1002", "02",
			"00000000000000", "0", "0000", "000000", "000000", "00000000",
			"0000000000", "00000000000000000000000000000000" };

	/**
	 * 充值卡充值(02)
	 */
	private String chargeCardInSend02[] = new String[] { "2001", "02",
			"00000000000000", "0", "0000", "0000", "00000000000000000000", "000000",
			"0000000000000000", "00000000000000000000", "00000000", "000000",
			"00000000000000000000", "000000000000", "00000000", "00000000",
			"00", "00000000000000000000", "0000000000", "00000000000000000000000000000000" };

	/**
	 * Matches chargeCardInRev apart from "02". chargeCardInSend02 adds a 20-character entry after
	 * the 2-character one, giving twenty entries.
	 */
	private String chargeCardInRev02[] = new String[] {
			"2002",
			"02",
			"00000000000000",
			"0",
			"0000",
			"000000",
			"000000",
			"000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000",
			"0000000000", "00000000000000000000000000000000" };

	/**
	 * 充值卡充值补发
	 */
	private String chargeCardReSend02[] = new String[] { "2003", "02",
			"00000000000000", "0", "0000", "0000", "00000000000000000000", "000000",
			"00000000000000000000", "000000000000", "0000000000000000",
			"00000000000000000000", "00000000", "000000", "00000000",
			"00000000", "00000000", "00", "000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000",
			"00000000000000000000", "0000000000", "00000000000000000000000000000000" };

	/**
	 * Eight entries of lengths 4, 2, 14, 1, 4, 6, 6, 32. chargeCardReSend02 adds a 20-character
	 * entry after the long one, giving twenty-two entries.
	 */
	private String chargeCardReRev02[] = new String[] { "2004", "01",
			"00000000000000", "0", "0000", "000000", "000000",
			"00000000000000000000000000000000" };


	/**
	 * Returns the stored array itself, not a copy, so writing into the result changes this
	 * instance's template for later callers. Every getter here does the same.
	 */
	public String[] getCityIdSend() {
		return cityIdSend;
	}

	/**
	 * Replaces the reference without checking length or content, so a null or shorter array is
	 * kept as given. The other setters behave alike.
	 */
	public void setCityIdSend(String[] cityIdSend) {
		this.cityIdSend = cityIdSend;
	}

	public String[] getCityIdRev() {
		return cityIdRev;
	}

	public void setCityIdRev(String[] cityIdRev) {
		this.cityIdRev = cityIdRev;
	}

	public String[] getCityKeySend() {
		return cityKeySend;
	}

	public void setCityKeySend(String[] cityKeySend) {
		this.cityKeySend = cityKeySend;
	}

	public String[] getCityKeyRev() {
		return cityKeyRev;
	}

	public void setCityKeyRev(String[] cityKeyRev) {
		this.cityKeyRev = cityKeyRev;
	}

	public String[] getXunKaSend() {
		return xunKaSend;
	}

	public void setXunKaSend(String[] xunKaSend) {
		this.xunKaSend = xunKaSend;
	}

	public String[] getXunKaRev() {
		return xunKaRev;
	}

	public void setXunKaRev(String[] xunKaRev) {
		this.xunKaRev = xunKaRev;
	}

	public String[] getGgYKSend() {
		return ggYKSend;
	}

	public void setGgYKSend(String[] ggYKSend) {
		this.ggYKSend = ggYKSend;
	}

	public String[] getGgYKRev() {
		return ggYKRev;
	}

	public void setGgYKRev(String[] ggYKRev) {
		this.ggYKRev = ggYKRev;
	}

	public String[] getChargeCardSend() {
		return chargeCardSend;
	}

	public void setChargeCardSend(String[] chargeCardSend) {
		this.chargeCardSend = chargeCardSend;
	}

	public String[] getChargeCardRev() {
		return chargeCardRev;
	}

	public void setChargeCardRev(String[] chargeCardRev) {
		this.chargeCardRev = chargeCardRev;
	}

	public String[] getChargeCardInSend() {
		return chargeCardInSend;
	}

	public void setChargeCardInSend(String[] chargeCardInSend) {
		this.chargeCardInSend = chargeCardInSend;
	}

	public String[] getChargeCardInRev() {
		return chargeCardInRev;
	}

	public void setChargeCardInRev(String[] chargeCardInRev) {
		this.chargeCardInRev = chargeCardInRev;
	}

	public String[] getChargeCardReSend() {
		return chargeCardReSend;
	}

	public void setChargeCardReSend(String[] chargeCardReSend) {
		this.chargeCardReSend = chargeCardReSend;
	}

	public String[] getChargeCardReRev() {
		return chargeCardReRev;
	}

	public void setChargeCardReRev(String[] chargeCardReRev) {
		this.chargeCardReRev = chargeCardReRev;
	}

	public String[] getConsumeOrderSend() {
		return consumeOrderSend;
	}

	public void setConsumeOrderSend(String[] consumeOrderSend) {
		this.consumeOrderSend = consumeOrderSend;
	}

	public String[] getConsumeOrderRev() {
		return consumeOrderRev;
	}

	public void setConsumeOrderRev(String[] consumeOrderRev) {
		this.consumeOrderRev = consumeOrderRev;
	}

	/**
	 * The 02 accessors start here. Their arrays are separate objects, so changing a 01 template
	 * leaves its 02 counterpart as it was.
	 */
	public String[] getCityKeySend02() {
		return cityKeySend02;
	}

	public void setCityKeySend02(String[] cityKeySend02) {
		this.cityKeySend02 = cityKeySend02;
	}

	public String[] getCityKeyRev02() {
		return cityKeyRev02;
	}

	public void setCityKeyRev02(String[] cityKeyRev02) {
		this.cityKeyRev02 = cityKeyRev02;
	}

	public String[] getXunKaSend02() {
		return xunKaSend02;
	}

	public void setXunKaSend02(String[] xunKaSend02) {
		this.xunKaSend02 = xunKaSend02;
	}

	public String[] getXunKaRev02() {
		return xunKaRev02;
	}

	public void setXunKaRev02(String[] xunKaRev02) {
		this.xunKaRev02 = xunKaRev02;
	}

	public String[] getGgYKSend02() {
		return ggYKSend02;
	}

	public void setGgYKSend02(String[] ggYKSend02) {
		this.ggYKSend02 = ggYKSend02;
	}

	public String[] getGgYKRev02() {
		return ggYKRev02;
	}

	public void setGgYKRev02(String[] ggYKRev02) {
		this.ggYKRev02 = ggYKRev02;
	}

	public String[] getChargeCardSend02() {
		return chargeCardSend02;
	}

	public void setChargeCardSend02(String[] chargeCardSend02) {
		this.chargeCardSend02 = chargeCardSend02;
	}

	public String[] getChargeCardRev02() {
		return chargeCardRev02;
	}

	public void setChargeCardRev02(String[] chargeCardRev02) {
		this.chargeCardRev02 = chargeCardRev02;
	}

	public String[] getChargeCardInSend02() {
		return chargeCardInSend02;
	}

	public void setChargeCardInSend02(String[] chargeCardInSend02) {
		this.chargeCardInSend02 = chargeCardInSend02;
	}

	public String[] getChargeCardInRev02() {
		return chargeCardInRev02;
	}

	public void setChargeCardInRev02(String[] chargeCardInRev02) {
		this.chargeCardInRev02 = chargeCardInRev02;
	}

	public String[] getChargeCardReSend02() {
		return chargeCardReSend02;
	}

	public void setChargeCardReSend02(String[] chargeCardReSend02) {
		this.chargeCardReSend02 = chargeCardReSend02;
	}

	public String[] getChargeCardReRev02() {
		return chargeCardReRev02;
	}

	public void setChargeCardReRev02(String[] chargeCardReRev02) {
		this.chargeCardReRev02 = chargeCardReRev02;
	}
	
	
}
