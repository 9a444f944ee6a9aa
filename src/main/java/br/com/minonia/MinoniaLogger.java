/*
 * Logging contract: debug and info messages, and error messages with the causing exception.
 */
package br.com.minonia;

public interface MinoniaLogger
{
    void debug(String message);

    void error(String message, Exception exceptionThrowned);

    void info(String message);
}
