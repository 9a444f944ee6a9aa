/*
 * Returns the printer object for a numeric type: 0 gives AP80PrintHelper.getInstance() and 1 gives
 * AP80PrintHelper_MS.getInstance(); the lookup is synchronized on the class, so concurrent calls
 * run one at a time.
 */
package com.jalmetro.AP80.printerlibrary;

import android.content.Context;

import com.jalmetro.AP80.sdkhelper.AP80PrintHelper;
import com.jalmetro.AP80.sdkhelper.AP80PrintHelper_MS;

public class PrinterFactoryUtils {

    private static final int PRINTER_DEFAULT =0;//打印机版本
    private static final int PRINTER_MS = 1;
    /**
     * @describle 获取打印机类型
     * @param printfType 0：默认打印机版本，1：MS打印机
     */
    public static synchronized AbstractPrinter getPrinter(Context context, int printfType){
        AbstractPrinter abstractPrinter = null;
        // Any other value matches no case, so null is returned and callers must check for it.
        switch (printfType){
            case PRINTER_DEFAULT:
                abstractPrinter = AP80PrintHelper.getInstance();
                break;
            case PRINTER_MS:
                abstractPrinter = AP80PrintHelper_MS.getInstance();
                break;

        }
        return abstractPrinter;
    }
}
