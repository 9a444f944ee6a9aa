/*
 * Entry point for an integrating app. It keeps the caller's context, builds explicit intents for
 * the configuration and login activities, and hands out one lazily created MinoniaConfiguration.
 * Every intent and the configuration use the context passed to the constructor.
 */
package br.com.minonia.mobile.libctfclient.sdk;

import android.content.Context;
import android.content.Intent;

import br.com.minonia.libctfclient.ui.ConfiguracaoActivity;
import br.com.minonia.libctfclient.ui.LoginActivity;

/**
 * The Class MinoniaSDK. Facade responsible to create configuration and other API finalities.
 */
public class MinoniaSDK {

    /**
     * The minonia configuration.
     */
    private MinoniaConfiguration configuration;
    /**
     * The context.
     */
    private Context mContext;

    /**
     * Instantiates a new minonia sdk.
     *
     * @param context the context
     */
    public MinoniaSDK(Context context) {
        mContext = context;

    }

    /**
     * Convenience method to create intent that starts configuration activity (ConfiguracaoActivity).<BR/>
     *
     * @return the intent
     */
    @Deprecated
    public Intent createDefaultConfigurationIntent() {
        // Builds the same intent as BaseConfiguration.createDefaultIntent, which is also reachable
        // through getConfiguration().
        Intent defaultIntent = new Intent();
        defaultIntent.setClass(mContext, ConfiguracaoActivity.class);
        return defaultIntent;
    }

    /**
     * Convenience method to create intent that starts login activity (LoginActivity).<BR/>
     *
     * @return the intent
     * @see br.com.minonia.mobile.libctfclient.sdk.MinoniaSDK#createDefaultLoginMultiECIntent()
     */
    public Intent createDefaultLoginIntent() {
        Intent defaultLoginIntent = new Intent();
        defaultLoginIntent.setClass(mContext, LoginActivity.class);
        return defaultLoginIntent;
    }

    /**
     * Convenience method to create intent that starts login activity (LoginActivity) in multi EC mode.<BR/>
     * The intent carries the extra:
     * <p>
     * .putExtra("MULTI_EC", true);
     *
     * @return the intent
     * @see br.com.minonia.mobile.libctfclient.sdk.MinoniaSDK#createDefaultLoginIntent()
     */
    public Intent createDefaultLoginMultiECIntent() {
        Intent defaultLoginIntent = new Intent();
        // The key is the literal "MULTI_EC", not one of the Constants keys, so the receiving side
        // has to read that exact string.
        defaultLoginIntent.putExtra("MULTI_EC", true);
        defaultLoginIntent.setClass(mContext, LoginActivity.class);
        return defaultLoginIntent;
    }

    /**
     * Gets the configuration controller.
     *
     * @return the configuration controller
     */
    public MinoniaConfiguration getConfiguration() {
        // Created on the first call and cached; later calls return the same instance, bound to the
        // constructor's context.
        if(configuration == null) {
            configuration = new MinoniaConfiguration(mContext);
        }
        return configuration;
    }

}
