/*
 * Sends bytes to an attached device as a 44100 Hz square-wave signal on the audio output. Each bit
 * is 20 samples taken from one of four prebuilt buffers. A 1 has a level change halfway through
 * the bit, a 0 holds one level, and every bit starts with a change. writeHex frames each byte with
 * a leading 0, eight data bits, a parity bit and runs of 1s. The constructor fills the buffers,
 * creates the AudioTrack and raises the stream volume to its maximum. Each send method calls play,
 * writes, then stops.
 */
package com.torderel.torderel.io;

import android.content.Context;
import android.media.AudioManager;
import android.media.AudioTrack;

public class AndroidAudioDevice {
    /**
     * 1 when the last bit ended low (also the start value), 2 when it ended high. writeBit reads
     * it so that each new bit begins on the opposite level.
     */
    private int bitPhase;
    /**
     * Scratch buffer for writeSamples; it is reused and only ever grows.
     */
    private short[] buffer;
    private Context context;
    private short[] eoBuffer;
    private short[] eoeBuffer;
    public AudioTrack mAudioTrack;
    private AudioManager mAudioManager;
    private int minBufferSize;
    private short[] soBuffer;
    private short[] soeBuffer;

    public AndroidAudioDevice(Context context) {
        this.buffer = new short[200];
        this.bitPhase = 1;
        // Each of the four 20-sample buffers is one bit period, about 0.45 ms at 44100 Hz.
        this.soBuffer = new short[20];
        this.eoBuffer = new short[20];
        this.eoeBuffer = new short[20];
        this.soeBuffer = new short[20];
        this.minBufferSize = AudioTrack.getMinBufferSize(44100, 2, 2);
        this.mAudioTrack = new AudioTrack(3, 44100, 2, 2, this.minBufferSize, 1);
        // context must be set before adjustVolume, which reads it to get the AudioManager.
        this.context = context;
        startOutputBuffer();
        endOutputBuffer();
        startEndOutputBuffer();
        endStartOutputBuffer();
        adjustVolume();
    }

    /**
     * eoBuffer holds 20 low samples and soBuffer (below) 20 high samples: the two forms of a 0
     * bit.
     */
    private void endOutputBuffer() {
        for (int i = 0; i < 20; i++) {
            this.eoBuffer[i] = -32768;
        }
    }

    /**
     * Fills soeBuffer with 10 samples at +32767 then 10 at -32768: a 1 bit that starts high and
     * ends low.
     */
    private void endStartOutputBuffer() {
        for (int i = 0; i < 20; i++) {
            if (i < 10)
                this.soeBuffer[i] = 32767;
            else
                this.soeBuffer[i] = -32768;
        }
    }

    /**
     * Fills eoeBuffer low then high: a 1 bit that starts low and ends high.
     */
    private void startEndOutputBuffer() {
        for (int i = 0; i < 20; i++) {
            if (i < 10)
                this.eoeBuffer[i] = -32768;
            else {
                this.eoeBuffer[i] = 32767;
            }
        }
    }

    private void startOutputBuffer() {
        for (int i = 0; i < 20; i++) {
            this.soBuffer[i] = 32767;
        }
    }

    /**
     * Raises stream 3 one step per call until it reaches its maximum. With a maximum of 15 and a
     * current level of 9, ADJUST_TIMES is 6 and six raise calls are made. It also records these
     * values in Global.
     */
    private void adjustVolume() {
        this.mAudioManager = ((AudioManager) this.context.getSystemService("audio"));
        Global.MAX_VOLUME = this.mAudioManager.getStreamMaxVolume(3);
        Global.CUR_VOLUME = this.mAudioManager.getStreamVolume(3);
        Global.ADJUST_TIMES = Global.MAX_VOLUME - Global.CUR_VOLUME;
        for (int i = 0; i < Global.ADJUST_TIMES; i++) {
            this.mAudioManager.adjustStreamVolume(3, 1, 16);
        }
    }

    public void onStart() {
        this.mAudioTrack.play();
    }

    public void onStop() {
        // stop is called only when the track reports state 1, the initialized state.
        if (this.mAudioTrack.getState() == 1)
            this.mAudioTrack.stop();
    }

    public void play() {
        this.mAudioTrack.play();
    }

    public void powerOn() {
        play();
        writeHex(IOConsts.messagePowerOn);
        stop();
    }

    /**
     * Five 1 bits (100 samples) with no byte framing.
     */
    public void powerSupp() {
        play();
        writeBit((short) 1);
        writeBit((short) 1);
        writeBit((short) 1);
        writeBit((short) 1);
        writeBit((short) 1);
        stop();
    }

    public void release() {
        this.mAudioTrack.release();
    }

    public void requestActivCeti(short[] data) {
        play();
        writeHex(data);
        stop();
    }

    public void requestCardNo() {
        play();
        // Fixed 16-value command; entries not assigned stay 0.
        short[] command = new short[16];
        command[0] = 2;
        command[3] = 10;
        command[4] = 225;
        command[5] = 7;
        command[7] = 6;
        command[8] = 188;
        command[9] = 59;
        command[12] = 1;
        command[14] = 108;
        command[15] = 64;
        writeHex(command);
        stop();
    }

    public void requestCardNo(short[] data) {
        play();
        writeHex(data);
        stop();
    }

    public void requestReadDevInfo(short[] data) {
        play();
        writeHex(data);
        stop();
    }

    public void requestReadFirmwareInfo(short[] data) {
        play();
        writeHex(data);
        stop();
    }

    public void send(short[] data) {
        play();
        writeHex(data);
        stop();
    }

    public void start() {
        play();
    }

    public void stop() {
        this.mAudioTrack.stop();
    }

    public void write(short[] data) {
        for (int i = 0; i < data.length; i++) {
            writeSamples(WaveGen.gen(data[i]));
        }
    }

    public void writeBit(short bit) {
        // Trace from phase 1 (last level low). A 1 writes soeBuffer, high then low, ending low, so
        // the phase stays 1. A 0 writes soBuffer, all high, ending high, so the phase becomes 2. A
        // 1 then writes eoeBuffer, low then high.
        if (bit == 1)
            if (this.bitPhase == 1)
                this.mAudioTrack.write(this.soeBuffer, 0, 20);
            else
                this.mAudioTrack.write(this.eoeBuffer, 0, 20);
        else if (this.bitPhase == 2) {
            this.mAudioTrack.write(this.eoBuffer, 0, 20);
            this.bitPhase = 1;
        } else {
            this.mAudioTrack.write(this.soBuffer, 0, 20);
            this.bitPhase = 2;
        }
    }

    public void writeHex(short[] data) {
        int start = 0;
        // 22 leading 1s before the first byte.
        for (int k = 0; k < 22; k++)
            writeBit((short) 1);
        for (int index = 0; index < data.length; index++) {
            // Each byte gets 11 idle 1s, a 0 start bit, 8 data bits, a parity bit, then 11 more
            // 1s.
            for (int k = 0; k < 11; k++)
                writeBit((short) 1);
            writeBit((short) 0);
            // i counts the byte's 1 bits so the parity bit makes the total even. For 0x03, i is 2
            // and parity 0 is sent; for 0x07, i is 3 and parity 1 is sent.
            int i = 0;
            for (int shift = 0; shift < 8; shift++) {
                // Bits go least significant first; only the low 8 bits of each short are sent.
                int bit = data[index] >> shift & 0x1;
                writeBit((short) bit);
                i += bit;
            }
            // parity bit
            if ((i & 0x1) == 1)
                writeBit((short) 1);
            else
                writeBit((short) 0);
            for (int k = 0; k < 11; k++)
                writeBit((short) 1);
        }
        // start is 0, so this writes 22 trailing 1s, matching the lead-in.
        for (int j = start; j < 22; j++)
            writeBit((short) 1);
    }

    public void writeSamples(byte[] samples) {
        // Each byte is widened to a short without scaling, so output stays within -128..127.
        if (this.buffer.length < samples.length)
            this.buffer = new short[samples.length];
        for (int i = 0; i < samples.length; i++)
            this.buffer[i] = samples[i];
        this.mAudioTrack.write(this.buffer, 0, samples.length);
    }

    public void writeSamples(float[] samples) {
        if (this.buffer.length < samples.length)
            this.buffer = new short[samples.length];
        for (int i = 0; i < samples.length; i++) {
            // Scales -1..1 floats to 16-bit range. The cast truncates, so 0.5 gives 16383.
            this.buffer[i] = (short) (int) (samples[i] * 32767.0F);
        }
        this.mAudioTrack.write(this.buffer, 0, samples.length);
    }
}
