/*
 * Reads device and SIM details once, in init, from TelephonyManager and Build into public static
 * fields that other code reads directly. It then derives a numeric posId from the device ID and
 * replaces missing values with zero-filled defaults. Until init runs, every field is null and
 * getInstance returns null.
 */
package com.brabebex.android.beijing.info;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.brabebex.android.beijing.paramodel.BaseModel;
import com.brabebex.android.beijing.util.Lg;

public class PhoneInfo {

    public static String mobileNo = null;
    public static String mobileType = null;
    public static String mobileImei = null;
    public static String mobileSysVer = null;
    public static String imsi = null;
    public static String posId = null;

    private static PhoneInfo phoneInfo = null;

    /**
     * Returns the class of the instance created by init, or null while init has not run.
     */
    public static Class getInstance() {
        return phoneInfo != null ? phoneInfo.getClass() : null;
    }

    private PhoneInfo() {
    }

    public static void init(Context context) {
        phoneInfo = new PhoneInfo();
        TelephonyManager phoneMgr = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        // 获取手机电话信息等等
        mobileNo = phoneMgr.getLine1Number();
        mobileType = Build.MODEL;
        // Spaces are stripped, so a model "A B 1" is stored as "AB1".
        mobileType = mobileType.replace(" ", "");
        // 手机IMEI号
        mobileImei = phoneMgr.getDeviceId();
        imsi = phoneMgr.getSubscriberId();
        // Android系统
        mobileSysVer = Build.VERSION.RELEASE;
        // posId starts from the same device ID as mobileImei but gets its own fallback, applied
        // before the zero fallbacks further down.
        posId = phoneMgr.getDeviceId();
        if (posId == null)
            posId = "12345678901112";
        StringBuffer stringBuff = new StringBuffer(posId);
        stringBuff = stringBuff.reverse();
        // The reversed ID is read as a hex number and printed in decimal, so it must hold only hex
        // digits and fit in a long. A null ID was replaced above, but an empty one throws
        // NumberFormatException.
        posId = String.valueOf(Long.parseLong(stringBuff.toString(), 16));
        // Keeps the first 12 decimal digits, so the value needs at least 12. The 14-character
        // fallback, reversed, starts with 2 and gives a 16-digit number.
        posId = posId.substring(0, 12);

        if (TextUtils.isEmpty(mobileNo))
            mobileNo = "00000000000";
        if (TextUtils.isEmpty(imsi))
            imsi = "000000000000000";
        if (TextUtils.isEmpty(mobileImei))
            mobileImei = "000000000000000";

        // Called only after every field, fallbacks included, has been assigned.
        BaseModel.phoneInfoInitFinished();
        Lg.i("mobleType", mobileType);
    }

}
