package com.belrelia.host;

import android.app.Application;
import android.preference.PreferenceManager;

import org.robolectric.RuntimeEnvironment;

import java.net.BindException;

import standin.CtfServerStandIn;
import standin.PinpadStandIn;

/**
 * The client library's far ends on loopback: the CTF server's stand-in on -Dctf.server.port
 * (17031) and the pinpad's on -Dctf.pinpad.port (17032), which the device has stored as its
 * pinpad (the setting PinPadMAC, "127.0.0.1:port"). When the terminal asks for the card the
 * pinpad reads -Dpinpad.track2, and for the PIN -Dpinpad.pin, as in {@link MinoniaExample}.
 * A call points the server at 127.0.0.1 by IPServidor/PortaServidor, and uses the pinpad with PinPadAtivo=1.
 */
public final class CtfClientDevices {
    public static CtfServerStandIn server;
    public static PinpadStandIn pinpad;

    private CtfClientDevices() {
    }

    @SuppressWarnings("deprecation")
    public static void install() throws Exception {
        int serverPort = Integer.getInteger("ctf.server.port", 17031);
        int pinpadPort = Integer.getInteger("ctf.pinpad.port", 17032);
        // A port already taken (by the stand-ins of an earlier host of this run) gives a free one.
        if (server == null) {
            try {
                server = new CtfServerStandIn(serverPort);
            } catch (BindException e) {
                server = new CtfServerStandIn(0);
            }
        }
        if (pinpad == null) {
            try {
                pinpad = new PinpadStandIn(pinpadPort);
            } catch (BindException e) {
                pinpad = new PinpadStandIn(0);
            }
        }
        pinpad.passaCartao("", System.getProperty("pinpad.track2", "4111111111111111=2512101"));
        pinpad.digita(System.getProperty("pinpad.pin", "1234"));
        Application app = RuntimeEnvironment.getApplication();
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("PinPadMAC", "127.0.0.1:" + pinpad.getPorta()).commit();
    }
}
