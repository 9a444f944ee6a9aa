// Stand-in for the wangpos sdk4 EMV service binder pool AIDL: hands out the binder of each EMV
// interface by code (called members only); Stub binds a local service object.
package wangpos.sdk4.emv;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IBinderPool extends IInterface {
    IBinder queryBinder(int binderCode) throws RemoteException;

    abstract class Stub extends Binder implements IBinderPool {
        private static final String DESCRIPTOR = "wangpos.sdk4.emv.IBinderPool";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Only a local object is returned: a binder from another process gives null, where
         * AIDL-generated code wraps it in a proxy.
         */
        public static IBinderPool asInterface(IBinder binder) {
            return binder == null ? null : (IBinderPool) binder.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
