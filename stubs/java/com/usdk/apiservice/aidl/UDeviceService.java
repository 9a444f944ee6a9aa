// Stand-in for the USDK device service AIDL (UDeviceService: the terminal's device service).
// asInterface answers for any bound binder with an in-process service that offers the printer,
// device manager, beeper and parameter files; other devices are not offered (null binder).
package com.usdk.apiservice.aidl;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import com.usdk.apiservice.aidl.beeper.UBeeper;
import com.usdk.apiservice.aidl.device.UDeviceManager;
import com.usdk.apiservice.aidl.paramfile.UParamFile;
import com.usdk.apiservice.aidl.pinpad.KAPId;
import com.usdk.apiservice.aidl.printer.UPrinter;

public interface UDeviceService {
    void register(Bundle param, IBinder client) throws RemoteException;

    void unregister(Bundle param) throws RemoteException;

    void debugLog(Bundle logConfig) throws RemoteException;

    IBinder getDeviceManager() throws RemoteException;

    IBinder getSerialPort(String deviceName) throws RemoteException;

    IBinder getPrinter() throws RemoteException;

    IBinder getMagReader() throws RemoteException;

    IBinder getRFReader(Bundle param) throws RemoteException;

    IBinder getICReader(int slot, Bundle param) throws RemoteException;

    IBinder getPinpad(KAPId kapId, int keySystem, String deviceName) throws RemoteException;

    IBinder getEMV() throws RemoteException;

    IBinder getBeeper() throws RemoteException;

    IBinder getParamFile(String moduleName, String fileName) throws RemoteException;

    class Stub extends Binder implements UDeviceService {
        private final UPrinter.Stub printer = new UPrinter.Stub();

        public static UDeviceService asInterface(IBinder binder) {
            if (binder == null) return null;
            // For any binder that is not itself a UDeviceService, this stub returns a new
            // in-process service, whereas AIDL-generated code wraps the binder in a proxy to the
            // remote service.
            return binder instanceof UDeviceService ? (UDeviceService) binder : new Stub();
        }

        public void register(Bundle param, IBinder client) { }

        public void unregister(Bundle param) { }

        public void debugLog(Bundle logConfig) { }

        public IBinder getDeviceManager() { return new UDeviceManager.Stub(); }

        public IBinder getSerialPort(String deviceName) { return null; }

        public IBinder getPrinter() { return printer; }

        public IBinder getMagReader() { return null; }

        public IBinder getRFReader(Bundle param) { return null; }

        public IBinder getICReader(int slot, Bundle param) { return null; }

        public IBinder getPinpad(KAPId kapId, int keySystem, String deviceName) { return null; }

        public IBinder getEMV() { return null; }

        public IBinder getBeeper() { return new UBeeper.Stub(); }

        public IBinder getParamFile(String moduleName, String fileName) { return new UParamFile.Stub(); }
    }
}
