/*
 * Implements every BibliotecaCompartilhadaHandler operation as a JNI native method, so each call
 * goes straight into a platform library with no Java logic between caller and device. The static
 * initializer loads that library once, when the class is initialized and before any method can
 * run. Native symbols are resolved from the fully qualified class name plus the method name.
 * Renaming the package, the class or any method without matching changes in the library makes that
 * call fail with UnsatisfiedLinkError. char arrays reach the native side as Java char arrays of
 * UTF-16 units, and the result objects are created there.
 */
package com.fensaro.ctfclient.tools.devices.emvfull;

import com.fensaro.ctfclient.tools.devices.emv.DadosGetInfoRedeEMV;
import com.fensaro.ctfclient.tools.devices.emv.SaidaCheckEventEMV;
import com.fensaro.ctfclient.tools.devices.emv.SaidaChipDirectEMV;
import com.fensaro.ctfclient.tools.devices.emv.SaidaDefineWKPANEMV;
import com.fensaro.ctfclient.tools.devices.emv.SaidaEncryptBufferEMV;
import com.fensaro.ctfclient.tools.devices.emv.SaidaFinishChipEMV;
import com.fensaro.ctfclient.tools.devices.emv.SaidaGenericCmdEMV;
import com.fensaro.ctfclient.tools.devices.emv.SaidaGetCardEMV;
import com.fensaro.ctfclient.tools.devices.emv.SaidaGetDUKPTEMV;
import com.fensaro.ctfclient.tools.devices.emv.SaidaGetInfoEMV;
import com.fensaro.ctfclient.tools.devices.emv.SaidaGetInfoRedecardEMV;
import com.fensaro.ctfclient.tools.devices.emv.SaidaGetInfoVisanetEMV;
import com.fensaro.ctfclient.tools.devices.emv.SaidaGetPinEMV;
import com.fensaro.ctfclient.tools.devices.emv.SaidaGetTimeStampEMV;
import com.fensaro.ctfclient.tools.devices.emv.SaidaGoOnChipEMV;
import com.fensaro.ctfclient.tools.devices.emv.SaidaRemoveCardEMV;

public class ProtocoloBibliotecaCompartilhadaC extends BibliotecaCompartilhadaHandler {

	static {
		// System.loadLibrary searches java.library.path, mapping the name to a platform file such
		// as ProtocoloBibliotecaCompartilhada.dll or libProtocoloBibliotecaCompartilhada.so. If
		// the file is missing, class initialization fails and the class cannot be used.
		System.loadLibrary("ProtocoloBibliotecaCompartilhada");
	}
		

    public  native int abort(char systemID[]);
    
    public native int close(char systemID[], char schema[]);
    
    public native int closeSerial(char systemID[]);
    
    public native int open(char systemID[]);
    
    public native int openSerial(char systemID[], int commPort,
            char systemConf[]);
    
    public native int startGoOnChip(char systemID[], char schema[],
    						char systemConf[], char ChipConf[]); 
    
    public native SaidaGoOnChipEMV goOnChip(char systemID[]);
    
    public native SaidaFinishChipEMV finishChip(char systemID[], char schema[],
            										char systemConf[]);
    
    public native int changeParameter(char systemID[], char schema[]);
    
    public native int startGenericCmd(char systemID[], char schema[]);

    public native SaidaGenericCmdEMV genericCmd(char systemID[]);
    
    public native SaidaDefineWKPANEMV defineWKPAN(char systemID[], char schema[]);
    
    public native SaidaGetDUKPTEMV getDUKPT(char systemID[], char schema[]);
    
    public native int startGetCard(char systemID[], char schema[],
            													char systemConf[]);
    
    public native SaidaGetCardEMV getCard(char systemID[], char schema[]);  
    
    public native int resumeGetCard(char systemID[]);
    
    public native SaidaGetPinEMV getPin(char systemID[]);
    
    
    public native int startRemoveCard(char systemID[], char schema[]);
    
    public native SaidaRemoveCardEMV removeCard(char systemID[]);
    
    public native int startCheckEvent(char systemID[], char schema[]);
    
    public native SaidaCheckEventEMV checkEvent(char systemID[]);
    
    public native int tableLoadInit(char systemID[], char schema[]);
    
    public native int tableLoadRec(char systemID[], char schema[]);
    
    public native int tableLoadEnd(char systemID[]);
    
    public native SaidaGetInfoEMV getInfo(char systemID[], char schema[]);
    
    public native SaidaChipDirectEMV chipDirect(char systemID[], char schema[]);
    
    public native int testSerial(char systemID[], int commPort,
            char systemConf[]);
    
    public native int startGetPIN(char systemID[], char schema[]);
    
    public native int display(char systemID[], char schema[]);
    
    /**
     * These parameter names differ from the abstract declaration's Handle, mode and time. JNI
     * passes arguments by position, so the native code receives them in this order whatever they
     * are called.
     */
    public native void setPPTimeout(char systemID[], int hndl, int timeout, int number);
    
    public native SaidaEncryptBufferEMV encryptBuffer(char systemID[], char schema[]);
    
    /**
     * The abstract declaration names these ints SrcLen and Offset; as with setPPTimeout, only
     * their position matters.
     */
    public native SaidaEncryptBufferEMV encryptBuffer2(char systemID[], int mode, int keySource, char key[], char buff[]);
    
    public native int startGetKey(char systemID[]);
    
    public native int getKey(char systemID[]);
    
    public native SaidaGetTimeStampEMV getTimeStamp(char systemID[], char systemConf[]);
    
    public native SaidaGetInfoRedecardEMV getInfoRedecard(char systemID[]);
    
    public native SaidaGetInfoVisanetEMV getInfoVisanet(char systemID[]);

    /**
     * Takes the int before systemID, the reverse of every other method here.
     */
    public native DadosGetInfoRedeEMV getInfoRedeEMV(int index, char systemID[]);
	

}
