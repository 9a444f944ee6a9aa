/*
 * Thrown when a lookup by name matches more than one element.
 */
package com.fensaro.ctfclient.tools.util.xml;

public class MultipleNamesFoundException extends ConfigException {
    
	private static final long serialVersionUID = -3599962915158032392L;

	/** Creates a new instance of MultipleNamesFoundException */
    public MultipleNamesFoundException(String name, String location) {
        // location is the searched set's identity, which for a Config is "file::" plus its
        // filename.
        super("MultipleNamesFoundException: name '" + name + "' in '" + location + "'.");
    }
    
}
