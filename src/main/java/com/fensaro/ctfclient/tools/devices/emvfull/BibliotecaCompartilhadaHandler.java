/*
 * Declares the pinpad and EMV chip operations as abstract methods, with the real work left to a
 * subclass such as ProtocoloBibliotecaCompartilhadaC, which binds each one to a native library.
 * Every method takes a systemID char array, and most also take a schema or systemConf char array.
 * Methods returning int give a status code, while the rest return a result object from the emv
 * package. Several operations pair a start-prefixed int method with a same-named method that
 * returns a result object, and table loading is split into init, record and end calls. The class
 * holds no state and enforces no call order.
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

public abstract class BibliotecaCompartilhadaHandler {
	
	
	public abstract int abort(char systemID[]);
	
	public abstract int close(char systemID[], char schema[]);

    public abstract int closeSerial(char systemID[]);

    public abstract int open(char systemID[]);

    /**
     * Port is a plain int number, not a name; testSerial takes the same three arguments in the
     * same order.
     */
    public abstract int openSerial(char systemID[], int Port,
                                 char systemConf[]);

    public abstract int startGoOnChip(char systemID[], char schema[],
    						char systemConf[], char ChipConf[]); 
    
    public abstract SaidaGoOnChipEMV goOnChip(char systemID[]);
    
    public abstract SaidaFinishChipEMV finishChip(char systemID[], char schema[],
                                            			char systemConf[]);
    
    public abstract int changeParameter(char systemID[], char schema[]);
    
    public abstract int startGenericCmd(char systemID[], char schema[]);

    public abstract SaidaGenericCmdEMV genericCmd(char systemID[]);
    
    public abstract SaidaDefineWKPANEMV defineWKPAN(char systemID[], char schema[]);
    
    public abstract SaidaGetDUKPTEMV getDUKPT(char systemID[], char schema[]);
    
    public abstract int startGetCard(char systemID[], char schema[],
            char systemConf[]);
    
    public abstract SaidaGetCardEMV getCard(char systemID[], char schema[]);  
    
    public abstract int resumeGetCard(char systemID[]);
    
    public abstract SaidaGetPinEMV getPin(char systemID[]);
    
    public abstract int startRemoveCard(char systemID[], char schema[]);
    
    public abstract SaidaRemoveCardEMV removeCard(char systemID[]);
    
    public abstract int startCheckEvent(char systemID[], char schema[]);
    
    public abstract SaidaCheckEventEMV checkEvent(char systemID[]);
    
    public abstract int tableLoadInit(char systemID[], char schema[]);
    
    public abstract int tableLoadRec(char systemID[], char schema[]);
    
    public abstract int tableLoadEnd(char systemID[]);
    
    public abstract SaidaGetInfoEMV getInfo(char systemID[], char schema[]);
    
    public abstract SaidaChipDirectEMV chipDirect(char systemID[], char schema[]);
    
    public abstract int testSerial(char systemID[], int Port, char systemConf[]);
    
    public abstract int startGetPIN(char systemID[], char schema[]);
    
    public abstract int display(char systemID[], char schema[]);
    
    /**
     * The only void method, so it reports no status. The subclass names these ints hndl, timeout
     * and number, and Java binds arguments by position only, so callers must follow this order
     * rather than either set of names.
     */
    public abstract void setPPTimeout(char systemID[], int Handle, int mode, int time);
    
    public abstract SaidaEncryptBufferEMV encryptBuffer(char systemID[], char schema[]);
    
    /**
     * Unlike encryptBuffer, this takes two ints and two char arrays instead of a schema. The
     * subclass names the ints mode and keySource, so only the argument order is fixed.
     */
    public abstract SaidaEncryptBufferEMV encryptBuffer2(char systemID[], int SrcLen, int Offset, char key[], char buff[]);
    
    public abstract int startGetKey(char systemID[]);
    
    public abstract int getKey(char systemID[]);
    
    public abstract SaidaGetTimeStampEMV getTimeStamp(char systemID[], char systemConf[]);
    
    public abstract SaidaGetInfoRedecardEMV getInfoRedecard(char systemID[]);
    
    public abstract SaidaGetInfoVisanetEMV getInfoVisanet(char systemID[]);
    
    /**
     * The int comes before systemID here, the reverse of every other method.
     */
    public abstract DadosGetInfoRedeEMV getInfoRedeEMV(int mode, char systemID[]);

}
