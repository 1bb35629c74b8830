/*
 * Builds the 38-value frame for command 0xa1, sub code 0x02, carrying 28 key values set by
 * addDesPriKey. That call must come before getMsg because the field starts null.
 */
package com.torderel.torderel.io;

public class MsgUpdatePriKey {

    private short headerByte = 0x02;
    private short frameCount = IOConsts.FRAMECOUNT;
    private short[] lengthField = new short[2];
    private short tailByte = 0x40;
    private short commandCode = 0xa1;
    private short subCode = 0x02;
    private short[] subLengthField = new short[2];
    private short[] desPriKey;

    public MsgUpdatePriKey() {
        super();
        // 32 (0x20) counts indices 4 to 35; 28 (0x1c) counts the key at 8 to 35.
        lengthField[1] = 0x20;
        subLengthField[1] = 0x1c;
    }

    public void addDesPriKey(String desKey_hex) {
        this.desPriKey = Util.stringToHex(desKey_hex);
    }

    public void addDesPriKey(short[] pkey) {
        this.desPriKey = pkey;
    }

    public short[] getMsg() {
        short[] msgByte = new short[38];
        msgByte[0] = this.headerByte;
        msgByte[1] = this.frameCount;
        msgByte[2] = this.lengthField[0];
        msgByte[3] = this.lengthField[1];
        msgByte[4] = this.commandCode;
        msgByte[5] = this.subCode;
        msgByte[6] = this.subLengthField[0];
        msgByte[7] = this.subLengthField[1];
        // Reads exactly 28 values, which is a 56-digit hex string. Shorter input throws
        // ArrayIndexOutOfBoundsException, and longer input is cut off.
        for (int i = 8, j = 0; i < 36; i++, j++) {
            msgByte[i] = this.desPriKey[j];
        }
        int xor = 0;
        // The XOR spans from the length bytes through the last key value, indices 2 to 35, and
        // lands at 36.
        for (int i = 2; i < msgByte.length - 2; i++) {
            xor = xor ^ msgByte[i];
        }
        msgByte[36] = (short) xor;
        msgByte[37] = tailByte;
        if (IOConsts.FRAMECOUNT < 0xff) {
            IOConsts.FRAMECOUNT++;
        } else {
            IOConsts.FRAMECOUNT = 0x00;
        }
        return msgByte;
    }

}
