// Stand-in for the RenvaFen device service AIDL (DeviceManager: the terminal's devices).
// asInterface answers for any bound binder with an in-process manager that offers the printer.
package br.com.renvafen.smartpos.device;

import android.os.Binder;
import android.os.IBinder;
import android.os.RemoteException;

import br.com.renvafen.smartpos.device.printer.Printer;

/**
 * Unlike AIDL-generated code, a foreign binder gets a new local Stub here, not a proxy that
 * forwards calls to it.
 */
public interface DeviceManager {
    Printer getPrinter() throws RemoteException;

    class Stub extends Binder implements DeviceManager {
        private final Printer printer = new Printer.Stub();

        public static DeviceManager asInterface(IBinder binder) {
            if (binder == null) return null;
            return binder instanceof DeviceManager ? (DeviceManager) binder : new Stub();
        }

        public Printer getPrinter() {
            return printer;
        }
    }
}
