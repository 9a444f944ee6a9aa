package co.kr.veldazo.sled;
import android.content.Context;
import android.os.Handler;
import com.bluebird.logger.LoggerManager;

/**
 * Bluetooth sled reader. Each command method checks link and command state, then dispatches on
 * protocol.getProtocolVersion(). Version 1 uses the processSd/processSb paths and version 2 the
 * E710 variants. Negative results are error codes.
 */
public class BTReader extends AbstractReader implements IBluetoothManager {

	private static final String TAG;

	private static final String[] ERROR_MESSAGES;

	private static BTReader instance;

	private boolean initialized = false;
	private Context context;
	private Handler handler;
	private DeviceStatus helper;
	private int state;
	private BTProtocol protocol;

	/**
	 * Sled 배터리 전압 값을 획득합니다.
	 *
	 * @return : 배터리 전압값.
	 */
	@Override
	public int SD_GetSmartBatteryVoltage() {
		Logger2.log(3, true, TAG, "SD_GetSmartBatteryVoltage");

		// The guards run in a fixed order, and the first one that fails decides the code: -15 for
		// Bluetooth off, -5 for not connected, -7 when checkCondition fails, -4 when commands are
		// blocked or one is already processing, and -37 for hot swap. Every command method repeats
		// this sequence. Keep the same order in new methods so callers get the same code for the
		// same situation.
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
			// Unlike the barcode commands, this returns the raw reply with no 0xFF mapping, so a
			// value of 255 reaches the caller unchanged. Protocol 1 sleds get -36 without anything
			// being sent, and an unknown protocol version gives -1.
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
		Logger2.log(3, true, TAG, "SD_GetSmartBatteryPresentStatus");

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
		Logger2.log(3, true, TAG, "SD_GetSmartBatteryLevel");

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
		Logger2.log(3, true, TAG, "SD_GetSmartBatteryLifeTime");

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
		Logger2.log(3, true, TAG, "SD_GetSmartBatteryHealth");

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
		Logger2.log(3, true, TAG, "SD_GetSmartBatteryTemperature");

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
		Logger2.log(3, true, TAG, "SD_GetSmartBatteryCycleCnt");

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
		Logger2.log(3, true, TAG, "SD_GetSmartBatteryCapacity");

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
		Logger2.log(3, true, TAG, "SB_ResetBarcodeConfiguration");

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
			// On protocol 1, a board type of 0 gets -36 before any command is sent.
			if (getBoardType() == 0) {
				return -36;
			}
			int i = processSdCmd((byte) 0xB3);
			// A reply of 0xFF (255) is reported as -36. On this and every other barcode command, a
			// real value of 255 therefore cannot reach the caller.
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
		Logger2.log(3, true, TAG, "SB_EnableBarcodeSound");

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

		// The flag travels as a single byte, 0x01 for on and 0x00 for off.
		final byte enableVal = enable ? (byte) 0x01 : (byte) 0x00;

		switch (protocol.getProtocolVersion()) {

		case 1: {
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
		Logger2.log(3, true, TAG, "SB_GetBarcodeSoundState");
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
		Logger2.log(3, true, TAG, "SB_SetBarcodeTriggerMode");

		// The range is checked before Bluetooth state, so an out-of-range mode returns -3 even
		// with Bluetooth off. Values 0 to 3 survive the byte cast below unchanged.
		if (mode < 0 || mode > 3) {
			Logger2.log(0, true, TAG, "SBBarcodeTriggerMode range = SBBarcodeTriggerMode.LEVEL ~ SBBarcodeTriggerMode.AUTOSTAND");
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
		Logger2.log(3, true, TAG, "SB_GetBarcodeTriggerMode");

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
		Logger2.log(3, true, TAG, "SB_EnableBarcodeScanner " + enable);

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
			// Protocol 1 sleds that fail isVersionAtLeast(20161104) get -36 without a command
			// being sent. Protocol 2 has no such check.
			if (!isVersionAtLeast(20161104)) {
				return -36;
			}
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
		Logger2.log(3, true, TAG, "SB_EnableAim " + enable);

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
		Logger2.log(3, true, TAG, "SB_EnableIllumination " + enable);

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
			// The one-argument overload always sends a null payload with either command.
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
		Logger2.log(3, true, TAG, "SB_EnableIllumination " + enable);

		if (!BT_IsEnabled()) {
			return -15;
		}

		// This check runs after the Bluetooth check, so with Bluetooth off an oversized array
		// still yields -15. null passes and is sent like the one-argument overload. A length of
		// 251 is accepted and 252 gets -3.
		if (imageData != null && (imageData.length < 0 || imageData.length > 251)) {
			Logger2.log(0, true, TAG, "imageData length range = 0 ~ SB_ILLUMINATION_DATA_MAX_SIZE");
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
		Logger2.log(3, true, TAG, "SB_GetRevision");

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
			// Error codes come back as decimal strings such as "-15", and a reply equal to "255"
			// is turned into "-36". Callers must parse the text to tell an error from a revision.
			return Integer.toString(0xFF).equals(i) ? Integer.toString(-36) : i;
		}

		case 2: {
			String i = processSbCmdText((byte) 0xA3);
			return Integer.toString(0xFF).equals(i) ? Integer.toString(-36) : i;
		}
		}

		// This is reached only for an unknown protocol version. Where the other methods return -1,
		// this one returns null.
		return null;
	}

	/**
	 * 바코드 스캔을 시작합니다. SB_StartScan 을 대신 사용합니다.
	 *
	 * @return : 0=성공, 실패 시 음수 오류 코드
	 */
	@Deprecated
	public int SD_StartScanSLEDBarcode(boolean notify) {
		// This only forwards, so its behaviour and return codes are exactly those of SB_StartScan.
		Logger2.log(1, true, TAG, "This api is deprecated, use SB_StartScan");
		return SB_StartScan(notify);
	}

	/**
	 * Logtrace 기능을 시작합니다.
	 *
	 */
	@Override
	public boolean SD_StartLogTrace() {
		Logger2.log(3, true, TAG, "SD_StartLogger");

		try {
			// The logger is looked up as a system service by name. If the platform lacks it, the
			// result is null and false is returned. The Error and Exception catches turn a missing
			// or mismatched LoggerManager into false instead of letting it propagate.
			LoggerManager loggerManager = (LoggerManager) context.getSystemService("bblogger_service");

			if (loggerManager == null) {
				Logger2.log(3, true, TAG, "LoggerManager is NULL!");
				return false;
			} else {

				int mCategories[] = new int[1];
				mCategories[0] = 1;

				loggerManager.startLogger(mCategories);
				return true;
			}
		} catch (NoClassDefFoundError e) {
			Logger2.log(0, true, TAG, "Can't find NoClassDefFoundError");
			e.printStackTrace();
		} catch (NoSuchMethodError e) {
			Logger2.log(0, true, TAG, "Can't find NoSuchMethodError");
			e.printStackTrace();
		} catch (NullPointerException e) {
			Logger2.log(0, true, TAG, "Can't find NullPointerException");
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
		Logger2.log(3, true, TAG, "SD_StoptLogger");

		try {
			// Same lookup and failure handling as SD_StartLogTrace. Any failure returns false.
			LoggerManager loggerManager = (LoggerManager) context.getSystemService("bblogger_service");

			if (loggerManager == null) {
				Logger2.log(3, true, TAG, "LoggerManager is NULL!");
				return false;
			} else {
				loggerManager.stopLogger();
				return true;
			}
		} catch (NoClassDefFoundError e) {
			Logger2.log(0, true, TAG, "Can't find NoClassDefFoundError");
			e.printStackTrace();
		} catch (NoSuchMethodError e) {
			Logger2.log(0, true, TAG, "Can't find NoSuchMethodError");
			e.printStackTrace();
		} catch (NullPointerException e) {
			Logger2.log(0, true, TAG, "Can't find NullPointerException");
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
		Logger2.log(3, true, TAG, "SB_StartScan " + notify);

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
			// 모드 키가 켜져 있으면 트리거 모드 1 이외에서는 스캔 명령을 무시합니다.
			if (SD_GetTriggerMode() != 1) {
				if (SD_GetModeKeyEnableState() == 1) {
					return -6;
				}
			}
			// notify selects 0xE4, otherwise 0xE5.
			int i = notify ? processSbCmd((byte) 0xE4) : processSbCmd((byte) 0xE5);
			return (i != 0xFF) ? i : -36;
		}

		case 2: {
			// This is the same mode-key rule as protocol 1. Unless the trigger mode is 1, an
			// enabled mode key blocks the scan with -6. Protocol 2 has no version check here.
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
		Logger2.log(3, true, TAG, "SB_GetParamValue");

		if (!BT_IsEnabled()) {
			return -15;
		}
		// The parameter is validated after the Bluetooth check but before the connection check. An
		// unknown param therefore gives -15 with Bluetooth off and -3 otherwise.
		if (!helper.isValidParam(param)) {
			Logger2.log(0, true, TAG, "Value of SBParam argument is not available");
			return -3;
		}

		byte[] codeparam = helper.getParamCode(param);
		// A param that passes isValidParam but has no code still returns -3.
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
		Logger2.log(3, true, TAG, "SB_SetParamValue");

		if (!BT_IsEnabled()) {
			return -15;
		}
		if (!helper.isValidParam(param)) {
			Logger2.log(0, true, TAG, "Value of SBParam argument is not available");
			return -3;
		}
		if (!helper.isValidParamValue(param, paramData)) {
			Logger2.log(0, true, TAG, "Value of paramData argument is not available");
			return -3;
		}

		byte[] codeparam = helper.getParamCode(param);
		if (codeparam == null) {
			return -3;
		}

		// Only the low 8 bits of paramData are sent, so 5 becomes 0x05 and 300 would become 0x2C
		// if isValidParamValue accepted it. The payload is the parameter code followed by this one
		// byte. For example, a two-byte code {a, b} with value 5 goes out as {a, b, 0x05}.
		byte codeparamData = (byte) paramData;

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
		Logger2.log(3, true, TAG, "SB_SetBarcodePresetValue");

		byte presetType;
		// Preset types 0 to 3 map to command bytes 0xB8, 0xBA, 0xBC and 0xBE. Anything else
		// returns -3 before Bluetooth is checked.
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
			Logger2.log(0, true, TAG, "presetType argument Error : range = SBPresetType.PREFIX ~ SBPresetType.POSTAMBLE");
			return -3;
		}
		}

		byte[] valueASCII = null;

		// null and "" both send a null payload. Otherwise the value may have up to 15 characters,
		// each 0x00 to 0x7F, and each becomes one byte, so "AB" goes out as {0x41, 0x42}. Sixteen
		// characters, or any character above 0x7F, returns -3.
		if (value != null && value.length() > 0) {

			if (value.length() > 15) {
				Logger2.log(0, true, TAG, "presetValue length Error : length = 0 ~ SB_PRESET_VALUE_MAX_LENGTH");
				return -3;
			}

			valueASCII = new byte[value.length()];

			for (int i = 0; i < value.length(); i++) {

				char c = value.charAt(i);

				if (c < 0 || c > 0x7F) {
					Logger2.log(0, true, TAG, "presetValue ascii value Error : range = 0 ~ 127(dec)");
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
			// Presets go through the SD command path rather than the SB one, and protocol 1 has no
			// version check here.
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

}
