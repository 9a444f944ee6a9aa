/*
 * Generic reply trigger whose name is fixed at construction; other triggers return it from
 * generateResponse with their RESP_NAME.
 */
package com.solralio.commerce.triggers;

import android.support.annotation.NonNull;

// Merchant Application response to system
public class CommerceTriggerResponse extends CommerceTrigger {
    public static final String MESSAGE_NAME_PREFIX = "CP_SYSTEM_GETS_RESP_";
    public static final String RESP_INTENT_ACTION_PREFIX = "com.solralio.commerce.intent.action." + MESSAGE_NAME_PREFIX;

    private final String mName;

    public CommerceTriggerResponse(String name) {
        if (name != null) {
            // A null name is stored as an empty string, so getName never returns null.
            mName = name;
        } else {
            mName = "";
        }
    }

    @Override
    public String getName() {
        return mName;
    }

    @Override
    protected void setHandle(@NonNull String handle) {
        super.setHandle(handle);
    }
}
