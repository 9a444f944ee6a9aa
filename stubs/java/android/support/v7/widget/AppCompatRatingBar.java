// Stand-in for the support library's AppCompatRatingBar (android.support.v7.widget, Google's repository only):
// the framework's android.widget.RatingBar.
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Only this constructor is here; the support library's class also has (Context) and (Context,
 * AttributeSet, int) constructors.
 */
public class AppCompatRatingBar extends android.widget.RatingBar {

    public AppCompatRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
