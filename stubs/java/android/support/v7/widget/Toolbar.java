// Stand-in for the support library's Toolbar (android.support.v7.widget, Google's repository only):
// the framework's android.widget.Toolbar.
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Extends the framework Toolbar, whereas the support library's Toolbar extends ViewGroup directly.
 */
public class Toolbar extends android.widget.Toolbar {

    public Toolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
