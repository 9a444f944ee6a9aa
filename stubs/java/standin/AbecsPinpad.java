// Stand-in for the answers of an ABECS pinpad (shared by the pinpad stand-ins of the terminals'
// pinpad libraries): for a command and its input, the result code and the output data the pinpad
// gives. The card it reads (-Dpinpad.track2, default a test card) and the PIN typed on it
// (-Dpinpad.pin, default 1234) come from its settings. No working key is loaded, so the PIN block
// (ISO 9564 format 0) is given in the clear.
package standin;

public final class AbecsPinpad {
    private AbecsPinpad() {
    }

    public static String track2() {
        return System.getProperty("pinpad.track2", "4761739001010010=22122011143804400");
    }

    public static String pan() {
        return track2().substring(0, track2().indexOf('='));
    }

    /** The output data of a command (GIN, GCR, GPN; the others give none); the result is always 0. */
    public static String output(String cmd) {
        String track2 = track2();
        int sep = track2.indexOf('=');
        switch (cmd) {
            case "GIN":
                return "SIMULATED PINPAD    STANDIN 1.00        000000000000";
            case "GCR":
                return "00" + "0" + "99" + "00" + "00" + "00" + pad("", 76) + String.format("%02d", track2.length())
                        + pad(track2, 37) + "000" + pad("", 104) + String.format("%02d", pan().length()) + pad(pan(), 19)
                        + "00" + pad("", 16) + track2.substring(sep + 5, sep + 8) + pad("", 26)
                        + track2.substring(sep + 1, sep + 5) + "31";
            case "GPN":
                return pinBlock(System.getProperty("pinpad.pin", "1234"), pan()) + "00000000000000000000";
            default:
                return "";
        }
    }

    private static String pad(String s, int len) {
        StringBuilder b = new StringBuilder(s);
        while (b.length() < len) b.append(' ');
        return b.toString();
    }

    private static String pinBlock(String pin, String pan) {
        String p = String.format("0%X%s", pin.length(), pin) + "FFFFFFFFFFFFFFFF".substring(pin.length() + 2);
        String a = "0000" + pan.substring(pan.length() - 13, pan.length() - 1);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < 16; i++) {
            out.append(Integer.toHexString(Character.digit(p.charAt(i), 16) ^ Character.digit(a.charAt(i), 16)).toUpperCase());
        }
        return out.toString();
    }
}
