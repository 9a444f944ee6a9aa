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
    public void printsTextBarcodeAndLayoutOnTheSunmiAndGpos700Printers() throws Exception {
        String[] models = {"P2-B", "GPOS700"};
        Host host = new Host();
        host.open();
        // Counts exec calls so each await names the number the plugin gives next. Two text prints,
        // then a barcode and a layout per model, make the failing call number 7.
        int call = 0;
        // Text first on both: after printBarcode or prints the print service sends text as an image.
        for (String model : models) {
            ShadowBuild.setModel(model);
            // tipoDados=2 sends Base64 text, while tipoDados=10 below sends barcode digits.
            host.exec("DTEFMobilePlugin", "printPOS", "[{\"parameters\":\"tipoDados=2;valorDados=Q1VQT00gVEVTVEUKVE9UQUwgMTAsMDAK\"}]");
            host.await("RESULT DTEFMobilePlugin" + ++call + " OK", 10000);
        }
        for (String model : models) {
            ShadowBuild.setModel(model);
            host.exec("DTEFMobilePlugin", "printBarcode", "[{\"parameters\":\"tipoDados=10;valorDados=7891234567895\"}]");
            host.await("RESULT DTEFMobilePlugin" + ++call + " OK", 10000);
            host.exec("DTEFMobilePlugin", "prints", "[{\"parameters\":{\"layouts\":[{\"lines\":[{\"type\":\"qrCode\","
                    + "\"data\":\"https://example.com\",\"encoded\":false}]}]}}]");
            host.await("RESULT DTEFMobilePlugin" + ++call + " OK", 10000);
        }
        for (String paper : new String[] {InnerPrinterManager.paper.toString(), wangpos.sdk4.libbasebinder.Printer.paper.toString()}) {
            assertTrue(paper, paper.contains("CUPOM TESTE\nTOTAL 10,00\n") && paper.contains("7891234567895")
                    && paper.contains("[QRCODE https://example.com]"));
        }
        host.exec("DTEFMobilePlugin", "printPOS", "[{\"parameters\":\"valorDados=X\"}]");
        host.await("RESULT DTEFMobilePlugin7 ERROR {\"action\":\"\",\"MensagemErro\":\"Parametro tipoDados nao informado!\"}", 10000);
    }

    @Test
    public void answersACutOnTheLioPrinter() throws Exception {
        ShadowBuild.setModel("Cielo_LIO");
        Host host = new Host();
        host.open();
        // On a Cielo_LIO model, tipoDados=23 is still answered OK.
        host.exec("DTEFMobilePlugin", "printPOS", "[{\"parameters\":\"tipoDados=23;valorDados=MA==\"}]");
        host.await("RESULT DTEFMobilePlugin1 OK", 10000);
    }
}
