// Stand-in for the PAX GL communication helper. Its USB host lists the USB devices the system
// has (PAX vendor id 0x2FB8 marks a PAX device) and, on connect, carries the bytes to the pinpad
// at the far end of the cable: here a pinpad stand-in listening on loopback at the port of the
// system property pax.usb.port.
package com.pax.gl.commhelper.impl;

import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

import com.pax.gl.commhelper.ICommUsbHost;
import com.pax.gl.commhelper.exception.CommException;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.util.ArrayList;

public final class PaxGLComm {
    private static final int PAX_VENDOR_ID = 0x2FB8;
    private final Context context;

    private PaxGLComm(Context context) {
        this.context = context;
    }

    public static PaxGLComm getInstance(Context context) {
        return new PaxGLComm(context);
    }

    public ICommUsbHost createUsbHost() {
        return new UsbHost();
    }

    private class UsbHost implements ICommUsbHost {
        private int recvTimeout = 20000, sendTimeout = 20000;
        private UsbDevice device;
        private Socket socket;

        public ArrayList<IUsbDeviceInfo> getPeerDevice() {
            ArrayList<IUsbDeviceInfo> list = new ArrayList<>();
            UsbManager manager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
            for (final UsbDevice d : manager.getDeviceList().values()) {
                list.add(new IUsbDeviceInfo() {
                    public UsbDevice getDevice() { return d; }

                    public boolean isPaxDevice() { return d.getVendorId() == PAX_VENDOR_ID; }
                });
            }
            return list;
        }

        public void setUsbDevice(UsbDevice device, Object config, int interfaceId) { this.device = device; }

        public int getConnectTimeout() { return 5000; }

        public int getRecvTimeout() { return recvTimeout; }

        public void setRecvTimeout(int timeout) { recvTimeout = timeout; }

        public int getSendTimeout() { return sendTimeout; }

        public void setSendTimeout(int timeout) { sendTimeout = timeout; }

        public void connect() throws CommException {
            if (device == null) throw new CommException("no device");
            try {
                socket = new Socket(InetAddress.getLoopbackAddress(), Integer.parseInt(System.getProperty("pax.usb.port", "0")));
            } catch (IOException | NumberFormatException e) {
                throw new CommException("connect: " + e.getMessage());
            }
        }

        public void disconnect() throws CommException {
            try {
                if (socket != null) socket.close();
            } catch (IOException e) {
                throw new CommException(e.getMessage());
            } finally {
                socket = null;
            }
        }

        public EConnectStatus getConnectStatus() {
            return socket != null && socket.isConnected() ? EConnectStatus.CONNECTED : EConnectStatus.DISCONNECTED;
        }

        public void send(byte[] data) throws CommException {
            try {
                socket.getOutputStream().write(data);
            } catch (IOException | NullPointerException e) {
                throw new CommException("send: " + e.getMessage());
            }
        }

        public byte[] recvNonBlocking() throws CommException {
            try {
                InputStream in = socket.getInputStream();
                byte[] data = new byte[in.available()];
                int n = in.read(data, 0, data.length);
                return n == data.length ? data : java.util.Arrays.copyOf(data, Math.max(n, 0));
            } catch (IOException | NullPointerException e) {
                throw new CommException("recv: " + e.getMessage());
            }
        }

        public void cancelRecv() { }
    }
}
