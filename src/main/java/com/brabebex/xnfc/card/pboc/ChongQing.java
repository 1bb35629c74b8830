/*
 * Reads several cities' PBOC transit cards and publishes their details through NfcOtherMess's
 * static fields. load selects the service application, reads file 0x15 and takes a four-character
 * city code from it. It maps that code to a display name and, for some cities, a recharge number.
 * Codes 1231 and 0510 then read the balance, the log, the find05 response and a validity date.
 * Every other code reads the balance, the selectZFive response and the log, and derives a padded
 * card number. The constructor copies the static cityName, so load must set it before
 * construction.
 */
package com.brabebex.xnfc.card.pboc;

import android.content.res.Resources;

import com.brabebex.android.client.DebugManager;
import com.brabebex.android.client.R;
import com.brabebex.xnfc.recharge.NfcOtherMess;
import com.lantatix.nfc.Iso7816;

import java.util.ArrayList;

/**
 * 多个城市的卡,根据城市代码区分,1231(重庆)和0510(厦门)用另一种读取方式
 */
final class ChongQing extends PbocCard {
    /**
     * Shared across loads: a code that matches no branch keeps the name from an earlier load, or
     * null if there has been none.
     */
    private static String cityName = null;

    private static final byte[] DFN_SRV = {(byte) 0xA0, 0x00, 0x00, 0x00, 0x03, (byte) 0x86, (byte) 0x98, 0x07, 0x01};

    private ChongQing(Iso7816.Tag tag, Resources res) {
        super(tag);

        name = cityName;
    }

    static final ChongQing load(Iso7816.Tag tag, Resources res) {
        // Building this message runs the PSE select as a side effect, before the service
        // application is selected.
        System.out.println("这里验证是否能通过" + tag.selectByName(DFN_PSE).toString());
        ChongQing city = null;

        Iso7816.Response info;
        if ((tag.selectByName(DFN_SRV).isOkey()) && tag.selectByName(DFN_SRV).isOkey()) {
            info = tag.readBinary(0x15);
            // Characters 20–23 of the response's string form hold the city code.
            String cityCode = info.toString().substring(20, 24);

            if (cityCode.equals("3140")) {   //嘉兴
                cityName = res.getString(R.string.name_jiaxing_);
            } else if (cityCode.equals("3300")) {//南昌
                cityName = res.getString(R.string.name_nanc);
                NfcOtherMess.city_recharge_no = "330000-1791";
            } else if (cityCode.equals("2660")) {//嘉兴
                NfcOtherMess.city_recharge_no = "266000-1532";
                cityName = res.getString(R.string.name_jiaxing);
            } else if (cityCode.equals("1500")) {//哈尔滨
                cityName = res.getString(R.string.name_haebin);
            } else if (cityCode.equals("3150")) { //宁波
                cityName = res.getString(R.string.name_ningbo_);
                NfcOtherMess.city_recharge_no = "310000-1574";
            } else if (cityCode.equals("0000")) { //宁波
                // A code of 0000 is rewritten to 3150, so NfcOtherMess.city_no_name records it as
                // 3150.
                cityCode = "3150";
                cityName = res.getString(R.string.name_ningbo_);
                NfcOtherMess.city_recharge_no = "310000-1574";
            } else if (cityCode.equals("3120")) {
                cityName = res.getString(R.string.name_shaox);
            } else if (cityCode.equals("1231")) {// 重庆
                NfcOtherMess.city_recharge_no = "400000-1123";
                cityName = res.getString(R.string.name_chong_);
            } else if (cityCode.equals("0510")) { //厦门
                cityName = res.getString(R.string.name_xiamen);
            }
            NfcOtherMess.city_no_name = cityCode;
            System.out.println("这里取得城市代码" + cityCode);
            // These two codes read the card number and date from the find05 and selectZFive
            // responses. chongqing is set to 2 on this path and to 1 on the other.
            if (cityCode.equals("1231") || cityCode.equals("0510")) {
                Iso7816.Response cash = Iso7816.Tag.getBalance(true);

                ArrayList<byte[]> log = readLog(tag, 0x18);
                DebugManager.println("这里取得log的信息" + log.toString());
                Iso7816.Tag.getRoot().toString();

                info = Iso7816.Tag.find05();

                DebugManager.println("0005文件" + info);
                NfcOtherMess.chongqing = 2;

                // The card number slice depends on the city: characters 24–39 for 1231, and 40–55
                // for 0510.
                if (cityCode.equals("1231")) {
                    NfcOtherMess.card_no = info.toString().substring(24, 40);
                } else {
                    NfcOtherMess.card_no = info.toString().substring(40, 56);
                }

                Iso7816.Tag.selectUse(true).toString();
                String dfycardinfo = Iso7816.Tag.selectZFive().toString();

                DebugManager.println(".............————————————" + dfycardinfo);
                // Characters 8–23 of the selectZFive response are kept as date_all.
                NfcOtherMess.date_all = dfycardinfo.substring(8, 24);

                DebugManager.println("有效日期————————————" + NfcOtherMess.date_all);

                city = new ChongQing(tag, res);
                city.parseBalance(cash);
                DebugManager.println("INFO文件" + info);
                city.parseInfo(info, 4, false);
                city.parseLog(log);
            } else {
                NfcOtherMess.chongqing = 1;
                Iso7816.Response cash = Iso7816.Tag.getBalance(true);
                String info3F000015 = Iso7816.Tag.selectZFive().toString();

                ArrayList<byte[]> log = readLog(tag, 0x18);

                city = new ChongQing(tag, res);
                city.parseBalance(cash);
                DebugManager.println("所有数据", info.toString());

                // The 16-character slice gets four spaces appended, giving 20 characters.
                if ((cityCode.equals("3150")) || cityCode.equals("0000")) {
                    String card_sall = info.toString().substring(24, 40);
                    if ((card_sall.length()) < 20) {
                        NfcOtherMess.card_no = card_sall + "    ";
                    }
                } else if (cityCode.equals("3300")) {
                    // For 3300 the number comes from characters 20–39 of the selectZFive response,
                    // and for other codes from 24–39. In both cases the first eight characters are
                    // kept, and the next eight are parsed as hex and written in decimal.
                    String dfn_sb = info3F000015.substring(20, 40);
                    String dfn_front = dfn_sb.substring(0, 8);
                    String dfn_after = dfn_sb.substring(8, 16);
                    DebugManager.println("卡片号码", dfn_front);
                    DebugManager.println("卡片号码", dfn_after);
                    String dfy_after_ten = String.valueOf(Long.parseLong(dfn_after, 16));
                    // Left-pads to eight digits: "0000FFFF" parses to 65535 and becomes
                    // "00065535". "FFFFFFFF" gives 4294967295, which stays ten digits long.
                    while (dfy_after_ten.length() < 8) {
                        dfy_after_ten = "0" + dfy_after_ten;
                    }
                    NfcOtherMess.card_no = dfn_front + dfy_after_ten + "    ";
                } else {
                    String dfn_sb = info3F000015.substring(24, 40);
                    String dfn_front = dfn_sb.substring(0, 8);
                    String dfn_after = dfn_sb.substring(8, 16);
                    DebugManager.println("卡片号码", dfn_front);
                    DebugManager.println("卡片号码", dfn_after);
                    String dfy_after_ten = String.valueOf(Long.parseLong(dfn_after, 16));
                    // Same padding as the 3300 branch, so the card number is the front part, then
                    // eight or more decimal digits, then four spaces.
                    while (dfy_after_ten.length() < 8) {
                        dfy_after_ten = "0" + dfy_after_ten;
                    }
                    NfcOtherMess.card_no = dfn_front + dfy_after_ten + "    ";
                }
                String address = info.toString().substring(42, 56);
                System.out.println(".................." + NfcOtherMess.card_no);
                // Here parseInfo gets the file 0x15 response, while the 1231/0510 path passes the
                // find05 response.
                city.parseInfo(info, 4, false);
                city.parseLog(log);

            }
        }
        // Null only when the service application select fails.
        return city;
    }
}
