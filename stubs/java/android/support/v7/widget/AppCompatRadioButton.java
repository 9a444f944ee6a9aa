// Stand-in for the support library's AppCompatRadioButton (android.support.v7.widget, Google's repository only):
// the framework's android.widget.RadioButton.
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Only this constructor is here; the support library's class also has (Context) and (Context,
 * AttributeSet, int) constructors.
 */
public class AppCompatRadioButton extends android.widget.RadioButton {

    public AppCompatRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
