// Stand-in for the support library's AppCompatSpinner (android.support.v7.widget, Google's repository only):
// the framework's android.widget.Spinner.
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Only this constructor is here; the support library's class also has (Context) and (Context,
 * AttributeSet, int) constructors.
 */
public class AppCompatSpinner extends android.widget.Spinner {

    public AppCompatSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
