/*
 * Holds fixed smart-card command APDUs, each byte array laid out per ISO 7816-4 as class,
 * instruction, two parameter bytes and then a length or data, with r_records building the
 * per-record variant on demand.
 */
package com.brabebex.android.beijing.util;

public class AtomsApdu {

	public AtomsApdu() {

	}

	// 读卡选择3F00目录
	public static final byte[] cmd_3F00 = new byte[] { 0x00, (byte) 0xA4, 0x00,
			0x00, 0x02, 0x3F, 0x00 };

	// 读卡选择ADF1目录
	public static final byte[] cmd_ADF1 = new byte[] { 0x00, (byte) 0xA4, 0x00,
			0x00, 0x02, 0x10, 0x01 };

	public static final byte[] r_cardNo = new byte[] { 0x00, (byte) 0xB0,
			(byte) 0x84, 0x00, 0x08 };
	public static final byte[] r_expiryDate = new byte[] { 0x00, (byte) 0xB0,
			(byte) 0x84, 0x18, 0x08 };
	public static final byte[] r_overdrawLimit = new byte[] { 0x00,
			(byte) 0xB0, (byte) 0x85, 0x05, 0x04 };
	public static final byte[] r_startFlag = new byte[] { 0x00, (byte) 0xB0,
			(byte) 0x84, 0x09, 0x01 };
	public static final byte[] r_blackFlag = new byte[] { 0x00, (byte) 0xB0,
			(byte) 0x85, 0x00, 0x01 };
	public static final byte[] r_balance = new byte[] { (byte) 0x80, (byte) 0x5C,
			0x00, 0x02, 0x04 };

	public static final byte[] r_lastLoadRecord = new byte[] { 0x00,
			(byte) 0xB2, 0x01, (byte) 0x9C, 0x17 };

	/**
	 * Builds a fresh array on each call, putting s in the third byte; the cast keeps only the low
	 * eight bits, so 300 becomes 44.
	 */
	public static byte[] r_records(int s) {
		return new byte[] { 0x00, (byte) 0xB2, (byte) s, (byte) 0xC4, 0x17 };
		
	}

}
