package com.belrelia.dtefmobile.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.belrelia.dtefmobile.provider.getnet.CGetnetPOSDigital;

import com.belrelia.host.Host;
import com.belrelia.host.PaymentApps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;

/** A sale and its cancellation through DTEFMobilePlugin (Cielo Mobile: DTEFMobile) with each payment-app provider, answered by its stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ProvidersTest {
    private static final String ACK = "[{\"parameters\":\"{\\\"resultado\\\":\\\"0\\\",\\\"intRetorno\\\":\\\"0\\\",\\\"stringRetorno\\\":\\\"\\\"}\"}]";
    private Host host;
    private int calls;
    private String service = "DTEFMobilePlugin";

    @Test
    public void salesAndCancellationsReadBackFromThePaymentApps() throws Exception {
        PaymentApps.install();
        host = new Host();
        host.open();

        String sale = transact("1", "5", "NUMESTAB=1;NUMLOJA=1;NUMPDV=1", 2, "OK {\"action\":\"\",\"Comprovante\"");
        String nsu = sale.replaceAll(".*\"NSU\":\"(\\d+)\".*", "$1");
        assertTrue(sale, sale.contains("\"CodigoResposta\":\"00\"") && sale.contains("VALOR 1000"));
        assertTrue(transact("3", "5", "NSU=" + nsu, 2, "OK {\"action\":\"\",\"Comprovante\"").contains("CANCELAMENTO\\nVALOR 1000\\nNSU " + nsu));

        sale = transact("1", "3", "", 1, "OK (keep) {\"action\":\"\",\"CodigoResposta\"");
        assertTrue(sale, sale.contains("\"CodigoResposta\":\"00\"") && sale.contains("\"TipoOperacao\":\"02\""));
        transact("3", "3", "", 1, "OK (keep) {\"action\":\"\"}");

        // Getnet: the app's answer is read back through the provider; its NSU cancels the sale.
        sale = transact("1", "4", "", 1, "OK (keep) {");
        nsu = sale.replaceAll(".*\"NSU\":\"(\\d+)\".*", "$1");
        assertTrue(sale, sale.contains("\"CodigoResposta\":\"0\"") && sale.contains("\"NumeroCartao\":\"545454****5454\""));
        assertTrue(transact("3", "4", "NumeroControle=" + nsu, 1, "OK (keep) {").contains("\"CodigoResposta\":\"0\""));

        // Cielo Mobile answers at the app's URL, which the host's activity takes as a new intent;
        // finalizeTransaction reads it back. The older plugin returns it whole, and hands its
        // activity to the provider on a smart POS. The sale's NSU cancels it (its dadosVenda file).
        ShadowBuild.setModel("GPOS700");
        service = "DTEFMobile";
        transact("1", "2", "", 1, "OK {\"action\":\"\"}");
        sale = readBack("retornopagamento");
        nsu = sale.replaceAll(".*\"NSU\":\"(\\d+)\".*", "$1");
        assertTrue(sale, sale.contains("\"CodigoResposta\":\"00\"") && sale.contains("VENDA VALOR 000000001000 NSU " + nsu));
        transact("3", "2", "NumeroControle=" + nsu, 1, "OK {\"action\":\"\"}");
        assertTrue(readBack("retornocancelamento").contains("CANCELAMENTO VALOR 000000001000 NSU " + nsu));
    }

    /** R$ 10,00 in 4 installments of 250 cents, and in 17 of 58 (0.58 * 100 is 57.99999... in floating point). */
    @Test
    public void redeSaleInInstallments() throws Exception {
        PaymentApps.install();
        host = new Host();
        host.open();
        String sale = transact("1", "3", "TipoFinanciamento=2;NumeroParcelas=4", 1, "OK (keep) {\"action\":\"\",\"CodigoResposta\":\"00\"");
        assertTrue(sale, sale.contains("\"NumeroParcelas\":\"4\",\"ValorParcela\":\"250\""));
        sale = transact("1", "3", "TipoFinanciamento=2;NumeroParcelas=17", 1, "OK (keep) {\"action\":\"\",\"CodigoResposta\":\"00\"");
        assertTrue(sale, sale.contains("\"NumeroParcelas\":\"17\",\"ValorParcela\":\"58\""));
    }

    /** A Getnet reprint opens the payment app's reprint, not its refund. */
    @Test
    public void getnetReprintOpensTheReprint() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        new CGetnetPOSDigital(null, activity).reimpressao();
        assertEquals("getnet://pagamento/v1/reprint", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void renvaFenRefusesTheCancellationOfASaleItNeverMade() throws Exception {
        PaymentApps.install();
        host = new Host();
        host.open();
        transact("3", "5", "NSU=999999;NUMESTAB=1;NUMLOJA=1;NUMPDV=1", 2,
                "ERROR {\"action\":\"\",\"MensagemErro\":\"Transacao original nao encontrada\"");
    }

    /** The payment app's answer, taken by the host's activity, read back by finalizeTransaction. */
    private String readBack(String callback) throws Exception {
        host.await("ACTIVITY new intent DPOSAndroid://" + callback, 15000);
        String id = service + (++calls);
        host.exec(service, "finalizeTransaction", "[{\"parameters\":\"TipoInterface=1;TipoServidorTEF=2\"}]");
        return host.await("RESULT " + id + " OK {\"action\":\"\",\"Comprovante\"", 15000);
    }

    /** Runs one transaction, answering its prompts as the JS side does; returns the line of its result. */
    private String transact(String code, String provider, String more, int prompts, String result) throws Exception {
        String id = service + (++calls);
        host.exec(service, "executeTransaction", "[{\"parameters\":\"TipoInterface=1;CodigoTransacao=" + code
                + ";ValorTransacao=1000;TipoServidorTEF=" + provider + ";" + more + "\"}]");
        for (int i = 0; i < prompts; i++) {
            host.await("RESULT " + id + " OK (keep) {\"action\":\"InputCallback\"", 10000);
            host.lines.removeIf(line -> line.startsWith("RESULT " + id + " OK (keep) {\"action\":\"InputCallback\""));
            calls++;
            host.exec(service, "sendCallbackResponse", ACK);
        }
        return result == null ? null : host.await("RESULT " + id + " " + result, 15000);
    }

    /** A SiTef sale: the client library's session asks for the card and answers from it and the amount; the sale is then confirmed. */
    @Test
    public void sitefSaleAnswersFromTheCardAndTheAmount() throws Exception {
        host = new Host();
        host.open();
        String sitef = "TipoInterface=1;TipoServidorTEF=1;IPServidorSiTef=127.0.0.1;CodigoEmpresaSiTef=00000000;NumeroTerminalSiTef=SE000001";
        String id = service + (++calls);
        host.exec(service, "executeTransaction", "[{\"parameters\":\"" + sitef + ";CodigoTransacao=1;ValorTransacao=1250\"}]");
        String line;
        while ((line = host.await("RESULT " + id + " ", 15000)).contains("InputCallback")) {
            host.lines.remove(line);
            calls++;
            host.exec(service, "sendCallbackResponse", line.contains("entraCartao") ? ACK.replace("stringRetorno\\\":\\\"", "stringRetorno\\\":\\\"4111111111111111") : ACK);
        }
        String nsu = line.replaceAll(".*\"NSU\":\"(\\d+)\".*", "$1");
        assertTrue(line, line.contains("\"CodigoResposta\":\"00\"") && line.contains("\"NumeroCartao\":\"411111******1111\"")
                && line.contains("VALOR: R$ 12,50\\nNSU: " + nsu) && !nsu.equals("000000"));
        host.exec(service, "confirmTransaction", "[{\"parameters\":\"" + sitef + ";NSUTransacao=" + nsu + "\"}]");
        host.await("RESULT " + service + (++calls) + " OK {\"action\":\"\"}", 15000);
    }
}
