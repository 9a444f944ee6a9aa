/*
 * Groups logger names: the DTEFMobile logcat name that Log.init reads, and the names for the APOS
 * pinpad components.
 */
package com.belrelia.mobile.logger

interface LogType {

    enum class DTEFMobile(val value: String) {
        LOGCAT("DTEF")
    }

    enum class APOS(val value: String) {
        DEFAULT("com.alnolix.lar.BC"),
        BC("Pinpad"),
        CALLBACKS("PinpadCallbacks"),
        EMV("UEMVWrapper"),
        APOSCardController("APOSCardController"),
        APOSPinpadController("com.alnolix.lar.bc.apos.APOSPinpadController"),
        PinpadProviderAPOS("PinpadProviderAPOS")
    }
}
