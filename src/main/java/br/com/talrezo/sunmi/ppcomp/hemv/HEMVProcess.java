/*
 * Runs the first stage of an EMV transaction. execute writes the option flags, default TDOL and
 * DDOL, CA public key and terminal data into HEMVTags, releases the kernel with
 * importCardNoStatus, and then polls. Polling stops when EMVListener reports an error, an offline
 * decision or a go-online request. The flags set by those callbacks and the CVM result tag are
 * then turned into two output bytes. kernelRequestPIN runs from the listener's PIN callback while
 * execute waits, and only clear resets the flags between transactions.
 */
package br.com.talrezo.sunmi.ppcomp.hemv;

import android.os.RemoteException;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

//=======================================================
// Process (1st GAC) - Prepares the terminal data and runs the kernel up to the first GAC.
//=======================================================

public class HEMVProcess {

	/**
	 * Bit flags for eOpt: execute copies the first three into tags 0x1F97–0x1F99, and the last one
	 * forces go-online.
	 */
	protected static final int	HEMVOPT_MERCH_ONL	= 0x0001; //(0001)
	protected static final int	HEMVOPT_NORISKMAN	= 0x0002; //(0002)
	protected static final int	HEMVOPT_EXCP_FILE	= 0x0004; //(0004)
	protected static final int	HEMVOPT_ONL_ONLY	= 0x0008; //(0008)

	protected static final int	HEMV_CVMRES_NONE	= 0x00;
	protected static final int	HEMV_CVMRES_OFFLINEPIN	= 0x01;
	protected static final int	HEMV_CVMRES_ONLINEPIN	= 0x02;
	protected static final int	HEMV_CVMRES_SIGNATURE   = 0x03;
	protected static final int	HEMV_CVMRES_OFFLPINSIGN = 0x04;
	protected static final int	HEMV_CVMRES_ONLPINSIGN  = 0x05;

	protected static final int	HEMV_1GAC_APPROVED	= 0x01;
	protected static final int	HEMV_1GAC_DENIED    = 0x00;
	protected static final int	HEMV_1GAC_GOONLINE  = 0x02;

	private static		boolean wasPINByPass;
	private static		boolean wasRequestedOffline;
	private static		boolean wasRequestedGoOnline;
	private static      boolean wasTransRefuse;
	private static      boolean wasTransApproved;
	/**
	 * Set once an offline PIN has been requested in this transaction; kernelRequestPIN uses it to
	 * choose the message shown before a later online PIN.
	 */
	private static		boolean getOffLine;

	/**
	 * Terminal data tags requested from HEMVCbk and copied into the kernel before processing;
	 * 0x9F09 passes through checkingData first.
	 */
	private static final List<Integer> trmTags = Arrays.asList(
			0x9F1B, 0x1F05, 0x1F06, 0x1F0A, 0x9F02, 0x9F03,
			0x9C, 0x9F41, 0x1F08, 0x1F09, 0x1F07, 0x9F35,
			0x9F1A, 0x5F2A, 0x5F36, 0x9F53, 0x9F40, 0x9F33,
			0x9F15, 0x9F16, 0x9F1C, 0x9F09, 0x9F21, 0x9A);

	protected static void clear() {
		wasPINByPass = false;
		wasRequestedOffline = false;
			wasRequestedGoOnline = false;
			wasTransRefuse = false;
			wasTransApproved = false;
			getOffLine		= false;
	}

	protected static int execute(int eOpt, int iTDOLLen, byte[] pTDOL, int iDDOLLen, byte[] pDDOL, byte[] pOut){
		int	iTmp = HEMVRetCode.ERR_NONE;
		int	iRet = HEMVRetCode.ERR_NONE;

		byte[] pbTmp;

		HEMVLog.show("<HEMVProcess.execute>");
		HEMVLog.setLevel('+');
		HEMVLog.show("Options: %08X", eOpt);

		HEMVCbk hemvcbk = new HEMVCbk();
		HEMVTags hemvtag = new HEMVTags();

		Map<Integer, Integer> connMap = new HashMap<>();

		connMap.put(0x1F97, HEMVOPT_EXCP_FILE);
		connMap.put(0x1F98, HEMVOPT_NORISKMAN );
		connMap.put(0x1F99, HEMVOPT_MERCH_ONL);

		HEMVLog.show("Updating options...");
		// Each tag gets one byte: 01 when all bits of its option are set in eOpt, 00 otherwise.
		// For example, eOpt 0x0005 gives 1F97=01, 1F98=00 and 1F99=01. HashMap order does not
		// matter because the tags are independent.
		for(Integer tag : connMap.keySet()) {
			byte[] iOptTAG = {0};
			
			if ((eOpt & connMap.get(tag)) == connMap.get(tag)) {
				iOptTAG[0] = 0x01;
			}
			else {
				iOptTAG[0] = 0x00;
			}

			hemvtag.set(tag, iOptTAG);

			HEMVLog.setLevel('+');
			HEMVLog.showHex(String.format("update - tag = %-8.8s Value ", String.format("%02X", tag)), iOptTAG);
			HEMVLog.setLevel('-');
		}

		// The default TDOL and DDOL are stored only when the caller gives a positive length.
		if (iTDOLLen > 0) {
			HEMVLog.show(String.format("update - HEMVTags.HTAG_TDOLDEF"));
			hemvtag.set(0x1F03, pTDOL);
			HEMVLog.setLevel('+');
			HEMVLog.showHex(String.format("update - tag = [%-8.8s] Value ", String.format("%02X", 0x1F03)), pTDOL);
			HEMVLog.setLevel('-');
		}

		if (iDDOLLen > 0) {
			HEMVLog.show(String.format("update - HEMVTags.HTAG_DDOLDEF"));
			hemvtag.set(0x1F02, pDDOL);
			HEMVLog.setLevel('+');
			HEMVLog.showHex(String.format("update - tag = [%-8.8s] Value ", String.format("%02X", 0x1F02)), pDDOL);
			HEMVLog.setLevel('-');
		}

		// Get the CAPK
		HEMVLog.show("Getting CAPK...");
		pbTmp = hemvtag.get(0x84);
		// The CA public key is looked up only when tag 84 holds at least 5 bytes and tag 8F
		// exactly one byte.
		if( pbTmp != null && pbTmp.length >= 5) {
			byte[] pbRID = pbTmp;
			byte[] pbCI = hemvtag.get(0x8F);

			if( pbCI != null && pbCI.length == 1) {
				byte indCAPK = pbCI[0];

				pbTmp = hemvcbk.onGetCAPK(pbRID, indCAPK);

				hemvtag.set(0x1F01, pbTmp);
				HEMVLog.setLevel('+');
				HEMVLog.showHex("CAPK found it!", pbTmp);
				HEMVLog.setLevel('-');
			}
		}

		HEMVLog.show("Updating data...");

		int i, iTag;
		for (i = 0; i < trmTags.size(); i++) {
			iTag = trmTags.get(i);

			// Only non-null data is stored, so the kernel tag is left untouched for any value the
			// terminal cannot supply.
			if ((pbTmp = checkingData(iTag, hemvcbk.onGetTermData(iTag))) != null) {
				hemvtag.set(iTag, pbTmp);

				HEMVLog.setLevel('+');
				HEMVLog.showHex(String.format("update - tag = %-8.8s Value ", String.format("%02X", iTag)), pbTmp);
				HEMVLog.setLevel('-');
			}
		}

		HEMVLog.show("Going to kernel processing...");
		//Process transaction going to kernel
		try {
			// Reports status 0 for the card-number confirmation so the kernel proceeds; its
			// progress then arrives only through EMVListener callbacks.
			SunMi.sdk.mEMVOptV2.importCardNoStatus(0);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		// There is no timeout: the loop checks every mySleep(1) and ends only on a nonzero stored
		// error or on the offline or go-online flag.
		while (true) {
			if (HEMVRetCode.getLastError() != HEMVRetCode.ERR_NONE) {
				HEMVLog.show("HEMVRetCode.getLastError()=(%d)", HEMVRetCode.getLastError());
				break;
			}
			else if(wasRequestedOffline) {
				HEMVLog.show("wasRequestedOffline");
				break;
			}
			else if(wasRequestedGoOnline) {
				HEMVLog.show("wasRequestedGoOnline");
				break;
			}

			SunMi.mySleep(1);
		}
		
		iTmp = HEMVRetCode.getLastError();

		// A refusal flagged by the listener (kernel result 2 or -4000) turns the stored error into
		// ERR_NONE, so the caller gets a normal denied result.
		if (wasTransRefuse) {
			HEMVLog.show("wasTransRefuse(retVal=(%d)->(%d)", iTmp, HEMVRetCode.ERR_NONE);
			iTmp = HEMVRetCode.ERR_NONE;
		}
		
		HEMVLog.show("Getting Transaction Result...");
		pOut[0] = getCVMResult();
		pOut[1] = getTRNResult();

		// With HEMVOPT_ONL_ONLY, an approval (01) is reported as go-online (02); denials are left
		// as they are.
		if (pOut[1] == HEMV_1GAC_APPROVED && (eOpt & HEMVOPT_ONL_ONLY) == HEMVOPT_ONL_ONLY) {
			pOut[1] = HEMV_1GAC_GOONLINE;
			HEMVLog.show("Forcing go Online...");
		}

		HEMVLog.show("CVM Result = %d", pOut[0]);
		HEMVLog.show("TRN Result (First GenAC) = %d", pOut[1]);
		HEMVLog.show("Return = %d", iTmp);
		HEMVLog.setLevel('-');
		HEMVLog.show("</HEMVProcess.execute>");
		
		// getLastError yields only zero or negative codes, so this returns either the mapped error
		// or ERR_NONE.
		if (iTmp < 0) {
			iRet = iTmp;
		} 
		else {
			iRet = HEMVRetCode.ERR_NONE;
		}

		return iRet;
	}

	protected static void kernelRequestPIN(int iPINType, int iRetryCounter) {
		int iPinRet;
		HEMVLog.show("<HEMVProcess.kernelRequestPIN>");
		HEMVLog.setLevel('+');
		HEMVLog.show("Called by SunMi Callback: onRequestShowPinPad");
		HEMVLog.show("pinType = %d", iPINType);
		HEMVLog.show("remainTime = %d", iRetryCounter);

		HEMVCbk hemvcbk = new HEMVCbk();

		// Type 0 is handled as online PIN and 1 as offline PIN; any other type returns without
		// answering the kernel.
		switch (iPINType) {
			case 0: {
				HEMVTags hemvTag = new HEMVTags();
				byte[] pbTVR = hemvTag.get(0x95);
				// When bit 0x20 of the third TVR byte is set, message 2 is shown if an offline PIN
				// was already requested in this transaction, and message 3 otherwise.
				if( pbTVR != null && ((pbTVR[2] & 0x20) != 0x00)) {
					if(getOffLine) {
						hemvcbk.onInfResult(2);
					} else {
						hemvcbk.onInfResult(3);
					}
				}

				iPinRet = hemvcbk.onGetOnlinePIN();

				HEMVLog.show("Online PIN result = %d", iPinRet);
				break;
			}
			case 1: {
				getOffLine = true;

				// A positive counter shows message 1 and zero shows message 3. A negative counter
				// is replaced by the one-byte tag 9F17 value, or -1 when that is absent; e.g. -1
				// with 9F17 = 03 asks for the PIN with 3.
				if (iRetryCounter != 0) {
					if (iRetryCounter > -1) {
						hemvcbk.onInfResult(1);
					} else {
						iRetryCounter = getPINTryCounter();
					}
				} else {
					hemvcbk.onInfResult(3);
				}

				iPinRet = hemvcbk.onGetOfflinePIN(iRetryCounter);

				HEMVLog.show("Offline PIN result = %d", iPinRet);
				break;
			}
			default:
				return;
		}

		// 2 = PIN bypassed
		if (iPinRet == 2) {
			wasPINByPass = true;
		}

		try {
			// Passes the PIN entry result back so the kernel can continue processing.
			SunMi.sdk.mEMVOptV2.importPinInputStatus(iPINType, iPinRet);
		}
		catch (RemoteException e) {
		}

		HEMVLog.setLevel('-');
		HEMVLog.show("</HEMVProcess.kernelRequestPIN>");
	}
	
	protected static void kernelRequestGoOnline() {
		HEMVLog.show("PROCESS->wasRequestedGoOnline");
		wasRequestedGoOnline = true;
	}
	
	protected static void kernelRequestOffline() {
		HEMVLog.show("PROCESS->wasRequestedOffline");
		wasRequestedOffline = true;
	}
	
	protected static void kernelTransRefuse() {
		HEMVLog.show("PROCESS->kernelTransRefuse");
		wasTransRefuse = true;
	}

	protected static void kernelTransApproved() {
		HEMVLog.show("PROCESS->kernelTransApproved");
		wasTransApproved = true;
	}

	// Only 9F09 is adjusted: the terminal value matching the card's 9F08, else its first two bytes, else "0000"
	private static byte[] checkingData(int iTag, byte[] pData) {

		byte[] pbTmp;
		byte[] pSearch;

		if (iTag != 0x9F09) {
			return pData;
		}

		if (pData != null && pData.length >= 2) {
			HEMVTags hemvTag = new HEMVTags();
			pbTmp = hemvTag.get(0x9F08);

			if (pbTmp != null && pbTmp.length >= 2) {
				pSearch = HEMVUtils.searchInByteArray(pData, pbTmp);
				if (pSearch == null) {
					return HEMVUtils.hexStr2Bytes("0000");
				}
				return pSearch;
			}

			// For example, a terminal value of 00 8C 00 96 with no usable card 9F08 gives 00 8C.
			return Arrays.copyOf(pData, 2);
		}

		return HEMVUtils.hexStr2Bytes("0000");
	}

	private static byte getTRNResult() {	
		byte ret_code = 0;
		
		// Refusal outranks go-online, which outranks approval; with no flag set the result is 0,
		// equal to HEMV_1GAC_DENIED.
		if (wasTransRefuse) {
			ret_code = HEMV_1GAC_DENIED;
			HEMVLog.show("PROCESS -> getTRNResult (HEMV_1GAC_DENIED=(%d))", ret_code);
		}
		else if (wasRequestedGoOnline) {
			ret_code = HEMV_1GAC_GOONLINE;
			HEMVLog.show("PROCESS -> getTRNResult (HEMV_1GAC_GOONLINE=(%d))", ret_code);
		}
		else if (wasTransApproved) {
			ret_code = HEMV_1GAC_APPROVED;
			HEMVLog.show("PROCESS -> getTRNResult (HEMV_1GAC_APPROVED=(%d))", ret_code);
		}
			
		return ret_code;
	}

	private static byte getCVMResult() {
		byte iRet = HEMV_CVMRES_NONE;
		byte[] bCVMResult;

		HEMVTags hemvTags = new HEMVTags();
		bCVMResult = hemvTags.get(0x9F34);
		// Only a 3-byte result is read, and a first byte of 3F leaves NONE. Otherwise the low five
		// bits choose the kind; e.g. 42 03 00 gives 0x02, and since the third byte is not 01 the
		// result is HEMV_CVMRES_ONLINEPIN.
		if( bCVMResult != null && bCVMResult.length == 3) {
			HEMVLog.show("PROCESS -> getCVMResult (%02X %02X %02X)", bCVMResult[0], bCVMResult[1], bCVMResult[2]);
			if( bCVMResult[0] != 0x3F) {
				switch(bCVMResult[0] & 0x1F) {
					case 0x01:
					case 0x04:
						if (bCVMResult[2] != 0x01) {
							iRet = HEMV_CVMRES_OFFLINEPIN;
						} else {
							// not applied
						}
						break;

					case 0x02:
						if (bCVMResult[2] != 0x01) {
							iRet = HEMV_CVMRES_ONLINEPIN;
						} else {
							// not applied
						}
						break;

					case 0x05:
					case 0x03:
						if (bCVMResult[2] == 0x01) {
							// not applied
						} else {
							iRet = HEMV_CVMRES_OFFLPINSIGN;
						}
						break;

					// 0x1E gives a signature result whatever the third byte holds.
					case 0x1E:
						iRet = HEMV_CVMRES_SIGNATURE;
						break;

				}
			}
		}

		return iRet;
	}
	
	private static int getPINTryCounter() {
		int     iRet;
		byte[]  bPINTryCounter;

		HEMVTags hemvTags = new HEMVTags();
		bPINTryCounter = hemvTags.get(0x9F17);
		// The counter must be exactly one byte; any other length gives -1.
		if( bPINTryCounter != null && bPINTryCounter.length == 1) {
			iRet = bPINTryCounter[0];
		}
		else {
			iRet = -1;
		}

		return iRet;
	}
}
