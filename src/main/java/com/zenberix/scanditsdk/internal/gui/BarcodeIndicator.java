package com.zenberix.scanditsdk.internal.gui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;

import com.belritra.base.system.SbSystemUtils;
import com.belritra.recognition.Quadrilateral;

/**
 * Draws a stroked outline along the four corners of a barcode's quadrilateral.
 */
class BarcodeIndicator {
	public BarcodeIndicator(Context context) {
		init(context);
	}
	
	public void setVisible(boolean on) {
		mVisible = on;
	}
	
	private void init(Context context) {
        mVisible = true;
        
        mBorderColor = Color.WHITE;
        mCornerRadius = 10;
        mBorderPaint = new Paint();
        mBorderPaint.setColor(mBorderColor);
        // The default stroke is 2 dp converted to pixels. setStrokeWidth() takes raw pixels.
        mBorderPaint.setStrokeWidth(SbSystemUtils.pxFromDp(context, 2));
        mBorderPaint.setStyle(Paint.Style.STROKE);
        mBorderPaint.setAntiAlias(true);
        mBorderPaint.setFilterBitmap(true);
        mBorderPaint.setAntiAlias(true);
        mBorderPaint.setFilterBitmap(true);
        
        updatePath();
    }
	
    /**
     * Set the width of the border of the rectangle.
     *
     * @param width The width in pixel of the border around the rectangle.
     */
    public void setStrokeWidth(final int width) {
    	mBorderPaint.setStrokeWidth(width);
    }

    /**
     * Set the quadrilateral along which the indicator is drawn.
     *
     * @param location the corners of the indicator.
     */
    public void setLocation(final Quadrilateral location) {
    	mQuad = location;
    	updatePath();
    }
    
    /**
     * Corner order is top-left, top-right, bottom-right, bottom-left, then the path closes. A null
     * quad leaves an empty path, so nothing is drawn.
     */
    private void updatePath() {
    	mPath.reset();
    	if (mQuad == null) return;
		mPath.moveTo(mQuad.top_left.x, mQuad.top_left.y);
		mPath.lineTo(mQuad.top_right.x, mQuad.top_right.y);
		mPath.lineTo(mQuad.bottom_right.x, mQuad.bottom_right.y);
		mPath.lineTo(mQuad.bottom_left.x, mQuad.bottom_left.y);
		mPath.close();
    }
    

    /**
     * Set the radius of the corners of the rectangle.
     *
     * @param radius The radius of the corners of the rectangle shape. Default is 10.
     */
    public void setCornerRadius(final int radius) {
        mCornerRadius = radius;
    }

    public final void draw(Canvas canvas) {
        if (!mVisible) return;
        // The colour is reapplied on every draw so that setBorderColor() takes effect.
        mBorderPaint.setColor(mBorderColor);
        canvas.drawPath(mPath, mBorderPaint);
    }
    
    public void setBorderColor(int borderColor) {
    	mBorderColor = borderColor;
    }

    /**
     * Assigning this field directly does not rebuild the path. Use setLocation().
     */
    Quadrilateral mQuad;
    private Paint mBorderPaint;
    private boolean mVisible;
    private int mBorderColor;
    private int mCornerRadius;
    /**
     * Initialized at declaration, so it already exists when the constructor's init() calls
     * updatePath().
     */
    private Path mPath = new Path();
}
