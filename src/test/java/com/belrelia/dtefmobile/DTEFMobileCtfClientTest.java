/*
 * Drives the DTEFMobile service through Host with TipoServidorTEF=3, pointing it at the server
 * kept in CtfClientDevices. call builds the single JSON argument from the fixed store, terminal
 * and server fields plus the per-call fields. sale runs a transaction, steps the screen until the
 * cashback prompt shows, presses OK and parses the NSU. The tests check that confirm and undo
 * reach the server's transaction table, and that calls the library cannot run are answered at
 * once.
 */
package com.belrelia.dtefmobile;

import static org.junit.Assert.assertEquals;

import com.belrelia.host.CtfClientDevices;
import com.belrelia.host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The older plugin's client library path (TipoServidorTEF=3), against the CTF server's and pinpad's stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class DTEFMobileCtfClientTest {

    private static final String SERVICE = "DTEFMobile";
    private final Host host = new Host();

    private String call(String parameters) {
        // parameters must start with ';' because it is appended right after PinPadAtivo=1.
        return "[{\"parameters\":\"TipoServidorTEF=3;NUMESTAB=12345;NUMLOJA=0001;NUMPDV=003;IPServidor=127.0.0.1;PortaServidor="
                + CtfClientDevices.server.getPorta() + ";PinPadAtivo=1" + parameters + "\"}]";
    }

    /** A sale whose cashback prompt the operator confirms empty; gives the NSU approved. */
    private int sale(int call, String parameters) throws Exception {
        host.exec(SERVICE, "executeTransaction", call(parameters));
        long end = System.currentTimeMillis() + 15000;
        // Each pass steps the host and dumps the screen until the SCREEN line with the cashback
        // prompt appears or 15 s pass; the OK click follows either way.
        while (!host.lines.contains("SCREEN display_textview: SAQUE ") && System.currentTimeMillis() < end) {
            host.step();
            host.screen("dump");
            Thread.sleep(100);
        }
        host.screen("click ok_button");
        String result = host.await("RESULT " + SERVICE + call + " OK {", 15000);
        // Keeps only the digits of the "NSU" field, so ..."NSU":"42"... gives 42, the key later
        // used in transacoes.
        return Integer.parseInt(result.replaceAll(".*\"NSU\":\"(\\d+)\".*", "$1"));
    }

    @Test
    public void salesConfirmedAndUndone() throws Exception {
        host.open();
        int credit = sale(1, ";CodigoTransacao=1;TipoFinanciamento=0;ValorTransacao=1250;CupomFiscal=1001");
        host.exec(SERVICE, "confirmTransaction", call(""));
        host.await("RESULT " + SERVICE + "2 OK {\"action\":\"\",\"message\":\"\"}", 15000);
        assertEquals("CONFIRMADA", CtfClientDevices.server.transacoes.get(credit));

        // Clearing lines stops the first sale's SAQUE screen line from ending the second sale's
        // wait at once.
        host.lines.clear();
        int debit = sale(3, ";CodigoTransacao=2;ValorTransacao=3000;CupomFiscal=1002");
        host.exec(SERVICE, "undoTransaction", call(""));
        host.await("RESULT " + SERVICE + "4 OK {\"action\":\"\",\"message\":\"\"}", 15000);
        assertEquals("DESFEITA", CtfClientDevices.server.transacoes.get(debit));
    }

    /** Calls the library cannot run are answered at once (an empty store id, an unknown code, a finalize); a sale then runs. */
    @Test
    public void answersCallsItCannotRun() throws Exception {
        host.open();
        host.exec(SERVICE, "executeTransaction", "[{\"parameters\":\"TipoServidorTEF=3;NUMESTAB=;NUMLOJA=0001;NUMPDV=003\"}]");
        host.await("RESULT " + SERVICE + "1 ERROR {\"action\":\"\",\"MensagemErro\":\"NUMESTAB n", 15000);
        host.exec(SERVICE, "executeTransaction", call(";CodigoTransacao=99;ValorTransacao=1000"));
        host.await("RESULT " + SERVICE + "2 ERROR {\"action\":\"\",\"MensagemErro\":\"CodigoTransacao 99 n", 15000);
        host.exec(SERVICE, "finalizeTransaction", call(""));
        host.await("RESULT " + SERVICE + "3 OK {\"action\":\"\",\"message\":\"\"}", 15000);
        sale(4, ";CodigoTransacao=1;TipoFinanciamento=0;ValorTransacao=1250;CupomFiscal=1003");
        host.exec(SERVICE, "undoTransaction", call(""));
        host.await("RESULT " + SERVICE + "5 OK {\"action\":\"\",\"message\":\"\"}", 15000);
    }
}
