/*
 * Runs a barcode-recognition engine on its own looper thread: it owns the camera, the native
 * recognition context, the scanner settings and the scan session. Public methods ending in Async
 * only post a message, and EngineHandler then applies each change on the engine thread in queue
 * order. Setters change mScannerSettings and raise mScannerSettingsModified, and the pending
 * settings are pushed to the scanner just before the next frame is recognized. The preview
 * callback queues each camera buffer as a PROCESS_FRAME message, and processFrame recognizes it,
 * updates the session and focus, notifies the callback and listeners, then gives the buffer back
 * to the camera. initializeAsync has to be queued before anything that touches the scanner, camera
 * profile or context, since those are created or set in initializeReader.
 */
package com.zenberix.scanditsdk.internal;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.location.Location;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.zenberix.scanditsdk.BelritraSDKScanSettings;
import com.zenberix.scanditsdk.interfaces.BelritraSDK;
import com.zenberix.scanditsdk.interfaces.BelritraSDKCaptureListener;
import com.zenberix.scanditsdk.interfaces.BelritraSDKOnScanListener;
import com.zenberix.scanditsdk.interfaces.BelritraSDKProcessingListener;
import com.zenberix.scanditsdk.internal.location.LocationHub;
import com.belritra.base.camera.SbCameraListener;
import com.belritra.base.camera.SbDeviceProfile;
import com.belritra.base.camera.SbFocusEvent;
import com.belritra.base.camera.SbICamera;
import com.belritra.base.camera.SbIVideoPreview;
import com.belritra.base.camera.SbPreviewCallback;
import com.belritra.base.system.SbSystemUtils;
import com.belritra.recognition.Barcode;
import com.belritra.recognition.BarcodeScanner;
import com.belritra.recognition.BarcodeScannerSettings;
import com.belritra.recognition.ImageDescription;
import com.belritra.recognition.Native;
import com.belritra.recognition.RecognitionContext;
import com.belritra.recognition.SymbologySettings;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CyclicBarrier;

/**
 * The thread is started by its own constructor, so an instance is ready to take messages as soon
 * as construction returns.
 */
public class EngineThread extends HandlerThread {

    /**
     * Held weakly, so the shared instance can be collected once no caller holds it, after which
     * getInstance builds and starts a new thread.
     */
    private static WeakReference<EngineThread> sInstanceReference = null;

    /**
     * IF_AVAILABLE lets updateLocation poll the last known location during frame processing, and
     * NO skips location work.
     */
    public enum LocationGathering {
        IF_AVAILABLE,
        NO
    }

    /**
     * Returns the instance still reachable through the weak reference, or creates, starts and
     * records a new one.
     */
    public static EngineThread getInstance() {
        EngineThread et = sInstanceReference != null ? sInstanceReference.get() : null;
        if (et == null) {
            et = new EngineThread();
            sInstanceReference = new WeakReference<>(et);
        }
        return et;
    }

    /**
     * Field initializers run right after super(), before this body, so mCameraEventListener and
     * mPreviewCallback already exist when they are used below, and the body's assignments override
     * the initializer values, for example mLocationGathering ends as IF_AVAILABLE rather than NO.
     */
    public EngineThread() {
        super("engine thread");

        mOnScanListeners = new ArrayList<WeakReference<BelritraSDKOnScanListener>>();
        mProcessingListeners = new ArrayList<WeakReference<BelritraSDKProcessingListener>>();

        // start() must come before getLooper(), because a HandlerThread has no looper until it
        // runs; getLooper blocks until that looper is ready.
        start();

        mHandler = new EngineHandler(getLooper());
        // Dialogs must be shown on the main thread, so camera errors are sent through a handler
        // bound to the main looper.
        mUIHandler = new UIHandler(Looper.getMainLooper());
        mCaptureListener = null;
        mLastRotation = -1;
        mScanStateUpdateCallback = null;
        mCamera = SbICamera.create();
        // Registering here means every camera initialization reaches didInitializeCamera, which
        // builds the focus state machine and sets the focus mode.
        mCamera.addListener(mCameraEventListener);
        mLocationGathering = LocationGathering.IF_AVAILABLE;
    }

    private Handler mHandler = null;
    private UIHandler mUIHandler = null;
    private SbICamera mCamera = null;
    private RecognitionContext mRecognitionContext = null;
    private BarcodeScanner mBarcodeScanner = null;
    private BarcodeScannerSettings mScannerSettings = null;
    /**
     * Dirty flag: setters change mScannerSettings and set it, and processFrame or
     * processUserDefinedBuffer clears it and applies the settings once before recognizing the next
     * frame.
     */
    private boolean mScannerSettingsModified = false;
    /**
     * Null until the camera reports initialization; it is rebuilt on each didInitializeCamera.
     */
    private FocusStateMachine mFocusStateMachine = null;
    /**
     * Cached frame layout, rebuilt in processFrame whenever the camera preview size no longer
     * matches it.
     */
    private ImageDescription mImageDescription = null;

    private SbIVideoPreview mPreview = null;
    private CameraPreviewCallback mPreviewCallback = new CameraPreviewCallback();
    private CameraEventListener mCameraEventListener = new CameraEventListener();

    /**
     * Gate read both by the preview callback and by processFrame; while false, buffers go straight
     * back to the camera without recognition.
     */
    private boolean mProcessFrames = false;

    private ScanStateUpdateCallback mScanStateUpdateCallback = null;

    /**
     * Listeners are held weakly, so registering does not keep them alive; cleared references are
     * skipped during notification but stay in the lists.
     */
    private WeakReference<BelritraSDKCaptureListener> mCaptureListener = null;
    private List<WeakReference<BelritraSDKOnScanListener>> mOnScanListeners = null;
    private List<WeakReference<BelritraSDKProcessingListener>> mProcessingListeners = null;
    private BelritraSDKScanSettings mScanSettings = null;
    private BelritraSDK.WorkingRange mWorkingRange;
    private SbDeviceProfile mDeviceProfile = null;
    private boolean mIsLegacy = false;

    /**
     * -1 matches no display rotation, so the first checkOrientation always applies the current
     * rotation.
     */
    private int mLastRotation = -1;
    private ScanSession mScanSession = null;
    private WeakReference<Context> mContext = null;
    private LocationGathering mLocationGathering = LocationGathering.NO;
    /**
     * Starting at 0 makes the first processed frame poll the location at once.
     */
    private long mLastLocationPoll = 0L;

    /**
     * Reads the flag from the caller's thread while the engine thread may be changing it.
     */
    public boolean isScanning() {
        return mProcessFrames;
    }

    /**
     * The value travels as the message object and is applied on the engine thread after every
     * message queued before it.
     */
    public void setMaxNumberOfCodesPerFrameAsync(int maxNumberOfCodesPerFrame) {
        mHandler.sendMessage(
                mHandler.obtainMessage(EngineHandler.SET_MAX_NUMBER_OF_CODES_PER_FRAME,
                        maxNumberOfCodesPerFrame));
    }

    /**
     * Calls native code directly on the caller's thread instead of going through the queue.
     */
    public String getLicenseString() {
        return Native.sc_license_name();
    }

    /**
     * Resets the engine by starting a new frame sequence on the engine thread.
     */
    public void resetAsync() {
        mHandler.sendEmptyMessage(EngineHandler.RESET_ENGINE);
    }

    /**
     * The public checksum code travels in arg1 and is translated by publicToInternalChecksumType
     * when the message is handled.
     */
    public void setMsiPlesseyChecksumTypeAsync(int checksumType) {
        mHandler.sendMessage(mHandler.obtainMessage(
                EngineHandler.SET_MSI_PLESSEY_CHECKSUM_TYPE, checksumType, 0));
    }

    public void addOnScanListenerAsync(BelritraSDKOnScanListener listener) {
        mHandler.sendMessage(mHandler.obtainMessage(EngineHandler.ADD_ON_SCAN_LISTENER, listener));
    }

    public void setMicroDataMatrixEnabledAsync(boolean enabled) {
        mHandler.sendMessage(
                mHandler.obtainMessage(EngineHandler.ENABLE_MICRO_DATA_MATRIX, enabled));
    }

    /**
     * Changes mScannerSettings directly, so it needs initializeReader to have run; before that the
     * settings object is null.
     */
    public void setMicroDataMatrixEnabled(boolean microDataMatrixEnabled) {
        mScannerSettings.getSymbologySettings(Barcode.SYMBOLOGY_DATA_MATRIX)
                .setExtensionEnabled("tiny", microDataMatrixEnabled);
        mScannerSettingsModified = true;
    }

    /**
     * The orientation index rides in arg1 and the rectangle as the object; the handler stores the
     * rectangle under that index and recomputes the native scan area.
     */
    public void setActiveScanningAreaAsync(int orientation, RectF activeScanningArea) {
        mHandler.sendMessage(
                mHandler.obtainMessage(EngineHandler.SET_ACTIVE_SCANNING_AREA,
                        orientation, 0, activeScanningArea));
    }

    public void addCameraListenerAsync(SbCameraListener cameraListener) {
        mHandler.sendMessage(
                mHandler.obtainMessage(EngineHandler.ADD_CAMERA_LISTENER, cameraListener));
    }

    public void setScanStateUpdateCallbackAsync(ScanStateUpdateCallback stateUpdateCallback) {
        mHandler.sendMessage(
                mHandler.obtainMessage(EngineHandler.SET_SCAN_STATE_UPDATE_CALLBACK,
                        stateUpdateCallback));
    }

    public void setScanSettingsAsync(BelritraSDKScanSettings scanSettings) {
        mHandler.sendMessage(mHandler.obtainMessage(EngineHandler.SET_SCAN_SETTINGS, scanSettings));
    }

    public void removeOnScanListenerAsync(BelritraSDKOnScanListener listener) {
        mHandler.sendMessage(mHandler.obtainMessage(EngineHandler.REMOVE_ON_SCAN_LISTENER, listener));
    }

    /**
     * Width goes in arg1 and height in arg2; the message holds the array reference itself, so the
     * engine reads whatever the array contains when the message is handled.
     */
    public void processImageAsync(byte[] imageBuffer, int width, int height) {
        mHandler.sendMessage(mHandler.obtainMessage(EngineHandler.PROCESS_USER_DEFINED_BUFFER,
                width, height, imageBuffer));
    }

    public void setGlareCompensationEnabledAsync(boolean enabled) {
        mHandler.sendMessage(
                mHandler.obtainMessage(EngineHandler.ENABLE_GLARE_COMPENSATION, enabled));
    }

    public void removeProcessingListenerAsync(BelritraSDKProcessingListener listener) {
        mHandler.sendMessage(
                mHandler.obtainMessage(EngineHandler.REMOVE_PROCESSING_LISTENER, listener));
    }

    public void addProcessingListenerAsync(BelritraSDKProcessingListener listener) {
        mHandler.sendMessage(
                mHandler.obtainMessage(EngineHandler.ADD_PROCESSING_LISTENER, listener));
    }

    /**
     * Blocks the caller until the engine thread has handled every earlier message and then the
     * stop; it must not be called on the engine thread, because the barrier needs that thread to
     * arrive as the second party.
     */
    public void blockUntilCameraClosed() {
        CyclicBarrier signal = new CyclicBarrier(2);
        // The engine thread stops and closes the camera, then meets us at the barrier.
        mHandler.sendMessage(mHandler.obtainMessage(EngineHandler.AWAIT_CAMERA_STOP, signal));
        // Any failure of await, such as an interrupt, is swallowed, so the method can return
        // before the camera has finished closing.
        try {
            signal.await();
        } catch (Exception e) {
            // Ignore.
        }
    }

    public boolean isLegacy() {
        return mIsLegacy;
    }

    /**
     * Runs on the engine thread through SET_SCAN_STATE_UPDATE_CALLBACK, so it never races with
     * processFrame reading the callback.
     */
    private void setProcessFrameCallback(ScanStateUpdateCallback callback) {
        mScanStateUpdateCallback = callback;
    }

    public void setCaptureListenerAsync(BelritraSDKCaptureListener listener) {
        mHandler.sendMessage(mHandler.obtainMessage(EngineHandler.SET_CAPTURE_LISTENER, listener));
    }

    public void setWorkingRangeAsync(BelritraSDK.WorkingRange workingRange) {
        mHandler.sendMessage(mHandler.obtainMessage(EngineHandler.SET_WORKING_RANGE, workingRange));
    }

    public void setScanningHotSpotAsync(float x, float y) {
        mHandler.sendMessage(mHandler.obtainMessage(EngineHandler.SET_SCANNING_HOT_SPOT,
                new PointF(x, y)));
    }

    /**
     * Uses the device profile set by initializeReader; before initialization the profile is null.
     */
    public boolean supportsCameraFacing(int cameraFacing) {
        return mDeviceProfile.hasCamera(cameraFacing);
    }

    /**
     * The camera check runs on the caller's thread, and false is returned without queueing
     * anything when the device lacks that camera; facing 1 means front and any other value back.
     */
    public boolean setCameraFacingDirectionAsync(int cameraFacing) {
        if (!mDeviceProfile.hasCamera(cameraFacing)) {
            return false;
        }

        // Frames already queued for the old configuration are dropped; since they never reach
        // reuseCallbackBuffer, the READD message queued after the command resets the camera's
        // callback buffers.
        removePendingFramesAsync();
        mHandler.sendMessage(mHandler.obtainMessage(EngineHandler.SET_CAMERA_FACING_DIRECTION,
                cameraFacing));
        readdPendingCallbackBuffersAsync();

        return true;
    }

    /**
     * Only messages already in the queue are removed; a frame delivered afterwards is queued again
     * unless mProcessFrames is false.
     */
    private void removePendingFramesAsync() {
        mHandler.removeMessages(EngineHandler.PROCESS_FRAME);
    }

    private void readdPendingCallbackBuffersAsync() {
        mHandler.sendEmptyMessage(EngineHandler.READD_PENDING_CALLBACK_BUFFERS);
    }

    public int getCameraFacingDirection() {
        // Reports 1 for the front camera and 0 otherwise, the same encoding setCameraFacing reads.
        return mCamera.getCameraFacing() == SbICamera.CameraFacing.FRONT ? 1 : 0;
    }

    public void setScanningHotSpotHeightAsync(float height) {
        mHandler.sendMessage(mHandler.obtainMessage(EngineHandler.SET_SCANNING_HOT_SPOT_HEIGHT,
                height));

    }

    public boolean hasTorch() {
        return (mCamera != null) && mCamera.hasTorch();
    }

    public SbICamera.TorchState getTorchState() {
        if (mCamera == null) {
            return SbICamera.TorchState.OFF;
        }

        return mCamera.getTorchState();
    }

    /**
     * Synchronized on the instance so concurrent callers see a consistent torch state between the
     * check and the switch.
     */
    public void switchTorchOnAsync(boolean enabled) {
        synchronized (this) {
            // With the camera stopped, the state is written directly on the caller's thread and no
            // restart is queued.
            if (!mCamera.isRunning()) {
                mCamera.setTorchState(enabled ? SbICamera.TorchState.ON : SbICamera.TorchState.OFF);
                return;
            }

            // Only a stable opposite state lets a switch through: enabling needs OFF and disabling
            // needs ON, so enabling while the state is ON, SWITCHING_ON or SWITCHING_OFF returns
            // without action.
            if ((enabled && (mCamera.getTorchState() != SbICamera.TorchState.OFF))
                    || (!enabled && (mCamera.getTorchState() != SbICamera.TorchState.ON))) {
                return;
            }

            // The transitional state is set at once, so a repeated call in the same direction is
            // ignored until the restart has run; pending frames are flushed around the
            // SWITCH_TORCH message in the same way as the scan state changes.
            mCamera.setTorchState(enabled
                    ? SbICamera.TorchState.SWITCHING_ON : SbICamera.TorchState.SWITCHING_OFF);
            removePendingFramesAsync();
            mHandler.sendMessage(mHandler.obtainMessage(EngineHandler.SWITCH_TORCH));
            readdPendingCallbackBuffersAsync();
        }
    }

    public void setDeviceNameAsync(String deviceName) {
          mHandler.sendMessage(mHandler.obtainMessage(EngineHandler.SET_DEVICE_NAME, deviceName));
    }

    public void set1DScanningEnabledAsync(boolean enabled) {
        mHandler.sendMessage(mHandler.obtainMessage(EngineHandler.ENABLE_1D_SCANNING, enabled));
    }

    public void set2DScanningEnabledAsync(boolean enabled) {
        mHandler.sendMessage(mHandler.obtainMessage(EngineHandler.ENABLE_2D_SCANNING, enabled));
    }

    /**
     * The symbology and flag are packed into one object because a message carries a single object.
     */
    public void setSymbologyEnabledAsync(BelritraSDK.Symbology symbology, boolean enabled) {
        mHandler.sendMessage(mHandler.obtainMessage(EngineHandler.ENABLE_SYMBOLOGY,
                new SymbologyEnableCommand(symbology, enabled)));
    }

    public void setInverseRecognitionEnabledAsync(boolean enabled) {
        mHandler.sendMessage(mHandler.obtainMessage(EngineHandler.ENABLE_COLOR_INVERTED_2D_RECOGNITION,
                enabled));
    }

    public void setRestrictActiveScanningAreaAsync(boolean enabled) {
        mHandler.sendMessage(mHandler.obtainMessage(EngineHandler.SET_RESTRICT_ACTIVE_SCANNING_AREA,
                enabled));
    }

    public void setForce2DRecognitionEnabledAsync(boolean enabled) {
        mHandler.sendMessage(mHandler.obtainMessage(EngineHandler.ENABLE_FORCE_2D_RECOGNITION,
                enabled));
    }

    /**
     * The two overloads are picked by argument type: a float such as 0.5f goes to the relative
     * zoom and an int such as 2 to the absolute zoom level.
     */
    public void setZoomAsync(float relativeZoom) {
        mHandler.sendMessage(mHandler.obtainMessage(EngineHandler.SET_ZOOM_RELATIVE, relativeZoom));
    }

    public void setZoomAsync(int absoluteZoom) {
        mHandler.sendMessage(mHandler.obtainMessage(EngineHandler.SET_ZOOM_ABSOLUTE, absoluteZoom));
    }

    public void setBlurryRecognitionEnabledAsync(boolean enabled) {
        mHandler.sendMessage(
                mHandler.obtainMessage(EngineHandler.ENABLE_BLURRY_1D_SCANNING, enabled));
    }

    public void setSharpRecognitionEnabledAsync(boolean enabled) {
        mHandler.sendMessage(
                mHandler.obtainMessage(EngineHandler.ENABLE_SHARP_1D_SCANNING, enabled));
    }

    public void setCheckDefaultLocationAsync(boolean enabled) {
        mHandler.sendMessage(
                mHandler.obtainMessage(EngineHandler.ENABLE_CHECK_DEFAULT_LOCATION, enabled));
    }

    public void setAutoFocusEnabledAsync(boolean enabled) {
        mHandler.sendMessage(
                mHandler.obtainMessage(EngineHandler.ENABLE_AUTO_FOCUS, enabled));
    }

    public void setHighDensityModeEnabledAsync(boolean enabled) {
        mHandler.sendMessage(
                mHandler.obtainMessage(EngineHandler.ENABLE_HIGH_DENSITY_MODE, enabled));
    }

    public SbDeviceProfile getDeviceProfile() {
        return mDeviceProfile;
    }

    /**
     * A null preview makes the handler stop scanning rather than attach a surface.
     */
    public void setPreviewSurfaceAsync(SbIVideoPreview preview) {
        Message e = mHandler.obtainMessage(EngineHandler.SET_PREVIEW_SURFACE, preview);
        mHandler.sendMessage(e);
    }

    public void setPreviewRotationAsync(int rotation) {
        Message e = mHandler.obtainMessage(EngineHandler.SET_PREVIEW_ROTATION);
        e.arg1 = rotation;
        mHandler.sendMessage(e);
    }

    /**
     * Posted at the front of the queue, so the focus request runs ahead of frames that are already
     * waiting.
     */
    public void autoFocusAtPointAsync(PointF point) {
        mHandler.sendMessageAtFrontOfQueue(
                mHandler.obtainMessage(EngineHandler.AUTO_FOCUS_AT_POINT, point));
    }

    /**
     * Each scan state change flushes queued frames before the command and resets the callback
     * buffers after it, so no frame from before the change is recognized after it.
     */
    public void stopScanningAsync() {
        removePendingFramesAsync();
        mHandler.sendMessage(mHandler.obtainMessage(EngineHandler.CHANGE_SCAN_STATE,
                ScanStateChange.STOP));
        readdPendingCallbackBuffersAsync();
    }

    public void startScanningAsync() {
        removePendingFramesAsync();
        mHandler.sendMessage(mHandler.obtainMessage(EngineHandler.CHANGE_SCAN_STATE,
                ScanStateChange.START));
        readdPendingCallbackBuffersAsync();
    }

    public void pauseScanningAsync() {
        removePendingFramesAsync();
        mHandler.sendMessage(mHandler.obtainMessage(EngineHandler.CHANGE_SCAN_STATE,
                ScanStateChange.PAUSE));
        readdPendingCallbackBuffersAsync();
    }

    public void resumeScanningAsync() {
        removePendingFramesAsync();
        mHandler.sendMessage(mHandler.obtainMessage(EngineHandler.CHANGE_SCAN_STATE,
                ScanStateChange.RESUME));
        readdPendingCallbackBuffersAsync();
    }

    public enum ScanStateChange {
        PAUSE, START, STOP, RESUME
    }

    /**
     * Runs on the engine thread and is also used by handlePauseStopByUser during listener
     * callbacks, so a listener's stop or pause takes effect within the same frame.
     */
    private void changeScanState(ScanStateChange scanStateChange) {
        switch (scanStateChange) {
            case START: {
                // START opens a new frame sequence before doStartScanning resets the session and
                // starts the camera.
                mRecognitionContext.startNewFrameSequence();
                doStartScanning();
                break;
            }

            case STOP: {
                // STOP both stops the preview and releases the camera, so the next START has to
                // open it again.
                doStopScanning();
                doCloseCamera();
                break;
            }

            case RESUME: {
                // RESUME only reopens the gate and the frame sequence; it does not start the
                // camera, so it assumes an earlier START left the camera running.
                mProcessFrames = true;
                mRecognitionContext.startNewFrameSequence();

                // Reset the scanning session if no on-scan listeners are registered
                if (mOnScanListeners.isEmpty()) {
                    mScanSession.reset();
                }
                break;
            }

            case PAUSE: {
                // PAUSE leaves the camera running; frames keep arriving and are returned to the
                // camera unprocessed.
                mProcessFrames = false;
                if (mScanStateUpdateCallback != null) {
                    mScanStateUpdateCallback.onSessionPause();
                }
                break;
            }
        }
    }

    private void doCloseCamera() {
        mCamera.close();
    }

    /**
     * The flag is cleared first so buffers delivered during shutdown go straight back, and the
     * pending CHECK_ORIENTATION message is removed to end the 60 ms rotation polling loop.
     */
    private void doStopScanning() {
        mProcessFrames = false;
        mCamera.stop();
        mRecognitionContext.endFrameSequence();
        mHandler.removeMessages(EngineHandler.CHECK_ORIENTATION);
    }

    /**
     * startCamera handles its own failures, so processing is switched on here even when the camera
     * did not open.
     */
    private void doStartScanning() {
        mScanSession.reset();
        startCamera();
        mProcessFrames = true;
    }

    /**
     * Runs on the engine thread for each queued camera buffer; both exit paths after the null
     * check hand the buffer back through reuseCallbackBuffer.
     */
    private void processFrame(byte[] frameBuffer) {
        if (mCamera == null) {
            return;
        }
        // Pending settings are applied before the gate check, so changes made while paused already
        // reach the scanner.
        if (mScannerSettingsModified) {
            mScannerSettingsModified = false;
            mBarcodeScanner.applySettings(mScannerSettings);
        }
        if (!mProcessFrames) {
            mCamera.reuseCallbackBuffer(frameBuffer);
            return;
        }

        // The layout is rebuilt only when the preview size changes, for example after high-density
        // mode switches the camera resolution.
        if ((mImageDescription == null)
                || (mImageDescription.getWidth() != mCamera.getPreviewWidth())
                || (mImageDescription.getHeight() != mCamera.getPreviewHeight())) {
            mImageDescription = createImageDescription(mCamera.getPreviewWidth(),
                    mCamera.getPreviewHeight());
        }
        // Location polling is throttled inside updateLocation, so calling it per frame is cheap.
        updateLocation();

        final long starttime = System.currentTimeMillis();

        mRecognitionContext.processFrame(mImageDescription, frameBuffer);

        final long time = System.currentTimeMillis();

        // Recognition time is stored in seconds: a frame taking 35 ms records 0.035.
        mScanSession.setLastFrameTime((time - starttime) * 0.001f);
        mScanSession.update();

        // Macro focus is allowed only when the camera has it and the device profile does not
        // disable it; the state machine exists here because frames flow only after
        // didInitializeCamera.
        SbFocusEvent focusEvent = mFocusStateMachine.update(
                mCamera.hasMacroMode() && !mDeviceProfile.isMacroDisabled());
        mCamera.handleAutoFocusEvent(focusEvent);

        // Notification order is the frame callback, then on-scan listeners, then processing
        // listeners, then the capture listener; a stop or pause requested by a listener does not
        // skip the capture listener or the buffer reuse below.
        if (mScanStateUpdateCallback != null) {
            mScanStateUpdateCallback.onFrameCompleted(mScanSession);
        }

        informOnScanListeners();
        informProcessingListeners(frameBuffer, mCamera.getPreviewWidth(),
                mCamera.getPreviewHeight());

        if (mCaptureListener != null && mCaptureListener.get() != null) {
            mCaptureListener.get().didCaptureImage(frameBuffer, mCamera.getPreviewWidth(),
                    mCamera.getPreviewHeight());
        }

        mCamera.reuseCallbackBuffer(frameBuffer);
    }

    /**
     * Describes a YpCrCb 8-bit frame: a first plane of width bytes per row, followed directly by
     * the second plane. For 640x480 the second plane starts at byte 307200 and the memory size is
     * 460800.
     */
    private ImageDescription createImageDescription(int width, int height) {
        ImageDescription imageDescription = new ImageDescription();
        imageDescription.setLayout(ImageDescription.IMAGE_LAYOUT_YPCRCB_8U);
        imageDescription.setWidth(width);
        imageDescription.setHeight(height);
        imageDescription.setFirstPlaneRowBytes(width);
        imageDescription.setFirstPlaneOffset(0);
        imageDescription.setSecondPlaneByteRowBytes(width);
        imageDescription.setSecondPlaneOffset(width * height);
        // The product is tripled before halving, so odd sizes truncate: 641x481 gives 924963 / 2 =
        // 462481 bytes.
        imageDescription.setMemorySize(width * height * 3 / 2);

        return imageDescription;
    }

    /**
     * Processing listeners get the raw frame every time, whether or not new codes were found;
     * after each call a stop or pause requested through the session ends the loop, so later
     * listeners miss that frame.
     */
    private void informProcessingListeners(byte[] frameBuffer, int width, int height) {
        if (mProcessingListeners.isEmpty()) {
            return;
        }

        for (WeakReference<BelritraSDKProcessingListener> listenerReference : mProcessingListeners) {
            if (listenerReference.get() == null) {
                continue;
            }

            listenerReference.get().didProcess(frameBuffer, width, height, mScanSession);
            if (handlePauseStopByUser()) {
                break;
            }
        }
    }

    /**
     * A stop request wins over a pause request when both are set; stop resets the session and then
     * closes the camera, while pause clears only the user requests after pausing.
     */
    private boolean handlePauseStopByUser() {
        if (mScanSession.hasUserRequestedStop()) {
            mScanSession.reset();
            changeScanState(ScanStateChange.STOP);
            return true;
        } else if (mScanSession.hasUserRequestedPause()) {
            changeScanState(ScanStateChange.PAUSE);
            mScanSession.resetUserRequests();
            return true;
        }
        return false;
    }

    /**
     * On-scan listeners are called only when the session reports newly decoded codes, so an empty
     * frame produces no call.
     */
    private void informOnScanListeners() {
        if (mOnScanListeners.isEmpty()) {
            return;
        }

        if (!mScanSession.hasNewlyDecodedCodes()) {
            return;
        }

        for (WeakReference<BelritraSDKOnScanListener> listenerReference : mOnScanListeners) {
            if (listenerReference.get() == null) {
                continue;
            }

            listenerReference.get().didScan(mScanSession);
            if (handlePauseStopByUser()) {
                break;
            }
        }
    }

    /**
     * Polls at most once per 10 seconds, using a strictly greater-than test; when the context has
     * been collected the poll time is not updated, so each later frame tries again.
     */
    private void updateLocation() {
        if (mLocationGathering == LocationGathering.NO) {
            return;
        }

        long now = System.currentTimeMillis();
        if (now - mLastLocationPoll > 10000L) {
            Context context = mContext.get();
            if (context != null) {
                setScanLocation(LocationHub.getInstance().getLastKnownLocation(context));
                mLastLocationPoll = now;
            }
        }
    }

    /**
     * Initialization is flushed like a scan state change, so no frame queued before it is
     * recognized with the old setup.
     */
    public void initializeAsync(EngineSetupParams params) {
        removePendingFramesAsync();
        mHandler.sendMessage(mHandler.obtainMessage(EngineHandler.INITIALIZE, params));
        readdPendingCallbackBuffersAsync();
    }

    /**
     * Resets per-session state, including the on-scan listeners, capture listener and callback;
     * processing listeners are kept across initializations.
     */
    private void initializeReader(EngineSetupParams params) {
        mContext = params.context;
        mPreview = null;
        mOnScanListeners.clear();

        mCaptureListener = null;
        mLastRotation = -1;
        mScanStateUpdateCallback = null;

        // The camera is given the preview callback here, so buffers start flowing into
        // CameraPreviewCallback from this point.
        mCamera.initialize(params.deviceProfile, mPreviewCallback);
        mCamera.setTorchState(SbICamera.TorchState.OFF);

        SbICamera.CameraFacing cameraFacing = SbICamera.CameraFacing.BACK;
        // A preference of 1 selects the front camera, and any other value keeps the back camera.
        if (params.scanSettings.getCameraFacingPreference() == 1) {
            cameraFacing = SbICamera.CameraFacing.FRONT;
        }
        mCamera.setCameraFacing(cameraFacing);

        mDeviceProfile = params.deviceProfile;
        mIsLegacy = params.isLegacy;

        // The recognition context, scanner settings, scanner and session are created only on the
        // first initialization; later calls reuse them and only reapply the scan settings.
        if (mRecognitionContext == null) {
            RecognitionContext.setFrameworkName(BelritraSDKGlobals.usedFramework);
            mRecognitionContext = RecognitionContext.create(
                    params.context.get(), params.appKey, params.workingDirectory);

            mScannerSettings = BarcodeScannerSettings.createWithPreset(
                    Native.SC_HIDDEN_PRESET_ENABLE_PRE4_6_SETTINGS_get());

            mBarcodeScanner = BarcodeScanner.create(mRecognitionContext, mScannerSettings);
            mScanSession = new ScanSession(mBarcodeScanner.getSession());
        }

        // Applied last because it reads mContext, mIsLegacy, the camera facing and the scanner
        // settings, all set above.
        setScanSettings(params.scanSettings);
    }

    /**
     * Disabling everything first means a symbology enabled by earlier settings stays off unless
     * this settings object lists it.
     */
    private void applyScanSettings(BelritraSDKScanSettings scanSettings) {
        // Clear all
        disableAllSymbologies();

        // Explicitly enable requested symbologies
        for (BelritraSDK.Symbology symbology : scanSettings.getEnabledSymbologies()) {
            enableSymbology(symbology, true);
        }

        // The working range is stored even before the focus state machine exists, and
        // didInitializeCamera applies it later.
        setMaxNumberOfCodesPerFrame(scanSettings.getMaxNumCodesPerFrame());
        setWorkingRange(scanSettings.getWorkingRange());
        // setHotSpot compares against mScanSettings, which is this same object, so it may return
        // early; the call further down pushes area and hot spot either way.
        setHotSpot(scanSettings.getScanningHotSpot());
        setRelativeZoom(scanSettings.getRelativeZoom());
        setColorInverted2dRecognitionEnabled(scanSettings.isColorInverted2dRecognitionEnabled());
        applyCustomChecksumSettings(scanSettings);
        setMicroDataMatrixEnabled(scanSettings.isMicroDataMatrixEnabled());
        // Enabling micro Data Matrix also forces 2D recognition, even when forced 2D is off in the
        // settings.
        setForce2dRecognition(scanSettings.is2dRecognitionForced()
                || scanSettings.isMicroDataMatrixEnabled());

        mScannerSettings.setCodeCachingDuration(scanSettings.getCodeCachingDuration());
        mScannerSettings.setCodeDuplicateFilter(scanSettings.getCodeDuplicateFilter());

        setHighResolutionMode(scanSettings.isHighDensityModeEnabled());
        // Uses the field, not the parameter; setScanSettings assigns the field before calling
        // this, so both refer to the same object.
        setActiveScanningAreaAndHotSpot(mScanSettings);
        if (scanSettings.getDeviceName() != null) {
            setDeviceName(scanSettings.getDeviceName());
        }

        // Hidden properties come last so they can override values set above: a
        // "force_2d_recognition" entry, for example, replaces what setForce2dRecognition wrote.
        applyHiddenScanSettings(scanSettings);

        mScannerSettingsModified = true;
    }

    /**
     * Maps the public checksum codes for ITF, MSI Plessey and Code 39 to the scanner's internal
     * constants.
     */
    private void applyCustomChecksumSettings(BelritraSDKScanSettings scanSettings) {
        int interleaved2Of5Checksum = publicToInternalChecksumType(scanSettings.getChecksumForSymbology(
                BelritraSDK.Symbology.ITF));
        mScannerSettings.getSymbologySettings(Barcode.SYMBOLOGY_INTERLEAVED_2_OF_5).setChecksums(
                interleaved2Of5Checksum);

        int msiPlesseyChecksum = publicToInternalChecksumType(scanSettings.getMsiPlesseyChecksumType());
        mScannerSettings.getSymbologySettings(Barcode.SYMBOLOGY_MSI_PLESSEY).setChecksums(
                msiPlesseyChecksum);

        int code39Checksum = publicToInternalChecksumType(scanSettings.getChecksumForSymbology(
                BelritraSDK.Symbology.CODE39));
        mScannerSettings.getSymbologySettings(Barcode.SYMBOLOGY_CODE39).setChecksums(code39Checksum);

        mScannerSettingsModified = true;
    }

    /**
     * Known keys get special handling and their values are cast without a type check (apart from
     * code39FullAsciiMode), so a wrong type throws ClassCastException; other keys are passed
     * through as Boolean 1/0 or Integer, and other value types are skipped.
     */
    private void applyHiddenScanSettings(BelritraSDKScanSettings scanSettings) {
        HashMap<String, Object> properties = scanSettings.getProperties();
        for (Map.Entry<String, Object> property : properties.entrySet()) {
            if (property.getKey().equals("blurryRecognition")) {
                enableBlurryRecognition((Boolean) property.getValue());

            } else if (property.getKey().equals("sharpRecognition")) {
                enableSharpRecognition((Boolean) property.getValue());

            } else if (property.getKey().equals("checkDefaultLocation")) {
                setCheckDefaultLocation((Boolean) property.getValue());

            } else if (property.getKey().equals("glareCompensation")) {
                setGlareCompensationEnabled((Boolean) property.getValue());

            } else if (property.getKey().equals("exposureTargetBias")) {
                // Looks the value up again through the map and accepts any Number, such as an
                // Integer 1 or a Double 0.5, converted to float.
                mCamera.setExposureTargetBias(((Number) properties.get(
                        "exposureTargetBias")).floatValue());

            } else if (property.getKey().equals("highQualityGradients")) {
                mScannerSettings.setProperty("high_quality_localization_gradients",
                        (Boolean) property.getValue() ? 1 : 0);
                mScannerSettingsModified = true;

            } else if (property.getKey().equals("code39FullAsciiMode")) {
                // This branch does not set the dirty flag itself; it relies on applyScanSettings
                // setting it once every property is handled.
                if (property.getValue() instanceof Boolean) {
                    mScannerSettings.getSymbologySettings(Barcode.SYMBOLOGY_CODE39)
                            .setExtensionEnabled("full_ascii",
                                    (Boolean) property.getValue());
                }

            } else if (property.getKey().equals("shortItfCodes")) {
                boolean allowShort = (Boolean) property.getValue();
                SymbologySettings symbolSettings = mScannerSettings.getSymbologySettings(
                        Barcode.SYMBOLOGY_INTERLEAVED_2_OF_5);
                short[] activeCounts = symbolSettings.getActiveSymbolCounts();
                // Allowing short codes prepends a count of 6 to the current list, e.g. {8, 10}
                // becomes {6, 8, 10}; with false the current counts are written back unchanged.
                if (allowShort) {
                    short[] updatedCounts = new short[activeCounts.length + 1];
                    updatedCounts[0] = 6;
                    System.arraycopy(activeCounts, 0, updatedCounts, 1, activeCounts.length);
                    activeCounts = updatedCounts;
                }
                symbolSettings.setActiveSymbolCounts(activeCounts);
                mScannerSettingsModified = true;
            } else if (property.getKey().equals("code128ActiveSymbolCounts")) {
                SymbologySettings symbolSettings = mScannerSettings.getSymbologySettings(
                        Barcode.SYMBOLOGY_CODE128);
                // The list is cast unchecked and unboxed element by element, e.g. [7, 9] becomes
                // short[]{7, 9}; a null element throws NullPointerException during unboxing.
                List<Short> counts = (List<Short>) property.getValue();
                short[] countsAsArray = new short[counts.size()];
                int i = 0;
                for (short value: counts) {
                    countsAsArray[i] = value;
                    ++i;
                }
                symbolSettings.setActiveSymbolCounts(countsAsArray);
                mScannerSettingsModified = true;
            } else {
                if (property.getValue() instanceof Boolean) {
                    mScannerSettings.setProperty(property.getKey(),
                            (Boolean) property.getValue() ? 1 : 0);
                } else if (property.getValue() instanceof Integer) {
                    mScannerSettings.setProperty(property.getKey(),
                            (Integer) property.getValue());
                }
                mScannerSettingsModified = true;
            }
        }
    }

    /**
     * Converts the normalized scan area and hot spot from display coordinates into camera
     * coordinates and hands them to the native settings.
     */
    private void setActiveScanningAreaAndHotSpot(BelritraSDKScanSettings scanSettings) {
        Context context = mContext.get();
        // Falls back to 90 when the context has been collected, and legacy mode always uses 90.
        int rotation = context != null ?
                SbSystemUtils.getDisplayRotation(context) :
                90;
        PointF hotSpot = scanSettings.getScanningHotSpot();

        if (mIsLegacy) {
            rotation = 90;
        }
        Matrix rotationMatrix = new Matrix();
        // The rotation turns coordinates about the center of the unit square: at rotation 90 the
        // hot spot (0.5, 0.2) maps to (0.2, 0.5), and the mirror for the front camera then gives
        // (0.8, 0.5).
        rotationMatrix.postRotate(-rotation, 0.5f, 0.5f);
        if (mCamera.getCameraFacing() == SbICamera.CameraFacing.FRONT) {
            rotationMatrix.postScale(-1.0f, 1.0f, 0.5f, 0.5f);
        }

        // Rotations 0 and 180 count as landscape and read the area stored under index 0; 90 and
        // 270 read index 1.
        boolean landscape = (rotation == 0)
                || (rotation == 180);

        RectF activeScanningArea;
        if (landscape) {
            activeScanningArea = scanSettings.getActiveScanningArea(0);
        }
        else {
            activeScanningArea = scanSettings.getActiveScanningArea(1);
        }

        RectF rotatedArea = new RectF();
        // mapRect stores the bounding box of the rotated rectangle, which for multiples of 90
        // degrees is the rotated rectangle itself.
        rotationMatrix.mapRect(rotatedArea, activeScanningArea);

        float[] rotatedHotSpot = {hotSpot.x, hotSpot.y};
        rotationMatrix.mapPoints(rotatedHotSpot);

        long pointCoordinates = Native.sc_point_f_make(rotatedHotSpot[0], rotatedHotSpot[1]);
        // The native rectangle takes left, top, width and height, not right and bottom.
        long rectangle = Native.sc_rectangle_f_make(rotatedArea.left, rotatedArea.top, rotatedArea.width(),
                rotatedArea.height());

        Native.sc_barcode_scanner_settings_set_restricted_scan_area(mScannerSettings.getHandle(),
                rectangle, pointCoordinates, landscape ? 1 : 0);

        // The two native objects made above are freed right after the call, so each call allocates
        // and releases its own pair.
        Native.delete_ScPoint(pointCoordinates);
        Native.delete_ScRectangleF(rectangle);
    }

    private void setForce2dRecognition(boolean force2DMode) {
        mScannerSettings.setProperty("force_2d_recognition", force2DMode ? 1 : 0);
        mScannerSettingsModified = true;
    }

    private void setColorInverted2dRecognitionEnabled(boolean enable) {
        mScannerSettings.getSymbologySettings(Barcode.SYMBOLOGY_DATA_MATRIX)
                .setColorInvertedEnabled(enable);
        mScannerSettings.getSymbologySettings(Barcode.SYMBOLOGY_QR).setColorInvertedEnabled(enable);
        mScannerSettingsModified = true;
    }

    /**
     * Maps STANDARD_RANGE to 0, LONG_RANGE to 1 and HIGH_DENSITY to 2, and returns -1 for null.
     */
    private int translateWorkingRangeToInt(BelritraSDK.WorkingRange range) {
        if (range == null) {
            return -1;
        }
        switch (range) {
            case STANDARD_RANGE:
                return 0;
            case LONG_RANGE:
                return 1;
            case HIGH_DENSITY:
                return 2;
        }
        return -1;
    }

    /**
     * Tries to open the camera twice, 500 ms apart; only a second failure posts the error dialog,
     * and when the context has been collected nothing is started and no error is shown.
     */
    private void startCamera() {
        try {
            Context context = mContext.get();
            if (context != null) {
                mCamera.start(context);

                if (!mIsLegacy) {
                    // Starts the 60 ms rotation polling loop, which legacy mode skips because it
                    // assumes a fixed portrait orientation.
                    checkOrientation();
                }
            }
        } catch (Exception X) {
            // Try again to open the camera.
            try {
                // The sleep blocks the engine thread, so queued messages wait until the retry is
                // done.
                Thread.sleep(500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            try {
                Context context = mContext.get();
                if (context != null) {
                    mCamera.start(context);
                    if (!mIsLegacy) {
                        checkOrientation();
                    }
                }
            } catch (Exception X2) {
                X2.printStackTrace();
                mUIHandler.sendMessage(Message.obtain(mUIHandler, UIHandler.CAMERA_OPEN_FAILED));
            }
        }
    }

    /**
     * Null is ignored and duplicates are found by identity, so adding the same listener twice
     * keeps one entry.
     */
    private void addProcessingListener(BelritraSDKProcessingListener listener) {
        if (listener == null) {
            return;
        }

        for (WeakReference<BelritraSDKProcessingListener> listenerReference : mProcessingListeners) {
            if (listenerReference.get() == listener) {
                return;
            }
        }

        mProcessingListeners.add(new WeakReference<BelritraSDKProcessingListener>(listener));
    }

    /**
     * Stops iterating right after the removal, so the list is not changed under a running
     * iterator; passing null removes the first reference whose listener was already collected.
     */
    private void removeProcessingListener(BelritraSDKProcessingListener listener) {
        for (WeakReference<BelritraSDKProcessingListener> listenerReference : mProcessingListeners) {
            if (listenerReference.get() == listener) {
                mProcessingListeners.remove(listenerReference);
                break;
            }
        }
    }

    private void setGlareCompensationEnabled(boolean enabled) {
        mScannerSettings.setProperty("glare_compensation_enabled", enabled ? 1 : 0);
        mScannerSettingsModified = true;
    }

    /**
     * Treats each user buffer as its own frame sequence and builds a layout from the given size,
     * so the buffer must hold width*height*3/2 bytes in the same layout as camera frames.
     */
    private void processUserDefinedBuffer(byte[] buffer, int width, int height) {
        if (mScannerSettingsModified) {
            mScannerSettingsModified = false;
            mBarcodeScanner.applySettings(mScannerSettings);
        }

        // The mProcessFrames gate, the focus update and buffer reuse are all skipped, since this
        // buffer does not come from the camera.
        long beginTime = System.currentTimeMillis();
        mRecognitionContext.startNewFrameSequence();
        mRecognitionContext.processFrame(createImageDescription(width, height), buffer);
        long endTime = System.currentTimeMillis();

        mScanSession.update();
        mScanSession.setLastFrameTime((endTime - beginTime) * 0.001f);

        informOnScanListeners();
        informProcessingListeners(buffer, width, height);

        if (mCaptureListener != null && mCaptureListener.get() != null) {
            mCaptureListener.get().didCaptureImage(buffer, width, height);
        }
    }

    /**
     * The field is assigned before applying, because applyScanSettings and the hot spot and area
     * helpers read mScanSettings.
     */
    private void setScanSettings(BelritraSDKScanSettings scanSettings) {
        mScanSettings = scanSettings;
        applyScanSettings(scanSettings);
    }

    private void removeOnScanListener(BelritraSDKOnScanListener listener) {
        for (WeakReference<BelritraSDKOnScanListener> listenerReference : mOnScanListeners) {
            if (listenerReference.get() == listener) {
                mOnScanListeners.remove(listenerReference);
                break;
            }
        }
    }

    /**
     * Polls the display rotation every 60 ms and reapplies the preview rotation only when it
     * changed; the loop reschedules itself only while the context is alive, and doStopScanning
     * removes the pending message to end it.
     */
    private void checkOrientation() {
        Context context = mContext.get();
        if (context != null) {
            final int orient = SbSystemUtils.getDisplayRotation(context);
            if (orient != mLastRotation) {
                setPreviewRotation(orient);
                mLastRotation = orient;
            }

            mHandler.sendEmptyMessageDelayed(EngineHandler.CHECK_ORIENTATION, 60);
        }
    }

    /**
     * Null is ignored and duplicates are found by identity, like addProcessingListener.
     */
    private void addOnScanListener(BelritraSDKOnScanListener scanListener) {
        if (scanListener == null) {
            return;
        }

        for (WeakReference<BelritraSDKOnScanListener> listenerReference : mOnScanListeners) {
            if (listenerReference.get() == scanListener) {
                return;
            }
        }

        mOnScanListeners.add(new WeakReference<BelritraSDKOnScanListener>(scanListener));
    }

    /**
     * Runs on the engine thread and dispatches on msg.what, so each code must stay unique; codes
     * with no case fall to default and do nothing.
     */
    private final class EngineHandler extends Handler {

        static final int INITIALIZE = 0;
        static final int SET_PREVIEW_SURFACE = 1;
        static final int SET_PREVIEW_ROTATION = 2;
        static final int PROCESS_FRAME = 3;
        static final int CHANGE_SCAN_STATE = 4;
        static final int ENABLE_1D_SCANNING = 5;
        static final int ENABLE_2D_SCANNING = 6;
        static final int ENABLE_SHARP_1D_SCANNING = 7;
        static final int ENABLE_BLURRY_1D_SCANNING = 8;
        static final int ENABLE_COLOR_INVERTED_2D_RECOGNITION = 9;
        static final int ENABLE_FORCE_2D_RECOGNITION = 10;
        static final int ENABLE_CHECK_DEFAULT_LOCATION = 11;
        static final int ENABLE_HIGH_DENSITY_MODE = 12;
        static final int ENABLE_AUTO_FOCUS = 13;
        static final int ENABLE_SYMBOLOGY = 15;
        static final int SET_CAMERA_FACING_DIRECTION = 16;
        static final int SET_WORKING_RANGE = 17;
        static final int SET_SCANNING_HOT_SPOT = 18;
        static final int SET_RESTRICT_ACTIVE_SCANNING_AREA = 19;
        static final int SET_SCANNING_HOT_SPOT_HEIGHT = 20;
        static final int SET_MAX_NUMBER_OF_CODES_PER_FRAME = 21;
        static final int AUTO_FOCUS_AT_POINT = 22;
        static final int SWITCH_TORCH = 23;
        static final int SET_ZOOM_RELATIVE = 24;
        static final int SET_ZOOM_ABSOLUTE = 25;
        static final int SET_CAPTURE_LISTENER = 26;
        static final int READD_PENDING_CALLBACK_BUFFERS = 27;
        static final int RESET_ENGINE = 28;
        static final int SET_MSI_PLESSEY_CHECKSUM_TYPE = 29;
        static final int ADD_ON_SCAN_LISTENER = 30;
        static final int ENABLE_MICRO_DATA_MATRIX = 31;
        static final int CHECK_ORIENTATION = 32;
        static final int SET_ACTIVE_SCANNING_AREA = 33;
        static final int ADD_CAMERA_LISTENER = 34;
        static final int SET_SCAN_STATE_UPDATE_CALLBACK = 35;
        static final int SET_SCAN_SETTINGS = 36;
        static final int ENABLE_FEDEX_MODE = 37;
        static final int REMOVE_ON_SCAN_LISTENER = 38;
        static final int PROCESS_USER_DEFINED_BUFFER = 39;
        static final int ENABLE_GLARE_COMPENSATION = 40;
        static final int ADD_PROCESSING_LISTENER = 41;
        static final int REMOVE_PROCESSING_LISTENER = 42;
        static final int SET_DEVICE_NAME = 43;
        static final int AWAIT_CAMERA_STOP = 44;

        public EngineHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case INITIALIZE:
                    initializeReader((EngineSetupParams) msg.obj);
                    break;

                case SET_PREVIEW_SURFACE:
                    setPreviewSurface((SbIVideoPreview) msg.obj);
                    break;

                case SET_PREVIEW_ROTATION:
                    setPreviewRotation(msg.arg1);
                    break;

                case PROCESS_FRAME:
                    processFrame((byte[]) msg.obj);
                    break;

                case CHANGE_SCAN_STATE:
                    changeScanState((ScanStateChange) msg.obj);
                    break;

                case ENABLE_1D_SCANNING:
                    enable1dRecognition((Boolean) msg.obj);
                    break;

                case ENABLE_2D_SCANNING:
                    enable2dRecognition((Boolean) msg.obj);
                    break;

                case SET_WORKING_RANGE:
                    setWorkingRange((BelritraSDK.WorkingRange) msg.obj);
                    break;

                case ENABLE_SHARP_1D_SCANNING:
                    enableSharpRecognition((Boolean) msg.obj);
                    break;

                case ENABLE_BLURRY_1D_SCANNING:
                    enableBlurryRecognition((Boolean) msg.obj);
                    break;

                case ENABLE_COLOR_INVERTED_2D_RECOGNITION:
                    enableColorInverted2dRecognition((Boolean) msg.obj);
                    break;

                case ENABLE_FORCE_2D_RECOGNITION:
                    setForce2dRecognition((Boolean) msg.obj);
                    break;

                case ENABLE_CHECK_DEFAULT_LOCATION:
                    setCheckDefaultLocation((Boolean) msg.obj);
                    break;

                case ENABLE_HIGH_DENSITY_MODE:
                    setHighResolutionMode((Boolean) msg.obj);
                    break;

                case SET_CAMERA_FACING_DIRECTION:
                    setCameraFacing((Integer) msg.obj);
                    break;

                case SET_SCANNING_HOT_SPOT:
                    setHotSpot((PointF) msg.obj);
                    break;

                case SET_RESTRICT_ACTIVE_SCANNING_AREA:
                    setRestrictActiveScanningArea((Boolean) msg.obj);
                    break;

                case SET_SCANNING_HOT_SPOT_HEIGHT:
                    setScanningHotSpotHeight((Float) msg.obj);
                    break;

                case SET_MAX_NUMBER_OF_CODES_PER_FRAME:
                    setMaxNumberOfCodesPerFrame((Integer) msg.obj);
                    break;

                case ENABLE_SYMBOLOGY:
                    enableSymbology((SymbologyEnableCommand) msg.obj);
                    break;

                case AUTO_FOCUS_AT_POINT:
                    focusAtPoint((PointF) msg.obj);
                    break;

                case SWITCH_TORCH:
                    doSwitchTorchOn();
                    break;

                case SET_ZOOM_RELATIVE:
                    setRelativeZoom((Float) msg.obj);
                    break;

                case SET_ZOOM_ABSOLUTE:
                    setAbsoluteZoom((Integer) msg.obj);
                    break;

                case SET_CAPTURE_LISTENER:
                    setCaptureListener((BelritraSDKCaptureListener) msg.obj);
                    break;

                // Resets the camera's callback buffers, including those held by frame messages
                // removed from the queue.
                case READD_PENDING_CALLBACK_BUFFERS:
                    mCamera.resetCallbackBuffers();
                    break;

                case RESET_ENGINE:
                    resetEngine();
                    break;

                case SET_MSI_PLESSEY_CHECKSUM_TYPE:
                    mScannerSettings.getSymbologySettings(Barcode.SYMBOLOGY_MSI_PLESSEY)
                            .setChecksums(publicToInternalChecksumType(msg.arg1));
                    mScannerSettingsModified = true;
                    break;

                case ADD_ON_SCAN_LISTENER:
                    addOnScanListener((BelritraSDKOnScanListener) msg.obj);
                    break;

                case ENABLE_MICRO_DATA_MATRIX:
                    setMicroDataMatrixEnabled((Boolean) msg.obj);
                    break;

                case CHECK_ORIENTATION:
                    checkOrientation();
                    break;

                case SET_ACTIVE_SCANNING_AREA:
                    // Stores the rectangle under the index given in arg1; only the index that
                    // matches the current rotation, 1 for portrait and 0 for landscape, reaches
                    // the native settings.
                    mScanSettings.setActiveScanningArea(msg.arg1, (RectF) msg.obj);
                    setActiveScanningAreaAndHotSpot(mScanSettings);
                    break;

                case ADD_CAMERA_LISTENER:
                    mCamera.addListener((SbCameraListener) msg.obj);
                    break;

                case SET_SCAN_STATE_UPDATE_CALLBACK:
                    setProcessFrameCallback((ScanStateUpdateCallback) msg.obj);
                    break;

                case SET_SCAN_SETTINGS:
                    setScanSettings((BelritraSDKScanSettings) msg.obj);
                    break;

                case REMOVE_ON_SCAN_LISTENER:
                    removeOnScanListener((BelritraSDKOnScanListener) msg.obj);
                    break;

                case PROCESS_USER_DEFINED_BUFFER:
                    processUserDefinedBuffer((byte[]) msg.obj, msg.arg1, msg.arg2);
                    break;

                case ENABLE_GLARE_COMPENSATION:
                    setGlareCompensationEnabled((Boolean) msg.obj);
                    break;

                case ADD_PROCESSING_LISTENER:
                    addProcessingListener((BelritraSDKProcessingListener) msg.obj);
                    break;

                case REMOVE_PROCESSING_LISTENER:
                    removeProcessingListener((BelritraSDKProcessingListener) msg.obj);
                    break;

                case SET_DEVICE_NAME:
                    setDeviceName((String) msg.obj);
                    break;

                case AWAIT_CAMERA_STOP:
                    // Stops and closes the camera first, then meets the caller blocked in
                    // blockUntilCameraClosed at the barrier.
                    changeScanState(ScanStateChange.STOP);
                    try {
                        ((CyclicBarrier)msg.obj).await();
                    } catch (Exception e) {
                        // Ignore.
                    }
                    break;

                default:
                    break;
            }

        }

    }

    /**
     * Toggles the fourteen 1D symbologies listed below, including both add-ons, and leaves 2D
     * symbologies untouched.
     */
    private void enable1dRecognition(boolean enable) {
        mScannerSettings.enableSymbology(Barcode.SYMBOLOGY_EAN13, enable);
        mScannerSettings.enableSymbology(Barcode.SYMBOLOGY_UPCA, enable);
        mScannerSettings.enableSymbology(Barcode.SYMBOLOGY_EAN8, enable);
        mScannerSettings.enableSymbology(Barcode.SYMBOLOGY_UPCE, enable);
        mScannerSettings.enableSymbology(Barcode.SYMBOLOGY_CODE39, enable);
        mScannerSettings.enableSymbology(Barcode.SYMBOLOGY_CODE93, enable);
        mScannerSettings.enableSymbology(Barcode.SYMBOLOGY_CODE128, enable);
        mScannerSettings.enableSymbology(Barcode.SYMBOLOGY_CODABAR, enable);
        mScannerSettings.enableSymbology(Barcode.SYMBOLOGY_MSI_PLESSEY, enable);
        mScannerSettings.enableSymbology(Barcode.SYMBOLOGY_INTERLEAVED_2_OF_5, enable);
        mScannerSettings.enableSymbology(Barcode.SYMBOLOGY_GS1_DATABAR, enable);
        mScannerSettings.enableSymbology(Barcode.SYMBOLOGY_GS1_DATABAR_EXPANDED, enable);
        mScannerSettings.enableSymbology(Barcode.SYMBOLOGY_TWO_DIGIT_ADD_ON, enable);
        mScannerSettings.enableSymbology(Barcode.SYMBOLOGY_FIVE_DIGIT_ADD_ON, enable);
        mScannerSettingsModified = true;
    }

    /**
     * 2D recognition is toggled through one scanner property, not per symbology.
     */
    private void enable2dRecognition(boolean enable) {
        mScannerSettings.setProperty("2d_enabled", enable ? 1 : 0);
        mScannerSettingsModified = true;
    }

    public void enableSharpRecognition(boolean enable) {
        mScannerSettings.setProperty("sharp_enabled", enable ? 1 : 0);
        mScannerSettingsModified = true;
    }

    public void enableBlurryRecognition(boolean enableBlurry) {
        mScannerSettings.setProperty("blurry_enabled", enableBlurry ? 1 : 0);
        mScannerSettingsModified = true;
    }

    /**
     * Flips color-inverted decoding for Data Matrix and QR together; this is the same change as
     * setColorInverted2dRecognitionEnabled.
     */
    public void enableColorInverted2dRecognition(boolean enable) {
        mScannerSettings.getSymbologySettings(Barcode.SYMBOLOGY_DATA_MATRIX)
                .setColorInvertedEnabled(enable);
        mScannerSettings.getSymbologySettings(Barcode.SYMBOLOGY_QR).setColorInvertedEnabled(enable);
        mScannerSettingsModified = true;
    }

    /**
     * Shows the camera error on the main thread; it needs the stored context to still be alive,
     * and it does nothing before initialization, while mContext is null.
     */
    private final class UIHandler extends Handler {
        static final int CAMERA_OPEN_FAILED = 0;

        public UIHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == CAMERA_OPEN_FAILED) {
                if (mContext == null) {
                    return;
                }
                Context context = mContext.get();
                if (context == null) {
                    return;
                }

                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle("Camera Error");
                builder.setMessage("The device failed to give access to the camera.");
                builder.setNeutralButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.create().show();
            }
        }
    }

    /**
     * Stores the flag on the current scan settings and recomputes the native area and hot spot
     * from them.
     */
    private void setRestrictActiveScanningArea(boolean scanningHotSpotOnly) {
        mScanSettings.enableRestrictedAreaScanning(scanningHotSpotOnly);
        setActiveScanningAreaAndHotSpot(mScanSettings);
    }

    /**
     * Immutable pair that lets one message carry both the symbology and the flag.
     */
    private final class SymbologyEnableCommand {

        final BelritraSDK.Symbology symbology;
        final boolean enable;

        SymbologyEnableCommand(BelritraSDK.Symbology symbology, boolean enable) {
            this.symbology = symbology;
            this.enable = enable;
        }

    }

    /*
     * Sets the maximum number of codes decoded per frame.
     */
    private void setMaxNumberOfCodesPerFrame(int numberOfCodesPerFrame) {
        mScannerSettings.setMaxNumberOfCodesPerFrame(numberOfCodesPerFrame);
        mScannerSettingsModified = true;
    }

    /**
     * The focus state machine is null until the camera has reported initialization.
     */
    private void focusAtPoint(PointF point) {
        mFocusStateMachine.manualFocusAtPoint(point.x, point.y);
    }

    /**
     * An equal hot spot returns early, so no native update happens; otherwise the new point is
     * stored and pushed together with the area.
     */
    public void setHotSpot(PointF hotSpot) {
        if (hotSpot.equals(mScanSettings.getScanningHotSpot())) {
            return;
        }
        mScanSettings.setScanningHotSpot(hotSpot.x, hotSpot.y);
        setActiveScanningAreaAndHotSpot(mScanSettings);
    }

    /**
     * HIGH_DENSITY and null leave the focus range unchanged; the range is kept so
     * didInitializeCamera can apply it to a newly built focus state machine.
     */
    public void setWorkingRange(BelritraSDK.WorkingRange range) {
        mWorkingRange = range;

        if (mFocusStateMachine == null) {
            return;
        }

        if (range == BelritraSDK.WorkingRange.LONG_RANGE) {
            mFocusStateMachine.setFocusRange(FocusOptions.RANGE_FAR, FocusOptions.RANGE_FULL);
        }

        if (range == BelritraSDK.WorkingRange.STANDARD_RANGE) {
            mFocusStateMachine.setFocusRange(FocusOptions.RANGE_NEAR, FocusOptions.RANGE_FULL);
        }
    }

    private void setCheckDefaultLocation(boolean checkDefault) {
        mScannerSettings.setProperty("check_default_location", checkDefault ? 1 : 0);
        mScannerSettingsModified = true;
    }

    /**
     * Maps public codes 0 to 7 to internal checksums, e.g. 5 gives CHECKSUM_MOD_103; any other
     * value, such as 9, falls back to CHECKSUM_NONE.
     */
    private int publicToInternalChecksumType(int checksumType) {
        switch (checksumType) {
            case 0:
                return SymbologySettings.CHECKSUM_NONE;

            case 1:
                return SymbologySettings.CHECKSUM_MOD_10;

            case 2:
                return SymbologySettings.CHECKSUM_MOD_11;

            case 3:
                return SymbologySettings.CHECKSUM_MOD_1010;

            case 4:
                return SymbologySettings.CHECKSUM_MOD_1110;

            case 5:
                return SymbologySettings.CHECKSUM_MOD_103;

            case 6:
                return SymbologySettings.CHECKSUM_MOD_47;

            case 7:
                return SymbologySettings.CHECKSUM_MOD_43;
        }

        return SymbologySettings.CHECKSUM_NONE;
    }

    /**
     * Changes nothing, not even the scanner property, when the context has been collected; the
     * resolution switch makes queued frames stale, so they are dropped and the callback buffers
     * reset on the spot.
     */
    private void setHighResolutionMode(boolean enabled) {
        Context context = mContext.get();
        if (context != null) {
            mScannerSettings.setProperty("localization_fullhd_fast", enabled ? 1 : 0);
            mCamera.setHighResolutionMode(enabled, context);
            mHandler.removeMessages(EngineHandler.PROCESS_FRAME);
            mCamera.resetCallbackBuffers();
        }
    }

    /**
     * Null names are ignored; a name is sent straight to the recognition context rather than
     * through the scanner settings.
     */
    private void setDeviceName(String deviceName) {
        if (deviceName != null) {
            Native.sc_recognition_context_set_device_name(mRecognitionContext.getHandle(),
                    deviceName);
        }
    }

    /**
     * A null listener is still wrapped, and the null check on get() in the frame paths then skips
     * it.
     */
    public void setCaptureListener(BelritraSDKCaptureListener listener) {
        mCaptureListener = new WeakReference<>(listener);
    }

    private void setScanningHotSpotHeight(float scanningHotSpotHeight) {
        mScanSettings.setScanningHotSpotHeight(scanningHotSpotHeight);
        setActiveScanningAreaAndHotSpot(mScanSettings);
    }

    /**
     * Returns buffers at once while not scanning so they do not pile up in the queue; otherwise
     * the buffer belongs to the engine until processFrame gives it back through
     * reuseCallbackBuffer.
     */
    private final class CameraPreviewCallback implements SbPreviewCallback {
        @Override
        public void onBufferAvailable(byte[] frameData, int width, int height) {
            if (!mProcessFrames) {
                mCamera.reuseCallbackBuffer(frameData);
                return;
            }

            final Message msg = mHandler.obtainMessage(EngineHandler.PROCESS_FRAME, frameData);
            mHandler.sendMessage(msg);
        }
    }

    private final class CameraEventListener implements SbCameraListener {

        @Override
        public void didCloseCamera() {
            // ignore
        }

        /**
         * Runs on each camera initialization: it records the preview size, reapplies rotation,
         * reports the facing to the recognition context and rebuilds focus handling.
         */
        @Override
        public void didInitializeCamera(SbICamera.CameraFacing cameraFacing, int previewWidth,
                int previewHeight) {
            mScanSession.setPreviewSize(previewWidth, previewHeight);

            Context context = mContext.get();
            if (context != null) {
                setPreviewRotation(SbSystemUtils.getDisplayRotation(context));
            }

            if (cameraFacing == SbICamera.CameraFacing.FRONT) {
                Native.sc_recognition_context_report_camera_facing_direction(
                        mRecognitionContext.getHandle(),
                        Native.SC_CAMERA_FACING_DIRECTION_FRONT_get());
            } else {
                Native.sc_recognition_context_report_camera_facing_direction(
                        mRecognitionContext.getHandle(),
                        Native.SC_CAMERA_FACING_DIRECTION_BACK_get());
            }

            FocusOptions options = new FocusOptions();
            options.setFocusAtPoint(true);
            options.setRequiresInitialFocus(false);

            int cameraFocusMode = mCamera.getSupportedFocusBitMask();

            // Auto focus is preferred, then manual, then fixed: a bitmask with only the manual bit
            // set selects manual.
            if ((Native.SC_CAMERA_FOCUS_MODE_AUTO_get() & cameraFocusMode) != 0) {
                mScannerSettings.setFocusMode(Native.SC_CAMERA_FOCUS_MODE_AUTO_get());
            }
            else if ((Native.SC_CAMERA_FOCUS_MODE_MANUAL_get() & cameraFocusMode) != 0) {
                mScannerSettings.setFocusMode(Native.SC_CAMERA_FOCUS_MODE_MANUAL_get());
            }
            else {
                mScannerSettings.setFocusMode(Native.SC_CAMERA_FOCUS_MODE_FIXED_get());
            }
            mScannerSettingsModified = true;

            // the focus modes supported by the camera
            options.setSupportedFocusModes(cameraFocusMode);
            options.setAutoFocusTriggerInterval(1.0f);

            // A new state machine replaces the old one, so any earlier manual focus state is
            // dropped; the stored working range is then applied and an initial focus event sent to
            // the camera.
            mFocusStateMachine = new FocusStateMachine(options);

            setWorkingRange(mWorkingRange);

            SbFocusEvent focusEvent = mFocusStateMachine.update(mCamera.hasMacroMode()
                    && !mDeviceProfile.isMacroDisabled());

            mCamera.handleAutoFocusEvent(focusEvent);
        }

        @Override
        public void didFail(String errorMessage) {
            mUIHandler.sendMessage(Message.obtain(mUIHandler, UIHandler.CAMERA_OPEN_FAILED));
        }

    }

    /**
     * The front camera swaps the portrait mappings: at 270 the back camera gets TOP_TO_BOTTOM and
     * the front camera BOTTOM_TO_TOP; angles other than 0, 90, 180 and 270 give
     * CODE_DIRECTION_NONE.
     */
    private int convertAngleToCodeDirectionHint(int screenRotation) {
        boolean isFrontCamera = mCamera.getCameraFacing() == SbICamera.CameraFacing.FRONT;

        switch (screenRotation) {
            case 90:
                return isFrontCamera ?
                        BarcodeScanner.CODE_DIRECTION_TOP_TO_BOTTOM :
                        BarcodeScanner.CODE_DIRECTION_BOTTOM_TO_TOP;

            case 0:
                return BarcodeScanner.CODE_DIRECTION_LEFT_TO_RIGHT;

            case 180:
                return BarcodeScanner.CODE_DIRECTION_RIGHT_TO_LEFT;

            case 270:
                return  isFrontCamera ?
                        BarcodeScanner.CODE_DIRECTION_BOTTOM_TO_TOP :
                        BarcodeScanner.CODE_DIRECTION_TOP_TO_BOTTOM;

        }

        return BarcodeScanner.CODE_DIRECTION_NONE;
    }

    /**
     * Follows the same pattern: 90 is portrait for the back camera and upside-down portrait for
     * the front camera, and unlisted angles give UNKNOWN.
     */
    private int convertAngleToDeviceOrientation(int screenRotation) {
        boolean isFrontCamera = mCamera.getCameraFacing() == SbICamera.CameraFacing.FRONT;

        switch (screenRotation) {
            case 90:
                return isFrontCamera ?
                        Native.SC_DEVICE_ORIENTATION_PORTRAIT_UPSIDE_DOWN_get() : Native.SC_DEVICE_ORIENTATION_PORTRAIT_get();

            case 0:
                return Native.SC_DEVICE_ORIENTATION_LANDSCAPE_RIGHT_get();

            case 180:
                return Native.SC_DEVICE_ORIENTATION_LANDSCAPE_LEFT_get();

            case 270:
                return isFrontCamera ?
                        Native.SC_DEVICE_ORIENTATION_PORTRAIT_get() : Native.SC_DEVICE_ORIENTATION_PORTRAIT_UPSIDE_DOWN_get();
        }

        return Native.SC_DEVICE_ORIENTATION_UNKNOWN_get();
    }

    private void setDisplayOrientation(int sc_device_orientation) {
        Native.sc_recognition_context_report_device_orientation(mRecognitionContext.getHandle(),
                sc_device_orientation);
    }

    private void setCodeDirectionHint(int codeDirectionHint) {
        mScannerSettings.setCodeDirectionHint(codeDirectionHint);
        mScannerSettingsModified = true;
    }

    /**
     * Legacy mode ignores the given angle and does not rotate the camera display; it only reports
     * a fixed portrait setup.
     */
    private void setPreviewRotation(int orientation) {
        if (mIsLegacy) {
            // Legacy mode always assumes portrait orientation
            setCodeDirectionHint(BarcodeScanner.CODE_DIRECTION_BOTTOM_TO_TOP);
            setDisplayOrientation(Native.SC_DEVICE_ORIENTATION_PORTRAIT_get());
            setActiveScanningAreaAndHotSpot(mScanSettings);
            return;
        }

        mCamera.setDisplayOrientation(orientation);

        setCodeDirectionHint(convertAngleToCodeDirectionHint(orientation));
        setDisplayOrientation(convertAngleToDeviceOrientation(orientation));

        setActiveScanningAreaAndHotSpot(mScanSettings);
    }

    /**
     * A null surface stops scanning, and a surface the camera refuses also stops scanning and
     * shows the camera error.
     */
    private void setPreviewSurface(SbIVideoPreview preview) {
        mPreview = preview;
        if (preview != null) {
            if (!mCamera.setPreviewSurface(preview)) {
                doStopScanning();
                mUIHandler.sendMessage(Message.obtain(mUIHandler, UIHandler.CAMERA_OPEN_FAILED));
            }
        } else {
            doStopScanning();
        }
    }

    /**
     * Facing 1 means front and anything else back; the same facing returns early, and without a
     * live context the facing is stored but the camera is not restarted.
     */
    private void setCameraFacing(int cameraFacing) {
        SbICamera.CameraFacing newFacing = (cameraFacing == 1
                ? SbICamera.CameraFacing.FRONT : SbICamera.CameraFacing.BACK);

        if (newFacing == mCamera.getCameraFacing()) {
            return;
        }

        mCamera.setCameraFacing(newFacing);

        Context context = mContext.get();
        if (context != null) {
            mCamera.restart(context);
        }
    }

    private void setRelativeZoom(float percentage) {
        mCamera.setRelativeZoom(percentage);
    }

    private void setAbsoluteZoom(int level) {
        mCamera.setAbsoluteZoom(level);
    }

    private void enableSymbology(SymbologyEnableCommand symbologyCommand) {
        enableSymbology(symbologyCommand.symbology, symbologyCommand.enable);
    }

    /**
     * Turns off the eighteen symbologies that enableSymbology can map, so applyScanSettings can
     * enable only the listed ones.
     */
    public void disableAllSymbologies() {
        mScannerSettings.enableSymbology(Barcode.SYMBOLOGY_EAN13, false);
        mScannerSettings.enableSymbology(Barcode.SYMBOLOGY_UPCA, false);
        mScannerSettings.enableSymbology(Barcode.SYMBOLOGY_EAN8, false);
        mScannerSettings.enableSymbology(Barcode.SYMBOLOGY_UPCE, false);
        mScannerSettings.enableSymbology(Barcode.SYMBOLOGY_CODE39, false);
        mScannerSettings.enableSymbology(Barcode.SYMBOLOGY_CODE93, false);
        mScannerSettings.enableSymbology(Barcode.SYMBOLOGY_CODE128, false);
        mScannerSettings.enableSymbology(Barcode.SYMBOLOGY_CODABAR, false);
        mScannerSettings.enableSymbology(Barcode.SYMBOLOGY_MSI_PLESSEY, false);
        mScannerSettings.enableSymbology(Barcode.SYMBOLOGY_INTERLEAVED_2_OF_5, false);
        mScannerSettings.enableSymbology(Barcode.SYMBOLOGY_TWO_DIGIT_ADD_ON, false);
        mScannerSettings.enableSymbology(Barcode.SYMBOLOGY_FIVE_DIGIT_ADD_ON, false);

        mScannerSettings.enableSymbology(Barcode.SYMBOLOGY_QR, false);
        mScannerSettings.enableSymbology(Barcode.SYMBOLOGY_DATA_MATRIX, false);
        mScannerSettings.enableSymbology(Barcode.SYMBOLOGY_AZTEC, false);
        mScannerSettings.enableSymbology(Barcode.SYMBOLOGY_PDF417, false);
        mScannerSettings.enableSymbology(Barcode.SYMBOLOGY_GS1_DATABAR, false);
        mScannerSettings.enableSymbology(Barcode.SYMBOLOGY_GS1_DATABAR_EXPANDED, false);

        mScannerSettingsModified = true;
    }


    /**
     * Symbology values with no case change nothing but still set the dirty flag, and a null
     * symbology throws NullPointerException at the switch.
     */
    public void enableSymbology(BelritraSDK.Symbology symbology, boolean enabled) {
        switch (symbology) {
            case EAN13:
                mScannerSettings.enableSymbology(Barcode.SYMBOLOGY_EAN13, enabled);
                break;

            case UPC12:
                // The public UPC12 value maps to the scanner's UPC-A symbology.
                mScannerSettings.enableSymbology(Barcode.SYMBOLOGY_UPCA, enabled);
                break;

            case UPCE:
                mScannerSettings.enableSymbology(Barcode.SYMBOLOGY_UPCE, enabled);
                break;

            case CODE39:
                mScannerSettings.enableSymbology(Barcode.SYMBOLOGY_CODE39, enabled);
                break;

            case PDF417:
                mScannerSettings.enableSymbology(Barcode.SYMBOLOGY_PDF417, enabled);
                break;

            case DATAMATRIX:
                mScannerSettings.enableSymbology(Barcode.SYMBOLOGY_DATA_MATRIX, enabled);
                break;

            case QR:
                mScannerSettings.enableSymbology(Barcode.SYMBOLOGY_QR, enabled);
                break;

            case ITF:
                mScannerSettings.enableSymbology(Barcode.SYMBOLOGY_INTERLEAVED_2_OF_5, enabled);
                break;

            case CODE128:
                mScannerSettings.enableSymbology(Barcode.SYMBOLOGY_CODE128, enabled);
                break;

            case CODE93:
                mScannerSettings.enableSymbology(Barcode.SYMBOLOGY_CODE93, enabled);
                break;

            case MSI_PLESSEY:
                mScannerSettings.enableSymbology(Barcode.SYMBOLOGY_MSI_PLESSEY, enabled);
                break;

            case GS1_DATABAR:
                mScannerSettings.enableSymbology(Barcode.SYMBOLOGY_GS1_DATABAR, enabled);
                break;

            case GS1_DATABAR_EXPANDED:
                mScannerSettings.enableSymbology(Barcode.SYMBOLOGY_GS1_DATABAR_EXPANDED, enabled);
                break;

            case CODABAR:
                mScannerSettings.enableSymbology(Barcode.SYMBOLOGY_CODABAR, enabled);
                break;

            case EAN8:
                mScannerSettings.enableSymbology(Barcode.SYMBOLOGY_EAN8, enabled);
                break;

            case AZTEC:
                mScannerSettings.enableSymbology(Barcode.SYMBOLOGY_AZTEC, enabled);
                break;

            case TWO_DIGIT_ADD_ON:
                mScannerSettings.enableSymbology(Barcode.SYMBOLOGY_TWO_DIGIT_ADD_ON, enabled);
                break;

            case FIVE_DIGIT_ADD_ON:
                mScannerSettings.enableSymbology(Barcode.SYMBOLOGY_FIVE_DIGIT_ADD_ON, enabled);
                break;
        }
        mScannerSettingsModified = true;
    }

    /**
     * Only starts a new frame sequence; the scan session and its codes are left as they are.
     */
    private void resetEngine() {
        mRecognitionContext.startNewFrameSequence();
    }


    /**
     * Restarts the camera so that the new torch state takes effect.
     */
    private void doSwitchTorchOn() {
        // The torch state was already set to SWITCHING_ON or SWITCHING_OFF on the caller's thread;
        // without a live context there is no restart and that state stays.
        Context context = mContext.get();
        if (context != null) {
            mCamera.restart(context);
        }
    }

    private void setScanLocation(Location androidLocation) {
        // A null location is ignored, and latitude and longitude are narrowed from double to
        // float, which keeps about seven significant digits.
        if ((mLocationGathering == LocationGathering.IF_AVAILABLE) && (androidLocation != null)) {
            mRecognitionContext.setGeographicalLocation((float) androidLocation.getLatitude(),
                    (float) androidLocation.getLongitude());
        }
    }

}
