/*
 * RecyclerView whose height is measured up to a cap of 570 pixels whatever height the parent
 * allows, so it can shrink to fit its content but is bounded by that cap.
 */
package br.com.minonia.libctfclient.ui.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class FixedRecyclerView extends RecyclerView {

    public FixedRecyclerView(Context context) {
        super(context);

    }

    public FixedRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public FixedRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {

        // Replaces the parent's height spec entirely, so an EXACTLY or larger bound from the
        // parent is ignored; the width spec passes through unchanged.
        heightSpec = MeasureSpec.makeMeasureSpec(570, MeasureSpec.AT_MOST);

        super.onMeasure(widthSpec, heightSpec);
    }

}
