// Stand-in for the terminal's barcode engine service: answers the bbapi broadcasts (open, close,
// set parameter) with REQUEST_SUCCESS for the same sequence number, and on a trigger press sends the
// decoded data of the code held in front of it (scan).
package com.bluebird.payment.barcode;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

public class BarcodeService extends BroadcastReceiver {
    private static final String API = "kr.co.bluebird.android.bbapi.action.";
    private final String code;

    public BarcodeService(String code) {
        this.code = code;
    }

    public void register(Context context) {
        IntentFilter filter = new IntentFilter();
        for (String action : new String[] {"BARCODE_OPEN", "BARCODE_CLOSE", "BARCODE_SET_PARAMETER", "BARCODE_SET_TRIGGER"}) {
            filter.addAction(API + action);
        }
        context.registerReceiver(this, filter);
    }

    /** The code in front of the scanner is decoded and sent, as a scan key press would. */
    public void scan(Context context) {
        context.sendBroadcast(new Intent(API + "BARCODE_CALLBACK_DECODING_DATA")
                .putExtra("EXTRA_BARCODE_DECODING_DATA", code.getBytes())
                .putExtra("EXTRA_INT_DATA2", 3));
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if ((API + "BARCODE_SET_TRIGGER").equals(intent.getAction())) {
            if (intent.getIntExtra("EXTRA_INT_DATA2", 0) == 1) {
                scan(context);
            }
            return;
        }
        context.sendBroadcast(new Intent(API + "BARCODE_CALLBACK_REQUEST_SUCCESS")
                .putExtra("EXTRA_HANDLE", 1)
                .putExtra("EXTRA_INT_DATA3", intent.getIntExtra("EXTRA_INT_DATA3", -1)));
    }
}
