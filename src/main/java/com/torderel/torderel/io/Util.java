package com.torderel.torderel.io;

/**
 * Small helpers shared by the message builders.
 */
public class Util {

    /**
     * An interrupt is printed and swallowed, so the sleep can end early without the caller
     * knowing.
     */
    public static void sleep(int ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * One value for each two hex digits: "0A1B" gives {0x0A, 0x1B}.
     */
    public static short[] stringToHex(String hex_str) {
        short hex2[] = new short[hex_str.length() / 2];
        for (int i = 0; i < hex2.length; i++) {
            hex2[i] = (short) Integer.parseInt(hex_str.substring(2 * i, 2 * i + 2), 16);
        }
        return hex2;
    }

}
