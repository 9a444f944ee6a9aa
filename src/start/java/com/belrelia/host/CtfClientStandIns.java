package com.belrelia.host;

import standin.CtfServerStandIn;
import standin.PinpadStandIn;

/**
 * The card-payment client library's far ends for the start, on loopback: the CTF payment server
 * (port {@code -Dhost.ctf.port}, 17001) and the external pinpad (port {@code -Dhost.pinpad.port},
 * 17002) with a magnetic card swiped ({@code -Dhost.card.track2}) and its PIN typed
 * ({@code -Dhost.card.pin}). The program points the library at them through its own settings
 * (IPServidor 127.0.0.1, PortaServidor 17001, pinpad 127.0.0.1:17002).
 */
public final class CtfClientStandIns {
    private static CtfServerStandIn servidor;

    private CtfClientStandIns() {
    }

    public static synchronized void install() throws Exception {
        if (servidor != null) {
            return;
        }
        servidor = new CtfServerStandIn(Integer.getInteger("host.ctf.port", 17001));
        PinpadStandIn pinpad = new PinpadStandIn(Integer.getInteger("host.pinpad.port", 17002));
        String track2 = System.getProperty("host.card.track2", "4111111111111111=3012101000000000");
        pinpad.passaCartao("B" + track2.substring(0, track2.indexOf('=')) + "^CLIENTE/TESTE^" + track2.substring(track2.indexOf('=') + 1), track2);
        pinpad.digita(System.getProperty("host.card.pin", "1234"));
    }
}
