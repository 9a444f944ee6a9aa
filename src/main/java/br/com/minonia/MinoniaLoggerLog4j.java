/*
 * Forwards debug, info and error calls unchanged to a log4j Logger named after the class given to
 * the constructor; error passes the exception along with its message.
 */
package br.com.minonia;

import org.apache.log4j.Logger;

/** {@link MinoniaLogger} que escreve pelo log4j. */
public class MinoniaLoggerLog4j implements MinoniaLogger
{
    private final Logger logger;

    public MinoniaLoggerLog4j(Class tag)
    {
        logger = Logger.getLogger(tag);
    }

    @Override
    public void debug(String message)
    {
        logger.debug(message);
    }

    @Override
    public void error(String message, Exception exceptionThrowned)
    {
        logger.error(message, exceptionThrowned);
    }

    @Override
    public void info(String message)
    {
        logger.info(message);
    }
}
