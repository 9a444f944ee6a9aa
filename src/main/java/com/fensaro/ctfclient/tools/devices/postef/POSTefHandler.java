/*
 * Base thread type for this package's handlers, sharing one static log4j logger named after
 * Periferico.
 */
package com.fensaro.ctfclient.tools.devices.postef;

import com.fensaro.ctfclient.tools.devices.Periferico;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

abstract public class POSTefHandler extends Thread {
	
	protected static final Logger logger = LogManager.getLogger(Periferico.class);
	
}
