/*
 * Checks that a declined transaction (return 5) still finalizes the fuel preset. A loopback server
 * stands in for the Fusion controller: it reads one framed command, records it and replies. The
 * step must send 11 followed by the card hash, and return SUCCESS_NEGADA.
 */
package com.fensaro.ctfclient.operacoes.microoperacoes;

import static org.junit.Assert.assertEquals;

import com.fensaro.ctfclient.apitef.EntradaApiTefC;
import com.fensaro.ctfclient.apitef.IdentApiTefC;
import com.fensaro.ctfclient.apitef.SaidaApiTefC;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;
import com.fensaro.ctfclient.operacoes.contexto.ContextoCTFClient;
import com.fensaro.ctfclient.tools.devices.fusion.ControladorFusion;

import java.io.DataInputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

public class MicFinalizarPresetConvenioCombustivelTest {

    @Test
    public void transacaoNegadaFinalizaOPreset() throws Exception {
        // the Fusion controller on loopback: answers each finalize (11) with 12, result 00
        final List<String> comandos = Collections.synchronizedList(new ArrayList<String>());
        // Port 0 lets the system choose a free port, which is then handed to ControladorFusion.
        final ServerSocket fusion = new ServerSocket(0);
        Thread t = new Thread() {
            public void run() {
                try (Socket s = fusion.accept()) {
                    DataInputStream in = new DataInputStream(s.getInputStream());
                    byte[] tamanho = new byte[4];
                    in.readFully(tamanho);
                    // The four ASCII digits give the whole frame length, header included, so 0012
                    // leaves 8 bytes to read, 11ABCDEF.
                    byte[] resto = new byte[Integer.parseInt(new String(tamanho)) - 4];
                    in.readFully(resto);
                    comandos.add(new String(resto));
                    OutputStream out = s.getOutputStream();
                    // The reply uses the same framing: 0010 is the length of this ten-byte reply.
                    out.write("0010120001".getBytes());
                    out.flush();
                } catch (Exception e) {
                    // the step then finds no answer
                }
            }
        };
        // Daemon, so a server still blocked in accept cannot keep the JVM alive.
        t.setDaemon(true);
        t.start();
        ControladorFusion.setParametrosInicializacao("127.0.0.1", fusion.getLocalPort());

        SaidaApiTefC saida = new SaidaApiTefC();
        saida.setRetorno(5);
        ContextoCTFClient contexto = new ContextoCTFClient(new IdentApiTefC(), new EntradaApiTefC(), saida);
        contexto.setHashCartao("ABCDEF");
        Contexto.setContexto(contexto);

        String r = new MicFinalizarPresetConvenioCombustivel().execute(null);
        // Closed after the step so that the port is freed whether or not the server thread got a
        // connection.
        fusion.close();
        assertEquals(Collections.singletonList("11ABCDEF"), comandos);
        assertEquals(MicFinalizarPresetConvenioCombustivel.SUCCESS_NEGADA, r);
    }
}
