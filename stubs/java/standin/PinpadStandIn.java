// Stand-in for the external pinpad (the device at the far end of the serial link that
// br.com.minonia.libctfclient.core.DefaultCtfClientSupport speaks to). It listens on loopback and
// answers each library function as the pinpad would: GetInfo data, the card swiped (tracks given
// to passaCartao) in the GetCard layout, and for GetPIN the ISO 9564 format 0 PIN block of the PIN
// typed (digita) and the PAN sent, enciphered with the working key sent, itself deciphered under
// the master key of the index sent. Run alone: java standin.PinpadStandIn PORT TRACK2 PIN.
package standin;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class PinpadStandIn implements Runnable {
    /** Master key loaded in every index of this pinpad (two-key 3DES). */
    public static final String MASTER_KEY = "0123456789ABCDEFFEDCBA9876543210";

    private final ServerSocket server;
    private String track1 = "", track2;
    private String pin;
    private String pan;
    private String workingKey;
    private int metodo;
    private boolean aguardaCartao, aguardaPin;
    public final List<String> display = new ArrayList<String>();
    /** EMV tables loaded by the terminal, and the timestamp of the load. */
    public final List<String> tabelas = new ArrayList<String>();
    private String timeStamp = "0000000000";

    public PinpadStandIn(int porta) throws IOException {
        server = new ServerSocket(porta, 1, InetAddress.getLoopbackAddress());
        Thread t = new Thread(this, "PinpadStandIn");
        t.setDaemon(true);
        t.start();
    }

    public int getPorta() { return server.getLocalPort(); }

    public synchronized void passaCartao(String track1, String track2) { this.track1 = track1; this.track2 = track2; }

    public synchronized void digita(String pin) { this.pin = pin; }

    public void run() {
        while (!server.isClosed()) {
            try (Socket s = server.accept()) {
                DataInputStream in = new DataInputStream(s.getInputStream());
                OutputStream out = s.getOutputStream();
                while (true) {
                    byte[] tamanho = new byte[4];
                    in.readFully(tamanho);
                    byte[] quadro = new byte[Integer.parseInt(new String(tamanho, "ISO-8859-1"))];
                    in.readFully(quadro);
                    String resposta = responde(new String(quadro, "ISO-8859-1"));
                    out.write((String.format("%04d", resposta.length()) + resposta).getBytes("ISO-8859-1"));
                    out.flush();
                }
            } catch (IOException e) {
                // link closed by the terminal
            }
        }
    }

    private synchronized String responde(String quadro) {
        int i = 0;
        while (i < quadro.length() && Character.isLetter(quadro.charAt(i))) i++;
        String funcao = quadro.substring(0, i);
        List<String> p = new ArrayList<String>();
        while (i < quadro.length()) {
            int t = Integer.parseInt(quadro.substring(i, i + 3));
            p.add(quadro.substring(i + 3, i + 3 + t));
            i += 3 + t;
        }
        switch (funcao) {
            // These calls only answer success here and ignore their arguments, such as a timeout
            // or a parameter, which a real pinpad acts on.
            case "open": case "close": case "openSerial": case "closeSerial": case "setPPTimeout":
            case "changeParameter": case "startRemoveCard": case "removeCard":
                return "000";
            case "display":
                display.add(p.get(0).trim());
                return "000";
            case "abort":
                aguardaCartao = aguardaPin = false;
                return "000";
            case "tableLoadInit":
                timeStamp = p.get(0).substring(2, Math.min(12, p.get(0).length()));
                tabelas.clear();
                return "000";
            case "tableLoadRec":
                tabelas.add(p.get(0));
                return "000";
            case "tableLoadEnd":
                return "000";
            case "getTimeStamp":
                return "000" + timeStamp;
            case "getInfo":
                // The device data here is fixed text, not read from any hardware.
                return "000" + String.format("%-20s%-19s%s%-20s%-4s%-16s%-20s", "STANDIN", "PP-1", "0", "1.00", "1.08", "001.00", "0000000001");
            case "startGetCard":
                aguardaCartao = true;
                return "000";
            case "getCard":
                if (!aguardaCartao) return "010";
                if (track2 == null) return "001";
                aguardaCartao = false;
                // Only a magnetic card is given, built from the tracks set by passaCartao; a chip
                // card is never emulated.
                return "000" + cartao();
            case "startGetPIN":
                String entrada = p.get(0);
                metodo = entrada.charAt(0) - '0';
                workingKey = entrada.substring(3, 35).trim();
                pan = entrada.substring(37, 37 + Integer.parseInt(entrada.substring(35, 37)));
                aguardaPin = true;
                return metodo > 1 ? "011" : "000";
            case "getPin":
                if (!aguardaPin) return "010";
                if (pin == null) return "001";
                aguardaPin = false;
                try {
                    return "000" + pinBlock();
                } catch (Exception ex) {
                    return "040";
                }
            default:
                return "018";
        }
    }

    /** GetCard output of a magnetic card: tracks, PAN, service code, holder and expiry. */
    private String cartao() {
        String pan = track2.substring(0, track2.indexOf('='));
        String resto = track2.substring(track2.indexOf('=') + 1);
        String[] t1 = (track1 + "^^").split("\\^", -1);
        return String.format("0%02d%d%02d%02d%02d%02d%-76s%02d%-40s%-104s%02d%-19s%02d%-16s%3s%-26s%s%02d%-19s%08d%03d%03d",
                0, 0, 0, 0, 0, track1.length(), track1, track2.length(), track2, "", pan.length(), pan, 0, "",
                resto.substring(4, 7), t1[1], resto.substring(0, 4) + "31", 0, "", 0, 76, 0);
    }

    /** ISO 9564 format 0 block, under the working key deciphered with the master key. */
    private String pinBlock() throws Exception {
        String campoPin = String.format("0%X%s", pin.length(), pin);
        campoPin = (campoPin + "FFFFFFFFFFFFFFFF").substring(0, 16);
        String digitos = pan.substring(0, pan.length() - 1);
        String campoPan = "0000" + ("000000000000" + digitos).substring(digitos.length());
        byte[] bloco = hex(campoPin);
        byte[] p = hex(campoPan);
        for (int k = 0; k < 8; k++) bloco[k] ^= p[k];
        // The working key is always deciphered under MASTER_KEY, because every index holds the
        // same key here, while a real pinpad uses the master key stored at the index it is sent.
        byte[] wk = des(Cipher.DECRYPT_MODE, hex(MASTER_KEY), hex(workingKey));
        return toHex(des(Cipher.ENCRYPT_MODE, wk, bloco));
    }

    private static byte[] des(int modo, byte[] chave, byte[] dados) throws Exception {
        byte[] k = new byte[24];
        for (int i = 0; i < 24; i++) k[i] = chave[i % chave.length];
        Cipher c = Cipher.getInstance("DESede/ECB/NoPadding");
        c.init(modo, new SecretKeySpec(k, "DESede"));
        return c.doFinal(dados);
    }

    public static byte[] hex(String s) {
        byte[] b = new byte[s.length() / 2];
        for (int i = 0; i < b.length; i++) b[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
        return b;
    }

    public static String toHex(byte[] b) {
        StringBuilder s = new StringBuilder();
        for (byte x : b) s.append(String.format("%02X", x));
        return s.toString();
    }

    public static void main(String[] args) throws Exception {
        PinpadStandIn p = new PinpadStandIn(Integer.parseInt(args[0]));
        p.passaCartao(args.length > 3 ? args[3] : "", args[1]);
        p.digita(args[2]);
        System.out.println("pinpad stand-in on 127.0.0.1:" + p.getPorta());
        Thread.currentThread().join();
    }
}
