/*
 * Holds the ordered Content list of one printed document, keeping the list reference as passed.
 */
package com.belrelia.print.mime.linx;

import java.util.List;

public class Document {

    private final List<Content> contents;

    public Document(List<Content> contents) {
        this.contents = contents;
    }

    public final List<Content> getContents() {
        return contents;
    }

}
