/*
 * Builds the 42-value frame for command 0xa1, sub code 0x03, carrying 32 values of device info set
 * through addEncDevInfo. That call must come before getMsg.
 */
package com.torderel.torderel.io;

public class MsgWriteDevInfo {
    private short headerByte = 0x02;
    private short frameCount = IOConsts.FRAMECOUNT;
    private short[] lengthField = new short[2];
    private short tailByte = 0x40;
    private short commandCode = 0xa1;
    private short subCode = 0x03;
    private short[] subLengthField = new short[2];
    private short[] encDevInfo;

    public MsgWriteDevInfo() {
        super();
        // 0x24 (36) counts indices 4 to 39; 0x20 (32) counts the info at 8 to 39.
        lengthField[1] = 0x24;
        subLengthField[1] = 0x20;
    }

    public void addEncDevInfo(String desKey_hex) {
        this.encDevInfo = Util.stringToHex(desKey_hex);
    }

    public void addEncDevInfo(short[] pkey) {
        this.encDevInfo = pkey;
    }

    public short[] getMsg() {
        short[] msgByte = new short[42];
        msgByte[0] = this.headerByte;
        msgByte[1] = this.frameCount;
        msgByte[2] = this.lengthField[0];
        msgByte[3] = this.lengthField[1];
        msgByte[4] = this.commandCode;
        msgByte[5] = this.subCode;
        msgByte[6] = this.subLengthField[0];
        msgByte[7] = this.subLengthField[1];
        // Takes exactly 32 values, a 64-digit hex string in the String overload. Fewer values
        // throw ArrayIndexOutOfBoundsException, and extras are dropped.
        for (int i = 8, j = 0; i < 40; i++, j++) {
            msgByte[i] = this.encDevInfo[j];
        }
        int xor = 0;
        // Indices 2 to 39 go into the XOR stored at 40, right before the tail.
        for (int i = 2; i < msgByte.length - 2; i++) {
            xor = xor ^ msgByte[i];
        }
        msgByte[40] = (short) xor;
        msgByte[41] = tailByte;
        if (IOConsts.FRAMECOUNT <= 0xff) {
            IOConsts.FRAMECOUNT++;
        } else {
            IOConsts.FRAMECOUNT = 0x00;
        }
        return msgByte;
    }
}
