package com.belrelia.print;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.util.Base64;

import cielo.printer.client.PrinterClientImpl;

import com.belrelia.host.Devices;
import com.belrelia.host.Host;
import com.belrelia.print.mime.escpos.EscPosMimeParser;
import com.belrelia.print.mime.linx.LinxMimeParser;
import com.belrelia.print.mime.linx.PrintInfo;
import com.prints.printerservice.IPrinterService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class LinxPrintTest {
    private static final String DOC = "1V$imprimeTextoCentralizadoC$COMPROVANTEL$imprimeTextoC$Valor: 10,00L$"
            + "imprimeQRCodeC$https://example.com/nfceL$cortaCupomC$L$";

    private static String print(Host host, String uuid, int call) {
        String data = Base64.encodeToString(DOC.getBytes(), Base64.NO_WRAP);
        host.exec("LinxPrint", "print", "[{\"uuid\":\"" + uuid + "\",\"mimeType\":1,\"paperType\":1,\"data\":\"" + data + "\"}]");
        return "RESULT LinxPrint" + call + " ";
    }

    private static String listFirstPrinter(Host host) throws Exception {
        host.exec("LinxPrint", "listPrinters", "[]");
        String line = host.await("RESULT LinxPrint1 OK", 10000);
        return line.replaceAll(".*\"uuid\":\"([^\"]+)\".*", "$1");
    }

    @Test
    public void printsALinxDocumentOnTheTerminalPrinter() throws Exception {
        ShadowBuild.setModel("GPOS700");
        Host host = new Host();
        host.open();
        String uuid = listFirstPrinter(host);
        host.await(print(host, uuid, 2) + "OK 0", 10000);
        String paper = wangpos.sdk4.libbasebinder.Printer.paper.toString();
        assertTrue(paper, paper.contains("COMPROVANTE\n") && paper.contains("Valor: 10,00\n"));
        host.await(print(host, "00000000-0000-0000-0000-000000000000", 3) + "ERROR " + RetCode.PRINTER_NOT_FOUND, 10000);
    }

    @Test
    public void printsALinxDocumentAsEscPosOnTheKozenPrinter() throws Exception {
        ShadowBuild.setManufacturer("Kozen");
        ShadowBuild.setModel("D1");
        Host host = new Host();
        host.open();
        Devices.install();
        String uuid = listFirstPrinter(host);
        host.await(print(host, uuid, 2) + "OK 0", 20000);
        String paper = IPrinterService.Stub.paper.toString();
        assertTrue(paper, paper.contains("COMPROVANTE\n\nValor: 10,00\n"));
        assertTrue(paper, paper.contains("[QRCODE https://example.com/nfce]\n"));
        assertTrue(paper, paper.contains("[CUT]\n"));
    }

    @Test
    public void printsALinxDocumentAsEscPosOnAPairedBluetoothPrinter() throws Exception {
        System.setProperty("host.btprinter", "BT PRINTER");
        Host host = new Host();
        try {
            host.open();
        } finally {
            System.clearProperty("host.btprinter");
        }
        IPrinterService.Stub.paper.setLength(0);
        host.await(print(host, listFirstPrinter(host), 2) + "OK 0", 20000);
        String paper = IPrinterService.Stub.paper.toString();
        assertTrue(paper, paper.contains("COMPROVANTE\n\nValor: 10,00\n"));
    }

    @Test
    public void printsALinxDocumentOnTheLioPrinter() throws Exception {
        ShadowBuild.setModel("Cielo_LIO");
        System.setProperty("cielo.lio.version", "V2");
        try {
            Host host = new Host();
            host.open();
            PrinterClientImpl.paper.setLength(0);
            host.await(print(host, listFirstPrinter(host), 2) + "OK 0", 20000);
        } finally {
            System.clearProperty("cielo.lio.version");
        }
        String paper = PrinterClientImpl.paper.toString();
        assertTrue(paper, paper.contains("COMPROVANTE\nValor: 10,00\n"));
    }

    @Test
    public void printsALinxDocumentOnThePositivoPrinter() throws Exception {
        ShadowBuild.setBrand("POSITIVO");
        ShadowBuild.setModel("L400");
        ShadowBuild.setProduct("L400");
        Host host = new Host();
        host.open();
        br.com.positivo.printermodule.Printer.paper.setLength(0);
        host.await(print(host, listFirstPrinter(host), 2) + "OK 0", 20000);
        String paper = br.com.positivo.printermodule.Printer.paper.toString();
        assertTrue(paper, paper.contains("COMPROVANTE\n\nValor: 10,00\n"));
        assertTrue(paper, paper.contains("[QRCODE https://example.com/nfce]\n"));
    }

    @Test
    public void escPosCarriesTheQrCodeLengthAndFeedsAfterEachImageBand() throws Exception {
        String qr = new String(new char[253]).replace('\0', 'q');
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(8, 48, BufferedImage.TYPE_INT_RGB), "png", png);
        byte[] buffer = new byte[4096];
        int length = EscPosMimeParser.parse(buffer, 0, LinxMimeParser.parsePrintInfo("1V$imprimeQRCodeC$" + qr
                + "L$imprimeImagemC$" + Base64.encodeToString(png.toByteArray(), Base64.NO_WRAP) + "L$cortaCupomC$L$"));
        String out = new String(buffer, 0, length, StandardCharsets.ISO_8859_1);
        // pL pH of the QR code's data: 253 + 3 = 256 is 0x00 0x01.
        assertTrue(out.contains("\u001d(k\u0000\u00011P0" + qr));
        // Two bands of 24 dots, 8 dots wide: each band's 5 + 3 * 8 bytes end with a line feed.
        int band = out.indexOf("\u001b*!\u0008\u0000");
        assertEquals('\n', out.charAt(band + 29));
        assertEquals(band + 30, out.indexOf("\u001b*!\u0008\u0000", band + 1));
    }

    @Test
    public void customerAndStoreCopiesEachGetTheirHeader() {
        List<PrintInfo> infos = LinxMimeParser.parsePrintInfo(
                "2V$imprimeTextoViaConsumEstabC$L$imprimeTextoC$TOTALL$cortaCupomC$L$");
        assertEquals(2, infos.size());
        assertEquals("Via Consumidor", new String(infos.get(0).getDocument().getContents().get(0).getData()));
        assertEquals("Via Estabelecimento", new String(infos.get(1).getDocument().getContents().get(0).getData()));
        assertEquals(1, infos.get(1).getCount());
    }
}
