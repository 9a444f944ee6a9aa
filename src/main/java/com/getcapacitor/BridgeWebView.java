/*
 * Native WebView implementation of BridgeView. init wires the bridge's client and chrome client
 * and sets up JavaScript, storage, media and the user agent from BridgeViewSettings. pause and
 * resume pair each view's lifecycle call with the global timer control. Back navigation through
 * this interface does nothing.
 */
package com.getcapacitor;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.webkit.WebViewCompat;
import androidx.webkit.WebViewFeature;

import java.util.Set;

public class BridgeWebView extends CapacitorWebView implements BridgeView<CapacitorWebView> {

    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean isNative() {
        return true;
    }

    @Override
    public void goBack() {}

    @Override
    public boolean canGoBack() {
        return false;
    }

    @Override
    public CapacitorWebView getView() {
        return this;
    }

    @Override
    public void addWebMessageListener(
        String jsObjectName,
        Set<String> allowedOriginRules,
        WebViewCompat.WebMessageListener listener
    ) {
        // Delegates to the androidx helper for this view, which checks that the listener's origins
        // match allowedOriginRules.
        WebViewCompat.addWebMessageListener(this, jsObjectName, allowedOriginRules, listener);
    }

    @Override
    public boolean isFeatureSupported(String feature) {
        // A process-wide check, not a per-view one; the feature argument is not tied to this
        // instance.
        return WebViewFeature.isFeatureSupported(feature);
    }

    @Override
    public void pause() {
        onPause();
        // pauseTimers is global and halts timers in every WebView of the process, not only this
        // one.
        pauseTimers();
    }

    @Override
    public void resume() {
        onResume();
        // Restores the global timers stopped by pause.
        resumeTimers();
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void init(Bridge bridge, BridgeViewSettings bridgeViewSettings) {
        setWebViewClient(new BridgeWebViewClient(bridge));
        setWebChromeClient(new BridgeWebChromeClient(bridge));

        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setGeolocationEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setMediaPlaybackRequiresUserGesture(false);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        if (bridgeViewSettings.isMixedContentAllowed()) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        String overridenExtraUserAgent = bridgeViewSettings.getExtraUserAgent();
        if (overridenExtraUserAgent != null) {
            // The extra string is appended after a space to the current agent: "Base" with extra
            // "X" becomes "Base X".
            settings.setUserAgentString(settings.getUserAgentString() + " " + overridenExtraUserAgent);
        }
        String overridenFullUserAgent = bridgeViewSettings.getFullUserAgent();
        // Runs after the append, so a full user agent replaces the whole string and any extra
        // value is dropped.
        if (overridenFullUserAgent != null) {
            settings.setUserAgentString(overridenFullUserAgent);
        }

        // A static call applied on every init, so the most recent init decides debugging for all
        // WebViews.
        WebView.setWebContentsDebuggingEnabled(bridgeViewSettings.isDebuggingAllowed());
    }
}
