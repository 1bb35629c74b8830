package com.lantatix.nfc;

/*
 * 卡片基础数据
 */
public class IsoForBase {

	/** 卡片的唯一标识（物理卡号），toString为大写十六进制 */
	public static final class ID {
		private final byte[] data;

		public ID(byte[] bytes) {
			data = (bytes == null) ? new byte[0] : bytes;
		}

		@Override
		public String toString() {
			return DataUtil.toHexString(data, 0, data.length);
		}
	}
}
