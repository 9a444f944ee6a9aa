// Stand-in for the support library's AppCompatCheckedTextView (android.support.v7.widget, Google's repository only):
// the framework's android.widget.CheckedTextView.
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Only this constructor is here; the support library's class also has (Context) and (Context,
 * AttributeSet, int) constructors.
 */
public class AppCompatCheckedTextView extends android.widget.CheckedTextView {

    public AppCompatCheckedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
