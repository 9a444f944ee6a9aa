/*
 * Immutable set of options handed to BridgeView.init. A null user agent field means no override:
 * init skips it.
 */
package com.getcapacitor;

/**
 * Set of common properties between different "WebView" implementations
 */
public class BridgeViewSettings {

    private boolean allowMixedContent;

    private String extraUserAgent;

    /**
     * When set, replaces the whole user agent string, taking precedence over extraUserAgent.
     */
    private String fullUserAgent;

    /**
     * Passed to a process-wide switch, so it affects every WebView in the app.
     */
    private boolean allowDebugging;

    public BridgeViewSettings(boolean allowMixedContent, String extraUserAgent, String fullUserAgent, boolean allowDebugging) {
        this.allowMixedContent = allowMixedContent;
        this.extraUserAgent = extraUserAgent;
        this.fullUserAgent = fullUserAgent;
        this.allowDebugging = allowDebugging;
    }

    public boolean isMixedContentAllowed() {
        return this.allowMixedContent;
    }

    public String getExtraUserAgent() {
        return this.extraUserAgent;
    }

    public String getFullUserAgent() {
        return this.fullUserAgent;
    }

    public boolean isDebuggingAllowed() {
        return this.allowDebugging;
    }
}
