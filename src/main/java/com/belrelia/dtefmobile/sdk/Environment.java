/*
 * getValue reads the system property on every call, so setting it before use switches the server
 * without a rebuild. An unset property falls back to the local-machine default.
 */
package com.belrelia.dtefmobile.sdk;

/**
 * The D-TEF server a credential authenticates against. The address is a setting
 * (dtef.server.production / dtef.server.sandbox), pointing at this machine unless set.
 */
public enum Environment {
    PRODUCTION("dtef.server.production"),
    SANDBOX("dtef.server.sandbox");

    private final String property;

    Environment(String property) {
        this.property = property;
    }

    public String getValue() {
        return System.getProperty(property, "https://localhost");
    }
}
