// Stand-in for the GPOS pinpad SDK's internal logger: writes each message, its "{}" marks replaced
// by the arguments in order, to the Android log under the logger's name.
package pinpad.sdk.internal.support;

public class PPCompLogger {
    private final String tag;

    public PPCompLogger(String tag) {
        this.tag = tag;
    }

    public void log(String format, Object... args) {
        StringBuilder out = new StringBuilder();
        int from = 0;
        for (Object arg : args) {
            int at = format.indexOf("{}", from);
            if (at < 0) break;
            out.append(format, from, at).append(arg);
            from = at + 2;
        }
        android.util.Log.d(tag, out.append(format.substring(from)).toString());
    }
}
