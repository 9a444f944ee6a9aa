/*
 * Defines the HEMV return codes and holds the last error reported by the kernel callbacks.
 * EMVListener stores the kernel's raw code with setLastErrorCode, and getLastError translates it
 * on every read. The polling loops in HEMVProcess and HEMVCompletion use that translated value as
 * their stop condition.
 */
package br.com.talrezo.sunmi.ppcomp.hemv;

import android.util.Log;

//=======================================================
// Return Codes
//=======================================================

/**
 * Return Codes
 */
public final class HEMVRetCode {

	public static final int ERR_NONE		= 0;

	public static final int ERR_INVPARAM            = -1;
	public static final int ERR_BUFOVFL				= -2;
	public static final int ERR_EXECERR				= -3;
	public static final int ERR_BADTLVFORMAT		= -4;
	public static final int ERR_OPERCANC			= -5;
	public static final int ERR_TIMEOUT				= -6;

	public static final int ERR_NOCARD				= -21;
	public static final int ERR_CARDMUTE			= -22;
	public static final int ERR_ICCCOMMERR			= -23;
	public static final int ERR_IFDCOMMERR			= -24;
	
	public static final int ERR_CARDBLOCKED			= -81;
	public static final int ERR_CARDPROBLEM			= -82;
	public static final int ERR_INVCARDDATA			= -83;
	public static final int ERR_NOCANDIDATE			= -84;
	public static final int ERR_SELECTFAILED		= -85;
	public static final int ERR_OBJNOTFOUND			= -86;
	public static final int ERR_FALLBACK			= -89;
	
	public static final int ERR_ONEAPPINVALIDAT     = -80;
	protected static final int ERR_CARDAPPNAUT		= -90;
	public static final int ERR_SERVNALLOWED		= -88;

	/**
	 * Holds the raw kernel code, not a HEMV code, with 0 meaning no error; it changes only through
	 * setLastErrorCode.
	 */
	private static int		lastErrorCode;

	protected static void setLastErrorCode(int error_code, String message) {
		lastErrorCode = error_code;
	}

	// Maps the SunMi kernel error code to the HEMV return code
	protected static int	getLastError() {

		if (lastErrorCode != ERR_NONE) {
			Log.d("BCSunMi v1.42","<getLastError> - lastErrorCode=("+lastErrorCode+")");

		}

		// Several kernel codes share one HEMV code, e.g. -4001 and -4103 both give ERR_FALLBACK,
		// and a raw 0 gives ERR_NONE.
		switch (lastErrorCode) {
			case -50021: //PIN Entry Timeout
			case -30014: //ERROR_ENTRY_TIMEOUT
				return ERR_TIMEOUT;

			case -50020:
				return ERR_OPERCANC;

			case -4001:
				return ERR_FALLBACK;

			case -4500: //Invalid Parameter
				return ERR_INVPARAM;

			case -4107:
			case -4106:
			case -4125:
				return ERR_NOCANDIDATE;

			case -4118:
			case -4114: //Card Read Error
			case -4115:
				return ERR_ICCCOMMERR;

			case -4105:
				return ERR_ONEAPPINVALIDAT;

			case -4102:
				return ERR_CARDAPPNAUT;

			case -4104: //card block
				return ERR_CARDBLOCKED;

			case -4121:
			case -4116: //Card Data Error (TDOL, LOG FORMAT)
			case -4108: //Other card data error
			case -4119: //read card data error
				return ERR_INVCARDDATA;

			case -4506: //Data Not Found
				return ERR_OBJNOTFOUND;

			case -4138:
			case -4005: // HEMVConst.MDLEMV_ERR_APP_EXCLUDED :
				return ERR_SELECTFAILED;

			case -4103:
				return ERR_FALLBACK;

			case -4111:
			case -4137:
				return ERR_CARDPROBLEM;

			case 0: //Operation successful
				return ERR_NONE;

			default: 
				break;
		}

		// Any unlisted code, positive ones included, is reported as ERR_CARDPROBLEM, so every
		// result is zero or negative.
		return ERR_CARDPROBLEM;
	}
}
