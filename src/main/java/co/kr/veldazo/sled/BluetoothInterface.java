/*
 * Keeps one Bluetooth link to a reader device, either as a classic RFCOMM socket or as a BLE GATT
 * connection, and reports the link state to the caller's Handler as message 1 with the new and
 * previous state. connect or connectBLE resets everything, starts a connection thread and sets
 * state 1. A success message on the internal MessageHandler then starts a CommunicationThread.
 * That thread reads bytes from the socket stream, or from the GattWriteQueue buffer filled by GATT
 * notifications, splits them into frames and hands them to PacketAnalyzer, which calls the
 * matching BTProtocol method. Outbound bytes pass through write, which only works in state 2; for
 * BLE, GattWriteQueue sends them one characteristic write at a time.
 */
package co.kr.veldazo.sled;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.Queue;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;
import java.util.concurrent.ConcurrentLinkedDeque;
import java.util.concurrent.CopyOnWriteArrayList;

import static java.lang.System.arraycopy;

class BluetoothInterface {

    private static final String TAG = "BluetoothInterface";
    /**
     * UUID for the first RFCOMM socket that ConnectionThread tries; if that connect fails,
     * ConnectionThread retries with ALT_SERVICE_UUID and, on success, switches the protocol to
     * version 2.
     */
    private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    private static final UUID ALT_SERVICE_UUID = UUID.fromString("00002002-0000-1000-8000-00805F9B34FB");
    /* Service / Characteristic */
    public static final UUID SERVICE_UUID = UUID.fromString("04831523-6c9d-6ca9-5d41-03ad4fff4abb");
    /**
     * Descriptor on the notify characteristic; enableTxNotification writes
     * ENABLE_NOTIFICATION_VALUE to it.
     */
    public static final UUID CLIENT_CONFIG_DESCRIPTOR_UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    /* TX */
    public static final UUID NOTIFY_CHAR_UUID = UUID.fromString("04831524-6c9d-6ca9-5d41-03ad4fff4abb");
    /* RX */
    public static final UUID WRITE_CHAR_UUID = UUID.fromString("04831525-6c9d-6ca9-5d41-03ad4fff4abb");
    private final BluetoothAdapter adapter;
    private final Handler callbackHandler;
    private final MessageHandler handler;
    /**
     * Set only by ConnectionThreadBLE from connectGatt; it stays null until the first BLE attempt,
     * and the GATT callback and CommunicationThread's BLE setup both read it.
     */
    private BluetoothGatt gatt;
    /**
     * 0 after a disconnect or reset, 1 while a connection attempt runs, 2 once the link is usable;
     * write and resetIgnoreAbort do nothing unless it is 2.
     */
    private int state;
    private int previousState;
    private Context context;
    /**
     * Created on the first BLE-ready message (what 4) and reused afterwards; it carries both
     * outbound characteristic writes and inbound notification payloads.
     */
    private GattWriteQueue writeQueue;
    protected CommunicationThread communicationThread;
    private BTProtocol protocol;
    /**
     * Drives BLE setup step by step: connected leads to service discovery, a successful discovery
     * enables notifications and posts message 4, which starts the CommunicationThread. Each
     * notification payload is queued for that thread, and each completed write releases the next
     * queued write.
     */
    private final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                Logger2.log(Logger2.DEBUG, false, TAG, "[onConnectionStateChange] STATE_CONNECTED");
                // The discovery result comes back through onServicesDiscovered below.
                BluetoothInterface.this.gatt.discoverServices();
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                Logger2.log(Logger2.DEBUG, false, TAG, "[onConnectionStateChange] STATE_DISCONNECTED");
                // Message 3 makes dispatchMessage run disconnectBLE, which stops the reader and
                // closes the GATT; setState(0) then reports the drop to the caller.
                handler.obtainMessage(3).sendToTarget();
                setState(0);
            }
        }

        @Override
        public void onServicesDiscovered(final BluetoothGatt gatt,
                                         final int status) {

            if (status == BluetoothGatt.GATT_SUCCESS) {

                Logger2.log(Logger2.DEBUG, false, TAG, "[onServicesDiscovered] GATT_SUCCESS");
                // On any other status nothing more happens, so no CommunicationThread is started
                // for this connection.
                enableTxNotification();
            }
        }

        @Override
        public void onCharacteristicRead(final BluetoothGatt gatt,
                                         final BluetoothGattCharacteristic characteristic,
                                         final int status) {
            Logger2.log(Logger2.VERBOSE, false, TAG, "[onCharacteristicRead]");
        }

        @Override
        public void onCharacteristicChanged(final BluetoothGatt gatt,
                                            final BluetoothGattCharacteristic characteristic) {
            Logger2.log(Logger2.ERROR, false, TAG, "[onCharacteristicChanged]");
            // The payload goes into writeQueue.pendingData unchanged; CommunicationThread's BLE
            // loop polls it from there, in arrival order.
            writeQueue.enqueueData(characteristic.getValue());
        }

        @Override
        public void onCharacteristicWrite(final BluetoothGatt gatt,
                                          final BluetoothGattCharacteristic characteristic,
                                          final int status) {

            Logger2.log(Logger2.VERBOSE, false, TAG, "[onCharacteristicWrite]");
            // Releasing the next write only here keeps at most one characteristic write
            // outstanding; when the queue is empty, runNext clears the running flag.
            writeQueue.runNext();

        }

        // Returns early, without posting message 4, if the service or the notify characteristic is
        // missing, so the connection then never gets a CommunicationThread. Otherwise it turns
        // notifications on both locally and at the peer.
        private void enableTxNotification() {

            Logger2.log(Logger2.DEBUG, false, TAG, "[enableTXNotification_tput]");
            BluetoothGattService RxService = gatt.getService(SERVICE_UUID);
            if (RxService == null) {
                Logger2.log(Logger2.ERROR, false, TAG, "BluetoothGattService not found");
                return;
            }
            BluetoothGattCharacteristic TxChar = RxService.getCharacteristic(NOTIFY_CHAR_UUID);

            if (TxChar == null) {
                Logger2.log(Logger2.ERROR, false, TAG, "BluetoothGattCharacteristic not found");
                return;
            }
            // The local flag only lets the stack deliver notifications; the descriptor write below
            // is what asks the peer to send them.
            gatt.setCharacteristicNotification(TxChar, true);

            BluetoothGattDescriptor descriptor = TxChar.getDescriptor(CLIENT_CONFIG_DESCRIPTOR_UUID);
            descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            gatt.writeDescriptor(descriptor);
            // BLE links always use protocol version 2 framing; message 4 builds or empties
            // writeQueue and starts the reader thread. State stays 1 here and turns 2 later, in
            // handleBleData.
            protocol.setProtocolVersion(2);
            handler.obtainMessage(4).sendToTarget();

        }

    };

    private ConnectionThread connectionThread;

    private final ForwardHandler forwardHandler = new ForwardHandler(this);

    /**
     * h receives every state and connection message; the adapter is the platform default, which is
     * null on a device without Bluetooth. MessageHandler is created with Handler's default
     * constructor, so the constructing thread must have a Looper.
     */
    BluetoothInterface(Context c, BTProtocol p, Handler h) {
        state = 0;
        previousState = 0;
        Logger2.log(Logger2.DEBUG, false, TAG, "BluetoothInterface");
        this.handler = new MessageHandler(this);
        this.protocol = p;
        this.callbackHandler = h;
        adapter = BluetoothAdapter.getDefaultAdapter();
        this.context = c;
    }

    /**
     * A call with the current value returns at once, so the caller never gets two identical state
     * messages. Otherwise it records the old value, clears the protocol's hotswap flag and sends
     * what 1 with arg1 new and arg2 old; for example, connect from idle sends arg1 1, arg2 0.
     */
    private synchronized void setState(int state) {
        Logger2.log(Logger2.DEBUG, false, TAG, "setState");
        if (this.state == state)
            return;
        previousState = this.state;
        this.state = state;
        Logger2.log(Logger2.DEBUG, false, TAG, "setState changed " + previousState + " -> " + this.state);
        this.protocol.clearHotswap();
        callbackHandler.obtainMessage(1, this.state, previousState).sendToTarget();//과거 상태와 현재 상태를 알려준다.
    }

    /**
     * Synchronized so threads other than the setter see the latest value.
     */
    protected synchronized int getState() {
        Logger2.log(Logger2.DEBUG, false, TAG, "getState = " + state);
        return state;
    }

    /**
     * The reader thread is stopped before the socket is closed. Because setState(0) runs before
     * lostConnection, lostConnection finds state 0 and sends message 7 rather than 5, then calls
     * reset again, which by then has nothing left to stop. The protocol goes back to version 1
     * with its ack timer stopped.
     */
    protected synchronized void disconnect() {

        Logger2.log(Logger2.DEBUG, false, TAG, "disconnect");
        killCommunicationThread();
        killConnectionThread();
        setState(0);
        lostConnection();
        protocol.setProtocolVersion(1);
        protocol.stopAckDummyTimer();
    }

    /**
     * Leaves state unchanged; in the callback path, state 0 is set next to posting message 3. The
     * gatt field keeps the closed object, which ConnectionThreadBLE finds on the next attempt.
     */
    protected synchronized void disconnectBLE() {

        Logger2.log(Logger2.DEBUG, false, TAG, "disconnectBLE");
        killCommunicationThread();
        killConnectionThreadBLE();
        if (gatt != null) {
            gatt.disconnect();
            gatt.close();
        }
        protocol.setProtocolVersion(1);
    }

    /**
     * Stops every thread reference this object owns; it does not touch the GATT connection.
     */
    protected synchronized void reset() {
        Logger2.log(Logger2.DEBUG, false, TAG, "reset");
        killCommunicationThread();
        killConnectionThread();
        killConnectionThreadBLE();
        setState(0);
    }

    /**
     * After cancel the reference is set to null, so a second call does nothing.
     */
    private void killConnectionThread() {
        Logger2.log(Logger2.DEBUG, false, TAG, "killConnectionThread");
        if (connectionThread != null) {
            connectionThread.cancel();
            connectionThread = null;
        }
    }

    private ConnectionThreadBLE connectionThreadBLE;

    private void killConnectionThreadBLE() {
        Logger2.log(Logger2.DEBUG, false, TAG, "killConnectionThreadBLE");
        if (connectionThreadBLE != null) {
            // ConnectionThreadBLE.cancel only logs, so this just drops the reference; a
            // connectGatt call already made is left as it is.
            connectionThreadBLE.cancel();
            connectionThreadBLE = null;
        }
    }

    private void killCommunicationThread() {
        Logger2.log(Logger2.DEBUG, false, TAG, "killCommunicationThread");
        if (communicationThread != null) {
            communicationThread.cancel();
            communicationThread = null;
        }
    }

    /**
     * reset runs first so only one connection thread exists at a time; state 1 is reported right
     * after the thread starts.
     */
    protected synchronized void connectBLE(BluetoothDevice d, boolean s) {
        Logger2.log(Logger2.DEBUG, false, TAG, "connectBLE");
        reset();
        connectionThreadBLE = new ConnectionThreadBLE(d);
        connectionThreadBLE.setName("mConnectionThreadBLE");
        connectionThreadBLE.start();
        setState(1);
    }

    /**
     * s picks an authenticated or an insecure RFCOMM socket in ConnectionThread.createSocket.
     */
    protected synchronized void connect(BluetoothDevice d, boolean s) {
        Logger2.log(Logger2.DEBUG, false, TAG, "connect");
        reset();
        connectionThread = new ConnectionThread(d, s);
        connectionThread.setName("ConnectionThread");
        connectionThread.start();
        setState(1);
    }

    /**
     * One instance per established link: run reads and frames incoming bytes, and write sends
     * outgoing ones. The bt type stored in the protocol (1 socket, 2 BLE) chooses the path in
     * every method.
     */
    protected class CommunicationThread extends Thread {

        private BluetoothSocket socket;
        private BluetoothGattService RxService;
        private BluetoothGattCharacteristic RxChar;
        private BluetoothGattCharacteristic TxChar;
        private InputStream inputStream;
        private OutputStream outputStream;
        /**
         * Cleared by the reset timer 100 ms after the last received chunk; this bounds the flush
         * and drain loops in run.
         */
        private volatile boolean running;
        /**
         * Each socket read lands here; in BLE mode it is replaced by whatever array was polled
         * from the queue.
         */
        private byte[] tempBuffer;
        /**
         * Keeps the main read loops alive; cancel clears it, and the loops then exit at their next
         * check.
         */
        private volatile boolean active;
        /**
         * Holds bytes of an unfinished protocol-1 frame; assemblePacket puts them in front of the
         * next chunk.
         */
        private CopyOnWriteArrayList<byte[]> pendingPackets;
        protected PacketAnalyzer analyzer;
        private final Object writeLock = new Object();
        private Timer resetTimer;
        private TimerTask resetTask;

        /**
         * For a socket link it opens both streams; an IOException there is reported through
         * lostConnection. For BLE it looks up the characteristics on gatt, so service discovery
         * must already be done; if either lookup fails, writes are later dropped by
         * GattWriteQueue.enqueueWrite.
         */
        public CommunicationThread(BluetoothSocket s, boolean ss) {


            Logger2.log(Logger2.DEBUG, false, TAG, "CommunicationThread");
            socket = s;
            tempBuffer = new byte[4096];
            active = false;
            pendingPackets = new CopyOnWriteArrayList<byte[]>();
            analyzer = new PacketAnalyzer();
            clearCollections();
            if (protocol.getBtType() == 1) {
                try {
                    inputStream = socket.getInputStream();
                    outputStream = socket.getOutputStream();
                } catch (IOException e) {
                    Logger2.log(Logger2.ERROR, true, TAG, "CommunicationThread::get INPUT/OUTPUT STREAM IOException");
                    e.printStackTrace();
                    lostConnection();
                }
            } else if (protocol.getBtType() == 2) {
                Logger2.log(Logger2.ERROR, false, TAG, "init RXService/RxChar/TxChar");
                RxService = gatt.getService(SERVICE_UUID);
                if (RxService != null) {
                    //Write characteristic setting ===========================================
                    RxChar = RxService.getCharacteristic(WRITE_CHAR_UUID);
                    //=========================================================================
                    //Notify characteristic setting ===========================================
                    TxChar = RxService.getCharacteristic(NOTIFY_CHAR_UUID);
                    //=========================================================================
                } else Logger2.log(Logger2.ERROR, false, TAG, "RxService is null");
                if (RxChar != null) {
                    RxChar.setWriteType(BluetoothGattCharacteristic.PROPERTY_WRITE);
                    RxChar.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
                } else Logger2.log(Logger2.ERROR, false, TAG, "RxChar is null");
            }
        }

        public void resetIgnoreAbort() {
            if (analyzer != null) {
                analyzer.resetIgnoreAbort();
            }
        }

        /**
         * For a socket link it first discards any bytes already arriving, until 100 ms pass with
         * none, so framing starts on fresh data. Then it reads until cancel. Each chunk goes to
         * assemblePacket (version 1) or makePacket (version 2). A negative result discards input
         * until another quiet 100 ms, so that framing can restart on a clean boundary.
         */
        public void run() {
            Logger2.log(Logger2.DEBUG, false, TAG, "CommunicationThread run");

            int numBytesRead;
            byte[] readBuffer;
            clearCollections();
            running = true;
            active = true;
            // Starts the 100 ms countdown that ends the flush even if no byte ever arrives.
            scheduleReset();
            if (protocol.getBtType() == 1) {
                // Polls available() without blocking, so the flush loop spins until the timer
                // clears running.
                while (running && active) {
                    try {
                        if (inputStream.available() > 0) {
                            numBytesRead = inputStream.read(tempBuffer); // Do not really care how many bytes were received here.
                            scheduleReset();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        Logger2.log(Logger2.ERROR, true, TAG, "CommunicationThread::run::READ1 Exception");
                        lostConnection();
                        return;
                    }

                }
            } else if (protocol.getBtType() == 2) {
            }
            // One fixed 4096-byte buffer: each chunk is copied to its front, so bytes past
            // numBytesRead are stale and only the count is passed along.
            readBuffer = new byte[4096];
            if (protocol.getBtType() == 1) {
                while (active) {
                    try {
                        numBytesRead = inputStream.read(tempBuffer);
                        if (numBytesRead > 0) {
                            arraycopy(tempBuffer, 0, readBuffer, 0, numBytesRead);
                            if (protocol.getProtocolVersion() == 1) {
                                // A negative result here means a checksum mismatch. Everything
                                // arriving until the line is quiet for 100 ms is thrown away, then
                                // the protocol's reg-select mode is cleared.
                                if (assemblePacket(readBuffer, numBytesRead) < 0) {
                                    running = true;
                                    scheduleReset();
                                    while (running && active) {
                                        if (inputStream.available() > 0) {
                                            scheduleReset();
                                            inputStream.read(tempBuffer); // Do not really care how many bytes were received here.
                                        }
                                    }
                                    protocol.setRegSelMode(false);
                                }
                            } else if (protocol.getProtocolVersion() == 2) {
                                // The same quiet-period drain is used for version 2, but
                                // reg-select mode is left as it is.
                                if (makePacket(readBuffer, numBytesRead, true) < 0) {
                                    running = true;
                                    scheduleReset();
                                    while (running && active) {
                                        if (inputStream.available() > 0) {
                                            scheduleReset();
                                            inputStream.read(tempBuffer); // Do not really care how many bytes were received here.
                                        }
                                    }
                                }
                            } else {
                                Logger2.log(Logger2.ERROR, true, TAG, "CommunicationThread::UNKNOWN Model");
                            }
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        Logger2.log(Logger2.ERROR, true, TAG, "CommunicationThread::run::READ2 Exception");
                        lostConnection();
                        break;
                    }
                }
            } else if (protocol.getBtType() == 2) {
                // Polls the notification queue in a tight loop; each non-empty poll is one
                // notification payload.
                while (active) {
                    numBytesRead = 0;
                    if (writeQueue.pendingDataSize() > 0) {
                        tempBuffer = writeQueue.pendingData.poll();
                        numBytesRead = tempBuffer != null ? tempBuffer.length : 0;
                    }
                    if (numBytesRead > 0) {
                        arraycopy(tempBuffer, 0, readBuffer, 0, numBytesRead);
                        // Until the link is in state 2, every chunk is also checked for the
                        // connect frame; the same chunk still goes through framing below.
                        if (BluetoothInterface.this.getState() != 2) handleBleData(readBuffer);
                        if (protocol.getProtocolVersion() == 1) {
                            if (assemblePacket(readBuffer, numBytesRead) < 0) {
                                running = true;
                                scheduleReset();
                                // Each waiting entry is taken from the queue and discarded,
                                // pushing the deadline back. The drain ends only after 100 ms in
                                // which the queue stayed empty.
                                while (running && active) {
                                    if (writeQueue.pendingDataSize() > 0) {
                                        scheduleReset();
                                        writeQueue.pendingData.poll();
                                    }
                                }
                                protocol.setRegSelMode(false);
                            }
                        } else if (protocol.getProtocolVersion() == 2) {

                            if (makePacket(readBuffer, numBytesRead, true) < 0) {
                                running = true;
                                scheduleReset();
                                while (running && active) {
                                    if (writeQueue.pendingDataSize() > 0) {
                                        scheduleReset();
                                        writeQueue.pendingData.poll();
                                    }
                                }
                            }
                        } else {
                            Logger2.log(Logger2.ERROR, true, TAG, "CommunicationThread::UNKNOWN Model");
                        }
                    }
                }
            }
            // After the loops end, the analyzer is nulled, so later forwardMessage or makePacket
            // calls skip it.
            if (analyzer != null) {
                analyzer.cancel();
            }
            clearCollections();
            analyzer = null;
        }

        /**
         * A chunk whose bytes 0 and 1 are E3 E0 and byte 6 is 0x0C is taken as the device's ready
         * signal: the link moves to state 2 and the caller is told. Then the single byte 0x30 is
         * sent through the protocol, and a 0 result is logged as success. The chunk must hold at
         * least 7 bytes.
         */
        private void handleBleData(byte[] readBuffer) {
            Logger2.log(Logger2.VERBOSE, true, TAG, "connectionEstablishedBLE");
            if (readBuffer[0] == (byte) 0xE3 && readBuffer[1] == (byte) 0xE0 && readBuffer[6] == (byte) 0x0C) {
                notifyConnected();
                if (protocol.sendSingleByte((byte) 0x30) == 0) {
                    Logger2.log(Logger2.VERBOSE, true, TAG, "***** send bt indicator success *****");
                }
            }
        }

        /**
         * Sets state 2, then sends what 4 to the caller with the peer's name and address under
         * device_name and device_addr. The device comes from whichever connection thread matches
         * the bt type, so that thread must still be referenced. For a socket link on protocol
         * version 2 it also starts the protocol's ack dummy timer.
         */
        private void notifyConnected() {
            setState(2);
            Message msg = callbackHandler.obtainMessage(4);
            Bundle bundle = new Bundle();
            BluetoothDevice currentDevice;
            if (protocol.getBtType() == 2) {
                currentDevice = connectionThreadBLE.getDevice();
            } else {
                currentDevice = connectionThread.getDevice();
                if (protocol.getProtocolVersion() == 2) {
                    protocol.startAckDummyTimer();
                }
            }
            bundle.putString("device_name", currentDevice.getName());
            bundle.putString("device_addr", currentDevice.getAddress());
            msg.setData(bundle);
            callbackHandler.sendMessage(msg);
            Logger2.log(Logger2.VERBOSE, false, TAG, "Name = " + currentDevice.getName() + " / Address = " + currentDevice.getAddress());
        }

        /**
         * Each call cancels the previous Timer and starts a new 100 ms one, so the deadline slides
         * with every chunk. Example: chunks at 0, 60 and 130 ms make stopReading run at about 230
         * ms.
         */
        private void scheduleReset() {
            cancelTimer();
            resetTask = new TimerTask() {
                public void run() {
                    stopReading();
                }
            };
            resetTimer = new Timer();
            resetTimer.schedule(resetTask, 100);
        }

        /**
         * Cancelling also ends that Timer's own background thread, so replaced timers do not pile
         * up threads.
         */
        private void cancelTimer() {
            if (resetTimer != null) {
                resetTimer.cancel();
                resetTimer = null;
            }
        }

        private void stopReading() {
            running = false;
        }

        /**
         * Copies the first packetSize bytes into a new array and queues it as request type 9,
         * which processAllRequests passes to getDataForALL. The offset is always 0 here; the
         * result is 0, or -2 if the copy goes out of bounds.
         */
        private int makePacket(byte[] backup, int packetSize, boolean isHid) {
            Logger2.log(Logger2.DEBUG, false, TAG, "makePacket");
            int result = 0;
            int packetOffset = 0;
            try {
                byte[] pPacket = new byte[packetSize];
                arraycopy(backup, packetOffset, pPacket, 0, packetSize);
                if (analyzer != null) {
                    analyzer.enqueueRequest(9, pPacket);
                } else {
                    Logger2.log(Logger2.DEBUG, true, TAG, "#makePacket::Analyzer");
                }
            } catch (ArrayIndexOutOfBoundsException e) {
                Logger2.log(Logger2.ERROR, true, TAG, e.getMessage());
                Logger2.log(Logger2.ERROR, true, TAG, "#INDEX ERROR 1");
                result = -2;
            }
            return result;
        }

        /**
         * Joins any stashed fragments with the new bytes and checks the result one frame at a time.
         * A frame is two header bytes, a mode byte that must be 4, a two-byte big-endian length
         * counting the whole frame, the body, and a two-byte checksum at the end. Returns -1 only
         * on checksum mismatch; header, mode and index errors are logged and return 0.
         */
        private int assemblePacket(byte[] backup, int packetSize) {
            // Stashed fragments come first. Example: 3 stashed bytes plus a 10-byte read give a
            // 13-byte buffer, and packetSize becomes 13.
            int previousSize = 0;
            if (pendingPackets.size() > 0) {
                for (byte[] entry : pendingPackets) {
                    previousSize += entry.length;
                }
                packetSize += previousSize;
            }
            byte[] buffer = new byte[packetSize];
            if (previousSize > 0) {
                int offset = 0;
                for (byte[] entry : pendingPackets) {
                    arraycopy(entry, 0, buffer, offset, entry.length);
                    offset += entry.length;
                }
                arraycopy(backup, 0, buffer, previousSize, packetSize - previousSize);
                pendingPackets.clear();
            } else {
                arraycopy(backup, 0, buffer, 0, packetSize);
            }

            int result = 0;
            int packetOffset = 0;
            // Six or more bytes are needed to read the header and length; a shorter total is
            // stashed whole.
            if (packetSize > 5) {
                try {
                    if ((buffer[packetOffset] == (byte) 0x43
                            && buffer[packetOffset + 1] == (byte) 0x40
                            || buffer[packetOffset] == (byte) 0x53
                            && buffer[packetOffset + 1] == (byte) 0x50
                            || buffer[packetOffset] == (byte) 0x63
                            && buffer[packetOffset + 1] == (byte) 0x60
                            || buffer[packetOffset] == (byte) 0x73
                            && buffer[packetOffset + 1] == (byte) 0x70
                            || buffer[packetOffset] == (byte) 0x83
                            && buffer[packetOffset + 1] == (byte) 0x80
                            || buffer[packetOffset] == (byte) 0xE3
                            && buffer[packetOffset + 1] == (byte) 0xE0
                    )) {
                        if (buffer[packetOffset + 2] == 4) {
                            // Big-endian length of the whole frame: bytes 0x00 0x0C give 12, so
                            // the frame ends at offset 12.
                            int packetLength = (buffer[packetOffset + 3] & 0xff) * 256 + (buffer[packetOffset + 4] & 0xff);
                            int pointer = packetOffset + packetLength;
                            // A total shorter than one frame is stashed and retried with the next
                            // read. Bytes past a good frame are checked as the next frame.
                            if (pointer <= packetSize) {
                                int checkSum = 0;
                                // The sum covers every byte of the frame except the trailing two
                                // checksum bytes.
                                for (int i = 0; i < (packetLength - 2); i++) {
                                    checkSum += (buffer[packetOffset + i] & 0xff);
                                }
                                // Keeping the last four hex digits keeps the low 16 bits: a sum of
                                // 0x1F2A3 becomes "f2a3", which is 0xF2A3, comparable with the
                                // two-byte field.
                                String checkString = Integer.toHexString(checkSum);
                                if (checkString.length() > 4) {
                                    checkString = checkString.substring(checkString.length() - 4, checkString.length());
                                    checkSum = ConvertUtil.parseInt(checkString, 16);
                                }
                                int MSB = buffer[pointer - 2] & 0xff;
                                int LSB = buffer[pointer - 1] & 0xff;
                                int pkt_checksum = MSB * 256 + LSB;
                                if (pkt_checksum == checkSum) {
                                    protocol.setRegSelMode(true);
                                    // 0x43 frames hand over only the body, without the 5 header
                                    // bytes and 2 checksum bytes (length minus 7). The other
                                    // headers hand over the whole frame. A valid E3 E0 frame sets
                                    // reg-select mode but is not queued.
                                    if (buffer[packetOffset] == (byte) 0x43) {
                                        byte[] sPacket = new byte[packetLength - 7];
                                        arraycopy(buffer, packetOffset + 5, sPacket, 0, packetLength - 7);
                                        analyzer.enqueueRequestAndProcess(4, sPacket);
                                    } else {
                                        byte[] sPacket = new byte[packetLength];
                                        arraycopy(buffer, packetOffset, sPacket, 0, packetLength);
                                        if (buffer[packetOffset] == (byte) 0x53) {
                                            analyzer.enqueueRequestAndProcess(5, sPacket);
                                        } else if (buffer[packetOffset] == (byte) 0x63) {
                                            analyzer.enqueueRequestAndProcess(6, sPacket);
                                        } else if (buffer[packetOffset] == (byte) 0x73) {
                                            analyzer.enqueueRequestAndProcess(7, sPacket);
                                        } else if (buffer[packetOffset] == (byte) 0x83) {
                                            analyzer.enqueueRequestAndProcess(8, sPacket);
                                        }
                                    }
                                    // The recursive result becomes this call's result, so a
                                    // checksum failure in a later frame of the same chunk still
                                    // returns -1.
                                    if (pointer < packetSize) {
                                        byte[] remain = new byte[packetSize - pointer];
                                        arraycopy(buffer, pointer, remain, 0, packetSize - pointer);
                                        result = assemblePacket(remain, remain.length);
                                    }
                                } else {
                                    Logger2.log(Logger2.ERROR, true, TAG, "checksum error");
                                    result = -1;
                                }
                            } else {
                                // The joined buffer is stashed, not the new bytes alone, so the
                                // next call rebuilds the frame from its first byte.
                                pendingPackets.add(buffer);
                            }
                        } else {
                            Logger2.log(Logger2.ERROR, true, TAG, "mode error");
                        }
                    } else {
                        Logger2.log(Logger2.ERROR, true, TAG, "header error");
                    }
                } catch (ArrayIndexOutOfBoundsException e) {
                    e.printStackTrace();
                    Logger2.log(Logger2.ERROR, true, TAG, "index error");
                }
            } else {
                pendingPackets.add(buffer);
            }
            return result;
        }

        /**
         * A socket write goes straight to the stream, and an IOException drops the link through
         * lostConnection. A BLE write is queued, and execute starts a write only if none is
         * already outstanding; otherwise the pending write callback will pick it up.
         */
        public synchronized void write(byte[] s) {
            if (protocol.getBtType() == 1) {
                try {
                    synchronized (writeLock) {
                        outputStream.write(s);
                    }
                } catch (IOException ex) {
                    Logger2.log(Logger2.ERROR, true, TAG, "write io Exceptioon");
                    lostConnection();
                }
            } else if (protocol.getBtType() == 2) {
                synchronized (writeLock) {
                    if (writeQueue != null) {
                        writeQueue.enqueueWrite(gatt, RxChar, s);
                        writeQueue.execute();
                    }
                }
            }
        }

        /**
         * For a socket link it flushes and closes both streams. active is cleared before the
         * streams close, and again at the end, so the loops stop even if closing throws. For BLE
         * only the flag changes.
         */
        public void cancel() {
            Logger2.log(Logger2.DEBUG, false, TAG, "CommunicationThread cancel");
            if (protocol.getBtType() == 1) {
                try {
                    active = false;

                    if (outputStream != null) {
                        outputStream.flush();
                        outputStream.close();
                        outputStream = null;
                    }

                    if (inputStream != null) {
                        inputStream.close();
                        inputStream = null;
                    }
                } catch (IOException ex) {
                    Logger2.log(Logger2.ERROR, true, TAG, "CommunicationThread cancel Exception");
                }
            }
            active = false;
        }

        /**
         * Drops stashed frame fragments and the analyzer's pending bytes and requests, so a later
         * chunk is not joined with stale data.
         */
        protected void clearCollections() {
            Logger2.log(Logger2.DEBUG, false, TAG, "clearCollections");
            if (pendingPackets != null) {
                pendingPackets.clear();
            }
            if (analyzer != null) {
                analyzer.clearDataList();
            }
        }

        /**
         * Runs on whichever thread calls enqueueRequest or enqueueRequestAndProcess, under this
         * object's monitor. Types 4 to 8 come from assemblePacket and go to getDataForRF,
         * getDataForBB and the notification handlers; type 9 comes from makePacket and goes to
         * getDataForALL. The three locks serialize calls into each family of protocol methods.
         */
        protected class PacketAnalyzer {
            private final Object rfsLock = new Object();
            private final Object sdsLock = new Object();
            private final Object sbsLock = new Object();
            /**
             * Bytes from the last call that did not yet form a full record or frame; the next call
             * puts them first.
             */
            private CopyOnWriteArrayList<byte[]> pendingData;
            private CopyOnWriteArrayList<PacketEntry> requests;
            private boolean running;
            /**
             * Set by notification group 0x07 with value 0, and cleared by value 1 or
             * resetIgnoreAbort. While set, the next header-A record in getDataForRF is dropped
             * once and the flag is cleared.
             */
            private boolean ignoreAbort;

            public PacketAnalyzer() {
                Logger2.log(Logger2.DEBUG, false, TAG, "PacketAnalyzerThread");
                pendingData = new CopyOnWriteArrayList<byte[]>();
                requests = new CopyOnWriteArrayList<PacketEntry>();
                running = false;
                setIgnoreAbort(false);
            }

            public void resetIgnoreAbort() {
                Logger2.log(Logger2.DEBUG, false, TAG, "PacketAnalyzerThread resetIgnoreAbort");
                ignoreAbort = false;
            }

            private synchronized void setIgnoreAbort(boolean s) {
                Logger2.log(Logger2.DEBUG, false, TAG, "PacketAnalyzerThread setIgnoreAbort");
                ignoreAbort = s;
            }

            private synchronized boolean getIgnoreAbort() {
                Logger2.log(Logger2.DEBUG, false, TAG, "PacketAnalyzerThread getIgnoreAbort");
                return ignoreAbort;
            }

            /**
             * Each entry is blanked before the list is cleared; a loop already running in
             * processRequests keeps its snapshot.
             */
            public void clearDataList() {
                Logger2.log(Logger2.DEBUG, false, TAG, "PacketAnalyzerThread clearDataList");
                if (pendingData != null) {
                    pendingData.clear();
                }
                if (requests != null && requests.size() > 0) {
                    for (PacketEntry entry : requests) {
                        entry.data = null;
                        entry.type = 0;
                    }
                    requests.clear();
                }
            }

            /**
             * The CopyOnWriteArrayList iterator walks a snapshot, so removing each handled entry
             * is allowed. Types outside 4 to 8 are removed without any handling.
             */
            private synchronized void processRequests() {
                if (requests != null && requests.size() > 0) {
                    for (PacketEntry entry : requests) {
                        switch (entry.type) {
                            case 4:
                                getDataForRF(entry.data);
                                break;
                            case 5:
                                getDataForBB(entry.data);
                                break;
                            case 6:
                                getDataForBBNotification(entry.data);
                                break;
                            case 7:
                                getDataForBBBCNotification(entry.data);
                                break;
                            case 8:
                                getDataForBBBC(entry.data);
                                break;
                        }
                        requests.remove(entry);
                    }
                }
            }


            /**
             * In protocol states 512 to 32768 it collects chunks until a minimum total, then
             * passes all the joined bytes in one call. In any other state it cuts the joined bytes
             * into records whose length is read from the data and keeps the leftover for the next
             * call.
             */
            private void getDataForRF(byte[] tempBuffer) {

                Logger2.log(Logger2.DEBUG, false, TAG, "GetDataForRF");

                int rfReceive = tempBuffer.length;
                // State 2048 waits for 48 bytes and 4096 for 32. Example in 2048: chunks of 20 and
                // 30 bytes. The first gives a total of 20 and returns; the second gives 50, so its
                // copy is removed again and the join below yields the same 50 bytes from the 20
                // stashed plus the 30 in tempBuffer.
                if (protocol.getState() == 2048 || protocol.getState() == 4096) {
                    byte[] nPacket = new byte[rfReceive];
                    arraycopy(tempBuffer, 0, nPacket, 0, rfReceive);
                    pendingData.add(nPacket);
                    int size = 0;
                    for (byte[] entry : pendingData) {
                        size += entry.length;
                    }
                    if (protocol.getState() == 2048) {
                        if (size < 48) {
                            return;
                        } else pendingData.remove(pendingData.size() - 1);
                    } else if (protocol.getState() == 4096) {
                        if (size < 32) {
                            return;
                        } else pendingData.remove(pendingData.size() - 1);
                    }
                }
                // States 512 and 1024 wait for 8 bytes.
                if (protocol.getState() == 512 || protocol.getState() == 1024) {
                    byte[] nPacket = new byte[rfReceive];
                    arraycopy(tempBuffer, 0, nPacket, 0, rfReceive);
                    pendingData.add(nPacket);
                    int size = 0;
                    for (byte[] entry : pendingData) {
                        size += entry.length;
                    }
                    if (size < 8) {
                        return;
                    } else pendingData.remove(pendingData.size() - 1);
                }
                // State 8192 waits for 64 bytes; states 16384 and 32768 wait for 16.
                if (protocol.getState() == 8192 || protocol.getState() == 16384 || protocol.getState() == 32768) {
                    byte[] nPacket = new byte[rfReceive];
                    arraycopy(tempBuffer, 0, nPacket, 0, rfReceive);
                    pendingData.add(nPacket);
                    int size = 0;
                    for (byte[] entry : pendingData) {
                        size += entry.length;
                    }
                    if (protocol.getState() == 8192) {
                        if (size < 64) {
                            return;
                        } else pendingData.remove(pendingData.size() - 1);
                    } else if (protocol.getState() == 16384) {
                        if (size < 16) {
                            return;
                        } else pendingData.remove(pendingData.size() - 1);
                    } else if (protocol.getState() == 32768) {
                        if (size < 16) {
                            return;
                        } else pendingData.remove(pendingData.size() - 1);
                    }
                }
                // Joins the stash and the current chunk; the copy added above was removed, so no
                // byte is counted twice.
                int previousSize = 0;
                if (pendingData.size() > 0) {
                    for (byte[] entry : pendingData) {
                        previousSize += entry.length;
                    }
                    rfReceive += previousSize;

                }
                byte[] rfPacket = new byte[rfReceive];
                if (previousSize > 0) {
                    int offset = 0;
                    for (byte[] entry : pendingData) {
                        arraycopy(entry, 0, rfPacket, offset, entry.length);
                        offset += entry.length;
                    }
                    arraycopy(tempBuffer, 0, rfPacket, previousSize, rfReceive - previousSize);
                    pendingData.clear();
                } else {
                    arraycopy(tempBuffer, 0, rfPacket, 0, rfReceive);
                }
                int state = protocol.getState();

                // In these states the joined bytes go to parseDataFrame at once, with no record
                // splitting, and the stash stays empty.
                if (state == 1024 || state == 512 || state == 4096 || state == 2048 || state == 32768 || state == 16384 || state == 8192) {
                    sendRfData(rfPacket);
                } else {
                    int pointer = 0;
                    // The record length is the byte at offset 5, times 4, plus 8: a value of 3
                    // gives 20 bytes. A record that runs past the end stops the loop.
                    while (rfReceive > pointer + 5) {
                        int length = (ConvertUtil.byteToInt(rfPacket, pointer + 5)) * 4 + 8;
                        if ((pointer + length) <= rfReceive) {
                            byte[] record = new byte[length];
                            arraycopy(rfPacket, pointer, record, 0, length);
                            sendRfData(record);
                            pointer += length;
                        } else {
                            break;
                        }
                    }
                    // With 8 or more bytes left that did not form a record, two fixed 8-byte
                    // patterns are checked. Header A is passed on unless ignoreAbort consumes it;
                    // header B is dropped. Both are skipped past.
                    if (rfReceive - pointer >= 8) {
                        byte[] headA = new byte[8];
                        if (matchesHeaderA(rfPacket, pointer)) {
                            if (getIgnoreAbort() == true) {
                                setIgnoreAbort(false);
                            } else {
                                arraycopy(rfPacket, pointer, headA, 0, 8);
                                sendRfData(headA);
                            }
                            pointer += 8;
                        } else if (matchesHeaderB(rfPacket, pointer)) {
                            pointer += 8;
                        }
                    }
                    // Whatever is left is stashed and put in front of the next chunk.
                    if (rfReceive > pointer) {
                        byte[] remain = new byte[rfReceive - pointer];
                        arraycopy(rfPacket, pointer, remain, 0, rfReceive - pointer);
                        pendingData.add(remain);
                    }
                }
            }


            private void getDataForBB(byte[] bufferBB) {
                Logger2.log(Logger2.DEBUG, false, TAG, "GetDataForBB");
                sendBBData(bufferBB);
            }

            /**
             * Needs more than 8 bytes. Byte 5 selects the group and bytes 6 and 7 the item; each
             * matched case calls one protocol method.
             */
            private void getDataForBBNotification(byte[] bufferBBNotification) {

                int nReceive = bufferBBNotification.length;
                Logger2.log(Logger2.DEBUG, true, TAG, "GetDataForBBNotification");
                if (nReceive > 8) {
                    if (bufferBBNotification[5] == 0x00) {

                        // REG SELECT START BUTTON PRESS
                        if (bufferBBNotification[6] == 0x00 && bufferBBNotification[7] == 0x00) {
                            if (protocol != null) {
                                protocol.indyPress();
                            }

                            // REG SELECT TRIGGER 1 PRESS
                        } else if (bufferBBNotification[6] == 0x01 && bufferBBNotification[7] == 0x00) {
                            if (protocol != null) {
                                protocol.checkBarcodeStatus();
                                protocol.barcodeController.triggerPress();
                            }

                            // REG SELECT TRIGGER 2 PRESS
                        } else if (bufferBBNotification[6] == 0x02 && bufferBBNotification[7] == 0x00) {
                            if (protocol != null) {
                                protocol.newTriggerPress();
                            }
                        }

                        // REG SELECT TRIGGER RELEASED STATUS
                    } else if (bufferBBNotification[5] == 0x01) {

                        if (bufferBBNotification[6] == 0x00 && bufferBBNotification[7] == 0x00) {
                            if (protocol != null) {
                                protocol.indyRelease();
                            }

                            // REG SELECT TRIGGER 1 RELEASED
                        } else if (bufferBBNotification[6] == 0x01 && bufferBBNotification[7] == 0x00) {
                            if (protocol != null && protocol.barcodeController != null) {
                                protocol.barcodeController.triggerRelease(false);
                            }

                            // REG SELECT TRIGGER 2 RELEASED
                        } else if (bufferBBNotification[6] == 0x02 && bufferBBNotification[7] == 0x00) {
                            if (protocol != null) {
                                protocol.newTriggerRelease();
                            }
                        }
                        // REG SELECT BATTERY LEVEL STATUS
                    } else if (bufferBBNotification[5] == 0x02) {
                        // The level byte is passed signed, so values above 0x7F arrive as negative
                        // ints.
                        byte level = bufferBBNotification[6];
                        if (protocol != null) {
                            protocol.batteryChanged((int) bufferBBNotification[6]);
                        }

                        // A level of 7 or lower while the protocol is in state 2 also sends
                        // message 2 with arg1 2 to the protocol's handler; the E710 variant sends
                        // arg1 0.
                        if (level <= 0x07 &&
                                protocol != null &&
                                protocol.getState() == 2 &&
                                protocol != null &&
                                protocol.handler != null) {
                            protocol.handler.obtainMessage(2, 2, 0).sendToTarget();
                        }

                    } else if (bufferBBNotification[5] == 0x03) {

                        if (bufferBBNotification[6] == 0x00) {
                            if (protocol != null) {
                                protocol.barcodeReleased(true);
                                protocol.modeChanged(0);
                            }

                        } else if (bufferBBNotification[6] == 0x01) {
                            if (protocol != null) {
                                protocol.modeChanged(1);
                            }
                        }

                    } else if (bufferBBNotification[5] == 0x05) {
                        if (protocol != null) {
                            protocol.sledInventoryStateChanged((int) bufferBBNotification[6]);
                        }
                        // This clears the enclosing thread's fragments and this analyzer's lists
                        // after the protocol has been told; the E710 variant clears first.
                        clearCollections();

                    } else if (bufferBBNotification[5] == 0x07) {
                        if (bufferBBNotification[6] == 0x00) {
                            setIgnoreAbort(true);
                        }
                        if (bufferBBNotification[6] == 0x01) {
                            setIgnoreAbort(false);
                        }

                    } else if (bufferBBNotification[5] == 0x0B) {
                        if (bufferBBNotification[6] == 0x00) {
                            protocol.hotswapChanged(0);
                        }
                        if (bufferBBNotification[6] == 0x01) {
                            // Buffers are cleared before hotswap 1 is reported, so no old bytes
                            // are joined with the new stream.
                            clearCollections();
                            protocol.hotswapChanged(1);
                        }
                    } else if (bufferBBNotification[5] == 0x08) {
                        protocol.sendRegSelStatus();
                    }
                }
            }

            /**
             * This handler and getDataForBBBC pass the frame unchanged to handleResponse under
             * sbsLock.
             */
            private void getDataForBBBCNotification(byte[] bufferSBNotification) {
                int nReceive = bufferSBNotification.length;
                Logger2.log(Logger2.DEBUG, false, TAG, "GetDataForBBBCNotification::nReceive = " + nReceive);
                sendBBBCData(bufferSBNotification);

            }

            private void getDataForBBBC(byte[] bufferSB) {
                int nReceive = bufferSB.length;

                Logger2.log(Logger2.DEBUG, false, TAG, "GetDataForBBBC::nReceive = " + nReceive);
                sendBBBCData(bufferSB);
            }

            /**
             * The E710 barcode handlers, here and in getDataForBBBCE710, pass the whole frame to
             * analyzeSBE710.
             */
            private void getDataForBBBCNotificationE710(byte[] bufferSBNotificationE710) {
                int nReceive = bufferSBNotificationE710.length;
                Logger2.log(Logger2.DEBUG, false, TAG, "GetDataForBBBCNotificationE710::nReceive = " + nReceive);
                sendBBBCPacket(bufferSBNotificationE710);
            }

            private void getDataForBBBCE710(byte[] bufferSBE710) {
                int nReceive = bufferSBE710.length;
                Logger2.log(Logger2.DEBUG, false, TAG, "GetDataForBBBCE710::nReceive = " + nReceive);
                sendBBBCPacket(bufferSBE710);
            }

            /**
             * The caller only tests this with at least 8 bytes left at pointer; byte 6 may take
             * either of two values.
             */
            private boolean matchesHeaderA(byte[] rfPacket, int pointer) {
                return rfPacket[pointer] == (byte) 0x40 && rfPacket[pointer + 1] == (byte) 0x03 && rfPacket[pointer + 2] == (byte) 0xBF && rfPacket[pointer + 3] == (byte) 0xFC && rfPacket[pointer + 4] == (byte) 0xBF && rfPacket[pointer + 5] == (byte) 0xFC && (rfPacket[pointer + 6] == (byte) 0xBF || rfPacket[pointer + 6] == (byte) 0xBE) && rfPacket[pointer + 7] == (byte) 0xFC;
            }

            private boolean matchesHeaderB(byte[] rfPacket, int pointer) {
                return rfPacket[pointer] == 0x00 && rfPacket[pointer + 1] == 0x00 && rfPacket[pointer + 2] == 0x09 && rfPacket[pointer + 3] == 0x00 && rfPacket[pointer + 4] == 0x00 && rfPacket[pointer + 5] == 0x00 && rfPacket[pointer + 6] == 0x00 && rfPacket[pointer + 7] == 0x00;
            }

            /**
             * Each of the three locks serializes one family of protocol calls: data, control and
             * barcode.
             */
            private void sendRfData(byte[] buffer) {
                synchronized (rfsLock) {
                    protocol.parseDataFrame(buffer);
                }
            }

            private void sendBBData(byte[] buffer) {
                synchronized (sdsLock) {
                    protocol.parseControlFrame(buffer);
                }
            }

            private void sendBBBCData(byte[] buffer) {
                synchronized (sbsLock) {
                    protocol.handleResponse(buffer);
                }
            }

            /**
             * Frames for protocol version 2: a header pair at bytes 0 and 1, mode 4 at byte 3, a
             * big-endian total length at bytes 4 and 5, and a two-byte checksum at the end, folded
             * to 16 bits as in assemblePacket. On a header, mode or checksum miss it moves one
             * byte and tries again. Example: 30 bytes with an A3 A0 frame of length 20 at 0
             * dispatch that frame; a header at 20 claiming length 16 needs 36 bytes, so the last
             * 10 are stashed.
             */
            private void getDataForALL(byte[] tempBuffer) {
                Logger2.log(Logger2.DEBUG, false, "RFR901_RP", "GetDataForALL");
                int nReceive = tempBuffer.length;
                int previousSize = 0;
                if (pendingData.size() > 0) {
                    for (byte[] entry : pendingData) {
                        previousSize += entry.length;
                    }
                    nReceive += previousSize;
                }
                byte[] buffer = new byte[nReceive];
                if (previousSize > 0) {
                    int offset = 0;
                    for (byte[] entry : pendingData) {
                        arraycopy(entry, 0, buffer, offset, entry.length);
                        offset += entry.length;
                    }
                    arraycopy(tempBuffer, 0, buffer, previousSize, nReceive - previousSize);
                    pendingData.clear();
                } else {
                    arraycopy(tempBuffer, 0, buffer, 0, nReceive);
                }
                if (nReceive > 6) {
                    int pointer = 0;
                    find:
                    while (pointer < nReceive - 6) {
                        if (buffer[pointer] == (byte) 0xA3 && buffer[pointer + 1] == (byte) 0xA0 || buffer[pointer] == (byte) 0xB3 && buffer[pointer + 1] == (byte) 0xB0 || buffer[pointer] == (byte) 0xE3 && buffer[pointer + 1] == (byte) 0xE0 || buffer[pointer] == (byte) 0xC3 && buffer[pointer + 1] == (byte) 0xC0 || buffer[pointer] == (byte) 0xD3 && buffer[pointer + 1] == (byte) 0xD0) {
                            if (buffer[pointer + 3] == 4) {
                                int pktLen = (buffer[pointer + 5] & 0xff) + (buffer[pointer + 4] & 0xff) * 256;
                                Logger2.log(Logger2.DEBUG, false, "RFR901_RP", "RFR901::nRFReceive = " + nReceive + ", pointer = " + pointer + " , pkt_len =  " + pktLen);
                                int nextPointer = pointer + pktLen;
                                if (nReceive >= nextPointer) {
                                    try {
                                        int checkSum = 0;
                                        for (int i = 0; i < (pktLen - 2); i++) {
                                            checkSum += (buffer[pointer + i] & 0xff);
                                        }
                                        String checkString = Integer.toHexString(checkSum);
                                        if (checkString.length() > 4) {
                                            checkString = checkString.substring(checkString.length() - 4, checkString.length());
                                            checkSum = ConvertUtil.parseInt(checkString, 16);
                                        }
                                        int MSB = buffer[pktLen - 2 + pointer] & 0xff;
                                        int LSB = buffer[pktLen - 1 + pointer] & 0xff;
                                        int pkt_checksum = MSB * 256 + LSB;
                                        if (checkSum == pkt_checksum) {
                                            // B3 B0 frames lose the 6 header bytes and 2 checksum
                                            // bytes before going to analyzeRFE710; the other
                                            // headers pass the whole frame.
                                            if (buffer[pointer] == (byte) 0xB3 && buffer[pointer + 1] == (byte) 0xB0) {
                                                pktLen = pktLen - 8;
                                                byte[] frame = new byte[pktLen];
                                                arraycopy(buffer, pointer + 6, frame, 0, pktLen);
                                                sendRfPacket(frame);
                                            } else if (buffer[pointer] == (byte) 0xA3 && buffer[pointer + 1] == (byte) 0xA0) {
                                                byte[] frame = new byte[pktLen];
                                                arraycopy(buffer, pointer, frame, 0, pktLen);
                                                sendBBPacket(frame);
                                            } else if (buffer[pointer] == (byte) 0xE3 && buffer[pointer + 1] == (byte) 0xE0) {
                                                byte[] frame = new byte[pktLen];
                                                arraycopy(buffer, pointer, frame, 0, pktLen);
                                                getDataForBBNotificationE710(frame);
                                            } else if (buffer[pointer] == (byte) 0xC3 && buffer[pointer + 1] == (byte) 0xC0) {
                                                Logger2.log(Logger2.DEBUG, false, "RFR901_RP", "BARCODE 1::0xC3C0");
                                                byte[] frame = new byte[pktLen];
                                                arraycopy(buffer, pointer, frame, 0, pktLen);
                                                getDataForBBBCNotificationE710(frame);
                                            } else if (buffer[pointer] == (byte) 0xD3 && buffer[pointer + 1] == (byte) 0xD0) {
                                                Logger2.log(Logger2.DEBUG, false, "RFR901_RP", "BARCODE 2::0xD3D0");
                                                byte[] frame = new byte[pktLen];
                                                arraycopy(buffer, pointer, frame, 0, pktLen);
                                                getDataForBBBCE710(frame);
                                            } else {
                                                Logger2.log(Logger2.DEBUG, false, "RFR901_RP", "OTHER HEADER");
                                                continue find;
                                            }
                                            pointer = nextPointer;
                                            continue find;
                                        } else {
                                            Logger2.log(Logger2.ERROR, false, "RFR901_RP", "CHECKSUM ERROR::FIND HEADER");
                                        }
                                    } catch (ArrayIndexOutOfBoundsException e) {
                                        e.printStackTrace();
                                        Logger2.log(Logger2.ERROR, false, "RFR901_RP", "INDEX ERROR 2");
                                    }
                                } else {
                                    Logger2.log(Logger2.DEBUG, false, "RFR901_RP", "ADD PACKET");
                                    break find;
                                }
                            } else {
                                Logger2.log(Logger2.ERROR, false, "RFR901_RP", "MODE ERROR::FIND HEADER");
                            }
                        } else {
                            Logger2.log(Logger2.DEBUG, false, "RFR901_RP", "HEAD ERROR::FIND HEADER 2");
                        }
                        pointer++;
                    }
                    // Bytes from the stop point onward are stashed only on protocol version 2;
                    // this includes the final 6 bytes when no header was found. Bytes skipped
                    // before pointer are discarded.
                    if (protocol.getProtocolVersion() == 2 && pointer < nReceive) {
                        int remainLen = nReceive - pointer;
                        byte[] remain = new byte[remainLen];
                        arraycopy(buffer, pointer, remain, 0, remainLen);
                        Logger2.log(Logger2.DEBUG, false, "RFR901_RP", "ADD REMAIN PACKET 1 =" + remainLen);
                        pendingData.add(remain);
                    }
                } else {
                    // Six bytes or fewer are stashed whatever the protocol version.
                    pendingData.add(buffer);
                    Logger2.log(Logger2.DEBUG, false, "RFR901_RP", "ADD REMAIN PACKET 2");
                }
            }

            /**
             * Needs 9 or more bytes. Group and item sit at bytes 6 and 7, one byte later than in
             * getDataForBBNotification, because of the header layout above.
             */
            private void getDataForBBNotificationE710(byte[] bufferBBNotificationE710) {
                int nReceive = bufferBBNotificationE710.length;
                Logger2.log(Logger2.DEBUG, false, TAG, "GetDataForBBNotificationE710::nReceive = " + bufferBBNotificationE710[6]);

                if (nReceive >= 9) {
                    if (bufferBBNotificationE710[6] == 0x00) {

                        // REG SELECT START BUTTON PRESS
                        if (bufferBBNotificationE710[7] == 0x00) {
                            if (protocol != null) {
                                protocol.indyPress();
                            }

                            // REG SELECT TRIGGER 1 PRESS
                        } else if (bufferBBNotificationE710[7] == 0x01) {
                            if (protocol != null && protocol.barcodeController != null) {
                                protocol.checkBarcodeStatus();
                                protocol.barcodeController.triggerPress();
                            }

                            // REG SELECT TRIGGER 2 PRESS
                        } else if (bufferBBNotificationE710[7] == 0x02) {
                            if (protocol != null) {
                                protocol.newTriggerPress();
                            }
                        }

                        // REG SELECT TRIGGER RELEASED STATUS
                    } else if (bufferBBNotificationE710[6] == 0x01) {

                        if (bufferBBNotificationE710[7] == 0x00) {
                            if (protocol != null) {
                                protocol.indyRelease();
                            }

                            // REG SELECT TRIGGER 1 RELEASED
                        } else if (bufferBBNotificationE710[7] == 0x01) {
                            if (protocol != null && protocol.barcodeController != null) {
                                protocol.barcodeController.triggerRelease(false);
                            }

                            // REG SELECT TRIGGER 2 RELEASED
                        } else if (bufferBBNotificationE710[7] == 0x02) {
                            if (protocol != null && protocol.barcodeController != null) {
                                protocol.newTriggerRelease();
                            }
                        }
                        // REG SELECT BATTERY LEVEL STATUS
                    } else if (bufferBBNotificationE710[6] == 0x02) {
                        byte level = bufferBBNotificationE710[7];
                        if (protocol != null) {
                            protocol.batteryChanged((int) bufferBBNotificationE710[7]);
                        }

                        if (level <= 0x07 &&
                                protocol != null &&
                                protocol.getState() == 2 &&
                                protocol != null &&
                                protocol.handler != null) {
                            protocol.handler.obtainMessage(2, 0, 0).sendToTarget();
                        }

                        //switch flag
                    } else if (bufferBBNotificationE710[6] == 0x0C) {
                        // Byte 6 value 0x0C is only logged here; handleBleData uses the same
                        // position and value as its ready signal.
                        Logger2.log(Logger2.DEBUG, false, TAG, "### SWITCH FLAG ###");
                    } else if (bufferBBNotificationE710[6] == 0x03) {

                        if (bufferBBNotificationE710[7] == 0x00) {
                            if (protocol != null) {
                                protocol.barcodeReleased(true);
                                protocol.modeChanged(0);
                            }

                        } else if (bufferBBNotificationE710[7] == 0x01) {
                            if (protocol != null) {
                                protocol.modeChanged(1);
                            }
                        }

                    } else if (bufferBBNotificationE710[6] == 0x05) {
                        Logger2.log(Logger2.DEBUG, true, TAG, "receive INV_STATE");
                        clearCollections();
                        if (protocol != null) {
                            protocol.sledInventoryStateChanged((int) bufferBBNotificationE710[7]);
                        }

                    } else if (bufferBBNotificationE710[6] == 0x07) {
                        if (bufferBBNotificationE710[7] == 0x00) {
                            Logger2.log(Logger2.DEBUG, true, TAG, "receive INV_OVERFLOW::ignore abort ");
                            setIgnoreAbort(true);
                        }
                        if (bufferBBNotificationE710[7] == 0x01) {
                            Logger2.log(Logger2.DEBUG, true, TAG, "receive INV_OVERFLOW::don't ignore abort ");
                            setIgnoreAbort(false);
                        }

                    } else if (bufferBBNotificationE710[6] == 0x0B) {
                        if (bufferBBNotificationE710[7] == 0x00) {
                            protocol.hotswapChanged(0);
                        }
                        if (bufferBBNotificationE710[7] == 0x01) {
                            clearCollections();
                            protocol.hotswapChanged(1);
                        }
                    } else if (bufferBBNotificationE710[6] == 0x08) {
                        Logger2.log(Logger2.DEBUG, true, TAG, "receive RE_ACK");
                        protocol.sendRegSelStatus();

                    } else if (bufferBBNotificationE710[6] == 0x0D) {
                        if (protocol != null && protocol.handler != null) {
                            // 여기서 MSG_SMARTBATT_CRITICAL_TEMPERATURE처리한다.
                            Logger2.log(Logger2.DEBUG, false, TAG, "GetDataForBBNotificationE710::SEND#1 MSG_SMARTBATT_CRITICAL_TEMPERATURE");
                            // Sent to the protocol's handler as what 34 with both args 0.
                            protocol.handler.obtainMessage(34, 0, 0).sendToTarget();
                        }
                    }
                }
            }

            private void sendRfPacket(byte[] packet) {
                synchronized (rfsLock) {
                    protocol.analyzeRFE710(packet);
                }
            }

            private void sendBBBCPacket(byte[] packet) {
                synchronized (sbsLock) {
                    protocol.analyzeSBE710(packet);
                }
            }

            private void sendBBPacket(byte[] packet) {
                synchronized (sdsLock) {
                    protocol.analyzeSDE710(packet);
                }
            }

            /**
             * Only type 9 entries are processed; every entry, whatever its type, is removed.
             */
            private synchronized void processAllRequests() {
                if (requests != null && requests.size() > 0) {
                    for (PacketEntry entry : requests) {
                        if (entry.type == 9) {
                            getDataForALL(entry.data);
                        }
                        requests.remove(entry);
                    }
                }

            }

            /**
             * A null array is ignored. The data is copied, so the caller may reuse its buffer.
             * Processing runs at once on the calling thread, and each call empties the whole list.
             */
            protected synchronized void enqueueRequest(int type, byte[] data) {

                if (data == null)
                    return;
                PacketEntry pe = new PacketEntry();
                pe.type = type;
                pe.data = new byte[data.length];
                System.arraycopy(data, 0, pe.data, 0, data.length);
                requests.add(pe);
                processAllRequests();
            }

            /**
             * Same as enqueueRequest, but the list is emptied through processRequests, which
             * handles types 4 to 8.
             */
            protected synchronized void enqueueRequestAndProcess(int type, byte[] data) {

                if (data == null)
                    return;
                PacketEntry pe = new PacketEntry();
                pe.type = type;
                pe.data = new byte[data.length];
                System.arraycopy(data, 0, pe.data, 0, data.length);
                requests.add(pe);
                processRequests();
            }

            protected void cancel() {
                Logger2.log(Logger2.DEBUG, false, TAG, "PacketAnalyzerThread cancel");
                running = false;
            }

            /**
             * One queued unit: the request type that picks the handler and a private copy of the
             * bytes.
             */
            private class PacketEntry {
                protected int type;
                protected byte[] data;
            }
        }
    }

    /**
     * Holds its owner only weakly, so queued messages do not keep a discarded interface alive.
     * Messages run dispatchMessage on the Looper thread of whoever constructed the interface.
     */
    private static class MessageHandler extends Handler {
        private final WeakReference<BluetoothInterface> owner;

        MessageHandler(BluetoothInterface ref) {
            owner = new WeakReference<>(ref);
        }

        @Override
        public void handleMessage(Message msg) {
            BluetoothInterface bluetoothInterface = owner.get();
            if (bluetoothInterface != null)
                bluetoothInterface.dispatchMessage(msg);
        }
    }

    /**
     * what 1: a socket connect failed, so everything is reset and the caller gets 6. what 3: the
     * BLE link failed or dropped, so the GATT is shut down. what 2: a socket connected, and the
     * reader starts, state becomes 2 and the caller gets 4 with the device. what 4: BLE is ready,
     * and the reader starts while state stays 1 until handleBleData sees the ready frame.
     */
    public void dispatchMessage(Message msg) {


        switch (msg.what) {
            case 1:
                Logger2.log(Logger2.DEBUG, false, TAG, "MSG_CONNECT_FAILED");
                reset();
                callbackHandler.obtainMessage(6).sendToTarget();
                break;

            case 3:
                Logger2.log(Logger2.DEBUG, false, TAG, "MSG_CONNECT_FAILED_BLE");
                disconnectBLE();
                break;

            case 2:
                Logger2.log(Logger2.DEBUG, false, TAG, "MSG_CONNECT_SUCCESS");
                protocol.setBtType(1);
                // The connection thread keeps owning the socket; it is not killed here, so
                // getDevice works later and reset closes the socket through it.
                communicationThread = new CommunicationThread(connectionThread.getSocket(), connectionThread.isSecure());
                communicationThread.setPriority(Thread.MAX_PRIORITY);
                communicationThread.setName("CommunicationThread");
                communicationThread.start();
                setState(2);
                Message connectMsg = callbackHandler.obtainMessage(4);
                Bundle bundle = new Bundle();
                BluetoothDevice currentDevice = connectionThread.getDevice();
                bundle.putString("device_name", currentDevice.getName());
                bundle.putString("device_addr", currentDevice.getAddress());
                connectMsg.setData(bundle);
                callbackHandler.sendMessage(connectMsg);
                break;

            case 4:
                Logger2.log(Logger2.DEBUG, false, TAG, "MSG_CONNECT_SUCCESS_BLE");
                protocol.setBtType(2);

                // An existing queue is emptied of writes and received bytes, so nothing from the
                // previous link is sent or parsed.
                if (writeQueue == null) {
                    writeQueue = new GattWriteQueue();
                } else {
                    writeQueue.clearRequests();
                    writeQueue.clearPendingData();
                }
                communicationThread = new CommunicationThread(null, false);
                communicationThread.setPriority(Thread.MAX_PRIORITY);
                communicationThread.setName("CommunicationThread");
                communicationThread.start();
                break;

        }
    }

    /**
     * msg.what becomes the analyzer request type, and msg.obj must be a byte array. Since it goes
     * through enqueueRequestAndProcess, only types 4 to 8 reach a handler.
     */
    public void forwardMessage(Message msg) {
        if (msg != null && communicationThread != null) {
            if (communicationThread.analyzer != null) {
                communicationThread.analyzer.enqueueRequestAndProcess(msg.what, (byte[]) msg.obj);
            }
        }
    }

    /**
     * Data is dropped silently unless the link is in state 2; holding the monitor keeps the state
     * from changing during the call.
     */
    protected void write(byte[] data) {
        synchronized (this) {
            if (state != 2) return;
            communicationThread.write(data);
        }
    }

    protected void resetIgnoreAbort() {
        synchronized (this) {
            if (state != 2) return;
            communicationThread.resetIgnoreAbort();
        }
    }

    /**
     * A drop from state 1 or 2 sets state 0 and sends the caller 5; if the state was already 0 the
     * caller gets 7. When called from the reader thread on an I/O error, the reset that follows
     * cancels that same thread, whose loop then ends.
     */
    protected void lostConnection() {
        Logger2.log(Logger2.DEBUG, false, TAG, "lostConnnection");
        if (getState() != 0) {
            setState(0);

            if (callbackHandler != null) {
                callbackHandler.obtainMessage(5).sendToTarget();
            }
        } else {
            if (callbackHandler != null) {
                callbackHandler.obtainMessage(7).sendToTarget();
            }
        }
        if (communicationThread != null) {
            communicationThread.clearCollections();
        }
        reset();
    }


    /**
     * Holds its owner only weakly and hands each message to forwardMessage, so the what value
     * becomes the request type and the obj the bytes.
     */
    private static class ForwardHandler extends Handler {
        private WeakReference<BluetoothInterface> owner;

        public ForwardHandler(BluetoothInterface ref) {
            owner = new WeakReference<>(ref);
        }

        @Override
        public void handleMessage(Message msg) {
            BluetoothInterface bluetoothInterface = owner.get();
            if (bluetoothInterface != null)
                bluetoothInterface.forwardMessage(msg);
        }
    }

    /**
     * Runs the blocking RFCOMM connect off the caller's thread. The socket for SPP_UUID is made in
     * the constructor. If that connect fails, a second socket for ALT_SERVICE_UUID is tried, and
     * success there switches the protocol to version 2 with its ack timer. The result goes to
     * dispatchMessage as what 2 or 1.
     */
    private class ConnectionThread extends Thread {

        private BluetoothSocket socket;
        private BluetoothDevice device;
        private boolean secure;

        public ConnectionThread(BluetoothDevice d, boolean s) {
            Logger2.log(Logger2.DEBUG, false, TAG, "ConnectionThread");
            device = d;
            secure = s;
            createSocket(SPP_UUID);
        }

        public void run() {
            Logger2.log(Logger2.DEBUG, false, TAG, "ConnectionThread run");
            // Stops any ongoing device discovery before the blocking connect.
            adapter.cancelDiscovery();
            if (connectSocket()) {
                sendConnectSuccess();
                return;
            } else {
                Logger2.log(Logger2.WARN, false, TAG, "connect RFR900 Failed >> try to connect RFR901");
                if (createSocket(ALT_SERVICE_UUID) && connectSocket()) {
                    sendConnectSuccess();
                    protocol.setProtocolVersion(2);
                    protocol.startAckDummyTimer();
                } else {
                    sendConnectFailed();
                }
            }
        }

        /**
         * Replaces the socket field on every call and returns false if creation throws, which
         * makes the fallback report failure.
         */
        private boolean createSocket(UUID value) {
            Logger2.log(Logger2.INFO, false, TAG, "createSocket = " + value.toString());
            try {
                if (secure) {
                    socket = device.createRfcommSocketToServiceRecord(value);
                } else {
                    socket = device.createInsecureRfcommSocketToServiceRecord(value);
                    Logger2.log(Logger2.DEBUG, false, TAG, "ConnectionThread::socket: " + socket);
                }
                return true;
            } catch (IOException e) {
                Logger2.log(Logger2.ERROR, true, TAG, "ConnectionThread init failed");
                e.printStackTrace();
                return false;
            }
        }

        /**
         * Blocks until the link is up; false for a missing socket or an IOException, including one
         * caused by cancel closing the socket.
         */
        private boolean connectSocket() {
            if (socket == null) {
                Logger2.log(Logger2.DEBUG, false, TAG, "mSocket empty");
                return false;
            }
            try {
                socket.connect();
                return true;
            } catch (IOException e) {
                Logger2.log(Logger2.ERROR, true, TAG, "android socket IOException::connection failure");
                e.printStackTrace();
                return false;
            }
        }

        /**
         * Closing the socket is what interrupts a connect that is still blocking.
         */
        public void cancel() {
            Logger2.log(Logger2.DEBUG, false, TAG, "ConnectionThread cancel");
            try {
                if (socket != null) {
                    socket.close();
                    socket = null;
                }
            } catch (IOException eR) {
                Logger2.log(Logger2.ERROR, true, TAG, "ConnectionThread cancel IOException");
            }
        }

        private void sendConnectFailed() {
            handler.obtainMessage(1).sendToTarget();
        }

        private void sendConnectSuccess() {
            handler.obtainMessage(2).sendToTarget();
        }

        protected BluetoothSocket getSocket() {
            return socket;
        }

        protected BluetoothDevice getDevice() {
            return device;
        }

        protected boolean isSecure() {
            return secure;
        }
    }


    /**
     * If there is no device, it reports failure as message 3. An existing gatt gets a connect
     * attempt, which sets state 1 on success, and is then closed anyway. A new GATT is always
     * opened with autoConnect true, using the LE transport on API 23 and later. The results arrive
     * in gattCallback.
     */
    private class ConnectionThreadBLE extends Thread {

        private BluetoothDevice device;


        public ConnectionThreadBLE(BluetoothDevice d) {
            Logger2.log(Logger2.DEBUG, false, TAG, "ConnectionThreadBLE");
            device = d;
        }

        public void run() {
            Logger2.log(Logger2.DEBUG, false, TAG, "ConnectionThreadBLE run");
            adapter.cancelDiscovery();

            if (device == null) {
                notifyConnectFailed();
                return;
            }
            if (device != null && gatt != null) {
                Logger2.log(Logger2.INFO, false, TAG, "Trying to use an existing mBluetoothGatt for connection");
                if (gatt.connect()) {
                    setState(1);
                }
                gatt.close();
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                Logger2.log(Logger2.INFO, false, TAG, "connectGatt new");
                gatt = device.connectGatt(context, true, gattCallback, BluetoothDevice.TRANSPORT_LE);
            } else {

                Logger2.log(Logger2.INFO, false, TAG, "connectGatt");
                gatt = device.connectGatt(context, true, gattCallback);
            }
        }

        public void cancel() {
            Logger2.log(Logger2.DEBUG, false, TAG, "ConnectionThreadBLE cancel");
        }

        private void notifyConnectFailed() {
            Logger2.log(Logger2.WARN, false, TAG, "connectFailed");
            handler.obtainMessage(3).sendToTarget();
        }


        protected BluetoothDevice getDevice() {
            return device;
        }

    }

    /**
     * Sends GATT writes one at a time: running stays true from execute until runNext finds the
     * queue empty, and onCharacteristicWrite advances the queue. pendingData holds incoming
     * notification payloads for the reader thread; both queues are concurrent deques, so the
     * callback and reader threads can share them.
     */
    private static class GattWriteQueue {
        private final Queue<WriteRequest> requests = new ConcurrentLinkedDeque<>();
        private final Queue<byte[]> pendingData = new ConcurrentLinkedDeque<>();
        private boolean running;

        /**
         * A write without a gatt or characteristic is logged and dropped.
         */
        private synchronized void enqueueWrite(BluetoothGatt gatt, BluetoothGattCharacteristic c, byte[] data) {
            if (gatt == null || c == null) {
                Logger2.log(Logger2.ERROR, false, TAG, "addWriteCharacteristic() >> invalid data");
                return;
            }

            try {
                requests.add(new WriteRequest(1, gatt, c, data));
            } catch (IllegalStateException e) {
                Logger2.log(Logger2.ERROR, true, TAG, "REQUEST_WRITE_CHAR error");
            }

        }

        /**
         * Polls under the lock but writes outside it. An empty queue clears running, so the next
         * execute starts a new chain; type 1 is the only request kind.
         */
        private boolean runNext() {
            WriteRequest request;
            synchronized (this) {
                Logger2.log(Logger2.VERBOSE, false, TAG, "next() : queue size =" + requests.size() + " mIsRunning =" + running);
                request = requests.poll();
                if (request == null) {
                    Logger2.log(Logger2.WARN, false, TAG, "next() : no request");
                    running = false;
                    return false;
                }
            }

            if (request.type == 1) {
                Logger2.log(Logger2.DEBUG, false, TAG, "REQUEST_WRITE_CHAR");
                request.characteristic.setValue(request.value);
                request.gatt.writeCharacteristic(request.characteristic);
            }

            return true;
        }

        /**
         * If a write is already outstanding, it only returns; the request stays queued for that
         * write's callback. Example: two quick writes. The first sets running and is sent; the
         * second is queued; the first callback sends the second; the second callback finds the
         * queue empty and clears running.
         */
        private void execute() {
            synchronized (this) {
                Logger2.log(Logger2.VERBOSE, false, TAG, "execute() : queue size =" + requests.size() + " mIsRunning =" + running);
                if (running)
                    return;
                running = true;
            }
            runNext();
        }

        private class WriteRequest {
            private final int type;
            private final BluetoothGatt gatt;
            private final byte[] value;
            private final BluetoothGattCharacteristic characteristic;

            private WriteRequest(int t, BluetoothGatt g, BluetoothGattCharacteristic c, byte[] v) {
                gatt = g;
                value = v;
                characteristic = c;
                type = t;
            }
        }

        /**
         * Clearing running too means the next execute starts writing at once instead of waiting
         * for a callback that will never come.
         */
        private synchronized void clearRequests() {
            requests.clear();
            running = false;
        }

        private void enqueueData(byte[] data) {
            pendingData.add(data);
        }

        private int pendingDataSize() {
            return pendingData.size();
        }

        private void clearPendingData() {
            pendingData.clear();
        }

    }
}
