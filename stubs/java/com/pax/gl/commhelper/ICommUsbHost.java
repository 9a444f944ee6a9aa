// Stand-in for the PAX GL communication helper: a USB host link to an attached peer device.
package com.pax.gl.commhelper;

import android.hardware.usb.UsbDevice;

import com.pax.gl.commhelper.exception.CommException;

import java.util.ArrayList;

public interface ICommUsbHost {
    enum EConnectStatus { DISCONNECTED, CONNECTING, CONNECTED }

    interface IUsbDeviceInfo {
        UsbDevice getDevice();

        boolean isPaxDevice();
    }

    ArrayList<IUsbDeviceInfo> getPeerDevice();

    void setUsbDevice(UsbDevice device, Object config, int interfaceId);

    int getConnectTimeout();

    int getRecvTimeout();

    void setRecvTimeout(int timeout);

    int getSendTimeout();

    void setSendTimeout(int timeout);

    void connect() throws CommException;

    void disconnect() throws CommException;

    EConnectStatus getConnectStatus();

    void send(byte[] data) throws CommException;

    byte[] recvNonBlocking() throws CommException;

    void cancelRecv();
}
