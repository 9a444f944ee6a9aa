package com.solralio.peripherals;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The cash drawer, driven through the peripheral manager's service.
 */
public class CashDrawer extends Peripheral {
    public static final Parcelable.Creator<CashDrawer> CREATOR = new Parcelable.Creator<CashDrawer>() {
        @Override
        public CashDrawer createFromParcel(Parcel in) {
            return new CashDrawer(in);
        }

        @Override
        public CashDrawer[] newArray(int size) {
            return new CashDrawer[size];
        }
    };

    private PeripheralManager mPeripheralManager;

    public CashDrawer(int id) {
        super(id);
    }

    protected CashDrawer(Parcel in) {
        super(in);
    }

    void setPeripheralManager(PeripheralManager peripheralManager) {
        mPeripheralManager = peripheralManager;
    }
}
