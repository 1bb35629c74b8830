package com.brabebex.util;

/**
 * <p>Title:UtilUrl</p>
 * <p>URL路径信息</p>
 *
 */
public class UtilUrl {
    /**
     * NFC设置为on
     */
    public static String NFC_ON = "on";
}
