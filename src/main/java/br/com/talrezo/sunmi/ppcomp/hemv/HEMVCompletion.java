/*
 * Runs the stage after the online exchange. execute translates the host outcome, gathers the host
 * response tags through HEMVCbk and hands both to the kernel, then polls until the kernel reports
 * completion or an error. The outcome comes from EMVListener, which calls kernelTransApproved,
 * kernelTransRefuse and kernelFinished to set the static flags read here. Only clear resets those
 * flags, so it has to run between transactions.
 */
package br.com.talrezo.sunmi.ppcomp.hemv;

import android.os.RemoteException;

import java.util.Arrays;
import java.util.List;

//=======================================================
// Completion (2nd GAC) - Passes the online result to the kernel and waits for the second GAC.
//=======================================================

public class HEMVCompletion {

	private static final int	HEMVACT_UNAB_ONL	= 2;
	private static final int	HEMVACT_ONL_DENY	= 0;
	private static final int	HEMVACT_ONL_APPR	= 1;
	private static final int	HEMV_RESULT_APPROVED = 0x01;
	private static final int	HEMV_RESULT_DENIED   = 0x00;

	private static boolean		wasFinished;
	private static boolean		wasTransRefuse;
	private static boolean		wasTransApproved;
	/**
	 * Tags fetched from the terminal callback and passed to the kernel as the online response;
	 * 0x71 and 0x72 also decide the script-result slicing in execute.
	 */
	private static final List<Integer> hostData = Arrays.asList(
			0x91, 0x8A, 0x1F03, 0x71, 0x72, 0x89);

	protected static void clear() {
		wasFinished = false;
		wasTransRefuse = false;
		wasTransApproved = false;
	}

	protected static int execute(int iOnlRes, byte[] pCompResult){
		int	iRet = HEMVRetCode.ERR_NONE;
		int i;

		HEMVLog.show("<HEMVCompletion.execute>");
		HEMVLog.setLevel('+');

		HEMVLog.show("Online Result = %d", iOnlRes);
		// Caller code 1 maps to a denial and 2 to unable-to-go-online; every other value,
		// including 0, is treated as approval (HEMVACT_ONL_APPR = 1).
		switch (iOnlRes) {
			case 1:
				iOnlRes = HEMVACT_ONL_DENY;
				break;
			case 2:
				iOnlRes = HEMVACT_UNAB_ONL;
				break;
			default:
				iOnlRes = HEMVACT_ONL_APPR;
				break;
		}

		HEMVLog.show("Getting Online data...");
		HEMVCbk hemvCbk = new HEMVCbk();

		String[] sTag = new String[hostData.size()];
		String[] sValue = new String[hostData.size()];
		byte[] pbTmp;

		boolean isIssuerScript = false;
		boolean isAuthData = false;

		for (i = 0; i < hostData.size(); i++) {

			int iTag = hostData.get(i);
			pbTmp = hemvCbk.onGetTermData(iTag);
			// Tags are written as uppercase hex with at least two digits, so 0x91 gives "91" and
			// 0x1F03 gives "1F03"; a tag with no data is sent with an empty value.
			sTag[i] = String.format("%02X", iTag);

			if(pbTmp != null) {
				sValue[i] = HEMVUtils.bytes2HexStr(pbTmp);
			}
			else {
				sValue[i] = "";
			}

			HEMVLog.setLevel('+');
			HEMVLog.show("update - tag = %-8.8s value = %s", sTag[i], sValue[i]);
			HEMVLog.setLevel('-');

			if(iTag == 0x71 && pbTmp != null){
				isIssuerScript = true;
			}

			if(iTag == 0x72 && pbTmp != null){
				isAuthData = true;
			}

		}


		try {
			byte[] pbIn = new byte[1024];

			int iOut = SunMi.sdk.mEMVOptV2.importOnlineProcStatus(iOnlRes, sTag, sValue, pbIn);

			HEMVLog.show("Kernel response status = %d",iOut);

			// A negative status falls back to tag DF51 in HEMVTags. When that tag is present its
			// length becomes iOut; when it is absent iOut stays negative and the wait below is
			// skipped.
			if (iOut < 0) {
				HEMVTags hemvTag = new HEMVTags();

				pbIn = hemvTag.get(0xDF51);

				if (pbIn != null){

					iOut = pbIn.length;
					if (pbIn.length > 0) {
						HEMVLog.showHex("Output data from kernel DF51=", pbIn);
					}
					else {
						HEMVLog.show("Output data from kernel DF51=%d", pbIn.length);
					}
				}
				else {
					HEMVLog.show("Output data from kernel DF51=NULL");
				}
			}

			if (iOut > 0) {
				HEMVLog.showHex("Output data from kernel", pbIn, iOut);

				// Only a 10-byte output is sliced. With both 0x71 and 0x72 present all 10 bytes
				// are kept; with only 0x71, bytes 0–4; with only 0x72, bytes 5–9.
				if (iOut == 10 && (isIssuerScript || isAuthData)) {
					HEMVLog.show("Building script results...");
					byte[] pbScript = Arrays.copyOfRange(pbIn, isIssuerScript ? 0 : 5, 10 - (isAuthData ? 0 : 5));
					HEMVTags hemvTag = new HEMVTags();
					hemvTag.set(0x9F5B, pbScript);
				}

				HEMVLog.show("Waiting transaction result...");
				// Polls every mySleep(1) with no timeout, so the loop ends only when the listener
				// stores an error or calls kernelFinished.
				while (true) {

					if (HEMVRetCode.getLastError() != HEMVRetCode.ERR_NONE) {
						HEMVLog.show("HEMVRetCode.getLastError()=(%d)", HEMVRetCode.getLastError());
						break;
					} else if (wasFinished) {
						HEMVLog.show("wasFinished");
						break;
					}

					SunMi.mySleep(1);
				}
			}
		}
		catch (RemoteException e) {

		}

		pCompResult[0] = getTRNResult();
		iRet = HEMVRetCode.getLastError();

		// A refusal flagged by the listener overrides any stored error, so a declined card returns
		// ERR_NONE with a denied result byte.
		if (wasTransRefuse) {
			HEMVLog.show("wasTransRefuse(iLastError=(%d)->(%d)", iRet, HEMVRetCode.ERR_NONE);
			iRet = HEMVRetCode.ERR_NONE;
		}

		HEMVLog.show("TRN Result (Second GenAC) = [%02X]", pCompResult[0]);
		HEMVLog.show("Return = %d", iRet);
		HEMVLog.setLevel('-');
		HEMVLog.show("</HEMVCompletion.execute>");

		if (iRet < 0) {
			return iRet;
		} else {
			return HEMVRetCode.ERR_NONE;
		}
	}

	protected static void kernelFinished() {
		wasFinished = true;
	}

	protected static void kernelTransRefuse() {
		HEMVLog.show("COMPLETION->kernelTransRefuse");
		wasTransRefuse = true;
	}
	
	protected static void kernelTransApproved() {
		HEMVLog.show("COMPLETION->kernelTransApproved");
		wasTransApproved = true;
	}

	private static byte getTRNResult() {
		// Refusal wins over approval; with neither flag set the result is 0, the same value as
		// HEMV_RESULT_DENIED.
		byte ret_code = 0;

		if (wasTransRefuse) {
			ret_code = HEMV_RESULT_DENIED;
			HEMVLog.show("COMPLETION -> getTRNResult (HEMV_RESULT_DENIED=(%d))", ret_code);
		} else if (wasTransApproved) {
			ret_code = HEMV_RESULT_APPROVED;
			HEMVLog.show("COMPLETION -> getTRNResult (HEMV_RESULT_APPROVED=(%d))", ret_code);
		}

		return ret_code;
	}
}
