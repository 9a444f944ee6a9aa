/*
 * Provides a torch toggle button with four images for on, off and their pressed forms. It starts
 * hidden and off. switchOn and switchOff set the state directly, while updateEnabled derives both
 * the enabled flag and the image from the camera's torch state. adjustPlacement sizes and anchors
 * it from mRect, and legacy mode rotates it by 270 degrees and moves it to the bottom-left corner.
 */
package com.zenberix.scanditsdk.internal.gui.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.belritra.base.camera.SbICamera;
import com.belritra.base.geometry.SbRectangle;
import com.belritra.base.system.SbResourceUtils;
import com.belritra.base.system.SbSystemUtils;
import com.belritra.base.view.SbRotatableImageButton;

public class BelritraSDKTorchButton extends SbRotatableImageButton {

    public static final String STATE_ON = "on";
    public static final String STATE_ON_PRESSED = "on_pressed";
    public static final String STATE_OFF = "off";
    public static final String STATE_OFF_PRESSED = "off_pressed";

    private static final SbRectangle DEFAULT_RECT = new SbRectangle(0.05f, 0.01f, 47, 47);

    private boolean mIsLegacy;
    private boolean mVisibleIfTorchAvailable = true;
    private boolean mSwitchedOn = false;

    public BelritraSDKTorchButton(Context context, boolean legacy) {
        super(context, DEFAULT_RECT, legacy ? 270 : 0);
        mIsLegacy = legacy;
        setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        setBackgroundColor(0);
        // Each state shows the action a tap would take: while off, the "turn on" icon; while on,
        // the "turn off" icon.
        setResourceIdForState(STATE_OFF,
                SbResourceUtils.getResIdentifier(context, "flashlight_turn_on_icon", "raw"));
        setResourceIdForState(STATE_OFF_PRESSED,
                SbResourceUtils.getResIdentifier(context, "flashlight_turn_on_icon_pressed", "raw"));
        setResourceIdForState(STATE_ON,
                SbResourceUtils.getResIdentifier(context, "flashlight_turn_off_icon", "raw"));
        setResourceIdForState(STATE_ON_PRESSED,
                SbResourceUtils.getResIdentifier(context, "flashlight_turn_off_icon_pressed", "raw"));
        setVisibility(View.GONE);
        // Gives the button a defined initial state of off, with mSwitchedOn false.
        switchOff();
    }

    public void switchOn() {
        mSwitchedOn = true;
        setState(STATE_ON);
    }

    public void switchOff() {
        mSwitchedOn = false;
        setState(STATE_OFF);
    }

    public void setVisibleIfTorchAvailable(boolean isVisible) {
        mVisibleIfTorchAvailable = isVisible;
    }

    public boolean isVisibleIfTorchAvailable() {
        return mVisibleIfTorchAvailable;
    }

    public void adjustPlacement(int scaledWidth, int scaledHeight, int topMargin) {
        int offset = (int) (scaledWidth * mRect.x);
        topMargin += (int) (scaledHeight * mRect.y);
        int height = SbSystemUtils.pxFromDp(getContext(), mRect.height);
        // Keeps mRect's width-to-height ratio at the pixel height.
        int width = (int) ((float) mRect.width / mRect.height * height);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(width, height);
        // Legacy anchors bottom-left, using the horizontal fraction as the bottom margin and the
        // vertical fraction as the left margin; otherwise the button sits top-left, the corner
        // opposite the camera button's top-right.
        if (mIsLegacy) {
            lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            lp.leftMargin = topMargin;
            lp.bottomMargin = offset;
        } else {
            lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            lp.topMargin = topMargin;
            lp.leftMargin = offset;
        }
        setPadding(0, 0, 0, 0);
        setLayoutParams(lp);
    }

    public void updateEnabled(SbICamera.TorchState torchState) {
        // Only the settled ON and OFF values enable the button; any other value disables it.
        boolean enabled = torchState == SbICamera.TorchState.OFF || torchState == SbICamera.TorchState.ON;
        // The early return means a change from ON to OFF while already enabled leaves the image
        // untouched here; switchOn and switchOff cover that case.
        if (isEnabled() == enabled) {
            return;
        }
        // updateEnabled leaves mSwitchedOn unchanged.
        setEnabled(enabled);
        if (torchState == SbICamera.TorchState.ON) {
            setState(STATE_ON);
        } else if (torchState == SbICamera.TorchState.OFF) {
            setState(STATE_OFF);
        } else if (torchState == SbICamera.TorchState.SWITCHING_OFF) {
            setState(STATE_ON_PRESSED);
        } else {
            setState(STATE_OFF_PRESSED);
        }
    }

}
