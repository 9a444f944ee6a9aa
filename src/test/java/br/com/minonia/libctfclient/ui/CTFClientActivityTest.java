/*
 * Runs a sale through CTFClientActivity under Robolectric. Preferences point the library at the
 * local ports of CtfServerStandIn and PinpadStandIn, and a plain activity asks LibCTFClient for
 * the sale. The captured intent then starts CTFClientActivity directly. The test polls the main
 * looper, presses cancel once the card prompt is up and accepts every dialog. It then checks that
 * the cancel question appeared, that the return code is non-zero and that the server kept no
 * transaction.
 */
package br.com.minonia.libctfclient.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import br.com.minonia.mobile.libctfclient.R;
import br.com.minonia.mobile.libctfclient.sdk.LibCTFClient;
import br.com.minonia.mobile.libctfclient.sdk.TefResult;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import standin.CtfServerStandIn;
import standin.PinpadStandIn;

/**
 * The transaction screen opened by LibCTFClient: the operator gives up at the card entry, is asked
 * whether to cancel, says yes, and the caller gets the sale back not done.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CTFClientActivityTest {

    @Test
    public void operadorCancelaNaLeituraDoCartao() throws Exception {
        CtfServerStandIn ctf = new CtfServerStandIn(0);
        PinpadStandIn pinpad = new PinpadStandIn(0); // no card is swiped
        // The terminal, host, port and pinpad address are written before anything starts, so the
        // screen reads them from default shared preferences; commit writes synchronously.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("key_terminal", "123450001003").putString("key_host", "127.0.0.1")
                .putString("key_host_porta", String.valueOf(ctf.getPorta()))
                .putString("key_pinpad", "127.0.0.1:" + pinpad.getPorta()).commit();
        Activity loja = Robolectric.setupActivity(Activity.class);
        new LibCTFClient(loja).executeTransaction(LibCTFClient.IntentBuilder.from(101).setAmount(new BigDecimal("12.50")), 1);
        // Robolectric records startActivityForResult instead of launching anything, so the intent
        // is resolved here to prove it targets CTFClientActivity.
        Intent pedido = shadowOf(loja).getNextStartedActivityForResult().intent;
        assertEquals(CTFClientActivity.class.getName(), loja.getPackageManager().resolveActivity(pedido, 0).activityInfo.name);

        ActivityController<CTFClientActivity> tela = Robolectric.buildActivity(CTFClientActivity.class, pedido).setup();
        List<String> perguntas = new ArrayList<String>();
        boolean cancelou = false;
        // Polls every 20 ms for up to 20 s of wall time and stops once the activity finishes. The
        // servers answer on real threads, so the test both sleeps and idles the main looper.
        for (long fim = System.currentTimeMillis() + 20000; !tela.get().isFinishing() && System.currentTimeMillis() < fim; Thread.sleep(20)) {
            ShadowLooper.idleMainLooper();
            String texto = ((TextView) tela.get().findViewById(R.id.display_textview)).getText().toString();
            // cancelou limits the cancel to a single click, made only when the card prompt text
            // and the confirmation keypad are both showing.
            if (!cancelou && texto.equals("INSIRA OU PASSE O CARTAO")
                    && tela.get().findViewById(R.id.keyboard_confirmacao).getVisibility() == View.VISIBLE) {
                tela.get().findViewById(R.id.cancelar_button).performClick();
                cancelou = true;
            }
            AlertDialog pergunta = ShadowAlertDialog.getLatestAlertDialog();
            // Every showing dialog is answered with its positive button and its title is recorded,
            // so the cancel question is confirmed whenever it appears.
            if (pergunta != null && pergunta.isShowing()) {
                perguntas.add(String.valueOf(shadowOf(pergunta).getTitle()));
                pergunta.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            }
        }
        assertTrue(perguntas.toString(), perguntas.contains("OPERACAO CANCELADA?"));
        TefResult resultado = LibCTFClient.createTefResult(shadowOf(tela.get()).getResultIntent());
        // Any non-zero return code counts as "not done". An empty transacoes shows the server
        // never kept the sale.
        assertNotEquals(0, resultado.getReturnCode());
        assertTrue(ctf.transacoes.isEmpty());
    }
}
