package com.fensaro.ctfclient.tools.devices.fusion;

import static org.junit.Assert.assertFalse;

import java.io.DataInputStream;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.Test;

public class ControladorFusionTest {

    @Test
    public void ecoSemRespostaDoFusionTerminaComFalha() throws Exception {
        // the Fusion controller on loopback: takes the echo (01) and never answers
        final ServerSocket fusion = new ServerSocket(0);
        Thread servidor = new Thread() {
            public void run() {
                try (Socket s = fusion.accept()) {
                    DataInputStream in = new DataInputStream(s.getInputStream());
                    in.readFully(new byte[6]);
                    in.read();
                } catch (Exception e) {
                    // the client gave up
                }
            }
        };
        servidor.setDaemon(true);
        servidor.start();
        ControladorFusion.setParametrosInicializacao("127.0.0.1", fusion.getLocalPort());

        final boolean[] eco = { true };
        Thread cliente = new Thread() {
            public void run() {
                eco[0] = ControladorFusion.getInstancia().eco();
            }
        };
        cliente.setDaemon(true);
        cliente.start();
        cliente.join(60000);
        fusion.close();
        assertFalse("eco still waiting for the answer", cliente.isAlive());
        assertFalse(eco[0]);
    }
}
