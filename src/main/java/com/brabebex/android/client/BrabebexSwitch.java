/*
 * Groups three global static switches, each false unless set at runtime.
 */
package com.brabebex.android.client;

public class BrabebexSwitch {

    public static boolean bDebugManager = false;

    public static boolean bPrintTimer = false;

    public static boolean bLife = false;
}
