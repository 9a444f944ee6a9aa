/*
 * Sends receipt output to the terminal's printer module. A print request goes through the callback
 * form of printPOS: the base class check runs first, then bindService gets the printer module and
 * waits for its init result, and the print type picks a line feed, text, image, QR code or barcode
 * call whose outcome reaches the caller's callback. The blocking printPOS and printBarcode forms
 * wait on a semaphore for that callback and return its error code, or 0 on success. Before each
 * module print call, the estimated number of printed lines is passed to updateCountPrintLines.
 */
package com.belrelia.dtefmobile.smartpos.lio;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Base64;

import br.com.cielo.apiteflio.Manager;
import br.com.cielo.apiteflio.modules.Printer;

import com.belrelia.dtefmobile.CFuncoesComuns;
import com.belrelia.dtefmobile.printer.PrintType;
import com.belrelia.dtefmobile.printer.SmartPrinter;
import com.belrelia.dtefmobile.smartpos.BaseSmartPrinter;
import com.belrelia.dtefmobile.util.BitmapUtils;
import com.belrelia.mobile.logger.Log;
import com.belrelia.mobile.logger.Logger;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.Semaphore;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Classe responsavel por interagir com a impressora do equipamento
 */

@SuppressWarnings("unused")
public final class CieloLioPrinter extends BaseSmartPrinter
{
    private static final Logger LOGGER = Log.getLogger(CieloLioPrinter.class);

    /**
     * Set by bindService on each print request and null until the first one.
     */
    private Printer printer = null;

    public CieloLioPrinter(Context ctx) { super(ctx); }

    public boolean init()
    {
        // Only starts the library Manager; the printer module itself is fetched later, per
        // request, in bindService.
        Manager.INSTANCE.init();
        return true;
    }

    private boolean bindService()
    {
        // The semaphore starts with no permits, so the acquire below waits until the init callback
        // or the catch block releases one; the AtomicBoolean carries the outcome out of the
        // callback.
        final Semaphore semaphore = new Semaphore(0);
        final AtomicBoolean atomicBoolean = new AtomicBoolean();

        try
        {
            printer = Manager.INSTANCE.getPrinterModule();

            printer.init(new Printer.PrinterCallback() {
                @Override
                public void onSuccess() {
                    LOGGER.info("inicializacao realizada com sucesso");
                    atomicBoolean.set(true);
                    semaphore.release();
                }

                @Override
                public void onError(int error) {
                    LOGGER.error("erro na inicializacao da impressora. error: " + error);
                    atomicBoolean.set(false);
                    semaphore.release();
                }
            });
        }
        catch (Exception e)
        {
            LOGGER.error(e.getMessage(), e);
            atomicBoolean.set(false);
            semaphore.release();
        }

        try
        {
            // If the wait is interrupted, it ends early and returns whatever the flag holds, which
            // is false unless onSuccess has already set it.
            semaphore.acquire();
        }
        catch (InterruptedException e)
        {
            LOGGER.error("erro no acquire do semaphore da inicializacao da impressao");
        }

        return atomicBoolean.get();
    }

    /**
     * Imprime uma linha com base no buffer
     * @param ePrinterTag um valor contido em {@link PrintType}
     * @param sBuffer dados a imprimir
     */
    @Override
    public int printPOS(PrintType ePrinterTag, byte[] sBuffer)
    {
        // Makes the callback form blocking: the thread waits until one of the two callbacks
        // releases the semaphore, then returns 0 for success or the reported error code.
        final Semaphore semaphore = new Semaphore(0);
        final AtomicInteger atomicInteger = new AtomicInteger();

        printPOS(ePrinterTag, sBuffer, new SmartPrinter.PrinterCallback()
        {
            @Override
            public void onSuccess() {
                atomicInteger.set(0);
                semaphore.release();
            }

            @Override
            public void onError(int error, String message) {
                atomicInteger.set(error);
                semaphore.release();
            }
        });

        try
        {
            semaphore.acquire();
        }
        catch (InterruptedException e)
        {
            LOGGER.error(e.getMessage(), e);
        }

        return atomicInteger.get();
    }

    @Override
    public void printPOS(PrintType ePrinterTag, byte[] sBuffer, SmartPrinter.PrinterCallback printerCallback)
    {
        // A non-zero result from the base class check is reported as the error, and the printer is
        // not touched.
        int result = super.printPOS(ePrinterTag, sBuffer);
        if(result != 0)
        {
            printerCallback.onError(result, "");
            return;
        }
        // The printer module is fetched and initialised again for every request; if that fails, -1
        // is reported.
        if (!bindService())
        {
            LOGGER.error("print: Impressora nao encontrada");
            unbindService();
            printerCallback.onError(-1, "");
            return;
        }

        // Wraps the caller's callback so the module's result is logged and then passed on, with
        // the error code added to the message.
        final Printer.PrinterCallback printCallback = new Printer.PrinterCallback() {
            @Override
            public void onSuccess() {
                LOGGER.info("printPOS: Impressao realizada com sucesso");
                printerCallback.onSuccess();
            }

            @Override
            public void onError(int error) {
                LOGGER.error("printPOS: Impressao falhou (i = " + error + ")");
                printerCallback.onError(error, "Falhar na impressão - " + error);
            }
        };

        try
        {
            switch (ePrinterTag)
            {
                case PRINT_LINE_FEED: // fall
                case PRINT_AUTOMATIC_LINE_FEED:
                {
                    int iNumLF = 0;
                    // An automatic feed uses getDefaultLineFeed (5 here); a plain feed reads the
                    // count from the buffer as UTF-8 digits, so bytes "3" give 3, and text that is
                    // not numeric leaves 0.
                    if(ePrinterTag == PrintType.PRINT_AUTOMATIC_LINE_FEED)
                    {
                        iNumLF = getDefaultLineFeed();
                    }
                    else
                    {
                        String sNumLF = new String(sBuffer, StandardCharsets.UTF_8);
                        LOGGER.debug("printPOS: sBuffer(1)=[" + sNumLF + "]");

                        if(CFuncoesComuns.isNumeric(sNumLF))
                        {
                            iNumLF = Integer.parseInt(sNumLF);
                            LOGGER.debug("printPOS: iNumLF=[" + iNumLF + "]");
                        }
                    }

                    updateCountPrintLines(iNumLF);
                    printer.printFormFeed(iNumLF, printCallback);
                }
                break;

                case PRINT_TEXT: {
                    // Text arrives Base64 encoded; the line count is the number of pieces left by
                    // splitting on newlines, so "A\nB\n" counts 2 because split drops trailing
                    // empty pieces.
                    byte[] decoded = Base64.decode(sBuffer, Base64.DEFAULT);
                    String sText = new String(decoded, StandardCharsets.UTF_8);
                    // pegar a quantidade de linhas
                    String[] split = sText.split("\n");
                    int nLinesToPrint = split.length;
                    updateCountPrintLines(nLinesToPrint);
                    printer.printLine(sText, 1, printCallback);
                }
                break;

                case PRINT_IMG_BMP:
                case PRINT_IMG: {
                    byte[] decoded = Base64.decode(sBuffer, Base64.DEFAULT);
                    // Image bytes are Base64 decoded into a Bitmap, and its pixel height is turned
                    // into a line count with getPixelsToLines.
                    Bitmap bitmap = BitmapUtils.decode(decoded);
                    updateCountPrintLines(getPixelsToLines(bitmap.getHeight()));
                    printer.printImage(bitmap, 0, printCallback);
                }
                break;

                case PRINT_QRCODE:
                {
                    // The same size value is used both for the line estimate and as the size
                    // passed to printQRCode.
                    final int qrCodeSize = 384;
                    byte[] decoded = Base64.decode(sBuffer, Base64.DEFAULT);
                    String sQRCode = new String(decoded, StandardCharsets.UTF_8);

                    // Estima as linhas ocupadas pelo qrcode a partir da dimensao usada na impressao.
                    updateCountPrintLines(getPixelsToLines(qrCodeSize));

                    printer.printQRCode(sQRCode, qrCodeSize, printCallback);
                }
                break;

                case PRINT_BARCODE_AZTEC:
                case PRINT_BARCODE_CODABAR:
                case PRINT_BARCODE_CODE_39:
                case PRINT_BARCODE_CODE_93:
                case PRINT_BARCODE_EAN_8:
                case PRINT_BARCODE_EAN_13:
                case PRINT_BARCODE_ITF:
                case PRINT_BARCODE_MAXICODE:
                case PRINT_BARCODE_PDF_417:
                case PRINT_BARCODE_QR_CODE:
                case PRINT_BARCODE_RSS_14:
                case PRINT_BARCODE_RSS_EXPANDED:
                case PRINT_BARCODE_UPC_A:
                case PRINT_BARCODE_UPC_E:
                case PRINT_BARCODE_UPC_EAN_EXTENSION:
                case PRINT_BARCODE_CODE_128:
                {
                    // This height drives both the line estimate and the printBarCode call.
                    final int barHeight = 72;

                    // Unlike text, images and QR codes, barcode data is read from the buffer as
                    // UTF-8 without Base64 decoding.
                    String sCodigoBarras = new String(sBuffer, StandardCharsets.UTF_8);

                    // Estima as linhas ocupadas pelo barcode a partir da altura usada na impressao.
                    updateCountPrintLines(getPixelsToLines(barHeight));


                    printer.printBarCode(sCodigoBarras, barHeight, 384, printCallback);
                }
                break;

                case PRINT_CUT_PAPER:
                    // o papel nao e cortado
                    printerCallback.onSuccess();
                    break;

                default: {
                    LOGGER.error("printPOS: Tipo invalido");
                    // Types with no case here report -3 without calling the printer module.
                    printerCallback.onError(-3, "");
                }
                break;
            }
        }
        catch (Exception e)
        {
            // Any exception from decoding or from a module call is reported as -1 with the
            // exception's message.
            LOGGER.error(e.getMessage(), e);
            unbindService();
            printerCallback.onError(-1, e.getMessage());
        }
    }

    @Override
    public int printBarcode(PrintType ePrinterTag, byte[] sBuffer)
    {
        // Barcodes go through printPOS, which handles every barcode type.
        return printPOS(ePrinterTag, sBuffer);
    }

    @Override
    public void printBarcode(PrintType ePrinterTag, byte[] sBuffer, SmartPrinter.PrinterCallback printerCallback)
    {
        printPOS(ePrinterTag, sBuffer, printerCallback);
    }

    private void unbindService() {
    }

    @Override
    protected int getDefaultLineFeed() { return 5;}

    @Override
    public void startPrint(SmartPrinter.PrinterCallback printerCallback) {

    }
}
