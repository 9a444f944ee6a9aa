// Stand-in for the POS terminal that comandoPOS (CPOS) talks to over TCP (see the class comment).
package standin;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the POS terminal that comandoPOS (CPOS) talks to over TCP, on this machine:
 * {@code PosTerminal PORT}. Each command comes as a 4-digit length and "KEY=VALUE"; the answer is
 * "OK" for a well-formed command and "ER" otherwise. It serves until "FINALIZA=" closes a session.
 */
public class PosTerminal implements Runnable {

    private final ServerSocket server;

    public PosTerminal(int port) throws IOException {
        server = new ServerSocket(port, 1, InetAddress.getLoopbackAddress());
    }

    public int getPort() {
        return server.getLocalPort();
    }

    public static void main(String[] args) throws IOException {
        PosTerminal pos = new PosTerminal(Integer.parseInt(args[0]));
        System.out.println("POS listening on 127.0.0.1:" + pos.getPort());
        pos.run();
    }

    @Override
    public void run() {
        try (Socket socket = server.accept()) {
            DataInputStream in = new DataInputStream(socket.getInputStream());
            OutputStream out = socket.getOutputStream();
            String command;
            do {
                byte[] length = new byte[4];
                in.readFully(length);
                byte[] data = new byte[Integer.parseInt(new String(length, StandardCharsets.US_ASCII))];
                in.readFully(data);
                command = new String(data, StandardCharsets.UTF_8);
                System.out.println("POS " + command);
                out.write((command.indexOf('=') > 0 ? "OK" : "ER").getBytes(StandardCharsets.US_ASCII));
                out.flush();
            } while (!command.startsWith("FINALIZA="));
        } catch (IOException | NumberFormatException e) {
            System.out.println("POS " + e);
        }
    }
}
