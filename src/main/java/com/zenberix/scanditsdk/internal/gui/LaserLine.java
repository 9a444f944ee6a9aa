/*
 * Draws a bitmap scan line across the middle of the viewfinder area instead of a frame: white
 * while inactive and blue while active. A tint color is passed only when the configured color
 * differs from its default.
 */
package com.zenberix.scanditsdk.internal.gui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;

import com.belritra.base.draw.SbDrawUtils;
import com.belritra.base.system.SbResourceUtils;
import com.belritra.base.view.SbImageButtonState;

public class LaserLine extends ViewFinderBase {
	public LaserLine(Context context, boolean legacy) {
    	this(context, legacy, null);
	}
	
	public LaserLine(Context context, boolean legacy, ViewFinderBase copyproperties) {
		super(context, legacy, copyproperties);
		mLineBlue = new SbImageButtonState(SbResourceUtils.getResIdentifier(context, "scan_line_blue", "raw"));
		mLineWhite = new SbImageButtonState(SbResourceUtils.getResIdentifier(context, "scan_line_white", "raw"));
	}

	private final SbImageButtonState mLineWhite, mLineBlue;
	
	@Override
	protected Rect getAbsoluteRect() {
        // Keeps the base rect's width but narrows it to a band 30 dp tall around its centre. For
        // example, with centerY 500 and 1 px per dp the band runs from 485 to 515.
        Rect r = super.getAbsoluteRect();
        int yOffset = pxFromDp(15);
        r = new Rect(r.left, r.centerY() - yOffset, r.right, r.centerY() + yOffset);
		return r;
	}
	
	@Override
    void drawIndicatorInRect(Context context, Canvas canvas, Rect overlayRect) {
    	Bitmap drawingBitmap;
    	int tintColor;
    	
    	if (isActive()) {
    		drawingBitmap = mLineBlue.getBitmap(context);
    		// Passes 0 while the color still equals the default set in
    		// ViewFinderBase.restoreDefaults.
    		tintColor = getRecognizedColor() != Color.rgb(57, 192, 204) ? getRecognizedColor() : 0;
    	}
    	else {
    		drawingBitmap = mLineWhite.getBitmap(context);
    		tintColor = getColor() != 0xFFFFFFFF ? getColor() : 0;
    	}
    	
    	SbDrawUtils.drawBitmap(context, canvas, drawingBitmap, overlayRect.left, overlayRect.centerY() - pxFromDp(7), overlayRect.right - overlayRect.left, pxFromDp(14), false, isLegacy() ? 270 : 0, tintColor);
    }
}
