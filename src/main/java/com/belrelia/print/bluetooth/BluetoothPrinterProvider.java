/*
 * Offers the paired Bluetooth devices whose class marks them as printers, wrapping each in a new
 * BluetoothPrinter. Nothing is returned when the default adapter is missing or switched off.
 */
package com.belrelia.print.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.content.Context;

import com.belrelia.print.Printer;
import com.belrelia.print.PrinterProvider;

import java.util.HashSet;
import java.util.Set;

import org.apache.cordova.CallbackContext;

public class BluetoothPrinterProvider implements PrinterProvider {
  private static final int MAJOR_IMAGING_DEVICE = 0x0600;
  private static final int MINOR_PRINTER_DEVICE = 0x0680;

    @Override
    public boolean isEnabled() {
        BluetoothAdapter btAdapter = BluetoothAdapter.getDefaultAdapter();

        return btAdapter != null && btAdapter.isEnabled();
    }

    @Override
    public Set<Printer> findPrinters(Context activity, CallbackContext callbackContext) {
        final Set<Printer> printerSet = new HashSet<>();
        final BluetoothAdapter btAdapter = BluetoothAdapter.getDefaultAdapter();

        if (btAdapter != null && btAdapter.isEnabled()) {
            // Only bonded devices are checked; no discovery is started.
            for (BluetoothDevice device : btAdapter.getBondedDevices()) {
                BluetoothClass btClass = device.getBluetoothClass();
                int major = btClass.getMajorDeviceClass();
                int deviceClass = btClass.getDeviceClass();

                // Both masks must be fully present in the major and full device class. A device
                // class of 0x0680 passes, while 0x0620 fails because 0x0620 & 0x0680 is 0x0600.
                if ((major & MAJOR_IMAGING_DEVICE) == MAJOR_IMAGING_DEVICE && (deviceClass & MINOR_PRINTER_DEVICE) == MINOR_PRINTER_DEVICE) {
                    // New instances, and so new UUIDs, are made on every call.
                    printerSet.add(new BluetoothPrinter(device));
                }
            }
        }

        return printerSet;
    }
}
