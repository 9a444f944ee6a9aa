package com.belrelia.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import br.com.minonia.libctfclient.preferences.AuthPreferences;
import br.com.minonia.libctfclient.ui.LoginActivity;
import br.com.minonia.mobile.libctfclient.R;
import br.com.minonia.mobile.libctfclient.sdk.MinoniaSDK;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.LoginServerStandIn;

/**
 * A small program of a native app logging the terminal in, against the stand-in of the
 * registration server on loopback: the app starts the library's login screen
 * (MinoniaSDK.createDefaultLoginIntent), the operator fills it and registers, and it prints the
 * result and what the library stored ({@code LOGIN result=...}); then the same with the user left
 * empty, and the error the screen shows ({@code LOGIN usuario vazio: ...}).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LoginExample {

    /**
     * JUnitCore runs the class so that Robolectric's runner supplies the Android environment; each
     * failure is printed and any failure gives exit code 1.
     */
    public static void main(String[] args) {
        org.junit.runner.Result result = JUnitCore.runClasses(LoginExample.class);
        result.getFailures().forEach(f -> f.getException().printStackTrace());
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    private static Activity login(Activity loja, String usuario) throws Exception {
        loja.startActivityForResult(new MinoniaSDK(loja).createDefaultLoginIntent(), 1);
        // Robolectric does not start the activity; the shadow only records the request, and the
        // login screen is built from the recorded intent.
        Intent pedido = shadowOf(loja).getNextStartedActivityForResult().intent;
        Activity tela = Robolectric.buildActivity(LoginActivity.class, pedido).setup().get();
        ((EditText) tela.findViewById(R.id.usuario)).setText(usuario);
        ((EditText) tela.findViewById(R.id.password)).setText("segredo1");
        ((EditText) tela.findViewById(R.id.cnpj)).setText("12345678000199");
        tela.findViewById(R.id.registrar).performClick();
        // Waits at most 100 × 50 ms = 5 s for the screen to finish; an empty user skips the wait
        // entirely, leaving only the final idle.
        for (int i = 0; i < 100 && !tela.isFinishing() && !usuario.isEmpty(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        shadowOf(Looper.getMainLooper()).idle();
        return tela;
    }

    @Test
    public void run() throws Exception {
        LoginServerStandIn server = new LoginServerStandIn(0);
        // Set before the first login, so the screen started there already sees them.
        System.setProperty("libctfclient.auth.scheme", "http");
        System.setProperty("libctfclient.auth.server", "127.0.0.1:" + server.getPorta());
        Activity loja = Robolectric.setupActivity(Activity.class);

        Activity tela = login(loja, "");
        System.out.println("LOGIN usuario vazio: " + ((EditText) tela.findViewById(R.id.usuario)).getError()
                + " pedidos=" + server.pedidos);

        tela = login(loja, "operador");
        // The result code comes from the login screen's own shadow, and the stored preferences are
        // read with that screen as context.
        System.out.println("LOGIN result=" + shadowOf(tela).getResultCode() + " hosts=" + AuthPreferences.getHost(tela)
                + " portas=" + AuthPreferences.getHostPort(tela) + " token=" + AuthPreferences.getSecurityToken(tela)
                + " pedidos=" + server.pedidos);
        server.para();
    }
}
