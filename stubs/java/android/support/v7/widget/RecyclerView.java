// Stand-in for the support library's RecyclerView (android.support.v7.widget, Google's repository
// only): a plain framework ViewGroup that stacks its children.
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

public class RecyclerView extends ViewGroup {

    public RecyclerView(Context context) {
        super(context);
    }

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Stacks children top to bottom at full width; the real RecyclerView leaves placing them to
     * its LayoutManager.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int y = 0;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).layout(0, y, r - l, y + getChildAt(i).getMeasuredHeight());
            y += getChildAt(i).getMeasuredHeight();
        }
    }
}
