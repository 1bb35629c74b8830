/*
 * Reads a contactless transit card over IsoDep and turns it into a CardInfo. The static load
 * connects the tag, stores the physical ID in DataManager, then hands the tag to a fixed chain of
 * city loaders until one returns a card. A loader fills an instance through parseBalance,
 * parseInfo, parseLog and ParseCard, and toString(res) assembles the result from those fields. The
 * serial serl is static, and the read-log helpers clear and refill the static CityRechargeMess.log
 * when they read, so both hold only the latest card's data.
 */
package com.lantatix.nfc;

import android.content.res.Resources;
import android.nfc.tech.IsoDep;

import com.brabebex.android.client.R;
import com.brabebex.reutil.CityRechargeMess;

import java.util.ArrayList;
import java.util.Arrays;

public class PbocCard {

	private static final String TAG = "PbocCard";

	protected static final byte[] DFI_MF = { 0x3F, 0x00 };
	protected static final byte[] DFI_EP = { 0x10, 0x01 };

	protected static final byte[] DFN_PSE = { '1', 'P', 'A', 'Y', '.', 'S', 'Y', 'S', '.', 'D', 'D', 'F', '0', '1' };
	protected static final byte[] DFN_PXX = { 'P' };
	/**
	 * Highest record number the looping readLog variants request; the list can still end up
	 * longer, because one record may split into several 23-byte entries.
	 */
	protected static final int MAX_LOG = 10;
	/**
	 * Static, so all instances and subclasses share it; parseInfo writes it and ShenzhenTong.load
	 * reads it right afterwards, so it reflects only the most recent parseInfo call.
	 */
	protected static String serl;
	protected static final int SFI_LOG = 0x18;
	protected static final int SFI_EXTRA = 0x15;
	protected static final int SFI_EXTRA1 = 0x11;
	protected static final int SFI_EXTRA2 = 0x16;
	/**
	 * Transaction types at byte 9 of a log entry that parseLog shows with a minus sign; any other
	 * type is shown with a plus.
	 */
	protected static final byte TRANS_CSU = 6;
	protected static final byte TRANS_CSU_CPX = 9;
	/**
	 * Set by ParseCard; the shown loaders store two parts joined by ':', such as a serial followed
	 * by sixteen zeros.
	 */
	protected String cardno;
	protected String cash;
	protected String count;
	protected String date;
	protected String version;
	protected String id;
	protected String log;
	protected String cardname;

	public static CardInfo load(IsoDep tech, Resources res) {
		final Iso7816.Tag tag = new Iso7816.Tag(tech);
		tag.connect();

		tag.getID();
		DebugManager.printlni(TAG, "物理卡号" + tag.getID());
		DataManager.card_phyno = tag.getID().toString();


		// card_ats must be non-null here. When it holds the placeholder "0000", a value is built
		// from a fixed prefix and the physical number, so card_phyno has to be stored first.
		if (DataManager.card_ats.equals("0000")) {
			DataManager.card_ats = "20900000000000" + DataManager.card_phyno;

		}

		// Sent through the static Iso7816.Tag.getQY rather than through this tag object; only the
		// response string is kept.
		String apdu = "00A404000E325041592E5359532E4444463031";
		Iso7816.Response qy = null;
		qy = Iso7816.Tag.getQY(apdu);
		CityRechargeMess.isZhongyintong = qy.toString();
		DebugManager.printlni(TAG, "isZhongyintong : " + CityRechargeMess.isZhongyintong);
		
		// Loaders run in a fixed order and the first non-null card wins; each selects its own
		// applications, so a later loader starts from whatever an earlier failed one left
		// selected.
		PbocCard card = ShenzhenTong.load(tag, res);
		if (card == null) {
			card = BaseCpuCard.load(tag, res);
			if(null == card){
				card = QingYuanTong.load(tag, res);
				if (card == null) {
					card = BengBuTong.load(tag, res);
				if (card == null) {
					card = BeijingMunicipal.load(tag, res);
					if (card == null) {
						card = HardReader.load(tag, res);
					}
				}
				}
			}
				
		}
		// Null when no loader recognises the card.
		return card != null ? card.toString(res) : null;
	}

	protected PbocCard(Iso7816.Tag tag) {
		id = tag.getID().toString();
	}

	protected void ParseCard(String str) {
		cardno = str;
	}

	/**
	 * Failed responses, or those under 30 bytes, clear the serial, date, version and count. len
	 * picks the serial source: outside 1..10 it is the hex of bytes 10-19; otherwise len bytes are
	 * read as a number, via toIntR from byte 19 when big_endian or via toInt over bytes 20-len to
	 * 19.
	 */
	protected void parseInfo(Iso7816.Response response, int len, boolean big_endian) {
		if (!response.isOkey() || response.size() < 30) {
			this.serl = null;
			this.date = null;
			this.version = null;
			this.count = null;
			return;
		}
		final byte[] buffer = response.getBytes();
		if (len < 1 || len > 10) {
			this.serl = DataUtil.toHexString(buffer, 10, 10);
		} else {
			final long serial = (big_endian) ? DataUtil.toIntR(buffer, 19, len) : DataUtil.toInt(buffer, 20 - len, len);
			// Masking keeps the low 32 bits as unsigned, so a parsed value of -1 prints as
			// 4294967295.
			this.serl = String.format("%d", 0xFFFFFFFFL & serial);
		}

		// A zero version byte means no version.
		this.version = (buffer[9] != 0) ? String.valueOf(buffer[9]) : null;
		// Bytes 20-23 and 24-27 are printed digit for digit as two dates, so bytes 0x20 0x10 0x05
		// 0x01 give 2010.05.01.
		this.date = String.format("%02X%02X.%02X.%02X - %02X%02X.%02X.%02X", buffer[20], buffer[21], buffer[22],
				buffer[23], buffer[24], buffer[25], buffer[26], buffer[27]);
		this.count = null;
	}

	/**
	 * Returns false when the read failed or holds less than one entry, which the looping readers
	 * treat as the end of the log.
	 */
	protected static boolean addLog(Iso7816.Response response, ArrayList<byte[]> logs) {
		if (!response.isOkey()) {
			return false;
		}

		// Text of responses longer than four characters is accumulated in the static
		// CityRechargeMess.log, including responses too short to yield an entry.
		if (response.toString().length() > 4) {
			CityRechargeMess.log += response.toString();
			DebugManager.printlni(TAG, "卡片交易记录为1：" + CityRechargeMess.log);
		}

		final byte[] buffer = response.getBytes();
		// a record shorter than one 23-byte entry counts as no record
		if (buffer.length < 23) {
			return false;
		}
		// Trailing bytes that do not fill a whole entry are dropped: a 50-byte record gives end
		// 28, entries at 0 and 23, and its last 4 bytes are ignored.
		for (int begin = 0, end = buffer.length - 23 + 1; begin >= 0 && begin < end; begin += 23) {
			logs.add(Arrays.copyOfRange(buffer, begin, begin + 23));
		}
		return true;
	}

	/**
	 * A single-argument readRecord is sent first as a probe. If it succeeds, records 1 to MAX_LOG
	 * are read with readRecord; otherwise each index tries readRecordForTong and then readRecord.
	 * Either way, reading stops at the first index that adds no entry.
	 */
	protected static ArrayList<byte[]> readLog(Iso7816.Tag tag, int sfi) {
		final ArrayList<byte[]> logs = new ArrayList<byte[]>(MAX_LOG);

		Iso7816.Response isre = tag.readRecord(sfi);
		if (isre.isOkey()) {

			CityRechargeMess.log = "";
			for (int i = 1; i <= MAX_LOG; ++i) {
				if (!addLog(tag.readRecord(sfi, i), logs)) {
					break;
				}
			}
		} else {
			CityRechargeMess.log = "";
			for (int i = 1; i <= MAX_LOG; ++i) {
				if (!addLog(tag.readRecordForTong(sfi, i), logs)) {
					if (!addLog(tag.readRecord(sfi, i), logs)) {
						break;
					}
				}
			}
		}

		return logs;
	}
	
	/**
	 * When the probe succeeds, records 1-5 of SFI 0x09 are read and then records 1-5 of sfi, and
	 * failures do not stop the loop. A failed probe returns an empty list and leaves
	 * CityRechargeMess.log untouched.
	 */
	protected static ArrayList<byte[]> readLogMY(Iso7816.Tag tag, int sfi) {
		final ArrayList<byte[]> logs = new ArrayList<byte[]>(MAX_LOG);
		
		Iso7816.Response isre = tag.readRecord(sfi);
		if (isre.isOkey()) {
			CityRechargeMess.log = "";
			for (int i = 1; i <= 5; ++i) {
				addLog(tag.readRecord(0x09,i), logs);
			}
			for (int i = 1; i <= 5; ++i) {
				addLog(tag.readRecord(sfi,i), logs);
			}
		}
		
		return logs;
	}
	
	/**
	 * Both probe outcomes read the same way: readRecordForTong first, readRecord as fallback,
	 * stopping at the first index where neither adds an entry.
	 */
	protected static ArrayList<byte[]> readLogJh(Iso7816.Tag tag, int sfi) {
		final ArrayList<byte[]> logs = new ArrayList<byte[]>(MAX_LOG);
		
		Iso7816.Response isre = tag.readRecord(sfi);
		if (isre.isOkey()) {
			CityRechargeMess.log = "";
			for (int i = 1; i <= MAX_LOG; ++i) {
				if (!addLog(tag.readRecordForTong(sfi, i), logs)) {
					if (!addLog(tag.readRecord(sfi, i), logs)) {
						break;
					}
				}
			}
		} else {
			CityRechargeMess.log = "";
			for (int i = 1; i <= MAX_LOG; ++i) {
				if (!addLog(tag.readRecordForTong(sfi, i), logs)) {
					if (!addLog(tag.readRecord(sfi, i), logs)) {
						break;
					}
				}
			}
		}

		return logs;
	}
	
	/**
	 * The probe result is ignored. Records 1-5 are always read with readRecord and then again with
	 * readRecordForTong, and failures never stop the loops.
	 */
	protected static ArrayList<byte[]> readLogKM(Iso7816.Tag tag, int sfi) {
		final ArrayList<byte[]> logs = new ArrayList<byte[]>(MAX_LOG);
		
		tag.readRecord(sfi);

		CityRechargeMess.log = "";
		for (int i = 1; i <= 5; ++i) {
			addLog(tag.readRecord(sfi, i), logs);
		}
		for (int i = 1; i <= 5; ++i) {
			addLog(tag.readRecordForTong(sfi, i), logs);
		}
		
		return logs;
	}
	
	/**
	 * A successful probe reads with readRecordForTong and falls back to readRecord; a failed probe
	 * reads with readRecord only. Reading stops at the first index that adds no entry.
	 */
	protected static ArrayList<byte[]> readLogQZ(Iso7816.Tag tag, int sfi) {
		final ArrayList<byte[]> logs = new ArrayList<byte[]>(MAX_LOG);
		Iso7816.Response isre = tag.readRecord(sfi);
		if (isre.isOkey()) {

			CityRechargeMess.log = "";
			for (int i = 1; i <= MAX_LOG; ++i) {
				if (!addLog(tag.readRecordForTong(sfi, i), logs)) {
					if (!addLog(tag.readRecord(sfi, i), logs)) {
						break;
					}
				}
			}
		}else{
			
			CityRechargeMess.log = "";
			for (int i = 1; i <= MAX_LOG; ++i) {
				if (!addLog(tag.readRecord(sfi, i), logs)) {
					if (!addLog(tag.readRecord(sfi, i), logs)) {
						break;
					}
				}
			}	
		}

		return logs;
	}
	
	/**
	 * Builds HTML text, skipping null lists and putting a dashed separator before a list once text
	 * exists. In each entry, bytes 5-8 hold the amount in cents, and the entry is skipped when
	 * that is zero or negative. Bytes 16-21 give the date and time, byte 9 the type, bytes 2-4 an
	 * extra amount shown as [o:...] when positive, and bytes 10-15 are shown in hex.
	 */
	protected void parseLog(ArrayList<byte[]>... loglist) {
		int cash;
		final StringBuilder builder = new StringBuilder();
		for (ArrayList<byte[]> logs : loglist) {
			if (logs == null) {
				continue;
			}
			if (builder.length() > 0) {
				builder.append("<br />--------------");
			}

			for (byte[] log : logs) {
				cash = DataUtil.toInt(log, 5, 4);
				if (cash <= 0) {
					continue;
				}

				builder.append("<br />").append(String.format("%02X%02X.%02X.%02X %02X:%02X ", log[16], log[17],
						log[18], log[19], log[20], log[21], log[22]));
				// An amount of 1250 cents becomes 12.5 before DataUtil formats it.
				builder.append((log[9] == TRANS_CSU || log[9] == TRANS_CSU_CPX) ? '-' : '+')
						.append(DataUtil.toAmountString(cash / 100.0f));

				cash = DataUtil.toInt(log, 2, 3);
				if (cash > 0) {
					builder.append(" [o:").append(DataUtil.toAmountString(cash / 100.0f)).append(']');
				}

				builder.append(" [").append(DataUtil.toHexString(log, 10, 6)).append(']');
			}
		}
			
		DebugManager.printlni(TAG, "log is" + builder.toString());
		this.log = builder.toString();
	}

	/**
	 * Reads a signed 4-byte balance in cents; a failed or short response leaves cash null.
	 */
	protected void parseBalance(Iso7816.Response response) {
		int i;
		if (!response.isOkey() || response.size() < 4) {
			this.cash = null;
			return;
		}
		i = DataUtil.toInt(response.getBytes(), 0, 4);
		// Values outside -100000..1000000 get their top bit flipped, because subtracting
		// 0x80000000 (Integer.MIN_VALUE) wraps in int arithmetic: raw 0x80000064 reads as
		// -2147483548 and becomes 100, i.e. 1.00.
		if (i > 1000000 || i < -100000) {
			i -= 0x80000000;
		}

		this.cash = DataUtil.toAmountString(i / 100.0f);
	}

	/**
	 * Returns the dates set by parseInfo, or null when no serial is set; because serl is static,
	 * this test sees the latest parseInfo from any card.
	 */
	protected String formatInfo(Resources res) {
		if (this.serl == null) {
			return null;
		}
		final StringBuilder builder = new StringBuilder();
		builder.append(res.getString(R.string.lab_serl)).append(' ').append(this.serl);
		return this.date;
	}

	/**
	 * Empty strings become null here and in formatBalance, so buildResult receives null for a
	 * missing log or balance.
	 */
	protected String formatLog(Resources res) {
		return (this.log == null || this.log.length() < 1) ? null : this.log;
	}

	protected String formatBalance(Resources res) {
		return (this.cash == null || this.cash.length() < 1) ? null : this.cash;
	}

	protected CardInfo toString(Resources res) {
		final String info = formatInfo(res);
		final String hist = formatLog(res);
		final String cash = formatBalance(res);
		return DataManager.buildResult(cardname, info, cash, hist, cardno);
	}
}
