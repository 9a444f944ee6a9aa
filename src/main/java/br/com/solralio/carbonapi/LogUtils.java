/*
 * Turns a byte buffer into a printable trace, masks sensitive fields in it, and passes the result
 * to a LogChannel at MESSAGE level. logMsg renders the bytes and maskLog chooses a regex from the
 * command code. Each nested holder class pairs a pattern with a run of asterisks as long as the
 * hidden run, so every field after it keeps its offset.
 */
package br.com.solralio.carbonapi;

class LogUtils {

    // The command code follows the "TX:"/"RX:" prefix and the escaped start byte, at index 7
    private static String maskLog(String str) {

        // The "000" forms are tested before the bare three-letter codes. A GPN000 line gets the
        // output mask; any other GPN line longer than 22 characters gets the input mask.
        // Everything else, including short GPN or ENB lines, comes back unchanged.
        if (str.startsWith("CKE000", 7)) {
            return str.replaceAll(CheckEventOutputMask.pattern, CheckEventOutputMask.replacement);
        } else if (str.startsWith("GCR000", 7)) {
            return str.replaceAll(GetCardOutputMask.pattern, GetCardOutputMask.replacement);
        } else if (str.startsWith("GOC000", 7)) {
            return str.replaceAll(GoOnChipOutputMask.pattern, GoOnChipOutputMask.replacement);
        } else if (str.startsWith("GPN000", 7)) {
            return str.replaceAll(GetPinOutputMask.pattern, GetPinOutputMask.replacement);
        } else if (str.startsWith("GPN", 7) && str.length() > 22) {
            return str.replaceAll(GetPinInputMask.pattern, GetPinInputMask.replacement);
        } else if (str.startsWith("ENB000", 7)) {
            return str.replaceAll(EncryptBufferOutputMask.pattern, EncryptBufferOutputMask.replacement);
        } else if (str.startsWith("ENB", 7) && str.length() > 22) {
            return str.replaceAll(EncryptBufferInputMask.pattern, EncryptBufferInputMask.replacement);
        }

        return str;
    }

    /**
     * Renders the first maxIdx bytes of source, so maxIdx must not exceed source.length. Bytes
     * outside printable ASCII, including negative (high) bytes, become [XX], e.g. 0x02 gives
     * "[02]" and 0xFF gives "[FF]". Mask offsets count positions in this rendered text, where each
     * escape takes four characters.
     */
    static void logMsg(byte[] source, int maxIdx, String postString, LogChannel logChannel) {
        StringBuilder sb = new StringBuilder();
        sb.append(postString).append(":");
        for (int i = 0; i < maxIdx; i++) {
            byte c = source[i];
            if (c >= 0x20 && c <= 0x7e) {
                sb.append((char) c);
            } else {
                sb.append(String.format("[%02X]", source[i]));
            }
        }
        logChannel.logToChannel(LogProvider.LogLevel.MESSAGE, maskLog(sb.toString()));
    }

    private static class EncryptBufferOutputMask {
        /**
         * [ -~] matches one printable ASCII character. The first 16 characters are kept, the next
         * 16 become 16 asterisks, and the rest is kept. A line too short to match is returned
         * unchanged by replaceAll.
         */
        static final String pattern = "^([ -~]{16})[ -~]{16}([ -~]+)";
        static final String replacement = "$1****************$2";
    }

    private static class EncryptBufferInputMask {
        static final String pattern = "^([ -~]{48})[ -~]{16}([ -~]+)";
        static final String replacement = "$1****************$2";
    }

    private static class GetPinOutputMask {
        static final String pattern = "^([ -~]{16})[ -~]{16}([ -~]+)";
        static final String replacement = "$1****************$2";
    }

    private static class GetPinInputMask {
        static final String pattern = "^([ -~]{50})[ -~]{19}([ -~]+)";
        static final String replacement = "$1*******************$2";
    }

    private static class GoOnChipOutputMask {
        static final String pattern = "^([ -~]{22})[ -~]{16}([ -~]+)";
        static final String replacement = "$1****************$2";
    }

    private static class GetCardOutputMask {
        static final String pattern = "^([ -~]{27})[ -~]{76}([ -~]{2})[ -~]{37}([ -~]{3})[ -~]{104}([ -~]{2})[ -~]{19}([ -~]{55})[ -~]{19}([ -~]+)";
        static final String replacement = "$1****************************************************************************$2*************************************$3********************************************************************************************************$4*******************$5*******************$6";
    }

    private static class CheckEventOutputMask {
        static final String pattern = "^([ -~]{19})[ -~]{76}([ -~]{2})[ -~]{37}([ -~]{3})[ -~]{104}([ -~]+)";
        static final String replacement = "$1****************************************************************************$2*************************************$3********************************************************************************************************$4";
    }

}
