/*
 * Describes per-device camera quirks. A static factory maps a model string either to a dedicated
 * subclass or to a standard profile whose torch, continuous-focus and macro flags and minimum
 * exposure bias come from fixed model lists. Each constructor looks up the first front and back
 * camera indices and the tablet check once, so these values are fixed for the life of the profile.
 * Callers read the flags and camera indices through getters and pass Camera.Parameters to the
 * subclass's setupCameraParameters, which may use the two protected helpers for frame rate and
 * exposure compensation. The static model checks are plain string tests with no shared state.
 */
package com.belritra.base.camera;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.hardware.Camera;
import android.os.Build;
import android.support.annotation.NonNull;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.belritra.base.camera.resolution.SbLegacyResolutionStrategy;
import com.belritra.base.camera.resolution.SbResolutionStrategy;

import java.util.List;

public abstract class SbDeviceProfile {

    /**
     * Computed once in the constructor from screen size and density.
     */
    private boolean mIsTablet = false;
    private boolean mDisableTorch = false;
    private boolean mDisableContinuous = false;
    private boolean mDisableMacro = false;
    /**
     * Lower bound on the exposure bias: subclasses take Math.max of it and the caller's base bias,
     * so a value of -1 keeps the applied bias at -1 or above.
     */
    private float mMinExposureTargetBias = 0;
    /**
     * False when the OS version property or Build.HOST contains the marker string tested by the
     * private OS check below.
     */
    private boolean mUseTextureView;

    /**
     * Index of the first front-facing camera, or -1 when none is found; hasFrontCamera relies on
     * this sentinel, and mBackCamera follows the same rule.
     */
    private int mFrontCamera;
    private int mBackCamera;

    /**
     * Queries the camera list and the screen during construction, so building any profile touches
     * the Camera API; on large screens the tablet check casts the context to Activity.
     */
    SbDeviceProfile(@NonNull Context context, boolean disableTorch, boolean disableContinuous,
            boolean disableMacro, float minExposureTargetBias) {
        mUseTextureView = !isCyanogenMod();
        mFrontCamera = SbDeviceProfile.getFirstFrontCamera();
        mBackCamera = SbDeviceProfile.getFirstBackCamera();

        mIsTablet = SbDeviceProfile.isTabletDevice(context);
        mDisableTorch = disableTorch;
        mDisableContinuous = disableContinuous;
        mDisableMacro = disableMacro;
        mMinExposureTargetBias = minExposureTargetBias;
    }

    /**
     * Keeps torch and macro enabled and the minimum exposure bias at 0, so only continuous focus
     * varies.
     */
    SbDeviceProfile(@NonNull Context context, boolean disableContinuous) {
        this(context, false, disableContinuous, false, 0f);
    }

    SbDeviceProfile(@NonNull Context context) {
        this(context, false, false, false, 0f);
    }

    /**
     * Package-private and final, so subclasses cannot change the answer.
     */
    final boolean shouldUseTextureView() {
        return mUseTextureView;
    }

    /**
     * Subclasses may override this to pick another strategy; the base returns a new legacy
     * strategy on each call.
     */
    public SbResolutionStrategy createDefaultResolutionStrategy() {
        return new SbLegacyResolutionStrategy();
    }

    /**
     * Reads the os.version system property and Build.HOST and tests both for the same lowercase
     * marker string; the comparison is case-sensitive.
     */
    private boolean isCyanogenMod() {
        String os = System.getProperty("os.version");
        return os.contains("cyanogenmod") || Build.HOST.contains("cyanogenmod");
    }

    /**
     * Special models are checked first and get their own subclass, so the flag computation below
     * runs only for other models. The torch and macro lists use exact matches: for example
     * "GT-P1000" gets torch disabled but keeps macro and continuous focus, with bias 0. Macro is
     * also disabled when Build.BRAND equals a fixed brand name ignoring case, whatever the model
     * argument is.
     */
    public static SbDeviceProfile create(@NonNull Context context, @NonNull String model) {

        if (isGalaxyS5Like(model)) {
            return new SbGalaxySxProfile(context);
        }

        if (isGlass(model)) {
            return new SbGlassProfile(context);
        }

        if (isNexus5(model)) {
            return new SbNexus5Profile(context);
        }

        boolean disableTorch = model.equals("GT-P1000") || model.equals("HTC One X");
        // Continuous focus is disabled only for "HTC One X".
        boolean disableContinuous = model.equals("HTC One X");
        boolean disableMacro = model.equals("M100") || model.equals("HTC One X") || Build.BRAND
            .equalsIgnoreCase("kyocera")
            || model.equals("LG-P880") || isGalaxyS6(model);
        // Models in the listed families get a minimum bias of -1, and every other standard model
        // gets 0.
        float minExposureTargetBias = (isGalaxyS3(model) || isGalaxyS4(model)
            || isGalaxyS5Like(model) || isGalaxyS6(model))?-1f:0f;

        return new SbStandardProfile(context, disableTorch, disableContinuous, disableMacro,
            minExposureTargetBias);
    }

    /**
     * Case-insensitive exact match, so "NEXUS 5" matches but any longer string does not.
     */
    @SuppressWarnings("SimplifiableIfStatement")
    public static boolean isNexus5(String model) {
        if (model.equalsIgnoreCase("Nexus 5")) {
            return true;
        }

        return false;
    }

    public static boolean isNexus6(String model) {
        return model.equalsIgnoreCase("Nexus 6");
    }

    /**
     * Each check is a case-insensitive exact match against one model string; the first match
     * returns true and no prefixes are accepted.
     */
    @SuppressWarnings("SimplifiableIfStatement")
    public static boolean isGalaxyS3(String model) {
        if (model.equalsIgnoreCase("SGH-T999")) {
            return true;
        }

        if (model.equalsIgnoreCase("SCH-I535")) {
            return true;
        }

        if (model.equalsIgnoreCase("SPH-L710T")) {
            return true;
        }

        if (model.equalsIgnoreCase("SGH-I748")) {
            return true;
        }

        if (model.equalsIgnoreCase("Gravity")) {
            return true;
        }

        if (model.equalsIgnoreCase("SCH-L710")) {
            return true;
        }

        if (model.equalsIgnoreCase("SPH-L710")) {
            return true;
        }

        if (model.equalsIgnoreCase("SC-06D")) {
            return true;
        }

        if (model.equalsIgnoreCase("GravityQuad")) {
            return true;
        }

        if (model.equalsIgnoreCase("SHV-E210S")) {
            return true;
        }

        if (model.equalsIgnoreCase("SCH-R530M")) {
            return true;
        }

        if (model.equalsIgnoreCase("GT-I9300T")) {
            return true;
        }

        if (model.equalsIgnoreCase("SHV-E210K")) {
            return true;
        }

        if (model.equalsIgnoreCase("GT-I9300")) {
            return true;
        }

        if (model.equalsIgnoreCase("SCH-S968C")) {
            return true;
        }

        if (model.equalsIgnoreCase("GT-I9305")) {
            return true;
        }

        if (model.equalsIgnoreCase("SGH-T999N")) {
            return true;
        }

        if (model.equalsIgnoreCase("SHV-E210L")) {
            return true;
        }

        if (model.equalsIgnoreCase("SCH-I939")) {
            return true;
        }

        if (model.equalsIgnoreCase("SGH-T999V")) {
            return true;
        }

        if (model.equalsIgnoreCase("SCH-R530C")) {
            return true;
        }

        if (model.equalsIgnoreCase("SC-03E")) {
            return true;
        }

        if (model.equalsIgnoreCase("SCH-S960L")) {
            return true;
        }

        if (model.equalsIgnoreCase("SGH-T999L")) {
            return true;
        }

        if (model.equalsIgnoreCase("SCH-R530U")) {
            return true;
        }

        if (model.equalsIgnoreCase("SGH-I747M")) {
            return true;
        }

        if (model.equalsIgnoreCase("GT-I9308")) {
            return true;
        }

        if (model.equalsIgnoreCase("GT-I9305T")) {
            return true;
        }

        if (model.equalsIgnoreCase("SCH-I939D")) {
            return true;
        }

        if (model.equalsIgnoreCase("SCH-R530X")) {
            return true;
        }

        if (model.equalsIgnoreCase("SAMSUNG-SGH-I747")) {
            return true;
        }

        if (model.equalsIgnoreCase("SHW-M440S")) {
            return true;
        }

        if (model.equalsIgnoreCase("SCH-I535PP")) {
            return true;
        }

        if (model.equalsIgnoreCase("GT-I9305N")) {
            return true;
        }

        return false;
    }

    /**
     * Uses the same exact, case-insensitive matching as the previous list, over a separate set of
     * model strings.
     */
    @SuppressWarnings("SimplifiableIfStatement")
    public static boolean isGalaxyS4(String model) {
        if (model.equalsIgnoreCase("GT-I9500")) {
            return true;
        }

        if (model.equalsIgnoreCase("GT-I9502")) {
            return true;
        }

        if (model.equalsIgnoreCase("GT-I9505")) {
            return true;
        }

        if (model.equalsIgnoreCase("SC-04E")) {
            return true;
        }

        if (model.equalsIgnoreCase("SCH-I545")) {
            return true;
        }

        if (model.equalsIgnoreCase("SCH-I959")) {
            return true;
        }

        if (model.equalsIgnoreCase("SCH-R970")) {
            return true;
        }

        if (model.equalsIgnoreCase("SGH-I337")) {
            return true;
        }

        if (model.equalsIgnoreCase("SGH-M919")) {
            return true;
        }

        if (model.equalsIgnoreCase("SHV-E300K")) {
            return true;
        }

        if (model.equalsIgnoreCase("SHV-E300S")) {
            return true;
        }

        if (model.equalsIgnoreCase("SPH-L720")) {
            return true;
        }

        return false;
    }

    /**
     * Uses case-sensitive prefixes, so "SM-G900F" matches while lowercase "sm-g900f" does not.
     */
    @SuppressWarnings("SimplifiableIfStatement")
    public static boolean isGalaxyS5(String model) {

        if (model.startsWith("SM-G900")) {
            return true;
        }

        if (model.startsWith("GT-I9600")) {
            return true;
        }

        return false;
    }

    /**
     * Accepts everything the previous check accepts, plus further prefixes and two exact strings;
     * the exact strings carry extra leading text, so the SM- prefixes alone would not match them.
     */
    public static boolean isGalaxyS5Like(String model) {
        if (isGalaxyS5(model)) {
            return true;
        }

        if (model.equalsIgnoreCase("SAMSUNG-SM-G870A") || model.startsWith("SM-G870")) {
            return true;
        }

        if (model.startsWith("SM-G388")) {
            return true;
        }

        if (model.startsWith("SM-G800") || model.equalsIgnoreCase("SAMSUNG-SM-G800A")) {
            return true;
        }

        return false;
    }

    /**
     * Mixes case-sensitive prefixes with case-insensitive exact matches; the exact strings carry
     * leading text or codes that the prefixes would miss.
     */
    @SuppressWarnings("SimplifiableIfStatement")
    public static boolean isGalaxyS6(String model) {
        if (model.startsWith("SM-G925")) {
            return true;
        }

        if (model.startsWith("SM-G920")) {
            return true;
        }
        
        if (model.equalsIgnoreCase("SCV31")) {
            return true;
        }

        if (model.equalsIgnoreCase("SAMSUNG-SM-G925A")) {
            return true;
        }

        if (model.equalsIgnoreCase("404SC")) {
            return true;
        }

        if (model.equalsIgnoreCase("SAMSUNG-SM-G920AZ")) {
            return true;
        }

        if (model.equalsIgnoreCase("SAMSUNG-SM-G920A")) {
            return true;
        }

        if (model.equalsIgnoreCase("SAMSUNG-SM-G890A")) {
            return true;
        }

        return false;
    }

    /**
     * Uses three kinds of test: prefix, suffix and case-sensitive exact match. A suffix test
     * accepts the bare code and any longer string that ends in it.
     */
    public static boolean isGalaxyNoteOne(String model) {
        if (model.startsWith("GT-N7000")) {
            return true;
        }

        if (model.startsWith("GT-N7005")) {
            return true;
        }

        if (model.startsWith("SHV-E160")) {
            return true;
        }

        if (model.endsWith("SGH-I717")) {
            return true;
        }

        if (model.equals("SC-05D")) {
            return true;
        }

        if (model.endsWith("SGH-T879")) {
            return true;
        }

        if (model.equals("GT-I9220")) {
            return true;
        }

        if (model.equals("GT-I9228")) {
            return true;
        }

        if (model.equals("SCH-I889")) {
            return true;
        }

        return false;
    }

    public static boolean isGlass(String model) {
        return Build.MODEL.startsWith("Glass");
    }

    public boolean hasFrontCamera() {
        return mFrontCamera >= 0;
    }

    public int getFrontCamera() {
        return mFrontCamera;
    }

    public int getBackCamera() {
        return mBackCamera;
    }

    public boolean hasBackCamera() {
        return mBackCamera >= 0;
    }

    public float getMinExposureTargetBias() {
        return mMinExposureTargetBias;
    }

    /**
     * Treats 0 as the back camera and any other value as the front; cameraId is a selector here,
     * not a camera index, so 1 and 2 give the same answer.
     */
    public boolean hasCamera(int cameraId) {
        if (cameraId == 0) {
            return hasBackCamera();
        }

        return hasFrontCamera();
    }

    /**
     * Scans camera indices in order and returns the first one whose facing is front, or -1 if
     * there is none. A failure reading one index is printed and that index is skipped, so the scan
     * goes on.
     */
    private static int getFirstFrontCamera() {
        int numberOfCameras = Camera.getNumberOfCameras();
        for (int i = 0; i < numberOfCameras; i++) {
            try {
                Camera.CameraInfo info = new Camera.CameraInfo();
                Camera.getCameraInfo(i, info);
                if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                    return i;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return -1;
    }

    /**
     * Same scan as the front search, but for back-facing cameras; with no cameras the loop never
     * runs and -1 is returned.
     */
    private static int getFirstBackCamera() {
        int numberOfCameras = Camera.getNumberOfCameras();
        for (int i = 0; i < numberOfCameras; i++) {
            try {
                Camera.CameraInfo info = new Camera.CameraInfo();
                Camera.getCameraInfo(i, info);
                if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                    return i;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return -1;
    }

    // A tablet is a large or xlarge screen with one of the common tablet densities.
    private static boolean isTabletDevice(@NonNull Context context) {
        // The masked size value is 3 for SCREENLAYOUT_SIZE_LARGE and 4 for
        // SCREENLAYOUT_SIZE_XLARGE; small and normal screens return false without reading metrics.
        if ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
            >= 3) {

            // Only the four exact densities below count, so a large screen at any other density,
            // such as 480 dpi, is not a tablet. The context must be an Activity here because of
            // the cast on the next line.
            DisplayMetrics metrics = new DisplayMetrics();

            ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(metrics);

            // mdpi
            if (metrics.densityDpi == DisplayMetrics.DENSITY_MEDIUM
                // tvdpi
                || metrics.densityDpi == DisplayMetrics.DENSITY_TV
                // hdpi
                || metrics.densityDpi == DisplayMetrics.DENSITY_HIGH
                // xhdpi
                || metrics.densityDpi == DisplayMetrics.DENSITY_XHIGH) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns OFF when the profile disables the torch, or when the supported flash modes are null
     * or contain neither TORCH nor ON. Otherwise TORCH is preferred over ON, so a list with both
     * yields TORCH.
     */
    public String getFlashModeForTorch(@NonNull Camera.Parameters parameters) {
        if (mDisableTorch) {
            return Camera.Parameters.FLASH_MODE_OFF;
        }

        List<String> supportedFlashModes = parameters.getSupportedFlashModes();
        if (supportedFlashModes != null && (
            supportedFlashModes.contains(Camera.Parameters.FLASH_MODE_TORCH)
            || supportedFlashModes.contains(Camera.Parameters.FLASH_MODE_ON))) {
            if (supportedFlashModes.contains(Camera.Parameters.FLASH_MODE_TORCH)) {
                return Camera.Parameters.FLASH_MODE_TORCH;
            } else {
                return Camera.Parameters.FLASH_MODE_ON;
            }
        } else {
            return Camera.Parameters.FLASH_MODE_OFF;
        }
    }

    /**
     * Width and height in pixels of the default display, taken from the window service of the
     * given context.
     */
    public static Point getDisplaySize(@NonNull Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();

        return new Point(display.getWidth(), display.getHeight());
    }

    public boolean isTablet() {
        return mIsTablet;
    }

    public boolean isContinuousDisabled() {
        return mDisableContinuous;
    }

    public boolean isMacroDisabled() {
        return mDisableMacro;
    }

    /**
     * Each subclass applies its frame-rate and exposure settings to the given parameters;
     * baseExposureBias is the caller's requested bias before the profile minimum is applied.
     */
    public abstract void setupCameraParameters(Camera.Parameters parameters, float baseExposureBias);

    /**
     * Picks the supported range with the highest maximum not above maxFrameRate, and breaks ties
     * by the higher minimum. For example, with limit 30000 and ranges {15000,30000},
     * {30000,30000}, {7000,60000}: the last is skipped, the first is taken, then it is replaced by
     * the second because its minimum is higher. With force the range is set max to max, a fixed
     * rate; otherwise it is set min to max. If no range qualifies, nothing is set.
     */
    protected static void setHighestAvailablePreviewFrameRate(
        @NonNull Camera.Parameters parameters, int maxFrameRate, boolean force) {
        List<int[]> range = parameters.getSupportedPreviewFpsRange();
        // An empty list leaves nothing to choose from, so the parameters stay untouched.
        if (range.size() == 0) {
            return;
        }

        int previewFrameRateBestRange[] = null;

        for (int[] ranges : range) {
            if (ranges[Camera.Parameters.PREVIEW_FPS_MAX_INDEX] > maxFrameRate) {
                continue;
            }

            if (previewFrameRateBestRange == null || ranges[Camera.Parameters.PREVIEW_FPS_MAX_INDEX]
                > previewFrameRateBestRange[Camera.Parameters.PREVIEW_FPS_MAX_INDEX] || (
                ranges[Camera.Parameters.PREVIEW_FPS_MAX_INDEX]
                    == previewFrameRateBestRange[Camera.Parameters.PREVIEW_FPS_MAX_INDEX]
                    && ranges[Camera.Parameters.PREVIEW_FPS_MIN_INDEX]
                    > previewFrameRateBestRange[Camera.Parameters.PREVIEW_FPS_MIN_INDEX])) {

                previewFrameRateBestRange = ranges;
            }
        }

        if (previewFrameRateBestRange != null) {
            if (force) {
                parameters.setPreviewFpsRange(
                    previewFrameRateBestRange[Camera.Parameters.PREVIEW_FPS_MAX_INDEX],
                    previewFrameRateBestRange[Camera.Parameters.PREVIEW_FPS_MAX_INDEX]);
            } else {
                parameters.setPreviewFpsRange(
                    previewFrameRateBestRange[Camera.Parameters.PREVIEW_FPS_MIN_INDEX],
                    previewFrameRateBestRange[Camera.Parameters.PREVIEW_FPS_MAX_INDEX]);
            }
        }
    }

    /**
     * Converts a bias in EV to compensation steps by dividing by the step size and rounding, then
     * clamps the result into the supported range. For example, bias -1 with step 0.5 gives
     * round(-2.0) = -2, which is kept if the minimum is -2 or lower and becomes -1 if the minimum
     * is -1.
     */
    protected static void setExposureTargetBias(
        @NonNull Camera.Parameters parameters, float exposureTargetBias) {

        int minExposureCompensation = parameters.getMinExposureCompensation();
        int exposureCompensation = Math.round(
            exposureTargetBias / parameters.getExposureCompensationStep());

        exposureCompensation = Math.max(minExposureCompensation, exposureCompensation);

        int maxExposureCompensation = parameters.getMaxExposureCompensation();

        exposureCompensation = Math.min(maxExposureCompensation, exposureCompensation);

        parameters.setExposureCompensation(exposureCompensation);
    }


}
