/*
 * getIdentifier returns 0 when no resource matches the type and name, so callers should check the
 * id before using it.
 */
package com.belrelia.dposandroid;

import android.content.Context;

/** Looks resources up by type and name in the host app's package, where the plugin's R is not known. */
public class FakeR {

    private final Context context;

    public FakeR(Context context) {
        this.context = context;
    }

    public int getId(String type, String name) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
