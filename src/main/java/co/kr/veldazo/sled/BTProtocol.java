package co.kr.veldazo.sled;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArrayList;
import android.text.TextUtils;
import co.kr.veldazo.sled.epc_convert.EPCConvert;
import co.kr.veldazo.sled.epc_convert.EPCData;
import java.util.Iterator;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Random;
import android.content.ContentResolver;
import android.net.Uri;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import android.os.Bundle;

class BTProtocol extends BaseProtocol
{
    protected static final Object LOCK = new Object();

    private CopyOnWriteArrayList<byte[]> pendingResponses;
    private ArrayList<String> channelList;

    private String frequency = null;
    private String address;
    protected int bcState;

    private final Object lock = new Object();

    // BT Interface
    protected final BTProtocol.BTInterfaceHandler interfaceHandler = new BTProtocol.BTInterfaceHandler(this);
    private BluetoothInterface bluetoothInterface;
    /**
     * Holds the protocol weakly so queued messages do not keep it alive. Messages that arrive
     * after it is collected are dropped.
     */
    protected static class BTInterfaceHandler extends Handler {
        private final WeakReference<BTProtocol> protocolRef;

        public BTInterfaceHandler(BTProtocol protocol) {
            protocolRef = new WeakReference<BTProtocol>(protocol);
        }

        @Override
        public void handleMessage(final Message msg) {
            BTProtocol btProtocol = protocolRef.get();
            if(btProtocol != null) {
                btProtocol.handleInterfaceMessage(msg);
            }
        }
    }
    protected final BTProtocol.BTHandler handler = new BTProtocol.BTHandler(this);
    protected static class BTHandler extends Handler {
        private final WeakReference<BTProtocol> protocolRef;

        public BTHandler(BTProtocol protocol) {
            protocolRef = new WeakReference<BTProtocol>(protocol);
        }

        @Override
        public void handleMessage(final Message msg) {
            BTProtocol btProtocol = protocolRef.get();
            if(btProtocol != null) {
                btProtocol.handleProtocolMessage(msg);
            }
        }
    }

    private static final String logTag = "BTProtocol";
    int state = 0x00;

    private BluetoothAdapter bluetoothAdapter;
    private BluetoothLeScanner leScanner;
    private BluetoothSledReceiver connectionManager;
    private String connectedDeviceName;
    private String connectedDeviceAddr;

    int status;
    int errorCode;
    int connectionState = 1;
    int retryCount = 2;
    int flags;
    String address2;

    String targetAddress = "00:00:00:00:00:00";
    private ScanCallback scanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            handleResult(result);
        }

        @Override
        public void onBatchScanResults(List<ScanResult> results) {
            for (ScanResult result : results) {
                handleResult(result);
            }
        }

        @Override
        public void onScanFailed(int errorCode) {
        }

        // Matches are only logged. Bonding is done by the delayed task in bondViaBleScan, not
        // here.
        private void handleResult(ScanResult result) {
            if (targetAddress.equals(result.getDevice().getAddress())) {
                Logger2.log(Logger2.VERBOSE, false, logTag, "!! BLE DEVICE FOUND !!");
            }
        }
    };

    protected BTProtocol(Context context, Handler cbHandler)
    {
        Logger2.log(Logger2.DEBUG, false, logTag, "BTProtocol");
        mode = 0;
        setReady(false);
        state = 0;
        pendingResponses = new CopyOnWriteArrayList<>();
        channelList = new ArrayList<>();
        commandBuffer = new CommandBuffer();
        radioState = new RadioState();
        commandBuilder = new MacCommand();
        readerSettings = new ReaderSettings();
        maskBuilder = new MaskBuilder();
        statusParser = new StatusParser();
        eventQueue = new EventQueue();
        setLastResult("-1");

        this.context = context;
        this.callbackHandler = cbHandler;
        // getDefaultAdapter returns null on hardware without Bluetooth, and the next line
        // dereferences it. The null checks in later methods only cover the adapter being cleared
        // afterwards.
        this.bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // This is null while Bluetooth is off. bondViaBleScan fetches it again before use.
        this.leScanner = bluetoothAdapter.getBluetoothLeScanner();
        this.bluetoothInterface = new BluetoothInterface(this.context, this, interfaceHandler);
        this.bluetoothInterface.reset();
        this.connectionManager = new BluetoothSledReceiver(this.context, handler);
        this.connectionManager.registerReceiver();
        this.barcodeReady = false;
        barcodeController = new BarcodeController(this.context, this);
        barcodeController.registerReceiver();
        barcodeController.openBarcode((BCResumeListener) null);
        connectedDeviceName = null;
        connectedDeviceAddr = null;
    }

    protected boolean isAdapterEnabled() {
        if (bluetoothAdapter == null)
            return false;

        return bluetoothAdapter.isEnabled();
    }

    protected boolean enableBluetooth() {
        Logger2.log(Logger2.DEBUG, false, logTag, "enableBT");

        if (bluetoothAdapter == null)
            return false;

        return bluetoothAdapter.enable();
    }

    protected boolean disableBluetooth() {
        Logger2.log(Logger2.DEBUG, false, logTag, "disableBT");

        if (bluetoothAdapter == null)
            return false;

        return bluetoothAdapter.disable();
    }

    protected Set<BluetoothDevice> getPairedDevices() {
        Logger2.log(Logger2.DEBUG, false, logTag, "getPairedDevices");

        if (bluetoothAdapter == null)
            return null;

        return bluetoothAdapter.getBondedDevices();

    }

    protected void startScan() {
        Logger2.log(Logger2.DEBUG, false, logTag, "startScan");

        if (bluetoothAdapter == null)
            return;

        // Discovery in progress is cancelled first, so every call restarts it.
        if (bluetoothAdapter.isDiscovering())
            bluetoothAdapter.cancelDiscovery();

        bluetoothAdapter.startDiscovery();
    }

    protected void stopScan() {
        Logger2.log(Logger2.DEBUG, false, logTag, "stopScan");

        if (bluetoothAdapter == null)
            return;

        if (bluetoothAdapter.isDiscovering())
            bluetoothAdapter.cancelDiscovery();

    }

    protected void connectWithType(String address, String type) {
        Logger2.log(Logger2.DEBUG, false, logTag, "connectBT");
        readerSettings.setConnectedBTInfo(null, address);

        if (bluetoothAdapter == null) return;

        stopScan();

        BluetoothDevice device = bluetoothAdapter.getRemoteDevice(address);
        if (device == null)
            Logger2.log(Logger2.ERROR, false, logTag, "device is null");

        Logger2.log(Logger2.DEBUG, false, logTag, "BT device name = " + device.getName());
        Logger2.log(Logger2.VERBOSE, false, logTag, "BT device type = " + device.getType());
        Logger2.log(Logger2.DEBUG, false, logTag, "BT type from tag = " + type);

        // The LE check comes first, so an LE device connects over BLE whatever its tag. type is
        // dereferenced only when the device is not LE, and must be non-null then. Dual-mode
        // devices take the Classic path.
        if (device.getType() == BluetoothDevice.DEVICE_TYPE_LE || type.equals("03")) {
            Logger2.log(Logger2.INFO, false, logTag, "connect BLE");
            bluetoothInterface.connectBLE(device, false);
            // The BT type is 2 for BLE and 1 for Classic. disconnectDevice chooses its path from
            // this value.
            setBtType(2);
        }
        else if (device.getType() == BluetoothDevice.DEVICE_TYPE_CLASSIC || device.getType() == BluetoothDevice.DEVICE_TYPE_DUAL
                || type.equals("01") || type.equals("02")) {
            Logger2.log(Logger2.INFO, false, logTag, "connect Classic");
            bluetoothInterface.connect(device, false);
            setBtType(1);
        }
        else {
            Logger2.log(Logger2.WARN, false, logTag, "device unknown");
            // The scan callback matches results against targetAddress, so it is set before the
            // scan starts.
            targetAddress = address;
            bondViaBleScan(address);
        }
    }

    protected void connectDevice(String address) {
        Logger2.log(Logger2.DEBUG, false, logTag, "connectBT");
        readerSettings.setConnectedBTInfo(null, address);

        if (bluetoothAdapter == null) return;

        stopScan();

        BluetoothDevice device = bluetoothAdapter.getRemoteDevice(address);
        if (device == null)
            Logger2.log(Logger2.ERROR, false, logTag, "device is null");

        Logger2.log(Logger2.DEBUG, false, logTag, "BT device name = " + device.getName());
        Logger2.log(Logger2.ERROR, false, logTag, "BT device type = " + device.getType());

        if (device.getType() == BluetoothDevice.DEVICE_TYPE_LE) {
            Logger2.log(Logger2.INFO, false, logTag, "connect BLE");
            bluetoothInterface.connectBLE(device, false);
            setBtType(2);
        }
        else if (device.getType() == BluetoothDevice.DEVICE_TYPE_CLASSIC || device.getType() == BluetoothDevice.DEVICE_TYPE_DUAL) {
            Logger2.log(Logger2.INFO, false, logTag, "connect Classic");
            bluetoothInterface.connect(device, false);
            setBtType(1);
        }
        else {
            Logger2.log(Logger2.WARN, false, logTag, "device unknown");
            // Unlike connectWithType, targetAddress is left as it was, so the scan callback keeps
            // matching against the previous target.
            bondViaBleScan(address);
        }
    }

    /**
     * Scans for this one address at low latency. Bonding is attempted 2 seconds later whether or
     * not a result arrived.
     */
    private void bondViaBleScan(String address) {
        Logger2.log(Logger2.DEBUG, false, logTag, "connectBTInternal");

        final BluetoothDevice device = bluetoothAdapter.getRemoteDevice(address);
        if (device == null)
            Logger2.log(Logger2.ERROR, false, logTag, "device is null");

        Logger2.log(Logger2.DEBUG, false, logTag, "BT device name = " + device.getName());
        Logger2.log(Logger2.ERROR, false, logTag, "BT device type = " + device.getType());

        List<ScanFilter> filters = new ArrayList<>();
        ScanFilter.Builder filterBuilder = new ScanFilter.Builder();
        filterBuilder.setDeviceAddress(address);
        filters.add(filterBuilder.build());

        ScanSettings.Builder settingsBuilder = new ScanSettings.Builder();
        settingsBuilder.setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY);
        ScanSettings settings = settingsBuilder.build();

        // getBluetoothLeScanner returns null while Bluetooth is off, so the scanner is fetched
        // again here if the constructor got none.
        if (leScanner == null) {
            leScanner = bluetoothAdapter.getBluetoothLeScanner();
        }

        Logger2.log(Logger2.VERBOSE, false, logTag, "+BLE startScan");
        leScanner.startScan(filters, settings, scanCallback);

        // A Handler created this way binds to the calling thread's Looper, so this method must run
        // on a thread that has one.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                leScanner.stopScan(scanCallback);
                Logger2.log(Logger2.VERBOSE, false, logTag, "BLE stopScan+");

                boolean result = false;
                result = device.createBond();
                Logger2.log(Logger2.DEBUG, false, logTag, "createBond result = " + result);
            }
        }, 2000L);
    }

    protected void disconnectDevice() {
        Logger2.log(Logger2.DEBUG, false, logTag, "disconnectBT");

        if(bluetoothAdapter == null)
            return;

        stopScan();

        // Any value other than 2 takes the Classic path. The default before any connect is 2, so
        // an early disconnect goes through BLE.
        if (getBtType() == 2) {
            Logger2.log(Logger2.INFO, false, logTag, "disconnect BLE");
            bluetoothInterface.disconnectBLE();
        }
        else {
            Logger2.log(Logger2.INFO, false, logTag, "disconnect Classic");
            bluetoothInterface.disconnect();
        }
    }

    protected int getConnectState() {
        Logger2.log(Logger2.DEBUG, false, logTag, "getConnectState");
        return bluetoothInterface.getState();
    }

    protected String getConnectedDeviceName(){
        Logger2.log(Logger2.DEBUG, false, logTag, "getConnectedDeviceName");
        return connectedDeviceName;
    }

    protected String getConnectedDeviceAddr(){
        Logger2.log(Logger2.DEBUG, false, logTag, "getConnectedDeviceAddr");
        return connectedDeviceAddr;
    }

    protected void unpairAllDevices() {
        // Needs an adapter: getPairedDevices returns null without one.
        Set<BluetoothDevice> pairedDevices = getPairedDevices();

        if (pairedDevices.size() > 0) {
            for (BluetoothDevice device : pairedDevices) {
                unpairDevice(device.getAddress());
            }
        }
    }

    protected boolean unpairDevice(String address) {
        Logger2.log(Logger2.DEBUG, false, logTag, "unpairDevice");
        boolean result = false;
        stopScan();

        if (bluetoothAdapter == null) return false;

        BluetoothDevice device = bluetoothAdapter.getRemoteDevice(address);
        int state = device.getBondState();

        // Cancel pairing if currently pairing
        if (state == BluetoothDevice.BOND_BONDING) {
            Method m = null;
            try {
                m = device.getClass().getMethod("cancelBondProcess");
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
                return false;
            }

            if (m == null)
                return false;

            boolean cancelled = false;
            try {
                cancelled = (boolean) m.invoke(device);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }

            if (!cancelled)
                return false;
        }

        // Remove bond if device is paired
        if (state != BluetoothDevice.BOND_NONE && device != null) {
            Method unpairMethod = null;

            try {
                unpairMethod = device.getClass().getMethod("removeBond");
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            }

            try {
                result = (boolean) unpairMethod.invoke(device);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }

        return result;
    }

    /**
     * Writes the settings one at a time with a 20 ms pause after each, except the last. Setting 25
     * is read back and written again unchanged. Returns false without writing if not available or
     * there are no reader settings.
     */
    protected boolean applyDefaultSettings() {
        Logger2.log(Logger2.DEBUG, false, logTag, "setSettingsDefault");

        if (!isAvailable())
            return false;

        if (readerSettings == null)
            return false;

        readerSettings.applyDefaults();

        maskBuilder.a();

        // apply the settings now
        String startQ = Integer.toString(readerSettings.getStartQValue());
        String minQ = Integer.toString(readerSettings.getMinQValue());
        String maxQ = Integer.toString(readerSettings.getMaxQValue());

        setIndySetting(33, startQ, minQ, maxQ, "0");
        Converter2.sleepMillis(20L);

        setIndySetting(19, "" + readerSettings.getDwelltime(), null, null, "0");
        Converter2.sleepMillis(20L);

        setIndySetting(31, "" + readerSettings.getPowerLevel(), null, null, "0");
        Converter2.sleepMillis(20L);

        setIndySetting(40, Integer.toString(readerSettings.getToggle()), null, null, "0");
        Converter2.sleepMillis(20L);

        setSetting2(25, getSetting2(25));
        Converter2.sleepMillis(20L);

        setIndySetting(27, "1", null,
                "0", "0");

        return true;
    }

    /**
     * Same write sequence as applyDefaultSettings without resetting to defaults. Selection
     * criteria are written only when there is at least one.
     */
    private void loadSettings() {
        Logger2.log(Logger2.DEBUG, false, logTag, "loadSettings");

        // apply the settings now
        String startQ = Integer.toString(readerSettings.getStartQValue());
        String minQ = Integer.toString(readerSettings.getMinQValue());
        String maxQ = Integer.toString(readerSettings.getMaxQValue());

        setIndySetting(33, startQ, minQ, maxQ, "0");
        Converter2.sleepMillis(20L);

        setIndySetting(19, "" + readerSettings.getDwelltime(), null, null, "0");
        Converter2.sleepMillis(20L);

        setIndySetting(31, "" + readerSettings.getPowerLevel(), null, null, "0");
        Converter2.sleepMillis(20L);

        setIndySetting(40, Integer.toString(readerSettings.getToggle()), null, null, "0");
        Converter2.sleepMillis(20L);

        setSetting2(25, getSetting2(25));
        Converter2.sleepMillis(20L);

        // Criteria are written after the other settings.
        if (selection != null && selection.getCriteria() != null && selection.getCriteria().size() > 0)
            writeSelectionCriterias();
    }

    /**
     * The protocol version is kept in connectionState. It defaults to 1 and selects the header
     * offsets used by the parse methods.
     */
    int getProtocolVersion() {
        return connectionState;
    }

    void setProtocolVersion(int protocolVersion) {
        this.connectionState = protocolVersion;
    }

    /**
     * The BT type is kept in retryCount.
     */
    int getBtType() { return retryCount; }

    void setBtType(int type) {
        Logger2.log(Logger2.DEBUG, false, logTag, "setBtType => " + type);
        this.retryCount = type;
    }

    /**
     * The keep-alive is the bare one-byte write from sendPing, not a framed command.
     */
    private void sendAckDummy() {
        Logger2.log(Logger2.DEBUG, false, logTag, "ackDummy");

        sendPing();
    }

    private TimerTask ackDummyTask;
    private Timer ackDummyTimer;

    /**
     * Stops any running timer first so only one keep-alive timer runs. The first ping goes out
     * after 1 s, then one every 1 s.
     */
    protected void startAckDummyTimer() {
        Logger2.log(Logger2.DEBUG, true, logTag, "startAckDummyTimer");
        stopAckDummyTimer();
        ackDummyTask = new TimerTask() {
            @Override
            public void run() {
                sendAckDummy();
            }
        };
        ackDummyTimer = new Timer();
        ackDummyTimer.schedule(ackDummyTask, 1000, 1000);
    }

    protected void stopAckDummyTimer() {
        if (ackDummyTimer != null) {
            ackDummyTimer.cancel();
            ackDummyTimer = null;
        }
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    /// HELPER METHODS
    ////////////////////////////////////////////////////////////////////////////////////////////////

    private BarcodeResponseThread barcodeResponseThread = null;
    private AccessTimeoutThread accessCmdTimeoutThread = null;
    private AccessCmdResponseThread accessCmdResponseThread = null;
    private AccessCmdResponseThreadE710 accessCmdThread = null;
    private ResponseThread responseThread = null;

    /*****************************************************************
     *
     * Last Result related methods
     *
     *******************************************************************/
    protected void setLastResult(Command result) {
        // The result is stored only while getState() is nonzero. Otherwise the previous result is
        // kept.
        if (getState() != 0) {
            lastResult = result;
        }
    }

    protected Command getLastResult2() {
        return this.lastResult;
    }

    /**
     * Reads the one-byte result of a response. In protocol version 1 the big-endian length is at
     * bytes 3-4 and the result at byte 6. In version 2 they are at 4-5 and 7, matching the layout
     * buildFrame writes. Any other version returns null.
     */
    private String parseResult(byte[] bytes) {
        Logger2.log(Logger2.DEBUG, false, logTag, "getResult");

        if(bytes == null || bytes.length == 0) {
            return null;
        }

        String result = null;
        try {
            switch (getProtocolVersion()) {
                case 1:
                    // The declared length must equal the array length, otherwise the frame is
                    // rejected with null. Only format and size exceptions are caught, so the array
                    // must reach the indexed bytes.
                    if (((bytes[3] & 0xff) * 256 + (bytes[4] & 0xff)) == bytes.length) {
                        // Formatting the byte as hex and parsing it back gives its unsigned value,
                        // e.g. 0xFF becomes "255" rather than -1.
                        result = Long.toString(Long.parseLong(String.format("%02X", bytes[6]), 16));
                    } else {
                        return null;
                    }
                    break;
                case 2:
                    if (((bytes[4] & 0xff) * 256 + (bytes[5] & 0xff)) == bytes.length) {
                        result = Long.toString(Long.parseLong(String.format("%02X", bytes[7]), 16));
                    } else {
                        return null;
                    }
                    break;
            }
        } catch (NegativeArraySizeException e) {
            return null;
        } catch (NumberFormatException e) {
            return null;
        }

        return result;
    }

    /**
     * Turns the response payload into a decimal string by reading its bytes as one big-endian
     * number, e.g. payload 01 02 gives "258". The trailing two checksum bytes are excluded.
     */
    private String parsePayload(byte[] bytes) {
        Logger2.log(Logger2.DEBUG, false, logTag, "getPayload");

        if(bytes == null || bytes.length == 0) {
            return null;
        }

        String result = null;
        try {
            switch (getProtocolVersion()) {
                case 1:
                    int length1 = (bytes[3] & 0xff) * 256 + (bytes[4] & 0xff);
                    // Version 1 payload starts at byte 7 and spans length-9 bytes. A length of
                    // exactly 9 carries only the result byte, and 8 means an empty reply, reported
                    // as "0". Shorter lengths return null.
                    if (length1 > 9) {
                        byte[] payload = new byte[length1-9];
                        System.arraycopy(bytes, 9-2, payload, 0, length1-2-7);
                        if (payload.length > 1) {
                            StringBuilder reverse = new StringBuilder();

                            for (int i=0; i<payload.length; i++) {
                                reverse.append(String.format("%02X", payload[i]));
                            }
                            Logger2.log(Logger2.DEBUG, false, logTag, "rtc data = " + reverse.toString());
                            // More than 8 payload bytes, or 8 bytes with the top bit set, overflow
                            // a long. The NumberFormatException is caught below and null is
                            // returned.
                            result = Long.toString(Long.parseLong(reverse.toString(), 16));
                        } else {
                            result = Long.toString(Long.parseLong(String.format("%02X", payload[0]), 16));
                        }
                    } else {
                        if (length1 == 9) {
                            result = parseResult(bytes);
                        } else if (length1 == 8) {
                            result = "0";
                        }
                    }
                    break;
                case 2:
                    int length2 = (bytes[4] & 0xff) * 256 + (bytes[5] & 0xff);
                    // Version 2 frames have one more header byte, so the payload starts at byte 8
                    // and spans length-10 bytes. For example, length 12 means two payload bytes at
                    // 8 and 9, with the checksum at 10 and 11.
                    if (length2 > 10) {
                        byte[] payload = new byte[length2-10];
                        System.arraycopy(bytes, 10-2, payload, 0, length2-10);
                        if (payload.length > 1) {
                            StringBuilder reverse = new StringBuilder();

                            for (int i=0; i<payload.length; i++) {
                                reverse.append(String.format("%02X", payload[i]));
                            }
                            Logger2.log(Logger2.DEBUG, false, logTag, "rtc data = " + reverse.toString());
                            result = Long.toString(Long.parseLong(reverse.toString(), 16));
                        } else {
                            result = Long.toString(Long.parseLong(String.format("%02X", payload[0]), 16));
                        }
                    } else {
                        if (length2 == 10) {
                            result = parseResult(bytes);
                        } else if (length2 == 9) {
                            result = "0";
                        }
                    }
                    break;
            }
        } catch (NegativeArraySizeException e) {
            e.getMessage();
        } catch (NumberFormatException e){
            e.getMessage();
        }

        return result;
    }

    /**
     * Decodes the payload as text, one char per byte with values 0..255. A frame too short to
     * carry text but longer than 6 yields the status byte as a decimal string. Format and size
     * errors return "".
     */
    private String parseVersionPayload(byte[] bytes) {
        Logger2.log(Logger2.DEBUG, false, logTag, "getVersionPayload");

        if(bytes == null || bytes.length == 0) {
            return null;
        }

        StringBuilder result = new StringBuilder();

        try {
            switch (getProtocolVersion()) {
                case 1:
                    int length1 = (bytes[3] & 0xff) * 256 + (bytes[4] & 0xff);

                    if (length1 > 9) {
                        byte[] getPayload = new byte[length1 - 9];

                        System.arraycopy(bytes, 9 - 2, getPayload, 0, length1 - 2 - 7);

                        for (int i = 0; i < getPayload.length; i++)
                            result.append((char) Converter2.parseIntRadix(String.format("%02X", getPayload[i]), 16));
                    } else if (length1 > 6 && length1 < 9) {
                        result.append(Integer.toString(bytes[6] & 0xff));
                    }
                    break;
                case 2:
                    int length2 = (bytes[4] & 0xff) * 256 + (bytes[5] & 0xff);

                    if (length2 > 9) {
                        byte[] getPayload2 = new byte[length2 - 9];

                        System.arraycopy(bytes, 11 - 3, getPayload2, 0, getPayload2.length - 1);
                        for (int i = 0; i < getPayload2.length; i++)
                            result.append((char) Converter2.parseIntRadix(String.format("%02X", getPayload2[i]), 16));
                        Logger2.log(Logger2.DEBUG, false, logTag, "getVersionPayload = " + result.toString());
                    } else if (length2 > 6 && length2 < 9) {
                        result.append(Integer.toString(bytes[6] & 0xff));
                    }
                    break;
            }
        } catch (NegativeArraySizeException e) {
            e.printStackTrace();

            return "";
        } catch(NumberFormatException e) {
            e.printStackTrace();

            return "";
        }

        return result.toString();
    }

    /**
     * Same text decoding as parseVersionPayload, except that a bare result frame whose result byte
     * is 0xFF is reported as "NOT_SUPPORTED_API". Any other short frame gives "".
     */
    private String parsePresetPayload(byte[] bytes) {
        Logger2.log(Logger2.DEBUG, false, logTag, "getPresetPayload");

        if(bytes == null || bytes.length == 0) {
            return null;
        }

        StringBuilder result = new StringBuilder();

        try {
            switch (getProtocolVersion()) {
                case 1:
                    int length1 = (bytes[3] & 0xff) * 256 + (bytes[4] & 0xff);

                    if (length1 > 9) {
                        byte[] getPayload = new byte[length1 - 9];

                        System.arraycopy(bytes, 9 - 2, getPayload, 0, length1 - 2 - 7);

                        for (int i = 0; i < getPayload.length; i++)
                            result.append((char) Converter2.parseIntRadix(String.format("%02X", getPayload[i]), 16));
                    } else if (length1 == 9){
                        if ((bytes[6] & 0xff) == 0xFF)
                            result.append("NOT_SUPPORTED_API");
                    }
                    break;
                case 2:
                    int length2 = (bytes[4] & 0xff) * 256 + (bytes[5] & 0xff);

                    if (length2 > 10) {
                        byte[] getPayload2 = new byte[length2 - 10];

                        System.arraycopy(bytes, 11 - 3, getPayload2, 0, length2 - 2 - 7 - 1);
                        for (int i = 0; i < getPayload2.length; i++)
                            result.append((char) Converter2.parseIntRadix(String.format("%02X", getPayload2[i]), 16));
                    } else if (length2 == 10){
                        if ((bytes[7] & 0xff) == 0xFF)
                            result.append("NOT_SUPPORTED_API");
                    }
                    break;
            }
        } catch (NegativeArraySizeException e) {
            return "";
        } catch(NumberFormatException e) {
            return "";
        }

        return result.toString();
    }

    /**
     * len is the end index, exclusive, not a count. For example, offset 2 with len 6 emits 4 bytes
     * as 8 hex digits.
     */
    private String parseTidPayload(byte[] bytes, int offset, int len) {
        Logger2.log(Logger2.DEBUG, false, logTag, "getTIDPayload");

        if(bytes == null || bytes.length == 0) {
            return null;
        }

        StringBuilder result = new StringBuilder();
        try {
            for (int i=offset; i<len; i++ ) {
                result.append(String.format("%02X", bytes[i]&0xff));
            }
        } catch (NegativeArraySizeException | NumberFormatException e) {
            // keep what was collected so far
        }

        return result.toString();
    }

    /**
     * Sends a command with category 0; the frame adds header, length and checksum bytes.
     * @param command Command passed in an array
     * @return number of bytes written, -1 if not available, -2 if the command is empty
     */
    @Override
    protected int sendCommand(byte[] command) {
        if (!isAvailable()) {
            return -1;
        }

        if (command != null && command.length > 0) {
            byte[] dataWithCategory = new byte[command.length + 1];
            dataWithCategory[0] = (byte)0;
            System.arraycopy(command, 0, dataWithCategory, 1, command.length);
            return sendFrame(dataWithCategory);
        } else {
            return -2;
        }
    }

    /**
     * Frames a single byte as category 0, giving a 9-byte frame.
     */
    protected int sendSingleByte(byte command) {
        if (!isAvailable()) {
            return -1;
        }
        return sendFrame(new byte[] {0, command});
    }

    /**
     * Writes one 0 byte with no header, length or checksum. Nothing is sent when not available.
     */
    protected void sendPing() {
        if (!isAvailable()) {
            return;
        }

        byte[] buffer = new byte[1];
        buffer[0] = (byte) 0;

        // The lock keeps this write from interleaving with a frame being written in sendFrame.
        synchronized (sendLock) {
            bluetoothInterface.write2(buffer);
        }
    }

    @Override
    protected int sendDataCommand(byte[] data) {
        if (!isAvailable()) {
            return -1;
        }

        if (data != null && data.length > 0) {
            byte[] dataWithCategory = new byte[data.length + 1];
            dataWithCategory[0] = (byte)1;
            System.arraycopy(data, 0, dataWithCategory, 1, data.length);
            return sendFrame(dataWithCategory);
        } else {
            return -2;
        }
    }

    /**
     * Builds the wire frame: A3 A0, sequence byte, category, 2-byte big-endian total length,
     * payload, then a 2-byte big-endian checksum. The total is payload + 8, e.g. a 1-byte payload
     * 05 with sequence 0 gives A3 A0 00 00 00 09 05 01 51.
     */
    private final byte[] buildFrame(byte[] dataWithCategory) {

        int contentLen = dataWithCategory.length + 6 + 1;

        byte[] buffer = new byte[contentLen];

        buffer[0] = (byte) 0xa3;
        buffer[1] = (byte) 0xa0;

        // The sequence byte stays within 0..255. Once the counter reaches 256 it is reset to 0
        // instead of being sent.
        if (state < 256) {
            buffer[2] = (byte) (state++ & 0xFF);
        }
        else {
            state = 0;
            buffer[2] = (byte) (0 & 0xFF);
        }

        // Byte 3 carries the category, so a caller's category byte never goes into the payload
        // area.
        buffer[3] = dataWithCategory[0];
        buffer[4] = (byte)((contentLen >> 8) & 0xFF);
        buffer[5] = (byte)(contentLen & 0xFF);

        int offset = 6;
        System.arraycopy(dataWithCategory, 1, buffer, offset, dataWithCategory.length-1);

        int crcSum = 0x0000;
        // The checksum is the plain sum of every byte before it, including the header and
        // sequence. In the example 0xA3+0xA0+0x09+0x05 = 0x151, written high byte first.
        for(int i = 0; i < (offset + dataWithCategory.length-1); i++){
            crcSum += (0x00FF & buffer[i]);
        }
        buffer[offset + dataWithCategory.length - 1] = (byte) ((crcSum >> 8) & 0xff);
        buffer[offset + dataWithCategory.length ] = (byte) (crcSum & 0xff);

        return buffer;
    }
    /**
     * Returns the number of bytes handed to the interface. A NullPointerException during building
     * or writing gives 0.
     */
    private int sendFrame(byte[] dataWithCategory) {
        int writeResult = 0;

        try {
            final byte[] buffer = buildFrame(dataWithCategory);

            if (buffer != null && buffer.length > 0) {

                synchronized (sendLock) {
                    bluetoothInterface.write2(buffer);
                }

                writeResult = buffer.length;
            }

        } catch (NullPointerException e) {
            return 0;
        }

        return writeResult;
    }

    private boolean ready;


    protected int analyzeRFE710(byte[] rcvData) {
        Logger2.debug(3, false, logTag, "analyzeRFE710");

        int len = rcvData.length;
        int type = rcvData[0] & 0xff;
        int code = rcvData[1] & 0xff;
        Logger2.debug(3, false, logTag, "analyzeRFE710::msgType = " + type + " ,code = " + code);

        int posRssi;
        int rssiIndex;
        switch (type) {
            // command responses
            case 1: {
                switch (code) {
                    case 0: {
                        byte[] data = new byte[len - 3];
                        System.arraycopy(rcvData, 3, data, 0, len - 3);
                        if ((rcvData[2] & 0xff) == 0) {
                            StringBuilder sb = new StringBuilder(len - 3);
                            for (int i = 0; i < len - 3; i++) {
                                char v = (char) (data[i] & 0xff);
                                if (v == '.' || v == '\0' || v == '\n') continue;
                                sb.append(Character.toString(v));
                            }

                            Logger2.debug(3, false, "PCP", " CODE_E710_GET_VERSION SUCCESS::RFID fw version = " + sb.toString());
                            String result = sb.toString().replaceAll("[a-zA-Z-_.\\s]", "");
                            setLastResult(result);
                        } else {
                            Logger2.debug(3, false, "PCP", " CODE_E710_GET_VERSION FAIL");
                        }
                        changeState(0, getState());
                    }
                    break;

                    case 1: {
                        if ((rcvData[2] & 0xff) == 0) {
                            Logger2.debug(3, false, "PCP", " CODE_E710_START_INVENTORY SUCCESS");
                        } else {
                            Logger2.debug(3, false, "PCP", " CODE_E710_START_INVENTORY FAIL");
                        }
                    }
                    break;

                    case 2: {
                        if ((rcvData[2] & 0xff) == 0) {
                            Logger2.debug(3, false, "PCP", " CODE_E710_STOP_INVENTORY SUCCESS");
                        } else {
                            Logger2.debug(3, false, "PCP", " CODE_E710_STOP_INVENTORY FAIL");
                        }
                    }
                    break;

                    case 62: {
                        int result = rcvData[2] & 0xff;
                        if (result == 0) {
                            Logger2.debug(3, false, "PCP", " CODE_E710_AUTHENTICATE_M775 SUCCESS");
                        } else {
                            Logger2.debug(3, false, "PCP", " CODE_E710_AUTHENTICATE_M775 FAIL = " + String.valueOf(result));
                        }
                        changeState(0, getState());
                    }
                    break;

                    case 7: {
                        int v = rcvData[2] & 0xff;
                        if (v == 0) {
                            Logger2.debug(3, false, "PCP", " CODE_E710_SET_RF_MODE SUCCESS");
                        } else {
                            Logger2.debug(3, false, "PCP", " CODE_E710_SET_RF_MODE FAIL::v = 0");
                        }

                        setLastResult(Integer.toString(v));
                        changeState(0, getState());
                    }
                    break;

                    case 6: {
                        byte[] data = new byte[len - 3];
                        System.arraycopy(rcvData, 3, data, 0, len - 3);

                        if ((rcvData[2] & 0xff) == 0) {
                            int v = Converter2.bytesToInt32LE(data, data.length - 1);
                            if (v != -1) readerConfig.setRfMode(v);
                            Logger2.debug(3, false, "PCP", " CODE_E710_GET_RF_MODE SUCCESS::v = " + String.valueOf(v));
                            setLastResult(Integer.toString(readerConfig.getRfMode()));
                        } else {
                            Logger2.debug(3, false, "PCP", " CODE_E710_GET_RF_MODE FAIL");
                        }
                        changeState(0, getState());
                    }
                    break;

                    case 5: {
                        int v = rcvData[2] & 0xff;
                        if (v == 0) {
                            Logger2.debug(3, false, "PCP", " CODE_E710_SET_RF_POWER SUCCESS");
                        } else {
                            Logger2.debug(3, false, "PCP", " CODE_E710_SET_RF_POWER FAIL::v = 0");
                        }
                        changeState(0, getState());
                    }
                    break;

                    case 4: {
                        byte[] data = new byte[len - 3];
                        System.arraycopy(rcvData, 3, data, 0, len - 3);

                        if ((rcvData[2] & 0xff) == 0) {
                            int v = Converter2.bytesToInt32LE(data, data.length - 1);
                            if (v != -1) readerConfig.setRfPower(v);
                            Logger2.debug(3, false, "PCP", " CODE_E710_GET_RF_POWER SUCCESS::v = " + String.valueOf(v));
                            setLastResult(Integer.toString(readerConfig.getRfPower() / 100));
                        } else {
                            Logger2.debug(3, false, "PCP", " CODE_E710_GET_RF_POWER FAIL");
                        }
                        changeState(0, getState());
                    }
                    break;

                    case 9: {
                        int v = rcvData[2] & 0xff;
                        if (v == 0) {
                            Logger2.debug(3, false, "PCP", " CODE_E710_SET_TARGET SUCCESS");
                        } else {
                            Logger2.debug(3, false, "PCP", " CODE_E710_SET_TARGET FAIL::v = 0");
                        }
                        changeState(0, getState());
                    }
                    break;

                    case 8: {
                        byte[] data = new byte[len - 3];
                        System.arraycopy(rcvData, 3, data, 0, len - 3);

                        if ((rcvData[2] & 0xff) == 0) {
                            int v = Converter2.bytesToInt32LE(data, data.length - 1);
                            if (v != -1) readerConfig.setTarget(v);
                            Logger2.debug(3, false, "PCP", " CODE_E710_GET_TARGET SUCCESS::v = " + String.valueOf(v));
                            setLastResult(Integer.toString(readerConfig.getTarget()));
                        } else {
                            Logger2.debug(3, false, "PCP", " CODE_E710_GET_TARGET FAIL");
                        }
                        changeState(0, getState());
                    }
                    break;

                    case 21: {
                        int v = rcvData[2] & 0xff;
                        if (v == 0) {
                            Logger2.debug(3, false, "PCP", " CODE_E710_SET_SESSION SUCCESS");
                        } else {
                            Logger2.debug(3, false, "PCP", " CODE_E710_SET_SESSION FAIL::v = 0");
                        }
                        changeState(0, getState());
                    }
                    break;

                    case 20: {
                        byte[] data = new byte[len - 3];
                        System.arraycopy(rcvData, 3, data, 0, len - 3);

                        if ((rcvData[2] & 0xff) == 0) {
                            int v = Converter2.bytesToInt32LE(data, data.length - 1);
                            if (v != -1) readerConfig.setSession(v);
                            Logger2.debug(3, false, "PCP", " CODE_E710_GET_SESSION SUCCESS::v = " + String.valueOf(v));
                            setLastResult(Integer.toString(readerConfig.getSession()));
                        } else {
                            Logger2.debug(3, false, "PCP", " CODE_E710_GET_SESSION FAIL");
                        }
                        changeState(0, getState());
                    }
                    break;

                    case 23: {
                        int v = rcvData[2] & 0xff;
                        if (v == 0) {
                            Logger2.debug(3, false, "PCP", " CODE_E710_SET_SELECT_FLAG SUCCESS");
                        } else {
                            Logger2.debug(3, false, "PCP", " CODE_E710_SET_SELECT_FLAG FAIL::v = 0");
                        }
                        changeState(0, getState());
                    }
                    break;

                    case 22: {
                        byte[] data = new byte[len - 3];
                        System.arraycopy(rcvData, 3, data, 0, len - 3);

                        if ((rcvData[2] & 0xff) == 0) {
                            int v = Converter2.bytesToInt32LE(data, data.length - 1);
                            if (v != -1) readerConfig.setSelectFlag(v);
                            Logger2.debug(3, false, "PCP", " CODE_E710_GET_SELECT_FLAG SUCCESS::v = " + String.valueOf(v));
                            setLastResult(Integer.toString(readerConfig.getSelectFlag()));
                        } else {
                            Logger2.debug(3, false, "PCP", " CODE_E710_GET_SELECT_FLAG FAIL");
                        }
                        changeState(0, getState());
                    }
                    break;

                    case 13: {
                        int v = rcvData[2] & 0xff;
                        if (v == 0) {
                            Logger2.debug(3, false, "PCP", " CODE_E710_SET_TOGGLE SUCCESS");
                        } else {
                            Logger2.debug(3, false, "PCP", " CODE_E710_SET_TOGGLE FAIL::v = 0");
                        }
                        changeState(0, getState());
                    }
                    break;

                    case 12: {
                        byte[] data = new byte[len - 3];
                        System.arraycopy(rcvData, 3, data, 0, len - 3);

                        if ((rcvData[2] & 0xff) == 0) {
                            int v = Converter2.bytesToInt32LE(data, data.length - 1);
                            if (v != -1) readerConfig.setToggle(v);
                            Logger2.debug(3, false, "PCP", " CODE_E710_GET_TOGGLE SUCCESS::v = " + String.valueOf(v));
                            setLastResult(Integer.toString(readerConfig.getToggle()));
                        } else {
                            Logger2.debug(3, false, "PCP", " CODE_E710_GET_TOGGLE FAIL");
                        }
                        changeState(0, getState());
                    }
                    break;

                    case 15: {
                        int v = rcvData[2] & 0xff;
                        if (v == 0) {
                            Logger2.debug(3, false, "PCP", " CODE_E710_SET_DUTY SUCCESS");
                        } else {
                            Logger2.debug(3, false, "PCP", " CODE_E710_SET_DUTY FAIL::v = 0");
                        }
                        changeState(0, getState());
                    }
                    break;

                    case 14: {
                        byte[] data = new byte[len - 3];
                        System.arraycopy(rcvData, 3, data, 0, len - 3);

                        if ((rcvData[2] & 0xff) == 0) {
                            int v = Converter2.bytesToInt32LE(data, data.length - 1);
                            if (v != -1) readerConfig.setDutyCycle(v);
                            Logger2.debug(3, false, "PCP", " CODE_E710_GET_DUTY::v = " + String.valueOf(v));
                            setLastResult(Integer.toString(readerConfig.getDutyCycle()));
                        } else {
                            Logger2.debug(3, false, "PCP", " CODE_E710_GET_DUTY");
                        }
                        changeState(0, getState());
                    }
                    break;

                    case 17: {
                        int v = rcvData[2] & 0xff;
                        if (v == 0) {
                            Logger2.debug(3, false, "PCP", " CODE_E710_SET_DWELL SUCCESS");
                        } else {
                            Logger2.debug(3, false, "PCP", " CODE_E710_SET_DWELL FAIL::v = 0");
                        }
                        changeState(0, getState());
                    }
                    break;

                    case 16: {
                        byte[] data = new byte[len - 3];
                        System.arraycopy(rcvData, 3, data, 0, len - 3);

                        if ((rcvData[2] & 0xff) == 0) {
                            int v = Converter2.bytesToInt32LE(data, data.length - 1);
                            if (v != -1) readerConfig.setDwellTime(v);
                            Logger2.debug(3, false, "PCP", " CODE_E710_GET_DWELL SUCCESS::v = " + String.valueOf(v));
                            setLastResult(Integer.toString(readerConfig.getDwellTime()));
                        } else {
                            Logger2.debug(3, false, "PCP", " CODE_E710_GET_DWELL FAIL");
                        }
                        changeState(0, getState());
                    }
                    break;

                    case 19: {
                        int v = rcvData[2] & 0xff;
                        if (v == 0) {
                            Logger2.debug(3, false, "PCP", " CODE_E710_SET_ACCESSTIMEOUT SUCCESS");
                        } else {
                            Logger2.debug(3, false, "PCP", " CODE_E710_SET_ACCESSTIMEOUT FAIL::v = 0");
                        }
                        changeState(0, getState());
                    }
                    break;

                    case 18: {
                        byte[] data = new byte[len - 3];
                        System.arraycopy(rcvData, 3, data, 0, len - 3);

                        if ((rcvData[2] & 0xff) == 0) {
                            int v = Converter2.bytesToInt32LE(data, data.length - 1);
                            if (v != -1) readerConfig.setAccessTimeout(v);
                            Logger2.debug(3, false, "PCP", " CODE_E710_GET_ACCESSTIMEOUT SUCCESS::v = " + String.valueOf(v));
                            setLastResult(Integer.toString(readerConfig.getAccessTimeout()));
                        } else {
                            Logger2.debug(3, false, "PCP", " CODE_E710_GET_ACCESSTIMEOUT FAIL");
                        }
                        changeState(0, getState());
                    }
                    break;

                    case 11: {
                        int v = rcvData[2] & 0xff;
                        if (v == 0) {
                            Logger2.debug(3, false, "PCP", " CODE_E710_SET_SINGULATION SUCCESS");
                        } else {
                            Logger2.debug(3, false, "PCP", " CODE_E710_SET_SINGULATION FAIL::v = 0");
                        }
                        changeState(0, getState());
                    }
                    break;

                    case 10: {
                        byte[] data = new byte[len - 3];
                        System.arraycopy(rcvData, 3, data, 0, len - 3);

                        int status = rcvData[2] & 0xff;
                        int minQ = rcvData[3] & 0xff;
                        int startQ = rcvData[4] & 0xff;
                        int maxQ = rcvData[5] & 0xff;
                        if (status == 0) {
                            readerConfig.setStartQ(startQ);
                            Logger2.debug(3, false, "PCP", " CODE_E710_GET_SINGULATION SUCCESS::minQ = " + minQ + " ,startQ = " + startQ + " ,maxQ = " + maxQ);
                            setLastResult(Integer.toString(readerConfig.getStartQ()));
                        } else {
                            Logger2.debug(3, false, "PCP", " CODE_E710_GET_SINGULATION FAIL");
                        }
                        changeState(0, getState());
                    }
                    break;

                    case 78: {
                        if ((rcvData[2] & 0xff) == 0) {
                            Logger2.debug(3, false, "PCP", " CODE_E710_INVENTORY_CUSTOM SUCCESS");
                        } else {
                            Logger2.debug(3, false, "PCP", " CODE_E710_INVENTORY_CUSTOM FAIL");
                        }
                    }
                    break;

                    case 29: {
                        if ((rcvData[2] & 0xff) == 0) {
                            Logger2.debug(3, false, "PCP", " CODE_E710_SET_SEL_PARM SUCCESS");
                        } else {
                            Logger2.debug(3, false, "PCP", " CODE_E710_SET_SEL_PARM FAIL");
                        }
                    }
                    break;

                    case 28: {
                        byte[] data = new byte[len - 3];
                        System.arraycopy(rcvData, 3, data, 0, len - 3);
                        if ((rcvData[2] & 0xff) == 0) {
                            byte index = data[0];
                            byte target = data[1];
                            byte action = data[2];
                            byte bank = data[3];
                            int startPos = Converter2.bytesToInt32LE(data, 7);
                            if (startPos > 0 && bank == 1) startPos -= 0x10;
                            startPos /= 4;
                            byte cnt = data[8];
                            byte truncated = data[9];

                            byte[] maskData = new byte[data.length - 10];
                            System.arraycopy(data, 10, maskData, 0, maskData.length);
                            String mask = Converter2.bytesToHex(maskData);

                            StringBuilder sb = new StringBuilder();
                            sb.append(" CODE_E710_GET_SEL_PARM::");
                            sb.append("index= ").append(index);
                            sb.append(" ,target=").append(target);
                            sb.append(" ,action=").append(action);
                            sb.append(" ,bank=").append(bank);
                            sb.append(" ,startPos=").append(startPos);
                            sb.append(" ,cnt=").append(cnt);
                            sb.append(" ,mask=").append(mask != null ? mask : "NO CRITERIA");

                            Logger2.debug(3, false, "PCP", sb.toString());

                            if (cnt != 0) {
                                sb = new StringBuilder();
                                sb.append(" CODE_E710_GET_SEL_PARM::");
                                sb.append("ADD CRITERIA::").append("INDEX =").append((int) index);
                                Logger2.debug(3, false, "PCP", sb.toString());

                                Command cmd = new Command(bank, mask, startPos, cnt, action);
                                addCriteria(cmd);
                                setLastResult("1");
                            } else {
                                sb = new StringBuilder();
                                sb.append(" CODE_E710_GET_SEL_PARM::");
                                sb.append("NO CRITERIA::").append("INDEX =").append((int) index);
                                Logger2.debug(3, false, "PCP", sb.toString());
                                setLastResult("0");
                            }
                        } else {
                            setLastResult((String) null);
                            Logger2.debug(3, false, "PCP", " CODE_E710_GET_SEL_PARM FAIL");
                        }
                        changeState(0, getState());
                    }
                    break;

                    case 47: {
                        if ((rcvData[2] & 0xff) == 0) {
                            Logger2.debug(3, false, "PCP", " CODE_E710_SET_FAST_ID SUCCESS");
                        } else {
                            Logger2.debug(3, false, "PCP", " CODE_E710_SET_FAST_ID FAIL");
                        }
                    }
                    break;

                    case 46: {
                        if ((rcvData[2] & 0xff) == 0) {
                            Logger2.debug(3, false, "PCP", " E710_GET_FAST_ID SUCCESS");
                        } else {
                            Logger2.debug(3, false, "PCP", " E710_GET_FAST_ID FAIL");
                        }
                        changeState(0, getState());
                    }
                    break;

                    case 58: {
                        if ((rcvData[2] & 0xff) == 0) {
                            Logger2.debug(3, false, "PCP", " CODE_E710_BLOCK_ERASE SUCCESS");
                        } else {
                            Logger2.debug(3, false, "PCP", " CODE_E710_BLOCK_ERASE FAIL");
                        }
                    }
                    break;

                    case 25: {
                        if ((rcvData[2] & 0xff) == 0) {
                            Logger2.debug(3, false, "PCP", " CODE_E710_SET_SELECT SUCCESS");
                        } else {
                            Logger2.debug(3, false, "PCP", " CODE_E710_SET_SELECT FAIL");
                        }
                    }
                    break;

                    case 52: {
                        if ((rcvData[2] & 0xff) == 0) {
                            Logger2.debug(3, false, "PCP", " CODE_E710_REMOVE_SELECT SUCCESS");
                        } else {
                            Logger2.debug(3, false, "PCP", " CODE_E710_REMOVE_SELECT FAIL");
                        }
                        changeState(0, getState());
                    }
                    break;

                    case 53: {
                        int state = getState();

                        if ((rcvData[2] & 0xff) == 0) {
                            if (state == 512) {
                                Logger2.debug(3, false, "PCP", " CODE_E710_GET_DEFAULT_CHANNELS SUCCESS");
                                int channelNo = len > 3 ? rcvData[3] & 0xff : 0;
                                if (len < 3 + 1 + channelNo * 4) {
                                    Logger2.debug(3, false, "PCP", " CODE_E710_GET_DEFAULT_CHANNELS::INVALID LENGTH = " + len);
                                    channelNo = 0;
                                }
                                int rLoopCount = channelNo * 4;

                                byte[] iL = new byte[rLoopCount];
                                System.arraycopy(rcvData, 3 + 1, iL, 0, rLoopCount);

                                int cnt = 0;
                                byte[] buffer = new byte[4];
                                for (int i = 0; i < channelNo; i++) {
                                    for (int j = 0; j < 4; j++) {
                                        buffer[j] = iL[cnt++];
                                    }
                                    String freq = Integer.toString(Converter2.bytesToInt32LE(buffer, 3));
                                    Logger2.debug(3, false, "PCP", " CODE_E710_GET_DEFAULT_CHANNELS::channel = " + freq);
                                    channelList.add(freq);
                                }
                            } else {
                                Logger2.debug(3, false, "PCP", " CODE_E710_GET_DEFAULT_CHANNELS::STATE CHANGED");
                            }
                        } else {
                            Logger2.debug(3, false, "PCP", " CODE_E710_GET_DEFAULT_CHANNELS FAIL");
                        }
                        changeState(0, getState());
                    }
                    break;

                    case 54: {
                        int state = getState();

                        if ((rcvData[2] & 0xff) == 0) {
                            if (state == 512) {
                                Logger2.debug(3, false, "PCP", " CODE_E710_GET_ENABLE_CHANNELS SUCCESS");
                                int channelNo = len > 3 ? (rcvData[3] & 0xff) : 0;
                                if (len < 3 + 1 + channelNo * 4) {
                                    Logger2.debug(3, false, "PCP", " CODE_E710_GET_ENABLE_CHANNELS::INVALID LENGTH = " + len);
                                    channelNo = 0;
                                }
                                int rLoopCount = channelNo * 4;

                                byte[] iL = new byte[rLoopCount];
                                System.arraycopy(rcvData, 3 + 1, iL, 0, rLoopCount);

                                int cnt = 0;
                                byte[] buffer = new byte[4];
                                for (int i = 0; i < channelNo; i++) {
                                    for (int j = 0; j < 4; j++) {
                                        buffer[j] = iL[cnt++];
                                    }

                                    String freq = Integer.toString(Converter2.bytesToInt32LE(buffer, 3));
                                    Logger2.debug(3, false, "PCP", " CODE_E710_GET_ENABLE_CHANNELS::channel = " + freq);
                                    channelList.add(freq);
                                }
                            } else {
                                Logger2.debug(3, false, "PCP", " CODE_E710_GET_ENABLE_CHANNELS::STATE CHANGED");
                            }
                        } else {
                            Logger2.debug(3, false, "PCP", " CODE_E710_GET_ENABLE_CHANNELS FAIL");
                        }

                        changeState(0, getState());
                        break;
                    }

                    case 36:
                        if ((rcvData[2] & 0xff) == 0) {
                            postHandlerMessage(0, 22, 0, null);
                            Logger2.debug(3, false, "PCP", " CODE_E710_SET_REGION SUCCESS");
                        } else {
                            postHandlerMessage(0, 22, -1, null);
                            Logger2.debug(3, false, "PCP", " CODE_E710_SET_REGION FAIL::v = 0");
                        }
                        changeState(0, getState());
                        break;

                    case 55: {
                        if ((rcvData[2] & 0xff) == 0) {
                            postHandlerMessage(0, 22, 0, null);
                            Logger2.debug(3, false, "PCP", " CODE_E710_SET_ENABLE_CHANNELS SUCCESS");
                        } else {
                            postHandlerMessage(0, 22, -1, null);
                            Logger2.debug(3, false, "PCP", " CODE_E710_SET_ENABLE_CHANNELS FAIL");
                        }
                        changeState(0, getState());
                        break;
                    }

                    case 35: {
                        byte[] data = new byte[len - 3];
                        System.arraycopy(rcvData, 3, data, 0, len - 3);

                        int v = Converter2.bytesToInt32LE(data, data.length - 1);
                        if (v != -1) readerConfig.setRegion(v);
                        Logger2.debug(3, false, "PCP", " CODE_E710_GET_REGION::v = " + String.valueOf(v));
                        setLastResult(Integer.toString(readerConfig.getRegion()));
                        changeState(0, getState());
                    }
                    break;

                    case 68: {
                        byte result = rcvData[2];
                        if ((result & 0xff) == 0) {
                            setLastResult(Integer.toString(rcvData[3] & 0xff));
                        } else {
                            setLastResult(Integer.toString(result & 0xff));
                        }
                        changeState(0, getState());
                    }
                    break;

                    case 69: {
                        setLastResult(Integer.toString(rcvData[2] & 0xff));
                        changeState(0, getState());
                    }
                    break;

                    case 61: {
                        int v = rcvData[2] & 0xff;
                        if (v == 0) {
                            Logger2.debug(3, false, "PCP", " CODE_E710_SET_RF_POWER_LIMIT SUCCESS");
                        } else {
                            Logger2.debug(3, false, "PCP", " CODE_E710_SET_RF_POWER_LIMIT FAIL");
                        }

                        setLastResult(Integer.toString(v));
                        changeState(0, getState());
                    }
                    break;

                    case 60: {
                        byte[] data = new byte[len - 3];
                        System.arraycopy(rcvData, 3, data, 0, len - 3);

                        if ((rcvData[2] & 0xff) == 0) {
                            int v = Converter2.bytesToInt32LE(data, data.length - 1);
                            if (v != -1) readerConfig.setRfPowerLimit(v / 100);
                            Logger2.debug(3, false, "PCP", " CODE_E710_GET_RF_POWER_LIMIT SUCCESS::v = " + readerConfig.getRfPowerLimit());
                            setLastResult(Integer.toString(readerConfig.getRfPowerLimit()));
                        } else {
                            Logger2.debug(3, false, "PCP", " CODE_E710_GET_RF_POWER_LIMIT FAIL");
                        }
                        changeState(0, getState());
                        break;
                    }

                    case 32: {
                        int result = rcvData[2] & 0xff;

                        if (result == 0) {
                            Logger2.debug(3, false, "PCP", " CODE_E710_FW_UPDATE_START SUCCESS");
                            setLastResult(Integer.toString(result));
                        } else {
                            Logger2.debug(3, false, "PCP", " CODE_E710_FW_UPDATE_START FAIL");
                            setLastResult((String) null);
                        }
                        changeState(0, getState());
                    }
                    break;

                    case 33: {
                        int result = rcvData[2] & 0xff;

                        if (result == 0) {
                            Logger2.debug(3, false, "PCP", " CODE_E710_FW_UPDATE_RECEIVE_FILE SUCCESS");
                            setLastResult(Integer.toString(result));
                        } else {
                            Logger2.debug(3, false, "PCP", " CODE_E710_FW_UPDATE_RECEIVE_FILE FAIL");
                            setLastResult((String) null);
                        }
                        changeState(0, getState());
                    }
                    break;

                    case 34: {
                        int result = rcvData[2] & 0xff;

                        if (result == 0) {
                            Logger2.debug(3, false, "PCP", " CODE_E710_FW_UPDATE_END SUCCESS");
                            setLastResult(Integer.toString(result));
                        } else {
                            Logger2.debug(3, false, "PCP", " CODE_E710_FW_UPDATE_END FAIL");
                            setLastResult((String) null);
                        }
                        changeState(0, getState());
                    }
                    break;

                    case 30: {
                        if ((rcvData[2] & 0xff) == 0) {
                            Logger2.debug(3, false, "PCP", " CODE_E710_REBOOT SUCCESS");
                            setLastResult(Integer.toString(0));
                        } else {
                            Logger2.debug(3, false, "PCP", " CODE_E710_REBOOT FAIL");
                        }
                        changeState(0, getState());
                    }
                    break;

                    case 37: {
                        if ((rcvData[2] & 0xff) == 0) {
                            Logger2.debug(3, false, "PCP", " CODE_E710_ACCESS_READ SUCCESS");
                        } else {
                            Logger2.debug(3, false, "PCP", " CODE_E710_ACCESS_READ FAIL");
                        }
                    }
                    break;

                    case 38: {
                        if ((rcvData[2] & 0xff) == 0) {
                            Logger2.debug(3, false, "PCP", " CODE_E710_ACCESS_WRITE SUCCESS");
                        } else {
                            Logger2.debug(3, false, "PCP", " CODE_E710_ACCESS_WRITE FAIL");
                        }

                    }
                    break;

                    case 39: {
                        if ((rcvData[2] & 0xff) == 0) {
                            Logger2.debug(3, false, "PCP", " CODE_E710_ACCESS_LOCK SUCCESS");
                        } else {
                            Logger2.debug(3, false, "PCP", " CODE_E710_ACCESS_LOCK FAIL");
                        }
                    }
                    break;

                    case 40: {
                        if ((rcvData[2] & 0xff) == 0) {
                            Logger2.debug(3, false, "PCP", " CODE_E710_ACCESS_KILL SUCCESS");
                        } else {
                            Logger2.debug(3, false, "PCP", " CODE_E710_ACCESS_KILL FAIL");
                        }

                    }
                    break;

                    case 56: {
                        if ((rcvData[2] & 0xff) == 0) {
                            Logger2.debug(3, false, "PCP", " CODE_E710_BLOCK_WRITE SUCCESS");
                        } else {
                            Logger2.debug(3, false, "PCP", " CODE_E710_BLOCK_WRITE FAIL");
                        }

                    }
                    break;

                    case 26: {
                        if ((rcvData[2] & 0xff) == 0) {
                            Logger2.debug(3, false, "PCP", " CODE_E710_CW_TEST_START SUCCESS");
                        } else {
                            Logger2.debug(3, false, "PCP", " CODE_E710_CW_TEST_START FAIL::v = 0");
                        }
                        changeState(0, getState());
                    }
                    break;

                    case 27: {
                        if ((rcvData[2] & 0xff) == 0) {
                            Logger2.debug(3, false, "PCP", " CODE_E710_CW_TEST_STOP SUCCESS");
                        } else {
                            Logger2.debug(3, false, "PCP", " CODE_E710_CW_TEST_STOP FAIL::v = 0");
                        }
                        changeState(0, getState());
                    }
                    break;

                    default:
                        Logger2.debug(3, false, "PCP", " CODE DEFAULT");
                        changeState(0, getState());
                        break;
                }
            }
            break;

            // reports and inventory data
            case 2: {
                switch (code) {
                    case 3: {
                        if (len < 3 || len < (rcvData[2] & 0xff) + 15) {
                            Logger2.debug(3, false, logTag, "analyzeRFE710::invalid inventory data length = " + len);
                            break;
                        }
                        byte[] epcLenData = new byte[len - 3];
                        System.arraycopy(rcvData, 3, epcLenData, 0, len - 3);
                        int epcLen = rcvData[2] & 0xff;

                        byte[] epcAndRssi = new byte[epcLen + 2];
                        System.arraycopy(rcvData, 3, epcAndRssi, 0, epcLen + 2);

                        StringBuilder tag = new StringBuilder(pcEpcToHex(epcAndRssi, pcEpcFormat));

                        rssiIndex = epcLen + 5 + 2;
                        double rssiValue = (short) ((rcvData[rssiIndex - 1] & 0xff) << 8 | (rcvData[rssiIndex - 2] & 0xff) & 0xffff) / 10.0;
                        if (!rssiLimitEnabled || !(rssiLimit > rssiValue)) {
                            if (readerConfig.getRssiMode() > 0) {
                                tag.append(";rssi:").append(rssiValue);
                            }

                            posRssi = epcLen + 3;
                            int tidLength = rcvData[posRssi + 11] & 0xff;
                            if (tidLength != 0 && 1 + posRssi + 11 + tidLength <= len) {
                                byte[] tidData = new byte[tidLength];
                                System.arraycopy(rcvData, 1 + posRssi + 11, tidData, 0, tidLength);
                                tag.append("^custom=").append(parseTidPayload(tidData, 0, tidData.length));
                                Logger2.debug(3, false, "PCP", " TIDData::tidLength = " + tidLength + " ,tag = " + tag.toString());
                            }

                            if (epcDecodeEnabled) {
                                EPCData epcData = EPCConvert.getInstance().decode(tag.toString());
                                if (epcData != null && !TextUtils.isEmpty(epcData.getDecodeData())) {
                                    String decodedData = epcData.getDecodeData();
                                    tag.append(";epcdc:").append(decodedData);
                                }
                            }

                            if (rssiOnlyMode) {
                                postHandlerMessageRaw(0, 17, 0, Integer.valueOf(Converter2.rssiToPercent(rssiValue)));
                            } else if (locationMode) {
                                postHandlerMessage(0, 5, 0, tag.append(";loc:").append(Converter2.rssiToPercent(rssiValue)).toString());
                            } else {
                                if (phaseEnabled) {
                                    short phase = (short) (byte) (rcvData[epcLen + 6 + 1 + 2] & 0xff);
                                    tag.append(":pha:").append(phase);
                                    Logger2.debug(3, false, "PCP", " CODE_E710_INVEN_DATA::mIsPhase");
                                }

                                if (freqEnabled) {
                                    byte[] iL = new byte[4];
                                    System.arraycopy(rcvData, epcLen + 10, iL, 0, 4);
                                    double digitN;
                                    int freqVal = ((iL[0] & 0xff) +
                                            ((iL[1] & 0xff) << 8) +
                                            ((iL[2] & 0xff) << 16) +
                                            ((iL[3] & 0xff) << 24));

                                    int divider;
                                    double logVal = Math.log10(freqVal);
                                    digitN = logVal + 1;

                                    switch ((int) digitN) {
                                        case 4:
                                            divider = 10;
                                            break;
                                        case 5:
                                            divider = 100;
                                            break;
                                        case 6:
                                            divider = 1000;
                                            break;
                                        default:
                                            divider = 10;
                                            break;
                                    }

                                    if ((int) digitN >= 4) {
                                        tag.append(":freq:");

                                        int integerVal = freqVal / divider;
                                        int fractionVal = freqVal % divider;

                                        String signal = String.format("%d.%d", integerVal, fractionVal);
                                        tag = tag.append(signal);
                                        frequency = signal;
                                    }
                                }

                                postHandlerMessage(0, 5, 0, tag.toString());
                            }
                        }
                    }
                    break;

                    case 78: {
                        if (len < 3 || len < (rcvData[2] & 0xff) + 15) {
                            Logger2.debug(3, false, logTag, "analyzeRFE710::invalid inventory data length = " + len);
                            break;
                        }
                        byte[] epcLenData = new byte[len - 3];
                        System.arraycopy(rcvData, 3, epcLenData, 0, len - 3);
                        int epcLen = rcvData[2] & 0xff;

                        byte[] epcAndRssi = new byte[epcLen + 2];
                        System.arraycopy(rcvData, 3, epcAndRssi, 0, epcLen + 2);

                        StringBuilder tag = new StringBuilder(pcEpcToHex(epcAndRssi, pcEpcFormat));

                        rssiIndex = epcLen + 5 + 2;
                        double rssiValue = (short) ((rcvData[rssiIndex - 1] & 0xff) << 8 | (rcvData[rssiIndex - 2] & 0xff) & 0xffff) / 10.0;
                        if (rssiLimitEnabled && rssiLimit > rssiValue) {
                            Logger2.debug(3, false, logTag, "RssiLimitation = " + rssiLimit + " ,rssi = " + rssiValue);
                        } else {
                            if (readerConfig.getRssiMode() > 0) {
                                tag.append(";rssi:").append(rssiValue);
                            }

                            posRssi = epcLen + 3;
                            int tidLength = rcvData[posRssi + 11] & 0xff;
                            if (tidLength != 0 && 1 + posRssi + 11 + tidLength <= len) {
                                byte[] tidData = new byte[tidLength];
                                System.arraycopy(rcvData, 1 + posRssi + 11, tidData, 0, tidLength);
                                tag.append("^custom=").append(parseTidPayload(tidData, 0, tidData.length));
                                Logger2.debug(3, false, "PCP", " tidData::tidLength = " + tidLength + " ,tag = " + tag.toString());
                            }

                            if (epcDecodeEnabled) {
                                EPCData epcData = EPCConvert.getInstance().decode(tag.toString());
                                if (epcData != null && !TextUtils.isEmpty(epcData.getDecodeData())) {
                                    String decodedData = epcData.getDecodeData();
                                    tag.append(";epcdc:").append(decodedData);
                                }
                            }

                            if (rssiOnlyMode) {
                                postHandlerMessageRaw(0, 17, 0, Integer.valueOf(Converter2.rssiToPercent(rssiValue)));
                            } else if (locationMode) {
                                tag.append(";loc:").append(Converter2.rssiToPercent(rssiValue));
                                postHandlerMessage(0, 5, 0, tag.toString());
                            } else {
                                if (phaseEnabled) {
                                    byte phase = (byte) (rcvData[epcLen + 6 + 1 + 2] & 0xff);
                                    tag.append(":pha:").append(phase);
                                    Logger2.debug(3, false, "PCP", " CODE_E710_INVEN_DATA::mIsPhase");
                                }

                                if (freqEnabled) {
                                    byte[] iL = new byte[4];
                                    System.arraycopy(rcvData, epcLen + 10, iL, 0, 4);
                                    double digitN;
                                    int freqVal = ((iL[0] & 0xff) +
                                            ((iL[1] & 0xff) << 8) +
                                            ((iL[2] & 0xff) << 16) +
                                            ((iL[3] & 0xff) << 24));

                                    int divider;
                                    double logVal = Math.log10(freqVal);
                                    digitN = logVal + 1;

                                    switch ((int) digitN) {
                                        case 4:
                                            divider = 10;
                                            break;
                                        case 5:
                                            divider = 100;
                                            break;
                                        case 6:
                                            divider = 1000;
                                            break;
                                        default:
                                            divider = 10;
                                            break;
                                    }

                                    if ((int) digitN >= 4) {
                                        tag.append(":freq:");

                                        int integerVal = freqVal / divider;
                                        int fractionVal = freqVal % divider;

                                        String signal = String.format("%d.%d", integerVal, fractionVal);
                                        tag = tag.append(signal);
                                        frequency = signal;
                                    }
                                }

                                postHandlerMessage(0, 18, 0, tag.toString());
                            }

                            Logger2.debug(3, false, "PCP", " INVENTORY_CUSTOM_READ::TAG = " + tag.toString());
                        }
                    }
                    break;

                    case 63: {
                        if (len < 4 || len < 3 + 1 + (rcvData[3] & 0xff) + 8 + 6 + 8) {
                            Logger2.debug(3, false, "PCP", " CODE_E710_AUTHENTICATE_M775_REPORT::INVALID LENGTH = " + len);
                            break;
                        }
                        Logger2.debug(3, false, "PCP", " CODE_E710_AUTHENTICATE_M775_REPORT error code = " + (rcvData[2] & 0xff));

                        int epcLen = rcvData[3] & 0xff;
                        byte[] epc = new byte[epcLen];
                        System.arraycopy(rcvData, 3 + 1, epc, 0, epcLen);

                        StringBuilder tag = new StringBuilder("epc:" + pcEpcToHex(epc, false));
                        Logger2.debug(3, false, "PCP", " CODE_E710_AUTHENTICATE_M775_REPORT::EPC = " + tag);

                        byte[] tid = new byte[8];
                        System.arraycopy(rcvData, 3 + 1 + epcLen, tid, 0, 8);
                        tag.append(";tid:").append(Converter2.bytesToHex(tid));
                        Logger2.debug(3, false, "PCP", " CODE_E710_AUTHENTICATE_M775_REPORT::TID = " + tag);

                        byte[] auth = new byte[6];
                        System.arraycopy(rcvData, 3 + 1 + epcLen + 8, auth, 0, 6);
                        tag.append(";challenge:").append(Converter2.bytesToHex(auth));
                        Logger2.debug(3, false, "PCP", " CODE_E710_AUTHENTICATE_M775_REPORT::AUTH = " + tag);

                        byte[] response = new byte[8];
                        System.arraycopy(rcvData, 3 + 1 + epcLen + 8 + 6, response, 0, 8);
                        tag.append(";response:").append(Converter2.bytesToHex(response));
                        Logger2.debug(3, false, "PCP", " CODE_E710_AUTHENTICATE_M775_REPORT::RESPONSE = " + tag);
                        postHandlerMessage(0, 56, 0, tag.toString());
                    }
                    break;

                    case 240:
                        Logger2.debug(3, false, logTag, " CODE_E710_ALIVE_REPORT");
                        break;

                    case 41: {
                        int state = getState();
                        int msg = toRfCmdMessage(commandBuffer.getCommand());
                        Logger2.debug(3, false, "PCP", " CODE_E710_ACCESS_REPORT::state = " + state);

                        if (state == 4) {
                            stopAccessCmdThreadE710();

                            byte[] rcvBankData = new byte[len - 3];
                            System.arraycopy(rcvData, 3, rcvBankData, 0, rcvBankData.length);
                            int rtn = rcvData[2] & 0xff;
                            if (rtn == 16) {
                                Logger2.debug(3, false, logTag, " CODE_E710_ACCESS_READ_REPORT SUCCESS");

                                StringBuilder sb = new StringBuilder();
                                for (byte b : rcvBankData) {
                                    sb.append(String.format("%02X", b & 0xff));
                                }
                                postHandlerMessage(0, 7, 0, sb.toString());
                            } else {
                                Logger2.debug(3, false, logTag, " CODE_E710_ACCESS_READ_REPORT FAIL::result = " + rtn);
                                postHandlerMessage(0, 7, rtn, null);
                            }

                            changeState(0, getState());
                        } else if (state == 8) {
                            stopAccessCmdThreadE710();

                            int rtn = rcvData[2] & 0xff;
                            if (rtn == 16) {
                                Logger2.debug(3, false, "PCP", " CODE_E710_ACCESS_WRITE_REPORT SUCCESS");
                                postHandlerMessage(0, msg, 0, null);
                            } else {
                                Logger2.debug(3, false, "PCP", " CODE_E710_ACCESS_WRITE_REPORT FAIL");
                                postHandlerMessage(0, msg, rtn, null);
                            }

                            changeState(0, getState());
                        } else if (state == 16) {
                            stopAccessCmdThreadE710();

                            int rtn = rcvData[2] & 0xff;
                            if (rtn == 16) {
                                Logger2.debug(3, false, "PCP", " CODE_E710_ACCESS_LOCK_REPORT SUCCESS");
                                postHandlerMessage(0, 15, 0, null);
                            } else {
                                Logger2.debug(3, false, "PCP", " CODE_E710_ACCESS_LOCK_REPORT FAIL");
                                postHandlerMessage(0, 15, rtn, null);
                            }
                            changeState(0, getState());
                        } else if (state == 32) {
                            stopAccessCmdThreadE710();

                            int rtn = rcvData[2] & 0xff;
                            if (rtn == 16) {
                                Logger2.debug(3, false, "PCP", " CODE_E710_ACCESS_KILL_REPORT SUCCESS");
                                postHandlerMessage(0, 16, 0, null);
                            } else {
                                Logger2.debug(3, false, "PCP", " CODE_E710_ACCESS_KILL_REPORT FAIL");
                                postHandlerMessage(0, 16, rtn, null);
                            }

                            changeState(0, getState());
                        } else if (state == 64) {
                            stopAccessCmdThreadE710();

                            int rtn = rcvData[2] & 0xff;
                            if (rtn == 16) {
                                Logger2.debug(3, false, "PCP", " CODE_E710_ACCESS_BLOCKWRITE_REPORT SUCCESS");
                                postHandlerMessage(0, 12, 0, null);
                            } else {
                                Logger2.debug(3, false, "PCP", " CODE_E710_ACCESS_BLOCKWRITE_REPORT FAIL");
                                postHandlerMessage(0, 12, rtn, null);
                            }

                            changeState(0, getState());
                        } else if (state == 128) {
                            stopAccessCmdThreadE710();

                            int rtn = rcvData[2] & 0xff;
                            if (rtn == 16) {
                                Logger2.debug(3, false, "PCP", " CODE_E710_ACCESS_BLOCKERASE_REPORT SUCCESS");
                                postHandlerMessage(0, 14, 0, null);
                            } else {
                                Logger2.debug(3, false, "PCP", " CODE_E710_ACCESS_BLOCKERASE_REPORT FAIL");
                                postHandlerMessage(0, 14, rtn, null);
                            }

                            changeState(0, getState());
                        } else if (state == 256) {
                            stopAccessCmdThreadE710();

                            int rtn = rcvData[2] & 0xff;
                            if (rtn == 16) {
                                Logger2.debug(3, false, "PCP", " CODE_E710_ACCESS_BLOCK_PERMALOCK_REPORT SUCCESS");
                                postHandlerMessage(0, 13, 0, null);
                            } else {
                                Logger2.debug(3, false, "PCP", " CODE_E710_ACCESS_BLOCK_PERMALOCK_REPORT FAIL");
                                postHandlerMessage(0, 13, rtn, null);
                            }

                            changeState(0, getState());
                        }
                    }
                    break;
                }
            }
            break;
        }

        return 0;
    }
    private static final String TAG = BTProtocol.class.getSimpleName();

    protected int analyzeSBE710(byte[] data) {
        setLastResult("-1");

        sbParser.parse(data);

        int result = sbParser.getResultCode();

        if (result == 0) {
            boolean isEndPacket = ((sbParser.getStatus() & 0x01) == 0x01) ? true : false;

            if (isEndPacket) {
                return 0;
            }

            int cmd = sbParser.getCommand();

            if (cmd == 5) {
                postHandlerMessage(4, 88, 0, sbParser.getData());
                return 0;
            } else if(cmd == 7) {
                return 0;
            } else if(cmd == 11) {
                return 0;
            } else if(cmd == 6) {
                return 0;
            } else if(cmd == 3) {
                setLastResult(Integer.toString(result));
            } else if(cmd == 4) {
                sbParser.resetBuffer();
                setLastResult(Integer.toString(result));
            } else if(cmd == 12) {
                postHandlerMessage(4, 88, -32, (Object) null);
                setLastResult(Integer.toString(result));
            } else if(cmd == 9) {
                setLastResult(sbParser.getValueString());
            } else if(cmd == 2) {
                setLastResult(Integer.toString(result));
                sbParser.resetCounters();
                sbParser.resetTagBuffer();
                sbParser.resetReadState();
                sbParser.resetStatistics();
            } else if(cmd == 8) {
                if(sbParser.getReadCount() == 0) {
                    currentCommand.setNoData();
                }
                setLastResult(Integer.toString(sbParser.getReadResult()));
            } else if(cmd == 10) {
                setLastResult(Integer.toString(result));
            } else if(cmd == 0x00) {
                setLastResult(Integer.toString(result));
            } else if(cmd == 0x01) {
                setLastResult(Integer.toString(result));
            } else {
                setLastResult(Integer.toString(result));
            }

            boolean isEndPacket2 = (sbParser.getStatus() & 0x03) == 0x02 ? false : true;

            Logger2.log( Logger2.DEBUG, false, TAG, "analyzeSBE710::isEndPacket = " + isEndPacket2 + " ,SB STATUS = " + (sbParser.getStatus() & 0x03) );

            if(isEndPacket2) {
                changeState(0, getState());
            }

            return 0;

        } else {
            // leave the waiting state when the command failed
            changeState(0, getState());
            return 0;
        }
    }

    protected int analyzeSDE710(byte[] readData) {
        int state = getState();
        setLastResult("-1");

        Logger2.log( Logger2.DEBUG, false, TAG, "analyzeSDE710::state = " + state );

        if (state == 66112) {
            if (readData.length < 6 || !isValidCommand(state, readData[6])) {
                return 0;
            }

            setLastResult(parseResult(readData));

        } else if (state == 66128) {
            if (readData.length < 6 || !isValidCommand(state, readData[6])) {
                return 0;
            }

            setLastResult(parseResult(readData));

        } else if (state == 66144) {
            if (readData.length < 6 || !isValidCommand(state, readData[6])) {
                return 0;
            }

            setLastResult(parseResult(readData));

        } else if (state == 66640) {
            postHandlerMessage(4, 90, 0, (Object) null);

            if (readData.length < 6 || !isValidCommand(state, readData[6])) {
                return 0;
            }

            setLastResult(parseResult(readData));

        } else if (state == 65552) {
            if (readData.length < 6 || !isValidCommand(state, readData[6])) {
                return 0;
            }

            setLastResult("0");

        } else if (state == 65568) {
            if (readData.length < 6 || !isValidCommand(state, readData[6])) {
                return 0;
            }

            setLastResult("0");

        } else if (state == 65584) {
            if (readData.length < 6 || !isValidCommand(state, readData[6])) {
                return 0;
            }

            setLastResult(parsePayload(readData));

        } else if (state == 66448) {
            if (readData.length < 6 || !isValidCommand(state, readData[6])) {
                return 0;
            }

            setLastResult(parseResult(readData));

        } else if (state == 66064) {
            if (readData.length < 6 || !isValidCommand(state, readData[6])) {
                return 0;
            }

            setLastResult(parsePayload(readData));

        } else if (state == 66944) {
            if (readData.length < 6 || !isValidCommand(state, readData[6])) {
                return 0;
            }

            setLastResult(parsePayload(readData));

        } else if (state == 66080) {
            if (readData.length < 6 || !isValidCommand(state, readData[6])) {
                return 0;
            } else if (isValidPayload(readData)) {
                setLastResult(parseVersionPayload(readData));
            } else {
                setLastResult(Integer.toString(-5));
            }

        } else if (state == 65616) {
            if (readData.length < 6 || !isValidCommand(state, readData[6])) {
                return 0;
            } else if (isValidPayload(readData)) {
                setLastResult(parseVersionPayload(readData));
            } else {
                setLastResult(Integer.toString(-5));
            }

        } else if (state == 66416) {
            if (readData.length < 6 || !isValidCommand(state, readData[6])) {
                return 0;
            } else if (isValidPayload(readData)) {
                setLastResult(parseVersionPayload(readData));
            } else {
                setLastResult(Integer.toString(-5));
            }

        } else if (state == 66832) {
            if (readData.length < 6 || !isValidCommand(state, readData[6])) {
                return 0;
            } else if (isValidPayload(readData)) {
                setLastResult(parseExtendedPayload(readData));
            } else {
                setLastResult(Integer.toString(-5));
            }

        } else if (state == 66864) {
            if (readData.length < 6 || !isValidCommand(state, readData[6])) {
                return 0;
            } else if (isValidPayload(readData)) {
                setLastResult(parseExtendedPayload(readData));
            } else {
                setLastResult(Integer.toString(-5));
            }

        } else if (state == 66896) {
            if (readData.length < 6 || !isValidCommand(state, readData[6])) {
                return 0;
            } else if (isValidPayload(readData)) {
                setLastResult(parseExtendedPayload(readData));
            } else {
                setLastResult(Integer.toString(-5));
            }

        } else if (state == 66928) {
            if (readData.length < 6 || !isValidCommand(state, readData[6])) {
                return 0;
            } else if (isValidPayload(readData)) {
                setLastResult(parseExtendedPayload(readData));
            } else {
                setLastResult(Integer.toString(-5));
            }

        } else if (state == 66400) {
            if (readData.length < 6 || !isValidCommand(state, readData[6])) {
                return 0;
            } else if (isValidPayload(readData)) {
                setLastResult(parseVersionPayload(readData));
            } else {
                setLastResult(Integer.toString(-5));
            }

        } else if (state == 66560) {
            if (readData.length < 6 || !isValidCommand(state, readData[6])) {
                return 0;
            } else if (isValidPayload(readData)) {
                setLastResult(parseVersionPayload(readData));
            } else {
                setLastResult(Integer.toString(-5));
            }

        } else if (state == 66704) {
            if (readData.length < 6 || !isValidCommand(state, readData[6])) {
                return 0;
            } else if (isValidPayload(readData)) {
                setLastResult(parsePayload(readData));
            } else {
                setLastResult(Integer.toString(-5));
            }

        } else if (state == 66672) {
            if (readData.length < 6 || !isValidCommand(state, readData[6])) {
                return 0;
            } else if (isValidPayload(readData)) {
                setLastResult(parsePayload(readData));
            } else {
                setLastResult(Integer.toString(-5));
            }

        } else if (state == 67088) {
            if (readData.length < 6 || !isValidCommand(state, readData[6])) {
                return 0;
            } else if (isValidPayload(readData)) {
                setLastResult(parsePayload(readData));
            } else {
                setLastResult(Integer.toString(-5));
            }

        } else if (state == 67104) {
            if (readData.length < 6 || !isValidCommand(state, readData[6])) {
                return 0;
            } else if (isValidPayload(readData)) {
                setLastResult(parsePayload(readData));
            } else {
                setLastResult(Integer.toString(-5));
            }

        } else if (state == 67120) {
            if (readData.length < 6 || !isValidCommand(state, readData[6])) {
                return 0;
            } else if (isValidPayload(readData)) {
                setLastResult(parsePayload(readData));
            } else {
                setLastResult(Integer.toString(-5));
            }

        } else if (state == 67136) {
            if (readData.length < 6 || !isValidCommand(state, readData[6])) {
                return 0;
            } else if (isValidPayload(readData)) {
                setLastResult(parsePayload(readData));
            } else {
                setLastResult(Integer.toString(-5));
            }

        } else if (state == 67152) {
            if (readData.length < 6 || !isValidCommand(state, readData[6])) {
                return 0;
            } else if (isValidPayload(readData)) {
                setLastResult(parsePayload(readData));
            } else {
                setLastResult(Integer.toString(-5));
            }

        } else if (state == 67168) {
            if (readData.length < 6 || !isValidCommand(state, readData[6])) {
                return 0;
            } else if (isValidPayload(readData)) {
                setLastResult(parsePayload(readData));
            } else {
                setLastResult(Integer.toString(-5));
            }

        } else if (state == 67184) {
            if (readData.length < 6 || !isValidCommand(state, readData[6])) {
                return 0;
            } else if (isValidPayload(readData)) {
                setLastResult(parsePayload(readData));
            } else {
                setLastResult(Integer.toString(-5));
            }

        } else if (state == 67200) {
            if (readData.length < 6 || !isValidCommand(state, readData[6])) {
                return 0;
            } else if (isValidPayload(readData)) {
                setLastResult(parsePayload(readData));
            } else {
                setLastResult(Integer.toString(-5));
            }

        } else if (state == 67216) {
            if (readData.length < 6 || !isValidCommand(state, readData[6])) {
                return 0;
            } else if (isValidPayload(readData)) {
                setLastResult(parsePayload(readData));
            } else {
                setLastResult(Integer.toString(-5));
            }

        } else if (state == 67328) {
            if (readData.length < 6 || !isValidCommand(state, readData[6])) {
                return 0;
            } else if (isValidPayload(readData)) {
                setLastResult(parseVersionPayload(readData));
            } else {
                setLastResult(Integer.toString(-5));
            }

        } else if (state == 65632) {
            if (readData.length < 6 || !isValidCommand(state, readData[6])) {
                return 0;
            } else if (isValidPayload(readData)) {
                setLastResult(parsePayload(readData));
            } else {
                setLastResult(Integer.toString(-5));
            }

        } else if (state == 65648) {
            if (readData.length < 6 || !isValidCommand(state, readData[6])) {
                return 0;
            } else if (isValidPayload(readData)) {
                setLastResult(parsePayload(readData));
            } else {
                setLastResult(Integer.toString(-5));
            }

        } else if (state == 65664) {
            if (readData.length < 6 || !isValidCommand(state, readData[6])) {
                return 0;
            } else if (isValidPayload(readData)) {
                setLastResult(parsePayload(readData));
            } else {
                setLastResult(Integer.toString(-5));
            }

        } else if (state == 65680) {
            if (readData.length < 6 || !isValidCommand(state, readData[6])) {
                return 0;
            } else if (isValidPayload(readData)) {
                setLastResult(parsePayload(readData));
            } else {
                setLastResult(Integer.toString(-5));
            }

        } else if (state == 66384) {
            if (readData.length < 6 || !isValidCommand(state, readData[6])) {
                return 0;
            } else if (isValidPayload(readData)) {
                setLastResult(parsePayload(readData));
            } else {
                setLastResult(Integer.toString(-5));
            }

        } else if (state == 66048) {
            if (readData.length < 6 || !isValidCommand(state, readData[6])) {
                return 0;
            } else if (isValidPayload(readData)) {
                setLastResult(parsePayload(readData));
            } else {
                setLastResult(Integer.toString(-5));
            }

        } else if (state == 65792) {
            if (readData.length < 6 || !isValidCommand(state, readData[6])) {
                return 0;
            } else if (isValidPayload(readData)) {
                setLastResult("0");
            } else {
                setLastResult(Integer.toString(-5));
            }

        } else if (state == 65808) {
            if (readData.length < 6 || !isValidCommand(state, readData[6])) {
                return 0;
            } else if (isValidPayload(readData)) {
                setLastResult("0");
            } else {
                setLastResult(Integer.toString(-5));
            }

        } else if (state == 66688) {
            if (readData.length < 6 || !isValidCommand(state, readData[6])) {
                return 0;
            } else if (isValidPayload(readData)) {
                setLastResult(parsePayload(readData));
            } else {
                setLastResult(Integer.toString(-5));
            }

        } else if (state == 66656) {
            if (readData.length < 6 || !isValidCommand(state, readData[6])) {
                return 0;
            } else if (isValidPayload(readData)) {
                setLastResult(parsePayload(readData));
            } else {
                setLastResult(Integer.toString(-5));
            }

        } else if (state == 65824) {
            if (readData.length < 6 || !isValidCommand(state, readData[6])) {
                return 0;
            } else if (isValidPayload(readData)) {
                setLastResult("0");
            } else {
                setLastResult(Integer.toString(-5));
            }

        } else if (state == 65888) {
            if (readData.length < 6 || !isValidCommand(state, readData[6])) {
                return 0;
            } else if (isValidPayload(readData)) {
                setLastResult("0");
            } else {
                setLastResult(Integer.toString(-5));
            }

        } else if (state == 66576) {
            if (readData.length < 6 || !isValidCommand(state, readData[6])) {
                return 0;
            } else if (isValidPayload(readData)) {
                setLastResult("0");
            } else {
                setLastResult(Integer.toString(-5));
            }

        } else if (state == 66592) {
            if (readData.length < 6 || !isValidCommand(state, readData[6])) {
                return 0;
            } else if (isValidPayload(readData)) {
                setLastResult(parsePayload(readData));
            } else {
                setLastResult(Integer.toString(-5));
            }

        } else if (state == 67344) {
            if (readData.length < 6 || !isValidCommand(state, readData[6])) {
                return 0;
            } else if (isValidPayload(readData)) {
                setLastResult("0");
            } else {
                setLastResult(Integer.toString(-5));
            }

        } else if (state == 67360) {
            if (readData.length < 6 || !isValidCommand(state, readData[6])) {
                return 0;
            } else if (isValidPayload(readData)) {
                setLastResult(parsePayload(readData));
            } else {
                setLastResult(Integer.toString(-5));
            }

        } else if (state == 66816) {
            if (readData.length < 6 || !isValidCommand(state, readData[6])) {
                return 0;
            } else if (isValidPayload(readData)) {
                setLastResult(parsePayload(readData));
            } else {
                setLastResult(Integer.toString(-5));
            }

        } else if (state == 66848) {
            if (readData.length < 6 || !isValidCommand(state, readData[6])) {
                return 0;
            } else if (isValidPayload(readData)) {
                setLastResult(parsePayload(readData));
            } else {
                setLastResult(Integer.toString(-5));
            }

        } else if (state == 66880) {
            if (readData.length < 6 || !isValidCommand(state, readData[6])) {
                return 0;
            } else if (isValidPayload(readData)) {
                setLastResult(parsePayload(readData));
            } else {
                setLastResult(Integer.toString(-5));
            }

        } else if (state == 66912) {
            if (readData.length < 6 || !isValidCommand(state, readData[6])) {
                return 0;
            } else if (isValidPayload(readData)) {
                setLastResult(parsePayload(readData));
            } else {
                setLastResult(Integer.toString(-5));
            }

        } else if (state == 66336) {
            if (readData.length < 6 || !isValidCommand(state, readData[6])) {
                return 0;
            } else if (isValidPayload(readData)) {
                setLastResult("0");
            } else {
                setLastResult(Integer.toString(-5));
            }

        } else if (state == 65904) {
            if (readData.length < 6 || !isValidCommand(state, readData[6])) {
                return 0;
            } else if (isValidPayload(readData)) {
                setLastResult(parsePayload(readData));
            } else {
                setLastResult(Integer.toString(-5));
            }

        } else if (state == 65920) {
            if (readData.length < 6 || !isValidCommand(state, readData[6])) {
                return 0;
            } else if (isValidPayload(readData)) {
                setLastResult(parsePayload(readData));
            } else {
                setLastResult(Integer.toString(-5));
            }

        } else if (state == 66368) {
            if (readData.length < 6 || !isValidCommand(state, readData[6])) {
                return 0;
            } else if (isValidPayload(readData)) {
                setLastResult(parsePayload(readData));
            } else {
                setLastResult(Integer.toString(-5));
            }

        } else if (state == 65936) {
            if (readData.length < 6 || !isValidCommand(state, readData[6])) {
                return 0;
            } else if (isValidPayload(readData)) {
                setLastResult(parsePayload(readData));
            } else {
                setLastResult(Integer.toString(-5));
            }

        } else if (state == 65872) {
            if (readData.length < 6 || !isValidCommand(state, readData[6])) {
                return 0;
            } else if (isValidPayload(readData)) {
                setLastResult("0");
            } else {
                setLastResult(Integer.toString(-5));
            }

        } else if (state == 66352) {
            if (readData.length < 6 || !isValidCommand(state, readData[6])) {
                return 0;
            } else if (isValidPayload(readData)) {
                setLastResult("0");
            } else {
                setLastResult(Integer.toString(-5));
            }

        } else if (state == 65840) {
            if (readData.length < 6 || !isValidCommand(state, readData[6])) {
                return 0;
            } else if (isValidPayload(readData)) {
                setLastResult("0");
            } else {
                setLastResult(Integer.toString(-5));
            }

        } else if (state == 65856) {
            if (readData.length < 6 || !isValidCommand(state, readData[6])) {
                return 0;
            } else if (isValidPayload(readData)) {
                setLastResult(parseRawPayload(readData));
            } else {
                setLastResult(Integer.toString(-5));
            }

        } else if (state == 66160) {
            if (readData.length < 6 || !isValidCommand(state, readData[6])) {
                return 0;
            } else if (isValidPayload(readData)) {
                setLastResult(parseResult(readData));
            } else {
                setLastResult(Integer.toString(-5));
            }

        } else if (state == 66176) {
            if (readData.length < 6 || !isValidCommand(state, readData[6])) {
                return 0;
            } else if (isValidPayload(readData)) {
                setLastResult(parseResult(readData));
            } else {
                setLastResult(Integer.toString(-5));
            }

        } else if (state == 66192) {
            if (readData.length < 6 || !isValidCommand(state, readData[6])) {
                return 0;
            } else if (isValidPayload(readData)) {
                setLastResult(parseResult(readData));
            } else {
                setLastResult(Integer.toString(-5));
            }

        } else if (state == 66304) {
            if (readData.length < 6 || !isValidCommand(state, readData[6])) {
                return 0;
            } else if (isValidPayload(readData)) {
                setLastResult(parseResult(readData));
            } else {
                setLastResult(Integer.toString(-5));
            }

        } else if (state == 66320) {
            if (readData.length < 6 || !isValidCommand(state, readData[6])) {
                return 0;
            } else if (isValidPayload(readData)) {
                setLastResult(parseResult(readData));
            } else {
                setLastResult(Integer.toString(-5));
            }

        } else {
            if (readData.length < 6 || !isValidCommand(state, readData[6])) {
                return 0;
            } else if (isValidPayload(readData)) {
                setLastResult(parsePayload(readData));
            } else {
                setLastResult(Integer.toString(-5));
            }
        }

        changeState(0, getState());
        return 0;
    }

    //--------------------------------- Inventory Selection Enable/Disable ---------------------------------
    protected boolean enableSelection(boolean enable, int timeOut) {
        Logger2.log( Logger2.DEBUG, false, TAG, "enableSelectionE710");

        byte[] postBuff = new byte[6];

        postBuff[0] = 0x00;
        postBuff[1] = 0x19;
        byte[] enableBytes = DataUtils.intToBytes32(enable ? 1 : 0);
        System.arraycopy(enableBytes, 0, postBuff, 2, enableBytes.length);

        return sendDataCommand(postBuff) > 0 ? true : false;
    }

    //--------------------------------- Indy Reg-Setting Get ---------------------------------
    protected String indyGetRegSetting(byte index) {
        Logger2.log( Logger2.DEBUG, false, TAG, "indyGetRegSettingInternalE710");

        if(!isConnected()) {
            return null;
        }

        changeState(512, 0);

        byte[] postBuff = new byte[3];
        postBuff[0] = 0x00;
        postBuff[1] = 0x1C;
        postBuff[2] = index;

        int ret = sendDataCommand(postBuff);

        if(ret <= 0) {
            changeState(0, getState());
            return null;
        }

        startIndySettingThread(0L);

        Logger2.log( Logger2.DEBUG, false, TAG, "end indyGetRegSettingInternalE710");

        if(getLastResult() == null) {
            Logger2.log( Logger2.DEBUG, true, TAG, "indyGetRegSettingInternalE710::getResultString is NULL!!!");
            return null;
        }

        return getLastResult();
    }

    //--------------------------------- GetSelection ---------------------------------
    private SelectionCriterias readSelections() {
        SelectionCriterias sels = new SelectionCriterias();
        String regString = null;

        for(int i=0; i < 8; i++) {
            regString = indyGetRegSetting((byte) i);

            if(regString != null && regString.equals("1")) {
                SelectionInfo result = getLastResult2();

                if(result != null) {
                    try {
                        //add the criteria to sel object
                        Logger2.log( Logger2.DEBUG, true, TAG, "ADD CRITERIA TO LIST::type = " + result.getTypeName() + " ,mask = " + result.getMask() + " ,startPos = "
                                + result.getStartPos() + " ,length = " + result.getLength() + " ,action = " + result.getAction() );
                        sels.addCriteria(result.getType(), result.getMask(), result.getStartPos(), result.getLength(), result.getAction());

                    } catch(StringIndexOutOfBoundsException e) {
                        // malformed criteria is skipped
                    }
                } else {
                    Logger2.log( Logger2.DEBUG, true, TAG, "CRITERIA is NULL");
                }
            } else if(regString != null && regString.equals("0")) {
                Logger2.log( Logger2.DEBUG, true, TAG, "SUCCESS BUT NO CRITERIA");
            } else if( regString == null){
                Logger2.log( Logger2.DEBUG, true, TAG, "GET SELECTION FAILED");
            }
        }

        return sels;
    }


    private int applySelection() {
        int ret = 1;
        int index = 0;

        if(selectionCriterias != null && selectionCriterias.getCriteria() != null && selectionCriterias.getCriteria().size() > 0) {
            for (Iterator<SelectionCriterias.Criteria> lit = selectionCriterias.getCriteria().iterator(); lit.hasNext(); index++) {
                SelectionCriterias.Criteria dynamicCommand = lit.next();

                Logger2.log( Logger2.DEBUG, true, TAG, "setSelection::idx = " + index + " ,action = " + dynamicCommand.getAction() + " ,type = " + dynamicCommand.getType()
                        + " ,startPos = " + dynamicCommand.getStartPos() + " ,length = " + (int) dynamicCommand.getLength() + " ,bit cnt = " + (int) dynamicCommand.getBitCount()
                        + " ,mask = " + dynamicCommand.getMask());

                byte[] hexMask = DataUtils.bytesToHex( dynamicCommand.getMask() );

                // 12-byte header followed by the mask
                byte[] postBuff = new byte[hexMask.length + 12];

                postBuff[0] = 0x00;
                postBuff[1] = 0x1D;

                postBuff[2] = (byte) index;
                postBuff[3] = 4;
                postBuff[4] = (byte) dynamicCommand.getAction();
                postBuff[5] = (byte) dynamicCommand.getType();
                byte[] startPosBytes = DataUtils.intToBytes32(dynamicCommand.getStartPos());
                System.arraycopy(startPosBytes, 0, postBuff, 6, startPosBytes.length);
                postBuff[10] = (byte) dynamicCommand.getSelectMaskLengthBit();
                postBuff[11] = 0x00;

                System.arraycopy(hexMask, 0, postBuff, 12, hexMask.length);

                ret = sendDataCommand(postBuff);

            }
        }

        return ret;
    }

    //--------------------------------- Remove Selection ---------------------------------
    private int removeSelection() {
        Logger2.log( Logger2.DEBUG, false, TAG, "removeSelection");

        if(selectionCriterias != null) {
            selectionCriterias.getCriteria().clear();
        }

        byte[] postBuff = new byte[] {};

        return sendDataCommand(postBuff);
    }


    //--------------------------------- Fast ID Enable/Disable ---------------------------------
    protected boolean enableFastMode(boolean enable) {
        Logger2.log( Logger2.DEBUG, false, TAG, "enableFastIDE710");

        byte[] postBuff = new byte[6];

        postBuff[0] = 0x00;
        postBuff[1] = 0x2F;
        byte[] enableBytes = DataUtils.intToBytes32(enable ? 1 : 0);
        System.arraycopy(enableBytes, 0, postBuff, 2, enableBytes.length);

        return sendDataCommand(postBuff) > 0 ? true : false;
    }

    //--------------------------------- Custom Read Enable/Disable ---------------------------------
    protected boolean enableCustom(int memBank, int addr, int readLen, String pwd) {
        Logger2.log( Logger2.DEBUG, false, TAG, "enableCustomE710");

        boolean result = false;

        int passwordValue = DataUtils.makeAccessPassword( pwd );

        byte[] cmdBuff = new byte[9];
        byte[] pwdBuff = DataUtils.intToBytes32(passwordValue);

        cmdBuff[0] = 0x00;
        cmdBuff[1] = 0x4D;
        cmdBuff[2] = (byte)(memBank & 0x000000FF);
        cmdBuff[3] = (byte)(addr & 0x000000FF);
        cmdBuff[4] = (byte)(readLen & 0x000000FF);
        System.arraycopy(pwdBuff, 0, cmdBuff, 5, pwdBuff.length);

        int ret = sendDataCommand(cmdBuff);

        Logger2.log( Logger2.DEBUG, true, TAG, "enableCustomE710::ret = " + ret);
        result = ret > 0 ? true : false;

        return result;
    }

    // --------------------------------- Inventory Custom Read -------------------------
    protected int indyInventoryCustomRead(int status, int count, int flags, String addr) {
        Logger2.log( Logger2.DEBUG, false, TAG, "indyInventoryCustomReadE710" );

        if(!isConnected()) {
            return -1;
        }

        this.status = status;
        errorCode = count;
        this.flags = flags;
        address2 = addr;

        sbEnabled = false;
        pcEnabled = false;
        crcEnabled = false;
        rssiEnabled = false;
        useTimeout = false;

        changeState(0, 0xC8FFFF);
        changeState(1, 0);

        responseBuffer.clear();
        currentCommand.reset();
        currentCommand.setCommand(47);
        bluetoothInterface.communicationThread.clearQueue();

        responseBuffer.clear();
        sendDataCommand(new byte[]{});

        return 0;
    }

    // --------------------------------- Start Inventory -------------------------------
    protected int startInventory(boolean primaryOption, boolean secondaryOption, int timeOut) {
        Logger2.log( Logger2.DEBUG, false, TAG, "indyInventoryE710 3" );

        if(!isConnected()) {
            return -1;
        }

        changeState(0, getState());
        bluetoothInterface.resetIgnoreAbort2();

        changeState(2, 0);

        currentCommand.reset();
        currentCommand.setCommand(18);
        this.primaryOption = primaryOption;
        this.secondaryOption = secondaryOption;
        sbEnabled = false;
        pcEnabled = false;
        crcEnabled = false;
        rssiEnabled = false;
        useTimeout = true;
        inventoryTimeout = timeOut;

        responseBuffer.clear();
        sendDataCommand(new byte[]{});

        return 0;
    }

    //--------------------------------- Start Inventory ---------------------------------
    protected int startInventoryFlags(boolean primaryOption, boolean secondaryOption, boolean isSB, boolean pc, boolean crc, boolean rssi) {
        Logger2.log( Logger2.DEBUG, false, TAG, "indyInventoryE710 2" );

        if(!isConnected()) {
            return -1;
        }

        changeState(0, getState());
        bluetoothInterface.resetIgnoreAbort2();

        changeState(2, 0);

        currentCommand.reset();
        currentCommand.setCommand(18);

        this.primaryOption = primaryOption;
        this.secondaryOption = secondaryOption;
        sbEnabled = isSB;
        pcEnabled = pc;
        crcEnabled = crc;
        rssiEnabled = rssi;
        useTimeout = false;

        responseBuffer.clear();
        sendDataCommand(new byte[]{});

        return 0;
    }

    //--------------------------------- Stop Inventory ---------------------------------
    protected int stopInventory() {
        Logger2.log( Logger2.DEBUG, false, TAG, "indyStopE710::state = " + getState());

        if(!isConnected()) {
            return -1;

        } else if (getState() != 2 &&
                getState() != 0 &&
                getState() != 1) {
            return -11;
        }

        currentCommand.reset();
        currentCommand.setCommand(1);

        changeState(0, 0xC8FFFF);
        bluetoothInterface.communicationThread.clearQueue();

        sendDataCommand(new byte[]{});

        return 0;
    }

    //--------------------------------- Read Memory ---------------------------------
    protected int readMemory(int memoryBank, int addr, int readLength, String password) {
        Logger2.log( Logger2.DEBUG, false, TAG, "indyReadE710" );

        if(!isConnected()) {
            return -1;
        }

        changeState(0, getState());
        changeState(4, 0);

        responseBuffer.clear();
        currentCommand.reset();
        currentCommand.setCommand(13);

        int intPwd = DataUtils.makeAccessPassword(password);
        byte[] cmdBuff = new byte[12];
        byte[] addrBuff = DataUtils.intToBytes32(addr);
        byte[] pwdBuff = DataUtils.intToBytes32(intPwd);

        cmdBuff[0] = 0x00;
        cmdBuff[1] = 0x25;

        cmdBuff[2] = (byte) (memoryBank & 0x000000FF);
        System.arraycopy(addrBuff, 0, cmdBuff, 3, addrBuff.length);
        cmdBuff[7] = (byte) (readLength & 0x000000FF);
        System.arraycopy(pwdBuff, 0, cmdBuff, 8, pwdBuff.length);

        sendDataCommand(cmdBuff);
        startAccessCmdThreadE710(0L);

        return 0;
    }

    /*
     * Builds command frames for the sled and waits for replies on worker threads. Data commands start
     * with 0x00 and an opcode byte, and serial device commands start with the opcode itself. Every
     * public entry returns -1 when isAvailable() is false.
     */
    private boolean stateFlag;
    int resultCode;
    String resultText;
    private String pendingText = null;
    protected final BTHandler btHandler = new BTHandler(this);
    int counter = 0;
    int mode = 2;
    private CopyOnWriteArrayList<byte[]> packetList;
    private String savedText;

    protected int indyWrite(int id, int bankVal, String wStartAdr,
                            String passwordString, int ant) {
        Logger2.log(Logger2.DEBUG, false, logTag, "indyWriteE710");

        if (!isAvailable()) {
            return -1;
        }

        CommandQueue.clear();
        commandBuffer.reset();
        commandBuffer.setParameter(ant);

        // The address must be whole groups of four hex characters; "00000002" passes as two
        // groups. This check runs after the queue and buffer are cleared but before any state
        // change, so a rejected address leaves the state untouched.
        if (wStartAdr.length() % 4 != 0) {
            return -1;
        }
        int wCount = wStartAdr.length() / 4;
        // The password is parsed from passwordString.
        int passwordValue = DataUtils.passwordToInt(passwordString);
        byte[] bankBytes = null, cmdPacket = null;

        changeState(0, getState());
        // Each access command sets its own single-bit state: 8, 16, 32, 64, 128 or 256 for write,
        // lock, kill, block write, erase and perma-lock.
        changeState(8, 0);

        bankBytes = DataUtils.intToBytes(bankVal);
        byte[] wadr = DataUtils.hexToBytes(wStartAdr);
        byte[] password = DataUtils.intToBytes(passwordValue);
        // Frame layout: 0x00, opcode 0x26, id in one byte, bank at offsets 3 to 6, address bytes
        // from 7, then four password bytes. The fixed offsets assume intToBytes yields four bytes.
        cmdPacket = new byte[11 + wadr.length];
        cmdPacket[0] = 0x00;
        cmdPacket[1] = 0x26;
        cmdPacket[2] = (byte) (id & 0xFF);
        System.arraycopy(bankBytes, 0, cmdPacket, 3, bankBytes.length);
        System.arraycopy(wadr, 0, cmdPacket, 7, wadr.length);
        System.arraycopy(password, 0, cmdPacket, 7 + wadr.length, 4);

        sendDataCommand(cmdPacket);

        // The method returns 0 once the frame is handed over and the access thread has started.
        // Success here does not mean the tag operation succeeded.
        startAccessCmdThreadE710(0L);

        return 0;
    }


    protected int indyLock(byte LockCode, byte LockBank, String passwordString) {
        Logger2.log(Logger2.DEBUG, false, logTag, "indyLockE710");

        if (!isAvailable()) {
            return -1;
        }

        byte[] password = null;
        byte[] cmdPacket = null;

        changeState(0, getState());
        changeState(16, 0);

        CommandQueue.clear();
        commandBuffer.reset();
        commandBuffer.setParameter(12);

        password = DataUtils.intToBytes(DataUtils.passwordToInt(passwordString));
        cmdPacket = new byte[4 + password.length];
        cmdPacket[0] = 0x00;
        cmdPacket[1] = 0x27;
        cmdPacket[2] = LockCode;
        cmdPacket[3] = LockBank;
        System.arraycopy(password, 0, cmdPacket, 4, password.length);

        sendDataCommand(cmdPacket);

        startAccessCmdThreadE710(0L);

        return 0;
    }

    protected int indyKill(String indyID, String passwordString) {
        Logger2.log(Logger2.DEBUG, false, logTag, "indyKillE710");

        if (!isAvailable()) {
            return -1;
        }

        changeState(0, getState());
        changeState(32, 0);

        CommandQueue.clear();
        commandBuffer.reset();
        commandBuffer.setParameter(10);

        int mIId = DataUtils.idToInt(indyID);
        int password = DataUtils.passwordToInt(passwordString);

        byte[] indyIDArr = null;
        byte[] passArr = null;
        byte[] cmdPacket = null;

        indyIDArr = DataUtils.intToBytes(mIId);
        passArr = DataUtils.intToBytes(password);
        cmdPacket = new byte[2 + indyIDArr.length + passArr.length];
        cmdPacket[0] = 0x00;
        cmdPacket[1] = 0x28;
        // Fixed offset 6 assumes the id encodes to four bytes at offsets 2 to 5.
        System.arraycopy(indyIDArr, 0, cmdPacket, 2, indyIDArr.length);
        System.arraycopy(passArr, 0, cmdPacket,
                6, passArr.length);

        sendDataCommand(cmdPacket);

        startAccessCmdThreadE710(0L);

        return 0;
    }

    protected int indyBlockWrite(int index, int id, String indyBlockData, String passwordString) {
        Logger2.log(Logger2.DEBUG, false, logTag, "indyBlockWriteE710");

        if (!isAvailable()) {
            return -1;
        }

        CommandQueue.clear();
        commandBuffer.reset();
        commandBuffer.setParameter(2);

        // Block data must be whole groups of four hex characters. "12345678" is two groups and
        // becomes four bytes copied from offset 7.
        if (indyBlockData.length() % 4 != 0) {
            return -1;
        }
        int wCount = indyBlockData.length() / 4;
        int password = DataUtils.passwordToInt(passwordString);

        byte[] idBytes = null;
        byte[] cmdPacket = null;

        changeState(0, getState());
        changeState(64, 0);

        byte[] passArr = DataUtils.intToBytes(password);
        cmdPacket = new byte[11 + passArr.length];
        cmdPacket[0] = 0x00;
        cmdPacket[1] = 0x38;
        cmdPacket[2] = (byte) (index);
        idBytes = DataUtils.intToBytes(id);
        System.arraycopy(idBytes, 0, cmdPacket, 3, idBytes.length);
        byte[] indyBlockDataArr = DataUtils.hexToBytes(indyBlockData);
        System.arraycopy(indyBlockDataArr, 0, cmdPacket, 7, indyBlockDataArr.length);

        sendDataCommand(cmdPacket);

        startAccessCmdThreadE710(0L);

        return 0;
    }

    protected int indyBlockErase(int ant, int blockId, int wcount, String password) {
        Logger2.log(Logger2.DEBUG, false, logTag, "indyBlockEraseE710");

        if (!isAvailable()) {
            return -1;
        }

        changeState(0, getState());
        changeState(128, 0);

        CommandQueue.clear();
        commandBuffer.reset();
        commandBuffer.setParameter(9);

        int pwd = DataUtils.passwordToInt(password);

        byte[] pwdBytes = null;
        byte[] blockIdBytes = null;
        byte[] cmdPacket = null;

        pwdBytes = DataUtils.intToBytes(pwd);
        blockIdBytes = DataUtils.intToBytes(blockId);
        byte[] wcountBytes = DataUtils.intToBytes(wcount);
        // Layout: 0x00, 0x3A, ant, then blockId, wcount and password at offsets 3, 7 and 11. With
        // four-byte integers this is 3 + 4 + 4 + 4 = 15 bytes.
        cmdPacket = new byte[3 + blockIdBytes.length + wcountBytes.length + pwdBytes.length];
        cmdPacket[0] = 0x00;
        cmdPacket[1] = 0x3A;
        cmdPacket[2] = (byte) ant;
        System.arraycopy(blockIdBytes, 0, cmdPacket, 3, blockIdBytes.length);
        System.arraycopy(wcountBytes, 0, cmdPacket, 7, wcountBytes.length);
        System.arraycopy(pwdBytes, 0, cmdPacket, 11, pwdBytes.length);

        sendDataCommand(cmdPacket);

        startAccessCmdThreadE710(0L);

        return 0;
    }

    protected int indyBlockPermaLock(int index, int uId, int readlock,
                                     int lockMask, String passwordString) {
        Logger2.log(Logger2.DEBUG, false, logTag, "indyBlockPermaLockE710");

        if (!isAvailable()) {
            return -1;
        }

        changeState(0, getState());
        changeState(256, 0);

        CommandQueue.clear();
        commandBuffer.reset();
        commandBuffer.setParameter(7);

        byte[] cmdPacket = new byte[12];
        byte[] passArr = DataUtils.intToBytes(DataUtils.passwordToInt(passwordString));

        cmdPacket[0] = 0x00;
        cmdPacket[1] = 0x39;

        cmdPacket[2] = (byte) (index & 0xFF);
        // uId and lockMask are sent as big-endian 16-bit values. For example, lockMask 0x0103
        // becomes the bytes 0x01, 0x03, and any bits above the low 16 are dropped.
        cmdPacket[3] = (byte) ((uId >> 8) & 0xFF);
        cmdPacket[4] = (byte) (uId & 0xFF);
        cmdPacket[5] = (byte) (readlock & 0xFF);
        cmdPacket[6] = (byte) ((lockMask >> 8) & 0xFF);
        cmdPacket[7] = (byte) (lockMask & 0xFF);

        // The frame is fixed at 12 bytes, so the password must encode to exactly four bytes at
        // offsets 8 to 11.
        System.arraycopy(passArr, 0, cmdPacket, 8, passArr.length);

        sendDataCommand(cmdPacket);

        startAccessCmdThreadE710(0L);

        return 0;

    }

    protected String processSDCmdString(byte opCode) {
        Logger2.log(Logger2.DEBUG, false, logTag,
                "processSDCmdStringE710 1");

        if (!isAvailable()) {
            return Integer.toString(-1);
        }

        commandBuffer.reset();
        commandBuffer.setOpCode(opCode);
        // Each known opcode maps to its own state value. An unknown opcode resets the state and
        // returns the text "-1" instead of sending anything.
        switch (opCode) {
            case 0:
                changeState(0x00010050, 0);
                break;
            case 9:
                changeState(0x00010220, 0);
                break;
            case 16:
                changeState(0x00010140, 0);
                break;
            case 23:
                changeState(0x00010360, 0);
                break;
            case 24:
                changeState(0x00010400, 0);
                break;
            case 6:
                changeState(0x00010370, 0);
                break;
            case (byte) 0xB9:
                changeState(0x00010510, 0);
                break;
            case (byte) 0xBB:
                changeState(0x00010530, 0);
                break;
            case (byte) 0xBD:
                changeState(0x00010550, 0);
                break;
            case (byte) 0xBF:
                changeState(0x00010570, 0);
                break;
            case 0x4b:
                changeState(0x00010700, 0);
                break;
            default:
                changeState(0, getState());
                return Integer.toString(-1);
        }

        // On a failed send the state is reset, so no response wait is left pending.
        if (sendCommand(opCode) <= 0) {
            changeState(0, getState());
            return Integer.toString(-1);
        }
        startSdResponseThread(0L);
        Logger2.log(Logger2.DEBUG, false, logTag,
                "end processSDCmdStringE710 1");
        return getLastResult();
    }

    protected int processSDCmd(byte opCode) {
        Logger2.log(Logger2.DEBUG, false, logTag, "processSDCmdE710 1");

        if (!isAvailable()) {
            return -1;
        }

        commandBuffer.reset();
        commandBuffer.setOpCode(opCode);
        byte[] rawSerialExCmd;
        int resultLen = 0;
        long timeout = 0;

        switch (opCode) {
            case 0x19:
                changeState(0x00010580, 0);
                break;
            case 0x01:
                changeState(0x00010060, 0);
                break;
            case 0x11:
                changeState(0x00010180, 0);
                break;
            case 0x07:
                changeState(0x00010090, 0);
                break;
            case 0x08:
                changeState(0x00010030, 0);
                break;
            case (byte) 0x91:
                changeState(0x00010200, 0);
                break;
            case 0x12:
                changeState(0x00010190, 0);
                break;
            case 0x13:
                changeState(0x00010170, 0);
                break;
            case (byte) 0xA0:
                changeState(0x00010390, 0);
                break;
            case 0x02:
                changeState(0x00010070, 0);
                break;
            case 0x14:
                changeState(0x00010210, 0);
                break;
            case 0x1C:
                changeState(0x00010420, 0);
                break;
            case 0x1D:
                // 0x1D is sent without a response wait. Any positive send length counts as
                // success.
                changeState(0, getState());
                resultLen = sendCommandByte(opCode);

                if (resultLen <= 0) {
                    return -1;
                }

                return 0;
            case 0x15:
                changeState(0x00010340, 0);
                break;
            case 0x16:
                changeState(0x00010350, 0);
                break;
            case 0x1F:
                changeState(0x00010720, 0);
                break;
            case 0x70:
                changeState(0x00010010, 0);
                break;
            case 0x71:
                changeState(0x00010020, 0);
                break;
            case 0x40:
                changeState(0x00010610, 0);
                break;
            case 0x41:
                changeState(0x00010620, 0);
                break;
            case 0x42:
                changeState(0x00010630, 0);
                break;
            case 0x43:
                changeState(0x00010640, 0);
                break;
            case 0x44:
                changeState(0x00010650, 0);
                break;
            case 0x45:
                changeState(0x00010660, 0);
                break;
            case 0x46:
                changeState(0x00010670, 0);
                break;
            case 0x47:
                changeState(0x00010680, 0);
                break;
            case 0x48:
                changeState(0x00010690, 0);
                break;
            case (byte) 0xE1:
                changeState(0x00010270, 0);
                break;
            case (byte) 0xE2:
                changeState(0x00010280, 0);
                break;
            case (byte) 0xE3:
                changeState(0x00010290, 0);
                break;
            case (byte) 0xE4:
                changeState(0x00010300, 0);
                break;
            case (byte) 0xE5:
                changeState(0x00010310, 0);
                break;
            case (byte) 0xB5:
                changeState(0x00010470, 0);
                break;
            case (byte) 0xB7:
                changeState(0x00010490, 0);
                break;
            case (byte) 0x84:
                changeState(0x00010110, 0);
                // Only 0x84 waits with a 10000 ms timeout; every other opcode passes 0.
                timeout = 10000L;
                break;
            case (byte) 0xB3:
                // 0xB3 posts handler message 0x59 before sending. It ignores the send result and
                // returns 0 without waiting for a response.
                postHandlerMessage(4, 0x59, 0, (Object) null);
                changeState(0x00010450, 0);
                sendCommand((byte) 0xB3);
                return 0;

            case (byte) 0x80:
                // the opcode is followed by the four current time bytes
                changeState(0x00010100, 0);
                rawSerialExCmd = getCurrentTimeBytes();
                if (sendCommand(new byte[]{opCode, rawSerialExCmd[0],
                        rawSerialExCmd[1], rawSerialExCmd[2],
                        rawSerialExCmd[3]}) <= 0) {
                    return -1;
                }
                startSdResponseThread(0L);
                if (getLastResult() == null) {
                    return -1;
                }
                return DataUtils.stringToInt(getLastResult());

            default:
                changeState(0, getState());
                return -1;
        }

        if (sendCommand(opCode) <= 0) {
            changeState(0, getState());
            return -1;
        }
        startSdResponseThread(timeout);
        Logger2.log(Logger2.DEBUG, false, logTag, "end processSDCmdE710 1");

        // A null result from the response thread is reported as -1. Otherwise the result text is
        // parsed as the return value.
        if (getLastResult() == null) {
            Logger2.log(Logger2.DEBUG, false, logTag, "SLED_INTERFACE_ERROR");
            return -1;
        }
        resultLen = DataUtils.stringToInt(getLastResult());

        // settings are sent again after a successful 0x70 command
        if (opCode == 0x70 && resultLen == 0) {
            // The 200 ms pause runs before loadSettings2 starts resending.
            DataUtils.sleep(200L);
            loadSettings2();
        }
        return resultLen;

    }

    protected int processSDCmdPair(byte opCode, byte data) {
        Logger2.log(Logger2.DEBUG, false, logTag, "processSDCmdE710 2");

        if (!isAvailable()) {
            return -1;
        }

        commandBuffer.reset();
        commandBuffer.setOpCode(opCode);
        switch (opCode) {
            case (byte) 0x85:
                changeState(0x00010120, 0);
                break;
            case (byte) 0x86:
                changeState(0x00010130, 0);
                break;
            case (byte) 0x89:
                changeState(0x00010160, 0);
                break;
            case (byte) 0x8b:
                changeState(0x00010710, 0);
                break;
            case (byte) 0x90:
                changeState(0x00010150, 0);
                break;
            case (byte) 0x96:
                changeState(0x00010410, 0);
                break;
            case (byte) 0xb4:
                changeState(0x00010460, 0);
                break;
            case (byte) 0xb6:
                changeState(0x00010480, 0);
                break;
            case (byte) 0x93:
                changeState(0x00010320, 0);
                break;
            case (byte) 0x94:
                changeState(0x00010330, 0);
                break;
            default:
                changeState(0, getState());
                return -1;
        }

        // The frame is always exactly two bytes: opcode and data.
        if (sendCommand(new byte[]{opCode, data}) <= 0) {
            changeState(0, getState());
            return -1;
        }
        startSdResponseThread(0L);
        Logger2.log(Logger2.DEBUG, false, logTag, "end processSDCmdE710 2");
        if (getLastResult() == null) {
            return -1;
        }

        return DataUtils.stringToInt(getLastResult());
    }

    protected int processSDCmdWithData(byte opCode, byte[] cData) {
        Logger2.log(Logger2.DEBUG, false, logTag, "processSDCmdE710 3");

        if (!isAvailable()) {
            return -1;
        }

        commandBuffer.reset();
        commandBuffer.setOpCode(opCode);
        byte[] rawSerialExCmd;

        switch (opCode) {
            case (byte) 0x83:
                changeState(0x00010380, 0);
                break;
            case (byte) 0xB8:
                changeState(0x00010500, 0);
                break;
            case (byte) 0xba:
                changeState(0x00010520, 0);
                break;
            case (byte) 0xbc:
                changeState(0x00010540, 0);
                break;
            case (byte) 0xbe:
                changeState(0x00010560, 0);
                break;
            default:
                changeState(0, getState());
                return -1;
        }
        // A null cData is allowed and sends the opcode alone as a one-byte frame.
        if (cData != null) {
            rawSerialExCmd = new byte[cData.length + 1];
            rawSerialExCmd[0] = opCode;
            for (int i = 0; i < cData.length; ) {
                // The index is incremented inside the left-hand subscript, and Java evaluates that
                // subscript before the right-hand side, so cData[i - 1] reads the old i. For
                // example, opCode 0xB8 with cData {0x0A, 0x0B} sends {0xB8, 0x0A, 0x0B}.
                rawSerialExCmd[(++i)] = cData[(i - 1)];
            }

        } else {
            rawSerialExCmd = new byte[1];
            rawSerialExCmd[0] = opCode;
        }
        if (sendCommand(rawSerialExCmd) <= 0) {
            changeState(0, getState());
            return -1;
        }
        startSdResponseThread(0L);
        Logger2.log(Logger2.DEBUG, false, logTag, "end processSDCmdE710 3");
        if (getLastResult() == null) {
            return -1;
        }
        return DataUtils.stringToInt(getLastResult());
    }

    /**
     * Sends the cached rfConfig values back to the device, one register at a time with a 20 ms gap
     * between commands. Each setRegSetting call waits on its own setting thread.
     */
    private void loadSettings2() {
        Logger2.log(Logger2.DEBUG, false, logTag, "loadSettingsE710");

        this.setRegSetting(0x21, Integer.toString(rfConfig.getSearchMode()), Integer.toString(rfConfig.getSearchCount()), Integer.toString(rfConfig.getSearchDwell()), "0");
        DataUtils.sleep(20L);
        this.setRegSetting(0x13, Integer.toString(rfConfig.getQueryTagGroup()), null, null, "0");
        DataUtils.sleep(20L);
        this.setRegSetting(0x1F, Integer.toString(rfConfig.getAntennaPower()), null, null, "0");
        DataUtils.sleep(20L);
        this.setRegSetting(0x28, Integer.toString(rfConfig.getLinkProfile()), null, null, "0");
        DataUtils.sleep(20L);
        this.setSetting2(0x19, this.getSetting2(0x19));
        DataUtils.sleep(20L);

        // set select condition
        if (this.selection != null &&
                this.selection.getCriteria() != null &&
                this.selection.getCriteria().size() > 0) {
            writeSelectionCriterias();
        }
    }

    protected int getRegSetting(int tag) {
        Logger2.log(Logger2.DEBUG, false, logTag, "indyGetRegSetting");
        int result = 0;

        if (!isAvailable()) {
            return -1;
        }
        changeState(0, getState());
        commandBuffer.reset();
        commandBuffer.setParameter(tag);
        changeState(0x00000200, 0);

        // An unlisted tag sends nothing, so result stays 0 and the method resets the state and
        // returns -1.
        switch (tag) {
            case 0x13:
                result = sendDataCommand(new byte[]{0x00, 0x10});
                break;
            case 0x16:
                result = sendDataCommand(new byte[]{0x00, 0x00});
                break;
            case 0x19:
                result = sendDataCommand(new byte[]{0x00, 0x08});
                break;
            case 0x1f:
                result = sendDataCommand(new byte[]{0x00, 0x04});
                break;
            case 0x21:
                result = sendDataCommand(new byte[]{0x00, 0x0A});
                break;
            case 0x24:
                result = sendDataCommand(new byte[]{0x00, 0x1E});
                break;
            case 0x33:
                result = sendDataCommand(new byte[]{0x00, 0x12});
                break;
            case 0x34:
                result = sendDataCommand(new byte[]{0x00, 0x0E});
                break;
            case 0x26:
                result = sendDataCommand(new byte[]{0x00, 0x14});
                break;
            case 0x27:
                result = sendDataCommand(new byte[]{0x00, 0x16});
                break;
            case 0x28:
                result = sendDataCommand(new byte[]{0x00, 0x0C});
                break;
        }
        if (result <= 0) {
            changeState(0, getState());
            return -1;
        }
        long delay = 0;
        // Tag 0x24 alone is given a 700 ms delay before the setting thread reads the reply.
        if (tag == 0x24)
            delay = 700;

        startIndySettingThread(delay);
        Logger2.log(Logger2.DEBUG, false, logTag, "end indyGetRegSetting");
        if (getLastResult() == null) {
            return -1;
        }

        return DataUtils.stringToInt(getLastResult());

    }


    protected int setChannelTable(int index, int changeSet, String[] table) {
        Logger2.log(Logger2.DEBUG, false, logTag, "indySetRegSettingE710 1");
        if (!isAvailable()) {
            return -1;
        }

        // An empty or null table and an out-of-range region return -3, so callers can tell them
        // apart from -1 (unavailable).
        if ((table == null) || (table.length == 0)) {
            Logger2.log(Logger2.DEBUG, true, logTag, "no channel table");
            return -3;
        }

        if ((changeSet > 39) || (changeSet < 0)) {
            Logger2.log(Logger2.ERROR, true, logTag,
                    "RFRegion range = SDConsts.RFRegion.REGION_START ~ SDConsts.RFRegion.REGION_END");
            return -3;
        }

        changeState(0, getState());

        commandBuffer.reset();
        commandBuffer.setParameter(index);

        byte[] chArr = null;
        byte[] cmdQueue = null;

        changeState(0x00000400, 0);
        postHandlerMessage(0, 21, 0, (Object) null);

        // rfConfig takes the new region and channels before the frame is sent. The send result is
        // not checked, and the method returns 0 once the setting thread has run.
        rfConfig.setRegion(changeSet);

        rfConfig.setChannels(table);

        int freq_size = table.length;
        // Frame: 0x00, 55, region, channel count, then four bytes per channel. For example, three
        // channels make 4 + 4 * 3 = 16 bytes.
        cmdQueue = new byte[4 + 4 * freq_size];
        int cmdIndex = 0;

        cmdQueue[(cmdIndex++)] = 0x00;
        cmdQueue[(cmdIndex++)] = 55;
        cmdQueue[(cmdIndex++)] = (byte) (changeSet & 0xFF);
        cmdQueue[(cmdIndex++)] = (byte) (freq_size & 0xFF);
        for (int i = 0; i < freq_size; i++) {
            chArr = DataUtils.intToBytes(DataUtils.stringToInt(table[i]));
            System.arraycopy(chArr, 0, cmdQueue, cmdIndex, chArr.length);
            cmdIndex += 4;
        }
        sendDataCommand(cmdQueue);
        startIndySettingThread(0L);
        return 0;
    }

    protected int setRegSetting(int tag, String ant, String cnt, String dwell,
                                String Repeat) {
        Logger2.log(Logger2.DEBUG, false, logTag, "indySetRegSettingE710");
        int result = 0;

        if (!isAvailable()) {
            return -1;
        }

        changeState(0, getState());

        commandBuffer.reset();
        commandBuffer.setParameter(tag);

        // The first string is the main value for most tags. The cnt, dwell and Repeat strings are
        // read only by tags 0x21 and 0x1B.
        int value = DataUtils.stringToIntOrDefault(ant, 0);
        changeState(0x00000400, 0);
        // Each case stores the value in rfConfig before sending, so the cached setting changes
        // even when the send fails. An unlisted tag sends nothing and ends in the -1 path.
        switch (tag) {
            case 0x19:
                rfConfig.setQValue(value);
                byte[] indyQValueArr = DataUtils.intToBytes(rfConfig.getQValue());
                byte[] indyQValueCmd = new byte[2 + indyQValueArr.length];
                indyQValueCmd[0] = 0x00;
                indyQValueCmd[1] = 0x09;
                System.arraycopy(indyQValueArr, 0, indyQValueCmd, 2, indyQValueArr.length);
                result = sendDataCommand(indyQValueCmd);
                break;
            case 0x13:
                rfConfig.setQueryTagGroup(value);
                byte[] indyTagGroupArr = DataUtils.intToBytes(value);
                byte[] indyTagGroupCmd = new byte[2 + indyTagGroupArr.length];
                indyTagGroupCmd[0] = 0x00;
                indyTagGroupCmd[1] = 0x11;
                System.arraycopy(indyTagGroupArr, 0, indyTagGroupCmd, 2, indyTagGroupArr.length);
                result = sendDataCommand(indyTagGroupCmd);
                break;
            case 0x1F:
                rfConfig.setAntennaPower(value);
                byte[] indyPowerArr = DataUtils.intToBytes(value);
                byte[] indyPowerCmd = new byte[2 + indyPowerArr.length];
                indyPowerCmd[0] = 0x00;
                indyPowerCmd[1] = 0x05;
                System.arraycopy(indyPowerArr, 0, indyPowerCmd, 2, indyPowerArr.length);
                result = sendDataCommand(indyPowerCmd);
                break;
            case 0x33:
                rfConfig.setAntennaDwell(value);
                byte[] indyAntDwellArr = DataUtils.intToBytes(rfConfig.getAntennaDwell());
                byte[] indyAntDwellCmd = new byte[2 + indyAntDwellArr.length];
                indyAntDwellCmd[0] = 0x00;
                indyAntDwellCmd[1] = 0x13;
                System.arraycopy(indyAntDwellArr, 0, indyAntDwellCmd, 2, indyAntDwellArr.length);
                result = sendDataCommand(indyAntDwellCmd);
                break;
            case 0x21:
                rfConfig.setSearchCount(DataUtils.stringToIntOrDefault(cnt, 0));
                rfConfig.setSearchMode(value);
                rfConfig.setSearchDwell(DataUtils.stringToIntOrDefault(dwell, 0));
                result = sendDataCommand(new byte[]{
                        0x00,
                        0x0B,
                        (byte) (DataUtils.stringToIntOrDefault(cnt, 0) & 0xFF),
                        (byte) (value & 0xFF),
                        (byte) (DataUtils.stringToIntOrDefault(dwell, 0) & 0xFF),
                        0
                });
                break;
            case 0x34:
                rfConfig.setRepeatTime(value);
                byte[] indyCmdArr = DataUtils.intToBytes(rfConfig.getRepeatTime());
                byte[] indyRepeatTimeCmd = new byte[2 + indyCmdArr.length];
                indyRepeatTimeCmd[0] = 0x00;
                indyRepeatTimeCmd[1] = 0x0F;
                System.arraycopy(indyCmdArr, 0, indyRepeatTimeCmd, 2, indyCmdArr.length);
                result = sendDataCommand(indyRepeatTimeCmd);
                break;
            case 0x28:
                rfConfig.setLinkProfile(value);
                byte[] indyLinkProfileCmd =
                        new byte[2 + DataUtils.intToBytes(value).length];
                byte[] indyLinkProfileOpcode = new byte[2];

                indyLinkProfileOpcode[0] = 0x00;
                indyLinkProfileOpcode[1] = 0x0D;
                System.arraycopy(indyLinkProfileOpcode, 0, indyLinkProfileCmd, 0, 2);
                System.arraycopy(DataUtils.intToBytes(value), 0,
                        indyLinkProfileCmd, 2, DataUtils.intToBytes(value).length);
                result = sendDataCommand(indyLinkProfileCmd);
                break;
            case 0x3E:
                rfConfig.setLinkProfileGroup(value);
                byte[] indyLinkProfileCmdGroup =
                        new byte[2 + DataUtils.intToBytes(value).length];
                byte[] indyLinkProfileOpcodeGroup = new byte[2];
                indyLinkProfileOpcodeGroup[0] = 0x00;
                indyLinkProfileOpcodeGroup[1] = 0x41;
                System.arraycopy(indyLinkProfileOpcodeGroup,
                        0, indyLinkProfileCmdGroup, 0, 2);
                System.arraycopy(DataUtils.intToBytes(value), 0,
                        indyLinkProfileCmdGroup, 2, DataUtils.intToBytes(value).length);
                result = sendDataCommand(indyLinkProfileCmdGroup);
                break;
            case 0x3D:
                // ant must be non-null here. Only "1" and "0" change the cached extended flag; any
                // other number is still sent but leaves the flag as it was. Non-numeric text makes
                // Integer.parseInt throw NumberFormatException.
                if (ant.equals("1"))
                    rfConfig.setExtendedMode(true);
                else if (ant.equals("0"))
                    rfConfig.setExtendedMode(false);

                result = sendDataCommand(new byte[]{0x00, 0x43,
                        (byte) (Integer.parseInt(ant))});
                break;
            case 0x27:
                rfConfig.setDwellTime(value);
                byte[] indyDwellTimeArr = DataUtils.intToBytes(rfConfig.getDwellTime());
                byte[] indyDwellTimeCmd = new byte[2 + indyDwellTimeArr.length];
                indyDwellTimeCmd[0] = 0x00;
                indyDwellTimeCmd[1] = 0x17;
                System.arraycopy(indyDwellTimeArr, 0,
                        indyDwellTimeCmd, 2, indyDwellTimeArr.length);
                result = sendDataCommand(indyDwellTimeCmd);
                break;
            case 0x1B: // Select Setting
                // For the selection tag, dwell and Repeat go through stringToInt, and the result
                // reported is that of removeSelection.
                makeSelectCondition(value, cnt,
                        DataUtils.stringToInt(dwell),
                        DataUtils.stringToInt(Repeat));
                result = removeSelection();
                break;
            case 0x26:
                rfConfig.setOnTime(value);
                byte[] indyOnTimeArr = DataUtils.intToBytes(rfConfig.getOnTime());
                byte[] indyOnTimeCmd = new byte[2 + indyOnTimeArr.length];
                indyOnTimeCmd[0] = 0x00;
                indyOnTimeCmd[1] = 0x15;
                System.arraycopy(indyOnTimeArr,
                        0, indyOnTimeCmd, 2, indyOnTimeArr.length);
                result = sendDataCommand(indyOnTimeCmd);
                break;
        }
        if (result <= 0) {
            changeState(0, getState());
            return -1;
        }

        startIndySettingThread(0L);
        Logger2.log(Logger2.DEBUG, false, logTag, "end indySetRegSettingE710");
        // Reaching this line means result was positive, so the method returns 0 here.
        return result > 0 ? 0 : -1;
    }

    protected int setRegSelSetting(int tag, SelectionCriterias criterias) {
        Logger2.log(Logger2.DEBUG, false, logTag, "indySetRegSelSettingE710 1");
        if (!isAvailable()) {
            return -1;
        }

        changeState(0, getState());

        commandBuffer.reset();
        commandBuffer.setParameter(tag);

        int result = 0;
        changeState(0x00000400, 0);
        // Only tag 0x25 is handled. Any other tag leaves result at 0 and returns -1.
        switch (tag) {
            case 0x25:
                setSelectionCriterias(criterias);
                result = applySelection();
                break;
        }
        // No setting thread is started here, so the setting state is left directly whatever the
        // result.
        changeState(0, 0x00000400);
        return result > 0 ? 0 : -1;
    }
    private ProtocolSettings settings;
    int stateNone = 0;
    int stateConnecting = 1;
    int stateConnected = 2;

    protected int getOemSetting(int cmd) {
        Logger.log(3, false, TAG, "indyGetOemSettingE710");
        int result = -1;
        if (!isAvailable()) return result;
        // All flags are cleared first, then flag 2048 is set, so setLastResult accepts this reply.
        changeState(0, getState());
        changeState(2048, 0);
        commandBuffer.clear();
        commandBuffer.setRegisterCommand(cmd);
        // Each read code is one below its matching write code in setOemSetting: 6/7, 35/36, 60/61
        // and 68/69. The keys differ, though: the power limit is read with 44 and written with 43.
        switch (cmd) {
            case 24:
                byte[] linkProfileCmd = {0, 6};
                result = sendDataCommand(linkProfileCmd);
                break;
            case 11:
                byte[] globalBandCmd = {0, 35};
                result = sendDataCommand(globalBandCmd);
                break;
            case 44:
                byte[] powerLimitCmd = {0, 60};
                result = sendDataCommand(powerLimitCmd);
                break;
            case 68:
                byte[] lbtModeCmd = {0, 68};
                result = sendDataCommand(lbtModeCmd);
                break;
            default:
                return -1;
        }
        if(result > 0) {
            startIndySettingThread(0);
        } else {
            changeState(0, getState());
            return -1;
        }

        Logger.log(3, false, TAG, "end indyGetOemSettingE710");
        if(getLastResult() == null)
            return -1;
        // Returns the parsed reply, or -1 when sending failed or no reply was stored.
        return Converter.parseInt(getLastResult());
    }

    protected int setOemSetting(int cmd, String param) {
        Logger.log(3, false, TAG, "indySetOemSettingE710");
        int result = -1;
        if (!isAvailable()) return result;
        commandBuffer.clear();
        commandBuffer.setRegisterCommand(cmd);

        // A value that fails to parse is sent as 0.
        int iparm = Converter.parseIntOrDefault(param, 0);

        switch (cmd) {
            case 11:
                postHandlerMessage(0, 21, 0, null);
                // The local settings are updated before the send and are not rolled back if it
                // fails.
                readerSettings.setGlobalBand(iparm);
                Logger.log(3, false, TAG, "mSettings.nGlobalBand = " + iparm);
                byte[] globalBand = Converter.intToBytes32(iparm);
                byte[] globalBandCmd = new byte[(globalBand.length + 2)];
                globalBandCmd[0] = 0;
                globalBandCmd[1] = 36;
                System.arraycopy(globalBand, 0, globalBandCmd, 2, globalBand.length);
                result = sendDataCommand(globalBandCmd);;
                Logger.log(3, false, TAG, "mSettings.nGlobalBand = " + iparm);
                break;
            case 24:
                readerSettings.setLinkProfile(iparm);
                Logger.log(3, false, TAG, "mSettings.setLinkProfile = " + iparm);
                byte[] linkProfile = Converter.intToBytes32(iparm);
                byte[] linkProfileCmd = new byte[(linkProfile.length + 2)];
                linkProfileCmd[0] = 0;
                linkProfileCmd[1] = 7;
                System.arraycopy(linkProfile, 0, linkProfileCmd, 2, linkProfile.length);
                result = sendDataCommand(linkProfileCmd);
                break;
            case 43:
                readerSettings.setPowerLimitation((iparm));
                Logger.log(3, false, TAG, "mSettings.setPowerLimitation = " + iparm);
                byte[] powerLimit = Converter.intToBytes32(iparm);
                // Fixed at 2 command bytes plus 4 value bytes.
                byte[] powerLimitCmd = new byte[6];
                powerLimitCmd[0] = 0;
                powerLimitCmd[1] = 61;
                System.arraycopy(powerLimit, 0, powerLimitCmd, 2, powerLimit.length);
                result = sendDataCommand(powerLimitCmd);
                break;
            case 68: {
                readerSettings.setLBTMode(iparm);
                byte[] lbtModeCmd = {0, 69, Converter.intToByte(iparm)};
                result = sendDataCommand(lbtModeCmd);
                break;
            }
            case 75: {
                result = sendDataCommand(new byte[] {0, 27});
                break;
            }
            case 74: {
                byte[] payload = Converter.intToBytes32(iparm);
                byte[] payloadCmd = new byte[(payload.length + 2)];
                payloadCmd[0] = 0;
                payloadCmd[1] = 26;
                System.arraycopy(payload, 0, payloadCmd, 2, payload.length);
                result = sendDataCommand(payloadCmd);
                break;
            }
            default:
                // Unknown keys send nothing but still run the settings thread.
                result = 0;
                break;
        }

        Logger.log(3, false, TAG, "indySetSettingE710::nResult = " + result);

        if(result < 0) {
            changeState(0, getState());
            return -1;
        } else {
            startIndySettingThread(0);

            if(getLastResult() == null)
                return -1;

            // After a link profile, power limit or LBT change that returned 0, register 36 is read
            // back.
            if(cmd == 24 || cmd == 43 || cmd == 68) {
                if(result == 0)
                    getRegSetting(36);
            }

            if(result < 0)
                return result;
            else
                return 0;
        }
    }

    /**
     * Defaults are applied locally first, so the getters below supply the default values. Each
     * register write is followed by a 20 ms pause, and its result is ignored, so this returns true
     * whenever the reader is available.
     */
    protected boolean restoreDefaults() {
        Logger.log(3, false, TAG, "setSettingsDefaultE710");
        if (!isAvailable()) return false;
        if (readerSettings == null) return false;

        readerSettings.applyDefaults();

        maskBuilder.reset();
        setRegSetting(25, Integer.toString(0), null, null, "0");
        Converter.sleepMillis(20);
        setRegSetting(33, Integer.toString(readerSettings.getStartQValue()), "0", "15", "0");
        Converter.sleepMillis(20);
        setRegSetting(52, Integer.toString(readerSettings.getIdleTime()), null, null, "0");
        Converter.sleepMillis(20);
        setRegSetting(19, Integer.toString(readerSettings.getDwelltime()), null, null, "0");
        Converter.sleepMillis(20);
        setRegSetting(51, Integer.toString(readerSettings.getAccessTimeout()), null, null, "0");
        Converter.sleepMillis(20);
        setRegSetting(40, Integer.toString(readerSettings.getToggle()), null, null, "0");
        Converter.sleepMillis(20);
        setRegSetting(27, "1", null, "0", "0");
        Converter.sleepMillis(20);
        // The register takes the power level times 100, so level 30 is written as "3000".
        setRegSetting(31, Integer.toString(readerSettings.getPowerLevel() * 100), null, null, "0");
        Converter.sleepMillis(20);

        return true;
    }

    /**
     * Returns null when the reader is unavailable and "" for unknown keys.
     */
    protected String getSetting(int key) {
        Logger.log(3, false,  TAG, "indyGetSetting");
        String value = "";
        if (!isAvailable()) return null;
        switch (key) {
            case 61:
                value = String.format("%d", readerSettings.getHopping() ? 1 : 0);
                break;
            case 17:
                value = String.format("%d", readerSettings.getRssiTracking());
                break;
            default:
                break;

            case 21:
                value = String.format("5.80.27.15");
                break;
            case 45:
                byte[] password = new byte[4];

                // The password is split high byte first, so 0x12345678 gives 0x12 0x34 0x56 0x78.
                for(int i = 0; i < 4; i++)
                    password[i] = (byte) ((readerSettings.getAccessPassword() >> (24 - 8 * i)) & 0xFF);

                // Only values above 0 are shown as hex. Zero, and values with the top bit set
                // (negative as an int), report "0".
                value = String.format("%s", readerSettings.getAccessPassword() > 0 ? Converter.bytesToHex(password) : "0");
                break;
            case 50:
                value = String.format("%d", readerSettings.getINVTimeout());
                break;
            case 62:
                value = String.format("%d", readerSettings.getChannelNumber());
                break;
            case 63:
                value = String.format("%d", readerSettings.getSimpleMode());
                break;
            case 5:
                value = String.format("%d", readerSettings.getContinueMode());
                break;
        }
        return value;
    }

    /**
     * Returns -1 only when unavailable. Unknown keys are ignored and still return 0.
     */
    protected int setSetting(int key, String value) {
        Logger.log(3, false, TAG, "indySetSetting");
        if (!isAvailable()) return -1;
        int ivalue = Converter.parseIntOrDefault(value, 0);

        switch (key) {
            case 5:
                readerSettings.setContinueMode(ivalue);
                break;
            case 17:
                readerSettings.setRssiTracking(ivalue);
                break;
            default:
                break;

            case 45:
                // The password is reset to 0 first, so any value that is not exactly 8 characters
                // leaves it at 0.
                readerSettings.setAccessPassword(0);
                if (value.length() == 8) {
                    byte[] converted = Converter.hexToBytes(value);
                    // The bytes are rebuilt high byte first, the reverse of the split in
                    // getSetting.
                    int ipw = ((converted[0] & 0xFF) << 24) + ((converted[1] & 0xFF) << 16) + ((converted[2] & 0xFF) << 8) + ((converted[3] & 0xFF) << 0);
                    readerSettings.setAccessPassword(ipw);
                }
                break;
            case 50:
                readerSettings.setINVTimeout(ivalue);
                break;
            case 63:
                readerSettings.setSimpleMode(ivalue);
                // Simple mode is stored locally and also passed to setSimpleInventory.
                setSimpleInventory(ivalue);
                break;
        }

        return 0;
    }

    protected String processSbCmdString(byte cmd) {
        Logger.log(3, false, TAG, "processSBCmdStringE710");

        if (!isAvailable()) {
            return Integer.toString(-1);
        }

        commandBuffer.clear();
        commandBuffer.setSbCommand(cmd);
        switch (cmd) {
            case -93:
                changeState(66608, 0);
                break;
            // Only -93 is accepted. Other commands return "-1" without changing state.
            default:
                return Integer.toString(-1);
        }

        if(sendCommand(cmd) > 0) {
            startSdResponseThread(0);
        } else {
            changeState(0, getState());
            return Integer.toString(-1);
        }

        Logger.log(3, false, TAG, "end processSBCmdStringE710");
        if(getLastResult() == null)
            return Integer.toString(-1);
        else
            return getLastResult();
    }

    protected int processSbCmd(byte cmd) {
        Logger.log(3, false, TAG, "processSBCmdE710");

        if (!isAvailable()) {
            return -1;
        }

        commandBuffer.clear();
        commandBuffer.setSbCommand(cmd);

        switch (cmd) {
            case -43:
            case -45:
                changeState(66608, 0);
                break;
            case -60:
            case -59:
            case -56:
            case -40:
            case -28:
            case -27:
            case -23:
            case -22:
            case 16:
            case 17:
            case -48:
            case -47:
            case -46:
                changeState(66624, 0);
                break;
            // Only the listed commands are sent. 66608 or 66624 is set first so the reply can be
            // stored, and anything else clears all state and returns -1.
            default:
                changeState(0, getState());
                return -1;
        }

        if(sendCommand(cmd) > 0) {
            startSdResponseThread(0);
        } else {
            changeState(0, getState());
            return -1;
        }

        Logger.log(3, false, TAG, "end processSBCmdE710");
        if(getLastResult() == null)
            return -1;
        else
            return Converter.parseInt(getLastResult());
    }

    protected int processSbCmdWithData(byte cmd, byte[] data) {
        Logger.log(3, false, TAG, "processSBCmd b");

        if (!isAvailable()) {
            return -1;
        }

        commandBuffer.clear();
        commandBuffer.setSbCommand(cmd);

        switch (cmd) {
            case -128:
            case -55:
            case -9:
            case -64:
            case -63:
            case -58:
                changeState(66624, 0);
                break;
            case -57:
                changeState(66608, 0);
                break;
            default:
                changeState(0, getState());
                return -1;
        }

        if(sendCommandWithData(cmd, data) > 0) {
            startSdResponseThread(0);
        } else {
            changeState(0, getState());
            return -1;
        }

        Logger.log(3, false, TAG, "end processSBCmd b");
        if(getLastResult() == null)
            return -1;
        else
            return Converter.parseInt(getLastResult());
    }

    protected SelectionCriterias getRegSelSetting(int reg) {
        Logger.log(3, false, TAG, "indyGetRegSelSetting");
        SelectionCriterias ret = null;
        if (!isAvailable()) return ret;

        changeState(0, getState());
        commandBuffer.clear();
        commandBuffer.setRegisterCommand(reg);
        // Only register 30 is supported. Any other register returns null.
        if (reg == 30) {
            ret = getRegSelectionSetting();
        }else {
            ret = null;
        }

        Logger.log(3, false, TAG, "end indyGetRegSelSetting");
        return ret;
    }

    protected boolean open(Context context, Handler callback) {
        Logger.log(3, false, TAG, "reInit");

        // Missing arguments mark the reader unavailable. Success does not make it available;
        // setAvailable does that.
        if (context == null || callback == null) {
            Logger.log(0, true, TAG, "SLED Open Error");
            available = false;
            return false;
        }

        // Runs before stateFlags is reset, so it only takes effect if a flag is still set.
        setLastResult("-1");
        stateFlags = 0;
        setReady(false);

        // Helpers are created only when null, so reopening keeps the existing instances and their
        // settings.
        if (pendingResponses == null) pendingResponses = new CopyOnWriteArrayList<byte[]>();
        if (channelList == null) channelList = new ArrayList<String>();
        if (commandBuffer == null) commandBuffer = new CommandBuffer();
        if (radioState == null) radioState = new RadioState();
        if (commandBuilder == null) commandBuilder = new MacCommand();
        if (readerSettings == null) readerSettings = new ReaderSettings();
        if (maskBuilder == null) maskBuilder = new MaskBuilder();
        if (responseParser == null) responseParser = new ResponseParser();
        if (frameBuilder == null) frameBuilder = new FrameBuilder();

        this.context = context;
        this.callbackHandler = callback;

        // Requires Bluetooth hardware, because getDefaultAdapter returns null without it.
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        leScanner = bluetoothAdapter.getBluetoothLeScanner();

        if (bluetoothInterface == null) {
            bluetoothInterface = new BluetoothInterface(this.context, this, this.interfaceHandler);
        }

        if (connectionManager == null) {
            connectionManager = new BluetoothSledReceiver(this.context, handler);
        }
        else {
            connectionManager.rebind(this.context, handler);
        }

        connectionManager.registerReceiver();


        // The barcode reader is opened only when pauseBcListener has not suspended it.
        if (!barcodeSuspended) {
            if (barcodeController == null) {
                barcodeController = new BarcodeController(this.context, this);
            }
            else {
                barcodeController.reInit(this.context, this);
            }
            barcodeController.registerReceiver();
            barcodeController.openBarcode(null);
        }

        return true;
    }

    protected boolean setAvailable() {
        this.available = true;
        return true;
    }

    /**
     * Worker threads are stopped before the barcode controller and the receivers are torn down.
     */
    protected boolean close() {
        Logger.log(3, false, TAG, "closeSled");

        stopIndySettingThread();
        stopSdResponseThread();
        stopInvResponseThread();
        stopAccessCmdThread();
        stopAccessCmdTimeoutThread();

        if (barcodeController != null) {
            barcodeController.closeBarcode();
            barcodeController.unregisterReceiver();
            barcodeController = null;
        }

        if (channelList != null) {
            channelList.clear();
            channelList = null;
        }

        stopAckDummyTimer();

        // connectionManager is kept rather than nulled, so a later open rebinds it.
        if (connectionManager != null) {
            connectionManager.unregisterReceiver();
        }

        available = false;
        // Clearing the suspension lets the next open start the barcode reader again.
        barcodeSuspended = false;
        callbackHandler = null;
        return true;
    }

    @Override
    protected boolean resumeBcListener(BCResumeListener listener) {
        // Returns true only when a new controller was created. An existing controller is kept, and
        // the listener is not used.
        if(barcodeController == null) {
            barcodeController = new BarcodeController(context, this);
            barcodeController.registerReceiver();
            barcodeController.openBarcode(listener);
            barcodeSuspended = false;
            return true;
        } else {
            barcodeSuspended = false;
            return false;
        }
    }

    @Override
    protected boolean pauseBcListener() {
        // Returns true only when a controller was closed. The suspension flag is set either way.
        if(barcodeController != null) {
            barcodeController.closeBarcode();
            barcodeController.unregisterReceiver();
            barcodeController = null;
            barcodeSuspended = true;
            return true;
        } else {
            barcodeSuspended = true;
            return false;
        }
    }

    protected boolean isAvailable() {
        if (!available) {
            Logger.log(3, false, TAG, "Sled is not available");
        }

        return available;
    }

    protected void clearHotswap() {
        // This flag is separate from readyState, which isReady reports.
        ready = false;
    }

    protected boolean isHotswapState() {
        if (ready) Logger.log(3, false, TAG, "Sled is Hotswap State");
        return ready;
    }

    private boolean isConnected(byte[] frame) {
        Logger.log(3, false, TAG, "isConnected");
        switch (getProtocolVersion()) {
            case 1:
                Logger.log(3, false, TAG, "isConnected::RFR900");
                // Version 1 returns true unless the frame is an 'S' 'P' type-4 frame with 0x05 at
                // index 6. The frame must hold at least 7 bytes.
                return frame[0] != 'S' || frame[1] != 'P' || frame[2] != (byte) 0x04 || frame[6] != (byte) 0x05;
            case 2:
                Logger.log(3, false, TAG, "isConnected::RFR901");
                return true;
            default:
                Logger.log(3, false, TAG, "isConnected::Other Error");
                return false;
        }
    }

    @Override
    protected void setLastResult(String result) {
        // Results are dropped while no state flag is set. Every request must set a flag before
        // sending, or its reply is lost.
        if (getState() != 0) lastResult = result;
    }

    @Override
    protected String getLastResult() {
        return lastResult;
    }

    private String parseRtcPayload(byte[] payload) {
        Logger.log(3, false, TAG, "getRtcPayload");
        if (payload == null || payload.length == 0) return null;

        // Bytes 3 and 4 hold the big-endian length of the whole frame. The response is that length
        // minus 7 leading bytes and 2 trailing checksum bytes, so a length of 13 copies 4 bytes
        // starting at index 7.
        int response_length = ((payload[3] & 0xff) * 0x100) + (payload[4] & 0xff);
        byte[] response = new byte[response_length - 9];
        System.arraycopy(payload, 7, response, 0, ((response_length - 2) - 7));
        String rtcValue;

        if (response.length <= 1) {
            String stHexValue = String.format("%02X", response[0]);
            rtcValue = Long.toString(Long.parseLong(stHexValue, 16));
        } else {
            StringBuilder ltc = new StringBuilder();
            // Bytes are read from last to first, each padded to 8 bits. The last payload byte
            // therefore supplies the top of the 32-bit string.
            for (int i = response.length - 1; i >= 0; i--) {

                String stHexValue = String.format("%02X", response[i]);
                int iExp = Converter.parseIntRadix(stHexValue, 16);
                String stBinary = Integer.toBinaryString(iExp);
                String filledBinary = String.format("%8S", stBinary);
                ltc.append(filledBinary);
            }

            String expString = ltc.toString().replaceAll(" ", "0");
            ltc.delete(0, ltc.length());

            // The bit string is cut as year(6) month(4) day(5) hour(5) minute(6) second(6). A
            // multi-byte response needs at least 4 bytes, or the cuts run past the end of the
            // string.
            String stResultYear = expString.substring(0, 6);
            int iResultYear = Converter.parseIntRadix(stResultYear, 2);

            String stResultMonth = expString.substring(6, 10);
            int iResultMonth = Converter.parseIntRadix(stResultMonth, 2);

            String stResultDay = expString.substring(10, 15);
            int iResultDay = Converter.parseIntRadix(stResultDay, 2);

            String stResultHour = expString.substring(15, 20);
            int iResultHour = Converter.parseIntRadix(stResultHour, 2);

            String stResultMin = expString.substring(20, 26);
            int iResultMin = Converter.parseIntRadix(stResultMin, 2);

            String stResultSec = expString.substring(26, 32);
            int iResultSec = Converter.parseIntRadix(stResultSec, 2);

            // The year field is an offset from 2000, so 6 bits cover 2000 to 2063. The result is a
            // 14-digit zero-padded string in year, month, day, hour, minute, second order.
            ltc.append(String.format("%4S", Integer.toString(iResultYear + 2000)))
                    .append(String.format("%2S", Integer.toString(iResultMonth)))
                    .append(String.format("%2S", Integer.toString(iResultDay)))
                    .append(String.format("%2S", Integer.toString(iResultHour)))
                    .append(String.format("%2S", Integer.toString(iResultMin)))
                    .append(String.format("%2S", Integer.toString(iResultSec)));
            String ltcStr = ltc.toString();
            rtcValue = ltcStr.replaceAll(" ", "0");
        }

        return rtcValue;
    }

    private String pcEpcToHex(byte[] pcEpcValue, boolean uses) {
        if (pcEpcValue == null || pcEpcValue.length == 0) return null;
        StringBuilder TXs = new StringBuilder();

        try {
            String stHex = String.format("%02X", 0xff & pcEpcValue[0]);
            int iHexToDecimal = Converter.parseIntRadix(stHex, 16);
            // The top 5 bits of the first PC byte give the EPC length in 16-bit words. Adding 1
            // counts the PC word itself, so 0x30 gives 6 + 1 = 7 words, which is 14 bytes.
            iHexToDecimal = iHexToDecimal >> 3;
            iHexToDecimal += 1;

            // A length mismatch is only logged. All bytes are still converted.
            if (iHexToDecimal * 2 != pcEpcValue.length) {
                Logger.log(1, false, TAG, "If this value is PC + EPC, PC length Error");
            }

            // When uses is true, the two PC bytes are skipped and only the EPC is returned as hex.
            int i = uses ? 2 : 0;
            while (i < pcEpcValue.length) {
                stHex = String.format("%02X", 0xff & pcEpcValue[i]);
                TXs.append(stHex);
                i++;
            }
        }
        catch (final NegativeArraySizeException e) {
        }
        catch (final NumberFormatException e) {
        }

        String retStr = TXs.toString();

        return retStr;
    }

    private final byte[] getCurrentTimeBytes() {
        Logger.log(3, false, TAG, "getCurrentTime");
        byte[] currentTime = new byte[4];
        GregorianCalendar today = new GregorianCalendar();

        String sec = Integer.toBinaryString(today.get(Calendar.SECOND));
        String min = Integer.toBinaryString(today.get(Calendar.MINUTE));
        String hour = Integer.toBinaryString(today.get(Calendar.HOUR_OF_DAY));
        String day = Integer.toBinaryString(today.get(Calendar.DAY_OF_MONTH));
        // Calendar.MONTH counts from 0, and the packed month field counts from 1.
        String mon = Integer.toBinaryString(today.get(Calendar.MONTH) + 1);
        // The year offset must fit in 6 bits. %6S pads but never truncates, so a wider value would
        // push the string past 32 characters and shift every later field.
        String year = Integer.toBinaryString(today.get(Calendar.YEAR) - 2000);

        Logger.log(3, false, TAG, "sec = " + sec + " min = " + min + " hour = " + hour + " day = " + day + " mon = " + mon + " year = " + year);

        // 32-bit packed time: year(6) month(4) day(5) hour(5) minute(6) second(6)
        String time = (String.format("%6S", year)
                + String.format("%4S", mon)
                + String.format("%5S", day)
                + String.format("%5S", hour)
                + String.format("%6S", min)
                + String.format("%6S", sec)).replaceAll(" ", "0");

        Logger.log(3, false, TAG, "time string = " + time);

        // Each 8-character slice becomes one byte, year bits first, so byte 0 carries the year and
        // the top of the month.
        for (int i = 0; i < 4; i++) {
            currentTime[i] = Converter.intToByte((int) Long.parseLong(time.substring((i * 8), (i * 8) + 8), 2));
            Logger.log(3, false, TAG, String.format("%02X", currentTime[i]));
        }

        return currentTime;
    }

    private void setRegSelBit(boolean mode) {
        if(mode)
            regSelBuffer[2] = (byte)0x01;
        else
            regSelBuffer[2] = (byte)0x02;
    }

    protected int sendRegSelStatus() {
        return sendFrame2(regSelBuffer);
    }

    /**
     * Mode true sends payload 0x20 0x01 and mode false sends 0x20 0x02. The same byte is stored in
     * regSelBuffer for sendRegSelStatus.
     */
    protected int setRegSelMode(boolean mode) {
        setRegSelBit(mode);
        byte[] value = new byte[] {
                (byte) 0x00,
                (byte) 0x20,
                (byte) 0x00
        };
        if(mode)
            value[2] = (byte)0x01;
        else
            value[2] = (byte)0x02;

        return sendFrame2(value);
    }

    @Override
    protected int sendPrefixedData(byte[] data) {
        if (!isAvailable()) return -1;
        if (data == null || data.length <= 0) return -2;

        byte[] sendFrame = new byte[(data.length + 1)];
        // Type byte 0 is prepended, and sendDataWithFlag uses type 1. Both return -1 when
        // unavailable and -2 for empty data.
        sendFrame[0] = (byte) 0x00;
        System.arraycopy(data, 0, sendFrame, 1, data.length);

        return sendFrame2(sendFrame);
    }

    protected int sendCommandByte(byte data) {
        if (!isAvailable()) return -1;

        byte[] sendFrame = new byte[] {
                (byte) 0x00,
                data
        };
        return sendFrame2(sendFrame);
    }

    protected int sendDataWithFlag(byte[] data) {
        if (!isAvailable()) return -1;
        if (data == null || data.length <= 0) return -2;

        byte[] sendFrame = new byte[(data.length + 1)];
        sendFrame[0] = (byte) 0x01;
        System.arraycopy(data, 0, sendFrame, 1, data.length);

        return sendFrame2(sendFrame);
    }

    protected int sendCommand(byte command) {
        if (!isAvailable()) return -1;

        byte[] frame = frameBuilder.buildCommand(command);

        // Version 1 uses the 'S' 'P' framing of sendFrame2. Any other version fails with -1.
        if(getProtocolVersion() == 1) {
            return sendFrame2(frame);
        }
        else if(getProtocolVersion() == 2) {
            return sendFrame(frame);
        }
        else {
            Logger.log(3, true, TAG, "ERROR OTHER MODEL 1");
            return -1;
        }
    }

    protected int sendCommandWithData(byte command, byte[] data) {
        if (!isAvailable()) return -1;

        byte[] frame = frameBuilder.buildCommandWithData(command, data);

        if(getProtocolVersion() == 1)
            return sendFrame2(frame);
        else if(getProtocolVersion() == 2)
            return sendFrame(frame);
        else {
            Logger.log(3, true, TAG, "ERROR OTHER MODEL 2");
            return -1;
        }
    }

    /**
     * Returns the number of bytes written, or 0 when nothing was sent, including when a null
     * reference is hit.
     */
    private int sendFrame2(byte[] data) {
        int result = 0;
        try {
            byte[] frame = buildFrame2(data);
            if (frame == null || frame.length <= 0) return result;

            // Writes are serialized on sendLock so frames from different threads do not
            // interleave.
            synchronized (sendLock) {
                bluetoothInterface.write2(frame);
            }

            result = frame.length;
        } catch (final NullPointerException e) {

        }

        return result;
    }

    // Frame layout: 'S' 'P' type, 16-bit length, payload, 16-bit byte sum
    private final byte[] buildFrame2(byte[] in) {
        // The length field counts the whole frame: 3 header bytes, 2 length bytes, the in.length -
        // 1 payload bytes after the type, and 2 checksum bytes, which totals in.length + 6. For in
        // = {0x00, 0x20, 0x01} the frame is 53 50 00 00 09 20 01 00 CD. in must hold at least one
        // byte, because in[0] becomes the type byte.
        int qty = in.length + 6;
        byte[] out = new byte[qty];
        out[0] = 'S';
        out[1] = 'P';
        out[2] = in[0];
        out[3] = (byte) ((qty >> 8) & 255);
        out[4] = (byte) (qty & 255);
        System.arraycopy(in, 1, out, 5, in.length - 1);
        int msgLen = 5 + (in.length - 1);
        int sum = 0;

        // The checksum is a plain sum of every byte before it, header included, cut to 16 bits and
        // stored high byte first. 83+80+0+0+9+32+1 = 205 gives 00 CD in the example above.
        for (int i = 0; i < msgLen; i++) {
            sum += out[i] & 255;
        }

        out[msgLen] = (byte) ((sum >> 8) & 255);
        out[msgLen + 1] = (byte) (sum & 255);
        return out;
    }

    @Override
    protected void changeState(int seton, int setoff) {
        Logger.log(3, false, TAG, "SetState " + getStateName(setoff) + " -> " + getStateName(seton));
        synchronized (stateLock) {
            // setoff is a mask of bits to clear, and values of 0 or less are ignored.
            // changeState(0, getState()) clears only the bits that were set when getState ran.
            if (seton > 0) stateFlags |= seton;
            if (setoff > 0) stateFlags &= ~setoff;
        }
        Logger.log(3, false, TAG, "SetState = " + stateFlags);
    }

    @Override
    protected int getBcState() {
        synchronized (LOCK) {
            return bcState;
        }
    }

    @Override
    protected void setBcState(int state) {
        Logger.log(3, false, TAG, "SetBCState");
        synchronized (LOCK) {
            bcState = state;
        }
        Logger.log(3, false, TAG, "SetState = " + bcState);
    }

    @Override
    protected int getState() {
        synchronized (stateLock) {
            return stateFlags;
        }
    }

    protected boolean isReady() {
        return readyState;
    }

    private void setReady(boolean ready) {
        this.readyState = ready;
    }

    /**
     * Always returns 0. The outcome is delivered through lastResult and the state flags.
     */
    protected int handleResponse(byte[] responseFrame) {
        setLastResult("-1");
        responseParser.parse(responseFrame);

        int result = responseParser.getResult();
        if (result == 0) {
            int cmdStatus = responseParser.getStatus();

            // Notifications (status bit 0) return before lastResult or the state flags are
            // touched.
            boolean isNotify = (cmdStatus & 1) == 1;
            if (isNotify) return 0;

            int isHeaderType = responseParser.getType();
            // Types 5, 7, 11 and 6 return early and leave the state flags set. Type 5 forwards
            // button data to the handler instead.
            if (isHeaderType == 5) {
                postHandlerMessage(4, 88, 0, responseParser.getButtonData());
                return 0;
            } else if (isHeaderType == 7) {
                return 0;
            } else if (isHeaderType == 11) {
                return 0;
            } else if (isHeaderType == 6) {
                return 0;
            } else if (isHeaderType == 3) {
                setLastResult(Integer.toString(result));
            } else if (isHeaderType == 4) {
                responseParser.processIsoAppData();
                setLastResult(Integer.toString(result));
            } else if (isHeaderType == 12) {
                postHandlerMessage(4, 88, -32, null);
                setLastResult(Integer.toString(result));
            } else if (isHeaderType == 9) {
                setLastResult(responseParser.getEpc());
            } else if (isHeaderType == 2) {
                setLastResult(Integer.toString(result));
                responseParser.parseTriggerState();
                responseParser.parseTriggerSource();
                responseParser.parseTriggerMode();
                responseParser.parseTriggerTime();
            } else if (isHeaderType == 8) {
                if (responseParser.getBatteryState() == 0) commandBuffer.finish();
                setLastResult(Integer.toString(responseParser.getBatteryLevel()));
            } else if (isHeaderType == 10) {
                setLastResult(Integer.toString(result));
            } else if (isHeaderType == 0) {
                setLastResult(Integer.toString(result));
            } else if (isHeaderType == 1) {
                setLastResult(Integer.toString(result));
            } else {
                setLastResult(Integer.toString(result));
            }

            int cStatus = responseParser.getStatus();
            // Bit 0 is already known to be clear here. A status of binary x10 keeps the state
            // flags so that a further reply can still be recorded, and any other status ends the
            // request.
            boolean noRespType = (cStatus & 3) == 2;
            if (!noRespType) changeState(0, getState());
        } else {
            // A frame that fails to parse clears all state, so the waiting request ends with
            // lastResult still "-1".
            changeState(0, getState());
        }


        return 0;
    }

    /*
     * Turns frames received for the command currently in flight (getCommandId) into a result code
     * string and a state change. Each parse starts by setting the result code to "-1", so any path
     * that stores nothing reports "-1".
     */

    /**
     * Control frames carry their outcome in the frame itself. This method always returns 0; the
     * command's outcome is visible only through the result code and the state. A frame that fails
     * validation returns before changeState, so the command stays in its current state and a later
     * valid frame can still complete it.
     */
    protected int parseControlFrame(byte[] rxPacket) {
        int ptype = getCommandId();
        // Early returns and branches that store nothing leave this value in place.
        setResultCode("-1");
        if (ptype == 66112) {
            // Every branch needs at least 6 bytes and byte 5 matching the response expected for
            // this command id. Without the length test, reading rxPacket[5] on a short frame would
            // throw ArrayIndexOutOfBoundsException.
            if (rxPacket.length < 6 || !isExpectedResponse(ptype, rxPacket[5])) {
                return 0;
            }
            // The branches from here through 66944 store a parsed value or "0" without checking
            // isSuccessResponse. The branches after 66944 map a failed response to -5 instead.
            setResultCode(parseNumericResult(rxPacket));
        } else if (ptype == 66128) {
            if (rxPacket.length < 6 || !isExpectedResponse(ptype, rxPacket[5])) {
                return 0;
            }
            setResultCode(parseNumericResult(rxPacket));
        } else if (ptype == 66144) {
            if (rxPacket.length < 6 || !isExpectedResponse(ptype, rxPacket[5])) {
                return 0;
            }
            setResultCode(parseNumericResult(rxPacket));
        } else if (ptype == 65552) {
            if (rxPacket.length < 6 || !isExpectedResponse(ptype, rxPacket[5])) {
                return 0;
            }
            setResultCode("0");
        } else if (ptype == 66640) {
            // This event fires before validation, so it is sent even for a short or mismatched
            // frame that then returns 0 without a state change.
            notifyEvent(4, 90, 0, (Object) null);
            if (rxPacket.length < 6 || !isExpectedResponse(ptype, rxPacket[5])) {
                return 0;
            }
            setResultCode(parseNumericResult(rxPacket));
        } else if (ptype == 65568) {
            if (rxPacket.length < 6 || !isExpectedResponse(ptype, rxPacket[5])) {
                return 0;
            }
            setResultCode("0");
        } else if (ptype == 65584) {
            if (rxPacket.length < 6 || !isExpectedResponse(ptype, rxPacket[5])) {
                return 0;
            }
            setResultCode(parseDataResult(rxPacket));
        } else if (ptype == 66448) {
            if (rxPacket.length < 6 || !isExpectedResponse(ptype, rxPacket[5])) {
                return 0;
            }
            setResultCode(parseNumericResult(rxPacket));
        } else if (ptype == 66064) {
            if (rxPacket.length < 6 || !isExpectedResponse(ptype, rxPacket[5])) {
                return 0;
            }
            setResultCode(parseDataResult(rxPacket));
        } else if (ptype == 66944) {
            if (rxPacket.length < 6 || !isExpectedResponse(ptype, rxPacket[5])) {
                return 0;
            }
            setResultCode(parseDataResult(rxPacket));
        } else if (ptype == 66080) {
            if (rxPacket.length < 6 || !isExpectedResponse(ptype, rxPacket[5])) {
                return 0;
            }
            // From here on, a valid but unsuccessful response stores "-5" and never runs the
            // parser. Each branch differs only in which parser is used (text, list, data, special,
            // numeric) or in storing a plain "0".
            if (isSuccessResponse(rxPacket)) {
                setResultCode(parseTextResult(rxPacket));
            } else {
                setResultCode(Integer.toString(-5));
            }
        } else if (ptype == 65616) {
            if (rxPacket.length < 6 || !isExpectedResponse(ptype, rxPacket[5])) {
                return 0;
            }
            if (isSuccessResponse(rxPacket)) {
                setResultCode(parseTextResult(rxPacket));
            } else {
                setResultCode(Integer.toString(-5));
            }
        } else if (ptype == 66416) {
            if (rxPacket.length < 6 || !isExpectedResponse(ptype, rxPacket[5])) {
                return 0;
            }
            if (isSuccessResponse(rxPacket)) {
                setResultCode(parseTextResult(rxPacket));
            } else {
                setResultCode(Integer.toString(-5));
            }
        } else if (ptype == 66832) {
            if (rxPacket.length < 6 || !isExpectedResponse(ptype, rxPacket[5])) {
                return 0;
            }
            if (isSuccessResponse(rxPacket)) {
                setResultCode(parseListResult(rxPacket));
            } else {
                setResultCode(Integer.toString(-5));
            }
        } else if (ptype == 66864) {
            if (rxPacket.length < 6 || !isExpectedResponse(ptype, rxPacket[5])) {
                return 0;
            }
            if (isSuccessResponse(rxPacket)) {
                setResultCode(parseListResult(rxPacket));
            } else {
                setResultCode(Integer.toString(-5));
            }
        } else if (ptype == 66896) {
            if (rxPacket.length < 6 || !isExpectedResponse(ptype, rxPacket[5])) {
                return 0;
            }
            if (isSuccessResponse(rxPacket)) {
                setResultCode(parseListResult(rxPacket));
            } else {
                setResultCode(Integer.toString(-5));
            }
        } else if (ptype == 66928) {
            if (rxPacket.length < 6 || !isExpectedResponse(ptype, rxPacket[5])) {
                return 0;
            }
            if (isSuccessResponse(rxPacket)) {
                setResultCode(parseListResult(rxPacket));
            } else {
                setResultCode(Integer.toString(-5));
            }
        } else if (ptype == 66400) {
            if (rxPacket.length < 6 || !isExpectedResponse(ptype, rxPacket[5])) {
                return 0;
            }
            if (isSuccessResponse(rxPacket)) {
                setResultCode(parseTextResult(rxPacket));
            } else {
                setResultCode(Integer.toString(-5));
            }
        } else if (ptype == 66560) {
            if (rxPacket.length < 6 || !isExpectedResponse(ptype, rxPacket[5])) {
                return 0;
            }
            if (isSuccessResponse(rxPacket)) {
                setResultCode(parseTextResult(rxPacket));
            } else {
                setResultCode(Integer.toString(-5));
            }
        } else if (ptype == 66704) {
            if (rxPacket.length < 6 || !isExpectedResponse(ptype, rxPacket[5])) {
                return 0;
            }
            if (isSuccessResponse(rxPacket)) {
                setResultCode(parseDataResult(rxPacket));
            } else {
                setResultCode(Integer.toString(-5));
            }
        } else if (ptype == 66672) {
            if (rxPacket.length < 6 || !isExpectedResponse(ptype, rxPacket[5])) {
                return 0;
            }
            if (isSuccessResponse(rxPacket)) {
                setResultCode(parseDataResult(rxPacket));
            } else {
                setResultCode(Integer.toString(-5));
            }
        } else if (ptype == 65632) {
            if (rxPacket.length < 6 || !isExpectedResponse(ptype, rxPacket[5])) {
                return 0;
            }
            if (isSuccessResponse(rxPacket)) {
                setResultCode(parseDataResult(rxPacket));
            } else {
                setResultCode(Integer.toString(-5));
            }
        } else if (ptype == 65648) {
            if (rxPacket.length < 6 || !isExpectedResponse(ptype, rxPacket[5])) {
                return 0;
            }
            if (isSuccessResponse(rxPacket)) {
                setResultCode(parseDataResult(rxPacket));
            } else {
                setResultCode(Integer.toString(-5));
            }
        } else if (ptype == 65664) {
            if (rxPacket.length < 6 || !isExpectedResponse(ptype, rxPacket[5])) {
                return 0;
            }
            if (isSuccessResponse(rxPacket)) {
                setResultCode(parseDataResult(rxPacket));
            } else {
                setResultCode(Integer.toString(-5));
            }
        } else if (ptype == 65680) {
            if (rxPacket.length < 6 || !isExpectedResponse(ptype, rxPacket[5])) {
                return 0;
            }
            if (isSuccessResponse(rxPacket)) {
                setResultCode(parseDataResult(rxPacket));
            } else {
                setResultCode(Integer.toString(-5));
            }
        } else if (ptype == 66384) {
            if (rxPacket.length < 6 || !isExpectedResponse(ptype, rxPacket[5])) {
                return 0;
            }
            if (isSuccessResponse(rxPacket)) {
                setResultCode(parseDataResult(rxPacket));
            } else {
                setResultCode(Integer.toString(-5));
            }
        } else if (ptype == 66048) {
            if (rxPacket.length < 6 || !isExpectedResponse(ptype, rxPacket[5])) {
                return 0;
            }
            if (isSuccessResponse(rxPacket)) {
                setResultCode(parseDataResult(rxPacket));
            } else {
                setResultCode(Integer.toString(-5));
            }
        } else if (ptype == 65792) {
            if (rxPacket.length < 6 || !isExpectedResponse(ptype, rxPacket[5])) {
                return 0;
            }
            if (isSuccessResponse(rxPacket)) {
                setResultCode("0");
            } else {
                setResultCode(Integer.toString(-5));
            }
        } else if (ptype == 65808) {
            if (rxPacket.length < 6 || !isExpectedResponse(ptype, rxPacket[5])) {
                return 0;
            }
            if (isSuccessResponse(rxPacket)) {
                setResultCode("0");
            } else {
                setResultCode(Integer.toString(-5));
            }
        } else if (ptype == 66688) {
            if (rxPacket.length < 6 || !isExpectedResponse(ptype, rxPacket[5])) {
                return 0;
            }
            if (isSuccessResponse(rxPacket)) {
                setResultCode(parseDataResult(rxPacket));
            } else {
                setResultCode(Integer.toString(-5));
            }
        } else if (ptype == 66656) {
            if (rxPacket.length < 6 || !isExpectedResponse(ptype, rxPacket[5])) {
                return 0;
            }
            if (isSuccessResponse(rxPacket)) {
                setResultCode(parseDataResult(rxPacket));
            } else {
                setResultCode(Integer.toString(-5));
            }
        } else if (ptype == 65824) {
            if (rxPacket.length < 6 || !isExpectedResponse(ptype, rxPacket[5])) {
                return 0;
            }
            if (isSuccessResponse(rxPacket)) {
                setResultCode("0");
            } else {
                setResultCode(Integer.toString(-5));
            }
        } else if (ptype == 65888) {
            if (rxPacket.length < 6 || !isExpectedResponse(ptype, rxPacket[5])) {
                return 0;
            }
            if (isSuccessResponse(rxPacket)) {
                setResultCode("0");
            } else {
                setResultCode(Integer.toString(-5));
            }
        } else if (ptype == 66576) {
            if (rxPacket.length < 6 || !isExpectedResponse(ptype, rxPacket[5])) {
                return 0;
            }
            if (isSuccessResponse(rxPacket)) {
                setResultCode("0");
            } else {
                setResultCode(Integer.toString(-5));
            }
        } else if (ptype == 66592) {
            if (rxPacket.length < 6 || !isExpectedResponse(ptype, rxPacket[5])) {
                return 0;
            }
            if (isSuccessResponse(rxPacket)) {
                setResultCode(parseDataResult(rxPacket));
            } else {
                setResultCode(Integer.toString(-5));
            }
        } else if (ptype == 67344) {
            if (rxPacket.length < 6 || !isExpectedResponse(ptype, rxPacket[5])) {
                return 0;
            }
            if (isSuccessResponse(rxPacket)) {
                setResultCode("0");
            } else {
                setResultCode(Integer.toString(-5));
            }
        } else if (ptype == 67360) {
            if (rxPacket.length < 6 || !isExpectedResponse(ptype, rxPacket[5])) {
                return 0;
            }
            if (isSuccessResponse(rxPacket)) {
                setResultCode(parseDataResult(rxPacket));
            } else {
                setResultCode(Integer.toString(-5));
            }
        } else if (ptype == 66432) {
            if (rxPacket.length < 6 || !isExpectedResponse(ptype, rxPacket[5])) {
                return 0;
            }
            if (isSuccessResponse(rxPacket)) {
                setResultCode("0");
            } else {
                setResultCode(Integer.toString(-5));
            }
        } else if (ptype == 66816) {
            if (rxPacket.length < 6 || !isExpectedResponse(ptype, rxPacket[5])) {
                return 0;
            }
            if (isSuccessResponse(rxPacket)) {
                setResultCode(parseDataResult(rxPacket));
            } else {
                setResultCode(Integer.toString(-5));
            }
        } else if (ptype == 66848) {
            if (rxPacket.length < 6 || !isExpectedResponse(ptype, rxPacket[5])) {
                return 0;
            }
            if (isSuccessResponse(rxPacket)) {
                setResultCode(parseDataResult(rxPacket));
            } else {
                setResultCode(Integer.toString(-5));
            }
        } else if (ptype == 66880) {
            if (rxPacket.length < 6 || !isExpectedResponse(ptype, rxPacket[5])) {
                return 0;
            }
            if (isSuccessResponse(rxPacket)) {
                setResultCode(parseDataResult(rxPacket));
            } else {
                setResultCode(Integer.toString(-5));
            }
        } else if (ptype == 66912) {
            if (rxPacket.length < 6 || !isExpectedResponse(ptype, rxPacket[5])) {
                return 0;
            }
            if (isSuccessResponse(rxPacket)) {
                setResultCode(parseDataResult(rxPacket));
            } else {
                setResultCode(Integer.toString(-5));
            }
        } else if (ptype == 66336) {
            if (rxPacket.length < 6 || !isExpectedResponse(ptype, rxPacket[5])) {
                return 0;
            }
            if (isSuccessResponse(rxPacket)) {
                setResultCode("0");
            } else {
                setResultCode(Integer.toString(-5));
            }
        } else if (ptype == 65904) {
            if (rxPacket.length < 6 || !isExpectedResponse(ptype, rxPacket[5])) {
                return 0;
            }
            if (isSuccessResponse(rxPacket)) {
                setResultCode(parseDataResult(rxPacket));
            } else {
                setResultCode(Integer.toString(-5));
            }
        } else if (ptype == 65920) {
            if (rxPacket.length < 6 || !isExpectedResponse(ptype, rxPacket[5])) {
                return 0;
            }
            if (isSuccessResponse(rxPacket)) {
                setResultCode(parseDataResult(rxPacket));
            } else {
                setResultCode(Integer.toString(-5));
            }
        } else if (ptype == 66368) {
            if (rxPacket.length < 6 || !isExpectedResponse(ptype, rxPacket[5])) {
                return 0;
            }
            if (isSuccessResponse(rxPacket)) {
                setResultCode(parseDataResult(rxPacket));
            } else {
                setResultCode(Integer.toString(-5));
            }
        } else if (ptype == 65936) {
            if (rxPacket.length < 6 || !isExpectedResponse(ptype, rxPacket[5])) {
                return 0;
            }
            if (isSuccessResponse(rxPacket)) {
                setResultCode(parseDataResult(rxPacket));
            } else {
                setResultCode(Integer.toString(-5));
            }
        } else if (ptype == 65872) {
            if (rxPacket.length < 6 || !isExpectedResponse(ptype, rxPacket[5])) {
                return 0;
            }
            if (isSuccessResponse(rxPacket)) {
                setResultCode("0");
            } else {
                setResultCode(Integer.toString(-5));
            }
        } else if (ptype == 66352) {
            if (rxPacket.length < 6 || !isExpectedResponse(ptype, rxPacket[5])) {
                return 0;
            }
            if (isSuccessResponse(rxPacket)) {
                setResultCode("0");
            } else {
                setResultCode(Integer.toString(-5));
            }
        } else if (ptype == 65840) {
            if (rxPacket.length < 6 || !isExpectedResponse(ptype, rxPacket[5])) {
                return 0;
            }
            if (isSuccessResponse(rxPacket)) {
                setResultCode("0");
            } else {
                setResultCode(Integer.toString(-5));
            }
        } else if (ptype == 65856) {
            if (rxPacket.length < 6 || !isExpectedResponse(ptype, rxPacket[5])) {
                return 0;
            }
            if (isSuccessResponse(rxPacket)) {
                setResultCode(parseSpecialResult(rxPacket));
            } else {
                setResultCode(Integer.toString(-5));
            }
        } else if (ptype == 66160) {
            if (rxPacket.length < 6 || !isExpectedResponse(ptype, rxPacket[5])) {
                return 0;
            }
            if (isSuccessResponse(rxPacket)) {
                setResultCode(parseNumericResult(rxPacket));
            } else {
                setResultCode(Integer.toString(-5));
            }
        } else if (ptype == 66176) {
            if (rxPacket.length < 6 || !isExpectedResponse(ptype, rxPacket[5])) {
                return 0;
            }
            if (isSuccessResponse(rxPacket)) {
                setResultCode(parseNumericResult(rxPacket));
            } else {
                setResultCode(Integer.toString(-5));
            }
        } else if (ptype == 66192) {
            if (rxPacket.length < 6 || !isExpectedResponse(ptype, rxPacket[5])) {
                return 0;
            }
            if (isSuccessResponse(rxPacket)) {
                setResultCode(parseNumericResult(rxPacket));
            } else {
                setResultCode(Integer.toString(-5));
            }
        } else if (ptype == 66304) {
            if (rxPacket.length < 6 || !isExpectedResponse(ptype, rxPacket[5])) {
                return 0;
            }
            if (isSuccessResponse(rxPacket)) {
                setResultCode(parseNumericResult(rxPacket));
            } else {
                setResultCode(Integer.toString(-5));
            }
        } else if (ptype == 66320) {
            if (rxPacket.length < 6 || !isExpectedResponse(ptype, rxPacket[5])) {
                return 0;
            }
            if (isSuccessResponse(rxPacket)) {
                setResultCode(parseNumericResult(rxPacket));
            } else {
                setResultCode(Integer.toString(-5));
            }
        } else {
            if (rxPacket.length < 6 || !isExpectedResponse(ptype, rxPacket[5])) {
                return 0;
            }
            if (isSuccessResponse(rxPacket)) {
                setResultCode(parseDataResult(rxPacket));
            } else {
                setResultCode(Integer.toString(-5));
            }
        }
        // Reached only after a branch accepted the frame, so the state returns to 0 exactly once
        // per validated response.
        changeState(0, getCommandId());
        return 0;
    }

    /**
     * The fixed types (512, 2048, 4096, 8192, 16384, 32768) always return 0 and reset the state
     * even when the frame is too short, leaving "-1" as the result. Every other type returns the
     * code from parseResponseCode.
     */
    protected int parseDataFrame(byte[] data) {
        int type = getCommandId();
        setResultCode("-1");
        // First payload byte copied when the register dump below runs.
        int index = 4;
        // Reported error code when the tracker counted errors but holds an error code of 0.
        int fallbackCode = -1;
        int result = 0;
        if (type == 512) {
            // A frame shorter than 8 bytes skips parsing but still reaches changeState(0, 512), so
            // the caller sees "-1".
            if (data.length >= 8) {
                command.setResponse(ReaderHelper.bytesToShort(data, 3), ReaderHelper.bytesToInt(data, 7), 0);
                if (command.getAddress() == 1798) {
                    int value = ReaderHelper.bytesToInt(data, 7);
                    // A read of -1 leaves the cached config value alone, and the reply reports the
                    // cached value. A -1 read therefore returns whatever was stored last.
                    if (value != -1) {
                        config.setRegister0706(value);
                    }
                    // Integer division by 10, e.g. a cached 305 reports "30".
                    setResultCode(Integer.toString(config.getRegister0706() / 10));
                } else if (command.getAddress() == 2312) {
                    ReaderHelper.printBytes(data, data.length);
                    int high = (data[5] & 0xff) << 8;
                    // Byte 4 is the low byte and byte 5 the high byte. The short cast keeps the
                    // sign, e.g. 0x9C, 0xFF gives 0xFF9C = -100, reported as "-10.0".
                    double threshold = (short) (data[4] & 0xff | high) / 10.0;
                    Logger.log(3, true, logTag, "#GET HST_INV_RSSI_FILTERING_THRESHOLD v = " + threshold);
                    setResultCode(Double.toString(threshold));
                } else if (command.getAddress() == 3097) {
                    int value = ReaderHelper.bytesToInt(data, 7);
                    if (value != -1) {
                        // Integer.toHexString yields lowercase hex with no leading zeros, e.g. 26
                        // becomes "1a". The text is then read back through ReaderHelper.hexToInt,
                        // and only that converted number is cached.
                        String hex = Integer.toHexString(value);
                        int converted = ReaderHelper.hexToInt(hex, 0);
                        Logger.log(3, false, logTag, "DYN RF MODE = (int)" + value + " ,x = 0x" + hex + " ,r = " + converted);
                        config.setDynRfMode(converted);
                    }
                    Logger.log(3, false, logTag, "DYN RF MODE = " + config.getDynRfMode());
                    setResultCode(Integer.toString(config.getDynRfMode()));
                } else if (command.getAddress() == 3098) {
                    int value = ReaderHelper.bytesToInt(data, 7);
                    if (value != -1) {
                        String hex = Integer.toHexString(value);
                        int converted = ReaderHelper.hexToInt(hex, 0);
                        Logger.log(3, false, logTag, "DYN START Q = (int)" + value + " ,x = 0x" + hex + " ,r = " + converted);
                        config.setDynStartQ(converted);
                    }
                    Logger.log(3, false, logTag, "DYN START Q = " + config.getDynStartQ());
                    setResultCode(Integer.toString(config.getDynStartQ()));
                } else if (command.getAddress() == 3099) {
                    int value = ReaderHelper.bytesToInt(data, 7);
                    if (value != -1) {
                        String hex = Integer.toHexString(value);
                        int converted = ReaderHelper.hexToInt(hex, 0);
                        Logger.log(3, false, logTag, "DYN MODE SQEUENCE = (int)" + value + " ,x = 0x" + hex + " ,r = " + converted);
                        config.setDynModeSequence(converted);
                    }
                    Logger.log(3, false, logTag, "DYN MODE SQEUENCE = " + config.getDynModeSequence());
                    setResultCode(Integer.toString(config.getDynModeSequence()));
                } else if (command.getAddress() == 3100) {
                    int value = ReaderHelper.bytesToInt(data, 7);
                    if (value != -1) {
                        String hex = Integer.toHexString(value);
                        int converted = ReaderHelper.hexToInt(hex, 0);
                        Logger.log(3, false, logTag, "DYN MIN_MAX_Q_PER_MODE = (int)" + value + " ,x = 0x" + hex + " ,r = " + converted);
                        config.setDynMinMaxQPerMode(converted);
                    }
                    Logger.log(3, false, logTag, "DYN MIN_MAX_Q_PER_MODE = " + config.getDynMinMaxQPerMode());
                    setResultCode(Integer.toString(config.getDynMinMaxQPerMode()));
                } else if (command.getAddress() == 513) {
                    int value = ReaderHelper.bytesToInt(data, 7);
                    if (value != -1) {
                        config.setRegister0201(value);
                    }
                    setResultCode(Integer.toString(config.getRegister0201()));
                } else if (command.getAddress() == 3075) {
                    int value = ReaderHelper.bytesToInt(data, 7);
                    if (value != -1) {
                        // low 16 bits scaled by 6 and divided by the high 16 bits, without the decimal point
                        String ratio = Double.toString((0xffff & value) * 6.0 / (value >> 16)).replaceAll("\\.", "");
                        config.setRegister0C03(ratio);
                    }
                    setResultCode(config.getRegister0C03());
                } else if (command.getAddress() == 3074) {
                    int value = ReaderHelper.bytesToInt(data, 7);
                    if (value != -1) {
                        config.setRegister0C02(value);
                    }
                    setResultCode(Integer.toString(config.getRegister0C02()));
                } else if (command.getAddress() == 2309) {
                    int value = ReaderHelper.bytesToInt(data, 7);
                    if (value != -1) {
                        config.setRegister0905(value);
                    }
                    setResultCode(Integer.toString(config.getRegister0905()));
                } else if (command.getAddress() == 2307) {
                    int value = ReaderHelper.bytesToInt(data, 7);
                    if (value != -1) {
                        // the register packs three 4-bit settings
                        config.setRegister0903Bits0To3(value & 0xf);
                        config.setRegister0903Bits4To7(value >> 4 & 0xf);
                        config.setRegister0903Bits8To11(value >> 8 & 0xf);
                    }
                    // The request type decides which nibble is reported. Any other request type
                    // leaves the result at "-1" even though all three nibbles were cached.
                    if (command.getRequestType() == 33) {
                        setResultCode(Integer.toString(config.getRegister0903Bits0To3()));
                    } else if (command.getRequestType() == 26) {
                        setResultCode(Integer.toString(config.getRegister0903Bits8To11()));
                    } else if (command.getRequestType() == 28) {
                        setResultCode(Integer.toString(config.getRegister0903Bits4To7()));
                    }
                } else if (command.getAddress() == 1797) {
                    int value = ReaderHelper.bytesToInt(data, 7);
                    if (value != -1) {
                        config.setRegister0705(value);
                    }
                    setResultCode(Integer.toString(config.getRegister0705()));
                } else if (command.getAddress() == 0) {
                    // Bytes 7, 6, 5 and 4 are rendered in that order as unpadded decimals and
                    // concatenated, e.g. 1, 2, 0, 10 gives "12010". Byte.toString is signed, so a
                    // byte above 0x7F reaches parseNumber as text with a leading minus.
                    String digits = Integer.toString(ReaderHelper.parseNumber(Byte.toString(data[7]), 10))
                            + Integer.toString(ReaderHelper.parseNumber(Byte.toString(data[6]), 10));
                    String moreDigits = digits + Integer.toString(ReaderHelper.parseNumber(Byte.toString(data[5]), 10));
                    setResultCode(moreDigits + Integer.toString(ReaderHelper.parseNumber(Byte.toString(data[4]), 10)));
                } else if (command.getAddress() == 2919) {
                    setResultCode(Integer.toString(ReaderHelper.bytesToInt(data, 7)));
                } else if (command.getAddress() == 2920) {
                    setResultCode(Integer.toString(ReaderHelper.bytesToInt(data, 7)));
                } else if (command.getAddress() == 2927) {
                    setResultCode(Integer.toString(ReaderHelper.bytesToInt(data, 7)));
                } else if (command.getAddress() == 64959) {
                    // The returned value is compared with the address itself. A match reports "0",
                    // 64958 reports "-1", and any other value also leaves "-1".
                    command.setValue(ReaderHelper.bytesToShort(data, 7));
                    if (command.getValue() == 64959) {
                        setResultCode(Integer.toString(0));
                    } else if (command.getValue() == 64958) {
                        setResultCode(Integer.toString(-1));
                    }
                } else if (command.getAddress() == 2049) {
                    // AND with ~0 keeps all 32 bits, so a value with the top bit set prints as
                    // negative.
                    setResultCode(Integer.toString(ReaderHelper.bytesToInt(data, 7) & ~0));
                } else if (command.getAddress() == 2050) {
                    setResultCode(Integer.toString(ReaderHelper.bytesToInt(data, 7) & ~0));
                } else if (command.getAddress() == 2051) {
                    setResultCode(Integer.toString(ReaderHelper.bytesToInt(data, 7) & ~0));
                } else if (command.getAddress() == 2052) {
                    setResultCode(Integer.toString(ReaderHelper.bytesToInt(data, 7) & ~0));
                } else if (command.getAddress() != 2053 && command.getAddress() != 2054 && command.getAddress() != 2055
                        && command.getAddress() != 2056 && command.getAddress() != 2057
                        && command.getAddress() != 2058 && command.getAddress() != 2059 && command.getAddress() != 2060) {
                    // Addresses outside 2053-2060 that matched no branch above store nothing, so
                    // the result stays "-1".
                    command.getAddress();
                } else {
                    // Addresses 2053-2060 report every byte from index 4 to the end as two
                    // uppercase hex digits, e.g. 0x0A, 0xFF gives "0AFF".
                    StringBuilder builder = new StringBuilder();
                    for (; index < data.length; index++) {
                        builder.append(String.format("%02X", Integer.valueOf(data[index] & 0xff)));
                    }
                    setResultCode(builder.toString());
                }
            }
            changeState(0, 512);
        } else if (type == 2048) {
            // Needs 48 bytes because setResponse reads integers at offsets 27, 31 and 47. A
            // shorter frame still resets the state with "-1".
            if (data.length >= 48) {
                command.setResponse(ReaderHelper.bytesToInt(data, 27), ReaderHelper.bytesToInt(data, 31), ReaderHelper.bytesToInt(data, 47));
                if (command.getAddress() == 172) {
                    config.setAddress00AC(command.getValue());
                    setResultCode(Integer.toString(config.getAddress00AC()));
                } else if (command.getAddress() == 140) {
                    // Only the part above the low byte is kept, e.g. 0x1234 stores 0x12 = 18.
                    config.setAddress008C(command.getValue() >> 8);
                    setResultCode(Integer.toString(config.getAddress008C()));
                } else if (command.getAddress() == 164) {
                    config.setAddress00A4(command.getValue());
                    setResultCode(Integer.toString(config.getAddress00A4()));
                } else if (command.getAddress() == 166) {
                    config.setAddress00A6(command.getValue());
                    // The full value is cached, but the report is divided by 10 using integer
                    // division.
                    setResultCode(Integer.toString(config.getAddress00A6() / 10));
                } else if (command.getAddress() == 963) {
                    config.setAddress03C3(command.getValue());
                    setResultCode(Integer.toString(config.getAddress03C3()));
                } else if (command.getAddress() == 348) {
                    config.setAddress015C(command.getValue());
                    setResultCode(Integer.toString(config.getAddress015C()));
                } else if (command.getAddress() == 1536) {
                    config.setAddress0600(command.getValue());
                    setResultCode(Integer.toString(config.getAddress0600()));
                } else if (command.getAddress() == 55) {
                    config.setAddress0037(command.getValue());
                    setResultCode(Integer.toString(config.getAddress0037()));
                }
            }
            changeState(0, 2048);
        } else if (type == 4096) {
            if (data.length >= 32) {
                // The status is recorded, but the result is "0" whatever the status is.
                command.setStatus(ReaderHelper.bytesToInt(data, 31));
                setResultCode(Integer.toString(0));
            }
            changeState(0, 4096);
        } else if (type == 8192) {
            if (data.length >= 64) {
                // data[60] is a signed byte. Only a status of 14 turns the result into "0".
                command.setStatus(data[60]);
                if (command.getStatus() == 14) {
                    setResultCode(Integer.toString(0));
                }
            }
            changeState(0, 8192);
        } else if (type == 16384) {
            if (data.length >= 16) {
                command.setStatus(data[12]);
                // Only status 0 reports success. Any other status keeps "-1".
                if (command.getStatus() == 0) {
                    setResultCode(Integer.toString(0));
                }
            }
            changeState(0, 16384);
        } else if (type == 32768) {
            if (data.length >= 16) {
                command.setStatus(data[12]);
                // Either status 9 or status 10 counts as success here.
                if (command.getStatus() == 10 || command.getStatus() == 9) {
                    setResultCode(Integer.toString(0));
                }
            }
            changeState(0, 32768);
        } else {
            result = parseResponseCode(data);
            // Exiting this labeled block skips straight to returning the response code.
            dispatch: {
                if (result == 1) {
                    // Bit 2 is tested before bit 1, so a type with both bits set schedules message
                    // 5. Neither path changes the state here; the delayed message continues the
                    // command.
                    if ((type & 2) > 0) {
                        handler.sendEmptyMessageDelayed(5, config.getResponseDelay());
                    } else if ((type & 1) > 0) {
                        handler.sendEmptyMessageDelayed(32, config.getResponseDelay());
                    } else {
                        int callbackType = toCallbackType(command.getRequestType());
                        // Only callback types 51, 52 and 7 through 16 go on to retry or notify.
                        // Every other type just resets the state and sends no event.
                        if (callbackType != 51 && callbackType != 52) {
                            switch (callbackType) {
                                case 7:
                                case 8:
                                case 9:
                                case 10:
                                case 11:
                                case 12:
                                case 13:
                                case 14:
                                case 15:
                                case 16:
                                    break;
                                default:
                                    changeState(0, getCommandId());
                                    break dispatch;
                            }
                        }
                        if (resultTracker.hasRetryPending()) {
                            // Once the retry limit is reached, the command ends with -32 and the
                            // method returns at once.
                            if (resultTracker.isRetryLimitReached(config.getMaxRetryCount(), true)) {
                                changeState(0, getCommandId());
                                notifyEvent(0, callbackType, -32, (Object) null);
                                return result;
                            }
                            // Each retryable type has its own delayed handler message. Any other
                            // type is ended without an event, even though a retry was pending.
                            if (type == 4) {
                                handler.sendEmptyMessageDelayed(6, config.getRetryDelay());
                            } else if (type == 8) {
                                handler.sendEmptyMessageDelayed(22, config.getRetryDelay());
                            } else if (type == 16) {
                                handler.sendEmptyMessageDelayed(23, config.getRetryDelay());
                            } else if (type == 32) {
                                handler.sendEmptyMessageDelayed(24, config.getRetryDelay());
                            } else if (type == 64) {
                                handler.sendEmptyMessageDelayed(25, config.getRetryDelay());
                            } else if (type == 256) {
                                handler.sendEmptyMessageDelayed(26, config.getRetryDelay());
                            } else if (type == 128) {
                                handler.sendEmptyMessageDelayed(27, config.getRetryDelay());
                            } else {
                                changeState(0, getCommandId());
                            }
                        } else {
                            // The state is reset before notifying, so the listener already
                            // observes state 0.
                            changeState(0, getCommandId());
                            if (resultTracker.getResultCount() > 0) {
                                // Only types 4, 4194304 and 8388608 attach the collected result
                                // data to the event. The others report success with null.
                                if (type != 4 && type != 4194304 && type != 8388608) {
                                    notifyEvent(0, callbackType, 0, (Object) null);
                                } else {
                                    notifyEvent(0, callbackType, 0, (Object) resultTracker.getResultData());
                                }
                            } else if (resultTracker.getErrorCount() > 0) {
                                // An error count with a stored error code of 0 reports
                                // fallbackCode (-1) instead.
                                notifyEvent(0, callbackType, resultTracker.getErrorCode() != 0 ? resultTracker.getErrorCode() : fallbackCode, (Object) null);
                            } else {
                                // With no results and no counted errors, the last error is
                                // reported, or -32 when none was recorded.
                                notifyEvent(0, callbackType, resultTracker.getLastError() == 0 ? -32 : resultTracker.getLastError(), (Object) null);
                            }
                        }
                    }
                } else if (result == 4080) {
                    // A stop response is ignored while bit 2 of the type is set.
                    if ((type & 2) == 0) {
                        handleStopResponse();
                    }
                } else if (result == 4081) {
                    handleAbortResponse();
                } else if (result == 64703) {
                    setResultCode("0");
                    changeState(0, 2);
                } else if (result == -3 && getCommandId() != 2) {
                    changeState(0, getCommandId());
                }
            }
        }
        return result;
    }
	int savedCommand;
	int savedArg;
	int savedOption;
	int retryLimit = 2;
	private final Object syncLock = new Object();

	private int processCmdPackets(byte[] packets) {
		Logger2.log(Logger2.DEBUG, false, logTag, "processCmdPackets");
    	byte read_mask = packets[1];	// read mask byte
    	int pkt_type = Converter2.bytesToInt16LE(packets, 3);
    	int pkt_len = Converter2.bytesToInt16LE(packets, 5);
    	switch(pkt_type) {
			case 2:{
				Logger2.log(Logger2.DEBUG, false, logTag, "RF_PACKET_TYPE_ANTENNA_CYCLE_BEGIN");
			}break;
			
			case 3:{
				Logger2.log(Logger2.DEBUG, false, logTag, "RF_PACKET_TYPE_ANTENNA_BEGIN");
			}break;
			
			case 4:{
				Logger2.log(Logger2.DEBUG, false, logTag, "RF_PACKET_TYPE_18K6C_INVENTORY_ROUND_BEGIN");
			}break;

			case 5: {
				int pcepc_len = (pkt_len - 3) * 4;
				if (pcepc_len > 0) {
					if((read_mask&0x01)!=0)
						return -1;
					if((getState() & 0xc001fc) == 0){
						tagAccess.onInventoryTag();
						if(settings.getConnectMode() == 0){
							if(tagAccess.getReadyState() != 1){
								break;
							}else{
								changeState(0, 2);
							}
						}

						short pc_len = (short) ((read_mask >>6) & 3);	// pc length
						byte[] pcEpc = new byte[pcepc_len-pc_len-2];

						try{
							System.arraycopy(packets, 20, pcEpc, 0, pcEpc.length);
						}catch (ArrayIndexOutOfBoundsException e){
							e.printStackTrace();
						}

						// (1) convert pc-epc to hex
						StringBuilder pcEpcHex = new StringBuilder(pcEpcToHex(pcEpc, pcEpcOnly));

						if(packets.length>18){
							short pha = (short) (packets[18] & 0xff);
							if (!locateMode && !locatePercentMode) {
								if (settings.getTagDistMode() > 0) {
									double rssi = (short)(((packets[17] & 0xff) << 8) | (packets[16] & 0xff))/10.0;
									pcEpcHex.append(";rssi:");
									pcEpcHex.append(rssi);
									if (phaseMode) {
										pcEpcHex.append(":pha:");
										pcEpcHex.append(pha);
									}
									if (freqMode && frequency != null) {
										pcEpcHex.append(":freq:");
										pcEpcHex.append(frequency);
									}
								}

								if(epcDecodeMode){
									EPCData data = EPCConvert.getInstance().decode(pcEpcHex.toString());
									if (data != null && !TextUtils.isEmpty(data.getDecodeData())) {
										pcEpcHex.append(";epcdc:");
										pcEpcHex.append(data.getDecodeData());
									}
								}

								// (2) transfer
								if((getState() & 1) > 0) {
									address = pcEpcHex.toString();
									break;
								}
								if(getState() == 0){
									break;
								}
								sendMessage(0, 5, 0, (Object) pcEpcHex.toString());
								break;
							}

							double rssi = (short)(((packets[17] & 0xff) << 8) | (packets[16] & 0xff))/10.0;
							if (locateMode) {
								pcEpcHex.append(";loc:");
								pcEpcHex.append(Converter2.RSSIToPercent(rssi));
								if (phaseMode) {
									pcEpcHex.append(":pha:");
									pcEpcHex.append(pha);
								}
								if (freqMode && frequency != null) {
									pcEpcHex.append(":freq:");
									pcEpcHex.append(frequency);
								}
								sendMessage(0, 5, 0, (Object) pcEpcHex.toString());
								break;
							}
							sendEventMessage(0, 17, 0, Integer.valueOf(Converter2.RSSIToPercent(rssi)));
						}
					}
				}
				break;
			}
						
			case 6: {
				Logger2.log(Logger2.DEBUG, false, logTag, "RF_PACKET_TYPE_18K6C_TAG_ACCESS");
				int pc_len = (read_mask >>6) & 3;	// pc length
				int tagAccessCmd = packets[12]&0xFF;
				tagAccess.setStatus(packets[13]&0xFF);
				tagAccess.setErrorCode(Converter2.bytesToInt16LE(packets, 15));
				
				if ((read_mask&0x02) > 0) {
					if (tagAccess.getAccessType() == 0) {
						tagAccess.setCompleted(1);
					}
					break;
				}
				if ((read_mask&0x01) > 0) {
					if (tagAccess.getAccessType() == 0) {
						int errCode = tagAccess.getErrorCode();
						if (errCode == 65535) {
							errCode = 10;
						} else if (errCode == 2 || errCode == 3 || errCode == 4) {
							errCode += 10;
						}
						tagAccess.setErrorCode(errCode);
					}
					break;
				}

				tagAccess.onAccessSuccess();

				// only read commands carry tag data
				if (tagAccessCmd != 194 && tagAccessCmd != 48 && tagAccessCmd != 49) {
					break;
				}

				int pcepc_len = pkt_len*4 + 8 - 24;
				pcepc_len += 4;
				int copyLen = pcepc_len - pc_len;
				if (pcepc_len > 0 && copyLen >= 0 && copyLen <= packets.length - 20
						&& (tagAccess.getAccessType()==1 || (getState() & 1) > 0)) {
					byte[] pcEpc = new byte[copyLen];
					System.arraycopy(packets, 20, pcEpc, 0, pcEpc.length);
					
					String pcEpcToHex = null;
					
					Logger2.log(Logger2.DEBUG, false, logTag, "Message_read -> "+pcEpc);
					
					// (1) convert pc-epc to hex
					pcEpcToHex = pcEpcToHex(pcEpc, false);
					
					// (2) transfer
					if (pcEpcToHex != null) {
						if((getState() & 1) > 0) {
							pcEpcToHex = address + "^custom=" + pcEpcToHex;
							address = null;
							sendMessage(0, 18, 0, (Object) pcEpcToHex);
						}else{
							getState();
						}
					}	
					
					if (pcEpcToHex != null) {
						tagAccess.setResultData(pcEpcToHex);
					}
				}
				break;
			}
				
			case 7:{
				Logger2.log(Logger2.DEBUG, false, logTag, "RF_PACKET_TYPE_ANTENNA_CYCLE_END");
			}break;
			
			case 8:{
				Logger2.log(Logger2.DEBUG, false, logTag, "RF_PACKET_TYPE_ANTENNA_END");
			}break;
			
			case 9:{
				Logger2.log(Logger2.DEBUG, false, logTag, "RF_PACKET_TYPE_18K6C_INVENTORY_ROUND_END");
			}break;
			
			case 10:{
				Logger2.log(Logger2.DEBUG, false, logTag, "RF_PACKET_TYPE_INVENTORY_CYCLE_BEGIN");
			}break;
			
			case 11:{
				Logger2.log(Logger2.DEBUG, false, logTag, "RF_PACKET_TYPE_INVENTORY_CYCLE_END");
			}break;
				
			case 14:{
				Logger2.log(Logger2.DEBUG, false, logTag, "RF_PACKET_TYPE_COMMAND_ACTIVE");
			}break;						
			case 0:{
				Logger2.log(Logger2.DEBUG, false, logTag, "COMMAND_BEGIN");
				
				if (accessCmdResponseThread != null) {
					stopAccessCmdThread();
				}

				switch (toRfCmdMessage(commandBuffer.getCommand())) {
					case 8:
					case 9:
					case 10:
					case 11:
					case 12:
					case 13:
					case 14:
					case 15:
					case 16:
						startAccessCmdTimeoutThread(0L);
						break;
					
					case 5:
						if(!triggerOnOff)
							startAccessCmdTimeoutThread((long) (settings.getInventoryTimeout()+5000));
						break;
					
					default:
						break;
				}
				setLastResult("0");
			}break;
			
			case 1:{
				Logger2.log(Logger2.DEBUG, false, logTag, "COMMAND_END");
				
				stopAccessCmdTimeoutThread();

				setLastResult("0");
			}break;
			
			case 12:{
				Logger2.log(Logger2.DEBUG, false, logTag, "RF_PACKET_TYPE_CARRIER_INFO");
				int power = ((packets[14]&0xff)<<16) | ((packets[13] & 0xff)<<8);
				power = (short) ((packets[12] & 0xff) | power);
				if (needsFrequencyScale()) {
					power *= 250;
					Logger2.log(Logger2.DEBUG, true, logTag, "processing freq = " + power);
				}
				Logger2.log(Logger2.DEBUG, true, logTag, "freq = " + power);
				
				// split the value into integer and fractional part by its digit count
				int divisor = 0, integerPart = 0, size = (int)(Math.log10(power) + 1);
				switch(size) {
				case 5:
					divisor = 100;
					break;
				
				case 6:
					divisor = 1000;
					break;
					
				default:
					divisor = 10;
					break;
				}
				
				if (size >= 4) {
					integerPart = power / divisor;
					size = power % divisor;
					
					frequency = new StringBuilder(String.format("%d.%d", integerPart, size)).toString();
					Logger2.log(Logger2.DEBUG, true, logTag, "a = " + integerPart + ", b = " + size + ", final freq = " + frequency);
				}
			}break;
			
			case 64703:{
				Logger2.log(Logger2.DEBUG, false, logTag, "RF_PACKET_TYPE_ABORT_OPERATION");
			}break;
			
			case 4081:{
				Logger2.log(Logger2.DEBUG, false, logTag, "STOP_OPERATION");
			}break;
			
			case 4080:{
				Logger2.log(Logger2.DEBUG, false, logTag, "INVENTORY_START");
			}break;		
			
			case 2305:{
				Logger2.log(Logger2.DEBUG, false, logTag, "HST_INV_CFG");	
			}break;
			
			default: {
				Logger2.log(Logger2.DEBUG, false, logTag, "default error pkt_type = "+ pkt_type);
				return -3;
			}
    	}
    	return pkt_type;
	}
	
	// regions whose carrier info is reported in 250 kHz steps
	private boolean needsFrequencyScale() {
		switch (settings.getRegion()) {
		case 0:
		case 2:
		case 3:
		case 4:
		case 5:
		case 6:
		case 8:
		case 10:
		case 12:
		case 16:
		case 18:
		case 20:
		case 21:
		case 22:
		case 24:
		case 25:
		case 26:
		case 27:
		case 28:
		case 30:
		case 32:
		case 33:
		case 34:
		case 35:
		case 39:
			return true;
		default:
			return false;
		}
	}
	
    private int readOemData(short oemAddr){
    	int bRet = 0;
    	Logger2.log(Logger2.DEBUG, false, logTag, "RF_MacReadOemData");
				
    	bRet += writeRegister(1280, oemAddr);   	
    	bRet += writeRegister(61440, 3);
    	
    	return bRet;
    }
    
    private int writeOemData(short oemAddr, int oemData){
    	int bRet = 0;
    	Logger2.log(Logger2.DEBUG, false, logTag, "RF_MacWriteOemData");
				
    	bRet += writeRegister(1280, oemAddr);
    	bRet += writeRegister(1281, oemData);
		bRet += writeRegister(61440, 2);

    	Converter2.sleepMillis(30L);
    	return bRet;
    }
    
    private int writeOemDataLong(short oemAddr, long oemData){
    	int bRet = 0;
    	Logger2.log(Logger2.DEBUG, false, logTag, "RF_MacWriteOemData");
				
    	bRet += writeRegister(1280, oemAddr);
    	bRet += writeRegisterLong(1281, oemData);
		bRet += writeRegister(61440, 2);
    	
    	Converter2.sleepMillis(30L);
    	return bRet;
    }    
    
    private int writeRegisterLong(int addr, long value) {
    	int ret = 0;
		Logger2.log(Logger2.DEBUG, false, logTag, "RF_MacWriteRegister");
		
		if(addr == 61440){
			if(value == 15L){
				if(!triggerOnOff){
					startAccessCmdThread(0L);
				}
			}else if(value == 16L ||
					value == 17L ||
					value == 18L ||
					value == 19L ||
					value == 30L ||
					value == 31L ||
					value == 46L
			){				
				startAccessCmdThread(0L);
			}
		}
		
		byte[] packets = packetMaker.makeWriteRegisterLong(addr, value);
		
		if (packets != null && packets.length > 0) {
			ret += sendDataWithFlag(packets);
		}				
		return ret;
	}

	private int writeRegister(int addr, int value) {
		int ret = 0;
		Logger2.log(Logger2.DEBUG, false, logTag, "RF_MacWriteRegister");
		
		if(addr == 61440){
			if(value == 15){
				if(!triggerOnOff){
					startAccessCmdThread(0L);
				}
			}else if(value == 16 ||
					 value == 17 ||
					 value == 18 ||
					 value == 19 ||
					 value == 30 ||
					 value == 31 ||
					 value == 46
			){				
				startAccessCmdThread(0L);
			} else if(value == 1) {
				// sent as command 16 without starting the access timeout
				Logger2.log(Logger2.DEBUG, false, logTag, "RF_MacWriteRegister::do not start access timeout thread");
				value = 16;
			}
		}
		
		byte[] packets = packetMaker.makeWriteRegister(addr, value);
		
		if (packets != null && packets.length > 0) {
			ret += sendDataWithFlag(packets);
		}				
		return ret;
	}
	
	
	private int readRegister(int addr) {
		int ret = 0;
		Logger2.log(Logger2.DEBUG, false, logTag, "RF_MacReadRegister");
		
		byte[] packets = packetMaker.makeReadRegister(addr);
		
		if (packets != null && packets.length > 0) {
			ret = sendDataWithFlag(packets);
		}
		return ret;
	}

	// writes the mask four bytes per register, starting at the given address
	private void writeMaskRegister(short address, int bitLength, String mask) {
		int byteLength, bitonebyte;
		int tmpData, tmpCnt, byteAlignLength, tmpAddr;
		short tmpAddress;
		byte[] maskbuffer;
		int maskIndx = 0, maskIdx; 
		
		Logger2.log(Logger2.DEBUG, false, logTag, "RF_MacWriteMaskRegister");
		
		maskbuffer = Converter2.hexToBytes(mask);

		tmpAddress = address;

		byteLength = (bitLength+8-1)/8;
		while (byteLength > 0) {
			byteAlignLength = (byteLength > 4) ? 4 : byteLength;
			byteLength -= byteAlignLength;
			maskIdx=0; tmpData = 0;
			for(tmpCnt = 0; tmpCnt < byteAlignLength; tmpCnt++, maskIdx+=8, maskIndx++) {
				tmpData |= ((maskbuffer[maskIndx] & 0xFF) << maskIdx);
			}
			if(byteLength <= 0) {
				bitonebyte = bitLength%8 ;
				if(bitonebyte > 0) {
					tmpData &= ~((-1 << (32 - (8 - bitonebyte))) >> (32 - (maskIdx - bitonebyte)));	
				}
			}
			tmpAddr = tmpAddress++;
			writeRegister(tmpAddr, tmpData);
		}		
	}

	private int writeInventoryConfig(int phyIdx) {
		int packets = 0;

		if (phyIdx == 1) {
			packets = writeRegister(513, 530);
		}else {
			packets = writeRegister(513, 528);
		}
		
		return packets;
	}

    private int writeSelectControlExt() {
		int ret = 0;
        ret += writeRegister(2306, 0x01);
		int flag = 0;
		if(settings.getInvSelectiveFilter() != 0)
			flag = flag | RegisterBits.newSelCfgFilterOff();
		int result = flag | RegisterBits.newSelCfgRfu1(0);
		ret += writeRegister(2309, result);
		
		return ret;

	}
	
    private int writeSelectControl() {
		int ret = 0;
        ret += writeRegister(2306, 0x01);
        int result = RegisterBits.newSelCfgFilterOff() | RegisterBits.newSelCfgRfu1(0);
		ret += writeRegister(2309, result);
		
		return ret;
	}

	private int writeInventoryTimeout(){
		int ret = 0;
		int time = settings.getInventoryTimeout();
        ret += writeRegister(1797, time);
		return ret;
	}		

	/**
	 *  @MethodName		: applyPostMatch
	 *  @Description	: post process selection command
	 *  @Parameter		: boolean, to set or remove postMatch
	 **/
	public int applyPostMatch(boolean enable) {
		Logger2.log(Logger2.VERBOSE, false, logTag, "postMatch = " + enable);
		int registerValue = 0;
		int result;

		if(selectionCriterias != null){
			final ArrayList<SelectionCriterias.Criteria> criteriaList = selectionCriterias.getCriteria();
			if(criteriaList != null && criteriaList.size() == 1){
				if(criteriaList.get(0).getSelectMemType() == 1){
					if(enable){
						registerValue = RegisterBits.epcMatchCfgMatch(0)
                                | 1
                                | RegisterBits.epcMatchCfgLen(criteriaList.get(0).getBitCount())
					            | RegisterBits.epcMatchCfgOff(criteriaList.get(0).getSelectStartPosByte()*4)
                                | RegisterBits.epcMatchCfgRfu1(0);
                        result = writeRegister(2321, registerValue) - 1;

                        writeMaskRegister((short) 2322, criteriaList.get(0).getBitCount(), criteriaList.get(0).getSelectMask());
					
						Logger2.log(Logger2.DEBUG, true, logTag, "postmatch::filter enable, mask = "+criteriaList.get(0).getSelectMask()
								+" ,start pos = "+criteriaList.get(0).getSelectStartPosByte()*4
								+" ,bit cnt = "+(int) criteriaList.get(0).getBitCount()
								+" ,SelEndbit = "+(int) criteriaList.get(0).getEndBit()
								+" ,postmatch::HST_INV_EPC_MATCH_CFG_MATCH = "+RegisterBits.epcMatchCfgMatch(0)
								+" ,postmatch::HST_INV_EPC_MATCH_CFG_LEN = " + RegisterBits.epcMatchCfgLen(criteriaList.get(0).getEndBit())
								+" ,postmatch::HST_INV_EPC_MATCH_CFG_OFF = " + RegisterBits.epcMatchCfgOff(criteriaList.get(0).getSelectStartPosByte()*4)
								+" ,postmatch::HST_INV_EPC_MATCH_CFG_RFU1 = " + RegisterBits.epcMatchCfgRfu1(0)
								+" ,postmatch::registerValue = "+registerValue
								+" ,postmatch::return = "+result);

						return 0;
					}
				}else
					Logger2.log(Logger2.DEBUG, true, logTag, "postmatch::support only EPC");
			}else
				Logger2.log(Logger2.DEBUG, true, logTag, "postmatch::no criteria item");						

		}else
			Logger2.log(Logger2.DEBUG, true, logTag, "postmatch::Criterias instance is null");			

        registerValue = 0;	
        result = writeRegister(2321, registerValue);

		Logger2.log(Logger2.DEBUG, true, logTag, "postmatch::filter disable, return = "+result);

		return result;
	}

	protected boolean enableCustomSelection(boolean enable, int cmdId) {
		Logger2.log(Logger2.DEBUG, false, logTag, "enableSelectionCustom");
		int registerValue = 0;
		int ret;
		locatePercentMode = false;
		locateMode = false;
		phaseMode = false;
		freqMode = false;
		
		if(enable){
			ret = writeRegister(2304, RegisterBits.newCfgMode(0)
								| RegisterBits.newCfgSession(settings.getSession())
								| RegisterBits.newCfgTarget(settings.getTarget())
								| RegisterBits.newCfgSelPer(settings.getSelPer())
								| RegisterBits.newCfgSelPerEnable(0));
			
			registerValue = 16385;
			RegisterBits.enableSelPer(16385);
			
		}else{
			ret = writeRegister(2304, RegisterBits.newCfgMode(0)
								| RegisterBits.newCfgSession(settings.getSession())
                                | RegisterBits.newCfgTarget(settings.getTarget())
                                | RegisterBits.newCfgSelPer(1)
								| RegisterBits.newCfgSelPerEnable(0));
			RegisterBits.disableSelPer(1);
			registerValue = 1;
		}
		
		Logger2.log(Logger2.DEBUG, false, logTag, "registerValue = " + registerValue);			

		return ret + writeRegister(2305, registerValue) > 0;
	}

	protected boolean enableSelectionForInventory(boolean enable, int cmdId) {
		Logger2.log(Logger2.DEBUG, false, logTag, "enableSelectionForINV");
		int registerValue = 0;
		int ret;
		
		if(enable){
			ret = writeRegister(2304, RegisterBits.newCfgMode(0)
								| RegisterBits.newCfgSession(settings.getSession())
                                | RegisterBits.newCfgTarget(settings.getTarget())
                                | RegisterBits.newCfgSelPer(settings.getSelPer())
								| RegisterBits.newCfgSelPerEnable(0));
			registerValue = 16385;
			RegisterBits.enableSelPer(16385);
		}else{
            ret = writeRegister(2304, RegisterBits.newCfgMode(0)
                        | RegisterBits.newCfgSession(settings.getSession())
                        | RegisterBits.newCfgTarget(settings.getTarget())
                        | RegisterBits.newCfgSelPer(1)
                        | RegisterBits.newCfgSelPerEnable(0));
			RegisterBits.disableSelPer(1);
			registerValue = 1;
		}
		
		// inventory commands clear the match-on-inventory bit, all others set it
		if ( cmdId == 18 || cmdId == 47) {
			System.out.println("selection inventory");
			registerValue = registerValue & (~0x40);
		}else {
			System.out.println("selection else cmd");
			registerValue = registerValue | 0x40;
		}
		Logger2.log(Logger2.DEBUG, true, logTag, "registerValue = " + registerValue);	

		return ret + writeRegister(2305, registerValue) > 0;
	}

	protected boolean enableSelection2(boolean enable, int cmdId) {
		Logger2.log(Logger2.DEBUG, false, logTag, "enableSelection");
		int registerValue = 0;
		int ret;
		
		if(enable){
            ret = writeRegister(2304, RegisterBits.newCfgMode(0)
                                | RegisterBits.newCfgSession(settings.getSession())
                                | RegisterBits.newCfgTarget(settings.getTarget())
                                | RegisterBits.newCfgSelPer(settings.getSelPer())
								| RegisterBits.newCfgSelPerEnable(0));
			
			registerValue = 16385;
            RegisterBits.enableSelPer(16385);
		}else{
            ret = writeRegister(2304, RegisterBits.newCfgMode(0) 
                        | RegisterBits.newCfgSession(settings.getSession())
                        | RegisterBits.newCfgTarget(settings.getTarget())
                        | RegisterBits.newCfgSelPer(1)
                        | RegisterBits.newCfgSelPerEnable(0));

			RegisterBits.disableSelPer(1);
			registerValue = 1;
		} 
		
		// inventory commands clear the match-on-inventory bit, all others set it
		if ( cmdId == 18 || cmdId == 47) {			
			System.out.println("selection inventory");	 
			registerValue = registerValue & (~0x40);
		}else {
			System.out.println("selection else cmd");
			registerValue = registerValue | 0x40;
		}
		Logger2.log(Logger2.DEBUG, true, logTag, "registerValue = " + registerValue);	
	
		if(ret + writeRegister(2305, registerValue) <= 0)
			return false;
	
		int oemNumber = getOemSetting(77);
		if(oemNumber == 0x420310){
			// post match depends on the MCU firmware version
			int fwVer = 0;
			try{
				String fw = processSDCmdString((byte) 0);
				fw = fw.substring(7,fw.length()-1);
				fwVer = Integer.parseInt(fw);
			}catch(Exception e){
				e.printStackTrace();
				return false;
			}	
			Logger2.log(Logger2.DEBUG, true, logTag, "BURM900 curMCUFWVer = " + fwVer);
		
			if(fwVer >= 20211110){
				Logger2.log(Logger2.DEBUG, true, logTag, "BURM900 postMatch " + (enable?"enable":"disable"));
				applyPostMatch(enable);
			}else{
				Logger2.log(Logger2.DEBUG, true, logTag, "BURM900 this MCU FW version is not support postMatch");
				applyPostMatch(false);
			}
		}else if(oemNumber == 0x52030C){
			// post match depends on the module firmware version
			String fw = Integer.toString(getRegSetting(22));
			fw = fw.length()>=6 ? fw.substring(0,6) : fw;
			int fwVer = Integer.parseInt(fw);
			Logger2.log(Logger2.DEBUG, true, logTag, "curModuleFWVer = " + fwVer);
		
			if(fwVer >= 171212){
				Logger2.log(Logger2.DEBUG, true, logTag, "postMatch " + (enable?"enable":"disable"));
				applyPostMatch(enable);
			}else{
				Logger2.log(Logger2.DEBUG, true, logTag, "this fw version is not support postMatch");
				applyPostMatch(false);
			}
		}	
		return true;
	}

	
    private void makeSelectCondition(int targetArea, String epcMask, int bitLength, int startingPointBit){
        Logger2.log(Logger2.DEBUG, false, logTag, "makeSelectCondition");
        
        selectCondition.clear();
        
        if(epcMask != null){
            selectCondition.setMask(epcMask);
            selectCondition.setTargetArea(targetArea);
            selectCondition.setMaskBitLength((short) (epcMask.length() * 4));
            selectCondition.setBitLength((short) bitLength);
            selectCondition.setStartBit(startingPointBit);
        }else{
            selectCondition.setMask(SelectConstants.DEFAULT_MASK);
            selectCondition.setMaskBitLength( (short)(SelectConstants.DEFAULT_MASK.length() * 4) );
        }
        Logger2.log(Logger2.DEBUG, false, logTag, "make mask = " + selectCondition.getMask());
    }

	private SelectionCriterias readSelectionCriterias(){
		SelectionCriterias mSelection = new SelectionCriterias();
		
		for(int i = 0; i < 64; i++){
			writeRegister(2048, i);
			
            int regValue = Converter2.parseInt(getRegSettingInternal(34));
			if(regValue == 0)
				break;
			
			// action bits sit above the lowest four bits, at most three of them
			String tmp;
			final String binary = Integer.toBinaryString(regValue);
			if(binary.length() <= 4){
				tmp = "0";
			}else{
				tmp = binary.substring(0, binary.length() - 4);
				if(tmp.length() > 3)
					tmp = tmp.substring(tmp.length() - 3, tmp.length());
			}
			int selAct = Converter2.parseIntRadix(tmp, 2);
			int memBank = Converter2.parseInt(getRegSettingInternal(4));
            int maskSize = Converter2.parseInt(getRegSettingInternal(23));
			int regOffset = Converter2.parseInt(getRegSettingInternal(32));
            
            StringBuilder mBuffer = new StringBuilder();
            int readCount = maskSize / 32;
            if(maskSize % 32 > 0)
                readCount += 1;
            
            int regAddress = 53;
            for(int j = 0; j < readCount; j++){
                mBuffer.append(getRegSettingInternal(regAddress));
                regAddress++;
            }
            
            if(memBank == 1)
                regOffset -= 16;
            int startPos = regOffset / 4;

            String mask = mBuffer.substring(0, maskSize / 4).toString();
            mSelection.addCriteria(memBank, mask, startPos, maskSize, selAct);
		}
		return mSelection;
	}
	
	private void setSelectionCriterias(SelectionCriterias setSelection){
		if(setSelection != null && setSelection.getCriteria() != null && setSelection.getCriteria().size() > 0){
			if(selectionCriterias != null){
				if(selectionCriterias.getCriteria() != null && selectionCriterias.getCriteria().size() > 0){
					selectionCriterias.getCriteria().clear();
				}
			}else
				selectionCriterias = new SelectionCriterias();
			
			for(final SelectionCriterias.Criteria item : setSelection.getCriteria()){
				selectionCriterias.makeCriteria(
						item.getSelectMemType(),
						item.getMaskHex(),
						item.getSelectStartPosByte(),
						item.getSelectMaskLengthBit(),
						item.getSelectAction()
						);

			}
		}
	}
	
	private int writeSelectionCriterias(){
		int ret =0;
		if(selectionCriterias != null && selectionCriterias.getCriteria() != null && selectionCriterias.getCriteria().size() > 0){
			int index = 0;
			for(final SelectionCriterias.Criteria item : selectionCriterias.getCriteria()){
				ret += writeRegister(2048, index); // which mask
				ret += writeRegister(2049, RegisterBits.selActionEnable()
														| RegisterBits.selActionSet(4)
														| RegisterBits.selActionBank(item.getMemBank())	// memory bank
														| 0
														| RegisterBits.selActionApply(0));
				
				ret += writeRegister(2050, RegisterBits.maskOffsetStart(item.getStartBit()) | RegisterBits.maskOffsetRfu(0)); // mask start position
				
				ret += writeRegister(2051, item.getMaskLength()); // mask length
                ret += writeRegister(2052, RegisterBits.maskEndBit(item.getEndBit()) | RegisterBits.maskEndRfu(0));

				writeMaskRegister((short) 2053, item.getBitCount(), item.getMaskHex());
				ret += writeRegister(2048, index);
				index++;
			}
			if(index < 8){
				// disable the remaining masks
				for(int i = index; i < 8; i++){
					writeRegister(2048, i);
					writeRegister(2049, 0);
				}
			}
				
		}
		return ret;
	}
	
    private int removeSelection2() {
		Logger2.log(Logger2.DEBUG, false, logTag, "removeSelection");
		if (selectionCriterias != null) {
			selectionCriterias.getCriteria().clear();
		}
		
		int nResult = 0;
		for(int i = 7; i >= 0; i--){
            writeRegister(2048, i); // which mask
            nResult += writeRegister(2049, RegisterBits.selActionEnable()
									| RegisterBits.selActionSet(4)
                                    | RegisterBits.selActionBank(0)
                                    | 0
                                    | RegisterBits.selActionApply(0));
            
            nResult += writeRegister(2050, RegisterBits.maskOffsetStart(selectCondition.getStartBit()) | RegisterBits.maskOffsetRfu(0)); // mask offset
            nResult += writeRegister(2051, selectCondition.getMaskLength()); // mask length
            nResult += writeRegister(2052, RegisterBits.maskEndBit(selectCondition.getEndBit()) | RegisterBits.maskEndRfu(0));
            writeMaskRegister((short) 2053, selectCondition.getBitLength(), selectCondition.getMask());
            writeRegister(2048, i); // reset
            writeRegister(2049, 0);
		}
		
		return nResult;
	}

  int bank;
  int block;
  int secondWord;
  String passwordString;

  protected int setQValue(String sessions, String target, String q_Algorithm) {
    Logger2.log(Logger2.DEBUG, false, logTag, "setQvalue");
    int nResult = 0;
    nResult +=
        writeRegister(0x901, QueryConfig.queryTargetBits(0x01)
            | QueryConfig.querySessionBits(0x00)
            | QueryConfig.querySelectBits(0x00));
    nResult +=
        writeRegister(0x902, 0x01);
    nResult +=
        writeRegister(0x903,
            QueryConfig.maxQBits(Converter2.parseInt(sessions))
                |
                QueryConfig.minQBits(Converter2.parseInt(q_Algorithm))
                |
                QueryConfig.startQBits(Converter2.parseInt(target))
                |
                QueryConfig.thresholdMultiplierBits(0x04)
                |
                QueryConfig.retryCountBits(0x00));
    nResult +=
        writeRegister(0x904,
            QueryConfig.toggleTargetBits(0x00) |
                QueryConfig.repeatUntilNoTagsBits(0x00));
    nResult += writeRegister(0x906, 0x00);
    nResult += writeRegister(0x707, 0x00);
    return nResult;
  }

  private int softReset() {
    Logger2.log(Logger2.DEBUG, true, logTag, "RF_SoftReset");
    byte[] mStr = CommandBuilder.softResetCommand();

    if (null != mStr && mStr.length > 0) {
      return sendDataWithFlag(mStr);
    }

    return 0;
  }

  private int radioReboot() {
    Logger2.log(Logger2.DEBUG, false, logTag, "RF_RadioReboot");
    byte[] mStr = CommandBuilder.radioRebootCommand();

    if (null != mStr && mStr.length > 0) {
      return sendDataWithFlag(mStr);
    }

    return 0;
  }

  private int radioAbortOperation() {
    Logger2.log(Logger2.DEBUG, false, logTag, "RF_RadioAbortOperation");
    byte[] mStr = CommandBuilder.abortOperationCommand();

    if (null != mStr && mStr.length > 0) {
      sendDataWithFlag(mStr);
    }
    startInvResponseThread(5000L);
    return Converter2.parseInt(getLastResult());
  }

  private double randomUniform(double max) {
    Logger2.log(Logger2.DEBUG, false, logTag, "uniform");
    Random r = new Random();
    double m = ((double) ((r.nextInt()) & 0x7FFF));
    m /= (double) (32767);
    m *= Math.abs(max);
    if (max < 0) {
      max = Math.abs(max) - 2 * m;
    } else {
      max = m;
    }
    return max;
  }

  private int saveFrequencyHoppingTable() {
    Logger2.log(Logger2.DEBUG, false, logTag, "indy_save_frequency_hopping_table");
    Thread mThread = new Thread() {
      @Override
      public void run() {
        setReady(true);
        postHandlerMessage(0, 21, 0, null);
        int nResult = setFrequencyHoppingTable(2, true);
        if (nResult != 0) {
          Logger2.log(Logger2.ERROR, false, logTag, "Region setting error nResult = " + nResult);
          setReady(false);
          postHandlerMessage(0, 22, -1, null);
          return;
        }

        int country_code = readerConfig.getGlobalBand();
        int iSave;
        if (mapCommandFlag(country_code) == 1) {
          iSave = 0x14070300;
        } else {
          iSave = 0x14070100;
        }

        writeRegisterInt((short) 0x00ac, 0x00fa);

        for (int i = 0; i < 50; i++) {
          if (i < readerConfig.getMaxChannel()) {
            writeRegisterInt((short) (0x00bc + 3 * i), 0x0003);
            int nCount = 0x0003;
            if (country_code == 5) {
              if (readerConfig.getChannelArrayValue(i) < 10) {
                nCount = readerConfig.getStartFreq()
                    + (readerConfig.getChannelSpacing() * readerConfig.getChannelArrayValue(i));
                nCount |= readerConfig.getPllDivideRatio() << 16;
              } else {
                nCount = 3661 + (readerConfig.getChannelSpacing() * (readerConfig.getChannelArrayValue(i) - 10));
                nCount |= readerConfig.getPllDivideRatio() << 16;
              }
            } else if (country_code == 32) {
              if (readerConfig.getChannelArrayValue(i) < 12) {
                nCount = readerConfig.getStartFreq()
                    + (readerConfig.getChannelSpacing() * readerConfig.getChannelArrayValue(i));
                nCount |= readerConfig.getPllDivideRatio() << 16;
              } else {
                nCount = 3701 + (readerConfig.getChannelSpacing() * (readerConfig.getChannelArrayValue(i) - 12));
                nCount |= readerConfig.getPllDivideRatio() << 16;
              }
            } else if (country_code == 13 || country_code == 14) {
              if (readerConfig.getChannelArrayValue(i) < 3) {
                switch (readerConfig.getChannelArrayValue(i)) {
                  case 0:
                    nCount = readerConfig.getStartFreq();
                    nCount |= readerConfig.getPllDivideRatio() << 16;
                    break;
                  case 1:
                    nCount = 9180 | (readerConfig.getPllDivideRatio() << 16);
                    break;
                  case 2:
                    nCount = 9192 | (readerConfig.getPllDivideRatio() << 16);
                    break;
                }
              } else {
                nCount = 9204 + (readerConfig.getChannelSpacing() * (readerConfig.getChannelArrayValue(i) - 3));
                nCount |= readerConfig.getPllDivideRatio() << 16;
              }
            } else {
              nCount = readerConfig.getStartFreq()
                  + (readerConfig.getChannelSpacing() * readerConfig.getChannelArrayValue(i));
              nCount |= readerConfig.getPllDivideRatio() << 16;
            }

            writeRegisterInt((short) (0x00bd + 3 * i), nCount);
            writeRegisterInt((short) (0x00be + 3 * i), iSave);
          } else {
            writeRegisterInt((short) (0x00bc + 3 * i), 0x0001);
          }
        }

        writeRegisterInt((short) 0x00ac, readerConfig.getGlobalBand());

        getOemSetting2(11);

        setReady(false);
        postHandlerMessage(0, 22, 0, null);
      }
    };
    mThread.setName("save_hopping");
    mThread.start();

    return 0;
  }

  private int setFrequencyHoppingTable(int FrequencyHopping, boolean bSave) {
    Logger2.log(Logger2.DEBUG, false, logTag, "indy_set_frequency_hopping_table");
    int nCount, iSave;
    int country_code = readerConfig.getGlobalBand();

    if (country_code == -1) {
      readerConfig.setGlobalBand(1);
      country_code = readerConfig.getGlobalBand();
    }

    switch (country_code) {
      case 0: {
        readerConfig.setMaxChannel(6);
        readerConfig.setStartFreq(9173);
        readerConfig.setChannelSpacing(6);
        readerConfig.setPllDivideRatio(60);
      }
      break;
      case 1:
      case 31: {
        readerConfig.setMaxChannel(4);
        readerConfig.setStartFreq(8657);
        readerConfig.setChannelSpacing(6);
        readerConfig.setPllDivideRatio(60);
      }
      break;
      case 2:
      case 33:
      case 35: {
        readerConfig.setMaxChannel(50);
        readerConfig.setStartFreq(3611);
        readerConfig.setChannelSpacing(2);
        readerConfig.setPllDivideRatio(24);
      }
      break;
      case 3: {
        readerConfig.setMaxChannel(12);
        readerConfig.setStartFreq(3681);
        readerConfig.setChannelSpacing(2);
        readerConfig.setPllDivideRatio(24);
      }
      break;
      case 4: {
        readerConfig.setMaxChannel(4);
        readerConfig.setStartFreq(3701);
        readerConfig.setChannelSpacing(2);
        readerConfig.setPllDivideRatio(24);
      }
      break;
      case 5: {
        readerConfig.setMaxChannel(35);
        readerConfig.setStartFreq(3611);
        readerConfig.setChannelSpacing(2);
        readerConfig.setPllDivideRatio(24);
      }
      break;
      case 6: {
        readerConfig.setMaxChannel(4);
        readerConfig.setStartFreq(3693);
        readerConfig.setChannelSpacing(2);
        readerConfig.setPllDivideRatio(24);
      }
      break;
      case 7: {
        readerConfig.setMaxChannel(16);
        readerConfig.setStartFreq(7365);
        readerConfig.setChannelSpacing(2);
        readerConfig.setPllDivideRatio(48);
      }
      break;
      case 8:
      case 19:
      case 22:
      case 25: {
        readerConfig.setMaxChannel(10);
        readerConfig.setStartFreq(3681);
        readerConfig.setChannelSpacing(2);
        readerConfig.setPllDivideRatio(24);
      }
      break;
      case 9: {
        readerConfig.setMaxChannel(4);
        readerConfig.setStartFreq(8651);
        readerConfig.setChannelSpacing(6);
        readerConfig.setPllDivideRatio(60);
      }
      break;
      case 10: {
        readerConfig.setMaxChannel(6);
        readerConfig.setStartFreq(3681);
        readerConfig.setChannelSpacing(2);
        readerConfig.setPllDivideRatio(24);
      }
      break;
      case 11:
      case 15: {
        readerConfig.setMaxChannel(4);
        readerConfig.setStartFreq(8657);
        readerConfig.setChannelSpacing(6);
        readerConfig.setPllDivideRatio(60);
      }
      break;
      case 12: {
        readerConfig.setMaxChannel(1);
        readerConfig.setStartFreq(3665);
        readerConfig.setChannelSpacing(2);
        readerConfig.setPllDivideRatio(24);
      }
      break;
      case 13: {
        readerConfig.setMaxChannel(6);
        readerConfig.setStartFreq(9168);
        readerConfig.setChannelSpacing(2);
        readerConfig.setPllDivideRatio(60);
      }
      break;
      case 14: {
        readerConfig.setMaxChannel(19);
        readerConfig.setStartFreq(9168);
        readerConfig.setChannelSpacing(2);
        readerConfig.setPllDivideRatio(60);
      }
      break;
      case 16: {
        readerConfig.setMaxChannel(8);
        readerConfig.setStartFreq(3677);
        readerConfig.setChannelSpacing(2);
        readerConfig.setPllDivideRatio(24);
      }
      break;
      case 17: {
        readerConfig.setMaxChannel(2);
        readerConfig.setStartFreq(8677);
        readerConfig.setChannelSpacing(2);
        readerConfig.setPllDivideRatio(60);
      }
      break;
      case 18: {
        readerConfig.setMaxChannel(11);
        readerConfig.setStartFreq(3689);
        readerConfig.setChannelSpacing(2);
        readerConfig.setPllDivideRatio(24);
      }
      break;
      case 20: {
        readerConfig.setMaxChannel(25);
        readerConfig.setStartFreq(3661);
        readerConfig.setChannelSpacing(2);
        readerConfig.setPllDivideRatio(24);
      }
      break;
      case 21: {
        readerConfig.setMaxChannel(4);
        readerConfig.setStartFreq(3673);
        readerConfig.setChannelSpacing(2);
        readerConfig.setPllDivideRatio(24);
      }
      break;
      case 23: {
        readerConfig.setMaxChannel(17);
        readerConfig.setStartFreq(9156);
        readerConfig.setChannelSpacing(2);
        readerConfig.setPllDivideRatio(60);
      }
      break;
      case 24:
      case 27: {
        readerConfig.setMaxChannel(12);
        readerConfig.setStartFreq(3689);
        readerConfig.setChannelSpacing(2);
        readerConfig.setPllDivideRatio(24);
      }
      break;
      case 26: {
        readerConfig.setMaxChannel(22);
        readerConfig.setStartFreq(3665);
        readerConfig.setChannelSpacing(2);
        readerConfig.setPllDivideRatio(24);
      }
      break;
      case 28: {
        readerConfig.setMaxChannel(10);
        readerConfig.setStartFreq(3675);
        readerConfig.setChannelSpacing(2);
        readerConfig.setPllDivideRatio(24);
      }
      break;
      case 29:
      case 36: {
        readerConfig.setMaxChannel(3);
        readerConfig.setStartFreq(8663);
        readerConfig.setChannelSpacing(6);
        readerConfig.setPllDivideRatio(60);
      }
      break;
      case 30: {
        readerConfig.setMaxChannel(12);
        readerConfig.setStartFreq(3661);
        readerConfig.setChannelSpacing(2);
        readerConfig.setPllDivideRatio(24);
      }
      break;
      case 32: {
        readerConfig.setMaxChannel(17);
        readerConfig.setStartFreq(3653);
        readerConfig.setChannelSpacing(2);
        readerConfig.setPllDivideRatio(24);
      }
      break;
      case 34: {
        readerConfig.setMaxChannel(10);
        readerConfig.setStartFreq(3681);
        readerConfig.setChannelSpacing(2);
        readerConfig.setPllDivideRatio(24);
      }
      break;
      case 37: {
        readerConfig.setMaxChannel(4);
        readerConfig.setStartFreq(8663);
        readerConfig.setChannelSpacing(6);
        readerConfig.setPllDivideRatio(60);
      }
      break;
      case 39: {
        readerConfig.setMaxChannel(18);
        readerConfig.setStartFreq(3675);
        readerConfig.setChannelSpacing(2);
        readerConfig.setPllDivideRatio(24);
      }
      break;
      default:
        return -1;
    }

    readerConfig.clearChannelArray();

    // Fill the channel array with a random permutation of the channels
    for (int j = 0; j < readerConfig.getMaxChannel(); j++) {
      boolean isFreqDupl = false;
      int rc = (int) randomUniform((double) readerConfig.getMaxChannel());
      for (int l = 0; l < j; l++) {
        if (readerConfig.getChannelArrayValue(l) == rc) {
          isFreqDupl = true;
          break;
        }
      }
      if (isFreqDupl == true) {
        j--;
      } else {
        readerConfig.setChannelArrayValue(j, rc);
      }
    }

    if (FrequencyHopping == 0) {
      Logger2.log(Logger2.ERROR, true, logTag, "FS_NONE error");
    } else {

      if (FrequencyHopping == 2)
        nCount = 50;
      else
        nCount = readerConfig.getMaxChannel();

      if (mapCommandFlag(country_code) == 1) {
        iSave = 0x14070300;
      } else {
        iSave = 0x14070100;
      }
      int nResult = 0;
      if (readerConfig.getHopping()) {
        for (int m = 0; m < nCount; m++) {
          nResult = writeRegister(0xc01, m);
          if (country_code == 5) {
            if (readerConfig.getChannelArrayValue(m) < 10) {
              nResult = writeRegister(0xc03, readerConfig.getStartFreq()
                  + (readerConfig.getChannelSpacing() * readerConfig.getChannelArrayValue(m))
                  | readerConfig.getPllDivideRatio() << 16);
            } else {
              nResult = writeRegister(0xc03, 3661 + (readerConfig.getChannelSpacing() * (readerConfig.getChannelArrayValue(m) - 10))
                  | readerConfig.getPllDivideRatio() << 16);
            }
          } else if (country_code == 32) {
            if (readerConfig.getChannelArrayValue(m) < 12) {
              nResult = writeRegister(0xc03, readerConfig.getStartFreq()
                  + (readerConfig.getChannelSpacing() * readerConfig.getChannelArrayValue(m))
                  | readerConfig.getPllDivideRatio() << 16);
            } else {
              nResult = writeRegister(0xc03, 3701 + (readerConfig.getChannelSpacing() * (readerConfig.getChannelArrayValue(m) - 12))
                  | readerConfig.getPllDivideRatio() << 16);
            }
          } else if (country_code == 13 || country_code == 14) {
            if (readerConfig.getChannelArrayValue(m) < 3) {
              switch (readerConfig.getChannelArrayValue(m)) {
                case 0:
                  nResult = writeRegister(0xc03, readerConfig.getStartFreq()
                      | readerConfig.getPllDivideRatio() << 16);
                  break;
                case 1:
                  nResult = writeRegister(0xc03, (readerConfig.getPllDivideRatio() << 16) | 9180);
                  break;
                case 2:
                  nResult = writeRegister(0xc03, (readerConfig.getPllDivideRatio() << 16) | 9192);
                  break;
              }
            } else {
              nResult = writeRegister(0xc03, 9204 + (readerConfig.getChannelSpacing() * (readerConfig.getChannelArrayValue(m) - 3))
                  | readerConfig.getPllDivideRatio() << 16);
            }
          } else {
            nResult = writeRegister(0xc03, readerConfig.getStartFreq()
                + (readerConfig.getChannelSpacing() * readerConfig.getChannelArrayValue(m))
                | readerConfig.getPllDivideRatio() << 16);
          }

          nResult = writeRegister(0xc04, iSave);
          nResult = writeRegister(0xc02, ((bSave && m < readerConfig.getMaxChannel()) ? (1) : (0)));
        }
      } else {
        for (int m = 0; m < nCount; m++) {
          nResult = writeRegister(0xc01, m);
          if (country_code == 5) {
            if (m < 10) {
              nResult = writeRegister(0xc03, readerConfig.getStartFreq()
                  + (readerConfig.getChannelSpacing() * m)
                  | readerConfig.getPllDivideRatio() << 16);
            } else {
              nResult = writeRegister(0xc03, 3661 + (readerConfig.getChannelSpacing() * (m - 10))
                  | readerConfig.getPllDivideRatio() << 16);
            }
          } else if (country_code == 32) {
            if (m < 12) {
              nResult = writeRegister(0xc03, readerConfig.getStartFreq()
                  + (readerConfig.getChannelSpacing() * m)
                  | readerConfig.getPllDivideRatio() << 16);
            } else {
              nResult = writeRegister(0xc03, 3701 + (readerConfig.getChannelSpacing() * (m - 12))
                  | readerConfig.getPllDivideRatio() << 16);
            }
          } else if (country_code == 13 || country_code == 14) {
            if (m < 3) {
              switch (m) {
                case 0:
                  nResult = writeRegister(0xc03, readerConfig.getStartFreq()
                      | readerConfig.getPllDivideRatio() << 16);
                  break;
                case 1:
                  nResult = writeRegister(0xc03, (readerConfig.getPllDivideRatio() << 16) | 9180);
                  break;
                case 2:
                  nResult = writeRegister(0xc03, (readerConfig.getPllDivideRatio() << 16) | 9192);
                  break;
              }
            } else {
              nResult = writeRegister(0xc03, 9204 + (readerConfig.getChannelSpacing() * (m - 3))
                  | readerConfig.getPllDivideRatio() << 16);
            }
          } else {
            nResult = writeRegister(0xc03, readerConfig.getStartFreq()
                + (readerConfig.getChannelSpacing() * m)
                | readerConfig.getPllDivideRatio() << 16);
          }
          nResult = writeRegister(0xc04, iSave);
          nResult = writeRegister(0xc02, (m == readerConfig.getChannelNumber() ? (1) : (0)));

        }
      }
      if (nResult > 0)
        return 0;
      Logger2.log(Logger2.ERROR, true, logTag, "Region data write error = " + nResult);
    }

    return -1;
  }

  private int setLinkProfile() {
    Logger2.log(Logger2.DEBUG, false, logTag, "indy_set_link_profile");
    writeRegisterInt((short) 0x9F, 0x1111110);
    return writeRegisterInt((short) 0x8C, (readerConfig.getLinkProfile() << 8) | 0x01);
  }

  private int setPowerLimitation() {
    Logger2.log(Logger2.DEBUG, false, logTag, "indy_set_power_limitation");
    return writeRegisterInt((short) 0xA6, readerConfig.getPowerLimitation());
  }

  private int setBaudRate() {
    Logger2.log(Logger2.DEBUG, false, logTag, "indy_set_baud_rate");
    return writeRegisterInt((short) 0xA4, readerConfig.getBaudRate());
  }

  protected int indyPress() {
    Logger2.log(Logger2.DEBUG, false, logTag, "indyPress");

    // Check availability
    if (!isAvailable()) return -1;

    // Post action
    postHandlerMessage(1, 41, 0, null);
    return 0;
  }

  protected int indyRelease() {
    Logger2.log(Logger2.DEBUG, false, logTag, "indyRelease");

    // Check availability
    if (!isAvailable()) return -1;

    // Post action
    postHandlerMessage(1, 42, 0, null);
    return 0;
  }

  protected int newTriggerPress() {
    Logger2.log(Logger2.DEBUG, false, logTag, "newTriggerPress");

    // Check availability
    if (!isAvailable()) return -1;

    // Post action
    postHandlerMessage(4, 86, 0, null);
    return 0;
  }

  protected int newTriggerRelease() {
    Logger2.log(Logger2.DEBUG, false, logTag, "newTriggerRelease");

    // Check availability
    if (!isAvailable()) return -1;

    // Post action
    postHandlerMessage(4, 87, 0, null);

    return 0;
  }

  protected void batteryChanged(int percent) {
    Logger2.log(Logger2.DEBUG, false, logTag, "batteryChanged value = " + percent);
    postHandlerMessage(1, 43, percent, null);
  }

  protected void modeChanged(int value) {
    Logger2.log(Logger2.DEBUG, false, logTag, "modeChanged value = " + value);
    if (value == 0x00 || value == 0x01) {
      postHandlerMessage(1, 45, value, null);
    }
  }

  protected void hotswapChanged(int value) {
    Logger2.log(Logger2.DEBUG, false, logTag, "hotswapChanged value = " + value);

    if (value == 0x00 || value == 0x01) {
      ready = value == 0x00 ? true : false;

      postHandlerMessage(1, 69, value, null);
    }
  }

  protected void sledInventoryStateChanged(int state) {
    if (getState() == 2 || getState() == 0) {
      changeState(0, getState());
      if (state == 0x14) {
        state = -37;
      }
      Logger2.log(Logger2.ERROR, true, logTag, "sledInventoryStateChanged reason = " + state);
      postHandlerMessage(1, 46, state, null);
    }
  }

  protected int startInventoryRssi(boolean inventoryWithRssiFiltering, boolean useFilteringThreshold, int inventoryRssiThreshold) {
    Logger2.log(Logger2.DEBUG, false, logTag, "indyInventory 3");

    // Check availability
    if (!isAvailable()) return -1;

    changeState(0, getState());

    sendPrefixedData(new byte[]{});

    bluetoothInterface.resetIgnoreAbort2();

    changeState(2, 0);

    commandBuffer.clear();
    commandBuffer.setOpcode(18);

    filterRssi = inventoryWithRssiFiltering;
    rssiThreshold = useFilteringThreshold;

    selectA = false;
    selectB = false;
    selectC = false;
    selectD = false;

    if (inventoryWithRssiFiltering) {
      writeRegister(0x700, 0xFFFF);
    } else {
      writeRegister(0x700, 0x0001);
    }

    // Two's complement of the threshold in tenths of dBm, as 16 bits
    int converted_rssi = Converter2.parseIntRadix(
        Converter2.bytesToHex(Converter2.intToBytes16(~(inventoryRssiThreshold * (-1) * 10) + 1)), 16);
    Logger2.log(Logger2.DEBUG, true, logTag, "threshold = " + converted_rssi);
    int nResult = writeRegister(0x907, 18);
    Logger2.log(Logger2.DEBUG, true, logTag, "BT ENABLE INV WITH RSSI_FILTERING = " + nResult);

    nResult = writeRegister(0x908, converted_rssi);

    Logger2.log(Logger2.DEBUG, true, logTag, "BT ENABLE INV WITH RSSI_THRESHOLD = " + nResult);

    radioState.reset();
    nResult = writeRegister(0xf000, 0x000f);
    return 0;
  }

  protected int startInventoryFlags2(boolean inventoryWithRssiFiltering, boolean useFilteringThreshold, boolean selectInvHeader, boolean selectACPasswordSessionTarget, boolean selectBDIIntersectedInvSlot, boolean selectDContinuousInventory) {
    Logger2.log(Logger2.DEBUG, false, logTag, "indyInventory 2");

    // Check availability
    if (!isAvailable()) return -1;

    changeState(0, getState());

    sendPrefixedData(new byte[]{});

    bluetoothInterface.resetIgnoreAbort2();

    changeState(2, 0);

    commandBuffer.clear();
    commandBuffer.setOpcode(18);

    filterRssi = inventoryWithRssiFiltering;
    rssiThreshold = useFilteringThreshold;

    selectA = selectInvHeader;
    selectB = selectACPasswordSessionTarget;
    selectC = selectBDIIntersectedInvSlot;
    selectD = selectDContinuousInventory;

    if (inventoryWithRssiFiltering) {
      writeRegister(0x700, 0xFFFF);
    } else {
      writeRegister(0x700, 0x0001);
    }

    if (selectDContinuousInventory) {
      writeRegister(0x201, 0x0212);
    } else {
      writeRegister(0x201, 0x0210);
    }

    radioState.reset();
    int nResult = writeRegister(0xf000, 0x000f);

    return 0;
  }

  protected int indyInventory() {
    Logger2.log(Logger2.DEBUG, false, logTag, "indyInventory");

    // Check availability
    if (!isAvailable()) return -1;

    changeState(0, getState());

    sendPrefixedData(new byte[]{});

    bluetoothInterface.resetIgnoreAbort2();

    changeState(2, 0);

    commandBuffer.clear();
    commandBuffer.setOpcode(18);

    radioState.reset();
    // Send inventory command
    int nResult = writeRegister(0xf000, 0x000f);
    return 0;
  }

  protected int indyStop() {
    Logger2.log(Logger2.DEBUG, false, logTag, "indyStop::state = " + getState());

    // Check availability
    if (!isAvailable()) return -1;
    int nResult = 0;
    nResult = writeRegister(0x907, 0);
    Logger2.log(Logger2.DEBUG, true, logTag, "BT STOP INV_RSSI_FILTERING = " + nResult);

    nResult = writeRegister(0x908, 0x0000);

    Logger2.log(Logger2.DEBUG, true, logTag, "BT STOP INV_RSSI_FILTERING_THRESHOLD = " + nResult);

    // Stop inventory
    if (getState() == 2) {
      commandBuffer.clear();
      commandBuffer.setOpcode(1);

      if (filterRssi) {
        nResult = radioAbortOperation();
        if (nResult == 0) {
          sendPrefixedData(new byte[]{});
        } else {
          return -17;
        }
      } else {
        changeState(0, getState());
        sendPrefixedData(new byte[]{});
        Converter2.sleepMillis(300L);
      }
      return 0;
    } else if (getState() == 1) {
      commandBuffer.clear();

      commandBuffer.setOpcode(1);

      changeState(0, 13172735);
      Converter2.sleepMillis(300L);
      bluetoothInterface.communicationThread.cancel();
      return 0;
    } else {
      return -11;
    }
  }

  protected int startCustomRead(int bank, int block, int secondWord, String passwordString) {
    Logger2.log(Logger2.DEBUG, false, logTag, "indyInventoryCustomRead");

    // Check availability
    if (!isAvailable()) return -1;

    this.bank = bank;
    this.block = block;
    this.secondWord = secondWord;
    this.passwordString = passwordString;

    changeState(0, 13172735);
    changeState(1, 0);
    radioState.reset();

    commandBuffer.clear();
    commandBuffer.setOpcode(47);

    bluetoothInterface.communicationThread.cancel();

    radioState.reset();

    int accessPwd = Converter2.makeAccessPassword(passwordString);

    int nResult = writeRegister(0xa02, bank);

    nResult = writeRegister(0xa03, block);

    nResult = writeRegister(0xa04, secondWord);

    nResult = writeRegister(0xa06, accessPwd);

    nResult = writeRegister(0xf000, 0x0001);

    return 0;
  }

  protected int customRead(int bank, int block, int secondWord, String passwordString) {
    Logger2.log(Logger2.DEBUG, false, logTag, "indyInventoryCustomRead");

    radioState.reset();

    commandBuffer.clear();
    commandBuffer.setOpcode(47);

    radioState.reset();

    int accessPwd = Converter2.makeAccessPassword(passwordString);

    int nResult = writeRegister(0xa02, bank);

    nResult = writeRegister(0xa03, block);

    nResult = writeRegister(0xa04, secondWord);

    nResult = writeRegister(0xa06, accessPwd);

    nResult = writeRegister(0xf000, 0x0001);

    return 0;
  }

  protected int indyRead(int bank, int block, int secondWord, String passwordString) {
    Logger2.log(Logger2.DEBUG, false, logTag, "indyRead");

    // Check availability
    if (!isAvailable()) return -1;

    changeState(0, getState());
    changeState(4, 0);

    radioState.reset();

    commandBuffer.clear();
    commandBuffer.setOpcode(13);

    int accessID = Converter2.makeAccessPassword(passwordString);

    int nResult = writeRegister(0xa02, bank);

    nResult = writeRegister(0xa03, block);

    nResult = writeRegister(0xa04, secondWord);

    nResult = writeRegister(0xa06, accessID);

    nResult = writeRegister(0xf000, 0x0010);

    return 0;
  }

  protected int indyWrite2(int bank, int block, String writeData, String passwordString, int command_id) {
    Logger2.log(Logger2.DEBUG, false, logTag, "indyWrite");

    // Check availability
    if (!isAvailable()) return -1;

    radioState.reset();

    commandBuffer.clear();
    commandBuffer.setOpcode(command_id);

    int len = writeData.length();

    if (len % 4 != 0) {
      return -1;
    }

    len = len / 4;

    char[] charArray = writeData.toCharArray();

    int[] data = new int[100];

    Converter2.packPasswordChars(data, charArray);

    int accessID = Converter2.makeAccessPassword(passwordString);

    changeState(0, getState());
    changeState(8, 0);

    int nResult;
    nResult = writeRegister(0xa02, bank);

    nResult = writeRegister(0xa03, block);

    nResult = writeRegister(0xa06, accessID);

    //Size
    nResult = writeRegister(0xa04, len);

    for (int i = 0; i < len; i++) {
      int wordValue = i << 16;
      wordValue |= data[i];

      nResult = writeRegister((short) (0xa09 + i), wordValue);
    }
    nResult = writeRegister(0xf000, 0x0011);
    return 0;
  }

  protected int indyLock(String bits, String mask, String passwordString) {
    Logger2.log(Logger2.DEBUG, false, logTag, "indyLock");

    // Check availability
    if (!isAvailable()) return -1;

    changeState(0, getState());
    changeState(16, 0);

    radioState.reset();

    commandBuffer.clear();
    commandBuffer.setOpcode(12);

    char[] maskCharArray = mask.toCharArray();
    char[] bitsCharArray = bits.toCharArray();

    int[] maskData = new int[16];
    Converter2.packPasswordChars(maskData, maskCharArray);

    int[] bitsData = new int[16];
    Converter2.packPasswordChars(bitsData, bitsCharArray);

    int accessID = Converter2.makeAccessPassword(passwordString);

    int maskValue = maskData[0];
    maskValue |= bitsData[0] << 10;

    int nResult;
    nResult = writeRegister(0xa06, accessID);

    nResult = writeRegister(0xa05, maskValue);

    nResult = writeRegister(0xf000, 0x0012);
    return 0;
  }

  protected int indyKill2(String accessPassword, String defaultPass) {
    Logger2.log(Logger2.DEBUG, false, logTag, "indyKill");

    // Check availability
    if (!isAvailable()) return -1;

    changeState(0, getState());
    changeState(32, 0);

    radioState.reset();

    commandBuffer.clear();
    commandBuffer.setOpcode(10);

    int accessID = 0;
    int lockID = Converter2.makeKillPassword(accessPassword);

    accessID = Converter2.makeAccessPassword(defaultPass);

    int nResult = writeRegister(0xa07, lockID);

    nResult = writeRegister(0xa06, accessID);

    nResult = writeRegister(0xf000, 0x0013);

    return 0;
  }

  protected int indyBlockWrite2(int bank, int block, String value, String passwordString) {
    Logger2.log(Logger2.DEBUG, false, logTag, "indyBlockWrite");

    // Check availability
    if (!isAvailable()) return -1;

    radioState.reset();

    commandBuffer.clear();
    commandBuffer.setOpcode(2);

    int len = value.length();

    if (len % 4 != 0) {
      return -1;
    }

    len = len / 4;

    char[] charArray = value.toCharArray();

    int[] data = new int[100];
    Converter2.packPasswordChars(data, charArray);

    int accessID = Converter2.makeAccessPassword(passwordString);

    changeState(0, getState());
    changeState(64, 0);

    int nResult = writeRegister(0xa02, bank);

    nResult = writeRegister(0xa03, block);
    nResult = writeRegister(0xa06, accessID);

    //Size
    nResult = writeRegister(0xa04, len);

    for (int i = 0; i < len; i++) {
      int nData = data[i * 2] << 16;
      nData |= data[i * 2 + 1];
      nResult = writeRegister((short) (0xa09 + i), nData);
    }

    nResult = writeRegister(0xf000, 0x001f);
    return 0;
  }

  protected int indyBlockErase2(int bank, int block, int size, String passwordString) {
    Logger2.log(Logger2.DEBUG, false, logTag, "indyBlockErase");

    // Check availability
    if (!isAvailable()) return -1;

    changeState(0, getState());
    changeState(128, 0);

    radioState.reset();

    commandBuffer.clear();
    commandBuffer.setOpcode(9);

    int accessID = Converter2.makeAccessPassword(passwordString);
    int nResult = writeRegister(0xa02, bank);
    nResult = writeRegister(0xa03, block);
    nResult = writeRegister(0xa04, size);
    nResult = writeRegister(0xa06, accessID);

    nResult = writeRegister(0xf000, 0x001e);
    return 0;
  }

  protected int indyBlockPermaLock2(int bank, int blockCount, int partitionIndex, int notifyFlag, String accessPassword) {
    Logger2.log(Logger2.DEBUG, false, logTag, ("indyBlockPermaLock"));

    // Check availability
    if (!isAvailable()) return -1;

    changeState(0, getState());
    changeState(256, 0);

    radioState.reset();

    commandBuffer.clear();
    commandBuffer.setOpcode(7);

    int nResult = 0;

    char[] charArray = "0000".toCharArray();

    // maskbits
    char[] maskCharArray = "0000".toCharArray();

    int[] dataBits = new int[16];
    Converter2.packPasswordChars(dataBits, charArray);

    int[] maskBits = new int[16];
    Converter2.packPasswordChars(maskBits, maskCharArray);

    int accessID = Converter2.makeAccessPassword(accessPassword);

    int mask = dataBits[0];
    int mask1 = maskBits[0];

    nResult = writeRegister(0xa1a, 49);

    nResult = writeRegister(0xa02, bank);

    nResult = writeRegister(0xa03, blockCount);

    nResult = writeRegister(0xa04, partitionIndex);

    nResult = writeRegister(0xa09, notifyFlag);

    nResult = writeRegister(0xa06, accessID);
    nResult = writeRegister(0xf000, 0x002e);
    return 0;
  }

    /*
     * Bluetooth protocol layer. Long-running update jobs return 0 as soon as their worker thread
     * starts and report progress as handler messages whose result is 0 or -1; -1 as a return value
     * means the link is unavailable, and -13 means the input file or URI could not be found.
     */

    /**
     * Runs on the caller's thread. finish() always runs, even when start() failed. Message 53
     * carries the start result and 55 the overall result. Always returns true, so callers must
     * read the outcome from the messages.
     */
    protected boolean updateDynProfile() {
        Logger2.log(Logger2.DEBUG, false, logTag, "indyUpdateDYNProfile1Internal");

        DynProfileUpdater dynProfileUpdater = new DynProfileUpdater(this);
        boolean started = dynProfileUpdater.start();
        boolean updated = false;
        if (started) {//indy 설정 PreUp
            postHandlerMessage(0, 53, 0, null);
            updated = dynProfileUpdater.updateDefaultProfile();
        } else {//indy 설정 PreUp
            postHandlerMessage(0, 53, -1, null);
        }
        boolean finished = dynProfileUpdater.finish();
        if (started && updated && finished) {
            postHandlerMessage(0, 55, 0, null);
        } else {
            postHandlerMessage(0, 55, -1, null);
        }
        return true;
    }

    @Override
    protected void writeLong(short address, long param) {
        writeRegisterLong(address, param);
    }

    protected int writeLbtAndRfModeOemReg() {
        Logger2.log(Logger2.DEBUG, false, logTag, "indyWriteLBTAndRFMode4OemReg");

        if (!isAvailable()) {
            return -1;
        }

        // Returns 0 once the thread starts. The outcome arrives as message 57 for the begin step
        // and as message 59, 1000 ms later, for the whole run.
        Thread thread = new Thread() {
            @Override
            public void run() {
                RFOemRegUtils toolUtil = new RFOemRegUtils(BTProtocol.this);
                boolean started = toolUtil.writeOemRegBegin();
                boolean updated = false;

                setReady(true);
                if (started) {
                    postHandlerMessage(0, 57, 0, null);
                    updated = toolUtil.writeLBTAndRFMode4OemReg();
                } else {
                    postHandlerMessage(0, 57, -1, null);
                }

                // The end step runs even if begin failed, and the setting read comes before ready
                // is cleared.
                boolean finished = toolUtil.writeOemRegEnd();
                getRegSetting2(36);
                setReady(false);
                if (started && updated && finished) {
                    sendMessage(0, 59, 0, null, 1000L);
                } else {
                    sendMessage(0, 59, -1, null, 1000L);
                }
            }
        };
        thread.setName("indyWriteLBTAndRFMode4OemReg");
        thread.start();

        return 0;
    }

    /**
     * Returns -1 when unavailable and -13 when the file is missing at call time; otherwise returns
     * 0 and reports through messages 53 and 55.
     */
    protected int updateDynProfileFile(final String path) {
        Logger2.log(Logger2.DEBUG, false, logTag, "indyUpdateDYNProfile");

        if (!isAvailable()) {
            return -1;
        }

        File file = new File(path);
        if (!file.exists()) {
            return -13;
        }

        Thread thread = new Thread() {
            @Override
            public void run() {
                DynProfileUpdater dyncUpdater = new DynProfileUpdater(BTProtocol.this);
                boolean started = dyncUpdater.start();
                boolean updated = false;

                setReady(true);
                if (started) {//indy 설정 PreUp
                    postHandlerMessage(0, 53, 0, null);
                    updated = dyncUpdater.updateProfile(path);
                } else {//indy 설정 PreUp
                    postHandlerMessage(0, 53, -1, null);
                }

                boolean finished = dyncUpdater.finish();
                setReady(false);
                if (started && updated && finished) {//indy 설정 포스트Up
                    sendMessage(0, 55, 0, null, 1000L);
                } else {//indy 설정 포스트Up
                    sendMessage(0, 55, -1, null, 1000L);
                }
            }
        };
        thread.setName("indyUpdateDYNProfile");
        thread.start();
        return 0;
    }

    protected int updateDynProfileFull() {
        Logger2.log(Logger2.DEBUG, false, logTag, "indyUpdateDYNProfile");

        if (!isAvailable()) {
            return -1;
        }

        Thread thread = new Thread() {
            @Override
            public void run() {
                DynProfileUpdater dynProfileUpdater = new DynProfileUpdater(BTProtocol.this);
                boolean started = dynProfileUpdater.start();
                boolean updated = false;

                setReady(true);
                if (started) {
                    postHandlerMessage(0, 53, 0, null);
                    updated = dynProfileUpdater.updateDefaultProfile();
                } else {//indy 설정 PreUp
                    postHandlerMessage(0, 53, -1, null);
                }
                boolean finished = dynProfileUpdater.finish();
                setReady(false);
                if (started && updated && finished) {//indy 설정 포스트Up
                    sendMessage(0, 55, 0, null, 1000L);
                } else {//indy 설정 포스트Up
                    sendMessage(0, 55, -1, null, 1000L);
                }
            }
        };
        thread.setName("indyUpdateDYNProfile");
        thread.start();
        return 0;
    }

    protected int updateFwWithDynFile(final String path, final boolean dynamic, final boolean altMode) {
        Logger2.log(Logger2.DEBUG, false, logTag, "sledUpdateFWWithDYN 1");

        if (!isAvailable()) {
            return -1;
        }

        File file = new File(path);
        if (!file.exists()) {
            return -13;
        }

        // Only protocol versions 1 and 2 produce a name; any other version passes null to
        // FirmwareUpdater.
        String fwName = null;
        switch (getProtocolVersion()) {
            case 1:
                fwName = processSDCmdString2((byte) 0);
                break;
            case 2:
                fwName = processSDCmdString((byte) 0);
                break;
        }

        final String finalFwName = fwName;
        Thread thread = new Thread() {
            @Override
            public void run() {
                FirmwareUpdater firmwareUpdater = new FirmwareUpdater(BTProtocol.this, finalFwName, dynamic, altMode);

                setReady(true);
                // The profile update runs first on this thread and posts its own 53/55 messages;
                // its result does not enter the firmware outcome.
                updateDynProfile();
                boolean started = firmwareUpdater.prepareFile(path);
                boolean updated = false;
                if (started) {
                    // altMode selects messages 66/68 instead of 48/50.
                    if (altMode) {
                        postHandlerMessage(1, 66, 0, null);
                    } else {
                        postHandlerMessage(1, 48, 0, null);
                    }
                    updated = firmwareUpdater.writeFile(path);
                } else {
                    if (altMode) {
                        postHandlerMessage(1, 66, -1, null);
                    } else {
                        postHandlerMessage(1, 48, -1, null);
                    }
                }
                boolean finished = firmwareUpdater.finish();
                setReady(false);
                // Success is sent after 2000 ms, while failure is posted at once.
                if (started && updated && finished) {
                    if (altMode) {
                        sendMessage(1, 68, 0, null, 2000L);
                    } else {
                        sendMessage(1, 50, 0, null, 2000L);
                    }
                } else {
                    if (altMode) {
                        postHandlerMessage(1, 68, -1, null);
                    } else {
                        postHandlerMessage(1, 50, -1, null);
                    }
                }
            }
        };
        thread.setName("sledUpdateFWWithDYN 1");
        thread.start();
        return 0;
    }

    protected int updateFwWithDynUri(final Uri uri, final boolean dynamic, final boolean altMode) {
        Logger2.log(Logger2.DEBUG, false, logTag, "sledUpdateFWWithDYN 2");

        if (!isAvailable()) {
            return -1;
        }

        // The stream is opened here only to confirm that the URI resolves; an unresolvable URI
        // returns -13.
        InputStream stream = null;
        try {
            ContentResolver resolver = context.getContentResolver();
            stream = resolver.openInputStream(uri);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        if (stream == null) {
            return -13;
        }

        String fwVersion = null;
        switch (getProtocolVersion()) {
            case 1:
                fwVersion = processSDCmdString2((byte) 0);
                break;
            case 2:
                fwVersion = processSDCmdString((byte) 0);
                break;
        }

        final String finalFwName = fwVersion;
        Thread thread = new Thread() {
            @Override
            public void run() {
                FirmwareUpdater firmwareUpdater = new FirmwareUpdater(BTProtocol.this, finalFwName, dynamic, altMode);

                setReady(true);
                updateDynProfile();
                boolean started = firmwareUpdater.prepareUri(context, uri);
                boolean updated = false;
                if (started) {
                    if (altMode) {
                        postHandlerMessage(1, 66, 0, null);
                    } else {
                        postHandlerMessage(1, 48, 0, null);
                    }
                    updated = firmwareUpdater.writeUri(context, uri);
                } else {
                    if (altMode) {
                        postHandlerMessage(1, 66, -1, null);
                    } else {
                        postHandlerMessage(1, 48, -1, null);
                    }
                }
                boolean finished = firmwareUpdater.finish();
                setReady(false);
                if (started && updated && finished) {
                    if (altMode) {
                        sendMessage(1, 68, 0, null, 2000L);
                    } else {
                        sendMessage(1, 50, 0, null, 2000L);
                    }
                } else {
                    if (altMode) {
                        postHandlerMessage(1, 68, -1, null);
                    } else {
                        postHandlerMessage(1, 50, -1, null);
                    }
                }
            }
        };
        thread.setName("sledUpdateFWWithDYN 2");
        thread.start();

        return 0;
    }

    protected int updateFwFile(final String path, final boolean dynamic, final boolean altMode) {
        Logger2.log(Logger2.DEBUG, false, logTag, "sledUpdateFW 1");

        if (!isAvailable()) {
            return -1;
        }

        File file = new File(path);
        if (!file.exists()) {
            return -13;
        }

        String fwVersion = null;
        switch (getProtocolVersion()) {
            case 1:
                fwVersion = processSDCmdString2((byte) 0);
                break;
            case 2:
                fwVersion = processSDCmdString((byte) 0);
                break;
        }

        final String finalFwVersion = fwVersion;
        Thread thread = new Thread() {
            @Override
            public void run() {
                // Waits 900 ms first. prepareFile runs before ready is set, unlike the WithDyn
                // variant, where ready is set first.
                ThreadUtils.sleep(900L);
                FirmwareUpdater firmwareUpdater = new FirmwareUpdater(BTProtocol.this, finalFwVersion, dynamic, altMode);

                boolean started = firmwareUpdater.prepareFile(path);
                boolean updated = false;

                setReady(true);
                if (started) {//sled upd시작
                    if (altMode) {
                        postHandlerMessage(1, 66, 0, null);
                    } else {
                        postHandlerMessage(1, 48, 0, null);
                    }
                    updated = firmwareUpdater.writeFile(path);
                } else {//sled upd시작
                    if (altMode) {
                        postHandlerMessage(1, 66, -1, null);
                    } else {
                        postHandlerMessage(1, 48, -1, null);
                    }
                }

                boolean finished = firmwareUpdater.finish();
                setReady(false);
                if (started && updated && finished) {//sled upd완료
                    if (altMode) {
                        sendMessage(1, 68, 0, null, 2000L);
                    } else {
                        sendMessage(1, 50, 0, null, 2000L);
                    }
                } else {//sled upd완료
                    if (altMode) {
                        postHandlerMessage(1, 68, -1, null);
                    } else {
                        postHandlerMessage(1, 50, -1, null);
                    }
                }
            }
        };
        thread.setName("sledUpdateFW 1");
        thread.start();
        return 0;
    }

    protected int updateFwUri(final Uri uri, final boolean dynamic, final boolean altMode) {
        Logger2.log(Logger2.DEBUG, false, logTag, "sledUpdateFW 2");

        if (!isAvailable()) {
            return -1;
        }

        InputStream stream = null;
        try {
            ContentResolver resolver = context.getContentResolver();
            stream = resolver.openInputStream(uri);
        } catch (FileNotFoundException ex) {
            ex.printStackTrace();
        }
        if (stream == null) {
            return -13;
        }

        String fwVersion = null;
        switch (getProtocolVersion()) {
            case 1:
                fwVersion = processSDCmdString2((byte) 0);
                break;
            case 2:
                fwVersion = processSDCmdString((byte) 0);
                break;
        }

        final String finalFwVersion = fwVersion;
        Thread thread = new Thread() {
            @Override
            public void run() {
                ThreadUtils.sleep(900L);

                FirmwareUpdater firmwareUpdater = new FirmwareUpdater(BTProtocol.this, finalFwVersion, dynamic, altMode);

                boolean started = firmwareUpdater.prepareUri(context, uri);
                boolean updated = false;

                setReady(true);
                if (started) {//sled upd시작
                    if (altMode) {
                        postHandlerMessage(1, 66, 0, null);
                    } else {
                        postHandlerMessage(1, 48, 0, null);
                    }
                    updated = firmwareUpdater.writeUri(context, uri);
                } else {//sled upd시작
                    if (altMode) {
                        postHandlerMessage(1, 66, -1, null);
                    } else {
                        postHandlerMessage(1, 48, -1, null);
                    }
                }

                boolean finished = firmwareUpdater.finish();
                setReady(false);
                if (started && updated && finished) {//sled upd완료
                    if (altMode) {
                        sendMessage(1, 68, 0, null, 2000L);
                    } else {
                        sendMessage(1, 50, 0, null, 2000L);
                    }
                } else {//sled upd완료
                    if (altMode) {
                        postHandlerMessage(1, 68, -1, null);
                    } else {
                        postHandlerMessage(1, 50, -1, null);
                    }
                }
            }
        };
        thread.setName("sledUpdateFW 2");
        thread.start();
        return 0;
    }

    /**
     * Same return codes as the other update jobs. The thread reports start as message 23 and the
     * result as message 25, 4000 ms later.
     */
    protected int upgradeFwFile(final String path) {
        Logger2.log(Logger2.DEBUG, false, logTag, "indyUpgradeFW 1");

        if (!isAvailable()) {
            return -1;
        }

        File file = new File(path);
        if (!file.exists()) {
            return -13;
        }

        Thread thread = new Thread() {
            @Override
            public void run() {
                ThreadUtils.sleep(900L);

                FirmwareUpgrader firmwareUpgrader = new FirmwareUpgrader(BTProtocol.this);

                boolean started = firmwareUpgrader.start();
                boolean updated = false;

                setReady(true);
                if (started) {
                    postHandlerMessage(0, 23, 0, null);
                    updated = firmwareUpgrader.upgradeFile(path);
                } else {
                    postHandlerMessage(0, 23, -1, null);
                }

                // finish() runs even after a failed start, and the setting read comes before ready
                // is cleared.
                boolean finished = firmwareUpgrader.finish();
                getRegSetting2(36);
                setReady(false);
                if (started && updated && finished) {
                    sendMessage(0, 25, 0, null, 4000L);
                } else {
                    sendMessage(0, 25, -1, null, 4000L);
                }
            }
        };
        thread.setName("indyUpdateFW 1");
        thread.start();
        return 0;
    }

    protected int upgradeFwUri(final Uri uri) {
        Logger2.log(Logger2.DEBUG, false, logTag, "indyUpgradeFW 2");

        if (!isAvailable()) {
            return -1;
        }

        InputStream stream = null;
        try {
            ContentResolver resolver = context.getContentResolver();
            stream = resolver.openInputStream(uri);
        } catch (FileNotFoundException ex) {
            ex.printStackTrace();
        }
        if (stream == null) {
            return -13;
        }

        Thread thread = new Thread() {
            @Override
            public void run() {
                ThreadUtils.sleep(900L);

                FirmwareUpgrader firmwareUpgrader = new FirmwareUpgrader(BTProtocol.this);
                boolean started = firmwareUpgrader.start();
                boolean updated = false;

                setReady(true);
                if (started) {
                    postHandlerMessage(0, 23, 0, null);
                    updated = firmwareUpgrader.upgradeUri(context, uri);
                } else {
                    postHandlerMessage(0, 23, -1, null);
                }

                boolean finished = firmwareUpgrader.finish();
                getRegSetting2(36);
                setReady(false);
                if (started && updated && finished) {
                    sendMessage(0, 25, 0, null, 4000L);
                } else {
                    sendMessage(0, 25, -1, null, 4000L);
                }
            }
        };
        thread.setName("indyUpdateFW 2");
        thread.start();

        return 0;
    }

    protected int updateFwE710File(final String path) {
        Logger2.log(Logger2.DEBUG, false, logTag, "indyUpdateFWE710 1");
        if (!isAvailable()) {
            return -1;
        }
        File file = new File(path);
        if (!file.exists()) {
            return -13;
        }

        Thread thread = new Thread() {
            @Override
            public void run() {
                ThreadUtils.sleep(900L);
                FirmwareUpgrader firmwareUpgrader = new FirmwareUpgrader(BTProtocol.this);
                // The E710 path takes the file at start and uses finishE710 and getRegSetting
                // instead of finish and getRegSetting2.
                boolean started = firmwareUpgrader.startE710(path);
                boolean updated = false;
                setReady(true);
                if (started) {
                    postHandlerMessage(0, 23, 0, null);
                    updated = firmwareUpgrader.upgradeE710File(path);
                } else {
                    postHandlerMessage(0, 23, -1, null);
                }

                boolean finished = firmwareUpgrader.finishE710();
                getRegSetting(36);
                setReady(false);
                if (started && updated && finished) {
                    sendMessage(0, 25, 0, null, 4000L);
                } else {
                    sendMessage(0, 25, -1, null, 4000L);
                }
            }
        };
        thread.setName("indyUpdateFWE710 1");
        thread.start();
        return 0;
    }

    protected int updateFwE710Uri(final Uri uri) {
        Logger2.log(Logger2.DEBUG, false, logTag, "indyUpdateFWE710 2");
        if (!isAvailable()) {
            return -1;
        }
        InputStream stream = null;
        try {
            ContentResolver resolver = context.getContentResolver();
            stream = resolver.openInputStream(uri);
        } catch (FileNotFoundException ex) {
            ex.printStackTrace();
        }
        if (stream == null) {
            return -13;
        }

        Thread thread = new Thread() {
            @Override
            public void run() {
                ThreadUtils.sleep(900L);
                FirmwareUpgrader firmwareUpgrader = new FirmwareUpgrader(BTProtocol.this);
                boolean started = firmwareUpgrader.startE710Uri(context, uri);
                boolean updated = false;
                setReady(true);
                if (started) {
                    postHandlerMessage(0, 23, 0, null);
                    updated = firmwareUpgrader.upgradeE710Uri(context, uri);
                } else {
                    postHandlerMessage(0, 23, -1, null);
                }
                boolean finished = firmwareUpgrader.finishE710();
                getRegSetting(36);
                setReady(false);
                if (started && updated && finished) {
                    sendMessage(0, 25, 0, null, 4000L);
                } else {
                    sendMessage(0, 25, -1, null, 4000L);
                }
            }
        };
        thread.setName("indyUpdateFWE710 2");
        thread.start();
        return 0;
    }

    /**
     * Reads the enabled channels into channelList. Returns 0 after the request is sent, or -1
     * after restoring the previous state.
     */
    protected int internalGetRegEnableChannel() {
        changeState(0, getState());

        commandBuffer.reset();
        commandBuffer.setCommand(0);

        // The list is cleared before sending, so it holds only entries from this reply.
        changeState(0x200, 0);
        channelList.clear();

        int a = sendDataCommand(new byte[]{0x00, (byte) 0x36});

        // A non-positive send result restores the previous state and leaves the list empty.
        if (a <= 0) {
            changeState(0, getState());
            return -1;
        }
        // Callers read channelList right after this returns, so it holds only what has arrived by
        // then.
        startIndySettingThread(400L);
        Logger2.log(Logger2.DEBUG, false, logTag, "end internalGetRegEnableChannelE710");

        return a > 0 ? 0 : -1;
    }

    protected int internalGetRegDefaultChannels() {
        changeState(0, getState());

        commandBuffer.reset();
        commandBuffer.setCommand(0);

        changeState(0x200, 0);
        channelList.clear();

        int a = sendDataCommand(new byte[]{0x00, (byte) 0x35});

        if (a <= 0) {
            changeState(0, getState());
            return -1;
        }
        startIndySettingThread(400L);
        Logger2.log(Logger2.DEBUG, false, logTag, "end internalGetRegDefaultChannelsE710");

        return a > 0 ? 0 : -1;
    }

    protected String[] getRegDefaultChannels() {

        Logger2.log(Logger2.DEBUG, false, logTag, "indyGetRegDefaultChannelsE710");

        int idx;
        String[] arrData;

        if (internalGetRegDefaultChannels() == 0) {
            // The size is taken after the reply. An empty reply gives an empty array; a failed
            // send gives null.
            arrData = new String[channelList.size()];

            for (idx = 0; idx < channelList.size(); idx++) {
                arrData[idx] = channelList.get(idx);
            }
        } else {
            arrData = null;
        }

        return arrData;
    }

    protected String[] getRegEnableChannels() {

        Logger2.log(Logger2.DEBUG, false, logTag, "indyGetRegEnableChannelE710");

        int idx;
        String[] arrData;

        if (internalGetRegEnableChannel() == 0) {
            arrData = new String[channelList.size()];

            for (idx = 0; idx < channelList.size(); idx++) {
                arrData[idx] = channelList.get(idx);
            }
        } else {
            arrData = null;
        }

        return arrData;
    }

    protected String[] getRegionChannels(int region) {
        Logger2.log(Logger2.ERROR, true, logTag, "region Idx = " + region);
        applyRegion(region);

        rfConfig.reset();

        // shuffle the channel order without repeating an index
        for (int i = 0; i < rfConfig.getCount(); i++) {

            int nRand = (int) randomUniform(rfConfig.getCount());

            boolean bRand = false;
            for (int j = 0; j < i; j++) {
                if (rfConfig.getChannel(j) == nRand) {
                    bRand = true;
                    break;
                }
            }

            // A repeated draw retries the same position, so the loop moves on only after drawing a
            // value not used at positions 0..i-1.
            if (bRand) {
                i--;
            } else {
                rfConfig.setChannel(i, nRand);
            }
        }

        String[] arrData = new String[rfConfig.getCount()];

        for (int i = 0; i < rfConfig.getCount(); i++) {

            int fValue = 0;
            if (region == 5) {
                if (i < 10) {
                    // Addition and shift bind tighter than |, so this is (start + step * i) |
                    // (scale << 16); the sum must stay below 0x10000 or it spills into the scale
                    // bits.
                    fValue = rfConfig.getStartValue() + rfConfig.getStepValue() * i | rfConfig.getScaleValue() << 16;
                } else {
                    // From index 10 on, values restart at a fixed base and step from i - 10, not
                    // from i.
                    fValue = 3661 + rfConfig.getStepValue() * (i - 10) | rfConfig.getScaleValue() << 16;
                }
            } else if (region == 32) {
                if (i < 12) {
                    fValue = rfConfig.getStartValue() + rfConfig.getStepValue() * i | rfConfig.getScaleValue() << 16;
                } else {
                    // Same split as region 5, but the stepped run restarts after 12 entries.
                    fValue = 3701 + rfConfig.getStepValue() * (i - 12) | rfConfig.getScaleValue() << 16;
                }
            } else if (region == 13 || region == 14) {
                // The first three entries are fixed values; the stepped run starts at index 3 and
                // counts from i - 3.
                if (i < 3) {
                    if (i == 0) {
                        fValue = (rfConfig.getStartValue() | (rfConfig.getScaleValue() << 16));
                    } else if (i == 1) {
                        fValue = (9180 | (rfConfig.getScaleValue() << 16));
                    } else if (i == 2) {
                        fValue = (9192 | (rfConfig.getScaleValue() << 16));
                    }
                } else {
                    fValue = 9204 + rfConfig.getStepValue() * (i - 3) | rfConfig.getScaleValue() << 16;
                }
            } else {
                fValue = rfConfig.getStartValue() + rfConfig.getStepValue() * i | rfConfig.getScaleValue() << 16;
            }

            // The low 16 bits are multiplied by 6 and divided by the high part, then the decimal
            // point is dropped: low 150 with scale 4 gives 225.0, stored as "2250". A zero high
            // part yields "Infinity" or "NaN".
            String tmp = Double.toString((fValue & 0xffff) * 6. / (fValue >> 16)).replaceAll("\\.", "");
            // Each value is stored at its shuffled slot, so the array is in shuffle order, not
            // ascending. A slot is filled only if the shuffle assigned that index.
            arrData[rfConfig.getChannel(i)] = tmp;
        }

        return arrData;
    }

    protected String[] getRegOnChannels() {
        ArrayList<String> list = new ArrayList<>();

        int region = getOemSetting2(11);

        // The region comes from the OEM setting; an unknown region (-1) returns null before any
        // channel is read.
        if (applyRegion(region) == -1) {
            return null;
        }

        String[] arrChannel = getRegChannelSetting(66);
        int[] arrOnChannel = getRegIsOnChannel(67);

        for (int i = 0; i < rfConfig.getCount(); i++) {
            // Keeps only channels whose on-flag is exactly 1, in register order. Both arrays must
            // have at least count entries.
            if (arrOnChannel[i] == 1) {
                list.add(arrChannel[i]);
            }
        }
        return list.toArray(new String[list.size()]);
    }

    /**
     * Returns null when unavailable; otherwise returns one entry per channel, null where a read
     * failed.
     */
    protected String[] getRegChannelSetting(int commandCode) {
        Logger2.log(Logger2.DEBUG, false, logTag, "indyGetRegChannelSetting");
        if (!isAvailable()) {
            return null;
        }
        changeState(0, getState());

        commandBuffer.reset();
        commandBuffer.setCommand(commandCode);

        String[] arrData = readAllChannelSettings();

        Logger2.log(Logger2.DEBUG, false, logTag, "end indyGetRegEnableChannelSetting");
        return arrData;
    }

    protected int[] getRegIsOnChannel(int commandCode) {
        Logger2.log(Logger2.DEBUG, false, logTag, "indyGetRegIsONChannel");
        if (!isAvailable()) {
            return null;
        }
        changeState(0, getState());

        commandBuffer.reset();
        commandBuffer.setCommand(commandCode);

        int[] arrData = readAllIsOnChannels();

        Logger2.log(Logger2.DEBUG, false, logTag, "end indyGetRegIsONChannel");
        return arrData;
    }

    private String[] readAllChannelSettings() {
        ArrayList<String> list = new ArrayList<>();

        // One register read per channel index 0..count-1; a failed read leaves a null entry.
        for (int i = 0; i < rfConfig.getCount(); i++) {
            list.add(getRegSettingChannel(66, i));
        }

        String[] arrData = list.toArray(new String[list.size()]);
        return arrData;
    }

    private int[] readAllIsOnChannels() {
        int[] arrData = new int[rfConfig.getCount()];

        for (int i = 0; i < rfConfig.getCount(); i++) {
            // Integer.parseInt throws NumberFormatException on null or non-numeric text, so one
            // failed register read aborts the whole array.
            arrData[i] = Integer.parseInt(getRegSettingOnChannel(67, i));
        }

        return arrData;
    }

    /**
     * Returns null when unavailable, for an unsupported commandCode, or when the register read fails.
     */
    protected String getRegSettingChannel(int commandCode, int channel) {
        Logger2.log(Logger2.DEBUG, false, logTag, "indyGetRegSettingChannel");

        if (!isAvailable()) {
            return null;
        }

        changeState(0x200, 0);

        int readResult = 0;
        // Only 66 issues a read; any other commandCode leaves readResult at 0 and returns null after restoring
        // the state.
        if (commandCode == 66) {
            // The channel index is written to 0xc01 before 0xc03 is read.
            writeRegister(0xc01, channel);
            readResult = readRegister(0xc03);
        }

        if (readResult <= 0) {
            changeState(0, getState());
            return null;
        }

        // No delay is passed here; the value returned is whatever getLastResult() holds
        // afterwards.
        startIndySettingThread(0L);

        Logger2.log(Logger2.DEBUG, false, logTag, "end indyGetRegSettingChannel");

        return getLastResult() == null ? null : getLastResult();
    }

    protected String getRegSettingOnChannel(int commandCode, int channel) {
        Logger2.log(Logger2.DEBUG, false, logTag, "indyGetRegSettingOnChannel");

        if (!isAvailable()) {
            return null;
        }

        changeState(0x200, 0);

        int readResult = 0;
        // Only 67 issues a read, through 0xc02; any other commandCode returns null after restoring the
        // state.
        if (commandCode == 67) {
            writeRegister(0xc01, channel);
            readResult = readRegister(0xc02);
        }

        if (readResult <= 0) {
            changeState(0, getState());
            return null;
        }

        startIndySettingThread(0L);

        Logger2.log(Logger2.DEBUG, false, logTag, "end indyGetRegSettingOnChannel");

        return getLastResult() == null ? null : getLastResult();
    }

    /*
     * Reader settings over the protocol: region channel tables, register and OEM reads and writes, and
     * the start, data and end packet exchange. Each device exchange resets the state, sets an
     * operation state, sends, then calls startIndySettingThread and parses getLastResult.
     */
    protected static final Object staticLock;

    /**
     * Loads channel count, first channel, channel step and PLL divider of the given region
     * into the reader configuration. -1 selects region 1.
     */
    private int loadRegionChannelPlan(int region) {
        // -1 also stores band 1 in readerConfig, not just for this call.
        if (region == -1) {
            this.readerConfig.setGlobalBand(1);
            region = this.readerConfig.getGlobalBand();
        }
        switch (region) {
            case 0:
                this.readerConfig.setChannelCount(6);
                this.readerConfig.setStartChannel(9173);
                this.readerConfig.setChannelStep(6);
                this.readerConfig.setPllDivider(60);
                break;
            case 1:
            case 31:
                this.readerConfig.setChannelCount(4);
                this.readerConfig.setStartChannel(8657);
                this.readerConfig.setChannelStep(6);
                this.readerConfig.setPllDivider(60);
                break;
            case 2:
            case 33:
            case 35:
                this.readerConfig.setChannelCount(50);
                this.readerConfig.setStartChannel(3611);
                this.readerConfig.setChannelStep(2);
                this.readerConfig.setPllDivider(24);
                break;
            case 3:
                this.readerConfig.setChannelCount(12);
                this.readerConfig.setStartChannel(3681);
                this.readerConfig.setChannelStep(2);
                this.readerConfig.setPllDivider(24);
                break;
            case 4:
                this.readerConfig.setChannelCount(4);
                this.readerConfig.setStartChannel(3701);
                this.readerConfig.setChannelStep(2);
                this.readerConfig.setPllDivider(24);
                break;
            case 5:
                this.readerConfig.setChannelCount(35);
                this.readerConfig.setStartChannel(3611);
                this.readerConfig.setChannelStep(2);
                this.readerConfig.setPllDivider(24);
                break;
            case 6:
                this.readerConfig.setChannelCount(4);
                this.readerConfig.setStartChannel(3693);
                this.readerConfig.setChannelStep(2);
                this.readerConfig.setPllDivider(24);
                break;
            case 7:
                this.readerConfig.setChannelCount(16);
                this.readerConfig.setStartChannel(7365);
                this.readerConfig.setChannelStep(2);
                this.readerConfig.setPllDivider(48);
                break;
            case 8:
            case 19:
            case 22:
            case 25:
                this.readerConfig.setChannelCount(10);
                this.readerConfig.setStartChannel(3681);
                this.readerConfig.setChannelStep(2);
                this.readerConfig.setPllDivider(24);
                break;
            case 9:
                this.readerConfig.setChannelCount(4);
                this.readerConfig.setStartChannel(8651);
                this.readerConfig.setChannelStep(6);
                this.readerConfig.setPllDivider(60);
                break;
            case 10:
                this.readerConfig.setChannelCount(6);
                this.readerConfig.setStartChannel(3681);
                this.readerConfig.setChannelStep(2);
                this.readerConfig.setPllDivider(24);
                break;
            // Same values as regions 1 and 31.
            case 11:
            case 15:
                this.readerConfig.setChannelCount(4);
                this.readerConfig.setStartChannel(8657);
                this.readerConfig.setChannelStep(6);
                this.readerConfig.setPllDivider(60);
                break;
            case 12:
                this.readerConfig.setChannelCount(1);
                this.readerConfig.setStartChannel(3665);
                this.readerConfig.setChannelStep(2);
                this.readerConfig.setPllDivider(24);
                break;
            case 13:
                this.readerConfig.setChannelCount(6);
                this.readerConfig.setStartChannel(9168);
                this.readerConfig.setChannelStep(2);
                this.readerConfig.setPllDivider(60);
                break;
            case 14:
                this.readerConfig.setChannelCount(19);
                this.readerConfig.setStartChannel(9168);
                this.readerConfig.setChannelStep(2);
                this.readerConfig.setPllDivider(60);
                break;
            case 16:
                this.readerConfig.setChannelCount(8);
                this.readerConfig.setStartChannel(3677);
                this.readerConfig.setChannelStep(2);
                this.readerConfig.setPllDivider(24);
                break;
            case 17:
                this.readerConfig.setChannelCount(2);
                this.readerConfig.setStartChannel(8677);
                this.readerConfig.setChannelStep(2);
                this.readerConfig.setPllDivider(60);
                break;
            case 18:
                this.readerConfig.setChannelCount(11);
                this.readerConfig.setStartChannel(3689);
                this.readerConfig.setChannelStep(2);
                this.readerConfig.setPllDivider(24);
                break;
            case 20:
                this.readerConfig.setChannelCount(25);
                this.readerConfig.setStartChannel(3661);
                this.readerConfig.setChannelStep(2);
                this.readerConfig.setPllDivider(24);
                break;
            case 21:
                this.readerConfig.setChannelCount(4);
                this.readerConfig.setStartChannel(3673);
                this.readerConfig.setChannelStep(2);
                this.readerConfig.setPllDivider(24);
                break;
            case 23:
                this.readerConfig.setChannelCount(17);
                this.readerConfig.setStartChannel(9156);
                this.readerConfig.setChannelStep(2);
                this.readerConfig.setPllDivider(60);
                break;
            case 24:
            case 27:
                this.readerConfig.setChannelCount(12);
                this.readerConfig.setStartChannel(3689);
                this.readerConfig.setChannelStep(2);
                this.readerConfig.setPllDivider(24);
                break;
            case 26:
                this.readerConfig.setChannelCount(22);
                this.readerConfig.setStartChannel(3665);
                this.readerConfig.setChannelStep(2);
                this.readerConfig.setPllDivider(24);
                break;
            case 28:
                this.readerConfig.setChannelCount(10);
                this.readerConfig.setStartChannel(3675);
                this.readerConfig.setChannelStep(2);
                this.readerConfig.setPllDivider(24);
                break;
            case 29:
            case 36:
                this.readerConfig.setChannelCount(3);
                this.readerConfig.setStartChannel(8663);
                this.readerConfig.setChannelStep(6);
                this.readerConfig.setPllDivider(60);
                break;
            case 30:
                this.readerConfig.setChannelCount(12);
                this.readerConfig.setStartChannel(3661);
                this.readerConfig.setChannelStep(2);
                this.readerConfig.setPllDivider(24);
                break;
            case 32:
                this.readerConfig.setChannelCount(17);
                this.readerConfig.setStartChannel(3653);
                this.readerConfig.setChannelStep(2);
                this.readerConfig.setPllDivider(24);
                break;
            case 34:
                this.readerConfig.setChannelCount(10);
                this.readerConfig.setStartChannel(3681);
                this.readerConfig.setChannelStep(2);
                this.readerConfig.setPllDivider(24);
                break;
            case 37:
                this.readerConfig.setChannelCount(4);
                this.readerConfig.setStartChannel(8663);
                this.readerConfig.setChannelStep(6);
                this.readerConfig.setPllDivider(60);
                break;
            case 38:
                this.readerConfig.setChannelCount(3);
                this.readerConfig.setStartChannel(9163);
                this.readerConfig.setChannelStep(12);
                this.readerConfig.setPllDivider(60);
                break;
            case 39:
                this.readerConfig.setChannelCount(18);
                this.readerConfig.setStartChannel(3675);
                this.readerConfig.setChannelStep(2);
                this.readerConfig.setPllDivider(24);
                break;
            // setRegSetting rejects bands outside 0-39, but a band stored by other means still
            // ends up here and makes buildChannelTable fail.
            default:
                return -1;
        }
        return 0;
    }

    private int buildChannelTable(int channelStart, boolean hasClippedChannel) {
        int RegionBand2 = this.readerConfig.getGlobalBand();
        if (loadRegionChannelPlan(RegionBand2) == -1) {
            return -1;
        }
        // This is checked after the region plan is loaded, so a zero start still overwrites
        // channel count, start, step and divider.
        if (channelStart == 0) {
            Logger2.log(Logger2.ERROR, true, logTag, "FS_NONE error");
            return -1;
        }
        // channelStart 2 always scans 50 channels, whatever the region's own count.
        // enableChannelTable always passes 2, so the full range is probed and only channels whose
        // string matches a list entry are enabled.
        int channelCount = channelStart == 2 ? 50 : this.readerConfig.getChannelCount();
        int dwmode;
        // The mode word depends on mapCommandFlag for the band. enableChannelTable makes the same
        // choice for the slot mode registers, so the two must agree.
        if (mapCommandFlag(this.readerConfig.getGlobalBand()) == 1) {
            dwmode = 336003840;
        } else {
            dwmode = 336003328;
        }
        String[] channelList = this.readerConfig.getChannelList();
        Logger2.log(Logger2.ERROR, true, logTag, "channelList size = " + channelList.length);
        // One slot per channelList entry. An entry that matches no channel keeps index 0.
        int[] channel_index = new int[channelList.length];
        int ret = 0;
        // low 16 bits: PLL multiplier, high 16 bits: PLL divider
        int channelNumber = 0;
        for (int channel = 0; channel < channelCount; channel++) {
            // The channel index is written before that channel's word, mode and enable writes.
            // Keep this order.
            writeRegister(3073, channel);
            // Region 5 has two runs. Channels 0-9 come from the plan start (3611, 3613 ... 3629).
            // From channel 10 it restarts at 3661, so channel 10 is 3661 and channel 11 is 3663.
            if (RegionBand2 == 5) {
                int channelValue;
                int divider;
                if (channel < 10) {
                    channelValue = this.readerConfig.getStartChannel() + this.readerConfig.getChannelStep() * channel;
                    divider = this.readerConfig.getPllDivider();
                } else {
                    channelValue = this.readerConfig.getChannelStep() * (channel - 10) + 3661;
                    divider = this.readerConfig.getPllDivider();
                }
                channelNumber = channelValue | divider << 16;
                writeRegister(3075, channelNumber);
            } else if (RegionBand2 == 32) {
                int channelValue;
                int divider;
                if (channel < 12) {
                    channelValue = this.readerConfig.getStartChannel() + this.readerConfig.getChannelStep() * channel;
                    divider = this.readerConfig.getPllDivider();
                } else {
                    channelValue = this.readerConfig.getChannelStep() * (channel - 12) + 3701;
                    divider = this.readerConfig.getPllDivider();
                }
                channelNumber = channelValue | divider << 16;
                writeRegister(3075, channelNumber);
            } else if (RegionBand2 != 13 && RegionBand2 != 14) {
                // Example: region 1 channel 2 gives (8657 + 6 * 2) | 60 << 16 = 8669 + 3932160 =
                // 3940829.
                channelNumber = this.readerConfig.getStartChannel() + this.readerConfig.getChannelStep() * channel
                        | this.readerConfig.getPllDivider() << 16;
                Logger2.log(Logger2.ERROR, true, logTag, "plldivmult = " + channelNumber);
                writeRegister(3075, channelNumber);
            } else {
                int channelValue;
                int divider;
                // Regions 13 and 14 place their first three channels 12 apart: 9168 from the plan,
                // 0x23dc = 9180 and 0x23e8 = 9192. From channel 3 they continue at 9204 with the
                // plan's step of 2, so channel 4 is 9206.
                if (channel < 3) {
                    if (channel != 0) {
                        if (channel == 1) {
                            channelNumber = this.readerConfig.getPllDivider() << 16 | 0x23dc;
                        } else if (channel == 2) {
                            channelNumber = this.readerConfig.getPllDivider() << 16 | 0x23e8;
                        }
                    } else {
                        channelValue = this.readerConfig.getStartChannel();
                        divider = this.readerConfig.getPllDivider();
                        channelNumber = divider << 16 | channelValue;
                    }
                } else {
                    channelValue = this.readerConfig.getChannelStep() * (channel - 3) + 9204;
                    divider = this.readerConfig.getPllDivider();
                    channelNumber = divider << 16 | channelValue;
                }
                writeRegister(3075, channelNumber);
            }
            writeRegister(3076, dwmode);
            // Each channel is written 0 first and switched to 1 below only when its string matches
            // a list entry. ret is overwritten on every channel, so the check after the loop sees
            // only the last write's status.
            ret = writeRegister(3074, 0);
            for (int j = 0; j < channelList.length; j++) {
                // Turns the packed word back into the string form used in channelList: multiplier
                // * 6.0 / divider, with the decimal point removed. Region 1 channel 0 gives 8657 *
                // 6.0 / 60 = 865.7, so "8657". Region 2 channel 0 gives 3611 * 6.0 / 24 = 902.75,
                // so "90275". A whole result keeps its ".0", so 900.0 would have to appear as
                // "9000" in the list.
                double channelSerial = (0xffff & channelNumber) * 6.0 / (channelNumber >> 16);
                String channelString = Double.toString(channelSerial).replaceAll("\\.", "");
                String hopLogTag = logTag;
                Logger2.log(Logger2.ERROR, false, hopLogTag, "channelList[" + j + "] = " + channelList[j] + " ,channel = " + channelString + " ,ch = " + channelSerial);
                if (channelList[j].equals(channelString)) {
                    channel_index[j] = channel;
                    Logger2.log(Logger2.ERROR, true, hopLogTag, "set idx = " + channel + ", channel = " + channelString + " ,channel arr idx = " + j);
                    ret = writeRegister(3074, 1);
                    j++;
                }
            }
        }
        // Indexes are stored before the status check, so they are replaced even when -1 is
        // returned.
        this.readerConfig.setChannelIndexes(channel_index);
        Logger2.log(Logger2.ERROR, true, logTag, "status = " + ret);
        if (ret <= 0) {
            Logger2.log(Logger2.ERROR, true, logTag, "enable channel data write error = " + ret);
            return -1;
        }
        return 0;
    }

    /**
     * Runs buildChannelTable and the slot writes on a worker thread and returns 0 at once. Handler
     * message 21 is posted at the start and message 22 at the end, carrying 0 or -1. setReady
     * stays true while the worker runs.
     */
    private int enableChannelTable() {
        Logger2.log(Logger2.DEBUG, false, logTag, "indy_save_frequency_enable_channel_table");
        Thread workerThread = new Thread() {
            @Override
            public void run() {
                BTProtocol.this.setReady(true);
                BTProtocol.this.postHandlerMessage(0, 21, 0, null);
                int ret = BTProtocol.this.buildChannelTable(2, true);
                if (ret != 0) {
                    Logger2.log(Logger2.ERROR, true, BTProtocol.logTag, "Region setting error nResult = " + ret);
                    BTProtocol.this.setReady(false);
                    BTProtocol.this.postHandlerMessage(0, 22, -1, null);
                    return;
                }
                int RegionBand2 = BTProtocol.this.readerConfig.getGlobalBand();
                int dwmode = BTProtocol.this.mapCommandFlag(RegionBand2) == 1 ? 336003840 : 336003328;
                // Register 172 holds 250 while the slots are rewritten and is set back to the
                // global band at the end. getOemSetting2(11) then reads 172 back.
                BTProtocol.this.writeRegisterInt((short) 172, 250);
                // 50 slots of three registers each: enable flag at 188 + 3i, packed word at 189 +
                // 3i, mode at 190 + 3i. Slot 2 uses 194-196 and slot 49 uses 335-337. The count
                // tested here is the region's own channel count, not the 50 channels scanned when
                // the table was built.
                for (int i = 0; i < 50; i++) {
                    if (i < BTProtocol.this.readerConfig.getChannelCount()) {
                        int base = i * 3;
                        short enableRegister = (short) (base + 188);
                        BTProtocol.this.writeRegisterInt(enableRegister, 1);
                        int[] readerRfChannels = BTProtocol.this.readerConfig.getChannelIndexes();
                        for (int j = 0; j < readerRfChannels.length; j++) {
                            if (i == readerRfChannels[j]) {
                                int param = 3;
                                // Listed channels are raised from 1 to 3 and get their word and
                                // mode; unlisted slots stay at 1.
                                BTProtocol.this.writeRegisterInt(enableRegister, 3);
                                int multiplier;
                                int divider;
                                // This must compute the same word as buildChannelTable does for
                                // the same index. Otherwise the slot would hold a different
                                // channel than the one that matched the list.
                                if (RegionBand2 == 5) {
                                    if (i < 10) {
                                        multiplier = BTProtocol.this.readerConfig.getStartChannel() + BTProtocol.this.readerConfig.getChannelStep() * i;
                                        divider = BTProtocol.this.readerConfig.getPllDivider();
                                    } else {
                                        multiplier = BTProtocol.this.readerConfig.getChannelStep() * (i - 10) + 3661;
                                        divider = BTProtocol.this.readerConfig.getPllDivider();
                                    }
                                    param = multiplier | divider << 16;
                                } else if (RegionBand2 == 32) {
                                    if (i < 12) {
                                        multiplier = BTProtocol.this.readerConfig.getStartChannel() + BTProtocol.this.readerConfig.getChannelStep() * i;
                                        divider = BTProtocol.this.readerConfig.getPllDivider();
                                    } else {
                                        multiplier = BTProtocol.this.readerConfig.getChannelStep() * (i - 12) + 3701;
                                        divider = BTProtocol.this.readerConfig.getPllDivider();
                                    }
                                    param = multiplier | divider << 16;
                                } else if (RegionBand2 != 13 && RegionBand2 != 14) {
                                    multiplier = BTProtocol.this.readerConfig.getStartChannel() + BTProtocol.this.readerConfig.getChannelStep() * i;
                                    divider = BTProtocol.this.readerConfig.getPllDivider();
                                    param = multiplier | divider << 16;
                                } else if (i < 3) {
                                    if (i != 0) {
                                        if (i == 1) {
                                            param = BTProtocol.this.readerConfig.getPllDivider() << 16 | 0x23dc;
                                        } else if (i == 2) {
                                            param = BTProtocol.this.readerConfig.getPllDivider() << 16 | 0x23e8;
                                        }
                                    } else {
                                        multiplier = BTProtocol.this.readerConfig.getStartChannel();
                                        divider = BTProtocol.this.readerConfig.getPllDivider();
                                        param = multiplier | divider << 16;
                                    }
                                } else {
                                    multiplier = BTProtocol.this.readerConfig.getChannelStep() * (i - 3) + 9204;
                                    divider = BTProtocol.this.readerConfig.getPllDivider();
                                    param = multiplier | divider << 16;
                                }
                                BTProtocol.this.writeRegisterInt((short) (base + 189), param);
                                BTProtocol.this.writeRegisterInt((short) (base + 190), dwmode);
                                // Stops at the first matching index, so a channel listed twice
                                // writes its slot once.
                                break;
                            }
                        }
                    } else {
                        BTProtocol.this.writeRegisterInt((short) (i * 3 + 188), 1);
                    }
                }
                BTProtocol.this.writeRegisterInt((short) 172, BTProtocol.this.readerConfig.getGlobalBand());
                BTProtocol.this.getOemSetting2(11);
                BTProtocol.this.setReady(false);
                BTProtocol.this.postHandlerMessage(0, 22, 0, null);
            }
        };
        workerThread.setName("enable_channel_table save_hopping");
        workerThread.start();
        return 0;
    }

    /**
     * Only type 65 does any work: it stores band and channel list, then starts enableChannelTable.
     * A return of 0 means the worker was started, not that the table was written. Every other type
     * returns -1.
     */
    protected int setRegSetting(int indySettingType, int RegionBand2, String[] channelList) {
        Logger2.log(Logger2.DEBUG, false, logTag, "indySetRegSetting 1");
        if (!isAvailable()) {
            return -1;
        }
        if (channelList == null || channelList.length == 0) {
            Logger2.log(Logger2.DEBUG, true, logTag, "no channel table");
            return -3;
        }
        // 0-39 is exactly the set of cases in loadRegionChannelPlan, so any accepted region has a
        // plan.
        if (RegionBand2 > 39 || RegionBand2 < 0) {
            Logger2.log(Logger2.ERROR, true, logTag, "RFRegion range = SDConsts.RFRegion.REGION_START ~ SDConsts.RFRegion.REGION_END");
            return -3;
        }
        changeState(0, getState());
        this.commandBuffer.clear();
        this.commandBuffer.setSettingType(indySettingType);
        changeState(1024, 0);
        int ret = 0;
        if (indySettingType == 65) {
            // Stored before the worker starts, because the worker reads band and list from
            // readerConfig.
            this.readerConfig.setGlobalBand(RegionBand2);
            this.readerConfig.setChannelList(channelList);
            int enableResult = enableChannelTable();
            if (enableResult == 0) {
                ret = enableResult + 1;
            } else {
                ret = enableResult;
            }
        }
        // State is reset here while the worker may still be running.
        changeState(0, getState());
        if (ret > 0) {
            return 0;
        }
        return -1;
    }

    protected String getSetting2(int indySettingType) {
        Logger2.log(Logger2.DEBUG, false, logTag, "indyGetSetting");
        if (!isAvailable()) {
            return null;
        }
        String returnString;
        switch (indySettingType) {
            case 5:
                returnString = String.format("%d", Integer.valueOf(this.readerConfig.getRfAttenuation()));
                break;
            case 17:
                returnString = String.format("%d", Integer.valueOf(this.readerConfig.getBrInstalledPeripheral()));
                break;
            case 21:
                returnString = String.format("5.80.27.15");
                break;
            case 25:
                returnString = String.format("%d", Integer.valueOf(this.readerConfig.getBtPeripheralEnable()));
                break;
            case 38:
                returnString = String.format("%d", Integer.valueOf(this.readerConfig.getBrInterfaceType()));
                break;
            case 39:
                returnString = String.format("%d", Integer.valueOf(this.readerConfig.getUsbPeripheralEnable()));
                break;
            case 45:
                // The key is split big-endian: 0x12345678 gives bytes 0x12, 0x34, 0x56, 0x78. A
                // key of 0 or below, including any with the top bit set, is reported as "0".
                byte[] bytes = new byte[4];
                for (int i = 0; i < 4; i++) {
                    bytes[i] = (byte) ((this.readerConfig.getReaderKey() >> (24 - (i * 8))) & 255);
                }
                returnString = String.format("%s", this.readerConfig.getReaderKey() > 0 ? Converter2.bytesToHex(bytes) : "0");
                break;
            case 50:
                returnString = String.format("%d", Integer.valueOf(this.readerConfig.getPowerOnCheck()));
                break;
            case 51:
                returnString = String.format("%d", Integer.valueOf(this.readerConfig.getBatteryCheck()));
                break;
            case 52:
                returnString = String.format("%d", Integer.valueOf(this.readerConfig.getBatteryMonitoring()));
                break;
            case 61:
                returnString = String.format("%d", Integer.valueOf(this.readerConfig.isReaderBatteryCheckEnabled() ? 1 : 0));
                break;
            case 62:
                returnString = String.format("%d", Integer.valueOf(this.readerConfig.getIdleTimeout()));
                break;
            case 63:
                returnString = String.format("%d", Integer.valueOf(this.readerConfig.getInventorySoundImage()));
                break;
            // Unknown types give an empty string. null is returned only when the reader is
            // unavailable.
            default:
                returnString = "";
                break;
        }
        return returnString;
    }

    /**
     * Maps a setting type to an OEM register, reads it and parses the reply. Types 11 and 68 read
     * 172 and 963, the registers written by enableChannelTable and setOemSetting2.
     */
    protected int getOemSetting2(int i) {
        int ret;
        Logger2.log(Logger2.DEBUG, false, logTag, "indyGetOemSetting");
        if (!isAvailable()) {
            return -1;
        }
        changeState(0, getState());
        changeState(2048, 0);
        this.commandBuffer.clear();
        this.commandBuffer.setSettingType(i);
        switch (i) {
            case 11:
                ret = readOemData((short) 172);
                break;
            case 24:
                ret = readOemData((short) 140);
                break;
            case 35:
                ret = readOemData((short) 164);
                break;
            case 44:
                ret = readOemData((short) 166);
                break;
            case 68:
                ret = readOemData((short) 963);
                break;
            case 77:
                ret = readOemData((short) 55);
                break;
            case 78:
                ret = readOemData((short) 348);
                break;
            case 79:
                ret = readOemData((short) 1536);
                break;
            default:
                changeState(0, getState());
                return -1;
        }
        // State is reset here only on failure. On success the value comes from getLastResult after
        // startIndySettingThread.
        if (ret <= 0) {
            changeState(0, getState());
            return -1;
        }
        startIndySettingThread(0L);
        Logger2.log(Logger2.DEBUG, false, logTag, "end indyGetOemSetting");
        if (getLastResult() == null) {
            return -1;
        }
        return Converter2.parseInt(getLastResult());
    }

    protected SelectionCriterias getRegSelectionSetting(int indySettingType) {
        Logger2.log(Logger2.DEBUG, false, logTag, "indyGetRegSelSetting");
        if (!isAvailable()) {
            return null;
        }
        SelectionCriterias criterias = null;
        this.commandBuffer.clear();
        this.commandBuffer.setSettingType(indySettingType);
        if (indySettingType == 30) {
            criterias = readSelectionCriterias();
        }
        Logger2.log(Logger2.DEBUG, false, logTag, "end indyGetRegSelSetting");
        return criterias;
    }

    protected int getRegSetting2(int i) {
        int ret;
        Logger2.log(Logger2.DEBUG, false, logTag, "indyGetRegSetting");
        if (!isAvailable()) {
            return -1;
        }
        changeState(0, getState());
        this.commandBuffer.clear();
        this.commandBuffer.setSettingType(i);
        changeState(512, 0);
        switch (i) {
            case 19:
                ret = readRegister(1797);
                break;
            case 22:
                ret = readRegister(0);
                break;
            case 26:
            case 28:
            case 33:
                // 2306 is written with 1 before 2307 or 2309 is read. Keep the write first.
                writeRegister(2306, 1);
                ret = readRegister(2307);
                break;
            case 31:
                ret = readRegister(1798);
                break;
            case 36:
                ret = radioReboot();
                break;
            case 40:
                writeRegister(2306, 1);
                ret = readRegister(2309);
                break;
            case 64:
                ret = readRegister(513);
                break;
            case 76:
                ret = readRegister(2312);
                break;
            case 69:
                ret = readRegister(3097);
                break;
            case 70:
                ret = readRegister(3098);
                break;
            case 71:
                ret = readRegister(3099);
                break;
            case 72:
                ret = readRegister(3100);
                break;
            default:
                // Unknown types take the failure path: state is reset and -1 is returned.
                ret = 0;
                break;
        }
        if (ret <= 0) {
            changeState(0, getState());
            return -1;
        }
        startIndySettingThread(0L);
        Logger2.log(Logger2.DEBUG, false, logTag, "end indyGetRegSetting");
        if (getLastResult() == null) {
            return -1;
        }
        int err = Converter2.parseInt(getLastResult());
        // After a successful radio reboot, waits 500 ms and reloads the settings.
        if (i == 36 && err == 0) {
            Converter2.sleepMillis(500L);
            loadSettings();
        }
        return err;
    }

    protected int setSetting2(int indySettingType, String sSetting) {
        Logger2.log(Logger2.DEBUG, false, logTag, "indySetSetting");
        if (!isAvailable()) {
            return -1;
        }
        int iSetting = Converter2.parseIntOrDefault(sSetting, 0);
        switch (indySettingType) {
            case 5:
                this.readerConfig.setRfAttenuation(iSetting);
                break;
            case 17:
                this.readerConfig.setBrInstalledPeripheral(iSetting);
                break;
            case 25:
                this.readerConfig.setBtPeripheralEnable(iSetting);
                break;
            case 45:
                // The key is cleared first, so any value that is not exactly 8 characters leaves
                // it at 0. This is the inverse of getSetting2 type 45.
                this.readerConfig.setReaderKey(0);
                if (sSetting.length() == 8) {
                    byte[] hex = Converter2.hexToBytes(sSetting);
                    this.readerConfig.setReaderKey(((hex[0] & 255) << 24) + ((hex[1] & 255) << 16) + ((hex[2] & 255) << 8) + ((hex[3] & 255) << 0));
                }
                break;
            case 63:
                this.readerConfig.setInventorySoundImage(iSetting);
                setSimpleInventory(iSetting);
                break;
            case 38:
                this.readerConfig.setBrInterfaceType(iSetting);
                break;
            case 39:
                this.readerConfig.setUsbPeripheralEnable(iSetting);
                break;
            case 50:
                this.readerConfig.setPowerOnCheck(iSetting);
                break;
            case 51:
                this.readerConfig.setBatteryCheck(iSetting);
                break;
            case 52:
                this.readerConfig.setBatteryMonitoring(iSetting);
                break;
            default:
                break;
        }
        // Returns 0 for every type once the reader is available, unknown types included. Only type
        // 63 calls anything beyond readerConfig, through setSimpleInventory.
        return 0;
    }

    /**
     * Returns the reply as a raw string, not parsed. Unlike getRegSetting2, it does not reset
     * state first and does not touch commandBuffer.
     */
    protected String getRegSettingInternal(int indySettingType) {
        Logger2.log(Logger2.DEBUG, false, logTag, "indyGetRegSettingInternal");
        if (!isAvailable()) {
            return null;
        }
        changeState(512, 0);
        int ret;
        switch (indySettingType) {
            case 4:
                ret = readRegister(2050);
                break;
            case 23:
                ret = readRegister(2052);
                break;
            case 32:
                ret = readRegister(2051);
                break;
            case 34:
                ret = readRegister(2049);
                break;
            case 53:
                ret = readRegister(2053);
                break;
            case 54:
                ret = readRegister(2054);
                break;
            case 55:
                ret = readRegister(2055);
                break;
            case 56:
                ret = readRegister(2056);
                break;
            case 57:
                ret = readRegister(2057);
                break;
            case 58:
                ret = readRegister(2058);
                break;
            case 59:
                ret = readRegister(2059);
                break;
            case 60:
                ret = readRegister(2060);
                break;
            default:
                ret = 0;
                break;
        }
        if (ret <= 0) {
            changeState(0, getState());
            return null;
        }
        startIndySettingThread(0L);
        Logger2.log(Logger2.DEBUG, false, logTag, "end indyGetRegSetting");
        if (getLastResult() == null) {
            return null;
        }
        return getLastResult();
    }

    /**
     * Start, data and end packets share this sequence. They differ only in the state value, the
     * startIndySettingThread argument (2500, 2500, 6000) and the pause before data packets.
     * Transport modes other than 1 and 2 send nothing and fail with -1.
     */
    @Override
    protected int sendStartPacket(byte[] packet) {
        changeState(0, getState());
        changeState(8192, 0);
        int mode = getTransportMode();
        int sent;
        if (mode == 1) {
            sent = sendBytes(packet);
        } else if (mode == 2) {
            sent = sendBytesAlternate(packet);
        } else {
            sent = 0;
        }
        if (sent <= 0) {
            changeState(0, getState());
            return -1;
        }
        startIndySettingThread(2500L);
        if (getLastResult() == null) {
            return -1;
        }
        return Converter2.parseInt(getLastResult());
    }

    @Override
    protected int sendDataPacket(byte[] packet) {
        // Pauses before every data packet, so consecutive chunks are spaced apart.
        Converter2.sleepMillis(3L);
        changeState(0, getState());
        changeState(16384, 0);
        int mode = getTransportMode();
        int sent;
        if (mode == 1) {
            sent = sendBytes(packet);
        } else if (mode == 2) {
            sent = sendBytesAlternate(packet);
        } else {
            sent = 0;
        }
        if (sent <= 0) {
            changeState(0, getState());
            return -1;
        }
        startIndySettingThread(2500L);
        if (getLastResult() == null) {
            return -1;
        }
        return Converter2.parseInt(getLastResult());
    }

    @Override
    protected int sendEndPacket(byte[] packet) {
        changeState(0, getState());
        changeState(32768, 0);
        int mode = getTransportMode();
        int sent;
        if (mode == 1) {
            sent = sendBytes(packet);
        } else if (mode == 2) {
            sent = sendBytesAlternate(packet);
        } else {
            sent = 0;
        }
        if (sent <= 0) {
            changeState(0, getState());
            return -1;
        }
        startIndySettingThread(6000L);
        if (getLastResult() == null) {
            return -1;
        }
        return Converter2.parseInt(getLastResult());
    }

    private int writeRegisterLong(short register, long value) {
        changeState(0, getState());
        changeState(4096, 0);
        if (sendRegisterWriteLong(register, value) <= 0) {
            changeState(0, getState());
            return -1;
        }
        startIndySettingThread(0L);
        if (getLastResult() == null) {
            return -1;
        }
        return Converter2.parseInt(getLastResult());
    }

    /**
     * Writes one register and waits for the reply. Returns -1 when sending fails or no result
     * arrives, otherwise the parsed reply.
     */
    private int writeRegisterInt(short register, int value) {
        changeState(0, getState());
        changeState(4096, 0);
        if (sendRegisterWrite(register, value) <= 0) {
            changeState(0, getState());
            return -1;
        }
        startIndySettingThread(0L);
        if (getLastResult() == null) {
            return -1;
        }
        return Converter2.parseInt(getLastResult());
    }

    /**
     * The helpers called below take no argument, so each value is stored in readerConfig first.
     * Unknown types return 0 without any write.
     */
    protected int setOemSetting2(int indySettingType, String sSetting) {
        int ret = 0;
        Logger2.log(Logger2.DEBUG, false, logTag, "indySetOemSetting");
        if (!isAvailable()) {
            return -1;
        }
        this.commandBuffer.clear();
        this.commandBuffer.setSettingType(indySettingType);
        int iSetting = Converter2.parseIntOrDefault(sSetting, 0);
        switch (indySettingType) {
            case 11:
                this.readerConfig.setGlobalBand(iSetting);
                Logger2.log(Logger2.DEBUG, false, logTag, "mSettings.nGlobalBand = " + iSetting);
                ret = saveFrequencyHoppingTable();
                break;
            case 24:
                this.readerConfig.setLinkProfile(iSetting);
                Logger2.log(Logger2.DEBUG, false, logTag, "mSettings.setLinkProfile = " + iSetting);
                ret = setLinkProfile();
                break;
            case 35:
                this.readerConfig.setBaudRate(iSetting);
                Logger2.log(Logger2.DEBUG, false, logTag, "mSettings.setBaudRate = " + iSetting);
                ret = setBaudRate();
                break;
            case 43:
                this.readerConfig.setPowerLimitation(iSetting);
                Logger2.log(Logger2.DEBUG, false, logTag, "mSettings.setPowerLimitation = " + iSetting);
                ret = setPowerLimitation();
                break;
            case 68:
                this.readerConfig.setLbt(iSetting);
                Logger2.log(Logger2.DEBUG, false, logTag, "SET LBT = " + iSetting);
                // Written directly to 963, the register that getOemSetting2(68) reads.
                ret = writeRegisterInt((short) 963, iSetting);
                break;
            default:
                break;
        }
        // link profile and power limitation take effect after a radio reboot
        if ((indySettingType == 24 || indySettingType == 43) && ret == 0) {
            getRegSetting2(36);
        }
        return ret;
    }

    /*
     * Bluetooth transport for the sled reader. Each command method follows one sequence: set a busy
     * state, send the frame, then block on a response worker thread before reading the last result.
     * Send failures and unknown commands return -1, and the reader state is reset to 0 in most of
     * those paths.
     */
    int accessBank;
    int accessOffset;
    int accessLength;
    String accessPassword;
    int readerState = 2;
    protected int commandMode = 0;
    private CopyOnWriteArrayList<byte[]> packetQueue;

    protected int setIndySelectCriteria(int settingId, SelectionCriterias selectionCriterias) {
        Logger2.log(Logger2.DEBUG, false, logTag, "indySetRegSelSetting 1");
        if (!this.isAvailable()) {
            return -1;
        }
        // The reader is parked in state 0 before the command buffer is reused. It is then held in
        // 1024 for the write and returned to 0 afterwards.
        this.changeState(0, this.getState());
        this.commandBuffer.clear();
        this.commandBuffer.setSettingId(settingId);
        this.changeState(1024, 0);
        int result;
        // Only setting id 37 writes anything. Every other id leaves result at 0 and returns -1.
        if (settingId != 37) {
            result = 0;
        } else {
            this.setSelectionCriterias(selectionCriterias);
            result = this.writeSelectionCriterias();
        }
        this.changeState(0, 1024);
        if (result > 0) {
            return 0;
        }
        return -1;
    }

    protected int setIndySetting(int settingId, String value, String value2, String value3, String value4) {
        Logger2.log(Logger2.DEBUG, false, logTag, "indySetRegSetting");
        if (!this.isAvailable()) {
            return -1;
        }
        this.changeState(0, this.getState());
        this.commandBuffer.clear();
        this.commandBuffer.setSettingId(settingId);
        // Falls back to 0 when the string doesn't parse. For id 27 that 0 becomes the first
        // argument of makeSelectCondition.
        int intValue = Converter2.parseIntOrDefault(value, 0);
        this.changeState(1024, 0);
        int result = 0;
        switch (settingId) {
            case 19: {
                ReaderConfig.setRegInvTimeOut(intValue);
                result = this.writeInventoryTimeout();
                break;
            }
            case 27: {
                this.makeSelectCondition(intValue, value2, Converter2.parseInt(value3), Converter2.parseInt(value4));
                result = this.removeSelection2();
                break;
            }
            case 76: {
                int rssiTimes10 = Integer.parseInt(value) * 10;
                // ~rssiTimes10 + 1 is the two's-complement negation of rssiTimes10, so this is -rssiTimes10. For example "65"
                // becomes 650 and then -650. A non-numeric or null value makes Integer.parseInt
                // throw here, unlike the defaulting parse used for intValue.
                int negatedRssi = ~rssiTimes10 + 1;
                Logger2.log(Logger2.DEBUG, true, logTag, "rssi = " + negatedRssi);
                // negated rssi * 10, byte order reversed before it is written as the threshold
                byte[] thresholdBytes = Converter2.intToBytes32(negatedRssi);
                Converter2.reverseBytes(thresholdBytes, thresholdBytes.length);
                int threshold = Converter2.parseIntRadix(Converter2.bytesToHex(thresholdBytes), 16);
                Logger2.log(Logger2.DEBUG, true, logTag, "threshold = " + threshold);
                // The filtering config register 2311 is written with 18 before the threshold. Its
                // result is only logged, so the outcome of this case depends on the 2312 write
                // alone.
                Logger2.log(Logger2.DEBUG, true, logTag, "ENABLE HST_INV_RSSI_FILTERING_CONFIG = " + this.writeRegister(2311, 18));
                result = this.writeRegister(2312, threshold);
                Logger2.log(Logger2.DEBUG, true, logTag, "ENABLE HST_INV_RSSI_FILTERING_THRESHOLD = " + result);
                break;
            }
            case 31: {
                ReaderConfig.setRegGPO(intValue);
                result = this.writeRegister(1798, intValue);
                break;
            }
            case 33: {
                ReaderConfig.setQParms(intValue);
                ReaderConfig.setQRepeat(Converter2.parseIntOrDefault(value2, 0));
                ReaderConfig.setQInitRepeat(Converter2.parseIntOrDefault(value3, 0));
                result = this.setQValue(value, value2, value3);
                break;
            }
            case 40: {
                ReaderConfig.setRegInvSelect(intValue);
                result = this.writeSelectControlExt();
                break;
            }
            case 64: {
                ReaderConfig.setRegInv(intValue);
                result = this.writeInventoryConfig(intValue);
                break;
            }
            case 62: {
                ReaderConfig.setRegLedMode(intValue);
                result = this.writeSledOption(2, true);
                // writeSledOption's 0 is mapped to 1 so the result > 0 check below counts it as
                // success. Any other value passes through unchanged.
                if (result != 0) break;
                result = 1;
                break;
            }
            case 61: {
                if (value.equals("1")) {
                    ReaderConfig.setRegBeep(true);
                    result = this.writeSledOption(2, true);
                } else if (value.equals("0")) {
                    ReaderConfig.setRegBeep(false);
                    result = this.writeSledOption(2, false);
                }
                // Only "1" and "0" write anything. Any other value leaves result at 0, which the next
                // line turns into 1, so the method returns 0 without a write.
                if (result != 0) break;
                result = 1;
                break;
            }
            case 70: {
                ReaderConfig.setDynStartQ(intValue);
                // The register value is parsed in base 16, so "1F" writes 31. ReaderConfig is
                // given intValue, which comes from the same string through parseIntOrDefault.
                int regValue = Converter2.parseIntRadix(value, 16);
                Logger2.log(Logger2.DEBUG, false, logTag, "DYN_START_Q val = " + regValue);
                result = this.writeRegister(0xC1A, regValue);
                break;
            }
            case 71: {
                ReaderConfig.setDynModeSequence(intValue);
                int regValue = Converter2.parseIntRadix(value, 16);
                Logger2.log(Logger2.DEBUG, false, logTag, "DYN_MODE_SEQUENCE val = " + regValue);
                result = this.writeRegister(0xC1B, regValue);
                break;
            }
            case 72: {
                ReaderConfig.setDynModeQratios(intValue);
                int regValue = Converter2.parseIntRadix(value, 16);
                Logger2.log(Logger2.DEBUG, false, logTag, "DYN_MODE_MIN_MAX_Q_PER_MODE val = " + regValue);
                result = this.writeRegister(0xC1C, regValue);
                break;
            }
            case 73: {
                // Both strings drop their first two characters before the base-16 parse. For
                // example "0x0C19" gives 3097. A string shorter than two characters throws.
                int address = Integer.parseInt(value.substring(2, value.length()), 16);
                long registerValue = Long.parseLong(value2.substring(2, value2.length()), 16);
                Logger2.log(Logger2.DEBUG, false, logTag, "mac = " + address + " ,write = " + registerValue);
                result = this.writeRegisterLong(address, registerValue);
                break;
            }
            case 69: {
                ReaderConfig.setDynRfMode(intValue);
                int regValue = Converter2.parseIntRadix(value, 16);
                Logger2.log(Logger2.DEBUG, false, logTag, "DYNRFMODE = " + regValue);
                result = this.writeRegister(0xC19, regValue);
                break;
            }
            case 80: {
                result = this.softReset();
                break;
            }
        }
        this.changeState(0, 1024);
        // A setting id not listed in the switch leaves result at 0 and so returns -1. Only a write
        // result above 0 is reported as success (0).
        if (result > 0) {
            return 0;
        }
        return -1;
    }

    protected int setSimpleInventory(int simpleMode) {
        Logger2.log(Logger2.DEBUG, false, logTag, "indySetSimpleInventory");
        if (!this.isAvailable()) {
            return -1;
        }
        if (simpleMode == 1) {
            this.changeState(0, this.getState());
            this.changeState(1024, 0);
            // Writes zeros straight to the reader without going through ReaderConfig. The stored Q
            // parameters therefore stay intact for the else branch to restore later.
            this.setQValue("0", "0", "0");
            this.changeState(0, 1024);
            // Goes through setIndySetting, so ReaderConfig's inventory select becomes 1 and the
            // extended select control is written. That call brackets its own state changes, which
            // is why the state is set again before writeSelectControl.
            this.setIndySetting(40, Integer.toString(1), null, null, "0");
            this.changeState(0, this.getState());
            this.changeState(1024, 0);
            this.writeSelectControl();
            this.changeState(0, 1024);
        } else {
            this.changeState(0, this.getState());
            this.changeState(1024, 0);
            // Restores the Q values last stored through setIndySetting case 33, which the simpleMode == 1
            // branch left untouched in ReaderConfig.
            String qParms = Integer.toString(ReaderConfig.getQParms());
            String qRepeat = Integer.toString(ReaderConfig.getQRepeat());
            String qInitRepeat = Integer.toString(ReaderConfig.getQInitRepeat());
            this.setQValue(qParms, qRepeat, qInitRepeat);
            this.changeState(0, 1024);
            this.changeState(0, this.getState());
            this.changeState(1024, 0);
            this.writeSelectControlExt();
            this.changeState(0, 1024);
        }
        // Returns 0 whenever the reader was available, whatever the individual writes returned.
        return 0;
    }

    @Override
    protected int processFwUpdateBegin(byte[] data) {
        this.changeState(0, this.getState());
        this.changeState(66112, 0);
        int protocolVersion = this.getProtocolVersion();
        int sent;
        // Protocol 1 sends a prefixed frame and protocol 2 a plain command. Any other version
        // counts as 0 bytes sent and fails.
        if (protocolVersion != 1) {
            sent = protocolVersion != 2 ? 0 : this.sendCommand(data);
        } else {
            sent = this.sendPrefixedData(data);
        }
        if (sent <= 0) {
            this.changeState(0, this.getState());
            return -1;
        }
        this.startSdResponseThread(2500L);
        String reply = this.getLastResult();
        // A null result returns -1 without resetting the state. Only a failed send resets it here.
        if (reply == null) {
            return -1;
        }
        reply = this.getLastResult();
        return Converter2.parseInt(reply);
    }

    @Override
    protected int processFwUpdateData(byte[] data) {
        // Keeps consecutive firmware data chunks at least 3 ms apart.
        Converter2.sleepMillis(3L);
        this.changeState(0, this.getState());
        this.changeState(66128, 0);
        int protocolVersion = this.getProtocolVersion();
        int sent;
        if (protocolVersion != 1) {
            sent = protocolVersion != 2 ? 0 : this.sendCommand(data);
        } else {
            sent = this.sendPrefixedData(data);
        }
        if (sent <= 0) {
            this.changeState(0, this.getState());
            return -1;
        }
        this.startSdResponseThread(2500L);
        String reply = this.getLastResult();
        if (reply == null) {
            return -1;
        }
        reply = this.getLastResult();
        return Converter2.parseInt(reply);
    }

    @Override
    protected int processFwUpdateEnd(byte[] data) {
        Logger2.log(Logger2.DEBUG, false, logTag, "sledFWUpdateEndCmdProcess");
        this.changeState(0, this.getState());
        this.changeState(66144, 0);
        int protocolVersion = this.getProtocolVersion();
        int sent;
        if (protocolVersion != 1) {
            sent = protocolVersion != 2 ? 0 : this.sendCommand(data);
        } else {
            sent = this.sendPrefixedData(data);
        }
        if (sent <= 0) {
            this.changeState(0, this.getState());
            return -1;
        }
        // The end step waits 4000 ms, longer than the 2500 ms used for the begin and data steps.
        this.startSdResponseThread(4000L);
        String reply = this.getLastResult();
        if (reply == null) {
            return -1;
        }
        reply = this.getLastResult();
        return Converter2.parseInt(reply);
    }

    protected String processSBCmdString(byte cmd) {
        Logger2.log(Logger2.DEBUG, false, logTag, "processSBCmdString");
        if (!this.isAvailable()) {
            return Integer.toString(-1);
        }
        this.commandBuffer.clear();
        this.commandBuffer.setCommand(cmd);
        // Only command -93 is accepted. The command buffer has already been cleared and set, even
        // for a rejected byte.
        if (cmd != -93) {
            return Integer.toString(-1);
        }
        this.changeState(66608, 0);
        if (this.sendSBCommand(cmd) <= 0) {
            this.changeState(0, this.getState());
            return Integer.toString(-1);
        }
        this.startSdResponseThread(0L);
        Logger2.log(Logger2.DEBUG, false, logTag, "end processSBCmdString");
        String reply = this.getLastResult();
        if (reply == null) {
            return Integer.toString(-1);
        }
        reply = this.getLastResult();
        return reply;
    }

    protected int processSBCmd(byte cmd) {
        Logger2.log(Logger2.DEBUG, false, logTag, "processSBCmd");
        if (!this.isAvailable()) {
            return -1;
        }
        this.commandBuffer.clear();
        this.commandBuffer.setCommand(cmd);
        // The command byte picks the busy state held while waiting. An unlisted byte resets the
        // state and returns -1 without sending.
        switch (cmd) {
            case -60: 
            case -59: 
            case -56: 
            case -48: 
            case -47: 
            case -46: 
            case -40: 
            case -28: 
            case -27: 
            case -23: 
            case -22: 
            case 16: 
            case 17: {
                this.changeState(66624, 0);
                break;
            }
            case -45: 
            case -43: {
                this.changeState(66608, 0);
                break;
            }
            default: {
                this.changeState(0, this.getState());
                return -1;
            }
        }
        if (this.sendSBCommand(cmd) <= 0) {
            this.changeState(0, this.getState());
            return -1;
        }
        this.startSdResponseThread(0L);
        Logger2.log(Logger2.DEBUG, false, logTag, "end processSBCmd");
        String reply = this.getLastResult();
        if (reply == null) {
            return -1;
        }
        reply = this.getLastResult();
        return Converter2.parseInt(reply);
    }

    protected int processSBCmdWithData(byte cmd, byte[] data) {
        Logger2.log(Logger2.DEBUG, false, logTag, "processSBCmd b");
        if (!this.isAvailable()) {
            return -1;
        }
        this.commandBuffer.clear();
        this.commandBuffer.setCommand(cmd);
        switch (cmd) {
            case -128: 
            case -64: 
            case -63: 
            case -58: 
            case -55: 
            case -9: {
                this.changeState(66624, 0);
                break;
            }
            case -57: {
                this.changeState(66608, 0);
                break;
            }
            default: {
                this.changeState(0, this.getState());
                return -1;
            }
        }
        if (this.sendCommandWithData(cmd, data) <= 0) {
            this.changeState(0, this.getState());
            return -1;
        }
        this.startSdResponseThread(0L);
        Logger2.log(Logger2.DEBUG, false, logTag, "end processSBCmd b");
        String reply = this.getLastResult();
        if (reply == null) {
            return -1;
        }
        reply = this.getLastResult();
        return Converter2.parseInt(reply);
    }

    protected String processSDCmdString2(byte cmd) {
        Logger2.log(Logger2.DEBUG, false, logTag, "processSDCmdString 1");
        if (!this.isAvailable()) {
            return Integer.toString(-1);
        }
        this.commandBuffer.clear();
        this.commandBuffer.setCommand(cmd);
        switch (cmd) {
            case 9: {
                this.changeState(66080, 0);
                break;
            }
            case 23: {
                this.changeState(66400, 0);
                break;
            }
            case 6: {
                this.changeState(66416, 0);
                break;
            }
            case 24: {
                this.changeState(66560, 0);
                break;
            }
            case 0: {
                this.changeState(65616, 0);
                break;
            }
            case -65: {
                this.changeState(66928, 0);
                break;
            }
            case -67: {
                this.changeState(66896, 0);
                break;
            }
            case -69: {
                this.changeState(66864, 0);
                break;
            }
            case -71: {
                this.changeState(66832, 0);
                break;
            }
            case 16: {
                this.changeState(65856, 0);
                break;
            }
            default: {
                this.changeState(0, this.getState());
                return Integer.toString(-1);
            }
        }
        if (this.sendCommandByte(cmd) <= 0) {
            this.changeState(0, this.getState());
            return Integer.toString(-1);
        }
        this.startSdResponseThread(0L);
        Logger2.log(Logger2.DEBUG, false, logTag, "end processSDCmdString 1");
        // Unlike the int variants, this returns getLastResult as is, which may be null.
        return this.getLastResult();
    }

    protected int processSDCmd2(byte cmd) {
        long timeout = 0L;
        Logger2.log(Logger2.DEBUG, false, logTag, "processSDCmd 1");
        if (!this.isAvailable()) {
            return -1;
        }
        this.commandBuffer.clear();
        this.commandBuffer.setCommand(cmd);
        switch (cmd) {
            case 1: {
                this.changeState(65632, 0);
                break;
            }
            case 25: {
                this.changeState(66944, 0);
                break;
            }
            case 31: {
                this.changeState(67360, 0);
                break;
            }
            case 7: {
                this.changeState(65680, 0);
                break;
            }
            case 8: {
                this.changeState(65584, 0);
                break;
            }
            case 112: {
                this.changeState(65552, 0);
                break;
            }
            case -111: {
                this.changeState(66048, 0);
                break;
            }
            case 113: {
                this.changeState(65568, 0);
                break;
            }
            case -75: {
                this.changeState(66672, 0);
                break;
            }
            case -73: {
                this.changeState(66704, 0);
                break;
            }
            case -31: {
                this.changeState(66160, 0);
                break;
            }
            case -30: {
                this.changeState(66176, 0);
                break;
            }
            case -29: {
                this.changeState(66192, 0);
                break;
            }
            case 2: {
                this.changeState(65648, 0);
                break;
            }
            // This command alone waits with a 10000 ms timeout. All other cases pass 0 to the
            // response thread.
            case -124: {
                this.changeState(65808, 0);
                timeout = 10000L;
                break;
            }
            case -77: {
                // This command is sent without waiting for a reply. The send result is ignored and
                // 0 is always returned.
                this.postHandlerMessage(4, 89, 0, null);
                this.changeState(66640, 0);
                this.sendCommandByte((byte)-77);
                return 0;
            }
            case -28: {
                this.changeState(66304, 0);
                break;
            }
            case -27: {
                this.changeState(66320, 0);
                break;
            }
            case 17: {
                this.changeState(65920, 0);
                break;
            }
            case 18: {
                this.changeState(65936, 0);
                break;
            }
            case 19: {
                this.changeState(65904, 0);
                break;
            }
            case 20: {
                this.changeState(66064, 0);
                break;
            }
            case 21: {
                this.changeState(66368, 0);
                break;
            }
            case 22: {
                this.changeState(66384, 0);
                break;
            }
            case -96: {
                this.changeState(66448, 0);
                break;
            }
            case 28: {
                this.changeState(66592, 0);
                break;
            }
            case -128: {
                this.changeState(65792, 0);
                // The frame is the command byte followed by the first four bytes of
                // getCurrentTimeBytes. Unlike the shared path, a failed send here returns -1
                // without resetting the state.
                byte[] timeBytes = this.getCurrentTimeBytes();
                if (this.sendPrefixedData(new byte[]{cmd, timeBytes[0], timeBytes[1], timeBytes[2], timeBytes[3]}) <= 0) {
                    return -1;
                }
                this.startSdResponseThread(0L);
                String reply = this.getLastResult();
                if (reply == null) {
                    return -1;
                }
                reply = this.getLastResult();
                int result = Converter2.parseInt(reply);
                return result;
            }
            case 29: {
                // The state is reset before sending and no reply is awaited. Success means only
                // that the byte was sent.
                this.changeState(0, this.getState());
                if (this.sendCommandByte(cmd) <= 0) {
                    return -1;
                }
                return 0;
            }
            default: {
                this.changeState(0, this.getState());
                return -1;
            }
        }
        if (this.sendCommandByte(cmd) <= 0) {
            this.changeState(0, this.getState());
            return -1;
        }
        this.startSdResponseThread(timeout);
        Logger2.log(Logger2.DEBUG, false, logTag, "end processSDCmd 1");
        String reply = this.getLastResult();
        if (reply == null) {
            return -1;
        }
        reply = this.getLastResult();
        int result = Converter2.parseInt(reply);
        // After command 112 reports 0, the method waits 200 ms and then reloads the settings
        // before returning.
        if (cmd == 112 && result == 0) {
            Converter2.sleepMillis(200L);
            this.loadSettings();
        }
        return result;
    }

    protected int processSDCmdTwoBytes(byte cmd, byte value) {
        Logger2.log(Logger2.DEBUG, false, logTag, "processSDCmd 2");
        if (!this.isAvailable()) {
            return -1;
        }
        this.commandBuffer.clear();
        this.commandBuffer.setCommand(cmd);
        switch (cmd) {
            case -108: {
                this.changeState(66352, 0);
                break;
            }
            case -109: {
                this.changeState(66336, 0);
                break;
            }
            case -112: {
                this.changeState(65872, 0);
                break;
            }
            case -123: {
                this.changeState(65824, 0);
                break;
            }
            case -122: {
                this.changeState(65840, 0);
                break;
            }
            case -74: {
                this.changeState(66688, 0);
                break;
            }
            case -76: {
                this.changeState(66656, 0);
                break;
            }
            case -106: {
                this.changeState(66576, 0);
                break;
            }
            case -117: {
                this.changeState(67344, 0);
                break;
            }
            case -119: {
                this.changeState(65888, 0);
                break;
            }
            default: {
                this.changeState(0, this.getState());
                return -1;
            }
        }
        // The frame is exactly two bytes, the command followed by its single argument.
        if (this.sendPrefixedData(new byte[]{cmd, value}) <= 0) {
            this.changeState(0, this.getState());
            return -1;
        }
        this.startSdResponseThread(0L);
        Logger2.log(Logger2.DEBUG, false, logTag, "end processSDCmd 2");
        String reply = this.getLastResult();
        if (reply == null) {
            return -1;
        }
        reply = this.getLastResult();
        return Converter2.parseInt(reply);
    }

    protected int processSDCmdWithData2(byte cmd, byte[] data) {
        Logger2.log(Logger2.DEBUG, false, logTag, "processSDCmd 3");
        if (!this.isAvailable()) {
            return -1;
        }
        this.commandBuffer.clear();
        this.commandBuffer.setCommand(cmd);
        switch (cmd) {
            case -125: {
                this.changeState(66432, 0);
                break;
            }
            case -72: {
                this.changeState(66816, 0);
                break;
            }
            case -70: {
                this.changeState(66848, 0);
                break;
            }
            case -68: {
                this.changeState(66880, 0);
                break;
            }
            case -66: {
                this.changeState(66912, 0);
                break;
            }
            default: {
                this.changeState(0, this.getState());
                return -1;
            }
        }
        // The data is framed with the command byte in front. For example {0x01, 0x02} is sent as
        // {cmd, 0x01, 0x02}. Null data sends the command byte alone.
        byte[] frame = data != null ? new byte[data.length + 1] : new byte[1];
        frame[0] = cmd;
        if (data != null) {
            int i = 0;
            while (i < data.length) {
                frame[i + 1] = data[i];
                ++i;
            }
        }
        if (this.sendPrefixedData(frame) <= 0) {
            this.changeState(0, this.getState());
            return -1;
        }
        this.startSdResponseThread(0L);
        Logger2.log(Logger2.DEBUG, false, logTag, "end processSDCmd 3");
        String reply = this.getLastResult();
        if (reply == null) {
            return -1;
        }
        reply = this.getLastResult();
        return Converter2.parseInt(reply);
    }

    /**
     * Same start-and-join pattern as startSdResponseThread, using the indy setting response
     * worker.
     */
    private synchronized void startIndySettingThread(long timeout) {
        Logger2.log(Logger2.DEBUG, false, logTag, "startIndySettingResponseThread");
        this.stopIndySettingThread();
        if (this.getState() != 0) {
            indySettingThread = new IndySettingResponseThread(this, timeout);
            indySettingThread.setName("IndySettingResponseThread");
            indySettingThread.start();
            try {
                boolean alive = indySettingThread.isAlive();
                if (alive) {
                    IndySettingResponseThread indySettingResponseThread = indySettingThread;
                    long joinTimeout = indySettingResponseThread.getTimeout();
                    joinTimeout+=100L;
                    indySettingResponseThread.join(joinTimeout);
                }
            } catch (InterruptedException ex) {
                ex.printStackTrace();
            }
        }
    }

    private synchronized void stopIndySettingThread() {
        Logger2.log(Logger2.DEBUG, false, logTag, "stopIndySettingResponseThread");
        // Only cancels the old worker. There is no join here, so it may still be finishing when a
        // new one starts.
        if (indySettingThread != null) {
            indySettingThread.cancel();
            indySettingThread = null;
        }
    }

    /**
     * Runs synchronized and joins the worker while still holding this instance's monitor. Other
     * synchronized methods on this object, including the other start/stop methods, wait until the
     * join ends.
     */
    private synchronized void startSdResponseThread(long timeout) {
        Logger2.log(Logger2.DEBUG, false, logTag, "startSDResponseThread");
        this.stopSdResponseThread();
        // When the state is already 0, no worker is started and the caller reads whatever
        // getLastResult holds.
        if (this.getState() != 0) {
            this.settings = new ReaderConfig(this, timeout);
            this.settings.setName("SDResponseThread");
            this.settings.start();
            try {
                boolean alive = this.settings.isAlive();
                if (alive) {
                    ReaderConfig readerConfig = this.settings;
                    long joinTimeout = readerConfig.getTimeout();
                    // The caller waits up to the worker's timeout plus 100 ms. For example 2500
                    // gives at most 2600 ms before the method returns, whether or not a reply
                    // arrived.
                    joinTimeout+=100L;
                    readerConfig.join(joinTimeout);
                }
            } catch (InterruptedException ex) {
                ex.printStackTrace();
            }
        }
    }

    private synchronized void stopSdResponseThread() {
        Logger2.log(Logger2.DEBUG, false, logTag, "stopSDResponseThread");
        if (this.settings != null) {
            this.settings.cancel();
            this.settings = null;
        }
    }

    private synchronized void startInvResponseThread(long timeout) {
        Logger2.log(Logger2.DEBUG, false, logTag, "startINVResponseThread");
        this.stopInvResponseThread();
        if (this.getState() != 0) {
            invStopThread = new InventoryStopResponseThread(this, timeout);
            invStopThread.setName("InventoryStopResponseThread");
            invStopThread.start();
            try {
                boolean alive = invStopThread.isAlive();
                if (alive) {
                    InventoryStopResponseThread inventoryStopResponseThread = invStopThread;
                    long joinTimeout = inventoryStopResponseThread.getTimeout();
                    joinTimeout+=100L;
                    inventoryStopResponseThread.join(joinTimeout);
                }
            } catch (InterruptedException ex) {
                ex.printStackTrace();
            }
        }
    }

    private synchronized void stopInvResponseThread() {
        Logger2.log(Logger2.DEBUG, false, logTag, "stopINVResponseThread");
        if (invStopThread != null) {
            invStopThread.cancel();
            invStopThread = null;
        }
    }

    /**
     * Sets the access flag before the state and permission check. The flag is true even when no
     * new worker is started.
     */
    private synchronized void startAccessCmdThreadE710(long timeout) {
        this.setAccessActive(true);
        Logger2.log(Logger2.DEBUG, false, logTag, "startAccessCmdResponseThreadE710");
        // The old worker is cancelled and joined before a new one starts, so two access workers
        // never run at once.
        AccessCmdResponseThreadE710 accessCmdResponseThreadE710 = this.accessCmdThread;
        if (accessCmdResponseThreadE710 != null) {
            accessCmdResponseThreadE710.cancel();
            boolean alive = this.accessCmdThread.isAlive();
            if (alive) {
                try {
                    AccessCmdResponseThreadE710 joinedThread = this.accessCmdThread;
                    long joinTimeout = joinedThread.getTimeout();
                    joinTimeout+=100L;
                    joinedThread.join(joinTimeout);
                } catch (InterruptedException ex) {
                    ex.printStackTrace();
                }
            }
            this.accessCmdThread = null;
        }
        // Unlike the SD worker, this one is not joined after starting. The method returns while
        // the access response is still pending.
        if (this.getState() != 0 && this.isAccessAllowed()) {
            this.accessCmdThread = new AccessCmdResponseThreadE710(this, timeout);
            this.accessCmdThread.setName("AccessCmdResponseThreadE710");
            this.accessCmdThread.start();
        }
    }

    private synchronized void stopAccessCmdThreadE710() {
        this.setAccessActive(false);
        Logger2.log(Logger2.DEBUG, false, logTag, "stopAccessCmdResponseThreadE710");
        AccessCmdResponseThreadE710 accessCmdResponseThreadE710 = this.accessCmdThread;
        if (accessCmdResponseThreadE710 != null) {
            accessCmdResponseThreadE710.cancel();
            boolean alive = this.accessCmdThread.isAlive();
            if (alive) {
                try {
                    AccessCmdResponseThreadE710 joinedThread = this.accessCmdThread;
                    long joinTimeout = joinedThread.getTimeout();
                    joinTimeout+=100L;
                    joinedThread.join(joinTimeout);
                } catch (InterruptedException ex) {
                    ex.printStackTrace();
                }
            }
            this.accessCmdThread = null;
        }
    }

    private synchronized void startAccessCmdThread(long timeout) {
        this.setAccessActive(true);
        Logger2.log(Logger2.DEBUG, false, logTag, "startAccessCmdResponseThread");
        AccessCmdResponseThread accessCmdResponseThread = this.accessCmdResponseThread;
        if (accessCmdResponseThread != null) {
            accessCmdResponseThread.cancel();
            boolean alive = this.accessCmdResponseThread.isAlive();
            if (alive) {
                try {
                    AccessCmdResponseThread joinedThread = this.accessCmdResponseThread;
                    long joinTimeout = joinedThread.getTimeout();
                    joinTimeout+=100L;
                    joinedThread.join(joinTimeout);
                } catch (InterruptedException ex) {
                    ex.printStackTrace();
                }
            }
            this.accessCmdResponseThread = null;
        }
        if (this.getState() != 0 && this.isAccessAllowed()) {
            this.accessCmdResponseThread = new AccessCmdResponseThread(this, timeout);
            this.accessCmdResponseThread.setName("AccessCmdResponseThread");
            this.accessCmdResponseThread.start();
        }
    }

    private synchronized void stopAccessCmdThread() {
        this.setAccessActive(false);
        Logger2.log(Logger2.DEBUG, false, logTag, "stopAccessCmdResponseThread");
        AccessCmdResponseThread accessCmdResponseThread = this.accessCmdResponseThread;
        if (accessCmdResponseThread != null) {
            accessCmdResponseThread.cancel();
            boolean alive = this.accessCmdResponseThread.isAlive();
            if (alive) {
                try {
                    AccessCmdResponseThread joinedThread = this.accessCmdResponseThread;
                    long joinTimeout = joinedThread.getTimeout();
                    joinTimeout+=100L;
                    joinedThread.join(joinTimeout);
                } catch (InterruptedException ex) {
                    ex.printStackTrace();
                }
            }
            this.accessCmdResponseThread = null;
        }
    }

    private synchronized void startAccessCmdTimeoutThread(long timeout) {
        Logger2.log(Logger2.DEBUG, false, logTag, "startAccessCmdTimeoutResponseThread");
        this.stopAccessCmdTimeoutThread();
        if (this.getState() != 0 && this.isAccessAllowed()) {
            this.accessCmdTimeoutThread = new AccessTimeoutThread(this, timeout);
            this.accessCmdTimeoutThread.setName("AccessCmdTimeoutResponseThread");
            this.accessCmdTimeoutThread.start();
        }
    }

    private synchronized void stopAccessCmdTimeoutThread() {
        Logger2.log(Logger2.DEBUG, false, logTag, "stopAccessCmdTimeoutResponseThread");
        AccessTimeoutThread accessTimeoutThread = this.accessCmdTimeoutThread;
        if (accessTimeoutThread != null) {
            accessTimeoutThread.cancel();
            boolean alive = this.accessCmdTimeoutThread.isAlive();
            if (alive) {
                try {
                    AccessTimeoutThread joinedThread = this.accessCmdTimeoutThread;
                    long joinTimeout = joinedThread.getTimeout();
                    joinTimeout+=100L;
                    joinedThread.join(joinTimeout);
                } catch (InterruptedException ex) {
                    ex.printStackTrace();
                }
            }
            this.accessCmdTimeoutThread = null;
        }
    }

    protected void sendHandlerMessage(int what, int arg1, int arg2, Object obj) {
        try {
            // A null object drops the message entirely, whereas postHandlerMessage still sends it
            // with a null object.
            if (mainHandler != null && obj != null) {
                mainHandler.obtainMessage(what, arg1, arg2, obj).sendToTarget();
            }
        } catch (NullPointerException ex) {
            Logger2.log(Logger2.ERROR, true, logTag, "mHandler is null");
        }
    }

    @Override
    protected void postHandlerMessage(int what, int arg1, int arg2, Object obj) {
        try {
            // an empty string is sent as no object
            if (obj != null && ((String) obj).isEmpty()) {
                obj = null;
            }
            if (mainHandler != null) {
                mainHandler.obtainMessage(what, arg1, arg2, obj).sendToTarget();
            }
        } catch (NullPointerException ex) {
            Logger2.log(Logger2.ERROR, true, logTag, "mHandler is null");
        }
    }

    @Override
    protected void postHandlerMessageRaw(int what, int arg1, int arg2, Object obj) {
        try {
            // Passes the object through as given, including null and non-String types.
            if (mainHandler != null) {
                mainHandler.obtainMessage(what, arg1, arg2, obj).sendToTarget();
            }
        } catch (NullPointerException ex) {
            Logger2.log(Logger2.ERROR, true, logTag, "mHandler is null");
        }
    }

    /*
     * Bluetooth protocol class.
     */
    	
    /**
     * Posts a Message built from command, arg1, arg2 and msg to mHandler after delayMillis.
     */
    protected void sendMessage(final int command, final int arg1, final int arg2, Object msg, final long delayMillis) {
    	Logger2.log(Logger2.DEBUG, false, TAG, "sendMessage");
    	try {
	    	if (msg != null && (String) msg == "")
	    		msg = null;
	    	// With no handler the message is dropped without any notice to the caller.
	    	if (mHandler != null)
	    		mHandler.sendMessageDelayed(mHandler.obtainMessage(command, arg1, arg2, msg), delayMillis);
    	}
    	catch (NullPointerException e){
    		Logger2.log(Logger2.ERROR, true, TAG, "mHandler is null");
    	}
    }
    
    /**
     * Any running response thread is cancelled first, so at most one BarcodeResponseThread exists
     * at a time.
     */
    private synchronized void startBcResponseThread(long timeout) {
    	Logger2.log(Logger2.DEBUG, true, TAG, "startBCResponseThread");
        stopBcResponseThread();
        // The thread starts only while the barcode state is still 3. Another state at this point
        // leaves no thread running.
        if (getBcState() == 3) {
        	barcodeResponseThread = new BarcodeResponseThread(this, timeout);
        	barcodeResponseThread.setName("BarcodeResponseThread");
        	barcodeResponseThread.start();
        }
    }
    
    /**
     * Cancels the thread and drops the reference. This is a no-op when no thread is running.
     */
    private synchronized void stopBcResponseThread() {  
    	Logger2.log(Logger2.DEBUG, true, TAG, "stopBCResponseThread");
        if (barcodeResponseThread != null) {
        	barcodeResponseThread.cancel();
        }
        barcodeResponseThread = null;
    }
        
    /**
     * Returns true only when this call had to create and open the controller; in that case no
     * status check is sent. Returns false when a status check was sent and the response thread
     * started.
     */
    protected boolean checkBarcodeStatus() {
        if (barcodeController == null) {
            Logger2.log(Logger2.DEBUG, true, TAG, "checkBCBarcodeStatus");
            barcodeController = new BarcodeController(context, this);
            barcodeController.open();
            barcodeController.setResumeListener((BCResumeListener)null);
            barcodeReady = false;
            return true;
        } else {
            Logger2.log(Logger2.DEBUG, true, TAG, "checkBCBarcodeStatus #1 = " + getBcState());
            // Setting state 3, sending checkStatus and starting the response thread happen under
            // lock, so checkBarcodeAlive cannot return while this sequence is half done.
            synchronized (lock) {
	            setBcState(3);
	        	barcodeController.checkStatus();
	        	// 200 is handed to BarcodeResponseThread as its timeout.
	        	startBcResponseThread(200);
            }
            return false;
        }
    }
    
    /**
     * Same creation path as checkBarcodeStatus, but an existing controller gets no status request.
     * The call only waits for a status check already in progress.
     */
    protected boolean checkBarcodeAlive() {
        if (barcodeController == null) {
            Logger2.log(Logger2.DEBUG, true, TAG, "checkBCBarcodeAlive");
            barcodeController = new BarcodeController(context, this);
            barcodeController.open();
            barcodeController.setResumeListener((BCResumeListener)null);
            barcodeReady = false;
            return true;
        } else {
            Logger2.log(Logger2.DEBUG, true, TAG, "checkBCBarcodeAlive #1");
            synchronized (lock) {
            	// only waits until a running status check releases the lock
            }
            return false;
        }
    }
    
    /**
     * On the first press this creates the controller instead of checking status, and press() is
     * then still sent to the new controller.
     */
    protected boolean barcodePressed() {
    	Logger2.log(Logger2.DEBUG, false, TAG, "barcodePressed");
    	checkBarcodeStatus();
    	if (barcodeController != null) {
    		barcodeController.press();    		
    		return true;
    	} else {
    		Logger2.log(Logger2.INFO, true, TAG, "Barcode is not active state");    		
    		return false;
    	}
    }

    /**
     * Uses checkBarcodeAlive, not checkBarcodeStatus, so a release starts no new status check or
     * response thread.
     */
    protected boolean barcodeReleased(boolean isForceRelease) {
    	Logger2.log(Logger2.DEBUG, false, TAG, "barcodeReleased");
    	checkBarcodeAlive();
    	if (barcodeController != null) {
    		barcodeController.release(isForceRelease);
    		return true;
    	} else {
    		Logger2.log(Logger2.INFO, true, TAG, "Barcode is not active state");
    		return false;
    	}
    }
    
    protected int barcodeGetParamInt(int paramNum, String paramVal) {
    	Logger2.log(Logger2.DEBUG, false, TAG, "barcodeGetParamInt");
    	checkBarcodeAlive();
    	if (barcodeController != null) {
    		return barcodeController.getParamInt(paramNum, paramVal);
    	} else {
    		Logger2.log(Logger2.INFO, true, TAG, "Barcode is not active state");
    		// -35 is the result returned when no controller is available. The other parameter
    		// calls return the same value.
    		return -35;
    	}
    }
    
    protected int barcodeSetParamStr(int paramNum, String paramVal, String cluster) {
    	Logger2.log(Logger2.DEBUG, false, TAG, "barcodeSetParamStr");
    	checkBarcodeAlive();
    	if (barcodeController != null) {
    		return barcodeController.setParamStr(paramNum, paramVal, cluster);
    	} else {
    		Logger2.log(Logger2.INFO, true, TAG, "Barcode is not active state");
    		return -35;
    	}
    }
    
    protected String barcodeGetParamStr(int paramNum, String cluster) {
    	Logger2.log(Logger2.DEBUG, false, TAG, "barcodeGetParamStr");
    	checkBarcodeAlive();
    	if (barcodeController != null) {
    		return barcodeController.getParamStr(paramNum, cluster);
    	} else {
    		Logger2.log(Logger2.INFO, true, TAG, "Barcode is not active state");
    		// Methods with a String result return the same -35 as text, so callers get a parseable
    		// number instead of null.
    		return Integer.toString(-35);
    	}
    }
    
    protected int barcodeSetParameter(int parameter, String value) {
    	Logger2.log(Logger2.DEBUG, false, TAG, "barcodeSetParameter");
    	checkBarcodeAlive();
    	if (barcodeController != null) {
    		return barcodeController.setParameter(parameter, value);
    	} else {
    		Logger2.log(Logger2.INFO, true, TAG, "Barcode is not active state");
    		return -35;
    	}
    }
    
    protected String barcodeGetParameter(int parameter) {
    	Logger2.log(Logger2.DEBUG, false, TAG, "barcodeGetParameter");
    	checkBarcodeAlive();
    	if (barcodeController != null) {
    		return barcodeController.getParameter(parameter);
    	} else {
    		Logger2.log(Logger2.INFO, true, TAG, "Barcode is not active state");
    		return Integer.toString(-35);
    	}
    }
    
    // Checks that the received command byte is the one expected for the current request state
    private boolean isValidCommand(int state, byte command) {
    	boolean result = true;
    	
		// command is already a byte, so the mask and cast keep its signed value. A reply byte 0x80
		// compares as -128 and 0x84 as -124, which is why the cases below use negative numbers.
		byte ccmd = (byte)(command & 0xff);
    	
    	// Each request state accepts exactly one reply command byte. States not listed here reject
    	// every reply.
    	switch (state) {
    	case 65552:
    		result = (ccmd == 112);
    		break;
    	case 65568:
    		result = (ccmd == 113);
    		break;
    	case 65584:
    		result = (ccmd == 8);
    		break;
    	case 65616:
    		result = (ccmd == 0);
    		break;
    	case 65632:
    		result = (ccmd == 1);
    		break;
    	case 65648:
    		result = (ccmd == 2);
    		break;
    	case 65664:
    		result = (ccmd == 3);
    		break;
    	case 65680:
    		result = (ccmd == 7);
    		break;
    	case 65792:
    		result = (ccmd == -128);
    		break;
    	case 65808:
    		result = (ccmd == -124);
    		break;
    	case 65824:
    		result = (ccmd == -123);
    		break;
    	case 65840:
    		result = (ccmd == -122);
    		break;
    	case 65856:
    		result = (ccmd == 16);
    		break;
    	case 65872:
    		result = (ccmd == -112);
    		break;
    	case 65888:
    		result = (ccmd == -119);
    		break;
    	case 65904:
    		result = (ccmd == 19);
    		break;
    	case 65920:
    		result = (ccmd == 17);
    		break;
    	case 65936:
    		result = (ccmd == 18);
    		break;
    	case 66048:
    		result = (ccmd == -111);
    		break;
    	case 66064:
    		result = (ccmd == 20);
    		break;
    	case 66080:
    		result = (ccmd == 9);
    		break;
    	case 66112:
    		result = (ccmd == -15);
    		break;
    	case 66128:
    		result = (ccmd == -14);
    		break;
    	case 66144:
    		result = (ccmd == -13);
    		break;
    	case 66160:
    		result = (ccmd == -31);
    		break;
    	case 66176:
    		result = (ccmd == -30);
    		break;
    	case 66192:
    		result = (ccmd == -29);
    		break;
    	case 66304:
    		result = (ccmd == -28);
    		break;
    	case 66320:
    		result = (ccmd == -27);
    		break;
    	case 66336:
    		result = (ccmd == -109);
    		break;
    	case 66352:
    		result = (ccmd == -108);
    		break;
    	case 66368:
    		result = (ccmd == 21);
    		break;
    	case 66384:
    		result = (ccmd == 22);
    		break;
    	case 66400:
    		result = (ccmd == 23);
    		break;
    	case 66416:
    		result = (ccmd == 6);
    		break;
    	case 66432:
    		result = (ccmd == -125);
    		break;
    	case 66448:
    		result = (ccmd == -96);
    		break;
    	case 66560:
    		result = (ccmd == 24);
    		break;
    	case 66576:
    		result = (ccmd == -106);
    		break;
    	case 66592:
    		result = (ccmd == 28);
    		break;
    	// These three states accept any reply byte without checking it.
    	case 66608:
    	case 66624:
    	case 2097152:
    		result = true;
    		break;
    	case 66640:
    		result = (ccmd == -77);
    		break;
    	case 66656:
    		result = (ccmd == -76);
    		break;
    	case 66672:
    		result = (ccmd == -75);
    		break;
    	case 66688:
    		result = (ccmd == -74);
    		break;
    	case 66704:
    		result = (ccmd == -73);
    		break;
    	case 66816:
    		result = (ccmd == -72);
    		break;
    	case 66832:
    		result = (ccmd == -71);
    		break;
    	case 66848:
    		result = (ccmd == -70);
    		break;
    	case 66864:
    		result = (ccmd == -69);
    		break;
    	case 66880:
    		result = (ccmd == -68);
    		break;
    	case 66896:
    		result = (ccmd == -67);
    		break;
    	case 66912:
    		result = (ccmd == -66);
    		break;
    	case 66928:
    		result = (ccmd == -65);
    		break;
    	case 66944:
    		result = (ccmd == 25);
    		break;
    	case 67088:
    		result = (ccmd == 64);
    		break;
    	case 67104:
    		result = (ccmd == 65);
    		break;
    	case 67120:
    		result = (ccmd == 66);
    		break;
    	case 67136:
    		result = (ccmd == 67);
    		break;
    	case 67152:
    		result = (ccmd == 68);
    		break;
    	case 67168:
    		result = (ccmd == 69);
    		break;
    	case 67184:
    		result = (ccmd == 70);
    		break;
    	case 67200:
    		result = (ccmd == 71);
    		break;
    	case 67216:
    		result = (ccmd == 72);
    		break;
    	case 67328:
    		result = (ccmd == 75);
    		break;
    	case 67344:
    		result = (ccmd == -117);
    		break;
    	case 67360:
    		result = (ccmd == 31);
    		break;
    	// An unknown or idle state, including 0, never matches a reply.
    	default:
    		result = false;
    		break;
    	}
    	// Only mismatches are logged, together with the readable state name and the signed byte
    	// value.
    	if (!result)
    		Logger2.log(Logger2.DEBUG, false, TAG, "invalidCommnad result = " + result + " state = " + getStateName(state) + " ccmd = " + (int)ccmd);
    
    	return result;
    }
    
    /**
     * Maps a request state to a readable name for logging only. Values below 65536 are single
     * bits. Most values from 65536 up are 65536 plus a multiple of 16, for example 65552 = 65536 +
     * 16.
     */
    private String getStateName(int state) {
    	// This default is the name logged for 66624 through 66704, because those cases fall
    	// through without assigning a name.
    	String name = "RS_SB_SET_COMMAND";
		switch (state) {
	    	case 0:
	    		name = "RS_NONE";
	    		break;
		    case 2:
		    	name = "RS_INVENTORY";
		    	break;
		    case 4:
		    	name = "RS_READ";
		    	break;
		    case 8:
		    	name = "RS_WRITE";
		    	break;
		    case 16:
		    	name = "RS_LOCK";
		    	break;
		    case 32:
		    	name = "RS_KILL";
		    	break;
		    case 64:
		    	name = "RS_BLOCKWRITE";
		    	break;
		    case 128:
		    	name = "RS_BLOCKERASE";
		    	break;
		    case 256:
		    	name = "RS_BLCOKPERMALOCK";
		    	break ;
		    case 512:
		    	name = "RS_READ_REGISTER";
		    	break;
		    case 1024:
		    	name = "RS_WRITE_REGISTER";
		    	break;
		    case 2048:
		    	name = "RS_READ_OEMDATA";
		    	break;
		    case 4096:
		    	name = "RS_WRITE_OEMDATA";
		    	break ;
		    case 8192:
		    	name = "RS_UPDATE_FW_BEGIN";
		    	break;
		    case 16384:
		    	name = "RS_UPDATE_FW";
		    	break;
		    case 32768:
		    	name = "RS_UPDATE_FW_END";
		    	break ;
	        case 65536:
		    	name = "RS_SD_TRIGGER_PRESSED";
		    	break;
	        case 65552:
	        	name = "RS_SD_CONNECT";
	        	break;
	        case 65568:
		    	name = "RS_SD_DISCONNECT";
		    	break;
	        case 65584:
		    	name = "RS_SD_CONNECT_STATE";
		    	break;
	        case 65616:
		    	name = "RS_SD_GET_VERSION";
		    	break;
	        case 65632:
		    	name = "RS_SD_GET_BATTERY_STATUS";
		    	break;
	        case 65648:
		    	name = "RS_SD_GET_BATCH_TOTAL_COUNT";
		    	break;
	        case 65664:
		    	name = "RS_SD_GET_BATCH_RECORD";
		    	break;
	        case 65680:
		    	name = "RS_SD_GET_TRIGGER_MODE";
		    	break;
	        case 65792:
	        	name = "RS_SD_SET_RTC_TIME";
	        	break;
	        case 65808:
	        	name = "RS_SD_REMOVE_ALL_BATCH";
	        	break;
	        case 65824:
	        	name = "RS_SD_SET_BUZZER_LEVEL";
	        	break;
	        case 65840:
	        	name = "RS_SD_SET_AUTO_SLEEP_TIMEOUT";
	        	break;
	        case 65856:
	        	name = "RS_SD_GET_RTC_TIME";
	        	break;
	        case 65872:
		    	name = "RS_SD_SET_TRIGGER_MODE";
		    	break;
	        case 65888:
	        	name = "RS_SD_SET_BUZZER_MUTE";
			   	break;
	        case 65904:
			   	name = "RS_SD_GET_BUZZER_MUTE";
			   	break;
	        case 65920:
				name = "RS_SD_GET_BUZZER_LEVEL";
				break;
	        case 65936:
	        	name = "RS_SD_GET_AUTO_SLEEP_TIMEOUT";
	        	break;
	        case 66048:
	        	name = "RS_SD_RFID_REBOOT";
	        	break;
	        case 66064:
	        	name = "RS_SD_GET_CHARGE_STATE";
	        	break;
	        case 66080:
	        	name = "RS_SD_GET_SERIAL_NUMBER";
	        	break;
	        case 66096:
	        	name = "RS_SD_UPDATE_SD_FIRMWARE";
	        	break;
	        case 66112:
	        	name = "RS_SD_UPDATE_FW_BEGIN";
	        	break;
	        case 66128:
	        	name = "RS_SD_UPDATE_FW";
	        	break;
	        case 66144:
	        	name = "RS_SD_UPDATE_FW_END";
	        	break;
	        case 66160:
	        	name = "RS_SD_TEST_LED_COMM";
	        	break;
	        case 66176:
	        	name = "RS_SD_TEST_LED_BATT";
	        	break;
	        case 66192:
	        	name = "RS_SD_TEST_LED_MODE";
	        	break;
	        case 66304:
	        	name = "RS_SD_TEST_LED_POWER";
	        	break;
	        case 66320:
	        	name = "RS_SD_TEST_LED_STATUS";
	        	break;
	        case 66336:
	        	name = "RS_SD_SET_MODE_KEY_ENABLE";
	        	break;
	        case 66352:
	        	name = "RS_SD_SET_TRIGGER_KEY_ENABLE";
	        	break;		            	
	        case 66368:
	        	name = "RS_SD_GET_MODE_KEY_ENABLE_STATE";
	        	break;
	        case 66384:
	        	name = "RS_SD_GET_TRIGGER_KEY_ENABLE_STATE";
	        	break;
	        case 66400:
	        	name = "RS_SD_GET_BT_VERSION";
	        	break;
	        case 66416:
	        	name = "RS_SD_GET_BT_NAME";
	        	break;
	        case 66432:
	        	name = "RS_SD_SET_BT_NAME";
	        	break;
	        case 66448:
	        	name = "RS_SD_SLED_RESET_DEFAULT";
	        	break;
	        case 66560:
	        	name = "RS_SD_GET_BOOTLOADER_VERSION";
	        	break;
			case 66576:
				name = "RS_SD_SET_TAG_BUZZER_ENABLE";
				break;
			case 66592:
				name = "RS_SD_GET_TAG_BUZZER_STATE";
				break;
		    case 66608:
		    	name = "RS_SB_REQ_COMMAND";
		    	break;
		    case 66624:
		    case 66640:
		    case 66656:
		    case 66672:
		    case 66688:
		    case 66704:
		    	break;
		    case 66816:
				name = "RS_SB_SET_PREFIX";
				break;
			case 66832:
				name = "RS_SB_GET_PREFIX";
				break;
			case 66848:
				name = "RS_SB_SET_SUFFIX";
				break;
			case 66864:
				name = "RS_SB_GET_SUFFIX";
				break;
			case 66880:
				name = "RS_SB_SET_PREAMBLE";
				break;
			case 66896:
				name = "RS_SB_GET_PREAMBLE";
				break;
			case 66912:
				name = "RS_SB_SET_POSTAMBLE";
				break;
			case 66928:
				name = "RS_SB_GET_POSTAMBLE";
				break;
	        case 66944:
	        	name = "RS_SD_GET_SLED_BOARD_TYPE";
	        	break;
			case 67088:
				name = "RS_SD_GET_SMART_BATT_STATUS";
				break;
			case 67104:
				name = "RS_SD_GET_SMART_BATT_VOLTAGE";
				break;
			case 67120:
				name = "RS_SD_GET_SMART_BATT_PRESENT_STATUS";
				break;
			case 67136:
				name = "RS_SD_GET_SMART_BATT_LEVEL";
				break;
			case 67152:
				name = "RS_SD_GET_SMART_BATT_LIFE_TIME";
				break;
			case 67168:
				name = "RS_SD_GET_SMART_BATT_HEALTH";
				break;
			case 67184:
				name = "RS_SD_GET_SMART_BATT_TEMPERATURE";
				break;
			case 67200:
				name = "RS_SD_GET_SMART_BATT_CYCLE_COUNT";
				break;
			case 67216:
				name = "RS_SD_GET_SMART_BATT_CAPACITY";
				break;
			case 67328:
				name = "RS_SD_GET_SMART_BATT_SERIAL";
				break;
	        case 67344:
	        	name = "RS_SD_SET_LED_ENABLE";
	        	break;		            	
	        case 67360:
	        	name = "RS_SD_GET_LED_ENABLE_STATE";
	        	break;
	        case 131072:
		    	name = "RS_SD_TRIGGER_RELEASED";
		    	break;
	        case 262144:
		    	name = "RS_SD_TRIGGER_LOW_BAT";
		    	break;
		    case 524288:
		    	name = "RS_STOP";
		    	break;
		    case 1048576:
		    	name = "RS_SD_COMMAND";
		    	break;
		    case 2097152:
		    	name = "RS_CARRIER_ON";
		    	break;
		    case 13172735:
		    	name = "RS_ALL";
		    	break;
	        case 1073741824:
	        	name = "RS_EXIT";
	        	break;
	        default:
	        	// Unlisted states keep their numeric value in the name, so the log still shows
	        	// what was received.
	        	name = "RS_SD_UNKNOWN = " + state;
				break;
    	}
    	return name;
		
    }

    /*
     * BTProtocol is a sub-class of {@see BaseProtocol} implementing the reader
     * protocol over the Bluetooth interface.
     */

    // Arguments of a pending custom read
    int memBank;
    int offset;
    int length;

    int statusCode = 0;
    int protocolType = 1; // peer device's address

    /**
     * Message handler to update and process messages from the reader and the
     * Bluetooth broadcasts. It is triggered through {@see BTHandler} class.
     */
    public void handleDeviceMessage(Message msg) {
        // Cases 5, 6 and 22 to 27 re-write the command register only while getState() still equals
        // the state that command was issued under. Once the state has moved on, the message does
        // nothing.
        switch (msg.what) {
        case 1:
            parseDataFrame((byte[]) msg.obj);
            break;

        case 2:
            if (getRunningMode() == 1)
                indyStop();
            else if (getRunningMode() == 2)
                stopInventory();

            // Whichever run mode is active is stopped before the error is reported. An arg1 of 2
            // is reported as -12, 9 as -16, and anything else as -32.
            postHandlerMessage(1, 46, msg.arg1 == 2 ? -12 : msg.arg1 == 9 ? -16 : -32, null);
            break;

        case 3:
            postHandlerMessage(0, 24, msg.arg1, null);
            break;

        case 4:
            postHandlerMessage(1, 49, msg.arg1, null);
            break;

        case 5:
            if (getState() == 2)
                writeRegister(61440, 15);
            break;

        case 6:
            if (getState() == 4)
                writeRegister(61440, 16);
            break;

        case 9:
            changeState(0, getState());
            setBusyState(false);
            postHandlerMessage(1, 51, 0, null);
            break;

        case 10:
            forwardHandlerMessage(3, 52, 0, msg.obj);
            break;

        case 11:
            Logger2.log(Logger2.INFO, true, logTag, "BOND_STATE_CHANGED");
            forwardHandlerMessage(3, 53, 0, msg.obj);
            Logger2.log(Logger2.INFO, false, logTag, "getState = " + bluetoothInterface.getState());
            break;

        case 12:
            Logger2.log(Logger2.INFO, true, logTag, "PAIRING_REQUEST");
            postHandlerMessage(3, 54, 0, null);
            break;

        case 13:
            Logger2.log(Logger2.INFO, true, logTag, "DISCOVERY_STARTED");
            postHandlerMessage(3, 55, 0, null);
            break;

        case 14:
            Logger2.log(Logger2.INFO, true, logTag, "DISCOVERY_FINISHED");
            postHandlerMessage(3, 56, 0, null);
            break;

        case 15:
            Logger2.log(Logger2.INFO, true, logTag, "STATE_CHANGED");
            // adapter turned off while the interface is still active
            if (((Bundle) msg.obj).getInt("new_state") == 10 && bluetoothInterface.getState() != 0)
                bluetoothInterface.stop();
            forwardHandlerMessage(3, 57, 0, msg.obj);
            break;

        case 16:
            Logger2.log(Logger2.INFO, true, logTag, "CONNECTION_STATE_CHANGED");
            forwardHandlerMessage(3, 59, 0, msg.obj);
            break;

        case 20:
            postHandlerMessage(2, 81, 0, null);
            break;

        case 21:
            postHandlerMessage(2, 82, 0, null);
            break;

        case 22:
            if (getState() == 8)
                writeRegister(61440, 17);
            break;

        case 23:
            if (getState() == 16)
                writeRegister(61440, 18);
            break;

        case 24:
            if (getState() == 32)
                writeRegister(61440, 19);
            break;

        case 25:
            if (getState() == 64)
                writeRegister(61440, 31);
            break;

        case 26:
            if (getState() == 256)
                writeRegister(61440, 46);
            break;

        case 27:
            if (getState() == 128)
                writeRegister(61440, 30);
            break;

        case 28: {
            Logger2.log(Logger2.INFO, true, logTag, "ACL_CONNECTED");
            Bundle data = (Bundle) msg.obj;
            Logger2.log(Logger2.INFO, true, logTag, "ACL_CONNECTED::Name=" + data.getString("name")
                    + ", addr=" + data.getString("addr"));
            forwardHandlerMessage(3, 63, 0, msg.obj);
            break;
        }

        case 29:
            Logger2.log(Logger2.INFO, true, logTag, "ACL_DISCONNECT_REQUESTED");
            forwardHandlerMessage(3, 64, 0, msg.obj);
            break;

        case 30: {
            Logger2.log(Logger2.INFO, true, logTag, "ACL_DISCONNECTED");
            Bundle data = (Bundle) msg.obj;
            String name = data.getString("name");
            String addr = data.getString("addr");
            String connectedAddr = ReaderConfig.getConnectedAddress();
            Logger2.log(Logger2.INFO, true, logTag,
                    "ACL_DISCONNECTED::disconnect Name=" + name + ", addr=" + addr + ", connected addr="
                    + connectedAddr);
            // When a connected address is recorded, disconnects of any other device are ignored.
            // When none is recorded, any disconnect that carries an address stops the interface.
            if (connectedAddr != null) {
                // only react to the device we are connected to
                if (connectedAddr.equals(addr)) {
                    if (bluetoothInterface.getState() != 0)
                        bluetoothInterface.stop();
                    forwardHandlerMessage(3, 65, 0, msg.obj);
                }
                break;
            }
            if (addr != null) {
                if (bluetoothInterface.getState() != 0)
                    bluetoothInterface.stop();
                forwardHandlerMessage(3, 65, 0, msg.obj);
            }
            break;
        }

        case 31:
            postHandlerMessage(1, 67, msg.arg1, null);
            break;

        case 32:
            // Reuses the stored memBank, offset, length and accessPassword, so they must be set
            // before message 32 is sent.
            customRead(memBank, offset, length, accessPassword);
            break;

        case 33:
            postHandlerMessage(0, 54, msg.arg1, null);
            break;

        case 34:
            if (getRunningMode() == 1)
                indyStop();
            else if (getRunningMode() == 2)
                stopInventory();

            Logger2.log(Logger2.DEBUG, false, logTag,
                    "GetDataForBBNotificationE710::SEND#2 MSG_SMARTBATT_CRITICAL_TEMPERATURE");
            postHandlerMessage(1, 43, -50, null);
            break;

        case 35: {
            Logger2.log(Logger2.INFO, true, logTag, "MSG_PAIRING_WITH_UNKNOWN_DEVICE");
            Bundle data = (Bundle) msg.obj;
            String name = data.getString("name");
            String addr = data.getString("addr");
            Logger2.log(Logger2.VERBOSE, false, logTag, "MSG_PAIRING_DONE::Name=" + name + ", addr=" + addr);
            int bondResult = msg.arg1;
            Logger2.log(Logger2.DEBUG, false, logTag, "bondResult = " + bondResult);
            // Bonding results are acted on only while the interface state is 0. Result 0 connects
            // through connectBt, and -1 connects the interface directly and sets bt type 2. Any
            // other result is dropped.
            if (bluetoothInterface.getState() == 0) {
                if (bondResult == 0) {
                    Logger2.log(Logger2.WARN, false, logTag, "bond SUCCESS -> connectBT");
                    connectBt(addr);
                    break;
                }
                if (bondResult == -1) {
                    Logger2.log(Logger2.WARN, false, logTag, "bond NONE -> connectBLE");
                    // addr must be a valid Bluetooth address, or getRemoteDevice throws
                    // IllegalArgumentException.
                    BluetoothDevice remoteDevice = bluetoothAdapter.getRemoteDevice(addr);
                    bluetoothInterface.connect(remoteDevice, false);
                    setBtType(2);
                }
            }
            break;
        }

        case 36:
            postHandlerMessage(0, 58, msg.arg1, null);
            break;

        default:
            break;
        }
    }

    /**
     * Translates the command held in commandBuffer into the message ID used to report its result.
     * A command not listed gives 50.
     */
    protected int getRFCmdMsgFromRFCmd(int nCmd) {
        Logger2.log(Logger2.DEBUG, false, logTag, "getRFCmdMsgFromRFCmd");

        int nMsgID;

        switch (nCmd) {
        case 1:
            nMsgID = 6;
            break;

        case 2:
            nMsgID = 12;
            break;

        case 7:
            nMsgID = 13;
            break;

        case 9:
            nMsgID = 14;
            break;

        case 10:
            nMsgID = 16;
            break;

        case 11:
            nMsgID = 21;
            break;

        case 12:
            nMsgID = 15;
            break;

        case 13:
            nMsgID = 7;
            break;

        case 14:
            nMsgID = 8;
            break;

        case 15:
            nMsgID = 9;
            break;

        case 16:
            nMsgID = 10;
            break;

        case 18:
            nMsgID = 5;
            break;

        case 20:
            nMsgID = 11;
            break;

        case 48:
            nMsgID = 51;
            break;

        case 49:
            nMsgID = 52;
            break;

        default:
            nMsgID = 50;
            break;
        }

        return nMsgID;
    }

    /**
     * Message handler for connection events of the Bluetooth interface. It is
     * triggered through {@see BTInterfaceHandler} class.
     */
    public void handleInterfaceMessage(Message msg) {
        switch (msg.what) {
        case 1:
            Logger2.log(Logger2.DEBUG, false, logTag, "MESSAGE_STATE_CHANGE");
            // arg1 is the new connection state and arg2 the previous one. A new state of 0 drops
            // the stored peer name and address.
            postHandlerMessage(3, 58, msg.arg1, null);

            Logger2.log(Logger2.INFO, true, logTag, "CONNECTION STATE CHANGED : "
                    + msg.arg2 + " -> " + msg.arg1);

            if (msg.arg1 == 0) {
                connectedDeviceName = null;
                connectedDeviceAddr = null;
            }
            break;

        case 4:
            Logger2.log(Logger2.INFO, true, logTag, "CONNECTION_ESTABLISHED");

            connectedDeviceName = msg.getData().getString("device_name");
            connectedDeviceAddr = msg.getData().getString("device_addr");

            postHandlerMessage(3, 60, msg.arg1, null);

            Logger2.log(Logger2.DEBUG, false, logTag, "Name = " + connectedDeviceName + " ,Addr = "
                    + connectedDeviceAddr);
            break;

        case 5:
            changeState(0, getState());
            Logger2.log(Logger2.INFO, true, logTag, "LOST_CONNECTION");

            postHandlerMessage(3, 62, msg.arg1, null);

            connectedDeviceName = null;
            connectedDeviceAddr = null;
            break;

        case 7:
            changeState(0, getState());
            Logger2.log(Logger2.INFO, true, logTag, "MESSAGE_DISCONNECTED");

            postHandlerMessage(3, 61, msg.arg1, null);

            connectedDeviceName = null;
            connectedDeviceAddr = null;
            break;

        default:
            break;
        }
    }

    @Override
    protected void writeLongRegisterValue(short regAddr, long regValue) {
        writeRegisterLong(regAddr, regValue);
    }

    @Override
    protected void setIndySetting(String type, String value) {
        sendIndySetting(73,
                type,
                value,
                null,
                null);
    }

    @Override
    protected void dispatchBtMessage(Message msg) {
        // dispatchMessage runs handleDeviceMessage at once on the calling thread instead of
        // queueing the message on the handler's Looper.
        handler.dispatchMessage(msg);
    }

    @Override
    protected void clearResumeListener() {
        if (resumeController != null) {
            // Only detaches the listener, and does nothing when no resume controller is set.
            resumeController.setResumeListener((BCResumeListener) null);
        }
    }

    @Override
    protected void onAccessCmdFailed() {
        Logger2.log(Logger2.ERROR, true, logTag, "indyAccessCmdFailed " + getState());
        setAccessCmdRunningState(false);
        // accessCmdRunning is cleared in every case. Nothing is posted while the state is 0, and a
        // failure during state 1 is only logged.
        if (getState() != 0) {
            if (getState() == 1) {
                Logger2.log(Logger2.ERROR, true, logTag, "indyAccessCmdFailed::Ignore failed when cosutom inventory");
            } else {
                changeState(0, getState());
                int msgId = getRFCmdMsgFromRFCmd(commandBuffer.getCommand());
                // Command 18 maps to message 5. With extendedInventory set, its failure is
                // reported as 17 instead.
                postHandlerMessage(0, msgId == 5 && extendedInventory ? 17 : msgId, -32, null);
            }
        }
    }

    @Override
    protected void onAccessCmdTimeout() {
        Logger2.log(Logger2.ERROR, true, logTag, "indyAccessCmdTimeout " + getState());
        changeState(0, getState());
        int msgId = getRFCmdMsgFromRFCmd(commandBuffer.getCommand());
        // Unlike a failure, a timeout is reported whatever the state, with code 10 instead of -32,
        // and accessCmdRunning is left as it is.
        postHandlerMessage(0, msgId == 5 && extendedInventory ? 17 : msgId, 10, null);
    }

    @Override
    protected void setAccessCmdRunningState(boolean running) {
        Logger2.log(Logger2.DEBUG, false, logTag, "setAccessCndRunningState " + running);
        // Reads and writes of accessCmdRunning both go through accessLock, so the flag is seen
        // consistently across threads.
        synchronized (accessLock) {
            accessCmdRunning = running;
        }
    }

    @Override
    protected boolean isAccessCmdRunning() {
        synchronized (accessLock) {
            return accessCmdRunning;
        }
    }

    /** Maps an ISO country code to the reader's region index. */
    protected int getRegionFromCountryCode(String countryCode) {
        // SG keeps this initial 22, and codes not listed below give 250. Matching is
        // case-sensitive, and a null countryCode throws NullPointerException.
        int region = 22;
        switch (countryCode) {
            case "AD":
            case "AE":
            case "AL":
            case "AM":
            case "AT":
            case "AZ":
            case "BA":
            case "BE":
            case "BG":
            case "BH":
            case "BY":
            case "CH":
            case "CY":
            case "CZ":
            case "DE":
            case "DK":
            case "EE":
            case "ES":
            case "FI":
            case "FR":
            case "GB":
            case "GE":
            case "GR":
            case "HR":
            case "HU":
            case "IE":
            case "IS":
            case "IT":
            case "KW":
            case "KZ":
            case "LB":
            case "LT":
            case "LU":
            case "LV":
            case "MC":
            case "MD":
            case "ME":
            case "MK":
            case "MT":
            case "NG":
            case "NL":
            case "NO":
            case "OM":
            case "PL":
            case "PT":
            case "QA":
            case "RO":
            case "RS":
            case "SA":
            case "SE":
            case "SI":
            case "SK":
            case "TN":
            case "TR":
            case "UA":
            case "XK":
                region = 1;
                break;
            case "AR":
            case "CA":
            case "CO":
            case "CR":
            case "DO":
            case "HN":
            case "MX":
            case "PA":
            case "SV":
            case "US":
                region = 2;
                break;
            case "AU":
                region = 3;
                break;
            case "BD":
                region = 4;
                break;
            case "BN":
                region = 6;
                break;
            case "BR":
                region = 5;
                break;
            case "CL":
                region = 32;
                break;
            case "CN":
                region = 7;
                break;
            case "DZ":
                region = 30;
                break;
            case "EG":
                region = 31;
                break;
            case "GT":
                region = 33;
                break;
            case "HK":
                region = 8;
                break;
            case "ID":
                region = 10;
                break;
            case "IL":
                region = 12;
                break;
            case "IN":
                region = 9;
                break;
            case "IR":
                region = 11;
                break;
            case "JO":
                region = 15;
                break;
            case "JP":
                region = 13;
                break;
            case "KH":
                region = 36;
                break;
            case "KR":
                region = 0;
                break;
            case "MA":
                region = 17;
                break;
            case "MM":
                region = 37;
                break;
            case "MO":
                region = 34;
                break;
            case "MY":
                region = 16;
                break;
            case "NI":
                region = 35;
                break;
            case "NZ":
                region = 18;
                break;
            case "PE":
                region = 20;
                break;
            case "PH":
                region = 21;
                break;
            case "PK":
                region = 19;
                break;
            case "PY":
                region = 39;
                break;
            case "RU":
                region = 29;
                break;
            case "SG":
                break;
            case "TH":
                region = 25;
                break;
            case "TW":
                region = 24;
                break;
            case "UY":
                region = 26;
                break;
            case "VE":
                region = 27;
                break;
            case "VN":
                region = 28;
                break;
            case "ZA":
                region = 23;
                break;
            default:
                region = 250;
                break;
        }
        return region;
    }

    public int insertKey(int nKeyType, String szAuthKey)
    {
        Logger2.log(Logger2.DEBUG, false, logTag, "indy_ND_KeyInsertion");

        if(isAvailable() == false)
            return -1;

        commandQueue.clear();
        commandBuffer.reset();
        commandBuffer.setCommand(14);

        // szAuthKey must not be null. The queue and command buffer are already cleared when a key
        // whose length is not a multiple of 4 is rejected here. An empty key passes the check and
        // gives a word count of 0.
        int nLength = szAuthKey.length();
        if(nLength%4 != 0)
            return -1;

        // Four characters make one word, so a 32-character key gives 8 words and a 72-character
        // key gives 18.
        int nWcount = nLength/4;
        int nWcount17Over = 0;
        char[] arrKey = szAuthKey.toCharArray();

        int[] nWData = new int[100];
        DataUtils.packPasswordChars(nWData, arrKey);

        changeState(0, getState());
        changeState(8, 0);

        // Set access handle
        writeRegister(2562, 3);

        // set group code
        if(nKeyType == 1)
            writeRegister(2563, 192);
        else
            writeRegister(2563, 208);

        // write word count register
        writeRegister(2564, nWcount);

        // Words beyond the first 16 go out under a second index. With 18 words, nWcount17Over is
        // 2, so words 16 and 17 are written under index 1.
        if(nWcount >= 17)
            nWcount17Over = nWcount - 16;

        Logger2.log(Logger2.DEBUG, true, logTag, "nWcount = " + nWcount + " ,nWcount17Over = " + nWcount17Over);

        // Set send data register, set index 0
        writeRegister(2568, 0);

        int nLow = 0;
        int nHigh = 0;
        int nData = 0;
        int regValue = 0;
        short regAddr = 2569;

        // Always writes 16 registers, even for a shorter key, so slots past nWcount carry whatever
        // nWData holds there. Each value puts the word index above bit 16, so word 3 with data
        // 0x1234 is written as 0x31234.
        for(nLow = 0; nLow < 16; nLow++)
        {
            nData = nWData[nLow];
            regValue = nData | (nLow << 16);

            writeRegister(regAddr++, regValue);
        }

        if(nWcount17Over > 0)
        {
            // set index 1, data registers start over
            writeRegister(2568, 1);
            // Register addresses restart at 2569 under index 1, but the word index keeps counting
            // from 16, so word 16 is written as 0x100000 | data.
            regAddr = 2569;

            for(nLow = 0, nHigh = 16; nLow < nWcount17Over; nLow++, nHigh++)
            {
                nData = nWData[nHigh];
                regValue = nData | (nHigh << 16);

                Logger2.log(Logger2.DEBUG, true, logTag, "regValue = " + regValue);

                writeRegister(regAddr++, regValue);
            }
        }

        // Command 17 is the value case 22 of handleDeviceMessage re-sends while the state is still
        // 8.
        writeRegister(61440, 17);
        return 0;
    }

    public int verifyKey(int nKeyType)
    {
        Logger2.log(Logger2.DEBUG, false, logTag, "indy_ND_KeyVerification");

        if(isAvailable() == false)
            return -1;

        changeState(0, 0xC8FFFF);
        changeState(4, 0);

        commandQueue.clear();
        commandBuffer.reset();
        commandBuffer.setCommand(13);

        // Set access handle
        writeRegister(2562, 3);

        // set group code
        if(nKeyType == 1)
            writeRegister(2563, 192);
        else
            writeRegister(2563, 208);

        // Verification sends a fixed word count of 8 and command 16, the value case 6 re-sends
        // while the state is 4.
        writeRegister(2564, 8);

        writeRegister(61440, 16);

        return 0;
    }


    public int activateKey(int nKeyType)
    {
        Logger2.log(Logger2.DEBUG, false, logTag, "indy_ND_KeyActivation");

        if(isAvailable() == false)
            return -1;

        changeState(0, 0xC8FFFF);
        changeState(8, 0);

        commandQueue.clear();
        commandBuffer.reset();
        commandBuffer.setCommand(14);

        String szPassword = "E200";
        char[] arrPassword = szPassword.toCharArray();
        int[] pOutArray = new int[100];

        DataUtils.packPasswordChars(pOutArray, arrPassword);

        // Set access handle
        writeRegister(2562, 3);

        // set group code
        if(nKeyType == 1)
            writeRegister(2563, 200);
        else
            writeRegister(2563, 216);

        // Activation uses group codes 200 and 216, not the 192 and 208 that insertKey and
        // verifyKey use, and sends exactly one word.
        writeRegister(2564, 1);

        int regValue = 0;
        short regAddr = 2569;

        // Runs once, matching the word count of 1 written above.
        for(int i = 0; i < 1; i++)
        {
            regValue = pOutArray[i] | (i << 16);
            writeRegister(regAddr++, regValue);
        }

        writeRegister(61440, 17);

        return 0;
    }

    /**
     * Starts a TAM-1 authentication.
     *
     * @return zero if the command was sent, otherwise -1.
     */
    public int authenticateTam1() {
        Logger2.log(Logger2.DEBUG, false, logTag, "indy_ND_Authenticate_TAM1");

        if (isAvailable() == false)
            return -1;

        changeState(0, 0xC8FFFF);
        changeState(0x400000, 0);

        commandQueue.clear();
        commandBuffer.reset();
        commandBuffer.setCommand(48);

        writeRegister(61440, 48);

        return 0;
    }

    /**
     * Executes a TAM-2 authentication.
     *
     * @return zero if the command was sent, otherwise -1.
     */
    public int authenticateTam2(int trisw, int dc, int crc) {
        Logger2.log(Logger2.DEBUG, false, logTag, "indy_ND_Authenticate_TAM2");

        if (isAvailable() == false)
            return -1;

        changeState(0, 0xC8FFFF);
        changeState(0x800000, 0);

        commandQueue.clear();
        commandBuffer.reset();
        commandBuffer.setCommand(49);

        // trisw, dc and crc go unchanged into registers 2562 to 2564, which the other commands use
        // for access handle, group code and word count.
        writeRegister(2562, trisw);
        writeRegister(2563, dc);
        writeRegister(2564, crc);
        writeRegister(61440, 49);

        return 0;
    }

    /**
     * Starts an authentication sequence with the specified key.
     *
     * @param szKey
     *            key value.
     * @return zero if an authentication sequence starts, otherwise -1
     */
    public int authenticateImj(String szKey) {
        Logger2.log(Logger2.DEBUG, false, logTag, "indy_IMJ_Authenticate");

        if (isAvailable() == false)
            return -1;

        changeState(0, 0xC8FFFF);
        changeState(0x400000, 0);

        commandQueue.clear();
        commandBuffer.reset();
        commandBuffer.setCommand(50);

        // Six bytes: two fixed leading bytes, then the packed key copied in from offset 2. A
        // packed key longer than 4 bytes makes arraycopy throw.
        byte[] tagKey = new byte[6];
        byte[] tempBuf = DataUtils.toBytes(DataUtils.makeAccessPassword(szKey));

        tagKey[0] = 0x00;
        tagKey[1] = 0x3E;

        System.arraycopy(tempBuf, 0, tagKey, 2, tempBuf.length);

        sendDataCommand(tagKey);

        return 0;
    }

    @Override
    protected int mapCommandFlag(int command) {
        // Several commands share flag 1, and any command not listed gives 0.
        switch (command) {
            case 1:
            case 9:
            case 11:
            case 15:
            case 29:
            case 36:
            case 37:
                return 1;
            case 7:
                return 4;
            case 12:
                return 9;
            case 13:
                return 2;
            case 14:
                return 3;
            case 17:
                return 7;
            case 30:
                return 6;
            case 31:
                return 5;
            case 32:
                return 8;
        }

        return 0;
    }

    /**
     * Holds the same table as mapCommandFlag, and changing one does not change the other. Unlisted
     * commands give 0.
     */
    protected int mapLegacyCommandFlag(int command) {
        switch (command) {
            case 1:
            case 9:
            case 11:
            case 15:
            case 29:
            case 36:
            case 37:
                return 1;
            case 7:
                return 4;
            case 12:
                return 9;
            case 13:
                return 2;
            case 14:
                return 3;
            case 17:
                return 7;
            case 30:
                return 6;
            case 31:
                return 5;
            case 32:
                return 8;
        }

        return 0;
    }

}
