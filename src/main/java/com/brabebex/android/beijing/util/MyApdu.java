/*
 * Pairs one command byte array with a flag; toString prints its hex form, a space, then the flag.
 */
package com.brabebex.android.beijing.util;

public class MyApdu {

	public byte[] apdu;

	public boolean isNeedReturn;

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append(ApduUtil.bytes2HexStr(apdu)).append(" ")
				.append(isNeedReturn);

		return builder.toString();

	}

}
