/*
 * Gives the bridge one view interface whatever web engine backs it. ofProvider turns a provider
 * name into a concrete view. "NATIVE" gives a BridgeWebView; "GECKO" loads BridgeGeckoView by
 * reflection, so that class is needed only at runtime. Every created view gets a generated id and
 * fills its parent. The remaining methods mirror WebView operations that the bridge calls without
 * knowing the engine.
 */
package com.getcapacitor;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;

import androidx.webkit.WebViewCompat;

import java.lang.reflect.Constructor;
import java.util.Set;

public interface BridgeView<T extends View> {
    static BridgeView ofProvider(String webViewProvider, Context context) {
        BridgeView bridgeView;
        if ("NATIVE".equals(webViewProvider)) {
            bridgeView = new BridgeWebView(context, null);
        } else if ("GECKO".equals(webViewProvider)) {
            try {
                // Any Throwable, including a missing class or a failing constructor, falls back to
                // the native view with an error log.
                Class<?> geckoClass = Class.forName("com.getcapacitor.BridgeGeckoView");
                Constructor<?> constructor = geckoClass.getConstructor(Context.class, AttributeSet.class);
                bridgeView = (BridgeView) constructor.newInstance(context, null);
            } catch (Throwable e) {
                Log.e("BridgeView", "Failed to create Instance of BridgeGeckoView, using NATIVE WebView", e);
                bridgeView = new BridgeWebView(context, null);
            }
        } else {
            // Also reached when webViewProvider is null, since the equals checks then both fail.
            Log.w("BridgeView", "Unmapped WebViewProvider = " + webViewProvider + " using NATIVE WebView");
            bridgeView = new BridgeWebView(context, null);
        }
        // A generated id makes the view distinct from other views in the hierarchy.
        bridgeView.getView().setId(View.generateViewId());
        bridgeView.getView().setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT));

        return bridgeView;
    }

    boolean isNative();

    Context getContext();

    T getView();

    String getUrl();

    void goBack();

    boolean canGoBack();

    void removeAllViews();

    /**
     * Called once the view exists, with the bridge and the settings it should apply.
     */
    void init(Bridge bridge, BridgeViewSettings bridgeViewSettings);

    void setBackgroundColor(int color);

    void loadUrl(String url);

    void addJavascriptInterface(Object object, String name);

    void evaluateJavascript(String js, ValueCallback<String> callback);

    boolean requestFocusFromTouch();

    void destroy();

    void pause();

    void resume();

    boolean isFeatureSupported(String feature);

    void addWebMessageListener(
        String jsObjectName,
        Set<String> allowedOriginRules,
        WebViewCompat.WebMessageListener listener
    );

    boolean post(Runnable runnable);
}
