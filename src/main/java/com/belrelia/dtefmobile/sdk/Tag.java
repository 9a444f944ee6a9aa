/*
 * Immutable holder of one name fixed at construction; any string is accepted.
 */
package com.belrelia.dtefmobile.sdk;

/** One value of the tag list shown with a QR code. */
public class Tag {

    private final String name;

    public Tag(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
