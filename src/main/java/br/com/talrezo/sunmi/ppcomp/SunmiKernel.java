/*
 * Keeps one process-wide connection to the SunmiPayKernel pay service. The connect methods call
 * initPaySDK with a shared callback object. When a caller asked to wait, that callback records the
 * state in a static flag and offers a connected or not-connected code into a one-slot queue.
 * waitConnectionResponse polls that queue for up to 15 seconds and turns the outcome into 0, 41,
 * 42 or 43. disconnectPayService destroys the SDK and waits up to 5 seconds for the disconnect
 * code. connectPayService(boolean) binds with the context stored by setContext, so setContext has
 * to run first.
 */
package br.com.talrezo.sunmi.ppcomp;

import android.content.Context;
import android.os.Looper;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.jetbrains.annotations.NotNull;

import sunmi.paylib.SunmiPayKernel;

public class SunmiKernel {
    /**
     * Capacity one: it holds a single pending result, and offer on a full queue returns false and
     * drops the new value, so setWait and disconnectPayService clear it before starting a new
     * exchange.
     */
    private ArrayBlockingQueue<Integer>     mSyncQ          = new ArrayBlockingQueue<>(1);
    private static final int                SMP_NOT_CONNECTED = 0;
    private static final int                SMP_CONNECTED   = 1;
    private static boolean                  mSMPConnected   = false;  // Need to be global/static for callback 'onDisconnectPaySDK'...
    private static SunmiKernel              INSTANCE;       // MUST guarantee getInstance() returns a unique instance
    private SunmiPayKernel                  mSMPayKernel;
    private static Context                  mContext;
    /**
     * One callback per instance is shared by every connect call, so its gfIsWaiting flag lets a
     * later caller see that a bind is already in progress.
     */
    private BCConnectCallback               mConnectCallback = new BCConnectCallback();
    /**
     * Logging helper whose setLevel keeps a string of tabs as the indentation depth.
     */
    private static class    SML   {
            private static  String      logTag      = "SUNMIKERNEL-JAVA";
            private static  StringBuilder     logLevel    = new StringBuilder();
            /**
             * '+' adds one tab; '-' removes one only when at least one is present; any other
             * character is ignored.
             */
            static  void    setLevel(char level)   {
                if (level == '+' && logLevel != null)    logLevel.append('\t');
                if (level == '-' && logLevel != null && logLevel.length()>0)  logLevel.deleteCharAt(0);
            }
            /**
             * Each byte is masked to 0..255 and printed as two uppercase hex digits, with a zero
             * added when only one digit comes out: {0x0A, -1} gives "0A" then "FF", so the result
             * is "0AFF".
             */
            private static String       bytes2HexStr(@NotNull byte[] bytes)  {
                StringBuilder sb = new StringBuilder();
                for (byte b: bytes) {
                    String hex = Integer.toHexString(b & 0xFF);
                    if (hex.length() == 1)  sb.append("0");
                    sb.append(hex);
                }
                return sb.toString().toUpperCase();
            }
            protected static void show(String msg, Object... args)  { }
            protected static void showHex(String fm, byte[] bytes, int len) { }
        }

    /**
     * gfWait decides whether callback results go into mSyncQ; gfIsWaiting is true from setWait
     * until the first connect or disconnect callback arrives.
     */
    private class BCConnectCallback implements SunmiPayKernel.ConnectCallback {
        private                 boolean                 gfWait      = false;
        private                 boolean                 gfIsWaiting = false;
        /**
         * Clearing here drops a stale result from an earlier bind or disconnect, so a waiter only
         * reads the answer to this bind.
         */
        public void setWait(boolean wait)   {
            android.util.Log.d("BCSunMi v1.42", "ConnectCallback - setWait(" + gfWait + ")->(" + wait + ")");
            gfWait      = wait;
            gfIsWaiting = true;
            mSyncQ.clear();
        }
        public boolean isWaiting()   {
            return gfIsWaiting;
        }
        /**
         * When a bind is pending, this forces gfWait to true so the result is queued even if that
         * bind was started with wait=false, letting the caller join it; it returns whether a bind
         * was pending.
         */
        public boolean isWaitingThenBlock()   {
            synchronized (this) {
                if (gfIsWaiting)    gfWait = true;
            }
            return gfIsWaiting;
        }
        /**
         * Sets the static flag, queues SMP_CONNECTED only when a waiter asked for it, and ends the
         * pending state so new connect calls start a fresh bind.
         */
        public void onConnectPaySDK() {
            synchronized (this) {
                mSMPConnected = true;
                SML.show("ConnectCallback - onConnectPaySDK");
                android.util.Log.d("BCSunMi v1.42", "ConnectCallback - onConnectPaySDK(" + gfWait + ")");
                if (gfWait) mSyncQ.offer(SMP_CONNECTED);
                gfIsWaiting = false;
            }
        }

        /**
         * Clears the static flag and, when gfWait is set, queues SMP_NOT_CONNECTED, which both
         * waitConnectionResponse (result 41) and disconnectPayService read.
         */
        public void onDisconnectPaySDK() {
            synchronized (this) {
                mSMPConnected = false;
                SML.show("ConnectCallback - onDisconnectPaySDK");
                android.util.Log.d("BCSunMi v1.42", "ConnectCallback - onDisconnectPaySDK(" + gfWait + ")");
                if (gfWait)     mSyncQ.offer(SMP_NOT_CONNECTED);
                gfIsWaiting = false;
            }
        }
    }

    /**
     * Private, so instances come only from getInstance.
     */
    private SunmiKernel() {
    }


    /**
     * The context is stored statically for connectPayService(boolean) and is also handed to
     * PINplug.
     */
    public void setContext(Context context)   {
        if (context != null)   android.util.Log.d("BCSunMi v1.42", "SunmiKernel (context != null)");
        else                android.util.Log.d("BCSunMi v1.42", "SunmiKernel (context = null)");
        mContext = context;
        PINplug.setContext(context);
    }

    // getInstance() returns a unique instance
    public static SunmiKernel getInstance() {
        // The first check skips the lock once the instance exists; the second stops two threads
        // that both passed the first check from creating two instances.
        if (INSTANCE == null) {
            synchronized (SunmiKernel.class) {
                if (INSTANCE == null) {
                    INSTANCE = new SunmiKernel();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * Null until a connect call gets a kernel from SunmiPayKernel.getInstance, and null again
     * after disconnectPayService finishes.
     */
    public SunmiPayKernel    getSunMiKernel() {
        return mSMPayKernel;
    }

    /**
     * Reflects the latest callback: false until onConnectPaySDK runs, and false again after
     * onDisconnectPaySDK.
     */
    public boolean   isSMPConnected()   {

        android.util.Log.d("BCSunMi v1.42", "isSMPConnected - (" + mSMPConnected + ")");
        return mSMPConnected;
    }

    // If called from main thread (wait/sync), will block main thread
    public void connectPayService(boolean wait) {

        // Only waiting calls are refused on the main thread, because a non-waiting call returns
        // right after initPaySDK.
        if (wait && (Looper.getMainLooper().getThread() == Thread.currentThread())) {
            throw new IllegalStateException("Service Bind will block main thread");
        }

        // Example: thread A starts a bind with wait=false; thread B then calls with wait=true,
        // isWaitingThenBlock sets gfWait, and B waits on the queue for A's result without calling
        // initPaySDK a second time.
        if (wait && mConnectCallback.isWaitingThenBlock()) {
            int result = waitConnectionResponse(mContext);
            android.util.Log.d("BCSunMi v1.42", "connectPayService () - wait()=(" + result + ")");
            return;
        }

        // A non-waiting call while a bind is pending returns at once rather than starting a second
        // bind.
        if (!wait && mConnectCallback.isWaiting()) {
            return;
        }


        // Serializes binds on this instance; a waiting call holds the lock for up to 15 seconds,
        // so other connect calls block behind it.
        synchronized (this) {
            SML.show("<connectPayService>");
            SML.setLevel('+');

            SML.show("connectPayService ##mContext##");
            if (mContext != null)   android.util.Log.d("BCSunMi v1.42", "connectPayService (" + wait + ")(context != null)");
            else                    android.util.Log.d("BCSunMi v1.42", "connectPayService (" + wait + ")(context = null)");

            // When no kernel is returned, the method exits without touching the callback flags or
            // the queue.
            mSMPayKernel = SunmiPayKernel.getInstance();
            if (mSMPayKernel == null) {
                SML.show("Fail on SunmiPayKernel.getInstance()");
                SML.setLevel('-');
                SML.show("<connectPayService>");
                android.util.Log.d("BCSunMi v1.42", "connectPayService () - (null)->(...)");
                return;
            }
            android.util.Log.d("BCSunMi v1.42", "connectPayService () - initPaySDK(IN)");
            // setWait must run before initPaySDK so the queue is cleared and the flags are set
            // before any callback can arrive.
            mConnectCallback.setWait(wait);
            mSMPayKernel.initPaySDK(mContext, mConnectCallback);
            android.util.Log.d("BCSunMi v1.42", "connectPayService () - initPaySDK(OUT)");
            // This overload only logs the result code; callers can learn the outcome through
            // isSMPConnected.
            if (wait) {
                int result = waitConnectionResponse(mContext);
                android.util.Log.d("BCSunMi v1.42", "connectPayService () - wait()=(" + result + ")");
            }
        }
    }

    /**
     * Defaults to a waiting bind, so it throws IllegalStateException on the main thread.
     */
    public void connectPayService() {
        connectPayService(true);
    }

    // Always waits for the connection result; if called from main thread, will block main thread
    public int connectPayService(Context context)   {

        // Joins a pending bind in the same way as the boolean overload, but it returns that bind's
        // result code instead of only logging it.
        if (mConnectCallback.isWaitingThenBlock()) {
            int result = waitConnectionResponse(mContext);
            android.util.Log.d("BCSunMi v1.42", "connectPayService () - wait()=(" + result + ")");
            return result;
        }

        synchronized (this) {

            SML.show("<connectPayService>");
            SML.setLevel('+');

            SML.show("connectPayService ##context##");
            if (context != null)    android.util.Log.d("BCSunMi v1.42", "connectPayService (context) (context != null)");
            else                    android.util.Log.d("BCSunMi v1.42", "connectPayService (context) (context = null)");

            mSMPayKernel = SunmiPayKernel.getInstance();
            if (mSMPayKernel == null) {
                SML.show("Fail on SunmiPayKernel.getInstance()");
                SML.setLevel('-');
                SML.show("<connectPayService>");
                android.util.Log.d("BCSunMi v1.42", "connectPayService (context) - (null)->(40)");
                // 40 is the code for SunmiPayKernel.getInstance returning null.
                return 40;
            }
            android.util.Log.d("BCSunMi v1.42", "connectPayService (context) - initPaySDK(IN)");
            mConnectCallback.setWait(true);
            // Binds with the context passed in, not mContext, and does not store it.
            mSMPayKernel.initPaySDK(context, mConnectCallback);
            android.util.Log.d("BCSunMi v1.42", "connectPayService (context) - initPaySDK(OUT)");
            int result = waitConnectionResponse(context);
            android.util.Log.d("BCSunMi v1.42", "connectPayService (context) - wait()=(" + result + ")");
            return result;
        }
    }

    // If called from main thread, will block main thread
    private int waitConnectionResponse(Context context) {

        try {
            // Blocks for up to 15 seconds; a null result means no callback queued anything in
            // time.
            Integer result = mSyncQ.poll(15, TimeUnit.SECONDS);
            // Put back so other callers waiting on the same connection also receive it.
            if (result != null) mSyncQ.offer(result);
            // A null result maps to -1, so a timeout reaches the default case and returns 42; only
            // SMP_CONNECTED falls through to return 0.
            switch ((result!=null)? result.intValue() : -1) {
                case SMP_CONNECTED:
                    SML.show("SunmiPayKernel Connected");
                    SML.setLevel('-');
                    SML.show("<connectPayService>");
                    android.util.Log.d("BCSunMi v1.42", "waitConnectionResponse (SMP_CONNECTED)->(0)");
                    break;
                case SMP_NOT_CONNECTED:
                    SML.show("SunmiPayKernel Not Connected");
                    SML.setLevel('-');
                    SML.show("<connectPayService>");
                    android.util.Log.d("BCSunMi v1.42", "waitConnectionResponse (SMP_NOT_CONNECTED)->(41)");
                    return 41;
                default:
                    SML.show("SunmiPayKernel Erro - Timeout");
                    SML.setLevel('-');
                    SML.show("<connectPayService>");
                    android.util.Log.d("BCSunMi v1.42", "waitConnectionResponse (...)" + result + ")->(42)");
                    return 42;
            }
        } catch (InterruptedException ie) {
            // An interrupted wait returns 43, and the thread's interrupt status is not restored.
            ie.printStackTrace();
            SML.show("SunmiPayKernel - initPaySDK - Exception");
            SML.setLevel('-');
            SML.show("<connectPayService>");
            android.util.Log.d("BCSunMi v1.42", "waitConnectionResponse (exception)");
            return 43;
        }

        android.util.Log.d("BCSunMi v1.42", "waitConnectionResponse ()->(0)");
        return 0;
    }

    // If called from main thread, will block main thread
    public int disconnectPayService() {

        try {
            android.util.Log.d("BCSunMi v1.42", "disconnectPayService(destroyPaySDK)...");
            // Clearing is needed because waitConnectionResponse puts its SMP_CONNECTED result
            // back; left in place, it would be read as the answer here and give 40.
            mSyncQ.clear();
            // Forces queuing so onDisconnectPaySDK offers SMP_NOT_CONNECTED for the poll below.
            mConnectCallback.gfWait = true;
            // If no connect has stored a kernel, this throws; the catch below logs it and the
            // method still returns 0.
            mSMPayKernel.destroyPaySDK();
            android.util.Log.d("BCSunMi v1.42", "disconnectPayService(destroyPaySDK)");
            // The disconnect result is queued since gfWait was set above; with no callback this
            // times out and returns 40.
            Integer result = mSyncQ.poll(5, TimeUnit.SECONDS);
            // Only SMP_NOT_CONNECTED reaches the return of 0; a connected code or a timeout (-1)
            // returns 40 and keeps the kernel reference.
            switch ((result!=null)? result.intValue() : -1) {
                case SMP_CONNECTED:
                    android.util.Log.d("BCSunMi v1.42", "disconnectPayService(SMP_CONNECTED)->(40)");
                    return 40;
                case SMP_NOT_CONNECTED:
                    android.util.Log.d("BCSunMi v1.42", "disconnectPayService(SMP_NOT_CONNECTED)");
                    break;
                default:
                    android.util.Log.d("BCSunMi v1.42", "disconnectPayService(destroyPaySDK)->(40)");
                    return 40;
            }
        } catch (Exception e) {
            e.printStackTrace();
            android.util.Log.d("BCSunMi v1.42", "disconnectPayService(destroyPaySDK)(Exception)");
        }
        // Dropping the reference makes getSunMiKernel return null until the next connect.
        mSMPayKernel = null;
        return 0;
    }

}
