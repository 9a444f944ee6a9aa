package com.fensaro.ctfclient.tools.util.xml;

/**
 * Thrown when the name cannot be found in a file.
 */
public class NoSuchParameterException extends ConfigException {
    
	private static final long serialVersionUID = -6805769098126782125L;

	public NoSuchParameterException(String name, String location) {
        // location comes from getIdentity(), for example "file::conf.xml" for a whole Config.
        super("NoSuchParameterException: name '" + name + "' in '" + location + "'.");
    }
    
}
