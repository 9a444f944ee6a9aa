package co.kr.veldazo.sled;
import android.os.Handler;

/**
 * Reader routes SD (sled), SB (sled barcode) and BC (barcode) calls through one gate sequence and
 * returns negative status codes instead of throwing. Protocol mode 1 uses the processSD/processSB
 * commands and mode 2 the E710 variants. Any other mode gives -1, or null for the String getters.
 */
public class Reader extends AbstractReader implements ISerialManager
{
    private static final String logTag;
    /** Handler **/
    private Handler handler;
    private boolean initialized = false;
    /** INSTANCE **/
    private static Reader instance = null;
    private ReaderState callbackState;
    private InventoryBuffer connection;
    private SerProtocol protocol;
    private static final String[] stringTable;
    private int clientId;
    /*******************************************************************************************************
     ****************************************** Battery Interface *****************************************
     *******************************************************************************************************/
    @Override
    public int SD_GetSmartBatteryVoltage()
    {
        // Smart battery queries exist only in protocol mode 2; mode 1 always returns -36. The
        // other battery getters below repeat this shape and differ only in the command byte, 0x41
        // through 0x48.
        Logger2.log(3, true, Reader.logTag, "SD_GetSmartBatteryVoltage");
        int result;
        // The gate order fixes which code a caller sees when several conditions fail at once: not
        // ready -7, blocked or already processing -4, sled not connected -5. Reordering these
        // checks changes the reported error.
        if (!isReaderReady())                               //reader available check
        {
            return -7;
        }
        else if (isCommandBlocked())
        {
            return -4;
        }
        else if(isCommandProcessing())
        {
            return -4;
        }
        else if(!isSDConnected())
        {
            return -5;
        }
        else
        {
            switch (protocol.getProtocolMode())
            {
                case 1:
                    return -36;
                case 2:
                    result = processSDCmdE710((byte) 0x41);
                    break;
                default:
                    return -1;
            }
        }
        // Unlike the SB methods, battery results are returned as is, with no 255 to -36 mapping.
        return result;
    }

    @Override
    public int SD_GetSmartBatteryPresentStatus()
    {
        Logger2.log(3, true, Reader.logTag, "SD_GetSmartBatteryPresentStatus");
        int result;
        if (!isReaderReady())                               //reader available check
        {
            return -7;
        }
        else if (isCommandBlocked())
        {
            return -4;
        }
        else if(isCommandProcessing())
        {
            return -4;
        }
        else if(!isSDConnected())
        {
            return -5;
        }
        else
        {
            switch (protocol.getProtocolMode())
            {
                case 1:
                    return -36;
                case 2:
                    result = processSDCmdE710((byte) 0x42);
                    break;
                default:
                    return -1;
            }
        }
        return result;
    }

    @Override
    public int SD_GetSmartBatteryLevel()
    {
        Logger2.log(3, true, Reader.logTag, "SD_GetSmartBatteryLevel");
        int result;
        if (!isReaderReady())                               //reader available check
        {
            return -7;
        }
        else if (isCommandBlocked())
        {
            return -4;
        }
        else if(isCommandProcessing())
        {
            return -4;
        }
        else if(!isSDConnected())
        {
            return -5;
        }
        else
        {
            switch (protocol.getProtocolMode())
            {
                case 1:
                    return -36;
                case 2:
                    result = processSDCmdE710((byte) 0x43);
                    break;
                default:
                    return -1;
            }
        }
        return result;
    }

    @Override
    public int SD_GetSmartBatteryLifeTime()
    {
        Logger2.log(3, true, Reader.logTag, "SD_GetSmartBatteryLifeTime");
        int result;
        if (!isReaderReady())                               //reader available check
        {
            return -7;
        }
        else if (isCommandBlocked())
        {
            return -4;
        }
        else if(isCommandProcessing())
        {
            return -4;
        }
        else if(!isSDConnected())
        {
            return -5;
        }
        else
        {
            switch (protocol.getProtocolMode())
            {
                case 1:
                    return -36;
                case 2:
                    result = processSDCmdE710((byte) 0x44);
                    break;
                default:
                    return -1;
            }
        }
        return result;
    }

    @Override
    public int SD_GetSmartBatteryHealth()
    {
        Logger2.log(3, true, Reader.logTag, "SD_GetSmartBatteryHealth");
        int result;
        if (!isReaderReady())                               //reader available check
        {
            return -7;
        }
        else if (isCommandBlocked())
        {
            return -4;
        }
        else if(isCommandProcessing())
        {
            return -4;
        }
        else if(!isSDConnected())
        {
            return -5;
        }
        else
        {
            switch (protocol.getProtocolMode())
            {
                case 1:
                    return -36;
                case 2:
                    result = processSDCmdE710((byte) 0x45);
                    break;
                default:
                    return -1;
            }
        }
        return result;
    }

    @Override
    public int SD_GetSmartBatteryTemperature()
    {
        Logger2.log(3, true, Reader.logTag, "SD_GetSmartBatteryTemperature");
        int result;
        if (!isReaderReady())                               //reader available check
        {
            return -7;
        }
        else if (isCommandBlocked())
        {
            return -4;
        }
        else if(isCommandProcessing())
        {
            return -4;
        }
        else if(!isSDConnected())
        {
            return -5;
        }
        else
        {
            switch (protocol.getProtocolMode())
            {
                case 1:
                    return -36;
                case 2:
                    result = processSDCmdE710((byte) 0x46);
                    break;
                default:
                    return -1;
            }
        }
        return result;
    }

    @Override
    public int SD_GetSmartBatteryCycleCnt()
    {
        Logger2.log(3, true, Reader.logTag, "SD_GetSmartBatteryCycleCnt");
        int result;
        if (!isReaderReady())                               //reader available check
        {
            return -7;
        }
        else if (isCommandBlocked())
        {
            return -4;
        }
        else if(isCommandProcessing())
        {
            return -4;
        }
        else if(!isSDConnected())
        {
            return -5;
        }
        else
        {
            switch (protocol.getProtocolMode())
            {
                case 1:
                    return -36;
                case 2:
                    result = processSDCmdE710((byte) 0x47);
                    break;
                default:
                    return -1;
            }
        }
        return result;
    }

    @Override
    public int SD_GetSmartBatteryCapacity()
    {
        Logger2.log(3, true, Reader.logTag, "SD_GetSmartBatteryCapacity");
        int result;
        if (!isReaderReady())                               //reader available check
        {
            return -7;
        }
        else if (isCommandBlocked())
        {
            return -4;
        }
        else if(isCommandProcessing())
        {
            return -4;
        }
        else if(!isSDConnected())
        {
            return -5;
        }
        else
        {
            switch (protocol.getProtocolMode())
            {
                case 1:
                    return -36;
                case 2:
                    result = processSDCmdE710((byte) 0x48);
                    break;
                default:
                    return -1;
            }
        }
        return result;
    }

    /*******************************************************************************************************
     ************************************* Barcode Setting Interface **************************************
     *******************************************************************************************************/
    @Override
    public int SB_ResetBarcodeConfiguration()
    {
        Logger2.log(3, true, Reader.logTag, "SB_ResetBarcodeConfiguration");
        int result;
        if (!isReaderReady())                               //reader available check
        {
            return -7;
        }
        else if (isCommandBlocked())
        {
            return -4;
        }
        else if(isCommandProcessing())
        {
            return -4;
        }
        else if(!isSDConnected())
        {
            return -5;
        }
        else
        {
            switch (protocol.getProtocolMode())
            {
                case 1:
                    // In mode 1, reset needs firmware version 20161104 or later and a board type
                    // other than 0. Both older firmware and board type 0 report -36.
                    if (this.isVersionAtLeast(20161104))
                    {
                        if(this.getBoardType() == 0)
                        {
                            return -36;
                        }
                        else
                        {
                            result = processSDCmd((byte) 0xB3);
                            break;
                        }
                    }
                    else
                    {
                        return -36;
                    }
                case 2:
                    result = processSDCmdE710((byte) 0xB3);
                    break;
                default:
                    return -1;
            }
            // A raw 255 from the device is reported as -36, the same code used for "not available
            // on this firmware".
            return result != 255 ? result : -36;
        }
    }

    @Override
    public int SB_EnableBarcodeSound(boolean enable)
    {
        Logger2.log(3, true, Reader.logTag, "SB_EnableBarcodeSound");
        int result;
        if (!isReaderReady())                               //reader available check
        {
            return -7;
        }
        else if (isCommandBlocked())
        {
            return -4;
        }
        else if(isCommandProcessing())
        {
            return -4;
        }
        else if(!isSDConnected())
        {
            return -5;
        }
        else
        {
            // The on/off flag travels as a single payload byte, 0x01 for on and 0x00 for off.
            byte data = (byte) (enable ? 0x01 : 0x00);
            switch (protocol.getProtocolMode()) {
                case 1:
                    // Only mode 1 is version gated; the mode 2 branch sends the command without a
                    // version check.
                    if (this.isVersionAtLeast(20161104))
                    {
                        result = processSDCmdPair((byte) 0xB4, data);
                    }
                    else
                    {
                        return -36;
                    }
                    break;
                case 2:
                    result = processSDCmdE710Pair((byte) 0xB4, data);
                    break;
                default:
                    return -1;
            }
        }
        // The 255 to -36 mapping applies to both protocol modes.
        return result != 255 ? result : -36;
    }

    @Override
    public int SB_GetBarcodeSoundState()
    {
        Logger2.log(3, true, Reader.logTag, "SB_GetBarcodeSoundState");
        int result;
        if (!isReaderReady())                               //reader available check
        {
            return -7;
        }
        else if (isCommandBlocked())
        {
            return -4;
        }
        else if(isCommandProcessing())
        {
            return -4;
        }
        else if(!isSDConnected())
        {
            return -5;
        }
        else
        {
            switch (protocol.getProtocolMode())
            {
                case 1:
                    if (this.isVersionAtLeast(20161104))
                    {
                        result = processSDCmd((byte) 0xB5);
                        break;
                    }
                    else
                    {
                        return -36;
                    }
                case 2:
                    result = processSDCmdE710((byte) 0xB5);
                    break;
                default:
                    return -1;
            }
        }
        return result != 255 ? result : -36;
    }

    @Override
    public int SB_SetBarcodeTriggerMode(int triggerMode)
    {
        Logger2.log(3, true, Reader.logTag, "SB_SetBarcodeTriggerMode");
        // Arguments are validated before reader state, so an out-of-range mode returns -3 even
        // when the reader is not ready. Valid values are 0 to 3, sent as one byte.
        if (triggerMode < 0 || triggerMode > 3)
        {
            Logger2.log(0, true, Reader.logTag, "SBBarcodeTriggerMode range = SBBarcodeTriggerMode.LEVEL ~ SBBarcodeTriggerMode.AUTOSTAND");
            return -3;
        }
        int result;
        if (!isReaderReady())                               //reader available check
        {
            return -7;
        }
        else if (isCommandBlocked())
        {
            return -4;
        }
        else if(isCommandProcessing())
        {
            return -4;
        }
        else if(!isSDConnected())
        {
            return -5;
        }
        else
        {
            switch (protocol.getProtocolMode()) {
                case 1:
                    if (this.isVersionAtLeast(20161104))
                    {
                        result = processSDCmdPair((byte) 0xB6, (byte) triggerMode);
                    }
                    else
                    {
                        return -36;
                    }
                    break;
                case 2:
                    result = processSDCmdE710Pair((byte) 0xB6, (byte) triggerMode);
                    break;
                default:
                    return -1;
            }
        }
        return result != 255 ? result : -36;
    }

    @Override
    public int SB_GetBarcodeTriggerMode()
    {
        Logger2.log(3, true, Reader.logTag, "SB_GetBarcodeTriggerMode");
        int result;
        if (!isReaderReady())                               //reader available check
        {
            return -7;
        }
        else if (isCommandBlocked())
        {
            return -4;
        }
        else if(isCommandProcessing())
        {
            return -4;
        }
        else if(!isSDConnected())
        {
            return -5;
        }
        else
        {
            switch (protocol.getProtocolMode())
            {
                case 1:
                    if (this.isVersionAtLeast(20161104))
                    {
                        result = processSDCmd((byte) 0xB7);
                    }
                    else
                    {
                        return -36;
                    }
                    break;
                case 2:
                    result = processSDCmdE710((byte) 0xB7);
                    break;
                default:
                    return -1;
            }
        }
        return result != 255 ? result : -36;
    }

    @Override
    public int SB_EnableBarcodeScanner(boolean enable)
    {
        Logger2.log(3, true, Reader.logTag, "SB_EnableBarcodeScanner " + enable);
        int result;
        if (!isReaderReady())                               //reader available check
        {
            return -7;
        }
        else if (isCommandBlocked())
        {
            return -4;
        }
        else if(isCommandProcessing())
        {
            return -4;
        }
        else if(!isSDConnected())
        {
            return -5;
        }
        else
        {
            switch (protocol.getProtocolMode())
            {
                case 1:
                    if (this.isVersionAtLeast(20161104))
                    {
                        // Enable and disable use separate opcodes, 0xE9 and 0xEA, rather than one
                        // opcode with a flag byte.
                        result = enable ? processSBCmd((byte) 0xE9) : processSBCmd((byte)0xEA);
                    }
                    else
                    {
                        return -36;
                    }
                    break;
                case 2:
                    result = enable ? processSBCmdE710((byte) 0xE9) : processSBCmdE710((byte)0xEA);
                    break;
                default:
                    return -1;
            }
        }
        return result != 255 ? result : -36;
    }

    @Override
    public int SB_EnableAim(boolean enable)
    {
        Logger2.log(3, true, Reader.logTag, "SB_EnableAim " + enable);
        int result;
        if (!isReaderReady())                               //reader available check
        {
            return -7;
        }
        else if (isCommandBlocked())
        {
            return -4;
        }
        else if(isCommandProcessing())
        {
            return -4;
        }
        else if(!isSDConnected())
        {
            return -5;
        }
        else
        {
            switch (protocol.getProtocolMode())
            {
                case 1:
                    if (this.isVersionAtLeast(20161104))
                    {
                        // Here the enable opcode (0xC5) is numerically above the disable opcode
                        // (0xC4).
                        result = enable ? processSBCmd((byte) 0xC5) : processSBCmd((byte)0xC4);
                    }
                    else
                    {
                        return -36;
                    }
                    break;
                case 2:
                    result = enable ? processSBCmdE710((byte) 0xC5) : processSBCmdE710((byte)0xC4);
                    break;
                default:
                    return -1;
            }
        }
        return result != 255 ? result : -36;
    }

    @Override
    public int SB_EnableIllumination(boolean enable)
    {
        Logger2.log(3, true, Reader.logTag, "SB_EnableIllumination " + enable);
        int result;
        if (!isReaderReady())                               //reader available check
        {
            return -7;
        }
        else if (isCommandBlocked())
        {
            return -4;
        }
        else if(isCommandProcessing())
        {
            return -4;
        }
        else if(!isSDConnected())
        {
            return -5;
        }
        else
        {
            switch (protocol.getProtocolMode())
            {
                case 1:
                    if (this.isVersionAtLeast(20161104))
                    {
                        // This overload sends no payload: null is passed where the other overload
                        // passes imageData.
                        result = enable ? processSBCmdArray((byte) 0xC1, null) : processSBCmdArray((byte)0xC0, null);
                    }
                    else
                    {
                        return -36;
                    }
                    break;
                case 2:
                    result = enable ? processSBCmdE710Array((byte) 0xC1, null) : processSBCmdE710Array((byte)0xC0, null);
                    break;
                default:
                    return -1;
            }
        }
        return result != 255 ? result : -36;
    }

    @Override
    public int SB_EnableIllumination(boolean enable, byte[] imageData)
    {
        Logger2.log(3, true, Reader.logTag, "SB_EnableIllumination " + enable);
        if (imageData != null)
        {
            // imageData may be null, and null is forwarded unchanged. A non-null array must hold
            // at most 251 bytes, or the call returns -3 before any reader check.
            if (imageData.length < 0 || imageData.length > 251)
            {
                Logger2.log(0, true, Reader.logTag, "imageData length range = 0 ~ SB_ILLUMINATION_DATA_MAX_SIZE");
                return -3;
            }
        }
        int result;
        if (!isReaderReady())                               //reader available check
        {
            return -7;
        }
        else if (isCommandBlocked())
        {
            return -4;
        }
        else if(isCommandProcessing())
        {
            return -4;
        }
        else if(!isSDConnected())
        {
            return -5;
        }
        else
        {
            switch (protocol.getProtocolMode())
            {
                case 1:
                    if (this.isVersionAtLeast(20161104))
                    {
                        result = enable ? processSBCmdArray((byte) 0xC1, imageData) : processSBCmdArray((byte)0xC0, imageData);
                    }
                    else
                    {
                        return -36;
                    }
                    break;
                case 2:
                    result = enable ? processSBCmdE710Array((byte) 0xC1, imageData) : processSBCmdE710Array((byte)0xC0, imageData);
                    break;
                default:
                    return -1;
            }
        }
        return result != 255 ? result : -36;
    }

    @Override
    public String SB_GetRevision()
    {
        Logger2.log(3, true, Reader.logTag, "SB_GetRevision");
        String result;
        if (!isReaderReady())                               //reader available check
        {
            return Integer.toString(-7);
        }
        else if (isCommandBlocked())
        {
            return Integer.toString(-4);
        }
        else if(isCommandProcessing())
        {
            return Integer.toString(-4);
        }
        else if(!isSDConnected())
        {
            return Integer.toString(-5);
        }
        else
        {
            switch (protocol.getProtocolMode())
            {
                case 1:
                    if (this.isVersionAtLeast(20161104))
                    {
                        // In mode 1, revision comes from the SB string command; mode 2 uses
                        // processSBCmdStringAlt.
                        result = processSBCmdString((byte) 0xA3);
                        break;
                    }
                    else
                    {
                        return Integer.toString(-36);
                    }
                case 2:
                    result = processSBCmdStringAlt((byte) 0xA3);
                    break;
                default:
                    // An unknown protocol mode returns null here, not a numeric code string, so
                    // callers must handle null as well as "-N" strings.
                    return null;
            }
            // Error codes are returned as decimal strings, and a device answer of "255" is
            // rewritten to "-36". A revision string that happens to read "255" is therefore
            // indistinguishable from the error.
            return Integer.toString(255).equals(result) ? Integer.toString(-36) : result;
        }
    }

    /**
     * Kept only as a forwarding alias; the behaviour and return codes are exactly those of
     * SB_StartScan.
     */
    @Deprecated
    public int SD_StartScanSLEDBarcode(boolean enable)
    {
        Logger2.log(1, true, Reader.logTag, "This api is deprecated, use SB_StartScan");
        return SB_StartScan(enable);
    }

    @Override
    public int SB_StartScan(boolean enable)
    {
        Logger2.log(3, true, Reader.logTag, "SB_StartScan " + enable);
        int result;
        if (!isReaderReady())                               //reader available check
        {
            return -7;
        }
        else if (isCommandBlocked())
        {
            return -4;
        }
        else if(isCommandProcessing())
        {
            return -4;
        }
        else if(!isSDConnected())
        {
            return -5;
        }
        else
        {
            switch (protocol.getProtocolMode())
            {
                case 1:
                    if (this.isVersionAtLeast(20161104))
                    {
                        // Scanning is refused with -6 when the trigger mode is not 1 and the mode
                        // key is enabled (state 1). These two lookups run before the start or stop
                        // opcode (0xE4 or 0xE5) is sent.
                        if(this.SD_GetTriggerMode() != 1 &&
                                this.SD_GetModeKeyEnableState() == 1 )
                        {
                            return -6;
                        }
                        else
                        {
                            result = enable ? processSBCmd((byte) 0xE4) : processSBCmd((byte)0xE5);
                        }
                    }
                    else
                    {
                        return -36;
                    }
                    break;
                case 2:
                    // Mode 2 applies the same trigger and mode-key rule, but without the firmware
                    // version gate.
                    if(this.SD_GetTriggerMode() != 1 &&
                            this.SD_GetModeKeyEnableState() == 1 )
                    {
                        return -6;
                    }
                    else
                    {
                        result = enable ? processSBCmdE710((byte) 0xE4) : processSBCmdE710((byte)0xE5);
                    }
                    break;
                default:
                    return -1;
            }
        }
        return result != 255 ? result : -36;
    }
    
    @Override
    public int SB_GetParamValue(int sbParam)
    {
        Logger2.log(3, true, Reader.logTag, "SB_GetParamValue");
        int result;
        // The parameter id is checked and resolved to its request bytes before any reader state
        // check. An invalid id, or one with no byte mapping, returns -3.
        if(!callbackState.isParamValid(sbParam)){
            Logger2.log(0, true, Reader.logTag, "Value of SBParam argument is not available");
            return -3;
        }
        byte[] reqData = callbackState.getParamBytes(sbParam);
        if(reqData==null) return -3;
        
        if (!isReaderReady())                               //reader available check
        {
            return -7;
        }
        else if (isCommandBlocked())
        {
            return -4;
        }
        else if(isCommandProcessing())
        {
            return -4;
        }
        else if(!isSDConnected())
        {
            return -5;
        }
        else
        {
            switch (protocol.getProtocolMode())
            {
                case 1:
                    if (this.isVersionAtLeast(20161104))
                    {
                        result = processSBCmdArray((byte) 0xC7, reqData);
                    }
                    else
                    {
                        return -36;
                    }
                    break;
                case 2:
                    result = processSBCmdE710Array((byte) 0xC7, reqData);
                    break;
                default:
                    return -1;
            }
        }
        return result != 255 ? result : -36;
    }
    
    @Override
    public int SB_SetParamValue(int sbParam, int paramData)
    {
        Logger2.log(3, true, Reader.logTag, "SB_SetParamValue");
        int result;
        if(!callbackState.isParamValid(sbParam)){
            Logger2.log(0, true, Reader.logTag, "Value of SBParam argument is not available");
            return -3;
        }
        if(!callbackState.isParamDataValid(sbParam, paramData)){
            Logger2.log(0, true, Reader.logTag, "Value of paramData argument is not available");
            return -3;
        }
        
        byte[] reqData = callbackState.getParamBytes(sbParam);
        
        if(reqData==null) return -3;

        byte[] setData;
        // The set request is the parameter's id bytes followed by one value byte. For example, 2
        // id bytes become 3 request bytes. paramData is cast to a byte, so only its low 8 bits are
        // sent.
        setData = new byte[reqData.length+1];
        System.arraycopy(reqData, 0, setData, 0, reqData.length);
        setData[setData.length-1] = (byte) paramData;

        if (!isReaderReady())                               //reader available check
        {
            return -7;
        }
        else if (isCommandBlocked())
        {
            return -4;
        }
        else if(isCommandProcessing())
        {
            return -4;
        }
        else if(!isSDConnected())
        {
            return -5;
        }
        else
        {
            switch (protocol.getProtocolMode())
            {
                case 1:
                    if (this.isVersionAtLeast(20161104))
                    {
                        result = processSBCmdArray((byte) 0xC6, setData);
                    }
                    else
                    {
                        return -36;
                    }
                    break;
                case 2:
                    result = processSBCmdE710Array((byte) 0xC6, setData);
                    break;
                default:
                    return -1;
            }
        }
        return result != 255 ? result : -36;
    }
    
    @Override
    public int SB_SetBarcodePresetValue(int presetType, String value)
    {
        Logger2.log(3, true, Reader.logTag, "SB_SetBarcodePresetValue");
        int result;
        // Each preset type has an even "set" opcode: 0 gives 0xB8, 1 gives 0xBA, 2 gives 0xBC and
        // 3 gives 0xBE. The matching "get" opcode in SB_GetBarcodePresetValue is one higher.
        int cmd=0;
        switch (presetType){
            case 0:
                cmd=0xB8;
                break;
            case 1:
                cmd=0xBA;
                break;
            case 2:
                cmd=0xBC;
                break;
            case 3:
                cmd=0xBE;
                break;
            default:
                Logger2.log(0, true, Reader.logTag, "presetType argument Error : range = SBPresetType.PREFIX ~ SBPresetType.POSTAMBLE");
                return -3;
        }
        
        byte[] reqData = null;
        // A null or empty value leaves reqData null, and that null payload is sent to the device
        // as is.
        if(value != null && value.length() > 0 ){
            int length = value.length();
            // At most 15 characters are accepted; a 16-character value returns -3 before anything
            // is sent.
            if(length>15){
                Logger2.log(0, true, Reader.logTag, "presetValue length Error : length = 0 ~ SB_PRESET_VALUE_MAX_LENGTH");
                return -3;
            }
            reqData = new byte[length];
            for( int i = 0; i < value.length(); i++ ){
                char ascii = value.charAt( i );
                if(ascii<0x00 || ascii>0x7F){
                    Logger2.log(0, true, Reader.logTag, "presetValue ascii value Error : range = 0 ~ 127(dec)");
                    return -3;
                }
                // The cast cannot lose data because every accepted character is at most 0x7F. For
                // example, "AB" becomes {0x41, 0x42}.
                reqData[i] = (byte) ascii;
            }
            
        }
        if (!isReaderReady())                               //reader available check
        {
            return -7;
        }
        else if (isCommandBlocked())
        {
            return -4;
        }
        else if(isCommandProcessing())
        {
            return -4;
        }
        else if(!isSDConnected())
        {
            return -5;
        }
        else
        {
            switch (protocol.getProtocolMode())
            {
                case 1:
                    if (this.isVersionAtLeast(20161104))
                    {
                        result = processSDCmdArray((byte) cmd, reqData);
                    }
                    else
                    {
                        return -36;
                    }
                    break;
                case 2:
                    result = processSDCmdE710Array((byte) cmd, reqData);
                    break;
                default:
                    return -1;
            }
        }
        return result != 255 ? result : -36;
    }
    
    @Override
    public String SB_GetBarcodePresetValue(int presetType)
    {
        Logger2.log(3, true, Reader.logTag, "SB_GetBarcodePresetValue");
        String result;
        int cmd=0;
        // Get opcodes are the set opcodes plus one: 0xB9, 0xBB, 0xBD and 0xBF.
        switch (presetType){
            case 0:
                cmd=0xB9;
                break;
            case 1:
                cmd=0xBB;
                break;
            case 2:
                cmd=0xBD;
                break;
            case 3:
                cmd=0xBF;
                break;
            default:
                Logger2.log(0, true, Reader.logTag, "presetType argument Error : range = SBPresetType.PREFIX ~ SBPresetType.POSTAMBLE");
                return Integer.toString(-3);
        }
        
        if (!isReaderReady())                               //reader available check
        {
            return Integer.toString(-7);
        }
        else if (isCommandBlocked())
        {
            return Integer.toString(-4);
        }
        else if(isCommandProcessing())
        {
            return Integer.toString(-4);
        }
        else if(!isSDConnected())
        {
            return Integer.toString(-5);
        }
        else
        {
            switch (protocol.getProtocolMode())
            {
                case 1:
                    if (this.isVersionAtLeast(20161104))
                    {
                        result = processSDCmdString((byte) cmd);
                    }
                    else
                    {
                        return Integer.toString(-36);
                    }
                    break;
                case 2:
                    result = processSDCmdStringE710((byte) cmd);
                    break;
                default:
                    // An unknown protocol mode returns null, while every other failure returns a
                    // numeric string.
                    return null;
            }
            return Integer.toString(255).equals(result) ? Integer.toString(-36) : result;
        }
    }
    
    /*******************************************************************************************************
     ********************************************* Barcode Interface **************************************
     *******************************************************************************************************/
    
    @Override
    public int BC_SetTriggerState(boolean status)
    {
        int result = -35;
        Logger2.log(3, true, Reader.logTag, "BC_SetTriggerState");
        // The low-battery check comes before every other gate: at level 4 or below, barcode is
        // paused and -12 is returned even if the reader is otherwise not ready.
        if(getBatteryLevel() <= 4)
        {
            protocol.pauseBarcode();
            result = -12;
        }
        else if(!isReaderReady())
        {
            result = -7;
        }
        else if (isCommandBlocked())
        {
            result = -4;
        }
        else if (isCommandProcessing())
        {
            result = -4;
        }
        else if(isSDConnected())
        {
            // When the sled is connected, the trigger is refused with -6 under the same rule as
            // SB_StartScan: trigger mode not 1 and mode key enabled.
            int trigerMode = SD_GetTriggerMode();
            int btnEnable = SD_GetModeKeyEnableState();
            if (trigerMode != 1 && btnEnable == 1)
            {
                result = -6;
            }
            else
            {
                if (status)
                {
                    // Pressing and releasing use different protocol calls: pressBarcodeTrigger for
                    // true, barcodePressed(false) for false. Either failure gives -35.
                    return protocol.pressBarcodeTrigger() ? 0 : -35;
                }
                return protocol.barcodePressed(false) ? 0 : -35;
            }
        }
        else
        {
            // Without a sled connection the trigger is driven directly. No trigger-mode or
            // mode-key check applies here, and there is no -5 for a missing sled.
            if (status)
            {
                return protocol.pressBarcodeTrigger() ? 0 : -35;
            }
            return protocol.barcodePressed(false) ? 0 : -35;
        }
        return result;
    }

    @Override
    public int BC_PauseBarcode()
    {
        int result;
        Logger2.log(3, true, Reader.logTag, "BC_PauseBarcode");
       // Same battery-first rule as BC_SetTriggerState: at level 4 or below, barcode is paused and
       // -12 is returned.
       if(getBatteryLevel() <= 4)
        {
            protocol.pauseBarcode();
            result = -12;
        }
        else if (!isReaderReady())                              //reader available check
        {
            result = -7;
        }
        else if (isCommandBlocked())
        {
            result = -4;
        }
        else if (isCommandProcessing())
        {
            result = -4;
        }
        else
        {
            // Pausing does not require a sled connection. A failed pause gives -34.
            result = protocol.pauseBarcode() ? 0 : -34;
        }
        return result;
    }
    
    @Override
    public int BC_ResumeBarcode()
    {
        int result;
        Logger2.log(3, true, Reader.logTag, "BC_ResumeBarcode");
        if(getBatteryLevel() <= 4)
        {
            protocol.pauseBarcode();
            result = -12;
        }
        else if (!isReaderReady())                              //reader available check
        {
            result =  -7;
        }
        else if (isCommandBlocked())
        {
            result = -4;
        }
        else if (isCommandProcessing())
        {
            result = -4;
        }
        else
        {
            // A failed open gives -33.
            result = protocol.openBarcode(null) ? 0 : -33;
            if(0 == result)
            {
                // This call blocks the caller for 500 ms after a successful open. Failures return
                // at once.
                Converter2.sleepMillis(500L);
            }
        }
        return result;
    }

    @Override
    public void BC_ResumeBarcode(BCResumeListener listener)
    {
        int result;
        Logger2.log(3, true, Reader.logTag, "BC_ResumeBarcode BCResumeListener");
        // A null listener is only logged; nothing is opened and no result is delivered anywhere.
        if (listener == null) {
            Logger2.log(0, true, Reader.logTag, "BCResumeListener is null");
        }
        else
        {
            if(getBatteryLevel() <= 4)
            {
                protocol.pauseBarcode();
                result = -12;
                // Every gate failure is reported through onCompleted rather than a return value,
                // in the same order and with the same codes as the blocking overload.
                listener.onCompleted(result);
            }
            else if(!isReaderReady())
            {
                result = -7;
                listener.onCompleted(result);
            }
            else if(isCommandBlocked())
            {
                result = -4;
                listener.onCompleted(result);
            }
            else if(isCommandProcessing())
            {
                result = -4;
                listener.onCompleted(result);
            }
            else
            {
                result = protocol.openBarcode(listener) ? 0 : -33;
                // onCompleted is called here only on failure. On success the listener is handed to
                // openBarcode, and this method does not report completion itself, nor does it wait
                // 500 ms.
                if(0 != result)
                {
                    listener.onCompleted(result);
                }
            }
        }
    }
    
    @Override
    public int BC_GetBarcodeState()
    {
        Logger2.log(3, true, Reader.logTag, "BC_GetBarcodeState");
        // Low battery reports state 1 and also pauses barcode as a side effect. This is checked
        // before protocol is tested for null, and it is the only null-guarded pause in this file.
        if(getBatteryLevel() <= 4)
        {
            if(protocol != null)
            {
                protocol.pauseBarcode();
            }
            return 1;
        }
        else if(protocol != null)
        {
            // State 0 means a barcode listener is registered on the protocol, and 1 means none is.
            // No reader-ready or blocked check is made.
            if (protocol.barcodeListener != null)
            {
                return 0;
            }
            else
            {
                return 1;
            }
        }
        else
        {
            // State 2 is returned only when protocol is null.
            return 2;
        }
    }

}
