/*
 * Holds one shared printer front end that picks a device-specific SmartPrinter during init, based
 * on the build flavor and the detected hardware, and then forwards every print request to it. init
 * must run before any printing; until it matches a device, the print methods do nothing and the
 * int-returning ones give -1. The legacy flag is set through the two-argument init and is read
 * later by the typed-buffer print, where it decides whether text is printed directly or first
 * drawn as a bitmap. Layout and typed-buffer prints run on a new thread per call. The blocking
 * print waits on a semaphore for the callback, while printBarcode runs on the caller's thread.
 */
package com.belrelia.dtefmobile.printer;

import android.content.Context;
import android.util.Base64;

import com.belrelia.dtefmobile.BuildConfig;
import com.belrelia.dtefmobile.model.FlavorType;
import com.belrelia.dtefmobile.smartpos.SmartUtil;
import com.belrelia.dtefmobile.smartpos.alvonia.GPOS700Printer;
import com.belrelia.dtefmobile.smartpos.alvonia.GPOS780Printer;
import com.belrelia.dtefmobile.smartpos.getnet.GetnetPrinter;
import com.belrelia.dtefmobile.smartpos.ingenico.APOSPrinter;
import com.belrelia.dtefmobile.smartpos.lio.CieloLioPrinter;
import com.belrelia.dtefmobile.smartpos.renvafen.RenvaFenPrinter;
import com.belrelia.dtefmobile.smartpos.positivo.PositivoPrinter;
import com.belrelia.dtefmobile.smartpos.sunmi.SUNMIPrinter;
import com.belrelia.dtefmobile.util.PrintUtils;
import com.belrelia.mobile.logger.Log;
import com.belrelia.mobile.logger.Logger;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.Semaphore;
import java.util.concurrent.atomic.AtomicInteger;

public class SmartPrintService {

    private static final Logger LOGGER = Log.getLogger(SmartPrintService.class);

    /**
     * Created lazily by getInstance and then returned to every caller, so the chosen printer and
     * legacy flag are shared by all of them.
     */
    private static SmartPrintService smartPrintService;

    private SmartPrinter smartPrinter;

    /**
     * Starts as true; when false, PRINT_TEXT buffers are converted to a BMP image before they
     * reach the printer.
     */
    private boolean legacy = true;

    private static final String TAG = "PositivoPrinter";

    public static SmartPrintService getInstance() {
        if (smartPrintService == null) {
            smartPrintService = new SmartPrintService();
        }

        return smartPrintService;
    }

    /**
     * RenvaFen hardware is checked before the flavor, so it wins in any flavor. Returns false when
     * nothing matches, and in that case smartPrinter keeps whatever value it already had;
     * otherwise it returns the chosen printer's own init result.
     */
    public boolean init(Context context) {
        if (SmartUtil.isPOSRenvaFen(context)) {
            smartPrinter = new RenvaFenPrinter(context);
            LOGGER.debug("RenvaFenPrinter");
        } else if (BuildConfig.FLAVOR.equalsIgnoreCase(FlavorType.LINX.getValue())
                || BuildConfig.FLAVOR.equalsIgnoreCase(FlavorType.STONE.getValue())
                || BuildConfig.FLAVOR.equalsIgnoreCase(FlavorType.STONE_PARCEIROS.getValue())
                || BuildConfig.FLAVOR.equalsIgnoreCase(FlavorType.GETNET.getValue())
                || BuildConfig.FLAVOR.equalsIgnoreCase(FlavorType.GPOS760.getValue())) {
            if(SmartUtil.isPOSIngenico()) {
                smartPrinter = new APOSPrinter(context);
                LOGGER.debug("APOSPrinter");
            } else if(SmartUtil.isPOSAlvoniaModelGPOS780() || SmartUtil.isPOSAlvoniaModelGPOS760()) {
                smartPrinter = new GPOS780Printer(context);
                LOGGER.debug("GPOS780Printer");
            } else if(SmartUtil.isPOSAlvonia())  {
                smartPrinter = new GPOS700Printer(context);
                LOGGER.debug("GPOS700Printer");
            }
            else if (SmartUtil.isPOSCieloLio()) {
                smartPrinter = new CieloLioPrinter(context);
                LOGGER.debug("CieloLioPrinter");
            } else if (SmartUtil.isPOSSunmi()) {
                smartPrinter = new SUNMIPrinter(context);
                LOGGER.debug("SUNMIPrinter");
            } else if (SmartUtil.isPOSPositivo()) {
                smartPrinter = new PositivoPrinter(context);
                LOGGER.debug("PositivoPrinter");
            }
            else
                return false;
        } else if (BuildConfig.FLAVOR.equalsIgnoreCase(FlavorType.GETNET_SDK.getValue())) {
            smartPrinter = new GetnetPrinter(context);
            LOGGER.debug("GetnetPrinter");
        } else
            return false;

        // The printer stays assigned even when its init returns false, so later print calls are
        // still sent to it.
        boolean res = smartPrinter.init();
        LOGGER.debug("smartPrinter: " + res);

        return res;
    }

    /**
     * Stores the flag first so the chosen printer is used in that mode, and the flag stays set for
     * all later typed prints.
     */
    public boolean init(Context context, boolean legacy) {
        LOGGER.debug("legacy mode: " + legacy);
        this.legacy = legacy;

        return init(context);
    }

    /**
     * Returns the field unchanged, which is null until init has matched a device.
     */
    private SmartPrinter getSmartPrinter() {
        return smartPrinter != null ? smartPrinter : null;
    }

    /**
     * Without a printer this returns quietly and the callback is never called; with one, the
     * callback fires on whatever thread the printer uses.
     */
    public void print(final PrintLayoutBuilder.PrintLayout printLayout, final SmartPrinter.PrinterCallback callback) {
        if (getSmartPrinter() != null)
            new Thread() {
                @Override
                public void run() {
                    getSmartPrinter().print(printLayout, callback);
                }
            }.start();
    }

    public void print(final PrintLayoutBuilder.PrintLayout[] printLayout, final SmartPrinter.PrinterCallback callback) {
        if (getSmartPrinter() != null)
            new Thread() {
                @Override
                public void run() {
                    getSmartPrinter().print(printLayout, callback);
                }
            }.start();
    }

    /**
     * Turns the callback print into a blocking call. It returns 0 on success and the error code on
     * failure, so onError(3, ...) gives 3. It returns -1 with no printer, where nothing would
     * release the semaphore.
     */
    public int print(PrintType printType, byte[] buffer) {
        Semaphore semaphore = new Semaphore(0);
        final AtomicInteger result = new AtomicInteger();

        if (getSmartPrinter() != null)
            print(printType, buffer,new SmartPrinter.PrinterCallback() {
                @Override
                public void onSuccess() {
                    result.set(0);
                    semaphore.release();
                }

                @Override
                public void onError(int response, String message) {
                    result.set(response);
                    semaphore.release();
                }

            });
        else
            // no printer: nothing would ever release the semaphore
            return -1;

        try {
            semaphore.acquire();
        } catch (InterruptedException e) {
            // After an interrupt, the method still returns result, which is 0 unless a callback
            // has already stored a code.
            LOGGER.error(e.getMessage(), e);
        }

        return result.get();
    }

    public void print(final PrintType printType, final byte[] buffer, final SmartPrinter.PrinterCallback callback) {
        if (getSmartPrinter() != null)
            new Thread() {
                @Override
                public void run() {
                    // In non-legacy mode, buffer holds Base64 of UTF-8 text. That text is decoded,
                    // drawn as bitmap bytes by PrintUtils, re-encoded as Base64 and sent as
                    // PRINT_IMG_BMP. All other cases pass the type and buffer through unchanged.
                    if(!legacy && PrintType.PRINT_TEXT == printType) {
                        byte[] data = Base64.decode(buffer, Base64.DEFAULT);
                        String text = new String(data, StandardCharsets.UTF_8);
                        getSmartPrinter().printPOS(PrintType.PRINT_IMG_BMP, Base64.encode(PrintUtils.createBitmapByteArray(getSmartPrinter().getContext(), text),Base64.DEFAULT), callback);
                    } else {
                        getSmartPrinter().printPOS(printType, buffer, callback);
                    }
                }
            }.start();
    }

    /**
     * Unlike print, this runs on the caller's thread and returns the printer's code, or -1 when
     * there is no printer.
     */
    public int printBarcode(PrintType printType, byte[] buffer) {
        if (getSmartPrinter() != null)
            return getSmartPrinter().printBarcode(printType, buffer);

        return -1;
    }

    /**
     * Runs on the caller's thread; with no printer the callback is never called.
     */
    public void printBarcode(PrintType printType, byte[] buffer, SmartPrinter.PrinterCallback callback) {
        if (getSmartPrinter() != null)
            getSmartPrinter().printBarcode(printType, buffer, callback);
    }
}
