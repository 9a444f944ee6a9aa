/*
 * Drives camera focus through a native state machine built from FocusOptions. Each update call
 * advances the machine, reads the resulting native event and translates its rectangle, range and
 * trigger into an SbFocusEvent. Manual focus requests, resets and range changes go to the same
 * native handle, so they shape what later updates return.
 */
package com.zenberix.scanditsdk.internal;

import android.graphics.Rect;

import com.belritra.base.camera.SbFocusEvent;
import com.belritra.recognition.Native;
import com.belritra.recognition.NativeHandle;

class FocusStateMachine extends NativeHandle {

    public FocusStateMachine(FocusOptions options) {
        super(Native.sc_focus_state_machine_new(options.getHandle()));
    }

    @Override
    protected void release(long handle) {
        Native.sc_focus_state_machine_release(handle);
    }

    public SbFocusEvent update(boolean cameraImplicitlyUsesContinuousFocus) {
        // The returned event is owned here. Its rectangle, trigger and range are all read first
        // and only then is it deleted, so none of these reads may move after the delete.
        long event = Native.sc_focus_state_machine_update(mNative);
        Rect rect = FocusEvent.getRect(event);
        int trigger = Native.ScFocusEvent_trigger_get(event);
        int range = Native.ScFocusEvent_range_get(event);
        Native.delete_ScFocusEvent(event);
        return generateFocusEvent(rect, range, trigger, cameraImplicitlyUsesContinuousFocus);
    }

    /**
     * The update flag arrives as useMacroFocusPreferred. An at-point trigger with a NEAR range
     * gets "macro" mode only when the flag is true; otherwise at-point uses "auto".
     */
    private SbFocusEvent generateFocusEvent(Rect rect, int range, int trigger, boolean useMacroFocusPreferred) {
        SbFocusEvent ev = new SbFocusEvent();
        ev.area = rect;
        // Range and trigger are matched by separate ifs. A value matching none of them leaves that
        // field as the new SbFocusEvent had it.
        if (range == FocusOptions.RANGE_NEAR) {
            ev.rangeRestriction = SbFocusEvent.RangeRestriction.NEAR;
        }
        if (range == FocusOptions.RANGE_FAR) {
            ev.rangeRestriction = SbFocusEvent.RangeRestriction.FAR;
        }
        if (range == FocusOptions.RANGE_FULL) {
            ev.rangeRestriction = SbFocusEvent.RangeRestriction.NONE;
        }

        // A NONE trigger sets no mode string.
        if (trigger == FocusEvent.TRIGGER_NONE) {
            ev.trigger = SbFocusEvent.Trigger.NONE;
        }
        if (trigger == FocusEvent.TRIGGER_AT_POINT) {
            ev.trigger = SbFocusEvent.Trigger.ON_AREA;
            // This test reads rangeRestriction, so the range mapping above must run before the
            // trigger mapping.
            if (useMacroFocusPreferred && ev.rangeRestriction == SbFocusEvent.RangeRestriction.NEAR) {
                ev.mode = "macro";
            } else {
                ev.mode = "auto";
            }
        }
        if (trigger == FocusEvent.TRIGGER_CONTINUOUS) {
            ev.trigger = SbFocusEvent.Trigger.CONTINUOUS;
            ev.mode = "continuous-picture";
        }
        return ev;
    }

    /**
     * Only forwards the request; its effect appears in the event returned by a later update.
     */
    public void manualFocusAtPoint(float x, float y) {
        Native.sc_focus_state_machine_manual_focus_at_xy(mNative, x, y);
    }

    public void reset() {
        Native.sc_focus_state_machine_reset(mNative);
    }


    public void setFocusRange(int primaryRange, int secondaryRange) {
        Native.sc_focus_state_machine_set_focus_range(mNative, primaryRange, secondaryRange);
    }

}
