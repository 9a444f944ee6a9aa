/*
 * Eagerly created singleton whose volatile fields let one thread publish the buttons, the activity
 * and a ready flag, and another thread read them without locks. Each field is set on its own, so a
 * writer should set ckeyMapButton and activity before calling setStatus(true).
 */
package com.belrelia.dtefmobile;

import android.app.Activity;

/** Hands the PIN keyboard's buttons from the keyboard activity to the thread waiting for them. */
public class CkeyMapButtonSwap {

    private static final CkeyMapButtonSwap instance = new CkeyMapButtonSwap();

    private volatile boolean status;
    private volatile CKeyMapButtons ckeyMapButton;
    private volatile Activity activity;

    public static CkeyMapButtonSwap getInstance() {
        return instance;
    }

    public boolean getStatus() {
        return status;
    }

    /**
     * Because status is volatile, a thread that reads true here also sees every field written
     * before the flag was set.
     */
    public void setStatus(boolean status) {
        this.status = status;
    }

    public CKeyMapButtons getCkeyMapButton() {
        return ckeyMapButton;
    }

    public void setCkeyMapButton(CKeyMapButtons ckeyMapButton) {
        this.ckeyMapButton = ckeyMapButton;
    }

    public Activity getActivity() {
        return activity;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }
}
