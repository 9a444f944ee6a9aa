/*
 * Runs a camera2 camera for preview and frame delivery, with all camera work done on one handler
 * thread. The methods that change camera state only post messages to CamHandler. Opening the
 * camera and attaching a preview view both lead to tryCreateCaptureSession, which builds one
 * repeating request feeding both the view's surface texture and a 1280x720 YUV ImageReader. Each
 * reader frame can drive manual exposure through SbAutoExposure and a swinging manual focus
 * distance, and the repeating request is then resubmitted. When the client has returned a buffer,
 * the frame's first plane is copied into it and passed to the preview callback. Orientation
 * changes compute a texture transform that is applied on the UI thread.
 */
package com.belritra.base.camera;

import android.content.Context;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.CaptureResult;
import android.hardware.camera2.TotalCaptureResult;
import android.hardware.camera2.params.MeteringRectangle;
import android.media.Image;
import android.media.ImageReader;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.util.Range;
import android.view.Surface;
import android.view.TextureView;

import com.belritra.base.gl.EGLCore;
import com.belritra.recognition.Native;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * Camera state here is changed on the handler thread; posting methods return at once, and their
 * effects happen later, in the order they were posted.
 */
public final class SbPostLollipopCamera extends SbICamera {
    /**
     * The Camera2 API splits the camera handling into several classes with
     * different functions:
     *   - A CameraManager is a system service which gives access to the list
     *     of cameras, connects to cameras and passes capture settings.
     *   - A CameraDevice represents one connected camera device with a
     *     set of fixed capabilities
     *   - A CameraCharacteristics object contains the properties of a camera
     *     device (the supported settings).
     *   - A CameraCaptureSession is created with several capture targets and
     *     captures images from a configured set of surfaces at a time. During
     *     construction, receives the CaptureCallback which delivers the outputs
     *     of a capture request. A session represents a context in which
     *     the camera device can render frames.
     *   - A CaptureRequest is a set of settings and output targets and defines
     *     all the parameters for capturing one frame. It is created by the
     *     CameraDevice by using one preview template that builds one default
     *     request. The request is then modified by adding or replacing the
     *     desired settings.
     *   - Once a request has been submitted in a session, the camera device
     *     processes all the requests in a first-in, first-out order. It
     *     returns a CaptureResult for each captured result. This includes
     *     the resulting settings and values (e.g. the ISO), the reached exposure
     *     value, and the timestamp of the start of capture.
     */

    // All the camera functions must be executed from one thread, so we create
    // the class CamHandler that will process all messages sent to the camera
    private class CamHandler extends Handler {
        /**
         * Message codes for handleMessage; obj carries the surface, buffer, area or context, and
         * arg1 carries the orientation in degrees.
         */
        static final int SET_PREVIEW_SURFACE = 0;
        static final int CLOSE_CAMERA        = 1;
        static final int REUSE_CALLBACK_BUFFER = 2;
        static final int SEND_BUFFER          = 3;
        static final int AUTO_FOCUS_ON_AREA          = 4;
        static final int CONTINUOUS_FOCUS     = 5;
        static final int START                = 6;
        static final int SET_DISPLAY_ORIENTATION = 7;

        CamHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message inputMessage) {
            // Runs on mHandlerThread, so cases never overlap with each other or with the camera
            // callbacks, which are also delivered to this handler.
            switch (inputMessage.what) {
            case SET_PREVIEW_SURFACE :
            {
                // The view is stored first; if the camera is not open yet, onOpened makes the same
                // session call later.
                mPreview = (SbIVideoPreview)inputMessage.obj;
                tryCreateCaptureSession();
                
                break;
            }
            case CLOSE_CAMERA:
            {
                doCloseCamera();
                break;
            }
            case REUSE_CALLBACK_BUFFER:
            {
                // Holds the same monitor the frame listener takes while it reads and clears
                // mNextBuffer.
                synchronized (SbPostLollipopCamera.this)
                {
                    // A returned array replaces any pending one, and the next frame is copied into
                    // it.
                    mNextBuffer = (byte[])inputMessage.obj;
                }
                break;
            }
            case SEND_BUFFER:
            {
                // Delivers an already filled array together with the current stream size.
                mPreviewCallback.onBufferAvailable((byte[]) inputMessage.obj, mPreviewWidth, mPreviewHeight);
                break;
            }
            case AUTO_FOCUS_ON_AREA:
                doFocusOnArea((Rect)inputMessage.obj);
                break;
            case START:
                // true marks a startup open, so an open error waits for the camera to become
                // available again instead of being reported.
                doStart((Context)inputMessage.obj, true);
                break;
            case CONTINUOUS_FOCUS:
                doContinuousFocus();
                break;
            case SET_DISPLAY_ORIENTATION:
                doSetDisplayOrientation(inputMessage.arg1);
                break;
            } // switch
        }
    }

    /**
     * Thread and handler that serialise all camera work; both are created once in the constructor.
     */
    private HandlerThread mHandlerThread = null;
    private CamHandler mCameraHandler = null;

    private CameraStateCallback mCameraStateCallback = null;
    private CameraDevice mDevice = null;
    private CaptureRequest.Builder mRequestBuilder;
    private CameraCharacteristics mDeviceProps;
    private EGLCore mEGL;
    private CaptureRequestCallback mRequestCallback = new CaptureRequestCallback();
    /**
     * mBuffer is the array allocated together with the reader, and mNextBuffer is the array the
     * next frame goes into; mNextBuffer is null while the client holds it.
     */
    private ImageReader mImageReader = null;
    private byte[] mBuffer;
    private byte[] mNextBuffer;
    private CameraCaptureSession mSession;
    private MatrixUpdate mMatrixUpdate = new MatrixUpdate();
    /**
     * Set by CaptureRequestCallback once a frame has used the latest exposure settings; while it
     * is false, no new exposure values are computed.
     */
    private boolean mUpdateExposure = false;

    /**
     * Focus sweep state: time of the last step in milliseconds, the current fraction of the
     * minimum focus distance (kept from 0.4 to 0.7), and its signed rate per second.
     */
    private long mLastUpdate = 0;
    private float mFactor = 0.4f;
    private float mSpeed = 1.0f;

    /**
     * True while an open started by START is pending; a reopen from AvailabilityCallback passes
     * false.
     */
    private boolean mStartup = false;
    private CameraManager mManager = null;
    private AvailabilityCallback mAvailabilityCallback = new AvailabilityCallback();
    /**
     * Set by CONTINUOUS_FOCUS and cleared by a focus-on-area request; it turns the per-frame lens
     * sweep on or off.
     */
    private boolean mContinuousFocus = false;
    SbAutoExposure mAutoExposure = null;

    // Tasks to run on the UI thread to change the texture matrix.
    final class MatrixUpdate implements Runnable {
        /**
         * One instance is reused, so a pending UI update can be removed before a newer matrix is
         * posted.
         */
        public Matrix matrix;
        public TextureView textureView;

        @Override
        public void run() {
            textureView.setTransform(matrix);
        }
    };

    /**
     * A callback for the configuration state of the capture session.
     */
    final class CaptureSessionStateCallback extends CameraCaptureSession.StateCallback {
        @Override
        public void onConfigured(CameraCaptureSession session) {
            // Arrives on the handler thread and is queued behind tryCreateCaptureSession, so the
            // exposure settings added after createCaptureSession are already in the builder.
            mSession = session;
            startPreview();
        }

        @Override
        public void onConfigureFailed(CameraCaptureSession session) {
            Log.e("BelritraSDK", "session configuration failed");
            // Code 2 is used here for every access and configuration failure.
            notifyListeners(2, "session configuration failed");
        }

    }

    /**
     * A callback that allows the next exposure update once the requested
     * exposure settings match the current auto exposure values.
     */
    final class CaptureRequestCallback extends CameraCaptureSession.CaptureCallback {

        @Override
        public void onCaptureCompleted(CameraCaptureSession session,
                                       CaptureRequest request,
                                       TotalCaptureResult result) {
            super.onCaptureCompleted(session, request, result);

            // Without manual exposure control there is nothing to keep in step.
            if (mAutoExposure == null) {
                return;
            }

            // These are the values the finished frame was requested with, not measured values.
            long exposure = request.get(CaptureRequest.SENSOR_EXPOSURE_TIME);
            int iso = request.get(CaptureRequest.SENSOR_SENSITIVITY);

            // Frames requested with older settings leave the flag unchanged, so the next exposure
            // computation only sees frames taken with the newest values.
            if (exposure == mAutoExposure.getExposureNanos() && iso == mAutoExposure.getISO()) {
                mUpdateExposure = true;
            }
        }
    }

    /**
     * A callback object for tracking the camera.
     */
    private final class CameraStateCallback extends CameraDevice.StateCallback {

        @Override
        public void onOpened(CameraDevice camera) {
            // Whichever of onOpened and SET_PREVIEW_SURFACE arrives second actually builds the
            // session.
            mDevice = camera;
            tryCreateCaptureSession();
            // Stops watching availability once an open has succeeded, including a reopen after a
            // startup error.
            mManager.unregisterAvailabilityCallback(mAvailabilityCallback);
        }

        @Override
        public void onDisconnected(CameraDevice camera) {
            notifyListeners(1, "");
            Log.i("BelritraSDK", "disconnected camera");
            // Frees the session and the device; a new start is needed to use the camera again.
            doCloseCamera();
            mManager.unregisterAvailabilityCallback(mAvailabilityCallback);
        }

        @Override
        public void onError(CameraDevice camera, int error) {
            doCloseCamera();

            // An error during a startup open is not reported; the camera is reopened through
            // AvailabilityCallback, on this handler, once it becomes available.
            if (mStartup == true) {
                mManager.registerAvailabilityCallback(mAvailabilityCallback, mCameraHandler);
            } else {
                notifyListeners(2, errorCodeToString(error));
                Log.i("BelritraSDK", "error while accessing the camera: " + errorCodeToString(error));
            }
        }
    }

    SbPostLollipopCamera() {
        mCameraStateCallback = new CameraStateCallback();
        // The thread must be started first, because getLooper only yields a looper for a running
        // HandlerThread.
        mHandlerThread = new HandlerThread("CameraHandler");
        mHandlerThread.start();
        mCameraHandler = new CamHandler(mHandlerThread.getLooper());
    }

    private void doContinuousFocus() {
        // Only sets the flag; the sweep begins with the next frame in updateLensPosition.
        mContinuousFocus = true;
    }

    private void doFocusOnArea(Rect area) {
        // Stops the sweep, so updateLensPosition leaves the AUTO mode set below untouched.
        mContinuousFocus = false;
        // The area comes in [-1000,1000] coordinates; camera2 takes it on the sensor's active array.
        Rect sensor = mDeviceProps.get(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE);
        // Example: the area (-200,-100)-(200,100) on a 4000x3000 array gives x = 800*4000/2000 =
        // 1600, y = 900*3000/2000 = 1350, width 800 and height 300.
        mRequestBuilder.set(CaptureRequest.CONTROL_AF_REGIONS, new MeteringRectangle[] {new MeteringRectangle(
                (area.left + 1000) * sensor.width() / 2000, (area.top + 1000) * sensor.height() / 2000,
                area.width() * sensor.width() / 2000, area.height() * sensor.height() / 2000,
                MeteringRectangle.METERING_WEIGHT_MAX)});
        mRequestBuilder.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_AUTO);
        mRequestBuilder.set(CaptureRequest.CONTROL_AF_TRIGGER, CaptureRequest.CONTROL_AF_TRIGGER_START);
        // Aborting lets the trigger act on the next frame; because the builder is rebuilt on every
        // frame, the trigger goes back to IDLE right after, or each rebuilt request would restart
        // the scan.
        updateCaptureRequest(true);
        // cancel the trigger
        mRequestBuilder.set(CaptureRequest.CONTROL_AF_TRIGGER, CaptureRequest.CONTROL_AF_TRIGGER_IDLE);
    }

    private void doCloseCamera() {
        Log.i("BelritraSDK", "close camera");

        // Nothing is released before a device has opened, so a close posted before onOpened does
        // nothing.
        if (mDevice == null)
            return;

        if (mSession != null) {
            try {
                // A failed abort is ignored because the device is closed next anyway.
                mSession.abortCaptures();
            } catch (CameraAccessException e) {
            }
            mSession = null;
        }

        mDevice.close();
        mDevice = null;
        // With the preview cleared, a new SET_PREVIEW_SURFACE is needed before another session can
        // be built.
        mPreview = null;
    }

    @Override
    public void initialize(SbDeviceProfile profile, SbPreviewCallback callback) {
        super.initialize(profile, callback);
    }

    @Override
    public int getSupportedFocusBitMask() {
        // Depends on mDeviceProps from doStart. Example: the modes OFF, AUTO and
        // CONTINUOUS_PICTURE give FIXED | MANUAL | AUTO.
        int[] supportedModes = mDeviceProps.get(CameraCharacteristics.CONTROL_AF_AVAILABLE_MODES);
        int ret = 0;

        for (int mode : supportedModes) {
            ret |= getFocusBit(mode);
        }

        return ret;
    }

    @Override
    public void setRelativeZoom(float zoomFactor) {

    }

    @Override
    public void setAbsoluteZoom(int index) {

    }

    @Override
    public boolean hasTorch() {
        return false;
    }

    @Override
    public TorchState getTorchState() {
        return null;
    }

    @Override
    public void setTorchState(TorchState state) {

    }

    @Override
    public boolean hasMacroMode() {
        return false;
    }

    @Override
    public void setHighResolutionMode(boolean enabled, Context context) {

    }

    @Override
    public boolean isRunning() {
        // True from onConfigured until close, and false while a new session is being built.
        return mSession != null;
    }

    private void updateCaptureRequest(boolean abort) {
        // Skips without a configured session; builder edits made before then still go out with
        // startPreview.
        if (mSession == null || mDevice == null) {
            return;
        }

        try {
            // Dropping queued captures that carry the old settings makes the new values take
            // effect sooner.
            if (abort) {
                mSession.abortCaptures();
            }
            // Replaces the repeating request with a fresh build, so every builder change since the
            // last call is applied.
            mSession.setRepeatingRequest(mRequestBuilder.build(), mRequestCallback, mCameraHandler);
        } catch (CameraAccessException e) {
            notifyListeners(2, "the camera failed to give access");
        }
    }

    @Override
    public void start(Context context) throws Exception {
        // The context travels in obj, and the camera is opened on the handler thread.
        mCameraHandler.sendMessage(mCameraHandler.obtainMessage(CamHandler.START, context));
    }

    private void doStart(Context context, boolean startup) {
        // Holds back exposure updates until a frame captured with this session's settings
        // completes.
        mUpdateExposure = false;
        mManager = (CameraManager)context.getSystemService(Context.CAMERA_SERVICE);

        try {
            String camIdToUse = findMatchingCamera(mManager);

            if (camIdToUse == null) {
                throw new RuntimeException("no camera available");
            }

            Log.i("BelritraSDK", "open camera");

            // Stored so that AvailabilityCallback can retry the same camera with the same context.
            mAvailabilityCallback.context = context;
            mAvailabilityCallback.camId = camIdToUse;
            // mStartup is set after this call, but callbacks are posted to this same thread, so
            // onError cannot run before it is assigned.
            mManager.openCamera(camIdToUse, mCameraStateCallback, mCameraHandler);
            mStartup = startup;
            // Read here before any callback can run, for the same reason.
            mDeviceProps = mManager.getCameraCharacteristics(camIdToUse);


        } catch (CameraAccessException e) {
            Log.e("BelritraSDK", "camera failed to give access");
            notifyListeners(2, "camera failed to give access");
        }
    }

    @Override
    public void stop(boolean doNotUseObject) {
        // Posts the same close as close().
        mCameraHandler.sendEmptyMessage(CamHandler.CLOSE_CAMERA);
    }

    private String findMatchingCamera(CameraManager manager) throws CameraAccessException {
        // iterate through all cameras to find the correct one
        for (String camId : manager.getCameraIdList()) {
            CameraCharacteristics camProps = manager.getCameraCharacteristics(camId);
            Integer facing = camProps.get(CameraCharacteristics.LENS_FACING);
            if (facing == CameraCharacteristics.LENS_FACING_BACK && mPreferredFacing == CameraFacing.BACK) {
                return camId;
            } else if (facing == CameraCharacteristics.LENS_FACING_FRONT && mPreferredFacing == CameraFacing.FRONT) {
                return camId;
            }
        }

        return null;
    }

    @Override
    public void close() {
        mCameraHandler.sendEmptyMessage(CamHandler.CLOSE_CAMERA);
    }

    @Override
    public void setDisplayOrientation(int orientation) {
        // The degrees travel in arg1.
        mCameraHandler.sendMessage(mCameraHandler.obtainMessage(CamHandler.SET_DISPLAY_ORIENTATION, orientation, 0));
    }

    private void doSetDisplayOrientation(int orientationDegrees) {
        // Needs a view and a known stream size; nothing happens before tryCreateCaptureSession
        // sets 1280x720.
        if (mPreview == null || mPreviewHeight == 0 || mPreviewWidth == 0)
            return;

        // The display orientation defines how the preview is rotated clockwise on the screen.
        // Since the preview stream (sensor) is in landscape mode, we first map the stream
        // coordinates to view coordinates as if the view was in landscape mode.
        // Then we rotate the preview frame within the view.

        TextureView view = (TextureView)mPreview.getView();
        int width  = view.getWidth();
        int height = view.getHeight();

        Matrix matrix = new Matrix();
        RectF source = new RectF(0, 0, width, height); // source
        // The swapped sides describe the stream after a quarter turn.
        RectF dest = new RectF(0, 0, mPreviewHeight, mPreviewWidth); // destination rotated by 90 degrees
        float cx = source.centerX();
        float cy = source.centerY();
        // Centres the stream rect on the view so the mapping keeps both centres aligned.
        dest.offset(cx - dest.centerX(), cy - dest.centerY());
        // Example: a 1080x1920 view and the 1280x720 stream give dest 720x1280, offset to
        // (180,320), centred at (540,960).
        matrix.setRectToRect(source, dest, Matrix.ScaleToFit.FILL);
        float fillScale;

        // Scales so the rotated stream covers the whole view and crops the overflow. At 90
        // degrees, max(1920/1280, 1080/720) = 1.5 grows 720x1280 to 1080x1920; at 0 degrees the
        // factor is max(1920/720, 1080/1280), about 2.67.
        if (orientationDegrees == 90 || orientationDegrees == 270) {
            fillScale = Math.max((float)height / mPreviewWidth, (float)width / mPreviewHeight);
        } else  {
            fillScale = Math.max((float)height / mPreviewHeight, (float)width / mPreviewWidth);
        }
        matrix.postScale(fillScale, fillScale, cx, cy);

        // The mapping already covers a quarter turn, so only the rest is rotated: 0 at 90 degrees,
        // -90 at 0 degrees.
        matrix.postRotate(orientationDegrees - 90, cx, cy);

        mMatrixUpdate.matrix = matrix;
        mMatrixUpdate.textureView = view;
        // call setTransform in the UI thread
        if (view.getHandler() != null) {
            // Removing first keeps at most one pending update, and it carries the latest matrix.
            view.getHandler().removeCallbacks(mMatrixUpdate);
            view.getHandler().post(mMatrixUpdate);
        }
    }

    private static int getFocusBit(int flag) {
        // Continuous AF modes map to the native auto bit, AUTO to manual and OFF to fixed; any
        // other mode adds 0.
        switch (flag) {
            case CameraCharacteristics.CONTROL_AF_MODE_CONTINUOUS_PICTURE:
            case CameraCharacteristics.CONTROL_AF_MODE_CONTINUOUS_VIDEO:
                return Native.SC_CAMERA_FOCUS_MODE_AUTO_get();
            case CameraCharacteristics.CONTROL_AF_MODE_AUTO:
                return Native.SC_CAMERA_FOCUS_MODE_MANUAL_get();
            case CameraCharacteristics.CONTROL_AF_MODE_OFF:
                return Native.SC_CAMERA_FOCUS_MODE_FIXED_get();
        }

        return 0;
    }

    @Override
    public boolean setPreviewSurface(SbIVideoPreview preview) {
        mCameraHandler.sendMessage(mCameraHandler.obtainMessage(CamHandler.SET_PREVIEW_SURFACE, preview));
        // Returns before the surface is applied; the work happens on the handler thread.
        return true;
    }

    /**
     * Sets a byte array to be reused by the callback
     */
    @Override
    public void reuseCallbackBuffer(byte [] buffer) {
        // Until an array comes back, frames still drive exposure and focus but are not delivered.
        mCameraHandler.sendMessage(mCameraHandler.obtainMessage(CamHandler.REUSE_CALLBACK_BUFFER, buffer));
    }

    @Override
    public void resetCallbackBuffers() {
        // Queues the array allocated with the reader as the next target, replacing any pending
        // one.
        mCameraHandler.sendMessage(mCameraHandler.obtainMessage(CamHandler.REUSE_CALLBACK_BUFFER, mBuffer));
    }

    @Override
    public void autoFocusOnArea(String camId, Rect area) {
        Log.i("BelritraSDK", "autoFocusOnArea");
        // The area travels in obj to doFocusOnArea on the handler thread.
        mCameraHandler.sendMessage(mCameraHandler.obtainMessage(CamHandler.AUTO_FOCUS_ON_AREA, area));
    }

    @Override
    public void continuousAutoFocus(String camId) {
        mCameraHandler.sendMessage(mCameraHandler.obtainMessage(CamHandler.CONTINUOUS_FOCUS));
    }

    private void tryCreateCaptureSession() {
        // Proceeds only once both the view and the device exist.
        if (mPreview == null || mDevice == null) {
            return;
        }

        // Cleared so that isRunning reports false until onConfigured stores the new session.
        mSession = null;
        List<Surface> outputSurfaces = new ArrayList<Surface>();
        TextureView textureView = (TextureView)(mPreview.getView());
        SurfaceTexture surfaceTexture = textureView.getSurfaceTexture();

        // Fixed stream size shared by the reader, the texture buffer and the frame callback.
        mPreviewWidth = 1280;
        mPreviewHeight = 720;
        // The reader holds at most two images, so each one must be closed after use.
        mImageReader = ImageReader.newInstance(mPreviewWidth, mPreviewHeight, ImageFormat.YUV_420_888, 2);

        // One byte per pixel, 1280*720 = 921,600, matching the luminance plane copied from each
        // frame.
        mNextBuffer = mBuffer = new byte[mPreviewWidth * mPreviewHeight];

        // Makes the texture buffers match the stream size.
        surfaceTexture.setDefaultBufferSize(mPreviewWidth, mPreviewHeight);
        Surface surface = new Surface(surfaceTexture);
        Surface cpuSurface = mImageReader.getSurface();
        outputSurfaces.add(cpuSurface);
        outputSurfaces.add(surface);
        // Frames arrive on the handler thread, alongside every other camera callback.
        mImageReader.setOnImageAvailableListener(new ImageReader.OnImageAvailableListener() {
            @Override
            public void onImageAvailable(ImageReader reader) {
                onPreviewBufferAvailable(reader);
            }
        }, mCameraHandler);
        try {
            mRequestBuilder = mDevice.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW);
            // With both targets in the request, every repeated capture feeds both the screen and
            // the CPU reader.
            mRequestBuilder.addTarget(cpuSurface);
            mRequestBuilder.addTarget(surface);
            mDevice.createCaptureSession(outputSurfaces, new SbPostLollipopCamera.CaptureSessionStateCallback(), mCameraHandler);
        } catch (CameraAccessException e) {
            Log.e("BelritraSDK", "camera failed to give access");
            notifyListeners(2, "camera failed to give access");
        }

        // Fills in exposure before onConfigured, which is queued on this thread, builds the first
        // request.
        setupAutoExposureControl();
        // Code 0 is sent once a session has been requested, even if the request above failed.
        notifyListeners(0, "");
    }

    private void onPreviewBufferAvailable(ImageReader reader) {
        // Takes the newest image and drops older ones; returns null when none is ready.
        Image image = reader.acquireLatestImage();

        if (image == null) {
            return;
        }

        // Only plane 0, the luminance, is used, both for exposure and for the client buffer.
        ByteBuffer byteBuffer = image.getPlanes()[0].getBuffer();

        if (mUpdateExposure && mAutoExposure != null) {
            // New values enter the builder only when SbAutoExposure reports a change; the flag
            // then waits for a frame captured with them.
            if (mAutoExposure.updateExposureAndISO(mPreviewWidth, mPreviewHeight, byteBuffer)) {
                mRequestBuilder.set(CaptureRequest.SENSOR_EXPOSURE_TIME, mAutoExposure.getExposureNanos());
                mRequestBuilder.set(CaptureRequest.SENSOR_SENSITIVITY, mAutoExposure.getISO());
                mUpdateExposure = false;
            }
        }

        updateLensPosition();
        // The repeating request is rebuilt and resubmitted on every frame, so exposure and lens
        // changes take effect.
        updateCaptureRequest(true);

        synchronized (this) {
            // With no buffer returned by the client, this frame is not delivered.
            if (mNextBuffer != null) {
                byte[] nextBuffer = mNextBuffer;
                // Cleared before the callback so the array is not filled again until the client
                // returns it.
                mNextBuffer = null;
                // Copies exactly the array's length from the start of the luminance plane.
                byteBuffer.get(nextBuffer, 0, nextBuffer.length);
                mPreviewCallback.onBufferAvailable(nextBuffer, mPreviewWidth, mPreviewHeight);
            }
        }

        // Closing frees the image's slot in the two-image reader.
        image.close();
    }

    private void setupAutoExposureControl() {
        // Both clamped ranges go to SbAutoExposure, which then sets exposure and ISO itself with
        // AE off.
        Range<Long> expRange = mDeviceProps.get(CameraCharacteristics.SENSOR_INFO_EXPOSURE_TIME_RANGE);

        // limit the maximum exposure time to 1/10 of a second
        if (expRange != null) {
            // 100,000,000 ns is 0.1 s; for example, a range of 10,000 to 500,000,000 ns becomes
            // 10,000 to 100,000,000 ns.
            expRange = new Range<Long>(expRange.getLower(), Math.min(expRange.getUpper(), 1000L * 1000L * 100L));
        }

        Range<Integer> isoRange = mDeviceProps.get(CameraCharacteristics.SENSOR_INFO_SENSITIVITY_RANGE);

        if (isoRange != null) {
            // For example, a range of 100 to 3200 becomes 100 to 800.
            isoRange = new Range<Integer>(isoRange.getLower(), Math.min(isoRange.getUpper(), 800));
        }

        // Manual control needs both ranges; without them the device's auto exposure stays on.
        if (isoRange != null && expRange != null) {
            mEGL = new EGLCore();
            mAutoExposure = new SbAutoExposure(mEGL, expRange.getLower(), expRange.getUpper(), isoRange.getLower(), isoRange.getUpper());
            mRequestBuilder.set(CaptureRequest.CONTROL_AE_MODE, CameraCharacteristics.CONTROL_AE_MODE_OFF);
            mRequestBuilder.set(CaptureRequest.SENSOR_EXPOSURE_TIME, mAutoExposure.getExposureNanos());
            mRequestBuilder.set(CaptureRequest.SENSOR_SENSITIVITY, mAutoExposure.getISO());
        } else {
            mRequestBuilder.set(CaptureRequest.CONTROL_AE_MODE, CameraCharacteristics.CONTROL_AE_MODE_ON);
            Range<Integer> aeRange = mDeviceProps.get(CameraCharacteristics.CONTROL_AE_COMPENSATION_RANGE);
            // Uses the lowest compensation step the device allows.
            int expCompensation = aeRange.getLower();
            mRequestBuilder.set(CaptureRequest.CONTROL_AE_EXPOSURE_COMPENSATION, expCompensation);
            // Pins auto exposure to exactly 30 frames per second.
            Range<Integer> aeFpsRange = new Range<Integer>(30, 30);
            mRequestBuilder.set(CaptureRequest.CONTROL_AE_TARGET_FPS_RANGE, aeFpsRange);
        }
    }

    private void updateLensPosition() {
        // If continuous focus is off, we don't change the focus distance
        if (!mContinuousFocus) return;

        // This distance is in diopters; when it is absent, continuous picture AF is used instead
        // of a sweep.
        Float minDistance = mDeviceProps.get(CameraCharacteristics.LENS_INFO_MINIMUM_FOCUS_DISTANCE);

        if (minDistance == null) {
            mRequestBuilder.set(CaptureRequest.CONTROL_AF_MODE, CameraCharacteristics.CONTROL_AF_MODE_CONTINUOUS_PICTURE);
            return;
        }

        long time = System.currentTimeMillis();
        // The first step after start adds 0. At speed 1, each 200 ms adds 0.2: 0.4, 0.6, then 0.8
        // clamps to 0.7 and the sweep turns back.
        float diff = mLastUpdate > 0 ? (time - mLastUpdate) * 0.001f : 0;
        mLastUpdate = time;
        mFactor += diff * mSpeed;

        if (mFactor > 0.7f) {
            mFactor = 0.7f;
            mSpeed = -mSpeed;
        }

        if (mFactor < 0.4f) {
            mFactor = 0.4f;
            mSpeed = -mSpeed;
        }

        // AF is turned off so the lens holds the distance set below.
        mRequestBuilder.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_OFF);
        // Sets a distance between 0.4 and 0.7 of the closest focus distance.
        mRequestBuilder.set(CaptureRequest.LENS_FOCUS_DISTANCE, minDistance * mFactor);
    }

    private void startPreview() {
        try {
            // First submission of the repeating request for the new session.
            mSession.setRepeatingRequest(mRequestBuilder.build(), mRequestCallback, mCameraHandler);
        } catch (CameraAccessException e) {
            Log.e("BelritraSDK", "camera failed to give access");
            notifyListeners(2, "camera failed to give access");
        }

        // A focus event stored before the session existed is handled once here and then cleared.
        if (mPendingFocusEvent != null) {
            handleAutoFocusEvent(mPendingFocusEvent);
            mPendingFocusEvent = null;
        }
    }

    private String errorCodeToString(int errorCode) {
        // Maps CameraDevice.StateCallback error codes to the texts reported through
        // notifyListeners.
        switch (errorCode) {
            case CameraDevice.StateCallback.ERROR_CAMERA_IN_USE:
                return "camera already in use";
            case CameraDevice.StateCallback.ERROR_MAX_CAMERAS_IN_USE:
                return "max number of used cameras reached";
            case CameraDevice.StateCallback.ERROR_CAMERA_DISABLED:
                return "camera is disabled";
            case CameraDevice.StateCallback.ERROR_CAMERA_DEVICE:
                return "fatal camera error";
            case CameraDevice.StateCallback.ERROR_CAMERA_SERVICE:
                return "camera service encountered a fatal error";
        }
        return "unknown error";
    }

    private class AvailabilityCallback extends CameraManager.AvailabilityCallback {
        public Context context;
        // Camera ID
        public String camId;

        @Override
        public void onCameraAvailable(String cameraId) {
            // we have found our camera again
            if (camId.equals(cameraId)) {
                doStart(context, false);
            }
        }
    }
}
