/*
 * Shrinks the text of an editable field, one pixel at a time, until the current text fits the
 * field's inner width, stopping at a floor size. The starting size is the text size the view has
 * when it is constructed. The floor is 20 pixels unless the setters change it. Fitting runs again
 * on measure, on a width change and on every text change, and each run starts from the maximum, so
 * text can grow back after it is shortened.
 */
package br.com.minonia.libctfclient.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.EditText;

public class AutoFitEditText extends EditText {

    private float maxTextSize, minTextSize;

    public AutoFitEditText(Context context) {
        super(context);
        initTextSizes();
    }

    public AutoFitEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initTextSizes();
    }

    /**
     * Each pass applies the candidate size to the view, measures the text with the view's paint,
     * and lowers the size by 1 while it is still too wide; e.g. max 40, min 20 and text that first
     * fits at 33 px gives sizes 40, 39 … 33, then stops.
     */
    private void fitTextToWidth(String text, int boxWidth) {
        // Width is 0 before the first layout, so fitting is skipped then rather than shrinking the
        // text straight to the floor.
        if (boxWidth <= 0)
            return;

        // Padding is removed because measureText reports only the width of the glyphs.
        int availableWidth = boxWidth - getPaddingLeft() - getPaddingRight();
        float currentTextSize = this.maxTextSize;
        while (true) {
            setTextSize(TypedValue.COMPLEX_UNIT_PX, currentTextSize);
            // The size test comes first, so no measuring happens once the floor is reached.
            if (currentTextSize > this.minTextSize && getPaint().measureText(text) > availableWidth) {
                currentTextSize -= 1;
                if (currentTextSize <= this.minTextSize) {
                    currentTextSize = this.minTextSize;
                    break;
                }
            } else {
                break;
            }
        }
        // The clamp branch breaks before its new size is applied, so in that case this call is
        // what applies minTextSize.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, currentTextSize);
    }

    public float getMaxTextSize() {
        return maxTextSize;
    }

    public float getMinTextSize() {
        return minTextSize;
    }

    /**
     * Runs after super, so the text size from any XML attributes becomes the starting maximum.
     */
    private void initTextSizes() {
        this.maxTextSize = getTextSize();
        this.minTextSize = 20.0f;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Uses the width offered by the parent; in UNSPECIFIED mode this can be 0, which
        // fitTextToWidth skips.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        fitTextToWidth(getText().toString(), width);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Only width affects the fit, so a change in height alone does nothing.
        if (w != oldw) {
            fitTextToWidth(getText().toString(), w);
        }
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int before, int after) {
        fitTextToWidth(text.toString(), getWidth());
    }

    //region Setters
    public void setMaxTextSize(int maxTextSize) {
        // Takes effect on the next fit; no refit happens here.
        this.maxTextSize = maxTextSize;
    }

    public void setMinTextSize(int minTextSize) {
        this.minTextSize = minTextSize;
    }

    //endregion
}
