package com.belrelia.dtefmobile.printer;

import static org.junit.Assert.assertTrue;

import com.belrelia.host.Host;
import com.sunmi.peripheral.printer.InnerPrinterManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;

/** DTEFMobilePlugin's printPOS, printBarcode and prints reach the terminal's printer. */
@RunWith(RobolectricTestRunner.class)
public class PluginPrintTest {
    @Test
    public void printsTextBarcodeAndLayoutOnTheSunmiPrinter() throws Exception {
        ShadowBuild.setModel("P2-B");
        Host host = new Host();
        host.open();
        host.exec("DTEFMobilePlugin", "printPOS", "[{\"parameters\":\"tipoDados=2;valorDados=Q1VQT00gVEVTVEUKVE9UQUwgMTAsMDAK\"}]");
        host.await("RESULT DTEFMobilePlugin1 OK", 10000);
        host.exec("DTEFMobilePlugin", "printBarcode", "[{\"parameters\":\"tipoDados=10;valorDados=7891234567895\"}]");
        host.await("RESULT DTEFMobilePlugin2 OK", 10000);
        host.exec("DTEFMobilePlugin", "prints", "[{\"parameters\":{\"layouts\":[{\"lines\":[{\"type\":\"qrCode\","
                + "\"data\":\"https://example.com\",\"encoded\":false}]}]}}]");
        host.await("RESULT DTEFMobilePlugin3 OK", 10000);
        String paper = InnerPrinterManager.paper.toString();
        assertTrue(paper, paper.contains("CUPOM TESTE\nTOTAL 10,00\n") && paper.contains("7891234567895")
                && paper.contains("[QRCODE https://example.com]"));
        host.exec("DTEFMobilePlugin", "printPOS", "[{\"parameters\":\"valorDados=X\"}]");
        host.await("RESULT DTEFMobilePlugin4 ERROR {\"action\":\"\",\"MensagemErro\":\"Parametro tipoDados nao informado!\"}", 10000);
    }
}
