/*
 * Prints layouts by handing each item's print type and the bytes of its data to printPOS in order.
 * It reports the first non-zero result through PrinterCallback.onError, or calls onSuccess once if
 * nothing fails. Subclasses must supply init() and may override printPOS and printBarcode; the
 * versions here only sort print types, returning 0 or -2 without sending anything. A CConfig built
 * from the same context keeps a running count of printed lines.
 */
package com.belrelia.dtefmobile.smartpos;

import android.content.Context;

import com.belrelia.dtefmobile.config.CConfig;
import com.belrelia.dtefmobile.printer.PrintLayoutBuilder;
import com.belrelia.dtefmobile.printer.PrintType;
import com.belrelia.dtefmobile.printer.SmartPrinter;
import com.belrelia.mobile.logger.Log;
import com.belrelia.mobile.logger.Logger;

public abstract class BaseSmartPrinter implements SmartPrinter {

    private static final Logger LOGGER = Log.getLogger(BaseSmartPrinter.class);

    private final CConfig cConfig;
    private final Context context;
    /**
     * Result codes shared by printPOS, printBarcode and the print loops: 0 is success, and any
     * other value stops a print run and reaches onError as its code.
     */
    public final int PRINT_OK = 0;
    public final int PRINT_ERRO = -1;
    public final int PRINT_PARAM_INVALIDO;
    public final int PRINT_NAO_SUPORTADO = -3;


    public BaseSmartPrinter(final Context context){
        this.PRINT_PARAM_INVALIDO = -2;

        this.context = context;
        this.cConfig = new CConfig(context);
        android.util.Log.d("BaseSmartPrinter", "onCreate");
    }

    @Override
    public Context getContext() {
        return context;
    }

    protected CConfig getcConfig() {
        return cConfig;
    }

    @Override
    public void print(PrintLayoutBuilder.PrintLayout layout, final PrinterCallback listener) {
        // When the item list is null, neither onSuccess nor onError is called.
        if(layout.getItems() != null){

            for(PrintLayoutBuilder.PrintItem item: layout.getItems()){

                final int ret = printPOS(item.getPrintType(), item.getData().getBytes());
                // The first failing item ends the run: its code goes to onError, the remaining
                // items are not sent and onSuccess is skipped.
                if(ret != PRINT_OK){
                    LOGGER.error("falha na impressao: " + ret);
                    listener.onError(ret, "Falha na impressão");
                    return;
                }
            }

            listener.onSuccess();
        }
    }

    @Override
    public void print(PrintLayoutBuilder.PrintLayout[] pLayoutBuilder, final PrinterCallback listener) {

        for(int i = 0 ; i < pLayoutBuilder.length ; i++){
            // A 400 ms pause separates consecutive layouts, with none before the first; an
            // interrupt during the pause is only logged, and the next layout still prints.
            if(i > 0){
                try {
                    Thread.sleep(400);
                } catch (InterruptedException e) {
                    LOGGER.error(e.getMessage(), e);
                }
            }
            PrintLayoutBuilder.PrintLayout printLayout = pLayoutBuilder[i];
            // Unlike the single-layout overload, a layout with null items is skipped and the run
            // goes on, so it can still end in onSuccess; an empty array does too.
            if(printLayout.getItems() != null){

                for(PrintLayoutBuilder.PrintItem item: printLayout.getItems()){

                    final int ret = printPOS(item.getPrintType(), item.getData().getBytes());
                    if(ret != PRINT_OK){
                        LOGGER.error("falha na impressao: " + ret);
                        listener.onError(ret, "Falha na impressão");
                        return;
                    }
                }
            }
        }

        listener.onSuccess();

    }

   /**
    * Decodes big-endian: four bytes give a signed int, two bytes give an unsigned value from 0 to
    * 65535, and any other length gives 0. For example, {0x01, 0x02} gives 258, and {0xFF, 0xFF,
    * 0xFF, 0xFE} gives -2 because the unmasked first byte keeps its sign.
    */
   public static int byteArrayToInt(byte[] bytes){
       int ret = 0;
       if(bytes.length == 4){
           ret = ((bytes[0] << 24) | ((bytes[1] & 0xff) << 16) | ((bytes[2] & 0xff) << 8)
                   | (bytes[3] & 0xff));

       } else if(bytes.length == 2){
           ret = ((bytes[0] & 0xff) << 8) | (bytes[1] & 0xff);
        }

       return ret;
   }

    @Override
    public int printPOS(PrintType type, byte[] data) {
        // Every listed type returns 0 without reading data; a null type makes the switch throw
        // NullPointerException.
        switch (type) {
            case PRINT_AUTOMATIC_LINE_FEED:
                return PRINT_OK;
            case PRINT_TEXT:
                return PRINT_OK;
            case PRINT_IMG_BMP:
                return PRINT_OK;
            case PRINT_QRCODE:
            case PRINT_IMG:

                return PRINT_OK;
            case PRINT_LINE_FEED:
                return PRINT_OK;
            case PRINT_CUT_PAPER:
                return PRINT_OK;

            case PRINT_BARCODE_AZTEC:
            case PRINT_BARCODE_CODABAR:
            case PRINT_BARCODE_CODE_39:
            case PRINT_BARCODE_CODE_93:
            case PRINT_BARCODE_CODE_128:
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
                return PRINT_OK;

            default:
                android.util.Log.e("print", "Tipo invalido");
                return PRINT_PARAM_INVALIDO;
        }
    }

    @Override
    public int printBarcode(PrintType type, byte[] data) {

        // Accepts only barcode types, so plain types that printPOS also returns 0 for, such as
        // PRINT_TEXT, get -2 here.
        switch (type) {
            case PRINT_BARCODE_AZTEC:
            case PRINT_BARCODE_CODABAR:
            case PRINT_BARCODE_CODE_39:
            case PRINT_BARCODE_CODE_93:
            case PRINT_BARCODE_CODE_128:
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
            return PRINT_OK;
            default:
                android.util.Log.e("print", "Tipo invalido");
                return PRINT_PARAM_INVALIDO;
        }

    }

    @Override
    public abstract boolean init();

    /**
     * Reads the stored total as a decimal string (default "0"), adds countLines and writes the
     * result back, so a stored "120" plus 5 becomes "125". If the stored text is not a number, the
     * exception is logged and the stored value is left as it was.
     */
    protected void updateCountPrintLines(int countLines){
        try {
            long printLines = Long.parseLong(getcConfig().getString(CConfig.COUNT_PRINT_LINES, "0"));
            long total = printLines + countLines;
            // keep the previous count when the sum reaches the long limit
            if(total < Long.MAX_VALUE){
                printLines = total;
            }
            getcConfig().putString(CConfig.COUNT_PRINT_LINES, String.valueOf(printLines));
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
        }
    }

    /**
     * Big-endian inverse of the four-byte case of byteArrayToInt: 258 becomes {0, 0, 1, 2}, so
     * byteArrayToInt(intToByteArray(v)) returns v for every int.
     */
    public static byte[] intToByteArray(int v) {
        return new byte[] {
                (byte) ((v & 0xff000000) >> 24),
                (byte) ((v & 0x00ff0000) >> 16),
                (byte) ((v & 0x0000ff00) >> 8),
                (byte) (v & 0x000000ff)
        };
    }
    protected int getDefaultLineFeed(){
        return 4;
    }

    /**
     * Divides by 22.7 and truncates toward zero: 100 pixels give 4.4, hence 4 lines, and anything
     * under 23 pixels gives 0.
     */
    protected int getPixelsToLines(int pixels){
        return (int) (pixels / 22.7);
    }

}
