/*
 * Builds the 29-value frame for command 0xe1, sub code 0x02: read mode 0x02 at 8, six random
 * values at 9–14, twelve platform serial values at 15–26, then the XOR of indices 2 to 26 and the
 * tail. Both addRandNo and addPlatformSeri must run before getMsg, since neither field has a
 * default.
 */
package com.torderel.torderel.io;

public class MsgReadCard {
    private short headerByte = 0x02;
    private short frameCount = IOConsts.FRAMECOUNT;
    private short[] lengthField = new short[2];
    private short tailByte = 0x40;
    private short commandCode = 0xe1;
    private short subCode = 0x02;
    private short[] subLengthField = new short[2];
    private short readMode = 0x02;
    private short[] randNo;
    private short[] platformSeri;

    public MsgReadCard() {
        super();
        // 23 counts indices 4 to 26; 19 counts indices 8 to 26, read mode included.
        lengthField[1] = 0x17;
        subLengthField[1] = 0x13;
    }

    public void addPlatformSeri(String platformSeri_hex) {
        this.platformSeri = Util.stringToHex(platformSeri_hex);
    }

    public void addPlatformSeri(short[] platformSeri) {
        this.platformSeri = platformSeri;
    }

    public void addRandNo(String randNo_hex) {
        this.randNo = Util.stringToHex(randNo_hex);
    }

    public void addRandNo(short[] randNo) {
        this.randNo = randNo;
    }

    public short[] getMsg() {
        short[] msgByte = new short[29];
        msgByte[0] = this.headerByte;
        msgByte[1] = this.frameCount;
        msgByte[2] = this.lengthField[0];
        msgByte[3] = this.lengthField[1];
        msgByte[4] = this.commandCode;
        msgByte[5] = this.subCode;
        msgByte[6] = this.subLengthField[0];
        msgByte[7] = this.subLengthField[1];
        msgByte[8] = this.readMode;
        // Only the first six random values are read, so a hex string needs 12 digits; fewer values
        // throw ArrayIndexOutOfBoundsException.
        for (int i = 9, j = 0; i < 15; i++, j++) {
            msgByte[i] = this.randNo[j];
        }
        // Needs twelve values, which is a 24-digit hex string.
        for (int i = 15, j = 0; i < 27; i++, j++) {
            msgByte[i] = this.platformSeri[j];
        }
        int xor = 0;
        for (int i = 2; i < msgByte.length - 2; i++) {
            xor = xor ^ msgByte[i];
        }
        msgByte[27] = (short) xor;
        msgByte[28] = tailByte;
        if (IOConsts.FRAMECOUNT < 0xff) {
            IOConsts.FRAMECOUNT++;
        } else {
            IOConsts.FRAMECOUNT = 0x00;
        }
        return msgByte;
    }

}
