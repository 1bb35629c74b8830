package com.belsazo.nfc;

import android.content.res.Resources;
import android.nfc.tech.IsoDep;

import com.brabebex.nianshen.util.DebugManager;
import com.lantatix.nfc.DataUtil;
import com.lantatix.nfc.Iso7816;
import com.renriro.reutil.CityRechargeMess;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * CPU卡读卡：连接卡片，记下物理卡号，由BaseCpuCard读取文件、余额和交易记录，整理成CardInfo
 */
public class PbocCard {

	private static final String TAG = "PbocCard";

	protected static final int MAX_LOG = 10;
	protected static final byte TRANS_CSU = 6;
	protected static final byte TRANS_CSU_CPX = 9;
	protected String cardno;
	protected String cash;
	protected String date;
	protected String log;
	protected String cardname;

	public static CardInfo load(IsoDep tech, Resources res) {
		final Iso7816.Tag tag = new Iso7816.Tag(tech);
		tag.connect();
		DataManager.card_phyno = tag.getID().toString();
		DebugManager.printlni(TAG, "物理卡号" + DataManager.card_phyno);

		PbocCard card = BaseCpuCard.load(tag, res);
		return card != null ? card.toString(res) : null;
	}

	protected PbocCard(Iso7816.Tag tag) {
	}

	protected void ParseCard(String str) {
		cardno = str;
	}

	/** 15文件第20至27字节为启用日期和有效日期 */
	protected void parseInfo(Iso7816.Response response, int len, boolean big_endian) {
		if (!response.isOkey() || response.size() < 28) {
			this.date = null;
			return;
		}
		final byte[] buffer = response.getBytes();
		this.date = String.format("%02X%02X.%02X.%02X - %02X%02X.%02X.%02X", buffer[20], buffer[21], buffer[22],
				buffer[23], buffer[24], buffer[25], buffer[26], buffer[27]);
	}

	protected static ArrayList<byte[]> readLog(Iso7816.Tag tag, int sfi) {
		final ArrayList<byte[]> logs = new ArrayList<byte[]>(MAX_LOG);
		CityRechargeMess.log = "";
		for (int i = 1; i <= MAX_LOG; ++i) {
			Iso7816.Response response = tag.readRecord(sfi, i);
			if (!response.isOkey()) {
				break;
			}
			CityRechargeMess.log += response.toString();
			final byte[] buffer = response.getBytes();
			for (int begin = 0; begin + 23 <= buffer.length; begin += 23) {
				logs.add(Arrays.copyOfRange(buffer, begin, begin + 23));
			}
		}
		return logs;
	}

	/** 交易记录：金额在第5至8字节，类型在第9字节，时间在第16至22字节 */
	protected void parseLog(ArrayList<byte[]> logs) {
		final StringBuilder builder = new StringBuilder();
		for (byte[] log : logs) {
			int cash = DataUtil.toInt(log, 5, 4);
			if (cash <= 0) {
				continue;
			}
			builder.append("<br />").append(String.format("%02X%02X.%02X.%02X %02X:%02X ", log[16], log[17],
					log[18], log[19], log[20], log[21]));
			builder.append((log[9] == TRANS_CSU || log[9] == TRANS_CSU_CPX) ? '-' : '+')
					.append(DataUtil.toAmountString(cash / 100.0f));
		}
		this.log = builder.toString();
	}

	protected void parseBalance(Iso7816.Response response) {
		if (!response.isOkey() || response.size() < 4) {
			this.cash = null;
			return;
		}
		int i = DataUtil.toInt(response.getBytes(), 0, 4);
		if (i > 1000000 || i < -100000) {
			i -= 0x80000000;
		}
		this.cash = DataUtil.toAmountString(i / 100.0f);
	}

	protected CardInfo toString(Resources res) {
		return DataManager.buildResult(cardname, date, cash, log, cardno);
	}
}
