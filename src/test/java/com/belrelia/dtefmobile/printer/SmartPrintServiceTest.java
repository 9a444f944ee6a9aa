package com.belrelia.dtefmobile.printer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.util.Base64;

import com.sunmi.peripheral.printer.InnerPrinterManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

@RunWith(RobolectricTestRunner.class)
public class SmartPrintServiceTest {
    @Test
    public void printsTextOnTheSunmiPrinter() {
        ShadowBuild.setModel("P2-B");
        SmartPrintService service = SmartPrintService.getInstance();
        assertTrue(service.init(RuntimeEnvironment.getApplication()));
        assertEquals(0, service.print(PrintType.PRINT_TEXT,
                Base64.encode("CUPOM FISCAL\nTOTAL 10,00\n".getBytes(), Base64.NO_WRAP)));
        String paper = InnerPrinterManager.paper.toString();
        assertTrue(paper, paper.contains("CUPOM FISCAL\nTOTAL 10,00\n"));
    }
}
