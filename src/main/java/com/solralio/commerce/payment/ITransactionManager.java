package com.solralio.commerce.payment;

import android.os.Binder;
import android.os.IInterface;

/** Binder contract of the transaction service's transaction manager, as handed to a client. */
public interface ITransactionManager extends IInterface {

    /** Service side; asInterface finds the manager that lives in this process. */
    abstract class Stub extends Binder implements ITransactionManager {
        private static final String DESCRIPTOR = "com.solralio.commerce.payment.ITransactionManager";

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        public static ITransactionManager asInterface(android.os.IBinder binder) {
            return binder == null ? null : (ITransactionManager) binder.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }
    }
}
