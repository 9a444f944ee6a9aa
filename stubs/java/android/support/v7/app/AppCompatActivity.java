// Stand-in for the support library's AppCompatActivity (android.support.v7.app, Google's
// repository only): the framework's Activity, with the toolbar set as the action bar.
package android.support.v7.app;

import android.app.Activity;
import android.support.v7.widget.Toolbar;

public class AppCompatActivity extends Activity {

    public void setSupportActionBar(Toolbar toolbar) {
        // A null toolbar is ignored here, whereas the library's call clears the support action
        // bar.
        if (toolbar != null) {
            setActionBar(toolbar);
        }
    }
}
