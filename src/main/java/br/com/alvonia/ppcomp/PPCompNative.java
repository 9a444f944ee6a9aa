/*
 * Declares the Java entry points into the native ppcomp library and loads that library once, when
 * the class is initialized, before any of these static methods can run. Most methods are static
 * synchronized, so only one of them at a time enters native code. The unsynchronized ones, such as
 * PP_Abort, can be called while another thread is blocked inside a synchronized call.
 */
package br.com.alvonia.ppcomp;

public class PPCompNative {
	
	/**
	 * Loads the native PPComp library
	 */
	static {
		// Any Exception raised by the load is printed and swallowed, so class initialization still
		// completes.
		try {
			// Loading native library
			System.loadLibrary("ppcomp");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * These methods have no synchronized modifier and take no lock, so they may run concurrently
	 * with each other and with the synchronized calls below.
	 */
	public  static native void      PP_InitLib					();
	public  static native void      PP_SelectLanguage			(int nLanguage);
	public  static native String    GetVersion					();
	public  static native void      PP_SetGPinTout				(int timeout);
	public  static native int       PP_DspCallbacks				(PPCompBase ppcb);
	/**
	 * Static synchronized methods lock PPCompNative.class, so this and every other synchronized
	 * declaration here wait for one another across threads.
	 */
	public  static synchronized native void      PP_SendCmd		(String nUcProgram, byte[]               inCmdIntBuffer      );
	public  static native int       PP_SetDirectory				(String szPath);
	public  static synchronized native int       PP_Open		(String szCommPort);
	public  static synchronized native int       PP_Display		(String szDspMessage);
	public  static synchronized native int       PP_DisplayEx	(String szDspMessage);
	public  static synchronized native int       PP_ChangeParameter (String szNewParameters);
	public  static synchronized native int       PP_GetInfo		(String szTagList, byte[] pData);
	public  static synchronized native int       PP_Close		(String szDspMessage);
	public  static synchronized native int       PP_ResumeGetCard	();
	public  static synchronized native int       PP_DefineWKPAN	(String szTable, byte[] pData);
	public  static synchronized native int       PP_GetKey		();
	public  static synchronized native int       PP_StartGetKey	();
	/**
	 * Declared without synchronized, so a thread can call it while another thread holds the class
	 * lock inside a call such as PP_GetCard or PP_GetPIN.
	 */
	public  static         native int       PP_Abort			();
	public  static synchronized native int PP_ChipDirect(byte[] pBuffer);
	public  static synchronized native int PP_StartChipDirect(String szInput);
	public  static synchronized native int PP_StartGetPIN(String szPinParams);
	public  static synchronized native int PP_EncryptBuffer(String szEncryptParams, byte[] pData);
	public  static synchronized native int PP_GenericCmd(byte[] pCmd, byte[] pData);
	public  static synchronized native int PP_StartGenericCmd(String szCmdParams);
	public  static synchronized native int PP_GetPIN(byte[] pStatus, byte [] pDspResults);
	public  static synchronized native int PP_GetDUKPT(String szDukptParams, byte[] pData);
	public  static synchronized native int PP_TableLoadInit(String szParameters); 
	public  static synchronized native int PP_TableLoadRec(String   szRecord);
	public  static synchronized native int PP_TableLoadEnd(); 
	public  static synchronized native int PP_GoOnChip			(byte[] pEMVi, byte[] pAdditionalInfo);
	public  static synchronized native int PP_StartGoOnChip		(String szTags, String inParam, String outTags);
	public  static synchronized native int PP_FinishChip(String szTags, String rspData, byte[] pAdditionalInfo);
	public  static synchronized native int PP_GetCard(byte[] pEMVi, byte[] pAdditionalInfo);
	public  static synchronized native int PP_RemoveCard(byte[] pEMVi);
	public  static synchronized native int PP_StartGetCard(String szEMVi);
	public  static synchronized native int PP_CheckEvent(byte[] pEMVi);
	public  static synchronized native int PP_StartCheckEvent(String szEMVi);
	public  static synchronized native int PP_StartRemoveCard(String szEMVi);
	public  static synchronized native int PP_GetTimeStamp(String szTS, byte[] pBufferOut);

}
