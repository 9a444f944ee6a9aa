// Stand-in for the support library's AppCompatEditText (android.support.v7.widget, Google's repository only):
// the framework's android.widget.EditText.
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Only this constructor is here; the support library's class also has (Context) and (Context,
 * AttributeSet, int) constructors.
 */
public class AppCompatEditText extends android.widget.EditText {

    public AppCompatEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
