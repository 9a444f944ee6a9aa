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
                Logger2.log(4, false, logTag, "!! BLE DEVICE FOUND !!");
            }
        }
    };

    protected BTProtocol(Context context, Handler cbHandler)
    {
        Logger2.log(3, false, logTag, "BTProtocol");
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
        Logger2.log(3, false, logTag, "enableBT");

        if (bluetoothAdapter == null)
            return false;

        return bluetoothAdapter.enable();
    }

    protected boolean disableBluetooth() {
        Logger2.log(3, false, logTag, "disableBT");

        if (bluetoothAdapter == null)
            return false;

        return bluetoothAdapter.disable();
    }

    protected Set<BluetoothDevice> getPairedDevices() {
        Logger2.log(3, false, logTag, "getPairedDevices");

        if (bluetoothAdapter == null)
            return null;

        return bluetoothAdapter.getBondedDevices();

    }

    protected void startScan() {
        Logger2.log(3, false, logTag, "startScan");

        if (bluetoothAdapter == null)
            return;

        // Discovery in progress is cancelled first, so every call restarts it.
        if (bluetoothAdapter.isDiscovering())
            bluetoothAdapter.cancelDiscovery();

        bluetoothAdapter.startDiscovery();
    }

    protected void stopScan() {
        Logger2.log(3, false, logTag, "stopScan");

        if (bluetoothAdapter == null)
            return;

        if (bluetoothAdapter.isDiscovering())
            bluetoothAdapter.cancelDiscovery();

    }

    protected void connectWithType(String address, String type) {
        Logger2.log(3, false, logTag, "connectBT");
        readerSettings.setConnectedBTInfo(null, address);

        if (bluetoothAdapter == null) return;

        stopScan();

        BluetoothDevice device = bluetoothAdapter.getRemoteDevice(address);
        if (device == null)
            Logger2.log(0, false, logTag, "device is null");

        Logger2.log(3, false, logTag, "BT device name = " + device.getName());
        Logger2.log(4, false, logTag, "BT device type = " + device.getType());
        Logger2.log(3, false, logTag, "BT type from tag = " + type);

        // The LE check comes first, so an LE device connects over BLE whatever its tag. type is
        // dereferenced only when the device is not LE, and must be non-null then. Dual-mode
        // devices take the Classic path.
        if (device.getType() == BluetoothDevice.DEVICE_TYPE_LE || type.equals("03")) {
            Logger2.log(2, false, logTag, "connect BLE");
            bluetoothInterface.connectBLE(device, false);
            // The BT type is 2 for BLE and 1 for Classic. disconnectDevice chooses its path from
            // this value.
            setBtType(2);
        }
        else if (device.getType() == BluetoothDevice.DEVICE_TYPE_CLASSIC || device.getType() == BluetoothDevice.DEVICE_TYPE_DUAL
                || type.equals("01") || type.equals("02")) {
            Logger2.log(2, false, logTag, "connect Classic");
            bluetoothInterface.connect(device, false);
            setBtType(1);
        }
        else {
            Logger2.log(1, false, logTag, "device unknown");
            // The scan callback matches results against targetAddress, so it is set before the
            // scan starts.
            targetAddress = address;
            bondViaBleScan(address);
        }
    }

    protected void connectDevice(String address) {
        Logger2.log(3, false, logTag, "connectBT");
        readerSettings.setConnectedBTInfo(null, address);

        if (bluetoothAdapter == null) return;

        stopScan();

        BluetoothDevice device = bluetoothAdapter.getRemoteDevice(address);
        if (device == null)
            Logger2.log(0, false, logTag, "device is null");

        Logger2.log(3, false, logTag, "BT device name = " + device.getName());
        Logger2.log(0, false, logTag, "BT device type = " + device.getType());

        if (device.getType() == BluetoothDevice.DEVICE_TYPE_LE) {
            Logger2.log(2, false, logTag, "connect BLE");
            bluetoothInterface.connectBLE(device, false);
            setBtType(2);
        }
        else if (device.getType() == BluetoothDevice.DEVICE_TYPE_CLASSIC || device.getType() == BluetoothDevice.DEVICE_TYPE_DUAL) {
            Logger2.log(2, false, logTag, "connect Classic");
            bluetoothInterface.connect(device, false);
            setBtType(1);
        }
        else {
            Logger2.log(1, false, logTag, "device unknown");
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
        Logger2.log(3, false, logTag, "connectBTInternal");

        final BluetoothDevice device = bluetoothAdapter.getRemoteDevice(address);
        if (device == null)
            Logger2.log(0, false, logTag, "device is null");

        Logger2.log(3, false, logTag, "BT device name = " + device.getName());
        Logger2.log(0, false, logTag, "BT device type = " + device.getType());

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

        Logger2.log(4, false, logTag, "+BLE startScan");
        leScanner.startScan(filters, settings, scanCallback);

        // A Handler created this way binds to the calling thread's Looper, so this method must run
        // on a thread that has one.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                leScanner.stopScan(scanCallback);
                Logger2.log(4, false, logTag, "BLE stopScan+");

                boolean result = false;
                result = device.createBond();
                Logger2.log(3, false, logTag, "createBond result = " + result);
            }
        }, 2000L);
    }

    protected void disconnectDevice() {
        Logger2.log(3, false, logTag, "disconnectBT");

        if(bluetoothAdapter == null)
            return;

        stopScan();

        // Any value other than 2 takes the Classic path. The default before any connect is 2, so
        // an early disconnect goes through BLE.
        if (getBtType() == 2) {
            Logger2.log(2, false, logTag, "disconnect BLE");
            bluetoothInterface.disconnectBLE();
        }
        else {
            Logger2.log(2, false, logTag, "disconnect Classic");
            bluetoothInterface.disconnect();
        }
    }

    protected int getConnectState() {
        Logger2.log(3, false, logTag, "getConnectState");
        return bluetoothInterface.getState();
    }

    protected String getConnectedDeviceName(){
        Logger2.log(3, false, logTag, "getConnectedDeviceName");
        return connectedDeviceName;
    }

    protected String getConnectedDeviceAddr(){
        Logger2.log(3, false, logTag, "getConnectedDeviceAddr");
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
        Logger2.log(3, false, logTag, "unpairDevice");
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
        Logger2.log(3, false, logTag, "setSettingsDefault");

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
        Logger2.log(3, false, logTag, "loadSettings");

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
        Logger2.log(3, false, logTag, "setBtType => " + type);
        this.retryCount = type;
    }

    /**
     * The keep-alive is the bare one-byte write from sendPing, not a framed command.
     */
    private void sendAckDummy() {
        Logger2.log(3, false, logTag, "ackDummy");

        sendPing();
    }

    private TimerTask ackDummyTask;
    private Timer ackDummyTimer;

    /**
     * Stops any running timer first so only one keep-alive timer runs. The first ping goes out
     * after 1 s, then one every 1 s.
     */
    protected void startAckDummyTimer() {
        Logger2.log(3, true, logTag, "startAckDummyTimer");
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
        Logger2.log(3, false, logTag, "getResult");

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
        Logger2.log(3, false, logTag, "getPayload");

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
                            Logger2.log(3, false, logTag, "rtc data = " + reverse.toString());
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
                            Logger2.log(3, false, logTag, "rtc data = " + reverse.toString());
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
        Logger2.log(3, false, logTag, "getVersionPayload");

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
                        Logger2.log(3, false, logTag, "getVersionPayload = " + result.toString());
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
        Logger2.log(3, false, logTag, "getPresetPayload");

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
        Logger2.log(3, false, logTag, "getTIDPayload");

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

}
