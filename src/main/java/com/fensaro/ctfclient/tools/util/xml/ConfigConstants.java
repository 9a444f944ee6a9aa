package com.fensaro.ctfclient.tools.util.xml;

/**
 * Some useful constants for creating config files.
 */
public interface ConfigConstants {
    
    /** Generic element in any config file. */
    public static final String PARAMETERSET_ELEMENT = "ParameterSet";
    
    /** Tag used in configuration files. */
    public static final String PARAMETER_ELEMENT = "Parameter";
    
    /** Root element of a config file */
    public static final String ROOT_ELEMENT = "configuration_file";
  
}
