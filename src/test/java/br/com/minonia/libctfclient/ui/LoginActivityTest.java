/*
 * Tests the registration screen and LoginAsyncTask against LoginServerStandIn on loopback. Each
 * test starts a server in @Before and stops it in @After. The libctfclient.auth.scheme and
 * libctfclient.auth.server system properties point the library at it. Requests finish off the main
 * thread, so the tests sleep and idle the main looper until the activity finishes or the callback
 * fires.
 */
package br.com.minonia.libctfclient.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.widget.EditText;

import br.com.minonia.libctfclient.integration.LoginAsyncTask;
import br.com.minonia.libctfclient.integration.LoginCallback;
import br.com.minonia.libctfclient.preferences.AuthPreferences;
import br.com.minonia.mobile.libctfclient.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import standin.LoginServerStandIn;

/** The registration (login) screen against a stand-in of the registration server on loopback. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LoginActivityTest {

    private LoginServerStandIn server;
    /** BuildFlags reads the server once per sandbox, so every test here gets the first test's port. */
    private static int porta;

    @Before
    public void startServer() throws Exception {
        // porta is 0 for the first test; every later server is asked for the saved port, so the
        // address the library already holds still reaches it.
        server = new LoginServerStandIn(porta);
        porta = server.getPorta();
        System.setProperty("libctfclient.auth.scheme", "http");
        System.setProperty("libctfclient.auth.server", "127.0.0.1:" + server.getPorta());
    }

    @After
    public void stopServer() {
        server.para();
    }

    private static void fill(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /**
     * Up to 200 passes of 50 ms, about 10 s, stopping early once the activity finishes. Each pass
     * runs whatever was posted to the main looper.
     */
    private static void waitFor(ActivityController<LoginActivity> c) throws InterruptedException {
        for (int i = 0; i < 200 && !c.get().isFinishing(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void registersAndStoresHosts() throws Exception {
        ActivityController<LoginActivity> c = Robolectric.buildActivity(LoginActivity.class).setup();
        LoginActivity a = c.get();
        fill(a, R.id.usuario, "operador");
        fill(a, R.id.password, "segredo1");
        fill(a, R.id.cnpj, "12345678000199");
        a.findViewById(R.id.registrar).performClick();
        waitFor(c);

        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        // The two hosts and the two ports from the registration reply are each stored joined by a
        // semicolon.
        assertEquals("127.0.0.1;127.0.0.1", AuthPreferences.getHost(a));
        assertEquals("7000;7001", AuthPreferences.getHostPort(a));
    }

    @Test
    public void emptyUserIsNotSent() throws Exception {
        ActivityController<LoginActivity> c = Robolectric.buildActivity(LoginActivity.class).setup();
        LoginActivity a = c.get();
        fill(a, R.id.password, "segredo1");
        fill(a, R.id.cnpj, "12345678000199");
        a.findViewById(R.id.registrar).performClick();
        // A single idle is enough: validation stops the request before any network call, as
        // pedidos == 0 confirms.
        shadowOf(Looper.getMainLooper()).idle();

        EditText user = a.findViewById(R.id.usuario);
        assertEquals(a.getString(R.string.erro_campo_obrigatorio), String.valueOf(user.getError()));
        assertEquals(0, server.pedidos);
        assertNull(AuthPreferences.getHost(a));
    }

    @Test
    public void refusedCnpjReachesTheCaller() throws Exception {
        Activity a = Robolectric.setupActivity(Activity.class);
        // One-element arrays let the anonymous callback hand its values back to the test thread.
        final LoginCallback.Status[] status = new LoginCallback.Status[1];
        final LoginCallback.LoginResult[] result = new LoginCallback.LoginResult[1];
        // LoginAsyncTask is driven without the login screen. The 8-digit document is sent, and the
        // refusal must reach the callback as ERROR with error code "3".
        new LoginAsyncTask(a, "operador", "segredo1", "12345678", new LoginCallback() {
            public void statusLogin(Status s, LoginResult r) {
                result[0] = r;
                status[0] = s;
            }
        }).login();
        // Waits up to about 10 s until the callback has set status.
        for (int i = 0; i < 200 && status[0] == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals(1, server.pedidos);
        assertEquals(LoginCallback.Status.ERROR, status[0]);
        assertEquals("3", result[0].getErrorCode());
    }
}
