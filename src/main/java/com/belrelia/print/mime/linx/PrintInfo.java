/*
 * Pairs a Document with the number of times EscPosMimeParser repeats it; the package-private
 * constructor limits creation to this package.
 */
package com.belrelia.print.mime.linx;

public final class PrintInfo {

    private final Document document;
    private final int count;

    PrintInfo(Document document, int count) {
        this.document = document;
        this.count = count;
    }

    public final Document getDocument() {
        return document;
    }

    public final int getCount() {
        return count;
    }

}
