/*
 * Declares, on top of the four interfaces it implements, the tag access, sled device and barcode
 * calls that each concrete reader supplies. It has no state and no bodies, so every behaviour
 * comes from the subclass. Most calls report an int code, and the rest a boolean or a String.
 */
package co.kr.veldazo.sled;

/**
 * The sled reader API shared by the serial (Reader) and Bluetooth (BTReader) readers.
 */
public abstract class AbstractReader implements IRfidConfig, IRfidInventory, ISledConfig, IBarcodeController {
    /**
     * The RF_ memory calls address tag memory by bank and word address and carry the access
     * password as a String.
     */
    public abstract int RF_BlockWrite(int memBank, int startWordAddr, String data, String accessPassword);
    public abstract int RF_BlockPermalock(int memBank, int startPtr, int mask, String accessPassword);
    public abstract int RF_BlockErase(int memBank, int startWordAddr, int numWords, String accessPassword);
    public abstract int RF_KILL(String killPW, String accessPW, boolean useMask);
    public abstract int RF_LOCK(String mask, String action, String accessPW, boolean useMask);
    public abstract int RF_PerformInventoryCustom(int memType, int memAddr, int memLength, String rdPassword, boolean onlyLatest);
    public abstract int RF_READ(int memType, int memAddr, int memLength, String rdPassword, boolean selfApply);
    public abstract int RF_WRITE(int memType, int memAddr, String buffer, String rdPassword, boolean selfApply);
    public abstract int RF_WriteAccessPassword(String wrData, String rdPassword, boolean selfApply);
    public abstract int RF_WriteKillPassword(String wrData, String rdPassword, boolean selfApply);
    public abstract int RF_WriteTagID(int offset, String wrData, String rdPassword, boolean selfApply);
    /**
     * The RF_NXP_DNA_ calls take only a key index or memory bounds, with no password, unlike the
     * memory calls above.
     */
    public abstract int RF_NXP_DNA_KeyInsertion(int keyIndex, String reserved);
    public abstract int RF_NXP_DNA_KeyVerification(int keyIndex);
    public abstract int RF_NXP_DNA_KeyActivation(int keyIndex);
    public abstract int RF_NXP_DNA_Authenticate_TAM1();
    public abstract int RF_NXP_DNA_Authenticate_TAM2(int mtype, int ptrPos, int ptrLen);
    /**
     * SD_Open comes in two overloads, with and without an id string. Both report success as a
     * boolean, as SD_Close does.
     */
    public abstract boolean SD_Open(String id);
    public abstract boolean SD_Open();
    public abstract boolean SD_Close();
    /**
     * The SB_ calls drive the barcode side. SB_GetRevision and SB_GetBarcodePresetValue return
     * text, and the others return an int code.
     */
    public abstract int SB_ResetBarcodeConfiguration();
    public abstract int SB_EnableBarcodeSound(boolean enable);
    public abstract int SB_GetBarcodeSoundState();
    public abstract int SB_SetBarcodeTriggerMode(int triggerMode);
    public abstract int SB_GetBarcodeTriggerMode();
    public abstract int SB_EnableBarcodeScanner(boolean enable);
    public abstract int SB_EnableAim(boolean enable);
    public abstract int SB_EnableIllumination(boolean enable);
    public abstract int SB_EnableIllumination(boolean enable, byte[] imageData);
    public abstract String SB_GetRevision();
    public abstract int SB_StartScan(boolean enable);
    public abstract int SB_GetParamValue(int sbParam);
    public abstract int SB_SetParamValue(int sbParam, int paramData);
    public abstract int SB_SetBarcodePresetValue(int presetType, String value);
    public abstract String SB_GetBarcodePresetValue(int presetType);
}
