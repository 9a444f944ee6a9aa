package com.solralio.peripherals;

import android.content.Context;

/**
 * The barcode scanner, driven through the peripheral manager's service.
 */
public class Scanner extends Peripheral {
    private PeripheralManager mPeripheralManager;
    private Context mContext;

    public Scanner(int id) {
        super(id);
    }

    void setPeripheralManager(PeripheralManager peripheralManager, Context context) {
        mPeripheralManager = peripheralManager;
        mContext = context;
    }
}
