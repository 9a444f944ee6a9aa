/*
 * Base for viewfinder overlays. It keeps the size, color, rect and visibility settings and maps
 * the relative portrait or landscape rect onto the current view size. On draw it paints the logo,
 * then hands the indicator to a subclass. Subclasses override restoreDefaults and the setters,
 * which the constructor calls, so their state must be ready before super.restoreDefaults runs. A
 * new viewfinder can copy another's settings at construction.
 */
package com.zenberix.scanditsdk.internal.gui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.RectF;

import com.zenberix.scanditsdk.internal.gui.view.BelritraSDKLogo;
import com.belritra.base.system.SbSystemUtils;

public abstract class ViewFinderBase {
	public ViewFinderBase(Context context, boolean legacy) {
    	this(context, legacy, null);
	}
	
	public ViewFinderBase(Context context, boolean legacy, ViewFinderBase other) {
		mContext = context;
		mIsLegacy = legacy;
		// Derives pixels per dp from a 100 dp conversion. For example, 263 px gives a factor of
		// 2.63, so pxFromDp(15) truncates 39.45 to 39.
		mPxFromDpFactor = 0.01f * SbSystemUtils.pxFromDp(context, 100);
		mLogo = new BelritraSDKLogo(context, legacy);
    	// Runs after mPxFromDpFactor is set, because setLineWidth converts through it. Settings
    	// from other are applied afterwards, so they override the defaults.
    	restoreDefaults();
    	
    	if (other != null) {
    		other.setPropertiesOnViewfinder(this);
    	}
	}

	public final void draw(Canvas canvas) {
		Rect rect = getAbsoluteRect();
		if (mShouldDrawLogo) {
			// The logo is drawn even when the indicator is hidden.
			mLogo.draw(mContext, canvas, mViewHeight, rect, shouldEmbedLogoInViewfinderRect());
		}
		if (!mShouldDrawIndicator) {
			return;
		}
		drawIndicatorInRect(mContext, canvas, rect);
	}
    
	protected int pxFromDp(int dp) {
		return (int) (mPxFromDpFactor * dp);
	}
	
	protected boolean isLegacy() {
		return mIsLegacy;
	}

	void setShouldDrawLogo(boolean shouldDrawLogo) {
		mShouldDrawLogo = shouldDrawLogo;
	}

    public void setShouldDrawIndicator(boolean shouldDrawIndicator) {
        mShouldDrawIndicator = shouldDrawIndicator;
    }

    public boolean isActive() {
    	return mActive;
    }
    
    public void setActive(boolean active) {
    	mActive = active;
    }
    
	protected void restoreDefaults() {
    	mViewWidth = 0;
    	mViewHeight = 0;
    	// These are fractions of the view width and height. For example, a 1000 x 2000 view maps
    	// the portrait rect to roughly 50, 600, 950 and 1400 px.
    	mPortraitRect = new RectF(0.050000012f, 0.3f, 0.95f, 0.7f);
    	mLandscapeRect = new RectF(0.19999999f, 0.3f, 0.8f, 0.7f);
        setShouldDrawIndicator(true);
        setColor(Color.WHITE);
        setRecognizedColor(Color.rgb(57, 192, 204));
        setCornerRadius(10);
        setLineWidth(1);
        setActive(false);
    }

    /**
     * Copies only these settings; corner radius, line width and the logo flag keep the target's
     * own values.
     */
    protected void setPropertiesOnViewfinder(ViewFinderBase other) {
    	other.setShouldDrawIndicator(mShouldDrawIndicator);
    	other.setColor(mColor);
    	other.setRecognizedColor(mRecognizedColor);
    	other.setPortraitRect(mPortraitRect);
    	other.setLandscapeRect(mLandscapeRect);
    	other.setActive(mActive);
    }
    
	protected void onSizeChanged(int width, int height, int oldw, int oldh) {
    	mViewWidth = width;
    	mViewHeight = height;
    }
    
    public RectF getPortraitRect() {
    	return mPortraitRect;
    }
    
    public void setPortraitRect(RectF rect) {
    	mPortraitRect = rect;
    }
    
    public RectF getLandscapeRect() {
    	return mLandscapeRect;
    }
    
    public void setLandscapeRect(RectF rect) {
    	mLandscapeRect = rect;
    }

	/**
	 * Legacy mode never embeds the logo in the rect.
	 */
	public boolean shouldEmbedLogoInViewfinderRect() {
		return mShouldDrawLogo && !mIsLegacy;
	}

    public void setLineWidth(int width) {
    	// Stored in px, unlike mCornerRadius, which keeps the raw dp value.
    	mLineWidth = pxFromDp(width);
    }
    
    public int getCornerRadius() {
    	return mCornerRadius;
    }

    public void setCornerRadius(int radius) {
    	mCornerRadius = radius;
    }
    
    public int getColor() {
    	return mColor;
    }

    public void setColor(int color) {
    	mColor = color;
    }
    
    public int getRecognizedColor() {
    	return mRecognizedColor;
    }
    
    public void setRecognizedColor(int color) {
    	mRecognizedColor = color;
    }
	
    protected final BelritraSDKLogo mLogo;
    
    abstract void drawIndicatorInRect(Context context, Canvas canvas, Rect rect);  
    
    protected Rect getAbsoluteRect() {
		Rect rect;
        int rotationDegrees = SbSystemUtils.getDisplayRotation(mContext);
        // A display rotation of 90 or 270 degrees selects the portrait rect, and any other
        // rotation the landscape one. Before onSizeChanged runs, both give an empty rect at 0,0.
        if (rotationDegrees == 90 || rotationDegrees == 270) {
            rect = new Rect((int) (mPortraitRect.left * mViewWidth), (int) (mPortraitRect.top * mViewHeight),
                            (int) (mPortraitRect.right * mViewWidth), (int) (mPortraitRect.bottom * mViewHeight));
        }
        else {
        	rect = new Rect((int) (mLandscapeRect.left * mViewWidth), (int) (mLandscapeRect.top * mViewHeight),
                            (int) (mLandscapeRect.right * mViewWidth), (int) (mLandscapeRect.bottom * mViewHeight));
        }
        
        return rect;
    }

    private Context mContext;
    private boolean mIsLegacy;

    // The view size.
    private int mViewWidth, mViewHeight;
    // The rect in which to draw the viewfinder.
    private RectF mPortraitRect, mLandscapeRect;
    private int mLineWidth;
    private int mCornerRadius;
    private int mColor, mRecognizedColor;
    private boolean mShouldDrawIndicator;
    private boolean mShouldDrawLogo = true;
    private float mPxFromDpFactor = 0.0f;

    private boolean mActive;
}
