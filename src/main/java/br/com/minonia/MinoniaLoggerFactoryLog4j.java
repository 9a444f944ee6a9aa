/*
 * Returns a new MinoniaLoggerLog4j for each requested tag, with no caching.
 */
package br.com.minonia;

public class MinoniaLoggerFactoryLog4j implements MinoniaLoggerFactory
{
    @Override
    public MinoniaLogger getLogger(final Class tag)
    {
      return new MinoniaLoggerLog4j(tag);
    }
}
