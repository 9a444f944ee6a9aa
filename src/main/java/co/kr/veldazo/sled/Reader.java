/*
 * Singleton front end for a sled reader attached to an Android host. Public RF_, SD_, SB_ and BC_
 * calls check their arguments and the reader state, then forward to one SerProtocol instance,
 * picking a call set by protocol mode 1 or 2. getReader creates or re-initializes the single
 * instance, SD_Open creates or re-initializes protocol and opens the link, and SD_Close tears the
 * link down and drops both protocol and handler. Most calls share the guard chain isReaderReady,
 * isCommandBlocked, isCommandProcessing and isSDConnected, and report failure as a negative
 * integer, or as its text for String results. Region changes check a serial number, set a power
 * limit and only then write the region, while mode-1 locating saves several settings in the
 * InventoryBuffer for RF_StopInventory to restore.
 */
package co.kr.veldazo.sled;

import android.content.Context;
import android.os.Handler;
import android.net.Uri;
import android.os.Build;
import com.bluebird.logger.LoggerManager;
import com.bluebird.sled.SledManager;
import java.util.HashMap;
import java.util.Map;
import org.json.JSONArray;
import org.json.JSONException;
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
import android.os.SystemProperties;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

/**
 * One process-wide object: the private constructor is reached only through getReader, and every
 * later getReader call re-initializes that same object instead of building a new one. The mode
 * switch in each method picks the protocol call family, and any mode other than 1 or 2 falls
 * through to an error value.
 */
public class Reader extends AbstractReader implements ISerialManager
{
	private static final String logTag = "Reader";
	/**
	 * Indexed by barcode trigger mode 0 to 3. BC_SetBarcodeTriggerMode sends the string at the
	 * given index and BC_GetBarcodeTriggerMode returns the index of the string it reads back, so
	 * the order here is the numeric mapping and must not change.
	 */
	private static final String[] modeNames = {"Level", "Pulse", "Edge", "Autostand"};
	
	/**
	 * Becomes true only when the constructor or reInit receive a non-null context and handler.
	 * isReaderAvailable returns this flag, so while it is false every guarded call fails with -7
	 * or its text.
	 */
	private boolean initialized = false;
	/**
	 * Created on the first successful getReader call and reused for every later call.
	 */
	private static Reader instance = null;
	/**
	 * Guards the stop-and-reinitialize step in getReader. getReader itself is also synchronized on
	 * the class, so that step runs under two locks.
	 */
	private static final Object lock = new Object();
	/**
	 * Derived from the id passed to SD_Open through IdCodec.
	 */
	private int clientId;
	/**
	 * Validates barcode parameter numbers and values and supplies their request bytes for
	 * SB_GetParamValue and SB_SetParamValue. reInit rebuilds it if it is ever null.
	 */
	private ReaderState callbackState;
	/**
	 * Sled version text read once by isVersionAtLeast. It is cleared by the constructor, reInit,
	 * SD_Open and SD_Close, so a new link re-reads the version instead of trusting the old value.
	 */
	private String cachedVersion;
	
	/**
	 * Used for system services, broadcasts, the content resolver and the sticky battery intent.
	 */
	private Context context;
	/**
	 * Passed to SerProtocol when it is created or re-initialized. SD_Close sets it to null, so
	 * SD_Open cannot rebuild protocol again until getReader supplies a new handler.
	 */
	private Handler handler;
	/**
	 * Null until SD_Open and null again after SD_Close. isSerialExist tests it, so every guarded
	 * call returns before dereferencing a null protocol.
	 */
	private SerProtocol protocol;
	/**
	 * Created or cleared at the start of most inventory runs. It also stores the register values
	 * that syncSettings(true) saves and syncSettings(false) restores.
	 */
	private InventoryBuffer connection;
	
	//
	// Get singleton object
	//
	public static synchronized Reader getReader(Context context, Handler handler)
	{
		// Logs every entry, including calls that are refused for bad arguments.
		Logger2.log(Logger2.DEBUG, true, logTag, "getReader");
		
		// Parameter check
		if((context == null) || (handler == null))
		{
			// A missing context or handler returns null and leaves any existing instance
			// untouched.
			Logger2.log(Logger2.ERROR, true, logTag, "getReader argument Error");
			return null;
		}
		
		// create new singleton object
		if(instance == null)
		{
			// The first call builds the object. protocol stays null until SD_Open, so RF_ and SD_
			// calls return -7 until then.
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
					// State 2 is the value this class treats as a running inventory, the same test
					// SD_Disconnect uses. The inventory is stopped before context and handler are
					// swapped, so it does not keep running against the old handler.
					if(instance.protocol.getState() == 2)
					{
						// RF_StopInventory also restores any settings saved for a locating run in
						// mode 1.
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
		// The constructor sets initialized from its arguments, which getReader has already
		// null-checked.
		Logger2.log(Logger2.DEBUG, true, logTag, "Reader");
		
		// Null arguments leave initialized false and the other fields unset. Every guarded call
		// then fails through isReaderAvailable.
		if ((context == null) || (handler == null))
		{
			Logger2.log(Logger2.ERROR, true, logTag, "Error, Create Reader Failed. context or handler is null");
			this.initialized = false;
		}
		else
		{
			this.context = context;
			this.handler = handler;
			this.initialized = true;				
			// Starts with no cached version, so the first isVersionAtLeast call queries the sled.
			this.cachedVersion = null;
			// Created here, so SB_ parameter calls can validate before any link exists.
			this.callbackState = new ReaderState();
		}
	}
	
	@Override
	public int RF_SetEnableChannels(int channelRegion, String [] freqStr)
	{
		// This overload checks readiness, busy state and the connection, but not isCommandBlocked.
		Logger2.log(Logger2.DEBUG, true, logTag, "RF_SetEnableChannels");
		if (this.isReaderReady() == false)
			return -7;
		
		if (this.isCommandProcessing() == true)
			return -4;
		
		if (this.isSDConnected() == false)
			return -5;
		
		int result = 0;
		// Mode 1 writes a channel table after the region check, mode 2 writes the enabled-channel
		// list, and any other mode returns -16.
		switch(protocol.getProtocolMode())
		{
			case 1:
				// readSerialCommand checks the region against the sled serial and then sets that
				// region's power limit. Any nonzero result, whether a refused serial or a failed
				// limit write, becomes -1 and leaves the channel table unwritten.
				if(readSerialCommand(channelRegion) != 0)
				{
					result = -1;
					break;
				}
				// channelRegion is used here as a region code directly, with no 0 to 39 range
				// check.
				result = protocol.setChannelTable(65, channelRegion, freqStr);
				break;
			case 2:
				{ // setRegionPowerLimitationHostDevE710 signal: 1 (HOSTDEV), 0 (E710)
					int signal = 0;
					// getTypeInternal sends the version command on every call. Type 1 selects the
					// host-serial path and every other type selects the module-serial path.
					switch(this.getTypeInternal())
					{
						case 1:
							signal = 1;
							Logger2.log(Logger2.DEBUG, true, logTag, "RFR901::setRegionPowerLimitationHostDevE710");
							break;
						default:
							signal = 0;
							Logger2.log(Logger2.DEBUG, true, logTag, "RFR901::setRegionPowerLimitationE710");
							break;
					}
					if(signal == 1) {
						// readHostSerialCommand checks the region against the host device serial
						// before setting the power limit.
						result = readHostSerialCommand(channelRegion);
					} else {
						// chooseCommand checks the region against the module serial read in mode 2
						// before setting the power limit.
						result = chooseCommand(channelRegion);
					} 
				}
				
				// Check result
				if(result != 0)
				{
					// Any failure in the check or the power limit becomes -1, so the channel list
					// is written only after both succeed.
					result = -1;
					break;
				}
				// Write the enabled channel list
				result = protocol.setEnableChannels(65, channelRegion, freqStr);
				break;
			default:
				// -16 is what both RF_SetEnableChannels overloads return for an unsupported
				// protocol mode.
				result = -16;
				break;
		}
		
		return result;
	}	
	
	@Override
	public int RF_SetEnableChannels(String channelRegion, String [] freqStr) 
	{
		Logger2.log(Logger2.DEBUG, true, logTag, "RF_SetEnableChannels");
		if (this.isReaderReady() == false)
			return -7;
		
		if (this.isCommandProcessing() == true)
			return -4;
		
		if (this.isSDConnected() == false)
			return -5;
		
		int result = 0;
		
		// protocol turns the region name into the numeric code used below. This overload does not
		// range-check that code, unlike RF_SetRegionISO.
		int cmdCode = protocol.getRegionCode(channelRegion);
		
		switch(protocol.getProtocolMode())
		{
		case 1:
			// Same mode-1 sequence as the int overload: serial check and power limit first, then
			// the channel table.
			if(readSerialCommand(cmdCode) != 0)
			{
				result = -1;
				break;
			}
			result = protocol.setChannelTable(65, cmdCode, freqStr);
			break;
		case 2:
			{ // setRegionPowerLimitationHostDevE710 signal: 1 (HOSTDEV), 0 (E710)
				int signal = 0;
				// Same host or module decision as the int overload, made again from the version
				// reply.
				switch(this.getTypeInternal())
				{
				case 1:
					signal = 1;
					Logger2.log(Logger2.DEBUG, true, logTag, "RFR901::setRegionPowerLimitationHostDevE710");
					break;
				default:
					signal = 0;
					Logger2.log(Logger2.DEBUG, true, logTag, "RFR901::setRegionPowerLimitationE710");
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
		Logger2.log(Logger2.DEBUG, true, logTag, "RF_SetRegionISO");

		// Unlike RF_SetRegion, the range check comes after the readiness and connection checks, so
		// a bad name on a disconnected sled returns -5 rather than -3.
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
			// For example, a name that maps to 40 returns -3 before any command is sent to the
			// sled.
			if (cmdCode > 39 || cmdCode < 0) {
				Logger2.log(Logger2.ERROR, true, logTag, "RFRegion range = SDConsts.RFRegion.REGION_START ~ SDConsts.RFRegion.REGION_END");
				return -3;
			} else{
				// Run protocol to set this command!
				result = readSerialCommand(cmdCode);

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
				Logger2.log(Logger2.ERROR, true, logTag, "RFRegion range = SDConsts.RFRegion.REGION_START ~ SDConsts.RFRegion.REGION_END");
				return -3;
			} else{
				{ // setRegionPowerLimitationHostDevE710 signal: 1 (HOSTDEV), 0 (E710)
					int signal = 0;
					// The type decision is the same as in RF_SetEnableChannels: type 1 uses the
					// host serial, any other type uses the module serial.
					switch(this.getTypeInternal())
					{
					case 1:
						signal = 1;
						Logger2.log(Logger2.DEBUG, true, logTag, "RFR901::setRegionPowerLimitationHostDevE710");
						break;
					default:
						signal = 0;
						Logger2.log(Logger2.DEBUG, true, logTag, "RFR901::setRegionPowerLimitationE710");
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
		Logger2.log(Logger2.DEBUG, true, logTag, "RF_checkRegionISO");
		// No readiness or connection checks are made here, so protocol must already be open when
		// this is called.
		int regionCode = protocol.getRegionCode(regionStr);
		
		// Names that map outside 0 to 39 are rejected without reading the sled.
		if(regionCode > 39 || regionCode < 0)
		{
			Logger2.log(Logger2.ERROR, true, logTag, "RFRegion range = SDConsts.RFRegion.REGION_START ~ SDConsts.RFRegion.REGION_END");
			return false;
		}
		
		switch(protocol.getProtocolMode())
		{
			case 1:
				// True only when the region stored in register 11 equals the requested code. Each
				// mode reads it through its own getter.
				return regionCode == protocol.getIndyOemReg(11);
			case 2:
				return regionCode == protocol.getOemReg(11);
		}
		
		// Any other protocol mode reports false.
		return false;
	}
	
	@Override
	public String[] RF_GetEnableChannels()
	{
		Logger2.log(Logger2.DEBUG, true, logTag, "RF_GetEnableChannels");
		// Only readiness is checked here, so a busy or disconnected sled still reaches protocol.
		if (this.isReaderReady() == false)
			return null;
		
		switch(protocol.getProtocolMode())
		{
		case 1:
			// Mode 1 returns the list from protocol as it is.
			return protocol.getEnabledChannels();
		case 2:
			// Mode 2 entries longer than four characters that end in "00" are cut to their first
			// four characters. For example "920400" becomes "9204", while "9200" (only four
			// characters) and "920450" are left unchanged.
			String [] freqs = protocol.getEnableChannels();
			for ( int i=0; i<freqs.length; i++){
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
		Logger2.log(Logger2.DEBUG, true, logTag, "RF_GetDefaultChannels");
		if (this.isReaderReady() == false)
			return null;
		
		switch(protocol.getProtocolMode())
		{
		case 1:
			// Region code from register 11, then mapped to the region type that checkRfr900Region
			// expects.
			int region = protocol.getIndyOemReg(11);
			int phase = protocol.mapCmdToTypeA(region);
			
			// The sled serial comes from command 9, the same command SD_GetSerialNumber sends in
			// mode 1. A null reply skips the check.
			String reply200 = processSDCmdString((byte) 9);
			if(reply200 != null)
			{
				// A region that the sled's serial does not allow returns null instead of a
				// frequency list.
				if(!checkRfr900Region(phase, reply200))
					return null; // fail checking region
			}
			
			// The frequency list is looked up from the stored region code, not read from the sled.
			return protocol.getRegionFrequencies(region);
		case 2:
			// Mode 2 maps the stored region with the type-B mapping, the same one chooseCommand
			// uses.
			phase = protocol.mapCmdToTypeB(protocol.getOemReg(11));
			if(this.getTypeInternal() == 1)
			{ // host device
				// On the host type, the check runs against the host device serial rather than a
				// module serial.
				String hostSerial = SD_GetHostSerialNumber();
				if(hostSerial != null) 
				{
					if(!checkHf550xRegion(phase, hostSerial))
						return null;
				}
			}
			else
			{ // E710
				// Otherwise the check runs against the serial from the mode-2 serial command.
				String reply900 = processSDCmdStringE710((byte) 9);
				if(reply900 != null)
				{
					if(!checkRfr901Region(phase, reply900))
						return null; // fail checking region
				}
			}
			
			// Reached only when the region check passed or could not run.
			return protocol.getDefaultChannels();
		}
		return null;
	}
	
	@Override
	public int RF_GetDutyCycle()
	{
		Logger2.log(Logger2.DEBUG, true, logTag, "RF_GetDutyCycle");
		
		// Only readiness is checked, not the blocked, busy or connected state.
		if (isReaderReady() == false) 
			return -7;
		
		String reading = null;
		switch(protocol.getProtocolMode())
		{
		case 1:
			// Register 52 is the value RF_SetDutyCycle writes. In mode 1 it comes back as text.
			reading = protocol.getMacReg(52);
			// An empty reply means the read failed and is reported as -1. Otherwise the text is
			// parsed.
			if ("".equals(reading)) {
				return -1;
			} else {
				return Converter2.parseInt(reading);
			}
		case 2: 
			// Mode 2 returns the register value as an int directly.
			return protocol.getRegSetting(52);
		default:
			return -1;
		}
	}
	
	@Override
	public int RF_SetDutyCycle(int millisecond)
	{
		Logger2.log(Logger2.DEBUG, true, logTag, "RF_SetDutyCycle");
		// Accepts 0 to 1000 inclusive. For example 1001 or -1 return -3 before any state check.
		if (millisecond > 1000 
			|| millisecond < 0) {
			Logger2.log(Logger2.ERROR, true, logTag, "Dutycycle range = SDConsts.RFDutyCycle.MIN_DUTY ~ SDConsts.RFDutyCycle.MAX_DUTY millisecond");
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
			// The value goes to the sled as decimal text, for example 250 becomes "250".
			return protocol.setMacReg(52, Integer.toString(millisecond));
		case 2:
			// Mode 2 sends only the first field and passes null for the other three.
			return protocol.setRegSetting(52, Integer.toString(millisecond), null, null, null);
		default:
			return -1;
		}
	}
	
	@Override
	public int RF_GetAccessTimeout()
	{
		Logger2.log(Logger2.DEBUG, true, logTag, "RF_GetAccessTimeout");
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
			// Register 51 is the value RF_SetAccessTimeout writes. Mode 1 returns text, and an
			// empty reply maps to -1.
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
		Logger2.log(Logger2.DEBUG, true, logTag, "RF_SetAccessTimeout");
		// Accepts 100 to 10000 inclusive. For example 50 returns -3.
		if (millisecond > 10000 
				|| millisecond < 100) {
			Logger2.log(Logger2.ERROR, true, logTag, "RFAccessTimeout range = SDConsts.RFAccessTimeout.MIN_ACCESS_TIMEOUT ~ SDConsts.RFAccessTimeout.MAX_ACCESS_TIMEOUT milliseconds");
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
			// The milliseconds go out as decimal text, in both modes unchanged.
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
		Logger2.log(Logger2.DEBUG, true, logTag, "RF_GetINVTimeout");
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
			// Register 50 is the value RF_SetINVTimeout writes. Both modes return text here, and
			// an empty reply maps to -1.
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
		Logger2.log(Logger2.DEBUG, true, logTag, "RF_SetINVTimeout");
		// Accepts 6000 to 600000 inclusive. For example 5999 returns -3.
		if (millisecond > 600000
			|| millisecond < 6000) {
			Logger2.log(Logger2.ERROR, true, logTag, "RFINVTimeout range = 6000 ~ 600000 milliseconds");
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
				// Mode 1 writes through setMacReg and mode 2 through setSetting, with the same
				// decimal text.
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
		Logger2.log(Logger2.DEBUG, true, logTag, "RF_GetRadioPowerState");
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
			// Register 31 holds the radio power that RF_SetRadioPowerState writes, scaled by 10 in
			// mode 1 and by 100 in mode 2. The value returned here comes straight from the
			// protocol getter.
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
		Logger2.log(Logger2.DEBUG, true, logTag, "RF_SetRadioPowerState");
		// Levels 5 to 30 inclusive are accepted, checked before the reader state.
		if (level > 30 
			|| level < 5) {
			Logger2.log(Logger2.ERROR, true, logTag, "RadioPower range = SDConsts.RFPower.MIN_POWER ~ SDConsts.RFPower.MAX_POWER");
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
			// Mode 1 stores the level times 10. For example level 20 is written as "200", and the
			// last field is "0".
			result = protocol.setRegSetting2(31, Integer.toString(level * 10), null, null, "0");
			break;
		case 2:
			// Mode 2 stores the level times 100. For example level 20 is written as "2000".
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
		// Used only by RF_SetLBTValue in mode 1.
		Logger2.log(Logger2.DEBUG, true, logTag, "CheckLBTOnPossiblity");
		
		// Mode 2 always gets -1, which RF_SetLBTValue never reaches because mode 2 does not call
		// this.
		if(protocol.getProtocolMode() != 1)
			return -1;
		
		// The raw value of OEM register 78 is returned unchanged for the caller to compare.
		return protocol.getIndyOemReg(78);
	}
	
	@Override
	public int RF_GetLBTSValue(){
		Logger2.log(Logger2.DEBUG, true, logTag, "RF_GetLBTSValue");
		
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
			// Register 68 holds the LBT value that RF_SetLBTValue writes.
			result = protocol.getIndyOemReg(68);
			break;
		case 2:
			result = protocol.getOemReg(68);
			break;
		// Any other mode keeps the initial -1.
		default:
			break;
		}
		
		return result;
	}
	
	@Override
	public int RF_SetLBTValue(int value)
	{
		Logger2.log(Logger2.DEBUG, true, logTag, "RF_SetLBTValue");
		
		// Only 0, 1 and 3 are accepted. For example 2 returns -3.
		if((value != 0) &&
			(value != 1) &&
			(value != 3))
		{
			Logger2.log(Logger2.ERROR, true, logTag, "LBT value = 0 or 1 or 3 ");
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
		// The default branch comes first in the source, but it only matches modes other than 1 and
		// 2, so order does not change the result.
		default:
			break;
		case 1:
			result = checkLBTOnPossibility();
			// Only this exact register 78 value allows the write. Any other value, including the
			// -1 from a failed read, makes the call return -1 without writing.
			if(result != -2134966272){
				Logger2.log(Logger2.DEBUG, true, logTag, "it have to register LBT's OEM part!");
				result = -1;
			}
			else{
				Logger2.log(Logger2.DEBUG, true, logTag, "it can LBT-ON");
				// Written with the mode-1 OEM call, as decimal text.
				result = protocol.setOemReg2(68, Integer.toString(value));
			}
			break;
		case 2:
			// Mode 2 writes the LBT value without the register 78 test.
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
		Logger2.log(Logger2.DEBUG, true, logTag, "RF_GetDYNRFMode");
		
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
		// The dynamic RF mode calls exist only in mode 1, and mode 2 returns -36 for each of them.
		case 2:
			result = -36;
			break;
		case 1:
			// Register 69 is read with the same getter as the other mode-1 register reads in this
			// class.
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
		Logger2.log(Logger2.DEBUG, true, logTag, "RF_SetDYNRFMode");
		// Only 0 and 1 are accepted, checked before the reader state.
		if (mode > 1 
			|| mode < 0) {
			Logger2.log(Logger2.ERROR, true, logTag, "DYN RFmode range = SDConsts.DYNMode.NO_DYNAMIC_MODE ~ SDConsts.DYNMode.INIT_DYNAMIC_MODE");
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
			// Written as decimal text with "0" as the last field, like the other mode-1 register
			// writes here.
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
		Logger2.log(Logger2.DEBUG, true, logTag, "RF_GetDYNStartQ");
		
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
			// Register 70 is the value RF_SetDYNStartQ writes.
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
		Logger2.log(Logger2.DEBUG, true, logTag, "RF_SetDYNStartQ");
		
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
			// No range check is made on startQ before it is written.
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
		Logger2.log(Logger2.DEBUG, true, logTag, "RF_GetDYNModeSquence");
		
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
			// Register 71 is the value RF_SetDYNModeSquence writes.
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
		Logger2.log(Logger2.DEBUG, true, logTag, "RF_SetDYNModeSquence");
		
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
			// No range check is made on modeSQ before it is written.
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
		Logger2.log(Logger2.DEBUG, true, logTag, "RF_GetDYNModeMinMaxMode");
		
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
			// Register 72 is the value RF_SetDYNModeMinMaxMode writes.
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
		Logger2.log(Logger2.DEBUG, true, logTag, "RF_SetDYNModeMinMaxMode");
		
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
			// No range check is made on modeMinMaxMode before it is written.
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
		Logger2.log(Logger2.DEBUG, true, logTag, "RF_UpdateDYNProfile");
		
		// A null period returns -3. Any non-null text, including an empty one, is passed to
		// protocol.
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
			// Only mode 1 updates the profile with the given period.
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
		Logger2.log(Logger2.DEBUG, true, logTag, "RF_UpdateDYNProfile");
		
		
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
			// The no-argument form starts the profile update in mode 1 through a separate protocol
			// call.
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
	
		Logger2.log(Logger2.DEBUG, true, logTag, "RF_WriteOemReg");
				
		if (this.isReaderReady() == false)
			return -7;
		
		if (this.isCommandBlocked() == true) 
			return -4;
		
		if (this.isCommandProcessing() == true)
			return -4;
		
		if (this.isSDConnected() == false)
			return -5;
		
		// Starting at -36 makes mode 2, and mode 1 with any reg other than 0, return -36.
		int result = -36;
		
		switch(protocol.getProtocolMode())
		{
		case 2:
			break;
			
		case 1:
			if(reg == 0){
				// Only reg 0 is acted on, by asking protocol to update the OEM registers.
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
		// Public but not an interface override. Mode 1 starts the OEM register write, mode 2
		// returns -36, and other modes keep -1.
		Logger2.log(Logger2.DEBUG, true, logTag, "RF_WriteLBTOemRegInit");
		
		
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
			result = protocol.startOemRegWrite();
			break;
			
		default:
			break;
		}
		
		return result;		
	}
	
	@Override
	public int RF_GetRFMode(){
		Logger2.log(Logger2.DEBUG, true, logTag, "RF_GetRFMode");
		int result = 0;
		
		if (isReaderReady() == false)
			return -7;
		
		if (isCommandBlocked() == true) 
			return -4;
		
		if (isCommandProcessing() == true)
			return -4;
		
		if (isSDConnected() == false)
			return -5;
		
		// The mode 1 and mode 2 sources differ: mode 2 keeps a code that has to be translated,
		// while mode 1 keeps the reported value with one substitution.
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
			// Mode 1 reports the stored value from register 24 directly.
			result = protocol.getIndyOemReg(24);
			// RF_SetRFMode can store 4 when 2 was requested, so a stored 4 is reported back as 2.
			if(result == 4) {
				Logger2.log(Logger2.DEBUG, true, logTag, "RF_GetRFMode::change mode");
				result = 2;
			}
			break;
		default:
			result = -1;
			break;
		}
		return result;
	}

	
	@Override
	public int RF_SetRFMode(int mode) {
		Logger2.log(Logger2.DEBUG, true, logTag, "RF_SetRFMode");

		// The mode range is checked inside each mode branch, so a bad mode on a disconnected sled
		// returns -5 rather than -3.
		if (!isReaderReady()) return -7;
		if (isCommandBlocked()) return -4;
		if (isCommandProcessing()) return -4;
		if (!isSDConnected()) return -5;

		switch(this.protocol.getProtocolMode()) {
			case 1:
				// Mode 1 accepts 0 to 4.
				if(mode > 4 || mode < 0)
				{
					Logger2.log(Logger2.ERROR, true, logTag,"RFmode range = SDConsts.RFMode.DSB_ASK_1 ~ SDConsts.RFMode.PR_ASK_3");
					return -3;
				}

				// The current mode is read first so an unchanged request returns 0 without
				// writing.
				int curRFMode = this.protocol.getIndyOemSetting(24);

				Logger2.log(Logger2.ERROR, true, logTag, "### curRFMode = " + curRFMode);

				// a stored mode 4 counts as mode 2
				if((curRFMode == 4 ? 2 : curRFMode) == mode)
				{
					return 0;
				}

				// Register 0x4f decides whether a request for mode 2 is stored as 4.
				int regRFMode4 = this.protocol.getIndyOemSetting(0x4f);

				Logger2.log(Logger2.ERROR, true, logTag, "### regRFMode4 = " + regRFMode4 + " ,RFMode = " + mode);

				// Only this exact register value together with a request for 2 switches the stored
				// value to 4. Any other combination writes the mode as requested.
				if(regRFMode4 == 0x8016020E && mode == 2)
				{
					Logger2.log(Logger2.ERROR, true, logTag, "### change RFMode = 4");
					mode = 4;
				}

				// The mode is written as decimal text to register 24.
				return protocol.setOemSetting2(24, Integer.toString(mode));

			case 2:
				// Mode 2 also accepts 0 to 4, where 4 asks for auto set.
				if(mode > 4 || mode < 0)
				{
					Logger2.log(Logger2.ERROR, true, logTag,"RFmode range = SDConsts.RFMode.DSB_ASK_1 ~ SDConsts.RFMode.AUTO_SET");
					return -3;
				}

				// -37 is returned while protocol reports a hot-swap present, before any version
				// read or write.
				if (checkHotswapState()) return -37;

				// stays 0x05 when auto set is not supported by the RFID version
				String rfModeCode = Integer.toString(0x05);

				// Each mode becomes a code that RF_GetRFMode maps back: 0 to 0x0D, 1 to 0x05, 2 to
				// 0x07, 3 to 0x0B, and 4 to 0xFF when supported.
				switch ( mode ) {
					case 0:
						rfModeCode = Integer.toString(0x0D);
						break;
					case 1:
						rfModeCode = Integer.toString(0x05);
						break;
					case 2:
						rfModeCode = Integer.toString(0x07);
						break;
					case 3:
						rfModeCode = Integer.toString(0x0B);
						break;
					case 4: // Auto Set
						// Register 22 is the same value RF_GetRFIDVersion returns, converted to
						// text and parsed back here.
						String oemVersion = Integer.toString(this.protocol.getRegSetting(22));
						Logger2.log(Logger2.DEBUG, true, logTag, "RF mode is selected Autoset, RFID version = " + oemVersion);
						// Auto set needs the version read from register 22 to be at least
						// 205230904. For example, 205230903 leaves rfModeCode at 0x05, so mode 4 quietly
						// writes the same code as mode 1.
						if ( Converter2.parseInt(oemVersion) >= 205230904 ) {
							rfModeCode = Integer.toString(0xFF);
						} else {
							Logger2.log(Logger2.DEBUG, true, logTag, oemVersion + " version is not supported");
						}
					// case 4 has no break of its own, so it falls through into this empty default,
					// which changes nothing.
					default:
						break;
				}

				// The code is sent in decimal text, for example 0x0D is sent as "13".
				return this.protocol.setOemSetting(24, rfModeCode);
		}

		return -1;
	}

	@Override
	public int RF_GetSingulationControl() {
		Logger2.log(Logger2.DEBUG, true, logTag, "RF_GetSingulationControl");
		
		if (!isReaderReady()) return -7;
		if (isCommandBlocked()) return -4;
		if (isCommandProcessing()) return -4;
		if (!isSDConnected()) return -5;

		switch(protocol.getProtocolMode())
    	{
    	case 1:
            // Register 33 holds Q. Registers 26 and 28, read by the next two calls, hold the range
            // bounds.
            return protocol.getIndyRegSetting(33);
    	case 2:
    		return protocol.getRegSetting(33);
    	default:
    		return -1;
    	}
	}

	@Override
	public int RF_GetMinSingulationControl() {
		Logger2.log(Logger2.DEBUG, true, logTag, "RF_GetMinSingulationControl");
		
		if (!isReaderReady()) return -7;
		if (isCommandBlocked()) return -4;
		if (isCommandProcessing()) return -4;
		if (!isSDConnected()) return -5;
		
		switch(protocol.getProtocolMode())
    	{
    	case 1:
            // Register 26 is the Q range minimum in both modes.
            return protocol.getIndyRegSetting(26);
    	case 2:
    		return protocol.getRegSetting(26);
    	default:
    		return -1;
    	}
	}

	@Override
	public int RF_GetMaxSingulationControl() {
		Logger2.log(Logger2.DEBUG, true, logTag, "RF_GetMaxSingulationControl");
		
		if (!isReaderReady()) return -7;
		if (isCommandBlocked()) return -4;
		if (isCommandProcessing()) return -4;
		if (!isSDConnected()) return -5;
		
		switch(protocol.getProtocolMode())
    	{
    	case 1:
            // Register 28 is the Q range maximum in both modes.
            return protocol.getIndyRegSetting(28);
    	case 2:
    		return protocol.getRegSetting(28);
    	default:
    		return -1;
    	}
	}

	@Override
	public int RF_SetSingulationControl(int q, int QRangeMin, int QRangeMax) {
		Logger2.log(Logger2.DEBUG, true, logTag, "RF_SetSingulationQ");
		
		if (!isReaderReady()) return -7;
		if (isCommandBlocked()) return -4;
        if (isCommandProcessing()) return -4;
        if (!isSDConnected()) return -5;
                    
        switch(protocol.getProtocolMode())
    	{
	    	case 1:
	    	{
	    		// A maximum of 0 is treated as the widest range. For example q 4, min 2, max 0
	    		// becomes max 15 and passes every check.
	    		if(QRangeMax == 0)
				{
	    			QRangeMax = 0x0F;
				}
				
				// Each failed check breaks to the shared -3 at the end. For example q 1 with min 2
				// fails here.
				if ( q < QRangeMin || q > QRangeMax ) break; // out of range
	        	if ( q < 0 || q > 0x0F ) break;
	        	// min above max is refused even when both are inside 0 to 15.
	        	if ( QRangeMin > QRangeMax ) break; // Range Max is under Range Min

	        	if ( QRangeMin > 0x0F ) break;
	        	if ( QRangeMin < 0x00 ) break;
	        	if ( QRangeMax > 0x0F ) break;
	        	if ( QRangeMax < 0x00 ) break;
	        	
	        	// Mode 1 writes Q and both bounds together, with "0" as the last field.
	        	return this.protocol.setIndyRegSetting(33, Integer.toString(q), Integer.toString(QRangeMin), Integer.toString(QRangeMax), "0");
	    	}
	    	case 2:
	    	{
	    		// Mode 2 checks only Q and always writes the fixed range 0 to 15, ignoring
	    		// QRangeMin and QRangeMax.
	    		if ( q >= 0 && q <= 0x0F )
	    			return this.protocol.setRegSetting( 33, Integer.toString(q), "0", "15", "0");
	    		else 
	    			break;
	    	}
	    	default:
	    		return -1;
    	}
    	
        // Reached only from a failed range check in mode 1 or mode 2.
        Logger2.log(Logger2.ERROR, true, logTag,"RFSingulation range = SDConsts.RFSingulation.MIN_SINGULATION ~ SDConsts.RFSingulation.MAX_SINGULATION");
        return -3;
	}

	@Override
	public int RF_ResetConfigToFactoryDefaults() {
		Logger2.log(Logger2.DEBUG, true, logTag, "RF_ResetConfigToFactoryDefaults");
		
		if (!isReaderReady()) return -7;
		if (isCommandBlocked()) return -4;
		if (isCommandProcessing()) return -4;
		if (!isSDConnected()) return -5;
		
		switch(protocol.getProtocolMode())
    	{
    	case 1:
            // Mode 1 falls back to the mode-2 default routine when the first one returns false,
            // and succeeds if either one does.
            if(this.protocol.setSettingsDefault()) return 0;
            else
            {
            	if(this.protocol.setSettingsDefaultE710()) return 0;
            	else return -1;
            }
    	case 2:
            // Mode 2 uses only the second routine.
            if(this.protocol.setSettingsDefaultE710()) return 0;
            else return -1;
    	default:
    		return -1;
    	}
	}

	@Override
	public int RF_GetRegion() {
		Logger2.log(Logger2.DEBUG, true, logTag, "RF_GetRegion");
		
		if (!isReaderReady()) return -7;
		if (isCommandBlocked()) return -4;
		if (isCommandProcessing()) return -4;
		if (!isSDConnected()) return -5;
	  	
		switch(protocol.getProtocolMode())
	  	{
	  	case 1:
	  		// Both modes read register 11, the register the region setters write.
	  		return this.protocol.getIndyOemSetting(11);
	
	  	case 2:
	  		return this.protocol.getOemSetting(11);
	
	  	default:
	  		return -1;
	  	}
	}

	@Override
	public int RF_SetRegion(int region) {
		
		Logger2.log(Logger2.DEBUG, true, logTag, "RF_SetRegion");
	  	
	  	// The range check comes first, so a bad region returns -3 even before SD_Open.
	  	if ( region > 39 || region < 0 ) {
	  		
	  		Logger2.log(Logger2.ERROR, true, logTag,"RFRegion range = SDConsts.RFRegion.REGION_START ~ SDConsts.RFRegion.REGION_END");
	  		
	  		return -3;
	  		
	  	}
	  	
	    if (!isReaderReady()) return -7;
	    if (isCommandBlocked()) return -4;
	    if (isCommandProcessing()) return -4;
	    if (!isSDConnected()) return -5;
		
		switch(this.protocol.getProtocolMode())
	  	{
	  	case 1:
	  		// Mode 1 checks the sled serial and sets the power limit, and writes the region only
	  		// if both succeed.
	  		if(readSerialCommand(region) != 0)
	  		{
	  			return -1;
	  		}
	  		else
	  		{
		        return this.protocol.setOemSetting2( 11, Integer.toString(region));
	  		}
	  	case 2:
	  		int result;
	  		
	  		// In mode 2 the type decides which serial the region is checked against, as in
	  		// RF_SetRegionISO.
	  		if(getTypeInternal() == 1)
	  		{
	  			Logger2.log(Logger2.DEBUG, true, logTag, "RFR901::setRegionPowerLimitationHostDevE710");
	  			result = readHostSerialCommand(region);
	  		}
	  		else
	  		{
	  			Logger2.log(Logger2.DEBUG, true, logTag, "RFR901::setRegionPowerLimitationE710");
	  			result = chooseCommand(region);
	  		}
	  		// A failed serial check or limit write returns -1 and leaves register 11 unchanged.
	  		if(result != 0)
	  		{
	  			return -1;
	  		}
	  		else
	  		{
		        return this.protocol.setOemSetting(11, Integer.toString(region));
	  		}
	
	  	default:
	  		return -1;
	  	}
	}

	@Override
	public String RF_GetAvailableRegionAtThisDevice() {
		Logger2.log(Logger2.DEBUG, true, logTag, "RF_GetAvailableRegionAtThisDevice");
		
	  	// Failures are returned as the text of the usual codes, for example "-7".
	  	if (!isReaderReady()) return Integer.toString(-7);
		if (isCommandBlocked()) return Integer.toString(-4);
		if (isCommandProcessing()) return Integer.toString(-4);
		if (!isSDConnected()) return Integer.toString(-5);
		
		switch(this.protocol.getProtocolMode())
		{
		case 1:
			// Mode 1 decides from the sled serial returned by command 9. Each branch matches
			// substrings in a fixed order and returns the first match.
			String strSN = processSDCmdString((byte)0x09);
		
			// A serial without this family prefix matches no branch and ends at the unknown
			// result.
			if(strSN.contains("RFR9"))
			{
				if(strSN.contains("RFR900J1")||strSN.contains("RFR900SJ1")||strSN.contains("RFR971J1")||strSN.contains("RFR971SJ1"))
				{
					return "RFRegion:JAPAN_1=13;";
				}
				else if(strSN.contains("RFR900J2")||strSN.contains("RFR900SJ2")||strSN.contains("RFR971J2")||strSN.contains("RFR971SJ2"))
				{
					return "RFRegion:JAPAN_2=14;";
				}
				else if(strSN.contains("RFR900W")||strSN.contains("RFR900SW")||strSN.contains("RFR971W")||strSN.contains("RFR971SW"))
				{
					return "RFRegion:ETSI=1;INDIA=9;IRAN=11;JORDAN=15;RUSSIA=29;CAMBODIA=36;MYANMAR=37;";
				}
				else if(strSN.contains("RFR900C")||strSN.contains("RFR900SC")||strSN.contains("RFR971C")||strSN.contains("RFR971SC"))
				{
					// Inside the China branch the Chile variant is tested first, because every
					// Chile serial also contains the China marker.
					if(strSN.contains("RFR900CL")|| strSN.contains("RFR900SCL"))
						return "RFRegion:CHILE=32;";
					else
						return "RFRegion:CHINA=7;";
				}
				else if(strSN.contains("RFR900DZ")||strSN.contains("RFR900SDZ")||strSN.contains("RFR971DZ")||strSN.contains("RFR971SDZ"))
				{
					return "RFRegion:ALGERIA=30;";
				}
				else if(strSN.contains("RFR900MA")||strSN.contains("RFR900SMA")||strSN.contains("RFR971MA")||strSN.contains("RFR971SMA"))
				{
					return "RFRegion:MOROCCO=17;";
				}
				else if(strSN.contains("RFR900EG")||strSN.contains("RFR900SEG")||strSN.contains("RFR971EG")||strSN.contains("RFR971SEG"))
				{
					return "RFRegion:EGYPT=31;";
				}
				else if(strSN.contains("RFR900IL")||strSN.contains("RFR900SIL")||strSN.contains("RFR971IL")||strSN.contains("RFR971SIL"))
				{
					return "RFRegion:ISRAEL=12;";
				}
				else if(strSN.contains("RFR900N")||strSN.contains("RFR900SN")||strSN.contains("RFR971N")||strSN.contains("RFR971SN"))
				{
					return "RFRegion:KOREA=0;FCC=2;AUSTRALIA=3;BANGLADESH=4;BRAZIL=5;BRUNEI=6;HONGKONG=8;INDONESIA=10;MALAYSIA=16;NEW_ZEALAND=18;PAKISTAN=19;PERU=20;PHILIPPINES=21;SINGAPORE=22;SOUTH_AFRICA=23;TAIWAN=24;THAILAND=25;URUGUAY=26;VENEZUELA=27;VIETNAM=28;GUATEMALA=33;MACAO=34;NICARAGUA=35;PARAGUAY=39";
				}
			}
			
		// Falling out of the switch gives the unknown result.
		break;
		case 2:
			if(getTypeInternal() == 1)
			{
				// Host type 1 decides from the host device serial instead of a module serial.
				String hostSerialNumber = SD_GetHostSerialNumber();
				
				if(hostSerialNumber.contains("HF550XRJ1"))	
				    return "RFRegion:JAPAN_1=13;";
				else if(hostSerialNumber.contains("HF550XANLBJ2R") || hostSerialNumber.contains("HF550XRJ2"))
				    return "RFRegion:JAPAN_2=14;";
				else if(hostSerialNumber.contains("HF550XANLHWR") || hostSerialNumber.contains("HF550XANLCR") || hostSerialNumber.contains("HF550XRW"))
				    return "RFRegion:ETSI=1;INDIA=9;IRAN=11;JORDAN=15;RUSSIA=29;CAMBODIA=36;MYANMAR=37;";
				else if(hostSerialNumber.contains("HF550XRC"))
				{
					// This inner test looks for module markers inside the host serial, so a host
					// serial without them gets the China result.
					if(hostSerialNumber.contains("RFR900CL")|| hostSerialNumber.contains("RFR900SCL"))
						return "RFRegion:CHILE=32;";
				    else
				        return "RFRegion:CHINA=7;";
				}
				else if(hostSerialNumber.contains("HF550XRDZ"))
				    return "RFRegion:ALGERIA=30;";
				else if(hostSerialNumber.contains("HF550XRMA"))
				    return "RFRegion:MOROCCO=17;";
				else if(hostSerialNumber.contains("HF550XREG"))
				    return "RFRegion:EGYPT=31;";
				else if(hostSerialNumber.contains("HF550XRIL"))
				    return "RFRegion:ISRAEL=12;";
				else if(hostSerialNumber.contains("HF550XANLHNR") || hostSerialNumber.contains("HF550XRN"))
				    return "RFRegion:KOREA=0;FCC=2;AUSTRALIA=3;BANGLADESH=4;BRAZIL=5;BRUNEI=6;HONGKONG=8;INDONESIA=10;MALAYSIA=16;NEW_ZEALAND=18;PAKISTAN=19;PERU=20;PHILIPPINES=21;SINGAPORE=22;SOUTH_AFRICA=23;TAIWAN=24;THAILAND=25;URUGUAY=26;VENEZUELA=27;VIETNAM=28;GUATEMALA=33;MACAO=34;NICARAGUA=35;PARAGUAY=39";
			}
			else
			{
				// Mode 2 modules decide from the serial returned by the mode-2 command 9. There is
				// no separate Chile branch here, so China-variant serials return the China list.
				String strE710 = processSDCmdStringE710((byte)0x09);
				
				if(strE710.contains("RFR901J1")||strE710.contains("RFR901SJ1")||strE710.contains("RFR971J1")||strE710.contains("RFR971SJ1"))
				{
					return "RFRegion:JAPAN_1=13;";
				}
				else if(strE710.contains("RFR901J2")||strE710.contains("RFR901SJ2")||strE710.contains("RFR971J2")||strE710.contains("RFR971SJ2"))
				{
					return "RFRegion:JAPAN_2=14;";
				}
				else if(strE710.contains("RFR901W")||strE710.contains("RFR901SW")||strE710.contains("RFR971W")||strE710.contains("RFR971SW"))
				{
					return "RFRegion:ETSI=1;INDIA=9;IRAN=11;JORDAN=15;RUSSIA=29;CAMBODIA=36;MYANMAR=37;";
				}
				else if(strE710.contains("RFR901C")||strE710.contains("RFR901SC")||strE710.contains("RFR971C")||strE710.contains("RFR971SC"))
				{
					return "RFRegion:CHINA=7;";
				}
				else if(strE710.contains("RFR901DZ")||strE710.contains("RFR901SDZ")||strE710.contains("RFR971DZ")||strE710.contains("RFR971SDZ"))
				{
					return "RFRegion:ALGERIA=30;";
				}
				else if(strE710.contains("RFR901MA")||strE710.contains("RFR901SMA")||strE710.contains("RFR971MA")||strE710.contains("RFR971SMA"))
				{
					return "RFRegion:MOROCCO=17;";
				}
				else if(strE710.contains("RFR901EG")||strE710.contains("RFR901SEG")||strE710.contains("RFR971EG")||strE710.contains("RFR971SEG"))
				{
					return "RFRegion:EGYPT=31;";
				}
				else if(strE710.contains("RFR901IL")||strE710.contains("RFR901SIL")||strE710.contains("RFR971IL")||strE710.contains("RFR971SIL"))
				{
					return "RFRegion:ISRAEL=12;";
				}
				else if(strE710.contains("RFR901N")||strE710.contains("RFR901SN")||strE710.contains("RFR971N")||strE710.contains("RFR971SN"))
				{
					return "RFRegion:KOREA=0;FCC=2;AUSTRALIA=3;BANGLADESH=4;BRAZIL=5;BRUNEI=6;HONGKONG=8;INDONESIA=10;MALAYSIA=16;NEW_ZEALAND=18;PAKISTAN=19;PERU=20;PHILIPPINES=21;SINGAPORE=22;SOUTH_AFRICA=23;TAIWAN=24;THAILAND=25;URUGUAY=26;VENEZUELA=27;VIETNAM=28;GUATEMALA=33;MACAO=34;NICARAGUA=35;PARAGUAY=39";
				}
			}
		break;
		}
		
		// Also returned for protocol modes other than 1 and 2.
		return "RFRegion:UNKNOWN=-1;";
	}

	@Override
	public String RF_GetLibVersion() {
		Logger2.log(Logger2.DEBUG, true, logTag, "RF_GetLibVersion");
		
		if (!isReaderReady()) return Integer.toString(-7);
		if (isCommandBlocked()) return Integer.toString(-4);
		if (isCommandProcessing()) return Integer.toString(-4);
		// A disconnected sled returns "Error" here, while the earlier checks return code text.
		if (!isSDConnected()) return "Error";
		
		switch(protocol.getProtocolMode())
    	{
    	case 1:
            // Register 21 is read as text in both modes and returned unchanged.
            return protocol.getIndySetting(21);
    	case 2:
    		return protocol.getSetting(21);
    	default:
    		return null;
    	}
	}

	@Override
	public int RF_GetRssiTrackingState() {
		Logger2.log(Logger2.DEBUG, true, logTag, "RF_GetRssiTrackingState");
	  	String result=null;
	  	
	  	if(!isReaderReady()) return -7;
	  	if(isCommandBlocked()) return -4;
	  	if(isCommandProcessing()) return -4;
	  	if(!isSDConnected()) return -5;
	  	
	  	switch(protocol.getProtocolMode())
	  	{
	  	case 1:
	  		// Mode 1 makes a mode-1 read whose result is not kept, then takes its value from the
	  		// same getter mode 2 uses.
	  		protocol.getIndySetting(17);
	  		result = this.protocol.getSetting( 17 );
	  		break;
	  	case 2:
	  		result = this.protocol.getSetting( 17 );
	  		break;
	  	}
	  	
	  	// A null or empty reply becomes -1. Otherwise the text is parsed.
	  	if( result != null && !"".equals(result) )
	  		return Converter2.parseInt( result );
	  	else return -1;
	}

	@Override
	public int RF_SetRssiTrackingState(int state) {
		Logger2.log(Logger2.DEBUG, true, logTag, "RF_SetRssiTrackingState");
		
		// Only 0 and 1 pass. Any other value skips every state check and returns -3.
		if (state == 0 || state == 1) {
			if (!isReaderReady())
				return -7;
			if (isCommandBlocked())
				return -4;
			if (isCommandProcessing())
				return -4;
			if (!isSDConnected())
				return -5;

			switch (protocol.getProtocolMode()) {
			case 1:
				// Mode 1 writes register 17 with setSetting, and mode 2 with setDeviceSetting.
				return this.protocol.setSetting(17, Integer.toString(state));
			case 2:
				return this.protocol.setDeviceSetting(17,
						Integer.toString(state));
			default:
				return -1;
			}
		}
		
		Logger2.log(Logger2.ERROR, true, logTag,
				"RFRssi range = SDConsts.RFRssi.ON or SDConsts.RFRssi.OFF");
		return -3;
	}

	@Override
	public int RF_GetSession() {
		Logger2.log(Logger2.DEBUG, true, logTag, "RF_GetSession");
		
		// Only readiness is checked before the read.
		if (!isReaderReady()) return -7;
		
		String session;
		switch (this.protocol.getProtocolMode()) {
		case 1:
			// Register 38 comes back as text in mode 1, and an empty reply maps to -1.
			session = this.protocol.getIndySetting(38);

			if ("".equals(session))
				return -1;
			
			return Converter2.parseInt(session);
		case 2:
			return this.protocol.getRegSetting(38);
		}

		return -1;
	}

	@Override
	public int RF_SetSession(int session) {
		Logger2.log(Logger2.DEBUG, true, logTag, "RF_SetSession");
		
		// Sessions 0 to 3 pass on to the state checks. Anything else returns -3.
		if (session <= 3 && session >= 0) {

			if (!isReaderReady())
				return -7;
			if (isCommandBlocked())
				return -4;
			if (isCommandProcessing())
				return -4;
			if (!isSDConnected())
				return -5;

			switch (this.protocol.getProtocolMode()) {
			case 1:
				// Mode 1 writes with setSetting, mode 2 with setRegSetting using only the first
				// field.
				return this.protocol.setSetting(38, Integer.toString(session));
			case 2:
				return this.protocol.setRegSetting(38, Integer.toString(session),
					null, null, null);
			}

			return -1;
			
		} else {
			Logger2.log(Logger2.ERROR, true, logTag,"RFSession range = SDConsts.RFSession.SESSION_S0 ~ SDConsts.RFSession.SESSION_S3");
			return -3;
		}
	}

	@Override
	public int RF_GetToggle() {
		Logger2.log(Logger2.DEBUG, true, logTag, "RF_GetToggle");
		
		if (!isReaderReady()) return -7;
		if (isCommandBlocked()) return -4;
		if (isCommandProcessing()) return -4;
		if (!isSDConnected()) return -5;
		
		switch(this.protocol.getProtocolMode())
    	{
    	case 1:
    		// Register 40 holds the toggle value that RF_SetToggle and syncSettings write.
    		return this.protocol.getIndyRegSetting(40);
    	case 2:
    		return this.protocol.getRegSetting(40);
    	default:
    		return -1;
    	}
	}

	@Override
	public int RF_SetToggle(int toggle) {
		Logger2.log(Logger2.DEBUG, true, logTag, "RF_SetToggle");
		
		// Only 0 and 1 reach the state checks.
		if( toggle <= 1 && toggle >= 0 )
		{
			if (!isReaderReady()) return -7;
			if (isCommandBlocked()) return -4;
			if (isCommandProcessing()) return -4;
			if (!isSDConnected()) return -5;

			switch(this.protocol.getProtocolMode())
	    	{
	    	case 1:
	    		return this.protocol.setIndyRegSetting(40, Integer.toString(toggle), null, null, "0" );
	    	case 2:
	    		return this.protocol.setRegSetting(40, Integer.toString(toggle), null, null, "0" );
	    	}

			return -1;
			
		} else {
		  
		  	Logger2.log(Logger2.ERROR, true, logTag,"RFToggle range = SDConsts.RFToggle.ON or SDConsts.RFToggle.OFF");
		  	return -3;
		}
	}

	@Override
	public int RF_RemoveSelection() {
		Logger2.log(Logger2.DEBUG, true, logTag, "RF_RemoveSelection");
		  
		if (!isReaderReady()) return -7;
		if (isCommandBlocked()) return -4;
		if (isCommandProcessing()) return -4;
		if (!isSDConnected()) return -5;
		
		switch(this.protocol.getProtocolMode())
    	{
    	case 1:
    		// Register 27 is written with "0" in the first, third and fourth fields, while the
    		// second is left null.
    		return this.protocol.setIndyRegSetting(27, "0", null, "0", "0" );
    	case 2:
    		return this.protocol.setRegSetting(27, "0", null, "0", "0" );
    	}
		
		return -1;
	}

	@Override
	public int RF_SetSelection(SelectionCriterias criterias) {
		Logger2.log(Logger2.DEBUG, true, logTag, "RF_SetSelection");
		  
		// One to eight criteria are accepted, and a null object also returns -3. For example an
		// empty list returns -3.
		if (criterias == null || criterias.getCriteria().size() < 1 || criterias.getCriteria().size() > 8) {
			Logger2.log(Logger2.ERROR, true, logTag,"selectionCriteria is null or selectionCriteria's size < SelectionCriterias.CRITERIA_MIN_COUNT or size > SelectionCriterias.CRITERIA_MAX_COUNT");
			return -3;
		}
		  
		if (!isReaderReady())
			return -7;
		  
		if (isCommandBlocked())
			return -4;
		  
		if (isCommandProcessing())
			return -4;
		  
		if (!isSDConnected())
			return -5;
		  	
		switch(this.protocol.getProtocolMode())
    	{
    	case 1:
    		// Register 37 receives the whole criteria object, through a separate protocol call in
    		// each mode.
    		return this.protocol.setRegSelSetting2( 37, criterias );
    	case 2:
    		return this.protocol.setRegSelSetting( 37, criterias );
    	}
		return -1;
	}

	@Override
	public SelectionCriterias RF_GetSelection() {
		Logger2.log(Logger2.DEBUG, true, logTag, "RF_GetSelection");
		
		// Every failed check returns null, so callers cannot tell which check failed.
		if (!isReaderReady()) return null;
		if (isCommandBlocked()) return null;
		if (isCommandProcessing()) return null;
		if (!isSDConnected()) return null;

		switch(this.protocol.getProtocolMode()) {
		case 1:
			// Mode 1 reads register 30 through its own getter, and mode 2 through getRegSetting.
			return this.protocol.getIndyRegSelSetting(30);
		case 2:
			return this.protocol.getRegSelSetting(30);
		}

		return null;
	}

    /*
     * Facade over protocol for the RF_ calls. Each call checks its arguments first, so a bad argument
     * returns -3 even before initialization. It then returns -7 if not initialized, -4 if commands are
     * blocked or the reader is busy, and -5 if the sled is not connected. Inventory starts also return
     * -6 outside RFID mode. Otherwise the call goes to protocol by protocol mode 1 or 2, and any
     * other mode returns -1.
     */
  private int state;
  private boolean active = false;

  @Override
  public int RF_ModuleReboot()
  {
    Logger2.log(Logger2.DEBUG, true, logTag, "RF_ModuleReboot");
    if (false == isReaderReady())
    {
      return -7;
    }

    if (true == isCommandBlocked())
    {
      return -4;
    }

    if (true == isCommandProcessing())
    {
      return -4;
    }

    if (false == isSDConnected())
    {
      return -5;
    }

    switch (this.protocol.getProtocolMode())
    {
      case 1:
      {
        // The result of the register 36 request is returned unchanged, through getRegSetting2 in
        // mode 1 and getRegSetting in mode 2.
        return this.protocol.getRegSetting2(36);
      }
      case 2:
      {
        return this.protocol.getRegSetting(36);
      }
      default:
      {
        break;
      }
    }
    return -1;
  }

  @Override
  public int RF_GetInventorySessionTarget()
  {
    Logger2.log(Logger2.DEBUG, true, logTag, "RF_GetInventorySessionTarget");
    if (false == isReaderReady())
    {
      return -7;
    }

    if (true == isCommandBlocked())
    {
      return -4;
    }

    if (true == isCommandProcessing())
    {
      return -4;
    }

    if (false == isSDConnected())
    {
      return -5;
    }

    switch (this.protocol.getProtocolMode())
    {
      case 1:
      {
        String setting;
        int value;
        // Register 25 holds the target that RF_SetInventorySessionTarget writes. Mode 1 returns it
        // as text, and an empty reply maps to -1.
        setting = this.protocol.getIndySetting(25);
        if (true == "".equals(setting))
        {
          return -1;
        }
        value = Converter2.parseInt(setting);
        return value;
      }
      case 2:
      {
        return this.protocol.getRegSetting(25);
      }
      default:
      {
        break;
      }
    }
    return -1;
  }

  @Override
  public int RF_GetDwelltime()
  {
    Logger2.log(Logger2.DEBUG, true, logTag, "RF_GetDwelltime");
    if (false == isReaderReady())
    {
      return -7;
    }

    if (true == isCommandBlocked())
    {
      return -4;
    }

    if (true == isCommandProcessing())
    {
      return -4;
    }

    if (false == isSDConnected())
    {
      return -5;
    }

    switch (this.protocol.getProtocolMode())
    {
      case 1:
      {
        // Register 19 holds the dwell time that RF_SetDwelltime writes and syncSettings saves.
        return this.protocol.getRegSetting2(19);
      }
      case 2:
      {
        return this.protocol.getRegSetting(19);
      }
      default:
      {
        break;
      }
    }
    return -1;
  }

  @Override
  public int RF_SetDwelltime(int dwellTime)
  {
    Logger2.log(Logger2.DEBUG, true, logTag, "RF_SetDwelltime");
    // Accepts 50 to 400 inclusive. For example 40 returns -3.
    if (((dwellTime > 400) || (dwellTime < 50)))
    {
      Logger2.log(Logger2.ERROR, true, logTag, "RFDwell range = SDConsts.RFDwell.MIN_DWELL ~ SDConsts.RFDwell.MAX_DWELL");
      return -3;
    }

    if (false == isReaderReady())
    {
      return -7;
    }

    if (true == isCommandBlocked())
    {
      return -4;
    }

    if (true == isCommandProcessing())
    {
      return -4;
    }

    if (false == isSDConnected())
    {
      return -5;
    }

    switch (this.protocol.getProtocolMode())
    {
      case 1:
      {
        // Both modes write the dwell time with "0" as the last field.
        return this.protocol.setIndyRegSetting(19, Integer.toString(dwellTime), null, null, "0");
      }
      case 2:
      {
        return this.protocol.setRegSetting(19, Integer.toString(dwellTime), null, null, "0");
      }
      default:
      {
        break;
      }
    }
    return -1;
  }

  @Override
  public String RF_GetRFIDVersion()
  {
    Logger2.log(Logger2.DEBUG, true, logTag, "RF_GetRFIDVersion");
    if (false == isReaderReady())
    {
      // Every failure here returns the same "Error" text, so the check that failed cannot be told
      // apart.
      return "Error";
    }

    if (true == isCommandBlocked())
    {
      return "Error";
    }

    if (true == isCommandProcessing())
    {
      return "Error";
    }

    if (false == isSDConnected())
    {
      return "Error";
    }

    switch (this.protocol.getProtocolMode())
    {
      case 1:
      {
        // Register 22 is read as a number and returned as decimal text. RF_SetRFMode compares this
        // value with its auto-set threshold.
        return Integer.toString(this.protocol.getRegSetting2(22));
      }
      case 2:
      {
        return Integer.toString(this.protocol.getRegSetting(22));
      }
      default:
      {
        break;
      }
    }
    return "Error";
  }

  @Override
  public int RF_UpdateRFIDFirmware(String filePath)
  {
    Logger2.log(Logger2.DEBUG, true, logTag, "RF_UpdateRFIDFirmware");
    // Only null is refused. The path is not checked for existence here.
    if (null == filePath)
    {
      return -3;
    }

    if (false == isReaderReady())
    {
      return -7;
    }

    if (true == isCommandBlocked())
    {
      return -4;
    }

    if (true == isCommandProcessing())
    {
      return -4;
    }
    if (false == isSDConnected())
    {
      return -5;
    }

    // Firmware updates are only allowed while the sled is charging
    if (SD_GetChargeState() != 1)
    {
      return -14;
    }

    switch (this.protocol.getProtocolMode())
    {
      case 1:
      {
        // Mode 1 and mode 2 call different firmware routines with the same path.
        return this.protocol.upgradeIndyFirmware(filePath);
      }
      case 2:
      {
        return this.protocol.updateIndyFirmwareE710(filePath);
      }
      default:
      {
        break;
      }
    }
    return -1;
  }

  @Override
  public int RF_UpdateRFIDFirmware(Uri uri)
  {
    Logger2.log(Logger2.DEBUG, true, logTag, "RF_UpdateRFIDFirmware");
    // uri itself is not null-checked, so this test covers only its text.
    if (null == uri.toString())
    {
      return -3;
    }

    if (false == isReaderReady())
    {
      return -7;
    }

    if (true == isCommandBlocked())
    {
      return -4;
    }

    if (true == isCommandProcessing())
    {
      return -4;
    }
    if (false == isSDConnected())
    {
      return -5;
    }

    // Firmware updates are only allowed while the sled is charging
    if (SD_GetChargeState() != 1)
    {
      return -14;
    }

    switch (this.protocol.getProtocolMode())
    {
      case 1:
      {
        // The Uri is handed to the protocol routine that matches the mode.
        return this.protocol.upgradeIndyFirmwareUri(uri);
      }
      case 2:
      {
        return this.protocol.updateIndyFirmwareE710Uri(uri);
      }
      default:
      {
        break;
      }
    }
    return -1;
  }

  @Override
  public int RF_SetInventorySessionTarget(int invSessionTarget)
  {
    Logger2.log(Logger2.DEBUG, true, logTag, "RF_SetInventorySessionTarget");
    // Only 0 and 1 are accepted.
    if ((invSessionTarget > 1) || (invSessionTarget < 0))
    {
      Logger2.log(Logger2.ERROR, true, logTag, "RFInvSessionTarget range = SDConsts.RFInvSessionTarget.TARGET_A" + " ~ SDConsts.RFInvSessionTarget.TARGET_B");
      return -3;
    }

    if (false == isReaderReady())
    {
      return -7;
    }

    if (true == isCommandBlocked())
    {
      return -4;
    }

    if (true == isCommandProcessing())
    {
      return -4;
    }

    if (false == isSDConnected())
    {
      return -5;
    }

    switch (this.protocol.getProtocolMode())
    {
      case 1:
      {
        // Mode 1 writes with setSetting, mode 2 with the first field of setRegSetting.
        return this.protocol.setSetting(25, Integer.toString(invSessionTarget));
      }
      case 2:
      {
        return this.protocol.setRegSetting(25, Integer.toString(invSessionTarget), null, null, null);
      }
      default:
      {
        break;
      }
    }
    return -1;
  }

  @Override
  public int RF_GetSelectionFlag()
  {
    Logger2.log(Logger2.DEBUG, true, logTag, "RF_GetSelectionFlag");
    if (false == isReaderReady())
    {
      return -7;
    }

    if (true == isCommandBlocked())
    {
      return -4;
    }

    if (true == isCommandProcessing())
    {
      return -4;
    }

    if (false == isSDConnected())
    {
      return -5;
    }

    switch (this.protocol.getProtocolMode())
    {
      case 1:
      {
        String setting;
        int value;
        // Register 39 holds the flag. Mode 1 returns text, and an empty reply maps to -1.
        setting = this.protocol.getIndySetting(39);
        if (true == "".equals(setting))
        {
          return -1;
        }
        value = Converter2.parseInt(setting);
        return value;
      }
      case 2:
      {
        return this.protocol.getRegSetting(39);
      }
      default:
      {
        break;
      }
    }
    return -1;
  }

  @Override
  public int RF_SetSelectionFlag(int selectionFlag)
  {
    Logger2.log(Logger2.DEBUG, true, logTag, "RF_SetSelectionFlag");
    // Accepts 1 to 3, which is the same register syncSettings later forces to 3.
    if ((selectionFlag < 1) || (selectionFlag > 3))
    {
      Logger2.log(Logger2.ERROR, true, logTag, "RFSelectionFlag range = SDConsts.RFSelectionFlag.ALL ~ " + "SDConsts.RFSelectionFlag.ASSERTED");
      return -3;
    }
    if (false == isReaderReady())
    {
      return -7;
    }

    if (true == isCommandBlocked())
    {
      return -4;
    }

    if (true == isCommandProcessing())
    {
      return -4;
    }

    if (false == isSDConnected())
    {
      return -5;
    }

    switch (this.protocol.getProtocolMode())
    {
      case 1:
      {
        return this.protocol.setSetting(39, Integer.toString(selectionFlag));
      }
      case 2:
      {
        return this.protocol.setRegSetting(39, Integer.toString(selectionFlag), null, null, null);
      }
      default:
      {
        break;
      }
    }
    return -1;
  }

  @Override
  public int RF_PerformInventoryWithPhaseFreq(boolean needTagCount, boolean needRssi, boolean needRFPhase)
  {
    Logger2.log(Logger2.DEBUG, true, logTag, "RF_PerformInventoryWithPhaseFreq");
    if (false == isReaderReady())
    {
      return -7;
    }

    if (true == isCommandBlocked())
    {
      return -4;
    }

    if (true == isCommandProcessing())
    {
      return -4;
    }

    if (false == isSDConnected())
    {
      return -5;
    }

    // Inventory starts also require trigger mode 0, the value isRFIDMode tests for.
    if (false == isRFIDMode())
    {
      return -6;
    }

    // Clears the extra-info flag that RF_PerformInventory sets from isTagMasking, so an earlier
    // masked run does not carry over.
    this.protocol.useAdvInfo = false;
    switch (this.protocol.getProtocolMode())
    {
      case 1:
      {
        InventoryBuffer buffer;
        // Sled type 1 reports its battery through protocol. Other sleds are queried with command
        // 0x01, and a level of 7 or below refuses the run with -12.
        if (this.protocol.getSledType() == 1)
        {
          // Seven or below refuses the run. For example a level of 8 passes.
          if (this.protocol.getBatteryLevel() <= 7)
          {
            return -12;
          }
        }
        else
        {
          if (processSDCmd((byte) 0x01) <= 7)
          {
            return -12;
          }
        }

        // The buffer is created on first use and cleared on later runs, so old tags are never
        // mixed into the new run.
        buffer = this.connection;
        if (null == buffer)
        {
          this.connection = new InventoryBuffer();
        }
        else
        {
          buffer.clear();
        }
        // Selection is set up with code 0x12, the same code passed as 18 in
        // RF_PerformInventoryForLocating.
        if (false == this.protocol.enableSelectionForInv(needRssi, 0x12))
        {
          return -1;
        }

        // Post-match is switched off before every mode-1 start in this class.
        this.protocol.applyPostMatch(false);

        // The last two flags are true only for this phase-and-frequency start.
        return this.protocol.startInventoryFlags(needTagCount, needRFPhase, false, false, true, true);
      }
      case 2:
      {
        InventoryBuffer buffer;
        if (this.protocol.getSledType() == 1)
        {
          if (this.protocol.getBatteryLevel() <= 7)
          {
            return -12;
          }
        }
        else
        {
          // In mode 2, sleds other than type 1 are queried through the mode-2 command path.
          if (processSDCmdE710((byte) 0x01) <= 7)
          {
            return -12;
          }
        }

        buffer = this.connection;
        if (null == buffer)
        {
          this.connection = new InventoryBuffer();
        }
        else
        {
          buffer.clear();
        }

        // Mode 2 sets up selection with the same code, then turns FastID off before starting.
        if (false == this.protocol.enableSelection(needRssi, 0x12))
        {
          return -1;
        }

        // A failure to turn FastID off stops the run with -1 before the start.
        if (false == this.protocol.enableFastId(false))
        {
          return -1;
        }

        return this.protocol.startInventory(needTagCount, needRFPhase, false, false, true, true);
      }
      default:
      {
        break;
      }
    }
    return -1;
  }

  @Override
  public int RF_PerformInventoryWithRssiLimitation(boolean needTagCount, boolean needPC, boolean needRssi, int rssi)
  {
    Logger2.log(Logger2.DEBUG, true, logTag, "RF_PerformInventoryWithRssiLimitation");
    if (false == isReaderReady())
    {
      return -7;
    }

    if (true == isCommandBlocked())
    {
      return -4;
    }

    if (true == isCommandProcessing())
    {
      return -4;
    }

    if (false == isSDConnected())
    {
      return -5;
    }

    if (false == isRFIDMode())
    {
      return -6;
    }

    // This start has no sled-type test: the battery is always queried with command 1.
    this.protocol.useAdvInfo = false;
    switch (this.protocol.getProtocolMode())
    {
      case 1:
      {
        InventoryBuffer buffer;

        // Even type-1 sleds are queried through the command, unlike the other inventory starts.
        if (processSDCmd((byte) 0x01) <= 7)
        {
          return -12;
        }

        buffer = this.connection;
        if (null == buffer)
        {
          this.connection = new InventoryBuffer();
        }
        else
        {
          buffer.clear();
        }

        // Here needPC controls selection, while needRssi and the limit go to the start call.
        if (false == this.protocol.enableSelectionForInv(needPC, 0x12))
        {
          return -1;
        }

        // The RSSI limit is passed to the filtered mode-1 start unchanged.
        return this.protocol.startInventoryFiltered(needTagCount, needRssi, rssi);
      }
      case 2:
      {
        InventoryBuffer buffer;

        if (processSDCmdE710((byte) 0x01) <= 7)
        {
          return -12;
        }

        buffer = this.connection;
        if (null == buffer)
        {
          this.connection = new InventoryBuffer();
        }
        else
        {
          buffer.clear();
        }

        if (false == this.protocol.enableSelection(needPC, 0x12))
        {
          return -1;
        }

        // Mode 2 starts without the FastID step that the other mode-2 starts use.
        return this.protocol.startInventoryWithMode(needTagCount, needRssi, rssi);
      }
      default:
      {
        break;
      }
    }
    return -1;
  }

  @Override
  public int RF_PerformInventory(boolean needTagCount, boolean needPC, boolean needRssi)
  {
    Logger2.log(Logger2.DEBUG, true, logTag, "RF_PerformInventory");
    // The three-flag form is the same as the four-flag form with tag masking off.
    return this.RF_PerformInventory(needTagCount, needPC, needRssi, false);
  }

  @Override
  public int RF_PerformInventory(boolean needTagCount, boolean needPC, boolean needRssi, boolean isTagMasking)
  {
    Logger2.log(Logger2.DEBUG, true, logTag, "RF_PerformInventory 1");
    if (false == isReaderReady())
    {
      return -7;
    }

    if (true == isCommandBlocked())
    {
      return -4;
    }

    if (true == isCommandProcessing())
    {
      return -4;
    }

    if (false == isSDConnected())
    {
      return -5;
    }

    if (false == isRFIDMode())
    {
      return -6;
    }

    // The masking choice is stored on protocol before the mode split, so both modes see it.
    this.protocol.useAdvInfo = isTagMasking;

    switch (this.protocol.getProtocolMode())
    {
      case 1:
      {
        InventoryBuffer buffer;

        if (this.protocol.getSledType() == 1)
        {
          if (this.protocol.getBatteryLevel() <= 7)
          {
            return -12;
          }
        }
        else
        {
          if (processSDCmd((byte) 0x01) <= 7)
          {
            return -12;
          }
        }

        buffer = this.connection;
        if (null == buffer)
        {
          this.connection = new InventoryBuffer();
        }
        else
        {
          buffer.clear();
        }
        if (false == this.protocol.enableSelectionForInv(needPC, 0x12))
        {
          return -1;
        }

        this.protocol.applyPostMatch(false);

        // All four trailing flags are false for the plain run.
        return this.protocol.startInventoryFlags(needTagCount, needRssi, false, false, false, false);
      }
      case 2:
      {
        InventoryBuffer buffer;

        if (this.protocol.getSledType() == 1)
        {
          if (this.protocol.getBatteryLevel() <= 7)
          {
            return -12;
          }
        }
        else
        {
          if (processSDCmdE710((byte) 0x01) <= 7)
          {
            return -12;
          }
        }

        buffer = this.connection;
        if (null == buffer)
        {
          this.connection = new InventoryBuffer();
        }
        else
        {
          buffer.clear();
        }

        if (false == this.protocol.enableSelection(needPC, 0x12))
        {
          return -1;
        }

        if (false == this.protocol.enableFastId(false))
        {
          return -1;
        }

        // Mode 2 passes the same flags as mode 1.
        return this.protocol.startInventory(needTagCount, needRssi, false, false, false, false);
      }
      default:
      {
        break;
      }
    }
    return -1;
  }

  @Override
  public int RF_PerformInventoryWithLocating(boolean needTagCount, boolean needPC, boolean needRssi)
  {
    Logger2.log(Logger2.DEBUG, true, logTag, "RF_PerformInventoryWithLocating");
    if (false == isReaderReady())
    {
      return -7;
    }

    if (true == isCommandBlocked())
    {
      return -4;
    }

    if (true == isCommandProcessing())
    {
      return -4;
    }

    if (false == isSDConnected())
    {
      return -5;
    }

    if (false == isRFIDMode())
    {
      return -6;
    }

    this.protocol.useAdvInfo = false;
    switch (this.protocol.getProtocolMode())
    {
      case 1:
      {
        InventoryBuffer buffer;

        if (this.protocol.getSledType() == 1)
        {
          if (this.protocol.getBatteryLevel() <= 7)
          {
            return -12;
          }
        }
        else
        {
          if (processSDCmd((byte) 0x01) <= 7)
          {
            return -12;
          }
        }

        buffer = this.connection;
        if (null == buffer)
        {
          this.connection = new InventoryBuffer();
        }
        else
        {
          buffer.clear();
        }
        if (false == this.protocol.enableSelectionForInv(needPC, 0x12))
        {
          return -1;
        }

        this.protocol.applyPostMatch(false);

        // Only the fourth flag is true, which is what separates this start from
        // RF_PerformInventory.
        return this.protocol.startInventoryFlags(needTagCount, needRssi, false, true, false, false);
      }
      case 2:
      {
        InventoryBuffer buffer;

        if (this.protocol.getSledType() == 1)
        {
          if (this.protocol.getBatteryLevel() <= 7)
          {
            return -12;
          }
        }
        else
        {
          if (processSDCmdE710((byte) 0x01) <= 7)
          {
            return -12;
          }
        }

        buffer = this.connection;
        if (null == buffer)
        {
          this.connection = new InventoryBuffer();
        }
        else
        {
          buffer.clear();
        }

        if (false == this.protocol.enableSelection(needPC, 0x12))
        {
          return -1;
        }

        if (false == this.protocol.enableFastId(false))
        {
          return -1;
        }

        // Mode 2 sets the same fourth flag.
        return this.protocol.startInventory(needTagCount, needRssi, false, true, false, false);
      }
      default:
      {
        break;
      }
    }
    return -1;
  }

  @Override
  public int RF_PerformInventoryForLocating(String matchPattern)
  {
    Logger2.log(Logger2.DEBUG, true, logTag, "RF_PerformInventoryForLocating");
    // The pattern must be non-empty, even-length and at most 64 characters. For example "3000ABCD"
    // passes, while "ABC" or a 66-character string return -3.
    if ((null == matchPattern) || (0 == matchPattern.length()) || (0 != matchPattern.length() % 2) || (64 < matchPattern.length()))
    {
      return -3;
    }

    if (false == isReaderReady())
    {
      return -7;
    }

    if (true == isCommandBlocked())
    {
      return -4;
    }

    if (true == isCommandProcessing())
    {
      return -4;
    }

    if (false == isSDConnected())
    {
      return -5;
    }

    if (false == isRFIDMode())
    {
      return -6;
    }

    this.protocol.useAdvInfo = false;

    switch (this.protocol.getProtocolMode())
    {
      case 1:
      {
        int result;
        SelectionCriterias criteria;
        int match_type;

        // Unlike the other inventory starts, this path neither creates nor clears connection.
        if (this.protocol.getSledType() == 1)
        {
          if (this.protocol.getBatteryLevel() <= 7)
          {
            return -12;
          }
        }
        else
        {
          if (processSDCmd((byte) 0x01) <= 7)
          {
            return -12;
          }
        }

        // Mode 1 saves the current singulation, dwell, power, toggle, selection-flag and register
        // 52 settings before overwriting them. RF_StopInventory restores them if the buffer asks
        // for it.
        result = syncSettings(true);
        // A failure while saving returns -1, possibly after some settings were already changed.
        if (0 != result)
        {
          Logger2.log(Logger2.ERROR, true, logTag, "Error reason 1 = " + result);
          return -1;
        }

        criteria = new SelectionCriterias();
        match_type = 1;
        // The bit length is four times the character count. For example "3000ABCD" gives 32 bits,
        // and 4 and 0 are passed as given.
        result = criteria.makeCriteria(match_type, matchPattern, 4, matchPattern.length() * 4, 0);
        if (0 != result)
        {
          Logger2.log(Logger2.ERROR, true, logTag, "Error reason 2 = " + result);
          return -1;
        }

        // Goes through the public setter, so its own state checks run again and the criteria are
        // written to register 37.
        result = RF_SetSelection(criteria);
        if (0 != result)
        {
          Logger2.log(Logger2.ERROR, true, logTag, "Error reason 3 = " + result);
          return -1;
        }

        // Selection is set up with code 18 and true for its first argument.
        if (false == protocol.enableSelectionForInv(true, 18))
        {
          return -1;
        }

        this.protocol.applyPostMatch(false);

        // Only the second and third flags are true for this start.
        return this.protocol.startInventoryFlags(false, true, true, false, false, false);
      }
      case 2:
      {
        int result;
        SelectionCriterias criteria;

        if (this.protocol.getSledType() == 1)
        {
          if (this.protocol.getBatteryLevel() <= 7)
          {
            return -12;
          }
        }
        else
        {
          if (processSDCmdE710((byte) 0x01) <= 7)
          {
            return -12;
          }
        }

        // Mode 2 builds the same criteria but does not save or change any settings.
        criteria = new SelectionCriterias();

        result = criteria.makeCriteria(1, matchPattern, 4, matchPattern.length() * 4, 0);
        if (0 != result)
        {
          Logger2.log(Logger2.ERROR, true, logTag, "Error reason 2 = " + result);
          return -1;
        }

        result = RF_SetSelection(criteria);
        if (0 != result)
        {
          Logger2.log(Logger2.ERROR, true, logTag, "Error reason 3 = " + result);
          return -1;
        }

        if (false == protocol.enableSelection(true, 18))
        {
          return -1;
        }

        if (false == protocol.enableFastId(false))
        {
          return -1;
        }

        // Mode 2 passes the same flags as mode 1.
        return this.protocol.startInventory(false, true, true, false, false, false);
      }
      default:
      {
        break;
      }
    }
    return -1;
  }

  @Override
  public int RF_StopInventory()
  {
    Logger2.log(Logger2.DEBUG, true, logTag, "RF_StopInventory");
    // Only initialization and protocol presence are checked, so stopping works while a command is
    // running or commands are blocked.
    if ((false == isReaderAvailable()) || (false == isSerialExist()))
    {
      return -1;
    }

    switch (this.protocol.getProtocolMode())
    {
      case 1:
      {
        int result;
        InventoryBuffer buffer;
        // The saved settings are restored only after a successful stop.
        result = this.protocol.stopInventory();
        if (0 == result)
        {
          buffer = this.connection;
          // The restore runs only when the buffer exists and reports that it needs one. Its result
          // is not returned.
          if ((null != buffer) && (buffer.needsRestore()))
          {
            syncSettings(false);
          }
        }
        return result;
      }
      case 2:
      {
        // Mode 2 only stops the run and restores nothing.
        return this.protocol.stopInventoryE710();
      }
      default:
      {
        break;
      }
    }
    return -1;
  }

  @Override
  public int RF_BlockWrite(int memBank, int startWordAddr, String data, String accessPassword)
  {
    Logger2.log(Logger2.DEBUG, true, logTag, "RF_BlockWrite");
    // memBank must be 0 to 3 and the access password exactly 8 characters, both checked before the
    // reader state.
    if (-3 == checkMemType(memBank))
    {
      return -3;
    }
    if (-3 == checkAccessPassword(accessPassword))
    {
      return -3;
    }

    if (false == isReaderReady())
    {
      return -7;
    }

    if (true == isCommandBlocked())
    {
      return -4;
    }

    if (true == isCommandProcessing())
    {
      return -4;
    }

    if (false == isSDConnected())
    {
      return -5;
    }

    switch (this.protocol.getProtocolMode())
    {
      case 1:
      {
        // The word address and data go to protocol unchanged in both modes.
        return this.protocol.blockWrite(memBank, startWordAddr, data, accessPassword);
      }
      case 2:
      {
        return this.protocol.blockWrite2(memBank, startWordAddr, data, accessPassword);
      }
      default:
      {
        break;
      }
    }
    return -1;
  }

  @Override
  public int RF_BlockPermalock(int memBank, int startPtr, int mask, String accessPassword)
  {
    Logger2.log(Logger2.DEBUG, true, logTag, "RF_BlockPermalock");
    // Only the access password is checked here; memBank, startPtr and mask go to protocol as
    // given. Both modes pass 3 as the first argument.
    if (-3 == checkAccessPassword(accessPassword))
    {
      return -3;
    }

    if (false == isReaderReady())
    {
      return -7;
    }

    if (true == isCommandBlocked())
    {
      return -4;
    }

    if (true == isCommandProcessing())
    {
      return -4;
    }

    if (false == isSDConnected())
    {
      return -5;
    }

    switch (this.protocol.getProtocolMode())
    {
      case 1:
      {
        return this.protocol.blockPermaLock(3, memBank, startPtr, mask, accessPassword);

      }
      case 2:
      {
        return this.protocol.blockPermaLock2(3, memBank, startPtr, mask, accessPassword);

      }
      default:
      {
        break;
      }
    }
    return -1;
  }

  @Override
  public int RF_BlockErase(int memBank, int startWordAddr, int numWords, String accessPassword)
  {
    Logger2.log(Logger2.DEBUG, true, logTag, "RF_BlockErase");
    // Same bank and password checks as RF_BlockWrite.
    if (-3 == checkMemType(memBank))
    {
      return -3;
    }

    if (-3 == checkAccessPassword(accessPassword))
    {
      return -3;
    }

    if (false == isReaderReady())
    {
      return -7;
    }

    if (true == isCommandBlocked())
    {
      return -4;
    }

    if (true == isCommandProcessing())
    {
      return -4;
    }

    if (false == isSDConnected())
    {
      return -5;
    }

    switch (this.protocol.getProtocolMode())
    {
      case 1:
      {
        // numWords is not range-checked here.
        return this.protocol.blockErase(memBank, startWordAddr, numWords, accessPassword);
      }
      case 2:
      {
        return this.protocol.blockErase2(memBank, startWordAddr, numWords, accessPassword);
      }
      default:
      {
        break;
      }
    }
    return -1;
  }

  @Override
  public int RF_KILL(String killPW, String accessPW, boolean useMask)
  {
    Logger2.log(Logger2.DEBUG, true, logTag, "RF_KILL");
    // Both passwords must be exactly 8 characters.
    if (-3 == checkKillPassword(killPW))
    {
      return -3;
    }

    if (-3 == checkAccessPassword(accessPW))
    {
      return -3;
    }

    if (false == isReaderReady())
    {
      return -7;
    }

    if (true == isCommandBlocked())
    {
      return -4;
    }

    if (true == isCommandProcessing())
    {
      return -4;
    }

    if (false == isSDConnected())
    {
      return -5;
    }

    switch (this.protocol.getProtocolMode())
    {
      case 1:
      {
        // Selection code 10 is set up first. In mode 1 the firmware-aware form is used.
        if (false == this.protocol.enableSelectionFirmwareAware(useMask, 10))
        {
          Logger2.log(Logger2.ERROR, true, logTag, "Please, Set selection");
          return -1;
        }
        // Mode 1 and mode 2 call different protocol kill routines with the same passwords.
        return this.protocol.kill(killPW, accessPW);
      }
      case 2:
      {
        if (false == this.protocol.enableSelection(useMask, 10))
        {
          Logger2.log(Logger2.ERROR, true, logTag, "Please, Set selection");
          return -1;
        }
        return this.protocol.killTag(killPW, accessPW);
      }
      default:
      {
        break;
      }
    }
    return -1;
  }

  @Override
  public int RF_LOCK(String mask, String action, String accessPW, boolean useMask)
  {
    int maskEnum = 0, actionEnum = 0;

    Logger2.log(Logger2.DEBUG, true, logTag, "RF_LOCK");
    // Mask and action must each be exactly four characters. Their contents are checked only in
    // mode 2.
    if ((null == mask) || (4 != mask.length()))
    {
      Logger2.log(Logger2.ERROR, true, logTag, "Mask error. Correct length = SDConsts.LOCK_MASK_LENGTH");
      return -3;
    }

    if ((null == action) || (4 != action.length()))
    {
      Logger2.log(Logger2.ERROR, true, logTag, "Action error. Correct length = SDConsts.LOCK_ACTION_LENGTH");
      return -3;
    }

    if (-3 == checkAccessPassword(accessPW))
    {
      return -3;
    }
    if (false == isReaderReady())
    {
      return -7;
    }

    if (true == isCommandBlocked())
    {
      return -4;
    }

    if (true == isCommandProcessing())
    {
      return -4;
    }

    if (false == isSDConnected())
    {
      return -5;
    }

    switch (this.protocol.getProtocolMode())
    {
      case 1:
      {
        if (false == this.protocol.enableSelectionFirmwareAware(useMask, 0x0c))
        {
          return -1;
        }

        // Mode 1 passes the mask and action text through without checking them.
        return this.protocol.lock(mask, action, accessPW);
      }
      case 2:
      {
        // Mode 2 sets up selection with code 0x0c before mapping, so a bad mask or action found
        // below returns -3 after selection was already set.
        if (false == this.protocol.enableSelection(useMask, 0x0c))
        {
          return -1;
        }

        // Translate the mask/action words into the memory area and lock action indexes
        if (mask.equals("0300"))
        {
          // Inside every mask the four accepted actions map the same way: 0000 to 0, only the
          // upper bit of the pair to 1, only the lower bit to 2, and both bits to 3. For example
          // mask 0300 with action 0100 gives maskEnum 0 and actionEnum 2.
          if (action.equals("0000"))
          {
            actionEnum = 0x00;
            maskEnum = 0x00;
          }
          else if (action.equals("0200"))
          {
            actionEnum = 0x01;
            maskEnum = 0x00;
          }
          else if (action.equals("0100"))
          {
            actionEnum = 0x02;
            maskEnum = 0x00;
          }
          else if (action.equals("0300"))
          {
            actionEnum = 0x03;
            maskEnum = 0x00;
          }
          else
          {
            Logger2.log(Logger2.ERROR, true, logTag, "Action Error");
            return -3;
          }
        }
        else if (mask.equals("00C0"))
        {
          // The mask index counts bit pairs from the left: 0300 is 0, 00C0 is 1, 0030 is 2, 000C
          // is 3 and 0003 is 4. For example mask 00C0 with action 0080 gives 1 and 1.
          if (action.equals("0000"))
          {
            actionEnum = 0x00;
            maskEnum = 0x01;
          }
          else if (action.equals("0080"))
          {
            actionEnum = 0x01;
            maskEnum = 0x01;
          }
          else if (action.equals("0040"))
          {
            actionEnum = 0x02;
            maskEnum = 0x01;
          }
          else if (action.equals("00C0"))
          {
            actionEnum = 0x03;
            maskEnum = 0x01;
          }
          else
          {
            Logger2.log(Logger2.ERROR, true, logTag, "Action Error");
            return -3;
          }

        }
        else if (mask.equals("0030"))
        {
          if (action.equals("0000"))
          {
            actionEnum = 0x00;
            maskEnum = 0x02;
          }
          else if (action.equals("0020"))
          {
            actionEnum = 0x01;
            maskEnum = 0x02;
          }
          else if (action.equals("0010"))
          {
            actionEnum = 0x02;
            maskEnum = 0x02;
          }
          else if (action.equals("0030"))
          {
            actionEnum = 0x03;
            maskEnum = 0x02;
          }
          else
          {
            Logger2.log(Logger2.ERROR, true, logTag, "Action Error");
            return -3;
          }

        }
        else if (mask.equals("000C"))
        {
          if (action.equals("0000"))
          {
            actionEnum = 0x00;
            maskEnum = 0x03;
          }
          else if (action.equals("0008"))
          {
            actionEnum = 0x01;
            maskEnum = 0x03;
          }
          else if (action.equals("0004"))
          {
            actionEnum = 0x02;
            maskEnum = 0x03;
          }
          else if (action.equals("000C"))
          {
            actionEnum = 0x03;
            maskEnum = 0x03;
          }
          else
          {
            Logger2.log(Logger2.ERROR, true, logTag, "Action Error");
            return -3;
          }

        }
        else if (mask.equals("0003"))
        {
          if (action.equals("0000"))
          {
            actionEnum = 0x00;
            maskEnum = 0x04;
          }
          else if (action.equals("0002"))
          {
            actionEnum = 0x01;
            maskEnum = 0x04;

          }
          else if (action.equals("0001"))
          {
            actionEnum = 0x02;
            maskEnum = 0x04;
          }
          else if (action.equals("0003"))
          {
            actionEnum = 0x03;
            maskEnum = 0x04;
          }
          else
          {
            Logger2.log(Logger2.ERROR, true, logTag, "Action Error");
            return -3;
          }

        }
        else
        {
          // Any other mask is refused, including one that covers two pairs such as 0F00.
          Logger2.log(Logger2.ERROR, true, logTag, "Lock mask Error");
          return -3;
        }


        Logger2.log(Logger2.ERROR, true, logTag, "maskEnum = " + maskEnum + " ,actionEnum = " + actionEnum);
        // Both indexes go out as bytes together with the access password.
        return this.protocol.lockMemory((byte) maskEnum, (byte) actionEnum, accessPW);
      }
      default:
      {
        break;
      }
    }
    return -1;
  }

    // RF and SD command methods of the Reader class. Members used here but declared in the
    // other parts of the class:
    // private int checkMemType(int memType)
    // private int checkAccessPassword(String password)
    // private boolean isReaderReady()
    // private boolean isCommandProcessing()
    // private boolean isSDConnected()
    // private boolean isCommandBlocked()
    // private int processSDCmdE710(byte cmd)
    // private int processSDCmd(byte cmd)
    // private int checkNdKeyData(String keyData)
    // private int checkNdTamType(int index)
    // private int checkNdMemType(int memType)
    // private int checkNdPtrPos(int offset)
    // private int checkNdPtrLen(int length)
    // private boolean isRfr901Supported()
    // private boolean isReaderAvailable()
    // private boolean isSerialExist()
    // private int readStatus()
    // private int processSDCmdE710Array(byte cmd, byte[] data)
    // public int RF_StopInventory()
    // public int SD_GetConnectState()

    @Override
    public int RF_PerformInventoryCustom(int memType, int memAddr, int memLength, String rdPassword, boolean onlyLatest) {
        String tag = logTag;
        Logger2.log(Logger2.DEBUG, true, tag, "RF_PerformInventoryCustom");
        // The checks run in order: bank, password, readiness, busy state, connection. There is no
        // isCommandBlocked check in this method.
        if (checkMemType(memType) == -3) {
            return -3;
        } else if (checkAccessPassword(rdPassword) == -3) {
            return -3;
        } else if (!isReaderReady()) {
            return -7;
        } else if (isCommandProcessing()) {
            return -4;
        } else if (!isSDConnected()) {
            return -5;
        } else {
            // Cleared before the mode split, so both modes start without selection from protocol's
            // point of view.
            protocol.selectionActive = false;
            int mode = protocol.getProtocolMode();
            if (mode == 1) {
                if (protocol.getSledType() == 1) {
                    if (protocol.getBatteryLevel() <= 7) {
                        return -12;
                    }
                } else if (processSDCmd((byte) 1) <= 7) {
                    return -12;
                }

                // The buffer is created or cleared exactly as in the other inventory starts.
                if (connection == null) {
                    connection = new InventoryBuffer();
                } else {
                    connection.clear();
                }

                // Code 47 with onlyLatest sets up the custom selection in mode 1.
                if (!protocol.enableCustomSelection(onlyLatest, 47)) {
                    Logger2.log(Logger2.ERROR, true, tag, "Please, Set selection");
                    return -1;
                } else {
                    protocol.applyPostMatch(false);
                    // Post-match is off before the mode-1 read, as in the other mode-1 starts.
                    return protocol.customRead(memType, memAddr, memLength, rdPassword);
                }
            } else if (mode == 2) {
                if (protocol.getSledType() == 1) {
                    if (protocol.getBatteryLevel() <= 7) {
                        return -12;
                    }
                } else if (processSDCmdE710((byte) 1) <= 7) {
                    return -12;
                }

                if (connection == null) {
                    connection = new InventoryBuffer();
                } else {
                    connection.clear();
                }

                if (!protocol.enableSelection(onlyLatest, 47)) {
                    Logger2.log(Logger2.ERROR, true, tag, "Please, Set selection");
                    return -1;
                } else if (!protocol.enableCustom(memType, memAddr, memLength, rdPassword)) {
                    return -1;
                } else {
                    return protocol.startInventoryCustomRead(memType, memAddr, memLength, rdPassword);
                }
            } else {
                return -1;
            }
        }
    }

    @Override
    public int RF_READ(int memType, int memAddr, int memLength, String rdPassword, boolean selfApply) {
        Logger2.log(Logger2.DEBUG, true, logTag, "RF_READ");
        if (checkMemType(memType) == -3) {
            return -3;
        } else if (checkAccessPassword(rdPassword) == -3) {
            return -3;
        } else if (!isReaderReady()) {
            return -7;
        } else if (isCommandBlocked()) {
            return -4;
        } else if (isCommandProcessing()) {
            return -4;
        } else if (!isSDConnected()) {
            return -5;
        } else {
            int mode = protocol.getProtocolMode();
            if (mode == 1) {
                // Selection code 13 comes before a read. A failed selection returns -1 without
                // reading.
                return !protocol.enableSelectionFirmwareAware(selfApply, 13) ? -1 : protocol.read(memType, memAddr, memLength, rdPassword);
            } else if (mode == 2) {
                return !protocol.enableSelection(selfApply, 13) ? -1 : protocol.readMemory(memType, memAddr, memLength, rdPassword);
            } else {
                return -1;
            }
        }
    }

    @Override
    public int RF_WRITE(int memType, int memAddr, String buffer, String rdPassword, boolean selfApply) {
        Logger2.log(Logger2.DEBUG, true, logTag, "RF_WRITE");
        if (checkMemType(memType) == -3) {
            return -3;
        } else if (checkAccessPassword(rdPassword) == -3) {
            return -3;
        } else if (!isReaderReady()) {
            return -7;
        } else if (isCommandBlocked()) {
            return -4;
        } else if (isCommandProcessing()) {
            return -4;
        } else if (!isSDConnected()) {
            return -5;
        } else {
            int mode = protocol.getProtocolMode();
            if (mode == 1) {
                // Selection code 14 comes before a write, and 14 is also passed to the write call.
                return !protocol.enableSelectionFirmwareAware(selfApply, 14) ? -1 : protocol.write(memType, memAddr, buffer, rdPassword, 14);
            } else if (mode == 2) {
                return !protocol.enableSelection(selfApply, 14) ? -1 : protocol.writeMemory(memType, memAddr, buffer, rdPassword, 14);
            } else {
                return -1;
            }
        }
    }

    public boolean RF_GetSettingWriteInfo() {
        String tag = logTag;
        Logger2.log(Logger2.DEBUG, true, tag, "start RF_GetSettingWriteInfo");
        // Only readiness is checked. Registers 68 to 71 are read in order and the results are not
        // kept.
        if (!isReaderReady()) {
            return false;
        } else {
            protocol.readRegSettingWrite(68);
            protocol.readRegSettingWrite(69);
            protocol.readRegSettingWrite(70);
            protocol.readRegSettingWrite(71);
            Logger2.log(Logger2.DEBUG, true, tag, "end RF_GetSettingWriteInfo");
            return true;
        }
    }

    @Override
    public int RF_WriteAccessPassword(String wrData, String rdPassword, boolean selfApply) {
        Logger2.log(Logger2.DEBUG, true, logTag, "RF_WriteAccessPassword");
        if (checkAccessPassword(rdPassword) == -3) {
            return -3;
        } else if (!isReaderReady()) {
            return -7;
        } else if (isCommandBlocked()) {
            return -4;
        } else if (isCommandProcessing()) {
            return -4;
        } else if (!isSDConnected()) {
            return -5;
        } else {
            int mode = protocol.getProtocolMode();
            if (mode == 1) {
                // Writes memType 0 at memAddr 2 with code 15. The written data is not
                // length-checked here.
                return !protocol.enableSelectionFirmwareAware(selfApply, 15) ? -1 : protocol.write(0, 2, wrData, rdPassword, 15);
            } else if (mode == 2) {
                return !protocol.enableSelection(selfApply, 15) ? -1 : protocol.writeMemory(0, 2, wrData, rdPassword, 15);
            } else {
                return -1;
            }
        }
    }

    @Override
    public int RF_WriteKillPassword(String wrData, String rdPassword, boolean selfApply) {
        Logger2.log(Logger2.DEBUG, true, logTag, "RF_WriteKillPassword");
        if (checkAccessPassword(rdPassword) == -3) {
            return -3;
        } else if (!isReaderReady()) {
            return -7;
        } else if (isCommandBlocked()) {
            return -4;
        } else if (isCommandProcessing()) {
            return -4;
        } else if (!isSDConnected()) {
            return -5;
        } else {
            int mode = protocol.getProtocolMode();
            if (mode == 1) {
                // Writes memType 0 at memAddr 0 with code 16.
                return !protocol.enableSelectionFirmwareAware(selfApply, 16) ? -1 : protocol.write(0, 0, wrData, rdPassword, 16);
            } else if (mode == 2) {
                return !protocol.enableSelection(selfApply, 16) ? -1 : protocol.writeMemory(0, 0, wrData, rdPassword, 16);
            } else {
                return -1;
            }
        }
    }

    @Override
    public int RF_WriteTagID(int offset, String wrData, String rdPassword, boolean selfApply) {
        Logger2.log(Logger2.DEBUG, true, logTag, "RF_WriteTagID");
        if (checkAccessPassword(rdPassword) == -3) {
            return -3;
        } else if (!isReaderReady()) {
            return -7;
        } else if (isCommandBlocked()) {
            return -4;
        } else if (isCommandProcessing()) {
            return -4;
        } else if (!isSDConnected()) {
            return -5;
        } else {
            int mode = protocol.getProtocolMode();
            if (mode == 1) {
                // Writes memType 1 at the caller's offset with code 20. The offset is not
                // range-checked.
                return !protocol.enableSelectionFirmwareAware(selfApply, 20) ? -1 : protocol.write(1, offset, wrData, rdPassword, 20);
            } else if (mode == 2) {
                return !protocol.enableSelection(selfApply, 20) ? -1 : protocol.writeMemory(1, offset, wrData, rdPassword, 20);
            } else {
                return -1;
            }
        }
    }

    @Override
    public int RF_NXP_DNA_KeyInsertion(int keyIndex, String reserved) {
        Logger2.log(Logger2.DEBUG, true, logTag, "RF_NXP_DNA_KeyInsertion");
        // Key index 1 or 2 and key data of exactly 32 characters are required. There is no
        // isCommandBlocked check.
        if (checkNdTamType(keyIndex) == -3) {
            return -3;
        } else if (checkNdKeyData(reserved) == -3) {
            return -3;
        } else if (!isReaderReady()) {
            return -7;
        } else if (isCommandProcessing()) {
            return -4;
        } else if (!isSDConnected()) {
            return -5;
        } else {
            int mode = protocol.getProtocolMode();
            if (mode == 1) {
                // Only mode 1 supports these calls. Mode 2 returns -36.
                return !protocol.enableSelectionFirmwareAware(false, 14) ? -1 : protocol.indyWrite(keyIndex, reserved);
            } else if (mode == 2) {
                return -36;
            } else {
                return -1;
            }
        }
    }

    @Override
    public int RF_NXP_DNA_KeyVerification(int keyIndex) {
        Logger2.log(Logger2.DEBUG, true, logTag, "RF_NXP_DNA_KeyVerification");
        if (checkNdTamType(keyIndex) == -3) {
            return -3;
        } else if (!isReaderReady()) {
            return -7;
        } else if (isCommandProcessing()) {
            return -4;
        } else if (!isSDConnected()) {
            return -5;
        } else {
            int mode = protocol.getProtocolMode();
            if (mode == 1) {
                // Selection code 13 is set up before the verification.
                return !protocol.enableSelectionFirmwareAware(false, 13) ? -1 : protocol.indyKeyVerification(keyIndex);
            } else if (mode == 2) {
                return -36;
            } else {
                return -1;
            }
        }
    }

    @Override
    public int RF_NXP_DNA_KeyActivation(int keyIndex) {
        Logger2.log(Logger2.DEBUG, true, logTag, "RF_NXP_DNA_KeyActivation");
        if (checkNdTamType(keyIndex) == -3) {
            return -3;
        } else if (!isReaderReady()) {
            return -7;
        } else if (isCommandProcessing()) {
            return -4;
        } else if (!isSDConnected()) {
            return -5;
        } else {
            int mode = protocol.getProtocolMode();
            if (mode == 1) {
                // Selection code 14 is set up before the activation, the same code the key
                // insertion uses.
                return !protocol.enableSelectionFirmwareAware(false, 14) ? -1 : protocol.indyKeyActivation(keyIndex);
            } else if (mode == 2) {
                return -36;
            } else {
                return -1;
            }
        }
    }

    @Override
    public int RF_NXP_DNA_Authenticate_TAM1() {
        Logger2.log(Logger2.DEBUG, true, logTag, "RF_NXP_DNA_Authenticate_TAM1");
        if (!isReaderReady()) {
            return -7;
        } else if (isCommandProcessing()) {
            return -4;
        } else if (!isSDConnected()) {
            return -5;
        } else {
            int mode = protocol.getProtocolMode();
            if (mode == 1) {
                // Selection code 48 is set up before the TAM1 authentication.
                return !protocol.enableSelectionFirmwareAware(false, 48) ? -1 : protocol.indyAuthenticateTam1();
            } else if (mode == 2) {
                return -36;
            } else {
                return -1;
            }
        }
    }

    @Override
    public int RF_NXP_DNA_Authenticate_TAM2(int mtype, int ptrPos, int ptrLen) {
        Logger2.log(Logger2.DEBUG, true, logTag, "RF_NXP_DNA_Authenticate_TAM2");
        // memType 1 to 3 and pointer position and length 0 or 1 are required.
        if (checkNdMemType(mtype) == -3) {
            return -3;
        } else if (checkNdPtrPos(ptrPos) == -3) {
            return -3;
        } else if (checkNdPtrLen(ptrLen) == -3) {
            return -3;
        } else if (!isReaderReady()) {
            return -7;
        } else if (isCommandProcessing()) {
            return -4;
        } else if (!isSDConnected()) {
            return -5;
        } else {
            int mode = protocol.getProtocolMode();
            if (mode == 1) {
                // This mode-1 path sets up selection code 49 with the plain enableSelection, not
                // the firmware-aware form.
                return !protocol.enableSelection(false, 49) ? -1 : protocol.indyAuthenticateTam2(mtype, ptrPos, ptrLen);
            } else if (mode == 2) {
                return -36;
            } else {
                return -1;
            }
        }
    }

    @Override
    public int SD_Wakeup() {
        Logger2.log(Logger2.DEBUG, true, logTag, "SD_Wakeup");
        if (!isReaderReady()) {
            return -7;
        } else {
            int status = -1;
            // protocol is non-null after isReaderReady, so -1 is returned only if it becomes null
            // in between.
            if (protocol != null) {
                status = protocol.wakeup();
                if (status >= 0) {
                    // A non-negative wakeup result schedules message 47 after 850 ms.
                    // SD_WakeupFaster does the same after 200 ms.
                    protocol.sendMessageWithDelay(1, 47, 0, null, 850);
                }
            }
            return status;
        }
    }

    @Override
    public int SD_Connect() {
        String tag = logTag;
        Logger2.log(Logger2.DEBUG, true, tag, "SD_Connect");
        if (!isReaderReady()) {
            return -7;
        } else if (isCommandBlocked()) {
            return -4;
        } else if (protocol.getState() == 65552) {
            Logger2.log(Logger2.WARN, true, tag, "Wait now is connecting... ");
            return -8;
        } else if (isCommandProcessing()) {
            return -4;
        } else {
            // readStatus only logs here, and its result is used only for the log line.
            Logger2.log(Logger2.WARN, true, tag, "connectStateInternal = " + readStatus());
            int connectState = SD_GetConnectState();
            Logger2.log(Logger2.VERBOSE, true, tag, "connectState = " + connectState);
            // 1 means already connected and returns -10. 0 means disconnected and triggers the
            // connect.
            if (connectState == 1) {
                return -10;
            } else if (connectState == 0) {
                // Queued work is cleared before command 112 is sent.
                protocol.clearThreadCollection();
                connectState = protocol.processSdCmd2((byte) 112);
                Logger2.log(Logger2.VERBOSE, true, tag, ">>> final connectState = " + (connectState == 0 ? "success" : "fail"));
                return connectState;
            } else {
                // Any other connection state, including the error codes from SD_GetConnectState,
                // returns -32.
                return -32;
            }
        }
    }

    @Override
    public int SD_Disconnect() {
        String tag = logTag;
        Logger2.log(Logger2.DEBUG, true, tag, "SD_Disconnect");
        if (!isReaderReady()) {
            return -7;
        } else {
            int state = protocol.getState();
            // State 65568 means a disconnect is already under way (see the log text), so -8 asks
            // the caller to wait.
            if (state == 65568) {
                Logger2.log(Logger2.WARN, true, tag, "Wait now is disconnecting... ");
                return -8;
            } else {
                // A running inventory is stopped first, which also restores any saved locating
                // settings in mode 1.
                if (state == 2) {
                    RF_StopInventory();
                }

                // While inventory was running, SD_GetConnectState may report busy, and that result
                // lands in the -32 branch below.
                int connectState = SD_GetConnectState();
                if (connectState == 1) {
                    // The sled type is reset to -1 before command 113, so later type-1 shortcuts
                    // do not apply.
                    protocol.setSledType((byte) -1);
                    int mode = protocol.getProtocolMode();
                    if (mode == 1) {
                        // Mode 1 sends command 113 through the mode-1 path and mode 2 through the
                        // mode-2 path.
                        return protocol.processSdCmd2((byte) 113);
                    } else if (mode == 2) {
                        return protocol.processSdCmd((byte) 113);
                    } else {
                        return -1;
                    }
                } else {
                    // Already disconnected returns -9. Any other state returns -32.
                    return connectState == 0 ? -9 : -32;
                }
            }
        }
    }

    @Override
    public boolean SD_StartLogTrace() {
        String tag = logTag;
        Logger2.log(Logger2.DEBUG, true, tag, "SD_StartLogger");

        try {
            // The logging service is looked up by name. Linkage errors from a missing class or
            // method are caught below, so devices without the service return false.
            LoggerManager logger = (LoggerManager) context.getSystemService("bblogger_service");
            if (logger == null) {
                Logger2.log(Logger2.DEBUG, true, tag, "LoggerManager is NULL!");
                return false;
            } else if (logger.isLoggerStarted()) {
                Logger2.log(Logger2.DEBUG, true, tag, "LoggerManager is Started!");
                return true;
            } else {
                // Starts the logger for category 1 only. An already running logger returns true
                // without restarting.
                int category[] = { 1 };
                logger.startLogger(category);
                return true;
            }
        } catch (NoClassDefFoundError e) {
            Logger2.log(Logger2.ERROR, true, logTag, "Can't find NoClassDefFoundError");
            e.printStackTrace();
        } catch (NoSuchMethodError e) {
            Logger2.log(Logger2.ERROR, true, logTag, "Can't find NoSuchMethodError");
            e.printStackTrace();
        } catch (NullPointerException e) {
            Logger2.log(Logger2.ERROR, true, logTag, "Can't find NullPointerException");
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    @Override
    public boolean SD_StopLogTrace() {
        String tag = logTag;
        Logger2.log(Logger2.DEBUG, true, tag, "SD_StoptLogger");

        try {
            LoggerManager logger = (LoggerManager) context.getSystemService("bblogger_service");
            if (logger == null) {
                Logger2.log(Logger2.DEBUG, true, tag, "LoggerManager is NULL!");
                return false;
            } else if (!logger.isLoggerStarted()) {
                Logger2.log(Logger2.DEBUG, true, tag, "LoggerManager is not Started!");
                return false;
            } else {
                // Stops the logger only when it reports itself started. Otherwise the call returns
                // false.
                logger.stopLogger();
                return true;
            }
        } catch (NoClassDefFoundError e) {
            Logger2.log(Logger2.ERROR, true, logTag, "Can't find NoClassDefFoundError");
            e.printStackTrace();
        } catch (NoSuchMethodError e) {
            Logger2.log(Logger2.ERROR, true, logTag, "Can't find NoSuchMethodError");
            e.printStackTrace();
        } catch (NullPointerException e) {
            Logger2.log(Logger2.ERROR, true, logTag, "Can't find NullPointerException");
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    @Override
    public boolean SD_Open(String id) {
        // Runs with no readiness checks, because this is the call that creates protocol.
        clientId = IdCodec.toClientId(id);
        // Clearing the cached version makes isVersionAtLeast query the newly opened sled.
        cachedVersion = null;
        if (context != null && handler != null) {
            // protocol is built on first use and re-initialized after that. After SD_Close,
            // handler is null, so nothing is built and the call returns false until getReader
            // supplies a handler again.
            if (protocol == null) {
                protocol = new SerProtocol(context, handler);
            } else {
                protocol.init(context, handler);
            }
        }

        if (protocol != null) {
            // Builds that fail isRfr901Used open with a baud check. Newer builds use the plain
            // open.
            if (!isRfr901Used()) {
                Logger2.log(Logger2.VERBOSE, true, logTag, "[checkBaudAPISupportVersion]");
                return protocol.openWithBaudCheck("RFR900");
            } else {
                return protocol.open();
            }
        } else {
            return false;
        }
    }

    @Deprecated
    public boolean RF_Open(String id) {
        // The id is passed to SD_Open unchanged.
        Logger2.log(Logger2.WARN, true, logTag, "This api is deprecated, SD_Open(String clientId)");
        return SD_Open(id);
    }

    @Override
    public boolean SD_Open() {
        Logger2.log(Logger2.DEBUG, true, logTag, "SD_Open");
        // The no-argument form opens with the client id "default".
        return SD_Open("default");
    }

    @Deprecated
    public boolean RF_Open() {
        Logger2.log(Logger2.WARN, true, logTag, "This api is deprecated, use SD_Open");
        return SD_Open();
    }

    @Override
    public int SD_WakeupFaster() {
        Logger2.log(Logger2.DEBUG, true, logTag, "SD_Wakeup 2");
        if (!isReaderReady()) {
            return -7;
        } else {
            int status = -1;
            if (protocol != null) {
                status = protocol.wakeup();
                if (status >= 0) {
                    // Same as SD_Wakeup but the follow-up message is sent after 200 ms instead of
                    // 850.
                    protocol.sendMessageWithDelay(1, 47, 0, null, 200);
                }
            }
            return status;
        }
    }

    @Deprecated
    public boolean RF_Close() {
        Logger2.log(Logger2.WARN, true, logTag, "This api is deprecated, SD_Close");
        return SD_Close();
    }

    @Override
    public boolean SD_Close() {
        Logger2.log(Logger2.DEBUG, true, logTag, "SD_Close");
        // The cache is cleared whether or not the close goes ahead.
        cachedVersion = null;
        // Returns false without doing anything when the reader was never set up or protocol is
        // already gone.
        if (isReaderAvailable() && isSerialExist()) {
            // Disconnects first, then closes protocol and shuts it down with 1.
            SD_Disconnect();
            protocol.close();
            protocol.shutdown(1);

            if (handler != null) {
                handler = null;
            }

            // Dropping protocol makes every guarded call return -7 until SD_Open runs again.
            protocol = null;
            return true;
        } else {
            return false;
        }
    }

    @Override
    public int SD_GetModel() {
        // No checks at all: this dereferences protocol directly and returns the raw protocol mode.
        return protocol.getProtocolMode();
    }

    @Override
    public int SD_SetRegionInfo(String jsonPath) {
        String tag = logTag;
        Logger2.log(Logger2.DEBUG, true, tag, "SD_SetRegionInfo");
        if (!isReaderReady()) {
            return -7;
        } else if (isCommandBlocked()) {
            return -4;
        } else if (isCommandProcessing()) {
            return -4;
        } else if (!isSDConnected()) {
            return -5;
        } else {
            int mode = protocol.getProtocolMode();
            if (mode == 1) {
                // Region info files are supported only in mode 2. Mode 1 returns -36.
                return -36;
            } else if (mode == 2) {
                try {
                    String srcPath = null;
                    String destPath = null;
                    // With no path given, the default file location depends on the Android
                    // release, Q and later or older. A null destPath is used when the caller gives
                    // a path.
                    if (jsonPath == null) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            srcPath = "/data/barcode/RFIDRegionInfo.json";
                            destPath = "/data/barcode/RFIDRegionInfoCOPY.json";
                        } else {
                            srcPath = "/sdcard/RFIDRegionInfo.json";
                            destPath = "/sdcard/RFIDRegionInfoCOPY.json";
                        }
                    } else {
                        srcPath = jsonPath;
                    }

                    Logger2.log(Logger2.ERROR, true, tag, "SD_SetRegionInfo::srcPath = " + srcPath  + " ,destPath = " + destPath);
                    // The sled system service reads the file and returns JSON array text. A null
                    // result returns -1 before anything is sent.
                    String getRegionInfo = ((SledManager)context.getSystemService("sled")).BBGetRegionItemFromPath(-1, srcPath, destPath);
                    if (getRegionInfo == null) {
                        Logger2.log(Logger2.ERROR, true, tag, "SD_SetRegionInfo::we need to set region info old way");
                        return -1;
                    }

                    Logger2.log(Logger2.ERROR, true, tag, "SD_SetRegionInfo::" + getRegionInfo);
                    JSONArray jsonArray = new JSONArray(getRegionInfo);

                    byte bRegionCode[] = new byte[1];
                    byte bPowerLimit[] = new byte[1];
                    byte bChannelCnt[] = new byte[1];
                    byte bChannelPLL[] = new byte[1];
                    byte bHopping[] = new byte[1];

                    // Element 0 of the array is skipped, and each later element becomes one
                    // command 0xD2 payload.
                    for(int i = 1; i < jsonArray.length(); i++) {
                        String regionInfo = RegionItem.getRegionInfoItem(jsonArray, i);
                        Logger2.log(Logger2.DEBUG, true, logTag, "SD_SetRegionInfo::result = " + regionInfo);
                        Map<String, String> result = Converter2.parseRegionInfo(regionInfo);
                        Map<String, String> resultMap = new HashMap<String, String>(result);

                        // Single-byte fields keep only the low 8 bits of the parsed number.
                        bRegionCode[0] = (byte)(Converter2.intToByte((Converter2.parseInt(resultMap.get("regionCode")))) & 0xFF);
                        bPowerLimit[0] = (byte)(Converter2.intToByte((Converter2.parseInt(resultMap.get("powerLimit")))) & 0xFF);
                        // The start frequency goes into four bytes, in the byte order
                        // Converter2.intToBytes32 uses.
                        byte bStartFreq[] = Converter2.intToBytes32((Converter2.parseInt(resultMap.get("E710channelStartFreq"))));
                        // The channel space is multiplied by 100 before it is packed into two
                        // bytes. For example a space of 5 is sent as 500.
                        byte bChannelSpace[] = Converter2.intToBytes16((Converter2.parseInt(resultMap.get("channelSpace"))) * 100);
                        bChannelCnt[0] = (byte)(Converter2.intToByte((Converter2.parseInt(resultMap.get("channelCnt")))) & 0xFF);
                        bChannelPLL[0] = (byte)(Converter2.intToByte((Converter2.parseInt(resultMap.get("channelPLL")))) & 0xFF);
                        bHopping[0] = (byte)(Converter2.intToByte((Converter2.parseInt(resultMap.get("hopping")))) & 0xFF);

                        // "~" means every channel from 1 to channelCnt, "^" separates an explicit list
                        String channelIndex = resultMap.get("channelIndex");
                        byte[] bChannelIndex = null;
                        int channelIndexExtra = 0;
                        // With "~", the indexes are 1 up to channelCnt. For example a channelCnt
                        // of 4 gives bytes 1, 2, 3, 4.
                        if (channelIndex.contains("~")) {
                            channelIndexExtra = Converter2.parseInt(resultMap.get("channelCnt"));
                            byte[] channelIndexMerge = new byte[channelIndexExtra];
                            for(int a = 0;a < channelIndexMerge.length;a++) {
                                channelIndexMerge[a] = (byte)(Converter2.intToByte(a + 1) & 0xFF);
                            }
                            bChannelIndex = channelIndexMerge;
                        } else if (channelIndex.contains("^")) {
                            // With "^", each listed number becomes one byte. For example "1^3^5"
                            // gives three bytes 1, 3, 5.
                            String[] arrayChannelIdx = channelIndex.split("\\^");
                            channelIndexExtra = arrayChannelIdx.length;
                            byte[] PrevchannelIndexMerge = new byte[arrayChannelIdx.length];
                            for(int a = 0;a < PrevchannelIndexMerge.length;a++) {
                                PrevchannelIndexMerge[a] = Converter2.intToByte(Converter2.parseInt(arrayChannelIdx[a]) & 0xFF);
                            }
                            bChannelIndex = PrevchannelIndexMerge;
                        }

                        // region code, power limit, start frequency, channel space, channel count, PLL, hopping, channel indexes
                        byte[] bRegionInfo = new byte[9 + 2 + (channelIndexExtra)];
                        System.arraycopy(bRegionCode, 0, bRegionInfo, 0, bRegionCode.length);
                        System.arraycopy(bPowerLimit, 0, bRegionInfo, 1, bPowerLimit.length);
                        System.arraycopy(bStartFreq, 0, bRegionInfo, 2, 4);
                        System.arraycopy(bChannelSpace, 0, bRegionInfo, 6, 2);
                        System.arraycopy(bChannelCnt, 0, bRegionInfo, 8, bChannelCnt.length);
                        System.arraycopy(bChannelPLL, 0, bRegionInfo, 9, bChannelPLL.length);
                        System.arraycopy(bHopping, 0, bRegionInfo, 10, bHopping.length);
                        // An index string containing neither "~" nor "^" leaves the array null and
                        // no extra bytes.
                        System.arraycopy(bChannelIndex, 0, bRegionInfo, 11, channelIndexExtra);
                        Converter2.logHex(bRegionInfo, bRegionInfo.length);

                        // The per-item send result is not checked, so the loop carries on through
                        // every item.
                        processSDCmdE710Array((byte)0xD2, bRegionInfo);
                    }

                } catch (NoClassDefFoundError e) {
                    Logger2.log(Logger2.ERROR, true, logTag, "Can't find SLED class");
                    return -1;
                } catch (JSONException e) {
                    Logger2.log(Logger2.ERROR, true, logTag, "loadJSONFile::JSONexception!!!");
                    e.printStackTrace();
                }


                // 0 means the loop finished or stopped on a JSON error. It does not report
                // per-item results.
                return 0;
            } else {
                return -1;
            }
        }
    }

    @Override
    public int SD_GetRegionInfo(int regionCode) {
        Logger2.log(Logger2.DEBUG, true, logTag, "SD_GetRegionInfo");
        if (!isReaderReady()) {
            return -7;
        } else if (isCommandBlocked()) {
            return -4;
        } else if (isCommandProcessing()) {
            return -4;
        } else if (!isSDConnected()) {
            return -5;
        } else {
            int mode = protocol.getProtocolMode();
            if (mode == 1) {
                return -36;
            } else if (mode == 2) {
                // Command 0xD1 carries the region code as a single byte, keeping only its low 8
                // bits.
                return protocol.processSdCmdWithPair((byte)0xD1, (byte)(Converter2.intToByte(regionCode) & 0xFF));
            } else {
                return -1;
            }
        }

    }

    @Override
    public int SD_SetRegionInfoVersion(int version) {
        Logger2.log(Logger2.DEBUG, true, logTag, "SD_SetRegionInfoVersion");
        if (!isReaderReady()) {
            return -7;
        } else if (isCommandBlocked()) {
            return -4;
        } else if (isCommandProcessing()) {
            return -4;
        } else if (!isSDConnected()) {
            return -5;
        } else {
            int mode = protocol.getProtocolMode();
            if (mode == 1) {
                return -36;
            } else if (mode == 2) {
                // The version goes out as four bytes with command 0xD3.
                return protocol.processSdCmdWithPayload((byte)0xD3, Converter2.intToBytes32(version));
            } else {
                return -1;
            }
        }
    }

    @Override
    public int SD_GetRegionInfoVersion() {
        Logger2.log(Logger2.DEBUG, true, logTag, "SD_GetRegionInfoVersion");
        if (!isReaderReady()) {
            return -7;
        } else if (isCommandBlocked()) {
            return -4;
        } else if (isCommandProcessing()) {
            return -4;
        } else if (!isSDConnected()) {
            return -5;
        } else {
            int mode = protocol.getProtocolMode();
            if (mode == 1) {
                return -36;
            } else if (mode == 2) {
                // Command 0xD4 reads the version back as an int.
                return protocol.processSdCmd((byte)0xD4);
            } else {
                return -1;
            }
        }
    }


	@Override
	public String SD_GetVersion() {
		Logger2.log(Logger2.DEBUG, true, logTag, "SD_GetVersion");
		if (!isReaderReady()) {
			return Integer.toString(-7);
		}
		if (isCommandBlocked()) {
			return Integer.toString(-4);
		}
		if (isCommandProcessing()) {
			return Integer.toString(-4);
		}

		// A disconnected sled returns "Error", while the earlier failures return code text.
		if (!isSDConnected()) {
			return "Error";
		}
		switch (protocol.getProtocolMode()) {
		case 1:
			// Command 0 is also what getTypeInternal and isVersionAtLeast read. "-1" and "-32"
			// replies come back as error text from the string helpers.
			return processSDCmdString((byte) 0);
		case 2:
			return processSDCmdStringE710((byte) 0);
		default:
			return "Error";
		}
	}

	@Override
	public String SD_GetBootLoaderVersion() {
		Logger2.log(Logger2.DEBUG, true, logTag, "SD_GetBootLoaderVersion");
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
			// Mode 1 needs the version check to pass 20160608. Older sleds get "Not Supported
			// API".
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
		Logger2.log(Logger2.DEBUG, true, logTag, "SD_GetBatteryStatus");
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
		// Type-1 sleds report their level through protocol, without a sled command.
		if (protocol.getSledType() == 1) {
			return protocol.getBatteryLevel();
		}
		switch (protocol.getProtocolMode()) {
		case 1:
			// Other sleds answer command 1, the same command the inventory starts compare against
			// 7.
			return processSDCmd((byte) 1);
		case 2:
			return processSDCmdE710((byte) 1);
		default:
			return -1;
		}
	}

	@Override
	public int SD_GetTriggerMode() {
		Logger2.log(Logger2.DEBUG, true, logTag, "SD_GetTriggerMode");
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
			// Command 7 gives the trigger mode. isRFIDMode treats 0 as RFID mode.
			return processSDCmd((byte) 7);
		case 2:
			return processSDCmdE710((byte) 7);
		default:
			return -1;
		}
	}

	/**
	 * Classifies the sled from its version reply: a reply containing either of the two markers
	 * gives 1, otherwise mode 1 gives 2 and mode 2 gives 3. There are no readiness checks, so
	 * callers must already have passed them.
	 */
	protected int getTypeInternal() {
		Logger2.log(Logger2.DEBUG, true, logTag, "SD_GetTypeInternal");
		switch (protocol.getProtocolMode()) {
		case 1:
			String ret = processSDCmdString((byte) 0);
			// "Error" or "Timeout error" replies match neither marker, so a failed read is
			// classified as 2 or 3.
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
		Logger2.log(Logger2.DEBUG, true, logTag, "SD_GetType");
		// Same classification as getTypeInternal, but behind the usual guard chain.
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
		Logger2.log(Logger2.DEBUG, true, logTag, "SD_SetTriggerMode");
		int ret;
		// Only 0 and 1 are accepted.
		if (triggerMode < 0 || triggerMode > 1) {
			Logger2.log(Logger2.ERROR, true, logTag,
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
		// Switching to mode 0 first tells protocol that the barcode trigger is released.
		if (triggerMode == 0) {
			protocol.barcodeReleased(true);
		}
		switch (protocol.getProtocolMode()) {
		case 1:
			// Command -112 (0x90) carries one byte with the mode. Mode 1 uses the SB send path and
			// mode 2 the SD path.
			ret = processSBCmdArray((byte) -112, new byte[] {Converter2.intToByte(triggerMode)});
			break;
		case 2:
			ret = processSDCmdArray((byte) -112, new byte[] {Converter2.intToByte(triggerMode)});
			break;
		default:
			ret = -1;
		}
		return ret;
	}

	@Override
	public int SD_SetBuzzerLevel(int level) {
		Logger2.log(Logger2.DEBUG, true, logTag, "SD_SetBuzzerLevel int");
		int ret;
		// Levels 0 to 2 are accepted.
		if (level > 2 || level < 0) {
			Logger2.log(Logger2.ERROR, true, logTag, "SDBuzzerLevel range = SDConsts.SDBuzzerLevel.LOW ~ SDConsts.SDBuzzerLevel.HIGH");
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
			// Command -123 carries the level as one byte, through the SB path in mode 1.
			ret = processSBCmdArray((byte) -123, new byte[] {Converter2.intToByte(level)});
			break;
		case 2:
			ret = processSDCmdArray((byte) -123, new byte[] {Converter2.intToByte(level)});
			break;
		default:
			ret = -1;
		}
		return ret;
	}

	@Override
	public int SD_GetBuzzerLevel() {
		Logger2.log(Logger2.DEBUG, true, logTag, "SD_GetBuzzerLevel");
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
			// Command 17 reads the level back.
			return processSDCmd((byte) 17);
		case 2:
			return processSDCmdE710((byte) 17);
		default:
			return -1;
		}
	}

	@Override
	public int SD_SetAutoSleepTimeout(int timeout) {
		Logger2.log(Logger2.DEBUG, true, logTag, "SD_SetAutoSleepTimeout int");
		int ret;
		// Values 0 to 6 are accepted.
		if (timeout > 6 || timeout < 0) {
			Logger2.log(Logger2.ERROR, true, logTag,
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
			// Command -122 carries the timeout step as one byte.
			ret = processSBCmdArray((byte) -122, new byte[] {Converter2.intToByte(timeout)});
			break;
		case 2:
			ret = processSDCmdArray((byte) -122, new byte[] {Converter2.intToByte(timeout)});
			break;
		default:
			ret = -1;
		}
		return ret;
	}

	@Override
	public int SD_GetAutoSleepTimeout() {
		Logger2.log(Logger2.DEBUG, true, logTag, "SD_GetAutoSleepTimeout");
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
			// Command 18 reads the step back.
			return processSDCmd((byte) 18);
		case 2:
			return processSDCmdE710((byte) 18);
		default:
			return -1;
		}
	}

	@Override
	public int SD_GetConnectState() {
		// There is no connection check here, because this is the call that reports the connection.
		if (!isReaderReady()) {
			return -7;
		}
		if (isCommandBlocked()) {
			return -4;
		}

		if (isCommandProcessing()) {
			return -4;
		}

		// Uses the mode-1 command path in every mode, unlike isSDConnected, which switches to the
		// mode-2 path in mode 2. SD_Connect treats 1 as connected and 0 as disconnected.
		int ret = processSDCmd((byte) 8);
		Logger2.log(Logger2.DEBUG, true, logTag, "SD_GetConnectState::ret = " + ret);
		return ret;
	}

	@Override
	public int SD_SetTagBuzzerSound() {
		Logger2.log(Logger2.DEBUG, true, logTag, "SD_SetTagBuzzerSound");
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
		// Command 29 is sent with no mode switch.
		return processSDCmd((byte) 29);
	}

	@Override
	public int SD_SetTagBuzzerEnable(int enable) {
		Logger2.log(Logger2.DEBUG, true, logTag, "SD_SetTagBuzzerEnable");
		int ret;
		// Only 0 and 1 are accepted.
		if (enable < 0 || enable > 1) {
			Logger2.log(Logger2.ERROR, true, logTag, "SD_SetTagBuzzerEnable range = SDConsts.SD_SetTagBuzzerEnable.DISABLE or SDConsts.SD_SetTagBuzzerEnable.ENABLE");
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
		// Always sent with the SB path and command -106, whatever the protocol mode.
		ret = processSBCmdArray((byte) -106, new byte[] {(byte) enable});
		return ret;
	}

	@Override
	public int SD_GetTagBuzzerState() {
		Logger2.log(Logger2.DEBUG, true, logTag, "SD_GetTagBuzzerState");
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
		// Command 28 is sent with no mode switch.
		return processSDCmd((byte) 28);
	}

	@Override
	public int SD_SetBuzzerEnable(int enable) {
		Logger2.log(Logger2.DEBUG, true, logTag, "SD_SetBuzzerEnable");
		int ret;
		if (enable < 0 || enable > 1) {
			Logger2.log(Logger2.ERROR, true, logTag, "SDBuzzerState range = SDConsts.SDBuzzerState.MUTE or SDConsts.SDBuzzerState.NOISY");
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
			// Mode 1 sends one byte through the SB path. Mode 2 sends a command and value pair.
			ret = processSBCmdArray((byte) -119, new byte[] {(byte) enable});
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
		Logger2.log(Logger2.DEBUG, true, logTag, "SD_GetBuzzerState");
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
			// Command 19 reads the buzzer state back.
			return processSDCmd((byte) 19);
		case 2:
			return processSDCmdE710((byte) 19);
		default:
			return -1;
		}
	}

	@Override
	public int SD_SetLEDEnable(int enable) {
		Logger2.log(Logger2.DEBUG, true, logTag, "SD_SetLEDEnable");
		int ret;
		if (enable < 0 || enable > 1) {
			Logger2.log(Logger2.ERROR, true, logTag, "SD_SetLEDEnable range = SDConsts.SDLEDState.DISABLE or SDConsts.SDLEDState.ENABLE");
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
			// Same pattern as SD_SetBuzzerEnable, with command -117.
			ret = processSBCmdArray((byte) -117, new byte[] {(byte) enable});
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
		Logger2.log(Logger2.DEBUG, true, logTag, "SD_GetLEDEnableState");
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
			// Command 31 reads the LED state back.
			return processSDCmd((byte) 31);
		case 2:
			return processSDCmdE710((byte) 31);
		default:
			return -1;
		}
	}

	@Override
	public int SD_GetChargeState() {
		Logger2.log(Logger2.DEBUG, true, logTag, "SD_GetChargeState");
		// Type-1 sleds answer before any checks: "0" gives 0 and any other text gives 1.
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
			// Command 20 gives the charge state. The firmware update calls require it to equal 1.
			return processSDCmd((byte) 20);
		case 2:
			return processSDCmdE710((byte) 20);
		default:
			return -1;
		}
	}

	@Override
	public String SD_GetSerialNumber() {
		Logger2.log(Logger2.DEBUG, true, logTag, "SD_GetSerialNumber");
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
			// Command 9 gives the serial that the region checks and
			// RF_GetAvailableRegionAtThisDevice use.
			return processSDCmdString((byte) 9);
		case 2:
			return processSDCmdStringE710((byte) 9);

		default:
			return "Error";
		}
	}

	@Override
	public String SD_GetHostSerialNumber() {
		Logger2.log(Logger2.DEBUG, true, logTag, "SD_GetHostSerialNumber");
		String sn;
        // Before Android P the build serial is used. From P on, HostSerialReader supplies it.
        // There are no readiness checks.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            sn = Build.SERIAL;
            Logger2.log(Logger2.DEBUG, true, logTag, "sn1 = " + sn);
        } else {
            HostSerialReader hostSerialReader = new HostSerialReader(context);
            sn = hostSerialReader.getHostSerial();
            Logger2.log(Logger2.DEBUG, true, logTag, "sn2 = " + sn);
        }
        return sn;
	}

	@Override
	public int SD_UpdateSLEDFirmware(String strStorePath) {
		Logger2.log(Logger2.DEBUG, true, logTag, "SD_UpdateSLEDFirmware");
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
		// Refused only when the battery is under 30 and the sled is not charging. For example
		// battery 25 while charging is allowed, and 25 while not charging returns -14. Negative
		// error codes from SD_GetBatteryStatus also count as under 30.
		if ((SD_GetBatteryStatus() < 30) && (SD_GetChargeState() != 1)) {
			return -14;
		}
		// Both trailing flags are false for the plain update. SD_SmartUpdateSLEDFirmware passes
		// true for the first one.
		return protocol.updateFirmware(strStorePath, false, false);
	}

	@Override
	public int SD_UpdateSLEDFirmware(Uri uriStorePath) {
		Logger2.log(Logger2.DEBUG, true, logTag, "SD_UpdateSLEDFirmware uri");
		// A null Uri or null Uri text returns -3.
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
		Logger2.log(Logger2.DEBUG, true, logTag, "SD_UpdateSLEDFirmwareAndDYN");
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
		switch (protocol.getProtocolMode()) {
		case 1:
			// Mode 1 updates both firmware and DYN data. Mode 2 returns -36.
			return protocol.updateFirmwareWithDyn(strStorePath, false, false);
		case 2:
			return -36;
		default:
			return -1;
		}
	}

	@Override
	public int SD_UpdateSLEDFirmwareAndDYN(Uri uriStorePath) {
		Logger2.log(Logger2.DEBUG, true, logTag, "SD_UpdateSLEDFirmwareAndDYN");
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
		Logger2.log(Logger2.DEBUG, true, logTag, "SD_SmartUpdateSLEDFirmware");
		if (strStorePath == null) {
			return -3;
		}
		// The file is checked before the reader state. It must exist and carry a module marker in
		// its last 15 bytes.
		if (!isRfrFile(strStorePath)) {
			Logger2.log(Logger2.ERROR, true, logTag, "File is not available");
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
		// Unlike SD_UpdateSLEDFirmware, this requires charging whatever the battery level.
		if (SD_GetChargeState() != 1) {
			return -14;
		}
		switch (protocol.getProtocolMode()) {
		case 1:
			// The first update flag is true only on this path, and only for mode-1 sleds that pass
			// 20160523.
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
		Logger2.log(Logger2.DEBUG, true, logTag, "SD_SmartUpdateSLEDFirmware");
		if (uriStorePath == null || uriStorePath.toString() == null) {
			return -3;
		}
		// The Uri content must end with a module marker, as with isRfrFile.
		if (!isRfrUri(uriStorePath)) {
			Logger2.log(Logger2.ERROR, true, logTag, "File is not available");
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
		Logger2.log(Logger2.DEBUG, true, logTag, "SD_SetModeKeyEnable");
		int ret;
		// Only 0 and 1 are accepted.
		if (enable > 1 || enable < 0) {
			Logger2.log(Logger2.ERROR, true, logTag, "SDModeKeyState range = SDConsts.SDModeKeyState.DISABLE ~ SDConsts.SDModeKeyState.ENABLE");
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
			// Command -109 carries one byte, through the SB path in mode 1.
			ret = processSBCmdArray((byte) -109, new byte[] {Converter2.intToByte(enable)});
			break;
		case 2:
			ret = processSDCmdArray((byte) -109, new byte[] {Converter2.intToByte(enable)});
			break;
		default:
			ret = -1;
		}
		return ret;
	}

	@Override
	public int SD_GetModeKeyEnableState() {
		Logger2.log(Logger2.DEBUG, true, logTag, "SD_GetModeKeyEnableState");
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
			// Command 21 reads the state back. SB_StartScan and BC_SetTriggerState compare it with
			// 1.
			return processSDCmd((byte) 21);
		case 2:
			return processSDCmdE710((byte) 21);
		default:
			return -1;
		}
	}

	@Override
	public int SD_SetTriggerKeyEnable(int enable) {
		Logger2.log(Logger2.DEBUG, true, logTag, "SD_SetTriggerKeyEnable");
		int ret;
		if (enable > 1 || enable < 0) {
			Logger2.log(Logger2.ERROR, true, logTag, "SDTriggerKeyState range = SDConsts.SDTriggerKeyState.DISABLE ~ SDConsts.SDTriggerKeyState.ENABLE");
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
			// Command -108 carries one byte.
			ret = processSBCmdArray((byte) -108, new byte[] {Converter2.intToByte(enable)});
			break;
		case 2:
			ret = processSDCmdArray((byte) -108, new byte[] {Converter2.intToByte(enable)});
			break;
		default:
			ret = -1;
		}
		return ret;
	}

	@Override
	public int SD_GetTriggerKeyEnableState() {
		Logger2.log(Logger2.DEBUG, true, logTag, "SD_GetTriggerKeyEnableState");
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
			// Command 22 reads the state back.
			return processSDCmd((byte) 22);
		case 2:
			return processSDCmdE710((byte) 22);
		default:
			return -1;
		}
	}

	@Override
	public int SD_SetBTName(String btName) {
		Logger2.log(Logger2.DEBUG, true, logTag, "SD_SetBTName");
		// No state checks run, and the call always returns -36.
		return -36;
	}

	@Override
	public String SD_GetBTName() {
		Logger2.log(Logger2.DEBUG, true, logTag, "SD_GetBTName");
		return "Not Supported API";
	}

	@Override
	public String SD_GetBTVersion() {
		Logger2.log(Logger2.DEBUG, true, logTag, "SD_GetBTVersion");
		return "Not Supported API";
	}

	@Override
	public int SD_ResetConfiguration() {
		Logger2.log(Logger2.DEBUG, true, logTag, "SD_ResetConfiguration");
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
			// Mode 1 needs version 20160608. Mode 2 sends command -96 directly.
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
		Logger2.log(Logger2.DEBUG, true, logTag, "SD_GetSmartBatterySerial");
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
			return Integer.toString(-5);
		}
		switch (protocol.getProtocolMode()) {
		case 1:
			// Smart battery calls exist only in mode 2.
			return "Not Supported API";
		case 2:
			// Command 75 returns the serial as text.
			return processSDCmdStringE710((byte) 75);
		default:
			return "Error";
		}
	}

	@Override
	public int SD_GetSmartBatteryStatus() {
		Logger2.log(Logger2.DEBUG, true, logTag, "SD_GetSmartBatteryStatus");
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
			// Command 64 returns the status.
			return processSDCmdE710((byte) 64);
		default:
			return -1;
		}
	}

    /*******************************************************************************************************
     ****************************************** Battery Interface *****************************************
     *******************************************************************************************************/
    @Override
    public int SD_GetSmartBatteryVoltage()
    {
        Logger2.log(Logger2.DEBUG, true, Reader.logTag, "SD_GetSmartBatteryVoltage");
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
                    // Mode 1 has no smart battery and returns -36. The result variable is assigned
                    // only on the mode-2 path.
                    return -36;
                case 2:
                    // Commands 0x41 to 0x48 read the voltage and the following battery values, one
                    // command per method.
                    result = processSDCmdE710((byte) 0x41);
                    break;
                default:
                    return -1;
            }
        }
        return result;
    }

    @Override
    public int SD_GetSmartBatteryPresentStatus()
    {
        Logger2.log(Logger2.DEBUG, true, Reader.logTag, "SD_GetSmartBatteryPresentStatus");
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
                    // Command 0x42 in mode 2.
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
        Logger2.log(Logger2.DEBUG, true, Reader.logTag, "SD_GetSmartBatteryLevel");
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
                    // Command 0x43 in mode 2.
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
        Logger2.log(Logger2.DEBUG, true, Reader.logTag, "SD_GetSmartBatteryLifeTime");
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
                    // Command 0x44 in mode 2.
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
        Logger2.log(Logger2.DEBUG, true, Reader.logTag, "SD_GetSmartBatteryHealth");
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
                    // Command 0x45 in mode 2.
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
        Logger2.log(Logger2.DEBUG, true, Reader.logTag, "SD_GetSmartBatteryTemperature");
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
                    // Command 0x46 in mode 2.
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
        Logger2.log(Logger2.DEBUG, true, Reader.logTag, "SD_GetSmartBatteryCycleCnt");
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
                    // Command 0x47 in mode 2.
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
        Logger2.log(Logger2.DEBUG, true, Reader.logTag, "SD_GetSmartBatteryCapacity");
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
                    // Command 0x48 in mode 2.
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
        Logger2.log(Logger2.DEBUG, true, Reader.logTag, "SB_ResetBarcodeConfiguration");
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
                    // Mode-1 barcode settings need the 20161104 version and, for this reset only,
                    // a nonzero board type.
                    if (this.isVersionAtLeast(20161104))
                    {
                        // getBoardType returns 0 when the version is too old or command 25 answers
                        // 0. Either case returns -36.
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
            // A raw 255 from the sled is reported as -36. Every other value is passed through.
            return result != 255 ? result : -36;
        }
    }

    @Override
    public int SB_EnableBarcodeSound(boolean enable)
    {
        Logger2.log(Logger2.DEBUG, true, Reader.logTag, "SB_EnableBarcodeSound");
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
            // The flag becomes one payload byte: 1 for true and 0 for false.
            byte data = (byte) (enable ? 0x01 : 0x00);
            switch (protocol.getProtocolMode()) {
                case 1:
                    if (this.isVersionAtLeast(20161104))
                    {
                        // Mode 1 sends command 0xB4 with the byte as a pair.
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
        // The same 255-to-minus-36 translation used by every SB_ call.
        return result != 255 ? result : -36;
    }

    @Override
    public int SB_GetBarcodeSoundState()
    {
        Logger2.log(Logger2.DEBUG, true, Reader.logTag, "SB_GetBarcodeSoundState");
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
                        // Command 0xB5 reads the state back.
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
        Logger2.log(Logger2.DEBUG, true, Reader.logTag, "SB_SetBarcodeTriggerMode");
        // Modes 0 to 3 are accepted, checked before the reader state.
        if (triggerMode < 0 || triggerMode > 3)
        {
            Logger2.log(Logger2.ERROR, true, Reader.logTag, "SBBarcodeTriggerMode range = SBBarcodeTriggerMode.LEVEL ~ SBBarcodeTriggerMode.AUTOSTAND");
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
                        // Command 0xB6 carries the mode byte.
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
        Logger2.log(Logger2.DEBUG, true, Reader.logTag, "SB_GetBarcodeTriggerMode");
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
                        // Command 0xB7 reads the mode back.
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
        Logger2.log(Logger2.DEBUG, true, Reader.logTag, "SB_EnableBarcodeScanner " + enable);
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
                        // Enable and disable are separate commands: 0xE9 enables, 0xEA disables.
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
        Logger2.log(Logger2.DEBUG, true, Reader.logTag, "SB_EnableAim " + enable);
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
                        // 0xC5 turns aiming on and 0xC4 turns it off.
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
        Logger2.log(Logger2.DEBUG, true, Reader.logTag, "SB_EnableIllumination " + enable);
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
                        // The one-argument form sends 0xC1 or 0xC0 with no payload.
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
        Logger2.log(Logger2.DEBUG, true, Reader.logTag, "SB_EnableIllumination " + enable);
        if (imageData != null)
        {
            // A length above 251 returns -3. Null imageData skips the check and is sent as no
            // payload.
            if (imageData.length < 0 || imageData.length > 251)
            {
                Logger2.log(Logger2.ERROR, true, Reader.logTag, "imageData length range = 0 ~ SB_ILLUMINATION_DATA_MAX_SIZE");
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
                        // Same commands as the one-argument form, with the image bytes as payload.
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
        Logger2.log(Logger2.DEBUG, true, Reader.logTag, "SB_GetRevision");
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
                        // Command 0xA3. Mode 1 uses the SB string path, mode 2 the alternate SB
                        // string path.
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
                    return null;
            }
            // A reply of "255" is turned into "-36". Any other text is returned as it is.
            return Integer.toString(255).equals(result) ? Integer.toString(-36) : result;
        }
    }

    @Deprecated
    public int SD_StartScanSLEDBarcode(boolean enable)
    {
        Logger2.log(Logger2.WARN, true, Reader.logTag, "This api is deprecated, use SB_StartScan");
        // Delegates to SB_StartScan unchanged.
        return SB_StartScan(enable);
    }

    @Override
    public int SB_StartScan(boolean enable)
    {
        Logger2.log(Logger2.DEBUG, true, Reader.logTag, "SB_StartScan " + enable);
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
                        // A trigger mode other than 1 with the mode key enabled returns -6. For
                        // example trigger mode 0 and mode key 1 refuse the scan.
                        if(this.SD_GetTriggerMode() != 1 &&
                                this.SD_GetModeKeyEnableState() == 1 )
                        {
                            return -6;
                        }
                        else
                        {
                            // 0xE4 starts the scan and 0xE5 stops it.
                            result = enable ? processSBCmd((byte) 0xE4) : processSBCmd((byte)0xE5);
                        }
                    }
                    else
                    {
                        return -36;
                    }
                    break;
                case 2:
                    // Mode 2 applies the same trigger and mode-key test without a version check.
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
        Logger2.log(Logger2.DEBUG, true, Reader.logTag, "SB_GetParamValue");
        int result;
        // The parameter is validated and its request bytes are built before the reader state is
        // checked, so a bad number returns -3 even when disconnected.
        if(!callbackState.isParamValid(sbParam)){
            Logger2.log(Logger2.ERROR, true, Reader.logTag, "Value of SBParam argument is not available");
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
                        // Command 0xC7 carries the request bytes for the parameter.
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
        Logger2.log(Logger2.DEBUG, true, Reader.logTag, "SB_SetParamValue");
        int result;
        if(!callbackState.isParamValid(sbParam)){
            Logger2.log(Logger2.ERROR, true, Reader.logTag, "Value of SBParam argument is not available");
            return -3;
        }
        // The value is checked per parameter by callbackState.
        if(!callbackState.isParamDataValid(sbParam, paramData)){
            Logger2.log(Logger2.ERROR, true, Reader.logTag, "Value of paramData argument is not available");
            return -3;
        }
        
        byte[] reqData = callbackState.getParamBytes(sbParam);
        
        if(reqData==null) return -3;

        byte[] setData;
        // The value is appended as one byte after the request bytes. For example 2 request bytes
        // become 3, and the cast keeps only the low 8 bits, so 300 would become 44.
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
                        // Command 0xC6 carries the request bytes plus the value.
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
        Logger2.log(Logger2.DEBUG, true, Reader.logTag, "SB_SetBarcodePresetValue");
        int result;
        int cmd=0;
        // Each preset type has a set command. The matching get command in SB_GetBarcodePresetValue
        // is one higher, for example 0xB8 and 0xB9.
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
                Logger2.log(Logger2.ERROR, true, Reader.logTag, "presetType argument Error : range = SBPresetType.PREFIX ~ SBPresetType.POSTAMBLE");
                return -3;
        }
        
        byte[] reqData = null;
        // A null or empty value skips the checks and is sent as no payload.
        if(value != null && value.length() > 0 ){
            int length = value.length();
            // At most 15 characters. For example 16 characters return -3.
            if(length>15){
                Logger2.log(Logger2.ERROR, true, Reader.logTag, "presetValue length Error : length = 0 ~ SB_PRESET_VALUE_MAX_LENGTH");
                return -3;
            }
            reqData = new byte[length];
            for( int i = 0; i < value.length(); i++ ){
                char ascii = value.charAt( i );
                // Only characters 0 to 127 pass. Each is stored as one byte.
                if(ascii<0x00 || ascii>0x7F){
                    Logger2.log(Logger2.ERROR, true, Reader.logTag, "presetValue ascii value Error : range = 0 ~ 127(dec)");
                    return -3;
                }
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
                        // Mode 1 sends the preset through the SD array path, not the SB path.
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
        Logger2.log(Logger2.DEBUG, true, Reader.logTag, "SB_GetBarcodePresetValue");
        String result;
        int cmd=0;
        switch (presetType){
            case 0:
                // Get commands are the set command plus one.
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
                Logger2.log(Logger2.ERROR, true, Reader.logTag, "presetType argument Error : range = SBPresetType.PREFIX ~ SBPresetType.POSTAMBLE");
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
                        // The text reply goes through the SD string helper, which turns "-1" and
                        // "-32" into error text.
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
                    return null;
            }
            // A reply of "255" is turned into "-36".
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
        Logger2.log(Logger2.DEBUG, true, Reader.logTag, "BC_SetTriggerState");
        // getBatteryLevel reads the host device battery from the sticky battery intent. At 4 or
        // below the barcode is paused and -12 is returned.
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
                    // Pressing returns 0 when protocol accepts it, otherwise -35.
                    return protocol.pressBarcodeTrigger() ? 0 : -35;
                }
                return protocol.barcodePressed(false) ? 0 : -35;
            }
        }
        else
        {
            // When the sled is not connected, the trigger is pressed or released without the mode
            // test.
            if (status)
            {
                return protocol.pressBarcodeTrigger() ? 0 : -35;
            }
            return protocol.barcodePressed(false) ? 0 : -35;
        }
        // Reached only from the refusal branches, each of which has already set result.
        return result;
    }

    @Override
    public int BC_PauseBarcode()
    {
        int result;
        Logger2.log(Logger2.DEBUG, true, Reader.logTag, "BC_PauseBarcode");
       // A low host battery pauses the barcode even on this pause call and returns -12.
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
            // Failure to pause returns -34.
            result = protocol.pauseBarcode() ? 0 : -34;
        }
        return result;
    }
    
    @Override
    public int BC_ResumeBarcode()
    {
        int result;
        Logger2.log(Logger2.DEBUG, true, Reader.logTag, "BC_ResumeBarcode");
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
            // A failed open returns -33. A successful open waits 500 ms before returning.
            result = protocol.openBarcode(null) ? 0 : -33;
            if(0 == result)
            {
                Converter2.sleepMillis(500L);
            }
        }
        return result;
    }

    @Override
    public void BC_ResumeBarcode(BCResumeListener listener)
    {
        int result;
        Logger2.log(Logger2.DEBUG, true, Reader.logTag, "BC_ResumeBarcode BCResumeListener");
        // A null listener is only logged, and nothing is opened.
        if (listener == null) {
            Logger2.log(Logger2.ERROR, true, Reader.logTag, "BCResumeListener is null");
        }
        else
        {
            if(getBatteryLevel() <= 4)
            {
                protocol.pauseBarcode();
                result = -12;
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
                // The listener is handed to openBarcode. This method calls it directly only for
                // failures.
                result = protocol.openBarcode(listener) ? 0 : -33;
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
        Logger2.log(Logger2.DEBUG, true, Reader.logTag, "BC_GetBarcodeState");
        // A low host battery reports 1, the same value as having no barcode listener.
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
            // 0 while protocol has a barcode listener, 1 without one, and 2 when protocol is null.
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
            return 2;
        }
    }

    // Barcode setting and query calls, reader state checks and the helpers that send serial
    // commands and map their results.

    @Override
    public int BC_SetBarcodeKeyFormat(int keyFormat)
    {
        Logger2.log(Logger2.DEBUG, true, logTag, "BC_SetBarcodeKeyFormat");
        // Formats 0 to 3 are accepted.
        if (keyFormat > 3 || keyFormat < 0) {
            Logger2.log(Logger2.ERROR, true, logTag, "BC_SetBarcodeKeyFormat range = SDConsts.BCKeyFormat.PTT_SCAN ~ SDConsts.BCKeyFormat.SCAN_SCAN");
            return -3;
        }
        // Both scan keys are looked up by name and remapped through the key mapper service.
        int leftScanKey = KeyEvent.keyCodeFromString("KEYCODE_PTT_SCAN_L");
        int rightScanKey = KeyEvent.keyCodeFromString("KEYCODE_PTT_SCAN_R");
        Logger2.log(Logger2.ERROR, true, logTag, "BCKeyFormat = " + keyFormat);

        try {
            KeyMapperManager sKeyMapperManagerInstance = (KeyMapperManager)context.getSystemService("keymapper");
            // A missing key mapper service returns -36.
            if (sKeyMapperManagerInstance == null) {
                return -36;
            }
            try {
                switch (keyFormat) {
                    // The four formats map as follows: 0 removes both mappings, 1 swaps the keys
                    // both ways, 2 maps only the right key to the left, and 3 maps only the left
                    // key to the right. BC_GetBarcodeKeyFormat reads these states back.
                    case 0:
                        sKeyMapperManagerInstance.removeKeyMapSetting(leftScanKey);
                        sKeyMapperManagerInstance.removeKeyMapSetting(rightScanKey);
                        break;
                    case 1:
                        sKeyMapperManagerInstance.setKeyMapping(leftScanKey, rightScanKey);
                        sKeyMapperManagerInstance.setKeyMapping(rightScanKey, leftScanKey);
                        break;
                    case 2:
                        sKeyMapperManagerInstance.removeKeyMapSetting(leftScanKey);
                        sKeyMapperManagerInstance.setKeyMapping(rightScanKey, leftScanKey);
                        break;
                    case 3:
                        sKeyMapperManagerInstance.setKeyMapping(leftScanKey, rightScanKey);
                        sKeyMapperManagerInstance.removeKeyMapSetting(rightScanKey);
                        break;
                    default:
                        break;
                }
            } catch (NoSuchMethodError e) {
                Logger2.log(Logger2.ERROR, true, logTag, "not supported API.");
                return -36;
            } catch (NoClassDefFoundError e) {
                Logger2.log(Logger2.ERROR, true, logTag, "not supported Class.");
                return -36;
            } catch (NullPointerException e) {
                Logger2.log(Logger2.ERROR, true, logTag, "NullPointerException");
                return -36;
            }
        } catch (NoClassDefFoundError e) {
            Logger2.log(Logger2.ERROR, true, logTag, "Can't find KeyMapper class");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                String DEVICE_ID = Build.DEVICE;
                String PRODUCT_ID = Build.PRODUCT;
                String MODEL_ID = Build.MODEL;

                // On M and later, a broadcast carries the format in the "mode" extra, followed by
                // a 20 ms pause. The result is not confirmed.
                String BCKeyMapperAction = "com.bluebird.action.key_custom.switch";
                Intent intent = new Intent();
                intent.setAction(BCKeyMapperAction);
                intent.putExtra("mode", keyFormat);
                context.sendBroadcast(intent);
                Converter2.sleepMillis(20L);
            } else {
                try {
                    // Before M, the format is written as a property through the custom service. A
                    // remote error or a missing service returns -1.
                    ICustomService manager = ICustomService.Stub.asInterface(ServiceManager.getService("customservice"));
                    if (manager != null) {
                        String BC_KEY_CUSTOM = "persist.bluebird.key_custom";
                        try {
                            manager.setBBProperty(BC_KEY_CUSTOM, Integer.toString(keyFormat));
                        } catch (RemoteException remoteError) {
                            return -1;
                        }
                    } else {
                        return -1;
                    }
                } catch(Exception err) {
                    Logger2.log(Logger2.ERROR, true, logTag, "This API is not supported in this device.");
                    return -36;
                } catch (NoClassDefFoundError classError) {
                    Logger2.log(Logger2.ERROR, true, logTag, "This API is not supported in this device.");
                    return -36;
                }
            }
        }

        // Success is reported once the mappings were applied or a fallback ran without error.
        return 0;
    }

    @Override
    public int BC_GetBarcodeKeyFormat()
    {
        Logger2.log(Logger2.DEBUG, true, logTag, "BC_GetBarcodeKeyFormat");
        int leftScanKey = KeyEvent.keyCodeFromString("KEYCODE_PTT_SCAN_L");
        int rightScanKey = KeyEvent.keyCodeFromString("KEYCODE_PTT_SCAN_R");

        try {
            KeyMapperManager sKeyMapperManagerInstance = (KeyMapperManager)context.getSystemService("keymapper");
            if (sKeyMapperManagerInstance == null) {
                return -36;
            }

            try {
                KeyMapperData leftMapping = sKeyMapperManagerInstance.getKeyMapping(leftScanKey);
                KeyMapperData rightMapping = sKeyMapperManagerInstance.getKeyMapping(rightScanKey);
                // The mappings are read back into formats: none gives 0, both crossed gives 1,
                // only left-to-right gives 3, only right-to-left gives 2, and any other
                // combination is reported as 3.
                if (leftMapping == null && rightMapping == null) {
                    return 0;
                } else if (leftMapping != null && leftMapping.getTargetKey() == rightScanKey && rightMapping != null && rightMapping.getTargetKey() == leftScanKey) {
                    return 1;
                } else if (leftMapping != null && leftMapping.getTargetKey() == rightScanKey && rightMapping == null) {
                    return 3;
                } else if (leftMapping == null && rightMapping != null && rightMapping.getTargetKey() == leftScanKey) {
                    return 2;
                } else {
                    return 3;
                }
            } catch (NoSuchMethodError e) {
                Logger2.log(Logger2.ERROR, true, logTag, "not supported API.");
                return -36;
            } catch (NoClassDefFoundError e) {
                Logger2.log(Logger2.ERROR, true, logTag, "not supported Class.");
                return -36;
            } catch (NullPointerException e) {
                Logger2.log(Logger2.ERROR, true, logTag, "NullPointerException");
                return -36;
            }
        } catch(NoClassDefFoundError e) {
            // Without the key mapper class, the format is read from the same property the set path
            // writes.
            Logger2.log(Logger2.ERROR, true, logTag, "Can't find KeyMapper class");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                Class systemProperties = null;
                try {
                    // On M and later the property is read through reflection, with "0" as the
                    // default. Each reflection failure returns -36.
                    systemProperties = Class.forName("android.os.SystemProperties");
                } catch (ClassNotFoundException notFound) {
                    notFound.printStackTrace();
                    return -36;
                }

                Method getter = null;
                try {
                    getter = systemProperties.getMethod("get", String.class, String.class);
                } catch (NoSuchMethodException noMethod) {
                    noMethod.printStackTrace();
                    return -36;
                }

                String BCKeyMapperDefaultValue = "0";
                String BCKeyMapperValue = null;
                try {
                    BCKeyMapperValue = (String) getter.invoke(systemProperties, "persist.bluebird.key_custom",
                        BCKeyMapperDefaultValue);
                } catch (IllegalAccessException invokeError) {
                    invokeError.printStackTrace();
                    return -36;
                } catch (IllegalArgumentException invokeError) {
                    invokeError.printStackTrace();
                    return -36;
                } catch (InvocationTargetException invokeError) {
                    invokeError.printStackTrace();
                    return -36;
                }
                if (BCKeyMapperValue == null) {
                    return -36;
                }
                // The property text is parsed as the format number.
                return Integer.parseInt(BCKeyMapperValue);
            } else {
                try {
                    // Before M the custom service is asked. A remote error, a missing service or
                    // an empty value all give 0.
                    ICustomService manager = ICustomService.Stub.asInterface(ServiceManager.getService("customservice"));
                    if (manager != null) {
                        String BC_KEY_CUSTOM = "persist.bluebird.key_custom";
                        String value = "";

                        try {
                            value = manager.getBBProperty(BC_KEY_CUSTOM);
                        } catch (RemoteException remoteError) {
                            return 0;
                        }

                        if (value == null || value.equals("")) {
                            return 0;
                        } else {
                            return Integer.parseInt(value);
                        }
                    } else {
                        return 0;
                    }
                } catch(Exception err) {
                    Logger2.log(Logger2.ERROR, true, logTag, "This API is not supported in this device.");
                    return -36;
                } catch (NoClassDefFoundError classError) {
                    Logger2.log(Logger2.ERROR, true, logTag, "This API is not supported in this device.");
                    return -36;
                }
            }
        }
    }

    @Override
    public int BC_SetBarcodeTriggerMode(int barcodeTriggerMode)
    {
        Logger2.log(Logger2.DEBUG, true, logTag, "BC_SetBarcodeTriggerMode");
        // The range check keeps barcodeTriggerMode a valid index into modeNames for modes 0 to
        // 3.
        if (barcodeTriggerMode > 3 || barcodeTriggerMode < 0) {
            Logger2.log(Logger2.ERROR, true, logTag,
                "BCBarcodeTriggerMode range = SDConsts.BCBarcodeTriggerMode.LEVEL ~ SDConsts.BCBarcodeTriggerMode.AUTOSTAND");
            return -3;
        }
        if (getBatteryLevel() <= 4) {
            protocol.notifyLowBattery();
            return -12;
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
        // Parameter 503 takes the mode name as its "value" string, for example mode 2 sends the
        // third name.
        final int BARCODE_STATIC_TRIGGER_MODE = 503;
        return protocol.barcodeSetParamStr(BARCODE_STATIC_TRIGGER_MODE, "value", modeNames[barcodeTriggerMode]);
    }

    @Override
    public int BC_GetBarcodeTriggerMode()
    {
        Logger2.log(Logger2.DEBUG, true, logTag, "BC_GetBarcodeTriggerMode");
        if (getBatteryLevel() <= 4) {
            protocol.notifyLowBattery();
            return -12;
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
        final int BARCODE_STATIC_TRIGGER_MODE = 503;
        // The mode is read back as text from parameter 503.
        String mode = protocol.barcodeGetParamStr(BARCODE_STATIC_TRIGGER_MODE, "value");

        if (mode == null) {
            return -1;
        } else {
            // The mode is the index of the matching string in modeNames. A reply equal to "-36"
            // or "-35" is an error code returned as text and is passed back as that number.
            for (int i = 0; i < modeNames.length; i++) {
                if (modeNames[i].equals(mode)) {
                    return i;
                }
            }

            if("-36".equals(mode)) {
                return -36;
            } else if("-35".equals(mode)) {
                return -35;
            } else {
                return -1;
            }
        }
    }

    @Override
    public int BC_SetBarcodeMultiScan(int barcodeMultiScanState)
    {
        Logger2.log(Logger2.DEBUG, true, logTag, "BC_SetBarcodeMultiScan");
        // Only 0 and 1 are accepted.
        if (barcodeMultiScanState != 0 && barcodeMultiScanState != 1) {
            Logger2.log(Logger2.ERROR, true, logTag,
                "BCMultiScanState range = SDConsts.BCMultiScanState.DISABLE or SDConsts.BCMultiScanState.ENABLE");
            return -3;
        }

        if (getBatteryLevel() <= 4) {
            protocol.notifyLowBattery();
            return -12;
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
        // Parameter 572 takes the state as decimal text.
        final int BARCODE_MULTI_SCAN = 572;
        return protocol.barcodeSetParamStr(BARCODE_MULTI_SCAN, "value", Integer.toString(barcodeMultiScanState));
    }

    @Override
    public int BC_GetBarcodeMultiScanState()
    {
        Logger2.log(Logger2.DEBUG, true, logTag, "BC_GetBarcodeMultiScanState");
        if (getBatteryLevel() <= 4) {
            protocol.notifyLowBattery();
            return -12;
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
        final int BARCODE_MULTI_SCAN = 572;
        // Parameter 572 is read back as an int.
        return protocol.barcodeGetParamInt(BARCODE_MULTI_SCAN, "value");
    }

    @Override
    public int BC_SetBarcodeMultiScanNumber(int multiNumber)
    {
        Logger2.log(Logger2.DEBUG, true, logTag, "BC_SetBarcodeMultiScanNumber");
        // Counts 1 to 10 are accepted.
        if (multiNumber > 10 || multiNumber < 1) {
            Logger2.log(Logger2.ERROR, true, logTag,
                "BCBarcodeMultiNumber range = SDConsts.BCBarcodeMultiNumber.MIN ~ SDConsts.BCBarcodeMultiNumber.MAX");
            return -3;
        }
        if (getBatteryLevel() <= 4) {
            protocol.notifyLowBattery();
            return -12;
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
        // Parameter 573 takes the count as decimal text.
        final int BARCODE_MULTI_SCAN_NUM = 573;
        return protocol.barcodeSetParamStr(BARCODE_MULTI_SCAN_NUM, "value", Integer.toString(multiNumber));
    }

    @Override
    public int BC_GetBarcodeMultiScanNumber()
    {
        Logger2.log(Logger2.DEBUG, true, logTag, "BC_GetBarcodeMultiScanNumber");
        if (getBatteryLevel() <= 4) {
            protocol.notifyLowBattery();
            return -12;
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
        final int BARCODE_MULTI_SCAN_NUM = 573;
        // The count comes back as text. "-36" and "-35" are error codes, and anything else is
        // parsed as the count.
        String multiNumber = protocol.barcodeGetParamStr(BARCODE_MULTI_SCAN_NUM, "value");

        if(multiNumber == null) {
            return -1;
        } else if( "-36".equals(multiNumber) ) {
            return -36;
        } else if( "-35".equals(multiNumber) ) {
            return -35;
        } else {
            return Integer.parseInt(multiNumber);
        }
    }

    @Override
    public int BC_SetBarcodeMultiScanType(int barcodeMultiScanType)
    {
        Logger2.log(Logger2.DEBUG, true, logTag, "BC_SetBarcodeMultiScanType");
        // Only 0 and 1 are accepted.
        if (barcodeMultiScanType != 0 && barcodeMultiScanType != 1) {
            Logger2.log(Logger2.ERROR, true, logTag,
                "BCMultiScanType range = SDConsts.BCMultiScanType.DISABLE or SDConsts.BCMultiScanType.ENABLE");
            return -3;
        }

        if (getBatteryLevel() <= 4) {
            protocol.notifyLowBattery();
            return -12;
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
        // Parameter 574 takes the type as decimal text.
        final int BARCODE_MULTI_SCAN = 574;
        return protocol.barcodeSetParamStr(BARCODE_MULTI_SCAN, "value", Integer.toString(barcodeMultiScanType));
    }

    @Override
    public int BC_GetBarcodeMultiScanType()
    {
        Logger2.log(Logger2.DEBUG, true, logTag, "BC_GetBarcodeMultiScanType");
        if (getBatteryLevel() <= 4) {
            protocol.notifyLowBattery();
            return -12;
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
        final int BARCODE_MULTI_SCAN = 574;
        // Parameter 574 is read back as an int.
        return protocol.barcodeGetParamInt(BARCODE_MULTI_SCAN, "value");
    }

    @Override
    public int BC_SetBarcodeParam(int param, String value)
    {
        Logger2.log(Logger2.DEBUG, true, logTag, "BC_SetBarcodeParamStr");
        // The same low-battery refusal as the other barcode parameter calls. Param and value are
        // not checked here.
        if (getBatteryLevel() <= 4) {
            protocol.notifyLowBattery();
            return -12;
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
        // The parameter number and text go to protocol unchanged.
        return protocol.barcodeSetParameter(param, value);
    }

    @Override
    public String BC_GetBarcodeParam(int param)
    {
        Logger2.log(Logger2.DEBUG, true, logTag, "BC_GetBarcodeParam");
        // The error codes come back as text, for example "-12".
        if (getBatteryLevel() <= 4) {
            protocol.notifyLowBattery();
            return Integer.toString(-12);
        }
        if (!isReaderReady()) {
            return Integer.toString(-7);
        }
        if (isCommandBlocked()) {
            return Integer.toString(-4);
        }
        if (isCommandProcessing()) {
            return Integer.toString(-4);
        }
        // Returns the parameter text from protocol unchanged.
        return protocol.barcodeGetParameter(param);
    }

    /**
     * Called by getReader for an existing instance. Null arguments clear initialized and leave the
     * old context and handler in place.
     */
    private void reInit(Context context, Handler handler) {
        Logger2.log(Logger2.DEBUG, true, logTag, "reInit");
        if ((context == null) || (handler == null)) {
            Logger2.log(Logger2.ERROR, true, logTag, "Error, Create Reader Failed. context or handler is null");
            initialized = false;
        } else {
            this.context = context;
            this.handler = handler;
            this.initialized = true;
            // Clearing the cache makes the next version check read the sled again.
            this.cachedVersion = null;
            if (callbackState == null) this.callbackState = new ReaderState();
            // protocol is re-initialized with the new context and handler only when it exists and
            // reports itself ready.
            if (protocol != null && protocol.isReaderReady()) {
                protocol.reInit(this.context, this.handler);
            }
        }
    }

    /**
     * Logs an error each time it is called while initialized is false.
     */
    private boolean isReaderAvailable() {
        if (!initialized) {
            Logger2.log(Logger2.ERROR, true, logTag, "Reader is not available. Retry GetReader.");
        }
        return initialized;
    }

    /**
     * protocol is null before SD_Open and after SD_Close.
     */
    private boolean isSerialExist() {
        if (protocol == null) {
            Logger2.log(Logger2.ERROR, true, logTag, "Serial is not exist");
            return false;
        } else {
            return true;
        }
    }

    /**
     * There is no null check here. Every caller runs isReaderReady first, so protocol is set.
     */
    private boolean isSDConnected() {
        Logger2.log(Logger2.DEBUG, true, logTag, "isSDConnected");
        int ret = 0;
        // Mode 1 and mode 2 send command 8 through their own paths. Any other mode leaves ret at
        // 0, which reads as not connected.
        switch (protocol.getProtocolMode()) {
            case 1:
                ret = processSDCmd((byte) 8);
                break;
            case 2:
                ret = processSDCmdE710((byte) 8);
                break;
        }
        return ret == 1;
    }

    private boolean isRFIDMode() {
        Logger2.log(Logger2.DEBUG, true, logTag, "isRFIDMode");
        // Trigger mode 0 is RFID mode. Error codes from SD_GetTriggerMode also read as not RFID
        // mode.
        int ret = SD_GetTriggerMode();

        return ret == 0;
    }
    /**
     * Used only by SB_ResetBarcodeConfiguration.
     */
    private int getBoardType() {
        Logger2.log(Logger2.DEBUG, true, logTag, "getBoardType");

        // Sleds older than 20161104 report 0, which that caller treats as unsupported.
        if (isVersionAtLeast(20161104)) {
            return processSDCmd((byte) 25);
        }
        return 0;
    }

    private boolean checkHotswapState() {
        Logger2.log(Logger2.DEBUG, true, logTag, "checkHotswapState");

        return protocol.isHotswapPresent();
    }

    /**
     * Every guarded call starts here, so protocol is non-null in the code after it.
     */
    private boolean isReaderReady() {
        return isReaderAvailable() && isSerialExist();
    }

    private boolean isCommandProcessing() {
        // A null protocol counts as busy, so the -4 path also covers a missing protocol.
        if (protocol != null) {
            // A state other than 0 means another command is still running
            if (protocol.getState() != 0) {
                Logger2.log(Logger2.ERROR, true, logTag, "Can't process command. Other command is processing. " + protocol.getState());
                Logger2.log(Logger2.ERROR, true, logTag, "Current state = " + protocol.getState());
                return true;
            }
            return false;
        }
        return true;
    }

    private boolean isCommandBlocked() {
        // A null protocol counts as not blocked, leaving the next check to catch it.
        if (protocol != null) {
            if (protocol.isBlocked()) {
                Logger2.log(Logger2.ERROR, true, logTag, "Can't process command. blocked. Other command is processing.");
                Logger2.log(Logger2.ERROR, true, logTag, "Current state = " + protocol.getState());
                return true;
            }
            return false;
        }
        return false;
    }

    private int checkKillPassword(String killPassword) {
        Logger2.log(Logger2.DEBUG, true, logTag, "checkKillPassword");
        // Exactly 8 characters are required. The content is not checked.
        if (killPassword == null || killPassword.length() != 8) {
            Logger2.log(Logger2.ERROR, true, logTag, "killPassword length error. Correct length = SDConsts.KILL_PASSWORD_LENGTH");
            return -3;
        }

        return 0;
    }

    private int checkAccessPassword(String accessPassword) {
        Logger2.log(Logger2.DEBUG, true, logTag, "checkAccessPassword");
        // Exactly 8 characters are required, for example "00000000" passes its length check.
        if (accessPassword == null || accessPassword.length() != 8) {
            Logger2.log(Logger2.ERROR, true, logTag, "accessPassword length error. Correct length = SDConsts.ACCESS_PASSWORD_LENGTH");
            return -3;
        }

        return 0;
    }

    private int checkMemType(int memType) {
        Logger2.log(Logger2.DEBUG, true, logTag, "checkMemType");
        // Banks 0 to 3 are accepted.
        if (memType > 3 || memType < 0) {
            Logger2.log(Logger2.ERROR, true, logTag,
                "RFMemType range = SDConsts.RFMemType.RESERVED ~ SDConsts.RFMemType.USER");
            return -3;
        }

        return 0;
    }

    private String processSBCmdString(byte byCmd) {
        Logger2.log(Logger2.DEBUG, true, logTag, "processSBCmdString b");
        // Mode-1 SB string path, returned without error-text translation.
        return protocol.processSbCmdString2(byCmd);
    }

    private int processSBCmd(byte byCmd) {
        Logger2.log(Logger2.DEBUG, true, logTag, "processSBCmd b");
        // Mode-1 SB command path. Unlike the SD helpers, a result of 22 is not translated.
        return protocol.processSbCmd2(byCmd);
    }

    private int processSBCmdArray(byte byCmd, byte[] parameter) {
        Logger2.log(Logger2.DEBUG, true, logTag, "processSBCmd b[]");
        // Mode-1 SB path with a payload, also without the 22 translation.
        return protocol.processSbCmdWithData2(byCmd, parameter);
    }

    // On sled type 1 a result of 22 means the command is not supported
    private int processSDCmd(byte byCmd) {
        Logger2.log(Logger2.DEBUG, true, logTag, "processSDCmd b");
        // Every SD helper below uses the same rule: 22 is turned into -36 only for sled type 1.
        int result = protocol.processSdCmd2(byCmd);
        if(protocol.getSledType() == 1 && result == 22) {
            return -36;
        } else {
            return result;
        }
    }

    private int processSDCmdPair(byte byParam, byte byValue) {
        Logger2.log(Logger2.DEBUG, true, logTag, "processSDCmd b b");
        // Sends a command and one value byte through the mode-1 path.
        int result = protocol.processSdCmdTwoArgs(byParam, byValue);
        if(protocol.getSledType() == 1 && result == 22) {
            return -36;
        } else {
            return result;
        }
    }

    private int processSDCmdArray(byte byParam, byte[] parameter) {
        Logger2.log(Logger2.DEBUG, true, logTag, "processSDCmd b b[]");
        // Sends a command with a payload through the mode-1 path.
        int result = protocol.processSdCmdWithData(byParam, parameter);
        if(protocol.getSledType() == 1 && result == 22) {
            return -36;
        } else {
            return result;
        }
    }

    private String processSDCmdString(byte byCmd) {
        String result;
        Logger2.log(Logger2.DEBUG, true, logTag, "processSDCmdString b");
        result = protocol.processSdCmdString2(byCmd);

        // "-1" becomes "Error" and "-32" becomes "Timeout error". Any other text, including a real
        // reply, is returned as it is.
        if (Integer.toString(-1).equals(result)) {
            result = "Error";
        } else if (Integer.toString(-32).equals(result)) {
            result = "Timeout error";
        }

        return result;
    }

    private String processSBCmdStringAlt(byte byCmd) {
        Logger2.log(Logger2.DEBUG, true, logTag, "processSBCmdString b");
        // Used by SB_GetRevision in mode 2, with no error-text translation.
        return protocol.processSbCmdString(byCmd);
    }

    private int processSBCmdE710(byte byCmd) {
        Logger2.log(Logger2.DEBUG, true, logTag, "processSBCmdE710 b");
        // The mode-2 SB path applies the same 22 translation as the SD helpers.
        int result = protocol.processSbCmd(byCmd);
        if(protocol.getSledType() == 1 && result == 22) {
            return -36;
        } else {
            return result;
        }
    }

    private int processSBCmdE710Array(byte byCmd, byte[] parameter) {
        Logger2.log(Logger2.DEBUG, true, logTag, "processSBCmdE710 b[]");
        // Mode-2 SB path with a payload.
        int result = protocol.processSbCmdWithData(byCmd, parameter);
        if(protocol.getSledType() == 1 && result == 22) {
            return -36;
        } else {
            return result;
        }
    }

    private int processSDCmdE710(byte byCmd) {
        Logger2.log(Logger2.DEBUG, true, logTag, "processSDCmdE710 b");
        // Mode-2 SD path. For example the mode-2 connection check sends command 8 through here.
        int result = protocol.processSdCmd(byCmd);
        if(protocol.getSledType() == 1 && result == 22) {
            return -36;
        } else {
            return result;
        }
    }

    private int processSDCmdE710Pair(byte byParam, byte byValue) {
        Logger2.log(Logger2.DEBUG, true, logTag, "processSDCmdE710 b b");
        // Mode-2 command with one value byte.
        int result = protocol.processSdCmdWithPair(byParam, byValue);
        if(protocol.getSledType() == 1 && result == 22) {
            return -36;
        } else {
            return result;
        }
    }


    private int processSDCmdE710Array(byte byParam, byte[] parameter) {
        Logger2.log(Logger2.DEBUG, true, logTag, "processSDCmdE710 b b[]");
        // Mode-2 command with a payload, used for the region info items.
        int result = protocol.processSdCmdWithPayload(byParam, parameter);
        if(protocol.getSledType() == 1 && result == 22) {
            return -36;
        } else {
            return result;
        }
    }


    private String processSDCmdStringE710(byte byCmd) {
        String result;
        Logger2.log(Logger2.DEBUG, true, logTag, "processSDCmdStringE710 b");
        // Same error-text translation as processSDCmdString, through the mode-2 path.
        result = protocol.processSdCmdString(byCmd);
        if (Integer.toString(-1).equals(result)) {
            result = "Error";
        } else if (Integer.toString(-32).equals(result)) {
            result = "Timeout error";
        }

        return result;
    }


    // Checks the region against the host serial number, then sets the power limit for the command
    private int readHostSerialCommand(int Cmd) {
        int pwrlt;
        // The region type uses the type-A mapping. A null host serial skips the check and goes
        // straight to the power limit.
        int regtype = protocol.mapCmdToTypeA(Cmd);
        String serial =  SD_GetHostSerialNumber();

        if (serial != null) {
            if (!checkHf550xRegion(regtype, serial)) {
                return -1;
            }
        }

        // The limit depends on the region type and, for types 0 and 1, on the exact command. For
        // example command 35 with type 0 gives 14, and command 36 with type 1 gives 26.
        if (regtype == 7) {
            pwrlt = setPowerLimit(26);
        } else if (regtype == 0) {
            if (Cmd == 35) {
                pwrlt = setPowerLimit(14);
            } else if (Cmd == 33) {
                pwrlt = setPowerLimit(20);
            } else if (Cmd == 28
                || Cmd == 22
                || Cmd == 10) {
                pwrlt = setPowerLimit(26);
            } else if (Cmd == 34) {
                pwrlt = setPowerLimit(27);
            } else if (Cmd == 19) {
                pwrlt = setPowerLimit(22);
            } else {
                // Type 0 commands not listed above get the upper limit of 30.
                pwrlt = setPowerLimit(30);
            }
        } else if (regtype == 1) {
            if (Cmd == 36 || Cmd == 37) {
                pwrlt = setPowerLimit(26);
            } else {
                pwrlt = setPowerLimit(30);
            }
        } else {
            if (regtype == 3) {
                pwrlt = setPowerLimit(24);
            } else if (regtype == 6) {
                pwrlt = setPowerLimit(17);
            } else if (regtype == 8) {
                pwrlt = setPowerLimit(27);
            } else {
                // Types with no entry of their own also get 30.
                pwrlt = setPowerLimit(30);
            }
        }
        // The setPowerLimit result is returned, so 0 means the limit was already set or was
        // written successfully.
        return pwrlt;
    }


    // Checks the region against the sled's part number, then sets the power limit for the command
    private int readSerialCommand(int Cmd) {
        int pwrlt;
        // Same table as readHostSerialCommand, but checked against the sled serial from command 9
        // in mode 1.
        int regtype = protocol.mapCmdToTypeA(Cmd);
        String serial =  processSDCmdString((byte) 9);

        // The mode-1 string helper turns failures into error text, which usually lacks the module
        // prefix and so passes checkRfr900Region.
        if (serial != null) {
            if (!checkRfr900Region(regtype, serial)) {
                return -1;
            }
        }

        if (regtype == 7) {
            pwrlt = setPowerLimit(26);
        } else if (regtype == 0) {
            if (Cmd == 35) {
                pwrlt = setPowerLimit(14);
            } else if (Cmd == 33) {
                pwrlt = setPowerLimit(20);
            } else if (Cmd == 28
                || Cmd == 22
                || Cmd == 10) {
                pwrlt = setPowerLimit(26);
            } else if (Cmd == 34) {
                pwrlt = setPowerLimit(27);
            } else if (Cmd == 19) {
                pwrlt = setPowerLimit(22);
            } else {
                pwrlt = setPowerLimit(30);
            }
        } else if (regtype == 1) {
            if (Cmd == 36 || Cmd == 37) {
                pwrlt = setPowerLimit(26);
            } else {
                pwrlt = setPowerLimit(30);
            }
        } else {
            if (regtype == 3) {
                pwrlt = setPowerLimit(24);
            } else if (regtype == 6) {
                pwrlt = setPowerLimit(17);
            } else if (regtype == 8) {
                pwrlt = setPowerLimit(27);
            } else {
                pwrlt = setPowerLimit(30);
            }
        }
        // The result is what the region setters compare with 0.
        return pwrlt;
    }


    private int chooseCommand(int command) {
        // The mode-2 table uses the type-B mapping and the mode-2 serial. For example command 28
        // with type 0 sets 26.
        int type = protocol.mapCmdToTypeB(command);
        String serial = processSDCmdStringE710((byte) 9);
        // A null serial skips the region check.
        if (serial != null && !checkRfr901Region(type, serial)) {
            return -1;
        }

        if (type == 7) {
            return this.setPowerLimit(26);
        } else if (type == 0) {
            switch (command) {
                case 35:
                    return this.setPowerLimit(14);
                case 33:
                    return this.setPowerLimit(20);
                case 28:
                case 22:
                case 10:
                    return this.setPowerLimit(26);
                case 34:
                    return this.setPowerLimit(27);
                case 19:
                    return this.setPowerLimit(22);
                default:
                    return this.setPowerLimit(30);
            }
        } else if (type == 1) {
            switch (command) {
                case 36:
                case 37:
                    return this.setPowerLimit(26);
                default:
                    return this.setPowerLimit(30);
            }
        } else if (type == 3) {
            return this.setPowerLimit(24);
        } else if (type == 6) {
            return this.setPowerLimit(17);
        } else if (type == 8) {
            return this.setPowerLimit(27);
        } else {
            return this.setPowerLimit(30);
        }
    }

    private int readStatus() {
        // Command 8 through the mode-1 path. A result of -32 or -1 also logs the protocol's op
        // status.
        int statusWord = this.processSDCmd((byte) 8);
        if (statusWord == -32 || statusWord == -1) {
            Logger2.log(Logger2.WARN, true, logTag, "ret = " + statusWord + ", op status = " + protocol.getOpStatus());
        }
        return statusWord;
    }

    private boolean isRfr901Used() {
        // The first eight characters of the build display id are read before the release test, so
        // even the O-and-later path needs an id at least eight characters long.
        String buildVersionStr = SystemProperties.get("ro.build.display.id").substring(0, 8);
        // Android O and later always take the plain open in SD_Open.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return true;
        }

        // On these three older releases the eight-character prefix is parsed as a number and must
        // exceed that release's threshold.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP_MR1) {
            if (Integer.parseInt(buildVersionStr) > 20180129) {
                return true;
            }
        } else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.M) {
            if (Integer.parseInt(buildVersionStr) > 20180130) {
                return true;
            }
        } else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N_MR1) {
            if (Integer.parseInt(buildVersionStr) > 20180208) {
                return true;
            }
        }

        // Any other release, or a prefix at or below the threshold, uses the baud-check open.
        Logger2.log(Logger2.ERROR, true, logTag, "RFR901 is not available with current image version. Please update the version to use RFR901.");
        return false;
    }

    private boolean isVersionAtLeast(int minVersion) {
        // The version is read once and kept in cachedVersion.
        if (cachedVersion == null) {
            cachedVersion = this.SD_GetVersion();
        }
        // A missing reply or one shorter than 15 characters clears the cache, so the next call
        // asks again. The "Error" text falls here.
        if (cachedVersion == null || cachedVersion.length() < 15) {
            cachedVersion = null;
            return false;
        }

        String checkVersion = cachedVersion.substring(0, 15);

        try {
            // Characters 7 to 14 are read as a number and compared. For example a prefix ending in
            // "20170301" passes a minimum of 20161104.
            return Integer.parseInt(checkVersion.substring(7, checkVersion.length())) >= minVersion;
        } catch (NumberFormatException exception) {
            // Non-digit characters in that slice make the check fail instead of throwing.
            Logger2.log(Logger2.ERROR, true, logTag, "NumberFormatException");
        }
        return false;

    }

    private int getBatteryLevel() {
        Intent batteryIntent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Logger2.log(Logger2.DEBUG, true, logTag, "A14::Serial::checkBatteryLevel");
            // registerReceiver with a null receiver returns the sticky battery intent without
            // registering anything. On O and later, flag 2 is passed as well.
            batteryIntent = context.registerReceiver(null, new IntentFilter("android.intent.action.BATTERY_CHANGED"), 2);
        } else {
            batteryIntent = context.registerReceiver(null, new IntentFilter("android.intent.action.BATTERY_CHANGED"));
        }

        // The host battery level is read with 0 as the default, and 0 is treated as low by every
        // check of 4 or below.
        return batteryIntent.getIntExtra("level", 0);
    }

    private boolean isRfrFile(String path) {
        File file = new File(path);
        if (!file.exists()) {
            return false;
        } else {
            // The whole file is read into an array sized by its length.
            int length = (int) file.length();
            byte[] data = new byte[length];

            try {
                InputStream stream = new FileInputStream(file);
                stream.read(data);
                stream.close();
            } catch (Exception exception) {
                exception.printStackTrace();
                return false;
            }

            // Only the last 15 bytes are checked. For example a 100-byte file is checked at bytes
            // 85 to 99, and files of 15 bytes or fewer are refused.
            if (length > 15) {
                byte[] tail = new byte[15];
                System.arraycopy(data, length - 15, tail, 0, 15);
                String tailText = this.bytesToHex(tail);
                // Either module marker in that tail accepts the file.
                if (tailText != null && (tailText.contains("RFR900") || tailText.contains("RFR901"))) {
                    return true;
                }
            }

            return false;
        }
    }

    private boolean isRfrUri(Uri uri) {
        InputStream stream;

        try {
            // A Uri that cannot be opened is refused.
            stream = this.context.getContentResolver().openInputStream(uri);
        } catch (FileNotFoundException exception) {
            exception.printStackTrace();
            stream = null;
        }

        if (stream == null) {
            return false;
        } else {
            int length;
            byte[] data;
            try {
                // The stream's available byte count is used as the length.
                length = stream.available();
                data = new byte[length];
                stream.read(data);
                stream.close();
            } catch (Exception exception) {
                exception.printStackTrace();
                return false;
            }

            // Same 15-byte tail test as isRfrFile.
            if (length > 15) {
                byte[] tail = new byte[15];
                System.arraycopy(data, length - 15, tail, 0, 15);
                String tailText = this.bytesToHex(tail);
                if (tailText != null && (tailText.contains("RFR900") || tailText.contains("RFR901"))) {
                    return true;
                }
            }

            return false;
        }
    }

    // Turns every byte into the character with that code.
    private String bytesToHex(byte[] bytes) {
        StringBuilder builder = new StringBuilder();

        for (int index = 0; index < bytes.length; ++index) {
            // Each byte is formatted as two hex digits and parsed back, which gives its unsigned
            // value. For example -1 becomes "FF", then 255.
            String hex = String.format("%02X", Byte.valueOf(bytes[index]));
            builder.append((char) Converter2.parseIntRadix(hex, 16));
        }

        return builder.toString();
    }

    private boolean checkHf550xRegion(int region, String serial) {
        // The region type comes from the type-A mapping in readHostSerialCommand. Each type
        // accepts only host serials that contain its markers.
        switch (region) {
            case 0:
                // Type 0 accepts either of two markers, with the first one returning before the
                // second is tested.
                if (serial.contains("HF550XANLHNR")) {
                    return true;
                }
                if (!serial.contains("HF550XRN")) {
                    Logger2.log(Logger2.ERROR, true, logTag, "This HF550X can't change to FCC");
                    return false;
                }
                break;
            case 1:
                // Serials with either of the first two markers reach the return true below.
                // Otherwise the third marker decides.
                if (!serial.contains("HF550XANLHWR") && !serial.contains("HF550XANLCR")) {
                    if (!serial.contains("HF550XRW")) {
                        Logger2.log(Logger2.ERROR, true, logTag, "This HF550X can't change to EU");
                        return false;
                    }
                    break;
                }

                Logger2.log(Logger2.ERROR, true, logTag, "This HF550X can't change to EU");
                return true;
            case 2:
                if (!serial.contains("HF550XRJ1")) {
                    Logger2.log(Logger2.ERROR, true, logTag, "This HF550X can't change to JAPAN_1");
                    return false;
                }
                break;
            case 3:
                // Type 3 accepts either of two markers.
                if (serial.contains("HF550XANLBJ2R")) {
                    return true;
                }

                if (!serial.contains("HF550XRJ2")) {
                    Logger2.log(Logger2.ERROR, true, logTag, "This HF550X can't change to JAPAN_2");
                    return false;
                }
                break;
            case 4:
                if (!serial.contains("HF550XRC")) {
                    Logger2.log(Logger2.ERROR, true, logTag, "This HF550X can't change to CHINA");
                    return false;
                }
                break;
            case 5:
                if (!serial.contains("HF550XREG")) {
                    Logger2.log(Logger2.ERROR, true, logTag, "This HF550X can't change to EGYPT");
                    return false;
                }
                break;
            case 6:
                if (!serial.contains("HF550XRDZ")) {
                    Logger2.log(Logger2.ERROR, true, logTag, "This HF550X can't change to ALGERIA");
                    return false;
                }
                break;
            case 7:
                if (!serial.contains("HF550XRMA")) {
                    Logger2.log(Logger2.ERROR, true, logTag, "This HF550X can't change to MOROCCO");
                    return false;
                }
                break;
            case 8:
                if (!serial.contains("HF550XRCL")) {
                    Logger2.log(Logger2.ERROR, true, logTag, "This HF550X can't change to CHILE");
                    return false;
                }
                break;
            case 9:
                if (!serial.contains("HF550XRIL")) {
                    Logger2.log(Logger2.ERROR, true, logTag, "This HF550X can't change to other region except IL.");
                    return false;
                }
                break;
            // Types outside 0 to 9 are refused.
            default:
                Logger2.log(Logger2.ERROR, true, logTag, "This device has abnormal serial number");
                return false;
        }

        return true;
    }

    private boolean checkRfr900Region(int region, String serial) {
        // Serials without the prefix tested here, or with that prefix followed by a dash, pass for
        // every region without further checks.
        if (!serial.contains("RFR900")) {
            return true;
        }
        if (serial.contains("RFR900-")) {
            return true;
        }
        // Each region type requires one of its six variant markers somewhere in the serial.
        switch (region) {
            case 0:
                if (!serial.contains("RFR900N") && !serial.contains("RFR900SN") && !serial.contains("RFR901N") && !serial.contains("RFR901SN") && !serial.contains("RFR971N") && !serial.contains("RFR971SN")) {
                    Logger2.log(Logger2.ERROR, true, logTag, "This RFR900 can't change to FCC");
                    return false;
                }
                break;
            case 1:
                if (!serial.contains("RFR900W") && !serial.contains("RFR900SW") && !serial.contains("RFR901W") && !serial.contains("RFR901SW") && !serial.contains("RFR971W") && !serial.contains("RFR971SW")) {
                    Logger2.log(Logger2.ERROR, true, logTag, "This RFR900 can't change to EU");
                    return false;
                }
                break;
            case 2:
                if (!serial.contains("RFR900J1") && !serial.contains("RFR900SJ1") && !serial.contains("RFR901J1") && !serial.contains("RFR901SJ1") && !serial.contains("RFR971J1") && !serial.contains("RFR971SJ1")) {
                    Logger2.log(Logger2.ERROR, true, logTag, "This RFR900 can't change to JAPAN_1");
                    return false;
                }
                break;
            case 3:
                if (!serial.contains("RFR900J2") && !serial.contains("RFR900SJ2") && !serial.contains("RFR901J2") && !serial.contains("RFR901SJ2") && !serial.contains("RFR971J2") && !serial.contains("RFR971SJ2")) {
                    Logger2.log(Logger2.ERROR, true, logTag, "This RFR900 can't change to JAPAN_2");
                    return false;
                }
                break;
            case 4:
                // China needs a C-variant marker and refuses the CL variant, because every CL
                // serial also contains the C marker.
                if ((serial.contains("RFR900C") || serial.contains("RFR900SC") || serial.contains("RFR901C") || serial.contains("RFR901SC") || serial.contains("RFR971C") || serial.contains("RFR971SC")) && !serial.contains("RFR900CL")) {
                    break;
                }

                Logger2.log(Logger2.ERROR, true, logTag, "This RFR900 can't change to CHINA");
                return false;
            case 5:
                if (!serial.contains("RFR900EG") && !serial.contains("RFR900SEG") && !serial.contains("RFR901EG") && !serial.contains("RFR901SEG") && !serial.contains("RFR971EG") && !serial.contains("RFR971SEG")) {
                    Logger2.log(Logger2.ERROR, true, logTag, "This RFR900 can't change to EGYPT");
                    return false;
                }
                break;
            case 6:
                if (!serial.contains("RFR900DZ") && !serial.contains("RFR900SDZ") && !serial.contains("RFR901DZ") && !serial.contains("RFR901SDZ") && !serial.contains("RFR971DZ") && !serial.contains("RFR971SDZ")) {
                    Logger2.log(Logger2.ERROR, true, logTag, "This RFR900 can't change to ALGERIA");
                    return false;
                }
                break;
            case 7:
                if (!serial.contains("RFR900MA") && !serial.contains("RFR900SMA") && !serial.contains("RFR901MA") && !serial.contains("RFR901SMA") && !serial.contains("RFR971MA") && !serial.contains("RFR971SMA")) {
                    Logger2.log(Logger2.ERROR, true, logTag, "This RFR900 can't change to MOROCCO");
                    return false;
                }
                break;
            case 8:
                if (!serial.contains("RFR900CL") && !serial.contains("RFR900SCL") && !serial.contains("RFR901CL") && !serial.contains("RFR901SCL") && !serial.contains("RFR971CL") && !serial.contains("RFR971SCL")) {
                    Logger2.log(Logger2.ERROR, true, logTag, "This RFR900 can't change to CHILE");
                    return false;
                }
                break;
            case 9:
                if (!serial.contains("RFR900IL") && !serial.contains("RFR900SIL") && !serial.contains("RFR901IL") && !serial.contains("RFR901SIL") && !serial.contains("RFR971IL") && !serial.contains("RFR971SIL")) {
                    Logger2.log(Logger2.ERROR, true, logTag, "This RFR900 can't change to other region except IL.");
                    return false;
                }
                break;
            // Types outside 0 to 9 are refused.
            default:
                Logger2.log(Logger2.ERROR, true, logTag, "This device has abnormal serial number");
                return false;
        }

        return true;
    }

    private boolean checkRfr901Region(int region, String serial) {
        // Unlike checkRfr900Region, there is no early pass for serials without a prefix, so every
        // serial is checked against the type.
        Logger2.log(Logger2.ERROR, true, logTag, "isAvailableRegionE710::devType = " + region + " ,serialStr = " + serial);
        switch (region) {
            case 0:
                // Type 0 also accepts one specific full serial from the W family.
                if (!serial.contains("RFR901N") && !serial.contains("RFR901SN") && !serial.contains("RFR900N") && !serial.contains("RFR900SN") && !serial.contains("RFR901WLAUNBA011") && !serial.contains("RFR971N") && !serial.contains("RFR971SN")) {
                    Logger2.log(Logger2.ERROR, true, logTag, "This RFR901 can't change to FCC");
                    return false;
                }
                break;
            case 1:
                // Type 1 accepts W-variant serials except that same specific serial.
                if ((serial.contains("RFR901W") || serial.contains("RFR901SW") || serial.contains("RFR900W") || serial.contains("RFR900SW") || serial.contains("RFR971W") || serial.contains("RFR971SW")) && !serial.contains("RFR901WLAUNBA011")) {
                    break;
                }

                Logger2.log(Logger2.ERROR, true, logTag, "This RFR901 can't change to EU");
                return false;
            case 2:
                if (!serial.contains("RFR901J1") && !serial.contains("RFR901SJ1") && !serial.contains("RFR900J1") && !serial.contains("RFR900SJ1") && !serial.contains("RFR971J1") && !serial.contains("RFR971SJ1")) {
                    Logger2.log(Logger2.ERROR, true, logTag, "This RFR901 can't change to JAPAN_1");
                    return false;
                }
                break;
            case 3:
                if (!serial.contains("RFR901J2") && !serial.contains("RFR901SJ2") && !serial.contains("RFR900J2") && !serial.contains("RFR900SJ2") && !serial.contains("RFR971J2") && !serial.contains("RFR971SJ2")) {
                    Logger2.log(Logger2.ERROR, true, logTag, "This RFR901 can't change to JAPAN_2");
                    return false;
                }
                break;
            case 4:
                // China refuses the CL variant, as in checkRfr900Region.
                if ((serial.contains("RFR901C") || serial.contains("RFR901SC") || serial.contains("RFR900C") || serial.contains("RFR900SC") || serial.contains("RFR971C") || serial.contains("RFR971SC")) && !serial.contains("RFR901CL")) {
                    break;
                }

                Logger2.log(Logger2.ERROR, true, logTag, "This RFR901 can't change to CHINA");
                return false;
            case 5:
                if (!serial.contains("RFR901EG") && !serial.contains("RFR901SEG") && !serial.contains("RFR900EG") && !serial.contains("RFR900SEG") && !serial.contains("RFR971EG") && !serial.contains("RFR971SEG")) {
                    Logger2.log(Logger2.ERROR, true, logTag, "This RFR901 can't change to EGYPT");
                    return false;
                }
                break;
            case 6:
                if (!serial.contains("RFR901DZ") && !serial.contains("RFR901SDZ") && !serial.contains("RFR900DZ") && !serial.contains("RFR900SDZ") && !serial.contains("RFR971DZ") && !serial.contains("RFR971SDZ")) {
                    Logger2.log(Logger2.ERROR, true, logTag, "This RFR901 can't change to ALGERIA");
                    return false;
                }
                break;
            case 7:
                if (!serial.contains("RFR901MA") && !serial.contains("RFR901SMA") && !serial.contains("RFR900MA") && !serial.contains("RFR900SMA") && !serial.contains("RFR971MA") && !serial.contains("RFR971SMA")) {
                    Logger2.log(Logger2.ERROR, true, logTag, "This RFR901 can't change to MOROCCO");
                    return false;
                }
                break;
            case 8:
                if (!serial.contains("RFR901CL") && !serial.contains("RFR901SCL") && !serial.contains("RFR900CL") && !serial.contains("RFR900SCL") && !serial.contains("RFR971CL") && !serial.contains("RFR971SCL")) {
                    Logger2.log(Logger2.ERROR, true, logTag, "This RFR901 can't change to CHILE");
                    return false;
                }
                break;
            case 9:
                if (!serial.contains("RFR901IL") && !serial.contains("RFR901SIL") && !serial.contains("RFR900IL") && !serial.contains("RFR900SIL") && !serial.contains("RFR971IL") && !serial.contains("RFR971SIL")) {
                    Logger2.log(Logger2.ERROR, true, logTag, "This RFR901 can't change to ISRAEL");
                    return false;
                }
                break;
            // Types outside 0 to 9 are refused.
            default:
                Logger2.log(Logger2.ERROR, true, logTag, "This device has abnormal serial number");
                return false;
        }

        return true;
    }

    // true: saves the current settings and applies fixed ones; false: restores the saved settings.
    private int syncSettings(boolean save) {
        int result;
        // Saving reads each value before overwriting it, and any negative read or nonzero write
        // returns immediately. Settings already changed stay changed, and the saved flag stays
        // unset.
        if (save) {
            // Locating can run before any other inventory, so the buffer may need to be created
            // here.
            if (this.connection == null) {
                this.connection = new InventoryBuffer();
            }

            int reg33 = this.protocol.getRegSetting2(33);
            if (reg33 < 0) {
                return reg33;
            }

            this.connection.setSavedReg33(reg33);
            int reg26 = this.protocol.getRegSetting2(26);
            if (reg26 < 0) {
                return reg26;
            }

            this.connection.setSavedReg26(reg26);
            int reg28 = this.protocol.getRegSetting2(28);
            if (reg28 < 0) {
                return reg28;
            }

            this.connection.setSavedReg28(reg28);
            // Q becomes 1 with the range 0 to 15 once Q and its bounds have been saved.
            int ret = this.protocol.setIndyRegSetting(33, Integer.toString(1), Integer.toString(0), Integer.toString(15), "0");
            if (ret != 0) {
                return ret;
            }

            String setting52 = this.protocol.getIndySetting(52);
            int value = -1;
            int parsed52;
            // An empty register 52 reply counts as a failed read.
            if ("".equals(setting52)) {
                parsed52 = -1;
            } else {
                parsed52 = Converter2.parseInt(setting52);
            }

            if (parsed52 < 0) {
                return parsed52;
            }

            this.connection.setSavedSetting52(parsed52);
            // Register 52 is forced to 0 during locating.
            ret = this.protocol.setSetting(52, Integer.toString(0));
            if (ret != 0) {
                return ret;
            }

            int reg = this.protocol.getRegSetting2(19);
            if (reg < 0) {
                return reg;
            }

            this.connection.setSavedReg19(reg);
            // The dwell time becomes 50 during locating.
            ret = this.protocol.setIndyRegSetting(19, Integer.toString(50), null, null, "0");
            if (ret != 0) {
                return ret;
            }

            reg = this.protocol.getRegSetting2(31);
            if (reg < 0) {
                return reg;
            }

            this.connection.setSavedReg31(reg);
            // Register 31 is set to 300 during locating.
            ret = this.protocol.setIndyRegSetting(31, Integer.toString(300), null, null, "0");
            if (ret != 0) {
                return ret;
            }

            reg = this.protocol.getRegSetting2(40);
            if (reg < 0) {
                return reg;
            }

            this.connection.setSavedReg40(reg);
            // The toggle becomes 1.
            ret = this.protocol.setIndyRegSetting(40, Integer.toString(1), null, null, "0");
            if (ret != 0) {
                return ret;
            }

            String setting39 = this.protocol.getIndySetting(39);
            // An empty register 39 reply leaves value at -1, which returns -1.
            if (!"".equals(setting39)) {
                value = Converter2.parseInt(setting39);
            }

            if (value < 0) {
                return value;
            }

            this.connection.setSavedSetting39(value);
            // The selection flag becomes 3, the top of the range RF_SetSelectionFlag allows.
            result = this.protocol.setSetting(39, Integer.toString(3));
            if (result != 0) {
                return result;
            }

            // Marked as saved only after every step succeeded.
            this.connection.setSaved(true);
        } else {
            // Without a buffer there is nothing to restore, so 0 is returned.
            if (this.connection == null) {
                return 0;
            }

            // Q and both saved bounds are written back in one call.
            int ret = this.protocol.setIndyRegSetting(33, Integer.toString(this.connection.getSavedReg33()), Integer.toString(this.connection.getSavedReg26()), Integer.toString(this.connection.getSavedReg28()), "0");
            if (ret != 0) {
                return ret;
            }

            ret = this.protocol.setSetting(52, Integer.toString(this.connection.getSavedSetting52()));
            if (ret != 0) {
                return ret;
            }

            ret = this.protocol.setIndyRegSetting(19, Integer.toString(this.connection.getSavedReg19()), null, null, "0");
            if (ret != 0) {
                return ret;
            }

            // The saved register 31 value is multiplied by 10 before writing, the same scaling
            // RF_SetRadioPowerState uses in mode 1. For example a saved 20 is written as "200".
            ret = this.protocol.setIndyRegSetting(31, Integer.toString(this.connection.getSavedReg31() * 10), null, null, "0");
            if (ret != 0) {
                return ret;
            }

            ret = this.protocol.setIndyRegSetting(40, Integer.toString(this.connection.getSavedReg40()), null, null, "0");
            if (ret != 0) {
                return ret;
            }

            result = this.protocol.setSetting(39, Integer.toString(this.connection.getSavedSetting39()));
            if (result != 0) {
                return result;
            }

            // Restoring clears the saved flag and the buffer.
            this.connection.setSaved(false);
            this.connection.clear();
        }

        return result;
    }

    private int setPowerLimit(int power) {
        Logger2.log(Logger2.DEBUG, true, logTag, "RF_SetPowerLimitation");
        // Limits 0 to 30 are accepted.
        if (power <= 30 && power >= 0) {
            if (!isReaderReady()) {
                return -7;
            } else if (isCommandBlocked()) {
                return -4;
            } else if (isCommandProcessing()) {
                return -4;
            } else if (!isSDConnected()) {
                return -5;
            } else {
                switch (this.protocol.getProtocolMode()) {
                    case 1:
                        // Mode 1 skips the write when OEM setting 44 already equals the limit.
                        // Otherwise it writes the limit times 10 to setting 43, for example 26
                        // becomes "260".
                        if (this.protocol.getIndyOemSetting(44) == power) {
                            return 0;
                        }
                        return this.protocol.setOemSetting2(43, Integer.toString(power * 10));
                    case 2:
                        // Mode 2 uses the same test and writes the limit times 100, for example 26
                        // becomes "2600".
                        if (this.protocol.getOemSetting(44) == power) {
                            return 0;
                        }
                        return this.protocol.setOemSetting(43, Integer.toString(power * 100));
                    default:
                        return -1;
                }
            }
        } else {
            Logger2.log(Logger2.ERROR, true, logTag, "RFPower range = 0 ~ SDConsts.RFPower.MAX_POWER");
            return -3;
        }
    }

    public int RF_IMPJ_M775_Authenticate(String authString) {
        Logger2.log(Logger2.DEBUG, true, logTag, "RF_IMPJ_M775_Authenticate");
        // There is no isCommandBlocked check. Only mode 2 supports this call, and mode 1 returns
        // -36.
        if (!this.isReaderReady()) {
            return -7;
        } else if (this.isCommandProcessing()) {
            return -4;
        } else if (!this.isSDConnected()) {
            return -5;
        } else {
            switch (this.protocol.getProtocolMode()) {
                case 1:
                    return -36;
                case 2:
                    // The text goes to protocol unchanged.
                    return this.protocol.indyImjAuthenticate(authString);
                default:
                    return -1;
            }
        }
    }

    private int checkNdTamType(int tamType) {
        Logger2.log(Logger2.DEBUG, true, logTag, "check_ND_TamType");
        // Only 1 and 2 are accepted.
        if (tamType <= 2 && tamType >= 1) {
            return 0;
        } else {
            Logger2.log(Logger2.ERROR, true, logTag, "RFTamType range = SDConsts.RFTamType.TAM1 ~ SDConsts.RFTamType.TAM2");
            return -3;
        }
    }

    private int checkNdKeyData(String keyData) {
        Logger2.log(Logger2.DEBUG, true, logTag, "check_ND_KeyData");
        // The key data must be exactly 32 characters. The modulo test adds nothing beyond the
        // length test.
        int length = keyData.length();
        if (length % 8 == 0 && length == 32) {
            Logger2.log(Logger2.DEBUG, true, logTag, "RFkeyData length = " + length);
            return 0;
        } else {
            return -3;
        }
    }

    private int checkNdMemType(int memType) {
        Logger2.log(Logger2.DEBUG, true, logTag, "check_ND_MemType");
        // Only 1 to 3 are accepted, so bank 0 is refused here, unlike checkMemType.
        if (memType <= 3 && memType >= 1) {
            return 0;
        } else {
            Logger2.log(Logger2.ERROR, true, logTag, "RFNDMemType range = SDConsts.RFNDMemType.EPC ~ SDConsts.RFMemType.USER");
            return -3;
        }
    }

    private int checkNdPtrPos(int ptrPos) {
        Logger2.log(Logger2.DEBUG, true, logTag, "check_ND_PtrPos");
        // Only 0 and 1 are accepted.
        if (ptrPos <= 1 && ptrPos >= 0) {
            return 0;
        } else {
            Logger2.log(Logger2.ERROR, true, logTag, "RFBlockStartPos range = SDConsts.RFTamBlockPtr.PTR_0WORD ~ SDConsts.RFTamBlockPtr.PTR_4WORD");
            return -3;
        }
    }

    private int checkNdPtrLen(int ptrLen) {
        Logger2.log(Logger2.DEBUG, true, logTag, "check_ND_PtrLen");
        // Only 0 and 1 are accepted.
        if (ptrLen <= 1 && ptrLen >= 0) {
            return 0;
        } else {
            Logger2.log(Logger2.ERROR, true, logTag, "RFNDMemLen range = SDConsts.RFTamBlockLen.BLOCK_4WORD ~ SDConsts.RFTamBlockLen.BLOCK_8WORD");
            return -3;
        }
    }

    public String getModuleName() {
        int modemID;
        Logger2.log(Logger2.DEBUG, true, logTag, "getModuleName");
        if (!isReaderReady()) {
            return Integer.toString(-7);
        } else if (isCommandBlocked()) {
            return Integer.toString(-4);
        } else if (isCommandProcessing()) {
            return Integer.toString(-4);
        } else if (!isSDConnected()) {
            return Integer.toString(-5);
        } else {

            switch (this.protocol.getProtocolMode()) {
                case 1:
                    // In mode 1, OEM setting 77 holds a module ID, and two known IDs map to module
                    // name strings.
                    modemID = this.protocol.getIndyOemSetting(77);
                    if (modemID == 4326160) {
                        return "BURM900";
                    }
                    if (modemID == 5374732) {
                        return "IDRO900";
                    }
                    // Any other ID in mode 1, and every mode-2 sled, gets "Not Supported API".
                    break;
                case 2:
                    break;
                default:
                    return "Error";
            }
        }

        return "Not Supported API";
    }
	
}
