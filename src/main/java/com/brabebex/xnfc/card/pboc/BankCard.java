/*
 * Reads a PBOC contactless bank card. load selects the payment environment, the card manager and
 * the DFI_EP purse, then builds a BankCard from the card manager response, the SFI 5 counter file,
 * the balance and the 0x18 log. It clears the shared NfcOtherMess.card_no first and returns null
 * if any select fails.
 */
package com.brabebex.xnfc.card.pboc;

import android.content.res.Resources;

import com.brabebex.android.client.R;
import com.lantatix.nfc.DataUtil;
import com.brabebex.xnfc.recharge.NfcOtherMess;
import com.lantatix.nfc.Iso7816;

import java.util.ArrayList;

/**
 * 银行卡,PBOC通用标准非接触卡
 */
final class BankCard extends PbocCard {
    private static final int SFI_EXTRA_LOG = 0x04;
    private static final int SFI_EXTRA_CNT = 0x05;

    // SELECT 2PAY.SYS.DDF01 命令
    private static final byte[] DFN_SRV = { 0, (byte) 0xA4, 0x04, 0x00, 0x0E, '2', 'P', 'A', 'Y', '.', 'S', 'Y', 'S', '.',
            'D', 'D', 'F', '0', '1' };

    private BankCard(Iso7816.Tag tag, Resources res) {
        super(tag);
        name = res.getString(R.string.name_bj);
    }

    /**
     * The counter file is read while the card manager is selected, before DFI_EP is selected; the
     * balance and log are read afterwards.
     */
    static final BankCard load(Iso7816.Tag tag, Resources res) {
        BankCard ccb = null;
        Iso7816.Response info = null;
        if (tag.selectByName(DFN_PSE).isOkey()) {
            NfcOtherMess.card_no = null;
            info = Iso7816.Tag.selectCardManager();
            System.out.println(info.toString());

            if (info.isOkey()) {
                Iso7816.Response cnt = tag.readBinary(SFI_EXTRA_CNT);
                if (tag.selectByID(DFI_EP).isOkey()) {
                    Iso7816.Response cash = Iso7816.Tag.getBalance(true);

                    ArrayList<byte[]> log = readLog(tag, 0x18);

                    ccb = new BankCard(tag, res);
                    ccb.parseBalance(cash);
                    ccb.parseInfo(info, cnt);
                    ccb.parseLog(log);
                }
            }
        }
        return ccb;
    }

    private void parseInfo(Iso7816.Response info, Iso7816.Response cnt) {
        // Needs at least 0x20 bytes. Bytes 0–7 become the hex serial, and bytes 8–10 become the
        // version, so 01 02 03 gives "01.0203". Bytes 24–31 form two four-byte ranges joined by "
        // - ".
        if (info.isOkey() && info.size() >= 0x20) {
            byte[] tmp = info.getBytes();
            serl = DataUtil.toHexString(tmp, 0, 8);
            version = String.format("%02X.%02X%02X", tmp[8], tmp[9], tmp[10]);
            date = String.format("%02X%02X.%02X.%02X - %02X%02X.%02X.%02X", tmp[24], tmp[25], tmp[26], tmp[27], tmp[28],
                    tmp[29], tmp[30], tmp[31]);
            if (cnt != null && cnt.isOkey() && cnt.size() > 4) {
                tmp = cnt.getBytes();
                int c = DataUtil.toInt(tmp, 1, 4);
                // A nonzero first byte marks the count with an asterisk, so 5 prints as "5* "
                // instead of "5 ".
                if (tmp[0] == 0) {
                    count = String.format("%d ", c);
                } else {
                    count = String.format("%d* ", c);
                }
            } else {
                count = null;
            }
        } else {
            serl = version = date = count = null;
        }
    }

}
