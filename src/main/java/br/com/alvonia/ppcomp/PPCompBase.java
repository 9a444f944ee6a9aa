/*
 * Wraps a native pinpad library behind Java methods, most of them synchronized: a call logs its
 * input, calls the matching PPCompNative function, decodes NUL-terminated byte buffers into
 * strings, and passes the integer result to PPCompException.throwForErrorCode. In several methods,
 * result 2 becomes a PPCompNotifyException carrying the error-buffer text. The Context constructor
 * starts an initialization thread, and PP_GetInfo waits for it. PP_Abort sets a flag that
 * PP_CheckEvent reads to pick its polling loop and then clears. Clear, Text, MenuStart and
 * MenuShow decode display data and forward it to the registered IPPCompDSPCallbacks object.
 */
package br.com.alvonia.ppcomp;

import pinpad.sdk.internal.support.InitializeThread;
import pinpad.sdk.internal.support.PPCompLogger;
import pinpad.sdk.internal.support.SelectLanguageThread;
import pinpad.sdk.internal.support.SetGPinTimeoutThread;

import android.app.Activity;
import android.content.Context;
import android.widget.Button;

import br.com.alvonia.gedi.GEDI;
import br.com.alvonia.gedi.structs.GEDI_KBD_st_Info;
import br.com.alvonia.ppcomp.enums.LANGUAGE;
import br.com.alvonia.ppcomp.exceptions.PPCompNotifyException;
import br.com.alvonia.ppcomp.exceptions.PPCompParameterNullPointerException;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

public abstract class PPCompBase implements IPPCompConstants {
	
	public static final PPCompLogger logger = new PPCompLogger("PPComp");
	public Context mContext = null;
	public GEDI gedi;
	
	/**
	 * Created with every instance but started only by the Context constructor. PP_GetInfo joins
	 * it; an unstarted thread is not alive, so that join returns at once.
	 */
	public Thread mInitializeThread = new InitializeThread(this);       
	
	public PPCompBase() {
	}
	
	/**
	 * Starts the initialization thread right away, so it runs alongside whatever the caller does
	 * next, until PP_GetInfo joins it.
	 */
	public PPCompBase(Context ctx) {
		mContext = ctx;
		mInitializeThread.start();
	}

	// Stores the GEDI instance on the given base and returns it.
	public static GEDI setGedi(PPCompBase base, GEDI gedi) {
		base.gedi = gedi;
		return gedi;
	}
		
	/**
	 * Read by Clear, Text, MenuStart and MenuShow; while it is null they do nothing or return 0.
	 */
	public IPPCompDSPCallbacks mDspCallbackObject;
	
	public synchronized void PP_Open(String sCom) throws PPCompException {
		logger.log("PP_Open(sCom={})", sCom);
		
		PP_Open();
	}

	public synchronized void PP_Open() throws PPCompException {
		logger.log("PP_Open()");			
				
		int res = PPCompNative.PP_Open("01");
		logger.log("PP_Open. res={}", res);			

		PPCompException.throwForErrorCode(res);		
	}

	/**
	 * After the close, the native link is reopened with "01" whatever the close returned; only
	 * then is the close result converted.
	 */
	public synchronized void PP_Close(String sIdleMsg) throws PPCompException {
		logger.log("PP_Close(sIdleMsg={})", sIdleMsg);		

		int res = PPCompNative.PP_Close(sIdleMsg);
		logger.log("PP_Close. res=" + res);
                
		PPCompNative.PP_Open("01");

		PPCompException.throwForErrorCode(res);
	}	
	
	/**
	 * Set by PP_Abort and read and reset by PP_CheckEvent. PP_Abort is not synchronized, so it can
	 * set this while another thread is inside PP_CheckEvent holding the monitor.
	 */
	public boolean aborted = false;	
	
	public void PP_Abort() throws PPCompException {
		logger.log("PP_Abort()");                
                System.out.println("abort");
		int res = PPCompNative.PP_Abort();		
		logger.log("PP_Abort. res=" + res);             
                System.out.println("res do abort: "+res);
		aborted = true;		
		
		PPCompException.throwForErrorCode(res);
	}	
	
	/**
	 * The native result code is not checked here; the output is taken up to the first NUL of the
	 * 1024-byte buffer.
	 */
	public synchronized String PP_SendCmd(String sInput) {				
		byte[] psOutput = new byte[1024];

		logger.log("PP_SendCommand(sInput={})", sInput);		

		PPCompNative.PP_SendCmd(sInput, psOutput);
		String sbOutput = readCString(psOutput);

		logger.log("PP_SendCommand. Output length={}.", sbOutput.length());
		return sbOutput;
	}	

	public synchronized String PP_CheckEvent() throws PPCompException {
		byte[] psOutput = new byte[1024];
		
		String sbOutput = "";				
		
		logger.log("PP_CheckEvent()");

		// Starting at 1 makes whichever loop matches the current aborted state run at least once.
		int res = 1;

		// After an abort, poll until the native side reports something other than 1
		while (res == 1 && aborted)
		{
			res = PPCompNative.PP_CheckEvent(psOutput);
			if (res == 0) {
				sbOutput = readCString(psOutput);
			}
		}
		
		boolean verify = false;
		// Normal mode: polls while the native side keeps returning 1 and no abort has been
		// flagged. Output is decoded only when a poll returns 0.
		while (res == 1 && !aborted)
		{
			res = PPCompNative.PP_CheckEvent(psOutput);
			if (res == 0) {
				sbOutput = readCString(psOutput);
			}
			verify = true;
		}
		
		// The loop above can leave when an abort is flagged meanwhile; poll once more
		if( verify && res == 1){
			res = PPCompNative.PP_CheckEvent(psOutput);
		}
		
		logger.log("PP_CheckEvent. res={}; sbOutput length={}", res, sbOutput.length());

		// Cleared so the next call starts in normal polling mode again.
		aborted = false;
		
		PPCompException.throwForErrorCode(res);		
		return sbOutput;		
	}
	
	public synchronized void PP_StartCheckEvent(String sInput) throws PPCompException {
		logger.log("PP_StartCheckEvent(sInput={})", sInput);		
		
		if (sInput == null) {
			throw new PPCompParameterNullPointerException();
		}

		int res = PPCompNative.PP_StartCheckEvent(sInput);
		logger.log("PP_StartCheckEvent. res=" + res);		
		
		PPCompException.throwForErrorCode(res);
	}

	public synchronized void PP_ChangeParameter(String sInput) throws PPCompException {
		logger.log("PP_ChangeParameter(sInput={})", sInput);		
		
		int res = PPCompNative.PP_ChangeParameter(sInput);
		logger.log("PP_ChangeParameter. res=" + res);		
		
		PPCompException.throwForErrorCode(res);
	}	

	public synchronized String PP_GetCard() throws PPCompException {
		String sbOutput = "";
		byte[] psOutput = new byte[1024];
		byte[] psError = new byte[1024];
		
		logger.log("PP_GetCard()");
		
		int res = PPCompNative.PP_GetCard(psOutput, psError);		
		logger.log("PP_GetCard. res=" + res);		

		// Here only codes other than 0 and 2 reach throwForErrorCode; 0 returns the decoded output
		// directly.
		switch (res) {
		case 0: 			
			sbOutput = readCString(psOutput);
			break;
		case 2:
			throw new PPCompNotifyException(readCString(psError));
		default:
			PPCompException.throwForErrorCode(res);
		}

		logger.log("PP_GetCard. output length={}", sbOutput.length());		
		return sbOutput;		
	}

	public synchronized void PP_StartGetCard(String sInput) throws PPCompException {
		logger.log("PP_StartGetCard(sInput={})", sInput);		

		if (sInput == null) {
			throw new PPCompParameterNullPointerException();
		}

		int res = PPCompNative.PP_StartGetCard(sInput);
		logger.log("PP_StartGetCard. res=" + res);		
		
		PPCompException.throwForErrorCode(res);
	}
	
	public synchronized String PP_GoOnChip() throws PPCompException {
		String sbOutput = "";
		byte[] psOutput = new byte[1024];
		byte[] psError = new byte[1024];
		
		logger.log("PP_GoOnChip()");		
		int res = PPCompNative.PP_GoOnChip(psOutput, psError);		

		// The switch has no default, so after the log every code except 2 (including 0) goes
		// through throwForErrorCode.
		switch (res) {
		case 0: {
			sbOutput = readCString(psOutput);
			break;
		}
		case 2: {
			logger.log("PP_GoOnChip. res={}", res);			
			throw new PPCompNotifyException(readCString(psError));
		}
		}

		logger.log("PP_GoOnChip. res={}; sbOutput length={}.", res, sbOutput.length());		
		PPCompException.throwForErrorCode(res);		
		
		return sbOutput;
	}

	public synchronized void PP_StartGoOnChip(String sInput, String sTags, String sTagsOpt) throws PPCompException {
		logger.log("PP_StartGoOnChip(sInput={}; sTags={}; sTagsOpt={})", sInput, sTags, sTagsOpt);		

		int res = PPCompNative.PP_StartGoOnChip(sInput, sTags, sTagsOpt);
		logger.log("PP_StartGoOnChip. res=" + res);		
		
		PPCompException.throwForErrorCode(res);
	}		
	
	public synchronized String PP_FinishChip(String sInput, String sTags) throws PPCompException {		
		String sbOutput = "";
		byte[] psOutput = new byte[1024];
		
		logger.log("PP_FinishChip(sInput={}; psTags={})", sInput, sTags);		

		int res = PPCompNative.PP_FinishChip(sInput, sTags, psOutput);
		// Output is decoded only on 0; for any other code sbOutput stays empty when it is logged
		// and passed on.
		if (res == 0) {
			sbOutput = readCString(psOutput);
		}
		logger.log("PP_FinishChip. res={}; sbOutput length={}.", res, sbOutput.length());				

		PPCompException.throwForErrorCode(res);
		
		return sbOutput;
	}	
	
	public synchronized String PP_EncryptBuffer(String sInput) throws PPCompException {
		String sbOutput = "";
		byte[] psOutput = new byte[1024];
		
		// The log records only the input length, not the content, and is written before the null
		// check so a null input is logged as length 0.
		logger.log("PP_EncryptBuffer(sInput length={})", sInput == null ? 0 : sInput.length());		
		if (sInput == null) {
			throw new PPCompParameterNullPointerException();
		}			
		
		int res = PPCompNative.PP_EncryptBuffer(sInput, psOutput);		
		if (res == 0) {
			sbOutput = readCString(psOutput);
		}
		
		logger.log("PP_EncryptBuffer. res={}; sbOutput length={}", res, sbOutput.length());		
		PPCompException.throwForErrorCode(res);
		
		return sbOutput;
	}
	
	public synchronized String PP_GetPIN() throws PPCompException {
		String sbOutput = "";
		byte[] psOutput = new byte[1024];
		byte[] psError = new byte[1024];
		
		logger.log("PP_GetPIN()");		

		int res = PPCompNative.PP_GetPIN(psOutput, psError);
		// Result 2 throws before the log below, so that case is never logged.
		if (res == 0) {
			sbOutput = readCString(psOutput);
		} else if (res == 2) {
			throw new PPCompNotifyException(readCString(psError));
		}
		
		logger.log("PP_GetPIN. res={}; sbOutput length={}", res, sbOutput.length());
		PPCompException.throwForErrorCode(res);
		
		return sbOutput;
	}	
	
	public synchronized void PP_StartGetPIN(String sInput) throws PPCompException {
		logger.log("PP_StartGetPIN(sInput={})", sInput);		

		if (sInput == null) {
			throw new PPCompParameterNullPointerException();
		}

		int res = PPCompNative.PP_StartGetPIN(sInput);
		logger.log("PP_StartGetPIN. res=" + res);		
		
		PPCompException.throwForErrorCode(res);
	}		
	
	public synchronized String PP_GetDUKPT(String sInput) throws PPCompException {
		String sbOutput = "";		
		byte[] psOutput = new byte[1024];

		logger.log("PP_GetDUKPT(sInput={})", sInput);		
		int res = PPCompNative.PP_GetDUKPT(sInput, psOutput);		
		
		if (res == 0) {
			sbOutput = readCString(psOutput);
		}
		
		logger.log("PP_GetDUKPT. res={}; sbOutput length={}", res, sbOutput.length());
		PPCompException.throwForErrorCode(res);
		
		return sbOutput;
	}
	
	public synchronized String PP_DefineWKPAN(String sInput) throws PPCompException {
		String sbOutput = "";
		byte[] psOutput = new byte[1024];

		// Same pattern as PP_EncryptBuffer: the log records only the length, and a null input is
		// rejected before the native call.
		logger.log("PP_DefineWKPAN(sInput length={})", sInput == null ? 0 : sInput.length());
		if (sInput == null) {
			throw new PPCompParameterNullPointerException();
		}

		int res = PPCompNative.PP_DefineWKPAN(sInput, psOutput);
		if (res == 0) {
			sbOutput = readCString(psOutput);
		}

		logger.log("PP_DefneWKPAN. res={}; sbOutput length={}", res, sbOutput.length());
		PPCompException.throwForErrorCode(res);

		return sbOutput;
	}	
	
	public synchronized void PP_ResumeGetCard() throws PPCompException {
		logger.log("PP_ResumeGetCard()");			
		
		int res = PPCompNative.PP_ResumeGetCard();
		logger.log("PP_ResumeGetCard. res=" + res);		
		
		PPCompException.throwForErrorCode(res);
	}	
	
	public synchronized String PP_GenericCmd() throws PPCompException {
		String sbOutput = "";
		byte[] psOutput = new byte[1024];
		byte[] psError = new byte[1024];

		logger.log("PP_GenericCmd()");			
		
		int res = PPCompNative.PP_GenericCmd(psOutput, psError);
		logger.log("PP_GenericCmd. res=" + res);			
		
		if (res == 0) {
			sbOutput = readCString(psOutput);
		} else if (res == 2) {
			throw new PPCompNotifyException(readCString(psError));
		}

		logger.log("PP_GenericCmd. res={}; sbOutput length={}", res, sbOutput.length());
		PPCompException.throwForErrorCode(res);

		return sbOutput;
	}	
	
	public synchronized void PP_StartGenericCmd(String sInput) throws PPCompException {
		logger.log("PP_StartGenericCmd(sInput={})", sInput);		
				
		int res = PPCompNative.PP_StartGenericCmd(sInput);
		logger.log("PP_StartGenericCmd. res=" + res);		

		PPCompException.throwForErrorCode(res);
	}	

	/**
	 * The Start methods only pass input and convert the result; their counterparts without Start
	 * read the output buffers.
	 */
	public synchronized void PP_StartChipDirect(String sInput) throws PPCompException {
		logger.log("PP_StartChipDirect(sInput={})", sInput);		

		int res = PPCompNative.PP_StartChipDirect(sInput);
		logger.log("PP_StartChipDirect. res=" + res);		

		PPCompException.throwForErrorCode(res);
	}

	public synchronized String PP_ChipDirect() throws PPCompException {
		String sbOutput = "";		
		byte[] buffer = new byte[1024];
		
		logger.log("PP_ChipDirect()");		
		
		int res = PPCompNative.PP_ChipDirect(buffer);
		if (res == 0) {
			sbOutput = readCString(buffer);
		}
		
		logger.log("PP_ChipDirect. res={}; sbOutput length={}", res, sbOutput.length());		
		PPCompException.throwForErrorCode(res);

		return sbOutput;		
	}

	public synchronized void PP_StartRemoveCard(String sMsg) throws PPCompException {
		logger.log("PP_StartRemoveCard(sMsg={})", sMsg);

		int res = PPCompNative.PP_StartRemoveCard(sMsg);
		logger.log("PP_StartRemoveCard. res=" + res);		
		
		PPCompException.throwForErrorCode(res);
	}
	
	public synchronized void PP_RemoveCard() throws PPCompException {
		byte[] psError = new byte[1024];
		
		logger.log("PP_RemoveCard()");
		
		int res = PPCompNative.PP_RemoveCard(psError);		
		logger.log("PP_RemoveCard. res=" + res);	

		if (res == 2) {
			throw new PPCompNotifyException(readCString(psError));
		}
		PPCompException.throwForErrorCode(res);
	}
	
	public synchronized String PP_GetTimeStamp(String sInput) throws PPCompException {
		// Ten-byte buffer; the whole buffer becomes the returned string, with no cut at a NUL, and
		// only after the result code has been passed on.
		byte[] psOutput = new byte[10];
		
		logger.log("PP_GetTimeStamp(sInput={})", sInput);			
		if (sInput == null) {
			throw new PPCompParameterNullPointerException();
		}
		
		int res = PPCompNative.PP_GetTimeStamp(sInput, psOutput);
		logger.log("PP_GetTimeStamp. res=" + res);		
		
		PPCompException.throwForErrorCode(res);

		String sTimestamp = new String(psOutput);		
		
		return sTimestamp;
	}
	
	/**
	 * Runs on a new thread and returns before the language is set, so any error there is not
	 * reported to this caller.
	 */
	public void PP_SelectLanguage(LANGUAGE bLang) {
		new SelectLanguageThread(this, bLang).start();
	}
	
	public synchronized void PP_DisplayEx(String sMsg) throws PPCompException {
		logger.log("PP_DisplayEx(sMsg={})", sMsg);		
		
		if (sMsg == null) {
			throw new PPCompParameterNullPointerException();
		}

		int res = PPCompNative.PP_DisplayEx(sMsg);
		logger.log("PP_DisplayEx. res=" + res);		
		
		PPCompException.throwForErrorCode(res);
	}
	
	public synchronized void PP_Display(String sMsg) throws PPCompException {
		logger.log("PP_Display(sMsg={})", sMsg);		
		
		if (sMsg == null) {
			throw new PPCompParameterNullPointerException();
		}

		int res = PPCompNative.PP_Display(sMsg);
		logger.log("PP_Display. res=" + res);		
		
		PPCompException.throwForErrorCode(res);
	}
	
	public synchronized int PP_GetKey() throws PPCompException {		
		logger.log("PP_GetKey()");		

		int res = PPCompNative.PP_GetKey();
		logger.log("PP_GetKey. res=" + res);
                // 13 is handed back to the caller without raising an exception
                if (res == 13) {
                    return res;
                }		
		
		PPCompException.throwForErrorCode(res);
		return res;
	}
	
	public synchronized String PP_GetInfo(String sInput) throws PPCompException {
		String sbOutput = "";
		byte[] psOutput = new byte[1024];
		
		logger.log("PP_GetInfo(sInput={})", sInput);		
		if (sInput == null) {
			throw new PPCompParameterNullPointerException();
		}
		
		// Waits for the initialization thread before the first native query; an interruption is
		// only printed and the call continues.
		try {
			mInitializeThread.join();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
                
		int res = PPCompNative.PP_GetInfo(sInput, psOutput);
		
		if (res == 0) {
			sbOutput = readCString(psOutput);
		}
                else if(res == 15)
                {
                    // Reopen the connection and retry once
                    PPCompNative.PP_Open("01");
                    // The retry's result replaces the first one, so only the second attempt's code
                    // is logged and converted.
                    res = PPCompNative.PP_GetInfo(sInput, psOutput);
                    
                    if (res == 0) {
			sbOutput = readCString(psOutput);
                    }
                }
		
		logger.log("PP_GetInfo. res={}; sbOutput={}", res, sbOutput);
		PPCompException.throwForErrorCode(res);
		
		return sbOutput;
	}
	
	/**
	 * Errors are caught and printed, not rethrown; this includes a NullPointerException when gedi
	 * was never set.
	 */
	public void PP_SetKbd(Button btCancel, Button btClear, Button btBackSpace, Button btConfirm, Button btOne, Button btTwo, Button btThree,
			Button btFour, Button btFive, Button btSix, Button btSeven, Button btEigth, Button btNine, Activity activity) throws PPCompException {
		try {			
			GEDI_KBD_st_Info kbdInfo = new GEDI_KBD_st_Info(
					btSix,
					btCancel, 
					btClear, 
					btBackSpace, 
					btConfirm, 
					btOne, 
					btTwo, 
					btThree,
					btFour,
					btFive,
					btSeven,
					btNine,
					btEigth,
					activity);
			
			gedi.getKBD().Set(kbdInfo);
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
	
	/**
	 * Like PP_SelectLanguage, it delegates to a freshly started thread and returns at once.
	 */
	public void PP_SetGPinTout(int iTimeout) throws PPCompException {
		new SetGPinTimeoutThread(this, iTimeout).start();
	}
	
	/**
	 * Needs mContext, which only the Context constructor sets. The native result is logged but not
	 * converted into an exception.
	 */
	public void SetDirectory() {
 		String sInput = mContext.getFilesDir().getAbsolutePath();
 		logger.log("PP_SetDirectory:");
 		logger.log("\tInput=" + sInput);
 		
 		int res = PPCompNative.PP_SetDirectory(sInput);
 		logger.log("PP_SetDirectory. Result: " + res);
 	}
	
	/**
	 * Decodes with the platform charset and cuts at the first NUL; bytes 'O','K',0,0 give "OK".
	 * The buffer must hold a NUL, otherwise indexOf returns -1 and substring throws.
	 */
	public final String readCString(byte[] psRec) {
		return new String(psRec).substring(0, new String(psRec).indexOf(0));
	}	

	/**
	 * ISO-8859-1 maps each byte to exactly one char. A null array gives "", and text is cut at the
	 * first NUL only when one exists: 'H','i',0,'x' gives "Hi", while 'H','i' stays "Hi".
	 */
	public final String readLatin1String(byte[] trash) {
	    if (trash == null) {
	        return "";
	    }
		
	    String ret;
        try {
            ret = new String(trash, "ISO-8859-1");
        } catch (UnsupportedEncodingException e) {
            ret = new String(trash);                        
        }

        if (ret.indexOf(0) >= 0) {
            ret = ret.substring(0, ret.indexOf(0));
        }
        
        return ret;
	}
	
	public void Clear() {
		logger.log("[Clear]");
		
	    if (mDspCallbackObject != null) {
	        mDspCallbackObject.Clear();
	    } 	    
	}
	
	public void Text(long dwTextMode, byte[] text1, byte[] text2) {	    
	    if (mDspCallbackObject == null) {
	        return;
	    }

	    String sText1 = readLatin1String(text1);
	    String sText2 = readLatin1String(text2);
	    
	    // %02X prints the mode as at least two hex digits; a mode of 5 prints as "05".
	    logger.log(String.format("[Text] flags=%02X; txt1=%s; txt2=%s", dwTextMode, sText1, sText2));
	    
        mDspCallbackObject.Text(dwTextMode, sText1, sText2);
	}	
	
	/**
	 * count works as an in/out parameter: its first element seeds an AtomicLong the callback may
	 * change, and the final value is written back.
	 */
	public int MenuStart(byte[] title, long[] count)
	{	    
	    if (mDspCallbackObject == null) {
	        return 0;
	    }	  
	    
	    // The title is decoded and cut at its first NUL before count is checked, so the title must
	    // contain a NUL even when the method then returns 0.
	    String sTitle = new String(title).substring(0, new String(title).indexOf(0)); 
	    
	    if (count == null || (count.length == 0)) {
	        return 0;
	    }
        
        AtomicLong countHolder = new AtomicLong(count[0]);
	    int result = 0;
        result = mDspCallbackObject.MenuStart(sTitle, countHolder);
        count[0] = countHolder.get();
        
        return result;
    }
    
    public int MenuShow(long menuId, byte[] array, int selected) {	    
	    if (mDspCallbackObject == null) {
	        return 0;
	    }
	    
	    String sMenuItems = readLatin1String(array);
	    
	    // Items are separated by carriage returns, so "A\rB\rC" gives A, B and C; split drops
	    // trailing empty strings, so "A\rB\r" gives two items.
	    String[] split = sMenuItems.split("\r");
	        
	    // Arrays.asList returns a fixed-size list backed by the array, so the callback cannot add
	    // or remove items.
	    List<String> splitList = Arrays.asList(split);	    
	    
        return mDspCallbackObject.MenuShow(menuId, splitList, selected);
	} 	
	
	public void PP_SetDspCallbacks(IPPCompDSPCallbacks object) throws PPCompException {
		logger.log("PP_SetDspCallbacks(DspCallback={})", object);		
		
		// The callback is stored before the native registration, so it is already in place for
		// Clear, Text, MenuStart and MenuShow.
		mDspCallbackObject = object;	
		
		int res = PPCompNative.PP_DspCallbacks(this);
		logger.log("PP_SetDspCallbacks. res=" + res);	
		
		PPCompException.throwForErrorCode(res);
	}	
	
	/**
	 * The table-load methods each only check for null, call the native function and convert its
	 * result; no ordering between them is checked here.
	 */
	public synchronized void PP_TableLoadInit(String sInput) throws PPCompException {
		logger.log("PP_TableLoadInit(sInput={})", sInput);		

		if (sInput == null) {
			throw new PPCompParameterNullPointerException();
		}
		
		int res = PPCompNative.PP_TableLoadInit(sInput);
		logger.log("PP_TableLoadInit. res=" + res);		
		
		PPCompException.throwForErrorCode(res);
	}
	
	public synchronized void PP_TableLoadRec(String sInput) throws PPCompException {
		logger.log("PP_TableLoadRec(sInput={})", sInput);		

		if (sInput == null) {
			throw new PPCompParameterNullPointerException();
		}
		
		int res = PPCompNative.PP_TableLoadRec(sInput);
		logger.log("PP_TableLoadRec. res=" + res);		
		
		PPCompException.throwForErrorCode(res);
	}
	
	public synchronized void PP_TableLoadEnd() throws PPCompException {
		logger.log("PP_TableLoadEnd()");		
		
		int res = PPCompNative.PP_TableLoadEnd();
		logger.log("PP_TableLoadEnd. res=" + res);		
		
		PPCompException.throwForErrorCode(res);
	}

	
	/**
	 * Not synchronized and not logged; it returns the native version string as is.
	 */
	public String PP_GetVersion() {
		return PPCompNative.GetVersion();
	}
}
