package co.kr.veldazo.sled;
import android.os.Handler;

/**
 * Each RF_ call checks the same guards in the same order and returns the first code that applies:
 * not ready gives -7, blocked or processing gives -4, and no SD connection gives -5. Protocol mode
 * 1 and mode 2 reach the device through different protocol calls, and any other mode yields -1 or
 * null.
 */
public class Reader extends AbstractReader implements ISerialManager{
	private static final String logTag;
	private static final String[] stringTable;
	private static final Object lock;
	private SerProtocol protocol;
	private int clientId;
	private DeviceStatus callbackState;
	private Handler handler;
	private InventoryBuffer connection;
	
	@Override
	public int RF_SetRFMode(int mode) {
		Logger2.log(3, true, logTag, "RF_SetRFMode");

		if (!isReaderReady()) return -7;
		if (isCommandBlocked()) return -4;
		if (isCommandProcessing()) return -4;
		if (!isSDConnected()) return -5;

		// Mode 1 accepts 0..4, where the top value is PR_ASK_3. Mode 2 accepts the same numbers,
		// but the top value means auto set.
		switch(this.protocol.getProtocolMode()) {
			case 1:
				if(mode > 4 || mode < 0)
				{
					Logger2.log(0, true, logTag,"RFmode range = SDConsts.RFMode.DSB_ASK_1 ~ SDConsts.RFMode.PR_ASK_3");
					return -3;
				}

				int curRFMode = this.protocol.getIndyOemSetting(24);

				Logger2.log(0, true, logTag, "### curRFMode = " + curRFMode);

				// a stored mode 4 counts as mode 2
				if((curRFMode == 4 ? 2 : curRFMode) == mode)
				{
					return 0;
				}

				int regRFMode4 = this.protocol.getIndyOemSetting(0x4f);

				Logger2.log(0, true, logTag, "### regRFMode4 = " + regRFMode4 + " ,RFMode = " + mode);

				if(regRFMode4 == 0x8016020E && mode == 2)
				{
					Logger2.log(0, true, logTag, "### change RFMode = 4");
					mode = 4;
				}

				return protocol.setOemSetting2(24, Integer.toString(mode));

			case 2:
				if(mode > 4 || mode < 0)
				{
					Logger2.log(0, true, logTag,"RFmode range = SDConsts.RFMode.DSB_ASK_1 ~ SDConsts.RFMode.AUTO_SET");
					return -3;
				}

				// Only protocol 2 checks hot swap. A busy hot swap returns -37 after the range
				// check has passed.
				if (checkHotswapState()) return -37;

				// stays 0x05 when auto set is not supported by the RFID version
				String str2 = Integer.toString(0x05);

				// Protocol 2 stores device codes, not the caller's mode: 0 becomes 0x0D, 1 becomes
				// 0x05, 2 becomes 0x07, 3 becomes 0x0B and 4 becomes 0xFF. Any other value keeps
				// the 0x05 default set above.
				switch ( mode ) {
					case 0:
						str2 = Integer.toString(0x0D);
						break;
					case 1:
						str2 = Integer.toString(0x05);
						break;
					case 2:
						str2 = Integer.toString(0x07);
						break;
					case 3:
						str2 = Integer.toString(0x0B);
						break;
					case 4: // Auto Set
						String oemVersion = Integer.toString(this.protocol.getRegSetting(22));
						Logger2.log(0x03, true, logTag, "RF mode is selected Autoset, RFID version = " + oemVersion);
						// Auto set needs the version read from register 22 to be at least
						// 205230904. For example, 205230903 leaves str2 at 0x05, so mode 4 quietly
						// writes the same code as mode 1.
						if ( Converter2.parseInt(oemVersion) >= 205230904 ) {
							str2 = Integer.toString(0xFF);
						} else {
							Logger2.log(0x03, true, logTag, oemVersion + " version is not supported");
						}
					default:
						break;
				}

				return this.protocol.setOemSetting(24, str2);
		}

		return -1;
	}

	@Override
	public int RF_GetSingulationControl() {
		Logger2.log(3, true, logTag, "RF_GetSingulationControl");
		
		if (!isReaderReady()) return -7;
		if (isCommandBlocked()) return -4;
		if (isCommandProcessing()) return -4;
		if (!isSDConnected()) return -5;

		switch(protocol.getProtocolMode())
    	{
    	case 1:
            return protocol.getIndyRegSetting(33);
    	case 2:
    		return protocol.getRegSetting(33);
    	default:
    		return -1;
    	}
	}

	@Override
	public int RF_GetMinSingulationControl() {
		Logger2.log(3, true, logTag, "RF_GetMinSingulationControl");
		
		if (!isReaderReady()) return -7;
		if (isCommandBlocked()) return -4;
		if (isCommandProcessing()) return -4;
		if (!isSDConnected()) return -5;
		
		switch(protocol.getProtocolMode())
    	{
    	case 1:
            return protocol.getIndyRegSetting(26);
    	case 2:
    		return protocol.getRegSetting(26);
    	default:
    		return -1;
    	}
	}

	@Override
	public int RF_GetMaxSingulationControl() {
		Logger2.log(3, true, logTag, "RF_GetMaxSingulationControl");
		
		if (!isReaderReady()) return -7;
		if (isCommandBlocked()) return -4;
		if (isCommandProcessing()) return -4;
		if (!isSDConnected()) return -5;
		
		switch(protocol.getProtocolMode())
    	{
    	case 1:
            return protocol.getIndyRegSetting(28);
    	case 2:
    		return protocol.getRegSetting(28);
    	default:
    		return -1;
    	}
	}

	@Override
	public int RF_SetSingulationControl(int q, int QRangeMin, int QRangeMax) {
		Logger2.log(3, true, logTag, "RF_SetSingulationQ");
		
		if (!isReaderReady()) return -7;
		if (isCommandBlocked()) return -4;
        if (isCommandProcessing()) return -4;
        if (!isSDConnected()) return -5;
                    
        switch(protocol.getProtocolMode())
    	{
	    	case 1:
	    	{
	    		// A max of 0 means "no upper limit" and is widened to 15. For example, q=5, min=0,
	    		// max=0 becomes q=5 in 0..15 and is accepted.
	    		if(QRangeMax == 0)
				{
	    			QRangeMax = 0x0F;
				}
				
				// Every failed check breaks out of the switch to the shared -3 return below, which
				// logs the range message.
				if ( q < QRangeMin || q > QRangeMax ) break; // out of range
	        	if ( q < 0 || q > 0x0F ) break;
	        	if ( QRangeMin > QRangeMax ) break; // Range Max is under Range Min

	        	if ( QRangeMin > 0x0F ) break;
	        	if ( QRangeMin < 0x00 ) break;
	        	if ( QRangeMax > 0x0F ) break;
	        	if ( QRangeMax < 0x00 ) break;
	        	
	        	return this.protocol.setIndyRegSetting(33, Integer.toString(q), Integer.toString(QRangeMin), Integer.toString(QRangeMax), "0");
	    	}
	    	case 2:
	    	{
	    		// Protocol 2 ignores the caller's min and max and always writes the full range
	    		// 0..15. Only q is checked.
	    		if ( q >= 0 && q <= 0x0F )
	    			return this.protocol.setRegSetting( 33, Integer.toString(q), "0", "15", "0");
	    		else 
	    			break;
	    	}
	    	default:
	    		return -1;
    	}
    	
        Logger2.log(0, true, logTag,"RFSingulation range = SDConsts.RFSingulation.MIN_SINGULATION ~ SDConsts.RFSingulation.MAX_SINGULATION");
        return -3;
	}

	@Override
	public int RF_ResetConfigToFactoryDefaults() {
		Logger2.log(3, true, logTag, "RF_ResetConfigToFactoryDefaults");
		
		if (!isReaderReady()) return -7;
		if (isCommandBlocked()) return -4;
		if (isCommandProcessing()) return -4;
		if (!isSDConnected()) return -5;
		
		switch(protocol.getProtocolMode())
    	{
    	case 1:
            // Protocol 1 tries the regular default reset first and falls back to the E710 reset.
            // It returns -1 only when both report failure.
            if(this.protocol.setSettingsDefault()) return 0;
            else
            {
            	if(this.protocol.setSettingsDefaultE710()) return 0;
            	else return -1;
            }
    	case 2:
            if(this.protocol.setSettingsDefaultE710()) return 0;
            else return -1;
    	default:
    		return -1;
    	}
	}

	@Override
	public int RF_GetRegion() {
		Logger2.log(3, true, logTag, "RF_GetRegion");
		
		if (!isReaderReady()) return -7;
		if (isCommandBlocked()) return -4;
		if (isCommandProcessing()) return -4;
		if (!isSDConnected()) return -5;
	  	
		switch(protocol.getProtocolMode())
	  	{
	  	case 1:
	  		return this.protocol.getIndyOemSetting(11);
	
	  	case 2:
	  		return this.protocol.getOemSetting(11);
	
	  	default:
	  		return -1;
	  	}
	}

	@Override
	public int RF_SetRegion(int region) {
		
		Logger2.log(3, true, logTag, "RF_SetRegion");
	  	
	  	// The range is checked before the reader state. An out-of-range region returns -3 even
	  	// when the reader is not ready.
	  	if ( region > 39 || region < 0 ) {
	  		
	  		Logger2.log(0, true, logTag,"RFRegion range = SDConsts.RFRegion.REGION_START ~ SDConsts.RFRegion.REGION_END");
	  		
	  		return -3;
	  		
	  	}
	  	
	    if (!isReaderReady()) return -7;
	    if (isCommandBlocked()) return -4;
	    if (isCommandProcessing()) return -4;
	    if (!isSDConnected()) return -5;
		
		switch(this.protocol.getProtocolMode())
	  	{
	  	case 1:
	  		// The power limit for the region must be applied before the region itself. If it
	  		// fails, -1 is returned and the region setting is not written.
	  		if(setRegionPowerLimitation(region) != 0)
	  		{
	  			return -1;
	  		}
	  		else
	  		{
		        return this.protocol.setOemSetting2( 11, Integer.toString(region));
	  		}
	  	case 2:
	  		int result;
	  		
	  		// Type 1 uses the host-device variant of the power limit. Every other type uses the
	  		// module variant.
	  		if(getTypeInternal() == 1)
	  		{
	  			Logger2.log(0x03, true, logTag, "RFR901::setRegionPowerLimitationHostDevE710");
	  			result = setRegionPowerLimitationHostDevE710(region);
	  		}
	  		else
	  		{
	  			Logger2.log(0x03, true, logTag, "RFR901::setRegionPowerLimitationE710");
	  			result = setRegionPowerLimitationE710(region);
	  		}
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
		Logger2.log(3, true, logTag, "RF_GetAvailableRegionAtThisDevice");
		
	  	if (!isReaderReady()) return Integer.toString(-7);
		if (isCommandBlocked()) return Integer.toString(-4);
		if (isCommandProcessing()) return Integer.toString(-4);
		if (!isSDConnected()) return Integer.toString(-5);
		
		switch(this.protocol.getProtocolMode())
		{
		case 1:
			String strSN = processSDCmdString((byte)0x09);
		
			// Models are matched by substring of the serial string, and the first matching branch
			// wins. The strings carry region codes in the same 0..39 numbering that RF_SetRegion
			// accepts.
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
					// "RFR900CL" also contains "RFR900C", so the Chile check has to sit inside the
					// C branch. Moving it after the China return would never match.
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
			
		break;
		case 2:
			if(getTypeInternal() == 1)
			{
				String hostSerialNumber = SD_GetHostSerialNumber();
				
				if(hostSerialNumber.contains("HF550XRJ1"))	
				    return "RFRegion:JAPAN_1=13;";
				else if(hostSerialNumber.contains("HF550XANLBJ2R") || hostSerialNumber.contains("HF550XRJ2"))
				    return "RFRegion:JAPAN_2=14;";
				else if(hostSerialNumber.contains("HF550XANLHWR") || hostSerialNumber.contains("HF550XANLCR") || hostSerialNumber.contains("HF550XRW"))
				    return "RFRegion:ETSI=1;INDIA=9;IRAN=11;JORDAN=15;RUSSIA=29;CAMBODIA=36;MYANMAR=37;";
				else if(hostSerialNumber.contains("HF550XRC"))
				{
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
		
		// This is reached for an unknown protocol mode and for any serial that matches no branch.
		// Failed guards return the numeric code as a string instead.
		return "RFRegion:UNKNOWN=-1;";
	}

	@Override
	public String RF_GetLibVersion() {
		Logger2.log(3, true, logTag, "RF_GetLibVersion");
		
		if (!isReaderReady()) return Integer.toString(-7);
		if (isCommandBlocked()) return Integer.toString(-4);
		if (isCommandProcessing()) return Integer.toString(-4);
		// This guard returns "Error" rather than "-5", so callers cannot parse every failure here
		// as a number. An unknown protocol mode returns null.
		if (!isSDConnected()) return "Error";
		
		switch(protocol.getProtocolMode())
    	{
    	case 1:
            return protocol.getIndySetting(21);
    	case 2:
    		return protocol.getSetting(21);
    	default:
    		return null;
    	}
	}

	@Override
	public int RF_GetRssiTrackingState() {
		Logger2.log(3, true, logTag, "RF_GetRssiTrackingState");
	  	String result=null;
	  	
	  	if(!isReaderReady()) return -7;
	  	if(isCommandBlocked()) return -4;
	  	if(isCommandProcessing()) return -4;
	  	if(!isSDConnected()) return -5;
	  	
	  	switch(protocol.getProtocolMode())
	  	{
	  	case 1:
	  		protocol.getIndySetting(17);
	  		result = this.protocol.getSetting( 17 );
	  		break;
	  	case 2:
	  		result = this.protocol.getSetting( 17 );
	  		break;
	  	}
	  	
	  	// A null or empty reply, including one from an unknown protocol mode, is reported as -1.
	  	if( result != null && !"".equals(result) )
	  		return Converter2.parseInt( result );
	  	else return -1;
	}

	@Override
	public int RF_SetRssiTrackingState(int state) {
		Logger2.log(3, true, logTag, "RF_SetRssiTrackingState");
		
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
				return this.protocol.setSetting(17, Integer.toString(state));
			case 2:
				return this.protocol.setDeviceSetting(17,
						Integer.toString(state));
			default:
				return -1;
			}
		}
		
		Logger2.log(0, true, logTag,
				"RFRssi range = SDConsts.RFRssi.ON or SDConsts.RFRssi.OFF");
		return -3;
	}

	@Override
	public int RF_GetSession() {
		Logger2.log(3, true, logTag, "RF_GetSession");
		
		// Only readiness is checked here. Blocked, processing and disconnected states are not
		// tested before reading.
		if (!isReaderReady()) return -7;
		
		String session;
		switch (this.protocol.getProtocolMode()) {
		case 1:
			session = this.protocol.getIndySetting(38);

			// An empty reply maps to -1 before parsing is attempted.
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
		Logger2.log(3, true, logTag, "RF_SetSession");
		
		// Sessions are 0..3. The value is checked before the reader state, so bad input returns -3
		// first.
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
				return this.protocol.setSetting(38, Integer.toString(session));
			case 2:
				return this.protocol.setRegSetting(38, Integer.toString(session),
					null, null, null);
			}

			return -1;
			
		} else {
			Logger2.log(0, true, logTag,"RFSession range = SDConsts.RFSession.SESSION_S0 ~ SDConsts.RFSession.SESSION_S3");
			return -3;
		}
	}

	@Override
	public int RF_GetToggle() {
		Logger2.log(3, true, logTag, "RF_GetToggle");
		
		if (!isReaderReady()) return -7;
		if (isCommandBlocked()) return -4;
		if (isCommandProcessing()) return -4;
		if (!isSDConnected()) return -5;
		
		switch(this.protocol.getProtocolMode())
    	{
    	case 1:
    		return this.protocol.getIndyRegSetting(40);
    	case 2:
    		return this.protocol.getRegSetting(40);
    	default:
    		return -1;
    	}
	}

	@Override
	public int RF_SetToggle(int toggle) {
		Logger2.log(3, true, logTag, "RF_SetToggle");
		
		// Toggle is only 0 or 1. Any other value returns -3 without touching the reader.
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
		  
		  	Logger2.log(0, true, logTag,"RFToggle range = SDConsts.RFToggle.ON or SDConsts.RFToggle.OFF");
		  	return -3;
		}
	}

	@Override
	public int RF_RemoveSelection() {
		Logger2.log(3, true, logTag, "RF_RemoveSelection");
		  
		if (!isReaderReady()) return -7;
		if (isCommandBlocked()) return -4;
		if (isCommandProcessing()) return -4;
		if (!isSDConnected()) return -5;
		
		switch(this.protocol.getProtocolMode())
    	{
    	case 1:
    		// Register 27 is written with "0" in every field but the second, which is passed as
    		// null.
    		return this.protocol.setIndyRegSetting(27, "0", null, "0", "0" );
    	case 2:
    		return this.protocol.setRegSetting(27, "0", null, "0", "0" );
    	}
		
		return -1;
	}

	@Override
	public int RF_SetSelection(SelectionCriterias criterias) {
		Logger2.log(3, true, logTag, "RF_SetSelection");
		  
		// The null test comes first, so the size calls never run on a null argument. Between 1 and
		// 8 criteria are accepted.
		if (criterias == null || criterias.getCriteria().size() < 1 || criterias.getCriteria().size() > 8) {
			Logger2.log(0, true, logTag,"selectionCriteria is null or selectionCriteria's size < SelectionCriterias.CRITERIA_MIN_COUNT or size > SelectionCriterias.CRITERIA_MAX_COUNT");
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
    		// Protocol 1 writes register 37 with setRegSelSetting2, and protocol 2 with
    		// setRegSelSetting.
    		return this.protocol.setRegSelSetting2( 37, criterias );
    	case 2:
    		return this.protocol.setRegSelSetting( 37, criterias );
    	}
		return -1;
	}

	@Override
	public SelectionCriterias RF_GetSelection() {
		Logger2.log(3, true, logTag, "RF_GetSelection");
		
		// Every failure returns null, so a caller cannot tell a busy or disconnected reader from
		// an unknown protocol mode.
		if (!isReaderReady()) return null;
		if (isCommandBlocked()) return null;
		if (isCommandProcessing()) return null;
		if (!isSDConnected()) return null;

		switch(this.protocol.getProtocolMode()) {
		case 1:
			return this.protocol.getIndyRegSelSetting(30);
		case 2:
			return this.protocol.getRegSelSetting(30);
		}

		return null;
	}
}
