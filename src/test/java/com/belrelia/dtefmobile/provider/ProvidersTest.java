package com.belrelia.dtefmobile.provider;

import static org.junit.Assert.assertTrue;

import com.belrelia.host.Host;
import com.belrelia.host.PaymentApps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A sale and its cancellation through DTEFMobilePlugin with each payment-app provider, answered by its stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ProvidersTest {
    private static final String ACK = "[{\"parameters\":\"{\\\"resultado\\\":\\\"0\\\",\\\"intRetorno\\\":\\\"0\\\",\\\"stringRetorno\\\":\\\"\\\"}\"}]";
    private Host host;
    private int calls;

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

        // Cielo Mobile: the payment app is started and answers; the plugin has no path that hands
        // its answer back (see the report), so only the app's run is checked.
        transact("1", "2", "", 1, "OK {\"action\":\"\"");
        host.await("ACTIVITY finished com.m4u.cielomobile.PaymentActivity result=-1", 15000);
    }

    /** Runs one transaction, answering its prompts as the JS side does; returns the line of its result. */
    private String transact(String code, String provider, String more, int prompts, String result) throws Exception {
        String id = "DTEFMobilePlugin" + (++calls);
        host.exec("DTEFMobilePlugin", "executeTransaction", "[{\"parameters\":\"TipoInterface=1;CodigoTransacao=" + code
                + ";ValorTransacao=1000;TipoServidorTEF=" + provider + ";" + more + "\"}]");
        for (int i = 0; i < prompts; i++) {
            host.await("RESULT " + id + " OK (keep) {\"action\":\"InputCallback\"", 10000);
            host.lines.removeIf(line -> line.startsWith("RESULT " + id + " OK (keep) {\"action\":\"InputCallback\""));
            calls++;
            host.exec("DTEFMobilePlugin", "sendCallbackResponse", ACK);
        }
        return result == null ? null : host.await("RESULT " + id + " " + result, 15000);
    }
}
