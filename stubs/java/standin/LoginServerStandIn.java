// Stand-in for the registration (login) server that LoginAsyncTask / LoginMultiECAsyncTask post to
// (/resources/v2/registro). It listens on loopback and answers from what it is sent: a 14-digit CNPJ
// is accepted (retorno 0) with a token from the login, the terminal code from the CNPJ and the CTF
// hosts; any other CNPJ is refused (retorno 3). Point the library at it with
// -Dlibctfclient.auth.scheme=http -Dlibctfclient.auth.server=127.0.0.1:PORT.
package standin;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;

import org.json.JSONArray;
import org.json.JSONObject;

public class LoginServerStandIn {

    private final HttpServer server;
    /** Number of registration requests received. */
    public int pedidos;

    public LoginServerStandIn(int porta) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), porta), 0);
        server.createContext("/resources/v2/registro", exchange -> {
            pedidos++;
            String out;
            try {
                JSONObject in = new JSONObject(new String(exchange.getRequestBody().readAllBytes(), "UTF-8"));
                boolean ok = in.getString("cnpj").matches("\\d{14}");
                out = new JSONObject().put("retorno", ok ? 0 : 3)
                        .put("mensagem", ok ? "OK" : "CNPJ invalido")
                        .put("token", "T" + in.getString("login").length())
                        .put("codigoTerminal", in.getString("cnpj").substring(0, 5))
                        .put("parametros", new JSONArray().put(
                                new JSONObject().put("id", "HOST_CTF").put("valor", "127.0.0.1:7000:A;127.0.0.1:7001:B")))
                        .toString();
            } catch (Exception e) {
                out = "{}";
            }
            byte[] body = out.getBytes("UTF-8");
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(body);
            }
        });
        server.start();
    }

    public int getPorta() {
        return server.getAddress().getPort();
    }

    public void para() {
        server.stop(0);
    }
}
