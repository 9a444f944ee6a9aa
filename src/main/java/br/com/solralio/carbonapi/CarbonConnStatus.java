package br.com.solralio.carbonapi;

/**
 * Abstraction for connection status with new state
 */
public class CarbonConnStatus {

    /**
     * This is the Carbon Connection Status Listener.
     *
     * Use this to be notified whether status has changed.
     */
    public interface IStatusListener {
        /**
         * Will be triggered whenever a status change occurs in connection
         * @param status the new connection status
         */
        void onStatusChanged(Status status);
    }

    /**
     * Holds the connection status values
     */
    public enum Status {
        STATUS_CONNECTED, //Connected
        STATUS_DISCONNECTED //Disconnected
    }

    private Status mConnStatus; //Variable holds the connection status

    private IStatusListener mIStatusListener;

    /**
     * Carbon Connection Status constructor.
     * use this to generate a Carbon Connection status object
     * @param isConnected whether status is connected or not
     */
    protected CarbonConnStatus(boolean isConnected) {
        // Every status starts from this value until setStatus changes it.
        mConnStatus = isConnected ? Status.STATUS_CONNECTED : Status.STATUS_DISCONNECTED;
    }

    /**
     * Sets connection status
     * @param connStatus the new connection status
     */
    protected void setStatus(Status connStatus) {
        // The listener runs synchronously on the caller's thread, even when the status is
        // unchanged. From CarbonConnection that is the connection thread.
        this.mConnStatus = connStatus;
        if (mIStatusListener != null) {
            mIStatusListener.onStatusChanged(mConnStatus);
        }
    }

    /**
     * Gets connection status
     * @return the Status object holding the actual connection status
     */
    public Status getStatus() {
        return mConnStatus;
    }

    /**
     * use this to set a listener to be notified whenever connection changes state
     * @param iStatusListener the listener to be notified
     */
    public void setStatusListener(IStatusListener iStatusListener) {
        // Only one listener is held: a new one replaces the old, and null removes it. Changes made
        // before it is set are not replayed.
        mIStatusListener = iStatusListener;
    }
}
