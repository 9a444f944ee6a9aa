/*
 * Application subclass that keeps a static reference to itself and sets up the logger at startup,
 * with root level INFO and pinpad level ERROR.
 */
package com.belrelia.dtefmobile;

import android.app.Application;

import com.belrelia.mobile.logger.Log;
import com.belrelia.mobile.logger.LogConfig;
import com.belrelia.mobile.logger.LogLevel;

public class DTEFApp extends Application {

    protected static DTEFApp mApplication;

    @Override
    public void onCreate() {
        super.onCreate();
        mApplication = this;
        LogConfig config = new LogConfig();
        config.setRootLevel(LogLevel.INFO);
        config.setPinpadLevel(LogLevel.ERROR);
        Log.init(config, getContext());
    }

    /**
     * Returns null, after logging an error, if it is called before onCreate has stored the
     * instance.
     */
    public static Application getContext() {
        if (mApplication == null) {
            android.util.Log.e("Application:", "App->getContext error！");
        }
        return mApplication;
    }
}
