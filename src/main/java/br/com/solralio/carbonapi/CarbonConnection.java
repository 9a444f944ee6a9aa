package br.com.solralio.carbonapi;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import com.solralio.commerce.payment.TerminalChannel;

import java.io.IOException;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * CarbonConnection is singleton class, enabling the application to connect with the device
 * through the TerminalChannel library. Upon Instance creation, it will get the TerminalChannel and bind its service.
 * In order, when new connection is established
 *
 *      - Establish connection
 *      - Generating CarbonStream to be used with Carbon Stack API
 */
public class CarbonConnection {

    /**
     * Called from the background connection thread, so UI work must be posted to the main thread.
     */
    public interface CarbonConnListener {
        void onConnectCompleted(CarbonConnStatus carbonConnStatus);
    }

    private final String TAG = "CarbonConnection";

    private static CarbonConnection INSTANCE; //Instance of this object class, singleton

    private static final int PORT_DEVICE = Integer.getInteger("carbon.device.port", 5000); // porta da conexão Ethernet

    private static final String IP_DEVICE = System.getProperty("carbon.device.ip", "192.168.50.2");

    private TerminalChannel mTerminalChannel; // TerminalChannel object
    private LogChannel mLogChannel; // LogChannel object
    private CarbonStream mCarbonStream; // CarbonStream object

    private AtomicBoolean mIsServiceConnected = new AtomicBoolean(false); // Variable to check if service was binded to process

    private AtomicBoolean mIsProcessingConnection = new AtomicBoolean(false); // Variable to check if Connection is being made or not

    private final HashMap<Object, Object> connectionParameters = new HashMap<>(); // Connection parameters for TerminalChannel

    private CarbonConnListener mCarbonConnListener; // Holder of CarbonConnection Listener

    private CarbonConnStatus mCarbonConnStatus = null; // Holder of CarbonConnStatus

    private Context mAppContext; // Holder of application context

    /**
     * Internal Constructor of this singleton class.
     * Use @getInstance to generate an instance of this class, and @connect to establish connections.
     */
    private CarbonConnection() {
        mAppContext = CarbonAPIInitProvider.getAppContext();

        // The map must be complete before the thread starts, because the same map is also passed
        // to getTerminalChannel.
        connectionParameters.put("DEVICE_IP_ADDRESS_KEY", IP_DEVICE);
        connectionParameters.put("DEVICE_PORT_KEY", PORT_DEVICE);
        connectionParameters.put(TerminalChannel.SO_CONNECT_TIMEOUT, 10 * 1000);
        connectionParameters.put(4102, 1);

        new Thread(new ServiceConnectionThread()).start();

    }

    /**
     * Singleton Class's Instance getter
     *
     * @return the instance of CarbonConnection reference object
     */
    public synchronized static CarbonConnection getInstance() {
        if (INSTANCE == null)
            INSTANCE = new CarbonConnection();
        return INSTANCE;
    }

    /**
     * Call TerminalChannel to disconnect
     *
     * @throws IOException if the channel could not be closed
     */
    private void myDisconnect() throws IOException {

        if (mCarbonStream != null) {
            mCarbonStream.closeStream();
        }
        mCarbonStream = null;

        try {
            mTerminalChannel.close();
        } catch (RemoteException e) {
            e.printStackTrace();
            Log.d(TAG, "N\u00e3o foi poss\u00edvel fechar conex\u00e3o");
            throw new IOException("N\u00e3o foi poss\u00edvel fechar conex\u00e3o");
        }
    }

    /**
     * Call TerminalChannel to establish a connection with the specified connection parameter
     *
     * @param CarbonConnList the Carbon Connection Listener
     */
    public void connect(@NonNull CarbonConnListener CarbonConnList) {
        connect(CarbonConnList, null);
    }

    /**
     *
     * @param CarbonConnList the Carbon Connection Listener
     * @param LogProv connect using a log provider
     */
    public void connect(@NonNull CarbonConnListener CarbonConnList, @Nullable LogProvider LogProv) {
        if (mIsProcessingConnection.compareAndSet(false, true)) {
            mCarbonConnListener = CarbonConnList;
            mLogChannel = new LogChannel(LogProv);
            new Thread(new ConnectionThread()).start();
        }
    }

    /**
     * Call method to disconnect TerminalChannel and reset the connection state
     *
     * @throws IOException if the channel could not be closed
     */
    public void disconnect() throws IOException {
        myDisconnect();
        mCarbonConnListener = null;
        mCarbonConnStatus = null;
        mIsProcessingConnection.set(false);
    }

    /**
     * Gets the active CarbonStream object
     *
     * @return CarbonStream Object
     */
    public CarbonStream getStream() {
        return mCarbonStream;
    }

    /**
     * This is the connection Thread.
     *
     * This thread will be executed when connect is called on this CarbonConnection Library
     * It'll behave as follows :
     *
     *  - It will create a CarbonConnStatus Object
     *  - It will check whether terminal is already connected.
     *  - if it's already connected, it will disconnect to reset connection.
     *  - Then, it will set a new connection on TerminalChannel.
     *  - It will check whether TerminalChannel is connected, and
     *  with all these conditions true, it will set connection status as CONNECTED
     *  - Finally, it will call CarbonConnection's Listener connection completion event.
     *  In order to indicate OBSERVERS and implementing parties about the status of the connection.
     */
    private class ConnectionThread implements Runnable {
        private final CarbonConnListener mListener = mCarbonConnListener;

        /**
         * Each attempt gets a new status that starts disconnected. The finally block always
         * notifies the listener, even after an exception.
         */
        public void run() {
            CarbonConnStatus status = new CarbonConnStatus(false);
            mCarbonConnStatus = status;

            try {

                // An existing connection is closed first, so every attempt starts fresh.
                if (mTerminalChannel.isConnected()) {
                    myDisconnect();
                }

                // Connects only once the service is bound. Otherwise the status stays
                // disconnected.
                if (mIsServiceConnected.get() && !mTerminalChannel.isConnected()) {
                    mLogChannel.initLogChannel(); // inicia o LogChannel
                    mTerminalChannel.connect(connectionParameters); // conecta TerminalChannel
                    mCarbonStream = new CarbonStream(mTerminalChannel, mLogChannel); // Cria CarbonStream
                }

                // Both the channel and the stream must be in place before reporting connected.
                if (mTerminalChannel.isConnected() // Caso tudo tenha dado certo, muda CarbonConnStatus para conectado
                        && mCarbonStream != null)
                    status.setStatus(CarbonConnStatus.Status.STATUS_CONNECTED);

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (mCarbonStream == null)
                    mLogChannel.logToChannel(LogProvider.LogLevel.INFO, "CarbonStream == null");
                mLogChannel.logToChannel(LogProvider.LogLevel.INFO, "CarbonConnStatus is " + status.getStatus().name());
                mListener.onConnectCompleted(status);
                // The flag is cleared only after the listener returns, so a connect called from
                // inside onConnectCompleted is ignored.
                mIsProcessingConnection.set(false);
            }
        }
    }

    /**
     * This is the service Connection Thread.
     *
     * This thread will be executed immediately after CarbonConnection instance is created.
     * It'll behave as follows :
     *
     *  - Check whether Application Context is properly set.
     *  - If context is not set, return
     *  - If Everything checks out, get TerminalChannel instance.
     *
     *  Also, it's important to notify that inside this thread's execution
     *  It's CarbonConnections Service Connection listener.
     *
     *  It will behave as follows :
     *
     *  - When the service is connected, service connection will be set as true
     *  - When the service is disconnected, service connection will be set as false
     */
    private class ServiceConnectionThread implements Runnable {
        public void run() {

            // Without a captured context, mTerminalChannel stays null.
            if (mAppContext == null) {
                Log.d(TAG, "Failed to get Application Context");
                return;
            }

            // The binder callbacks run on the main thread while ConnectionThread reads the flag,
            // which is why it is an AtomicBoolean.
            mTerminalChannel = TerminalChannel.getTerminalChannel(mAppContext.getApplicationContext(), new ServiceConnection() {
                @Override
                public void onServiceConnected(ComponentName name, IBinder service) {
                    Log.d(TAG, "onServiceConnected");
                    mIsServiceConnected.set(true);
                }

                @Override
                public void onServiceDisconnected(ComponentName name) {
                    Log.d(TAG, "onServiceDisconnected");
                    mIsServiceConnected.set(false);
                }
            }, connectionParameters);
        }
    }
}
