/*
 * Checks printing through SmartPrintService and several device printer classes under Robolectric.
 * The Build model or manufacturer decides which printer SDK is used, and each SDK class keeps what
 * it printed in a static paper buffer that the tests read. Prints that bind to a service run on a
 * worker thread while the test idles the main looper, so binding callbacks can be delivered. The
 * GPOS tests check that a job sent after the first printer task ended its loop still prints and
 * answers.
 */
package com.belrelia.dtefmobile.printer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.util.Base64;

import br.com.renvafen.smartpos.device.printer.Printer;
import com.belrelia.dtefmobile.smartpos.alvonia.GPOS700Printer;
import com.belrelia.dtefmobile.smartpos.alvonia.GPOS780Printer;
import com.belrelia.dtefmobile.smartpos.positivo.PositivoPrinter;
import com.belrelia.dtefmobile.util.BitmapUtils;
import com.belrelia.host.Devices;
import com.sunmi.peripheral.printer.InnerPrinterManager;
import com.usdk.apiservice.aidl.printer.UPrinter;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.Map;
import java.util.concurrent.FutureTask;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBuild;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class SmartPrintServiceTest {
    @Test
    public void printsTextOnTheSunmiPrinter() {
        // Model P2-B is expected to pick the Sunmi printer; the text goes in as Base64 with no
        // line wraps, and print answers 0 on success.
        ShadowBuild.setModel("P2-B");
        SmartPrintService service = SmartPrintService.getInstance();
        assertTrue(service.init(RuntimeEnvironment.getApplication(), true));
        assertEquals(0, service.print(PrintType.PRINT_TEXT,
                Base64.encode("CUPOM FISCAL\nTOTAL 10,00\n".getBytes(), Base64.NO_WRAP)));
        // The paper must hold the decoded text, which shows that print decoded the Base64 before
        // printing.
        String paper = InnerPrinterManager.paper.toString();
        assertTrue(paper, paper.contains("CUPOM FISCAL\nTOTAL 10,00\n"));
    }

    @Test
    public void printsTextOnTheIngenicoAndRenvaFenPrinters() throws Exception {
        // Devices.install runs after each Build change and before init; the same singleton is
        // initialised again after the manufacturer changes to RenvaFen, and each print must reach
        // that printer's own paper.
        ShadowBuild.setModel("APOS A8OVS");
        Devices.install();
        SmartPrintService service = SmartPrintService.getInstance();
        assertTrue(service.init(RuntimeEnvironment.getApplication(), true));
        assertEquals(0, printOffMain(service, PrintType.PRINT_TEXT, "APOS\n".getBytes()));
        assertTrue(UPrinter.Stub.paper.toString(), UPrinter.Stub.paper.toString().contains("APOS\n"));
        ShadowBuild.setManufacturer("RenvaFen");
        Devices.install();
        assertTrue(service.init(RuntimeEnvironment.getApplication(), true));
        assertEquals(0, printOffMain(service, PrintType.PRINT_TEXT, "RENVAFEN\n".getBytes()));
        assertTrue(Printer.Stub.paper.toString(), Printer.Stub.paper.toString().contains("RENVAFEN\n"));
    }

    @Test
    public void printsAWideImageScaledOnTheIngenicoPrinter() throws Exception {
        ShadowBuild.setModel("APOS A8OVS");
        Devices.install();
        SmartPrintService service = SmartPrintService.getInstance();
        assertTrue(service.init(RuntimeEnvironment.getApplication(), true));
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A 500 by 10 PNG, left all black, and wider than the 380 the expected image is scaled to.
        ImageIO.write(new BufferedImage(500, 10, BufferedImage.TYPE_INT_RGB), "png", png);
        assertEquals(0, printOffMain(service, PrintType.PRINT_IMG, png.toByteArray()));
        // The expected byte count comes from decoding, scaling to 380 and converting with
        // BitmapUtils, so only a recorded image of that exact size matches and an unscaled image
        // fails.
        byte[] scaled = BitmapUtils.convertByteArray(BitmapUtils.scaleImage(BitmapUtils.decode(png.toByteArray()), 380));
        assertTrue(UPrinter.Stub.paper.toString(), UPrinter.Stub.paper.toString().contains("[IMAGE " + scaled.length + " bytes]"));
    }

    /** The Positivo printer module fails on text: the print answers the error, not success. */
    @Test
    @Config(shadows = FailingPositivoPrinterModule.class)
    public void answersAnErrorWhenThePositivoPrinterModuleFails() {
        // Built directly, without the service, so the exception thrown by the shadow reaches
        // printPOS, which must answer -1.
        PositivoPrinter printer = new PositivoPrinter(RuntimeEnvironment.getApplication());
        assertEquals(-1, printer.printPOS(PrintType.PRINT_TEXT, Base64.encode("CUPOM\n".getBytes(), Base64.NO_WRAP)));
    }

    /**
     * Robolectric shadow that replaces printTextWithAttributes on the Positivo module's Printer so
     * every text print throws.
     */
    @Implements(br.com.positivo.printermodule.Printer.class)
    public static class FailingPositivoPrinterModule {
        @Implementation
        public void printTextWithAttributes(String text, Map<String, Integer> attributes,
                br.com.positivo.printermodule.PrinterCallback callback) {
            throw new IllegalStateException("printer module failed");
        }
    }

    @Test
    public void printsAJobQueuedAfterTheGpos700TaskEndedItsLoop() throws Exception {
        // Each GPOS test passes its printer together with the static paper buffer of the SDK that
        // printer uses.
        printsAJobQueuedAfterTheTaskEndedItsLoop(new GPOS700Printer(RuntimeEnvironment.getApplication()),
                wangpos.sdk4.libbasebinder.Printer.paper);
    }

    @Test
    public void printsAJobQueuedAfterTheGpos780TaskEndedItsLoop() throws Exception {
        printsAJobQueuedAfterTheTaskEndedItsLoop(new GPOS780Printer(RuntimeEnvironment.getApplication()),
                br.com.alvonia.easylayer.printer.Printer.paper);
    }

    /** The second job comes when the first task's result waits on the main looper. */
    private static void printsAJobQueuedAfterTheTaskEndedItsLoop(SmartPrinter printer, StringBuilder paper)
            throws Exception {
        // Counts success and error answers alike, since the test only needs each job to answer
        // once.
        AtomicInteger answers = new AtomicInteger();
        SmartPrinter.PrinterCallback callback = new SmartPrinter.PrinterCallback() {
            @Override
            public void onSuccess() {
                answers.incrementAndGet();
            }

            @Override
            public void onError(int code, String message) {
                answers.incrementAndGet();
            }
        };
        // Drains pending main-looper work first, so the isIdle check below sees only what the
        // first job posts.
        shadowOf(Looper.getMainLooper()).idle();
        printer.printPOS(PrintType.PRINT_TEXT, Base64.encode("PRIMEIRO\n".getBytes(), Base64.NO_WRAP), callback);
        // Spins with 10 ms sleeps while the main looper stays idle; the first message posted ends
        // the wait, so the second print is sent before that message is run.
        while (shadowOf(Looper.getMainLooper()).isIdle()) {
            Thread.sleep(10);
        }
        printer.printPOS(PrintType.PRINT_TEXT, Base64.encode("SEGUNDO\n".getBytes(), Base64.NO_WRAP), callback);
        // Idles the looper to deliver callbacks, up to 1000 times at 10 ms, about ten seconds,
        // until both jobs have answered.
        for (int i = 0; i < 1000 && answers.get() < 2; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(2, answers.get());
        // The second text on the paper shows the job was actually printed, not only answered.
        assertTrue(paper.toString(), paper.toString().contains("SEGUNDO\n"));
    }

    /** Prints from a worker thread, as the plugin does, while the main looper delivers the service binds. */
    private static int printOffMain(SmartPrintService service, PrintType type, byte[] data) throws Exception {
        // print blocks on a new thread while this thread idles the main looper every 10 ms;
        // task.get then returns print's result, or rethrows its exception wrapped in an
        // ExecutionException.
        FutureTask<Integer> task = new FutureTask<>(() -> service.print(type, Base64.encode(data, Base64.NO_WRAP)));
        new Thread(task).start();
        while (!task.isDone()) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return task.get();
    }
}
