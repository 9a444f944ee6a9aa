/*
 * Builds the camera-swap image button and positions it over a scaled preview. The constructor
 * registers a normal and a pressed image, starts the button hidden in the normal state, and
 * rotates it by 270 degrees in legacy mode. adjustPlacement then turns the inherited rectangle
 * mRect and the preview size into layout params, and setEnabled keeps the shown image in step with
 * the enabled flag.
 */
package com.zenberix.scanditsdk.internal.gui.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.belritra.base.geometry.SbRectangle;
import com.belritra.base.system.SbResourceUtils;
import com.belritra.base.system.SbSystemUtils;
import com.belritra.base.view.SbRotatableImageButton;

public class BelritraSDKCameraButton extends SbRotatableImageButton {

    public static final String STATE_NORMAL = "normal";
    public static final String STATE_PRESSED = "pressed";

    private static final SbRectangle DEFAULT_RECT = new SbRectangle(0.05f, 0.01f, 47, 47);

    private boolean mIsLegacy;
    private int mVisibleIfAvailable = View.VISIBLE;

    public BelritraSDKCameraButton(Context context, boolean legacy) {
        super(context, DEFAULT_RECT, legacy ? 270 : 0);
        mIsLegacy = legacy;
        setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        setBackgroundColor(0);
        setResourceIdForState(STATE_NORMAL, SbResourceUtils.getResIdentifier(context, "camera_swap_icon", "raw"));
        setResourceIdForState(STATE_PRESSED,
                SbResourceUtils.getResIdentifier(context, "camera_swap_icon_pressed", "raw"));
        setVisibility(View.GONE);
        setState(STATE_NORMAL);
    }

    public void setVisibilityIfTorchAvailable(int visibility) {
        mVisibleIfAvailable = visibility;
    }

    public int getVisibilityIfTorchAvailable() {
        return mVisibleIfAvailable;
    }

    /**
     * Turns mRect's fractions into pixel margins: with scaledWidth 1000, scaledHeight 2000 and
     * mRect at x 0.05 and y 0.01, offset is 50 and topMargin grows by 20.
     */
    public void adjustPlacement(int scaledWidth, int scaledHeight, int topMargin) {
        int offset = (int) (scaledWidth * mRect.x);
        topMargin += (int) (scaledHeight * mRect.y);
        int height = SbSystemUtils.pxFromDp(getContext(), mRect.height);
        // Keeps mRect's width-to-height ratio at the pixel height, so a 47 by 47 rectangle gives a
        // square button.
        int width = (int) ((float) mRect.width / mRect.height * height);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(width, height);
        // Legacy layout is rotated, so the margins swap axes: the vertical offset becomes the left
        // margin and the horizontal offset becomes the top margin, from the top-left corner
        // instead of the top-right.
        if (mIsLegacy) {
            lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            lp.leftMargin = topMargin;
            lp.topMargin = offset;
        } else {
            lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            lp.topMargin = topMargin;
            lp.rightMargin = offset;
        }
        setPadding(0, 0, 0, 0);
        setLayoutParams(lp);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // A disabled button shows the pressed image until it is enabled again.
        setState(enabled ? STATE_NORMAL : STATE_PRESSED);
    }

}
