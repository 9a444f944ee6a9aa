/*
 * Builds fixed 8-byte command frames. The register helpers place a 16-bit id in bytes 2–3 and a
 * 32-bit value in bytes 4–7, little-endian, after two leading bytes that differ between read and
 * write.
 */
package co.kr.veldazo.sled;

class MacCommand {

	private final static String TAG = "k";
	
	public MacCommand(){
		Logger2.log(Logger2.DEBUG, false, TAG, "MacCmd");
	}
	
	protected byte[] getRadioAbortOperationData() {
		Logger2.log(Logger2.DEBUG, false, TAG, "getRadioAbortOperationData");
		return new byte[]{0x40,0x03,0x00,0x00,0x00,0x00,0x00,0x00};
	}
	
	/**
	 * Only the low 32 bits of val are encoded, e.g. val 0x100000002 gives value bytes 02 00 00 00.
	 */
	protected byte[] getMacWriteLongRegisterData(int id, long val)
	{
		Logger2.log(Logger2.DEBUG, false, TAG, "getMacWriteRegisterData");
		return new byte[]{0x01,
						  0x00,
						  (byte)(id & 0xff),
						  (byte)((id >> 8) & 0xff),
						  (byte)(val & 0xff),
						  (byte)((val>>8) & 0xff),
						  (byte)((val>>16) & 0xff),
						  (byte)((val>>24) & 0xff)};	
	}
	
	/**
	 * Example: id 0x0123 and val 5 give 01 00 23 01 05 00 00 00.
	 */
	protected byte[] getMacWriteRegisterData(int id, int val)
	{
		Logger2.log(Logger2.DEBUG, false, TAG, "getMacWriteRegisterData");
		return new byte[]{0x01,
						  0x00,
						  (byte)(id & 0xff),
						  (byte)((id >> 8) & 0xff),
						  (byte)(val & 0xff),
						  (byte)((val>>8) & 0xff),
						  (byte)((val>>16) & 0xff),
						  (byte)((val>>24) & 0xff)};	
	}
	
	/**
	 * Ids above 0xFFFF keep only their low 16 bits; the value bytes are always zero.
	 */
	protected byte[] getMacReadRegisterData(int id) {
		Logger2.log(Logger2.DEBUG, false, TAG, "getMacReadRegisterData");
		return new byte[]{0x00,0x00,
						  (byte)(id & 0xff),
						  (byte)((id >> 8) & 0xff),
						  0x00,0x00,0x00,0x00};
	}
		
	protected byte[] getRadioRebootData() {
		Logger2.log(Logger2.DEBUG, false, TAG, "getRadioRebootData");
		return new byte[]{(byte)0xc0,0x02,0x00,0x00,0x00,0x00,0x00,0x00};
	}
	
	protected byte[] getSoftResetData() {
		Logger2.log(Logger2.DEBUG, false, TAG, "getSoftResetData");
		return new byte[]{0x40,0x02,0x00,0x00,0x00,0x00,0x00,0x00};
	}
}
