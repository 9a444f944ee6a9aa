// Stand-in for the GEDI device library's keyboard description: the on-screen buttons that stand for
// the pinpad keys during PIN entry (digits 0 to 9, cancel, clear, enter), and the activity that
// shows them.
package br.com.alvonia.gedi.structs;

import android.app.Activity;
import android.widget.Button;

public class GEDI_KBD_st_Info {
    public final Button[] digits;
    public final Button cancel, clear, enter;
    public final Activity activity;

    public GEDI_KBD_st_Info(Button b0, Button b1, Button b2, Button b3, Button b4, Button b5, Button b6, Button b7,
            Button b8, Button b9, Button cancel, Button clear, Button enter, Activity activity) {
        this.digits = new Button[]{b0, b1, b2, b3, b4, b5, b6, b7, b8, b9};
        this.cancel = cancel;
        this.clear = clear;
        this.enter = enter;
        this.activity = activity;
    }
}
