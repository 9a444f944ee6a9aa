/*
 * Draws the viewfinder as a rounded-rectangle outline and mirrors the base color and line width
 * into its own Paint. The path is cached per overlay rect. When the logo is embedded, the bottom
 * edge stays open near the right corner so the logo fits in the gap.
 */
package com.zenberix.scanditsdk.internal.gui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;

public class ViewFinder extends ViewFinderBase {
	public ViewFinder(Context context, boolean legacy) {
    	this(context, legacy, null);
	}
	
	public ViewFinder(Context context, boolean legacy, ViewFinderBase copyproperties) {
		super(context, legacy, copyproperties);
	}

	@Override
	protected void restoreDefaults() {
        // These are created before super.restoreDefaults because the base version calls the
        // overridden setColor and setLineWidth, which write into mPaint. This also runs from the
        // base constructor, before any field of this class is initialized.
        mPath = new Path();
        mPaint = new Paint();
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setAntiAlias(true);
        mPaint.setFilterBitmap(true);
        mPaint.setAntiAlias(true);
        mPaint.setFilterBitmap(true);

    	super.restoreDefaults();
	}

	@Override
	public void setColor(int color) {
    	super.setColor(color);
        mPaint.setColor(color);
	}
	
	@Override
	public void setLineWidth(int lineWidth) {
		super.setLineWidth(lineWidth);
		// The base keeps its own px value; the paint converts the raw dp argument separately.
		mPaint.setStrokeWidth(pxFromDp(lineWidth));
	}
	
	@Override
	public boolean shouldEmbedLogoInViewfinderRect() {
		// The logo gap plus two corner radii must be narrower than the rect, and the rect must be
		// taller than 6 dp.
		int requiredVerticalSpace = mLogo.getWidth() + mLogo.getRightImageOffset() + 2 * getCornerRadius();
		int requiredHorizontalSpace = pxFromDp(6);
		Rect viewfinderRect = getAbsoluteRect();
		return super.shouldEmbedLogoInViewfinderRect() && requiredVerticalSpace < viewfinderRect.width() && requiredHorizontalSpace < viewfinderRect.height();
	}
		
    @Override
    void drawIndicatorInRect(Context context, Canvas canvas, Rect overlayRect) {
        // Rect.equals compares coordinates, so the fresh but equal rect that getAbsoluteRect
        // returns on each draw reuses the cached path.
        if (mViewfinderRectForCurrentPath == null || !mViewfinderRectForCurrentPath.equals(overlayRect)) {
            mPath.reset();

            int logoSpaceWidth = mLogo.getWidth(), logoRightImageOffset = mLogo.getRightImageOffset();
            int logoSpaceHeight = pxFromDp(2);
            boolean logoEmbedded = shouldEmbedLogoInViewfinderRect();

            // Do not reserve space for logo in viewfinder if we do not embed it.
            if (!logoEmbedded) {
                logoSpaceWidth = logoRightImageOffset = logoSpaceHeight = 0;
            }

            // Caps the radius at half the rect's height and width so opposite arcs cannot overlap.
            // For example, a rect 40 px tall with 10 dp at 3 px per dp gives min(20, 30) = 20.
            int radius = Math.min(overlayRect.height() / 2, Math.min(overlayRect.width() / 2, pxFromDp(getCornerRadius())));

            if (!logoEmbedded) {
                mPath.moveTo(overlayRect.right - radius, overlayRect.bottom);
            }
            else {
                // Starts left of the gap: the logo width, twice the 2 dp margin and the right
                // offset, measured in from the right edge.
                mPath.moveTo(overlayRect.right - logoSpaceWidth - logoSpaceHeight * 2 - logoRightImageOffset, overlayRect.bottom);
            }

            mPath.lineTo(overlayRect.left + radius, overlayRect.bottom);
            addArc(overlayRect.left + radius, overlayRect.bottom,       //line start
                    overlayRect.left, overlayRect.bottom,               //corner position
                    overlayRect.left, overlayRect.bottom - radius);     //arc end
            mPath.lineTo(overlayRect.left, overlayRect.top + radius);
            addArc(overlayRect.left, overlayRect.top + radius,
                    overlayRect.left, overlayRect.top,
                    overlayRect.left + radius, overlayRect.top);
            mPath.lineTo(overlayRect.right - radius, overlayRect.top);
            addArc(overlayRect.right - radius, overlayRect.top,
                    overlayRect.right, overlayRect.top,
                    overlayRect.right, overlayRect.top + radius);
            mPath.lineTo(overlayRect.right, overlayRect.bottom - radius);
            addArc(overlayRect.right, overlayRect.bottom - radius,
                    overlayRect.right, overlayRect.bottom,
                    overlayRect.right - radius, overlayRect.bottom);

            if (!logoEmbedded) {
                mPath.lineTo(overlayRect.right - radius, overlayRect.bottom);
            }
            else {
                // Stops at the right offset, leaving the stretch back to the start point open for
                // the logo.
                mPath.lineTo(overlayRect.right - logoRightImageOffset, overlayRect.bottom);
            }

        	mViewfinderRectForCurrentPath = overlayRect;
        }

        canvas.drawPath(mPath, mPaint);
    }

    private void addArc(float startX, float startY, float cPointX, float cPointY, float endX, float endY) {
    	// Approximates a quarter circle with a cubic curve whose control points lie 0.5522 of the
    	// way from each end toward the corner.
    	mPath.cubicTo(startX + 0.552228450f * (cPointX - startX), startY + 0.552228450f * (cPointY - startY), endX + 0.552228450f * (cPointX - endX), endY + 0.552228450f * (cPointY - endY), endX, endY);
    }


    private Path mPath;
    private Paint mPaint;
    private Rect mViewfinderRectForCurrentPath = null;
}
