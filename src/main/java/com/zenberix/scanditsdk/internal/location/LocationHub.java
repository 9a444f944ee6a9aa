/*
 * Keeps one shared cached location fix, refreshed by short sessions of updates from the best
 * enabled fine-accuracy provider. A session begins in start and feeds each fix into the cache and
 * the listener list through onLocationChanged. It ends once a fix is better than 50 meters or 30
 * seconds have passed, and it records the end time so that start skips new sessions for five
 * minutes while a fix is cached. getLastKnownLocation works apart from this, picking among the
 * providers' last fixes without touching the cache.
 */
package com.zenberix.scanditsdk.internal.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public class LocationHub implements LocationListener {
    /**
     * Accuracy threshold in meters, compared with Location.getAccuracy to end a session and to
     * ignore small accuracy differences.
     */
    private static final int DESIRED_ACCURACY = 50;

    private static LocationHub sInstance;
    private Location mLocation;
    private LocationManager mLocationManager;
    /**
     * Session start time in ms, 0 while no session runs; start uses 0 to recognise an idle hub.
     */
    private long mUpdateStart = 0;
    /**
     * End time of the last session or of a failed provider lookup, used by the five-minute
     * throttle in start.
     */
    private long mLastUpdate = 0;
    private boolean mIsActive = false;
    private boolean mIsActiveForMap = false;
    private final ArrayList<LocationHubListener> mListeners = new ArrayList<LocationHubListener>();

    private LocationHub() {
    }

    public void start(Context context) {
        long currentTime = System.currentTimeMillis();

        // Restarts only when the last session ended more than 300000 ms (five minutes) ago and
        // none is running, or when nothing is cached. For example, with a fix cached and
        // mLastUpdate at 1,000,000, a call at 1,200,000 does nothing, since 1,000,000 is not below
        // 900,000.
        if ((mLastUpdate < currentTime - 300000 && mUpdateStart == 0)
            || mLocation == null)
        {
            mUpdateStart = currentTime;
            mLocationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

            Criteria criteria = new Criteria();
            criteria.setAccuracy(Criteria.ACCURACY_FINE);
            String provider = mLocationManager.getBestProvider(criteria, true);

            if (provider != null) {
                mIsActive = true;

                if (mLocation == null) {
                    mLocation = mLocationManager.getLastKnownLocation(provider);
                }

                // Asks for updates at least 5 ms and 5 meters apart, delivered to this hub.
                mLocationManager.requestLocationUpdates(provider, 5, 5, this);
            }
            else {
                // With no provider the attempt counts as finished now, so with a cached fix the
                // next try waits five minutes.
                mLastUpdate = currentTime;
                mUpdateStart = 0;
            }
        }
    }

    /**
     * Has an effect only while a session is active and map tracking is off; forceReset also drops
     * the cache, so the next start always begins a session.
     */
    public void stop(boolean forceReset) {
        if (mIsActive && !mIsActiveForMap) {
            mIsActive = false;
            mLocationManager.removeUpdates(this);

            if (forceReset) {
                mLocation = null;
            }
        }
    }

    public void stopMapTracking(LocationHubListener listener) {
        if (mIsActiveForMap && !mIsActive) {
            mIsActiveForMap = false;
            mListeners.remove(listener);
            mLocationManager.removeUpdates(this);
        }
    }

    public static LocationHub getInstance() {
        if (sInstance == null) {
            sInstance = new LocationHub();
        }

        return sInstance;
    }

    public boolean hasLocation() {
        return mLocation != null;
    }

    /**
     * Seeds with the first non-null fix, then takes any later fix whose time is not earlier and
     * whose accuracy is not worse by 50 meters or more. For example, best 20 m and candidate 60 m
     * give a difference of -40, which is zeroed, so the newer candidate wins; a 100 m candidate
     * gives -80 and is rejected. When either fix lacks accuracy, time alone decides. Returns null
     * if no enabled provider has a fix.
     */
    public Location getLastKnownLocation(Context context) {
        if (mLocationManager == null) {
            mLocationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        }
        Criteria criteria = new Criteria();
        criteria.setAccuracy(Criteria.ACCURACY_FINE);

        List<String> allProviders = mLocationManager.getProviders(true);

        Location bestResult = null;
        for (String provider : allProviders) {
            Location location = mLocationManager.getLastKnownLocation(provider);

            if (bestResult == null) {
                // No best location known so far, take the current one.
                bestResult = location;
            } else if (location != null) {
                float accuracyDiff = 0;
                if (bestResult.hasAccuracy() && location.hasAccuracy()) {
                    accuracyDiff = bestResult.getAccuracy() - location.getAccuracy();
                    // If the difference in accuracy is not bigger than DESIRED_ACCURACY,
                    // set it to 0, to disregard differences lower than DESIRED_ACCURACY
                    // we prefer more recent results.
                    if (Math.abs(accuracyDiff) < DESIRED_ACCURACY) {
                        accuracyDiff = 0;
                    }
                }

                long timeDiff = location.getTime() - bestResult.getTime();
                // Use more recent value, except if the accuracy is much worse.
                if (timeDiff >= 0 && accuracyDiff >= 0) {
                    bestResult = location;
                }
            }
        }

        return bestResult;
    }

    public boolean isLocationPermissionGranted(Context context) {
        PackageManager pm = context.getPackageManager();
        int hasCoarsePerm = pm.checkPermission(
            Manifest.permission.ACCESS_COARSE_LOCATION,
            context.getPackageName());
        int hasFinePerm = pm.checkPermission(
            Manifest.permission.ACCESS_FINE_LOCATION,
            context.getPackageName());


        // Either coarse or fine permission is enough to return true.
        return hasCoarsePerm == PackageManager.PERMISSION_GRANTED ||
            hasFinePerm == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public void onLocationChanged(Location location) {
        long currentTime = System.currentTimeMillis();

        // Fixes that arrive when neither mode is active are not cached or passed on, but they
        // still count toward ending the session below.
        if (mIsActive || mIsActiveForMap) {
            mLocation = location;
            notifyListeners();
        }

        // stop once the fix is accurate enough or the updates have run for more than 30 seconds
        if ((location.hasAccuracy() && location.getAccuracy() < DESIRED_ACCURACY) ||
            currentTime - mUpdateStart > 30000) {

            // Records the end and clears the start so that the throttle in start sees an idle hub;
            // stop(false) keeps the cached fix.
            mLastUpdate = currentTime;
            mUpdateStart = 0;
            stop(false);
        }
    }

    private void notifyListeners() {
        for (LocationHubListener listener : mListeners) {
            listener.onLocationUpdate(mLocation);
        }
    }

    @Override
    public void onProviderDisabled(String provider) {
        // nothing
    }

    @Override
    public void onProviderEnabled(String provider) {
        // nothing
    }

    @Override
    public void onStatusChanged(String provider, int status,
            Bundle extras) {
        // nothing
    }
}
