// Stand-in for the support library's AppCompatButton (android.support.v7.widget, Google's repository only):
// the framework's android.widget.Button.
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;

public class AppCompatButton extends android.widget.Button {

    /**
     * Only this constructor exists here; the library class also has one- and three-argument ones.
     */
    public AppCompatButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
