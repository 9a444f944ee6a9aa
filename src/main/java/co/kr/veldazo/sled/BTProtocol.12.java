package co.kr.veldazo.sled;

/**
 * Bluetooth protocol class.
 */
class BTProtocol extends BaseProtocol {

    private static final String TAG = BTProtocol.class.getSimpleName();

	/**
	 * Owned by startBcResponseThread and stopBcResponseThread, which both synchronize on this
	 * object.
	 */
	private BarcodeResponseThread barcodeResponseThread = null;

    protected final BTInterfaceHandler interfaceHandler = new BTInterfaceHandler(this);
    
    private String address = null;   
    int state = 0;
    
    String address2;
    
	int errorCode;
    int status;
    int flags;
    	
    /**
     * Posts a Message built from command, arg1, arg2 and msg to mHandler after delayMillis.
     */
    protected void sendMessage(final int command, final int arg1, final int arg2, Object msg, final long delayMillis) {
    	Logger2.log(3, false, TAG, "sendMessage");
    	try {
	    	if (msg != null && (String) msg == "")
	    		msg = null;
	    	// With no handler the message is dropped without any notice to the caller.
	    	if (mHandler != null)
	    		mHandler.sendMessageDelayed(mHandler.obtainMessage(command, arg1, arg2, msg), delayMillis);
    	}
    	catch (NullPointerException e){
    		Logger2.log(0, true, TAG, "mHandler is null");
    	}
    }
        
    /**
     * Shared by checkBarcodeStatus and checkBarcodeAlive. It is a different monitor from the one
     * the synchronized thread methods use.
     */
    private final Object lock = new Object();
    
    /**
     * Any running response thread is cancelled first, so at most one BarcodeResponseThread exists
     * at a time.
     */
    private synchronized void startBcResponseThread(long timeout) {
    	Logger2.log(3, true, TAG, "startBCResponseThread");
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
    	Logger2.log(3, true, TAG, "stopBCResponseThread");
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
            Logger2.log(3, true, TAG, "checkBCBarcodeStatus");
            barcodeController = new BarcodeController(context, this);
            barcodeController.open();
            barcodeController.setResumeListener((BCResumeListener)null);
            barcodeReady = false;
            return true;
        } else {
            Logger2.log(3, true, TAG, "checkBCBarcodeStatus #1 = " + getBcState());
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
            Logger2.log(3, true, TAG, "checkBCBarcodeAlive");
            barcodeController = new BarcodeController(context, this);
            barcodeController.open();
            barcodeController.setResumeListener((BCResumeListener)null);
            barcodeReady = false;
            return true;
        } else {
            Logger2.log(3, true, TAG, "checkBCBarcodeAlive #1");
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
    	Logger2.log(3, false, TAG, "barcodePressed");
    	checkBarcodeStatus();
    	if (barcodeController != null) {
    		barcodeController.press();    		
    		return true;
    	} else {
    		Logger2.log(2, true, TAG, "Barcode is not active state");    		
    		return false;
    	}
    }

    /**
     * Uses checkBarcodeAlive, not checkBarcodeStatus, so a release starts no new status check or
     * response thread.
     */
    protected boolean barcodeReleased(boolean isForceRelease) {
    	Logger2.log(3, false, TAG, "barcodeReleased");
    	checkBarcodeAlive();
    	if (barcodeController != null) {
    		barcodeController.release(isForceRelease);
    		return true;
    	} else {
    		Logger2.log(2, true, TAG, "Barcode is not active state");
    		return false;
    	}
    }
    
    protected int barcodeGetParamInt(int paramNum, String paramVal) {
    	Logger2.log(3, false, TAG, "barcodeGetParamInt");
    	checkBarcodeAlive();
    	if (barcodeController != null) {
    		return barcodeController.getParamInt(paramNum, paramVal);
    	} else {
    		Logger2.log(2, true, TAG, "Barcode is not active state");
    		// -35 is the result returned when no controller is available. The other parameter
    		// calls return the same value.
    		return -35;
    	}
    }
    
    protected int barcodeSetParamStr(int paramNum, String paramVal, String cluster) {
    	Logger2.log(3, false, TAG, "barcodeSetParamStr");
    	checkBarcodeAlive();
    	if (barcodeController != null) {
    		return barcodeController.setParamStr(paramNum, paramVal, cluster);
    	} else {
    		Logger2.log(2, true, TAG, "Barcode is not active state");
    		return -35;
    	}
    }
    
    protected String barcodeGetParamStr(int paramNum, String cluster) {
    	Logger2.log(3, false, TAG, "barcodeGetParamStr");
    	checkBarcodeAlive();
    	if (barcodeController != null) {
    		return barcodeController.getParamStr(paramNum, cluster);
    	} else {
    		Logger2.log(2, true, TAG, "Barcode is not active state");
    		// Methods with a String result return the same -35 as text, so callers get a parseable
    		// number instead of null.
    		return Integer.toString(-35);
    	}
    }
    
    protected int barcodeSetParameter(int parameter, String value) {
    	Logger2.log(3, false, TAG, "barcodeSetParameter");
    	checkBarcodeAlive();
    	if (barcodeController != null) {
    		return barcodeController.setParameter(parameter, value);
    	} else {
    		Logger2.log(2, true, TAG, "Barcode is not active state");
    		return -35;
    	}
    }
    
    protected String barcodeGetParameter(int parameter) {
    	Logger2.log(3, false, TAG, "barcodeGetParameter");
    	checkBarcodeAlive();
    	if (barcodeController != null) {
    		return barcodeController.getParameter(parameter);
    	} else {
    		Logger2.log(2, true, TAG, "Barcode is not active state");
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
    		Logger2.log(3, false, TAG, "invalidCommnad result = " + result + " state = " + getStateName(state) + " ccmd = " + (int)ccmd);
    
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
}
