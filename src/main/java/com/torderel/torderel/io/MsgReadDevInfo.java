/*
 * Builds the 10-value frame for command 0xe1, sub code 0x01 with no payload; both sub-length bytes
 * stay zero.
 */
package com.torderel.torderel.io;

public class MsgReadDevInfo {

    private short headerByte = 0x02;
    private short frameCount = IOConsts.FRAMECOUNT;
    private short[] lengthField = new short[2];
    private short tailByte = 0x40;
    private short commandCode = 0xe1;
    private short subCode = 0x01;
    private short[] subLengthField = new short[2];

    public MsgReadDevInfo() {
        super();
        // 4 counts the command, the sub code and the two sub-length bytes at indices 4 to 7.
        lengthField[1] = 0x04;
    }

    public short[] getMsg() {
        short[] msgByte = new short[10];
        msgByte[0] = this.headerByte;
        msgByte[1] = this.frameCount;
        msgByte[2] = this.lengthField[0];
        msgByte[3] = this.lengthField[1];
        msgByte[4] = this.commandCode;
        msgByte[5] = this.subCode;
        msgByte[6] = this.subLengthField[0];
        msgByte[7] = this.subLengthField[1];
        // The XOR runs over indices 2 to 7; 00 04 e1 01 00 00 gives 0xe4.
        int xor = 0;
        for (int i = 2; i < msgByte.length - 2; i++) {
            xor = xor ^ msgByte[i];
        }
        msgByte[8] = (short) xor;
        msgByte[9] = tailByte;
        // 0xfe becomes 0xff, and 0xff wraps to 0x00, so the count cycles within one byte.
        if (IOConsts.FRAMECOUNT < 0xff) {
            IOConsts.FRAMECOUNT++;
        } else {
            IOConsts.FRAMECOUNT = 0x00;
        }
        return msgByte;
    }
}
