/*
 * Builds printer command byte arrays for the caller to send on. Paper cut and blank-feed commands
 * are assembled here as raw bytes, while text, bitmaps, barcodes and QR codes are rendered by
 * PrinterViewManager. Every rendering wrapper turns an exception into a printed stack trace and an
 * empty array, so a zero-length result marks a failure. All public methods are static and
 * synchronized, so calls from different threads run one at a time on the class lock.
 */
package com.jalmetro.AP80.printerlibrary;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;

import com.jalmetro.AP80.printerlibrary.format.PrinterAttributes;
import com.jalmetro.AP80.printerlibrary.text.PrinterViewManager;

public class PrinterManager {
    private static final String TAG = "PrinterManager";
    /**
     * The no-argument Handler binds to the Looper of the thread that constructs a PrinterManager,
     * so constructing one on a thread without a Looper throws.
     */
    private Handler mHandler = new Handler();



    /**
     * ESC/POS GS V cut command with mode 0x41 (feed, then full cut) and feed amount 0; each call
     * returns a fresh array, so callers may change it.
     */
    public static byte[] FeedPaperCutAll() {
        return new byte[]{0x1D, 0x56, 0x41, 0x00};
    }

    /**
     * Same GS V command with mode 0x42, the partial-cut variant, also with feed amount 0.
     */
    public static byte[] FeedPaperCutPartial() {
        return new byte[]{0x1D, 0x56, 0x42, 0x00};
    }


    /**
     * Builds a raster image of blank rows 384 dots wide (48 bytes per row), so printing it only
     * advances the paper. Rows = xWrapSize * yWrapSize, and length = rows*48 + 8 header bytes + 2
     * trailing zeros; for (1, 40) that is 40 rows and 40*48+10 = 1930 bytes. A product that makes
     * the length negative throws NegativeArraySizeException.
     */
    private static byte[] getWrapPaperByte(int xWrapSize, int yWrapSize) {
        int ylenth = xWrapSize * yWrapSize;
        int len = ylenth * (384 / 8) + 10;
        byte[] cmd = new byte[len];
        //命令
        cmd[0] = 0x1D;
        cmd[1] = 0x76;
        cmd[2] = 0x30;
        cmd[3] = (byte) 0x00;
        // Width in bytes: low byte 48, high byte 0.
        cmd[4] = (byte) (384 / 8);
        cmd[5] = 0x00;
        // Row count is little-endian and only its low 16 bits fit, so 300 rows (0x12C) gives 0x2C,
        // then 0x01.
        cmd[6] = (byte) (ylenth);
        cmd[7] = (byte) (ylenth >> 8);

        //填充数据
        int position = 8;
        // Zero bits are unprinted dots, so every row comes out white.
        for (int i = 0; i < ylenth; i++) {
            for (int j = 0; j < (384 / 8); j++) {
                cmd[position] = 0x00;
                position++;
            }
        }
        //1d 76 30 00 WxL WxH YxL YxH [data]
        cmd[position] = 0x00;
        cmd[position+1] = 0x00;
        return cmd;
    }


    /**
     * description: 打印空格或换行
     *
     * @param xWrapSize 换行或空格次数
     */
    public synchronized static byte[] printWrapPaper(int xWrapSize) {
        return printWrapPaper(xWrapSize, 40);

    }


    /**
     * The one-argument overload passes 40 for yWrapSize, so printWrapPaper(2) yields 80 blank
     * rows.
     */
    public synchronized static byte[] printWrapPaper(int xWrapSize, int yWrapSize) {
        return getWrapPaperByte(xWrapSize, yWrapSize);
    }

    //common method
    public synchronized static byte[] printText(Context context, String str) {
        try {
            return PrinterViewManager.createPrinterTextBytes(context, str);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new byte[0];
    }

    //common method
    public synchronized static byte[] printText(Context context, int fontSize, int aliment, String str) {
        try {
            return PrinterViewManager.createPrinterTextWithFont(context, fontSize, aliment, str);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new byte[0];
    }


    public synchronized static byte[] printText(Context context, PrinterAttributes attributes, String str) {
        try {
            return PrinterViewManager.createPrinterTextBytes(context, attributes, str);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new byte[0];
    }


    public synchronized static byte[] printText(Context context, PrinterAttributes[] attributesList, String[] textList) {
        try {
            // Same as the four-argument overload with isnewline fixed to true.
            return PrinterViewManager.createPrinterTextBytes(context, attributesList, textList, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new byte[0];
    }


    public synchronized static byte[] printText(Context context, String[] textLeft, int[] leftdiv, int[] rightdiv) {
        try {
            return PrinterViewManager.createPrinterTextBytes(context, textLeft, leftdiv, rightdiv);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new byte[0];
    }


    public synchronized static byte[] printText(Context context, PrinterAttributes[] attributesList, String[] textList, boolean isnewline) {
        try {
            return PrinterViewManager.createPrinterTextBytes(context, attributesList, textList, isnewline);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new byte[0];
    }


    public synchronized static byte[] printBitmap(Context context, Bitmap bitmap) {
        try {
            return PrinterViewManager.createPrinterBitmapBytes(context, bitmap);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new byte[0];
    }

    public synchronized static byte[] printBitmap(Context context, PrinterAttributes attributes, Bitmap bitmap) {
        try {
            return PrinterViewManager.createPrinterBitmapBytes(context, attributes, bitmap);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new byte[0];
    }

    public synchronized static byte[] printBitmapWidth(Context context, Bitmap bitmap) {
        try {
            return PrinterViewManager.createPrinterBitmapBytesWidth(context, bitmap);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new byte[0];
    }

    public synchronized static byte[] printBarCode(Context context, String str, int barcodeWidth, int barcodeHeight, int barcodeType, boolean isShowText) {
        try {
            return PrinterViewManager.createPrinterBarCodeBytes(context, str, barcodeWidth, barcodeHeight, barcodeType, isShowText);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new byte[0];
    }

    public synchronized static byte[] printBarCode(Context context, String str, int barcodeWidth, int barcodeHeight, int isShowText, int barcodeType, int flag) {
        try {
            return PrinterViewManager.createPrinterBarCodeBytes(context, str, barcodeWidth, barcodeHeight, isShowText, barcodeType, flag);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new byte[0];
    }

    public synchronized static byte[] printQRCode(String str, int model, int errerlevel) {
        try {
            return PrinterViewManager.createPrinterQRCodeBytes(str, model, errerlevel);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new byte[0];
    }

    public synchronized static byte[] printQRCode(String str, int model, int errerlevel, int flag) {
        byte[] cmd = new byte[]{0x00};
        try {
            return PrinterViewManager.createPrinterQRCodeBytes(str, model, errerlevel, flag);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new byte[0];
    }



}
