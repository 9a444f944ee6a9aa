package co.kr.veldazo.sled;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Handler;
import java.util.Set;

public class BTReader extends AbstractReader implements IBluetoothManager {

    private static final String TAG = "BTReader";
    private static final String[] ERROR_MESSAGES = new String[] {"Level", "Pulse", "Edge", "Autostand"};

    /**
     * Created on the first successful getReader and never cleared there.
     */
    private static BTReader instance      = null;
    private static final Object      lock = new Object();

    private Context             context;
    private Handler             handler;

    /**
     * This stays false when the constructor got a null context or handler.
     */
    private boolean             initialized = false;

    private BTProtocol          protocol;
    private String              cachedId;
    private ReaderState         helper;
    private int                 state;
    private ReaderModule        readerModule;

    /**
     * Null arguments leave initialized false and helper unset, and nothing else is assigned.
     */
    private BTReader(Context context, Handler handler) {
        Logger2.log(3, true, TAG, "BTReader");

        if(context == null || handler == null) {
            Logger2.log(0, true, TAG, "Error, Create Reader Failed. context or handler is null");
            initialized = false;
            return;
        }

        this.context = context;
        this.handler = handler;
        initialized  = true;
        cachedId     = null;

        helper = new ReaderState();
    } // BTReader()

    /**
     * Returns one shared instance to every caller. Null arguments return null and leave any
     * existing instance untouched. Later calls reuse the instance and rebind it to the new context
     * and handler.
     */
    public static synchronized BTReader getReader(Context context, Handler handler) {
        Logger2.log(3, true, TAG, "getReader");

        if( context==null || handler==null ) {
            Logger2.log(0, true, TAG, "getReader argument Error");
            return null;
        }
        
        if(instance == null) {
            instance = new BTReader(context, handler);
        } else {
            synchronized (lock) {
                // Stop a running inventory before re-initializing the reader
                if(instance.protocol != null && instance.protocol.SDK_getState() == 2) {
                    instance.RF_StopInventory();
                }

                // This runs after any inventory in SDK state 2 has been stopped, so the reader is
                // not rebound while an inventory is running.
                instance.reInit(context, handler);
            }
        }

        return instance;
    } // getReader()

    // Bluetooth Management
    @Override
    public boolean BT_Enable() {
        Logger2.log(3, true, TAG, "BT_Enable");

        if(!BT_IsEnabled()) {
            // The protocol is called only when the adapter is off. Already enabled returns true,
            // and no protocol returns false.
            return (protocol != null) ? protocol.enableBluetooth() : false;
        } else {
            Logger2.log(2, true, TAG, "Bluetooth is already enabled");
            return true;
        }
    } // BT_Enable()

    @Override
    public boolean BT_Disable() {
        Logger2.log(3, true, TAG, "BT_Disable");

        if(BT_IsEnabled()) {
            return (protocol != null) ? protocol.disableBluetooth() : false;
        } else {
            Logger2.log(2, true, TAG, "Bluetooth is already disabled");
            return true;
        }
    } // BT_Disable()

    @Override
    public boolean BT_IsEnabled() {
        Logger2.log(3, true, TAG, "BT_IsEnabled");
        // Every BT_ check goes through this method, so a missing protocol reads as Bluetooth
        // disabled.
        return (protocol != null) ? protocol.isAdapterEnabled() : false;
    } // BT_IsEnabled()

    @Override
    public Set<BluetoothDevice> BT_GetPairedDevices() {
        Logger2.log(3, true, TAG, "BT_GetPairedDevices");

        if(BT_IsEnabled()) {
            // Returns null when Bluetooth is off or no protocol exists, so callers must check for
            // null.
            return (protocol != null) ? protocol.getPairedDevices() : null;
        }

        Logger2.log(2, true, TAG, "Bluetooth is not enable state");
        return null;
    } // BT_GetPairedDevices()

    @Override
    public boolean BT_StartScan() {
        Logger2.log(3, true, TAG, "BT_StartScan");

        if(BT_IsEnabled()) {
            if(protocol != null) {
                // Scanning starts only when disconnected (state 0). Connecting or connected
                // returns false.
                if(protocol.getConnectState() == 0) {
                    protocol.startScan();
                    return true;
                } else {
                    Logger2.log(2, true, TAG, "Can't execute Bluetooth scanning in Bluetooth connected state");
                    return false;
                }
            } else {
                return false;
            }
        } else {
            return false;
        }
    } // BT_StartScan()

    @Override
    public boolean BT_StopScan() {
        Logger2.log(3, true, TAG, "BT_StopScan");

        if(BT_IsEnabled()) {
            if(protocol != null) {
                // Returns true once stopScan is called, whether or not a scan was running.
                protocol.stopScan();
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    } // BT_StopScan()

    @Override
    public int BT_Connect(String address) {
        Logger2.log(3, true, TAG, "BT_Connect");

        // A null device type is normalised to "" by the two-argument overload.
        return BT_Connect(address, null);
    } // BT_Connect()

    @Override
    public int BT_Connect(String address, String deviceType) {
        Logger2.log(3, true, TAG, "BT_Connect");

        // A null type is treated as "". Besides "", only "01", "02" and "03" are accepted, and
        // anything else gives -3 before Bluetooth is checked.
        if(deviceType == null) { deviceType = ""; }
        if(deviceType != null && !deviceType.equals("") && !deviceType.equals("01")
                                                        && !deviceType.equals("02")
                                                        && !deviceType.equals("03")) {
            Logger2.log(0, true, TAG, "BT_Connect :: deviceType ARGUMENT_ERROR");
            return -3;
        }

        // Bluetooth off, no protocol and a null address all give -40.
        if(!(BT_IsEnabled() && protocol != null && address != null)) {
            return -40;
        }

        // 0 => Disconnected, 1 => Connecting
        int connectionState = protocol.getConnectState();
        // While connecting, the pending attempt is dropped before the new one starts, so the
        // latest address wins. 0 only means the request was issued; the result of connectWithType
        // is not checked here.
        if(connectionState == 0 || connectionState == 1) {
            if(connectionState == 1) {
                protocol.disconnectDevice();
            }
            protocol.connectWithType(address, deviceType);

            return 0;
        }

        // DEVICE_ALREADY_CONNECTED
        return -10;
    } // BT_Connect()

    @Override
    public int BT_Disconnect() {
        Logger2.log(3, true, TAG, "BT_Disconnect");

        if(!(BT_IsEnabled() && protocol != null)) {
            return -40;
        }

        // Any state other than disconnected is torn down, including a connection still in
        // progress.
        if(protocol.getConnectState() != 0) {
            protocol.disconnectDevice();
            return 0;
        }

        // DEVICE_ALREADY_DISCONNECTED;
        return -9;
    } // BT_Disconnect()

    @Override
    public int BT_GetConnectState() {
        Logger2.log(3, true, TAG, "BT_GetConnectState");
        // Bluetooth off and no protocol both read as 0, so callers cannot tell these cases from a
        // plain disconnect.
        return ((BT_IsEnabled()) ? (protocol != null) ? protocol.getConnectState() : 0 : 0);
    } // BT_GetConnetState()

    @Override
    public boolean BT_UnpairDevice(String deviceAddr) {
        Logger2.log(3, true, TAG, "BT_UnpairDevice");

        // Returns false when Bluetooth is off, protocol is missing or the address is null.
        return (BT_IsEnabled()) ? (protocol != null && deviceAddr != null) ? protocol.unpairDevice(deviceAddr) : false : false;
    } // BT_UnpairDevice()

    @Override
    public boolean BT_UnpairAllDevices() {
        Logger2.log(3, true, TAG, "BT_UnpairAllDevices");

        if(BT_IsEnabled()) {
            if(protocol != null) {
                protocol.unpairAllDevices();
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    } // BT_UnpairAllDevices()

    @Override
    public String BT_GetConnectedDeviceName() {
        Logger2.log(3, true, TAG, "BT_GetConnectedDeviceName");

        // 0 => Disconnected, 1 => Connecting, 2 => Connected
        if(BT_GetConnectState() == 2) {
            // protocol is non-null here, because BT_GetConnectState reports 2 only when Bluetooth
            // is enabled and protocol exists.
            return protocol.getConnectedDeviceName();
        }

        return null;
    } // BT_GetConnetedDeviceName()

    @Override
    public String BT_GetConnectedDeviceAddr() {
        Logger2.log(3, true, TAG, "BT_GetConnectedDeviceAddr");

        if(BT_GetConnectState() == 2) {
            return protocol.getConnectedDeviceAddr();
        }

        return null;
    } // BT_GetConnectedDeviceAddr()

    // RF Control

    @Override
    public int RF_SetEnableChannels(int region, String[] sAllowChannels) {
        // The guards run in a fixed order: Bluetooth off -15, not connected -5, condition -7,
        // blocked or processing -4, hotswap -37. The first failure decides the code the caller
        // sees.
        Logger2.log(3, true, TAG, "RF_SetEnableChannels");

        if(!BT_IsEnabled()){
            return -15;
        } else if (!isBTConnected()) {
            return -5;
        } else if (!checkCondition()) {
            return -7;
        } else if (isCommandBlocked()) {
            return -4;
        } else if (isCommandProcessing()) {
            return -4;
        } else if (checkHotswapState()){
            return -37;
        }

        switch(protocol.getProtocolVersion()) {

        case 1:
                // Version 1 validates the region through the Rfr900 check and writes the legacy
                // table. Version 2 uses the Rfr901 check and the newer table. Any other version
                // gives -16.
                if( getRfr900RegionCode(region) != 0 )
                {
                                return -1;
                }

                        return protocol.setLegacyChannelTable(65, region, sAllowChannels);
        case 2:
                        if( getRfr901RegionCode(region) != 0 )
                        {
                                return -1;
                        }
                        return protocol.setChannelTable(65, region, sAllowChannels);
        default:
            return -16;
        }

    } // RF_EnableChannels()

    @Override
    public int RF_SetEnableChannels(String regionCode, String[] sAllowChannels) {
        Logger2.log(3, true, TAG, "RF_SetEnableChannels");

        if(!BT_IsEnabled()){
            return -15;
        } else if (!isBTConnected()) {
            return -5;
        } else if (!checkCondition()) {
            return -7;
        } else if (isCommandBlocked()) {
            return -4;
        } else if (isCommandProcessing()) {
            return -4;
        } else if (checkHotswapState()){
            return -37;
        }

        // The string code is turned into a region number by protocol first, then validated exactly
        // like the int overload.
        int region = protocol.getRegionCode(regionCode);

        switch(protocol.getProtocolVersion()) {
            case 1:
                if( getRfr900RegionCode(region) != 0 )
                {
                        return -1;
                }

                return protocol.setLegacyChannelTable(65, region, sAllowChannels);
            case 2:
                if( getRfr901RegionCode(region) != 0 )
                {
                        return -1;
                }
                return protocol.setChannelTable(65, region, sAllowChannels);
            default:
                return -16;
        }
    } // RF_EnableChannels()

    @Override
    public int RF_SetRegionISO(String regionCode) {
        Logger2.log(3, true, TAG, "RF_SetRegionISO");

        if(!BT_IsEnabled()){
            return -15;
        } else if (!isBTConnected()) {
            return -5;
        } else if (!checkCondition()) {
            return -7;
        } else if (isCommandBlocked()) {
            return -4;
        } else if (isCommandProcessing()) {
            return -4;
        }

        int region = protocol.getRegionCode(regionCode);

        switch(protocol.getProtocolVersion()) {
        case 1:
                        // Region must be 0 to 39 inclusive, or -3 is returned. The region is
                        // written to OEM setting 11 as a decimal string, for example 7 as "7".
                        if( region > 39 || region < 0 )
                        {
                                Logger2.log(0, true, TAG, "RFRegion range = SDConsts.RFRegion.REGION_START ~ SDConsts.RFRegion.REGION_END");
                                return -3;
                        }

                        getRfr900RegionCode(region);

                return protocol.setOemSetting2(11, Integer.toString(region));
        case 2:

                        if( region > 39 || region < 0 )
                        {
                                Logger2.log(0, true, TAG, "RFRegion range = SDConsts.RFRegion.REGION_START ~ SDConsts.RFRegion.REGION_END");
                                return -3;
                        }

                        getRfr901RegionCode(region);

                        return protocol.setOemSetting(11, Integer.toString(region));
            default:
                return -16;
        }

    } // RF_SetRegion()


    @Override
        public boolean RF_checkRegionISO(String regionCode)
        {

                Logger2.log(3, true, TAG, "RF_GetRegion");

                // Reads the device without the Bluetooth or connection guards used elsewhere.
                // Returns true only when the code maps into 0 to 39 and equals the stored OEM
                // setting 11. An out-of-range code returns false before any device read.
                int region = protocol.getRegionCode(regionCode);

                if( (region > 39) || (region < 0) )
                {
                        Logger2.log(0, true, TAG, "RFRegion range = SDConsts.RFRegion.REGION_START ~ SDConsts.RFRegion.REGION_END");
                        return false;
                }


                switch(protocol.getProtocolVersion()) {
            case 1:

                                if( region == protocol.getOemSetting2(11) )
                                {
                                        return true;
                                }
                                else
                                {
                                        return false;
                                }

            case 2:

                                if( region == protocol.getOemSetting(11) )
                                {
                                        return true;
                                }
                                else
                                {
                                        return false;
                                }
                default:
                        return false;
                }

        }

    @Override
    public String[] RF_GetEnableChannels() {
        Logger2.log(3, true, TAG, "RF_GetEnableChannels");

        // Only checkCondition guards this read. Failure or an unknown version returns null.
        if(!checkCondition()) {
            return null;
        }

        switch(protocol.getProtocolVersion()) {
        case 1:
            return protocol.getRegOnChannels();
        case 2:
            String[] channels = protocol.getRegChannels();

            // Trim a trailing "00" from channel entries longer than four characters
            for(int i=0; i<channels.length; i++) {
                // Any entry longer than four characters that ends in "00" is cut to its first four
                // characters. For example, "123400" becomes "1234", and "1234500" also becomes
                // "1234".
                if(channels[i].length()>4 && channels[i].endsWith("00") ) {
                    channels[i] = channels[i].substring(0,4);
                }
            }

            return channels;
        default:
            return null;
        }
    } // RF_GetEnableChannels()

    @Override
    public String[] RF_GetDefaultChannels() {
        Logger2.log(3, true, TAG, "RF_GetDefaultChannels");

        if(!checkCondition()) {
            return null;
        }

        String regionCode;
        int    region;
        int    mappedRegion;

        switch(protocol.getProtocolVersion()) {
        case 1:
            // Version 1 reads the stored region from OEM setting 11 and maps it. A region string
            // from command 9 that does not allow that region gives null. A null string skips the
            // check.
            region = protocol.getOemSetting2(11);
            mappedRegion = protocol.mapCommandFlag(region);

            regionCode = processSdCmdString((byte) 9);
            if(regionCode != null) {
                if(!canChangeRfr900Region(mappedRegion, regionCode)) {
                    return null;
                }
            }

            return protocol.getRegionChannels(region);
        case 2:
            region = protocol.getOemSetting(11);
            mappedRegion = protocol.mapLegacyCommandFlag(region);

            regionCode = processSdCmdStringE710((byte) 9);
            if(regionCode != null) {
                if(!canChangeRfr901Region(mappedRegion, regionCode)) {
                    return null;
                }
            }

            // Version 2 returns the register defaults whatever the stored region is.
            return protocol.getRegDefaultChannels();
        default:
            return null;
        }
    } // RF_GetDefaultChannels()

    @Override
    public int RF_GetDutyCycle() {
        Logger2.log(3, true, TAG, "RF_GetDutyCycle");

        if(!BT_IsEnabled()){
            return -15;
        } else if (!isBTConnected()) {
            return -5;
        } else if (!checkCondition()) {
            return -7;
        } else if (isCommandBlocked()) {
            return -4;
        } else if (isCommandProcessing()) {
            return -4;
        } else if (checkHotswapState()){
            return -37;
        }

        String data;

        switch(protocol.getProtocolVersion()) {
        case 1:
            data = protocol.getSetting2(52);
            // An empty reply gives -1. Otherwise the text is parsed as an int. Version 2 reads the
            // register value directly.
            if("".equals(data)) {
                return -1;
            }

            return Converter2.parseInt(data);
        case 2:
            return protocol.getRegSetting(52);
        default:
            return -1;
        }
    } // RF_GetDutyCycle()

    @Override
    public int RF_SetDutyCycle(int dutyCycle) {
        Logger2.log(3, true, TAG, "RF_SetDutyCycle");

        // Duty cycle must be 0 to 1000 inclusive. The range is checked before the connection
        // guards, so a bad value gets -3 even when disconnected.
        if( dutyCycle <= 1000 && dutyCycle >= 0 ) {
        }
        else {
            Logger2.log(0, true, TAG, "Dutycycle range = SDConsts.RFDutyCycle.MIN_DUTY ~ SDConsts.RFDutyCycle.MAX_DUTY millisecond");
            return -3;
        }

        if(!BT_IsEnabled()){
            return -15;
        } else if (!isBTConnected()) {
            return -5;
        } else if (!checkCondition()) {
            return -7;
        } else if (isCommandBlocked()) {
            return -4;
        } else if (isCommandProcessing()) {
            return -4;
        } else if (checkHotswapState()){
            return -37;
        }

        switch(protocol.getProtocolVersion()) {
        case 1:
            return protocol.setSetting2(52, Integer.toString(dutyCycle));
        case 2:
            return protocol.setRegSetting(52, Integer.toString(dutyCycle), null, null, null);
        default:
            return -1;
        }
    } // RF_SetDutyCycle()

    @Override
    public int RF_GetAccessTimeout() {
        Logger2.log(3, true, TAG, "RF_GetAccessTimeout");

        if(!BT_IsEnabled()){
            return -15;
        } else if (!isBTConnected()) {
            return -5;
        } else if (!checkCondition()) {
            return -7;
        } else if (isCommandBlocked()) {
            return -4;
        } else if (isCommandProcessing()) {
            return -4;
        } else if (checkHotswapState()){
            return -37;
        }

        String data;

        switch(protocol.getProtocolVersion()) {
        case 1:
            data = protocol.getSetting2(51);
            if("".equals(data)) {
                return -1;
            }

            return Converter2.parseInt(data);
        case 2:
            return protocol.getRegSetting(51);
        default:
            return -1;
        }
    } // RF_GetAccessTimeout()

    @Override
    public int RF_SetAccessTimeout(int accessTimeout) {
        Logger2.log(3, true, TAG, "RF_SetAccessTimeout");

        // Access timeout must be 100 to 10000 inclusive. It is checked before the connection
        // guards.
        if( accessTimeout <= 10000 && accessTimeout >= 100 ) {
        }
        else {
            Logger2.log(0, true, TAG, "RFAccessTimeout range = SDConsts.RFAccessTimeout.MIN_ACCESS_TIMEOUT ~ SDConsts.RFAccessTimeout.MAX_ACCESS_TIMEOUT milliseconds");
            return -3;
        }

        if(!BT_IsEnabled()){
            return -15;
        } else if (!isBTConnected()) {
            return -5;
        } else if (!checkCondition()) {
            return -7;
        } else if (isCommandBlocked()) {
            return -4;
        } else if (isCommandProcessing()) {
            return -4;
        } else if (checkHotswapState()){
            return -37;
        }

        switch(protocol.getProtocolVersion()) {
        case 1:
                        return protocol.setSetting2(51, Integer.toString(accessTimeout));
        case 2:
                        return protocol.setRegSetting(51, Integer.toString(accessTimeout), null, null, null);
        default:
                        return -1;
        }
    } // RF_SetAccessTimeout()



    @Override
    public int RF_GetINVTimeout() {
        Logger2.log(3, true, TAG, "RF_GetINVTimeout");

        if(!BT_IsEnabled()){
            return -15;
        } else if (!isBTConnected()) {
            return -5;
        } else if (!checkCondition()) {
            return -7;
        } else if (isCommandBlocked()) {
            return -4;
        } else if (isCommandProcessing()) {
            return -4;
        } else if (checkHotswapState()){
            return -37;
        }

        // The inventory timeout is read through the setting-2 path whatever the protocol version
        // is.
        String data = protocol.getSetting2(50);
        if("".equals(data)) {
            return -1;
        }

        return Converter2.parseInt(data);
    } // RF_GetINVTimeout()

    @Override
    public int RF_SetINVTimeout(int dead) {
        Logger2.log(3, true, TAG, "RF_SetINVTimeout");

        // The timeout must be 6000 to 600000 inclusive.
        if( dead <= 600000 && dead >= 6000 ) {
        }
        else {
            Logger2.log(0, true, TAG, "RFINVTimeout range = 6000 ~ 600000 milliseconds");
            return -3;
        }

        // Only the condition and processing guards apply to this setter.
        if(!checkCondition()) {
            return -7;
        } else if (isCommandProcessing()) {
            return -4;
        }

        return protocol.setSetting2(50, Integer.toString(dead));
    } // RF_SetINVTimeout()

    @Override
    public int RF_GetRadioPowerState() {
        Logger2.log(3, true, TAG, "RF_GetRadioPowerState");

        if(!BT_IsEnabled()){
            return -15;
        } else if (!isBTConnected()) {
            return -5;
        } else if (!checkCondition()) {
            return -7;
        } else if (isCommandBlocked()) {
            return -4;
        } else if (isCommandProcessing()) {
            return -4;
        } else if (checkHotswapState()){
            return -37;
        }

        switch(protocol.getProtocolVersion()) {
        case 1:
            return protocol.getRegSetting2(31);
        case 2:
                        return protocol.getRegSetting(31);
        default:
            return -1;
        }
    } // RF_GetRadioPowerState()

    @Override
    public int RF_SetRadioPowerState(int power) {
        Logger2.log(3, true, TAG, "RF_SetRadioPowerState");

        // Power must be 5 to 30 inclusive, or -3 is returned before any device access.
        if( power <= 30 && power >= 5 ) {
        }
        else {
            Logger2.log(0, true, TAG, "RadioPower range = SDConsts.RFPower.MIN_POWER ~ SDConsts.RFPower.MAX_POWER");
            return -3;
        }

        if(!BT_IsEnabled()){
            return -15;
        } else if (!isBTConnected()) {
            return -5;
        } else if (!checkCondition()) {
            return -7;
        } else if (isCommandBlocked()) {
            return -4;
        } else if (isCommandProcessing()) {
            return -4;
        } else if (checkHotswapState()){
            return -37;
        }

        switch(protocol.getProtocolVersion()) {
        case 1:
                        // Version 1 takes the power in tenths and version 2 in hundredths. For
                        // example, 20 is sent as "200" to version 1 and as "2000" to version 2.
                        return protocol.setIndySetting(31, Integer.toString(power * 10), null, null, "0");
        case 2:
                        return protocol.setRegSetting(31, Integer.toString(power * 100), null, null, "0");
        default:
            return -1;
        }
    } // RF_SetRadioPowerState()

    /**
     * Returns -1 for any protocol version other than 1. Otherwise it returns OEM setting 78 as
     * read.
     */
    private int checkLBTOnPossibility()
        {
                Logger2.log(3, true, TAG, "CheckLBTOnPossiblity");

                // The OEM ETSI setting is read only for version 1.
                if( protocol.getProtocolVersion() != 1 )
                {
                        return -1;
                }
                else
                {
                        return protocol.getOemSetting2(78 /*OEM.OEM_ETSI_SETTING*/);
                }
        }
    @Override
        public int RF_GetLBTSValue() {
                Logger2.log(3, true, TAG, "RF_GetLBTSValue");


                if(!BT_IsEnabled()){
                        return -15;
                } else if (!isBTConnected()) {
                        return -5;
                } else if (!checkCondition()) {
                        return -7;
                } else if (isCommandBlocked()) {
                        return -4;
                } else if (isCommandProcessing()) {
                        return -4;
                } else if (checkHotswapState()){
                        return -37;
                }

                switch(protocol.getProtocolVersion()) {
        case 1:
                        return protocol.getOemSetting2(/*protocol.OEM.OEM_LBT_STATUS*/68);
        case 2:
                        return protocol.getOemSetting(/*protocol.OEM.OEM_LBT_STATUS*/68);
                default:
                        return -1;
                }

        } // RF_GetLBTSValue()

    @Override
        public  int RF_SetLBTValue(int value) {
                Logger2.log(3, true, TAG, "RF_SetLBTValue");

                // Only 0, 1 and 3 are accepted.
                if( value != 0 && value != 1 && value != 3 )
                {
                        Logger2.log(0, true, TAG, "LBT value = 0 or 1 or 3 ");
                        return -3;
                }

                if(!BT_IsEnabled()){
                        return -15;
                } else if (!isBTConnected()) {
                        return -5;
                } else if (!checkCondition()) {
                        return -7;
                } else if (isCommandBlocked()) {
                        return -4;
                } else if (isCommandProcessing()) {
                        return -4;
                } else if (checkHotswapState()){
                        return -37;
                }



                switch(protocol.getProtocolVersion()) {
        case 1:

                                // LBT may only be set when the OEM part holds the expected registration value
                                if( checkLBTOnPossibility() != -2134966272 )
                                {
                                        Logger2.log(3, true, TAG,  "it have to register LBT's OEM part!");
                                        return -1;
                                }
                                else
                                {
                                        Logger2.log(3, true, TAG,  "it can LBT-ON");
                                        return protocol.setOemSetting2(/*OEM.OEM_LBT_STATUS*/68, Integer.toString(value));
                                }

        // Version 2 writes the LBT status without the OEM registration check done for version 1.
        case 2:
                        return protocol.setOemSetting(/* OEM_LBT_STATUS */68, Integer.toString(value) );
                default:
                        return -1;
                }

        } // RF_SetLBTValue()
    @Override
        public  int RF_GetDYNRFMode() {
                Logger2.log(3, true, TAG, "RF_GetDYNRFMode");


                if(!BT_IsEnabled()){
                        return -15;
                } else if (!isBTConnected()) {
                        return -5;
                } else if (!checkCondition()) {
                        return -7;
                } else if (isCommandBlocked()) {
                        return -4;
                } else if (isCommandProcessing()) {
                        return -4;
                } else if (checkHotswapState()){
                        return -37;
                }

                switch(protocol.getProtocolVersion()) {
        case 1:
                        return protocol.getRegSetting2(69);//DYNMODE
        case 2:
                        // Version 2 always returns -36 once the guards pass. Only version 1 holds
                        // the dynamic RF settings.
                        return -36;
        default:
                        return -1;
                }

        } // RF_GetDYNRFMode()

    @Override
        public int  RF_SetDYNRFMode(int value) {
                Logger2.log(3, true, TAG, "RF_SetDYNMode");

                // The mode must be 0 or 1.
                if( value > 1 || value < 0 )
                {
                        Logger2.log(0, true, TAG, "DYN RFmode range = SDConsts.DYNMode.NO_DYNAMIC_MODE ~ SDConsts.DYNMode.INIT_DYNAMIC_MODE");
                        return -3;
                }

                if(!BT_IsEnabled()){
                        return -15;
                } else if (!isBTConnected()) {
                        return -5;
                } else if (!checkCondition()) {
                        return -7;
                } else if (isCommandBlocked()) {
                        return -4;
                } else if (isCommandProcessing()) {
                        return -4;
                } else if (checkHotswapState()){
                        return -37;
                }


                switch(protocol.getProtocolVersion()) {
        case 1:

                                return protocol.setIndySetting(/* DYNRF_MODE */ 69, Integer.toString(value), null, null, "0");
        case 2:
                                return -36;
                default:
                        return -1;
                }

        } // RF_SetDYNRFMode()

    @Override
        public int RF_GetDYNStartQ() {
                Logger2.log(3, true, TAG, "RF_GetDYNStartQ");


                if(!BT_IsEnabled()){
                        return -15;
                } else if (!isBTConnected()) {
                        return -5;
                } else if (!checkCondition()) {
                        return -7;
                } else if (isCommandBlocked()) {
                        return -4;
                } else if (isCommandProcessing()) {
                        return -4;
                } else if (checkHotswapState()){
                        return -37;
                }

                switch(protocol.getProtocolVersion()) {
        case 1:
            return protocol.getRegSetting2(70);//DYNSTARTQ
        case 2:
                        return -36;
        default:
                        return -1;
                }

        } // RF_GetDYNStartQ()

    @Override
        public int  RF_SetDYNStartQ(int value) {
                Logger2.log(3, true, TAG, "RF_SetDYNStartQ");


                // Any int is sent as a decimal string, and no range check is made here.
                if(!BT_IsEnabled()){
                        return -15;
                } else if (!isBTConnected()) {
                        return -5;
                } else if (!checkCondition()) {
                        return -7;
                } else if (isCommandBlocked()) {
                        return -4;
                } else if (isCommandProcessing()) {
                        return -4;
                } else if (checkHotswapState()){
                        return -37;
                }

                switch(protocol.getProtocolVersion()) {
        case 1:
            return protocol.setIndySetting(/* DYNRF_START_Q */ 70, Integer.toString(value), null, null, "0");
        case 2:
                        return -36;
        default:
                        return -1;
                }

        } // RF_SetDYNStartQ()

    @Override
        public int  RF_GetDYNModeSquence() {
                Logger2.log(3, true, TAG, "RF_GetDYNModeSquence");


                if(!BT_IsEnabled()){
                        return -15;
                } else if (!isBTConnected()) {
                        return -5;
                } else if (!checkCondition()) {
                        return -7;
                } else if (isCommandBlocked()) {
                        return -4;
                } else if (isCommandProcessing()) {
                        return -4;
                } else if (checkHotswapState()){
                        return -37;
                }

                switch(protocol.getProtocolVersion()) {
        case 1:
            return protocol.getRegSetting2(71);//DYNMODE_SEQ
        case 2:
                        return -36;
        default:
                        return -1;
                }

        } // RF_GetDYNModeSquence()

    @Override
        public  int RF_SetDYNModeSquence(int value) {
                Logger2.log(3, true, TAG, "RF_SetDYNModeSquence");


                if(!BT_IsEnabled()){
                        return -15;
                } else if (!isBTConnected()) {
                        return -5;
                } else if (!checkCondition()) {
                        return -7;
                } else if (isCommandBlocked()) {
                        return -4;
                } else if (isCommandProcessing()) {
                        return -4;
                } else if (checkHotswapState()){
                        return -37;
                }

                switch(protocol.getProtocolVersion()) {
        case 1:
            return protocol.setIndySetting(/* DYNMODE_SEQ */ 71, Integer.toString(value), null, null, "0");
        case 2:
                        return -36;
        default:
                        return -1;
                }

        } // RF_SetDYNModeSquence()
}
