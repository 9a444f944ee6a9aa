/*
 * Logging hook: initLogProvider is the one-time setup call, and logMessage receives each line with
 * an INFO or MESSAGE level.
 */
package br.com.solralio.carbonapi;

/**
 * A log the application hands to {@link CarbonConnection#connect}: it is started once the channel
 * connects and then takes every message the carbon stack logs.
 */
public interface LogProvider {
    enum LogLevel {
        INFO, MESSAGE
    }

    void initLogProvider();

    void logMessage(LogLevel logLevel, String msg);
}
