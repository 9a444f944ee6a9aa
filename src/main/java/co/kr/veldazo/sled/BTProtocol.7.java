package co.kr.veldazo.sled;
import android.text.TextUtils;

import co.kr.veldazo.sled.epc_convert.EPCConvert;
import co.kr.veldazo.sled.epc_convert.EPCData;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

class BTProtocol extends BaseProtocol {
	private static final String logTag;
	protected static final Object LOCK;
	// tag data kept back until the matching custom read arrives
	private String address;
	private AccessCmdResponseThread accessCmdResponseThread;
	private TimerTask ackDummyTask;
	private Timer ackDummyTimer;
	private BarcodeResponseThread barcodeResponseThread;
	int savedCommand;
	int savedArg;
	int savedOption;
	String savedText;
	private String frequency = null;
	protected final BTInterfaceHandler interfaceHandler = new BTInterfaceHandler(this);
	protected final BTHandler handler = new BTHandler(this);
	int retryCount = 0;
	int retryLimit = 2;
	private final Object syncLock = new Object();
	private ArrayList<String> channelList;

	private int processCmdPackets(byte[] packets) {
		Logger2.log(3, false, logTag, "processCmdPackets");
    	byte read_mask = packets[1];	// read mask byte
    	int pkt_type = Converter2.bytesToInt16LE(packets, 3);
    	int pkt_len = Converter2.bytesToInt16LE(packets, 5);
    	switch(pkt_type) {
			case 2:{
				Logger2.log(3, false, logTag, "RF_PACKET_TYPE_ANTENNA_CYCLE_BEGIN");
			}break;
			
			case 3:{
				Logger2.log(3, false, logTag, "RF_PACKET_TYPE_ANTENNA_BEGIN");
			}break;
			
			case 4:{
				Logger2.log(3, false, logTag, "RF_PACKET_TYPE_18K6C_INVENTORY_ROUND_BEGIN");
			}break;

			case 5: {
				int pcepc_len = (pkt_len - 3) * 4;
				if (pcepc_len > 0) {
					if((read_mask&0x01)!=0)
						return -1;
					if((getState() & 0xc001fc) == 0){
						tagAccess.onInventoryTag();
						if(settings.getConnectMode() == 0){
							if(tagAccess.getReadyState() != 1){
								break;
							}else{
								changeState(0, 2);
							}
						}

						short pc_len = (short) ((read_mask >>6) & 3);	// pc length
						byte[] pcEpc = new byte[pcepc_len-pc_len-2];

						try{
							System.arraycopy(packets, 20, pcEpc, 0, pcEpc.length);
						}catch (ArrayIndexOutOfBoundsException e){
							e.printStackTrace();
						}

						// (1) convert pc-epc to hex
						StringBuilder pcEpcHex = new StringBuilder(pcEpcToHex(pcEpc, pcEpcOnly));

						if(packets.length>18){
							short pha = (short) (packets[18] & 0xff);
							if (!locateMode && !locatePercentMode) {
								if (settings.getTagDistMode() > 0) {
									double rssi = (short)(((packets[17] & 0xff) << 8) | (packets[16] & 0xff))/10.0;
									pcEpcHex.append(";rssi:");
									pcEpcHex.append(rssi);
									if (phaseMode) {
										pcEpcHex.append(":pha:");
										pcEpcHex.append(pha);
									}
									if (freqMode && frequency != null) {
										pcEpcHex.append(":freq:");
										pcEpcHex.append(frequency);
									}
								}

								if(epcDecodeMode){
									EPCData data = EPCConvert.getInstance().decode(pcEpcHex.toString());
									if (data != null && !TextUtils.isEmpty(data.getDecodeData())) {
										pcEpcHex.append(";epcdc:");
										pcEpcHex.append(data.getDecodeData());
									}
								}

								// (2) transfer
								if((getState() & 1) > 0) {
									address = pcEpcHex.toString();
									break;
								}
								if(getState() == 0){
									break;
								}
								sendMessage(0, 5, 0, (Object) pcEpcHex.toString());
								break;
							}

							double rssi = (short)(((packets[17] & 0xff) << 8) | (packets[16] & 0xff))/10.0;
							if (locateMode) {
								pcEpcHex.append(";loc:");
								pcEpcHex.append(Converter2.RSSIToPercent(rssi));
								if (phaseMode) {
									pcEpcHex.append(":pha:");
									pcEpcHex.append(pha);
								}
								if (freqMode && frequency != null) {
									pcEpcHex.append(":freq:");
									pcEpcHex.append(frequency);
								}
								sendMessage(0, 5, 0, (Object) pcEpcHex.toString());
								break;
							}
							sendEventMessage(0, 17, 0, Integer.valueOf(Converter2.RSSIToPercent(rssi)));
						}
					}
				}
				break;
			}
						
			case 6: {
				Logger2.log(3, false, logTag, "RF_PACKET_TYPE_18K6C_TAG_ACCESS");
				int pc_len = (read_mask >>6) & 3;	// pc length
				int tagAccessCmd = packets[12]&0xFF;
				tagAccess.setStatus(packets[13]&0xFF);
				tagAccess.setErrorCode(Converter2.bytesToInt16LE(packets, 15));
				
				if ((read_mask&0x02) > 0) {
					if (tagAccess.getAccessType() == 0) {
						tagAccess.setCompleted(1);
					}
					break;
				}
				if ((read_mask&0x01) > 0) {
					if (tagAccess.getAccessType() == 0) {
						int errCode = tagAccess.getErrorCode();
						if (errCode == 65535) {
							errCode = 10;
						} else if (errCode == 2 || errCode == 3 || errCode == 4) {
							errCode += 10;
						}
						tagAccess.setErrorCode(errCode);
					}
					break;
				}

				tagAccess.onAccessSuccess();

				// only read commands carry tag data
				if (tagAccessCmd != 194 && tagAccessCmd != 48 && tagAccessCmd != 49) {
					break;
				}

				int pcepc_len = pkt_len*4 + 8 - 24;
				pcepc_len += 4;
				int copyLen = pcepc_len - pc_len;
				if (pcepc_len > 0 && copyLen >= 0 && copyLen <= packets.length - 20
						&& (tagAccess.getAccessType()==1 || (getState() & 1) > 0)) {
					byte[] pcEpc = new byte[copyLen];
					System.arraycopy(packets, 20, pcEpc, 0, pcEpc.length);
					
					String pcEpcToHex = null;
					
					Logger2.log(3, false, logTag, "Message_read -> "+pcEpc);
					
					// (1) convert pc-epc to hex
					pcEpcToHex = pcEpcToHex(pcEpc, false);
					
					// (2) transfer
					if (pcEpcToHex != null) {
						if((getState() & 1) > 0) {
							pcEpcToHex = address + "^custom=" + pcEpcToHex;
							address = null;
							sendMessage(0, 18, 0, (Object) pcEpcToHex);
						}else{
							getState();
						}
					}	
					
					if (pcEpcToHex != null) {
						tagAccess.setResultData(pcEpcToHex);
					}
				}
				break;
			}
				
			case 7:{
				Logger2.log(3, false, logTag, "RF_PACKET_TYPE_ANTENNA_CYCLE_END");
			}break;
			
			case 8:{
				Logger2.log(3, false, logTag, "RF_PACKET_TYPE_ANTENNA_END");
			}break;
			
			case 9:{
				Logger2.log(3, false, logTag, "RF_PACKET_TYPE_18K6C_INVENTORY_ROUND_END");
			}break;
			
			case 10:{
				Logger2.log(3, false, logTag, "RF_PACKET_TYPE_INVENTORY_CYCLE_BEGIN");
			}break;
			
			case 11:{
				Logger2.log(3, false, logTag, "RF_PACKET_TYPE_INVENTORY_CYCLE_END");
			}break;
				
			case 14:{
				Logger2.log(3, false, logTag, "RF_PACKET_TYPE_COMMAND_ACTIVE");
			}break;						
			case 0:{
				Logger2.log(3, false, logTag, "COMMAND_BEGIN");
				
				if (accessCmdResponseThread != null) {
					stopAccessCmdThread();
				}

				switch (toRfCmdMessage(commandBuffer.getCommand())) {
					case 8:
					case 9:
					case 10:
					case 11:
					case 12:
					case 13:
					case 14:
					case 15:
					case 16:
						startAccessCmdTimeoutThread(0L);
						break;
					
					case 5:
						if(!triggerOnOff)
							startAccessCmdTimeoutThread((long) (settings.getInventoryTimeout()+5000));
						break;
					
					default:
						break;
				}
				setLastResult("0");
			}break;
			
			case 1:{
				Logger2.log(3, false, logTag, "COMMAND_END");
				
				stopAccessCmdTimeoutThread();

				setLastResult("0");
			}break;
			
			case 12:{
				Logger2.log(3, false, logTag, "RF_PACKET_TYPE_CARRIER_INFO");
				int power = ((packets[14]&0xff)<<16) | ((packets[13] & 0xff)<<8);
				power = (short) ((packets[12] & 0xff) | power);
				if (needsFrequencyScale()) {
					power *= 250;
					Logger2.log(3, true, logTag, "processing freq = " + power);
				}
				Logger2.log(3, true, logTag, "freq = " + power);
				
				// split the value into integer and fractional part by its digit count
				int a = 0, b = 0, size = (int)(Math.log10(power) + 1);
				switch(size) {
				case 5:
					a = 100;
					break;
				
				case 6:
					a = 1000;
					break;
					
				default:
					a = 10;
					break;
				}
				
				if (size >= 4) {
					b = power / a;
					size = power % a;
					
					frequency = new StringBuilder(String.format("%d.%d", b, size)).toString();
					Logger2.log(3, true, logTag, "a = " + b + ", b = " + size + ", final freq = " + frequency);
				}
			}break;
			
			case 64703:{
				Logger2.log(3, false, logTag, "RF_PACKET_TYPE_ABORT_OPERATION");
			}break;
			
			case 4081:{
				Logger2.log(3, false, logTag, "STOP_OPERATION");
			}break;
			
			case 4080:{
				Logger2.log(3, false, logTag, "INVENTORY_START");
			}break;		
			
			case 2305:{
				Logger2.log(3, false, logTag, "HST_INV_CFG");	
			}break;
			
			default: {
				Logger2.log(3, false, logTag, "default error pkt_type = "+ pkt_type);
				return -3;
			}
    	}
    	return pkt_type;
	}
	
	// regions whose carrier info is reported in 250 kHz steps
	private boolean needsFrequencyScale() {
		switch (settings.getRegion()) {
		case 0:
		case 2:
		case 3:
		case 4:
		case 5:
		case 6:
		case 8:
		case 10:
		case 12:
		case 16:
		case 18:
		case 20:
		case 21:
		case 22:
		case 24:
		case 25:
		case 26:
		case 27:
		case 28:
		case 30:
		case 32:
		case 33:
		case 34:
		case 35:
		case 39:
			return true;
		default:
			return false;
		}
	}
	
    private int readOemData(short oemAddr){
    	int bRet = 0;
    	Logger2.log(3, false, logTag, "RF_MacReadOemData");
				
    	bRet += writeRegister(1280, oemAddr);   	
    	bRet += writeRegister(61440, 3);
    	
    	return bRet;
    }
    
    private int writeOemData(short oemAddr, int oemData){
    	int bRet = 0;
    	Logger2.log(3, false, logTag, "RF_MacWriteOemData");
				
    	bRet += writeRegister(1280, oemAddr);
    	bRet += writeRegister(1281, oemData);
		bRet += writeRegister(61440, 2);

    	Converter2.sleepMillis(30L);
    	return bRet;
    }
    
    private int writeOemDataLong(short oemAddr, long oemData){
    	int bRet = 0;
    	Logger2.log(3, false, logTag, "RF_MacWriteOemData");
				
    	bRet += writeRegister(1280, oemAddr);
    	bRet += writeRegisterLong(1281, oemData);
		bRet += writeRegister(61440, 2);
    	
    	Converter2.sleepMillis(30L);
    	return bRet;
    }    
    
    private int writeRegisterLong(int addr, long value) {
    	int ret = 0;
		Logger2.log(3, false, logTag, "RF_MacWriteRegister");
		
		if(addr == 61440){
			if(value == 15L){
				if(!triggerOnOff){
					startAccessCmdThread(0L);
				}
			}else if(value == 16L ||
					value == 17L ||
					value == 18L ||
					value == 19L ||
					value == 30L ||
					value == 31L ||
					value == 46L
			){				
				startAccessCmdThread(0L);
			}
		}
		
		byte[] packets = packetMaker.makeWriteRegisterLong(addr, value);
		
		if (packets != null && packets.length > 0) {
			ret += sendDataWithFlag(packets);
		}				
		return ret;
	}

	private int writeRegister(int addr, int value) {
		int ret = 0;
		Logger2.log(3, false, logTag, "RF_MacWriteRegister");
		
		if(addr == 61440){
			if(value == 15){
				if(!triggerOnOff){
					startAccessCmdThread(0L);
				}
			}else if(value == 16 ||
					 value == 17 ||
					 value == 18 ||
					 value == 19 ||
					 value == 30 ||
					 value == 31 ||
					 value == 46
			){				
				startAccessCmdThread(0L);
			} else if(value == 1) {
				// sent as command 16 without starting the access timeout
				Logger2.log(3, false, logTag, "RF_MacWriteRegister::do not start access timeout thread");
				value = 16;
			}
		}
		
		byte[] packets = packetMaker.makeWriteRegister(addr, value);
		
		if (packets != null && packets.length > 0) {
			ret += sendDataWithFlag(packets);
		}				
		return ret;
	}
	
	
	private int readRegister(int addr) {
		int ret = 0;
		Logger2.log(3, false, logTag, "RF_MacReadRegister");
		
		byte[] packets = packetMaker.makeReadRegister(addr);
		
		if (packets != null && packets.length > 0) {
			ret = sendDataWithFlag(packets);
		}
		return ret;
	}

	// writes the mask four bytes per register, starting at the given address
	private void writeMaskRegister(short address, int bitLength, String mask) {
		int byteLength, bitonebyte;
		int tmpData, tmpCnt, byteAlignLength, tmpAddr;
		short tmpAddress;
		byte[] maskbuffer;
		int maskIndx = 0, maskIdx; 
		
		Logger2.log(3, false, logTag, "RF_MacWriteMaskRegister");
		
		maskbuffer = Converter2.hexToBytes(mask);

		tmpAddress = address;

		byteLength = (bitLength+8-1)/8;
		while (byteLength > 0) {
			byteAlignLength = (byteLength > 4) ? 4 : byteLength;
			byteLength -= byteAlignLength;
			maskIdx=0; tmpData = 0;
			for(tmpCnt = 0; tmpCnt < byteAlignLength; tmpCnt++, maskIdx+=8, maskIndx++) {
				tmpData |= ((maskbuffer[maskIndx] & 0xFF) << maskIdx);
			}
			if(byteLength <= 0) {
				bitonebyte = bitLength%8 ;
				if(bitonebyte > 0) {
					tmpData &= ~((-1 << (32 - (8 - bitonebyte))) >> (32 - (maskIdx - bitonebyte)));	
				}
			}
			tmpAddr = tmpAddress++;
			writeRegister(tmpAddr, tmpData);
		}		
	}

	private int writeInventoryConfig(int phyIdx) {
		int packets = 0;

		if (phyIdx == 1) {
			packets = writeRegister(513, 530);
		}else {
			packets = writeRegister(513, 528);
		}
		
		return packets;
	}

    private int writeSelectControlExt() {
		int ret = 0;
        ret += writeRegister(2306, 0x01);
		int flag = 0;
		if(settings.getInvSelectiveFilter() != 0)
			flag = flag | RegisterBits.newSelCfgFilterOff();
		int result = flag | RegisterBits.newSelCfgRfu1(0);
		ret += writeRegister(2309, result);
		
		return ret;

	}
	
    private int writeSelectControl() {
		int ret = 0;
        ret += writeRegister(2306, 0x01);
        int result = RegisterBits.newSelCfgFilterOff() | RegisterBits.newSelCfgRfu1(0);
		ret += writeRegister(2309, result);
		
		return ret;
	}

	private int writeInventoryTimeout(){
		int ret = 0;
		int time = settings.getInventoryTimeout();
        ret += writeRegister(1797, time);
		return ret;
	}		

	/**
	 *  @MethodName		: applyPostMatch
	 *  @Description	: post process selection command
	 *  @Parameter		: boolean, to set or remove postMatch
	 **/
	public int applyPostMatch(boolean enable) {
		Logger2.log(4, false, logTag, "postMatch = " + enable);
		int registerValue = 0;
		int result;

		if(selectionCriterias != null){
			final ArrayList<SelectionCriterias.Criteria> criteriaList = selectionCriterias.getCriteria();
			if(criteriaList != null && criteriaList.size() == 1){
				if(criteriaList.get(0).getSelectMemType() == 1){
					if(enable){
						registerValue = RegisterBits.epcMatchCfgMatch(0)
                                | 1
                                | RegisterBits.epcMatchCfgLen(criteriaList.get(0).getBitCount())
					            | RegisterBits.epcMatchCfgOff(criteriaList.get(0).getSelectStartPosByte()*4)
                                | RegisterBits.epcMatchCfgRfu1(0);
                        result = writeRegister(2321, registerValue) - 1;

                        writeMaskRegister((short) 2322, criteriaList.get(0).getBitCount(), criteriaList.get(0).getSelectMask());
					
						Logger2.log(3, true, logTag, "postmatch::filter enable, mask = "+criteriaList.get(0).getSelectMask()
								+" ,start pos = "+criteriaList.get(0).getSelectStartPosByte()*4
								+" ,bit cnt = "+(int) criteriaList.get(0).getBitCount()
								+" ,SelEndbit = "+(int) criteriaList.get(0).getEndBit()
								+" ,postmatch::HST_INV_EPC_MATCH_CFG_MATCH = "+RegisterBits.epcMatchCfgMatch(0)
								+" ,postmatch::HST_INV_EPC_MATCH_CFG_LEN = " + RegisterBits.epcMatchCfgLen(criteriaList.get(0).getEndBit())
								+" ,postmatch::HST_INV_EPC_MATCH_CFG_OFF = " + RegisterBits.epcMatchCfgOff(criteriaList.get(0).getSelectStartPosByte()*4)
								+" ,postmatch::HST_INV_EPC_MATCH_CFG_RFU1 = " + RegisterBits.epcMatchCfgRfu1(0)
								+" ,postmatch::registerValue = "+registerValue
								+" ,postmatch::return = "+result);

						return 0;
					}
				}else
					Logger2.log(3, true, logTag, "postmatch::support only EPC");
			}else
				Logger2.log(3, true, logTag, "postmatch::no criteria item");						

		}else
			Logger2.log(3, true, logTag, "postmatch::Criterias instance is null");			

        registerValue = 0;	
        result = writeRegister(2321, registerValue);

		Logger2.log(3, true, logTag, "postmatch::filter disable, return = "+result);

		return result;
	}

	protected boolean enableCustomSelection(boolean enable, int cmdId) {
		Logger2.log(3, false, logTag, "enableSelectionCustom");
		int registerValue = 0;
		int ret;
		locatePercentMode = false;
		locateMode = false;
		phaseMode = false;
		freqMode = false;
		
		if(enable){
			ret = writeRegister(2304, RegisterBits.newCfgMode(0)
								| RegisterBits.newCfgSession(settings.getSession())
								| RegisterBits.newCfgTarget(settings.getTarget())
								| RegisterBits.newCfgSelPer(settings.getSelPer())
								| RegisterBits.newCfgSelPerEnable(0));
			
			registerValue = 16385;
			RegisterBits.enableSelPer(16385);
			
		}else{
			ret = writeRegister(2304, RegisterBits.newCfgMode(0)
								| RegisterBits.newCfgSession(settings.getSession())
                                | RegisterBits.newCfgTarget(settings.getTarget())
                                | RegisterBits.newCfgSelPer(1)
								| RegisterBits.newCfgSelPerEnable(0));
			RegisterBits.disableSelPer(1);
			registerValue = 1;
		}
		
		Logger2.log(3, false, logTag, "registerValue = " + registerValue);			

		return ret + writeRegister(2305, registerValue) > 0;
	}

	protected boolean enableSelectionForInventory(boolean enable, int cmdId) {
		Logger2.log(3, false, logTag, "enableSelectionForINV");
		int registerValue = 0;
		int ret;
		
		if(enable){
			ret = writeRegister(2304, RegisterBits.newCfgMode(0)
								| RegisterBits.newCfgSession(settings.getSession())
                                | RegisterBits.newCfgTarget(settings.getTarget())
                                | RegisterBits.newCfgSelPer(settings.getSelPer())
								| RegisterBits.newCfgSelPerEnable(0));
			registerValue = 16385;
			RegisterBits.enableSelPer(16385);
		}else{
            ret = writeRegister(2304, RegisterBits.newCfgMode(0)
                        | RegisterBits.newCfgSession(settings.getSession())
                        | RegisterBits.newCfgTarget(settings.getTarget())
                        | RegisterBits.newCfgSelPer(1)
                        | RegisterBits.newCfgSelPerEnable(0));
			RegisterBits.disableSelPer(1);
			registerValue = 1;
		}
		
		// inventory commands clear the match-on-inventory bit, all others set it
		if ( cmdId == 18 || cmdId == 47) {
			System.out.println("selection inventory");
			registerValue = registerValue & (~0x40);
		}else {
			System.out.println("selection else cmd");
			registerValue = registerValue | 0x40;
		}
		Logger2.log(3, true, logTag, "registerValue = " + registerValue);	

		return ret + writeRegister(2305, registerValue) > 0;
	}

	protected boolean enableSelection2(boolean enable, int cmdId) {
		Logger2.log(3, false, logTag, "enableSelection");
		int registerValue = 0;
		int ret;
		
		if(enable){
            ret = writeRegister(2304, RegisterBits.newCfgMode(0)
                                | RegisterBits.newCfgSession(settings.getSession())
                                | RegisterBits.newCfgTarget(settings.getTarget())
                                | RegisterBits.newCfgSelPer(settings.getSelPer())
								| RegisterBits.newCfgSelPerEnable(0));
			
			registerValue = 16385;
            RegisterBits.enableSelPer(16385);
		}else{
            ret = writeRegister(2304, RegisterBits.newCfgMode(0) 
                        | RegisterBits.newCfgSession(settings.getSession())
                        | RegisterBits.newCfgTarget(settings.getTarget())
                        | RegisterBits.newCfgSelPer(1)
                        | RegisterBits.newCfgSelPerEnable(0));

			RegisterBits.disableSelPer(1);
			registerValue = 1;
		} 
		
		// inventory commands clear the match-on-inventory bit, all others set it
		if ( cmdId == 18 || cmdId == 47) {			
			System.out.println("selection inventory");	 
			registerValue = registerValue & (~0x40);
		}else {
			System.out.println("selection else cmd");
			registerValue = registerValue | 0x40;
		}
		Logger2.log(3, true, logTag, "registerValue = " + registerValue);	
	
		if(ret + writeRegister(2305, registerValue) <= 0)
			return false;
	
		int oemNumber = getOemSetting(77);
		if(oemNumber == 0x420310){
			// post match depends on the MCU firmware version
			int fwVer = 0;
			try{
				String fw = processSDCmdString((byte) 0);
				fw = fw.substring(7,fw.length()-1);
				fwVer = Integer.parseInt(fw);
			}catch(Exception e){
				e.printStackTrace();
				return false;
			}	
			Logger2.log(3, true, logTag, "BURM900 curMCUFWVer = " + fwVer);
		
			if(fwVer >= 20211110){
				Logger2.log(3, true, logTag, "BURM900 postMatch " + (enable?"enable":"disable"));
				applyPostMatch(enable);
			}else{
				Logger2.log(3, true, logTag, "BURM900 this MCU FW version is not support postMatch");
				applyPostMatch(false);
			}
		}else if(oemNumber == 0x52030C){
			// post match depends on the module firmware version
			String fw = Integer.toString(getRegSetting(22));
			fw = fw.length()>=6 ? fw.substring(0,6) : fw;
			int fwVer = Integer.parseInt(fw);
			Logger2.log(3, true, logTag, "curModuleFWVer = " + fwVer);
		
			if(fwVer >= 171212){
				Logger2.log(3, true, logTag, "postMatch " + (enable?"enable":"disable"));
				applyPostMatch(enable);
			}else{
				Logger2.log(3, true, logTag, "this fw version is not support postMatch");
				applyPostMatch(false);
			}
		}	
		return true;
	}

	
    private void makeSelectCondition(int targetArea, String epcMask, int bitLength, int startingPointBit){
        Logger2.log(3, false, logTag, "makeSelectCondition");
        
        selectCondition.clear();
        
        if(epcMask != null){
            selectCondition.setMask(epcMask);
            selectCondition.setTargetArea(targetArea);
            selectCondition.setMaskBitLength((short) (epcMask.length() * 4));
            selectCondition.setBitLength((short) bitLength);
            selectCondition.setStartBit(startingPointBit);
        }else{
            selectCondition.setMask(SelectConstants.DEFAULT_MASK);
            selectCondition.setMaskBitLength( (short)(SelectConstants.DEFAULT_MASK.length() * 4) );
        }
        Logger2.log(3, false, logTag, "make mask = " + selectCondition.getMask());
    }

	private SelectionCriterias readSelectionCriterias(){
		SelectionCriterias mSelection = new SelectionCriterias();
		
		for(int i = 0; i < 64; i++){
			writeRegister(2048, i);
			
            int regValue = Converter2.parseInt(getRegSettingInternal(34));
			if(regValue == 0)
				break;
			
			// action bits sit above the lowest four bits, at most three of them
			String tmp;
			final String binary = Integer.toBinaryString(regValue);
			if(binary.length() <= 4){
				tmp = "0";
			}else{
				tmp = binary.substring(0, binary.length() - 4);
				if(tmp.length() > 3)
					tmp = tmp.substring(tmp.length() - 3, tmp.length());
			}
			int selAct = Converter2.parseIntRadix(tmp, 2);
			int memBank = Converter2.parseInt(getRegSettingInternal(4));
            int maskSize = Converter2.parseInt(getRegSettingInternal(23));
			int regOffset = Converter2.parseInt(getRegSettingInternal(32));
            
            StringBuilder mBuffer = new StringBuilder();
            int readCount = maskSize / 32;
            if(maskSize % 32 > 0)
                readCount += 1;
            
            int regAddress = 53;
            for(int j = 0; j < readCount; j++){
                mBuffer.append(getRegSettingInternal(regAddress));
                regAddress++;
            }
            
            if(memBank == 1)
                regOffset -= 16;
            int startPos = regOffset / 4;

            String mask = mBuffer.substring(0, maskSize / 4).toString();
            mSelection.addCriteria(memBank, mask, startPos, maskSize, selAct);
		}
		return mSelection;
	}
	
	private void setSelectionCriterias(SelectionCriterias setSelection){
		if(setSelection != null && setSelection.getCriteria() != null && setSelection.getCriteria().size() > 0){
			if(selectionCriterias != null){
				if(selectionCriterias.getCriteria() != null && selectionCriterias.getCriteria().size() > 0){
					selectionCriterias.getCriteria().clear();
				}
			}else
				selectionCriterias = new SelectionCriterias();
			
			for(final SelectionCriterias.Criteria item : setSelection.getCriteria()){
				selectionCriterias.makeCriteria(
						item.getSelectMemType(),
						item.getMaskHex(),
						item.getSelectStartPosByte(),
						item.getSelectMaskLengthBit(),
						item.getSelectAction()
						);

			}
		}
	}
	
	private int writeSelectionCriterias(){
		int ret =0;
		if(selectionCriterias != null && selectionCriterias.getCriteria() != null && selectionCriterias.getCriteria().size() > 0){
			int index = 0;
			for(final SelectionCriterias.Criteria item : selectionCriterias.getCriteria()){
				ret += writeRegister(2048, index); // which mask
				ret += writeRegister(2049, RegisterBits.selActionEnable()
														| RegisterBits.selActionSet(4)
														| RegisterBits.selActionBank(item.getMemBank())	// memory bank
														| 0
														| RegisterBits.selActionApply(0));
				
				ret += writeRegister(2050, RegisterBits.maskOffsetStart(item.getStartBit()) | RegisterBits.maskOffsetRfu(0)); // mask start position
				
				ret += writeRegister(2051, item.getMaskLength()); // mask length
                ret += writeRegister(2052, RegisterBits.maskEndBit(item.getEndBit()) | RegisterBits.maskEndRfu(0));

				writeMaskRegister((short) 2053, item.getBitCount(), item.getMaskHex());
				ret += writeRegister(2048, index);
				index++;
			}
			if(index < 8){
				// disable the remaining masks
				for(int i = index; i < 8; i++){
					writeRegister(2048, i);
					writeRegister(2049, 0);
				}
			}
				
		}
		return ret;
	}
	
    private int removeSelection2() {
		Logger2.log(3, false, logTag, "removeSelection");
		if (selectionCriterias != null) {
			selectionCriterias.getCriteria().clear();
		}
		
		int t = 0;
		for(int i = 7; i >= 0; i--){
            writeRegister(2048, i); // which mask
            t += writeRegister(2049, RegisterBits.selActionEnable()
									| RegisterBits.selActionSet(4)
                                    | RegisterBits.selActionBank(0)
                                    | 0
                                    | RegisterBits.selActionApply(0));
            
            t += writeRegister(2050, RegisterBits.maskOffsetStart(selectCondition.getStartBit()) | RegisterBits.maskOffsetRfu(0)); // mask offset
            t += writeRegister(2051, selectCondition.getMaskLength()); // mask length
            t += writeRegister(2052, RegisterBits.maskEndBit(selectCondition.getEndBit()) | RegisterBits.maskEndRfu(0));
            writeMaskRegister((short) 2053, selectCondition.getBitLength(), selectCondition.getMask());
            writeRegister(2048, i); // reset
            writeRegister(2049, 0);
		}
		
		return t;
	}
	

}
