/*
 * Implements the reader API over a Bluetooth link. A single shared instance from getReader wraps a
 * BTProtocol object that SD_Open creates or reopens and SD_Close discards, and nearly every public
 * method forwards to that object. Most calls first run the same gate chain: Bluetooth on (-15),
 * link connected (-5), reader initialised with a protocol (-7), not blocked and not busy (-4), and
 * no hot-swap (-37). They then branch on protocol.getProtocolVersion() to a version-1 or version-2
 * call. Argument range checks usually come before the gates and return -3. Region changes go
 * through getRfr900RegionCode or getRfr901RegionCode, which check the serial number and set a
 * power limit; locating inventory on version 1 saves and overrides registers through
 * syncRfSettings, and RF_StopInventory writes them back.
 */
package co.kr.veldazo.sled;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Handler;
import java.util.Set;
import android.net.Uri;
import android.os.Build;
import com.bluebird.logger.LoggerManager;
import android.content.Intent;
import android.os.RemoteException;
import android.os.ServiceManager;
import android.view.KeyEvent;
import com.bluebird.keymapper.KeyMapperManager;
import com.bluebird.keymapper.data.KeyMapperData;
import com.mypidion.custommanager.ICustomService;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import android.content.IntentFilter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

/**
 * Errors come back as negative ints, or as their decimal text from String methods. Several String
 * getters return the literal "Error" for a disconnected reader instead of "-5". Almost no method
 * throws; failures are reported through these codes.
 */
public class BTReader extends AbstractReader implements IBluetoothManager {

    private static final String TAG = "BTReader";
    /**
     * Four trigger-mode strings indexed 0 to 3. TRIGGER_MODE_VALUES refers to this same array, so
     * BC_SetBarcodeTriggerMode writes entry [mode] to barcode parameter 503 and
     * BC_GetBarcodeTriggerMode maps a read-back string to its index. Reordering the entries
     * changes which number each mode string stands for.
     */
    private static final String[] ERROR_MESSAGES = new String[] {"Level", "Pulse", "Edge", "Autostand"};

    /**
     * The shared reader. The first successful getReader call creates it, and every later call
     * reuses it, with reInit swapping in the newer context and handler.
     */
    private static BTReader instance      = null;
    /**
     * Held inside the class-synchronized getReader while a running inventory is stopped and the
     * instance is re-initialised.
     */
    private static final Object      lock = new Object();

    /**
     * Application context used to build BTProtocol, look up system services, read the battery
     * broadcast and open content URIs.
     */
    private Context             context;
    /**
     * Handler passed to BTProtocol on creation and reopen. SD_Close clears it, so SD_Open cannot
     * build a protocol again until getReader supplies a new one.
     */
    private Handler             handler;

    /**
     * True only after the constructor or reInit received a non-null context and handler.
     * checkCondition requires it, so a failed setup makes most calls return -7.
     */
    private boolean             initialized = false;

    /**
     * Null until SD_Open and null again after SD_Close. BT_IsEnabled reports false while it is
     * null, so in that window nearly every method stops at the first gate with -15.
     */
    private BTProtocol          protocol;
    /**
     * Cached SD_GetVersion text used by isVersionAtLeast. SD_Open, SD_Close and reInit clear it so
     * the version is read again from the device opened next.
     */
    private String              cachedId;
    /**
     * Validates barcode parameter ids and values and turns an id into the command bytes that
     * SB_GetParamValue and SB_SetParamValue send.
     */
    private ReaderState         helper;
    /**
     * Set from IdCodec.encodeId(anId) each time SD_Open runs.
     */
    private int                 state;
    private ReaderModule        readerModule;

    /**
     * On a null argument this returns early with initialized false and helper left null; reInit
     * creates helper later if it is still missing.
     */
    private BTReader(Context context, Handler handler) {
        Logger2.log(Logger2.DEBUG, true, TAG, "BTReader");

        if(context == null || handler == null) {
            Logger2.log(Logger2.ERROR, true, TAG, "Error, Create Reader Failed. context or handler is null");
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
     * Returns null for a null argument without touching the instance. On later calls, if the
     * protocol reports SDK state 2 a running inventory is stopped first, and reInit then rebinds
     * the context and handler. Both steps run while the lock is held.
     */
    public static synchronized BTReader getReader(Context context, Handler handler) {
        Logger2.log(Logger2.DEBUG, true, TAG, "getReader");

        if( context==null || handler==null ) {
            Logger2.log(Logger2.ERROR, true, TAG, "getReader argument Error");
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

                // reInit reopens an available protocol with the context and handler passed here,
                // so the instance keeps working across callers that hand in different contexts.
                instance.reInit(context, handler);
            }
        }

        return instance;
    } // getReader()

    // Bluetooth Management
    @Override
    public boolean BT_Enable() {
        Logger2.log(Logger2.DEBUG, true, TAG, "BT_Enable");

        // When Bluetooth already reports enabled this returns true without asking the protocol.
        // With no protocol, BT_IsEnabled is false, so the ternary is reached and returns false.
        if(!BT_IsEnabled()) {
            return (protocol != null) ? protocol.enableBluetooth() : false;
        } else {
            Logger2.log(Logger2.INFO, true, TAG, "Bluetooth is already enabled");
            return true;
        }
    } // BT_Enable()

    @Override
    public boolean BT_Disable() {
        Logger2.log(Logger2.DEBUG, true, TAG, "BT_Disable");

        // With no protocol, BT_IsEnabled reports false, so this takes the "already disabled"
        // branch and returns true even though nothing was done.
        if(BT_IsEnabled()) {
            return (protocol != null) ? protocol.disableBluetooth() : false;
        } else {
            Logger2.log(Logger2.INFO, true, TAG, "Bluetooth is already disabled");
            return true;
        }
    } // BT_Disable()

    @Override
    public boolean BT_IsEnabled() {
        Logger2.log(Logger2.DEBUG, true, TAG, "BT_IsEnabled");
        // The first gate of almost every method. A missing protocol counts as Bluetooth being off,
        // which is why calls before SD_Open or after SD_Close return -15.
        return (protocol != null) ? protocol.isAdapterEnabled() : false;
    } // BT_IsEnabled()

    @Override
    public Set<BluetoothDevice> BT_GetPairedDevices() {
        Logger2.log(Logger2.DEBUG, true, TAG, "BT_GetPairedDevices");

        // Returns null both when Bluetooth is off and when no protocol exists, so null alone does
        // not tell the caller which of the two happened.
        if(BT_IsEnabled()) {
            return (protocol != null) ? protocol.getPairedDevices() : null;
        }

        Logger2.log(Logger2.INFO, true, TAG, "Bluetooth is not enable state");
        return null;
    } // BT_GetPairedDevices()

    @Override
    public boolean BT_StartScan() {
        Logger2.log(Logger2.DEBUG, true, TAG, "BT_StartScan");

        if(BT_IsEnabled()) {
            if(protocol != null) {
                // A scan starts only when the link state is 0 (disconnected). A connecting or
                // connected link returns false and logs the reason.
                if(protocol.getConnectState() == 0) {
                    protocol.startScan();
                    return true;
                } else {
                    Logger2.log(Logger2.INFO, true, TAG, "Can't execute Bluetooth scanning in Bluetooth connected state");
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
        Logger2.log(Logger2.DEBUG, true, TAG, "BT_StopScan");

        // Stopping needs only Bluetooth on and a protocol. Unlike scan start it does not look at
        // the link state, so it can be issued while connected.
        if(BT_IsEnabled()) {
            if(protocol != null) {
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
        Logger2.log(Logger2.DEBUG, true, TAG, "BT_Connect");

        // Delegates with a null device type, which the two-argument overload treats as the empty
        // type.
        return BT_Connect(address, null);
    } // BT_Connect()

    @Override
    public int BT_Connect(String address, String deviceType) {
        Logger2.log(Logger2.DEBUG, true, TAG, "BT_Connect");

        // Null is normalised to "", so the accepted types are "", "01", "02" and "03". Anything
        // else returns -3 before Bluetooth is checked.
        if(deviceType == null) { deviceType = ""; }
        if(deviceType != null && !deviceType.equals("") && !deviceType.equals("01")
                                                        && !deviceType.equals("02")
                                                        && !deviceType.equals("03")) {
            Logger2.log(Logger2.ERROR, true, TAG, "BT_Connect :: deviceType ARGUMENT_ERROR");
            return -3;
        }

        // A single code, -40, covers Bluetooth off, a missing protocol and a null address.
        if(!(BT_IsEnabled() && protocol != null && address != null)) {
            return -40;
        }

        // 0 => Disconnected, 1 => Connecting
        int connectionState = protocol.getConnectState();
        // A link still connecting (state 1) is torn down first so the new address replaces it. A
        // return of 0 only means connectWithType was called. A connected link, or any other state,
        // returns -10.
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
        Logger2.log(Logger2.DEBUG, true, TAG, "BT_Disconnect");

        if(!(BT_IsEnabled() && protocol != null)) {
            return -40;
        }

        // Any non-zero state, connecting included, is disconnected and reports 0. Only a link
        // already at state 0 gives -9.
        if(protocol.getConnectState() != 0) {
            protocol.disconnectDevice();
            return 0;
        }

        // DEVICE_ALREADY_DISCONNECTED;
        return -9;
    } // BT_Disconnect()

    @Override
    public int BT_GetConnectState() {
        Logger2.log(Logger2.DEBUG, true, TAG, "BT_GetConnectState");
        // Reports 0 both when Bluetooth is off and when the protocol is missing, so callers see
        // those cases as an ordinary disconnect.
        return ((BT_IsEnabled()) ? (protocol != null) ? protocol.getConnectState() : 0 : 0);
    } // BT_GetConnetState()

    @Override
    public boolean BT_UnpairDevice(String deviceAddr) {
        Logger2.log(Logger2.DEBUG, true, TAG, "BT_UnpairDevice");

        // False when Bluetooth is off, when there is no protocol or when the address is null;
        // otherwise the protocol's unpair result is returned.
        return (BT_IsEnabled()) ? (protocol != null && deviceAddr != null) ? protocol.unpairDevice(deviceAddr) : false : false;
    } // BT_UnpairDevice()

    @Override
    public boolean BT_UnpairAllDevices() {
        Logger2.log(Logger2.DEBUG, true, TAG, "BT_UnpairAllDevices");

        if(BT_IsEnabled()) {
            if(protocol != null) {
                // Returns true as soon as the request is issued; the protocol call returns nothing
                // to report.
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
        Logger2.log(Logger2.DEBUG, true, TAG, "BT_GetConnectedDeviceName");

        // 0 => Disconnected, 1 => Connecting, 2 => Connected
        if(BT_GetConnectState() == 2) {
            // BT_GetConnectState returns 0 when the protocol is null, so reaching state 2 means
            // protocol is non-null here.
            return protocol.getConnectedDeviceName();
        }

        return null;
    } // BT_GetConnetedDeviceName()

    @Override
    public String BT_GetConnectedDeviceAddr() {
        Logger2.log(Logger2.DEBUG, true, TAG, "BT_GetConnectedDeviceAddr");

        // Guarded the same way as the name getter: state 2 implies a protocol exists.
        if(BT_GetConnectState() == 2) {
            return protocol.getConnectedDeviceAddr();
        }

        return null;
    } // BT_GetConnectedDeviceAddr()

    // RF Control

    @Override
    public int RF_SetEnableChannels(int region, String[] sAllowChannels) {
        Logger2.log(Logger2.DEBUG, true, TAG, "RF_SetEnableChannels");

        // Standard gate order: Bluetooth on (-15), connected (-5), reader initialised with a
        // protocol (-7), not blocked (-4), not busy (-4), no hot-swap (-37). The first failing
        // test decides the code, so a reader with no protocol reports -15, not -7, because
        // BT_IsEnabled already fails.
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

        // Both versions write table key 65 with the region and allowed channels. Version 1 uses
        // the legacy table call, version 2 the plain one, and any other version returns -16.
        switch(protocol.getProtocolVersion()) {

        case 1:
                // getRfr900RegionCode applies the band, checks the serial number and writes a
                // power limit. Validating the region therefore already changes the reader, even if
                // the channel-table write that follows fails. Any non-zero result becomes -1.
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
                        // Version 2 validates through getRfr901RegionCode, with the same side
                        // effects on band and power limit, and then writes through
                        // setChannelTable.
                        return protocol.setChannelTable(65, region, sAllowChannels);
        default:
            return -16;
        }

    } // RF_EnableChannels()

    @Override
    public int RF_SetEnableChannels(String regionCode, String[] sAllowChannels) {
        Logger2.log(Logger2.DEBUG, true, TAG, "RF_SetEnableChannels");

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

        // The protocol turns the region string into a number, which then follows the same path as
        // the int overload. No 0 to 39 range check is made here, unlike RF_SetRegionISO.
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
        Logger2.log(Logger2.DEBUG, true, TAG, "RF_SetRegionISO");

        // This method has no hot-swap gate, unlike the channel and duty-cycle setters around it.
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
                        // The mapped code must lie in 0 to 39. A string the protocol maps outside
                        // that range gives -3, but only after the connection gates have passed.
                        if( region > 39 || region < 0 )
                        {
                                Logger2.log(Logger2.ERROR, true, TAG, "RFRegion range = SDConsts.RFRegion.REGION_START ~ SDConsts.RFRegion.REGION_END");
                                return -3;
                        }

                        if( getRfr900RegionCode(region) != 0 )
                        {
                                return -1;
                        }

                // Writes the region as decimal text to OEM key 11, the key RF_GetRegion reads as
                // 0xb and RF_checkRegionISO compares against.
                return protocol.setOemSetting2(11, Integer.toString(region));
        case 2:

                        if( region > 39 || region < 0 )
                        {
                                Logger2.log(Logger2.ERROR, true, TAG, "RFRegion range = SDConsts.RFRegion.REGION_START ~ SDConsts.RFRegion.REGION_END");
                                return -3;
                        }

                        if( getRfr901RegionCode(region) != 0 )
                        {
                                return -1;
                        }

                        // Version 2 writes the same key 11 through setOemSetting after
                        // getRfr901RegionCode has applied the band and power limit.
                        return protocol.setOemSetting(11, Integer.toString(region));
            default:
                return -16;
        }

    } // RF_SetRegion()


    @Override
        public boolean RF_checkRegionISO(String regionCode)
        {

                Logger2.log(Logger2.DEBUG, true, TAG, "RF_GetRegion");

                // No Bluetooth, connection, busy or hot-swap gate runs here, and protocol is used
                // directly, so an open protocol is a precondition. For example, a string that maps
                // to 2 returns true only when OEM key 11 currently reads 2.
                int region = protocol.getRegionCode(regionCode);

                if( (region > 39) || (region < 0) )
                {
                        Logger2.log(Logger2.ERROR, true, TAG, "RFRegion range = SDConsts.RFRegion.REGION_START ~ SDConsts.RFRegion.REGION_END");
                        return false;
                }


                switch(protocol.getProtocolVersion()) {
            case 1:

                                // Version 1 reads key 11 through the legacy getter, version 2
                                // through getOemSetting; any other version reports false.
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
        Logger2.log(Logger2.DEBUG, true, TAG, "RF_GetEnableChannels");

        // Only checkCondition is tested, so this runs without the Bluetooth, connection, busy and
        // hot-swap gates, and it returns null on any failure instead of a code.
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
                // Truncation keeps the first four characters rather than stripping a suffix:
                // "922500" becomes "9225" and "12300" becomes "1230". Entries of four characters
                // or fewer are left as they are, and the array is changed in place.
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
        Logger2.log(Logger2.DEBUG, true, TAG, "RF_GetDefaultChannels");

        if(!checkCondition()) {
            return null;
        }

        String regionCode;
        int    region;
        int    mappedRegion;

        switch(protocol.getProtocolVersion()) {
        case 1:
            // The stored region comes from OEM key 11 and is mapped to the band index that
            // canChangeRfr900Region switches on.
            region = protocol.getOemSetting2(11);
            mappedRegion = protocol.mapCommandFlag(region);

            regionCode = processSdCmdString((byte) 9);
            if(regionCode != null) {
                // If the serial number from sled command 9 rules out that band index, null is
                // returned. A null serial reply skips the check.
                if(!canChangeRfr900Region(mappedRegion, regionCode)) {
                    return null;
                }
            }

            // Version 1 asks for the channel list of the stored region number, not of the mapped
            // index.
            return protocol.getRegionChannels(region);
        case 2:
            region = protocol.getOemSetting(11);
            // Version 2 maps the region with the legacy flag mapping and checks it against the
            // version-2 serial rules.
            mappedRegion = protocol.mapLegacyCommandFlag(region);

            regionCode = processSdCmdStringE710((byte) 9);
            if(regionCode != null) {
                if(!canChangeRfr901Region(mappedRegion, regionCode)) {
                    return null;
                }
            }

            // Version 2 asks the reader for its default list without passing the region.
            return protocol.getRegDefaultChannels();
        default:
            return null;
        }
    } // RF_GetDefaultChannels()

    @Override
    public int RF_GetDutyCycle() {
        Logger2.log(Logger2.DEBUG, true, TAG, "RF_GetDutyCycle");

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

        // Duty cycle lives at key 52, the same key syncRfSettings saves and sets to 0. Version 1
        // returns text, where an empty string means failure (-1); version 2 returns the number.
        switch(protocol.getProtocolVersion()) {
        case 1:
            data = protocol.getSetting2(52);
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
        Logger2.log(Logger2.DEBUG, true, TAG, "RF_SetDutyCycle");

        // The range 0 to 1000 is tested first, so a bad value gives -3 even while disconnected.
        // The empty if body is the accept branch.
        if( dutyCycle <= 1000 && dutyCycle >= 0 ) {
        }
        else {
            Logger2.log(Logger2.ERROR, true, TAG, "Dutycycle range = SDConsts.RFDutyCycle.MIN_DUTY ~ SDConsts.RFDutyCycle.MAX_DUTY millisecond");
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
            // The duty cycle goes out as decimal text, for example 200 as "200". Version 2 passes
            // null for the three extra register fields.
            return protocol.setSetting2(52, Integer.toString(dutyCycle));
        case 2:
            return protocol.setRegSetting(52, Integer.toString(dutyCycle), null, null, null);
        default:
            return -1;
        }
    } // RF_SetDutyCycle()

    @Override
    public int RF_GetAccessTimeout() {
        Logger2.log(Logger2.DEBUG, true, TAG, "RF_GetAccessTimeout");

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

        // Access timeout lives at key 51. Version 1 reads text and maps "" to -1; version 2 reads
        // the number.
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
        Logger2.log(Logger2.DEBUG, true, TAG, "RF_SetAccessTimeout");

        // Accepts 100 to 10000 before any gate; outside that range the call returns -3.
        if( accessTimeout <= 10000 && accessTimeout >= 100 ) {
        }
        else {
            Logger2.log(Logger2.ERROR, true, TAG, "RFAccessTimeout range = SDConsts.RFAccessTimeout.MIN_ACCESS_TIMEOUT ~ SDConsts.RFAccessTimeout.MAX_ACCESS_TIMEOUT milliseconds");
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
                        // Version 1 writes key 51 as text, and version 2 writes the same key with
                        // three null extra fields.
                        return protocol.setSetting2(51, Integer.toString(accessTimeout));
        case 2:
                        return protocol.setRegSetting(51, Integer.toString(accessTimeout), null, null, null);
        default:
                        return -1;
        }
    } // RF_SetAccessTimeout()



    @Override
    public int RF_GetINVTimeout() {
        Logger2.log(Logger2.DEBUG, true, TAG, "RF_GetINVTimeout");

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

        // Key 50 is read through the version-1 text getter whatever the protocol version, and
        // empty text means failure.
        String data = protocol.getSetting2(50);
        if("".equals(data)) {
            return -1;
        }

        return Converter2.parseInt(data);
    } // RF_GetINVTimeout()

    @Override
    public int RF_SetINVTimeout(int dead) {
        Logger2.log(Logger2.DEBUG, true, TAG, "RF_SetINVTimeout");

        // Accepts 6000 to 600000, tested before any gate.
        if( dead <= 600000 && dead >= 6000 ) {
        }
        else {
            Logger2.log(Logger2.ERROR, true, TAG, "RFINVTimeout range = 6000 ~ 600000 milliseconds");
            return -3;
        }

        // Only the condition and busy gates apply here, with no Bluetooth, connection, blocked or
        // hot-swap test, so a disconnected reader reaches the write.
        if(!checkCondition()) {
            return -7;
        } else if (isCommandProcessing()) {
            return -4;
        }

        // Written through setSetting2 for every protocol version.
        return protocol.setSetting2(50, Integer.toString(dead));
    } // RF_SetINVTimeout()

    @Override
    public int RF_GetRadioPowerState() {
        Logger2.log(Logger2.DEBUG, true, TAG, "RF_GetRadioPowerState");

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

        // Returns the raw value of key 31, the register RF_SetRadioPowerState writes and
        // syncRfSettings overrides with 300.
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
        Logger2.log(Logger2.DEBUG, true, TAG, "RF_SetRadioPowerState");

        // Accepts 5 to 30 before any gate.
        if( power <= 30 && power >= 5 ) {
        }
        else {
            Logger2.log(Logger2.ERROR, true, TAG, "RadioPower range = SDConsts.RFPower.MIN_POWER ~ SDConsts.RFPower.MAX_POWER");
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
                        // Power is scaled before sending: 25 goes out as "250" on version 1. The
                        // trailing "0" is the fifth field passed with every single-value register
                        // write in this class.
                        return protocol.setIndySetting(31, Integer.toString(power * 10), null, null, "0");
        case 2:
                        // Version 2 scales by 100 instead, so 25 goes out as "2500".
                        return protocol.setRegSetting(31, Integer.toString(power * 100), null, null, "0");
        default:
            return -1;
        }
    } // RF_SetRadioPowerState()

    private int checkLBTOnPossibility()
        {
                Logger2.log(Logger2.DEBUG, true, TAG, "CheckLBTOnPossiblity");

                // Only version 1 can check this; every other version returns -1.
                if( protocol.getProtocolVersion() != 1 )
                {
                        return -1;
                }
                else
                {
                        // Returns the raw value of OEM key 78, which RF_SetLBTValue compares with
                        // one fixed constant.
                        return protocol.getOemSetting2(78 /*OEM.OEM_ETSI_SETTING*/);
                }
        }
    @Override
        public int RF_GetLBTSValue() {
                Logger2.log(Logger2.DEBUG, true, TAG, "RF_GetLBTSValue");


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

                // Both versions read OEM key 68, the key RF_SetLBTValue writes.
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
                Logger2.log(Logger2.DEBUG, true, TAG, "RF_SetLBTValue");

                // Only 0, 1 and 3 are accepted; 2 and every other value return -3 before any gate.
                if( value != 0 && value != 1 && value != 3 )
                {
                        Logger2.log(Logger2.ERROR, true, TAG, "LBT value = 0 or 1 or 3 ");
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
                                        Logger2.log(Logger2.DEBUG, true, TAG,  "it have to register LBT's OEM part!");
                                        return -1;
                                }
                                else
                                {
                                        Logger2.log(Logger2.DEBUG, true, TAG,  "it can LBT-ON");
                                        return protocol.setOemSetting2(/*OEM.OEM_LBT_STATUS*/68, Integer.toString(value));
                                }

        case 2:
                        // Version 2 writes key 68 without the registration check that version 1
                        // makes.
                        return protocol.setOemSetting(/* OEM_LBT_STATUS */68, Integer.toString(value) );
                default:
                        return -1;
                }

        } // RF_SetLBTValue()
    @Override
        public  int RF_GetDYNRFMode() {
                Logger2.log(Logger2.DEBUG, true, TAG, "RF_GetDYNRFMode");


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

                // The DYN settings are handled only on version 1; version 2 returns -36 and other
                // versions -1.
                switch(protocol.getProtocolVersion()) {
        case 1:
                        return protocol.getRegSetting2(69);//DYNMODE
        case 2:
                        return -36;
        default:
                        return -1;
                }

        } // RF_GetDYNRFMode()

    @Override
        public int  RF_SetDYNRFMode(int value) {
                Logger2.log(Logger2.DEBUG, true, TAG, "RF_SetDYNMode");

                // Accepts 0 or 1 before any gate.
                if( value > 1 || value < 0 )
                {
                        Logger2.log(Logger2.ERROR, true, TAG, "DYN RFmode range = SDConsts.DYNMode.NO_DYNAMIC_MODE ~ SDConsts.DYNMode.INIT_DYNAMIC_MODE");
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

                                // Written as key 69 with the same fifth field "0" as the other
                                // single-value writes.
                                return protocol.setIndySetting(/* DYNRF_MODE */ 69, Integer.toString(value), null, null, "0");
        case 2:
                                return -36;
                default:
                        return -1;
                }

        } // RF_SetDYNRFMode()

    @Override
        public int RF_GetDYNStartQ() {
                Logger2.log(Logger2.DEBUG, true, TAG, "RF_GetDYNStartQ");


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

                // Key 70 is read on version 1 only.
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
                Logger2.log(Logger2.DEBUG, true, TAG, "RF_SetDYNStartQ");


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

                // No range check is made on value; it is sent as given to key 70 on version 1.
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
                Logger2.log(Logger2.DEBUG, true, TAG, "RF_GetDYNModeSquence");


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

                // Key 71 is read on version 1 only.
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
                Logger2.log(Logger2.DEBUG, true, TAG, "RF_SetDYNModeSquence");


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

                // As with the start Q setter, the value reaches key 71 without a range check.
                switch(protocol.getProtocolVersion()) {
        case 1:
            return protocol.setIndySetting(/* DYNMODE_SEQ */ 71, Integer.toString(value), null, null, "0");
        case 2:
                        return -36;
        default:
                        return -1;
                }

        }


	@Override
	public int RF_GetDYNModeMinMaxMode() {
		Logger2.log(Logger2.DEBUG, true, TAG, "RF_GetDYNModeMinMaxMode");
		if (!this.BT_IsEnabled()) {
			return -15;
		} else if (!this.isBTConnected()) {
			return -5;
		} else if (!this.checkCondition()) {
			return -7;
		} else if (this.isCommandBlocked()) {
			return -4;
		} else if (this.isCommandProcessing()) {
			return -4;
		} else if (this.checkHotswapState()) {
			return -37;
		} else {
			// Key 72 is read on version 1 only.
			switch(protocol.getProtocolVersion()) {
				case 1:
					return this.protocol.getRegSetting2(72);
				case 2:
					return -36;
				default:
					return -1;
			}
		}
	}

	@Override
	public int RF_SetDYNModeMinMaxMode(int value) {
		Logger2.log(Logger2.DEBUG, true, TAG, "RF_SetDYNModeMinMaxMode");
		if (!this.BT_IsEnabled()) {
			return -15;
		} else if (!this.isBTConnected()) {
			return -5;
		} else if (!this.checkCondition()) {
			return -7;
		} else if (this.isCommandBlocked()) {
			return -4;
		} else if (this.isCommandProcessing()) {
			return -4;
		} else if (this.checkHotswapState()) {
			return -37;
		} else {
			switch(protocol.getProtocolVersion()) {
				case 1:
					// Key 72 is written without a range check on value.
					return this.protocol.setIndySetting(72, Integer.toString(value),null,null,"0");
				case 2:
					return -36;
				default:
					return -1;
			}
		}
	}

	@Override
	public int RF_UpdateDYNProfile(String path) {
		Logger2.log(Logger2.DEBUG, true, TAG, "RF_UpdateDYNProfile");
		// A null path is rejected with -3 before the Bluetooth gate; the file itself is not opened
		// here.
		if (path == null) {
			return -3;
		} else if (!this.BT_IsEnabled()) {
			return -15;
		} else if (!this.isBTConnected()) {
			return -5;
		} else if (!this.checkCondition()) {
			return -7;
		} else if (this.isCommandBlocked()) {
			return -4;
		} else if (this.isCommandProcessing()) {
			return -4;
		} else if (this.checkHotswapState()) {
			return -37;
		} else {
			switch(protocol.getProtocolVersion()) {
				case 1:
					// Only version 1 takes a profile file; version 2 returns -36.
					return this.protocol.updateDynProfileFile(path);
				case 2:
					return -36;
				default:
					return -1;
			}
		}
	}

	@Override
	public int RF_UpdateDYNProfile() {
		Logger2.log(Logger2.DEBUG, true, TAG, "RF_UpdateDYNProfile");
		if (!this.BT_IsEnabled()) {
			return -15;
		} else if (!this.isBTConnected()) {
			return -5;
		} else if (!this.checkCondition()) {
			return -7;
		} else if (this.isCommandBlocked()) {
			return -4;
		} else if (this.isCommandProcessing()) {
			return -4;
		} else if (this.checkHotswapState()) {
			return -37;
		} else {
			switch(protocol.getProtocolVersion()) {
				case 1:
					// The no-argument form asks version 1 for the full profile update instead of
					// one file.
					return this.protocol.updateDynProfileFull();
				case 2:
					return -36;
				default:
					return -1;
			}
		}
	}

	/**
	 * On protocol 1, only reg 0 reaches writeLbtAndRfModeOemReg.
	 */
	@Override
	public int RF_WriteOemReg(int reg) {
		Logger2.log(Logger2.DEBUG, true, TAG, "RF_WriteOemReg");
		if (!this.BT_IsEnabled()) {
			return -15;
		} else if (!this.isBTConnected()) {
			return -5;
		} else if (!this.checkCondition()) {
			return -7;
		} else if (this.isCommandBlocked()) {
			return -4;
		} else if (this.isCommandProcessing()) {
			return -4;
		} else if (this.checkHotswapState()) {
			return -37;
		} else {
			switch(protocol.getProtocolVersion()) {
				case 1:
					if (0==reg)
						return this.protocol.writeLbtAndRfModeOemReg();
				case 2:
					return -36;
				default:
					return -1;
			}
		}
	}

	@Override
	public int RF_GetRFMode() {
		Logger2.log(Logger2.DEBUG, true, TAG, "RF_GetRFMode");
		if (!this.BT_IsEnabled()) {
			return -15;
		} else if (!this.isBTConnected()) {
			return -5;
		} else if (!this.checkCondition()) {
			return -7;
		} else if (this.isCommandBlocked()) {
			return -4;
		} else if (this.isCommandProcessing()) {
			return -4;
		} else if (this.checkHotswapState()) {
			return -37;
		} else {
			// Starts at -1, so an unknown protocol version falls out of the switch and returns -1.
			int result = -1;
			switch(protocol.getProtocolVersion()) {
				case 1:
					// Version 1 reads OEM key 24 directly.
					result = this.protocol.getOemSetting2(24);
					// register value 4 is reported as mode 2
					if (result == 4) {
						Logger2.log(Logger2.DEBUG,  true, TAG, "RF_GetRFMode::change mode");
						result = 2;
					}
					break;
				case 2:
					// map the register value back to the mode number
					int read = this.protocol.getOemSetting(24);
					switch(read) {
						// The inverse of RF_SetRFMode's mapping: 255→4, 13→0, 11→3, 7→2, 5→1, and
						// any other value →-1. An autoset request on older firmware is written as
						// 5, so it reads back as mode 1, not 4.
						case 255:
							result = 4;
							break;
						case 13:
							result = 0;
							break;
						case 11:
							result = 3;
							break;
						case 7:
							result = 2;
							break;
						case 5:
							result = 1;
							break;
						default:
							result = -1;
							break;
					}
					break;
			}
			return result;
		}
	}

	@Override
	public int RF_SetRFMode(int mode) {
		Logger2.log(Logger2.DEBUG, true, TAG, "RF_SetRFMode");
		if (!this.BT_IsEnabled()) {
			return -15;
		} else if (!this.isBTConnected()) {
			return -5;
		} else if (!this.checkCondition()) {
			return -7;
		} else if (this.isCommandBlocked()) {
			return -4;
		} else if (this.isCommandProcessing()) {
			return -4;
		} else if (this.checkHotswapState()) {
			return -37;
		} else {
			switch(protocol.getProtocolVersion()) {
				case 1:
					// On this method the 0 to 4 range is checked inside each version branch, after
					// the connection gates.
					if((mode > 4) || (mode < 0)) {
						Logger2.log(Logger2.ERROR,  true, TAG,	"RFmode range = SDConsts.RFMode.DSB_ASK_1 ~ SDConsts.RFMode.PR_ASK_3");
						return -3;
					} else {
						// The current mode is read first, with register value 4 folded to 2 as in
						// RF_GetRFMode, so asking for the mode already in force returns 0 without
						// writing.
						int curMode = this.protocol.getOemSetting2(24);
						Logger2.log(Logger2.ERROR,  true, TAG, "### curRFMode = "+curMode);
						if(curMode == 4) {
							curMode = 2;
						}

						// For example, if key 24 reads 4 and mode 2 is requested, curMode becomes
						// 2 and the call returns 0 at once.
						if(curMode == mode) {
							return 0;
						} else {
							// Register 79 is read only when a change is needed; its value decides
							// whether mode 2 is stored as 2 or as 4.
							final int regRFMode4 = this.protocol.getOemSetting2(79);
							Logger2.log(Logger2.ERROR,  true, TAG, "### regRFMode4 = "+regRFMode4+" ,RFMode = "+mode);

							// mode 2 is written as 4 when register 79 holds this value
							if((regRFMode4 == -2146041330) && (mode == 2)) {
								Logger2.log(Logger2.ERROR,  true, TAG, "### change RFMode = 4");
								mode = 4;
							}

							// The final mode, possibly replaced by 4, is written as text to OEM
							// key 24.
							return this.protocol.setOemSetting2(24, Integer.toString(mode));
						}
					}
				case 2:
					if((mode > 4) || (mode < 0)) {
						Logger2.log(Logger2.ERROR,  true, TAG, "RFmode range = SDConsts.RFMode.DSB_ASK_1 ~ SDConsts.RFMode.AUTO_SET");
						return -3;
					} else {
						// Each mode number maps to a register value: 0→13, 1→5, 2→7, 3→11, 4→255.
						// The initial 0 is never sent because the range check has already limited
						// mode to 0 to 4.
						int realModeVal = 0;
						switch (mode) {
							case 4:
								// The RFID version comes from register 22 and is turned into text
								// and parsed back. A version of 205230903 falls back to 5, while
								// 205230904 gets 255.
								String rfidVersion = Integer.toString(this.protocol.getRegSetting(22));
								Logger2.log(Logger2.DEBUG,  true, TAG, "RF mode is selected Autoset, RFID version = "+rfidVersion);
								// Autoset needs RFID version 205230904 or later
								if(Converter2.parseInt(rfidVersion) >= 205230904) {
									realModeVal = 255;
								} else {
									Logger2.log(Logger2.DEBUG,  true, TAG, rfidVersion+" version is not supported");
									realModeVal = 5;
								}

								break;
							case 3:
								realModeVal = 11;
								break;
							case 2:
								realModeVal = 7;
								break;
							case 1:
								realModeVal =5;
								break;
							case 0:
								realModeVal = 13;
								break;
						}
						// Version 2 writes key 24 through the two-argument setRegSetting, unlike
						// the five-argument form used for most other keys.
						return this.protocol.setRegSetting(24, Integer.toString(realModeVal));
					}
			}
			return -1;
		}
	}

	@Override
	public int RF_GetSingulationControl() {
		Logger2.log(Logger2.DEBUG, true, TAG, "RF_GetSingulationControl");
		if (!this.BT_IsEnabled()) {
			return -15;
		} else if (!this.isBTConnected()) {
			return -5;
		} else if (!this.checkCondition()) {
			return -7;
		} else if (this.isCommandBlocked()) {
			return -4;
		} else if (this.isCommandProcessing()) {
			return -4;
		} else if (this.checkHotswapState()) {
			return -37;
		} else {
			// Key 33 is the singulation register that syncRfSettings saves and overrides during
			// locating inventory.
			switch(protocol.getProtocolVersion()) {
				case 1:
					return this.protocol.getRegSetting2(33);
				case 2:
					return this.protocol.getRegSetting(33);
			}
			return -1;
		}
	}

	@Override
	public int RF_GetMinSingulationControl() {
		Logger2.log(Logger2.DEBUG, true, TAG, "RF_GetMinSingulationControl");
		if (!this.BT_IsEnabled()) {
			return -15;
		} else if (!this.isBTConnected()) {
			return -5;
		} else if (!this.checkCondition()) {
			return -7;
		} else if (this.isCommandBlocked()) {
			return -4;
		} else if (this.isCommandProcessing()) {
			return -4;
		} else if (this.checkHotswapState()) {
			return -37;
		} else {
			switch(protocol.getProtocolVersion()) {
				case 1:
					// Key 0x1a (26) is one of the registers syncRfSettings saves before a locating
					// inventory.
					return this.protocol.getRegSetting2(0x1a);
				case 2:
					return this.protocol.getRegSetting(0x1a);
			}
			return -1;
		}
	}

	@Override
	public int RF_GetMaxSingulationControl() {
		Logger2.log(Logger2.DEBUG, true, TAG, "RF_GetMaxSingulationControl");
		if (!this.BT_IsEnabled()) {
			return -15;
		} else if (!this.isBTConnected()) {
			return -5;
		} else if (!this.checkCondition()) {
			return -7;
		} else if (this.isCommandBlocked()) {
			return -4;
		} else if (this.isCommandProcessing()) {
			return -4;
		} else if (this.checkHotswapState()) {
			return -37;
		} else {
			switch(protocol.getProtocolVersion()) {
				case 1:
					// Key 28 is also saved by syncRfSettings before a locating inventory.
					return this.protocol.getRegSetting2(28);
				case 2:
					return this.protocol.getRegSetting(28);
			}
			return -1;
		}
	}

	/**
	 * Accepts 0 <= QRangeMin <= q <= QRangeMax <= 15. The bounds are checked before the connection, so a
	 * bad argument gives -3 even while disconnected.
	 */
	@Override
	public int RF_SetSingulationControl(int q, int QRangeMin, int QRangeMax) {
		Logger2.log(Logger2.DEBUG, true, TAG, "RF_SetSingulationControl");

		// 0 means the upper limit
		if (QRangeMax == 0) {
			QRangeMax = 15;
		}

		// QRangeMax is replaced before the range test. So (5, 3, 0) passes as (5, 3, 15), while (3, 5,
		// 10) fails because q is below QRangeMin.
		if (q < QRangeMin || q > QRangeMax || q > 15 || q < 0
				|| QRangeMin < 0 || QRangeMax > 15) {
			Logger2.log(Logger2.ERROR, true, TAG, "RFSingulation range = SDConsts.RFSingulation.MIN_SINGULATION ~ SDConsts.RFSingulation.MAX_SINGULATION");
			return -3;
		} else if (!this.BT_IsEnabled()) {
			return -15;
		} else if (!this.isBTConnected()) {
			return -5;
		} else if (!this.checkCondition()) {
			return -7;
		} else if (this.isCommandBlocked()) {
			return -4;
		} else if (this.isCommandProcessing()) {
			return -4;
		} else if (this.checkHotswapState()) {
			return -37;
		} else {
			switch(protocol.getProtocolVersion()) {
				case 1:
					// Version 1 sends q and the possibly defaulted range as separate text fields:
					// (5, 3, 0) goes out as "5", "3", "15", "0".
					return this.protocol.setIndySetting(33, Integer.toString(q), Integer.toString(QRangeMin), Integer.toString(QRangeMax), "0");
				case 2:
					// This repeats the q bound already enforced before the gates, so with valid
					// input it always passes.
					if((q > 15) || (q < 0)) {
						Logger2.log(Logger2.ERROR, true, TAG, "RFSingulation range = SDConsts.RFSingulation.MIN_SINGULATION ~ SDConsts.RFSingulation.MAX_SINGULATION");
						return -3;
					} else {
						// Protocol 2 writes only q; QRangeMin and QRangeMax are ignored and sent as fixed
						// 0 and 15.
						return this.protocol.setRegSetting(33, Integer.toString(q), "0", "15", "0");
					}
			}
			return -1;
		}
	}

	@Override
	public int RF_ResetConfigToFactoryDefaults() {
		Logger2.log(Logger2.DEBUG, true, TAG, "RF_ResetConfigToFactoryDefaults");
		boolean ok;
		if (!this.BT_IsEnabled()) {
			return -15;
		} else if (!this.isBTConnected()) {
			return -5;
		} else if (!this.checkCondition()) {
			return -7;
		} else if (this.isCommandBlocked()) {
			return -4;
		} else if (this.isCommandProcessing()) {
			return -4;
		} else if (this.checkHotswapState()) {
			return -37;
		} else {
			switch(protocol.getProtocolVersion()) {
				case 1:
					// Returns 0 when the version-1 default call reports true.
					ok = this.protocol.applyDefaultSettings();
					if (ok) {
						return 0;
					}
				case 2:
					// Version 2 restores defaults through restoreDefaults and returns 0 on true.
					ok =this.protocol.restoreDefaults();
					if (ok) {
						return 0;
					}
				default:
					return -1;
			}
		}
	}

	@Override
	public int RF_GetRegion() {
		Logger2.log(Logger2.DEBUG, true, TAG, "RF_GetRegion");
		if (!this.BT_IsEnabled()) {
			return -15;
		} else if (!this.isBTConnected()) {
			return -5;
		} else if (!this.checkCondition()) {
			return -7;
		} else if (this.isCommandBlocked()) {
			return -4;
		} else if (this.isCommandProcessing()) {
			return -4;
		} else if (this.checkHotswapState()) {
			return -37;
		} else {
			switch(protocol.getProtocolVersion()) {
				case 1:
					// Key 0xb is 11, the same OEM key that RF_SetRegionISO writes and
					// RF_checkRegionISO compares.
					return this.protocol.getOemSetting2(0xb);
				case 2:
					return this.protocol.getOemSetting(0xb);
			}
			return -1;
		}
	}

	@Override
	public int RF_SetRegion(int region) {
		Logger2.log(Logger2.DEBUG, true, TAG, "RF_SetRegion");
		// The 0 to 39 range is checked before the gates, unlike RF_SetRegionISO where the check
		// comes after them.
		if ((region > 39) || (region < 0)) {
			Logger2.log(Logger2.ERROR, true, TAG, "RFRegion range = SDConsts.RFRegion.REGION_START ~ SDConsts.RFRegion.REGION_END");
			return -3;
		} else if (!this.BT_IsEnabled()) {
			return -15;
		} else if (!this.isBTConnected()) {
			return -5;
		} else if (!this.checkCondition()) {
			return -7;
		} else if (this.isCommandBlocked()) {
			return -4;
		} else if (this.isCommandProcessing()) {
			return -4;
		} else if (this.checkHotswapState()) {
			return -37;
		} else {
			switch(protocol.getProtocolVersion()) {
				case 1:
					// The band, serial and power-limit step runs before the region write, so a
					// failed write can leave the power limit already changed.
					if (this.getRfr900RegionCode(region) != 0) {
						return -1;
					}
					return this.protocol.setOemSetting2(0xb, Integer.toString(region));
				case 2:
					if (this.getRfr901RegionCode(region) != 0) {
						return -1;
					}
					// Version 2 writes key 11 through setRegSetting, while RF_SetRegionISO writes
					// the same key through setOemSetting.
					return this.protocol.setRegSetting(0xb, Integer.toString(region));
			}
			return -1;
		}
	}

	@Override
	public String RF_GetAvailableRegionAtThisDevice() {
		Logger2.log(Logger2.DEBUG, true, TAG, "RF_GetAvailableRegionAtThisDevice");
		// Returns a "RFRegion:" list of name=code pairs, chosen by which model marker appears in
		// the serial reply from sled command 9. Gate failures come back as the numeric code in
		// text.
		String result = "";
		if (!this.BT_IsEnabled()) {
			return Integer.toString(-15);
		} else if (!this.isBTConnected()) {
			return Integer.toString(-5);
		} else if (!this.checkCondition()) {
			return Integer.toString(-7);
		} else if (this.isCommandBlocked()) {
			return Integer.toString(-4);
		} else if (this.isCommandProcessing()) {
			return Integer.toString(-4);
		} else if (this.checkHotswapState()) {
			return Integer.toString(-37);
		} else {
			// the available regions follow the model name in the version info
			switch(protocol.getProtocolVersion()) {
			case 1:
				// processSdCmdString turns "-1" and "-32" replies into words, so an error reply
				// matches no marker and ends at the UNKNOWN result.
				result = this.processSdCmdString((byte) 9);
					if (result != null) {
						// Tests run in a fixed order and the first family whose marker matches
						// decides the list. A serial with the CL marker first matches the C family
						// test and is then split off by the inner CL test.
						if (!result.contains("RFR900J1") && !result.contains("RFR900SJ1") && !result.contains("RFR971J1") && !result.contains("RFR971SJ1")) {
							if (!result.contains("RFR900J2") && !result.contains("RFR900SJ2") && !result.contains("RFR971J2") && !result.contains("RFR971SJ2")) {
								if (!result.contains("RFR900W") && !result.contains("RFR900SW") && !result.contains("RFR971W") && !result.contains("RFR971SW") ) {
									if (!result.contains("RFR900C") && !result.contains("RFR900SC") && !result.contains("RFR971C") && !result.contains("RFR971SC")) {
										if (!result.contains("RFR900DZ") && !result.contains("RFR900SDZ") && !result.contains("RFR971DZ") && !result.contains("RFR971SDZ")) {
											if (!result.contains("RFR900MA") && !result.contains("RFR900SMA") && !result.contains("RFR971MA") && !result.contains("RFR971SMA")) {
												if (!result.contains("RFR900EG") && !result.contains("RFR900SEG") && !result.contains("RFR971EG") && !result.contains("RFR971SEG")) {
													if (!result.contains("RFR900IL") && !result.contains("RFR900SIL") && !result.contains("RFR971IL") && !result.contains("RFR971SIL")) {
														if (!result.contains("RFR900N") && !result.contains("RFR900SN") && !result.contains("RFR971N") && !result.contains("RFR971SN")) {
															return "RFRegion:UNKNOWN=-1;";
														} else {
															return "RFRegion:KOREA=0;FCC=2;AUSTRALIA=3;BANGLADESH=4;BRAZIL=5;BRUNEI=6;HONGKONG=8;INDONESIA=10;" +
																	"MALAYSIA=16;NEW_ZEALAND=18;PAKISTAN=19;PERU=20;PHILIPPINES=21;SINGAPORE=22;SOUTH_AFRICA=23;" +
																	"TAIWAN=24;THAILAND=25;URUGUAY=26;VENEZUELA=27;VIETNAM=28;GUATEMALA=33;" +
																	"MACAO=34;NICARAGUA=35;PARAGUAY=39";
														}
													} else {
														return "RFRegion:ISRAEL=12;";
													}
												} else {
													return "RFRegion:EGYPT=31;";
												}
											} else {
												return "RFRegion:MOROCCO=17;";
											}
										} else {
											return "RFRegion:ALGERIA=30;";
										}
									} else if (!result.contains("RFR900CL") && !result.contains("RFR900SCL") ) {
										return "RFRegion:CHINA=7;";
									} else {
										return "RFRegion:CHILE=32;";
									}
								} else {
									return "RFRegion:ETSI=1;INDIA=9;IRAN=11;JORDAN=15;RUSSIA=29;" +
											"CAMBODIA=36;MYANMAR=37;";
								}
							} else {
								return "RFRegion:JAPAN_2=14;";
							}
						} else {
							return "RFRegion:JAPAN_1=13;";
						}
					} else {
						// A null serial reply gives the UNKNOWN list.
						return "RFRegion:UNKNOWN=-1;";
					}

				case 2:
					result = this.processSdCmdStringE710((byte) 9);
					if (result != null) {
						if (!result.contains("RFR901J1") && !result.contains("RFR901SJ1") && !result.contains("RFR971J1") && !result.contains("RFR971SJ1")) {
							if (!result.contains("RFR901J2") && !result.contains("RFR901SJ2") && !result.contains("RFR971J2") && !result.contains("RFR971SJ2")) {
								// One specific full model string in the W family is pushed past
								// the ETSI branch by the || clause. It then matches the last test,
								// so it receives the FCC-style list that also carries
								// ETSI_UPPER=38.
								if ((!result.contains("RFR901W") && !result.contains("RFR901SW") && !result.contains("RFR971W") && !result.contains("RFR971SW")) || result.contains("RFR901WLAUNBA011")) {
									if (!result.contains("RFR901C") && !result.contains("RFR901SC") && !result.contains("RFR971C") && !result.contains("RFR971SC")) {
										if (!result.contains("RFR901DZ") && !result.contains("RFR901SDZ") && !result.contains("RFR971DZ") && !result.contains("RFR971SDZ")) {
											if (!result.contains("RFR901MA") && !result.contains("RFR901SMA") && !result.contains("RFR971MA") && !result.contains("RFR971SMA")) {
												if (!result.contains("RFR901EG") && !result.contains("RFR901SEG") && !result.contains("RFR971EG") && !result.contains("RFR971SEG")) {
													// Version 2's Israel test accepts the version-1 IL
													// markers as well as its own.
													if (!result.contains("RFR901IL") && !result.contains("RFR901SIL") && !result.contains("RFR900IL") && !result.contains("RFR900SIL") && !result.contains("RFR971IL") && !result.contains("RFR971SIL")) {
														// The last family test also lists the full model
														// string forced out of the W branch, which is how
														// that serial reaches this list.
														if (!result.contains("RFR901N") && !result.contains("RFR901SN") && !result.contains("RFR901WLAUNBA011") && !result.contains("RFR971N") && !result.contains("RFR971SN")) {
															return "RFRegion:UNKNOWN=-1;";
														} else {
															return "RFRegion:KOREA=0;FCC=2;AUSTRALIA=3;BANGLADESH=4;BRAZIL=5;BRUNEI=6;HONGKONG=8;INDONESIA=10;" +
																	"MALAYSIA=16;NEW_ZEALAND=18;PAKISTAN=19;PERU=20;PHILIPPINES=21;SINGAPORE=22;SOUTH_AFRICA=23;" +
																	"TAIWAN=24;THAILAND=25;URUGUAY=26;VENEZUELA=27;VIETNAM=28;GUATEMALA=33;MACAO=34;NICARAGUA=35;" +
																	"ETSI_UPPER=38;PARAGUAY=39";
														}
													} else {
														return "RFRegion:ISRAEL=12;";
													}
												} else {
													return "RFRegion:EGYPT=31;";
												}
											} else {
												return "RFRegion:MOROCCO=17;";
											}
										} else {
											return "RFRegion:ALGERIA=30;";
										}
									} else if (!result.contains("RFR901CL") && !result.contains("RFR901SCL") ) {
										return "RFRegion:CHINA=7;";
									} else {
										return "RFRegion:CHILE=32;";
									}
								} else {
									return "RFRegion:ETSI=1;INDIA=9;IRAN=11;JORDAN=15;RUSSIA=29;CAMBODIA=36;MYANMAR=37;";
								}
							} else {
								return "RFRegion:JAPAN_2=14;";
							}
						} else {
							return "RFRegion:JAPAN_1=13;";
						}
					} else {
						return "RFRegion:UNKNOWN=-1;";
					}

				default:
				break;
			}

			// Reached only for a protocol version other than 1 or 2.
			return "RFRegion:UNKNOWN=-1;";
		}
	}

	@Override
	public String RF_GetLibVersion() {
		Logger2.log(Logger2.DEBUG, true, TAG, "RF_GetLibVersion");
		if (!this.BT_IsEnabled()) {
			return Integer.toString(-15);
		} else if (!this.isBTConnected()) {
			// A disconnected reader returns the literal "Error" here, while other gate failures
			// return the numeric code as text.
			return "Error";
		} else if (!this.checkCondition()) {
			return Integer.toString(-7);
		} else if (this.isCommandBlocked()) {
			return Integer.toString(-4);
		} else if (this.isCommandProcessing()) {
			return Integer.toString(-4);
		} else if (this.checkHotswapState()) {
			return Integer.toString(-37);
		} else {
			switch(protocol.getProtocolVersion()) {
				case 1:
					// Key 0x15 (21) is read as text on both versions.
					return this.protocol.getSetting2(0x15);
				case 2:
					return this.protocol.getSetting(0x15);
			}
			return null;
		}
	}

	@Override
	public int RF_GetRssiTrackingState() {
		Logger2.log(Logger2.DEBUG, true, TAG, "RF_GetRssiTrackingState");
		if (!this.BT_IsEnabled()) {
			return -15;
		} else if (!this.isBTConnected()) {
			return -5;
		} else if (!this.checkCondition()) {
			return -7;
		} else if (this.isCommandBlocked()) {
			return -4;
		} else if (this.isCommandProcessing()) {
			return -4;
		} else if (this.checkHotswapState()) {
			return -37;
		} else {
			// Key 0x11 (17) is read as text and parsed; null or empty text, including that of an
			// unknown version, gives -1.
			String result = null;
			switch(protocol.getProtocolVersion()) {
				case 1:
					result = this.protocol.getSetting2(0x11);
					result = this.protocol.getSetting(0x11);
					break;
				case 2:
					result = this.protocol.getSetting(0x11);
					break;
			}
			if (result != null && !"".equals(result)) {
				return Converter2.parseInt(result);
			} else {
				return -1;
			}
		}
	}

	@Override
	public int RF_SetRssiTrackingState(int state) {
		Logger2.log(Logger2.DEBUG, true, TAG, "RF_SetRssiTrackingState");
		// Accepts 0 or 1 only, tested before any gate.
		if ((state > 1) || (state < 0)) {
			Logger2.log(Logger2.ERROR, true, TAG, "RFRssi range = SDConsts.RFRssi.ON or SDConsts.RFRssi.OFF");
			return -3;
		} else if (!this.BT_IsEnabled()) {
			return -15;
		} else if (!this.isBTConnected()) {
			return -5;
		} else if (!this.checkCondition()) {
			return -7;
		} else if (this.isCommandBlocked()) {
			return -4;
		} else if (this.isCommandProcessing()) {
			return -4;
		} else if (this.checkHotswapState()) {
			return -37;
		} else {
			switch(protocol.getProtocolVersion()) {
				case 1:
					// Written as text to key 0x11, the key the getter reads.
					return this.protocol.setSetting2(0x11, Integer.toString(state));
				case 2:
					return this.protocol.setSetting(0x11, Integer.toString(state));
				default:
					return -1;
			}
		}
	}

	@Override
	public int RF_GetSession() {
		Logger2.log(Logger2.DEBUG, true, TAG, "RF_GetSession");
		if (!this.BT_IsEnabled()) {
			return -15;
		} else if (!this.isBTConnected()) {
			return -5;
		} else if (!this.checkCondition()) {
			return -7;
		} else if (this.isCommandBlocked()) {
			return -4;
		} else if (this.isCommandProcessing()) {
			return -4;
		} else if (this.checkHotswapState()) {
			return -37;
		} else {
			// Key 0x26 (38) is the session key that RF_SetSession writes. Version 1 returns text
			// and maps "" to -1; version 2 returns the number.
			String sess = null;
			switch(protocol.getProtocolVersion()) {
				case 1:
					sess = this.protocol.getSetting2(0x26);
					if ("".equals(sess)) {
						return -1;
					}
					return Converter2.parseInt(sess);
				case 2:
					return this.protocol.getRegSetting(0x26);
			}
			return -1;
		}
	}

    /**
     * Created on the first inventory start and cleared at each later start. On version 1,
     * syncRfSettings stores here the registers it overrides, and RF_StopInventory writes them back
     * when needsSettingsRestore reports true.
     */
    private InventoryBuffer inventoryBuffer;

    @Override
    public int RF_SetSession(int session) {
        Logger2.log(Logger2.DEBUG, true, TAG, "RF_SetSession");

        // Accepts sessions 0 to 3 before any gate.
        if ((session > 3) || (session < 0)) {
            Logger2.log(Logger2.ERROR, true, TAG, "RFSession range = SDConsts.RFSession.SESSION_S0 ~ SDConsts.RFSession.SESSION_S3");
            return -3;
        }

        if (!BT_IsEnabled()) {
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
        if (checkHotswapState()) {
            return -37;
        }

        switch (protocol.getProtocolVersion()) {
            case 1: {
                // The session is written as text to key 38; version 2 passes three null extra
                // fields.
                int result = protocol.setSetting2(38, Integer.toString(session));
                return result;
            }
            case 2: {
                int result = protocol.setRegSetting(38, Integer.toString(session), null, null, null);
                return result;
            }
            default:
                return -1;
        }
    }

    @Override
    public int RF_GetToggle() {
        Logger2.log(Logger2.DEBUG, true, TAG, "RF_GetToggle");

        if (!BT_IsEnabled()) {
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
        if (checkHotswapState()) {
            return -37;
        }

        switch (protocol.getProtocolVersion()) {
            case 1: {
                // Key 40 is the toggle register that syncRfSettings saves and sets to 1 for
                // locating.
                int result = protocol.getRegSetting2(40);
                return result;
            }
            case 2: {
                int result = protocol.getRegSetting(40);
                return result;
            }
            default:
                return -1;
        }
    }

    @Override
    public int RF_SetToggle(int toggle) {
        Logger2.log(Logger2.DEBUG, true, TAG, "RF_SetToggle");

        // Accepts 0 or 1 only.
        if ((toggle > 1) || (toggle < 0)) {
            Logger2.log(Logger2.ERROR, true, TAG, "RFToggle range = SDConsts.RFToggle.ON or SDConsts.RFToggle.OFF");
            return -3;
        }

        if (!BT_IsEnabled()) {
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
        if (checkHotswapState()) {
            return -37;
        }

        switch (protocol.getProtocolVersion()) {
            case 1: {
                // Written to key 40 with the same trailing "0" field on both versions.
                int result = protocol.setIndySetting(40, Integer.toString(toggle), null, null, "0");
                return result;
            }
            case 2: {
                int result = protocol.setRegSetting(40, Integer.toString(toggle), null, null, "0");
                return result;
            }
            default:
                return -1;
        }
    }

    @Override
    public int RF_RemoveSelection() {
        Logger2.log(Logger2.DEBUG, true, TAG, "RF_RemoveSelection");

        if (!BT_IsEnabled()) {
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
        if (checkHotswapState()) {
            return -37;
        }

        switch (protocol.getProtocolVersion()) {
            case 1: {
                // Clears selection by writing "0" to key 27 in the first, third and fifth fields,
                // with the second left null.
                int result = protocol.setIndySetting(27, "0", null, "0", "0");
                return result;
            }
            case 2: {
                int result = protocol.setRegSetting(27, "0", null, "0", "0");
                return result;
            }
            default:
                return -1;
        }
    }

    @Override
    public int RF_SetSelection(SelectionCriterias selectionCriteria) {
        Logger2.log(Logger2.DEBUG, true, TAG, "RF_SetSelection");

        // Accepts 1 to 8 criteria; a null object also gives -3, and the list is read twice for the
        // size test.
        if (selectionCriteria == null || selectionCriteria.getCriteria().size() < 1 || selectionCriteria.getCriteria().size() > 8) {
            Logger2.log(Logger2.ERROR, true, TAG, "selectionCriteria is null or selectionCriteria's size < SelectionCriterias.CRITERIA_MIN_COUNT or size > SelectionCriterias.CRITERIA_MAX_COUNT");
            return -3;
        }

        if (!BT_IsEnabled()) {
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
        if (checkHotswapState()) {
            return -37;
        }

        switch (protocol.getProtocolVersion()) {
            case 1: {
                // Criteria are written as key 37, while RF_GetSelection reads key 30.
                int result = protocol.setIndySelectCriteria(37, selectionCriteria);
                return result;
            }
            case 2: {
                int result = protocol.setRegSelSetting(37, selectionCriteria);
                return result;
            }
            default:
                return -1;
        }
    }

    @Override
    public SelectionCriterias RF_GetSelection() {
        Logger2.log(Logger2.DEBUG, true, TAG, "RF_GetSelection");

        // Every failure, whether a gate or an unknown version, returns null, so callers cannot
        // tell the causes apart.
        if (!BT_IsEnabled()) {
            return null;
        } else if (!isBTConnected()) {
            return null;
        } else if (!checkCondition()) {
            return null;
        } else if (isCommandBlocked()) {
            return null;
        } else if (isCommandProcessing()) {
            return null;
        }
        if (checkHotswapState()) {
            return null;
        }

        switch (protocol.getProtocolVersion()) {
            case 1:
                // Version 1 reads the criteria through getRegSelectionSetting and version 2
                // through getRegSelSetting.
                return protocol.getRegSelectionSetting(30);
            case 2:
                return protocol.getRegSelSetting(30);
            default:
                return null;
        }
    }

    @Override
    public int RF_ModuleReboot() {
        Logger2.log(Logger2.DEBUG, true, TAG, "RF_ModuleReboot");

        if (!BT_IsEnabled()) {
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
        if (checkHotswapState()) {
            return -37;
        }

        switch (protocol.getProtocolVersion()) {
            case 1: {
                // Issues key 36 through the register getter and returns that call's result
                // unchanged.
                int result = protocol.getRegSetting2(36);
                return result;
            }
            case 2: {
                int result = protocol.getRegSetting(36);
                return result;
            }
            default:
                return -1;
        }
    }

    @Override
    public int RF_GetDwelltime() {
        Logger2.log(Logger2.DEBUG, true, TAG, "RF_GetDwelltime");

        if (!BT_IsEnabled()) {
            return -15;
        } else if (!isBTConnected()) {
            return -5;
        } else if (!checkCondition()) {
            return -7;
        }else if (isCommandBlocked()) {
            return -4;
        } else if (isCommandProcessing()) {
            return -4;
        }
        if (checkHotswapState()) {
            return -37;
        }

        switch (protocol.getProtocolVersion()) {
            case 1: {
                // Dwell time lives at key 19, which syncRfSettings saves and sets to 50 for
                // locating.
                int result = protocol.getRegSetting2(19);
                return result;
            }
            case 2: {
                int result = protocol.getRegSetting(19);
                return result;
            }
            default:
                return -1;
        }
    }

    @Override
    public int RF_SetDwelltime(int dwell) {
        Logger2.log(Logger2.DEBUG, true, TAG, "RF_GetDwelltime");

        // Accepts 50 to 400 before any gate.
        if ((dwell > 400) || (dwell < 50)) {
            Logger2.log(Logger2.ERROR, true, TAG, "RFDwell range = SDConsts.RFDwell.MIN_DWELL ~ SDConsts.RFDwell.MAX_DWELL");
            return -3;
        }

        if (!BT_IsEnabled()) {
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
        if (checkHotswapState()) {
            return -37;
        }

        switch (protocol.getProtocolVersion()) {
            case 1: {
                // Written as text to key 19 with the usual trailing "0".
                int result = protocol.setIndySetting(19, Integer.toString(dwell), null, null, "0");
                return result;
            }
            case 2: {
                int result = protocol.setRegSetting(19, Integer.toString(dwell), null, null, "0");
                return result;
            }
            default:
                return -1;
        }
    }

    @Override
    public String RF_GetRFIDVersion() {
        Logger2.log(Logger2.DEBUG, true, TAG, "RF_GetRFIDVersion");

        if (!BT_IsEnabled()) {
            return Integer.toString(-15);
        } else if (!isBTConnected()) {
            // As with the other version getters, a disconnected reader returns "Error" rather than
            // "-5".
            return "Error";
        } else if (!checkCondition()) {
            return Integer.toString(-7);
        } else if(isCommandBlocked()) {
            return Integer.toString(-4);
        } else if(isCommandProcessing()) {
            return Integer.toString(-4);
        }
        if(checkHotswapState()) {
            return Integer.toString(-37);
        }

        switch (protocol.getProtocolVersion()) {
            case 1: {
                // Register 22 holds the RFID version, the same value RF_SetRFMode compares with
                // 205230904 before allowing autoset.
                int result = protocol.getRegSetting2(22);
                return Integer.toString(result);
            }
            case 2: {
                int result = protocol.getRegSetting(22);
                return Integer.toString(result);
            }
            default:
                return "Error";
        }
    }

    @Override
    public int RF_UpdateRFIDFirmware(String path) {
        Logger2.log(Logger2.DEBUG, true, TAG, "RF_UpdateRFIDFirmware");

        // The null-path test comes after the Bluetooth and connection tests, so a null path on a
        // disconnected reader reports -5, not -3.
        if (!BT_IsEnabled()) {
            return -15;
        } else if (!isBTConnected()) {
            return -5;
        } else if (path == null) {
            return -3;
        }

        // There is no hot-swap gate before a firmware update.
        if (!checkCondition()) {
            return -7;
        } else if (isCommandBlocked()) {
            return -4;
        } else if (isCommandProcessing()) {
            return -4;
        }

        // Firmware update requires the charge state to report 1
        if (SD_GetChargeState() != 1)
            return -14;

        switch (protocol.getProtocolVersion()) {
            case 1: {
                // Version 1 sends the file through updateFwE710File, and version 2 through
                // upgradeFwFile.
                int result = protocol.updateFwE710File(path);
                return result;
            }
            case 2: {
                int result = protocol.upgradeFwFile(path);
                return result;
            }
            default:
                return -1;
        }
    }

    @Override
    public int RF_UpdateRFIDFirmware(Uri uri) {
        Logger2.log(Logger2.DEBUG, true, TAG, "RF_UpdateRFIDFirmware");

        if (!BT_IsEnabled()) {
            return -15;
        } else if (!isBTConnected()) {
            return -5;
        } else if (uri == null || uri.toString() == null) {
            return -3;
        }

        if (!checkCondition()) {
            return -7;
        } else if (isCommandBlocked()) {
            return -4;
        } else if (isCommandProcessing()) {
            return -4;
        }

        // Firmware update requires the charge state to report 1
        if (SD_GetChargeState() != 1)
            return -14;

        switch (protocol.getProtocolVersion()) {
            case 1: {
                // Version 1 sends the URI through updateFwE710Uri, and version 2 through
                // upgradeFwUri.
                int result = protocol.updateFwE710Uri(uri);
                return result;
            }
            case 2: {
                int result = protocol.upgradeFwUri(uri);
                return result;
            }
            default:
                return -1;
        }
    }

    @Override
    public int RF_GetInventorySessionTarget() {
        Logger2.log(Logger2.DEBUG, true, TAG, "RF_GetInventorySessionTarget");

        if (!BT_IsEnabled()) {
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
        if (checkHotswapState()) {
            return -37;
        }

        switch (protocol.getProtocolVersion()) {
            case 1: {
                // Key 25 is read as text on version 1, with "" mapped to -1, and parsed through
                // DataUtils.
                String result = protocol.getSetting2(25);
                if ("".equals(result))
                    return -1;
                return DataUtils.parseInt(result);
            }
            case 2: {
                int result = protocol.getRegSetting(25);
                return result;
            }
            default:
                return -1;
        }
    }

    @Override
    public int RF_SetInventorySessionTarget(int session) {
        Logger2.log(Logger2.DEBUG, true, TAG, "RF_SetInventorySessionTarget");

        // Accepts targets 0 or 1.
        if ((session > 1) || (session < 0)) {
            Logger2.log(Logger2.ERROR, true, TAG, "RFInvSessionTarget range = SDConsts.RFInvSessionTarget.TARGET_A ~ SDConsts.RFInvSessionTarget.TARGET_B");
            return -3;
        }

        if (!BT_IsEnabled()) {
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
        if (checkHotswapState()) {
            return -37;
        }

        switch (protocol.getProtocolVersion()) {
            case 1: {
                // Written as text to key 25.
                int result = protocol.setSetting2(25, Integer.toString(session));
                return result;
            }
            case 2: {
                int result = protocol.setRegSetting(25, Integer.toString(session), null, null, null);
                return result;
            }
            default:
                return -1;
        }
    }

    @Override
    public int RF_GetSelectionFlag() {
        Logger2.log(Logger2.DEBUG, true, TAG, "RF_GetSelectionFlag");

        if (!BT_IsEnabled()) {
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
        if (checkHotswapState()) {
            return -37;
        }

        switch (protocol.getProtocolVersion()) {
            case 1: {
                // Key 39 is the selection flag register that syncRfSettings saves and sets to 3
                // for locating.
                String result = protocol.getSetting2(39);
                if ("".equals(result))
                    return -1;
                return DataUtils.parseInt(result);
            }
            case 2: {
                int result = protocol.getRegSetting(39);
                return result;
            }
            default:
                return -1;
        }
    }

    @Override
    public int RF_SetSelectionFlag(int selectionType) {
        Logger2.log(Logger2.DEBUG, true, TAG, "RF_SetSelectionFlag");

        // Accepts 1 to 3; 0 is rejected along with the other out-of-range values.
        if ((selectionType > 3) || (selectionType < 1)) {
            Logger2.log(Logger2.ERROR, true, TAG, "RFSelectionType range = SDConsts.RFSelectionFlag.ALL ~ SDConsts.RFSelectionFlag.ASSERTED");
            return -3;
        }

        if (!BT_IsEnabled()) {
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
        if (checkHotswapState()) {
            return -37;
        }

        switch (protocol.getProtocolVersion()) {
            case 1: {
                // Written as text to key 39.
                int result = protocol.setSetting2(39, Integer.toString(selectionType));
                return result;
            }
            case 2: {
                int result = protocol.setRegSetting(39, Integer.toString(selectionType), null, null, null);
                return result;
            }
            default:
                return -1;
        }
    }

    @Override
    public int RF_PerformInventory(boolean setInventoryControl, boolean enableSelection, boolean appendTIDToEPC) {
        Logger2.log(Logger2.DEBUG, true, TAG, "RF_PerformInventory");
        // Delegates with the EPC decoder switched off.
        return RF_PerformInventory(setInventoryControl, enableSelection, appendTIDToEPC, false);
    }

    @Override
    public int RF_PerformInventory(boolean setInventoryControl, boolean enableSelection, boolean appendTIDToEPC, boolean setDecoderEPC) {
        Logger2.log(Logger2.DEBUG, true, TAG, "RF_PerformInventoryWithEPCDecoder");

        if (!BT_IsEnabled()) {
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
        if (checkHotswapState()) {
            return -37;
        }

        // Runs only in RFID trigger mode, where SD_GetTriggerMode returns 0; any other answer,
        // including a negative error, gives -6. This costs an extra sled round trip before the
        // start.
        if (!isRFIDMode()) {
            return -6;
        }
        // The decoder flag is stored on the protocol before the version branch, so it stays set
        // even when the start fails later.
        protocol.epcDecoder = setDecoderEPC;

        switch (protocol.getProtocolVersion()) {
            case 1: {
                // Sled command 1 is the battery status also returned by SD_GetBatteryStatus. A
                // value of 7 or less, a negative error included, stops the start with -12: 8
                // passes and 7 does not.
                int result = processSdCmd((byte) 0x01);
                if (result > 0x07) {
                    // Created on first use and otherwise cleared, so the buffer starts each
                    // inventory run empty.
                    if (inventoryBuffer == null) {
                        inventoryBuffer = new InventoryBuffer();
                    } else {
                        inventoryBuffer.clear();
                    }

                    // Selection is switched on or off for command 18 before the start. A false
                    // return aborts with -1 and no inventory is started.
                    if (protocol.enableSelectionForInventory(enableSelection, 18)) {
                        protocol.applyPostMatch(false);
                        // The six start flags differ between variants only in the last four: the
                        // plain inventory passes all false, the phase/frequency variant sets the
                        // last two, and the locating variant sets the fourth.
                        return protocol.startInventoryFlags2(setInventoryControl, appendTIDToEPC, false, false, false, false);
                    } else {
                        return -1;
                    }
                } else {
                    return -12;
                }
            }
            case 2: {
                // Version 2 checks the same battery threshold through the E710 command path.
                int result = processSdCmdE710((byte) 0x01);
                if (result > 0x07) {
                    if (inventoryBuffer == null) {
                        inventoryBuffer = new InventoryBuffer();
                    } else {
                        inventoryBuffer.clear();
                    }

                    // Version 2 enables selection through enableSelection instead of the version-1
                    // inventory-specific call.
                    if (protocol.enableSelection(enableSelection, 18)) {
                        // Version 2 also switches fast mode off before starting; if that fails the
                        // call returns -1 without starting.
                        if (protocol.enableFastMode(false)) {
                            return protocol.startInventoryFlags(setInventoryControl, appendTIDToEPC, false, false, false, false);
                        } else {
                            return -1;
                        }
                    } else {
                        return -1;
                    }
                } else {
                    return -12;
                }
            }
            default:
                return -1;
        }
    }

    @Override
    public int RF_PerformInventoryWithRssiLimitation(boolean setInventoryControl, boolean enableSelection, boolean enablePostMatch, int rssiLimitation) {
        Logger2.log(Logger2.DEBUG, true, TAG, "RF_PerformInventoryWithRssiLimitation");

        if (!BT_IsEnabled()) {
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
        if (checkHotswapState()) {
            return -37;
        }

        if (!isRFIDMode()) {
            return -6;
        }
        // This variant always turns the EPC decoder off.
        protocol.epcDecoder = false;

        switch (protocol.getProtocolVersion()) {
            case 1: {
                int result = processSdCmd((byte) 0x01);
                if (result > 0x07) {
                    if (inventoryBuffer == null) {
                        inventoryBuffer = new InventoryBuffer();
                    } else {
                        inventoryBuffer.clear();
                    }

                    // Version 1 sets selection for command 18 but does not call applyPostMatch
                    // here; the post-match choice travels in the start call instead.
                    if (protocol.enableSelectionForInventory(enableSelection, 18)) {
                        // The start call receives the inventory-control flag, the post-match
                        // choice and the RSSI limit unchanged; the limit is not range-checked
                        // here.
                        return protocol.startInventoryRssi(setInventoryControl, enablePostMatch, rssiLimitation);
                    } else {
                        return -1;
                    }
                } else {
                    return -12;
                }
            }
            case 2: {
                int result = processSdCmdE710((byte) 0x01);
                if (result > 0x07) {
                    if (inventoryBuffer == null) {
                        inventoryBuffer = new InventoryBuffer();
                    } else {
                        inventoryBuffer.clear();
                    }

                    if (protocol.enableSelection(enableSelection, 18)) {
                        // Version 2 starts through startInventory with the same three arguments
                        // and without switching fast mode off.
                        return protocol.startInventory(setInventoryControl, enablePostMatch, rssiLimitation);
                    } else {
                        return -1;
                    }
                } else {
                    return -12;
                }
            }
            default:
                    return -1;
        }

    }

    @Override
    public int RF_PerformInventoryWithPhaseFreq(boolean setInventoryControl, boolean enableSelection, boolean appendTIDToEPC) {
        Logger2.log(Logger2.DEBUG, true, TAG, "RF_PerformInventoryWithPhaseFreq");

        if (!BT_IsEnabled()) {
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
        if (checkHotswapState()) {
            return -37;
        }

        if (!isRFIDMode()) {
            return -6;
        }
        // The phase/frequency variant also forces the EPC decoder off.
        protocol.epcDecoder = false;

        switch (protocol.getProtocolVersion()) {
            case 1: {
                int result = processSdCmd((byte) 0x01);
                if (result > 0x07) {
                    if (inventoryBuffer == null) {
                        inventoryBuffer = new InventoryBuffer();
                    } else {
                        inventoryBuffer.clear();
                    }

                    if (protocol.enableSelectionForInventory(enableSelection, 18)) {
                        protocol.applyPostMatch(false);
                        // The last two start flags are set, which is what separates this variant
                        // from the plain inventory.
                        return protocol.startInventoryFlags2(setInventoryControl, appendTIDToEPC, false, false, true, true);
                    } else {
                        return -1;
                    }
                } else {
                    return -12;
                }
            }
            case 2: {
                int result = processSdCmdE710((byte) 0x01);
                if (result > 0x07) {
                    if (inventoryBuffer == null) {
                        inventoryBuffer = new InventoryBuffer();
                    } else {
                        inventoryBuffer.clear();
                    }

                    if (protocol.enableSelection(enableSelection, 18)) {
                        if (protocol.enableFastMode(false)) {
                            // Version 2 passes the same flag pattern after switching fast mode
                            // off.
                            return protocol.startInventoryFlags(setInventoryControl, appendTIDToEPC, false, false, true, true);
                        } else {
                            return -1;
                        }
                    } else {
                        return -1;
                    }
                } else {
                    return -12;
                }
            }
            default:
                return -1;
        }
    }

    @Override
    public int RF_PerformInventoryWithLocating(boolean setInventoryControl, boolean enableSelection, boolean appendTIDToEPC) {
        Logger2.log(Logger2.DEBUG, true, TAG, "RF_PerformInventoryWithLocating");

        if (!BT_IsEnabled()) {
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
        if (checkHotswapState()) {
            return -37;
        }

        if (!isRFIDMode()) {
            return -6;
        }
        // The locating variant forces the EPC decoder off as well.
        protocol.epcDecoder = false;

        switch (protocol.getProtocolVersion()) {
            case 1: {
                int result = processSdCmd((byte) 0x01);
                if (result > 0x07) {
                    if (inventoryBuffer == null) {
                        inventoryBuffer = new InventoryBuffer();
                    } else {
                        inventoryBuffer.clear();
                    }

                    if (protocol.enableSelectionForInventory(enableSelection, 18)) {
                        protocol.applyPostMatch(false);
                        // Only the fourth start flag is set in this variant.
                        return protocol.startInventoryFlags2(setInventoryControl, appendTIDToEPC, false, true, false, false);
                    } else {
                        return -1;
                    }
                } else {
                    return -12;
                }
            }
            case 2: {
                int result = processSdCmdE710((byte) 0x01);
                if (result > 0x07) {
                    if (inventoryBuffer == null) {
                        inventoryBuffer = new InventoryBuffer();
                    } else {
                        inventoryBuffer.clear();
                    }

                    if (protocol.enableSelection(enableSelection, 18)) {
                        if (protocol.enableFastMode(false)) {
                            // Version 2 passes the same pattern, again after switching fast mode
                            // off.
                            return protocol.startInventoryFlags(setInventoryControl, appendTIDToEPC, false, true, false, false);
                        } else {
                            return -1;
                        }
                    } else {
                        return -1;
                    }
                } else {
                    return -12;
                }
            }
            default:
                return -1;
        }
    }

    @Override
    public int RF_PerformInventoryForLocating(String epc) {
        Logger2.log(Logger2.DEBUG, true, TAG, "RF_PerformInventoryForLocating");

        // The EPC must be 1 to 64 characters long and of even length: 24 characters pass, while 23
        // or 66 give -3 before any gate.
        if (epc == null || epc.length() == 0 || epc.length() % 2 != 0 || epc.length() > 64) {
            return -3;
        }

        if (!BT_IsEnabled()) {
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
        if (checkHotswapState()) {
            return -37;
        }

        if (!isRFIDMode()) {
            return -6;
        }
        // Locating always starts with the EPC decoder off.
        protocol.epcDecoder = false;

        switch (protocol.getProtocolVersion()) {
            case 1: {
                int result = processSdCmd((byte) 0x01);
                if (result > 0x07) {
                    // Version 1 first saves and overrides the singulation, duty-cycle, dwell,
                    // power, toggle and selection-flag registers. A non-zero result is logged as
                    // reason 1 and returned as -1, possibly after some registers were already
                    // changed.
                    result = syncRfSettings(true);
                    if (result == 0) {
                        SelectionCriterias selectionCriteria = new SelectionCriterias();
                        // The criterion uses bank 1 with a bit length of four per character, so 24
                        // characters give 96. The 0x04 argument is passed unchanged.
                        if ((result = selectionCriteria.makeCriteria(1, epc, 0x04, epc.length() * 4, 0)) == 0) {
                            // RF_SetSelection runs the whole gate chain again and writes the
                            // single criterion; a non-zero result is logged as reason 3.
                            if ((result = RF_SetSelection(selectionCriteria)) == 0) {
                                if (protocol.enableSelectionForInventory(true, 18)) {
                                    protocol.applyPostMatch(false);
                                    // Selection is forced on, and the start call gets the second
                                    // and third flags set with inventory control off.
                                    return protocol.startInventoryFlags2(false, true, true, false, false, false);
                                } else {
                                    return -1;
                                }
                            } else {
                                Logger2.log(Logger2.ERROR, true, TAG, "Error reason 3 = " + result);
                                return -1;
                            }
                        } else {
                            Logger2.log(Logger2.ERROR, true, TAG, "Error reason 2 = " + result);
                            return -1;
                        }
                    } else {
                        Logger2.log(Logger2.ERROR, true, TAG, "Error reason 1 = " + result);
                        return -1;
                    }
                } else {
                    return -12;
                }
            }
            case 2: {
                int result = processSdCmdE710((byte) 0x01);
                if (result > 0x07) {
                    // Version 2 skips the register save, so a later RF_StopInventory on version 2
                    // has nothing to write back.
                    SelectionCriterias selectionCriteria = new SelectionCriterias();
                    if ((result = selectionCriteria.makeCriteria(1, epc, 0x04, epc.length() * 4, 0)) == 0) {
                        if ((result = RF_SetSelection(selectionCriteria)) == 0) {
                            if (protocol.enableSelection(true, 18)) {
                                if (protocol.enableFastMode(false)) {
                                    // Same flag pattern as version 1, sent after fast mode is
                                    // switched off.
                                    return protocol.startInventoryFlags(false, true, true, false, false, false);
                                } else {
                                    return -1;
                                }
                            } else {
                                return -1;
                            }
                        } else {
                            Logger2.log(Logger2.ERROR, true, TAG, "Error reason 3 = " + result);
                            return -1;
                        }
                    } else {
                        Logger2.log(Logger2.ERROR, true, TAG, "Error reason 2 = " + result);
                        return -1;
                    }
                } else {
                    return -12;
                }
            }
            default:
                return -1;
        }
    }

    @Override
    public int RF_StopInventory() {
        Logger2.log(Logger2.DEBUG, true, TAG, "RF_StopInventory");

        // Every failed precondition collapses to -1. There is no busy or hot-swap gate, so a stop
        // can be issued while another command is running.
        if (!BT_IsEnabled() || !isReaderAvailable() || !isBTObjectAvailable() || !isBTConnected()) {
            return -1;
        }

        switch (protocol.getProtocolVersion()) {
            case 1: {
                int result = protocol.indyStop();
                // Version 1 writes back the registers saved by syncRfSettings only after a
                // successful stop and only when the buffer asks for it. The restore result is not
                // returned; the stop result is.
                if (result == 0 && (inventoryBuffer != null)) {
                    if (inventoryBuffer.needsSettingsRestore()) {
                        syncRfSettings(false);
                    }
                }
                return result;
            }
            case 2: {
                // Version 2 only stops; it has no saved registers to restore.
                int result = protocol.stopInventory();
                return result;
            }
            default:
                return -1;
        }
    }

    @Override
    public int RF_BlockWrite(int memBank, int offset, String data, String accessPassword) {
        Logger2.log(Logger2.DEBUG, true, TAG, "RF_BlockWrite");

        // memBank must be 0 to 3, and both argument checks run before the Bluetooth gates.
        int result = checkMemType(memBank);
        if (result == -3)
            return -3;

        // The access password must be exactly 8 characters; its content is not examined.
        result = checkAccessPassword(accessPassword);
        if (result == -3)
            return -3;

        if (!BT_IsEnabled()) {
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
        if (checkHotswapState()) {
            return -37;
        }

        switch (protocol.getProtocolVersion()) {
            case 1: {
                // The word offset and data are passed to the block write without further checks.
                int res = protocol.indyBlockWrite(memBank, offset, data, accessPassword);
                return res;
            }
            case 2: {
                int res = protocol.indyBlockWrite2(memBank, offset, data, accessPassword);
                return res;
            }
            default:
                return -1;
        }
    }

    @Override
    public int RF_BlockPermalock(int memBank, int blockOffset, int blockCount, String accessPassword) {
        Logger2.log(Logger2.DEBUG, true, TAG, "RF_BlockPermalock");

        // No memory-bank check is made here; memBank goes through as given.
        int result = checkAccessPassword(accessPassword);
        if (result == -3)
            return -3;

        if (!BT_IsEnabled()) {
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
        if (checkHotswapState()) {
            return -37;
        }

        switch (protocol.getProtocolVersion()) {
            case 1: {
                // Both versions receive the leading constant 3 along with the bank, block offset,
                // block count and password.
                int res = protocol.indyBlockPermaLock(3, memBank, blockOffset, blockCount, accessPassword);
                return res;
            }
            case 2: {
                int res = protocol.indyBlockPermaLock2(3, memBank, blockOffset, blockCount, accessPassword);
                return res;
            }
            default:
                return -1;
        }
    }


	/**
	 * @param memType
	 *            memory bank to erase
	 * @param wordPointer
	 *            Startword for erase
	 * @param wordCount
	 *            number of words to erase
	 * @param accessPassword
	 *            access password of the tag
	 * @return negative value : failed
	 */
	@Override
	public int RF_BlockErase(int memType, int wordPointer, int wordCount, String accessPassword) {
		Logger2.log(Logger2.DEBUG, true, TAG, "RF_BlockErase");
		// The bank and password checks come first, so a bad argument gives -3 even while Bluetooth
		// is off.
		if (checkMemType(memType) == -3) { return -3; }
		if (checkAccessPassword(accessPassword) == -3) { return -3; }
		if (!BT_IsEnabled()) { return -15; }
		if (!isBTConnected()) { return -5; }
		if (!checkCondition()) { return -7;	}
		if (isCommandBlocked()) { return -4; }
		if (isCommandProcessing()) { return -4; }
		if (checkHotswapState()) { return -37; }
		// errCode starts at -1, which the default branch also sets, so an unknown version returns
		// -1.
		int errCode = -1;
		switch (protocol.getProtocolVersion()) {
		case 1: errCode = protocol.indyBlockErase(memType, wordPointer, wordCount, accessPassword); break;
		case 2: errCode = protocol.indyBlockErase2(memType, wordPointer, wordCount, accessPassword); break;
		default: errCode = -1; break;
		}
		return errCode;
	}

	@Override
	public int RF_KILL(String killPassword, String accessPassword, boolean useSelection) {
		Logger2.log(Logger2.DEBUG, true, TAG, "RF_KILL");
		// The kill and access passwords must each be exactly 8 characters.
		if (checkKillPassword(killPassword) == -3) { return -3; }
		if (checkAccessPassword(accessPassword) == -3) { return -3; }
		if (!BT_IsEnabled()) { return -15; }
		if (!isBTConnected()) { return -5; }
		if (!checkCondition()) { return -7; }
		if (isCommandBlocked()) { return -4; }
		if (isCommandProcessing()) { return -4; }
		if (checkHotswapState()) { return -37; }
		int errCode = -1;

		switch (protocol.getProtocolVersion()) {
		case 1:
			// Selection is set up for command 10 before the kill. Version 1 returns the kill
			// result directly, while version 2 stores it in errCode.
			if (protocol.enableSelection2(useSelection, 10)) {
				return protocol.indyKill2(killPassword, accessPassword);
			} else {
				Logger2.log(Logger2.ERROR, true, TAG, "Please, Set selection");
				errCode = -1;
			}
			break;
		case 2:
			// If enabling selection fails, the call logs and returns -1 without sending the kill.
			if (protocol.enableSelection(useSelection, 10)) {
				errCode = protocol.indyKill(killPassword, accessPassword);
			} else {
				Logger2.log(Logger2.ERROR, true, TAG, "Please, Set selection");
				errCode = -1;
			}
			break;
		default:
			break;
		}

		return errCode;
	}

	/**
	 * @param maskCode
	 *            a 4-character string that represents the intended memory address range.
	 * @param actionCode
	 *            a 4-character string that represents the specific choice of memory access.
	 * @param accessPassword
	 *            access password of the tag
	 * @return negative value : failed
	 */
	@Override
	public int RF_LOCK(String maskCode, String actionCode, String accessPassword, boolean useSelection) {
		Logger2.log(Logger2.DEBUG, true, TAG, "RF_LOCK");
		// The mask and action must each be exactly four characters; their content is checked only
		// on version 2.
		if (maskCode == null || maskCode.length() != 4) {
			Logger2.log(Logger2.ERROR, true, TAG, "Mask error. Correct length = SDConsts.LOCK_MASK_LENGTH");
			return -3;
		}

		// A null or wrong-length action gives -3 before the password check.
		if (actionCode == null || actionCode.length() != 4) {
			Logger2.log(Logger2.ERROR, true, TAG, "Action error. Correct length = SDConsts.LOCK_ACTION_LENGTH");
			return -3;
		}
		if (checkAccessPassword(accessPassword) == -3) { return -3; }
		if (!BT_IsEnabled()) { return -15; }
		if (!isBTConnected()) { return -5; }
		if (!checkCondition()) { return -7; }
		if (isCommandBlocked()) { return -4; }
		if (isCommandProcessing()) { return -4; }
		if (checkHotswapState()) { return -37; }


		if (!protocol.enableSelection(useSelection, 12)) {
			return -1;
		}

		int errCode = -1;
		switch (protocol.getProtocolVersion()) {
		case 1:
			if (!protocol.enableSelection2(useSelection, 12)) {
				return -1;
			}
			errCode = protocol.indyLock2(maskCode, actionCode, accessPassword);
			break;
		case 2:
			if (!protocol.enableSelection(useSelection, 12)) {
				return -1;
			}
			// Translate the mask/action codes into the mask and action indices the firmware expects
			byte maskEnum = 0;
			byte actionEnum = 0;
			// For each mask the accepted actions are 0000, the two single bits inside the mask
			// (higher bit first) and the mask itself, which become action 0, 1, 2 and 3. For
			// example, "00C0" with "0080" gives mask 1, action 1, while "00C0" with "0020" returns
			// -3.
			if (maskCode.equals("0300")) {
				if (actionCode.equals("0000")) {
					maskEnum = 0;
					actionEnum = 0;
				} else if (actionCode.equals("0200")) {
					maskEnum = 0;
					actionEnum = 1;
				} else if (actionCode.equals("0100")) {
					maskEnum = 0;
					actionEnum = 2;
				} else if (actionCode.equals("0300")) {
					maskEnum = 0;
					actionEnum = 3;
				} else {
					Logger2.log(Logger2.ERROR, true, TAG, "Action Error");
					return -3;
				}
			} else if (maskCode.equals("00C0")) {
				if (actionCode.equals("0000")) {
					maskEnum = 1;
					actionEnum = 0;
				} else if (actionCode.equals("0080")) {
					maskEnum = 1;
					actionEnum = 1;
				} else if (actionCode.equals("0040")) {
					maskEnum = 1;
					actionEnum = 2;
				} else if (actionCode.equals("00C0")) {
					maskEnum = 1;
					actionEnum = 3;
				} else {
					Logger2.log(Logger2.ERROR, true, TAG, "Action Error");
					return -3;
				}
			} else if (maskCode.equals("0030")) {
				if (actionCode.equals("0000")) {
					maskEnum = 2;
					actionEnum = 0;
				} else if (actionCode.equals("0020")) {
					maskEnum = 2;
					actionEnum = 1;
				} else if (actionCode.equals("0010")) {
					maskEnum = 2;
					actionEnum = 2;
				} else if (actionCode.equals("0030")) {
					maskEnum = 2;
					actionEnum = 3;
				} else {
					Logger2.log(Logger2.ERROR, true, TAG, "Action Error");
					return -3;
				}
			} else if (maskCode.equals("000C")) {
				if (actionCode.equals("0000")) {
					maskEnum = 3;
					actionEnum = 0;
				} else if (actionCode.equals("0008")) {
					maskEnum = 3;
					actionEnum = 1;
				} else if (actionCode.equals("0004")) {
					maskEnum = 3;
					actionEnum = 2;
				} else if (actionCode.equals("000C")) {
					maskEnum = 3;
					actionEnum = 3;
				} else {
					Logger2.log(Logger2.ERROR, true, TAG, "Action Error");
					return -3;
				}
			} else if (maskCode.equals("0003")) {
				if (actionCode.equals("0000")) {
					maskEnum = 4;
					actionEnum = 0;
				} else if (actionCode.equals("0002")) {
					maskEnum = 4;
					actionEnum = 1;
				} else if (actionCode.equals("0001")) {
					maskEnum = 4;
					actionEnum = 2;
				} else if (actionCode.equals("0003")) {
					maskEnum = 4;
					actionEnum = 3;
				} else {
					Logger2.log(Logger2.ERROR, true, TAG, "Action Error");
					return -3;
				}
			} else {
				Logger2.log(Logger2.ERROR, true, TAG, "Lock mask Error");
				return -3;
			}
			Logger2.log(Logger2.ERROR, true, TAG, "maskEnum = " + maskEnum + " ,actionEnum = " + actionEnum + " ,accessPassword = " + accessPassword);
			// Version 2 sends the two indices instead of the original strings; version 1 sends the
			// strings unchanged.
			errCode = protocol.indyLock(maskEnum, actionEnum, accessPassword);
			break;
		default:
			break;
		}


		return errCode;
	}

	/**
	 * @param memType
	 *            memory bank to read
	 * @param wordPointer
	 *            Startword
	 * @param wordCount
	 *            number of words
	 * @param accessPassword
	 *            access password of the tag
	 * @param useSelection
	 * @return negative value : failed
	 */
	@Override
	public int RF_PerformInventoryCustom(int memType, int wordPointer, int wordCount, String accessPassword, boolean useSelection) {
		Logger2.log(Logger2.DEBUG, true, TAG, "RF_PerformInventoryCustom");
		if (checkMemType(memType) == -3) { return -3; }
		if (checkAccessPassword(accessPassword) == -3) { return -3; }
		if (!BT_IsEnabled()) { return -15; }
		if (!isBTConnected()) { return -5; }
		if (!checkCondition()) { return -7; }
		if (isCommandBlocked()) { return -4; }
		if (isCommandProcessing()) { return -4; }
		if (checkHotswapState()) { return -37; }

		int errCode = -1;
		// inventoryFlag is cleared before the version branch, so it is reset even when a later
		// check fails.
		protocol.inventoryFlag = false;

		switch (protocol.getProtocolVersion()) {
		case 2:
			// Refuse to start when the battery level is too low
			if (processSdCmdE710((byte) 1) <= 7) { errCode = -12; break; }
			// The buffer is created or emptied before the selection check, so a selection failure
			// still leaves it empty.
			if (inventoryBuffer == null) { inventoryBuffer = new InventoryBuffer();
			} else { inventoryBuffer.clear();
			}
			// Selection for command 47 must succeed; otherwise the call logs and returns -1.
			if (!protocol.enableSelection(useSelection, 47)) {
				Logger2.log(Logger2.ERROR, true, TAG, "Please, Set selection");
				errCode = -1;
				break;
			}
			// Version 2 configures the custom read first and returns -1 at once if that fails.
			if (!protocol.enableCustom(memType, wordPointer, wordCount, accessPassword)) { return -1; }

			// The custom read result is returned as the error code.
			errCode = protocol.indyInventoryCustomRead(memType, wordPointer, wordCount, accessPassword);
			break;
		case 1:
			// Refuse to start when the battery level is too low
			if (processSdCmd((byte) 1) <= 7) { errCode = -12; break; }
			if (inventoryBuffer == null) { inventoryBuffer = new InventoryBuffer();
			} else { inventoryBuffer.clear();
			}
			// Version 1 uses the custom selection call and applies post-match off before starting.
			if (!protocol.enableCustomSelection(useSelection, 47)) {
				Logger2.log(Logger2.ERROR, true, TAG, "Please, Set selection");
				errCode = -1;
				break;
			}
			// Post-match is switched off before the read starts, as in the other version-1
			// inventory starts.
			protocol.applyPostMatch(false);
			errCode = protocol.startCustomRead(memType, wordPointer, wordCount, accessPassword);
			break;
		default: break;
		}

		return errCode;
	}

	@Override
	public int RF_READ(int memType, int wordPointer, int wordCount, String accessPassword, boolean useSelection) {
		Logger2.log(Logger2.DEBUG, true, TAG, "RF_READ");
		if (checkMemType(memType) == -3) { return -3; }
		if (checkAccessPassword(accessPassword) == -3) { return -3; }
		if (!BT_IsEnabled()) { return -15;
		}
		if (!isBTConnected()) { return -5; }
		if (!checkCondition()) { return -7; }
		if (isCommandBlocked()) { return -4; }
		if (isCommandProcessing()) { return -4; }
		if (checkHotswapState()) { return -37; }
		int errCode = -1;

		switch (protocol.getProtocolVersion()) {
		case 1:
			// Selection is set up for command 13 before the read; if that fails the call returns
			// -1.
			if (!protocol.enableSelection2(useSelection, 13)) { return -1; }
			errCode = protocol.indyRead(memType, wordPointer, wordCount, accessPassword);
			break;
		case 2:
			// Version 2 reads through readMemory after the same selection step.
			if (!protocol.enableSelection(useSelection, 13)) { return -1; }
			errCode = protocol.readMemory(memType, wordPointer, wordCount, accessPassword);
			break;
		default: break;
		}


		return errCode;
	}

	@Override
	public int RF_WRITE(int memType, int wordPointer, String data, String accessPassword, boolean isTarget) {
		Logger2.log(Logger2.DEBUG, true, TAG, "RF_WRITE");
		int errCode = -1;
		if (checkMemType(memType) == -3) { return -3; }
		if (checkAccessPassword(accessPassword) == -3) { return -3; }
		if (!BT_IsEnabled()) { return -15; }
		if (!isBTConnected()) { return -5; }
		if (!checkCondition()) { return -7; }
		if (isCommandBlocked()) { return -4; }
		if (isCommandProcessing()) { return -4; }
		if (checkHotswapState()) { return -37; }


		switch (protocol.getProtocolVersion()) {
		case 1:
			// isTarget decides whether selection is used for command 14 before the write.
			if (!protocol.enableSelection2(isTarget, 14)) { return -1; }
			errCode = protocol.indyWrite2(memType, wordPointer, data, accessPassword, 14);
			break;
		case 2:
			// Version 2 writes through indyWrite with the same bank, word pointer, data and
			// command 14.
			if (!protocol.enableSelection(isTarget, 14)) { return -1; }
			errCode = protocol.indyWrite(memType, wordPointer, data, accessPassword, 14);
			break;
		default: break;
		}
		return errCode;
	}

	@Override
	public int RF_WriteAccessPassword(String accessPassword, String oldPassword, boolean isTarget) {
		Logger2.log(Logger2.DEBUG, true, TAG, "RF_WriteAccessPassword");
		int errCode = -1;
		// Only the old password's length is checked; the new one is passed to the write unchecked.
		if (checkAccessPassword(oldPassword) == -3) { return -3; }
		if (!BT_IsEnabled()) { return -15; }
		if (!isBTConnected()) { return -5; }
		if (!checkCondition()) { return -7; }
		if (isCommandBlocked()) { return -4; }
		if (isCommandProcessing()) { return -4; }
		if (checkHotswapState()) { return -37; }


		switch (protocol.getProtocolVersion()) {
		case 1:
			if (!protocol.enableSelection2(isTarget, 15)) { return -1; }
			// The new access password goes to bank 0 at word 2, with the old password used for
			// access and command 15.
			errCode = protocol.indyWrite2(0, 2, accessPassword, oldPassword, 15);
			break;
		case 2:
			if (!protocol.enableSelection(isTarget, 15)) { return -1; }
			errCode = protocol.indyWrite(0, 2, accessPassword, oldPassword, 15);
			break;
		default: break;
		}

		return errCode;
	}

	@Override
	public int RF_WriteKillPassword(String killPassword, String oldPassword, boolean isTarget) {
		Logger2.log(Logger2.DEBUG, true, TAG, "RF_WriteKillPassword");
		int errCode = -1;
		// As with the access password, only the old password is checked.
		if (checkAccessPassword(oldPassword) == -3) { return -3; }
		if (!BT_IsEnabled()) { return -15; }
		if (!isBTConnected()) { return -5; }
		if (!checkCondition()) { return -7; }
		if (isCommandBlocked()) { return -4; }
		if (isCommandProcessing()) { return -4; }
		if (checkHotswapState()) { return -37; }


		switch (protocol.getProtocolVersion()) {
		case 1:
			if (!protocol.enableSelection2(isTarget, 16)) { return -1; }
			// The kill password goes to bank 0 at word 0 with command 16.
			errCode = protocol.indyWrite2(0, 0, killPassword, oldPassword, 16);
			break;
		case 2:
			if (!protocol.enableSelection(isTarget, 16)) { return -1; }
			errCode = protocol.indyWrite(0, 0, killPassword, oldPassword, 16);
			break;
		default: break;
		}
		return errCode;
	}

	@Override
	public int RF_WriteTagID(int tagIDLocation, String newTagID, String accessPassword, boolean isTarget) {
		Logger2.log(Logger2.DEBUG, true, TAG, "RF_WriteTagID");
		int errCode = -1;
		// Only the access password is validated; the new tag ID and its location are passed
		// unchecked.
		if (checkAccessPassword(accessPassword) == -3) { return -3; }
		if (!BT_IsEnabled()) { return -15; }
		if (!isBTConnected()) { return -5; }
		if (!checkCondition()) { return -7; }
		if (isCommandBlocked()) { return -4; }
		if (isCommandProcessing()) { return -4; }
		if (checkHotswapState()) { return -37; }


		switch (protocol.getProtocolVersion()) {
		case 1:
			if (!protocol.enableSelection2(isTarget, 20)) { return -1; }
			// The ID goes to bank 1 at tagIDLocation with command 20.
			errCode = protocol.indyWrite2(1, tagIDLocation, newTagID, accessPassword, 20);
			break;
		case 2:
			if (!protocol.enableSelection(isTarget, 20)) { return -1; }
			errCode = protocol.indyWrite(1, tagIDLocation, newTagID, accessPassword, 20);
			break;
		default: break;
		}
		return errCode;
	}

	@Override
	public int RF_NXP_DNA_KeyInsertion(int keyIndex, String newKey) {
		Logger2.log(Logger2.DEBUG, true, TAG, "RF_NXP_DNA_KeyInsertion");
		// The key index must be 1 or 2 and the key exactly 32 characters long. These methods test
		// the condition and busy gates before Bluetooth and connection, with no blocked or
		// hot-swap gate, so a reader with no protocol returns -7 here instead of -15.
		if (checkNdTamType(keyIndex) == -3) { return -3; }
		if (checkNdKeyData(newKey) == -3) { return -3; }
		if (!checkCondition()) { return -7; }
		if (isCommandProcessing()) { return -4; }
		if (!BT_IsEnabled()) { return -15;
		}
		if (!isBTConnected()) { return -5; }
		int errCode = -1;
		switch (protocol.getProtocolVersion()) {
		case 1:
			// Only version 1 handles keys. Selection is switched off for command 14 before the key
			// is inserted, and version 2 returns -36.
			if (!protocol.enableSelection(false, 14)) { 
				return -1; 
			}
			errCode = protocol.insertKey(keyIndex, newKey);
			break;
		case 2:
			errCode = -36;
			break;
		default: break;
		}
		return errCode;
	}

	@Override
	public int RF_NXP_DNA_KeyVerification(int keyIndex) {
		Logger2.log(Logger2.DEBUG, true, TAG, "RF_NXP_DNA_KeyVerification");
		// Key verification uses the same index check and the same gate order as insertion.
		if (checkNdTamType(keyIndex) == -3) { return -3; }
		if (!checkCondition()) { return -7; }
		if (isCommandProcessing()) { return -4; }
		if (!BT_IsEnabled()) { return -15;
		}
		if (!isBTConnected()) { return -5; }
		int errCode = -1;	
		switch (protocol.getProtocolVersion()) {
		case 1:
			// Selection is switched off for command 13 before verification.
			if (!protocol.enableSelection(false, 13)) { 
				return -1; 
			}
			errCode = protocol.verifyKey(keyIndex);
			break;
		case 2:
			errCode = -36;
			break;
		default: break;
		}
		return errCode;
	}

	@Override
	public int RF_NXP_DNA_KeyActivation(int keyIndex) {
		Logger2.log(Logger2.DEBUG, true, TAG, "RF_NXP_DNA_KeyActivation");
		// Activation shares the index check and gate order.
		if (checkNdTamType(keyIndex) == -3) { return -3; }
		if (!checkCondition()) { return -7; }
		if (isCommandProcessing()) { return -4; }
		if (!BT_IsEnabled()) { return -15;
		}
		if (!isBTConnected()) { return -5; }
		int errCode = -1;
		switch (protocol.getProtocolVersion()) {
		case 1:
			// Selection is switched off for command 14 before activation.
			if (!protocol.enableSelection(false, 14)) { 
				return -1; 
			}
			errCode = protocol.activateKey(keyIndex);
			break;
		case 2:
			errCode = -36;
			break;
		default: break;
		}
		return errCode;
	}

	@Override
	public int RF_NXP_DNA_Authenticate_TAM1() {
		Logger2.log(Logger2.DEBUG, true, TAG, "RF_NXP_DNA_Authenticate_TAM1");
		// Authentication takes no arguments, so only the gates apply.
		if (!checkCondition()) { return -7; }
		if (isCommandProcessing()) { return -4; }
		if (!BT_IsEnabled()) { return -15; }
		if (!isBTConnected()) { return -5; }
		int errCode = -1;
		switch (protocol.getProtocolVersion()) {
		case 1:
			// Selection is switched off for command 48 before authentication.
			if (!protocol.enableSelection(false, 48)) {
				return -1; 
			}
			errCode = protocol.authenticateTam1();
			break;
		case 2:
			errCode = -36;
			break;
		default: break;
		}
				
		return errCode;
	}

	@Override
	public int RF_NXP_DNA_Authenticate_TAM2(int memType, int ptrPos, int ptrLen) {
		Logger2.log(Logger2.DEBUG, true, TAG, "RF_NXP_DNA_Authenticate_TAM2");
		// memType must be 1 to 3, and ptrPos and ptrLen must each be 0 or 1.
		if (checkNdMemType(memType) == -3) { return -3; }
		if (checkNdPtrPos(ptrPos) == -3) { return -3; }
		if (checkNdPtrLen(ptrLen) == -3) { return -3; }	
		if (!checkCondition()) { return -7; }
		if (isCommandProcessing()) { return -4; }
		if (!BT_IsEnabled()) { return -15; }
		if (!isBTConnected()) { return -5; }
		int errCode = -1;
		switch (protocol.getProtocolVersion()) {
		case 1:
			// Selection is switched off for command 49; the three values are passed through once
			// validated.
			if (!protocol.enableSelection(false, 49)) { 
				return -1; 
			}
			errCode = protocol.authenticateTam2(memType, ptrPos, ptrLen);
			break;
		case 2:
			errCode = -36;
			break;
		default: break;
		}
			
		
		return errCode;
	}

	@Override
	public boolean SD_Open() {
		Logger2.log(Logger2.DEBUG, true, TAG, "SD_Open");
		// Opens with the id "default".
		return SD_Open("default");
	}

	@Override
	public boolean SD_Open(String anId) {
		Logger2.log(Logger2.DEBUG, true, TAG, "SD_Open with Id");
		// The id is encoded into state and the cached version cleared, so isVersionAtLeast reads
		// the version afresh from the device opened next.
		state = IdCodec.encodeId(anId);
		cachedId = null;
		if (context != null && handler != null) {
			// A protocol is created on the first open and reopened afterwards. If context or
			// handler is missing, an existing protocol is not reopened but is still marked
			// available.
			if (protocol == null) {
				protocol = new BTProtocol(context, handler);
			} else {
				protocol.open(context, handler);
			}
		}
		if (protocol != null) {
			// The result is that of setAvailable; false when no protocol could be made.
			return protocol.setAvailable();
		}
		return false;
	}


	@Override
	public boolean SD_Close()	{
		Logger2.log(Logger2.DEBUG, true, TAG, "SD_Close");
		cachedId = null;
		// When the reader is uninitialised or has no protocol, only cachedId is cleared and false
		// is returned.
		if (!isReaderAvailable() || !isBTObjectAvailable()) { return false; }
		// The link is disconnected before the protocol is closed. Once protocol is null,
		// BT_IsEnabled reads false, so later calls fail with -15 until SD_Open.
		BT_Disconnect();
		protocol.close();
		// Clearing the handler means SD_Open alone cannot create a new protocol; getReader must
		// supply a handler again first.
		if (handler != null) { handler = null; }
		protocol = null;
		return true;
	}


	@Override
	public int SD_GetModel() {
		// Returns the protocol version, 1 or 2, that the other methods branch on. No gate runs, so
		// an open protocol is a precondition.
		return protocol.getProtocolVersion();
	}

	@Override
	public String SD_GetVersion() {
		Logger2.log(Logger2.DEBUG, true, TAG, "SD_GetVersion");
		if (!BT_IsEnabled()) { return Integer.toString(-15);
		}
		// A disconnected reader gets the literal "Error".
		if (!isBTConnected()) { return "Error";
		}
		if (!checkCondition()) { return Integer.toString(-7); }
		if (isCommandBlocked()) { return Integer.toString(-4); }
		if (isCommandProcessing()) { return Integer.toString(-4); }
		if (checkHotswapState()) { return Integer.toString(-37); }

		String version = "Error";
		switch (protocol.getProtocolVersion()) {
		// Sled command 0 returns the version text that isVersionAtLeast parses; "-1" and "-32"
		// replies become "Error" and "Timeout error".
		case 2: version = processSdCmdStringE710((byte) 0); break;
		case 1: version = processSdCmdString((byte) 0); break;
		default: break;
		}
		return version;
	}

	@Override
	public String SD_GetBootLoaderVersion() {
		Logger2.log(Logger2.DEBUG, true, TAG, "SD_GetBootLoaderVersion");
		if (!BT_IsEnabled()) { return Integer.toString(-15);
		}
		if (!isBTConnected()) { return "Error"; }
		if (!checkCondition()) { return Integer.toString(-7); }
		if (isCommandBlocked()) { return Integer.toString(-4); }
		if (isCommandProcessing()) { return Integer.toString(-4);
		}
		if (checkHotswapState()) { return Integer.toString(-37); }

		String boot = "Error";
		switch (protocol.getProtocolVersion()) {
		case 2:
			boot = processSdCmdStringE710((byte) 24);
			break;
		case 1:
			// Version 1 needs firmware 20160608 or later, judged from the cached version text;
			// older firmware gets "Not Supported API".
			if (isVersionAtLeast(20160608)) {
				boot = processSdCmdString((byte) 24);
			} else {
				boot = "Not Supported API";
			}
			break;
		default: break;
		}
		return boot;
	}

	@Override
	public int SD_GetBatteryStatus() {
		Logger2.log(Logger2.DEBUG, true, TAG, "SD_GetBatteryStatus");
		int errCode = -1;
		if (!BT_IsEnabled()) { return -15; }
		if (!isBTConnected()) { return -5; }
		if (!checkCondition()) { return -7; }
		if (isCommandBlocked()) { return -4; }
		if (isCommandProcessing()) { return -4; }
		if (checkHotswapState()) { return -37; }

		switch (protocol.getProtocolVersion()) {
		// Sled command 1 is the battery status that inventory starts require to exceed 7 and that
		// firmware updates compare with 30.
		case 2: errCode = processSdCmdE710((byte) 1); break;
		case 1: errCode = processSdCmd((byte) 1); break;
		default: break;
		}
		return errCode;
	}

	@Override
	public int SD_GetTriggerMode() {
		Logger2.log(Logger2.DEBUG, true, TAG, "SD_GetTriggerMode");
		int errCoode = -1;
		if (!BT_IsEnabled()) { return -15; }
		if (!isBTConnected()) { return -5; }
		if (!checkCondition()) { return -7; }
		if (isCommandBlocked()) { return -4; }
		if (isCommandProcessing()) { return -4; }
		if (checkHotswapState()) { return -37; }
		switch (protocol.getProtocolVersion()) {
		// Sled command 7 is the trigger mode. isRFIDMode treats 0 as RFID mode, and the barcode
		// scan paths compare with 1.
		case 2: errCoode = processSdCmdE710((byte) 7); break;
		case 1: errCoode = processSdCmd((byte) 7); break;
		default: break;
		}
		return errCoode;
	}

	@Override
	public int SD_SetTriggerMode(int value) {
		Logger2.log(Logger2.DEBUG, true, TAG, "SD_SetTriggerMode");

		int errCoode = -1;
		// Accepts 0 or 1 only.
		if (value < 0 || value > 1) {
			Logger2.log(Logger2.ERROR, true, TAG, "SDTriggerMode range = SDConsts.SDTriggerMode.RFID ~ SDConsts.SDTriggerMode.BARCODE");
			return -3;
		}
		if (!BT_IsEnabled()) { return -15; }
		if (!isBTConnected()) { return -5; }
		if (!checkCondition()) { return -7; }
		if (isCommandBlocked()) { return -4; }
		if (isCommandProcessing()) { return -4; }
		if (checkHotswapState()) { return -37; }
		// Choosing 0 first calls barcodeReleased(true) on the protocol, before the mode command is
		// sent and whatever that command returns.
		if (value == 0) { protocol.barcodeReleased(true); }

		switch (protocol.getProtocolVersion()) {
		// Command byte -112 (0x90) carries the mode. Version 2 sends it through processSdCmdBytes,
		// and version 1 through processSbCmdBytes.
		case 2: errCoode = processSdCmdBytes((byte) -112, Converter2.intToByte(value)); break;
		case 1: errCoode = processSbCmdBytes((byte) -112, Converter2.intToByte(value)); break;
		default: break;
		}
		return errCoode;
	}

	@Override
	public int SD_SetBuzzerLevel(int level) {
		Logger2.log(Logger2.DEBUG, true, TAG, "SD_SetBuzzerLevel int");
		int errCoode = -1;
		// Buzzer levels 0 to 2 are accepted.
		if (level > 2 || level < 0) {
			Logger2.log(Logger2.ERROR, true, TAG, "SDBuzzerLevel range = SDConsts.SDBuzzerLevel.LOW ~ SDConsts.SDBuzzerLevel.HIGH");
			return -3;	
		}
		if (!BT_IsEnabled()) { return -15; }
		if (!isBTConnected()) { return -5; }
		if (!checkCondition()) { return -7; }
		if (isCommandBlocked()) { return -4; }
		if (isCommandProcessing()) { return -4; }
		if (checkHotswapState()) { return -37; }

		switch (protocol.getProtocolVersion()) {
		case 2:
			// Command byte -123 (0x85) carries the level as one byte.
			errCoode = processSdCmdBytes((byte) -123, Converter2.intToByte(level));
			break;
		case 1:
			errCoode = processSbCmdBytes((byte) -123, Converter2.intToByte(level));
			break;
		default: break;
		}
		return errCoode;
	}

	@Override
	public int SD_GetBuzzerLevel() {
		Logger2.log(Logger2.DEBUG, true, TAG, "SD_GetBuzzerLevel");
		int errCode = -1;

		if (!BT_IsEnabled()) { return -15; }
		if (!isBTConnected()) { return -5; }
		if (!checkCondition()) { return -7; }
		if (isCommandBlocked()) { return -4; }
		if (isCommandProcessing()) { return -4; }
		if (checkHotswapState()) { return -37; }

		switch (protocol.getProtocolVersion()) {
		// Sled command 17 returns the current buzzer level.
		case 2: errCode = processSdCmdE710((byte) 17); break;
		case 1: errCode = processSdCmd((byte) 17); break;
		default: break;
		}
		return errCode;
	}


    @Override
    public int SD_SetAutoSleepTimeout(int timeout) {
        Logger2.log(Logger2.DEBUG, true, TAG, "SD_SetAutoSleepTimeout int");

        // Timeouts 0 to 6 are accepted as codes, not minutes or seconds.
        if (timeout > 6 || timeout < 0) {
            Logger2.log(Logger2.ERROR, true, TAG, "SDSleepTimeout range = SDConsts.SDSleepTimeout.NO_SLEEP ~ SDConsts.SDSleepTimeout.MIN_10");
            return -3;
        } else {
            if (!BT_IsEnabled()) {

                return -15;
            }

            if (!isBTConnected()) {

                return -5;
            }

            if (!checkCondition()) {

                return -7;
            }

            if (isCommandBlocked()) {

                return -4;
            }

            if (isCommandProcessing()) {

                return -4;
            }

            if (checkHotswapState()) {

                return -37;
            }

            switch (this.protocol.getProtocolVersion()) {
                case 1:
                    // Command byte -122 (0x86) carries the timeout code; version 1 sends through
                    // processSbCmdBytes.
                    return processSbCmdBytes((byte) -122, DataUtils.intToByte(timeout));

                case 2:
                    return processSdCmdBytes((byte) -122, DataUtils.intToByte(timeout));

                default:
                    return -1;
            }
        }
    }

    @Override
    public int SD_GetAutoSleepTimeout() {

        Logger2.log(Logger2.DEBUG, true, TAG, "SD_GetAutoSleepTimeout");

        if (!BT_IsEnabled()) {

            return -15;
        }

        if (!isBTConnected()) {

            return -5;
        }

        if (!checkCondition()) {

            return -7;
        }

        if (isCommandBlocked()) {

            return -4;
        }

        if (isCommandProcessing()) {

            return -4;
        }

        if (checkHotswapState()) {

            return -37;
        }

        switch (this.protocol.getProtocolVersion()) {
            case 1:
                // Sled command 18 reads back the sleep timeout code.
                return processSdCmd((byte) 18);

            case 2:
                return processSdCmdE710((byte) 18);

            default:
                return -1;
        }
    }

    @Override
    public int SD_SetTagBuzzerSound() {
        if (!BT_IsEnabled()) {

            return -15;
        }

        if (!isBTConnected()) {

            return -5;
        }

        if (!checkCondition()) {

            return -7;
        }

        if (isCommandBlocked()) {

            return -4;
        }

        if (isCommandProcessing()) {

            return -4;
        }

        if (checkHotswapState()) {

            return -37;
        }

        switch (this.protocol.getProtocolVersion()) {
            case 1:
                // Sends sled command 29 with no argument and returns the reply.
                return processSdCmd((byte) 29);

            case 2:
                return processSdCmdE710((byte) 29);

            default:
                return -1;
        }
    }

    @Override
    public int SD_SetTagBuzzerEnable(int state) {
        Logger2.log(Logger2.DEBUG, true, TAG, "SD_SetTagBuzzerEnable");

        // Accepts 0 or 1.
        if (state < 0 || state > 1) {

            Logger2.log(Logger2.ERROR, true, TAG, "SD_SetTagBuzzerEnable range = SDConsts.SD_SetTagBuzzerEnable.DISABLE or SDConsts.SD_SetTagBuzzerEnable.ENABLE");

            return -3;
        } else {
            if (!BT_IsEnabled()) {

                return -15;
            }

            if (!isBTConnected()) {

                return -5;
            }

            if (!checkCondition()) {

                return -7;
            }

            if (isCommandBlocked()) {

                return -4;
            }

            if (isCommandProcessing()) {

                return -4;
            }

            if (checkHotswapState()) {

                return -37;
            }

            switch (this.protocol.getProtocolVersion()) {
                case 1:
                    // Command byte -106 (0x96) with the state as its parameter.
                    return processSdCmdPair((byte) -106, (byte) state);

                case 2:
                    return processSdCmdE710Pair((byte) -106, (byte) state);

                default: {
                    return -1;
                }
            }
        }
    }

    @Override
    public int SD_GetTagBuzzerState() {
        Logger2.log(Logger2.DEBUG, true, TAG, "SD_GetTagBuzzerState");
        if (!BT_IsEnabled()) {

            return -15;
        }

        if (!isBTConnected()) {

            return -5;
        }

        if (!checkCondition()) {

            return -7;
        }

        if (isCommandBlocked()) {

            return -4;
        }

        if (isCommandProcessing()) {

            return -4;
        }

        if (checkHotswapState()) {

            return -37;
        }

        switch (this.protocol.getProtocolVersion()) {
            case 1:
                // Sled command 28 returns the tag buzzer state.
                return processSdCmd((byte) 28);

            case 2:
                return processSdCmdE710((byte) 28);

            default:
                return -1;
        }
    }

    @Override
    public int SD_SetBuzzerEnable(int state) {
        String tag = TAG;
        Logger2.log(Logger2.DEBUG, true, tag, "SD_SetBuzzerEnable");

        // Accepts 0 or 1; anything else skips every gate and returns -3.
        if (state >= 0 && state <= 1) {
            if (!this.BT_IsEnabled()) {

                return -15;
            } else if (!this.isBTConnected()) {

                return -5;
            } else if (!this.checkCondition()) {

                return -7;
            } else if (this.isCommandBlocked()) {

                return -4;
            } else if (this.isCommandProcessing()) {

                return -4;
            } else if (this.checkHotswapState()) {

                return -37;
            } else {
                switch (this.protocol.getProtocolVersion()) {
                    case 1:
                        // Command byte -119 (0x89) with the state as its parameter.
                        return this.processSdCmdPair((byte) -119, (byte) state);

                    case 2:
                        return this.processSdCmdE710Pair((byte) -119, (byte) state);

                    default:
                        return -1;
                }
            }
        } else {
            Logger2.log(Logger2.ERROR, true, tag, "SDBuzzerState range = SDConsts.SDBuzzerState.MUTE or SDConsts.SDBuzzerState.NOISY");

            return -3;
        }
    }


    @Override
    public int SD_GetBuzzerState() {

        Logger2.log(Logger2.DEBUG, true, TAG, "SD_GetBuzzerState");

        if (!BT_IsEnabled()) {

            return -15;
        }

        if (!isBTConnected()) {

            return -5;
        }

        if (!checkCondition()) {

            return -7;
        }

        if (isCommandBlocked()) {

            return -4;
        }

        if (isCommandProcessing()) {

            return -4;
        }

        if (checkHotswapState()) {

            return -37;
        }

        switch (this.protocol.getProtocolVersion()) {
            case 1:
                // Sled command 19 returns the buzzer state.
                return processSdCmd((byte) 19);

            case 2:
                return processSdCmdE710((byte) 19);

            default:
                return -1;
        }
    }

    @Override
    public int SD_SetLEDEnable(int led) {
        String tag = TAG;
        Logger2.log(Logger2.DEBUG, true, tag, "SD_SetLEDEnable");

        // Accepts 0 or 1.
        if (led < 0 || led > 1) {
            Logger2.log(Logger2.ERROR, true, tag, "SD_SetLEDEnable range = SDConsts.SDLEDState.DISABLE or SDConsts.SDLEDState.ENABLE");

            return -3;
        } else {
            if (!BT_IsEnabled()) {

                return -15;
            }

            if (!isBTConnected()) {

                return -5;
            }

            if (!checkCondition()) {

                return -7;
            }

            if (isCommandBlocked()) {

                return -4;
            }

            if (isCommandProcessing()) {

                return -4;
            }

            if (checkHotswapState()) {

                return -37;
            }

            switch (this.protocol.getProtocolVersion()) {
                case 1:
                    // Command byte -117 (0x8B) with the LED flag as its parameter.
                    return processSdCmdPair((byte) -117, (byte) led);

                case 2:
                    return processSdCmdE710Pair((byte) -117, (byte) led);

                default:
                    return -1;
            }
        }
    }

    @Override
    public int SD_GetLEDEnableState() {

        Logger2.log(Logger2.DEBUG, true, TAG, "SD_GetTagBuzzerState");
        if (!BT_IsEnabled()) {

            return -15;
        }

        if (!isBTConnected()) {

            return -5;
        }

        if (!checkCondition()) {

            return -7;
        }

        if (isCommandBlocked()) {

            return -4;
        }

        if (isCommandProcessing()) {

            return -4;
        }

        if (checkHotswapState()) {

            return -37;
        }

        switch (this.protocol.getProtocolVersion()) {
            case 1:
                // Sled command 31 returns the LED enable state.
                return processSdCmd((byte) 31);

            case 2:
                return processSdCmdE710((byte) 31);

            default:
                return -1;
        }
    }

    @Override
    public int SD_GetChargeState() {
        Logger2.log(Logger2.DEBUG, true, TAG, "SD_GetChargeState");
        if (!BT_IsEnabled()) {

            return -15;
        }

        if (!isBTConnected()) {

            return -5;
        }

        if (!checkCondition()) {

            return -7;
        }

        if (isCommandBlocked()) {

            return -4;
        }

        if (isCommandProcessing()) {

            return -4;
        }

        if (checkHotswapState()) {

            return -37;
        }

        switch (this.protocol.getProtocolVersion()) {
            case 1:
                // Sled command 20 is the charge state. The firmware update paths require it to be
                // 1, directly or when the battery is below 30.
                return processSdCmd((byte) 20);

            case 2:
                return processSdCmdE710((byte) 20);

            default:
                return -1;
        }
    }

    @Override
    public String SD_GetSerialNumber() {
        Logger2.log(Logger2.DEBUG, true, TAG, "SD_GetSerialNumber");

        if (!this.BT_IsEnabled()) {

            return Integer.toString(-15);
        } else if (!this.isBTConnected()) {

            // Disconnected readers get "Error" rather than "-5".
            return "Error";
        } else if (!this.checkCondition()) {

            return Integer.toString(-7);
        } else if (this.isCommandBlocked()) {

            return Integer.toString(-4);
        } else if (this.isCommandProcessing()) {

            return Integer.toString(-4);
        } else if (this.checkHotswapState()) {

            return Integer.toString(-37);
        } else {
            switch (this.protocol.getProtocolVersion()) {
                case 1:
                    // Sled command 9 is the serial number that the region checks and
                    // RF_GetAvailableRegionAtThisDevice search for model markers.
                    return this.processSdCmdString((byte) 9);

                case 2:
                    return this.processSdCmdStringE710((byte) 9);

                default:
                    return "Error";
            }
        }
    }

    @Override
    public String SD_GetHostSerialNumber(){
        String tag = TAG;
        Logger2.log(Logger2.DEBUG, true, tag,"SD_GetHostSerialNumber");

        // Build.SERIAL is no longer usable from Android P on
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {

            // Below Android P, the platform's Build.SERIAL value is returned and logged.
            String serial = Build.SERIAL;
            Logger2.log(Logger2.DEBUG, true, tag, "sn1 = " + serial);

            return serial;
        } else {

            // From Android P on, the serial comes from HostSerialReader built with the stored
            // context.
            HostSerialReader reader = new HostSerialReader(context);
            return reader.getHostSerial();
        }

    }

    @Override
    public int SD_UpdateSLEDFirmware(String filePath){
        Logger2.log(Logger2.DEBUG, true, TAG, "SD_UpdateSLEDFirmware");
        if (!BT_IsEnabled()) {

            return -15;
        }

        if (!isBTConnected()) {

            return -5;
        }

        // The null-path check comes after the Bluetooth and connection tests.
        if (filePath == null) {

            return -3;
        }

        if (!checkCondition()) {

            return -7;
        }

        if (isCommandBlocked()) {

            return -4;
        }

        if (isCommandProcessing()) {

            return -4;
        }

        if (checkHotswapState()) {

            return -37;
        }

        // The update proceeds if the battery status is 30 or more, or if the charge state is 1.
        // For example, 25 while charging passes and 25 unplugged gives -14; a negative battery
        // error code also counts as below 30.
        int batState = this.SD_GetBatteryStatus();
        if(batState < 30 && this.SD_GetChargeState() != 1) {

            return -14;

        } else {
            // Both flags false selects the plain update. The smart update passes true first and
            // the bootloader update true second.
            return this.protocol.updateFwFile(filePath, false, false);
        }
    }

    @Override
    public int SD_UpdateSLEDFirmwareAndDYN(String filePath) {
        String tag = TAG;
        Logger2.log(Logger2.DEBUG, true, tag, "SD_UpdateSLEDFirmwareAndDYN");
        if(!this.BT_IsEnabled()) {
            return -15;
        }
        if(!this.isBTConnected()) {
            return -5;
        }
        if(filePath == null) {
            return -3;
        }
        // The file must exist and end in a 15-byte tail that contains the marker string
        // checkRfr900File looks for. Unlike the plain update, charge state 1 is required whatever
        // the battery level.
        if (!this.checkRfr900File(filePath)) {
            Logger2.log(Logger2.ERROR, true, tag, "File is not available");
            return -3;
        }
        if(!this.checkCondition()) {
            return -7;
        }
        if(this.isCommandBlocked()) {
            return -4;
        }
        if(this.isCommandProcessing()) {
            return -4;
        }
        if(this.checkHotswapState()) {
            return -37;
        }
        // The charge state is read after every gate has passed, so this costs one more sled
        // command.
        int chargeState = this.SD_GetChargeState();
        if(chargeState != 1) {
            return -14;
        }

        switch(this.protocol.getProtocolVersion()) {
            case 1:
               // The DYN variant exists only for version 1; version 2 returns -36.
               return this.protocol.updateFwWithDynFile(filePath, false, false);
            case 2:

                return -36;
            default:

                return -1;
        }
    }

    @Override
    public int SD_UpdateSLEDFirmware(Uri uri) {
        Logger2.log(Logger2.DEBUG, true, TAG, "SD_UpdateSLEDFirmware");
        if (!BT_IsEnabled()) {

            return -15;
        }

        if (!isBTConnected()) {

            return -5;
        }

        // The URI's toString is checked for null after the connection gates.
        if (uri.toString() == null) {

            return -3;
        }

        if (!checkCondition()) {

            return -7;
        }

        if (isCommandBlocked()) {

            return -4;
        }

        if (isCommandProcessing()) {

            return -4;
        }

        if (checkHotswapState()) {

            return -37;
        }

        // The same rule as the path variant applies: battery 30 or more, or charge state 1.
        int batState = this.SD_GetBatteryStatus();

        if(batState < 30 && this.SD_GetChargeState() != 1) {

            return -14;

        } else {
            // The URI update uses the same flag pair as the plain path update.
            return this.protocol.updateFwUri(uri, false, false);
        }
    }

    @Override
    public int SD_UpdateSLEDFirmwareAndDYN(Uri uri) {
        String tag = TAG;
        Logger2.log(Logger2.DEBUG, true, tag, "SD_UpdateSLEDFirmwareAndDYN");
        if(!this.BT_IsEnabled()) {
            return -15;
        }
        if(!this.isBTConnected()) {
            return -5;
        }
        if(uri.toString() == null) {
            return -3;
        }
        // The URI content must end in the same 15-byte marker tail as the file variant.
        if(!this.checkRfr900Uri(uri)) {
            Logger2.log(Logger2.ERROR, true, tag, "File is not available");
            return -3;
        } else if(!this.checkCondition()) {
            return -7;
        } else if(this.isCommandBlocked()) {
            return -4;
        } else if(this.isCommandProcessing()) {
            return -4;
        } else if(this.checkHotswapState()) {
            return -37;
        } else {
            int chargeState = this.SD_GetChargeState();
            if(chargeState != 1) {
                return -14;
            } else {
                switch(this.protocol.getProtocolVersion()) {
                    case 1:
                        // Version 1 only; version 2 returns -36.
                        return this.protocol.updateFwWithDynUri(uri, false, false);
                    case 2:
                        return -36;
                    default:
                        return -1;
                }
            }
        }
    }

    /**
     * The bootloader path update needs charge state 1 and sets the second flag of updateFwFile.
     */
    @Deprecated
    public int SD_UpdateSLEDBootloader(String filePath) {
        Logger2.log(Logger2.DEBUG, true, TAG, "SD_UpdateSLEDBootloader");
        if(!this.BT_IsEnabled()) {
            return -15;
        }
        if(!this.isBTConnected()) {
            return -5;
        }
        if(filePath == null) {
            return -3;
        }
        if(!this.checkCondition()) {
            return -7;
        }
        if(this.isCommandBlocked()) {
            return -4;
        }
        if(this.isCommandProcessing()) {
            return -4;
        }
        if(this.checkHotswapState()) {
            return -37;
        }
        // The charge state must read exactly 1 before the bootloader is written.
        int chargeState = this.SD_GetChargeState();
        if(chargeState != 1) {
            return -14;
        }
        switch (this.protocol.getProtocolVersion()){
            case 1:{
                // Version 1 only; version 2 returns -36.
                return this.protocol.updateFwFile(filePath, false, true);
            }
            case 2:{
                return -36;
            }
            default:{
                return -1;
            }
        }
    }

    @Deprecated
    public int SD_UpdateSLEDBootloader(Uri uri) {
        Logger2.log(Logger2.DEBUG, true, TAG, "SD_UpdateSLEDBootloader");

        if (!this.BT_IsEnabled()) {

            return -15;
        }

        if (!this.isBTConnected()) {

            return -5;
        }

        if (uri.toString() == null) {

            return -3;
        }

        if (!this.checkCondition()) {

            return -7;
        }

        if (this.isCommandBlocked()) {

            return -4;
        } else if (this.isCommandProcessing()) {

            return -4;
        } else if (this.checkHotswapState()) {

            return -37;
        } else {
            int chargeState = this.SD_GetChargeState();
            if (chargeState != 1) {

                return -14;
            } else {
                switch (this.protocol.getProtocolVersion()) {
                    case 1: {
                        // The URI bootloader update passes true as the second flag, matching the
                        // path variant.
                        return this.protocol.updateFwUri(uri, false, true);
                    }
                    case 2: {
                        return -36;
                    }
                    default: {
                        return -1;
                    }
                }
            }
        }
    }

    @Override
    @Deprecated
    public int SD_SmartUpdateSLEDFirmware(String filePath){
        String tag = TAG;
        Logger2.log(Logger2.DEBUG, true, tag, "SD_SmartUpdateSLEDFirmware");
        if(!this.BT_IsEnabled()) {
            return -15;
        }
        if(!this.isBTConnected()) {
            return -5;
        }
        if(filePath == null) {
            return -3;
        }
        // The smart update also requires the 15-byte marker tail in the file.
        if(!this.checkRfr900File(filePath)) {
            Logger2.log(Logger2.ERROR, true, tag, "File is not available");
            return -3;
        }
        if(!this.checkCondition()) {
            return -7;
        }
        if(this.isCommandBlocked()) {
            return -4;
        }
        if(this.isCommandProcessing()) {
            return -4;
        }
        if(this.checkHotswapState()) {
            return -37;
        }
        int chargeState = this.SD_GetChargeState();
        if(chargeState != 1) {
            return -14;
        }
        switch(this.protocol.getProtocolVersion()) {
            case 1:{
                // The smart update passes true as the first flag of updateFwFile.
                return this.protocol.updateFwFile(filePath, true, false);
            }
            case 2:{
                return -36;
            }
            default:
                return -1;
        }
    }


    @Override
    @Deprecated
    public int SD_SmartUpdateSLEDFirmware(Uri uri){
        String tag = TAG;
        Logger2.log(Logger2.DEBUG, true, tag, "SD_SmartUpdateSLEDFirmware");
        if(!this.BT_IsEnabled()) {
            return -15;
        }
        if(!this.isBTConnected()) {
            return -5;
        }
        if(uri.toString() == null) {
            return -3;
        }
        if(!this.checkRfr900Uri(uri)) {
            Logger2.log(Logger2.ERROR, true, tag, "File is not available");
            return -3;
        }
        if(!this.checkCondition()) {
            return -7;
        }
        if(this.isCommandBlocked()) {
            return -4;
        }
        if(this.isCommandProcessing()) {
            return -4;
        }
        if(this.checkHotswapState()) {
            return -37;
        }
        int chargeState = this.SD_GetChargeState();
        if(chargeState != 1) {
            return -14;
        }

        switch(this.protocol.getProtocolVersion()) {
            case 1:{
                // The URI smart update sets the same first flag.
                return this.protocol.updateFwUri(uri, true, false);
            }
            case 2:{
                return -36;
            }
            default:{
                return -1;
            }
        }
    }

    @Override
    public int SD_SetModeKeyEnable(int state) {
        String tag = TAG;
        Logger2.log(Logger2.DEBUG, true, tag, "SD_SetModeKeyEnable");
        // Accepts 0 or 1; anything else skips the gates and returns -3.
        if (state <= 1 && state >= 0) {
            if(!this.BT_IsEnabled()) {
                return -15;
            }
            if(!this.isBTConnected()) {
                return -5;
            }
            if(!this.checkCondition()) {
                return -7;
            }
            if(this.isCommandBlocked()) {
                return -4;
            }
            if(this.isCommandProcessing()) {
                return -4;
            }
            if(this.checkHotswapState()) {
                return -37;
            }
            switch(this.protocol.getProtocolVersion()) {
                case 1:
                    // Command byte -109 (0x93) with the state as one byte; version 1 sends through
                    // processSbCmdBytes.
                    return this.processSbCmdBytes((byte) -109, DataUtils.intToByte(state));
                case 2:
                    return this.processSdCmdBytes((byte) -109, DataUtils.intToByte(state));
                default:
                    return -1;
            }
        } else {
            Logger2.log(Logger2.ERROR, true, tag, "SDModeKeyState range = SDConsts.SDModeKeyState.DISABLE ~ SDConsts.SDModeKeyState.ENABLE");
            return -3;
        }
    }

    @Override
    public int SD_GetModeKeyEnableState(){
        Logger2.log(Logger2.DEBUG, true, TAG, "SD_GetModeKeyEnableState");
        if(!this.BT_IsEnabled()) {
            return -15;
        } else if(!this.isBTConnected()) {
            return -5;
        } else if(!this.checkCondition()) {
            return -7;
        } else if(this.isCommandBlocked()) {
            return -4;
        } else if(this.isCommandProcessing()) {
            return -4;
        } else if(this.checkHotswapState()) {
            return -37;
        } else {
            switch(this.protocol.getProtocolVersion()) {
                case 1:
                    // Sled command 21 reads the mode-key state. SB_StartScan and
                    // BC_SetTriggerState block scanning when it is 1 outside trigger mode 1.
                    return this.processSdCmd((byte) 21);
                case 2:
                    return this.processSdCmdE710((byte) 21);
                default:
                    return -1;
            }
        }
    }

    @Override
    public int SD_SetTriggerKeyEnable(int state) {
        String tag = TAG;
        Logger2.log(Logger2.DEBUG, true, tag, "SD_SetTriggerKeyEnable");
        // Accepts 0 or 1.
        if(state <= 1 && state >= 0) {
            if(!this.BT_IsEnabled()) {
                return -15;
            }
            if(!this.isBTConnected()) {
                return -5;
            }
            if(!this.checkCondition()) {
                return -7;
            }
            if(this.isCommandBlocked()) {
                return -4;
            }
            if(this.isCommandProcessing()) {
                return -4;
            }
            if(this.checkHotswapState()) {
                return -37;
            }
            switch(this.protocol.getProtocolVersion()) {
                case 1:
                    // Command byte -108 (0x94) with the state as one byte.
                    return this.processSbCmdBytes((byte) -108, DataUtils.intToByte(state));
                case 2:
                    return this.processSdCmdBytes((byte) -108, DataUtils.intToByte(state));
                default:
                    return -1;
            }
        } else {
            Logger2.log(Logger2.ERROR, true, tag, "SDTriggerKeyState range = SDConsts.SDTriggerKeyState.DISABLE ~ SDConsts.SDTriggerKeyState.ENABLE");
            return -3;
        }
    }

    @Override
    public int SD_GetTriggerKeyEnableState() {
        Logger2.log(Logger2.DEBUG, true, TAG, "SD_GetTriggerKeyEnableState");
        if(!this.BT_IsEnabled()) {
            return -15;
        } else if(!this.isBTConnected()) {
            return -5;
        } else if(!this.checkCondition()) {
            return -7;
        } else if(this.isCommandBlocked()) {
            return -4;
        } else if(this.isCommandProcessing()) {
            return -4;
        } else if(this.checkHotswapState()) {
            return -37;
        } else {
            switch(this.protocol.getProtocolVersion()) {
                case 1:
                    // Sled command 22 reads the trigger-key state.
                    return this.processSdCmd((byte) 22);
                case 2:
                    return this.processSdCmdE710((byte) 22);
                default:
                    return -1;
            }
        }
    }


    @Override
    public int SD_SetBTName(String btName) {
        String tag = TAG;
        Logger2.log(Logger2.DEBUG, true, tag, "SD_SetBTName");

        // The name must be 1 to 9 characters, and the error here is -19, not -3. The bytes come
        // from getBytes() in the platform default charset, so a non-ASCII name can send more than
        // 9 bytes.
        if (btName == null || btName.length() <= 0 || btName.length() > 9) {
            Logger2.log(Logger2.ERROR, true, tag, "SD_SetBTName::SledBluetoothDeviceName.length() = " + (btName == null ? 0 : btName.length()));
            Logger2.log(Logger2.ERROR, true, tag, "SledBluetoothDeviceName length range = 1 ~ SDConsts.BT_NAME_MAX_LENGTH");

            return -19;
        } else {
            if (!BT_IsEnabled()) {

                return -15;
            }

            if (!isBTConnected()) {

                return -5;
            }

            if (!checkCondition()) {

                return -7;
            }

            if (isCommandBlocked()) {

                return -4;
            }

            if (isCommandProcessing()) {

                return -4;
            }

            if (checkHotswapState()) {

                return -37;
            }

            switch (this.protocol.getProtocolVersion()) {
                case 1:
                    // Command byte -125 (0x83) with the raw name bytes.
                    return processSdCmdBytes((byte) -125, btName.getBytes());

                case 2:
                    return processSdCmdE710Bytes((byte) -125, btName.getBytes());

                default:
                    return -1;
            }
        }
    }


    @Override
    public String SD_GetBTName() {
        Logger2.log(Logger2.DEBUG, true, TAG, "SD_GetBTName");
        if (!BT_IsEnabled()) {

            return Integer.toString(-15);
        } else if (!isBTConnected()) {

            return "Error";
        } else if (!checkCondition()) {

            return Integer.toString(-7);
        } else if (isCommandBlocked()) {

            return Integer.toString(-4);
        } else if (isCommandProcessing()) {

            return Integer.toString(-4);
        } else if (checkHotswapState()) {

            return Integer.toString(-37);
        } else {
            switch (this.protocol.getProtocolVersion()) {
                case 1:
                    // Sled command 6 returns the sled's Bluetooth name.
                    return this.processSdCmdString((byte) 6);

                case 2:
                    return this.processSdCmdStringE710((byte) 6);

                default:
                    return null;
            }
        }
    }


    @Override
    public String SD_GetBTVersion() {
        Logger2.log(Logger2.DEBUG, true, TAG, "SD_GetBTVersion");
        if (!BT_IsEnabled()) {

            return Integer.toString(-15);
        } else if (!this.isBTConnected()) {

            return "Error";
        } else if (!this.checkCondition()) {

            return Integer.toString(-7);
        } else if (this.isCommandBlocked()) {

            return Integer.toString(-4);
        } else if (this.isCommandProcessing()) {

            return Integer.toString(-4);
        } else if (this.checkHotswapState()) {

            return Integer.toString(-37);
        } else {
            switch (this.protocol.getProtocolVersion()) {
                case 1:
                    // Sled command 23 returns the Bluetooth version text.
                    return this.processSdCmdString((byte) 23);

                case 2:
                    return this.processSdCmdStringE710((byte) 23);

                default:
                    return null;
            }
        }
    }

    // configuration command
    @Override
    public int SD_ResetConfiguration() {
        Logger2.log(Logger2.DEBUG, true, TAG, "SD_ResetConfiguration");
        if (!BT_IsEnabled()) {

            return -15;
        } else if (!isBTConnected()) {

            return -5;
        } else if (!checkCondition()) {

            return -7;
        } else if (isCommandBlocked()) {

            return -4;
        } else if (isCommandProcessing()) {

            return -4;
        } else if (checkHotswapState()) {

            return -37;
        } else {
            switch (protocol.getProtocolVersion()) {
                case 1:
                    // Command byte -96 (0xA0) resets the sled configuration.
                    return processSdCmd((byte) -96);

                case 2:
                    return processSdCmdE710((byte) -96);

                default:
                    return -1;
            }
        }
    }

    // smart battery command
    @Override
    public String SD_GetSmartBatterySerial() {
        Logger2.log(Logger2.DEBUG, true, TAG, "SD_GetSmartBatterySerial");

        if (!BT_IsEnabled()) {

            return Integer.toString(-15);
        } else if (!isBTConnected()) {

            return "Error";
        } else if (!checkCondition()) {

            return Integer.toString(-7);
        } else if (isCommandBlocked()) {

            return Integer.toString(-4);
        } else if (isCommandProcessing()) {

            return Integer.toString(-4);
        } else if (checkHotswapState()) {

            return Integer.toString(-37);
        } else {
            switch (this.protocol.getProtocolVersion()) {
                case 1:
                    // Version 1 has no smart battery serial and returns this text instead of an
                    // error code.
                    return "Not Supported API";
                case 2:
                    // Sled command 75 returns the smart battery serial on version 2.
                    return this.processSdCmdStringE710((byte) 75);

                default:
                    return "Error";
            }
        }
    }

    @Override
    public int SD_GetSmartBatteryStatus() {
        Logger2.log(Logger2.DEBUG, true, TAG, "SD_GetSmartBatteryStatus");
        if (!BT_IsEnabled()) {

            return -15;
        } else if (!isBTConnected()) {

            return -5;
        } else if (!checkCondition()) {

            return -7;
        } else if (isCommandBlocked()) {

            return -4;
        } else if (isCommandProcessing()) {

            return -4;
        } else if (checkHotswapState()) {

            return -37;
        } else {
            switch (this.protocol.getProtocolVersion()) {
                case 1:
                    // The smart battery commands exist only on version 2; version 1 returns -36.
                    return -36;

                case 2:
                    // Sled command 64 returns the smart battery status.
                    return this.processSdCmdE710((byte) 64);

                default:
                    return -1;
            }
        }
    }


	/**
	 * Sled 배터리 전압 값을 획득합니다.
	 *
	 * @return : 배터리 전압값.
	 */
	@Override
	public int SD_GetSmartBatteryVoltage() {
		Logger2.log(Logger2.DEBUG, true, TAG, "SD_GetSmartBatteryVoltage");

		if (!BT_IsEnabled()) {
			return -15;
		}
		if (!isBTConnected()) {
			return -5;
		}
		if (!checkCondition()) {
			return -7;
		}
		if (isCommandBlocked()) {
			return -4;
		}
		if (isCommandProcessing()) {
			return -4;
		}
		if (checkHotswapState()) {
			return -37;
		}


		switch (protocol.getProtocolVersion()) {

		case 1:
			return -36;

		case 2:
			// Sled command 0x41 returns the voltage; version 1 returns -36.
			return processSdCmdE710((byte) 0x41);
		}

		return -1;
	}

	/**
	 * Sled 배터리 상태값을 획득합니다.
	 *
	 * @return : 배터리 상태.
	 */
	@Override
	public int SD_GetSmartBatteryPresentStatus() {
		Logger2.log(Logger2.DEBUG, true, TAG, "SD_GetSmartBatteryPresentStatus");

		if (!BT_IsEnabled()) {
			return -15;
		}
		if (!isBTConnected()) {
			return -5;
		}
		if (!checkCondition()) {
			return -7;
		}
		if (isCommandBlocked()) {
			return -4;
		}
		if (isCommandProcessing()) {
			return -4;
		}
		if (checkHotswapState()) {
			return -37;
		}

		switch (protocol.getProtocolVersion()) {

		case 1:
			return -36;

		case 2:
			// Sled command 0x42 returns the present status.
			return processSdCmdE710((byte) 0x42);
		}

		return -1;
	}

	/**
	 * Sled 의 배터리 잔여 용량을 획득합니다.
	 *
	 * @return: 배터리 잔여 용량 값을 반환합니다.
	 */
	@Override
	public int SD_GetSmartBatteryLevel() {
		Logger2.log(Logger2.DEBUG, true, TAG, "SD_GetSmartBatteryLevel");

		if (!BT_IsEnabled()) {
			return -15;
		}
		if (!isBTConnected()) {
			return -5;
		}
		if (!checkCondition()) {
			return -7;
		}
		if (isCommandBlocked()) {
			return -4;
		}
		if (isCommandProcessing()) {
			return -4;
		}
		if (checkHotswapState()) {
			return -37;
		}

		switch (protocol.getProtocolVersion()) {

		case 1:
			return -36;

		case 2:
			// Sled command 0x43 returns the remaining level.
			return processSdCmdE710((byte) 0x43);
		}

		return -1;
	}

	/**
	 * Sled (리더)의 배터리 잔여 시간을 반환합니다.
	 *
	 * @return 배터리 잔여 시간을 반환합니다.
	 */
	@Override
	public int SD_GetSmartBatteryLifeTime() {
		Logger2.log(Logger2.DEBUG, true, TAG, "SD_GetSmartBatteryLifeTime");

		if (!BT_IsEnabled()) {
			return -15;
		}
		if (!isBTConnected()) {
			return -5;
		}
		if (!checkCondition()) {
			return -7;
		}
		if (isCommandBlocked()) {
			return -4;
		}
		if (isCommandProcessing()) {
			return -4;
		}
		if (checkHotswapState()) {
			return -37;
		}

		switch (protocol.getProtocolVersion()) {

		case 1:
			return -36;

		case 2:
			// Sled command 0x44 returns the remaining life time.
			return processSdCmdE710((byte) 0x44);
		}

		return -1;

	}

	/**
	 * Sled 의 배터리 상태(health) 값을 획득합니다.
	 *
	 * @return : 배터리 상태(health) 값.
	 */
	@Override
	public int SD_GetSmartBatteryHealth() {
		Logger2.log(Logger2.DEBUG, true, TAG, "SD_GetSmartBatteryHealth");

		if (!BT_IsEnabled()) {
			return -15;
		}
		if (!isBTConnected()) {
			return -5;
		}
		if (!checkCondition()) {
			return -7;
		}
		if (isCommandBlocked()) {
			return -4;
		}
		if (isCommandProcessing()) {
			return -4;
		}
		if (checkHotswapState()) {
			return -37;
		}

		switch (protocol.getProtocolVersion()) {

		case 1:
			return -36;

		case 2:
			// Sled command 0x45 returns the health value.
			return processSdCmdE710((byte) 0x45);
		}

		return -1;
	}

	/**
	 * 스마트 배터리의 온도를 획득합니다.
	 *
	 * @return : 배터리 온도.
	 */
	@Override
	public int SD_GetSmartBatteryTemperature() {
		Logger2.log(Logger2.DEBUG, true, TAG, "SD_GetSmartBatteryTemperature");

		if (!BT_IsEnabled()) {
			return -15;
		}
		if (!isBTConnected()) {
			return -5;
		}
		if (!checkCondition()) {
			return -7;
		}
		if (isCommandBlocked()) {
			return -4;
		}
		if (isCommandProcessing()) {
			return -4;
		}
		if (checkHotswapState()) {
			return -37;
		}

		switch (protocol.getProtocolVersion()) {

		case 1:
			return -36;

		case 2:
			// Sled command 0x46 returns the temperature.
			return processSdCmdE710((byte) 0x46);
		}

		return -1;
	}

	/**
	 * 스마트 배터리의 사이클 횟수를 획득합니다.
	 *
	 * @return : 배터리 사이클 횟수.
	 */
	@Override
	public int SD_GetSmartBatteryCycleCnt() {
		Logger2.log(Logger2.DEBUG, true, TAG, "SD_GetSmartBatteryCycleCnt");

		if (!BT_IsEnabled()) {
			return -15;
		}
		if (!isBTConnected()) {
			return -5;
		}
		if (!checkCondition()) {
			return -7;
		}
		if (isCommandBlocked()) {
			return -4;
		}
		if (isCommandProcessing()) {
			return -4;
		}
		if (checkHotswapState()) {
			return -37;
		}

		switch (protocol.getProtocolVersion()) {

		case 1:
			return -36;

		case 2:
			// Sled command 0x47 returns the cycle count.
			return processSdCmdE710((byte) 0x47);
		}

		return -1;
	}

	/**
	 * Sled 의 배터리 정격 용량을 획득합니다.
	 *
	 * @return : 배터리 용량.
	 */
	@Override
	public int SD_GetSmartBatteryCapacity() {
		Logger2.log(Logger2.DEBUG, true, TAG, "SD_GetSmartBatteryCapacity");

		if (!BT_IsEnabled()) {
			return -15;
		}
		if (!isBTConnected()) {
			return -5;
		}
		if (!checkCondition()) {
			return -7;
		}
		if (isCommandBlocked()) {
			return -4;
		}
		if (isCommandProcessing()) {
			return -4;
		}
		if (checkHotswapState()) {
			return -37;
		}

		switch (protocol.getProtocolVersion()) {

		case 1:
			return -36;

		case 2:
			// Sled command 0x48 returns the rated capacity.
			return processSdCmdE710((byte) 0x48);
		}

		return -1;
	}

	/**
	 * 바코드 설정을 디폴트값으로 복귀합니다.
	 *
	 * @return : 0=성공, 실패 시 음수 오류 코드
	 */
	@Override
	public int SB_ResetBarcodeConfiguration() {
		Logger2.log(Logger2.DEBUG, true, TAG, "SB_ResetBarcodeConfiguration");

		if (!BT_IsEnabled()) {
			return -15;
		}
		if (!isBTConnected()) {
			return -5;
		}
		if (!checkCondition()) {
			return -7;
		}
		if (isCommandBlocked()) {
			return -4;
		}
		if (isCommandProcessing()) {
			return -4;
		}
		if (checkHotswapState()) {
			return -37;
		}

		switch (protocol.getProtocolVersion()) {

		case 1: {
			// Version 1 needs a non-zero board type, and getBoardType reads one only on firmware
			// 20161104 or later.
			if (getBoardType() == 0) {
				return -36;
			}
			int i = processSdCmd((byte) 0xB3);
			// A 0xFF reply is turned into -36; every other reply, 0 included, is returned as is.
			// The same mapping is used by all the SB_ methods below.
			return (i != 0xFF) ? i : -36;
		}

		case 2: {
			int i = processSdCmdE710((byte) 0xB3);
			return (i != 0xFF) ? i : -36;
		}
		}

		return -1;
	}

	/**
	 * 바코드를 스캔했을때 나오는 사운드를 온/오프 설정합니다.
	 *
	 * @param enable: true=사운드 on, false=사운드 off
	 * @return 0=성공, 실패 시 음수 오류 코드
	 */
	@Override
	public int SB_EnableBarcodeSound(boolean enable) {
		Logger2.log(Logger2.DEBUG, true, TAG, "SB_EnableBarcodeSound");

		if (!BT_IsEnabled()) {
			return -15;
		}
		if (!isBTConnected()) {
			return -5;
		}
		if (!checkCondition()) {
			return -7;
		}
		if (isCommandBlocked()) {
			return -4;
		}
		if (isCommandProcessing()) {
			return -4;
		}
		if (checkHotswapState()) {
			return -37;
		}

		// The boolean becomes a one-byte parameter, 1 for on and 0 for off.
		final byte enableVal = enable ? (byte) 0x01 : (byte) 0x00;

		switch (protocol.getProtocolVersion()) {

		case 1: {
			// Command 0xB4 carries that byte on both versions.
			int i = processSdCmdPair((byte) 0xB4, enableVal);
			return (i != 0xFF) ? i : -36;
		}

		case 2: {
			int i = processSdCmdE710Pair((byte) 0xB4, enableVal);
			return (i != 0xFF) ? i : -36;
		}
		}

		return -1;
	}

	/**
	 * 바코드를 스캔했을때 나오는 사운드의 상태를 얻습니다.
	 *
	 * @return : 사운드 상태, 실패 시 음수 오류 코드
	 */
	@Override
	public int SB_GetBarcodeSoundState() {
		Logger2.log(Logger2.DEBUG, true, TAG, "SB_GetBarcodeSoundState");
		if (!BT_IsEnabled()) {
			return -15;
		}
		if (!isBTConnected()) {
			return -5;
		}
		if (!checkCondition()) {
			return -7;
		}
		if (isCommandBlocked()) {
			return -4;
		}
		if (isCommandProcessing()) {
			return -4;
		}
		if (checkHotswapState()) {
			return -37;
		}

		switch (protocol.getProtocolVersion()) {

		case 1: {
			// Command 0xB5 reads the sound state.
			int i = processSdCmd((byte) 0xB5);
			return (i != 0xFF) ? i : -36;
		}

		case 2: {
			int i = processSdCmdE710((byte) 0xB5);
			return (i != 0xFF) ? i : -36;
		}
		}

		return -1;
	}

	/**
	 * 바코드의 트리거 모드를 설정합니다.
	 *
	 * @param mode : 트리거 모드 (0 ~ 3)
	 * @return : 0=성공, 실패 시 음수 오류 코드
	 */
	@Override
	public int SB_SetBarcodeTriggerMode(int mode) {
		Logger2.log(Logger2.DEBUG, true, TAG, "SB_SetBarcodeTriggerMode");

		// Accepts modes 0 to 3. This writes a sled command, unlike BC_SetBarcodeTriggerMode, which
		// writes barcode parameter 503.
		if (mode < 0 || mode > 3) {
			Logger2.log(Logger2.ERROR, true, TAG, "SBBarcodeTriggerMode range = SBBarcodeTriggerMode.LEVEL ~ SBBarcodeTriggerMode.AUTOSTAND");
			return -3;
		}

		if (!BT_IsEnabled()) {
			return -15;
		}
		if (!isBTConnected()) {
			return -5;
		}
		if (!checkCondition()) {
			return -7;
		}
		if (isCommandBlocked()) {
			return -4;
		}
		if (isCommandProcessing()) {
			return -4;
		}
		if (checkHotswapState()) {
			return -37;
		}

		// The mode goes out as one byte with command 0xB6.
		final byte modeVal = (byte) mode;

		switch (protocol.getProtocolVersion()) {

		case 1: {
			int i = processSdCmdPair((byte) 0xB6, modeVal);
			return (i != 0xFF) ? i : -36;
		}

		case 2: {
			int i = processSdCmdE710Pair((byte) 0xB6, modeVal);
			return (i != 0xFF) ? i : -36;
		}
		}

		return -1;
	}

	/**
	 * 바코드의 트리거 모드를 획득합니다.
	 *
	 * @return : 트리거 모드, 실패 시 음수 오류 코드
	 */
	@Override
	public int SB_GetBarcodeTriggerMode() {
		Logger2.log(Logger2.DEBUG, true, TAG, "SB_GetBarcodeTriggerMode");

		if (!BT_IsEnabled()) {
			return -15;
		}
		if (!isBTConnected()) {
			return -5;
		}
		if (!checkCondition()) {
			return -7;
		}
		if (isCommandBlocked()) {
			return -4;
		}
		if (isCommandProcessing()) {
			return -4;
		}
		if (checkHotswapState()) {
			return -37;
		}

		switch (protocol.getProtocolVersion()) {

		case 1: {
			// Command 0xB7 reads back the mode.
			int i = processSdCmd((byte) 0xB7);
			return (i != 0xFF) ? i : -36;
		}

		case 2: {
			int i = processSdCmdE710((byte) 0xB7);
			return (i != 0xFF) ? i : -36;
		}
		}

		return -1;
	}

	/**
	 * 바코드 데이터 읽기 기능을 허락해줍니다.
	 *
	 * @return : 0=성공, 실패 시 음수 오류 코드
	 */
	@Override
	public int SB_EnableBarcodeScanner(boolean enable) {
		Logger2.log(Logger2.DEBUG, true, TAG, "SB_EnableBarcodeScanner " + enable);

		if (!BT_IsEnabled()) {
			return -15;
		}
		if (!isBTConnected()) {
			return -5;
		}
		if (!checkCondition()) {
			return -7;
		}
		if (isCommandBlocked()) {
			return -4;
		}
		if (isCommandProcessing()) {
			return -4;
		}
		if (checkHotswapState()) {
			return -37;
		}

		switch (protocol.getProtocolVersion()) {

		case 1: {
			// Version 1 needs firmware 20161104 or later for every barcode command; older firmware
			// gets -36.
			if (!isVersionAtLeast(20161104)) {
				return -36;
			}
			// Enable sends 0xE9 and disable sends 0xEA.
			int i = enable ? processSbCmd((byte) 0xE9) : processSbCmd((byte) 0xEA);
			return (i != 0xFF) ? i : -36;
		}

		case 2: {
			int i = enable ? processSbCmdE710((byte) 0xE9) : processSbCmdE710((byte) 0xEA);
			return (i != 0xFF) ? i : -36;
		}
		}

		return -1;
	}

	/**
	 * Sled 에 부착된 Aimer on/off 합니다.
	 *
	 * @param enable : true=on, false=off
	 * @return : 0=성공, 실패 시 음수 오류 코드
	 */
	@Override
	public int SB_EnableAim(boolean enable) {
		Logger2.log(Logger2.DEBUG, true, TAG, "SB_EnableAim " + enable);

		if (!BT_IsEnabled()) {
			return -15;
		}
		if (!isBTConnected()) {
			return -5;
		}
		if (!checkCondition()) {
			return -7;
		}
		if (isCommandBlocked()) {
			return -4;
		}
		if (isCommandProcessing()) {
			return -4;
		}
		if (checkHotswapState()) {
			return -37;
		}

		switch (protocol.getProtocolVersion()) {

		case 1: {
			if (!isVersionAtLeast(20161104)) {
				return -36;
			}
			// On sends 0xC5 and off sends 0xC4.
			int i = enable ? processSbCmd((byte) 0xC5) : processSbCmd((byte) 0xC4);
			return (i != 0xFF) ? i : -36;
		}

		case 2: {
			int i = enable ? processSbCmdE710((byte) 0xC5) : processSbCmdE710((byte) 0xC4);
			return (i != 0xFF) ? i : -36;
		}
		}

		return -1;
	}

	/**
	 * 스캔 동작시 해당 조명을 온/오프 설정합니다.
	 *
	 * @param enable : true=on, false=off
	 * @return : 0=성공, 실패 시 음수 오류 코드
	 */
	@Override
	public int SB_EnableIllumination(boolean enable) {
		Logger2.log(Logger2.DEBUG, true, TAG, "SB_EnableIllumination " + enable);

		if (!BT_IsEnabled()) {
			return -15;
		}
		if (!isBTConnected()) {
			return -5;
		}
		if (!checkCondition()) {
			return -7;
		}
		if (isCommandBlocked()) {
			return -4;
		}
		if (isCommandProcessing()) {
			return -4;
		}
		if (checkHotswapState()) {
			return -37;
		}

		switch (protocol.getProtocolVersion()) {

		case 1: {
			if (!isVersionAtLeast(20161104)) {
				return -36;
			}
			// On sends 0xC1 and off sends 0xC0, both with null data.
			int i = (enable ? processSbCmdBytes((byte) 0xC1, (byte[]) null) : processSbCmdBytes((byte) 0xC0, (byte[]) null));
			return (i != 0xFF) ? i : -36;
		}

		case 2: {
			int i = enable ? processSbCmdE710Bytes((byte) 0xC1, null) : processSbCmdE710Bytes((byte) 0xC0, null);
			return (i != 0xFF) ? i : -36;
		}
		}

		return -1;
	}

	/**
	 * 스캔 동작시 해당 조명을 온/오프 설정합니다.(이미지 데이터를 포함시켜)
	 *
	 * @param enable    : true=on, false=off
	 * @param imageData : 조명 데이터 (최대 251 바이트)
	 * @return : 0=성공, 실패 시 음수 오류 코드
	 */
	@Override
	public int SB_EnableIllumination(boolean enable, byte[] imageData) {
		Logger2.log(Logger2.DEBUG, true, TAG, "SB_EnableIllumination " + enable);

		if (!BT_IsEnabled()) {
			return -15;
		}

		// imageData may be null or up to 251 bytes. This check sits after the Bluetooth gate but
		// before the connection gate.
		if (imageData != null && (imageData.length < 0 || imageData.length > 251)) {
			Logger2.log(Logger2.ERROR, true, TAG, "imageData length range = 0 ~ SB_ILLUMINATION_DATA_MAX_SIZE");
			return -3;
		}

		if (!isBTConnected()) {
			return -5;
		}
		if (!checkCondition()) {
			return -7;
		}
		if (isCommandBlocked()) {
			return -4;
		}
		if (isCommandProcessing()) {
			return -4;
		}
		if (checkHotswapState()) {
			return -37;
		}

		switch (protocol.getProtocolVersion()) {

		case 1: {
			if (!isVersionAtLeast(20161104)) {
				return -36;
			}
			// The image data travels with the same 0xC1 or 0xC0 command byte as the plain form.
			int i = (enable ? processSbCmdBytes((byte) 0xC1, imageData) : processSbCmdBytes((byte) 0xC0, imageData));
			return (i != 0xFF) ? i : -36;
		}

		case 2: {
			int i = enable ? processSbCmdE710Bytes((byte) 0xC1, imageData) : processSbCmdE710Bytes((byte) 0xC0, imageData);
			return (i != 0xFF) ? i : -36;
		}
		}

		return -1;
	}

	/**
	 * 바코드 스캐너의 리비전 정보를 획득합니다.
	 *
	 * @return : 리비전 정보를 String 형태로 반환합니다. 실패 시 오류 코드 문자열.
	 */
	@Override
	public String SB_GetRevision() {
		Logger2.log(Logger2.DEBUG, true, TAG, "SB_GetRevision");

		if (!BT_IsEnabled()) {
			return Integer.toString(-15);
		}
		// Gate failures, disconnection included, return numeric text here, for example "-5",
		// unlike SD_GetVersion's "Error".
		if (!isBTConnected()) {
			return Integer.toString(-5);
		}
		if (!checkCondition()) {
			return Integer.toString(-7);
		}
		if (isCommandBlocked()) {
			return Integer.toString(-4);
		}
		if (isCommandProcessing()) {
			return Integer.toString(-4);
		}
		if (checkHotswapState()) {
			return Integer.toString(-37);
		}

		switch (protocol.getProtocolVersion()) {

		case 1: {
			if (!isVersionAtLeast(20161104)) {
				return Integer.toString(-36);
			}
			String i = processSbCmdString((byte) 0xA3);
			// A reply of "255" becomes "-36"; version 1 needs firmware 20161104 or later.
			return Integer.toString(0xFF).equals(i) ? Integer.toString(-36) : i;
		}

		case 2: {
			// Version 2 reads the revision through processSbCmdText, which does no "-1" or "-32"
			// conversion.
			String i = processSbCmdText((byte) 0xA3);
			return Integer.toString(0xFF).equals(i) ? Integer.toString(-36) : i;
		}
		}

		return null;
	}

	/**
	 * 바코드 스캔을 시작합니다. SB_StartScan 을 대신 사용합니다.
	 *
	 * @return : 0=성공, 실패 시 음수 오류 코드
	 */
	@Deprecated
	public int SD_StartScanSLEDBarcode(boolean notify) {
		Logger2.log(Logger2.WARN, true, TAG, "This api is deprecated, use SB_StartScan");
		// Delegates unchanged after logging a warning.
		return SB_StartScan(notify);
	}

	/**
	 * Logtrace 기능을 시작합니다.
	 *
	 */
	@Override
	public boolean SD_StartLogTrace() {
		Logger2.log(Logger2.DEBUG, true, TAG, "SD_StartLogger");

		try {
			// The logger service is looked up by name. A missing service returns false, and
			// linkage errors or exceptions are logged and also return false.
			LoggerManager loggerManager = (LoggerManager) context.getSystemService("bblogger_service");

			if (loggerManager == null) {
				Logger2.log(Logger2.DEBUG, true, TAG, "LoggerManager is NULL!");
				return false;
			} else {

				// Logging starts for a single category, 1.
				int mCategories[] = new int[1];
				mCategories[0] = 1;

				loggerManager.startLogger(mCategories);
				return true;
			}
		} catch (NoClassDefFoundError e) {
			Logger2.log(Logger2.ERROR, true, TAG, "Can't find NoClassDefFoundError");
			e.printStackTrace();
		} catch (NoSuchMethodError e) {
			Logger2.log(Logger2.ERROR, true, TAG, "Can't find NoSuchMethodError");
			e.printStackTrace();
		} catch (NullPointerException e) {
			Logger2.log(Logger2.ERROR, true, TAG, "Can't find NullPointerException");
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return false;
	}

	/**
	 * Logtrace 기능을 종료 합니다.
	 *
	 */
	@Override
	public boolean SD_StopLogTrace() {
		Logger2.log(Logger2.DEBUG, true, TAG, "SD_StoptLogger");

		try {
			// Uses the same service lookup and error handling as SD_StartLogTrace.
			LoggerManager loggerManager = (LoggerManager) context.getSystemService("bblogger_service");

			if (loggerManager == null) {
				Logger2.log(Logger2.DEBUG, true, TAG, "LoggerManager is NULL!");
				return false;
			} else {
				loggerManager.stopLogger();
				return true;
			}
		} catch (NoClassDefFoundError e) {
			Logger2.log(Logger2.ERROR, true, TAG, "Can't find NoClassDefFoundError");
			e.printStackTrace();
		} catch (NoSuchMethodError e) {
			Logger2.log(Logger2.ERROR, true, TAG, "Can't find NoSuchMethodError");
			e.printStackTrace();
		} catch (NullPointerException e) {
			Logger2.log(Logger2.ERROR, true, TAG, "Can't find NullPointerException");
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return false;
	}

	/**
	 * 바코드 스캔을 시작하거나 중지합니다.
	 *
	 * @return : 0=성공, 실패 시 음수 오류 코드
	 */
	@Override
	public int SB_StartScan(boolean notify) {
		Logger2.log(Logger2.DEBUG, true, TAG, "SB_StartScan " + notify);

		if (!BT_IsEnabled()) {
			return -15;
		}
		if (!isBTConnected()) {
			return -5;
		}
		if (!checkCondition()) {
			return -7;
		}
		if (isCommandBlocked()) {
			return -4;
		}
		if (isCommandProcessing()) {
			return -4;
		}
		if (checkHotswapState()) {
			return -37;
		}

		switch (protocol.getProtocolVersion()) {

		case 1: {
			// Version 1 needs firmware 20161104 or later.
			if (!isVersionAtLeast(20161104)) {
				return -36;
			}
			// 모드 키가 켜져 있으면 트리거 모드 1 이외에서는 스캔 명령을 무시합니다.
			if (SD_GetTriggerMode() != 1) {
				if (SD_GetModeKeyEnableState() == 1) {
					return -6;
				}
			}
			// notify selects command 0xE4 and otherwise 0xE5. When not in trigger mode 1, the
			// mode-key check costs two extra sled commands.
			int i = notify ? processSbCmd((byte) 0xE4) : processSbCmd((byte) 0xE5);
			return (i != 0xFF) ? i : -36;
		}

		case 2: {
			// Version 2 applies the same mode-key rule before sending.
			if (SD_GetTriggerMode() != 1) {
				if (SD_GetModeKeyEnableState() == 1) {
					return -6;
				}
			}
			int i = notify ? processSbCmdE710((byte) 0xE4) : processSbCmdE710((byte) 0xE5);
			return (i != 0xFF) ? i : -36;
		}
		}
		return -1;
	}

	/**
	 * 지정 된 파라메터의 설정 값을 획득합니다.
	 *
	 * @param param : 지정된 설정 값.
	 * @return : 현재 파라메타가 설정된 값을 반환합니다.
	 */
	@Override
	public int SB_GetParamValue(int param) {
		Logger2.log(Logger2.DEBUG, true, TAG, "SB_GetParamValue");

		if (!BT_IsEnabled()) {
			return -15;
		}
		// The parameter's validity and its code bytes are checked after the Bluetooth gate but
		// before the connection gate, so an invalid id on a disconnected reader gives -3.
		if (!helper.isValidParam(param)) {
			Logger2.log(Logger2.ERROR, true, TAG, "Value of SBParam argument is not available");
			return -3;
		}

		// A valid id with no code bytes still returns -3.
		byte[] codeparam = helper.getParamCode(param);
		if (codeparam == null) {
			return -3;
		}
		if (!isBTConnected()) {
			return -5;
		}
		if (!checkCondition()) {
			return -7;
		}
		if (isCommandBlocked()) {
			return -4;
		}
		if (isCommandProcessing()) {
			return -4;
		}
		if (checkHotswapState()) {
			return -37;
		}

		switch (protocol.getProtocolVersion()) {

		case 1: {
			if (!isVersionAtLeast(20161104)) {
				return -36;
			}
			// Command 0xC7 carries the parameter code bytes.
			int i = processSbCmdBytes((byte) 0xC7, codeparam);
			return (i != 0xFF) ? i : -36;
		}

		case 2: {
			int i = processSbCmdE710Bytes((byte) 0xC7, codeparam);
			return (i != 0xFF) ? i : -36;
		}
		}

		return -1;
	}

	/**
	 * 지정한 파라메터의 설정 값을 변경합니다.
	 *
	 * @param param     : 지정한 파라메터.
	 * @param paramData : 설정할 값.
	 * @return : 0=성공, 실패 시 음수 오류 코드
	 */
	@Override
	public int SB_SetParamValue(int param, int paramData) {
		Logger2.log(Logger2.DEBUG, true, TAG, "SB_SetParamValue");

		if (!BT_IsEnabled()) {
			return -15;
		}
		// The value is validated for the specific parameter before any bytes are built.
		if (!helper.isValidParam(param)) {
			Logger2.log(Logger2.ERROR, true, TAG, "Value of SBParam argument is not available");
			return -3;
		}
		if (!helper.isValidParamValue(param, paramData)) {
			Logger2.log(Logger2.ERROR, true, TAG, "Value of paramData argument is not available");
			return -3;
		}

		byte[] codeparam = helper.getParamCode(param);
		if (codeparam == null) {
			return -3;
		}

		// paramData is cast to a byte, keeping only the low 8 bits (300 would become 44), after
		// isValidParamValue has vetted it.
		byte codeparamData = (byte) paramData;

		// The frame is the parameter code followed by one value byte: code {p0, p1} with value 5
		// becomes {p0, p1, 5}.
		byte[] codeData = new byte[codeparam.length + 1];
		System.arraycopy(codeparam, 0, codeData, 0, codeparam.length);
		codeData[codeData.length - 1] = codeparamData;

		if (!isBTConnected()) {
			return -5;
		}
		if (!checkCondition()) {
			return -7;
		}
		if (isCommandBlocked()) {
			return -4;
		}
		if (isCommandProcessing()) {
			return -4;
		}
		if (checkHotswapState()) {
			return -37;
		}

		switch (protocol.getProtocolVersion()) {

		case 1: {
			if (!isVersionAtLeast(20161104)) {
				return -36;
			}
			int i = processSbCmdBytes((byte) 0xC6, codeData);
			return (i != 0xFF) ? i : -36;
		}

		case 2: {
			int i = processSbCmdE710Bytes((byte) 0xC6, codeData);
			return (i != 0xFF) ? i : -36;
		}
		}

		return -1;
	}

	/**
	 * 바코드 프리픽스, 포스트픽스 등 프리셋 값을 설정합니다. prefix, suffix, preamble, postamble
	 *
	 * @param type  : prefix, suffix, preamble, postamble 중 택 1
	 * @param value : 값
	 * @return : 0=성공, 실패 시 음수 오류 코드
	 */
	@Override
	public int SB_SetBarcodePresetValue(int type, String value) {
		Logger2.log(Logger2.DEBUG, true, TAG, "SB_SetBarcodePresetValue");

		byte presetType;
		// Types 0 to 3 map to command bytes 0xB8, 0xBA, 0xBC and 0xBE; any other type returns -3
		// before any gate.
		switch (type) {
		case 0: {
			presetType = (byte) 0xB8;
			break;
		}

		case 1: {
			presetType = (byte) 0xBA;
			break;
		}

		case 2: {
			presetType = (byte) 0xBC;
			break;
		}

		case 3: {
			presetType = (byte) 0xBE;
			break;
		}
		default: {
			Logger2.log(Logger2.ERROR, true, TAG, "presetType argument Error : range = SBPresetType.PREFIX ~ SBPresetType.POSTAMBLE");
			return -3;
		}
		}

		byte[] valueASCII = null;

		// A null or empty value sends null data. Otherwise up to 15 characters are allowed, each 0
		// to 127, and are copied one byte per character.
		if (value != null && value.length() > 0) {

			if (value.length() > 15) {
				Logger2.log(Logger2.ERROR, true, TAG, "presetValue length Error : length = 0 ~ SB_PRESET_VALUE_MAX_LENGTH");
				return -3;
			}

			// The buffer length equals the character count, so "AB" becomes two bytes.
			valueASCII = new byte[value.length()];

			for (int i = 0; i < value.length(); i++) {

				char c = value.charAt(i);

				if (c < 0 || c > 0x7F) {
					Logger2.log(Logger2.ERROR, true, TAG, "presetValue ascii value Error : range = 0 ~ 127(dec)");
					return -3;
				}

				valueASCII[i] = (byte) c;
			}
		}

		if (!BT_IsEnabled()) {
			return -15;
		}
		if (!isBTConnected()) {
			return -5;
		}
		if (!checkCondition()) {
			return -7;
		}
		if (isCommandBlocked()) {
			return -4;
		}
		if (isCommandProcessing()) {
			return -4;
		}
		if (checkHotswapState()) {
			return -37;
		}

		switch (protocol.getProtocolVersion()) {

		case 1: {
			// Version 1 sends through processSdCmdBytes and version 2 through the E710 variant; a
			// 0xFF reply becomes -36.
			int i = processSdCmdBytes(presetType, valueASCII);
			return (i != 0xFF) ? i : -36;
		}

		case 2: {
			int i = processSdCmdE710Bytes(presetType, valueASCII);
			return (i != 0xFF) ? i : -36;
		}
		}

		return -1;
	}

    /*
     * Bluetooth 통신을 통한 기능들을 사용하기 위한 class.<br>
     * AbstractReader의 Bluetooth 구현체이며,<br>
     * IBluetoothManager 인터페이스를 구현하고 있다.
     */

    private static final String[] TRIGGER_MODE_VALUES = ERROR_MESSAGES;

    @Override
    public String SB_GetBarcodePresetValue(int presetType) {
        Logger2.log(Logger2.DEBUG, true, TAG, "SB_GetBarcodePresetValue");

        int paramId;
        // Types 0 to 3 map to ids 185, 187, 189 and 191, each one above the set command bytes 0xB8
        // (184), 0xBA (186), 0xBC (188) and 0xBE (190).
        switch (presetType) {
            case 0:
                paramId = 185;
                break;
            case 1:
                paramId = 187;
                break;
            case 2:
                paramId = 189;
                break;
            case 3:
                paramId = 191;
                break;
            default: {
                Logger2.log(Logger2.ERROR, true, TAG, "presetType argument Error : range = SBPresetType.PREFIX ~ SBPresetType.POSTAMBLE");
                return Integer.toString(-3);
            }
        }

        if (!BT_IsEnabled()) {
            return Integer.toString(-15);
        }
        if (!isBTConnected()) {
            return Integer.toString(-5);
        }
        if (!checkCondition()) {
            return Integer.toString(-7);
        }
        if (isCommandBlocked()) {
            return Integer.toString(-4);
        }
        // Uses isOtherCommandProcessing, which treats a missing protocol or any non-zero protocol
        // state as busy.
        if (isOtherCommandProcessing()) {
            return Integer.toString(-4);
        }
        if (checkHotswapState()) {
            return Integer.toString(-37);
        }

        String s = null;

        // 프로토콜 버전에 따라 다른 명령으로 값을 읽는다.
        switch (protocol.getProtocolVersion()) {
            case 1: {
                s = processSdCmdString((byte) paramId);
                // Version 1 treats a reply longer than 15 characters as unsupported (-36),
                // matching the 15-character limit on the set side.
                if (s != null && s.length() > 15) return Integer.toString(-36);
                break;
            }
            case 2: {
                s = processSdCmdStringE710((byte) paramId);
                // Version 2 maps the text "255" to "-36" instead.
                if (Integer.toString(255).equals(s)) return Integer.toString(-36);
                break;
            }
        }

        // An unknown protocol version returns null.
        return s;
    }

    @Override
    public int BC_SetTriggerState(boolean enable) {
        Logger2.log(Logger2.DEBUG, true, TAG, "BC_SetTriggerState");

        int result = 0;

        // Host battery level 4 or below pauses the barcode listener and returns -12 before any
        // other check. Most BC_ methods start this way.
        if(getBatteryLevel() <= 4) {
            protocol.pauseBcListener();
            return -12;
        }

        if(!checkCondition()) {
            return -7;
        }

        if(isCommandBlocked()) {
            return -4;
        }

        if(isOtherCommandProcessing()) {
            return -4;
        }

        // The hot-swap and mode-key checks run only while connected, so a disconnected reader
        // still reaches barcodePressed or barcodeReleased.
        if(isBTConnected()) {
            if(checkHotswapState()) {
                return -37;
            }
            // Outside trigger mode 1 an enabled mode key blocks the trigger with -6, as in
            // SB_StartScan.
            if(SD_GetTriggerMode() != 1) {
                if( SD_GetModeKeyEnableState() == 1 ) {
                    return -6;
                }
            }
        }

        if (enable) {
            // -35 when the protocol reports that the press or release failed.
            result = protocol.barcodePressed() ? 0 : -35;
        } else {
            result = protocol.barcodeReleased(false) ? 0 : -35;
        }

        return result;
    }

    /**
     * 바코드 관련 프로세스를 일시중지한다.
     * @return 성공 여부를 리턴한다. 0 이면 성공이며, 나머지는 에러를 의미한다. SD_Errors 참조 바람
     * @see SDConsts.Errors
     */
    @Override
    public int BC_PauseBarcode() {
        Logger2.log(Logger2.DEBUG, true, TAG, "BC_PauseBarcode");

        int result = 0;

        // The low-battery branch also pauses the listener, so pausing happens on that path too.
        if(getBatteryLevel() <= 4) {
            protocol.pauseBcListener();
            return -12;
        }

        if(!checkCondition()) {
            result = -7;
            return result;
        }

        if(isCommandBlocked()){
            result = -4;
            return result;
        }

        if(isOtherCommandProcessing()) {
            result = -4;
            return result;
        }

        // -34 when pausing fails.
        result = protocol.pauseBcListener() ? 0 : -34;
        return result;
    }

    /**
     * 바코드 관련 프로세스를 재개한다.
     * @return 성공여부를 리턴한다. 0 이면 성공이며, 나머지는 에러를 의미한다. SDErrors 테이블 참조 바람
     * @see SDConsts.Errors
     */
    @Override
    public int BC_ResumeBarcode() {
        Logger2.log(Logger2.DEBUG, true, TAG, "BC_ResumeBarcode");

        int result = 0;

        if(getBatteryLevel() <= 4) {
            protocol.pauseBcListener();
            return -12;
        }

        if (!checkCondition()) {
            result = -7;
            return result;
        }

        if (isCommandBlocked()) {
            result = -4;
            return result;
        }

        if (isOtherCommandProcessing()) {
            result = -4;
            return result;
        }

        // -33 when resuming fails.
        if (!protocol.resumeBcListener(null)) {
            result = -33;
        } else {
            result = 0;
        }

        // After a successful resume the caller is blocked for 500 ms before 0 is returned.
        if(result == 0) {
            DataUtils.sleepMillis(500L);
        }

        return result;
    }

    @Override
    public void BC_ResumeBarcode(BCResumeListener listener) {
        Logger2.log(Logger2.DEBUG, true, TAG, "BC_ResumeBarcode BCResumeListener");
        int result = 0;

        // A null listener makes the call return silently, with nothing to report to.
        if(listener == null) {
            Logger2.log(Logger2.ERROR, true, TAG, "BCResumeListener is null");
            return;
        }

        if(getBatteryLevel() <= 4) {
            protocol.pauseBcListener();
            listener.onCompleted(-12);
            return;
        }

        if (!checkCondition()) {
            result = -7;
            listener.onCompleted(result);
            return;
        }

        if (isCommandBlocked()) {
            result = -4;
            listener.onCompleted(result);
            return;
        }

        if (isOtherCommandProcessing()) {
            result = -4;
            listener.onCompleted(result);
            return;
        }

        // The listener is handed to resumeBcListener. This method calls it itself only on failure,
        // with the error code.
        if (!protocol.resumeBcListener(listener)) {
            result = -33;
        } else {
            result = 0;
        }

        // On success nothing is reported from here.
        if(result != 0) {
            listener.onCompleted(result);
        }
    }

    /**
     * 현재 Barcode 상태를 리턴한다.
     * @return
     * Barcode Scanner enable - 0,
     * Barcode Scanner disable - 1,
     * Barcode Scanner not supported Device - 2.
     */
    @Override
    public int BC_GetBarcodeState() {
        Logger2.log(Logger2.DEBUG, true, TAG, "BC_GetBarcodeState");
        // Low host battery pauses the listener and reports 1, the same value as a missing scanner.
        if(getBatteryLevel() <= 4) {
            protocol.pauseBcListener();
            return 1;
        }
        // 0 when the protocol holds a barcodeScanner, 1 when it holds none and 2 when there is no
        // protocol.
        return protocol != null
                ? (protocol.barcodeScanner == null ? 1 : 0)
                : 2;
    }

    /**
     * 바코드 키 포맷을 설정한다.
     * @return 0 - 성공, 나머지는 에러 상태, SDErrors 테이블 참조 바람
     * @see SDConsts.Errors
     */
    @Override
    public int BC_SetBarcodeKeyFormat(int mode){
        Logger2.log(Logger2.DEBUG, true, TAG, "BC_SetBarcodeKeyFormat");

        // Modes 0 to 3 are accepted; this method makes no battery or connection check.
        if(mode > 3 || mode < 0) {
            Logger2.log(Logger2.ERROR, true, TAG, "BC_SetBarcodeKeyFormat range = SDConsts.BCKeyFormat.PTT_SCAN ~ SDConsts.BCKeyFormat.SCAN_SCAN");
            return -3;
        }
        // Key codes are looked up by name; a name the platform does not know yields
        // KEYCODE_UNKNOWN (0).
        int keyCodeL = KeyEvent.keyCodeFromString("KEYCODE_PTT_SCAN_L");
        int keyCodeR = KeyEvent.keyCodeFromString("KEYCODE_PTT_SCAN_R");
        int result = 0;
        Logger2.log(Logger2.ERROR, true, TAG, "BCKeyFormat = " + mode);

        KeyMapperManager api = null;
        try {
            // The key mapper system service is looked up by name; if it is missing, -36 is
            // returned.
            api = (KeyMapperManager) context.getSystemService("keymapper");
            if(api == null) {
                result = -36;
                return result;
            }

            try {
                // Mode 0 clears both mappings, 1 maps each key to the other, 2 maps only R to L
                // and 3 only L to R. BC_GetBarcodeKeyFormat reads them back by the same rules.
                switch (mode) {
                    case 0:
                        api.removeKeyMapSetting(keyCodeL);
                        api.removeKeyMapSetting(keyCodeR);
                        break;
                    case 1:
                        api.setKeyMapping(keyCodeL, keyCodeR);
                        api.setKeyMapping(keyCodeR, keyCodeL);
                        break;
                    case 2:
                        api.removeKeyMapSetting(keyCodeL);
                        api.setKeyMapping(keyCodeR, keyCodeL);
                        break;
                    case 3:
                        api.setKeyMapping(keyCodeL, keyCodeR);
                        api.removeKeyMapSetting(keyCodeR);
                        break;
                    default:
                        break;
                }
            } catch (NoSuchMethodError e) {
                Logger2.log(Logger2.ERROR, true, TAG, "not supported API.");
                result = -36;
            } catch (NoClassDefFoundError e) {
                Logger2.log(Logger2.ERROR, true, TAG, "not supported Class.");
                result = -36;
            } catch (NullPointerException e) {
                Logger2.log(Logger2.ERROR, true, TAG, "NullPointerException");
                result = -36;
            }
        } catch (NoClassDefFoundError e) {
            Logger2.log(Logger2.ERROR, true, TAG, "Can't find KeyMapper class");
            if (Build.VERSION.SDK_INT >= 23) {
                String strDevice = Build.DEVICE;
                String strProduct = Build.PRODUCT;
                String strModel = Build.MODEL;
                Intent msg = new Intent();
                msg.setAction("com.bluebird.action.key_custom.switch");
                msg.putExtra("mode", mode);
                context.sendBroadcast(msg);
                DataUtils.sleepMillis(20L);
            } else {
                // On older releases a missing service or a remote failure gives -1, and any other
                // exception or linkage error gives -36.
                try {
                    ICustomService aCustomService = ICustomService.Stub
                            .asInterface(ServiceManager.getService("customservice"));
                    if (aCustomService != null) {
                        try {
                            aCustomService.setBBProperty("persist.bluebird.key_custom", Integer.toString(mode));
                        } catch (RemoteException ex) {
                            result = -1;
                        }
                    } else {
                        result = -1;
                    }
                } catch (Exception ex) {
                    Logger2.log(Logger2.ERROR, true, TAG, "This API is not supported in this device.");
                    result = -36;
                } catch (NoClassDefFoundError ex) {
                    Logger2.log(Logger2.ERROR, true, TAG, "This API is not supported in this device.");
                    result = -36;
                }
            }
        }
        return result;
    }

    /**
     * 바코드의 키 설정값을 리턴한다.
     * @return 값은 BCKeyFormat Type 으로 리턴하며 음수일때는 에러 상태이다. SDErrors 테이블 참조 바람
     * @see SDConsts.Errors
     */
    @Override
    public int BC_GetBarcodeKeyFormat() {
        Logger2.log(Logger2.DEBUG, true, TAG, "BC_GetBarcodeKeyFormat");
        int mode = 0;
        // Uses the same key names as the setter, so both agree on what L and R mean.
        int keyCodeL = KeyEvent.keyCodeFromString("KEYCODE_PTT_SCAN_L");
        int keyCodeR = KeyEvent.keyCodeFromString("KEYCODE_PTT_SCAN_R");

        KeyMapperManager api = null;
        try {
            api = (KeyMapperManager) context.getSystemService("keymapper");

            if(api == null) {
                return -36;
            }
            try {
                KeyMapperData dataL = api.getKeyMapping(keyCodeL);
                KeyMapperData dataR = api.getKeyMapping(keyCodeR);

                // Decodes the pair of mappings: none gives 0, both crossed gives 1, only L to R
                // gives 3 and only R to L gives 2. Any other combination, such as a key mapped to
                // a third key, also reports 3.
                if(dataL == null && dataR == null)
                    mode = 0;
                else if(dataL != null && dataL.getTargetKey() == keyCodeR && dataR != null && dataR.getTargetKey() == keyCodeL)
                    mode = 1;
                else if(dataL != null && dataL.getTargetKey() == keyCodeR && dataR == null)
                    mode = 3;
                else if(dataL == null && dataR != null && dataR.getTargetKey() == keyCodeL)
                    mode = 2;
                else
                    mode = 3; // invalid key mapping
            } catch (NoSuchMethodError e) {
                Logger2.log(Logger2.ERROR, true, TAG, "not supported API.");
                return -36;
            } catch (NoClassDefFoundError e) {
                Logger2.log(Logger2.ERROR, true, TAG, "not supported Class.");
                return -36;
            } catch (NullPointerException e) {
                Logger2.log(Logger2.ERROR, true, TAG, "NullPointerException");
                return -36;
            }
        } catch (NoClassDefFoundError e) {
            Logger2.log(Logger2.ERROR, true, TAG, "Can't find KeyMapper class");
            // The API 23+ fallback reads the property by reflection on SystemProperties.get with
            // default "0", so an unset property reads as mode 0. Each reflection failure gives
            // -36.
            if (Build.VERSION.SDK_INT >= 23) {
                Class<?> c;
                try {
                    c = Class.forName("android.os.SystemProperties");
                } catch (ClassNotFoundException ex) {
                    ex.printStackTrace();
                    return -36;
                }
                Method get;
                try {
                    get = c.getMethod("get", String.class,
                            String.class);
                } catch (NoSuchMethodException ex) {
                    ex.printStackTrace();
                    return -36;
                }
                String strProperty = null;
                try {
                    strProperty = (String) get.invoke(c,
                            "persist.bluebird.key_custom", "0");
                } catch (IllegalAccessException ex) {
                    ex.printStackTrace();
                    return -36;
                } catch (IllegalArgumentException ex) {
                    ex.printStackTrace();
                    return -36;
                } catch (InvocationTargetException ex) {
                    ex.printStackTrace();
                    return -36;
                }
                if (strProperty == null)
                    return -36;
                mode = Integer.parseInt(strProperty);
            } else {
                // Older releases read the property through the custom service. A remote failure or
                // an empty value gives 0, and a missing service leaves mode at 0.
                try {
                    ICustomService aCustomService = ICustomService.Stub
                            .asInterface(ServiceManager.getService("customservice"));
                    if (aCustomService != null) {
                        String strProperty = null;
                        try {
                            strProperty = aCustomService.getBBProperty("persist.bluebird.key_custom");
                        } catch (RemoteException ex) {
                            return 0;
                        }
                        if(strProperty == null || strProperty.equals(""))
                            return 0;

                        mode = Integer.parseInt(strProperty);
                    }
                } catch (Exception ex) {
                    Logger2.log(Logger2.ERROR, true, TAG, "This API is not supported in this device.");
                    return -36;
                } catch (NoClassDefFoundError ex) {
                    Logger2.log(Logger2.ERROR, true, TAG, "This API is not supported in this device.");
                    return -36;
                }
            }
        }
        return mode;
    }

    /**
     * 바코드의 트리거 모드를 설정한다.
     * @return
     * 0  - 성공
     * -3 - 파라미터 오류
     * @see SDConsts.Errors
     */
    @Override
    public int BC_SetBarcodeTriggerMode(int enable) {
        Logger2.log(Logger2.DEBUG, true, TAG, "BC_SetBarcodeTriggerMode");

        // Modes 0 to 3 are checked before the battery test.
        if(enable > 3 || enable < 0) {
            Logger2.log(Logger2.ERROR, true, TAG, "BCBarcodeTriggerMode range = SDConsts.BCBarcodeTriggerMode.LEVEL ~ SDConsts.BCBarcodeTriggerMode.AUTOSTAND");
            return -3;
        }

        if(getBatteryLevel() <= 4) {
            protocol.pauseBcListener();
            return -12;
        }

        if(!checkCondition()) {
            return -7;
        }

        if(isCommandBlocked()) {
            return -4;
        }

        if(isOtherCommandProcessing()) {
            return -4;
        }

        // Hot-swap is checked only while connected.
        if(isBTConnected()) {
            if(checkHotswapState()) {
                return -37;
            }
        }

        // Writes TRIGGER_MODE_VALUES[enable] as the "value" field of barcode parameter 503; for
        // example 2 writes "Edge".
        int ret = protocol.barcodeSetParamStr(503, "value", TRIGGER_MODE_VALUES[enable]);
        return ret;
    }

    /**
     * 바코드의 트리거 모드를 리턴한다.
     * @return 트리거 모드 값, 음수일때는 에러 상태이다.
     * @see SDConsts.Errors
     */
    @Override
    public int BC_GetBarcodeTriggerMode() {
        Logger2.log(Logger2.DEBUG, true, TAG, "BC_GetBarcodeTriggerMode");
        if(getBatteryLevel() <= 4) {
            protocol.pauseBcListener();
            return -12;
        }

        if(!checkCondition()) {
            return -7;
        }

        if(isCommandBlocked()){
            return -4;
        }

        if(isOtherCommandProcessing()){
            return -4;
        }

        if(isBTConnected() && checkHotswapState()){
            return -37;
        }

        // Returns the index of the matching string, so "Pulse" gives 1.
        String readValue = protocol.barcodeGetParamStr(503, "value");
        for(int i = 0; i < TRIGGER_MODE_VALUES.length; ++i) {
            if(TRIGGER_MODE_VALUES[i].equals(readValue)) return i;
        }

        // The error texts "-36" and "-35" pass through as codes; any other unmatched text, null
        // included, gives -1.
        if("-36".equals(readValue)) return -36;
        else if("-35".equals(readValue)) return -35;
        else return -1;
    }

    /**
     * 바코드에 MulitScan 기능을 설정한다.
     * @param enable
     * MultiScan 기능 설정값(0 : disable, 1 : enable)
     * @return
     * 0          - 성공
     * -3       - 파라미터 오류
     * @see SDConsts.Errors
     */
    @Override
    public int BC_SetBarcodeMultiScan(int enable) {
        Logger2.log(Logger2.DEBUG, true, TAG, "BC_SetBarcodeMultiScan");

        // Accepts 0 or 1.
        if(enable != 0 && enable != 1) {
            Logger2.log(Logger2.ERROR, true, TAG, "BCMultiScanState range = SDConsts.BCMultiScanState.DISABLE or SDConsts.BCMultiScanState.ENABLE");
            return -3;
        }

        if (getBatteryLevel() <= 4) {
            protocol.pauseBcListener();
            return -12;
        }

        if (!checkCondition()) {
            return -7;
        }

        if(isCommandBlocked()){
            return -4;
        }

        if(isOtherCommandProcessing()){
            return -4;
        }

        if (isBTConnected() && checkHotswapState()) {
            return -37;
        }

        // Barcode parameter 572 holds the multi-scan flag as decimal text.
        int ret = protocol.barcodeSetParamStr(572, "value", Integer.toString(enable));
        return ret;
    }

    @Override
    public int BC_GetBarcodeMultiScanState() {
        Logger2.log(Logger2.DEBUG, true, TAG, "BC_GetBarcodeMultiScanState");

        if (getBatteryLevel() <= 4) {
            protocol.pauseBcListener();
            return -12;
        }

        if (!checkCondition()) {
            return -7;
        }

        if(isCommandBlocked()){
            return -4;
        }

        if(isOtherCommandProcessing()){
            return -4;
        }

        if (isBTConnected() && checkHotswapState()) {
            return -37;
        }

        // Parameter 572 is read back as an int by the protocol.
        return protocol.barcodeGetParamInt(572,
                "value");
    }

    /**
     * 바코드 MultiScan 기능의 동작 횟수를 설정한다.
     * @param mode
     * MultiScan 기능의 동작 횟수
     * @see SDConsts.BCBarcodeMultiNumber
     * @return
     * 0       - 성공
     * -3      - 파라미터 오류
     * @see SDConsts.Errors
     */
    @Override
    public int BC_SetBarcodeMultiScanNumber(int mode) {
        Logger2.log(Logger2.DEBUG, true, TAG, "BC_SetBarcodeMultiScanNumber");
        // Accepts 1 to 10.
        if(mode > 10 || mode < 1) {
            Logger2.log(Logger2.ERROR, true, TAG, "BCBarcodeMultiNumber range = SDConsts.BCBarcodeMultiNumber.MIN ~ SDConsts.BCBarcodeMultiNumber.MAX");
            return -3;
        }

        if (getBatteryLevel() <= 4) {
            protocol.pauseBcListener();
            return -12;
        }

        if (!checkCondition()) {
            return -7;
        }

        if(isCommandBlocked()){
            return -4;
        }

        if(isOtherCommandProcessing()){
            return -4;
        }

        if (isBTConnected() && checkHotswapState()) {
            return -37;
        }

        // The count goes to barcode parameter 573 as text.
        int ret = protocol.barcodeSetParamStr(573,
                "value", Integer.toString(mode));
        return ret;
    }

    /**
     * 현재 MultiScan 기능 동작 횟수 설정값을 리턴한다.
     * @return
     * 동작 횟수, 음수일때는 에러 상태이다.
     * @see SDConsts.Errors
     */
    @Override
    public int BC_GetBarcodeMultiScanNumber() {
        Logger2.log(Logger2.DEBUG, true, TAG, "BC_SetBarcodeMultiScanNumber");
        if(getBatteryLevel() <= 4) {
            protocol.pauseBcListener();
            return -12;
        }

        if(!checkCondition()) {
            return -7;
        }

        if(isCommandBlocked()){
            return -4;
        }

        if(isOtherCommandProcessing()){
            return -4;
        }

        if(isBTConnected() && checkHotswapState()){
            return -37;
        }

        // A null reply gives -1.
        String readValue = protocol.barcodeGetParamStr(573, "value");
        if(readValue == null) return -1;

        // "-36" and "-35" pass through as codes; any other text is parsed as the count.
        if("-36".equals(readValue)) return -36;
        else if("-35".equals(readValue)) return -35;
        else return Integer.parseInt(readValue);
    }

    /**
     * 바코드의 Multi Scan 타입을 설정한다.
     * @param enable
     * Multi Scan type 설정값(0 또는 1)
     * @return
     * 0          - 성공
     * -3       - 파라미터 오류
     * @see SDConsts.Errors
     */
    @Override
    public int BC_SetBarcodeMultiScanType(int enable) {
        Logger2.log(Logger2.DEBUG, true, TAG, "BC_SetBarcodeMultiScanType");

        // Accepts 0 or 1.
        if(enable != 0 && enable != 1) {
            Logger2.log(Logger2.ERROR, true, TAG, "BCMultiScanType range = SDConsts.BCMultiScanType.DISABLE or SDConsts.BCMultiScanType.ENABLE");
            return -3;
        }

        if (getBatteryLevel() <= 4) {
            protocol.pauseBcListener();
            return -12;
        }

        if (!checkCondition()) {
            return -7;
        }

        if(isCommandBlocked()){
            return -4;
        }

        if(isOtherCommandProcessing()){
            return -4;
        }

        if (isBTConnected() && checkHotswapState()) {
            return -37;
        }

        // Barcode parameter 574 holds the multi-scan type.
        int ret = protocol.barcodeSetParamStr(574, "value", Integer.toString(enable));
        return ret;
    }

    @Override
    public int BC_GetBarcodeMultiScanType() {
        Logger2.log(Logger2.DEBUG, true, TAG, "BC_GetBarcodeMultiScanType");

        if (getBatteryLevel() <= 4) {
            protocol.pauseBcListener();
            return -12;
        }

        if (!checkCondition()) {
            return -7;
        }

        if(isCommandBlocked()){
            return -4;
        }

        if(isOtherCommandProcessing()){
            return -4;
        }

        if (isBTConnected() && checkHotswapState()) {
            return -37;
        }

        // Parameter 574 is read back as an int.
        return protocol.barcodeGetParamInt(574, "value");
    }

    /**
     * 스캐너 파라미터를 설정한다.
     * @param barcodeParamId 바코드 파라미터 ID
     * @param value 바코드 파라미터 값
     * @return
     * 0 - 성공, 나머지는 에러 상태
     * @see SDConsts.Errors
     */
    @Override
    public int BC_SetBarcodeParam(int barcodeParamId, String value){
        Logger2.log(Logger2.DEBUG, true, TAG, "BC_SetBarcodeParamStr");

        // No connection or hot-swap check runs here, and the id and value are passed through
        // without validation.
        if (getBatteryLevel() <= 4) {
            protocol.pauseBcListener();
            return -12;
        }

        if (!checkCondition()) {
            return -7;
        }

        if (isCommandBlocked()) {
            return -4;
        }

        if (isOtherCommandProcessing()) {
            return -4;
        }

        // The protocol's result is returned unchanged.
        int ret = protocol.barcodeSetParameter(barcodeParamId, value);
        return ret;
    }

    @Override
    public String BC_GetBarcodeParam(int barcodeParamId){
        Logger2.log(Logger2.DEBUG, true, TAG, "BC_GetBarcodeParam");

        // Gate failures return the numeric code as text, for example "-12" for low host battery.
        if (getBatteryLevel() <= 4) {
            protocol.pauseBcListener();
            return Integer.toString(-12);
        }

        if (!checkCondition()) {
            return Integer.toString(-7);
        }

        if (isCommandBlocked()) {
            return Integer.toString(-4);
        }

        if (isOtherCommandProcessing()) {
            return Integer.toString(-4);
        }

        // Whatever text the protocol returns is passed through, including its own error texts.
        return protocol.barcodeGetParameter(barcodeParamId);
    }

    /**
     * Reader 를 다시 초기화한다.<br>
     * 통신 객체가 사용 가능하면 새 context 와 handler 로 다시 연다.
     * @param context 시스템 context 를 넘긴다.
     */
    private void reInit(Context context, Handler handler) {
        Logger2.log(Logger2.DEBUG, true, TAG, "reInit");

        // Null arguments mark the reader unusable, so later calls return -7 until a good getReader
        // call.
        if (context == null || handler == null) {
            Logger2.log(Logger2.ERROR, true, TAG, "Error, Create Reader Failed. context or handler is null");
            initialized = false;
            return;
        }

        this.context = context;
        this.handler = handler;
        initialized = true;
        cachedId = null;
        // helper is created only when the constructor's null branch left it missing.
        if (helper == null) helper = new ReaderState();
        // An existing, available protocol is reopened with the new context and handler; an
        // unavailable one is left for SD_Open.
        if (protocol != null && protocol.isAvailable()) protocol.open(this.context, this.handler);
    }

    /**
     *
     * @return 리턴 값이 true 이면 Bluetooth 연결 중이며, false 이면 연결이 끊어진 상태이다.
     */
    private boolean isBTConnected() {
        Logger2.log(Logger2.DEBUG, true, TAG, "isBTConnected");
        // True only for state 2. Connecting (1) counts as not connected, so commands issued
        // mid-connect get -5.
        return (BT_GetConnectState() == 2);
    }

    /**
     * 
     * @return true - Reader 가 정상이다.
     */
    private boolean isReaderAvailable() {
        Logger2.log(Logger2.DEBUG, true, TAG, "isReaderAvailable");
        // Logs an error each time it reports false.
        if (!initialized) {
            Logger2.log(Logger2.ERROR, true, TAG, "Reader is not available. Retry GetReader.");
        }
        return initialized;
    }

    /**
     * Bluetooth 통신 객체가 존재하는지 확인한다.
     */
    private boolean isBTObjectAvailable() {
        Logger2.log(Logger2.DEBUG, true, TAG, "isBTObjectAvailable");
        // Logs and returns false when no protocol exists.
        if (protocol == null) {
            Logger2.log(Logger2.ERROR, true, TAG, "Bluetooth object is not exist");
            return false;
        }
        return true;
    }

    /**
     * 현재 SLED 가 RFID 모드인지 아닌지 여부를 확인하여 반환한다.
     * @return
     * true - RFID 모드
     * false - RFID 모드가 아닌 상태
     */
    private boolean isRFIDMode() {
        Logger2.log(Logger2.DEBUG, true, TAG, "isRFIDMode");
        // Costs a sled round trip through SD_GetTriggerMode. Its negative gate codes also read as
        // not RFID mode.
        return SD_GetTriggerMode() == 0;
    }

    /**
     * 지원되는 버전이면 보드 타입을 읽고, 아니면 0 을 반환한다.
     */
    private int getBoardType() {
        Logger2.log(Logger2.DEBUG, true, TAG, "getBoardType");
        // Sled command 25 is sent only on firmware 20161104 or later; otherwise 0 is returned,
        // which SB_ResetBarcodeConfiguration turns into -36.
        if (isVersionAtLeast(20161104)) return processSdCmd((byte) 25);
        else return 0;
    }

    /**
     * Hotswap 조건 확인
     * @return
     * true - Hotswap 상태(진행 불가능)
     * false - 진행 가능 상태
     */
    private boolean checkHotswapState() {
        Logger2.log(Logger2.DEBUG, true, TAG, "checkHotswapState");
        // In the gate chains this runs after checkCondition has confirmed a protocol exists.
        return protocol.isHotswapState();
    }

    /**
     * 사용 가능한 상태 처리를 위한 메소드
     * @return true - 진행 가능
     * false - 진행불가능(리더 오류)
     */
    private boolean checkCondition() {
        Logger2.log(Logger2.DEBUG, true, TAG, "checkCondition");
        // Needs both an initialised reader and a protocol object; the two checks log their own
        // errors.
        return isReaderAvailable() && isBTObjectAvailable();
    }

    /**
     * 다른 명령이 처리 중이거나 통신 객체가 없으면 true 를 반환한다.
     */
    private boolean isOtherCommandProcessing() {
        // State 0 is the only idle value; any other protocol state, or a missing protocol, counts
        // as busy.
        if (protocol != null) {
            if (protocol.getState() != 0) {
                Logger2.log(Logger2.ERROR, true, TAG, "Can't process command. Other command is processing." + protocol.getState());
                Logger2.log(Logger2.ERROR, true, TAG, "Current state = " + protocol.getState());
                return true;
            } else
                return false;
        } else
            return true;
    }

    /**
     * 명령 처리가 막혀 있으면 true 를 반환한다.
     */
    private boolean isCommandBlocked() {
        // A missing protocol is not treated as blocked here; checkCondition catches that case.
        if (protocol != null && protocol.isBlocked()) {
            Logger2.log(Logger2.ERROR, true, TAG, "Can't process command. blocked. Other command is processing.");
            Logger2.log(Logger2.ERROR, true, TAG, "Current state = " + protocol.getState());
            return true;
        }
        return false;
    }

    /**
     * Kill password 의 길이를 확인한다.
     * @param password
     * @return 0 - 정상, -3 - 길이 오류
     */
    private int checkKillPassword(String password) {
        Logger2.log(Logger2.DEBUG, true, TAG, "checkKillPassword");

        // Only the length is checked, exactly 8 characters; the content is not examined.
        if (password == null || password.length() != 8) {
            Logger2.log(Logger2.ERROR, true, TAG, "killPassword length error. Correct length = SDConsts.KILL_PASSWORD_LENGTH");
            return -3;
        }
        return 0;
    }

    /**
     * Access password 의 길이를 확인한다.
     * @param password
     * @return 0 - 정상, -3 - 길이 오류
     */
    private int checkAccessPassword(String password) {
        Logger2.log(Logger2.DEBUG, true, TAG, "checkAccessPassword");

        // Same rule as for the kill password: exactly 8 characters.
        if (password == null || password.length() != 8) {
            Logger2.log(Logger2.ERROR, true, TAG, "accessPassword length error. Correct length = SDConsts.ACCESS_PASSWORD_LENGTH");
            return -3;
        }
        return 0;
    }

    /*
     * Bluetooth type sled SDK
     */

    private int checkMemType(int memType) {
        int result = 0;

        String func = "checkMemType";
        Logger2.log(Logger2.DEBUG, true, TAG, func);

        // Banks 0 to 3 are accepted.
        if (!(memType <= 3 && memType >= 0)) {
            result = -3;

            Logger2.log(Logger2.ERROR, true, TAG, "RFMemType range = SDConsts.RFMemType.RESERVED ~ SDConsts.RFMemType.USER");
        }

        return result;
    }

    /**
     * The wrappers below log and pass one command byte, with optional data, to the protocol send
     * call of matching name; the E710 forms go to the E710 send calls.
     */
    private String processSbCmdString(byte ib) {
        Logger2.log(Logger2.DEBUG, true, TAG, "processSBCmdString b");
        return protocol.sendSbCmdString(ib);
    }

    private int processSbCmd(byte ib) {
        Logger2.log(Logger2.DEBUG, true, TAG, "processSBCmd b");
        return protocol.sendSbCmd(ib);
    }

    private int processSbCmdBytes(byte ib, byte[] data) {
        Logger2.log(Logger2.DEBUG, true, TAG, "processSBCmd b b[]");
        return protocol.sendSbCmdWithData(ib, data);
    }

    /**
     * Returns the protocol's int reply unchanged, so callers see raw values such as 0xFF.
     */
    private int processSdCmd(byte ib) {
        Logger2.log(Logger2.DEBUG, true, TAG, "processSDCmd b");
        return protocol.sendSdCmd(ib);
    }

    private int processSdCmdPair(byte ib, byte param) {
        Logger2.log(Logger2.DEBUG, true, TAG, "processSDCmd b b");
        return protocol.sendSdCmdWithParam(ib, param);
    }

    private int processSdCmdBytes(byte ib, byte[] data) {
        Logger2.log(Logger2.DEBUG, true, TAG, "processSDCmd b b[]");
        return protocol.sendSdCmdWithData(ib, data);
    }

    /**
     * Turns the reply texts "-1" and "-32" into "Error" and "Timeout error"; any other text, null
     * included, comes back unchanged.
     */
    private String processSdCmdString(byte ib) {
        Logger2.log(Logger2.DEBUG, true, TAG, "processSDCmdString b");
        String result = protocol.sendSdCmdString(ib);

        if (Integer.toString(-1).equals(result)) {
            result = "Error";
        } else if (Integer.toString(-32).equals(result)) {
            result = "Timeout error";
        }

        return result;
    }

    private String processSbCmdText(byte ib) {
        Logger2.log(Logger2.DEBUG, true, TAG, "processSBCmdString b");
        return protocol.sendSbCmdText(ib);
    }

    /**
     * Unlike the string wrappers, the int wrappers do no reply translation.
     */
    private int processSbCmdE710(byte ib) {
        Logger2.log(Logger2.DEBUG, true, TAG, "processSBCmdE710 b");
        return protocol.sendSbCmdE710(ib);
    }

    private int processSbCmdE710Bytes(byte ib, byte[] data) {
        Logger2.log(Logger2.DEBUG, true, TAG, "processSBCmdE710 b[]");
        return protocol.sendSbCmdE710WithData(ib, data);
    }

    private int processSdCmdE710(byte ib) {
        Logger2.log(Logger2.DEBUG, true, TAG, "processSDCmdE710 b");
        return protocol.sendSdCmdE710(ib);
    }

    private int processSdCmdE710Pair(byte ib, byte param) {
        Logger2.log(Logger2.DEBUG, true, TAG, "processSDCmdE710 b b");
        return protocol.sendSdCmdE710WithParam(ib, param);
    }

    private int processSdCmdE710Bytes(byte ib, byte[] data) {
        Logger2.log(Logger2.DEBUG, true, TAG, "processSDCmdE710 b b[]");
        return protocol.sendSdCmdE710WithData(ib, data);
    }

    /**
     * Applies the same "-1"/"-32" translation as processSdCmdString to the E710 reply.
     */
    private String processSdCmdStringE710(byte ib) {
        Logger2.log(Logger2.DEBUG, true, TAG, "processSDCmdStringE710 b");
        String result = protocol.sendSdCmdStringE710(ib);

        if (Integer.toString(-1).equals(result)) {
            result = "Error";
        } else if (Integer.toString(-32).equals(result)) {
            result = "Timeout error";
        }

        return result;
    }

    /**
     * RFR900: applies the band, checks the serial number against the resulting region
     * and sets the band's power limitation.
     */
    private int getRfr900RegionCode(int type) {
        // setRfr900Band returns the band index, 0 to 9 in canChangeRfr900Region's switch, that the
        // rest of the method works from.
        int regionCode = protocol.setRfr900Band(type);

        // The serial number comes from sled command 9; a null reply skips the serial rule.
        String serialNumber = processSdCmdString((byte) 0x09);

        // If the serial does not allow this band, -1 is returned and no power limit is written,
        // although the band call has already run.
        if (serialNumber != null && !canChangeRfr900Region(regionCode, serialNumber)) {
            return -1;
        }

        int result;
        // Power limit by band index: 7→26, 3→24, 6→17, 8→27, and any unlisted index →30. Index 1
        // gives 26 for types 36 and 37 and 30 otherwise. Index 0 also looks at the type: 35→14,
        // 33→20, 28/22/10→26, 34→27, 19→22, others →30.
        if (regionCode == 7) {
            result = setRfPowerLimit(26);
        } else if (regionCode == 0) {
            if (type == 35) {
                result = setRfPowerLimit(14);
            } else if (type == 33) {
                result = setRfPowerLimit(20);
            } else if (type == 28 || type == 22 || type == 10) {
                result = setRfPowerLimit(26);
            } else if (type == 34) {
                result = setRfPowerLimit(27);
            } else if (type == 19) {
                result = setRfPowerLimit(22);
            } else {
                result = setRfPowerLimit(30);
            }
        } else if (regionCode == 1) {
            if (type == 36 || type == 37) {
                result = setRfPowerLimit(26);
            } else {
                result = setRfPowerLimit(30);
            }
        } else if (regionCode == 3) {
            result = setRfPowerLimit(24);
        } else if (regionCode == 6) {
            result = setRfPowerLimit(17);
        } else if (regionCode == 8) {
            result = setRfPowerLimit(27);
        } else {
            result = setRfPowerLimit(30);
        }

        // The setRfPowerLimit result is returned, so a failed limit write makes callers turn the
        // region step into -1.
        return result;
    }

    /**
     * RFR901: applies the band, checks the serial number against the resulting region
     * and sets the band's power limitation.
     */
    private int getRfr901RegionCode(int type) {
        // The same sequence for version 2, with its own band call, serial command and serial
        // rules.
        int regionCode = protocol.setRfr901Band(type);

        String serialNumber = processSdCmdStringE710((byte) 0x09);

        if (serialNumber != null && !canChangeRfr901Region(regionCode, serialNumber)) {
            return -1;
        }

        // The power table is identical to the version-1 one.
        int result;
        if (regionCode == 7) {
            result = setRfPowerLimit(26);
        } else if (regionCode == 0) {
            if (type == 35) {
                result = setRfPowerLimit(14);
            } else if (type == 33) {
                result = setRfPowerLimit(20);
            } else if (type == 28 || type == 22 || type == 10) {
                result = setRfPowerLimit(26);
            } else if (type == 34) {
                result = setRfPowerLimit(27);
            } else if (type == 19) {
                result = setRfPowerLimit(22);
            } else {
                result = setRfPowerLimit(30);
            }
        } else if (regionCode == 1) {
            if (type == 36 || type == 37) {
                result = setRfPowerLimit(26);
            } else {
                result = setRfPowerLimit(30);
            }
        } else if (regionCode == 3) {
            result = setRfPowerLimit(24);
        } else if (regionCode == 6) {
            result = setRfPowerLimit(17);
        } else if (regionCode == 8) {
            result = setRfPowerLimit(27);
        } else {
            result = setRfPowerLimit(30);
        }

        return result;
    }

    private boolean isVersionAtLeast(final int fv) {
        // The version is fetched once and cached. Because SD_GetVersion runs the whole gate chain,
        // a busy or disconnected reader yields a short error text.
        if (this.cachedId == null) {
            this.cachedId = this.SD_GetVersion();
        }
        if (this.cachedId != null) {
            // Text shorter than 15 characters is dropped from the cache, so the next check asks
            // again.
            if (cachedId.length() >= 15) {
                final String t = cachedId.substring(0, 15);
                try {
                    // Characters 7 to 14 are parsed as an eight-digit number. If they read
                    // "20161104", the check passes for fv 20161104 and fails for 20161105.
                    if (Integer.parseInt(t.substring(7, t.length())) >= fv) {
                        return true;
                    }
                } catch (final NumberFormatException e) {
                    Logger2.log(Logger2.ERROR, true, TAG, "NumberFormatException");
                }
            } else {
                // For example "Error" or "-4" is discarded here and the method returns false.
                this.cachedId = null;
            }
        }
        return false;
    }

    private int getBatteryLevel() {
        Intent batteryStatus;
        // Reads the sticky battery broadcast by registering a null receiver. The BC_ methods
        // compare this host level, not the sled battery, with 4.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Logger2.log(Logger2.DEBUG, true, TAG, "A14::BT::checkBatteryLevel");
            batteryStatus = this.context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED), Context.RECEIVER_EXPORTED);
        } else {
            batteryStatus = this.context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        }
        // The "level" extra is returned raw, with 0 when it is absent.
        return batteryStatus.getIntExtra("level", 0);
    }

    /**
     * check RFR900 in FW file
     */
    private boolean checkRfr900File(String filePath) {
        // A missing file returns false before any read.
        File file = new File(filePath);
        if (!file.exists())
            return false;

        // The whole file is read into one buffer of the file's length.
        int len = (int) file.length();
        byte[] buffer = new byte[len];

        try {
            InputStream inputStream = new FileInputStream(file);
            inputStream.read(buffer);
            inputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        // Only the last 15 bytes are inspected; files of 15 bytes or fewer return false.
        int remSize = 15;

        if (len > remSize) {
            byte[] tail = new byte[remSize];
            System.arraycopy(buffer, len - remSize, tail, 0, remSize);
            String tailText = bytesToHex(tail);

            // The tail is turned into text one character per byte and searched for the marker
            // string.
            return tailText != null && tailText.contains("RFR900");
        }

        return false;
    }

    /**
     * check RFR900 in FW uri
     */
    private boolean checkRfr900Uri(Uri dataUri) {
        InputStream inputStream = null;

        try {
            // A failed open leaves the stream null and returns false.
            inputStream = this.context.getContentResolver().openInputStream(dataUri);
        }catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        if (inputStream == null) {
            return false;
        }

        int strLen = 0;
        byte[] rData;

        try {
            // available() sets the buffer size, and one read fills it.
            strLen = inputStream.available();
            rData = new byte[strLen];
            inputStream.read(rData);
        }catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        int remSize = 15;

        // As with the file check, content of 15 bytes or fewer returns false.
        if (strLen > remSize) {
            byte[] tail = new byte[remSize];
            System.arraycopy(rData, strLen - remSize, tail, 0, remSize);
            String tailText = bytesToHex(tail);

            return tailText != null && tailText.contains("RFR900");
        }

        return false;
    }

    /**
     * Converts the bytes to a string, one char per byte.
     */
    private String bytesToHex(byte[] data) {
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < data.length; i++) {
            // Each byte is formatted as two hex digits and parsed back, for example 0x41 → "41" →
            // 65 → 'A'; negative bytes format as their unsigned value.
            String hex = String.format("%02X", data[i]);
            sb.append((char) DataUtils.parseIntRadix(hex, 16));
        }

        return sb.toString();
    }

    private boolean canChangeRfr900Region(int region, String serialNumber) {
        // Serial numbers without the version-1 marker pass at once, without a region check.
        if (!serialNumber.contains("RFR900")) {
            Logger2.log(Logger2.ERROR, true, TAG, "BT RFR900/RFR971 first check TRUE");
            return true;
        }

        // A serial with the marker followed by "-" also passes without a region check.
        if (serialNumber.contains("RFR900-")) {
            return true;
        }

        // Each band index needs a matching family marker, with any of six marker variants
        // accepted. The default rejects any index outside 0 to 9.
        switch (region) {
            case 9: { // IL
                if (!(serialNumber.contains("RFR900IL") || serialNumber.contains("RFR900SIL") ||
                        serialNumber.contains("RFR901IL") || serialNumber.contains("RFR901SIL") ||
                        serialNumber.contains("RFR971IL") || serialNumber.contains("RFR971SIL"))) {

                    Logger2.log(Logger2.ERROR, true, TAG, "This RFR900 can't change to other region except IL.");

                    return false;
                }
            }
            break;

            case 0: { // FCC
                if (!(serialNumber.contains("RFR900N") || serialNumber.contains("RFR900SN") ||

                        serialNumber.contains("RFR901N") || serialNumber.contains("RFR901SN") ||

                        serialNumber.contains("RFR971N") || serialNumber.contains("RFR971SN"))) {

                    Logger2.log(Logger2.ERROR, true, TAG, "This RFR900 can't change to FCC");

                    return false;
                }
            }
            break;

            case 1: { // EU
                if (!(serialNumber.contains("RFR900W") || serialNumber.contains("RFR900SW") ||

                        serialNumber.contains("RFR901W") || serialNumber.contains("RFR901SW") ||

                        serialNumber.contains("RFR971W") || serialNumber.contains("RFR971SW"))) {

                    Logger2.log(Logger2.ERROR, true, TAG, "This RFR900 can't change to EU");

                    return false;
                }
            }
            break;

            case 2: { // JAPAN_1
                if (!(serialNumber.contains("RFR900J1") || serialNumber.contains("RFR900SJ1") ||

                        serialNumber.contains("RFR901J1") || serialNumber.contains("RFR901SJ1") ||

                        serialNumber.contains("RFR971J1") || serialNumber.contains("RFR971SJ1"))) {

                    Logger2.log(Logger2.ERROR, true, TAG, "This RFR900 can't change to JAPAN_1");

                    return false;
                }
            }
            break;

            case 3: { // JAPAN_2
                if (!(serialNumber.contains("RFR900J2") || serialNumber.contains("RFR900SJ2") ||

                        serialNumber.contains("RFR901J2") || serialNumber.contains("RFR901SJ2") ||

                        serialNumber.contains("RFR971J2") || serialNumber.contains("RFR971SJ2"))) {

                    Logger2.log(Logger2.ERROR, true, TAG, "This RFR900 can't change to JAPAN_2");

                    return false;
                }
            }
            break;

            case 4: { // CHINA
                // The China case also rejects a serial with the CL marker, because that marker
                // contains the China marker.
                if ((!(serialNumber.contains("RFR900C") || serialNumber.contains("RFR900SC") ||

                        serialNumber.contains("RFR901C") || serialNumber.contains("RFR901SC") ||

                        serialNumber.contains("RFR971C") || serialNumber.contains("RFR971SC"))) ||
                        (serialNumber.contains("RFR900CL"))) {

                    Logger2.log(Logger2.ERROR, true, TAG, "This RFR900 can't change to CHINA");

                    return false;
                }
            }
            break;

            case 5: { // EGYPT
                if (!(serialNumber.contains("RFR900EG") || serialNumber.contains("RFR900SEG") ||

                        serialNumber.contains("RFR901EG") || serialNumber.contains("RFR901SEG") ||

                        serialNumber.contains("RFR971EG") || serialNumber.contains("RFR971SEG"))) {

                    Logger2.log(Logger2.ERROR, true, TAG, "This RFR900 can't change to EGYPT");

                    return false;
                }
            }
            break;

            case 6: { // ALGERIA
                if (!(serialNumber.contains("RFR900DZ") || serialNumber.contains("RFR900SDZ") ||

                        serialNumber.contains("RFR901DZ") || serialNumber.contains("RFR901SDZ") ||

                        serialNumber.contains("RFR971DZ") || serialNumber.contains("RFR971SDZ"))) {

                    Logger2.log(Logger2.ERROR, true, TAG, "This RFR900 can't change to ALGERIA");

                    return false;
                }
            }
            break;

            case 7: { // MOROCCO
                if (!(serialNumber.contains("RFR900MA") || serialNumber.contains("RFR900SMA") ||

                        serialNumber.contains("RFR901MA") || serialNumber.contains("RFR901SMA") ||

                        serialNumber.contains("RFR971MA") || serialNumber.contains("RFR971SMA"))) {

                    Logger2.log(Logger2.ERROR, true, TAG, "This RFR900 can't change to MOROCCO");

                    return false;
                }
            }
            break;

            case 8: { // CHILE
                if (!(serialNumber.contains("RFR900CL") || serialNumber.contains("RFR900SCL") ||

                        serialNumber.contains("RFR901CL") || serialNumber.contains("RFR901SCL") ||

                        serialNumber.contains("RFR971CL") || serialNumber.contains("RFR971SCL"))) {

                    Logger2.log(Logger2.ERROR, true, TAG, "This RFR900 can't change to CHILE");

                    return false;
                }
            }
            break;

            // Any other band index is rejected as an abnormal serial.
            default:
                Logger2.log(Logger2.ERROR, true, TAG, "This device has abnormal serial number");
                return false;
        }

        return true;
    }

    private boolean canChangeRfr901Region(int region, String serialNumber) {
        // Unlike the version-1 check there is no early pass for serials without a marker, so every
        // serial goes through the band switch.
        switch (region) {
            case 9: { // IL
                if (!(serialNumber.contains("RFR901IL") || serialNumber.contains("RFR901SIL") ||

                        serialNumber.contains("RFR900IL") || serialNumber.contains("RFR900SIL") ||

                        serialNumber.contains("RFR971IL") || serialNumber.contains("RFR971SIL"))) {

                    Logger2.log(Logger2.ERROR, true, TAG, "This RFR901 can't change to other region except IL.");

                    return false;
                }
            }
            break;

            case 0: { // FCC
                // FCC also accepts the one full model string that the EU case rejects.
                if (!(serialNumber.contains("RFR901N") || serialNumber.contains("RFR901SN") ||

                        serialNumber.contains("RFR900N") || serialNumber.contains("RFR900SN") ||

                        serialNumber.contains("RFR901WLAUNBA011") ||

                        serialNumber.contains("RFR971N") || serialNumber.contains("RFR971SN"))) {

                    Logger2.log(Logger2.ERROR, true, TAG, "This RFR901 can't change to FCC");

                    return false;
                }
            }
            break;

            case 1: { // EU
                // The trailing || clause rejects that one model string even though it carries a W
                // marker.
                if (!(serialNumber.contains("RFR901W") || serialNumber.contains("RFR901SW") ||

                        serialNumber.contains("RFR900W") || serialNumber.contains("RFR900SW") ||

                        serialNumber.contains("RFR971W") || serialNumber.contains("RFR971SW")) ||
                        serialNumber.contains("RFR901WLAUNBA011")) {

                    Logger2.log(Logger2.ERROR, true, TAG, "This RFR901 can't change to EU");

                    return false;
                }
            }
            break;

            case 2: { // JAPAN_1
                if (!(serialNumber.contains("RFR901J1") || serialNumber.contains("RFR901SJ1") ||

                        serialNumber.contains("RFR900J1") || serialNumber.contains("RFR900SJ1") ||

                        serialNumber.contains("RFR971J1") || serialNumber.contains("RFR971SJ1"))) {

                    Logger2.log(Logger2.ERROR, true, TAG, "This RFR901 can't change to JAPAN_1");

                    return false;
                }
            }
            break;

            case 3: { // JAPAN_2
                if (!(serialNumber.contains("RFR901J2") || serialNumber.contains("RFR901SJ2") ||

                        serialNumber.contains("RFR900J2") || serialNumber.contains("RFR900SJ2") ||

                        serialNumber.contains("RFR971J2") || serialNumber.contains("RFR971SJ2"))) {

                    Logger2.log(Logger2.ERROR, true, TAG, "This RFR901 can't change to JAPAN_2");

                    return false;
                }
            }
            break;

            case 4: { // CHINA
                // As in the version-1 check, the CL marker is rejected for China.
                if (!(serialNumber.contains("RFR901C") || serialNumber.contains("RFR901SC") ||

                        serialNumber.contains("RFR900C") || serialNumber.contains("RFR900SC") ||

                        serialNumber.contains("RFR971C") || serialNumber.contains("RFR971SC")) || serialNumber.contains("RFR901CL")) {

                    Logger2.log(Logger2.ERROR, true, TAG, "This RFR901 can't change to CHINA");

                    return false;
                }
            }
            break;

            case 5: { // EGYPT
                if (!(serialNumber.contains("RFR901EG") || serialNumber.contains("RFR901SEG") ||

                        serialNumber.contains("RFR900EG") || serialNumber.contains("RFR900SEG") ||

                        serialNumber.contains("RFR971EG") || serialNumber.contains("RFR971SEG"))) {

                    Logger2.log(Logger2.ERROR, true, TAG, "This RFR901 can't change to EGYPT");

                    return false;
                }
            }
            break;

            case 6: { // ALGERIA
                if (!(serialNumber.contains("RFR901DZ") || serialNumber.contains("RFR901SDZ") ||

                        serialNumber.contains("RFR900DZ") || serialNumber.contains("RFR900SDZ") ||

                        serialNumber.contains("RFR971DZ") || serialNumber.contains("RFR971SDZ"))) {

                    Logger2.log(Logger2.ERROR, true, TAG, "This RFR901 can't change to ALGERIA");

                    return false;
                }
            }
            break;

            case 7: { // MOROCCO
                if (!(serialNumber.contains("RFR901MA") || serialNumber.contains("RFR901SMA") ||

                        serialNumber.contains("RFR900MA") || serialNumber.contains("RFR900SMA") ||

                        serialNumber.contains("RFR971MA") || serialNumber.contains("RFR971SMA"))) {

                    Logger2.log(Logger2.ERROR, true, TAG, "This RFR901 can't change to MOROCCO");

                    return false;
                }
            }
            break;

            case 8: { // CHILE
                if (!(serialNumber.contains("RFR901CL") || serialNumber.contains("RFR901SCL") ||

                        serialNumber.contains("RFR900CL") || serialNumber.contains("RFR900SCL") ||

                        serialNumber.contains("RFR971CL") || serialNumber.contains("RFR971SCL"))) {

                    Logger2.log(Logger2.ERROR, true, TAG, "This RFR901 can't change to CHILE");

                    return false;
                }
            }
            break;

            default:
                Logger2.log(Logger2.ERROR, true, TAG, "This device has abnormal serial number");
                return false;
        }

        return true;
    }

    /**
     * Saves the reader registers and writes fixed values when active,
     * otherwise writes the saved values back.
     */
    private int syncRfSettings(boolean active) {
        // Each register is saved before it is overwritten, and the method stops at the first
        // failure. A partial run leaves the earlier registers changed and setActive(true) not
        // called.
        int result = 0;
        if (active) {
            if (this.inventoryBuffer == null) {
                this.inventoryBuffer = new InventoryBuffer();
            }

            // Register 33 is saved here and later restored from three stored parts; 26 and 28 are
            // only saved.
            int reg33A = protocol.readRegister(33);
            if (reg33A < 0) {
                return reg33A;
            }
            this.inventoryBuffer.setReg33(reg33A);

            int reg26 = protocol.readRegister(26);
            if (reg26 < 0) {
                return reg26;
            }
            this.inventoryBuffer.setReg26(reg26);

            int reg28 = protocol.readRegister(28);
            if (reg28 < 0) {
                return reg28;
            }
            this.inventoryBuffer.setReg28(reg28);

            // Singulation is forced to q 1 with range 0 to 15.
            result = protocol.writeRegister(33, Integer.toString(1), Integer.toString(0), Integer.toString(15), Integer.toString(0));
            if (result != 0) {
                return result;
            }

            String tempResult = protocol.readRegisterString(52);
            // Register 52 is read as text; "" becomes -1 and stops the run.
            int tempInt = "".equals(tempResult) ? -1 : DataUtils.parseInt(tempResult);
            if (tempInt < 0) {
                return tempInt;
            }
            this.inventoryBuffer.setReg52(tempInt);

            // Register 52 is set to 0.
            result = protocol.writeRegisterValue(52, Integer.toString(0));
            if (result != 0) {
                return result;
            }

            int reg19 = protocol.readRegister(19);
            if (reg19 < 0) {
                return reg19;
            }
            this.inventoryBuffer.setReg19(reg19);

            // Register 19 is set to 50.
            result = protocol.writeRegister(19, Integer.toString(50), null, null, Integer.toString(0));
            if (result != 0) {
                return result;
            }

            int reg31 = protocol.readRegister(31);
            if (reg31 < 0) {
                return reg31;
            }
            this.inventoryBuffer.setReg31(reg31);

            // Register 31 is set to "300".
            result = protocol.writeRegister(31, Integer.toString(300), null, null, Integer.toString(0));
            if (result != 0) {
                return result;
            }

            int reg40 = protocol.readRegister(40);
            if (reg40 < 0) {
                return reg40;
            }
            this.inventoryBuffer.setReg40(reg40);

            // Register 40 is set to 1.
            result = protocol.writeRegister(40, Integer.toString(1), null, null, Integer.toString(0));
            if (result != 0) {
                return result;
            }

            tempResult = protocol.readRegisterString(39);
            tempInt = "".equals(tempResult) ? -1 : DataUtils.parseInt(tempResult);
            if (tempInt < 0) {
                return tempInt;
            }
            this.inventoryBuffer.setReg39(tempInt);

            // Register 39 is set to 3, the upper end of RF_SetSelectionFlag's accepted range.
            result = protocol.writeRegisterValue(39, Integer.toString(3));
            if (result != 0) {
                return result;
            }

            // The buffer is marked active only after every write has succeeded.
            this.inventoryBuffer.setActive(true);
        } else {
            // With no buffer there is nothing to restore, and 0 is returned.
            if (this.inventoryBuffer == null) {
                return 0;
            }

            // The restore runs in the same order, writing register 33 from the three stored parts
            // with "0" as the fifth field.
            result = protocol.writeRegister(
                    33, Integer.toString(this.inventoryBuffer.getReg33A()), Integer.toString(this.inventoryBuffer.getReg33B()), Integer.toString(this.inventoryBuffer.getReg33C()), Integer.toString(0)
            );
            if (result != 0) {
                return result;
            }

            result = protocol.writeRegisterValue(52, Integer.toString(this.inventoryBuffer.getReg52()));
            if (result != 0) {
                return result;
            }

            result = protocol.writeRegister(19, Integer.toString(this.inventoryBuffer.getReg19()), null, null, Integer.toString(0));
            if (result != 0) {
                return result;
            }

            // Register 31 is written as the saved value times 10; a saved 30 goes back as "300".
            result = protocol.writeRegister(31, Integer.toString(this.inventoryBuffer.getReg31() * 10), null, null, Integer.toString(0));
            if (result != 0) {
                return result;
            }

            result = protocol.writeRegister(40, Integer.toString(this.inventoryBuffer.getReg40()), null, null, Integer.toString(0));
            if (result != 0) {
                return result;
            }

            result = protocol.writeRegisterValue(39, Integer.toString(this.inventoryBuffer.getReg39()));
            if (result != 0) {
                return result;
            }

            // After a full restore the buffer is marked inactive and emptied. A failure midway
            // leaves it active with its saved values.
            this.inventoryBuffer.setActive(false);
            this.inventoryBuffer.clear();
        }

        return result;
    }

    private int setRfPowerLimit(int powerLimitation) {
        String func = "RF_SetPowerLimitation";
        Logger2.log(Logger2.DEBUG, true, TAG, func);

        int result = 0;

        // The limit must be 0 to 30; then the usual gates run, without the hot-swap test.
        if (!(powerLimitation <= 30 && powerLimitation >= 0)) {
            result = -3;

            Logger2.log(Logger2.ERROR, true, TAG, "RFPower range = 0 ~ SDConsts.RFPower.MAX_POWER");
        } else {
            if (!this.BT_IsEnabled()) {
                result = -15;
            } else if (!isBTConnected()) {
                result = -5;
            } else if (!checkCondition()) {
                result = -7;
            } else if (isCommandBlocked()) {
                result = -4;
            } else if (isCommandProcessing()) {
                result = -4;
            } else {
                // The module type, not the protocol version, selects the branch; any other type
                // gives -1.
                int module = protocol.getModuleType();

                switch (module) {
                    case 1: {
                        // Type 1 compares config 44 with the limit. If they differ it writes
                        // config 43 with the limit times 10, so 26 goes out as "260". An equal
                        // read counts as success with no write.
                        if (protocol.readRfr900Config(44) == powerLimitation) {
                            result = 0;
                        } else {
                            result = protocol.writeRfr900Config(43, Integer.toString(powerLimitation * 10));
                        }
                    }
                    break;
                    case 2: {
                        // Type 2 reads 44 through sendSdCmdE710 and writes the limit times 100, so
                        // 26 goes out as "2600".
                        if (protocol.sendSdCmdE710(44) == powerLimitation) {
                            result = 0;
                        } else {
                            result = protocol.writeRfr901Config(43, Integer.toString(powerLimitation * 100));
                        }
                    }
                    break;
                    default: {
                        result = -1;
                    }
                }
            }
        }

        return result;
    }

    public int RF_IMPJ_M775_Authenticate(String licenseCode) {
        String func = "RF_IMPJ_M775_Authenticate";
        Logger2.log(Logger2.DEBUG, true, TAG, func);

        int result;

        // Unlike most methods, this needs RFID trigger mode as well as the usual gates.
        if (!BT_IsEnabled()) {
            result = -15;
        } else if (!isBTConnected()) {
            result = -5;
        } else if (!checkCondition()) {
            result = -7;
        } else if (isCommandBlocked()) {
            result = -4;
        } else if (isCommandProcessing()) {
            result = -4;
        } else if (checkHotswapState()) {
            result = -37;
        } else if (!isRFIDMode()) {
            result = -6;
        } else {
            // Module type 1 returns -36; only type 2 forwards the license code.
            int module = protocol.getModuleType();

            switch (module) {
                case 1: {
                    result = -36;
                }
                break;
                case 2: {
                    result = protocol.authenticateImpjM775(licenseCode);
                }
                break;
                default: {
                    result = -1;
                }
            }
        }

        return result;
    }

    private int checkNdTamType(int tamType) {
        int result = 0;
        String func = "check_ND_TamType";

        Logger2.log(Logger2.DEBUG, true, TAG, func);

        // TAM types 1 and 2 are accepted.
        if (!(tamType <= 2 && tamType >= 1)) {
            result = -3;
            Logger2.log(Logger2.ERROR, true, TAG, "RFTamType range = SDConsts.RFTamType.TAM1 ~ SDConsts.RFTamType.TAM2");
        }

        return result;
    }

    private int checkNdKeyData(String keyData) {
        int result = 0;
        String func = "check_ND_KeyData";
        Logger2.log(Logger2.DEBUG, true, TAG, func);

        // Only a length of exactly 32 passes; 24 is a multiple of 8 but still returns -3.
        int len = keyData.length();
        if ((len % 8) == 0) {
            if (len != 32) {
                result = -3;
            } else
                Logger2.log(Logger2.DEBUG, true, TAG, "RFkeyData length = " + len);
        } else {
            result = -3;
        }

        return result;
    }

    private int checkNdMemType(int memType) {
        int result = 0;
        String func = "check_ND_MemType";

        Logger2.log(Logger2.DEBUG, true, TAG, func);

        // Banks 1 to 3 are accepted; 0 is rejected here, unlike checkMemType.
        if (!(memType <= 3 && memType >= 1)) {
            result = -3;
            Logger2.log(Logger2.ERROR, true, TAG, "RFNDMemType range = SDConsts.RFNDMemType.EPC ~ SDConsts.RFMemType.USER");
        }

        return result;
    }

    private int checkNdPtrPos(int ptrPos) {
        int result = 0;
        String func = "check_ND_PtrPos";

        Logger2.log(Logger2.DEBUG, true, TAG, func);

        // Positions 0 and 1 are accepted.
        if (!(ptrPos <= 1 && ptrPos >= 0)) {
            result = -3;

            Logger2.log(Logger2.ERROR, true, TAG, "RFBlockStartPos range = SDConsts.RFTamBlockPtr.PTR_0WORD ~ SDConsts.RFTamBlockPtr.PTR_4WORD");
        }

        return result;
    }

    private int checkNdPtrLen(int ptrLen) {
        int result = 0;
        String func = "check_ND_PtrLen";

        Logger2.log(Logger2.DEBUG, true, TAG, func);

        // Lengths 0 and 1 are accepted.
        if (!(ptrLen <= 1 && ptrLen >= 0)) {
            result = -3;
            Logger2.log(Logger2.ERROR, true, TAG, "RFNDMemLen range = SDConsts.RFTamBlockLen.BLOCK_4WORD ~ SDConsts.RFTamBlockLen.BLOCK_8WORD");
        }

        return result;
    }

    public String getModuleName() {
        String func = "getModuleName";
        Logger2.log(Logger2.DEBUG, true, TAG, func);

        String modleName = "";

        // The checks run in a different order from the other methods: condition, blocked, busy,
        // then connection. All of them return the code as text.
        if (!checkCondition()) {
            modleName = Integer.toString(-7);
        } else if (isCommandBlocked()) {
            modleName = Integer.toString(-4);
        } else if (isCommandProcessing()) {
            modleName = Integer.toString(-4);
        } else if (!isBTConnected()) {
            modleName = Integer.toString(-5);
        } else {
            // The module type selects the branch; an unknown type gives "Error".
            int module = protocol.getModuleType();

            switch (module) {
                case 1: {
                    // Type 1 reads config 77 and maps two known ids to fixed name strings. Any
                    // other id, and module type 2, give "Not Supported API".
                    int mfId = protocol.readRfr900Config(77);

                    if (mfId == 0x420310) {
                        modleName = "BURM900";
                    } else if (mfId == 0x52030C) {
                        modleName = "IDRO900";
                    } else {
                        modleName = "Not Supported API";
                    }
                }
                break;

                case 2: {
                    modleName = "Not Supported API";
                }
                break;

                default:
                    modleName = "Error";
            }
        }

        return modleName;
    }

    @Override
    public int SD_GetType() {
        // Always 0 for this reader.
        return 0;
    } // RF_SetDYNModeSquence()
}
