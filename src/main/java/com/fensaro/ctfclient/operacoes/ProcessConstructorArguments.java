package com.fensaro.ctfclient.operacoes;

import br.com.minonia.MinoniaLoggerFactory;

/**
 * Process constructor arguments.
 */
public class ProcessConstructorArguments {

    /**
     * Attribute to permit customization of logging operations issued
     * by process.
     */
    private MinoniaLoggerFactory loggerFactory;

    /**
     * Constructor.
     */
    public ProcessConstructorArguments(MinoniaLoggerFactory loggerFactory) {
        // The factory is stored as given. A null here is returned unchanged by getLoggerFactory
        // here and in Process.
        this.loggerFactory = loggerFactory;
    }

    public MinoniaLoggerFactory getLoggerFactory() {
        return loggerFactory;
    }

}
