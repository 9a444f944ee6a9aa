// Stand-in for the carbon payment terminal that the terminal channel connects to (TCP port 5000 of
// the device): listens on a loopback port and sends back each byte it receives.
package com.solralio.commerce.payment.service;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

public final class CarbonDevice {
    private CarbonDevice() {
    }

    /** Starts listening on a free loopback port and returns it. */
    public static int start() throws IOException {
        ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        Thread thread = new Thread(() -> {
            while (!server.isClosed()) {
                try (Socket socket = server.accept(); InputStream in = socket.getInputStream();
                     OutputStream out = socket.getOutputStream()) {
                    byte[] buf = new byte[1024];
                    for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
                } catch (IOException ignored) {
                }
            }
        }, "CarbonDevice");
        thread.setDaemon(true);
        thread.start();
        return server.getLocalPort();
    }
}
