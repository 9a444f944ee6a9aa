/*
 * Runs ControladorFusion against a ServerSocket on loopback that answers as the controller would.
 * setParametrosInicializacao points the shared instance returned by getInstancia at that server's
 * port, so each test sets it before calling eco or infoPista. In the first test the server reads
 * the request and never replies, and eco is expected to give up and return false within a minute.
 * In the second test the server answers the lane-info request, and the parsed product id and price
 * are checked.
 */
package com.fensaro.ctfclient.tools.devices.fusion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.DataInputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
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
                    // The server reads the 6 request bytes, then blocks on one more read. This
                    // holds the connection open without answering until the client closes it.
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
        // eco runs on a daemon thread, so the wait can be capped at 60 seconds and a hang shows up
        // through isAlive instead of freezing the test.
        cliente.join(60000);
        // Closing the listening socket frees the port; the accepted connection is closed by the
        // server thread's try-with-resources.
        fusion.close();
        assertFalse("eco still waiting for the answer", cliente.isAlive());
        assertFalse(eco[0]);
    }

    @Test
    public void infoPistaDaAoProdutoSeuPreco() throws Exception {
        // the Fusion controller on loopback: answers the lane info (03) with pump 3, 3 decimal
        // places, one product 02 at 5.899
        final ServerSocket fusion = new ServerSocket(0);
        Thread servidor = new Thread() {
            public void run() {
                try (Socket s = fusion.accept()) {
                    // The 8-byte request is consumed in full before the reply is written.
                    new DataInputStream(s.getInputStream()).readFully(new byte[8]);
                    OutputStream out = s.getOutputStream();
                    out.write(("0040" + "04" + "00" + "00" + "FW1.000" + "123456" + "01"
                            + "03" + "3" + "01" + "02" + "00005899").getBytes());
                    out.flush();
                } catch (Exception e) {
                    // the query then finds no answer
                }
            }
        };
        servidor.setDaemon(true);
        servidor.start();
        ControladorFusion.setParametrosInicializacao("127.0.0.1", fusion.getLocalPort());

        DadosPistaFusion dados = ControladorFusion.getInstancia().infoPista();
        fusion.close();
        // The reply holds one pump with one product, so get(0) on each list reaches that product;
        // an empty list would throw here.
        ProdutoBombaCombustivel produto = dados.getBombas().get(0).getProdutos().get(0);
        assertEquals("02", produto.getId());
        // The field 00005899 read with 3 decimal places gives 5899 / 1000 = 5.899.
        // BigDecimal.equals also compares scale, so the parser must keep scale 3; 5.8990 would
        // fail.
        assertEquals(new BigDecimal("5.899"), produto.getPreco());
    }
}
