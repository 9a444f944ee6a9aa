/*
 * Thrown when a filename is already held in the Config cache.
 */
package com.fensaro.ctfclient.tools.util.xml;

public class ConfigWithThisFilenameExistsException extends ConfigException {
    
	private static final long serialVersionUID = -7867764905951010253L;

	public ConfigWithThisFilenameExistsException(String filename) {
	// ConfigException adds its own prefix, so the message reads "ConfigException:
	// ConfigWithThisFilenameExistsException: 'name'".
	super("ConfigWithThisFilenameExistsException: '" + filename + "'");
    }
}
