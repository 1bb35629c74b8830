package com.brabebex.xnfc.card.pboc;

import android.content.res.Resources;

import com.brabebex.android.client.R;
import com.brabebex.xnfc.recharge.NfcOtherMess;
import com.lantatix.nfc.DataUtil;
import com.lantatix.nfc.Iso7816;

/**
 * 旧版NFC读卡页（NFCard）的读卡基类：文件读取与解析沿用卡片层的PbocCard，这里加上卡名、
 * 依次试读各种卡片的load，以及页面显示用的HTML文本。
 */
public class PbocCard extends com.lantatix.nfc.PbocCard {

	protected String name;

	protected PbocCard(Iso7816.Tag tag) {
		super(tag);
	}

	/**
	 * 依次按长安通、银行卡、多城市卡读取；都读不出时返回null
	 */
	public static String readCard(Iso7816.Tag tag, Resources res) {
		// 卡号由读出它的读卡类填入，先清掉上一张卡的
		NfcOtherMess.card_no = null;
		PbocCard card = ChanganTong.load(tag, res);
		if (card == null) {
			card = BankCard.load(tag, res);
		}
		if (card == null) {
			card = ChongQing.load(tag, res);
		}
		return card != null ? card.toHtml(res) : null;
	}

	/** 余额同时交给充值、消费页面：分为单位的整数和元为单位的文本 */
	@Override
	protected void parseBalance(Iso7816.Response response) {
		super.parseBalance(response);
		if (cash != null) {
			int i = DataUtil.toInt(response.getBytes(), 0, 4);
			if (i > 1000000 || i < -100000) {
				i -= 0x80000000;
			}
			NfcOtherMess.cash_fina = i;
			NfcOtherMess.card_leave_base = cash;
		}
	}

	/** 卡名、卡片信息、余额和交易记录，各段之间用分隔线图片（spliter）隔开 */
	protected String toHtml(Resources res) {
		StringBuilder html = new StringBuilder();
		if (name != null) {
			html.append("<b>").append(name).append("</b><br />");
		}
		if (NfcOtherMess.card_no != null) {
			html.append(res.getString(R.string.lab_card_no)).append(' ').append(NfcOtherMess.card_no.trim()).append("<br />");
		}
		if (serl != null) {
			html.append(res.getString(R.string.lab_serl)).append(' ').append(serl).append("<br />");
		}
		if (version != null) {
			html.append(res.getString(R.string.lab_ver)).append(' ').append(version).append("<br />");
		}
		if (date != null) {
			html.append(res.getString(R.string.lab_date)).append(' ').append(date).append("<br />");
		}
		if (count != null) {
			html.append(res.getString(R.string.lab_count)).append(' ').append(count).append("<br />");
		}
		if (cash != null) {
			html.append("<img src=\"spliter\" /><br />").append(res.getString(R.string.lab_balance, cash)).append("<br />");
		}
		if (log != null && log.length() > 0) {
			html.append("<img src=\"spliter\" /><br />").append(res.getString(R.string.lab_log)).append(log);
		}
		return html.toString();
	}
}
