// Stand-in for the answers of an ABECS pinpad (shared by the pinpad stand-ins of the terminals'
// pinpad libraries): for a command and its input, the result code and the output data the pinpad
// gives. The card it reads (-Dpinpad.track2, default a test card) and the PIN typed on it
// (-Dpinpad.pin, default 1234) come from its settings. No working key is loaded, so the PIN block
// (ISO 9564 format 0) is given in the clear. answerFrame answers on the serial link (ABECS frames).
package standin;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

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
            // Answers at once with the configured card, whereas an ABECS pinpad answers GCR only
            // after a card is read.
            case "GCR":
                return "00" + "0" + "99" + "00" + "00" + "00" + pad("", 76) + String.format("%02d", track2.length())
                        + pad(track2, 37) + "000" + pad("", 104) + String.format("%02d", pan().length()) + pad(pan(), 19)
                        + "00" + pad("", 16) + track2.substring(sep + 5, sep + 8) + pad("", 26)
                        + track2.substring(sep + 1, sep + 5) + "31";
            case "GPN":
                return pinOutput(System.getProperty("pinpad.pin", "1234"));
            default:
                return "";
        }
    }

    /**
     * What the pinpad sends back for what it got on its serial link: EOT for a CAN; for a framed
     * command (SYN, command, ETB, CRC-16) an ACK, then the framed reply (the command's name, result
     * code 000 and its output field). Texts the command shows (display, close, PIN prompt) go to
     * display.
     */
    public static List<byte[]> answerFrame(byte[] data, int length, Consumer<String> display) {
        List<byte[]> replies = new ArrayList<>();
        if (length == 1 && data[0] == 0x18) replies.add(new byte[]{0x04});
        if (length < 6 || data[0] != 0x16) return replies;
        String cmd = new String(data, 1, length - 4);
        String name = cmd.substring(0, 3);
        if (display != null && cmd.length() > 6 && (name.equals("CLO") || name.startsWith("D"))) display.accept(cmd.substring(6));
        if (display != null && name.equals("GPN")) display.accept("SENHA:");
        String out = output(name);
        // The incoming CRC is never checked, so an ACK always follows; an ABECS pinpad answers a
        // frame with a bad CRC with NAK.
        replies.add(new byte[]{0x06});
        replies.add(frame(name + "000" + (out.isEmpty() ? "" : String.format("%03d", out.length()) + out)));
        return replies;
    }

    private static byte[] frame(String text) {
        byte[] body = (text + "\u0017").getBytes();
        int crc = 0;
        for (byte b : body) {
            crc ^= (b & 0xFF) << 8;
            for (int i = 0; i < 8; i++) crc = ((crc & 0x8000) != 0 ? (crc << 1) ^ 0x1021 : crc << 1) & 0xFFFF;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(0x16);
        out.write(body, 0, body.length);
        out.write(crc >> 8);
        out.write(crc & 0xFF);
        return out.toByteArray();
    }

    /** The GetPIN output for a PIN typed on the pinpad: its PIN block and a KSN of zeros. */
    public static String pinOutput(String pin) {
        return pinBlock(pin, pan()) + "00000000000000000000";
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
