// Stand-in for the wangpos SDK4 base binder Core service (terminal clock and system calls).
package wangpos.sdk4.libbasebinder;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Date;

public class Core {
    public Core(Context context) {
    }

    /** Writes the terminal date and time as 14 ASCII digits (yyyyMMddHHmmss). */
    public int getDateTime(byte[] buf) {
        byte[] now = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()).getBytes();
        System.arraycopy(now, 0, buf, 0, Math.min(buf.length, now.length));
        return 0;
    }
}
