/*
 * Builds the 169-value frame for command 0xe1, sub code 0x02, with 159 values of key data at
 * indices 8 to 166, followed by the XOR of indices 2 to 166 and the tail. addPubkeyData must be
 * called first because the field starts null.
 */
package com.torderel.torderel.io;

public class MsgUpdatePubKey {

    private short headerByte = 0x02;
    private short frameCount = IOConsts.FRAMECOUNT;
    private short[] lengthField = new short[2];
    private short tailByte = 0x40;
    private short commandCode = 0xe1;
    private short subCode = 0x02;
    private short[] subLengthField = new short[2];
    private short[] pubkeyData;

    public MsgUpdatePubKey() {
        super();
        // 0xa3 is 163, covering indices 4 to 166; 0x9f is 159, covering the key data alone.
        lengthField[1] = 0xa3;
        subLengthField[1] = 0x9f;
    }

    public void addPubkeyData(String pubData_hex) {
        this.pubkeyData = Util.stringToHex(pubData_hex);
    }

    public void addPubkeyData(short[] pubkey) {
        this.pubkeyData = pubkey;
    }

    public short[] getMsg() {
        short[] msgByte = new short[169];
        msgByte[0] = this.headerByte;
        msgByte[1] = this.frameCount;
        msgByte[2] = this.lengthField[0];
        msgByte[3] = this.lengthField[1];
        msgByte[4] = this.commandCode;
        msgByte[5] = this.subCode;
        msgByte[6] = this.subLengthField[0];
        msgByte[7] = this.subLengthField[1];
        // A hex string must hold 318 digits to supply the 159 values read. Anything shorter throws
        // ArrayIndexOutOfBoundsException.
        for (int i = 8, j = 0; i < 167; i++, j++) {
            msgByte[i] = this.pubkeyData[j];
        }
        int xor = 0;
        for (int i = 2; i < msgByte.length - 2; i++) {
            xor = xor ^ msgByte[i];
        }
        msgByte[167] = (short) xor;
        msgByte[168] = tailByte;
        if (IOConsts.FRAMECOUNT < 0xff) {
            IOConsts.FRAMECOUNT++;
        } else {
            IOConsts.FRAMECOUNT = 0x00;
        }
        return msgByte;
    }

}
