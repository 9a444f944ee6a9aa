/*
 * Adapts a recognition Barcode to the BelritraSDKCode interface. It turns the barcode's numeric
 * symbology into a display name, and it passes data, raw bytes, location and recognition status
 * straight through from the wrapped object. The wrapper keeps no state beyond that reference, so
 * every call reads the Barcode again.
 */
package com.zenberix.scanditsdk.internal;

import com.zenberix.scanditsdk.interfaces.BelritraSDKCode;
import com.belritra.recognition.Barcode;
import com.belritra.recognition.Quadrilateral;

/**
 * Wraps a recognition Barcode and exposes it through the BelritraSDKCode interface.
 */
public class Code implements BelritraSDKCode {

    /**
     * Every accessor delegates to this barcode, so it must be non-null before any getter is
     * called.
     */
    Barcode mCode;

    public enum Hint {
        RECOGNIZED_WITH_LOCATION,
        RECOGNIZED_WITHOUT_LOCATION,
        NEARLY_RECOGNIZED_WITH_LOCATION,
        LOCATED_WITH_LOW_CONFIDENCE,
        LOCATED_WITH_HIGH_CONFIDENCE,
        NO_BARCODE,
        UNKNOWN
    }

    public Code(Barcode code) {
        mCode = code;
    }

    @Override
    public String getSymbologyString() {
        // The symbology is read once and compared against the Barcode constants in order. Any
        // value not listed falls through to "UNKNOWN".
        int symbology = mCode.getSymbology();
        if (symbology == Barcode.SYMBOLOGY_EAN13) {
            return "EAN13";
        } else if (symbology == Barcode.SYMBOLOGY_EAN8) {
            return "EAN8";
        } else if (symbology == Barcode.SYMBOLOGY_UPCA) {
            // UPC-A is reported as "UPC12", not under a UPCA name.
            return "UPC12";
        } else if (symbology == Barcode.SYMBOLOGY_UPCE) {
            return "UPCE";
        } else if (symbology == Barcode.SYMBOLOGY_CODE128) {
            // Only CODE128, QR and DATAMATRIX are split by the GS1 data-carrier flag. For example,
            // a GS1 Code 128 gives "GS1-128" and a plain one gives "CODE128".
            if (mCode.isGs1DataCarrier()) {
                return "GS1-128";
            } else {
                return "CODE128";
            }
        } else if (symbology == Barcode.SYMBOLOGY_CODE39) {
            return "CODE39";
        } else if (symbology == Barcode.SYMBOLOGY_CODE93) {
            return "CODE93";
        } else if (symbology == Barcode.SYMBOLOGY_INTERLEAVED_2_OF_5) {
            return "ITF";
        } else if (symbology == Barcode.SYMBOLOGY_QR) {
            if (mCode.isGs1DataCarrier()) {
                return "GS1-QR";
            } else {
                return "QR";
            }
        } else if (symbology == Barcode.SYMBOLOGY_DATA_MATRIX) {
            if (mCode.isGs1DataCarrier()) {
                return "GS1-DATAMATRIX";
            } else {
                return "DATAMATRIX";
            }
        } else if (symbology == Barcode.SYMBOLOGY_MSI_PLESSEY) {
            return "MSI";
        } else if (symbology == Barcode.SYMBOLOGY_PDF417) {
            return "PDF417";
        } else if (symbology == Barcode.SYMBOLOGY_GS1_DATABAR) {
            return "GS1-DATABAR";
        } else if (symbology == Barcode.SYMBOLOGY_GS1_DATABAR_EXPANDED) {
            return "GS1-DATABAR-EXPANDED";
        } else if (symbology == Barcode.SYMBOLOGY_CODABAR) {
            return "CODABAR";
        } else if (symbology == Barcode.SYMBOLOGY_AZTEC) {
            return "AZTEC";
        } else if (symbology == Barcode.SYMBOLOGY_TWO_DIGIT_ADD_ON) {
            return "TWO-DIGIT-ADD-ON";
        } else if (symbology == Barcode.SYMBOLOGY_FIVE_DIGIT_ADD_ON) {
            return "FIVE-DIGIT-ADD-ON";
        } else {
            return "UNKNOWN";
        }
    }

    @Override
    public String getData() {
        return mCode.getData();
    }

    @Override
    public byte[] getRawByteData() { return mCode.getRawData(); }

    public Quadrilateral getLocation() {
        return mCode.getLocation();
    }

    /**
     * Decoded here means exactly the wrapped Barcode's isRecognized result.
     */
    public boolean isDecoded() {
        return mCode.isRecognized();
    }
}
