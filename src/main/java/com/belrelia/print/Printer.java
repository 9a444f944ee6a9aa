/*
 * Describes a printer found by a provider: a UUID that identifies it to the web view, the
 * properties reported in the listing, and print inherited from PrintHandler.
 */
package com.belrelia.print;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.UUID;

public interface Printer extends PrintHandler {
    /**
     * The nested annotations only mark int values and are discarded at compile time; the constants
     * inside them are plain ints.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface PaperType {
        int THERMAL_42_COL = 1;
        int THERMAL_56_COL = 2;
        int A_SERIES = 4;
    }

    @Retention(RetentionPolicy.SOURCE)
    @interface ComType {
        int BLUETOOTH = 1;
        int INTERNAL = 2;
    }

    @Retention(RetentionPolicy.SOURCE)
    @interface MimeType {
        int LINX = 1;
        int PDF = 2;
    }

    UUID getUUID();

    String getName();

    @PaperType
    int getPaperType();

    @ComType
    int getComType();

    @MimeType
    int getSupportedMimeTypes();


    @Override
    String toString();
}
