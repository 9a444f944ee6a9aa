// Stand-in for RxAndroid's AndroidSchedulers (io.reactivex.rxjava2:rxandroid ships only as an AAR):
// mainThread() runs work on the main Looper.
package io.reactivex.android.schedulers;

import android.os.Handler;
import android.os.Looper;

import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;

public final class AndroidSchedulers {
    private AndroidSchedulers() {
    }

    /**
     * New scheduler each call; RxAndroid shares a single one.
     */
    public static Scheduler mainThread() {
        final Handler handler = new Handler(Looper.getMainLooper());
        return Schedulers.from(handler::post);
    }
}
