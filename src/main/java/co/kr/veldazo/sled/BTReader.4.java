package co.kr.veldazo.sled;
import android.content.Context;
import android.os.Handler;

/**
 * Bluetooth reader front end. Every command checks in the same order. Argument checks come first,
 * so bad input gives -3 even while disconnected. Then come Bluetooth enabled (-15), connected
 * (-5), reader condition (-7), blocked or busy (-4) and hot-swap (-37). Only after that does it
 * dispatch on protocol version 1 or 2, and any other version leaves the result at -1. Negative
 * results are failures.
 */
public class BTReader extends AbstractReader implements IBluetoothManager {
	private static final String TAG;
	private static BTReader instance;
	private static final String[] ERROR_MESSAGES;
	private boolean initialized = false;
	private Handler handler;
	private Context context;
	/**
	 * Holds what IdCodec.encodeId returned for the id given to SD_Open.
	 */
	private int state;
	/**
	 * Reset to null on every open and close.
	 */
	private String cachedId;
	/**
	 * Created by the first custom inventory and cleared by each later one.
	 */
	private InventoryBuffer inventoryBuffer;

	private ReaderState helper;

	private BTProtocol protocol;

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
		Logger2.log(3, true, TAG, "RF_BlockErase");
		if (checkMemType(memType) == -3) { return -3; }
		if (checkAccessPassword(accessPassword) == -3) { return -3; }
		if (!BT_IsEnabled()) { return -15; }
		if (!isBTConnected()) { return -5; }
		if (!checkCondition()) { return -7;	}
		if (isCommandBlocked()) { return -4; }
		if (isCommandProcessing()) { return -4; }
		if (checkHotswapState()) { return -37; }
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
		Logger2.log(3, true, TAG, "RF_KILL");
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
		// Version 1 returns the kill result straight away. If selection cannot be set, both
		// versions return -1.
		case 1:
			if (protocol.enableSelection2(useSelection, 10)) {
				return protocol.indyKill2(killPassword, accessPassword);
			} else {
				Logger2.log(0, true, TAG, "Please, Set selection");
				errCode = -1;
			}
			break;
		case 2:
			if (protocol.enableSelection(useSelection, 10)) {
				errCode = protocol.indyKill(killPassword, accessPassword);
			} else {
				Logger2.log(0, true, TAG, "Please, Set selection");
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
		Logger2.log(3, true, TAG, "RF_LOCK");
		// Only the length is checked here. Version 1 hands both strings to indyLock2 unchanged,
		// while version 2 also requires one of the combinations listed below.
		if (maskCode == null || maskCode.length() != 4) {
			Logger2.log(0, true, TAG, "Mask error. Correct length = SDConsts.LOCK_MASK_LENGTH");
			return -3;
		}

		if (actionCode == null || actionCode.length() != 4) {
			Logger2.log(0, true, TAG, "Action error. Correct length = SDConsts.LOCK_ACTION_LENGTH");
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
			// The codes are matched exactly, so lowercase hex such as "00c0" is rejected with -3.
			// Each mask selects one pair of lock bits. The action may set neither, the upper, the
			// lower or both of those bits, giving actionEnum 0 to 3. Example: mask "00C0" with
			// action "0080" gives maskEnum 1, actionEnum 1, and "000C" with "0004" gives 3 and 2.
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
					Logger2.log(0, true, TAG, "Action Error");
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
					Logger2.log(0, true, TAG, "Action Error");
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
					Logger2.log(0, true, TAG, "Action Error");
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
					Logger2.log(0, true, TAG, "Action Error");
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
					Logger2.log(0, true, TAG, "Action Error");
					return -3;
				}
			} else {
				Logger2.log(0, true, TAG, "Lock mask Error");
				return -3;
			}
			Logger2.log(0, true, TAG, "maskEnum = " + maskEnum + " ,actionEnum = " + actionEnum + " ,accessPassword = " + accessPassword);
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
		Logger2.log(3, true, TAG, "RF_PerformInventoryCustom");
		if (checkMemType(memType) == -3) { return -3; }
		if (checkAccessPassword(accessPassword) == -3) { return -3; }
		if (!BT_IsEnabled()) { return -15; }
		if (!isBTConnected()) { return -5; }
		if (!checkCondition()) { return -7; }
		if (isCommandBlocked()) { return -4; }
		if (isCommandProcessing()) { return -4; }
		if (checkHotswapState()) { return -37; }

		int errCode = -1;
		// Cleared before the version switch, so it stays false even when the start is refused or
		// the protocol version is unknown.
		protocol.inventoryFlag = false;

		switch (protocol.getProtocolVersion()) {
		case 2:
			// Refuse to start when the battery level is too low
			if (processSdCmdE710((byte) 1) <= 7) { errCode = -12; break; }
			// The buffer is created once and then reused. Clearing it before each start keeps tags
			// from an earlier run out of this one, and it is emptied even if the selection setup
			// below then fails.
			if (inventoryBuffer == null) { inventoryBuffer = new InventoryBuffer();
			} else { inventoryBuffer.clear();
			}
			if (!protocol.enableSelection(useSelection, 47)) {
				Logger2.log(0, true, TAG, "Please, Set selection");
				errCode = -1;
				break;
			}
			// This failure returns -1 straight away, after the buffer has already been cleared.
			if (!protocol.enableCustom(memType, wordPointer, wordCount, accessPassword)) { return -1; }

			errCode = protocol.indyInventoryCustomRead(memType, wordPointer, wordCount, accessPassword);
			break;
		case 1:
			// Refuse to start when the battery level is too low
			if (processSdCmd((byte) 1) <= 7) { errCode = -12; break; }
			if (inventoryBuffer == null) { inventoryBuffer = new InventoryBuffer();
			} else { inventoryBuffer.clear();
			}
			if (!protocol.enableCustomSelection(useSelection, 47)) {
				Logger2.log(0, true, TAG, "Please, Set selection");
				errCode = -1;
				break;
			}
			// Version 1 turns post-match off before the custom read starts.
			protocol.applyPostMatch(false);
			errCode = protocol.startCustomRead(memType, wordPointer, wordCount, accessPassword);
			break;
		default: break;
		}

		return errCode;
	}

	@Override
	public int RF_READ(int memType, int wordPointer, int wordCount, String accessPassword, boolean useSelection) {
		Logger2.log(3, true, TAG, "RF_READ");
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
			if (!protocol.enableSelection2(useSelection, 13)) { return -1; }
			errCode = protocol.indyRead(memType, wordPointer, wordCount, accessPassword);
			break;
		case 2:
			if (!protocol.enableSelection(useSelection, 13)) { return -1; }
			errCode = protocol.readMemory(memType, wordPointer, wordCount, accessPassword);
			break;
		default: break;
		}


		return errCode;
	}

	@Override
	public int RF_WRITE(int memType, int wordPointer, String data, String accessPassword, boolean isTarget) {
		Logger2.log(3, true, TAG, "RF_WRITE");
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
			if (!protocol.enableSelection2(isTarget, 14)) { return -1; }
			// The same number goes to the selection setup and to the write.
			errCode = protocol.indyWrite2(memType, wordPointer, data, accessPassword, 14);
			break;
		case 2:
			if (!protocol.enableSelection(isTarget, 14)) { return -1; }
			errCode = protocol.indyWrite(memType, wordPointer, data, accessPassword, 14);
			break;
		default: break;
		}
		return errCode;
	}

	@Override
	public int RF_WriteAccessPassword(String accessPassword, String oldPassword, boolean isTarget) {
		Logger2.log(3, true, TAG, "RF_WriteAccessPassword");
		int errCode = -1;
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
			// The access password is written to bank 0 at word 2. The new password is the data,
			// and the old one is used to access the tag; only the old password is validated.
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
		Logger2.log(3, true, TAG, "RF_WriteKillPassword");
		int errCode = -1;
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
			errCode = protocol.indyWrite2(0, 2, killPassword, oldPassword, 16);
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
		Logger2.log(3, true, TAG, "RF_WriteTagID");
		int errCode = -1;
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
			// The tag id is written to bank 1 starting at the word the caller gives.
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
		Logger2.log(3, true, TAG, "RF_NXP_DNA_KeyInsertion");
		if (checkNdTamType(keyIndex) == -3) { return -3; }
		if (checkNdKeyData(newKey) == -3) { return -3; }
		// The NXP DNA commands check condition and busy state before Bluetooth, so a busy reader
		// reports -4 even with Bluetooth off. They do not check the blocked or hot-swap state, and
		// protocol version 2 always gets -36.
		if (!checkCondition()) { return -7; }
		if (isCommandProcessing()) { return -4; }
		if (!BT_IsEnabled()) { return -15;
		}
		if (!isBTConnected()) { return -5; }
		int errCode = -1;
		switch (protocol.getProtocolVersion()) {
		case 1:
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
		Logger2.log(3, true, TAG, "RF_NXP_DNA_KeyVerification");
		if (checkNdTamType(keyIndex) == -3) { return -3; }
		if (!checkCondition()) { return -7; }
		if (isCommandProcessing()) { return -4; }
		if (!BT_IsEnabled()) { return -15;
		}
		if (!isBTConnected()) { return -5; }
		int errCode = -1;	
		switch (protocol.getProtocolVersion()) {
		case 1:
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
		Logger2.log(3, true, TAG, "RF_NXP_DNA_KeyActivation");
		if (checkNdTamType(keyIndex) == -3) { return -3; }
		if (!checkCondition()) { return -7; }
		if (isCommandProcessing()) { return -4; }
		if (!BT_IsEnabled()) { return -15;
		}
		if (!isBTConnected()) { return -5; }
		int errCode = -1;
		switch (protocol.getProtocolVersion()) {
		case 1:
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
		Logger2.log(3, true, TAG, "RF_NXP_DNA_Authenticate_TAM1");
		if (!checkCondition()) { return -7; }
		if (isCommandProcessing()) { return -4; }
		if (!BT_IsEnabled()) { return -15; }
		if (!isBTConnected()) { return -5; }
		int errCode = -1;
		switch (protocol.getProtocolVersion()) {
		case 1:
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
		Logger2.log(3, true, TAG, "RF_NXP_DNA_Authenticate_TAM2");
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
		Logger2.log(3, true, TAG, "SD_Open");
		return SD_Open("default");
	}

	@Override
	public boolean SD_Open(String anId) {
		Logger2.log(3, true, TAG, "SD_Open with Id");
		// The id is encoded into state on every open, and any cached id is dropped so nothing from
		// an earlier id is kept. SD_Open() with no argument passes "default".
		state = IdCodec.encodeId(anId);
		cachedId = null;
		// A protocol object is built only when both context and handler are set; until then open
		// returns false. A later open reuses the existing object through open() instead of
		// replacing it.
		if (context != null && handler != null) {
			if (protocol == null) {
				protocol = new BTProtocol(context, handler);
			} else {
				protocol.open(context, handler);
			}
		}
		if (protocol != null) {
			return protocol.setAvailable();
		}
		return false;
	}


	@Override
	public boolean SD_Close()	{
		Logger2.log(3, true, TAG, "SD_Close");
		// The cached id is dropped even when close then returns false because the reader or
		// Bluetooth object is unavailable.
		cachedId = null;
		if (!isReaderAvailable() || !isBTObjectAvailable()) { return false; }
		// Bluetooth is disconnected before the protocol is closed. Afterwards both handler and
		// protocol are null.
		BT_Disconnect();
		protocol.close();
		if (handler != null) { handler = null; }
		protocol = null;
		return true;
	}


	@Override
	public int SD_GetModel() {
		// Returns the protocol version (1 or 2 in the dispatches here) without any connection
		// check.
		return protocol.getProtocolVersion();
	}

	@Override
	public String SD_GetVersion() {
		Logger2.log(3, true, TAG, "SD_GetVersion");
		// Failures come back as the error code in string form, for example "-15", except a lost
		// connection, which returns "Error". Callers must tell both apart from a real version
		// string.
		if (!BT_IsEnabled()) { return Integer.toString(-15);
		}
		if (!isBTConnected()) { return "Error";
		}
		if (!checkCondition()) { return Integer.toString(-7); }
		if (isCommandBlocked()) { return Integer.toString(-4); }
		if (isCommandProcessing()) { return Integer.toString(-4); }
		if (checkHotswapState()) { return Integer.toString(-37); }

		String version = "Error";
		switch (protocol.getProtocolVersion()) {
		case 2: version = processSdCmdStringE710((byte) 0); break;
		case 1: version = processSdCmdString((byte) 0); break;
		default: break;
		}
		return version;
	}

	@Override
	public String SD_GetBootLoaderVersion() {
		Logger2.log(3, true, TAG, "SD_GetBootLoaderVersion");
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
			// Version-1 firmware older than this gets the text "Not Supported API" instead of a
			// version or error code.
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
		Logger2.log(3, true, TAG, "SD_GetBatteryStatus");
		int errCode = -1;
		if (!BT_IsEnabled()) { return -15; }
		if (!isBTConnected()) { return -5; }
		if (!checkCondition()) { return -7; }
		if (isCommandBlocked()) { return -4; }
		if (isCommandProcessing()) { return -4; }
		if (checkHotswapState()) { return -37; }

		switch (protocol.getProtocolVersion()) {
		case 2: errCode = processSdCmdE710((byte) 1); break;
		case 1: errCode = processSdCmd((byte) 1); break;
		default: break;
		}
		return errCode;
	}

	@Override
	public int SD_GetTriggerMode() {
		Logger2.log(3, true, TAG, "SD_GetTriggerMode");
		int errCoode = -1;
		if (!BT_IsEnabled()) { return -15; }
		if (!isBTConnected()) { return -5; }
		if (!checkCondition()) { return -7; }
		if (isCommandBlocked()) { return -4; }
		if (isCommandProcessing()) { return -4; }
		if (checkHotswapState()) { return -37; }
		switch (protocol.getProtocolVersion()) {
		case 2: errCoode = processSdCmdE710((byte) 7); break;
		case 1: errCoode = processSdCmd((byte) 7); break;
		default: break;
		}
		return errCoode;
	}

	@Override
	public int SD_SetTriggerMode(int value) {
		Logger2.log(3, true, TAG, "SD_SetTriggerMode");

		int errCoode = -1;
		// Only 0 and 1 are accepted.
		if (value < 0 || value > 1) {
			Logger2.log(0, true, TAG, "SDTriggerMode range = SDConsts.SDTriggerMode.RFID ~ SDConsts.SDTriggerMode.BARCODE");
			return -3;
		}
		if (!BT_IsEnabled()) { return -15; }
		if (!isBTConnected()) { return -5; }
		if (!checkCondition()) { return -7; }
		if (isCommandBlocked()) { return -4; }
		if (isCommandProcessing()) { return -4; }
		if (checkHotswapState()) { return -37; }
		// Selecting mode 0 marks the barcode as released before the command is sent, so that flag
		// is set even if the mode change then fails.
		if (value == 0) { protocol.barcodeReleased(true); }

		switch (protocol.getProtocolVersion()) {
		case 2: errCoode = processSdCmdBytes((byte) -112, Converter2.intToByte(value)); break;
		case 1: errCoode = processSbCmdBytes((byte) -112, Converter2.intToByte(value)); break;
		default: break;
		}
		return errCoode;
	}

	@Override
	public int SD_SetBuzzerLevel(int level) {
		Logger2.log(3, true, TAG, "SD_SetBuzzerLevel int");
		int errCoode = -1;
		// Accepted levels are 0 to 2.
		if (level > 2 || level < 0) {
			Logger2.log(0, true, TAG, "SDBuzzerLevel range = SDConsts.SDBuzzerLevel.LOW ~ SDConsts.SDBuzzerLevel.HIGH");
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
		Logger2.log(3, true, TAG, "SD_GetBuzzerLevel");
		int errCode = -1;

		if (!BT_IsEnabled()) { return -15; }
		if (!isBTConnected()) { return -5; }
		if (!checkCondition()) { return -7; }
		if (isCommandBlocked()) { return -4; }
		if (isCommandProcessing()) { return -4; }
		if (checkHotswapState()) { return -37; }

		switch (protocol.getProtocolVersion()) {
		case 2: errCode = processSdCmdE710((byte) 17); break;
		case 1: errCode = processSdCmd((byte) 17); break;
		default: break;
		}
		return errCode;
	}

}
