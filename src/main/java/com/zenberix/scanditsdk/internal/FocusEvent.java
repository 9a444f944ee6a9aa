/*
 * Wraps a native focus event handle and exposes its trigger and range. A static helper converts a
 * native event's normalized rectangle into camera area coordinates. The trigger constants are
 * fetched from the native library once, when the class is initialized.
 */
package com.zenberix.scanditsdk.internal;

import android.graphics.Rect;

import com.belritra.recognition.Native;
import com.belritra.recognition.NativeHandle;

class FocusEvent extends NativeHandle {

    public static final int TRIGGER_NONE = Native.SC_FOCUS_TRIGGER_NONE_get();
    public static final int TRIGGER_AT_POINT = Native.SC_FOCUS_TRIGGER_AT_POINT_get();
    public static final int TRIGGER_CONTINUOUS = Native.SC_FOCUS_TRIGGER_CONTINUOUS_get();

    FocusEvent() {
        super(Native.new_ScFocusEvent());
    }

    FocusEvent(long nativeHandle) {
        super(nativeHandle);
    }

    @Override
    protected void release(long handle) {
        Native.delete_ScFocusEvent(mNative);
    }


    int getTrigger() {
        return Native.ScFocusEvent_trigger_get(mNative);
    }

    int getRange() {
        return Native.ScFocusEvent_range_get(mNative);
    }

    // Maps the normalized [0,1] focus rectangle to the camera's [-1000,1000] area coordinates.
    static Rect getRect(long event) {
        long rectF = Native.ScFocusEvent_rect_get(event);
        long position = Native.ScRectangleF_position_get(rectF);
        float x = Native.ScPointF_x_get(position);
        float y = Native.ScPointF_y_get(position);
        long size = Native.ScRectangleF_size_get(rectF);
        float width = Native.ScSizeF_width_get(size);
        float height = Native.ScSizeF_height_get(size);
        // Each edge is scaled by 2000 and shifted by -1000. So x 0.25 with width 0.5 gives left
        // -500 and right 500. The int cast truncates before the shift is applied.
        return new Rect( (int)(x * 2000) - 1000, (int)(y * 2000) - 1000, (int)((x + width) * 2000) - 1000, (int)((y + height) * 2000) - 1000);
    }

}
