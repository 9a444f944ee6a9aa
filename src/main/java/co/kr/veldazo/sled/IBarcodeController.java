package co.kr.veldazo.sled;

/**
 * Declares barcode scanner operations: reading and writing parameters by numeric id, trigger and
 * trigger-mode settings, multi-scan mode, type and count, key format, a state query, and pause and
 * resume, where resume has a form that takes a BCResumeListener.
 */
public interface IBarcodeController {
    int BC_SetBarcodeParam(int id, String param);

    String BC_GetBarcodeParam(int id);

    int BC_SetTriggerState(boolean state);

    int BC_SetBarcodeTriggerMode(int mode);

    int BC_GetBarcodeTriggerMode();

    int BC_SetBarcodeMultiScan(int mode);

    int BC_GetBarcodeMultiScanState();

    int BC_SetBarcodeMultiScanType(int type);

    int BC_GetBarcodeMultiScanType();

    int BC_SetBarcodeMultiScanNumber(int cnt);

    int BC_GetBarcodeMultiScanNumber();

    int BC_SetBarcodeKeyFormat(int value);

    int BC_GetBarcodeKeyFormat();

    int BC_GetBarcodeState();

    int BC_PauseBarcode();

    int BC_ResumeBarcode();

    void BC_ResumeBarcode(BCResumeListener listener);
}
