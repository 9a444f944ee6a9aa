// Stand-in for the support library's AppCompatCheckBox (android.support.v7.widget, Google's repository only):
// the framework's android.widget.CheckBox.
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;

public class AppCompatCheckBox extends android.widget.CheckBox {

    /**
     * Only this constructor exists here; the library class also has one- and three-argument ones.
     */
    public AppCompatCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
