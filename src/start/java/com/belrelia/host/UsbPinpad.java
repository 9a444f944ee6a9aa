/*
 * Shadows UsbDeviceConnection so that one synthetic USB device exchanges bulk bytes with an
 * AbecsLink, while every other device falls through to Robolectric's own shadow. install builds
 * that device, adds it to the UsbManager with permission granted, and records it in the static
 * pinpad field. Each shadowed connection compares its mDevice against that field and creates its
 * link on the first transfer. When the vendor id equals CPinpadUsb.PAX_VENDOR_ID, install also
 * opens a loopback server and gives every accepted socket its own AbecsLink on a separate thread.
 */
package com.belrelia.host;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.Parcelable;

import com.belrelia.dtefmobile.pinpad.CPinpadUsb;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowUsbDeviceConnection;
import org.robolectric.util.ReflectionHelpers;

import java.net.InetAddress;
import java.net.ServerSocket;

/**
 * A USB ABECS pinpad (-Dhost.usb.pinpad=VID:PID, in hex) attached with permission granted: one
 * interface with a bulk IN and a bulk OUT endpoint, whose transfers on a connection to it go to a
 * link to standin.AbecsPinpad (other devices keep Robolectric's shadow as it is). With the PAX ids
 * (2FB8:2217) the PAX helper's stand-in reaches it on loopback, at the port set in pax.usb.port.
 */
@Implements(UsbDeviceConnection.class)
public class UsbPinpad extends ShadowUsbDeviceConnection {
    /**
     * Volatile because install writes it on the test thread while transfers may read it on other
     * threads. Only the most recently installed device is routed to a link.
     */
    private static volatile UsbDevice pinpad;

    @RealObject
    private UsbDeviceConnection connection;
    /**
     * One link per connection object, so the writes and reads on the same connection share its
     * state.
     */
    private AbecsLink link;

    public static UsbDevice install(String ids) throws Exception {
        // ids is "VID:PID" in hex, so "2FB8:2217" gives vendor 0x2FB8 = 12216. A string without a
        // colon throws here, before anything is registered.
        int vendor = Integer.parseInt(ids.split(":")[0], 16);
        int product = Integer.parseInt(ids.split(":")[1], 16);
        UsbInterface usbInterface = new UsbInterface(0, 0, "ABECS", UsbConstants.USB_CLASS_CDC_DATA, 0, 0);
        // Address 0x81 has the direction bit set, so getDirection reports IN; 0x02 reports OUT.
        // bulkTransfer relies on this to choose between read and write.
        usbInterface.setEndpoints(new Parcelable[]{
                new UsbEndpoint(0x81, UsbConstants.USB_ENDPOINT_XFER_BULK, 64, 0),
                new UsbEndpoint(0x02, UsbConstants.USB_ENDPOINT_XFER_BULK, 64, 0)});
        UsbConfiguration configuration = new UsbConfiguration(1, "ABECS", 0, 50);
        configuration.setInterfaces(new Parcelable[]{usbInterface});
        UsbDevice device = Shadow.newInstanceOf(UsbDevice.class);
        ReflectionHelpers.setField(device, "mName", "/dev/bus/usb/001/002");
        ReflectionHelpers.setField(device, "mVendorId", vendor);
        ReflectionHelpers.setField(device, "mProductId", product);
        ReflectionHelpers.setField(device, "mConfigurations", new UsbConfiguration[]{configuration});
        UsbManager manager = (UsbManager) RuntimeEnvironment.getApplication().getSystemService(Context.USB_SERVICE);
        shadowOf(manager).addOrUpdateUsbDevice(device, true);
        pinpad = device;
        if (vendor == CPinpadUsb.PAX_VENDOR_ID) {
            // Port 0 asks the OS for a free port; the socket is bound to loopback with a backlog
            // of 1. The chosen port is published before the accept thread starts.
            ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
            System.setProperty("pax.usb.port", String.valueOf(server.getLocalPort()));
            Thread accept = new Thread(() -> {
                while (true) {
                    try {
                        java.net.Socket socket = server.accept();
                        new Thread(() -> new AbecsLink().serve(socket), "pax-usb-link").start();
                    } catch (Exception e) {
                        // Any accept failure, including a closed server socket, ends the loop and
                        // the daemon thread.
                        return;
                    }
                }
            }, "pax-usb-pinpad");
            accept.setDaemon(true);
            accept.start();
        }
        return device;
    }

    @Implementation
    protected int bulkTransfer(UsbEndpoint endpoint, byte[] buffer, int offset, int length, int timeout) {
        // Identity comparison on the hidden mDevice field: connections to any other device keep
        // the stock shadow behaviour.
        if (ReflectionHelpers.getField(connection, "mDevice") != pinpad) return super.bulkTransfer(endpoint, buffer, offset, length, timeout);
        if (link == null) link = new AbecsLink();
        if (endpoint.getDirection() == UsbConstants.USB_DIR_OUT) {
            link.write(buffer, offset, length);
            // An OUT transfer always reports the whole requested length as sent.
            return length;
        }
        try {
            return link.read(buffer, offset, length, timeout);
        } catch (InterruptedException e) {
            // An interrupted wait is reported as -1, the failure value of bulkTransfer.
            return -1;
        }
    }

    @Implementation
    protected int bulkTransfer(UsbEndpoint endpoint, byte[] buffer, int length, int timeout) {
        // The overload without an offset starts at 0, so both forms go through the routing above.
        return bulkTransfer(endpoint, buffer, 0, length, timeout);
    }
}
