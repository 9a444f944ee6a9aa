/*
 * Prefixes the parser error's message and keeps the original exception as the cause through
 * initCause.
 */
package com.fensaro.ctfclient.tools.util.xml;

/** The configuration file does not hold valid XML. */
public class ParseConfigException extends ConfigException {

	private static final long serialVersionUID = 1L;

	public ParseConfigException(Exception e) {
		super("ParseConfigException: " + e.getMessage());
		initCause(e);
	}
}
