// Stand-in for the GEDI device library's keyboard description: the on-screen buttons that stand for
// the pinpad keys during PIN entry, and the activity that shows them.
package br.com.alvonia.gedi.structs;

import android.app.Activity;
import android.widget.Button;

public class GEDI_KBD_st_Info {
    public final Button[] digits;
    public final Button cancel, clear, backSpace, confirm;
    public final Activity activity;

    public GEDI_KBD_st_Info(Button six, Button cancel, Button clear, Button backSpace, Button confirm, Button one,
            Button two, Button three, Button four, Button five, Button seven, Button nine, Button eight,
            Activity activity) {
        this.digits = new Button[]{null, one, two, three, four, five, six, seven, eight, nine};
        this.cancel = cancel;
        this.clear = clear;
        this.backSpace = backSpace;
        this.confirm = confirm;
        this.activity = activity;
    }
}
