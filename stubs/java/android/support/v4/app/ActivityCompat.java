// Stand-in for the support library's ActivityCompat (android.support.v4.app, Google's repository
// only): forwards to the framework's own permission calls.
package android.support.v4.app;

import android.app.Activity;
import android.content.Context;

public class ActivityCompat {

    public static int checkSelfPermission(Context context, String permission) {
        return context.checkSelfPermission(permission);
    }

    /**
     * Always calls the framework method, which exists from API 23; below that the library reports
     * the results to the activity itself.
     */
    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        activity.requestPermissions(permissions, requestCode);
    }
}
