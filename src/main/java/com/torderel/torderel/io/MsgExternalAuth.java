/*
 * Builds the 18-value frame for command 0xa1, sub code 0x01, carrying an eight-value MAC.
 * addMacResult must be called before getMsg. The layout follows the other fixed frames: length
 * bytes at 2–3, sub-length at 6–7, payload from 8, the XOR of indices 2 to 15 at 16, and tail 0x40
 * last.
 */
package com.torderel.torderel.io;

public class MsgExternalAuth {
    private short headerByte = 0x02;
    private short frameCount = IOConsts.FRAMECOUNT;
    private short[] lengthField = new short[2];
    private short tailByte = 0x40;
    private short commandCode = 0xa1;
    private short subCode = 0x01;
    private short[] subLengthField = new short[2];
    private short[] macResult;

    public MsgExternalAuth() {
        super();
        // 12 counts indices 4 to 15; 8 counts the MAC at 8 to 15.
        lengthField[1] = 0x0c;
        subLengthField[1] = 0x08;
    }

    public void addMacResult(String mac_hex) {
        this.macResult = Util.stringToHex(mac_hex);
    }

    public void addMacResult(short[] mac) {
        this.macResult = mac;
    }

    public short[] getMsg() {
        short[] msgByte = new short[18];
        msgByte[0] = this.headerByte;
        msgByte[1] = this.frameCount;
        msgByte[2] = this.lengthField[0];
        msgByte[3] = this.lengthField[1];
        msgByte[4] = this.commandCode;
        msgByte[5] = this.subCode;
        msgByte[6] = this.subLengthField[0];
        msgByte[7] = this.subLengthField[1];
        // A MAC hex string needs 16 digits to fill the eight values read here.
        for (int i = 8, j = 0; i < 16; i++, j++) {
            msgByte[i] = this.macResult[j];
        }
        int xor = 0;
        for (int i = 2; i < msgByte.length - 2; i++) {
            xor = xor ^ msgByte[i];
        }
        msgByte[16] = (short) xor;
        msgByte[17] = tailByte;
        if (IOConsts.FRAMECOUNT < 0xff) {
            IOConsts.FRAMECOUNT++;
        } else {
            IOConsts.FRAMECOUNT = 0x00;
        }
        return msgByte;
    }

}
