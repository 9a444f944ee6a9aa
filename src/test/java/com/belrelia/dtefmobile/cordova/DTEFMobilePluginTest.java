/*
 * Drives the Cordova plugin through a Host that runs plugin actions and collects its output lines,
 * such as RESULT, ACTIVITY and SCREEN lines, in host.lines. Each call id is the service name plus
 * a counter that grows with every exec, including each sendCallbackResponse, so the expected ids
 * skip numbers. Prompts arrive as kept InputCallback results that the test answers, while the
 * D-TEF screen tests dump the screen and click or type into its widgets by name.
 */
package com.belrelia.dtefmobile.cordova;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.belrelia.dposandroid.CDPOSDRVTELA;
import com.belrelia.host.Host;
import standin.PosTerminal;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;

/** The plugin driven as the JavaScript side would, with the D-TEF engine's stand-in behind it. */
@RunWith(RobolectricTestRunner.class)
public class DTEFMobilePluginTest {

    private static final String SERVICE = "DTEFMobilePlugin";
    private final Host host = new Host();

    /** Waits for the prompt of the given call and answers it. */
    private void answer(String call, String function, String resultado, String text) throws Exception {
        // Waits up to 10 s for the kept InputCallback result of this call naming the prompt
        // function; clearing the lines afterwards stops a later await from matching this same
        // prompt again.
        host.await("RESULT " + call + " OK (keep) {\"action\":\"InputCallback\",\"function\":\"" + function, 10000);
        host.lines.clear();
        // The reply is a JSON string nested inside the parameters JSON, hence the double escaping;
        // resultado 1 on the card prompt makes the engine cancel, as the cancelled-card test
        // shows.
        host.exec(SERVICE, "sendCallbackResponse", "[{\"parameters\":\"{\\\"resultado\\\":\\\"" + resultado
                + "\\\",\\\"intRetorno\\\":\\\"0\\\",\\\"stringRetorno\\\":\\\"" + text + "\\\"}\"}]");
    }

    /**
     * Takes the NSU digits from a result line and drops leading zeros, so "NSU":"000123" gives
     * 123; a line with no NSU comes back unchanged.
     */
    private static String nsu(String result) {
        return result.replaceAll(".*\"NSU\":\"0*(\\d+)\".*", "$1");
    }

    /**
     * Starts a sale and answers its three prompts in order, a message, the card number and the
     * confirmation, using four call ids: the sale's and one per answer.
     */
    private void sale(String call, String code, String amount, String card) throws Exception {
        host.exec(SERVICE, "executeTransaction", "[{\"parameters\":\"TipoInterface=1 CodigoTransacao=" + code
                + " ValorTransacao=" + amount + "\"}]");
        answer(call, "mensagem", "0", "");
        answer(call, "entraCartao", "0", card);
        answer(call, "solicitaConfirmacao", "0", "");
    }

    @Test
    public void sellsConfirmsUndoesAndFinalizes() throws Exception {
        host.open();
        sale(SERVICE + "1", "1", "1250", "4111111111111111");
        String credit = host.await("RESULT " + SERVICE + "1 OK {", 10000);
        // The line itself is the assertion message, so a failure prints the whole result; 1250
        // cents must show as R$ 12,50.
        assertTrue(credit, credit.contains("VALOR: R$ 12,50")
                && credit.contains("\"NomeBandeira\":\"VISA\"") && credit.contains("\"TipoOperacao\":\"02\""));
        // The sale was call 1 and its answers 2 to 4, so this confirmation is call 5.
        host.exec(SERVICE, "confirmTransaction", "[{\"parameters\":\"TipoInterface=1 NSUTransacao=" + nsu(credit) + "\"}]");
        host.await("RESULT " + SERVICE + "5 OK {\"action\":\"\"}", 10000);

        // This sale takes ids 6 to 9, which makes the undo 10, the repeated confirmation 11 and
        // the finalize 12.
        sale(SERVICE + "6", "2", "3000", "5555444433332222");
        String debit = host.await("RESULT " + SERVICE + "6 OK {", 10000);
        assertTrue(debit, debit.contains("\"NomeBandeira\":\"MASTERCARD\"")
                && debit.contains("\"TipoOperacao\":\"01\""));
        host.exec(SERVICE, "undoTransaction", "[{\"parameters\":\"TipoInterface=1 NSUTransacao=" + nsu(debit) + "\"}]");
        host.await("RESULT " + SERVICE + "10 OK {\"action\":\"\"}", 10000);
        // An undone sale can no longer be confirmed.
        host.exec(SERVICE, "confirmTransaction", "[{\"parameters\":\"TipoInterface=1 NSUTransacao=" + nsu(debit) + "\"}]");
        host.await("RESULT " + SERVICE + "11 ERROR", 10000);
        host.exec(SERVICE, "finalizeTransaction", "[{\"parameters\":\"TipoInterface=1\"}]");
        host.await("RESULT " + SERVICE + "12 OK {\"action\":\"\"}", 10000);
    }

    @Test
    public void refusesACancelledCardAndAnAmountTooLong() throws Exception {
        host.open();
        host.exec(SERVICE, "executeTransaction", "[{\"parameters\":\"TipoInterface=1 CodigoTransacao=1 ValorTransacao=500\"}]");
        answer(SERVICE + "1", "mensagem", "0", "");
        answer(SERVICE + "1", "entraCartao", "1", "");
        // Refusing the card prompt fails call 1 with return code 11; the two answers used ids 2
        // and 3.
        host.await("RESULT " + SERVICE + "1 ERROR {\"action\":\"\",\"MensagemErro\":\"OPERACAO CANCELADA\",\"CodigoRetornoFuncao\":\"11\"}", 10000);
        // A 13-digit amount is refused as invalid after only the message prompt, and the call is 4
        // because ids 1 to 3 are already used.
        host.exec(SERVICE, "executeTransaction", "[{\"parameters\":\"TipoInterface=1 CodigoTransacao=1 ValorTransacao=1234567890123\"}]");
        answer(SERVICE + "4", "mensagem", "0", "");
        host.await("RESULT " + SERVICE + "4 ERROR {\"action\":\"\",\"MensagemErro\":\"VALOR INVALIDO\"", 10000);
    }

    @Test
    public void readsPinpadInformationAndOpensTheDposScreen() throws Exception {
        host.open();
        // Special transaction 121 returns pinpad data in TransacaoEspecialDadosSaida, starting
        // with DPOSDRV, after one message prompt.
        host.exec(SERVICE, "executeTransactionSpecial", "[{\"parameters\":\"TipoInterface=1 CodigoTransacao=121\"}]");
        answer(SERVICE + "1", "mensagem", "0", "");
        host.await("RESULT " + SERVICE + "1 OK {\"action\":\"\",\"TransacaoEspecialDadosSaida\":\"DPOSDRV", 10000);
        // Given with semicolons and no TipoInterface, this sale is expected to start the
        // CDPOSDRVTELA activity, whose widgets the test then reads through screen commands.
        host.exec(SERVICE, "executeTransaction", "[{\"parameters\":\"CodigoTransacao=1;ValorTransacao=1500\"}]");
        host.await("ACTIVITY started com.belrelia.dposandroid.CDPOSDRVTELA", 10000);
        String label = "SCREEN txtLabelString: VALOR R$ 15,00 INSIRA OU PASSE O CARTAO";
        // The label appears only once the screen has rendered, so the test dumps the screen up to
        // 100 times, waiting up to a second for each SCREEN line, until the label is in the
        // collected lines.
        for (int i = 0; i < 100 && !host.lines.toString().contains(label); i++) {
            host.screen("dump");
            host.await("SCREEN", 1000);
        }
        host.await(label, 1000);
        host.screen("click btnCancela");
        // Cancelling fails call 3, the sale, because ids 1 and 2 went to the special transaction
        // and its answer.
        host.await("RESULT " + SERVICE + "3 ERROR (keep) {\"MensagemErro\":\"OPERACAO CANCELADA\"}", 10000);
    }

    /** A sale on the D-TEF screen answers the sale's own TipoOperacao, not its TipoFinanciamento. */
    @Test
    public void sellsOnTheDposScreen() throws Exception {
        host.open();
        host.exec(SERVICE, "executeTransaction", "[{\"parameters\":\"CodigoTransacao=1;ValorTransacao=1250\"}]");
        dumpUntil("INSIRA OU PASSE O CARTAO");
        // Types the card number into the number field and confirms; the screen then asks a
        // question with a Sim option, which is clicked.
        host.screen("type edtNumero 4111111111111111");
        host.screen("click btnOK");
        dumpUntil(": Sim");
        host.screen("click Sim");
        String sale = host.await("RESULT " + SERVICE + "1 OK (keep) {", 10000);
        assertTrue(sale, sale.contains("\"TipoFinanciamento\":\"0\"") && sale.contains("\"TipoOperacao\":\"02\""));
    }

    /** The Rede app's payment and cancellation screens closed without a result intent end the D-TEF screen. */
    @Test
    public void endsTheDposScreenWhenARedeScreenClosesWithoutAResult() {
        Intent start = new Intent().putExtra("action", "none").putExtra("parameters", "");
        String[] actions = {"rede.smartrede.sdk.COLLECT_PAYMENT", "rede.smartrede.sdk.REVERSAL_PAYMENT"};
        // Each request code pairs with the action at the same index; every pass builds a fresh
        // screen, launches the Rede action with its code and feeds back RESULT_CANCELED with no
        // data intent, after which that screen must be finishing.
        int[] requestCodes = {500, 520};
        for (int i = 0; i < actions.length; i++) {
            CDPOSDRVTELA screen = Robolectric.buildActivity(CDPOSDRVTELA.class, start).setup().get();
            Intent rede = new Intent(actions[i]);
            screen.startActivityForResult(rede, requestCodes[i]);
            shadowOf(screen).receiveResult(rede, Activity.RESULT_CANCELED, null);
            assertTrue(actions[i], screen.isFinishing());
        }
    }

    /**
     * Dumps the screen and advances the host one step between 100 ms sleeps, up to 100 tries or
     * about ten seconds, and stops once the text is in the collected lines; it does not fail by
     * itself if the text never shows.
     */
    private void dumpUntil(String text) throws Exception {
        for (int i = 0; i < 100 && !host.lines.toString().contains(text); i++, Thread.sleep(100)) {
            host.screen("dump");
            host.step();
        }
    }

    @Test
    public void readsPinpadInformationOnTheDposScreen() throws Exception {
        host.open();
        // Here code 121 is awaited as call 1 with no prompt answered in between.
        host.exec(SERVICE, "executeTransaction", "[{\"parameters\":\"CodigoTransacao=121\"}]");
        host.await("RESULT " + SERVICE + "1 OK (keep) {\"TransacaoEspecialDadosSaida\":\"DPOSDRV", 10000);
    }

    @Test
    public void readsTheCardAndThePinOnTheTerminalsPinpad() throws Exception {
        // With the model set to APOS A8OVS, the loop below acknowledges every InputCallback of
        // call 1, whatever it asks, until a final result arrives.
        ShadowBuild.setModel("APOS A8OVS");
        host.open();
        host.exec(SERVICE, "executeTransaction", "[{\"parameters\":\"TipoInterface=1 CodigoTransacao=2 ValorTransacao=3000\"}]");
        String result;
        // Each wait allows 20 s; clearing the lines before answering keeps the next await from
        // seeing the prompt just answered.
        while ((result = host.await("RESULT " + SERVICE + "1 ", 20000)).contains("InputCallback")) {
            host.lines.clear();
            host.exec(SERVICE, "sendCallbackResponse", "[{\"parameters\":\"{\\\"resultado\\\":\\\"0\\\",\\\"intRetorno\\\":\\\"0\\\",\\\"stringRetorno\\\":\\\"\\\"}\"}]");
        }
        assertTrue(result, result.contains("\"NumeroCartao\":\"476173******0010\"") && result.contains("AUTORIZADA COM SENHA"));
    }

    @Test
    public void sendsACommandToThePos() throws Exception {
        PosTerminal pos = new PosTerminal(0);
        new Thread(pos).start();
        host.open();
        host.exec(SERVICE, "comandoPOS", "[{\"parameters\":\"IPPOS=127.0.0.1;PortaPOS=" + pos.getPort()
                + ";IdComando=MSG;ValorComando=4F4C41\"}]");
        host.await("RESULT " + SERVICE + "1 OK (keep) {}", 10000);
    }
}
