// Stand-in for the CTF payment server that the CTFClient's native ApiTef (stubs/native/apiwebctf.c)
// sends its operations to. It listens on loopback and answers from what it reads: a request with
// an amount is approved with the next NSU, an approval code derived from the request and the
// amount (0005) echoed back; a cancellation (31, 3G) only of an NSU (0012) approved here on that
// date (0161), neither undone nor cancelled, else it is refused (11); confirmation and undo apply
// to the terminal's transactions still pending; NT gives the next transaction number. Frames as in
// apiwebctf.c. Run alone: java standin.CtfServerStandIn PORT.
package standin;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CtfServerStandIn implements Runnable {

    private final ServerSocket server;
    private int nsu;
    /** Every operation received: function, operation code and its input subfields. */
    public final List<String> recebidas = new ArrayList<String>();
    /** State of each NSU: APROVADA (and the terminal), CONFIRMADA or DESFEITA. */
    public final Map<Integer, String> transacoes = new LinkedHashMap<Integer, String>();
    /** Date (yyyyMMdd) each NSU was approved on. */
    private final Map<Integer, String> datas = new LinkedHashMap<Integer, String>();
    /** Each cancellation's NSU and the NSU it cancels. */
    private final Map<Integer, Integer> cancelamentos = new LinkedHashMap<Integer, Integer>();

    public CtfServerStandIn(int porta) throws IOException {
        server = new ServerSocket(porta, 10, InetAddress.getLoopbackAddress());
        Thread t = new Thread(this, "CtfServerStandIn");
        t.setDaemon(true);
        t.start();
    }

    public int getPorta() {
        return server.getLocalPort();
    }

    public void run() {
        while (!server.isClosed()) {
            try (Socket s = server.accept()) {
                DataInputStream in = new DataInputStream(s.getInputStream());
                String quadro = le(in, Integer.parseInt(le(in, 6)));
                String resposta = responde(quadro);
                OutputStream out = s.getOutputStream();
                out.write((String.format("%06d", resposta.length()) + resposta).getBytes("ISO-8859-1"));
                out.flush();
            } catch (Exception e) {
                // a client that went away: wait for the next one
            }
        }
    }

    private static String le(DataInputStream in, int n) throws IOException {
        byte[] b = new byte[n];
        in.readFully(b);
        return new String(b, "ISO-8859-1");
    }

    synchronized String responde(String quadro) {
        String funcao = quadro.substring(0, 2);
        int lo = Integer.parseInt(quadro.substring(2, 8));
        String oper8 = quadro.substring(8, 8 + lo);
        String input = quadro.substring(8 + lo + 6);
        Map<String, String> campos = subcampos(input);
        List<String> cabecalho = new ArrayList<String>();
        for (int i = 0; i + 4 <= oper8.length(); ) {
            int t = Integer.parseInt(oper8.substring(i, i + 4));
            cabecalho.add(oper8.substring(i + 4, i + 4 + t));
            i += 4 + t;
        }
        String operacao = cabecalho.isEmpty() ? "" : cabecalho.get(0);
        String terminal = cabecalho.size() >= 4 ? cabecalho.get(1) + cabecalho.get(2) + cabecalho.get(3) : "";
        recebidas.add(funcao + " " + operacao + " " + campos);
        StringBuilder saida = new StringBuilder();
        if (funcao.equals("NT")) {
            return "000000" + (nsu + 1);
        } else if (funcao.equals("CF") || funcao.equals("DF")) {
            // confirms (or undoes) the terminal's transactions still pending
            String estado = funcao.equals("CF") ? "CONFIRMADA" : "DESFEITA";
            boolean achou = false;
            for (Map.Entry<Integer, String> t : transacoes.entrySet()) {
                if (t.getValue().equals("APROVADA " + terminal)) {
                    t.setValue(estado);
                    achou = true;
                }
            }
            return (achou ? "000000" : "200012") + sub(saida, "0085", linha(achou ? "TRANSACAO " + estado : "TRANSACAO NAO ENCONTRADA"));
        } else if (operacao.equals("01")) {
            // start of day: the terminal's pinpad runs the shared EMV library (0186)
            return "000000" + sub(saida, "0186", "1");
        } else if (funcao.equals("CP") || operacao.equals("1F") || operacao.equals("1G") || !campos.containsKey("0005")) {
            // receipt, first phases (1F, 1G) and the operations without an amount (tables)
            return "000000";
        }
        Integer original = null;
        if (operacao.equals("31") || operacao.equals("3G")) {
            original = Integer.valueOf(campos.getOrDefault("0012", "0"));
            String estado = transacoes.get(original);
            if (estado == null || estado.equals("DESFEITA") || !datas.get(original).equals(campos.get("0161"))) {
                return "110012" + sub(saida, "0085", linha("TRANSACAO NAO ENCONTRADA"));
            }
            for (Map.Entry<Integer, Integer> c : cancelamentos.entrySet()) {
                if (c.getValue().equals(original) && !transacoes.get(c.getKey()).equals("DESFEITA")) {
                    return "110012" + sub(saida, "0085", linha("TRANSACAO JA CANCELADA"));
                }
            }
        }
        nsu++;
        transacoes.put(nsu, "APROVADA " + terminal);
        datas.put(nsu, new SimpleDateFormat("yyyyMMdd").format(new Date()));
        if (original != null) {
            cancelamentos.put(nsu, original);
        }
        String aprovacao = String.format("%06d", (Math.abs((oper8 + input).hashCode()) + nsu) % 1000000);
        if (campos.containsKey("0005")) {
            sub(saida, "0005", campos.get("0005"));
        }
        sub(saida, "0031", String.format("%06d", nsu));
        sub(saida, "0081", String.format("%012d", nsu));
        sub(saida, "0095", aprovacao);
        String cartao = campos.get("0009");
        if (cartao != null && cartao.length() > 4) {
            sub(saida, "0380", "************".substring(0, cartao.length() - 4) + cartao.substring(cartao.length() - 4));
        }
        sub(saida, "0162", "TRANSACAO APROVADA AUT " + aprovacao);
        return "000000" + sub(saida, "0085", linha("TRANSACAO APROVADA"));
    }

    private static String sub(StringBuilder saida, String codigo, String valor) {
        return saida.append(codigo).append(String.format("%04d", valor.length())).append(valor).toString();
    }

    /** One display line: its length (4) and text. */
    private static String linha(String texto) {
        return String.format("%04d", texto.length()) + texto;
    }

    private static Map<String, String> subcampos(String input) {
        Map<String, String> campos = new LinkedHashMap<String, String>();
        int i = 0;
        while (i + 8 <= input.length() && input.charAt(i) != 0) {
            int t = Integer.parseInt(input.substring(i + 4, i + 8));
            campos.put(input.substring(i, i + 4), input.substring(i + 8, i + 8 + t));
            i += 8 + t;
        }
        return campos;
    }

    public static void main(String[] args) throws Exception {
        new CtfServerStandIn(Integer.parseInt(args[0]));
        Thread.currentThread().join();
    }
}
