/*
 * Turns integer result codes into thrown exceptions and lets callers read a code and a localized
 * text back from any caught one. The static throwForErrorCode returns quietly for codes treated as
 * non-failures, throws a specific subclass for each listed code, and otherwise throws this base
 * class carrying the raw code. Each instance loads the message bundle when it is constructed.
 * getDescription builds the key "Error" plus mErrorCode, and toString combines the runtime class
 * name, the code and that description, so both texts depend on mErrorCode being set before they
 * are read.
 */
package br.com.alvonia.ppcomp;

import br.com.alvonia.ppcomp.exceptions.PPCompAlreadyOpenException;
import br.com.alvonia.ppcomp.exceptions.PPCompCTLSSAppNautException;
import br.com.alvonia.ppcomp.exceptions.PPCompCTLSSAppNavException;
import br.com.alvonia.ppcomp.exceptions.PPCompCTLSSCommErrException;
import br.com.alvonia.ppcomp.exceptions.PPCompCTLSSInvalidatException;
import br.com.alvonia.ppcomp.exceptions.PPCompCTLSSMultipleException;
import br.com.alvonia.ppcomp.exceptions.PPCompCTLSSProblemsException;
import br.com.alvonia.ppcomp.exceptions.PPCompCancelException;
import br.com.alvonia.ppcomp.exceptions.PPCompCardAppNautException;
import br.com.alvonia.ppcomp.exceptions.PPCompCardAppNavException;
import br.com.alvonia.ppcomp.exceptions.PPCompCardBlockedException;
import br.com.alvonia.ppcomp.exceptions.PPCompCardErrStructException;
import br.com.alvonia.ppcomp.exceptions.PPCompCardExpiredException;
import br.com.alvonia.ppcomp.exceptions.PPCompCardInvDataException;
import br.com.alvonia.ppcomp.exceptions.PPCompCardInvException;
import br.com.alvonia.ppcomp.exceptions.PPCompCardInvalidatException;
import br.com.alvonia.ppcomp.exceptions.PPCompCardNAuthException;
import br.com.alvonia.ppcomp.exceptions.PPCompCardNotEffectException;
import br.com.alvonia.ppcomp.exceptions.PPCompCardProblemsException;
import br.com.alvonia.ppcomp.exceptions.PPCompCommErrException;
import br.com.alvonia.ppcomp.exceptions.PPCompCommtOutException;
import br.com.alvonia.ppcomp.exceptions.PPCompDataNotFoundException;
import br.com.alvonia.ppcomp.exceptions.PPCompDumbCardException;
import br.com.alvonia.ppcomp.exceptions.PPCompErrCardException;
import br.com.alvonia.ppcomp.exceptions.PPCompErrException;
import br.com.alvonia.ppcomp.exceptions.PPCompErrFallbackException;
import br.com.alvonia.ppcomp.exceptions.PPCompErrMandatException;
import br.com.alvonia.ppcomp.exceptions.PPCompErrMaxAidException;
import br.com.alvonia.ppcomp.exceptions.PPCompErrPinException;
import br.com.alvonia.ppcomp.exceptions.PPCompErrPktSecException;
import br.com.alvonia.ppcomp.exceptions.PPCompExecErrorException;
import br.com.alvonia.ppcomp.exceptions.PPCompIntErrException;
import br.com.alvonia.ppcomp.exceptions.PPCompInvAmountException;
import br.com.alvonia.ppcomp.exceptions.PPCompInvCallException;
import br.com.alvonia.ppcomp.exceptions.PPCompInvModelException;
import br.com.alvonia.ppcomp.exceptions.PPCompInvParamException;
import br.com.alvonia.ppcomp.exceptions.PPCompJNIException;
import br.com.alvonia.ppcomp.exceptions.PPCompLimitExcException;
import br.com.alvonia.ppcomp.exceptions.PPCompMCDataErrException;
import br.com.alvonia.ppcomp.exceptions.PPCompMFErrException;
import br.com.alvonia.ppcomp.exceptions.PPCompMFErrFmtException;
import br.com.alvonia.ppcomp.exceptions.PPCompMFNFoundException;
import br.com.alvonia.ppcomp.exceptions.PPCompNoApplicException;
import br.com.alvonia.ppcomp.exceptions.PPCompNoBalanceException;
import br.com.alvonia.ppcomp.exceptions.PPCompNoCardException;
import br.com.alvonia.ppcomp.exceptions.PPCompNoFuncException;
import br.com.alvonia.ppcomp.exceptions.PPCompNoSamException;
import br.com.alvonia.ppcomp.exceptions.PPCompNoSecException;
import br.com.alvonia.ppcomp.exceptions.PPCompNotOpenException;
import br.com.alvonia.ppcomp.exceptions.PPCompNotifyException;
import br.com.alvonia.ppcomp.exceptions.PPCompPinBusyException;
import br.com.alvonia.ppcomp.exceptions.PPCompProcessingException;
import br.com.alvonia.ppcomp.exceptions.PPCompRspErrException;
import br.com.alvonia.ppcomp.exceptions.PPCompRspOverflowException;
import br.com.alvonia.ppcomp.exceptions.PPCompSamErrException;
import br.com.alvonia.ppcomp.exceptions.PPCompSamInvException;
import br.com.alvonia.ppcomp.exceptions.PPCompTabErrException;
import br.com.alvonia.ppcomp.exceptions.PPCompTabExpException;
import br.com.alvonia.ppcomp.exceptions.PPCompTimeoutException;
import br.com.alvonia.ppcomp.exceptions.PPCompUnknownStatException;
import br.com.alvonia.ppcomp.exceptions.PPCompVCInvCurrException;

import java.util.ResourceBundle;

/**
 * This base class for PPComp Library defines an extended Exception error from
 * an operation failure<br>
 * You can check for a specific Exception class or just check for
 * PPCompException and then use <b>getErrorCode()</b> to get the
 * error code of that failure and <b>getDescription()</b> to get its text.
 */
public class PPCompException extends Exception implements IPPCompConstants {
	
	/*
	 * Instance fields
	 */
	public ResourceBundle mMessages;
	/**
	 * Numeric failure code. It stays 0 unless the int constructor (or a subclass) sets it, and it
	 * is the only input to the bundle key used by getDescription.
	 */
	public int mErrorCode = 0;
	
	//*******************************************************************************
	// PPCompException
	//*******************************************************************************
	public PPCompException() {
		// The bundle is looked up on every construction, and both constructors pass through here,
		// so every instance, including each subclass thrown by throwForErrorCode, needs the
		// ExceptionDescription resources on the class path. ResourceBundle.getBundle throws
		// MissingResourceException when none is found, and that exception would then come out of
		// the constructor in place of the intended one.
		mMessages = ResourceBundle.getBundle("br.com.alvonia.ppcomp.exceptions.ExceptionDescription");
	}
	
	//*******************************************************************************
	// throwForErrorCode
	//*******************************************************************************
	public static void throwForErrorCode(int index) throws PPCompException{
		
		// These codes are not reported as failures
		if (index == 0 || index == 14 || index == 15 || (index >= 4 && index <= 8)) {
			// Codes 0, 4 through 8, 14 and 15 end the call with no exception, so a caller can pass
			// every result through this method and simply continue on success or on these
			// statuses.
			return;
		}
		
		// index is not passed to the subclass constructors below, so any code those objects report
		// through getErrorCode is whatever the subclass itself sets. Catch the subclass type to
		// tell these failures apart.
		switch (index) {
		    case 1: 									throw new PPCompProcessingException();
		    // Code 2 is the one case that passes an argument, an empty string, to its exception's
		    // constructor.
		    case 2:										throw new PPCompNotifyException("");
		    case 3:										throw new PPCompNoSecException();
		    // Codes 1000 and 8001 sit outside the small numeric ranges but are matched exactly
		    // like the rest, because the order of cases in a switch does not change which one
		    // matches.
		    case 1000:									throw new PPCompErrException();
		    case 8001:									throw new PPCompJNIException();
		    case 9:										throw new PPCompErrPktSecException();
		    case 10:									throw new PPCompInvCallException();
		    case 11:									throw new PPCompInvParamException();
		    case 12:									throw new PPCompTimeoutException();
		    case 13:									throw new PPCompCancelException();
		    case 14:									throw new PPCompAlreadyOpenException();
		    case 15:													throw new PPCompNotOpenException();
		    case 16:													throw new PPCompExecErrorException();
		    case 17:													throw new PPCompInvModelException();
		    case 18:													throw new PPCompNoFuncException();
		    case 19:													throw new PPCompErrMandatException();
		    case 20:													throw new PPCompTabExpException();
		    case 21:											 		throw new PPCompTabErrException();
		    case 22:													throw new PPCompNoApplicException();
		    case 31:													throw new PPCompCommErrException();
		    case 32:													throw new PPCompUnknownStatException();
		    case 33:				 									throw new PPCompRspErrException();
		    case 34:													throw new PPCompCommtOutException();
		    case 35:													throw new PPCompDataNotFoundException();
		    case 40:													throw new PPCompIntErrException();
		    case 41:													throw new PPCompMCDataErrException();
		    case 42:													throw new PPCompErrPinException();
		    case 43:													throw new PPCompNoCardException();
		    case 44:													throw new PPCompPinBusyException();
		    case 45:													throw new PPCompRspOverflowException();
		    case 50:													throw new PPCompSamErrException();
		    case 51:												    throw new PPCompNoSamException();
		    case 52:													throw new PPCompSamInvException();
		    case 60:													throw new PPCompDumbCardException();
		    case 61:													throw new PPCompErrCardException();
		    case 62:													throw new PPCompCardInvException();
		    case 63:													throw new PPCompCardBlockedException();
		    case 64:													throw new PPCompCardNAuthException();
		    case 65:													throw new PPCompCardExpiredException();
		    case 66:													throw new PPCompCardErrStructException();
		    case 67:											 		throw new PPCompCardInvalidatException();
		    case 68:												 	throw new PPCompCardProblemsException();
		    case 69:													throw new PPCompCardInvDataException();
		    case 70:													throw new PPCompCardAppNavException();
		    case 71:													throw new PPCompCardAppNautException();
		    case 72:													throw new PPCompNoBalanceException();
		    case 73:													throw new PPCompLimitExcException();
		    case 74:													throw new PPCompCardNotEffectException();
		    case 75:													throw new PPCompVCInvCurrException();
		    case 76:													throw new PPCompErrFallbackException();
		    case 77:													throw new PPCompInvAmountException();
		    case 78:													throw new PPCompErrMaxAidException();
		    case 80:													throw new PPCompCTLSSMultipleException();
		    case 81:													throw new PPCompCTLSSCommErrException();
		    case 82:													throw new PPCompCTLSSInvalidatException();
		    case 83:													throw new PPCompCTLSSProblemsException();
		    case 84:													throw new PPCompCTLSSAppNavException();
		    case 85:													throw new PPCompCTLSSAppNautException();
		    case 100:													throw new PPCompMFNFoundException();
		    case 101:													throw new PPCompMFErrFmtException();
		    case 102:													throw new PPCompMFErrException();
		    default:
		    	// Any code not listed, such as 23 or -1, lands here and becomes a base
		    	// PPCompException holding that code. getErrorCode then returns it, and
		    	// getDescription looks up the key Error23 or Error-1.
		    	throw new PPCompException(index);
		}
	}
	
	//*******************************************************************************
	// PPCompException
	//*******************************************************************************
	public PPCompException(int errorCode) {
		// Runs the no-argument constructor first, so the message bundle is loaded before the code
		// is stored.
		this();
		mErrorCode = errorCode;
	}
	
	//*******************************************************************************
	// getDescription
	//*******************************************************************************
	public String getDescription() {
		String desc = "";
		// The key is "Error" followed by the decimal code, so code 42 reads the key Error42. If
		// the lookup throws anything, for example MissingResourceException for an absent key or
		// ClassCastException for a non-String value, the text falls back to "Error 42", with a
		// space.
		try { desc = mMessages.getString("Error" + mErrorCode); }
		catch (Exception ex) { desc = "Error " + mErrorCode; }
		return desc;
	}
	
	//*******************************************************************************
	// getErrorCode
	//*******************************************************************************
	public int getErrorCode() {
		// Returns the stored code as set by the int constructor or by a subclass. For a base
		// instance made with the no-argument constructor this is 0.
		return mErrorCode;
	}
	
	//*******************************************************************************
	// toString
	//*******************************************************************************
	@Override
	public String toString() {
		// Uses the runtime class, so a thrown subclass prints its own simple name. For example,
		// the result is PPCompException(23): Error 23 when no Error23 key exists. The description
		// is looked up again on each call.
		return this.getClass().getSimpleName() + "(" + mErrorCode + "): " + getDescription();
	}
}
