/*
 * Wrappers over android.util.Log that write only while BrabebexSwitch.bDebugManager is true.
 * printlne logs at error level and every other method at info level.
 */
package com.brabebex.android.client;

import android.util.Log;

import java.io.OutputStream;

public class DebugManager {
    private static OutputStream os;

    private static String debugFile;

    public static void printlni(String tag, String word) {

        if (BrabebexSwitch.bDebugManager)
        {
            Log.i(tag, word);
        }
    }

    public static void println(String tag, String word) {
        if (BrabebexSwitch.bDebugManager)
        {
            Log.i(tag, word);
        }
    }

    /**
     * Uses the fixed tag "DebugManager".
     */
    public static void println(String word) {
        if (BrabebexSwitch.bDebugManager)
        {
            Log.i("DebugManager", word);
        }
    }

    public static void printlnd(String tag, String str1, String str2) {
        if (BrabebexSwitch.bDebugManager)
        {
            // Joins the two parts with no separator.
            Log.i(tag, str1 + str2);
        }
    }
    public static void printlne(String tag, String word) {
        if (BrabebexSwitch.bDebugManager)
        {
            Log.e(tag, word);
        }
    }
}
