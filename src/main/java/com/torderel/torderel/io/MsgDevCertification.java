/*
 * Builds the fixed 19-value frame for command 0xe1, sub code 0x04: header, captured frame count,
 * two-byte length, command, sub code, two-byte sub-length, cert type, eight random values, the XOR
 * of indices 2 to 16, and the tail. The random values stay 1 through 8 until addRandNo or
 * setRandNo replaces them.
 */
package com.torderel.torderel.io;

public class MsgDevCertification {

    private short headerByte = 0x02;
    private short frameCount = IOConsts.FRAMECOUNT;
    private short[] lengthField = new short[2];
    private short tailByte = 0x40;
    private short commandCode = 0xe1;
    private short subCode = 0x04;
    private short[] subLengthField = new short[2];
    private short certType = 0x01;
    private short[] randNo = {0x01, 0x02, 0x03, 0x04, 0x05, 0x06, 0x07, 0x08};

    public MsgDevCertification() {
        super();
        // 13 counts indices 4 to 16, from the command through the last random value; 9 counts
        // indices 8 to 16.
        lengthField[1] = 0x0d;
        subLengthField[1] = 0x09;
    }

    public void addRandNo(String rand_hex) {
        this.randNo = Util.stringToHex(rand_hex);
    }

    public void addRandNo(short[] rand) {
        this.randNo = rand;
    }

    public short[] getMsg() {
        short[] msgByte = new short[19];
        msgByte[0] = this.headerByte;
        msgByte[1] = this.frameCount;
        msgByte[2] = this.lengthField[0];
        msgByte[3] = this.lengthField[1];
        msgByte[4] = this.commandCode;
        msgByte[5] = this.subCode;
        msgByte[6] = this.subLengthField[0];
        msgByte[7] = this.subLengthField[1];
        msgByte[8] = this.certType;
        // Copies exactly eight values. A shorter array throws ArrayIndexOutOfBoundsException, and
        // extra values are ignored.
        for (int i = 9, j = 0; i < 17; i++, j++) {
            msgByte[i] = this.randNo[j];
        }
        int xor = 0;
        for (int i = 2; i < msgByte.length - 2; i++) {
            xor = xor ^ msgByte[i];
        }
        msgByte[17] = (short) xor;// return msg xor
        msgByte[18] = tailByte;
        if (IOConsts.FRAMECOUNT < 0xff) {
            IOConsts.FRAMECOUNT++;
        } else {
            IOConsts.FRAMECOUNT = 0x00;
        }
        return msgByte;
    }

    public void setRandNo(short[] randNo) {
        this.randNo = randNo;
    }

}
