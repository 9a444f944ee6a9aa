package co.kr.veldazo.sled;

import android.content.Context;
import android.os.Handler;

/**
 * Each RF_ method forwards to the protocol by protocol mode, 1 or 2. It returns 0 or a protocol
 * result on success and a negative code on failure.
 */
public class Reader extends AbstractReader implements ISerialManager
{
	private static final String logTag = "Reader";
	private static final String[] modeNames = {"Level", "Pulse", "Edge", "Autostand"};
	
	private boolean initialized = false;
	private static Reader instance = null;
	private static final Object lock = new Object();
	private int clientId;
	private ReaderState callbackState;
	private String cachedVersion;
	
	private Context context;
	private Handler handler;
	private SerProtocol protocol;
	private InventoryBuffer connection;
	
	//
	// Get singleton object
	//
	public static synchronized Reader getReader(Context context, Handler handler)
	{
		Logger2.log(3, true, logTag, "getReader");
		
		// Parameter check
		if((context == null) || (handler == null))
		{
			Logger2.log(0, true, logTag, "getReader argument Error");
			return null;
		}
		
		// create new singleton object
		if(instance == null)
		{
			instance = new Reader(context, handler);
		}
		else
		{
			// instance is already created
			synchronized(lock)
			{
				// If instance is inventorying, Stop it before Re-Initailize
				if(instance.protocol != null)
				{
					// Protocol state 2 means an inventory is running. It has to be stopped before
					// reInit replaces the objects it uses.
					if(instance.protocol.getState() == 2)
					{
						instance.RF_StopInventory();
					}
				}
				
				// Re-Initialize Objects
				instance.reInit(context, handler);
			}
		}
		
		// return singleton object
		return instance;
	}
	
	//
	// Constructor
	//
	private Reader(Context context, Handler handler)
	{
		Logger2.log(3, true, logTag, "Reader");
		
		// A null argument leaves the object uninitialized rather than throwing. getReader already
		// rejects nulls before calling this.
		if ((context == null) || (handler == null))
		{
			Logger2.log(0, true, logTag, "Error, Create Reader Failed. context or handler is null");
			this.initialized = false;
		}
		else
		{
			this.context = context;
			this.handler = handler;
			this.initialized = true;				
			this.cachedVersion = null;
			this.callbackState = new ReaderState();
		}
	}
	
	@Override
	public int RF_SetEnableChannels(int channelRegion, String [] freqStr)
	{
		Logger2.log(3, true, logTag, "RF_SetEnableChannels");
		// Every command checks the reader in the same order. Not ready gives -7, a command still
		// in progress gives -4, and a disconnected device gives -5. Most methods also return -4
		// when commands are blocked.
		if (this.isReaderReady() == false)
			return -7;
		
		if (this.isCommandProcessing() == true)
			return -4;
		
		if (this.isSDConnected() == false)
			return -5;
		
		int result = 0;
		switch(protocol.getProtocolMode())
		{
			case 1:
				if(setRegion(channelRegion) != 0)
				{
					result = -1;
					break;
				}
				result = protocol.setChannelTable(65, channelRegion, freqStr);
				break;
			case 2:
				{ // setRegionPowerLimitationHostDevE710 signal: 1 (HOSTDEV), 0 (E710)
					int signal = 0;
					switch(this.getTypeInternal())
					{
						case 1:
							signal = 1;
							Logger2.log(3, true, logTag, "RFR901::setRegionPowerLimitationHostDevE710");
							break;
						default:
							signal = 0;
							Logger2.log(3, true, logTag, "RFR901::setRegionPowerLimitationE710");
							break;
					}
					// When getTypeInternal() is 1 the region goes through readHostSerialCommand;
					// every other type uses chooseCommand. Both must return 0 to continue.
					if(signal == 1) {
						result = readHostSerialCommand(channelRegion);
					} else {
						result = chooseCommand(channelRegion);
					} 
				}
				
				// Check result
				if(result != 0)
				{
					result = -1;
					break;
				}
				// Write the enabled channel list
				result = protocol.setEnableChannels(65, channelRegion, freqStr);
				break;
			default:
				result = -16;
				break;
		}
		
		return result;
	}	
	
	@Override
	public int RF_SetEnableChannels(String channelRegion, String [] freqStr) 
	{
		Logger2.log(3, true, logTag, "RF_SetEnableChannels");
		if (this.isReaderReady() == false)
			return -7;
		
		if (this.isCommandProcessing() == true)
			return -4;
		
		if (this.isSDConnected() == false)
			return -5;
		
		int result = 0;
		
		// The region name is turned into a code here. Unlike RF_SetRegionISO, this overload does
		// not range-check the code before sending it.
		int cmdCode = protocol.getRegionCode(channelRegion);
		
		switch(protocol.getProtocolMode())
		{
		case 1:
			if(setRegion(cmdCode) != 0)
			{
				result = -1;
				break;
			}
			result = protocol.setChannelTable(65, cmdCode, freqStr);
			break;
		case 2:
			{ // setRegionPowerLimitationHostDevE710 signal: 1 (HOSTDEV), 0 (E710)
				int signal = 0;
				switch(this.getTypeInternal())
				{
				case 1:
					signal = 1;
					Logger2.log(3, true, logTag, "RFR901::setRegionPowerLimitationHostDevE710");
					break;
				default:
					signal = 0;
					Logger2.log(3, true, logTag, "RFR901::setRegionPowerLimitationE710");
					break;
				}
				if(signal == 1) {
					result = readHostSerialCommand(cmdCode);
				} else {
					result = chooseCommand(cmdCode);
				} 
			}
			
			// Check result
			if(result != 0)
			{
				result = -1;
				break;
			}
			// Write the enabled channel list
			result = protocol.setEnableChannels(65, cmdCode, freqStr);
			break;
		default:
			result = -16;
			break;
		}
		
		return result;
	}
	
	@Override
	public int RF_SetRegionISO(String region)
	{
		Logger2.log(3, true, logTag, "RF_SetRegionISO");

		if (this.isReaderReady() == false) 
			return -7;

		if (this.isCommandBlocked() == true) 
			return -4;

		if (this.isCommandProcessing() == true)
			return -4;

		if (this.isSDConnected() == false)
			return -5;

		int result = 0, cmdCode = 0;

		// Setting parameters
		cmdCode = protocol.getRegionCode(region);

		switch (protocol.getProtocolMode()) 
		{
		case 1:
			// Codes outside 0..39 are rejected with -3 before any command reaches the module. The
			// same bound appears in RF_checkRegionISO.
			if (cmdCode > 39 || cmdCode < 0) {
				Logger2.log(0, true, logTag, "RFRegion range = SDConsts.RFRegion.REGION_START ~ SDConsts.RFRegion.REGION_END");
				return -3;
			} else{
				// Run protocol to set this command!
				result = setRegion(cmdCode);

				// Verify operation
				if (result != 0) {
					result = -1;
					break;
				}
				// Run protocol to set OEM command!
				result = protocol.setOemReg2(11, Integer.toString(cmdCode));
			}
			
			break;			
		case 2:
			if (cmdCode > 39 || cmdCode < 0) {
				Logger2.log(0, true, logTag, "RFRegion range = SDConsts.RFRegion.REGION_START ~ SDConsts.RFRegion.REGION_END");
				return -3;
			} else{
				{ // setRegionPowerLimitationHostDevE710 signal: 1 (HOSTDEV), 0 (E710)
					int signal = 0;
					switch(this.getTypeInternal())
					{
					case 1:
						signal = 1;
						Logger2.log(3, true, logTag, "RFR901::setRegionPowerLimitationHostDevE710");
						break;
					default:
						signal = 0;
						Logger2.log(3, true, logTag, "RFR901::setRegionPowerLimitationE710");
						break;
					}
					if(signal == 1) {
						result = readHostSerialCommand(cmdCode);
					} else {
						result = chooseCommand(cmdCode);
					} 
				}
	
				if(result != 0)
				{
					result = -1;
					break;
				}
				// Run protocol to set OEM command!
				result = protocol.setOemReg(11, Integer.toString(cmdCode));
			}		
			break;
		default:
			result = -16;
			break;
		}

		return result;
	}
	
	@Override
	public boolean RF_checkRegionISO(String regionStr)
	{
		Logger2.log(3, true, logTag, "RF_checkRegionISO");
		int regionCode = protocol.getRegionCode(regionStr);
		
		if(regionCode > 39 || regionCode < 0)
		{
			Logger2.log(0, true, logTag, "RFRegion range = SDConsts.RFRegion.REGION_START ~ SDConsts.RFRegion.REGION_END");
			return false;
		}
		
		switch(protocol.getProtocolMode())
		{
			case 1:
				return regionCode == protocol.getIndyOemReg(11);
			case 2:
				return regionCode == protocol.getOemReg(11);
		}
		
		return false;
	}
	
	@Override
	public String[] RF_GetEnableChannels()
	{
		Logger2.log(3, true, logTag, "RF_GetEnableChannels");
		if (this.isReaderReady() == false)
			return null;
		
		switch(protocol.getProtocolMode())
		{
		case 1:
			return protocol.getEnabledChannels();
		case 2:
			String [] freqs = protocol.getEnableChannels();
			for ( int i=0; i<freqs.length; i++){
				// Mode 2 entries longer than four characters that end in "00" are cut to their
				// first four characters, so "917400" becomes "9174". This gives callers the same
				// short form that mode 1 returns. Shorter entries and other endings are left as
				// they are.
				if(freqs[i].length() > 4 && freqs[i].endsWith("00")){
					freqs[i] = freqs[i].substring(0, 4);
				}
			}
			return freqs;
		}	
		return null;
	}
	
	@Override
	public String[] RF_GetDefaultChannels()
	{
		Logger2.log(3, true, logTag, "RF_GetDefaultChannels");
		if (this.isReaderReady() == false)
			return null;
		
		switch(protocol.getProtocolMode())
		{
		case 1:
			int region = protocol.getIndyOemReg(11);
			int phase = protocol.mapCmdToTypeA(region);
			
			// The region in the device reply is checked against the stored region before the
			// defaults are returned. A mismatch returns null. A null reply skips the check and the
			// defaults are still returned.
			String reply200 = processSDCmdString((byte) 9);
			if(reply200 != null)
			{
				if(!checkRfr900Region(phase, reply200))
					return null; // fail checking region
			}
			
			return protocol.getRegionFrequencies(region);
		case 2:
			phase = protocol.mapCmdToTypeB(protocol.getOemReg(11));
			// Host devices (type 1) are checked against the host serial number. All other types
			// are checked against the E710 reply.
			if(this.getTypeInternal() == 1)
			{ // host device
				String mtrResult = SD_GetHostSerialNumber();
				if(mtrResult != null) 
				{
					if(!checkHf550xRegion(phase, mtrResult))
						return null;
				}
			}
			else
			{ // E710
				String reply900 = processSDCmdStringE710((byte) 9);
				if(reply900 != null)
				{
					if(!checkRfr901Region(phase, reply900))
						return null; // fail checking region
				}
			}
			
			return protocol.getDefaultChannels();
		}
		return null;
	}
	
	@Override
	public int RF_GetDutyCycle()
	{
		Logger2.log(3, true, logTag, "RF_GetDutyCycle");
		
		if (isReaderReady() == false) 
			return -7;
		
		String reading = null;
		switch(protocol.getProtocolMode())
		{
		case 1:
			reading = protocol.getMacReg(52);
			// An empty register reading in mode 1 is reported as -1 instead of being parsed.
			if ("".equals(reading)) {
				return -1;
			} else {
				return Converter2.parseInt(reading);
			}
		case 2: 
			return protocol.getRegSetting(52);
		default:
			return -1;
		}
	}
	
	@Override
	public int RF_SetDutyCycle(int millisecond)
	{
		Logger2.log(3, true, logTag, "RF_SetDutyCycle");
		// Setters check the argument range before the reader state. An out-of-range value
		// therefore gets -3 even when the reader is not ready. The accepted duty cycle is 0..1000
		// ms.
		if (millisecond > 1000 
			|| millisecond < 0) {
			Logger2.log(0, true, logTag, "Dutycycle range = SDConsts.RFDutyCycle.MIN_DUTY ~ SDConsts.RFDutyCycle.MAX_DUTY millisecond");
			return -3;
		}
		
		if (isReaderReady() == false) 
			return -7;
		
		if (isCommandBlocked() == true) 
			return -4;
		
		if (isCommandProcessing() == true)
			return -4;
		
		if (isSDConnected() == false)
			return -5;
		
		switch(protocol.getProtocolMode())
		{
		case 1:
			return protocol.setMacReg(52, Integer.toString(millisecond));
		case 2:
			return protocol.setRegSetting(52, Integer.toString(millisecond), null, null, null);
		default:
			return -1;
		}
	}
	
	@Override
	public int RF_GetAccessTimeout()
	{
		Logger2.log(3, true, logTag, "RF_GetAccessTimeout");
		if (isReaderReady() == false) 
			return -7;
		
		if (isCommandBlocked() == true) 
			return -4;
		
		if (isCommandProcessing() == true)
			return -4;
		
		if (isSDConnected() == false)
			return -5;
		
		String reading = null;
		switch(protocol.getProtocolMode())
		{
		case 1:
			reading = protocol.getMacReg(51);
			if("".equals(reading))
				return -1;
			else
				return Converter2.parseInt(reading);
		case 2: 
			return protocol.getRegSetting(51);
		default:
			return -1;
		}
	}
	
	@Override
	public int RF_SetAccessTimeout(int millisecond)
	{
		Logger2.log(3, true, logTag, "RF_SetAccessTimeout");
		// The accepted access timeout is 100..10000 ms.
		if (millisecond > 10000 
				|| millisecond < 100) {
			Logger2.log(0, true, logTag, "RFAccessTimeout range = SDConsts.RFAccessTimeout.MIN_ACCESS_TIMEOUT ~ SDConsts.RFAccessTimeout.MAX_ACCESS_TIMEOUT milliseconds");
			return -3;
		}
		
		if (isReaderReady() == false) 
			return -7;
		
		if (isCommandBlocked() == true) 
			return -4;
		
		if (isCommandProcessing() == true)
			return -4;
		
		if (isSDConnected() == false)
			return -5;
		
		switch(protocol.getProtocolMode())
		{
		case 1:
			return protocol.setMacReg(51, Integer.toString(millisecond));
		case 2:
			return protocol.setRegSetting(51, Integer.toString(millisecond), null, null, null);
		default:
			return -1;
		}
	}
		
	@Override
	public int RF_GetINVTimeout()
	{
		Logger2.log(3, true, logTag, "RF_GetINVTimeout");
		if (isReaderReady() == false) 
			return -7;
		
		if (isCommandBlocked() == true) 
			return -4;
		
		if (isCommandProcessing() == true)
			return -4;
		
		if (isSDConnected() == false)
			return -5;
		
		String reading = null;
		switch(protocol.getProtocolMode())
		{
		case 1:
			reading = protocol.getMacReg(50);
			if("".equals(reading)) {
				return -1;
			} else {
				return Converter2.parseInt(reading);
			}
		case 2: 
			reading = protocol.getSetting(50);
			if("".equals(reading)) {
				return -1;
			} else {
				return Converter2.parseInt(reading);
			}
		default:
			return -1;
		}
	}
	
	@Override
	public int RF_SetINVTimeout(int millisecond)
	{
		Logger2.log(3, true, logTag, "RF_SetINVTimeout");
		// The accepted inventory timeout is 6000..600000 ms, which is 6 s to 10 min.
		if (millisecond > 600000
			|| millisecond < 6000) {
			Logger2.log(0, true, logTag, "RFINVTimeout range = 6000 ~ 600000 milliseconds");
			return -3;
		}
		
		if (isReaderReady() == false) 
			return -7;
		
		if (isCommandBlocked() == true) 
			return -4;
		
		if (isCommandProcessing() == true)
			return -4;
		
		if (isSDConnected() == false)
			return -5;
		
		switch(protocol.getProtocolMode())
		{
			case 1:
				return protocol.setMacReg(50, Integer.toString(millisecond));
			case 2:
				return protocol.setSetting(50, Integer.toString(millisecond));
			default:
				return -1;
		}
	}
	
	@Override
	public int RF_GetRadioPowerState()
	{
		Logger2.log(3, true, logTag, "RF_GetRadioPowerState");
		if (isReaderReady() == false) 
			return -7;
		
		if (isCommandBlocked() == true) 
			return -4;
		
		if (isCommandProcessing() == true)
			return -4;
		
		if (isSDConnected() == false)
			return -5;
		
		int result = 0;
		
		switch(protocol.getProtocolMode())
		{
		case 1:
			result = protocol.getRegSetting2(31);
			break;
		case 2:
			result = protocol.getRegSetting(31);
			break;
		default:
			result = -1;
			break;
		}
		
		return result;
	}
	
	@Override
	public int RF_SetRadioPowerState(int level)
	{
		Logger2.log(3, true, logTag, "RF_SetRadioPowerState");
		if (level > 30 
			|| level < 5) {
			Logger2.log(0, true, logTag, "RadioPower range = SDConsts.RFPower.MIN_POWER ~ SDConsts.RFPower.MAX_POWER");
			return -3;
		}
		
		if (isReaderReady() == false) 
			return -7;
		
		if (isCommandBlocked() == true) 
			return -4;
		
		if (isCommandProcessing() == true)
			return -4;
		
		if (isSDConnected() == false)
			return -5;
		
		int result = 0;
			
		switch(protocol.getProtocolMode())
		{
		case 1:
			// Mode 1 takes the power level in tenths and mode 2 in hundredths, so level 20 is sent
			// as "200" here and as "2000" below. The 5..30 check above keeps both strings within
			// range.
			result = protocol.setRegSetting2(31, Integer.toString(level * 10), null, null, "0");
			break;
		case 2:
			result = protocol.setRegSetting(31, Integer.toString(level * 100), null, null, "0");
			break;
		default:
			result = -1;
			break;
		}
		
		return result;
	}
	
	//
	// check LBT On possibility 
	//
	private int checkLBTOnPossibility(){
		Logger2.log(3, true, logTag, "CheckLBTOnPossiblity");
		
		if(protocol.getProtocolMode() != 1)
			return -1;
		
		return protocol.getIndyOemReg(78);
	}
	
	@Override
	public int RF_GetLBTSValue(){
		Logger2.log(3, true, logTag, "RF_GetLBTSValue");
		
		if (isReaderReady() == false)
			return -7;
		
		if (isCommandBlocked() == true) 
			return -4;

		if (isCommandProcessing() == true)
			return -4;

		if (isSDConnected() == false)
			return -5;

		int result = -1;		
		
		switch(protocol.getProtocolMode())
		{
		case 1:
			result = protocol.getIndyOemReg(68);
			break;
		case 2:
			result = protocol.getOemReg(68);
			break;
		default:
			break;
		}
		
		return result;
	}
	
	@Override
	public int RF_SetLBTValue(int value)
	{
		Logger2.log(3, true, logTag, "RF_SetLBTValue");
		
		// Only LBT values 0, 1 and 3 are accepted.
		if((value != 0) &&
			(value != 1) &&
			(value != 3))
		{
			Logger2.log(0, true, logTag, "LBT value = 0 or 1 or 3 ");
			return -3;
		}

		if (isReaderReady() == false) 
			return -7;

		if (isCommandBlocked() == true) 
			return -4;

		if (isCommandProcessing() == true)
			return -4;

		if (isSDConnected() == false)
			return -5;
		
		int result = -1;
		
		switch(protocol.getProtocolMode())
		{
		default:
			break;
		case 1:
			result = checkLBTOnPossibility();
			// LBT may only be switched on in mode 1 when OEM register 78 reads exactly this value;
			// any other reading, including the -1 that checkLBTOnPossibility returns, is reported
			// as -1 and nothing is written.
			if(result != -2134966272){
				Logger2.log(3, true, logTag, "it have to register LBT's OEM part!");
				result = -1;
			}
			else{
				Logger2.log(3, true, logTag, "it can LBT-ON");
				result = protocol.setOemReg2(68, Integer.toString(value));
			}
			break;
		case 2:
			result = protocol.setOemReg(68, Integer.toString(value));
			break;
		}
		
		return result;
	}
	/**
	 * <p>Get *DYNRFMODE (Dynamic RF Mode)</p>
	 *@return *DYNRFMODE (Dynamic RF Mode)
	 */	
	@Override
	public int RF_GetDYNRFMode()
	{
		Logger2.log(3, true, logTag, "RF_GetDYNRFMode");
		
		if (isReaderReady() == false)
			return -7;
		
		if (isCommandBlocked() == true) 
			return -4;
		
		if (isCommandProcessing() == true)
			return -4;
		
		if (isSDConnected() == false)
			return -5;
		
		int result = 0;
			
		switch(protocol.getProtocolMode())
		{
		// The dynamic RF mode commands exist only in mode 1. Mode 2 always returns -36 here and in
		// the other DYN methods.
		case 2:
			result = -36;
			break;
		case 1:
			result = protocol.getRegSetting2(69);
			break;
		default:
			result = -1;
			break;
		}
		
		return result;
	}

	/**
	 * <p>Set *DYNRFMODE (Dynamic RF Mode)</p>
	 * @param mode  Dynamic RF Mode
	 */	
	@Override
	public int RF_SetDYNRFMode(int mode)
	{
		Logger2.log(3, true, logTag, "RF_SetDYNRFMode");
		if (mode > 1 
			|| mode < 0) {
			Logger2.log(0, true, logTag, "DYN RFmode range = SDConsts.DYNMode.NO_DYNAMIC_MODE ~ SDConsts.DYNMode.INIT_DYNAMIC_MODE");
			return -3;
		}
		
		if (isReaderReady() == false) 
			return -7;
		
		if (isCommandBlocked() == true) 
			return -4;
		
		if (isCommandProcessing() == true)
			return -4;
		
		if (isSDConnected() == false)
			return -5;
		
		int result = 0;
			
		switch(protocol.getProtocolMode())
		{
		case 2:
			result = -36;
			break;
		case 1:
			result = protocol.setRegSetting2(69, Integer.toString(mode), null, null, "0");
			break;
		default:
			result = -1;
			break;
		}
		
		return result;
	}
	/**
	 * <p>Get *DYNAMICSTARTQ (Dynamic RF Mode Start Q)</p>
	 */	
	@Override
	public int RF_GetDYNStartQ()
	{
		Logger2.log(3, true, logTag, "RF_GetDYNStartQ");
		
		if (isReaderReady() == false) 
			return -7;
		
		if (isCommandBlocked() == true) 
			return -4;
		
		if (isCommandProcessing() == true)
			return -4;
		
		if (isSDConnected() == false)
			return -5;
		
		int result = 0;
			
		switch(protocol.getProtocolMode())
		{
		case 2:
			result = -36;
			break;
		case 1:
			result = protocol.getRegSetting2(70);
			break;
		default:
			result = -1;
			break;
		}
		
		return result;
	}
	/**
	 * <p>Set *DYNAMICSTARTQ (Dynamic RF Mode StartQ)</p>
	 * @param startQ  dynamic StartQ
	 */	
	@Override
	public int RF_SetDYNStartQ(int startQ)
	{
		// Unlike RF_SetDYNRFMode, startQ is passed to the module without a range check. The same
		// holds for the sequence and min/max setters.
		Logger2.log(3, true, logTag, "RF_SetDYNStartQ");
		
		if (isReaderReady() == false) 
			return -7;
		
		if (isCommandBlocked() == true) 
			return -4;
		
		if (isCommandProcessing() == true)
			return -4;
		
		if (isSDConnected() == false)
			return -5;
		
		int result = 0;
			
		switch(protocol.getProtocolMode())
		{
		case 2:
			result = -36;
			break;
		case 1:
			result = protocol.setRegSetting2(70, Integer.toString(startQ), null, null, "0");
			break;
		default:
			result = -1;
			break;
		}
		
		return result;
	}
	/**
	 * <p>Get *DYNAMODESQ (Dynamic RF Mode Squence)</p>
	 */	
	@Override
	public int RF_GetDYNModeSquence()
	{
		Logger2.log(3, true, logTag, "RF_GetDYNModeSquence");
		
		if (isReaderReady() == false) 
			return -7;
		
		if (isCommandBlocked() == true) 
			return -4;
		
		if (isCommandProcessing() == true)
			return -4;
		
		if (isSDConnected() == false)
			return -5;
		
		int result = 0;
			
		switch(protocol.getProtocolMode())
		{
		case 2:
			result = -36;
			break;
		case 1:
			result = protocol.getRegSetting2(71);
			break;
		default:
			result = -1;
			break;
		}
		
		return result;
	}
	/**
	 * <p>Set *DYNAMICMODES (Dynamic RF Mode Squence)</p>
	 * @param modeSQ  
	 */	
	@Override
	public int RF_SetDYNModeSquence(int modeSQ)
	{
		Logger2.log(3, true, logTag, "RF_SetDYNModeSquence");
		
		if (isReaderReady() == false) 
			return -7;
		
		if (isCommandBlocked() == true) 
			return -4;
		
		if (isCommandProcessing() == true)
			return -4;
		
		if (isSDConnected() == false)
			return -5;
		
		int result = 0;
			
		switch(protocol.getProtocolMode())
		{
		case 2:
			result = -36;
			break;
		case 1:
			result = protocol.setRegSetting2(71, Integer.toString(modeSQ), null, null, "0");
			break;
		default:
			result = -1;
			break;
		}
		
		return result;
	}
	/**
	 * <p>Get *DYNMINMAXMODE (Dynamic RF Mode Min Max Mode)</p>
	 */	
	@Override
	public int RF_GetDYNModeMinMaxMode()
	{
		Logger2.log(3, true, logTag, "RF_GetDYNModeMinMaxMode");
		
		if (isReaderReady() == false)
			return -7;
		
		if (isCommandBlocked() == true) 
			return -4;
		
		if (isCommandProcessing() == true)
			return -4;
		
		if (isSDConnected() == false)
			return -5;
		
		int result = 0;
			
		switch(protocol.getProtocolMode())
		{
		case 2:
			result = -36;
			break;
		case 1:
			result = protocol.getRegSetting2(72);
			break;
		default:
			result = -1;
			break;
		}
		
		return result;
	}
	/**
	 * <p>Set *MODEMINMAXMODE (Dynamic RF Mode Min Max Mode)</p>
	 * @param modeMinMaxMode
	 */	
	@Override
	public int RF_SetDYNModeMinMaxMode(int modeMinMaxMode)
	{
		Logger2.log(3, true, logTag, "RF_SetDYNModeMinMaxMode");
		
		if (isReaderReady() == false) 
			return -7;
		
		if (isCommandBlocked() == true) 
			return -4;
		
		if (isCommandProcessing() == true)
			return -4;
		
		if (isSDConnected() == false)
			return -5;
		
		int result = 0;
			
		switch(protocol.getProtocolMode())
		{
		case 2:
			result = -36;
			break;
		case 1:
			result = protocol.setRegSetting2(72, Integer.toString(modeMinMaxMode), null, null, "0");
			break;
		default:
			result = -1;
			break;
		}
		
		return result;
	}
	
	/**
	 * <p>*DYNUPDATEPROFILE (Dynamic Profile Update)</p>
	 *@return *DYNUPDATEPROFILE (Dynamic Profile Update)
	 */	
	@Override
	public int RF_UpdateDYNProfile(String period)
	{
		Logger2.log(3, true, logTag, "RF_UpdateDYNProfile");
		
		// A null period is rejected with -3 before the reader state is checked.
		if (period == null) 
		{
			return -3;
		}
		
		if (isReaderReady() == false)
			return -7;
		
		if (isCommandBlocked() == true) 
			return -4;
		
		if (isCommandProcessing() == true)
			return -4;
		
		if (isSDConnected() == false)
			return -5;
		
		int result = 0;
			
		switch(protocol.getProtocolMode())
		{
		case 2:
			result = -36;
			break;
		case 1:
			result = protocol.updateDynProfile(period);
			break;
		default:
			result = -1;
			break;
		}
		
		return result;
	}
	
	@Override
	public int RF_UpdateDYNProfile()
	{
		Logger2.log(3, true, logTag, "RF_UpdateDYNProfile");
		
		
		if (isReaderReady() == false)
			return -7;
		
		if (isCommandBlocked() == true) 
			return -4;
		
		if (isCommandProcessing() == true)
			return -4;
		
		if (isSDConnected() == false)
			return -5;
		
		int result = 0;
			
		switch(protocol.getProtocolMode())
		{
		case 2:
			result = -36;
			break;
		case 1:
			result = protocol.startDynProfileUpdate();
			break;
		default:
			result = -1;
			break;
		}
		
		return result;
	}
	
	@Override
	public int RF_WriteOemReg(int reg) 
	{
	
		Logger2.log(3, true, logTag, "RF_WriteOemReg");
				
		if (this.isReaderReady() == false)
			return -7;
		
		if (this.isCommandBlocked() == true) 
			return -4;
		
		if (this.isCommandProcessing() == true)
			return -4;
		
		if (this.isSDConnected() == false)
			return -5;
		
		// -36 is the default result. Only mode 1 with reg 0 triggers updateOemReg. Any other reg,
		// and all of mode 2, returns -36.
		int result = -36;
		
		switch(protocol.getProtocolMode())
		{
		case 2:
			break;
			
		case 1:
			// Only register 0 is handled; other values fall through with -36.
			if(reg == 0){
				result = protocol.updateOemReg();
			}
			break;
		default:
			result = -1;
			break;
		}
		
		return result;
	}
	
	/**
	 * <p>*LBTRegInit  (LBT Oem Reg INIT)</p>
	 * @return *LBTRegInit  (LBT Oem Reg INIT)
	 */	
	public int RF_WriteLBTOemRegInit()
	{
		Logger2.log(3, true, logTag, "RF_WriteLBTOemRegInit");
		
		
		if (this.isReaderReady() == false)
			return -7;
		
		if (this.isCommandBlocked() == true) 
			return -4;
		
		if (this.isCommandProcessing() == true)
			return -4;
		
		if (this.isSDConnected() == false)
			return -5;
		
		int result = -1;
		
		switch(protocol.getProtocolMode())
		{			
		case 2:
			result = -36;
			break;
			
		case 1:
			// This starts the OEM register write in mode 1 only. Mode 2 returns -36 and unknown
			// modes return -1.
			result = protocol.startOemRegWrite();
			break;
			
		default:
			break;
		}
		
		return result;		
	}
	
	@Override
	public int RF_GetRFMode(){
		Logger2.log(3, true, logTag, "RF_GetRFMode");
		int result = 0;
		
		if (isReaderReady() == false)
			return -7;
		
		if (isCommandBlocked() == true) 
			return -4;
		
		if (isCommandProcessing() == true)
			return -4;
		
		if (isSDConnected() == false)
			return -5;
		
		switch(protocol.getProtocolMode())
		{
		case 2:
			// map the module's mode code to the reader's mode value
			switch(protocol.getOemReg(24))
			{
			case 5:
				result = 1;
				break;
			case 7:
				result = 2;
				break;
			case 11:
				result = 3;
				break;
			case 13:
				result = 0;
				break;
			case 255:
				result = 4;
				break;
			default:
				result = -1;
				break;
			}
			break;
		case 1:
			result = protocol.getIndyOemReg(24);
			// In mode 1 a register value of 4 is reported as mode 2. All other values pass through
			// unchanged.
			if(result == 4) {
				Logger2.log(3, true, logTag, "RF_GetRFMode::change mode");
				result = 2;
			}
			break;
		default:
			result = -1;
			break;
		}
		return result;
	}
	
}
