/*
 * Sends log lines to a LogProvider only after initLogChannel has run with a non-null provider.
 * Until then, or when there is no provider, messages go to Android logcat in debug builds and are
 * dropped in release builds.
 */
package br.com.solralio.carbonapi;

import android.util.Log;

class LogChannel {

    private LogProvider mLogProvider = null;
    private boolean isChannelInitiated = false;

    LogChannel(LogProvider logProvider){
        mLogProvider = logProvider;
    }

    void initLogChannel()
    {
        if(mLogProvider != null)
        {
            mLogProvider.initLogProvider();
            isChannelInitiated = true;
        }
    }

    void logToChannel(LogProvider.LogLevel logLevel, String msg)
    {
        if(mLogProvider != null && isChannelInitiated){
            mLogProvider.logMessage(logLevel, msg);
        }
        else if(BuildConfig.DEBUG)
            Log.d(LogChannel.class.getSimpleName(), msg);
    }

    void logToDebug(String tag, String msg)
    {

        if(BuildConfig.DEBUG)
            Log.d(tag, msg);
    }
}
