/*
 * Holds two preset arrays of fixed-width digit strings, mostly zero-filled, that each instance
 * gets fresh from its field initialisers, and exposes them through plain getters and setters.
 */
package com.lantatix.mfcrecharge;

/**
 * 写卡存放的数据类型
 * 
 */
public class MDataCard {

	/** 发行应用密钥数据 */
	private String[] getApplicaKey = new String[] { "0000", "1101", "01",
			"00000000000000", "10", "0000", "000000", "0000", "02",
			"00000000000000000000", "00000000", "00000000000000000000",
			"00000000000000000000", "01", "00", "000000000000", "000000000",
			"0000000000000000", "00000000000000000000", "0000000000", "1",
			"00000000", "00000000", "0", "", "0000000000" };

	/** 应用恢复数据 */
	private String[] AppliFrestoration = new String[] { "0000", "2011", "02",
			"00000000000000", "10", "0000", "000000", "0000", "02",
			"00000000000000000000", "01", "0000", "0000", "00000000",
			"0000000000",
			"00",
			"000000000000", "000000000", "0000000000000000",
			"00000000000000000000",
			"0000000000000000000000000000000000000000000000000000000000000000",
			"02", "00000000000000000000", "00000000000000000000", "00000000",
			"000000", "00000000", "00000000", "", "0000000000" };

	/**
	 * Returns the stored array itself, not a copy, so changing its entries changes this object's
	 * data.
	 */
	public String[] getGetApplicaKey() {
		return getApplicaKey;
	}

	/**
	 * Stores the given reference, so later changes the caller makes to that array show through the
	 * getter.
	 */
	public void setGetApplicaKey(String[] getApplicaKey) {
		this.getApplicaKey = getApplicaKey;
	}

	public String[] getAppliFrestoration() {
		return AppliFrestoration;
	}

	public void setAppliFrestoration(String[] appliFrestoration) {
		AppliFrestoration = appliFrestoration;
	}

	/**
	 * 1.发行与应用密钥数据 2.应用恢复数据
	 */

}
