/*
 * Gives a static interface to the EmvCore kernel service. init binds the service once and clears
 * stored configuration, and the set and delete methods load or remove AIDs, CAPKs, PIDs, exception
 * PANs and revocations. Each transaction runs combinationSelection and then kernelActivation,
 * after which getOutcome and getTLV read the results. All of them share the static emv, context,
 * input and callback fields, so init must run first. A DeadObjectException from the service starts
 * a rebind.
 */
package br.com.alvonia.epwp;

import app.service.binder.rebind.ServiceRebinder;

import android.content.Context;
import android.os.DeadObjectException;
import android.os.RemoteException;
import android.util.Log;

import br.com.alvonia.epwp.util.CAPKData;
import br.com.alvonia.epwp.util.TLVMap;
import br.com.alvonia.epwp.util.TerminalSettings;
import br.com.alvonia.epwp.util.Utils;

import java.util.Arrays;

import sdk4.wangpos.libemvbinder.EmvCore;
import sdk4.wangpos.libemvbinder.EmvParam;
import sdk4.wangpos.libemvbinder.PID;

public class Main implements Defines {
	public static final String TAG = "EPWP|" + Main.class.getSimpleName();
	
	public static native void init();
	
	public static EMV_TransactionInput input;
	public static EmvCore emv = null;
	public static Context context = null;
	public static Callback callback = new Callback();
	
	/**
	 * Bit flags for deleteConfs that can be ORed together; EPWP_CONF_ALL sets every bit, so all
	 * five groups are deleted.
	 */
	public static byte EPWP_CONF_AID = 0x01;
	public static byte EPWP_CONF_CAPK = 0x02;
	public static byte EPWP_CONF_PID = 0x04;
	public static byte EPWP_CONF_EXCEPT_PAN = 0x08;
	public static byte EPWP_CONF_IPKREVOKE = 0x10;
	public static byte EPWP_CONF_ALL = (byte)0xFF;
	
	/**
	 * Reads the current parameters into a 1024-byte buffer and applies TerminalSettings.update. It
	 * then forces transaction type 0, terminal capabilities 0xE0F8C8 and PSE selection before
	 * writing the parameters back. Returns OK, or -1 if any step throws.
	 */
	public static int addAID(int serial, byte[] inBuf) {
		byte[] currentParams = new byte[1024];
		int[] currentParamsLen = new int[1];
		
		try {
			EmvParam param = new EmvParam(context);
			
			emv.getParam(currentParams, currentParamsLen);
			param.parseByteArray(currentParams);
			
			TerminalSettings.update(serial, inBuf, context, emv);
			
			param.setTransType(0L);
			param.setTermCapab(0xE0F8C8);
			param.setSupportPSESel(1);
			
			emv.setParam(param.toByteArray());
			
			Log.d("EmvParam", param.print());
			
			return EMV_Result.OK;
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		
		return -1;
	}
	
	/**
	 * Parses the input, resets the kernel, pre-processes for contactless and runs application
	 * selection. On a DeadObjectException it starts a rebind and returns GeneralError, the initial
	 * value of ret.
	 */
	public static int combinationSelection(byte[] transactionData) {
		int ret = EMV_Result.GeneralError;
		
		try {
			Log.d(TAG, "transaction input: " + Utils.byteArrayToHexString(transactionData));
			
			input = EMV_TransactionInput.create(transactionData);
			
			emv.transInit();

			int preProcessRet = emv.preProcessForContactless(callback);
			
			if (preProcessRet != 0) {
				Log.e(TAG, "[combinationSelection] preProcessForContactless ret=" + preProcessRet);
				return EMV_Result.GeneralError;
			}
			
			int appSelRet = emv.appSel(2, (byte)0x01, callback);
			Log.e(TAG, "[combinationSelection] appSel ret=" + appSelRet);
			
			// Kernel codes 0 and -34 count as success, -3 and -6 as an empty candidate list, and
			// any other code as GeneralError.
			switch (appSelRet) {
			case 0:
			case -34:
				ret = EMV_Result.OK;
				break;
				
			case -3:
			case -6:
				ret = EMV_Result.EmptyCandidateList;
				break;
				
			default:
				ret = EMV_Result.GeneralError;
				break;
			}
		}
		catch (DeadObjectException e) {
			Log.e(TAG, "[combinationSelection] Error: " + e.toString());
			rebindService();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		
		Log.e(TAG, "[combinationSelection] ret=" + ret);
		
		return ret;
	}
	
	public static int deleteAIDs() {
		int ret = -1;
		
		try {
			ret = emv.delAllAID();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		
		return ret;
	}
	
	public static int deleteCAPKs() {
		int ret = -1;
		
		try {
			ret = emv.delAllCAPK();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		
		return ret;
	}
	
	public static int deleteConfs(byte cfgMask) {
		try {
			if ((cfgMask & EPWP_CONF_AID) != 0) {
				 emv.delAllAID();
			}
			
			if ((cfgMask & EPWP_CONF_CAPK) != 0) {
				emv.delAllCAPK();
			}
			
			if ((cfgMask & EPWP_CONF_PID) != 0) {
				emv.delAllPID();
			}
			
			if ((cfgMask & EPWP_CONF_EXCEPT_PAN) != 0) {
				emv.delExceptPANAll();
			}
			
			if ((cfgMask & EPWP_CONF_IPKREVOKE) != 0) {
				emv.delIPKRevokeAll();
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		
		return EMV_Result.OK;
	}
	
	/**
	 * Reads the outcome into a 128-byte buffer. When it is non-empty, copies 8 bytes of DF8129
	 * into balance, 6 of DF8115 into extraBalance and 22 of DF8116 into userData, so those arrays
	 * must be at least that long. Returns the kernel's outcome code unchanged, or GeneralError if
	 * a step throws.
	 */
	public static int getOutcome(byte[] balance, byte[] extraBalance, byte[] userData) {
		int ret = EMV_Result.GeneralError;
		
		try {
			byte[] rawdata = new byte[128];
			int[] rawdataLen = new int[1];
			
			int outcome = emv.getOutCome(rawdata, rawdataLen);
			
			byte[] outcomedata = Arrays.copyOf(rawdata, rawdataLen[0]);
			Log.d(TAG, String.format("[getOutcome] value=%s; len=%d; ret=%d.",
					Utils.byteArrayToHexString(rawdata, rawdataLen[0]), 
					rawdataLen[0], outcome));
			
			if (outcomedata.length > 0) {
				TLVMap tlv_map = TLVMap.Parse(rawdata);
				
				System.arraycopy(tlv_map.getValue("DF8129", new byte[8]), 0, balance, 0, 8);
				System.arraycopy(tlv_map.getValue("DF8115", new byte[6]), 0, extraBalance, 0, 6);
				
				byte[] userDatap = new byte[22];
				userDatap = tlv_map.getValue("DF8116", userDatap);
				
				System.arraycopy(userDatap, 0, userData, 0, 22);
			}
			
			ret = outcome;
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		
		return ret;
	}
	
	/**
	 * Track 1 and track 2 go to the helpers below and other tags go straight to the kernel. Any
	 * non-zero result becomes TagNotFoundError, and every failure leaves dataLength at 0, so
	 * callers see no leftover length.
	 */
	public static int getTLV(int tag, byte[] value, int[] dataLength) {
		int ret = EMV_Result.GeneralError;
		
		try {
			dataLength[0] = 0;
			
			int result;
			
			switch (tag) {
			case EMVTag.Track1Data:
				result = getTrack1Data(value, dataLength);
				break;
			
			case EMVTag.Track2Data:
				result = getTrack2Data(value, dataLength);
				break;
			
			default:
				result = emv.getTLV(tag, value, dataLength);
				break;
			}
			
			// Fall back to the ADF name when the DF name is not available
			if (tag == EMVTag.DFName) {
				if (result != 0) {
					result = emv.getTLV(EMVTag.ADFName, value, dataLength);
				}
			}
			
			if (result != 0) {
				result = EMV_Result.TagNotFoundError;
			}
			
			Log.d(TAG, String.format("[getTLV] tag=0x%X; value=%s; len=%d; ret=%d.",
					tag, Utils.byteArrayToHexString(value, dataLength[0]), dataLength[0], result));
			
			ret = result;
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		
		if (ret != EMV_Result.OK) {
			dataLength[0] = 0;
		}
		
		return ret;
	}
	
	/**
	 * Prefers the magnetic-stripe track 1 and falls back to the tag only when that call returns
	 * non-zero.
	 */
	public static int getTrack1Data(byte[] dataObject, int[] dataLength) throws RemoteException {
		int ret = emv.getMagTrackData_MC((byte)0x01, dataObject, dataLength);
		
		if (ret != 0) {
			return emv.getTLV(EMVTag.Track1Data, dataObject, dataLength);
		}
		
		return 0;
	}
	
	/**
	 * Track 2 arrives as text in a 40-byte buffer and is converted with
	 * Utils.hexStringToByteArray; dataLength is reset to the converted byte count before the copy
	 * into dataObject.
	 */
	public static int getTrack2Data(byte[] dataObject, int[] dataLength) throws RemoteException {
		byte[] data = new byte[40];
		int ret = emv.getMagTrackData_MC((byte)0x02, data, dataLength);
		
		if (ret == 0) {
			String track2 = new String(data, 0, dataLength[0]);
			byte[] bcdData = Utils.hexStringToByteArray(track2);
			
			dataLength[0] = bcdData.length;
			System.arraycopy(bcdData, 0, dataObject, 0, dataLength[0]);
			
			return 0;
		}
		
		return emv.getTLV(EMVTag.Track2Data, dataObject, dataLength);
	}
	
	/**
	 * Does anything only while emv is null, so later calls do nothing; the application context is
	 * stored before the native init and the full configuration wipe.
	 */
	public static void init(Context context) {
		if (emv == null) {
			Main.context = context.getApplicationContext();
			emv = new EmvCore(context.getApplicationContext());
			
			init();
			
			deleteConfs(EPWP_CONF_ALL);
		}
	}
	
	/**
	 * Needs input from combinationSelection. Returns GeneralError if reading application data or
	 * card authentication fails, or if anything throws. A non-zero procContactlessTrans result is
	 * only logged and OK is still returned; the kernel outcome is read separately through
	 * getOutcome.
	 */
	public static int kernelActivation() {
		int ret = EMV_Result.OK;
		
		try {
			// Transaction currency code tag
			ret = emv.setTLV(0x5F2A,
					Utils.hexStringToByteArray(input.getCurrencyCode()));
			Log.d(TAG, "EMV TransactionCurrencyCode: " + input.getCurrencyCode());
			
			ret = emv.readAppData(callback);
			
			if (ret != 0) {
				Log.e(TAG, "[kernelActivation] readAppData ret=" + ret);
				return EMV_Result.GeneralError;
			}
			
			ret = emv.cardAuth();
			
			if (ret != 0) {
				Log.e(TAG, "[kernelActivation] cardAuth ret=" + ret);
				return EMV_Result.GeneralError;
			}
			
			ret = emv.procContactlessTrans(callback);
			
			if (ret != 0) {
				Log.e(TAG, "[kernelActivation] procTrans ret=" + ret);
			}
		}
		catch (DeadObjectException e) {
			Log.e(TAG, "[kernelActivation] Error: " + e.toString());
			rebindService();
			return EMV_Result.GeneralError;
		}
		catch (Exception e) {
			e.printStackTrace();
			return EMV_Result.GeneralError;
		}
		
		Log.e(TAG, "[kernelActivation] finished.");
		
		return EMV_Result.OK;
	}
	
	/**
	 * Starts a new ServiceRebinder on every call.
	 */
	public static void rebindService() {
		ServiceRebinder rebinder = new ServiceRebinder();
		rebinder.start();
	}
	
	/**
	 * Parsing and loading the CAPK data is left to CAPKData.SetCAPKs, and OK is returned whatever
	 * it does.
	 */
	public static int setCAPK(byte[] inBuf) {
		CAPKData.SetCAPKs(inBuf, context, emv);
		
		return EMV_Result.OK;
	}
	
	public static int setCAPKRevoke(byte[] RID, int keyID, byte[] serialNumber) {
		try {
			int ret = emv.addIPKRevoke(RID, keyID, serialNumber);
			Log.d(TAG, "[setCAPKRevoke] ret=" + ret);
		}
		catch (RemoteException e) {
			e.printStackTrace();
		}
		
		return -1000;
	}
	
	public static int setExceptPAN(byte[] except) {
		try {
			emv.addExceptPAN(except, except.length, (byte)0x01);
		}
		catch (RemoteException e) {
			e.printStackTrace();
			return EMV_Result.GeneralError;
		}
		
		return EMV_Result.OK;
	}
	
	public static int setPID(byte[] inBuf) {
		try {
			PID pid = new PID();
			int result = emv.addPID(inBuf, inBuf.length);
			Log.e("SetPID", "result == " + result);
		}
		catch (RemoteException e) {
			e.printStackTrace();
			return EMV_Result.GeneralError;
		}
		
		return EMV_Result.OK;
	}
	
	/**
	 * Returns the kernel's result, or -1 if the call throws RemoteException.
	 */
	public static int setTLV(int tag, byte[] value) {
		int ret = -1;
		
		try {
			ret = emv.setTLV(tag, value);
		}
		catch (RemoteException e) {
			e.printStackTrace();
		}
		
		return ret;
	}
	
	public static int setTermConfig(byte[] inBuf) {
		try {
			int result = emv.setTermConfig(inBuf);
			Log.e("setTermConfig", "result == " + result);
		}
		catch (RemoteException e) {
			e.printStackTrace();
			return EMV_Result.GeneralError;
		}
		
		return EMV_Result.OK;
	}
}
