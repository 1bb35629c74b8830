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
     * Length equals the string length. For "0A" the result is {0x30, 0x41}, not {0x0A}.
     */
    public static short[] stringToHex(String hex_str) {
        char[] ch2 = new char[hex_str.length()];
        short hex2[] = new short[hex_str.length()];
        hex_str.getChars(0, hex_str.length(), ch2, 0);
        for (int i = 0; i < ch2.length; i++) {
            // each character is copied as its char code
            hex2[i] = (short) ch2[i];
        }
        return hex2;
    }

}
