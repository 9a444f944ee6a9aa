/*
 * Runs a sale on the DTEFMobile service through Host. Each prompt arrives as a line naming a
 * function, and the test answers it through sendCallbackResponse; the sale is then confirmed by
 * its NSU.
 */
package com.belrelia.dtefmobile;

import static org.junit.Assert.assertTrue;

import com.belrelia.host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The older plugin: a sale answered through sendCallbackResponse, then its confirmation. */
@RunWith(RobolectricTestRunner.class)
public class DTEFMobileTest {

    private final Host host = new Host();

    private void answer(String function, String text) throws Exception {
        host.await("\"function\":\"" + function, 10000);
        // Clearing after the match means the next await sees only output produced after this
        // answer.
        host.lines.clear();
        host.exec("DTEFMobile", "sendCallbackResponse", "[{\"parameters\":\"{\\\"resultado\\\":\\\"0\\\","
                + "\\\"intRetorno\\\":\\\"0\\\",\\\"stringRetorno\\\":\\\"" + text + "\\\"}\"}]");
    }

    @Test
    public void sellsAndConfirms() throws Exception {
        host.open();
        host.exec("DTEFMobile", "executeTransaction", "[{\"parameters\":\"TipoInterface=1;CodigoTransacao=1;ValorTransacao=1250\"}]");
        answer("displayTerminal", "");
        answer("entraCartao", "4111111111111111");
        answer("solicitaConfirmacao", "");
        String sale = host.await("RESULT DTEFMobile1 OK {", 10000);
        assertTrue(sale, sale.contains("VALOR: R$ 12,50") && sale.contains("\"CodigoResposta\":\"00\""));
        // Strips leading zeros, so "NSU":"000042" gives 42, before the value goes into
        // NSUTransacao.
        String nsu = sale.replaceAll(".*\"NSU\":\"0*(\\d+)\".*", "$1");
        host.exec("DTEFMobile", "confirmTransaction", "[{\"parameters\":\"TipoInterface=1;NSUTransacao=" + nsu + "\"}]");
        // The three answers took calls 2 to 4, so the confirmation is call 5.
        host.await("RESULT DTEFMobile5 OK {\"action\":\"\"}", 10000);
    }
}
