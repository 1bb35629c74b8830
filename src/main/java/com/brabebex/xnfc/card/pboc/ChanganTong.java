/*
 * Reads a city transit card. Once both the PSE and the DFN_SRV application select, it reads file
 * 0x15, the balance and the 0x18 log into a new ChanganTong; otherwise it returns null.
 */
package com.brabebex.xnfc.card.pboc;

import android.content.res.Resources;

import com.lantatix.nfc.Iso7816;

import java.util.ArrayList;

final class ChanganTong extends PbocCard {
    private static final byte[] DFN_SRV = {(byte) 0xA0, 0x00, 0x00, 0x00, 0x03, (byte) 0x86, (byte) 0x98, 0x07, 0x01};

    private ChanganTong(Iso7816.Tag tag, Resources res) {
        super(tag);
    }

    static final ChanganTong load(Iso7816.Tag tag, Resources res) {
        ChanganTong city = null;

        // && short-circuits, so DFN_SRV is selected only after the PSE select succeeds.
        if (tag.selectByName(DFN_PSE).isOkey() && tag.selectByName(DFN_SRV).isOkey()) {
            Iso7816.Response info = tag.readBinary(0x15);
            Iso7816.Response cash = Iso7816.Tag.getBalance(true);

            ArrayList<byte[]> log = readLog(tag, 0x18);

            city = new ChanganTong(tag, res);
            city.parseBalance(cash);
            city.parseInfo(info, 4, false);
            city.parseLog(log);

            System.out.println(city);
        }

        return city;

    }
}
