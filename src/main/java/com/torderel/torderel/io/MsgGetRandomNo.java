/*
 * Builds the 11-value frame for command 0xe1, sub code 0x03 with a single payload value, which is
 * 0x08 unless setDATA0 changes it.
 */
package com.torderel.torderel.io;

public class MsgGetRandomNo {

    private short headerByte = 0x02;
    private short frameCount = IOConsts.FRAMECOUNT;
    private short[] lengthField = new short[2];
    private short tailByte = 0x40;
    private short commandCode = 0xe1;
    private short subCode = 0x03;
    private short[] subLengthField = new short[2];
    private short data0 = 0x08;

    public MsgGetRandomNo() {
        super();
        // 5 counts the command, the sub code, both sub-length bytes and the payload value (indices
        // 4 to 8); 1 counts the payload alone.
        lengthField[1] = 0x05;
        subLengthField[1] = 0x01;
    }

    public short[] getMsg() {
        short[] msgByte = new short[11];
        msgByte[0] = this.headerByte;
        msgByte[1] = this.frameCount;
        msgByte[2] = this.lengthField[0];
        msgByte[3] = this.lengthField[1];
        msgByte[4] = this.commandCode;
        msgByte[5] = this.subCode;
        msgByte[6] = this.subLengthField[0];
        msgByte[7] = this.subLengthField[1];
        msgByte[8] = this.data0;
        // With the defaults, the XOR of 00 05 e1 03 00 01 08 over indices 2 to 8 is 0xee, stored
        // at index 9.
        int xor = 0;
        for (int i = 2; i < msgByte.length - 2; i++) {
            xor = xor ^ msgByte[i];
        }
        msgByte[9] = (short) xor;
        msgByte[10] = tailByte;
        if (IOConsts.FRAMECOUNT <= 0xff) {
            IOConsts.FRAMECOUNT++;
        } else {
            IOConsts.FRAMECOUNT = 0x00;
        }
        return msgByte;
    }

    public void setDATA0(short data0) {
        this.data0 = data0;
    }

}
