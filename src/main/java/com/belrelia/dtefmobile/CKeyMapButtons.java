/*
 * A plain holder of public fields, filled in by whoever builds the keyboard. Nothing here checks
 * that any field is set.
 */
package com.belrelia.dtefmobile;

import android.app.Activity;
import android.widget.Button;

/** The PIN keyboard's buttons and the activity that shows them, handed to the pinpad. */
public class CKeyMapButtons {

    public Button btn0, btn1, btn2, btn3, btn4, btn5, btn6, btn7, btn8, btn9;
    public Button btnCancel, btnClear, btnConfirm;
    public Activity activity;
}
