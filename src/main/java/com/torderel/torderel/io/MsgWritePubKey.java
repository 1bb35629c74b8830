/*
 * Builds the 147-value frame for command 0xa1, sub code 0x04 from three caller-set parts: five ID
 * values, three validity values and 128 key values, placed after a zero index value. addPubKeyID,
 * addValiDate and addPlainPubKey must all run before getMsg, since none of those arrays has a
 * default.
 */
package com.torderel.torderel.io;

public class MsgWritePubKey {

    private short headerByte = 0x02;
    private short frameCount = IOConsts.FRAMECOUNT;
    private short[] lengthField = new short[2];
    private short tailByte = 0x40;
    private short commandCode = 0xa1;
    private short subCode = 0x04;
    private short[] subLengthField = new short[2];
    private short[] pubKeyId;
    private short[] valiDate;
    private short[] plainPubKey;


    public MsgWritePubKey() {
        super();
        // 0x8d (141) counts indices 4 to 144; 0x89 (137) counts the payload at 8 to 144, which is
        // 1 + 5 + 3 + 128.
        lengthField[1] = 0x8d;
        subLengthField[1] = 0x89;
    }

    public void addPlainPubKey(String plainPubKey_hex) {
        this.plainPubKey = Util.stringToHex(plainPubKey_hex);
    }

    public void addPlainPubKey(short[] plainPubKey) {
        this.plainPubKey = plainPubKey;
    }

    public void addPubKeyID(String pubKeyId_hex) {
        this.pubKeyId = Util.stringToHex(pubKeyId_hex);
    }

    public void addPubKeyID(short[] pubKeyId) {
        this.pubKeyId = pubKeyId;
    }

    public void addPubKeyIndex(String pubKeyIndex_hex) {

    }

    public void addValiDate(String valiDate_hex) {
        this.valiDate = Util.stringToHex(valiDate_hex);
    }

    public void addValiDate(short[] valiDate) {
        this.valiDate = valiDate;
    }

    public short[] getMsg() {
        short[] msgByte = new short[147];
        msgByte[0] = this.headerByte;
        msgByte[1] = this.frameCount;
        msgByte[2] = this.lengthField[0];
        msgByte[3] = this.lengthField[1];
        msgByte[4] = this.commandCode;
        msgByte[5] = this.subCode;
        msgByte[6] = this.subLengthField[0];
        msgByte[7] = this.subLengthField[1];
        msgByte[8] = 0;// public key index
        // The five ID values go at indices 9 to 13, supplied as a 10-digit hex string.
        for (int i = 9, j = 0; i < 14; i++, j++) {
            msgByte[i] = this.pubKeyId[j];
        }
        // The three validity values go at 14 to 16, supplied as a 6-digit hex string.
        for (int i = 14, j = 0; i < 17; i++, j++) {
            msgByte[i] = this.valiDate[j];
        }
        // The 128 key values go at 17 to 144, supplied as a 256-digit hex string. Each of these
        // copies throws ArrayIndexOutOfBoundsException on shorter input.
        for (int i = 17, j = 0; i < 145; i++, j++) {
            msgByte[i] = this.plainPubKey[j];
        }
        int xor = 0;
        for (int i = 2; i < msgByte.length - 2; i++) {
            xor = xor ^ msgByte[i];
        }
        msgByte[145] = (short) xor;
        msgByte[146] = tailByte;
        if (IOConsts.FRAMECOUNT < 0xff) {
            IOConsts.FRAMECOUNT++;
        } else {
            IOConsts.FRAMECOUNT = 0x00;
        }
        return msgByte;
    }
}
