/*
 * Reports a badly structured configuration, with the given detail prefixed by the exception's
 * name.
 */
package com.fensaro.ctfclient.tools.util.xml;

/** The XML is not laid out as a configuration file. */
public class StructureConfigException extends ConfigException {

	private static final long serialVersionUID = 1L;

	public StructureConfigException(String s) {
		super("StructureConfigException: " + s);
	}
}
