// Stand-in for the Newland EMV module. setICS loads the terminal's ICS defaults into a new AID
// parameter; the stand-in's emvparam already starts at those defaults, so nothing is left to load.
package com.newland.pos.sdk.emv;

import com.newland.emv.jni.type.emvparam;

public class EmvModule {
    public static void setICS(emvparam param) {
    }
}
