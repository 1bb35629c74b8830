package com.lantatix.nfc;

import android.nfc.tech.IsoDep;

import java.io.IOException;

/*
 * ISO 7816-4 命令封装：卡片通过IsoDep连接，Tag保存当前卡片（静态），
 * 读卡和充值流程中的各步骤都在当前卡片上发送APDU。
 */
public class Iso7816 {

	private static final String TAG = "Iso7816";

	/** 卡片应答：数据部分加两字节状态字 */
	public static final class Response {
		private final byte[] data;
		private final byte sw1;
		private final byte sw2;

		/** 通讯失败时的应答：状态字6F00，无数据 */
		static final Response ERROR = new Response(new byte[] { 0x6F, 0x00 });

		Response(byte[] bytes) {
			if (bytes == null || bytes.length < 2) {
				bytes = new byte[] { 0x6F, 0x00 };
			}
			data = new byte[bytes.length - 2];
			System.arraycopy(bytes, 0, data, 0, data.length);
			sw1 = bytes[bytes.length - 2];
			sw2 = bytes[bytes.length - 1];
		}

		/** 状态字为9000 */
		public boolean isOkey() {
			return sw1 == (byte) 0x90 && sw2 == 0x00;
		}

		/** 数据部分的长度（不含状态字） */
		public int size() {
			return data.length;
		}

		/** 数据部分（不含状态字） */
		public byte[] getBytes() {
			return data;
		}

		/** 数据和状态字的十六进制文本（大写） */
		@Override
		public String toString() {
			return DataUtil.toHexString(data, 0, data.length)
					+ String.format("%02X%02X", sw1 & 0xFF, sw2 & 0xFF);
		}
	}

	public static final class Tag {
		/** 当前卡片；最后构造的Tag替换它 */
		private static IsoDep nfcTag;
		private final IsoForBase.ID id;

		public Tag(IsoDep tech) {
			Tag.nfcTag = tech;
			id = new IsoForBase.ID(tech.getTag().getId());
		}

		public IsoForBase.ID getID() {
			return id;
		}

		public void connect() {
			try {
				if (!nfcTag.isConnected()) {
					nfcTag.connect();
				}
			} catch (IOException e) {
				DebugManager.printlne(TAG, "connect " + e.toString());
			}
		}

		/** 按名称选择应用 */
		public Response selectByName(byte[] name) {
			return transceive("00A40400" + DataUtil.toHexString(new byte[] { (byte) name.length }, 0, 1)
					+ DataUtil.toHexString(name, 0, name.length) + "00");
		}

		/** 读短文件标识符sfi的二进制文件 */
		public Response readBinary(int sfi) {
			return transceive("00B0" + hex1(0x80 | (sfi & 0x1F)) + "0000");
		}

		/** 按文件标识选择 */
		public Response selectByID(byte[] id) {
			return transceive("00A40000" + hex1(id.length) + DataUtil.toHexString(id, 0, id.length));
		}

		/** 读当前记录，用来试探记录文件能否按记录号读 */
		public Response readRecord(int sfi) {
			return transceive("00B200" + hex1((sfi << 3) | 4) + "00");
		}

		/** 读第index条记录 */
		public Response readRecord(int sfi, int index) {
			return transceive("00B2" + hex1(index) + hex1((sfi << 3) | 4) + "00");
		}

		/** 读第index条记录，按交易记录的长度（23字节）取数，一卡通卡片不接受Le为00时使用 */
		public Response readRecordForTong(int sfi, int index) {
			return transceive("00B2" + hex1(index) + hex1((sfi << 3) | 4) + "17");
		}

		/** 发送任意指令（十六进制文本） */
		public static Response getQY(String apdu) {
			return transceive(apdu);
		}

		/** 发送任意指令（十六进制文本），充值流程中服务器下发的指令都由这里执行 */
		public static Response getMac(String apdu) {
			return transceive(apdu);
		}

		/** 发送圈存指令（十六进制文本） */
		public static Response toMac(String apdu) {
			return transceive(apdu);
		}

		/** 发送消费初始化指令（十六进制文本） */
		public static Response getMacConsume(String apdu) {
			return transceive(apdu);
		}

		/** 发送消费指令（十六进制文本） */
		public static Response toMacConsume(String apdu) {
			return transceive(apdu);
		}

		/** 选择卡片管理器：不带应用名的按名称选择 */
		public static Response selectCardManager() {
			return transceive("00A4040000");
		}

		/** 读余额，true为电子钱包，false为电子存折 */
		public static Response getBalance(boolean isEP) {
			return transceive(isEP ? "805C000204" : "805C000104");
		}

		/** 选择主目录3F00 */
		public static Response getRoot() {
			return transceive("00A40000023F00");
		}

		/** 选择第二个目录：电子钱包1001 */
		public static Response getRootSec() {
			return transceive("00A40000021001");
		}

		/** 选择DF04目录 */
		public static Response getRootDF04() {
			return transceive("00A4000002DF04");
		}

		/** 在DF04目录下校验默认口令 */
		public static Response getRootDF04Pin() {
			return transceive("0020000003123456");
		}

		/** 选择钱包应用：true按应用名称，false按文件标识1001 */
		public static Response selectUse(boolean byName) {
			if (byName) {
				return transceive("00A4040009A0000000038698070100");
			}
			return transceive("00A40000021001");
		}

		/** 消费前选择钱包应用：按文件标识1001 */
		public static Response getSelectPackageConsu() {
			return selectUse(false);
		}

		/** 取安全认证码：9字节卡片随机数，与不取时填的18个0同宽 */
		public static Response getAuto() {
			return transceive("0084000009");
		}

		/** 选择自定义应用目录1002 */
		public static Response selectUseCostum() {
			return transceive("00A40000021002");
		}

		/** 读05文件 */
		public static Response find05() {
			return transceive("00B0850000");
		}

		/** 读06文件 */
		public static Response find06() {
			return transceive("00B0860000");
		}

		/** 读19文件 */
		public static Response find19() {
			return transceive("00B0990000");
		}

		/** 读泉州1A文件 */
		public static Response find1AQZ() {
			return transceive("00B09A0000");
		}

		/** 读泉州15文件 */
		public static Response find15QZ() {
			return transceive("00B0950000");
		}

		/** 成都卡：按文件标识选择0005后读取 */
		public static Response findchengdu05() {
			Response r = transceive("00A40000020005");
			if (!r.isOkey()) {
				return r;
			}
			return transceive("00B0000000");
		}

		/** 在当前应用下读05文件 */
		public static Response selectSFive() {
			return transceive("00B0850000");
		}

		/** 在当前应用下读15文件 */
		public static Response selectZFive() {
			return transceive("00B0950000");
		}

		/** 读钱包余额 */
		public static Response sel_card() {
			return transceive("805C000204");
		}

		/** 取4字节随机数 */
		public static Response getSuij() {
			return transceive("0084000004");
		}

		/** 个性化数据1：读16文件 */
		public static Response blck_first() {
			return transceive("00B0960000");
		}

		/** 个性化数据2：读17文件 */
		public static Response blck_second() {
			return transceive("00B0970000");
		}

		private static String hex1(int b) {
			return String.format("%02X", b & 0xFF);
		}

		private static Response transceive(String apdu) {
			if (nfcTag == null) {
				return Response.ERROR;
			}
			try {
				byte[] back = nfcTag.transceive(ApduUtil.NfcDataToByte(apdu));
				return new Response(back);
			} catch (Exception e) {
				DebugManager.printlne(TAG, apdu + " " + e.toString());
				return Response.ERROR;
			}
		}
	}
}
