/*
 * Draws a camera scanning overlay: a viewfinder, a barcode highlight, torch and camera-switch
 * buttons and an optional search bar, and passes scan results and manual searches on to registered
 * listeners. Camera and engine callbacks can arrive off the UI thread, so they are posted as
 * messages to an inner handler. The handler updates the view's state and redraws it. The overlay
 * keeps two matrices built from the preview size, display rotation and mirroring. One maps
 * preview-pixel coordinates onto the view for drawing the highlight, and the other maps touches
 * back toward normalized preview space for focusing. The preview size and rotation are cached and
 * checked on each completed frame, and the matrices are rebuilt when they change.
 */
package com.zenberix.scanditsdk.internal.gui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.zenberix.scanditsdk.interfaces.BelritraSDKCode;
import com.zenberix.scanditsdk.interfaces.BelritraSDKListener;
import com.zenberix.scanditsdk.interfaces.BelritraSDKOverlay;
import com.zenberix.scanditsdk.interfaces.BelritraSDKSearchBarListener;
import com.zenberix.scanditsdk.internal.Code;
import com.zenberix.scanditsdk.internal.EngineThread;
import com.zenberix.scanditsdk.internal.ScanSession;
import com.zenberix.scanditsdk.internal.gui.view.BelritraSDKCameraButton;
import com.zenberix.scanditsdk.internal.gui.view.BelritraSDKSearchBar;
import com.zenberix.scanditsdk.internal.gui.view.BelritraSDKTorchButton;
import com.belritra.base.camera.SbCameraListener;
import com.belritra.base.camera.SbDeviceProfile;
import com.belritra.base.camera.SbICamera;
import com.belritra.base.geometry.SbRectFUtils;
import com.belritra.base.geometry.SbRectangle;
import com.belritra.base.system.SbSystemUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public final class BelritraSDKOverlayView extends RelativeLayout implements BelritraSDKOverlay, SbCameraListener {

    /**
     * Registers itself as a camera listener, so that camera initialisation and closing reach the
     * handler built on the line before. The highlight starts hidden. setWillNotDraw(false) is
     * needed because a RelativeLayout skips onDraw by default, and without it neither the
     * viewfinder nor the highlight would be painted.
     */
    public BelritraSDKOverlayView(Context context, EngineThread engineThread, SbDeviceProfile deviceProfile,
                                 boolean isLegacy) {
        super(context);
        mHandler = new BarcodeOverlayMessageHandler(this);
        mEngineThread = engineThread;
        mIsLegacy = isLegacy;
        mDeviceProfile = deviceProfile;
        mIndicator = new BarcodeIndicator(context);
        mViewFinder = new ViewFinder(context, isLegacy);
        mIndicator.setVisible(false);
        mEngineThread.addCameraListenerAsync(this);

        mTorchButton = new BelritraSDKTorchButton(context, isLegacy);
        mTorchButton.setOnClickListener(new TorchSwitchButtonListener());
        addView(mTorchButton);
        mCameraButton = new BelritraSDKCameraButton(context, isLegacy);
        mCameraButton.setOnClickListener(new CameraSwitchButtonListener());
        addView(mCameraButton);
        setWillNotDraw(false);
        mScanFeedback = new ScanFeedback(context);
    }

    protected void onSizeChanged(int w, int h, int oldW, int oldH)
    {
        super.onSizeChanged(w, h, oldW, oldH);
        mViewFinder.onSizeChanged(w, h, oldW, oldH);
        // The cached preview size may still be 0 before the first frame arrives. In that case
        // updateTransform leaves both matrices as identity until FRAME_COMPLETED supplies real
        // dimensions.
        updateTransform(SbSystemUtils.getDisplayRotation(getContext()), w, h, mPreviewWidth, mPreviewHeight);
        invalidate();
    }

    /**
     * Builds both matrices from scratch on each call. Preview pixels are first scaled into a unit
     * square and optionally mirrored horizontally about its centre. They are then rotated by
     * screenRotation degrees about the centre and stretched to the view size. Example: preview
     * 1280x720 on a 1080x1920 view, point (640,360) goes to (0.5,0.5), stays there through the
     * mirror and rotation, and ends at (540,960).
     */
    private void updateTransform(int screenRotation, int screenWidth, int screenHeight,
                                 int previewWidth, int previewHeight) {
        mLandscapeToViewTransform.reset();
        mViewToLandscapeTransform.reset();
        // A zero preview dimension would divide by zero, so both matrices stay identity until the
        // preview size is known.
        if (previewWidth != 0 && previewHeight != 0) {
            mLandscapeToViewTransform.postScale((float) 1 / previewWidth,
                                                (float) 1 / previewHeight);
            if (mMirrorCoordinates) {
                mLandscapeToViewTransform.postScale(-1, 1, 0.5f, 0.5f);
            }
            mLandscapeToViewTransform.postRotate(screenRotation, 0.5f, 0.5f);
            mLandscapeToViewTransform.postScale(screenWidth, screenHeight);

            // The reverse matrix stops at normalized coordinates and never multiplies back by the
            // preview size. A touch at (540,960) on a 1080x1920 view becomes (0.5,0.5), which is
            // the form autoFocusAtPointAsync receives.
            mViewToLandscapeTransform.postScale(1f / screenWidth, 1f / screenHeight);
            mViewToLandscapeTransform.postRotate(360 - screenRotation, 0.5f, 0.5f);
        }
    }

    @Override
    public void didInitializeCamera(SbICamera.CameraFacing currentCameraDirection, int previewWidth, int previewHeight) {
        // The camera thread only posts the preview size here. Mirroring, the camera button and the
        // redraw are handled in INITIALIZED_CAMERA on the handler's thread.
        mHandler.sendMessage(mHandler.obtainMessage(BarcodeOverlayMessageHandler.INITIALIZED_CAMERA,
                                                    previewWidth, previewHeight));
    }

    @Override
    public void didFail(String error) {
    }

    @Override
    public void didCloseCamera() {
        mHandler.sendEmptyMessage(BarcodeOverlayMessageHandler.CLOSED_CAMERA);
    }

    private boolean shouldDisplayTorchOnOffButton() {
        return mEngineThread.hasTorch() && mTorchButton.isVisibleIfTorchAvailable();
    }

    /**
     * The stored value 1 shows the button on tablets only, 2 shows it everywhere, and any other
     * value hides it. Even when visible by setting, the button also needs both a back and a front
     * camera. Example: value 1 on a phone gives false, so the button is GONE.
     */
    private boolean shouldDisplayCameraSwitchButton() {
        // 1: visible on tablets only, 2: always visible
        final boolean cameraButtonVisible =
            mCameraButton.getVisibilityIfTorchAvailable() == 1 ?
                mDeviceProfile.isTablet() :
                mCameraButton.getVisibilityIfTorchAvailable() == 2;

        boolean hasBackCamera = mDeviceProfile.hasBackCamera();
        boolean hasFrontCamera = mDeviceProfile.hasFrontCamera();
        return (cameraButtonVisible && hasBackCamera && hasFrontCamera);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // View.draw runs onDraw before dispatchDraw, so the buttons are drawn over the viewfinder.
        // Their visibility, torch state and placement are refreshed on every redraw, so changes in
        // torch availability show up without explicit calls.
        super.dispatchDraw(canvas);
        mTorchButton.setVisibility(shouldDisplayTorchOnOffButton() ? View.VISIBLE : View.GONE);
        mCameraButton.setVisibility(shouldDisplayCameraSwitchButton() ? View.VISIBLE : View.GONE);

        // Stays 0 when no search bar exists, so the buttons are placed against the top edge.
        // Otherwise they are shifted by the bar's current height.
        int searchBarHeight = 0;
        if (mSearchBar != null) {
            searchBarHeight = mSearchBar.getHeight();
        }

        mTorchButton.updateEnabled(mEngineThread.getTorchState());
        mTorchButton.adjustPlacement(getWidth(), getHeight(), searchBarHeight);

        mCameraButton.adjustPlacement(getWidth(), getHeight(), searchBarHeight);
    }

    /**
     * Each touch event, including moves, sends a focus request. The event is still passed to the
     * superclass, so child views keep normal touch handling.
     */
    public boolean onTouchEvent(MotionEvent event) {
        float[] transformedPoint = new float[]{
                                                  event.getRawX(),
                                                  event.getRawY()
                                              };
        mViewToLandscapeTransform.mapPoints(transformedPoint);
        mEngineThread.autoFocusAtPointAsync(new PointF(transformedPoint[0], transformedPoint[1]));
        return super.onTouchEvent(event);
    }

    /**
     * The viewfinder is drawn in view coordinates. The highlight is drawn under the
     * landscape-to-view matrix, so its location is given in preview pixels. save and restore keep
     * that matrix from affecting later drawing.
     */
    protected void onDraw(Canvas canvas) {
        mViewFinder.draw(canvas);
        canvas.save();
        canvas.concat(mLandscapeToViewTransform);
        mIndicator.draw(canvas);
        canvas.restore();
    }

    /**
     * The list of new codes is posted before the frame message. Because the handler processes
     * messages in order, listeners hear about a scan before the highlight for that frame is
     * updated. The best code may be null, and updateIndicator then does nothing.
     */
    public void frameCompleted(ScanSession session) {
        List<BelritraSDKCode> newCodes = session.getNewlyDecodedCodes();
        if (!newCodes.isEmpty()) {
            mHandler.sendMessage(mHandler.obtainMessage(BarcodeOverlayMessageHandler.DID_SCAN_BARCODE, newCodes));
        }
        Code best = session.getBestNewCode();
        Message message = mHandler.obtainMessage(BarcodeOverlayMessageHandler.FRAME_COMPLETED, session.getPreviewWidth(),
                session.getPreviewHeight(), best);
        mHandler.sendMessage(message);
    }

    @Override
    public void setGuiStyle(final int guiStyle) {
        // Each style change builds a new viewfinder object around the old one. The logo and
        // indicator flags are applied again afterwards so that the user's choices carry over to
        // the new object.
        mGuiStyle = guiStyle;
        // style 1 is the laser line
        if (guiStyle == 1) {
            mViewFinder = new LaserLine(getContext(), mIsLegacy, mViewFinder);
        } else {
            mViewFinder = new ViewFinder(getContext(), mIsLegacy, mViewFinder);
        }
        mViewFinder.setShouldDrawLogo(mLogoVisible);
        mViewFinder.setShouldDrawIndicator(mViewfinderVisible);
    }

    /**
     * Off the main looper, the call is posted as UPDATE_VIEWFINDER_ACTIVE. The handler then calls
     * this method again on its own thread, where the direct branch runs.
     */
    public void setViewFinderActive(boolean active) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            mViewFinder.setActive(active);
            invalidate();
        } else {
            mHandler.sendMessage(mHandler.obtainMessage(BarcodeOverlayMessageHandler.UPDATE_VIEWFINDER_ACTIVE, active));
        }

    }

    @Override
    public void showSearchBar(boolean show) {
        // Legacy overlays never get a search bar. Repeated show calls do not create a second bar,
        // because the field is checked first.
        if (show && mSearchBar == null && !mIsLegacy) {
            mSearchBar = new BelritraSDKSearchBar(getContext(), new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onSearchClicked();
                }
            });
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            addView(mSearchBar, params);
            // Passing null as both the child and the focused view is allowed by the platform.
            requestChildFocus(null, null);
        } else if (!show && mSearchBar != null) {
            removeView(mSearchBar);
            // The field is cleared so that later placeholder, keyboard-type and clear calls become
            // no-ops, and so that buttons drop back to the top edge on the next redraw.
            mSearchBar = null;
            invalidate();
        }
    }

    @Override
    public void addSearchBarListener(BelritraSDKSearchBarListener listener) {
        mSearchBarListeners.add(listener);
    }

    @Override
    public void showTitleBar(boolean show) {
        Log.w("BelritraSDK", "The method 'showTitleBar' is deprecated and has no functionality anymore. " +
                                                                     "You can safely remove it from your app");
    }

    @Override
    public void showToolBar(boolean show) {
        Log.w("BelritraSDK", "The method 'showToolBar' is deprecated and has no functionality anymore. " +
                                                                     "You can safely remove it from your app");
    }

    @Override
    public void showMostLikelyBarcodeUIElement(boolean show) {
        Log.w("BelritraSDK", "The method 'showMostLikelyBarcodeUIElement' is deprecated and has no "
                                                                         + "functionality anymore. " +
                                                                     "You can safely remove it from your app");
    }

    @Override
    public void resetGUI() {
        // Both steps are posted rather than done directly, so this method can be called from any
        // thread and runs after messages already queued.
        mHandler.sendEmptyMessage(BarcodeOverlayMessageHandler.HIDE_BARCODE_INDICATOR);
        mHandler.sendEmptyMessage(BarcodeOverlayMessageHandler.CLEAR_SEARCH_BAR);
    }

    @Override
    public void setInfoBannerY(float fraction) {
        Log.w("BelritraSDK", "The method 'setInfoBannerY' is deprecated and has no functionality "
                                                                            + "anymore. " +
                                                                     "You can safely remove it from your app");
    }

    @Override
    public void setLogoOffsets(int xOffsetPx, int yOffsetPx, int xOffsetLandscapePx, int yOffsetLandscapePx) {
        Log.w("BelritraSDK", "The method 'setLogoOffsets' is deprecated and has no "
                                                          + "functionality anymore. " +
                                                                     "You can safely remove it from your app");
    }

    public void setViewfinderCenter(PointF center) {
        // Only the centres move: each rectangle keeps its width and height. The portrait and
        // landscape rectangles get the same centre.
        mViewFinder.setPortraitRect(SbRectFUtils.rectWithUpdatedCenter(mViewFinder.getPortraitRect(),
                center));
        mViewFinder.setLandscapeRect(SbRectFUtils.rectWithUpdatedCenter(mViewFinder.getLandscapeRect(),
                center));
        invalidate();
    }

    @Override
    public void setViewfinderDimension(float width, float height) {
        // Uses the same size for portrait and landscape.
        setViewfinderDimension(width, height, width, height);
    }

    @Override
    public void setViewfinderDimension(float widthPortrait, float heightPortrait,
                                       float widthLandscape, float heightLandscape) {
        // Resizes each rectangle about its existing centre. No redraw is requested here, so the
        // new size shows on the next invalidate.
        mViewFinder.setPortraitRect(SbRectFUtils.rectWithSameCenter(mViewFinder.getPortraitRect(),
                widthPortrait, heightPortrait));
        mViewFinder.setLandscapeRect(SbRectFUtils.rectWithSameCenter(mViewFinder.getLandscapeRect(),
                widthLandscape, heightLandscape));
    }

    @Override
    public void drawViewfinder(boolean draw) {
        // The flag is stored because hideBarcodeIndicator and updateIndicator read it later.
        // Hiding the viewfinder also hides the highlight and stops new highlights from appearing.
        mViewfinderVisible = draw;
        mViewFinder.setShouldDrawIndicator(mViewfinderVisible);
        mIndicator.setVisible(mViewfinderVisible);
        invalidate();
    }

    public void setViewfinderLineWidth(int lineWidth) {
        mViewFinder.setLineWidth(lineWidth);
        mIndicator.setStrokeWidth(lineWidth);
        invalidate();
    }

    public void setViewfinderCornerRadius(int cornerRadius) {
        mViewFinder.setCornerRadius(cornerRadius);
        mIndicator.setCornerRadius(cornerRadius);
        invalidate();
    }

    @Override
    public void drawViewfinderTextHook(boolean draw) {
        Log.w("BelritraSDK", "The function 'drawViewfinderTextHook' is deprecated and has no functionality anymore.");
    }

    @Override
    public void setProperty(String property, Object value) {
        // Only the "drawLogo" key with a Boolean value has any effect. Other keys, or other value
        // types, are ignored. The value is stored so that a later style change or hide can apply
        // it again.
        if (property.equals("drawLogo") && value instanceof Boolean) {
            mLogoVisible = ((Boolean) value).booleanValue();
            mViewFinder.setShouldDrawLogo(mLogoVisible);
        }
    }

    @Override
    public void setBeepEnabled(boolean enabled) {
        mScanFeedback.setBeepEnabled(enabled);
    }

    @Override
    public void setVibrateEnabled(boolean enabled) {
        mScanFeedback.setVibrateEnabled(enabled);
    }

    @Override
    public void setTorchEnabled(boolean enabled) {
        // This only records whether the button may be shown. shouldDisplayTorchOnOffButton still
        // requires the camera to report a torch.
        mTorchButton.setVisibleIfTorchAvailable(enabled);
    }

    @Override
    public void setTorchOnImage(Bitmap image) {
        Log.w("BelritraSDK", "The function 'setTorchOnImage(Bitmap)' is deprecated. " +
                                                                     "Use setTorchOnImage(Bitmap,Bitmap) instead.");
        setTorchOnImage(image, image);
    }

    @Override
    public void setTorchOnImage(Bitmap image, Bitmap pressedImage) {
        mTorchButton.setBitmapForState("on", image);
        mTorchButton.setBitmapForState("on_pressed", pressedImage);
    }

    @Override
    public void setTorchOffImage(Bitmap image) {
        Log.w("BelritraSDK", "The function 'setTorchOffImage(Bitmap)' is deprecated. " +
                                                                     "Use setTorchOffImage(Bitmap,Bitmap) instead.");
        setTorchOffImage(image, image);
    }

    @Override
    public void setTorchOffImage(Bitmap image, Bitmap pressedImage) {
        mTorchButton.setBitmapForState("off", image);
        mTorchButton.setBitmapForState("off_pressed", pressedImage);

    }

    @Override
    public void setTorchButtonPosition(float xInDip, float yInDip, int widthInDip, int heightInDip) {
        // The bitmaps are stored per named state, and the torch button is expected to choose among
        // "on", "on_pressed", "off" and "off_pressed".
        mTorchButton.setRect(new SbRectangle(xInDip, yInDip, widthInDip, heightInDip));
    }

    @Override
    public void setCameraSwitchVisibility(final int visibility) {
        // Takes the same 1 (tablets) / 2 (always) values read by shouldDisplayCameraSwitchButton.
        // The redraw applies the change because visibility is set in dispatchDraw.
        mCameraButton.setVisibilityIfTorchAvailable(visibility);
        invalidate();
    }

    @Override
    public void setCameraSwitchImage(Bitmap image, Bitmap pressedImage) {
        mCameraButton.setBitmapForState("normal", image);
        mCameraButton.setBitmapForState("pressed", pressedImage);
    }

    @Override
    public void setCameraSwitchButtonPosition(float xInDip, float yInDip, int widthInDip, int heightInDip) {
        mCameraButton.setRect(new SbRectangle(xInDip, yInDip, widthInDip, heightInDip));
    }

    @Override
    public void setTextForInitialScanScreenState(String text) {
        Log.w("BelritraSDK", "The function 'setTextForInitialScanScreenState' is deprecated "
                                                                            + "and has no functionality anymore.");
    }

    @Override
    public void setTextForBarcodePresenceDetected(String text) {
        Log.w("BelritraSDK", "The function 'setTextForBarcodePresenceDetected' is deprecated "
                                                                            + "and has no functionality anymore.");
    }

    @Override
    public void setTextForBarcodeDecodingInProgress(String text) {
        Log.w("BelritraSDK", "The function 'setTextForBarcodeDecodingInProgress' is deprecated "
                                                                            + "and has no functionality anymore.");
    }

    @Override
    public void setSearchBarPlaceholderText(String text) {
        // Does nothing unless the bar currently exists, so the text is lost if set before
        // showSearchBar(true).
        if (mSearchBar != null) {
            mSearchBar.setHint(text);
        }
    }

    @Override
    public void setSearchBarKeyboardType(int keyboardType) {
        if (mSearchBar != null) {
            mSearchBar.setInputType(keyboardType);
        }
    }

    @Override
    public void setTextForMostLikelyBarcodeUIElement(String text) {
        Log.w("BelritraSDK", "The function 'setTextForMostLikelyBarcodeUIElement' is deprecated "
                                                                            + "and has no functionality anymore.");
    }

    @Override
    public void setTextIfNoBarcodeWasRecognized(String text) {
        Log.w("BelritraSDK", "The function 'setTextIfNoBarcodeWasRecognized' is deprecated "
                                                                            + "and has no functionality anymore.");
    }

    @Override
    public void setTextToSuggestManualEntry(String text) {
        Log.w("BelritraSDK", "The function 'setTextToSuggestManualEntry' is deprecated "
                                                                            + "and has no functionality anymore.");
    }

    @Override
    public void setTitleMessage(String text) {
        Log.w("BelritraSDK", "The function 'setTitleMessage' is deprecated and has no functionality anymore.");
    }

    @Override
    public void setLeftButtonCaption(String text) {
        Log.w("BelritraSDK", "The function 'setLeftButtonCaption' is deprecated and has no functionality anymore.");
    }

    @Override
    public void setLeftButtonCaptionWhenKeypadVisible(String text) {
        Log.w("BelritraSDK", "The function 'setLeftButtonCaptionWhenKeypadVisible' is deprecated "
                                                                          + "and has no functionality anymore.");
    }

    @Override
    public void setRightButtonCaption(String text) {
        Log.w("BelritraSDK", "The function 'setRightButtonCaption' is deprecated and has no functionality anymore.");
    }

    @Override
    public void setRightButtonCaptionWhenKeypadVisible(String text) {
        Log.w("BelritraSDK", "The function 'setRightButtonCaptionWhenKeypadVisible' is deprecated "
                                                                          + "and has no functionality anymore.");
    }

    @Override
    public void setViewfinderColor(float r, float g, float b) {
        // Expects channels from 0 to 1. Each one is scaled to 0..255 and truncated, so 0.5 becomes
        // 127.
        mViewFinder.setColor(Color.rgb((int) (r * 255), (int) (g * 255), (int) (b * 255)));
        invalidate();
    }

    @Override
    public void setViewfinderDecodedColor(float r, float g, float b) {
        mViewFinder.setRecognizedColor(Color.rgb((int) (r * 255), (int) (g * 255), (int) (b * 255)));
        invalidate();
    }

    @Override
    public void addListener(BelritraSDKListener listener) {
        // Null is ignored, and a listener already in the list (by equals) is not added again, so
        // each listener gets one callback per scan.
        if (listener != null) {
            // don't add the same listener twice
            if (!mListeners.contains(listener)) {
                mListeners.add(listener);
            }
        }
    }

    @Override
    public void removeListener(BelritraSDKListener listener) {
        mListeners.remove(listener);
    }

    @Override
    public void removeAllListenes() {
        mListeners.clear();
    }

    /**
     * Takes the view as a parameter because the static handler calls it. The toast appears only
     * when the engine reports the license string "Test", and it is shown each time the camera
     * initialises.
     */
    private static void showTestLicenseBanner(BelritraSDKOverlayView view) {
        if (view.mEngineThread == null) {
            return;
        }
        if (view.mEngineThread.getLicenseString().equals("Test")) {
            Toast.makeText(view.getContext(), "Belritra SDK test license. Requires internet access.",
                           Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Holds the view only through a weak reference, so messages still queued do not keep a
     * discarded overlay alive. They are dropped once it is collected. The handler is built with
     * the no-argument Handler constructor, so messages run on the looper of the thread that built
     * the view.
     */
    private static final class BarcodeOverlayMessageHandler extends Handler {
        WeakReference<BelritraSDKOverlayView> mView;
        /**
         * The numbers are only distinct message identifiers.
         */
        final static int FRAME_COMPLETED = 0;
        final static int DID_SCAN_BARCODE = 2;
        final static int HIDE_BARCODE_INDICATOR = 1;
        final static int INITIALIZED_CAMERA = 3;
        final static int CLOSED_CAMERA = 4;
        final static int CLEAR_SEARCH_BAR = 5;
        final static int INVALIDATE = 6;
        final static int UPDATE_VIEWFINDER_ACTIVE = 7;

        BarcodeOverlayMessageHandler(BelritraSDKOverlayView view) {
            mView = new WeakReference<BelritraSDKOverlayView>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            BelritraSDKOverlayView view = mView.get();
            if (view == null) {
                return;
            }
            switch (msg.what) {
            case FRAME_COMPLETED:
                // The matrices are rebuilt only when the preview size or display rotation has
                // changed since the last frame. The initial rotation of -1 forces a rebuild on the
                // first frame.
                if (msg.arg1 != view.mPreviewWidth ||
                    msg.arg2 != view.mPreviewHeight ||
                    view.mLastRotation != SbSystemUtils.getDisplayRotation(view.getContext())) {
                    view.mPreviewWidth = msg.arg1;
                    view.mPreviewHeight = msg.arg2;
                    view.mLastRotation = SbSystemUtils.getDisplayRotation(view.getContext());
                    view.updateTransform(view.mLastRotation, view.getWidth(), view.getHeight(),
                                         view.mPreviewWidth, view.mPreviewHeight);
                }
                Code c = (Code) msg.obj;
                view.updateIndicator(c);
                break;
            case HIDE_BARCODE_INDICATOR:
                hideBarcodeIndicator();
                break;
            case DID_SCAN_BARCODE:
                final List<BelritraSDKCode> newCodes = (List<BelritraSDKCode>)msg.obj;
                // Only the first newly decoded code is reported. The list cannot be empty, because
                // frameCompleted posts this message only for a non-empty list.
                Code code = (Code)newCodes.get(0);
                // Listeners run over a copy of the list, so a callback may add or remove
                // listeners without disturbing this loop.
                for (BelritraSDKListener listener : new ArrayList<BelritraSDKListener>(view.mListeners)) {
                    listener.didScanBarcode(code.getData(), code.getSymbologyString());
                }
                break;
            case INITIALIZED_CAMERA:
                showTestLicenseBanner(view);
                // Re-enables the button that CameraSwitchButtonListener disabled, so a second
                // switch cannot start before the camera has reopened.
                view.mCameraButton.setEnabled(true);
                // Facing value 1 turns mirroring on. The transform is rebuilt only when mirroring
                // actually flips, using the preview size from this message. The cached preview
                // size is not updated, so the next frame may rebuild the matrices again.
                final boolean shouldMirrorCoordinates =
                    view.mEngineThread.getCameraFacingDirection() == 1;
                final boolean switchedMirrorCoordinates =
                    shouldMirrorCoordinates != view.mMirrorCoordinates;
                if (switchedMirrorCoordinates) {
                    view.mMirrorCoordinates = shouldMirrorCoordinates;
                    view.updateTransform(SbSystemUtils.getDisplayRotation(view.getContext()),
                            view.getWidth(), view.getHeight(), msg.arg1, msg.arg2);
                }
                view.invalidate();
                break;
            case CLOSED_CAMERA:
                view.invalidate();
                break;
            case INVALIDATE:
                view.invalidate();
                break;
            case CLEAR_SEARCH_BAR:
                if (view.mSearchBar != null) {
                    view.mSearchBar.clear();
                }
                view.invalidate();
                break;
            case UPDATE_VIEWFINDER_ACTIVE:
                view.setViewFinderActive((Boolean) msg.obj);
                break;
            default:
                break;
            }
        }

        /**
         * Reads the weak reference again without a null check. This is only reached from
         * handleMessage after that check. Restores the viewfinder's indicator and logo to the
         * user's settings, which updateIndicator may have switched off.
         */
        private void hideBarcodeIndicator() {
            BelritraSDKOverlayView view = mView.get();
            view.mIndicator.setVisible(false);
            view.mViewFinder.setShouldDrawIndicator(view.mViewfinderVisible);
            view.mViewFinder.setShouldDrawLogo(view.mLogoVisible);
            view.invalidate();
        }
    }

    /**
     * A null code does nothing. A decoded code triggers the scan feedback even when the viewfinder
     * is hidden. Codes that are not decoded are drawn only if mShowPresumedBarcodeLocation is set,
     * and it starts false.
     */
    private void updateIndicator(Code symbol) {

        if (symbol != null) {
            if (symbol.isDecoded()) {
                mScanFeedback.handleSuccessfulScan();
            }
            boolean shouldDrawIndicator = symbol.isDecoded() || mShowPresumedBarcodeLocation;
            if (shouldDrawIndicator && mViewfinderVisible) {
                if (symbol.isDecoded()) {
                    // Outside style 1, a decoded code replaces the viewfinder outline and logo
                    // with the highlight at the code's location, drawn in the recognized color.
                    // The laser-line style keeps its own viewfinder and shows no highlight.
                    if (mGuiStyle != 1) {
                        mViewFinder.setShouldDrawIndicator(false);
                        mViewFinder.setShouldDrawLogo(false);
                        mIndicator.setVisible(true);
                        mIndicator.setLocation(symbol.getLocation());
                        mIndicator.setBorderColor(mViewFinder.getRecognizedColor());
                    } else {
                        mViewFinder.setShouldDrawIndicator(true);
                        mIndicator.setVisible(false);
                    }
                } else {
                    mViewFinder.setShouldDrawIndicator(true);
                    mIndicator.setVisible(false);
                }
                invalidate();
                // Removing the pending hide first restarts the one-second timer on each new
                // detection. Example: detections at 0 ms and 600 ms hide the highlight at 1600 ms,
                // not at 1000 ms.
                mHandler.removeMessages(BarcodeOverlayMessageHandler.HIDE_BARCODE_INDICATOR);
                mHandler.sendEmptyMessageDelayed(BarcodeOverlayMessageHandler.HIDE_BARCODE_INDICATOR, 1000);
            }
        }
    }

    /**
     * Only reachable from the search bar's click listener, so mSearchBar is set here. Scan
     * listeners receive the text first, then search-bar listeners.
     */
    private void onSearchClicked() {
        for (BelritraSDKListener listener : mListeners) {
            listener.didManualSearch(mSearchBar.getText());
        }
        for (BelritraSDKSearchBarListener listener : mSearchBarListeners) {
            listener.didEnter(mSearchBar.getText());
        }
    }

    private final class CameraSwitchButtonListener implements OnClickListener {
        @Override
        public void onClick(View view) {
            // Switches between facing values 1 and 0. The button stays disabled until
            // INITIALIZED_CAMERA reports that the camera has reopened.
            if (mEngineThread.getCameraFacingDirection() == 1) {
                mCameraButton.setEnabled(false);
                mEngineThread.setCameraFacingDirectionAsync(0);
            } else {
                mCameraButton.setEnabled(false);
                mEngineThread.setCameraFacingDirectionAsync(1);
            }
        }
    }

    private final class TorchSwitchButtonListener implements OnClickListener {
        @Override
        public void onClick(View view) {
            // The button image changes at once, before the asynchronous torch call finishes. Any
            // state other than OFF or ON ignores the click.
            if (mEngineThread.getTorchState() == SbICamera.TorchState.OFF) {
                mTorchButton.switchOn();
                mEngineThread.switchTorchOnAsync(true);
            } else if (mEngineThread.getTorchState() == SbICamera.TorchState.ON) {
                mTorchButton.switchOff();
                mEngineThread.switchTorchOnAsync(false);
            }
        }
    }

    /**
     * Created in the constructor. Runs every state change made in response to camera and engine
     * callbacks.
     */
    Handler mHandler = null;
    EngineThread mEngineThread = null;
    private final BelritraSDKTorchButton mTorchButton;
    private final BelritraSDKCameraButton mCameraButton;
    /**
     * Null unless showSearchBar(true) has added the bar on a non-legacy overlay.
     */
    private BelritraSDKSearchBar mSearchBar = null;
    private ArrayList<BelritraSDKSearchBarListener> mSearchBarListeners = new ArrayList<BelritraSDKSearchBarListener>();
    private BarcodeIndicator mIndicator = null;
    /**
     * Style 1 selects the laser line. updateIndicator reads this value to decide whether a decoded
     * code gets the separate highlight.
     */
    private int mGuiStyle;
    /**
     * Replaced by setGuiStyle, so callers must not keep their own reference to it.
     */
    private ViewFinderBase mViewFinder = null;
    /**
     * True while the camera reports facing value 1. Adds a horizontal flip to the
     * landscape-to-view matrix.
     */
    private boolean mMirrorCoordinates = false;
    private Matrix mLandscapeToViewTransform = new Matrix();
    private Matrix mViewToLandscapeTransform = new Matrix();
    /**
     * 0 means the size is not yet known, which keeps both matrices as identity.
     */
    private int mPreviewWidth = 0;
    private int mPreviewHeight = 0;
    /**
     * -1 never matches a real rotation, so the first completed frame always rebuilds the matrices.
     */
    private int mLastRotation = -1;
    private boolean mShowPresumedBarcodeLocation = false;
    private boolean mIsLegacy = false;
    /**
     * Both flags hold the user's settings, so they can be applied again after a highlight is
     * hidden or a viewfinder is replaced.
     */
    private boolean mViewfinderVisible = true;
    private boolean mLogoVisible = true;
    private SbDeviceProfile mDeviceProfile = null;

    private ScanFeedback mScanFeedback = null;
    /**
     * Handler callbacks iterate over a copy of this list, while onSearchClicked iterates over it
     * directly.
     */
    private ArrayList<BelritraSDKListener> mListeners = new ArrayList<BelritraSDKListener>();
}
