package com.solralio.peripherals;

import android.support.annotation.Nullable;

import java.util.HashMap;

/**
 * Callback interface for peripheral status change.
 */
public interface PeripheralStatusListener {
    /**
     * Callback method invoked by the Peripheral Manager on peripheral status
     * change.
     * @param peripheral the peripheral device for which status has changed
     * @param newStatus  new status
     * @param payload   {@link HashMap} containing extra data
     * @see Peripheral
     */
    void onStatusChanged(Peripheral peripheral, String newStatus, @Nullable HashMap<String, Object> payload);
}
