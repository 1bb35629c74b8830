/*
 * Builds a frame for command 0xe2 around a caller-supplied payload, sizing the length byte and the
 * array from the payload instead of fixed offsets; setData must come before getMsg.
 */
package com.torderel.torderel.io;

public class MsgCustom {

    private short headerByte = 0x02;
    private short[] data;
    private short frameCount = IOConsts.FRAMECOUNT;
    private short tailByte = 0x40;
    private short commandCode = 0xe2;

    public MsgCustom() {
        // unused length field; the frame length is computed from the data in getMsg
        short[] lengthField = new short[2];
        lengthField[1] = 0x05;
    }

    public short[] getMsg() {
        // The length counts the command byte plus the data.
        short lengthByte = (short) (data.length + 1);
        short[] msgByte = new short[lengthByte + 6];
        msgByte[0] = headerByte;
        msgByte[1] = this.frameCount;
        msgByte[2] = 0x00;
        msgByte[3] = lengthByte;
        msgByte[4] = commandCode;
        System.arraycopy(data, 0, msgByte, 5, data.length);
        int xor = 0;
        // With data {0x10}: length 2, an array of 8, and frame 02 n 00 02 e2 10 f0 40, where n is
        // the captured frame count; the XOR covers indices 2 through data.length+4.
        for (int i = 2; i < msgByte.length - 2; i++) {
            xor = xor ^ msgByte[i];
        }
        msgByte[data.length + 5] = (short) xor;
        msgByte[data.length + 6] = tailByte;
        if (IOConsts.FRAMECOUNT < 0xff) {
            IOConsts.FRAMECOUNT++;
        } else {
            IOConsts.FRAMECOUNT = 0x00;
        }
        return msgByte;

    }

    public void setData(short[] data) {
        this.data = data;
    }

}
