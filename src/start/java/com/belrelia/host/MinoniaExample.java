package com.belrelia.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.provider.Settings;
import android.widget.TextView;

import br.com.minonia.libctfclient.bridge.CtfClientBridge;
import br.com.minonia.libctfclient.ui.ConfiguracaoActivity;
import br.com.minonia.mobile.libctfclient.R;
import br.com.minonia.mobile.libctfclient.sdk.LibCTFClient;
import br.com.minonia.mobile.libctfclient.sdk.MinoniaConfiguration;
import br.com.minonia.mobile.libctfclient.sdk.MinoniaHost;
import br.com.minonia.mobile.libctfclient.sdk.MinoniaSDK;
import br.com.minonia.mobile.libctfclient.sdk.MinoniaTerminal;
import br.com.minonia.mobile.libctfclient.sdk.TefResult;

import com.fensaro.ctfclient.config.ControladorConfCTFClient;

import java.math.BigDecimal;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import standin.CtfServerStandIn;
import standin.PinpadStandIn;

/**
 * A small program of a native app using the client library's Android API, against the stand-ins
 * of the CTF server and of the pinpad on loopback: it configures the terminal, the server and the
 * pinpad (MinoniaConfiguration), changes the timeout and enables the pinpad on the settings screen and prints what the
 * library reads back ({@code CONFIG timeout=...}), then runs a debit sale through LibCTFClient:
 * each screen the transaction shows ({@code TELA ...}) and the result handed back
 * ({@code RESULTADO ...}); the card is swiped when the screen asks for it and each capture is
 * confirmed as typed. -Dpinpad.track2 and -Dpinpad.pin are the card swiped and the PIN typed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MinoniaExample {

    /**
     * Runs through JUnitCore so that Robolectric sets up Android; each failure's stack trace is
     * printed and the exit code is 1 if anything failed.
     */
    public static void main(String[] args) {
        org.junit.runner.Result result = JUnitCore.runClasses(MinoniaExample.class);
        result.getFailures().forEach(f -> f.getException().printStackTrace());
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    @SuppressWarnings("deprecation")
    public void run() throws Exception {
        CtfServerStandIn ctf = new CtfServerStandIn(0);
        PinpadStandIn pinpad = new PinpadStandIn(0);
        String track2 = System.getProperty("pinpad.track2", "4111111111111111=2512101");
        pinpad.digita(System.getProperty("pinpad.pin", "1234"));
        Application app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");

        MinoniaConfiguration config = new MinoniaSDK(app).getConfiguration();
        config.configureTerminal(new MinoniaTerminal("12345", "0001", "003"));
        config.configureHostCTF(Collections.singletonList(new MinoniaHost("127.0.0.1", ctf.getPorta())));
        config.setPinpadBluetooth("127.0.0.1:" + pinpad.getPorta());

        // the settings screen: the operator changes the timeout
        Intent ajustes = new MinoniaSDK(app).createDefaultConfigurationIntent();
        ConfiguracaoActivity ajustesTela = Robolectric.buildActivity(ConfiguracaoActivity.class, ajustes).setup().get();
        EditTextPreference timeout = (EditTextPreference) ajustesTela.findPreference("key_timeout");
        // Calls the preference's change listener the way the framework would and stores 45 only if
        // the listener accepts it, so a rejected value leaves the saved timeout as it was.
        if (timeout.getOnPreferenceChangeListener().onPreferenceChange(timeout, "45")) {
            timeout.setText("45");
        }
        CheckBoxPreference pinpadAtivo = (CheckBoxPreference) ajustesTela.findPreference("key_pinpad_habilitado");
        // The pinpad switch follows the same pattern: it is checked only when its listener accepts
        // true.
        if (pinpadAtivo.getOnPreferenceChangeListener().onPreferenceChange(pinpadAtivo, Boolean.TRUE)) {
            pinpadAtivo.setChecked(true);
        }
        ajustesTela.finish();
        // the library reads its settings (as its transaction screen does)
        CtfClientBridge.setContext(app);
        // The bridge gets the context before the controller is given it as handler by class name
        // and reader() loads the settings.
        ControladorConfCTFClient.setHandler(CtfClientBridge.class.getName());
        ControladorConfCTFClient controlador = ControladorConfCTFClient.getInstance();
        controlador.getHandler().reader();
        // Establishment, store and terminal are joined with no separator, so the terminal
        // configured above prints as one run of digits.
        System.out.println("CONFIG timeout=" + controlador.getConfig().getTimeOutDefault()
                + " terminal=" + controlador.getConfig().getEstabelecimento() + controlador.getConfig().getLoja()
                + controlador.getConfig().getTerminal());

        // a debit sale of 12.50
        Activity loja = Robolectric.setupActivity(Activity.class);
        // Uses request code 1 and transaction code 101; the amount is a BigDecimal, so 12.50 keeps
        // its two decimals.
        new LibCTFClient(loja).executeTransaction(LibCTFClient.IntentBuilder.from(101).setAmount(new BigDecimal("12.50")), 1);
        Intent pedido = shadowOf(loja).getNextStartedActivityForResult().intent;
        // The transaction screen is loaded by name and narrowed to an Activity subclass so
        // Robolectric can build it with the recorded intent.
        Class<? extends Activity> tela = Class.forName("br.com.minonia.libctfclient.ui.CTFClientActivity").asSubclass(Activity.class);
        Activity venda = Robolectric.buildActivity(tela, pedido).setup().get();
        String ultima = null;
        // Polls every 100 ms for at most 300 rounds, about 30 s, and idles the main looper each
        // round so the screen's posted updates run.
        for (int i = 0; i < 300 && !venda.isFinishing(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            String texto = ((TextView) venda.findViewById(R.id.display_textview)).getText().toString();
            // Only a changed, non-empty display is printed, with line breaks flattened so each
            // screen gives one TELA line.
            if (!texto.equals(ultima) && texto.length() > 0) {
                System.out.println("TELA " + texto.replace('\n', ' '));
            }
            ultima = texto;
            // The swipe is repeated on every poll for as long as this prompt stays on the display.
            if (texto.equals("INSIRA OU PASSE O CARTAO")) {
                pinpad.passaCartao("", track2); // the customer swipes the card
            }
            // Any visible capture field is confirmed as it stands, with nothing typed into it.
            if (venda.findViewById(R.id.captura_edittext).getVisibility() == android.view.View.VISIBLE) {
                venda.findViewById(R.id.ok_button).performClick(); // the operator confirms (no cashback)
            }
        }
        TefResult resultado = LibCTFClient.createTefResult(shadowOf(venda).getResultIntent());
        System.out.println("RESULTADO retorno=" + resultado.getReturnCode() + " erro=" + resultado.getErrorCode()
                + " nsu=" + resultado.getNsuCTF() + " aprovacao=" + resultado.getApprovalCode()
                + " cartao=" + resultado.getCardNumber());
        System.out.println("PINPAD display=" + pinpad.display);
    }
}
