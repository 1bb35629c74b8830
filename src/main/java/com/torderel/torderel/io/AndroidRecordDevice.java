/*
 * Decodes bytes from a 44100 Hz microphone signal and reports results to a Handler. RecordThread
 * reads PCM blocks into sampleQueue. DealThread takes them, measures runs of same-sign samples and
 * turns each run into a call to onBit. onBit assembles a 0 start bit, 8 bits and an even-parity
 * bit into a byte. A static frame state machine then takes a 0x02 start byte, one more byte, two
 * length bytes, data, an xor checksum and an end byte, and collects the data into bytesList;
 * parseFrame posts a message from it. Both threads stop when running goes false. Much of the
 * decoder state is static and so shared by every instance.
 */
package com.torderel.torderel.io;

import android.media.AudioRecord;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.util.ArrayList;

public class AndroidRecordDevice {
    public AudioRecord audioRecord;
    private int bitCount;
    private int bitIndex;
    /**
     * Static frame counters, shared by all instances. initDevice resets them, and so does the end
     * of each frame.
     */
    private static int byteCount = 0;
    private static ArrayList bytesList = new ArrayList();
    /**
     * Running xor of the length and data bytes of the current frame, compared in state 211.
     */
    private int checkXor;
    private short cur;
    /**
     * curBit and lastBit hold the current and previous run results. State 3 uses lastBit to pair
     * the two short runs of a 1.
     */
    private int curBit = 1;
    /**
     * 2 waits for a start bit, 3 collects data bits and 5 checks parity.
     */
    private int decodeState;
    /**
     * Added to in place, so it must be 0 when a frame starts; it is reset after each frame and in
     * initDevice.
     */
    private int dataLength;
    private static StringBuffer dumpBuffer = new StringBuffer();
    private boolean firstlast;

    private Handler handler;
    private int lastBit = 0;
    private int minBufferSize;
    
    /**
     * Collects every parity-valid byte as hex plus a space. It is cleared only by initDevice.
     */
    private StringBuffer sb;
    /**
     * Hand-off list of sample blocks between the two threads; every access locks on the list
     * itself.
     */
    ArrayList sampleQueue = new ArrayList();

    /**
     * Frame state: 207 waits for a start byte, 212 takes the next byte, 208 reads length, 209
     * reads data, 211 checks the checksum and 210 ends the frame.
     */
    private static int state = 207;
    // Counts over-long level runs (no signal)
    int startNum = 0;
    private boolean start2;
    private boolean start40;
    private static StringBuffer tempsb = new StringBuffer();
    private static int totalNum = 0;
    private int validBitCount;
    private int errorCount = 0;
    /**
     * True when the first short run of a 1 has been seen and the second is awaited.
     */
    private boolean bitBuf = false;

    
    public AndroidRecordDevice(Handler handler) {
    	// sb must exist before initDevice, which clears it.
    	this.sb = new StringBuffer();
        this.decodeState = 2;
        this.bitIndex = 0;
        this.checkXor = 0;
        this.firstlast = true;
        this.start2 = true;
        this.start40 = true;
        initDevice();
        this.minBufferSize = AudioRecord.getMinBufferSize(44100, 2, 2);
        this.audioRecord = new AudioRecord(1, 44100, 2, 2, this.minBufferSize);
        this.handler = handler;
    }

    /**
     * Reads only data bytes. Entries 0 and 1 are compared with 226 and 17, entry 2 is the command,
     * and entries 3 and 4 form a length. Fewer than 5 entries throws IndexOutOfBoundsException,
     * which the caller in state 210 catches.
     */
    private void parseFrame() {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < bytesList.size(); i++) {
            sb.append(toHex((Integer) bytesList.get(i)));
        }
        sb.setLength(0);
        int sof0 = (Integer) bytesList.get(0);
        int sof1 = (Integer) bytesList.get(1);
        int cmd = (Integer) bytesList.get(2);
        // The first part is shifted by 4, not 8: entries 0x01 and 0x02 give 16 + 2 = 18.
        int len = ((Integer) bytesList.get(3) << 4) + (Integer) bytesList.get(4);
        // Checked apart from the command chain below, so this message and a command message can
        // both be sent for one frame.
        if ((sof0 == 226) && (sof1 == 17) && (len == 0)) {
            System.out.println("\u53ef\u4ee5\u5237\u5361");
            this.handler.sendEmptyMessage(IOConsts.SWIPE_MODE);
        }
        // For cmd 0 the five header entries are dropped and the rest is sent as an uppercase hex
        // string with message DEV_RSP.
        if (cmd == 0) {
            bytesList.remove(0);
            bytesList.remove(0);
            bytesList.remove(0);
            bytesList.remove(0);
            bytesList.remove(0);
            StringBuffer sbFrameData = new StringBuffer();
            for (int i = 0; i < bytesList.size(); i++) {
                sbFrameData.append(toHex((Integer) bytesList.get(i)));
            }
            String frameData = sbFrameData.toString();
            Message msg = new Message();
            msg.what = IOConsts.DEV_RSP;
            msg.obj = frameData;
            this.handler.sendMessage(msg);
        }
        else if (cmd == 145) {
            sendWhat(IOConsts.SWIPETIMEOUT);
        } else if (cmd == 147) {
            sendWhat(IOConsts.COMM_READMAG_ERROR);
        } else {
            sendWhat(IOConsts.SWIPETIMEOUT);
        }
    }

    /**
     * Sends only a message code. It is called from the worker threads, and the Handler delivers
     * the message on the thread of its Looper.
     */
    private void sendWhat(int what) {
        Message msg = new Message();
        msg.what = what;
        this.handler.sendMessage(msg);
    }

    private int TN = 0;
    long startTime;
    boolean running = false;
    int deviceType = 0;

    private void onBit(Integer bit) {
        this.curBit = bit;

        switch (this.decodeState) {
            case 2: // idle
            {
                // Only a 0, the start bit, leaves idle, so idle 1s and the second half of a parity
                // 1 are ignored here.
                if (this.curBit == 0) {
                    this.validBitCount = 0;
                    this.decodeState = 3;
                    this.bitCount += 1;
                    // bitCount ends at 0 for the new byte.
                    this.bitCount = 0;
                }
                break;
            }
            case 3: // data bits
            {
                // A 1 arrives as two short runs. The first sets bitBuf, and the second, following
                // a 1 with bitBuf set, shifts 0x80 into cur and counts the bit.
                if (this.curBit == 1) {
	                if(this.lastBit == 1) {
	                    if (this.bitBuf) {
	                        this.validBitCount += 1;
	                        this.bitCount += 1;
	                        this.cur = (short) (this.cur >> 1 | 0x80);
	                        this.bitIndex += 1;
	                        this.bitBuf = false;
	                    } else {
	                        this.bitBuf = true;
	                    }
	                }else {
	                    this.bitBuf = true;
	                }
                } else {
                    // A 0 is one long run, so it is shifted in at once.
                    this.validBitCount += 1;
                    this.bitCount += 1;
                    // Bits enter at the top and move down, so after 8 shifts the first bit
                    // received is bit 0, matching the least-significant-first order.
                    this.cur = (short) (this.cur >> 1);
                }

                // After 8 counted bits, the next run result is treated as parity.
                if (this.bitCount == 8) {
                    this.decodeState = 5;
                }
                break;
            }
            case 5: // parity bit
            {
                this.validBitCount += 1;
                // bitIndex counts the byte's 1 bits. For 0x03 it is 2, so the parity bit must be
                // 0.
                if (this.curBit == (this.bitIndex & 0x1)) {
                    totalNum = totalNum + 1;
                    TN = TN + 1;
                    // toHex always gives two uppercase digits, for example "40" or "0A".
                    String current = toHex((int) this.cur);

                    // Show data
                    this.sb.append(current + " ");

                    if (this.start2 && current.equals("2")) {
                        this.start2 = false;
                    }
                    if (this.start40 && current.equals("40")) {
                        this.start40 = false;
                        IOConsts.data04time = System.currentTimeMillis();
                    }

                    if (this.firstlast) {
                        if (current.equals("2")) {
                            IOConsts.TIME_AFTER_SWIPE = System.currentTimeMillis();
                        }
                        this.firstlast = false;
                    }
                    int valueOfCurrent = this.cur;
                    String currentHex = toHex(valueOfCurrent);
                    switch (state) {
                        case 207: { // waiting for the 0x02 start byte
                            if (valueOfCurrent == 2) {
                                state = 212;
                                AndroidRecordDevice.tempsb.append(currentHex + "  ");
                                byteCount++;
                            }
                            break;
                        }
                        case 212: {
                            state = 208;
                            AndroidRecordDevice.tempsb.append(currentHex + "  ");
                            byteCount++;
                            break;
                        }
                        case 208: { // length bytes
                            this.checkXor ^= valueOfCurrent;
                            // Here byteCount is 2 for the first length byte and 3 for the second,
                            // which also moves the frame to data.
                            if (byteCount == 2) {
                                this.dataLength = this.dataLength + (valueOfCurrent << 4);
                            } else if (byteCount == 3) {
                                this.dataLength = this.dataLength + valueOfCurrent;
                                state = 209;
                            }
                            AndroidRecordDevice.tempsb.append(currentHex + "  ");
                            byteCount++;
                            break;
                        }
                        case 209: { // frame data

                            this.checkXor ^= valueOfCurrent;
                            bytesList.add(valueOfCurrent);
                            AndroidRecordDevice.tempsb.append(currentHex + "  ");
                            // Data bytes start at byteCount 4, so a length of 5 ends after the
                            // byte counted 8 (5 + 3).
                            if (byteCount == this.dataLength + 3) {
                                state = 211;
                            }
                            byteCount++;
                            break;
                        }
                        case 211: { // xor checksum
                            // Only the low 8 bits of checkXor are compared. Length bytes 0x00 and
                            // 0x02 with data 0x10 and 0x01 need a checksum of 0x13.
                            if (toHex(this.checkXor).equalsIgnoreCase(currentHex)) {
                                state = 210;
                            } else {
                                state = 207;
                                bytesList.clear();
                                this.dataLength = 0;
                                
                                // On a bad checksum, the partial frame and its length are
                                // discarded.
                                if( this.deviceType == 10013){
                                	sendWhat(IOConsts.TRACK_BYTE_PARITY_ERRO);
                                }
                            }
                            totalNum = 0;
                            AndroidRecordDevice.dumpBuffer.setLength(0);


                            AndroidRecordDevice.tempsb.append(currentHex + "  ");
                            this.checkXor = 0;
                            // A mismatch restarts counting at 0; a match moves on to the end byte.
                            byteCount = (state == 207) ? 0 : byteCount + 1;
                            break;
                        }
                        case 210: { // end byte, frame complete
                            AndroidRecordDevice.tempsb.append(currentHex + "  ");
                            try {
                                // Any byte in state 210 completes the frame; its value is not
                                // checked.
                                parseFrame();
                            } catch (IndexOutOfBoundsException e) {
                                e.printStackTrace();
                            }
                            // Cleared after parsing so the next frame starts empty.
                            bytesList.clear();

                            tempsb.setLength(0);
                            state = 207;
                            byteCount = 0;
                            this.dataLength = 0;
                            break;
                        }
                    }

                    if (current.equals("40")) {
                       IOConsts.TIME_AFTER_SWIPE = System.currentTimeMillis();
                    }

                    // cur is reset only after a valid parity bit.
                    this.cur = 0;
                } else {
                    if( this.deviceType == 10013){
                    	sendWhat(IOConsts.TRACK_BIT_PARITY_ERRO);
                    }

                    // Reset after 19 parity errors
                    this.errorCount += 1;
                    if (this.errorCount == 19) {
                        this.errorCount = 0;
                        this.decodeState = 2;
                    }
                }
                // Back to idle after every parity bit, valid or not.
                this.decodeState = 2;
                this.bitCount += 1;
                this.bitIndex = 0;
                break;
            }
            case 7: //bitloss
            {
                this.decodeState = 2;
                break;
            }
            default:
                break;
        }
        this.lastBit = this.curBit;
    }

    private static String toHex(Integer hex) {
        // & binds before |, so the high 24 bits are forced to 1 and toHexString always has 8
        // digits; substring(6) keeps the last two. For 255, "ffffffff" gives "FF".
        int t = 0xFFFFFF00 | hex & 0xFF;
        return Integer.toHexString(t).substring(6).toUpperCase();
    }

    public void addType(int ty) {
        // 10013 enables the parity-error messages and 10016 the 6-second recording limit.
        this.deviceType = ty;
    }

    /**
     * Resets the decoder and frame state. The static level-tracking fields used by DealThread keep
     * their values.
     */
    public void initDevice() {
        totalNum = 0;
        this.startNum = 0;
        this.TN = 0;

        this.decodeState = 2;
        state = 207;
        this.bitCount = 0;
        this.bitIndex = 0;
        this.checkXor = 0;
        this.cur = 0;
        this.dataLength = 0;

        tempsb.setLength(0);
        bytesList.clear();
        byteCount = 0;
        this.sampleQueue.clear();
        this.sb.setLength(0);
    }

    /**
     * Releases the recorder created in the constructor, which is never recreated.
     */
    public void onRelease() {

        running = false;
        try {
            this.audioRecord.release();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Makes a new pair of threads on each call. startTime feeds the 10016 timeout.
     */
    public void onStart() {
        startTime = System.currentTimeMillis();
        running = true;
        RecordThread recordThread = new RecordThread(audioRecord, minBufferSize);
        DealThread dealThread = new DealThread();
        recordThread.start();
        dealThread.start();
    }

    /**
     * Clearing and notifying the queue wakes a waiting DealThread, which then sees running false
     * and exits.
     */
    public void onStop() {

        running = false;
        try {
            synchronized (this.sampleQueue) {
                this.sampleQueue.clear();
                this.sampleQueue.notifyAll();
            }
            if (this.audioRecord.getState() == 1) {
                this.audioRecord.stop();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Static run-length state carried across sample blocks, so a run split between two reads is
     * counted whole.
     */
    static boolean currentLevel = true;
    static boolean previousLevel = true;
    static int levelRun = 0;
    /**
     * The level is the sign of each sample. Runs of 16 to 25 samples decode as 0, runs of 15 or
     * fewer as 1, and longer runs count as silence; 1000 of those send message LOW_BATTERY.
     */
    private class DealThread extends Thread {

        /**
         * Local copy of a batch of blocks, processed outside the lock.
         */
        private ArrayList queue;


        public void run() {
        	while(running){
                synchronized (sampleQueue) {
                    if (sampleQueue.size() == 0) {
                        if (!running) {
                            break;
                        }
                        try {
                            // Waits until RecordThread adds a block and notifies, or until onStop
                            // notifies.
                            sampleQueue.wait();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        continue;
                    } else {
                        // Copying then clearing under the lock lets RecordThread keep adding while
                        // this batch is decoded.
                        queue = (ArrayList) sampleQueue.clone();
                        sampleQueue.clear();
                    }
                }

                for(int i = 0; i < queue.size() ; i++){
                    short shortBuffer[] = (short[]) queue.get(i);

                
                    for(int j=0; j<shortBuffer.length; j++){
                    	// A sample of zero counts as low.
                    	currentLevel = (shortBuffer[j] > 0) ? true : false;
                        if (previousLevel != currentLevel) {// level changed, the run length decides the bit.
                            // A 1 half-bit sent as 10 samples falls at 15 or fewer, and a 0 bit of
                            // 20 samples falls in 16..25.
                            if (levelRun > 15 && levelRun < 26) {
                            	onBit(0);
                            }else if (levelRun <= 15) {
                            	onBit(1);
                            }else if (levelRun >= 26) {
                            	startNum++;
                            	if(startNum>=1000){
                            		startNum=0;
                            		sendWhat(IOConsts.LOW_BATTERY);
                            	}
                            }
                            // Reset then incremented below, so the first sample of the new run
                            // counts as 1.
                            levelRun = 0;
                        }
                        // Same level, counting the run.

                        levelRun++;
                        previousLevel = currentLevel;
                	}
                }
            }
        }
    }

    private class RecordThread extends Thread {
        private AudioRecord ar; // Audio recorder object.
        /**
         * Read size in samples, taken from the recorder's minimum buffer size.
         */
        private int bs = 0; // buffer size

        // constructor method.
        public RecordThread(AudioRecord ar, int size) {
            this.ar = ar;
            this.bs = size;
        }

        public void run() {
            try {
                // Store the buffer that read from MIC.
                short[] shortBuffer = new short[bs];
                short[] realDataBuffer;

                // Recording starts on this thread, so the first read follows it directly.
                this.ar.startRecording(); // Start record from MIC.
                while (running) {
                    // In mode 10016 recording stops after 6 seconds and sends message COM_TIME_OUT.
                    if(deviceType == 10016){
                        // Checked only between reads, so the stop can come up to one read late.
                        if (System.currentTimeMillis() - startTime > 6000L) {
                            sendWhat(IOConsts.COM_TIME_OUT);
                            break;
                        }
                    }

                    // Blocks until the recorder returns data, and returns a count, not always bs.
                    int len = this.ar.read(shortBuffer, 0, bs);

                    // The fill buffer is reused, so each block is copied at its actual length. A
                    // negative error count from read makes this allocation throw; the catch logs
                    // it and the thread ends.
                    realDataBuffer = new short[len];
                    System.arraycopy(shortBuffer, 0, realDataBuffer, 0, len);
                    synchronized (sampleQueue) {
                        sampleQueue.add(realDataBuffer);
                        // Wakes a DealThread waiting on the queue.
                        sampleQueue.notify();
                    }

                }
            } catch (Throwable t) {
                Log.e("Audio Record error.", String.valueOf(t));
            }
        }
    }
}
