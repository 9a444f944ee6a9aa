package com.solralio.peripherals;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

/**
 * Binder contract of the callback the peripheral service answers an asynchronous request on.
 */
public interface IAsyncCallback extends IInterface {

    /** Client side; asInterface finds the callback that lives in this process. */
    abstract class Stub extends Binder implements IAsyncCallback {
        private static final String DESCRIPTOR = "com.solralio.peripherals.IAsyncCallback";

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        public static IAsyncCallback asInterface(IBinder binder) {
            return binder == null ? null : (IAsyncCallback) binder.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
