/*
 * Captures the application context when Android creates this content provider and keeps it in a
 * static field that getAppContext hands out, as CarbonConnection's constructor uses it. The query,
 * getType, insert, delete and update methods do no work and return null or 0. attachInfo runs
 * before onCreate and refuses to attach when the manifest authority equals this class's fully
 * qualified name.
 */
package br.com.solralio.carbonapi;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

/**
 * CarbonAPIInitProvider is to carry Context object of Application that will be using this application.
 * This class used inside library only.
 */
public final class CarbonAPIInitProvider extends ContentProvider {

    private final String TAG = "CarbonAPIInitProvider";

    /**
     * Static so getAppContext can reach it without a provider instance.
     */
    private static Context mAppContext;

    @Override
    public boolean onCreate() {
        Log.d(TAG, "Creating Content Provider");
        try {
            // A null getContext throws here. The catch leaves mAppContext null while onCreate
            // still reports success, so getAppContext then returns null.
            mAppContext = getContext().getApplicationContext();
        } catch (NullPointerException e) {
            Log.d(TAG, "Failed to get Application Context");
        }
        return true;
    }

    @Nullable
    @Override
    public Cursor query(@NonNull Uri uri, @Nullable String[] projection, @Nullable String selection, @Nullable String[] selectionArgs, @Nullable String sortOrder) {
        return null;
    }

    @Nullable
    @Override
    public String getType(@NonNull Uri uri) {
        return null;
    }

    @Nullable
    @Override
    public Uri insert(@NonNull Uri uri, @Nullable ContentValues contentValues) {
        return null;
    }

    @Override
    public int delete(@NonNull Uri uri, @Nullable String selection, @Nullable String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(@NonNull Uri uri, @Nullable ContentValues contentValues, @Nullable String selection, @Nullable String[] selectionArgs) {
        return 0;
    }

    /**
     * Gets the application Context that will be using this library
     *
     * @return The Application Context
     */
    protected static synchronized Context getAppContext() {
        if (mAppContext != null) {
            return mAppContext.getApplicationContext();
        } else {
            return null;
        }
    }

    @Override
    public void attachInfo(Context context, ProviderInfo info) {
        if (info == null) {
            throw new NullPointerException("CarbonAPIInitProvider ProviderInfo cannot be null.");
        }
        Log.d(TAG, String.format("Authority: %s", info.authority));
        // Throwing before super.attachInfo means the provider is never attached under that
        // authority.
        if ("br.com.solralio.carbonapi.CarbonAPIInitProvider".equals(info.authority)) {
            throw new IllegalStateException("Incorrect provider authority in manifest. Most likely due to a missing applicationId variable in application's build.gradle.");
        }
        super.attachInfo(context, info);
    }
}
