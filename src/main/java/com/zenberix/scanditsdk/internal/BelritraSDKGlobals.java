/*
 * Holds library-wide constants and a mutable framework label read elsewhere.
 */
package com.zenberix.scanditsdk.internal;

public class BelritraSDKGlobals {
	public static final boolean ONLY_REGISTRATION_SDK = false;
	public static final int LOCATION_POLL_INTERVAL = 10;

	public static String usedFramework = "native";
}
