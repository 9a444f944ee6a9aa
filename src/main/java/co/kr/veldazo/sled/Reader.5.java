package co.kr.veldazo.sled;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;

/**
 * Every SD_ call checks in a fixed order: reader ready (else -7), no blocked or running command
 * (else -4), sled connected (else -5, or "Error" for most string getters). It then dispatches on
 * protocol mode, where modes 1 and 2 use separate command paths and any other mode yields -1 or
 * "Error". Argument range checks come before all of these, so a bad argument returns -3 even when
 * the reader is not ready.
 */
public class Reader extends AbstractReader implements ISerialManager {

	private static final String logTag;
	private static final String[] stringTable;
	private static Reader instance;

	private Context context;
	private SerProtocol protocol;
	private DeviceStatus callbackState;
	private int clientId;

	private boolean initialized = false;
	private InventoryTask connection;
	private Handler handler;

	@Override
	public String SD_GetVersion() {
		Logger2.log(3, true, logTag, "SD_GetVersion");
		if (!isReaderReady()) {
			return Integer.toString(-7);
		}
		if (isCommandBlocked()) {
			return Integer.toString(-4);
		}
		if (isCommandProcessing()) {
			return Integer.toString(-4);
		}

		// String getters report a missing connection as "Error" rather than "-5", the same text
		// returned for an unknown protocol mode.
		if (!isSDConnected()) {
			return "Error";
		}
		switch (protocol.getProtocolMode()) {
		case 1:
			return processSDCmdString((byte) 0);
		case 2:
			return processSDCmdStringE710((byte) 0);
		default:
			return "Error";
		}
	}

	@Override
	public String SD_GetBootLoaderVersion() {
		Logger2.log(3, true, logTag, "SD_GetBootLoaderVersion");
		if (!isReaderReady()) {
			return Integer.toString(-7);
		}
		if (isCommandBlocked()) {
			return Integer.toString(-4);
		}
		if (isCommandProcessing()) {
			return Integer.toString(-4);
		}

		if (!isSDConnected()) {
			return "Error";
		}
		switch (protocol.getProtocolMode()) {
		case 1:
			// In mode 1 the bootloader version is only queried when isVersionAtLeast(20160608);
			// older sleds get "Not Supported API". Mode 2 always sends the command.
			if (isVersionAtLeast(20160608)) {
				return processSDCmdString((byte) 24);
			}
			return "Not Supported API";
		case 2:
			return processSDCmdStringE710((byte) 24);
		default:
			return "Error";
		}
	}

	@Override
	public int SD_GetBatteryStatus() {
		Logger2.log(3, true, logTag, "SD_GetBatteryStatus");
		if (!isReaderReady()) {
			return -7;
		}
		if (isCommandBlocked()) {
			return -4;
		}
		if (isCommandProcessing()) {
			return -4;
		}
		if (!isSDConnected()) {
			return -5;
		}
		// Sled type 1 returns the level held by the protocol instead of querying the sled. This
		// happens only after all guards have passed.
		if (protocol.getSledType() == 1) {
			return protocol.getBatteryLevel();
		}
		switch (protocol.getProtocolMode()) {
		case 1:
			return processSDCmd((byte) 1);
		case 2:
			return processSDCmdE710((byte) 1);
		default:
			return -1;
		}
	}

	@Override
	public int SD_GetTriggerMode() {
		Logger2.log(3, true, logTag, "SD_GetTriggerMode");
		if (!isReaderReady()) {
			return -7;
		}
		if (isCommandBlocked()) {
			return -4;
		}
		if (isCommandProcessing()) {
			return -4;
		}
		if (!isSDConnected()) {
			return -5;
		}
		switch (protocol.getProtocolMode()) {
		case 1:
			return processSDCmd((byte) 7);
		case 2:
			return processSDCmdE710((byte) 7);
		default:
			return -1;
		}
	}

	/**
	 * This is the same type detection as SD_GetType but without the readiness, blocked and
	 * connection checks, so the caller must make sure the sled can take a command. A version
	 * string containing "HF550X" or "INTERNAL" gives 1. Otherwise mode 1 gives 2 and mode 2 gives
	 * 3.
	 */
	protected int getTypeInternal() {
		Logger2.log(3, true, logTag, "SD_GetTypeInternal");
		switch (protocol.getProtocolMode()) {
		case 1:
			String ret = processSDCmdString((byte) 0);
			if (ret.contains("HF550X") || ret.contains("INTERNAL")) {
				return 1;
			}
			return 2;
		case 2:
			ret = processSDCmdStringE710((byte) 0);
			if (ret.contains("HF550X") || ret.contains("INTERNAL")) {
				return 1;
			}
			return 3;
		default:
			return -1;
		}
	}

	@Override
	public int SD_GetType() {
		Logger2.log(3, true, logTag, "SD_GetType");
		if (!isReaderReady()) {
			return -7;
		}
		if (isCommandBlocked()) {
			return -4;
		}
		if (isCommandProcessing()) {
			return -4;
		}
		if (!isSDConnected()) {
			return -5;
		}
		switch (protocol.getProtocolMode()) {
		case 1:
			String ret = processSDCmdString((byte) 0);
			if (ret.contains("HF550X") || ret.contains("INTERNAL")) {
				return 1;
			}
			return 2;
		case 2:
			ret = processSDCmdStringE710((byte) 0);
			if (ret.contains("HF550X") || ret.contains("INTERNAL")) {
				return 1;
			}
			return 3;

		default:
			return -1;
		}
	}

	@Override
	public int SD_SetTriggerMode(int triggerMode) {
		Logger2.log(3, true, logTag, "SD_SetTriggerMode");
		int ret;
		if (triggerMode < 0 || triggerMode > 1) {
			Logger2.log(0, true, logTag,
					"SDTriggerMode range = SDConsts.SDTriggerMode.RFID ~ SDConsts.SDTriggerMode.BARCODE");
			return -3;
		}
		if (!isReaderReady()) {
			return -7;
		}
		if (isCommandBlocked()) {
			return -4;
		}
		if (isCommandProcessing()) {
			return -4;
		}
		if (!isSDConnected()) {
			return -5;
		}
		// Trigger mode 0 calls barcodeReleased(true) on the protocol before the mode command is
		// sent, so this happens even if the command then fails.
		if (triggerMode == 0) {
			protocol.barcodeReleased(true);
		}
		switch (protocol.getProtocolMode()) {
		case 1:
			// Mode 1 sends through processSBCmdArray while mode 2 uses processSDCmdArray. The same
			// split applies to every setter below that switches on mode.
			ret = processSBCmdArray((byte) -112, Converter2.intToByte(triggerMode));
			break;
		case 2:
			ret = processSDCmdArray((byte) -112, Converter2.intToByte(triggerMode));
			break;
		default:
			ret = -1;
		}
		return ret;
	}

	@Override
	public int SD_SetBuzzerLevel(int level) {
		Logger2.log(3, true, logTag, "SD_SetBuzzerLevel int");
		int ret;
		if (level > 2 || level < 0) {
			Logger2.log(0, true, logTag, "SDBuzzerLevel range = SDConsts.SDBuzzerLevel.LOW ~ SDConsts.SDBuzzerLevel.HIGH");
			return -3;
		}
		if (!isReaderReady()) {
			return -7;
		}
		if (isCommandBlocked()) {
			return -4;
		}
		if (isCommandProcessing()) {
			return -4;
		}
		if (!isSDConnected()) {
			return -5;
		}
		switch (protocol.getProtocolMode()) {
		case 1:
			ret = processSBCmdArray((byte) -123, Converter2.intToByte(level));
			break;
		case 2:
			ret = processSDCmdArray((byte) -123, Converter2.intToByte(level));
			break;
		default:
			ret = -1;
		}
		return ret;
	}

	@Override
	public int SD_GetBuzzerLevel() {
		Logger2.log(3, true, logTag, "SD_GetBuzzerLevel");
		if (!isReaderReady()) {
			return -7;
		}
		if (isCommandBlocked()) {
			return -4;
		}
		if (isCommandProcessing()) {
			return -4;
		}
		if (!isSDConnected()) {
			return -5;
		}
		switch (protocol.getProtocolMode()) {
		case 1:
			return processSDCmd((byte) 17);
		case 2:
			return processSDCmdE710((byte) 17);
		default:
			return -1;
		}
	}

	@Override
	public int SD_SetAutoSleepTimeout(int timeout) {
		Logger2.log(3, true, logTag, "SD_SetAutoSleepTimeout int");
		int ret;
		if (timeout > 6 || timeout < 0) {
			Logger2.log(0, true, logTag,
					"SDSleepTimeout range = SDConsts.SDSleepTimeout.NO_SLEEP ~ SDConsts.SDSleepTimeout.MIN_10");
			return -3;
		}
		if (!isReaderReady()) {
			return -7;
		}
		if (isCommandBlocked()) {
			return -4;
		}
		if (isCommandProcessing()) {
			return -4;
		}
		if (!isSDConnected()) {
			return -5;
		}
		switch (protocol.getProtocolMode()) {
		case 1:
			ret = processSBCmdArray((byte) -122, Converter2.intToByte(timeout));
			break;
		case 2:
			ret = processSDCmdArray((byte) -122, Converter2.intToByte(timeout));
			break;
		default:
			ret = -1;
		}
		return ret;
	}

	@Override
	public int SD_GetAutoSleepTimeout() {
		Logger2.log(3, true, logTag, "SD_GetAutoSleepTimeout");
		if (!isReaderReady()) {
			return -7;
		}
		if (isCommandBlocked()) {
			return -4;
		}
		if (isCommandProcessing()) {
			return -4;
		}
		if (!isSDConnected()) {
			return -5;
		}
		switch (protocol.getProtocolMode()) {
		case 1:
			return processSDCmd((byte) 18);
		case 2:
			return processSDCmdE710((byte) 18);
		default:
			return -1;
		}
	}

	/**
	 * There is no connection check here, since this call is how the connection state is read. The
	 * same command is sent whatever the protocol mode, and the result is logged.
	 */
	@Override
	public int SD_GetConnectState() {
		if (!isReaderReady()) {
			return -7;
		}
		if (isCommandBlocked()) {
			return -4;
		}

		if (isCommandProcessing()) {
			return -4;
		}

		int ret = processSDCmd((byte) 8);
		Logger2.log(3, true, logTag, "SD_GetConnectState::ret = " + ret);
		return ret;
	}

	/**
	 * The tag buzzer calls do not branch on protocol mode; one command path serves both modes.
	 */
	@Override
	public int SD_SetTagBuzzerSound() {
		Logger2.log(3, true, logTag, "SD_SetTagBuzzerSound");
		if (!isReaderReady()) {
			return -7;
		}
		if (isCommandBlocked()) {
			return -4;
		}
		if (isCommandProcessing()) {
			return -4;
		}
		if (!isSDConnected()) {
			return -5;
		}
		return processSDCmd((byte) 29);
	}

	@Override
	public int SD_SetTagBuzzerEnable(int enable) {
		Logger2.log(3, true, logTag, "SD_SetTagBuzzerEnable");
		int ret;
		if (enable < 0 || enable > 1) {
			Logger2.log(0, true, logTag, "SD_SetTagBuzzerEnable range = SDConsts.SD_SetTagBuzzerEnable.DISABLE or SDConsts.SD_SetTagBuzzerEnable.ENABLE");
			return -3;
		}
		if (!isReaderReady()) {
			return -7;
		}
		if (isCommandBlocked()) {
			return -4;
		}
		if (isCommandProcessing()) {
			return -4;
		}
		if (!isSDConnected()) {
			return -5;
		}
		// enable is already limited to 0 or 1, so the byte cast keeps its value.
		ret = processSBCmdPair((byte) -106, (byte) enable);
		return ret;
	}

	@Override
	public int SD_GetTagBuzzerState() {
		Logger2.log(3, true, logTag, "SD_GetTagBuzzerState");
		if (!isReaderReady()) {
			return -7;
		}
		if (isCommandBlocked()) {
			return -4;
		}
		if (isCommandProcessing()) {
			return -4;
		}
		if (!isSDConnected()) {
			return -5;
		}
		return processSDCmd((byte) 28);
	}

	@Override
	public int SD_SetBuzzerEnable(int enable) {
		Logger2.log(3, true, logTag, "SD_SetBuzzerEnable");
		int ret;
		if (enable < 0 || enable > 1) {
			Logger2.log(0, true, logTag, "SDBuzzerState range = SDConsts.SDBuzzerState.MUTE or SDConsts.SDBuzzerState.NOISY");
			return -3;
		}
		if (!isReaderReady()) {
			return -7;
		}
		if (isCommandBlocked()) {
			return -4;
		}
		if (isCommandProcessing()) {
			return -4;
		}
		if (!isSDConnected()) {
			return -5;
		}
		switch (protocol.getProtocolMode()) {
		case 1:
			ret = processSBCmdPair((byte) -119, (byte) enable);
			break;
		case 2:
			ret = processSDCmdPair((byte) -119, (byte) enable);
			break;
		default:
			ret = -1;
		}
		return ret;
	}

	@Override
	public int SD_GetBuzzerState() {
		Logger2.log(3, true, logTag, "SD_GetBuzzerState");
		if (!isReaderReady()) {
			return -7;
		}
		if (isCommandBlocked()) {
			return -4;
		}
		if (isCommandProcessing()) {
			return -4;
		}
		if (!isSDConnected()) {
			return -5;
		}
		switch (protocol.getProtocolMode()) {
		case 1:
			return processSDCmd((byte) 19);
		case 2:
			return processSDCmdE710((byte) 19);
		default:
			return -1;
		}
	}

	@Override
	public int SD_SetLEDEnable(int enable) {
		Logger2.log(3, true, logTag, "SD_SetLEDEnable");
		int ret;
		if (enable < 0 || enable > 1) {
			Logger2.log(0, true, logTag, "SD_SetLEDEnable range = SDConsts.SDLEDState.DISABLE or SDConsts.SDLEDState.ENABLE");
			return -3;
		}
		if (!isReaderReady()) {
			return -7;
		}
		if (isCommandBlocked()) {
			return -4;
		}
		if (isCommandProcessing()) {
			return -4;
		}
		if (!isSDConnected()) {
			return -5;
		}
		switch (protocol.getProtocolMode()) {
		case 1:
			ret = processSBCmdPair((byte) -117, (byte) enable);
			break;
		case 2:
			ret = processSDCmdPair((byte) -117, (byte) enable);
			break;
		default:
			ret = -1;
		}
		return ret;
	}

	@Override
	public int SD_GetLEDEnableState() {
		Logger2.log(3, true, logTag, "SD_GetLEDEnableState");
		if (!isReaderReady()) {
			return -7;
		}
		if (isCommandBlocked()) {
			return -4;
		}
		if (isCommandProcessing()) {
			return -4;
		}
		if (!isSDConnected()) {
			return -5;
		}
		switch (protocol.getProtocolMode()) {
		case 1:
			return processSDCmd((byte) 31);
		case 2:
			return processSDCmdE710((byte) 31);
		default:
			return -1;
		}
	}

	@Override
	public int SD_GetChargeState() {
		Logger2.log(3, true, logTag, "SD_GetChargeState");
		// For sled type 1 the charge state comes from the protocol, with no readiness, blocked or
		// connection checks and no command sent. Any value other than "0" is reported as charging
		// (1).
		if (protocol.getSledType() == 1) {
			if (protocol.isSledCharging().equals("0")) {
				return 0;
			}
			return 1;
		}
		if (!isReaderReady()) {
			return -7;
		}
		if (isCommandBlocked()) {
			return -4;
		}
		if (isCommandProcessing()) {
			return -4;
		}
		if (!isSDConnected()) {
			return -5;
		}
		switch (protocol.getProtocolMode()) {
		case 1:
			return processSDCmd((byte) 20);
		case 2:
			return processSDCmdE710((byte) 20);
		default:
			return -1;
		}
	}

	@Override
	public String SD_GetSerialNumber() {
		Logger2.log(3, true, logTag, "SD_GetSerialNumber");
		if (!isReaderReady()) {
			return Integer.toString(-7);
		}
		if (isCommandBlocked()) {
			return Integer.toString(-4);
		}
		if (isCommandProcessing()) {
			return Integer.toString(-4);
		}
		if (!isSDConnected()) {
			return "Error";
		}
		switch (protocol.getProtocolMode()) {
		case 1:
			return processSDCmdString((byte) 9);
		case 2:
			return processSDCmdStringE710((byte) 9);

		default:
			return "Error";
		}
	}

	/**
	 * This reads the host device serial and needs no reader or sled, so no guards are run. Before
	 * Android P it comes from Build.SERIAL; from P on it comes through HostSerialReader using the
	 * stored context.
	 */
	@Override
	public String SD_GetHostSerialNumber() {
		Logger2.log(3, true, logTag, "SD_GetHostSerialNumber");
		String sn;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            sn = Build.SERIAL;
            Logger2.log(3, true, logTag, "sn1 = " + sn);
        } else {
            HostSerialReader hostSerialReader = new HostSerialReader(context);
            sn = hostSerialReader.getHostSerial();
            Logger2.log(3, true, logTag, "sn2 = " + sn);
        }
        return sn;
	}

	@Override
	public int SD_UpdateSLEDFirmware(String strStorePath) {
		Logger2.log(3, true, logTag, "SD_UpdateSLEDFirmware");
		if (strStorePath == null) {
			return -3;
		}
		if (!isReaderReady()) {
			return -7;
		}
		if (isCommandBlocked()) {
			return -4;
		}
		if (isCommandProcessing()) {
			return -4;
		}
		if (!isSDConnected()) {
			return -5;
		}
		// SD_GetBatteryStatus and SD_GetChargeState run the guards again. Any negative error from
		// the battery query also counts as below 30, so the update then goes ahead only if the
		// charge state is exactly 1. Example: battery 25 and not charging gives -14, while battery
		// 25 and charging goes ahead.
		if ((SD_GetBatteryStatus() < 30) && (SD_GetChargeState() != 1)) {
			return -14;
		}
		return protocol.updateFirmware(strStorePath, false, false);
	}

	@Override
	public int SD_UpdateSLEDFirmware(Uri uriStorePath) {
		Logger2.log(3, true, logTag, "SD_UpdateSLEDFirmware uri");
		if (uriStorePath == null || uriStorePath.toString() == null) {
			return -3;
		}
		if (!isReaderReady()) {
			return -7;
		}
		if (isCommandBlocked()) {
			return -4;
		}
		if (isCommandProcessing()) {
			return -4;
		}
		if (!isSDConnected()) {
			return -5;
		}
		if ((SD_GetBatteryStatus() < 30) && (SD_GetChargeState() != 1)) {
			return -14;
		}
		return protocol.updateFirmwareUri(uriStorePath, false, false);
	}

	@Override
	public int SD_UpdateSLEDFirmwareAndDYN(String strStorePath) {
		Logger2.log(3, true, logTag, "SD_UpdateSLEDFirmwareAndDYN");
		if (strStorePath == null) {
			return -3;
		}
		if (!isReaderReady()) {
			return -7;
		}
		if (isCommandBlocked()) {
			return -4;
		}
		if (isCommandProcessing()) {
			return -4;
		}
		if (!isSDConnected()) {
			return -5;
		}
		if ((SD_GetBatteryStatus() < 30) && (SD_GetChargeState() != 1)) {
			return -14;
		}
		// Updating together with DYN is only possible in mode 1; mode 2 returns -36 after all
		// checks and the battery rule have passed.
		switch (protocol.getProtocolMode()) {
		case 1:
			return protocol.updateFirmwareWithDyn(strStorePath, false, false);
		case 2:
			return -36;
		default:
			return -1;
		}
	}

	@Override
	public int SD_UpdateSLEDFirmwareAndDYN(Uri uriStorePath) {
		Logger2.log(3, true, logTag, "SD_UpdateSLEDFirmwareAndDYN");
		if (uriStorePath == null || uriStorePath.toString() == null) {
			return -3;
		}
		if (!isReaderReady()) {
			return -7;
		}
		if (isCommandBlocked()) {
			return -4;
		}
		if (isCommandProcessing()) {
			return -4;
		}
		if (!isSDConnected()) {
			return -5;
		}
		if ((SD_GetBatteryStatus() < 30) && (SD_GetChargeState() != 1)) {
			return -14;
		}
		switch (protocol.getProtocolMode()) {
		case 1:
			return protocol.updateFirmwareWithDynUri(uriStorePath, false, false);
		case 2:
			return -36;
		default:
			return -1;
		}
	}

	@Deprecated
	@Override
	public int SD_SmartUpdateSLEDFirmware(String strStorePath) {
		Logger2.log(3, true, logTag, "SD_SmartUpdateSLEDFirmware");
		if (strStorePath == null) {
			return -3;
		}
		// The file check runs before the reader checks, so an unusable file returns -3 even when
		// the reader is not ready.
		if (!isRfrFile(strStorePath)) {
			Logger2.log(0, true, logTag, "File is not available");
			return -3;
		}
		if (!isReaderReady()) {
			return -7;
		}
		if (isCommandBlocked()) {
			return -4;
		}
		if (isCommandProcessing()) {
			return -4;
		}
		if (!isSDConnected()) {
			return -5;
		}
		// Unlike the plain update, no battery level is enough here. The sled must report charging
		// (1) or the call returns -14.
		if (SD_GetChargeState() != 1) {
			return -14;
		}
		switch (protocol.getProtocolMode()) {
		case 1:
			// Smart update in mode 1 needs isVersionAtLeast(20160523), and mode 2 always returns
			// -36.
			if (isVersionAtLeast(20160523)) {
				return protocol.updateFirmware(strStorePath, true, false);
			}
			return -36;
		case 2:
			return -36;
		default:
			return -1;
		}
	}

	@Deprecated
	@Override
	public int SD_SmartUpdateSLEDFirmware(Uri uriStorePath) {
		Logger2.log(3, true, logTag, "SD_SmartUpdateSLEDFirmware");
		if (uriStorePath == null || uriStorePath.toString() == null) {
			return -3;
		}
		if (!isRfrUri(uriStorePath)) {
			Logger2.log(0, true, logTag, "File is not available");
			return -3;
		}
		if (!isReaderReady()) {
			return -7;
		}
		if (isCommandBlocked()) {
			return -4;
		}
		if (isCommandProcessing()) {
			return -4;
		}
		if (!isSDConnected()) {
			return -5;
		}
		if (SD_GetChargeState() != 1) {
			return -14;
		}
		switch (protocol.getProtocolMode()) {
		case 1:
			if (isVersionAtLeast(20160523)) {
				return protocol.updateFirmwareUri(uriStorePath, true, false);
			}
			return -36;
		case 2:
			return -36;
		default:
			return -1;
		}
	}

	@Override
	public int SD_SetModeKeyEnable(int enable) {
		Logger2.log(3, true, logTag, "SD_SetModeKeyEnable");
		int ret;
		if (enable > 1 || enable < 0) {
			Logger2.log(0, true, logTag, "SDModeKeyState range = SDConsts.SDModeKeyState.DISABLE ~ SDConsts.SDModeKeyState.ENABLE");
			return -3;
		}
		if (!isReaderReady()) {
			return -7;
		}
		if (isCommandBlocked()) {
			return -4;
		}
		if (isCommandProcessing()) {
			return -4;
		}
		if (!isSDConnected()) {
			return -5;
		}
		switch (protocol.getProtocolMode()) {
		case 1:
			ret = processSBCmdArray((byte) -109, Converter2.intToByte(enable));
			break;
		case 2:
			ret = processSDCmdArray((byte) -109, Converter2.intToByte(enable));
			break;
		default:
			ret = -1;
		}
		return ret;
	}

	@Override
	public int SD_GetModeKeyEnableState() {
		Logger2.log(3, true, logTag, "SD_GetModeKeyEnableState");
		if (!isReaderReady()) {
			return -7;
		}
		if (isCommandBlocked()) {
			return -4;
		}
		if (isCommandProcessing()) {
			return -4;
		}
		if (!isSDConnected()) {
			return -5;
		}
		switch (protocol.getProtocolMode()) {
		case 1:
			return processSDCmd((byte) 21);
		case 2:
			return processSDCmdE710((byte) 21);
		default:
			return -1;
		}
	}

	@Override
	public int SD_SetTriggerKeyEnable(int enable) {
		Logger2.log(3, true, logTag, "SD_SetTriggerKeyEnable");
		int ret;
		if (enable > 1 || enable < 0) {
			Logger2.log(0, true, logTag, "SDTriggerKeyState range = SDConsts.SDTriggerKeyState.DISABLE ~ SDConsts.SDTriggerKeyState.ENABLE");
			return -3;
		}
		if (!isReaderReady()) {
			return -7;
		}
		if (isCommandBlocked()) {
			return -4;
		}
		if (isCommandProcessing()) {
			return -4;
		}
		if (!isSDConnected()) {
			return -5;
		}
		switch (protocol.getProtocolMode()) {
		case 1:
			ret = processSBCmdArray((byte) -108, Converter2.intToByte(enable));
			break;
		case 2:
			ret = processSDCmdArray((byte) -108, Converter2.intToByte(enable));
			break;
		default:
			ret = -1;
		}
		return ret;
	}

	@Override
	public int SD_GetTriggerKeyEnableState() {
		Logger2.log(3, true, logTag, "SD_GetTriggerKeyEnableState");
		if (!isReaderReady()) {
			return -7;
		}
		if (isCommandBlocked()) {
			return -4;
		}
		if (isCommandProcessing()) {
			return -4;
		}
		if (!isSDConnected()) {
			return -5;
		}
		switch (protocol.getProtocolMode()) {
		case 1:
			return processSDCmd((byte) 22);
		case 2:
			return processSDCmdE710((byte) 22);
		default:
			return -1;
		}
	}

	/**
	 * Always returns -36, whatever the reader state.
	 */
	@Override
	public int SD_SetBTName(String btName) {
		Logger2.log(3, true, logTag, "SD_SetBTName");
		return -36;
	}

	/**
	 * The Bluetooth getters always return "Not Supported API" without touching the reader.
	 */
	@Override
	public String SD_GetBTName() {
		Logger2.log(3, true, logTag, "SD_GetBTName");
		return "Not Supported API";
	}

	@Override
	public String SD_GetBTVersion() {
		Logger2.log(3, true, logTag, "SD_GetBTVersion");
		return "Not Supported API";
	}

	@Override
	public int SD_ResetConfiguration() {
		Logger2.log(3, true, logTag, "SD_ResetConfiguration");
		if (!isReaderReady()) {
			return -7;
		}
		if (isCommandBlocked()) {
			return -4;
		}
		if (isCommandProcessing()) {
			return -4;
		}
		if (!isSDConnected()) {
			return -5;
		}
		switch (protocol.getProtocolMode()) {
		case 1:
			// Reset follows the same version rule in mode 1, but an older sled gets -36 instead of
			// a text.
			if (isVersionAtLeast(20160608)) {
				return processSDCmd((byte) -96);
			}
			return -36;
		case 2:
			return processSDCmdE710((byte) -96);
		default:
			return -1;
		}
	}

	@Override
	public String SD_GetSmartBatterySerial() {
		Logger2.log(3, true, logTag, "SD_GetSmartBatterySerial");
		if (!isReaderReady()) {
			return Integer.toString(-7);
		}
		if (isCommandBlocked()) {
			return Integer.toString(-4);
		}
		if (isCommandProcessing()) {
			return Integer.toString(-4);
		}
		// Unlike the other string getters, a missing connection here returns "-5" rather than
		// "Error".
		if (!isSDConnected()) {
			return Integer.toString(-5);
		}
		// Smart battery queries exist only in mode 2. Mode 1 returns "Not Supported API" here and
		// -36 for the status call.
		switch (protocol.getProtocolMode()) {
		case 1:
			return "Not Supported API";
		case 2:
			return processSDCmdStringE710((byte) 75);
		default:
			return "Error";
		}
	}

	@Override
	public int SD_GetSmartBatteryStatus() {
		Logger2.log(3, true, logTag, "SD_GetSmartBatteryStatus");
		if (!isReaderReady()) {
			return -7;
		}
		if (isCommandBlocked()) {
			return -4;
		}
		if (isCommandProcessing()) {
			return -4;
		}

		if (!isSDConnected()) {
			return -5;
		}
		switch (protocol.getProtocolMode()) {
		case 1:
			return -36;
		case 2:
			return processSDCmdE710((byte) 64);
		default:
			return -1;
		}
	}
}
