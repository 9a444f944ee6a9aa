package com.zenberix.scanditsdk;

import android.graphics.PointF;
import android.graphics.RectF;
import android.util.Log;

import com.zenberix.scanditsdk.interfaces.BelritraSDK;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The current configuration for the scan process.
 * <p/>
 * The properties that describe the scan process are:
 * - the enabled Symbologies
 * - the currently active range ({@link com.zenberix.scanditsdk.interfaces.BelritraSDK.WorkingRange})
 * - whether 2D Symbologies are forced or not
 * - which part of the viewfinder is used to recognize codes (hot spot feature)
 * - ...
 */
public class BelritraSDKScanSettings {
    /**
     * The constructor always replaces this null with an empty set, so the set is never null once
     * an instance exists.
     */
    private Set<BelritraSDK.Symbology> mEnabledSymbologies = null;
    private BelritraSDK.WorkingRange mWorkingRange = BelritraSDK.WorkingRange.STANDARD_RANGE;
    private boolean mEnableMicroDataMatrix = false;
    private boolean mEnableColorInverted2dCodes = false;
    /**
     * The default hot spot is the frame centre, and both default scan areas below are centred on
     * its y value of 0.5.
     */
    private PointF mScanningHotSpot = new PointF(0.5f, 0.5f);
    private int mMsiPlesseyChecksumType = 1;
    private int mItfChecksumType = 0;
    private int mCode39ChecksumType = 0;
    private boolean mForce2dRecognition = false;
    private boolean mHighDensityModeEnabled = false;
    private boolean mEnableRestrictedAreaScanning = false;
    private float mZoomPercentage = 0f;
    private int mCodeCachingDuration = -1;
    private int mCodeDuplicateFilter = 500;
    private int mCameraFacingPreference = 0;
    /**
     * Landscape default spans y 0.375 to 0.625, a height of 0.25. Portrait spans 0.4 to 0.6, a
     * height of 0.2. Both use the full width.
     */
    private RectF mLandscapeScanArea = new RectF(0, 0.375f, 1, 0.625f);
    private RectF mPortraitScanArea = new RectF(0, 0.4f, 1, 0.6f);
    private String mDeviceName = null;
    private HashMap<String, Object> mOptions = null;
    private int mMaxNumCodesPerFrame = 1;

    /**
     * Instances are created only through getDefaultSettings() and getPre43DefaultSettings().
     */
    private BelritraSDKScanSettings() {
        mEnabledSymbologies = new HashSet<BelritraSDK.Symbology>();
        mOptions = new HashMap<String, Object>();
    }

    /**
     * Enables the passed Symbology if not already enabled. All other Symbologies are
     * left unchanged.
     *
     * @param symbology The symbology to enabled.
     */
    public void enableSymbology(BelritraSDK.Symbology symbology) {
        mEnabledSymbologies.add(symbology);
    }

    /**
     * Enables the passed Symbologies if not already enabled. All other Symbologies are
     * left unchanged.
     *
     * @param symbologies The symbologies to enable.
     */
    public void enableSymbologies(BelritraSDK.Symbology[] symbologies) {
        Collections.addAll(mEnabledSymbologies, symbologies);
    }

    /**
     * Returns the set of currently enabled symbologies
     *
     * @return The set of currently enabled symbologies
     */
    public Set<BelritraSDK.Symbology> getEnabledSymbologies() {
        // This returns the live internal set, so adding or removing entries through it changes
        // these settings.
        return mEnabledSymbologies;
    }

    /**
     * Check whether a specific Symbology is already enabled
     *
     * @param symbology The symbology to check for.
     * @return {@code true} if the passed Symbology is already enabled else {@code false}.
     */
    public boolean isSymbologyEnabled(BelritraSDK.Symbology symbology) {
        return mEnabledSymbologies.contains(symbology);
    }

    /**
     * Enable or disable recognition of Micro Data Matrix codes
     *
     * @param enable enable (true) or disable (false)
     */
    public void enableMicroDataMatrix(boolean enable) {
        mEnableMicroDataMatrix = enable;
    }


    /**
     * Checks whether Micro Data Matrix codes are recognized
     *
     * @return {@code true} if Micro Data Matrix codes are recognized, else false
     */
    public boolean isMicroDataMatrixEnabled() {
        return mEnableMicroDataMatrix;
    }

    /**
     * Sets the scanning hot spot, i.e. the point around which the scan area is placed.
     * <p/>
     * The horizontal extent of the scan areas is always the full width and their height is kept;
     * only their vertical position is moved so that they are centered around the {@code y} value.
     * The given hot spot is used in both portrait and landscape mode.
     *
     * @param x The x position of the scanning hotspot (in the range [0,1])
     * @param y The y position of the scanning hotspot (in the range [0,1]).
     */
    public void setScanningHotSpot(float x, float y) {
        // Only y moves the scan areas. x is stored but the areas always span 0 to 1 horizontally.
        mScanningHotSpot.set(x, y);
        // Each area keeps its own height. For example, a landscape height of 0.25 with y = 0.3
        // gives top 0.175 and bottom 0.425. The result is not clamped, so y near 0 or 1 yields a
        // top below 0 or a bottom above 1.
        float height = mLandscapeScanArea.height() * 0.5f;
        mLandscapeScanArea.set(0f, mScanningHotSpot.y - height, 1f, mScanningHotSpot.y + height);

        height = mPortraitScanArea.height() * 0.5f;
        mPortraitScanArea.set(0f, mScanningHotSpot.y - height, 1f, mScanningHotSpot.y + height);
    }

    /**
     * Returns the current position of the scanning hotspot.
     *
     * @return The current scanning hotspot.
     */
    public PointF getScanningHotSpot() {
        // This returns the live point. Changing it alters the stored hot spot without moving the
        // scan areas.
        return mScanningHotSpot;
    }

    /**
     * Configures the working range of the picker.
     *
     * @param workingRange range to work with
     */
    public void setWorkingRange(BelritraSDK.WorkingRange workingRange) {
        mWorkingRange = workingRange;
    }

    /**
     * Returns the working range of the picker.
     *
     * @return The working range of the picker.
     */
    public BelritraSDK.WorkingRange getWorkingRange() {
        return mWorkingRange;
    }

    /**
     * Sets an SDK internal property.
     *
     * @param name  The name of the property.
     * @param value The new property value.
     */
    public void setProperty(String name, Object value) {
        // Any value type is accepted here, and fromJSON reads every property back as it was stored.
        mOptions.put(name, value);
    }

    /**
     * Enables recognition of color inverted 2D codes. Color inverted 2D codes consist of a
     * white foreground and a black background instead of a black foreground on white background.
     *
     * @param enable Set to true to enable color inverted 2D codes.
     */
    public void enableColorInverted2dRecognition(boolean enable) {
        mEnableColorInverted2dCodes = enable;
    }

    /**
     * Checks whether recognition of color inverted 2D codes is enabled.
     *
     * @return {@code true} if color inverted 2D codes are recognized, else {@code false}.
     */
    public boolean isColorInverted2dRecognitionEnabled() {
        return mEnableColorInverted2dCodes;
    }

    /**
     * Set the checksum type for the specified Symbology to be recognized.
     * <p/>
     * Only ITF (0 or 1), MSI_PLESSEY (0 to 4) and CODE39 (0 or 7) are supported;
     * other symbologies and values are ignored.
     *
     * @param symbology Type of {@link BelritraSDK.Symbology} to recognize.
     * @param checksum  Checksum type to recognize.
     */
    public void setChecksumForSymbology(BelritraSDK.Symbology symbology, int checksum) {
        // A null symbology throws NullPointerException from the enum switch. A value outside the
        // allowed set leaves the previous checksum in place without any error.
        switch (symbology) {
            case MSI_PLESSEY:
                if (checksum == 0 ||
                        checksum == 1 ||
                        checksum == 2 ||
                        checksum == 3 ||
                        checksum == 4) {
                    mMsiPlesseyChecksumType = checksum;
                }
                break;
            case ITF:
                if (checksum == 1 ||
                        checksum == 0) {
                    mItfChecksumType = checksum;
                }
                break;
            case CODE39:
                if (checksum == 0 ||
                        checksum == 7) {
                    mCode39ChecksumType = checksum;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Defaults are 1 for MSI_PLESSEY and 0 for ITF and CODE39. Every other symbology reports 0.
     */
    public int getChecksumForSymbology(BelritraSDK.Symbology symbology) {
        switch (symbology) {
            case MSI_PLESSEY:
                return mMsiPlesseyChecksumType;
            case ITF:
                return mItfChecksumType;
            case CODE39:
                return mCode39ChecksumType;
            default:
                return 0;
        }
    }

    /**
     * Set which checksum type should be used for the Msi Plessey Symbology.
     *
     * @param checksum The checksum type to use.
     */
    public void setMsiPlesseyChecksumType(int checksum) {
        setChecksumForSymbology(BelritraSDK.Symbology.MSI_PLESSEY, checksum);
    }

    /**
     * Get which checksum type is currently used for the Msi Plessey Symbology.
     *
     * @return The currently enabled Msi Plessey Checksum
     */
    public int getMsiPlesseyChecksumType() {
        return getChecksumForSymbology(BelritraSDK.Symbology.MSI_PLESSEY);
    }

    /**
     * Requests the camera to zoom by the given factor.
     *
     * @param percentage Normalized percentage of the max supported zoom that should be used for the camera.
     *                   [0.0, 1.0] - [Min Zoom, Max Zoom]
     */
    public void setRelativeZoom(float percentage) {
        mZoomPercentage = percentage;
    }

    /**
     * Returns the requested relative zoom value.
     *
     * @return A linear value between the min and max zoom supported by the camera.
     */
    public float getRelativeZoom() {
        return mZoomPercentage;
    }

    /**
     * Returns a new BelritraSDKScanSettings object with the classic default set of
     * symbologies enabled.
     *
     * @return The settings object with the classic symbologies enabled
     */
    public static BelritraSDKScanSettings getPre43DefaultSettings() {
        // These nine symbologies are enabled on top of the otherwise default settings.
        BelritraSDKScanSettings settings = new BelritraSDKScanSettings();
        settings.enableSymbologies(new BelritraSDK.Symbology[]{
                BelritraSDK.Symbology.EAN13, BelritraSDK.Symbology.UPC12,
                BelritraSDK.Symbology.EAN8, BelritraSDK.Symbology.UPCE,
                BelritraSDK.Symbology.CODE39, BelritraSDK.Symbology.ITF,
                BelritraSDK.Symbology.CODE128, BelritraSDK.Symbology.QR,
                BelritraSDK.Symbology.DATAMATRIX
        });
        return settings;
    }

    /**
     * Returns a new BelritraSDKScanSettings object configured with the default settings.
     *
     * @return The settings object configured with default values.
     */
    public static BelritraSDKScanSettings getDefaultSettings() {
        // No symbology is enabled in these defaults.
        return new BelritraSDKScanSettings();
    }

    /**
     * This method sets the code caching duration.
     *
     * @param cachingDuration for how many frames the same code gets cached.
     */
    public void setCodeCachingDuration(int cachingDuration) {
        mCodeCachingDuration = cachingDuration;
    }

    /**
     * Get the caching duration for recognized codes in number of frames.
     *
     * @return The code caching duration.
     */
    public int getCodeCachingDuration() {
        return mCodeCachingDuration;
    }

    /**
     * This method sets how often a same code will be reported by the SDK.
     *
     * @param filter indicates how often the same code will NOT be reported
     *               again. By default it is 500.
     */
    public void setCodeDuplicateFilter(int filter) {
        mCodeDuplicateFilter = filter;
    }

    /**
     * Get the current duration when same codes are reported by the SDK.
     *
     * @return the current value.
     */
    public int getCodeDuplicateFilter() {
        return mCodeDuplicateFilter;
    }

    /**
     * This method gets the camera facing preference. The value can
     * be 0 and 1, meaning
     * 0: back facing camera
     * 1: front facing camera.
     *
     * @return the current camera facing preference.
     */
    public int getCameraFacingPreference() {
        return mCameraFacingPreference;
    }

    /**
     * This method sets the camera facing preference. The value can
     * be 0 and 1, meaning
     * 0: back facing camera
     * 1: front facing camera.
     *
     * @param preference indicates which facing camera should be used if any is present on the device
     */
    public void setCameraFacingPreference(int preference) {
        mCameraFacingPreference = preference;
    }

    /**
     * Returns whether 2D symbologies are forced.
     *
     * @return Whether 2D symbologies are forced
     */
    public boolean is2dRecognitionForced() {
        return mForce2dRecognition;
    }

    /**
     * Enables or disables forcing 2D symbologies.
     *
     * @param forceEnabled If the force option should be enabled
     */
    public void force2dRecognition(boolean forceEnabled) {
        mForce2dRecognition = forceEnabled;
    }


    /**
     * Enable high density mode to detect high density codes.
     *
     * @param enable Boolean indicating whether high density mode is enabled or disabled.
     */
    public void enableHighDensityMode(boolean enable) {
        mHighDensityModeEnabled = enable;
    }

    /**
     * Returns whether high density recognition mode is enabled.
     *
     * @return Whether high density recognition mode is enabled
     */
    public boolean isHighDensityModeEnabled() {
        return mHighDensityModeEnabled;
    }

    /**
     * Enable the restricted scanning area functionality. The areas are
     * controlled by the setActiveScanningArea() method.
     *
     * @param enable indicates whether the functionality is enabled
     */
    public void enableRestrictedAreaScanning(boolean enable) {
        mEnableRestrictedAreaScanning = enable;
    }

    /**
     * Returns whether restricted area scanning is enabled
     *
     * @return Whether restricted area scanning is enabled
     */
    public boolean isRestrictedAreaScanningEnabled() {
        return mEnableRestrictedAreaScanning;
    }

    /**
     * Sets the vertical size of the scan areas, centered around the scanning hot spot.
     *
     * @param height vertical size of the scan areas
     */
    public void setScanningHotSpotHeight(float height) {
        // Both orientations get the same height, so their different default heights are lost. For
        // example, height 0.3 with y 0.5 gives 0.35 to 0.65 for both.
        float halfHeight = height * 0.5f;
        mPortraitScanArea.set(0f, mScanningHotSpot.y - halfHeight, 1f,
                mScanningHotSpot.y + halfHeight);
        mLandscapeScanArea.set(0f, mScanningHotSpot.y - halfHeight, 1f,
                mScanningHotSpot.y + halfHeight);
    }

    /**
     * Returns the vertical size of the portrait scan area.
     *
     * @return the vertical size of the portrait scan area
     */
    public float getScanningHotSpotHeight() {
        // Only the portrait height is reported. After setActiveScanningArea the landscape height
        // can differ.
        return mPortraitScanArea.height();
    }

    /**
     * Sets the active scanning area for either landscape or portrait mode and enables
     * restricted area scanning.
     *
     * @param orientation Orientation for this scan area (0 for landscape, 1 for portrait).
     * @param rect        Active scanning area for the passed orientation.
     */
    public void setActiveScanningArea(int orientation, RectF rect) {
        // Every edge must lie in [0,1] and the width and height must not be negative. An invalid
        // rect is only logged, and no area or flag changes. A null rect throws
        // NullPointerException.
        if (rect.height() < 0 || rect.width() < 0 || rect.top > 1 || rect.top < 0
                || rect.left > 1 || rect.left < 0 || rect.bottom > 1 || rect.bottom < 0
                || rect.right > 1 || rect.right < 0) {
            Log.e("BelritraSDK", "calling setActiveScanningArea with an invalid rectangle.");
        } else {
            // Any orientation other than 0 or 1 is ignored silently. RectF.set copies the
            // coordinates, so later changes to the caller's rect have no effect here.
            if (orientation == 0) {
                mLandscapeScanArea.set(rect);
                mEnableRestrictedAreaScanning = true;
            }
            if (orientation == 1) {
                mPortraitScanArea.set(rect);
                mEnableRestrictedAreaScanning = true;
            }
        }
    }

    /**
     * Set the maximum number of codes to expect in a single frame. The value is
     * clamped to the range [1, 6].
     *
     * @param maxNum Maximum number of codes to expect in a single frame.
     */
    public void setMaxNumCodesPerFrame(int maxNum) {
        // For example, 0 or a negative value becomes 1, and 10 becomes 6.
        mMaxNumCodesPerFrame = Math.max(1, Math.min(maxNum, 6));
    }

    /**
     * Get the maximum number of codes to expect in a single frame. See @setMaxNumCodesPerFrame
     * for more information.
     *
     * @return The maximum number of codes to expect in a single frame
     */
    public int getMaxNumCodesPerFrame() {
        return mMaxNumCodesPerFrame;
    }


    /**
     * Returns the active scanning area for either landscape or portrait mode.
     * If restricted area scanning is disabled, the whole frame is returned.
     *
     * @param orientation Orientation for this scan area (0 for landscape, 1 for portrait).
     * @return Active scanning area for the passed orientation, or null for an unknown orientation.
     */
    public RectF getActiveScanningArea(int orientation) {
        if (!mEnableRestrictedAreaScanning) {
            // A fresh full-frame rect is built on each call while restricted scanning is off.
            return new RectF(0, 0, 1, 1);
        }
        if (orientation == 0) {
            // This returns the live internal rect, so modifying it changes the stored scan area.
            return mLandscapeScanArea;
        } else if (orientation == 1) {
            return mPortraitScanArea;
        } else {
            return null;
        }

    }

    /**
     * Sets a device name to identify the device this settings object applies to.
     *
     * @param deviceName A unique identifier of a device.
     */
    public void setDeviceName(String deviceName) {
        mDeviceName = deviceName;
    }

    /**
     * Returns the device name for this settings object.
     *
     * @return The device name passed with @setDeviceName or null if none has been previously set.
     */
    public String getDeviceName() {
        return mDeviceName;
    }

    /**
     * Only the symbologies, working range, the four flags and the properties are written. Hot
     * spot, scan areas, checksums, zoom, caching, duplicate filter, camera facing, device name and
     * codes per frame are not, so they revert to defaults after fromJSON.
     */
    public JSONObject toJSON() throws JSONException {
        JSONObject jsonObject = new JSONObject();

        // Symbologies
        JSONArray jsonArray = new JSONArray();
        for (BelritraSDK.Symbology symbology : mEnabledSymbologies) {
            // Names are written with toString and read back with valueOf, so the round trip relies
            // on toString giving the constant name. The order follows HashSet iteration and is not
            // stable.
            jsonArray.put(symbology.toString());
        }
        jsonObject.put("enabledSymbologies", jsonArray);

        // Scanning range
        jsonObject.put("workingRange", mWorkingRange.toString());

        // Micro Data Matrix
        jsonObject.put("microDataMatrixEnabled", mEnableMicroDataMatrix);

        // Inverted color
        jsonObject.put("inverted2DCodesEnabled", mEnableColorInverted2dCodes);

        // force 2d recognition
        jsonObject.put("2dRecognitionForced", mForce2dRecognition);

        // restricted area scanning
        jsonObject.put("restrictedAreaScanning", mEnableRestrictedAreaScanning);

        // options
        JSONObject optionsObject = new JSONObject();
        for (Map.Entry<String, Object> stringObjectEntry : mOptions.entrySet()) {
            optionsObject.put(stringObjectEntry.getKey(), stringObjectEntry.getValue());
        }
        jsonObject.put("properties", optionsObject);

        return jsonObject;
    }

    public static BelritraSDKScanSettings fromJSON(JSONObject jsonObject) throws JSONException {
        // Keys that are absent keep the default values.
        BelritraSDKScanSettings ret = getDefaultSettings();

        // Symbologies
        JSONArray jsonArray = jsonObject.optJSONArray("enabledSymbologies");
        if (jsonArray != null) {
            for (int j = 0; j < jsonArray.length(); j++) {
                // An unknown name throws IllegalArgumentException from valueOf, not JSONException.
                ret.enableSymbology(BelritraSDK.Symbology.valueOf(jsonArray.getString(j)));
            }
        }

        // Scanning range
        if (jsonObject.has("workingRange")) {
            ret.setWorkingRange(BelritraSDK.WorkingRange.valueOf(jsonObject.getString("workingRange")));
        }

        // Micro Data Matrix
        if (jsonObject.has("microDataMatrixEnabled")) {
            // Fields are assigned directly, with the same effect as the public setters.
            ret.mEnableMicroDataMatrix = jsonObject.getBoolean("microDataMatrixEnabled");
        }

        // Inverted color
        if (jsonObject.has("inverted2DCodesEnabled")) {
            ret.mEnableColorInverted2dCodes = jsonObject.getBoolean("inverted2DCodesEnabled");
        }

        // force 2d recognition
        if (jsonObject.has("2dRecognitionForced")) {
            ret.mForce2dRecognition = jsonObject.getBoolean("2dRecognitionForced");
        }

        // restricted area scanning
        if (jsonObject.has("restrictedAreaScanning")) {
            // The flag is restored but the scan areas are not, so restricted scanning uses the
            // default areas.
            ret.mEnableRestrictedAreaScanning = jsonObject.getBoolean("restrictedAreaScanning");
        }

        // options
        if (jsonObject.has("properties")) {
            // getJSONObject throws JSONException if "properties" is not an object.
            JSONObject optionsObject = jsonObject.getJSONObject("properties");
            Iterator<String> keys = optionsObject.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // Each property value is read back with the type it has in the JSON.
                ret.mOptions.put(key, optionsObject.get(key));
            }
        }

        return ret;
    }

    public HashMap<String, Object> getProperties() {
        // This returns the live map, so changes through it affect these settings and the next
        // toJSON.
        return mOptions;
    }
}
