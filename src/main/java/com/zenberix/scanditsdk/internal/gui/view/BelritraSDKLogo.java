/*
 * Draws the logo bitmap beside a tolerance rectangle on a canvas. The constructor picks a
 * density-specific raw image and fixed dp sizes once. draw loads the bitmap, scales it to 6dp high
 * and places it by legacy and banner mode, rotating it by 270 degrees in legacy mode.
 */
package com.zenberix.scanditsdk.internal.gui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

import com.belritra.base.draw.SbDrawUtils;
import com.belritra.base.system.SbResourceUtils;
import com.belritra.base.system.SbSystemUtils;
import com.belritra.base.view.SbImageButtonState;

public class BelritraSDKLogo {

    private final SbImageButtonState mLogoState;
    private final int mWidth;
    private final int mRightImageOffset;
    private boolean mIsLegacy;

    public BelritraSDKLogo(Context context, boolean legacy) {
        mIsLegacy = legacy;
        mWidth = SbSystemUtils.pxFromDp(context, 40);
        mRightImageOffset = SbSystemUtils.pxFromDp(context, 30);
        // This is twice the pixels per dp: a density of 2 gives 4, which selects the "2x" image; a
        // value above 6 (density over 3) selects "3x", and 2 or less keeps the base name.
        int pixelsPerDp = SbSystemUtils.pxFromDp(context, 2);
        String identifier = "belritra_logo";
        if (pixelsPerDp > 6) {
            identifier += "3x";
        } else if (pixelsPerDp > 2) {
            identifier += "2x";
        }
        mLogoState = new SbImageButtonState(SbResourceUtils.getResIdentifier(context, identifier, "raw"));
    }

    public int getWidth() {
        return mWidth;
    }

    public int getRightImageOffset() {
        return mRightImageOffset;
    }

    public void draw(Context context, Canvas canvas, int width, Rect toleranceRect, boolean banner) {
        Bitmap bitmap = mLogoState.getBitmap(context);
        // Nothing is drawn when the image cannot be loaded.
        if (bitmap == null) {
            return;
        }

        int dst_height = SbSystemUtils.pxFromDp(context, 6);
        // Width follows the bitmap's aspect ratio, so a 120x30 bitmap drawn 12px high becomes 48px
        // wide.
        int dst_width = (dst_height * bitmap.getWidth()) / bitmap.getHeight();

        int dst_top = 0;
        int dst_left = 0;
        if (mIsLegacy) {
            dst_left = toleranceRect.right;
            dst_top = width - toleranceRect.bottom;
        } else {
            dst_left = toleranceRect.right;
            if (banner) {
                dst_top = toleranceRect.bottom - dst_height / 2;
            } else {
                // Outside banner mode this 5dp and the 5dp added below put the logo 10dp under the
                // rectangle; in banner mode it straddles the bottom edge by half its height.
                dst_top = toleranceRect.bottom + SbSystemUtils.pxFromDp(context, 5);
            }
        }
        if (mIsLegacy) {
            dst_left += SbSystemUtils.pxFromDp(context, 5);
        } else if (!banner) {
            dst_top += SbSystemUtils.pxFromDp(context, 5);
        } else {
            // In banner mode the logo moves left by 2dp plus mRightImageOffset.
            dst_left += SbSystemUtils.pxFromDp(context, -2) - mRightImageOffset;
        }

        if (mIsLegacy) {
            SbDrawUtils.drawBitmap(context, canvas, bitmap, dst_left, dst_top + dst_width, dst_width, dst_height, false,
                    270, 0);
        } else {
            // dst_left marks the right edge here, so the image is drawn ending at it; the legacy
            // call passes the top shifted down by the width for the rotated draw.
            SbDrawUtils.drawBitmap(context, canvas, bitmap, dst_left - dst_width, dst_top, dst_width, dst_height, false,
                    0, 0);
        }
    }
}
