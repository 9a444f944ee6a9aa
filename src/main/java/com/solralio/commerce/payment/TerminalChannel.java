package com.solralio.commerce.payment;

import android.content.Context;
import android.content.ServiceConnection;
import android.os.ParcelFileDescriptor;
import android.os.RemoteException;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;

/**
 * Provides access to the Terminal's comm layer through the transaction service.
 * Connect with {@link #connect(Map)} and retrieve a stream using the getStream() method.
 */
public class TerminalChannel extends ProxyManager<ITerminalChannel> implements AutoCloseable, ITerminalChannel {

    public static final int SO_CONNECT_TIMEOUT = 1000;
    public static final String OPEN_CHANNEL_CAPABILITY = "OPEN_CHANNEL_CAPABILITY";
    private static final String TAG = "TerminalChannel";

    /**
     * No initializer on purpose: the superclass constructor sets this field through setProxy, and
     * an initializer would run afterwards and reset it to null.
     */
    private ITerminalChannel mProxy;

    /**
     * Method to establish a link to the TerminalChannel.
     *
     * @param context         The application context for binding to the transaction service.
     * @param connection      A custom {@link ServiceConnection}.
     * @param connectionFlags Connection behavior options provided.
     * @return An instance of a TerminalChannel binding to the transaction service.
     */
    public static TerminalChannel getTerminalChannel(Context context, ServiceConnection connection,
                                                     @Nullable Map connectionFlags) {
        // Attached before construction because the constructor already binds to the service.
        TransactionServiceConnector.attachServiceConnection(connection);
        return new TerminalChannel(context, connectionFlags);
    }

    /**
     * Helper method to get an {@link InputStream}.
     *
     * @param parcelFileDescriptor A {@link ParcelFileDescriptor} obtain from
     *                             {@link TerminalChannel#getStream()}
     * @return A {@link InputStream} from the {@link ParcelFileDescriptor}.
     */
    public static InputStream getInputStreamFromParceledDescriptor(ParcelFileDescriptor
                                                                           parcelFileDescriptor) {
        InputStream in;
        in = new FileInputStream(parcelFileDescriptor.getFileDescriptor());
        return in;
    }

    /**
     * Helper method to get an {@link OutputStream}.
     *
     * @param parcelFileDescriptor A {@link ParcelFileDescriptor} obtain from
     *                             {@link TerminalChannel#getStream()}
     * @return A {@link OutputStream} from the {@link ParcelFileDescriptor}.
     */
    public static OutputStream getOutputStreamFromParceledDescriptor(ParcelFileDescriptor
                                                                             parcelFileDescriptor) {
        OutputStream out;
        // Same sharing rule as the input helper: closing the stream closes the descriptor's file.
        out = new FileOutputStream(parcelFileDescriptor.getFileDescriptor());
        return out;
    }

    /**
     * Checks whether the specific capability is available.
     *
     * @param capabilityType A string containing the capability type.
     * @return Returns true if capability is supported, false if not.
     * @throws RemoteException
     */
    @Override
    public boolean isCapable(@NonNull String capabilityType) throws RemoteException {
        String methodName = "isCapable("+ capabilityType +")";
        // Every remote call follows this pattern. When unbound it returns a default value without
        // calling the service, and a RemoteException is logged and then rethrown to the caller.
        if (prepareForMethod(methodName)) {
            try {
                return getProxy().isCapable(capabilityType);
            } catch (RemoteException e) {
                errorOccurred(methodName, e);
                throw e;
            }
        }
        return false;
    }

    /**
     * Returns the current connect options for the channel.
     * @return Returns  the current connect options for the channel.
     * @throws RemoteException
     */
    @Override
    public Map getOptions() throws RemoteException {
        String methodName = "getOptions";
        if (prepareForMethod(methodName)) {
            try {
                return getProxy().getOptions();
            } catch (RemoteException e) {
                errorOccurred(methodName, e);
                throw e;
            }
        }
        // Null here means the service is not bound.
        return null;
    }

    /**
     * Checks whether the channel is currently connected.
     *
     * @return Returns true if the channel is connected, false if not.
     * @throws RemoteException
     */
    @Override
    public boolean isConnected() throws RemoteException {
        String methodName = "isConnected";
        if (prepareForMethod(methodName)) {
            try {
                return getProxy().isConnected();
            } catch (RemoteException e) {
                errorOccurred(methodName, e);
                throw e;
            }
        }
        // False here can mean either not connected or not bound.
        return false;
    }

    /**
     * Connects the channel according to the parameters specified in the connect options.
     *
     * @param options - a map used for connection configuration.
     * @throws RemoteException
     */
    @Override
    public void connect(Map options) throws RemoteException {
        String methodName = "connect";
        // When the service is not bound this does nothing and throws nothing.
        if (prepareForMethod(methodName)) {
            try {
                getProxy().connect(options);
            } catch (RemoteException e) {
                errorOccurred(methodName, e);
                throw e;
            }
        }
    }

    /**
     * Returns a filestream descriptor to the channel.
     *
     * @return The filestream descriptor of the channel, or null if the service is not bound.
     * @throws RemoteException
     */
    @Nullable
    @Override
    public ParcelFileDescriptor getStream() throws RemoteException {
        String methodName = "getStream";
        if (prepareForMethod(methodName)) {
            try {
                return getProxy().getStream();
            } catch (RemoteException e) {
                errorOccurred(methodName, e);
                throw e;
            }
        }
        return null;
    }

    /**
     * Reads a series of bytes from the channel.
     *
     * @param buf The array into which the data is to be written
     * @param offset The offset within the array of the first byte to be written
     * @param len The maximum number of bytes to be written
     * @return The number of bytes read, or 0 if the service is not bound
     * @throws RemoteException
     */
    @Override
    public int read(@NonNull byte[] buf, int offset, int len) throws RemoteException {
        String methodName = "read";
        if (prepareForMethod(methodName)) {
            try {
                return getProxy().read(buf, offset, len);
            } catch (RemoteException e) {
                errorOccurred(methodName, e);
                throw e;
            }
        }
        // A zero here cannot be told apart from a read that returned no bytes.
        return 0;
    }

    /**
     * Writes a series of bytes to the channel.
     *
     * @param buf A byte array containing data to be written
     * @param offset A integer that specifies the location of the first byte to be written to the channel
     * @param len An integer value that indicates the number of bytes to be written
     * @throws RemoteException
     */
    @Override
    public void write(@NonNull byte[] buf, int offset, int len) throws RemoteException {
        String methodName = "write";
        if (prepareForMethod(methodName)) {
            try {
                // When unbound the bytes are silently dropped.
                getProxy().write(buf, offset, len);
            } catch (RemoteException e) {
                errorOccurred(methodName, e);
                throw e;
            }
        }
    }

    /**
     * Closes the channel
     * @throws RemoteException
     */
    @Override
    public void close() throws RemoteException {
        // Lets the channel be used in try-with-resources. This closes the remote channel only;
        // unbinding is done by tearDown.
        String methodName = "close";
        if (prepareForMethod(methodName)) {
            try {
                getProxy().close();
            } catch (RemoteException e) {
                errorOccurred(methodName, e);
                throw e;
            }
        }
    }

    @Override
    void establishBinderLink(Map options) {
        ITerminalChannel channelManager =
                TransactionServiceConnector.getTerminalChannelBinder(getContext(), options);
        // An invalid binder is not stored, so getProxy keeps returning null until a later bind
        // succeeds.
        if (TransactionServiceConnector.isConnectionValid(channelManager)) {
            setProxy(channelManager);
        }
    }

    @Nullable
    @Override
    ITerminalChannel getExistingProxyInstance() {
        return mProxy;
    }

    @Override
    void setProxy(ITerminalChannel proxy) {
        mProxy = proxy;
    }

    /**
     * Private so that getTerminalChannel is used, which attaches the service connection before the
     * superclass constructor binds.
     */
    private TerminalChannel(Context context, @Nullable Map connectionFlags) {
        super(TAG, context, connectionFlags);
    }
}
