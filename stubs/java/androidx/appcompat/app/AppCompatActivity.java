// Stand-in for androidx.appcompat (Google's repository only): the Activity type that Cordova's
// CordovaInterfaceImpl is built on, with the framework's own Activity behind it.
package androidx.appcompat.app;

import android.app.Activity;

/**
 * Empty and based on Activity, whereas the real class extends FragmentActivity.
 */
public class AppCompatActivity extends Activity {
}
