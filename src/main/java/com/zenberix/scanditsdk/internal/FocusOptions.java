/*
 * Holds focus configuration in a native options object. Each setter writes straight through the
 * handle and each getter reads the native value back, so nothing is cached on the Java side. The
 * handle is handed to FocusStateMachine when one is created.
 */
package com.zenberix.scanditsdk.internal;

import com.belritra.recognition.Native;
import com.belritra.recognition.NativeHandle;

class FocusOptions extends NativeHandle {

    /**
     * These range values come from the native library at class initialization. They are the values
     * FocusStateMachine compares event ranges against.
     */
    public static final int RANGE_NEAR = Native.SC_FOCUS_RANGE_NEAR_get();
    public static final int RANGE_FAR = Native.SC_FOCUS_RANGE_FAR_get();
    public static final int RANGE_FULL = Native.SC_FOCUS_RANGE_FULL_get();


    FocusOptions() {
        super(Native.new_ScFocusOptions());
    }

    void setFocusAtPoint(boolean focusAtPoint) {
        // Booleans cross to native code as 1 or 0. The matching getters treat any nonzero native
        // value as true.
        Native.ScFocusOptions_focus_at_point_set(mNative, focusAtPoint ? 1 : 0);
    }
    boolean getFocusAtPoint() {
        int val = Native.ScFocusOptions_focus_at_point_get(mNative);
        return val != 0;
    }

    void setRequiresInitialFocus(boolean requireInitialFocus) {
        Native.ScFocusOptions_requires_initial_manual_focus_set(mNative, requireInitialFocus ? 1 : 0);
    }
    boolean getRequiresInitialFocus() {
        int val = Native.ScFocusOptions_requires_initial_manual_focus_get(mNative);
        return val != 0;
    }

    /**
     * The mode is passed through as a plain int, with no check against allowed values here.
     */
    void setSupportedFocusModes(int mode) {
        Native.ScFocusOptions_supported_focus_modes_set(mNative, mode);
    }

    int getSupportedFocusModes() {
        int val = Native.ScFocusOptions_supported_focus_modes_get(mNative);
        return val;
    }

    void setPrimaryRange(int range) {
        Native.ScFocusOptions_primary_range_set(mNative, range);
    }
    int getPrimaryRange() {
        return Native.ScFocusOptions_primary_range_get(mNative);
    }


    void setSecondaryRange(int range) {
        Native.ScFocusOptions_secondary_range_set(mNative, range);
    }
    int getSecondaryRange() {
        return Native.ScFocusOptions_secondary_range_get(mNative);
    }

    @Override
    protected void release(long handle) {
        Native.delete_ScFocusOptions(handle);
    }

    /**
     * The interval is given in seconds and stored as a float in the native options.
     */
    public void setAutoFocusTriggerInterval(float sec) {
        Native.ScFocusOptions_auto_focus_trigger_interval_set(mNative, sec);
    }
    public float getAutoFocusTriggerInterval() {
        return Native.ScFocusOptions_auto_focus_trigger_interval_get(mNative);
    }

}
