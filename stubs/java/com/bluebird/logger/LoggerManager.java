// Stand-in for the terminal's log service ("bblogger_service"), which only the terminal's image serves.
package com.bluebird.logger;

public class LoggerManager {
    private boolean started;

    public boolean isLoggerStarted() {
        return started;
    }

    public void startLogger(int[] category) {
        started = true;
    }

    public void stopLogger() {
        started = false;
    }
}
