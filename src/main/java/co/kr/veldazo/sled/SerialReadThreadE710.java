/*
 * Reads bytes from a serial link on a dedicated thread and turns them into framed messages for the
 * serial object. It first drains old input until the link has been quiet for one timeout period.
 * It then copies each later chunk into the inner analyzer, which joins it to any held-back tail,
 * finds frames by their header bytes, verifies a 16-bit sum and routes each frame to a matching
 * call on the serial object. Notification frames are decoded further into calls on the serial
 * object and messages to its handler. Two timers share one delay: the flush timer ends the
 * draining loop, and the ack timer ends a resync loop that starts when packet building fails.
 */
package co.kr.veldazo.sled;

import android.os.Build;
import android.os.Handler;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArrayList;

class SerialReadThreadE710 extends Thread {
    private static final String TAG = "y";
    private Timer ackTimer;
    private SerProtocol serial;
    /**
     * Volatile because cancel() clears it from another thread while run() polls it; both the main
     * loop and the resync loop stop on it.
     */
    private volatile boolean running;
    private boolean cancelled;

    /**
     * Reused for every read, so its 1024-byte length caps the size of each chunk handed to the
     * analyzer.
     */
    private byte[] readBuffer;
    private boolean isUserBuild;

    private CopyOnWriteArrayList<byte[]> pendingData;
    private PacketAnalyzer analyzer;

    private TimerTask ackTimeoutTask;

    private Timer flushTimer;
    private TimerTask flushTask;

    /**
     * Written by the flush timer's thread and polled by the draining loop in run(), hence
     * volatile.
     */
    private volatile boolean flushing;
    /**
     * Delay in milliseconds for both the ack timer and the flush timer; fixed once in the
     * constructor to 60 or 500.
     */
    private int ackTimeout;
    /**
     * Set by run() on a failed packet build and cleared by the ack timer's thread; the resync loop
     * spins until it drops.
     */
    private volatile boolean resyncing;


    /**
     * The timeout must be resolved before any timer starts, and the analyzer must exist before
     * clearCollections so its queues are emptied too. A null serial is only logged, after which
     * run() returns at once.
     */
    public SerialReadThreadE710(SerProtocol serial, final Handler h) {
        if (serial == null) { Logger2.log(Logger2.ERROR, true, TAG, "serial is null"); }
        this.serial = serial;
        ackTimeout = resolveAckTimeout();
        resyncing = false;
        flushing = false;
        pendingData = new CopyOnWriteArrayList<>();
        analyzer = new PacketAnalyzer();
        clearCollections();
        readBuffer = new byte[1024];
    }

    /**
     * Stops the read loops once the current read returns. Dropping the analyzer means any later
     * makePacket call only logs instead of parsing.
     */
    public void cancel() {
        Logger2.log(Logger2.DEBUG, false, TAG, "cancel");
        running = false;
        cancelled = false;
        if (analyzer != null) {
            analyzer.resetPending();
            analyzer = null;
        }
    }

    /**
     * Has no effect after cancel(), because the analyzer reference is then null.
     */
    public void resetIgnoreAbort() {
        if (analyzer != null) {
            analyzer.resetIgnoreAbort();
        }
    }


    @Override
    public void run() {
        if (serial == null) {
            Logger2.log(Logger2.ERROR, true, TAG, "mSerial is null");
            return;
        }

        Logger2.log(Logger2.DEBUG, false, TAG, "read buffer flush");
        // The flag is raised before the timer is armed, so a timer that fires early cannot have
        // its false value overwritten.
        flushing = true;
        startFlushTimer();

        int readLen;
        // Every non-empty read re-arms the flush timer, so this loop ends only after a full
        // timeout with no data; on a 60 ms setting a steady byte stream keeps it running. Bytes
        // read here are discarded.
        do {
            readLen = serial.readInto(readBuffer);
            if (readLen > 0) {
                startFlushTimer();
            }
        } while (flushing);
        // Drops anything queued before normal parsing begins.
        clearCollections();

        Logger2.log(Logger2.DEBUG, false, TAG, "Enter SerialReadThread loop");

        running = true;
        byte[] readData = new byte[1024];
        while (running) {
            if (serial.getState() == 0) {
                DataUtils.sleepMillis(5);  // If idle, sleep to save CPU resources (5ms)
            }

            readLen = serial.readInto(readBuffer);
            if (readLen > 0) {
                // Copied out so readBuffer can be refilled while the chunk is processed.
                System.arraycopy(readBuffer, 0, readData, 0, readLen);

                int makeResult = makePacket(readData, readLen);

                // A negative result means the chunk could not be copied, so input is discarded
                // until the link is quiet for one timeout. This works like the startup flush, but
                // uses the ack timer and resyncing.
                if (makeResult < 0) {
                    resyncing = true;
                    startAckTimer();
                    // Bytes read while resyncing are thrown away; each non-empty read pushes the
                    // timeout back.
                    do {
                        if (serial.readInto(readBuffer) > 0) {
                            startAckTimer();
                        }
                    } while (resyncing && running);
                }
            }
        }

        clearCollections();
        Logger2.log(Logger2.DEBUG, false, TAG, "Escape SerialReadThread loop");
    }


    /**
     * Cancels any ack timer left from a resync, copies exactly n bytes and queues them as type 9,
     * which is the only type processQueue parses. Parsing runs synchronously inside enqueue on
     * this thread. Returns 0, or -2 if the copy overruns, for example when n exceeds bytes.length.
     */
    private int makePacket(byte[] bytes, int n) {
        cancelAckTimer(); // cancel ack timer

        try {
            byte[] data = new byte[n];
            System.arraycopy(bytes, 0, data, 0, n);

            if (analyzer != null) {
                analyzer.enqueue(9, data);
            } else {
                Logger2.log(Logger2.DEBUG, true, TAG, "#makePacket::Analyzer");
            }

        } catch (ArrayIndexOutOfBoundsException e) {
            Logger2.log(Logger2.ERROR, true, TAG, e.getMessage());
            Logger2.log(Logger2.ERROR, true, TAG, "#INDEX ERROR 1");
            return -2;
        }
        return 0;
    }

    /**
     * Called at startup, after the loop ends, and from the analyzer on inventory-state and
     * sled-connected notifications.
     */
    protected void clearCollections() {
        Logger2.log(Logger2.DEBUG, false, TAG, "clearCollections");

        if (pendingData != null) {
            pendingData.clear();
        }

        if (analyzer != null) {
            analyzer.clearQueues();
        }
    }

    /**
     * Any earlier timer is cancelled first so only one timeout is pending. A fresh Timer is built
     * each time because a cancelled java.util.Timer cannot schedule new tasks.
     */
    private void startAckTimer() {
        cancelAckTimer();
        ackTimeoutTask = new TimerTask() {
            @Override
            public void run() {
                onAckTimeout();
            }
        };

        ackTimer = new Timer();
        ackTimer.schedule(ackTimeoutTask, ackTimeout);
    }

    private void cancelAckTimer() {
        if (ackTimer != null) {
            ackTimer.cancel();
            ackTimer = null;
        }
    }

    /**
     * Runs on the Timer's own thread; clearing resyncing lets the resync loop in run() exit.
     */
    private void onAckTimeout() {
        Logger2.log(Logger2.DEBUG, true, TAG, "ackTimeout 710::state = " );
        resyncing = false;
        pendingData.clear();
    }

    /**
     * Same single-pending-timer pattern as startAckTimer, but on separate fields, so the two
     * timers never cancel each other.
     */
    private void startFlushTimer() {
        cancelFlushTimer();
        flushTask = new TimerTask() {
            @Override
            public void run() {
                onFlushTimeout();
            }
        };

        flushTimer = new Timer();
        flushTimer.schedule(flushTask, ackTimeout);
    }

    private void cancelFlushTimer() {
        if (flushTimer != null) {
            flushTimer.cancel();
            flushTimer = null;
        }
    }

    /**
     * Runs on the Timer's thread; ends the startup draining loop.
     */
    private void onFlushTimeout() {
        flushing = false;
        pendingData.clear();
    }

    /**
     * Matches "user" anywhere in the build fingerprint, so any fingerprint containing that
     * substring gets the 60 ms timeout and every other build gets 500 ms.
     */
    private final int resolveAckTimeout() {
        // for timeout
        isUserBuild = false;
        if (android.os.Build.FINGERPRINT.contains("user")) {
            isUserBuild = true;
        }
        return isUserBuild ? 60 : 500;
    }


    // Class to analyze packet
    private class PacketAnalyzer {
        /**
         * Separate locks serialize calls per delivery path; deliverFrame and deliverResponse share
         * dataLock, so those two never run at the same time.
         */
        private final Object commandLock = new Object();
        private final Object notifyLock = new Object();
        private final Object dataLock = new Object();

        /**
         * Chunks waiting for processQueue; pendingBytes holds the unparsed tail of earlier chunks,
         * which is placed in front of the next chunk.
         */
        private CopyOnWriteArrayList<PacketEntry> packets;
        private CopyOnWriteArrayList<byte[]> pendingBytes;

        private boolean pending;
        /**
         * Set or cleared by inventory-abort notifications and reset through resetIgnoreAbort.
         */
        private boolean ignoreAbort;

        PacketAnalyzer() {
            Logger2.log(Logger2.DEBUG, false, TAG, "PacketAnalyzerThread");
            pendingBytes = new CopyOnWriteArrayList<>();
            packets = new CopyOnWriteArrayList<>();
            pending = false;
            setIgnoreAbort(false);
        }

        public void clearQueues() {
            if (pendingBytes != null) { pendingBytes.clear(); }
            if (packets != null) { packets.clear(); }
        }

        public void resetIgnoreAbort() {
            Logger2.log(Logger2.DEBUG, false, TAG, "PacketAnalyzerThread resetIgnoreAbort");
            ignoreAbort = false;
        }

        private synchronized void setIgnoreAbort(boolean b) {
            ignoreAbort = b;
        }

        /**
         * Handles two frame layouts. F3 F0 03 frames carry a big-endian length in bytes 3 and 4.
         * Frames whose first two bytes are A3A0, B3B0, E3E0, C3C0 or D3D0 need 0x03 at byte 3 and
         * carry the length in bytes 4 and 5. In both layouts the length covers the whole frame,
         * and the last two bytes hold a big-endian sum of all earlier bytes, kept to 16 bits.
         */
        private void parseFrames(byte[] bytes) {
            Logger2.log(Logger2.DEBUG, false, "RFR901_PCP", "GetDataForALL");

            int pointer = 0;

            int nReceive = bytes.length;
            int pendingLen = 0;

            // For example, 5 held bytes plus a 10-byte chunk give nReceive 15, with the held bytes
            // first in data.
            if (pendingBytes.size() > 0) {
                for (byte[] b : pendingBytes) {
                    pendingLen += (b.length);
                }
                nReceive += pendingLen;
            }

            byte[] data = new byte[nReceive];
            if (pendingLen > 0) {
                int tmpLen = 0;
                for (byte[] b : pendingBytes) {
                    System.arraycopy(b, 0, data, tmpLen, b.length);
                    tmpLen += b.length;
                }
                System.arraycopy(bytes, 0, data, pendingLen, (nReceive - pendingLen));
                pendingBytes.clear();
            } else {
                System.arraycopy(bytes, 0, data, 0, nReceive);
            }

            // Six bytes or fewer are not scanned at all; the else branch holds them whole.
            if (nReceive > 6) {
                // Stopping at nReceive - 6 keeps every header index up to pointer + 5 inside the array.
                // The last few bytes are not examined here and are held back by the tail copy
                // below.
                while (pointer < (nReceive - 6)) {
                    if (((data[pointer] == (byte) 0xF3) && (data[pointer + 1] == (byte) 0xF0) && (data[pointer + 2] == 0x03))) {
                        // Big-endian, so bytes 0x00 0x0C give a length of 12.
                        int len = (((data[pointer + 3] & 0xff) * 256) + (data[pointer + 4] & 0xff));
                        Logger2.log(Logger2.DEBUG, false, TAG, "SD1::nRFReceive = " + nReceive + " ,pointer=" + pointer + " ,len = " + len);
                        if (len < 7) {
                            // shorter than header and checksum: not a frame start
                            Logger2.log(Logger2.ERROR, false, TAG, "SD1::LENGTH ERROR::FIND HEADER");
                            pointer++;
                            continue;
                        }
                        // If the frame runs past the buffer, the scan stops and the tail from pointer
                        // is kept as pending bytes.
                        if (nReceive >= (pointer+len)) {
                            // The sum covers every byte from the header up to the checksum, header
                            // included.
                            int curr_sum = 0;
                            int j;
                            for (j = 0; j < (len - 2); j++) {
                                curr_sum += (data[pointer + j] & 0xff);
                            }

                            // checksum
                            String cs = Integer.toHexString(curr_sum);
                            // Keeping the last four hex digits is the same as taking the sum
                            // modulo 0x10000; for example, 0x1ABCD becomes "abcd" and then 0xABCD.
                            // Sums below 0x10000 pass through unchanged.
                            if (cs.length() > 4) {
                                cs = cs.substring(cs.length() - 4, cs.length());
                                curr_sum = DataUtils.parseIntRadix(cs, 16);
                            }
                            // The stored checksum sits big-endian in the frame's last two bytes.
                            int packetSum = ((data[(pointer + len) - 2] & 0xff) * 256) + (data[(pointer + len) - 1] & 0xff);
                            if (curr_sum == packetSum) {
                                // The whole frame, header and checksum included, goes to
                                // deliverFrame, and the scan resumes right after it.
                                byte[] frame = new byte[len];
                                System.arraycopy(data, pointer, frame, 0, len);
                                pointer += len;
                                deliverFrame(frame);
                                continue;
                            } else {
                                Logger2.log(Logger2.ERROR, true, TAG, "SD1::Checksum error");
                                // On a mismatch the scan moves on by one byte and looks again.
                                pointer++;
                                continue;
                            }
                        } else {
                            // incomplete frame: keep the rest for the next read
                            break;
                        }
                    } else if (((data[pointer] == (byte) 0xA3) && (data[pointer + 1] == (byte) 0xA0)) ||
                            ((data[pointer] == (byte) 0xB3) && (data[pointer + 1] == (byte) 0xB0)) ||
                            ((data[pointer] == (byte) 0xE3) && (data[pointer + 1] == (byte) 0xE0)) ||
                            ((data[pointer] == (byte) 0xC3) && (data[pointer + 1] == (byte) 0xC0)) ||
                            ((data[pointer] == (byte) 0xD3) && (data[pointer + 1] == (byte) 0xD0))) {

                        // In this layout the length sits one byte later than in the F3 F0 03
                        // layout. Reading index pointer + 5 stays in bounds because the loop keeps
                        // pointer below nReceive - 6.
                        if (data[pointer + 3] == 0x03) {
                            int len = (data[pointer + 5] & 0xff) + (data[pointer + 4] & 0xff) * 256 ;
                            Logger2.log(Logger2.DEBUG, false, "RFR901_PCP", "RFR901::nRFReceive = " + nReceive + ", pointer = " + pointer + " , pkt_len =  " + len);
                            // A length below 8 cannot hold the 6-byte header plus the checksum;
                            // the scan falls through to the one-byte step at the bottom.
                            if (len < 8) {
                                // shorter than header and checksum: not a frame start
                                Logger2.log(Logger2.ERROR, false, "RFR901_PCP", "LENGTH ERROR::FIND HEADER");
                            } else if (nReceive >= len+pointer) {
                                // checksum
                                int j;
                                int sum = 0;
                                // An index error here is logged and the scan also moves on by one
                                // byte.
                                try {
                                    for (j = 0; j < (len - 2); j++) {
                                        sum += (data[pointer + j] & 0xff);
                                    }
                                    String newsum = Integer.toHexString(sum);
                                    if (newsum.length() > 4) {
                                        newsum = newsum.substring(newsum.length() - 4, newsum.length());
                                        sum = DataUtils.parseIntRadix(newsum, 16);
                                    }
                                    // Same 16-bit sum rule, with the stored value read big-endian
                                    // from the last two bytes.
                                    if (sum == (data[(len- 1) + pointer] & 0xff) + ((data[(len - 2) + pointer] & 0xff) * 256)) {
                                        byte[] frame;
                                        if (data[pointer] == (byte) 0xB3 && data[pointer + 1] == (byte) 0xB0) {
                                            // Only the payload is passed on here: the 6-byte
                                            // header and 2-byte checksum are removed. For example,
                                            // len 12 gives 4 payload bytes copied from pointer + 6.
                                            final int BOTTOM_OFFSET = 8;
                                            frame = new byte[(len - BOTTOM_OFFSET)];
                                            System.arraycopy(data, (pointer + 6), frame, 0, (len - BOTTOM_OFFSET));
                                            deliverCommand(frame);
                                        } else if (data[pointer] == (byte) 0xA3 && data[pointer + 1] == (byte) 0xA0) {
                                            // Response frames are passed whole, header and
                                            // checksum included.
                                            frame = new byte[len];
                                            System.arraycopy(data, pointer, frame, 0, len);
                                            deliverResponse(frame);
                                        } else if (data[pointer] == (byte) 0xE3 && data[pointer + 1] == (byte) 0xE0) {
                                            frame = new byte[len];
                                            System.arraycopy(data, pointer, frame, 0, len);
                                            // E3 E0 frames are decoded as sled notifications by
                                            // handleNotificationE710.
                                            handleNotificationE710(frame);
                                        } else if (data[pointer] == (byte) 0xC3 && data[pointer + 1] == (byte) 0xC0) {
                                            Logger2.log(Logger2.DEBUG, false, "RFR901_PCP", "BARCODE 1::0xC3C0");
                                            frame = new byte[len];
                                            System.arraycopy(data, pointer, frame, 0, len);
                                            // C3 C0 and D3 D0 frames both end up in
                                            // deliverNotification, each through its own logging
                                            // wrapper.
                                            handleBarcodeNotification(frame);
                                        } else if (data[pointer] == (byte) 0xD3 && data[pointer + 1] == (byte) 0xD0) {
                                            Logger2.log(Logger2.DEBUG, false, "RFR901_PCP", "BARCODE 2::0xD3D0");
                                            frame = new byte[len];
                                            System.arraycopy(data, pointer, frame, 0, len);
                                            handleBarcodeE710(frame);
                                        } else {
                                            Logger2.log(Logger2.DEBUG, false, "RFR901_PCP", "OTHER HEADER");
                                            continue;
                                        }
                                        // Skips past the delivered frame so its bytes are not
                                        // scanned again.
                                        pointer += len;
                                        continue;
                                    } else {
                                        Logger2.log(Logger2.ERROR, false, "RFR901_PCP", "CHECKSUM ERROR::FIND HEADER");
                                    }
                                } catch (ArrayIndexOutOfBoundsException e) {
                                    e.printStackTrace();
                                    Logger2.log(Logger2.ERROR, false, "RFR901_PCP", "INDEX ERROR 2");
                                }
                            } else {
                                Logger2.log(Logger2.DEBUG, false, "RFR901_PCP", "ADD PACKET");
                                // Leaving pointer on the frame's first byte makes the tail copy
                                // below keep the whole partial frame.
                                break;
                            }
                        } else {
                            Logger2.log(Logger2.ERROR, false, "RFR901_PCP", "MODE ERROR::FIND HEADER");
                        }
                    } else {
                        Logger2.log(Logger2.DEBUG, false, "RFR901_PCP", "HEAD ERROR::FIND HEADER 2");
                    }
                    // Any byte that did not start an accepted frame moves the scan on by one.
                    pointer++;
                }
                // Everything from pointer to the end is held, whether it is an incomplete frame or the
                // final bytes the scan could not reach.
                if (pointer < nReceive) {
                    // For example, with nReceive 20 and no header found, the loop stops at pointer
                    // 14, so bytes 14 to 19 (6 bytes) are held for the next call.
                    int remainLen = nReceive - pointer;
                    byte[] remain = new byte[remainLen];
                    System.arraycopy(data, pointer, remain, 0, remainLen);
                    Logger2.log(Logger2.DEBUG, false, TAG, "ADD REMAIN PACKET 1 =" + remainLen);
                    pendingBytes.add(remain);
                }
            } else {
                // Held bytes were already merged into data and cleared above, so repeated short
                // chunks build up here; for example, 3 bytes and then 3 more are held as one
                // 6-byte entry.
                pendingBytes.add(data);
                Logger2.log(Logger2.DEBUG, false, TAG, "ADD REMAIN PACKET 2");
            }
        }

        /**
         * Frames shorter than 9 bytes are ignored. Byte 6, the first byte after the 6-byte header,
         * picks the event, and byte 7 is its argument; event or argument values not listed are
         * skipped silently.
         */
        private void handleNotificationE710(byte[] tempData) {
            int nReceive = tempData.length;
            Logger2.log(Logger2.DEBUG, true, TAG, "GetDataForBBNotificationE710");
            if (nReceive >= 9) {
                switch (tempData[6]) {
                    case 0x00:
                        switch (tempData[7]) {
                            case 0x00:
                                if (serial != null) {
                                    serial.press();
                                }
                                break;
                            case 0x01:
                                if (serial != null) {
                                    serial.checkBCBarcodeStatus();
                                    if (serial.barcodeController != null) {
                                        serial.barcodeController.triggerPress();
                                    }
                                }
                                break;
                            case 0x02:
                                if (serial != null && serial.barcodeController != null) {
                                    serial.triggerPress();
                                }
                                break;
                        }
                        break;
                    case 0x01:
                        switch (tempData[7]) {
                            case 0x00:
                                if (serial != null) {
                                    serial.release();
                                }
                                break;
                            case 0x01:
                                if (serial != null && serial.barcodeController != null) {
                                    serial.barcodeController.triggerRelease(false);
                                }
                                break;
                            case 0x02:
                                if (serial != null && serial.barcodeController != null) {
                                    serial.triggerRelease();
                                }
                                break;
                        }
                        break;
                    case 0x02: // 	Battery Level Changed
                        int bLevel;
                        // Sled type 1 takes the level from the serial object; other types read
                        // byte 7 of the frame.
                        if (serial.getSledType() == 1) {
                            bLevel = serial.getBatteryLevel();
                            Logger2.log(Logger2.DEBUG, false, TAG, "Analyze IN GetDataForBBNotificationE710 = " + bLevel);
                        } else {
                            // A Java byte is signed, so a value such as 0xFF becomes -1 here and
                            // also passes the test against 7 below.
                            bLevel = tempData[7];
                            Logger2.log(Logger2.DEBUG, false, TAG, "Analyze OUT GetDataForBBNotificationE710 = " + bLevel);
                        }

                        if (serial != null) {
                            serial.batteryChanged(bLevel);
                        }
                        // Message 2 is posted only when the level is 7 or less and the serial
                        // state is 2.
                        if (bLevel <= 7) {
                            if (serial != null && serial.getState() == 2) {
                                if (serial != null && serial.handler != null) {
                                    serial.handler.obtainMessage(2, 0, 0).sendToTarget();
                                }
                            }
                        }
                        break;
                    case 0x03: // Sled Mode Changed
                        switch (tempData[7]) {
                            case 0x00:
                                if (serial != null) {
                                    serial.barcodeReleased(true);
                                    serial.modeChanged(0);
                                }
                                break;
                            case 0x01:
                                if (serial != null) {
                                    serial.modeChanged(1);
                                }
                                break;
                        }
                        break;

                    case 0x0D: // 	Battery temperature is Critical status
                        if (serial != null && serial.handler != null) {
                            Logger2.log(Logger2.DEBUG, false, TAG, "GetDataForBBNotificationE710::SEND#1 MSG_SMARTBATT_CRITICAL_TEMPERATURE");
                            serial.handler.obtainMessage(34, 0, 0).sendToTarget();
                        }
                        break;

                    case 0x05: // 	Inventory State Changed
                        Logger2.log(Logger2.DEBUG, true, TAG, "receive INV_STATE");
                        // Queues and held data are emptied before the new inventory state is
                        // forwarded.
                        clearCollections();

                        if (serial != null) {
                            // The cast keeps the byte's sign, so values from 0x80 upward arrive
                            // negative.
                            serial.sledInventoryStateChanged((int) tempData[7]);
                        }
                        break;
                    case 0x07: // 	Inventory Abort Notification
                        // Argument 0x00 sets the flag and 0x01 clears it; any other value leaves
                        // it as it was.
                        if (tempData[7] == 0x00) {
                            Logger2.log(Logger2.DEBUG, true, TAG, "receive INV_OVERFLOW::ignore abort ");
                            setIgnoreAbort(true);
                        }
                        if (tempData[7] == 0x01) {
                            Logger2.log(Logger2.DEBUG, true, TAG, "receive INV_OVERFLOW::don't ignore abort ");
                            setIgnoreAbort(false);
                        }
                        break;
                    case 0x0B: // 	Sled Connected Notification
                        if (tempData[7] == 0x00) {
                            serial.hotswapChanged(0);
                        }
                        // When the argument is 1, queued data is cleared before the change is
                        // reported; when it is 0, the change is reported without clearing.
                        if (tempData[7] == 0x01) {
                            clearCollections();
                            serial.hotswapChanged(1);
                        }
                        break;
                    case 0x08: // 	re-ack
                        Logger2.log(Logger2.DEBUG, true, TAG, "receive RE_ACK");
                        serial.resendAck();
                        break;
                }
            }
        }

        private void handleBarcodeNotification(byte[] tempData) {
            int nReceive = tempData.length;
            Logger2.log(Logger2.DEBUG, false, TAG, "GetDataForBBBCNotificationE710::nReceive = " + nReceive);
            deliverNotification(tempData);
        }

        private void handleBarcodeE710(byte[] tempData) {
            int nReceive = tempData.length;
            Logger2.log(Logger2.DEBUG, false, TAG, "GetDataForBBBCE710::nReceive = " + nReceive);
            deliverNotification(tempData);
        }


        /**
         * Receives only the payload of B3 B0 frames, with header and checksum already removed.
         */
        private void deliverCommand(byte[] tempData) {
            synchronized (commandLock) {
                serial.parseE710Response(tempData);
            }
        }

        private void deliverNotification(byte[] tempData) {
            synchronized (notifyLock) {
                serial.analyzeSDResponse(tempData);
            }
        }

        private void deliverFrame(byte[] tempData) {
            synchronized (dataLock) {
                serial.analyzeSDCommon(tempData);
            }
        }

        private void deliverResponse(byte[] tempData) {
            synchronized (dataLock) {
                serial.analyzeResponse(tempData);
            }
        }

        /**
         * Synchronized on the analyzer, so two chunks are never parsed at once. The bytes are
         * copied before queueing, and processQueue runs immediately on the caller's thread. A null
         * array is ignored.
         */
        synchronized protected void enqueue(int type, byte[] bytes) {
            if (bytes == null) { return ; }

            PacketEntry entry = new PacketEntry();
            entry.type = type;
            entry.data = new byte[bytes.length];
            System.arraycopy(bytes, 0, entry.data, 0, bytes.length);
            packets.add(entry);
            processQueue();
        }

        /**
         * The CopyOnWriteArrayList iterator walks a snapshot, so removing each entry while looping
         * is allowed. Entries of any type other than 9 are removed without being parsed.
         */
        private void processQueue() {
            if (packets == null) { return; }

            if (packets.size() > 0) {
                for (PacketEntry packetEntry : packets) {
                    if (packetEntry.type == 9) {
                        parseFrames(packetEntry.data);
                    }
                    packets.remove(packetEntry);
                }
            }
        }

        /**
         * One queued chunk; type tells processQueue whether to parse it.
         */
        private class PacketEntry {
            protected int type;
            protected byte[] data;
        }

        /**
         * Only clears the flag; cancel() calls this just before dropping the analyzer.
         */
        protected void resetPending() {
            pending = false;
        }

    } // End of PacketAnalyzer


}
