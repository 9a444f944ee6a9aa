/*
 * Runs LibCTFClient transactions end to end under Robolectric: the library's CTFClientActivity
 * works against a CtfServerStandIn and a PinpadStandIn, both made once for the class, and the
 * tests check the TefResult and what the server recorded. executa points the library at them
 * through preferences, loads a card and PIN, lets the caller's request start the screen, then
 * answers its prompts and dialogs until it finishes. The server object lives for the whole class,
 * so transacoes and recebidas keep entries from earlier tests; checks look them up by NSU or
 * search for any matching message.
 */
package com.fensaro.ctfclient.servicos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import br.com.minonia.libctfclient.ui.CTFClientActivity;
import br.com.minonia.mobile.libctfclient.R;
import br.com.minonia.mobile.libctfclient.sdk.LibCTFClient;
import br.com.minonia.mobile.libctfclient.sdk.TefResult;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import standin.CtfServerStandIn;
import standin.PinpadStandIn;

/**
 * Transactions as the program asks for them (LibCTFClient), run by the library's screen and core
 * with a card swiped on the pinpad stand-in, against the payment server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class TransacaoCTFClientTest {

    private static CtfServerStandIn servidor;
    private static PinpadStandIn pinpad;
    /**
     * Dialog titles and prompt texts seen during one test, across all its executa calls;
     * dataInvalida searches it.
     */
    private final List<String> telas = new ArrayList<String>();

    @BeforeClass
    public static void standIns() throws Exception {
        servidor = new CtfServerStandIn(0);
        pinpad = new PinpadStandIn(0);
    }

    /**
     * Runs what the caller starts on the library's screen: each prompt gets the answer of the first
     * key it contains (empty if none; cancelled when seen again), each message to confirm gets OK.
     * The PIN screen is left to the pinpad, which answers it.
     */
    private TefResult executa(Consumer<LibCTFClient> pedido, Map<String, String> respostas) throws Exception {
        // Terminal, server address and port and pinpad address go into the default shared
        // preferences; commit writes them synchronously, so they are in place before the screen
        // starts.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("key_terminal", "000010001001").putString("key_host", "127.0.0.1")
                .putString("key_host_porta", String.valueOf(servidor.getPorta())).putBoolean("key_pinpad_habilitado", true)
                .putString("key_pinpad", "127.0.0.1:" + pinpad.getPorta()).commit();
        // A swipe and the PIN 1234 are loaded before every transaction, so each executa runs with
        // the same card.
        pinpad.passaCartao("B4111111111111111^CLIENTE/TESTE^30121010000000000000", "4111111111111111=3012101000000000");
        pinpad.digita("1234");
        Activity app = Robolectric.buildActivity(Activity.class).setup().get();
        pedido.accept(new LibCTFClient(app));
        // The request only records a start-for-result on app; building CTFClientActivity from that
        // intent is what runs the transaction.
        ActivityController<CTFClientActivity> c = Robolectric.buildActivity(CTFClientActivity.class,
                shadowOf(app).getNextStartedActivityForResult().intent).setup();
        String vista = null;
        List<String> vistas = new ArrayList<String>();
        // Steps every 20 ms until the screen finishes or 60 seconds pass; the loop itself does not
        // fail on timeout, and the result is read either way.
        for (long fim = System.currentTimeMillis() + 60000; !c.get().isFinishing() && System.currentTimeMillis() < fim; Thread.sleep(20)) {
            ShadowLooper.idleMainLooper();
            // Any showing dialog has its title recorded and its positive button pressed, so every
            // message to confirm gets OK.
            AlertDialog dialogo = ShadowAlertDialog.getLatestAlertDialog();
            if (dialogo != null && dialogo.isShowing()) {
                telas.add(String.valueOf(shadowOf(dialogo).getTitle()));
                dialogo.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            }
            EditText campo = c.get().findViewById(R.id.captura_edittext);
            String tela = ((TextView) c.get().findViewById(R.id.display_textview)).getText().toString();
            boolean pergunta = c.get().findViewById(R.id.keyboard_confirmacao).getVisibility() == View.VISIBLE
                    && c.get().findViewById(R.id.ok_button).getVisibility() == View.VISIBLE;
            // vista holds the last text answered, so a prompt that stays up is not answered again
            // on every pass; the PIN screen is skipped because the pinpad answers it.
            if (pergunta && !tela.equals(vista) && !tela.contains("AGUARDE A SENHA")) {
                vista = tela;
                String resposta = "";
                for (Map.Entry<String, String> r : respostas.entrySet()) {
                    if (tela.contains(r.getKey())) resposta = r.getValue();
                }
                // A text answered at any earlier point counts as repeated; if it still wants typed
                // input, cancel is pressed instead of OK, so a refused answer such as an invalid
                // date ends the screen rather than repeating forever.
                boolean repetida = vistas.contains(tela);
                vistas.add(tela);
                telas.add(tela);
                campo.setText(resposta);
                c.get().findViewById(repetida && campo.getVisibility() == View.VISIBLE ? R.id.cancelar_button : R.id.ok_button).performClick();
            }
        }
        // The result is built by the library's createTefResult from the intent the screen set as
        // its result.
        return LibCTFClient.createTefResult(shadowOf(c.get()).getResultIntent());
    }

    private TefResult venda(int operacao, String valor) throws Exception {
        return executa(lib -> lib.executeTransaction(LibCTFClient.IntentBuilder.from(operacao).setAmount(new BigDecimal(valor))
                .setAutomaticConfirmation(false).setOrderNumber("1001"), 1), Map.of());
    }

    @Test
    public void vendaCredito() throws Exception {
        TefResult r = venda(112, "12.34");
        assertEquals(0, r.getReturnCode());
        assertEquals(new BigDecimal("12.34"), r.getAmount());
        assertNotNull(r.getApprovalCode());
        assertEquals("APROVADA 000010001001", servidor.transacoes.get(r.getNsuCTF()));
        // 12.34 reaches the server in cents, zero-padded to 12 digits in field 0005: 1234 becomes
        // 000000001234.
        assertTrue(servidor.recebidas.stream().anyMatch(m -> m.startsWith("SO 12 {0005=000000001234")));
    }

    @Test
    public void vendaDebito() throws Exception {
        TefResult r = venda(101, "56.78");
        assertEquals(0, r.getReturnCode());
        assertEquals(new BigDecimal("56.78"), r.getAmount());
        assertTrue(servidor.recebidas.stream().anyMatch(m -> m.startsWith("SO 10 {0005=000000005678")));
    }

    @Test
    public void operacaoDesconhecida() throws Exception {
        TefResult r = executa(lib -> lib.executeTransaction(LibCTFClient.IntentBuilder.from(9999).setAmount(new BigDecimal("10.00")), 1), Map.of());
        // Joining the display lines with single spaces must give exactly this text, double space
        // included.
        assertEquals(20, r.getReturnCode());
        assertEquals("OPERACAO  NAO PERMITIDA", String.join(" ", r.getDisplay()));
    }

    @Test
    public void cancelamento() throws Exception {
        TefResult venda = venda(112, "20.00");
        // The cancel prompts get today's date as ddMMyy and the sale's NSU zero-padded to six
        // digits, e.g. NSU 42 becomes 000042.
        TefResult r = executa(lib -> lib.executeTransaction(LibCTFClient.IntentBuilder.from(128).setAmount(new BigDecimal("20.00")), 1),
                Map.of("TRANS ORIG", new SimpleDateFormat("ddMMyy").format(new Date()),
                        "NUMERO DO DOC", String.format("%06d", venda.getNsuCTF())));
        assertEquals(0, r.getReturnCode());
        assertTrue(servidor.recebidas.stream().anyMatch(m -> m.startsWith("SO 31 ")));
    }

    @Test
    public void cancelamentoRecusado() throws Exception {
        int nsu = venda(112, "20.00").getNsuCTF();
        List<String> respostas = new ArrayList<String>();
        // The same NSU twice, then 99: the first cancel is approved, the second finds it already
        // cancelled, and 99 matches no sale; both refusals carry code 11.
        for (int original : new int[] {nsu, nsu, 99}) {
            TefResult r = executa(lib -> lib.executeTransaction(LibCTFClient.IntentBuilder.from(128).setAmount(new BigDecimal("20.00")), 1),
                    Map.of("TRANS ORIG", new SimpleDateFormat("ddMMyy").format(new Date()), "NUMERO DO DOC", String.format("%06d", original)));
            respostas.add(r.getReturnCode() + " " + String.join(" ", r.getDisplay()));
        }
        assertEquals(List.of("0 TRANSACAO APROVADA", "11 TRANSACAO JA CANCELADA", "11 TRANSACAO NAO ENCONTRADA"), respostas);
    }

    @Test
    public void confirmaEDesfaz() throws Exception {
        TefResult confirmada = venda(112, "30.00");
        // finalizeTransaction with true confirms the pending sale and with false undoes it; the
        // server's status per NSU shows which happened.
        assertEquals(0, executa(lib -> lib.finalizeTransaction(confirmada, true, 2), Map.of()).getReturnCode());
        TefResult desfeita = venda(112, "31.00");
        assertEquals(0, executa(lib -> lib.finalizeTransaction(desfeita, false, 2), Map.of()).getReturnCode());
        assertEquals("CONFIRMADA", servidor.transacoes.get(confirmada.getNsuCTF()));
        assertEquals("DESFEITA", servidor.transacoes.get(desfeita.getNsuCTF()));
    }

    @Test
    public void alteracaoPreAutorizacaoSemValor() throws Exception {
        TefResult r = executa(lib -> lib.executeTransaction(LibCTFClient.IntentBuilder.from(412).setAmount(new BigDecimal("0.00")), 1),
                Map.of("TRANS ORIG", new SimpleDateFormat("ddMMyy").format(new Date())));
        assertEquals(0, r.getReturnCode());
        // The request goes out as an SO 1F message carrying 0029=GJ, followed by a separate SO GJ
        // message.
        assertTrue(servidor.recebidas.stream().anyMatch(m -> m.startsWith("SO 1F ") && m.contains("0029=GJ,")));
        assertTrue(servidor.recebidas.stream().anyMatch(m -> m.startsWith("SO GJ ")));
    }

    @Test
    public void dataInvalida() throws Exception {
        TefResult r = executa(lib -> lib.executeTransaction(LibCTFClient.IntentBuilder.from(128).setAmount(new BigDecimal("20.00")), 1),
                Map.of("TRANS ORIG", "319919"));
        assertTrue(telas.toString(), telas.contains("DATA INVALIDA"));
        assertNotEquals(0, r.getReturnCode());
    }
}
