/*
 * Lazily creates one shared service, finds a USB device, opens it, claims interface 0 and picks
 * its bulk endpoints, then moves bytes with blocking bulk transfers. Callers must get 0 from
 * connect before calling write or read. Those two check only that a connection object exists.
 * releaseInstance closes the connection and clears the shared instance, so the next getInstance
 * builds a fresh one from the context of the CDTEFMobile passed at that time.
 */
package com.belrelia.dtefmobile.pinpad;

import android.content.Context;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;

import com.belrelia.dtefmobile.CDTEFMobile;

/**
 * The USB pinpad: the first device on the USB host, reached through the bulk endpoints of its
 * first interface. One instance at a time, shared until releaseInstance.
 */
public class PinpadUsbService {

    private static final int WRITE_TIMEOUT = 3000;
    /**
     * Set and cleared under the class lock in getInstance and releaseInstance.
     */
    private static PinpadUsbService instance;

    private final Context context;
    private UsbDeviceConnection connection;
    private UsbEndpoint endpointIn;
    private UsbEndpoint endpointOut;

    private PinpadUsbService(Context context) {
        this.context = context;
    }

    public static synchronized PinpadUsbService getInstance(CDTEFMobile cdtefMobile) {
        if (instance == null) {
            // The context comes from the first caller only. Later callers get the same instance,
            // whatever context they carry.
            instance = new PinpadUsbService(cdtefMobile.getContext());
        }
        return instance;
    }

    public static PinpadUsbService getInstanceTransaction(CDTEFMobile cdtefMobile) {
        return getInstance(cdtefMobile);
    }

    private UsbManager getUsbManager() {
        return (UsbManager) context.getSystemService(Context.USB_SERVICE);
    }

    private UsbDevice getDevice() {
        UsbManager usbManager = getUsbManager();
        if (usbManager == null) {
            return null;
        }
        // Returns whichever device the manager's map yields first, whatever its ids. With several
        // devices attached, the map's iteration order decides which one.
        for (UsbDevice device : usbManager.getDeviceList().values()) {
            return device;
        }
        return null;
    }

    public boolean haveUsbPinpadPlugged() {
        return getDevice() != null;
    }

    public CPinpadUsb getPinpadUsbPlugged() {
        UsbDevice device = getDevice();
        // When no device is attached, this returns the 0 and 0 pair rather than null.
        return device == null ? new CPinpadUsb(0, 0) : new CPinpadUsb(device.getVendorId(), device.getProductId());
    }

    /** Opens the device; 0 when connected, -1 when there is no device or no permission. */
    public int connect(String device) {
        UsbDevice usbDevice = getDevice();
        if (usbDevice == null || usbDevice.getInterfaceCount() == 0) {
            return -1;
        }
        UsbInterface usbInterface = usbDevice.getInterface(0);
        connection = getUsbManager().openDevice(usbDevice);
        // Passing force as true detaches any kernel driver bound to the interface before claiming
        // it.
        if (connection == null || !connection.claimInterface(usbInterface, true)) {
            return -1;
        }
        for (int i = 0; i < usbInterface.getEndpointCount(); i++) {
            UsbEndpoint endpoint = usbInterface.getEndpoint(i);
            // Only bulk endpoints count. A later endpoint with the same direction overwrites an
            // earlier one.
            if (endpoint.getType() == UsbConstants.USB_ENDPOINT_XFER_BULK) {
                if (endpoint.getDirection() == UsbConstants.USB_DIR_IN) {
                    endpointIn = endpoint;
                } else {
                    endpointOut = endpoint;
                }
            }
        }
        return endpointIn != null && endpointOut != null ? 0 : -1;
    }

    /** 0 when all the bytes went out, or -1 when not connected or the transfer failed. */
    public int write(byte[] data, int length) throws InterruptedException {
        // bulkTransfer returns the number of bytes sent or a negative value. Anything other than
        // exactly length, including a short write, maps to -1.
        return connection != null && connection.bulkTransfer(endpointOut, data, length, WRITE_TIMEOUT) == length ? 0 : -1;
    }

    /** The bytes read within the timeout (ms), or -1. */
    public int read(byte[] data, int timeout) throws InterruptedException {
        // Reads up to data.length bytes into data. bulkTransfer's negative result on error or
        // timeout is passed through unchanged.
        return connection == null ? -1 : connection.bulkTransfer(endpointIn, data, data.length, timeout);
    }

    public void releaseInstance() {
        if (connection != null) {
            connection.close();
            connection = null;
        }
        // Only clearing the instance takes the class lock; closing the connection runs outside it.
        synchronized (PinpadUsbService.class) {
            instance = null;
        }
    }
}
