package com.fensaro.ctfclient.tools.util.xml;

/**
 * Generic exception for this Config module.
 */
public class ConfigException extends Exception {

	private static final long serialVersionUID = 5788423712058461798L;

	/** Creates a new instance of ConfigException */
    public ConfigException() {
        super("ConfigException");
    }
    
    /**
     * The message is prefixed, so "x" becomes "ConfigException: x".
     */
    public ConfigException(String s) {
        super("ConfigException: " + s);
    }
    
}
