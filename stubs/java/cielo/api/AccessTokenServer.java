// Stand-in for the payment API's access-token validation server (GET .../access-token): answers,
// on a loopback port, with the application the Access-Token header names, or 401 when none is sent.
package cielo.api;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;

public final class AccessTokenServer {
    private AccessTokenServer() {
    }

    /** Starts the server and returns its base URL, e.g. http://127.0.0.1:PORT/order-management-SDK/v1/. */
    public static String start() throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            String token = exchange.getRequestHeaders().getFirst("Access-Token");
            byte[] body = new byte[0];
            int code = 401;
            // Any non-empty token is accepted and echoed back with an empty clientId, where a real
            // token server answers only for tokens it has issued.
            if (token != null && !token.isEmpty() && exchange.getRequestURI().getPath().endsWith("/access-token")) {
                String date = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").format(new Date());
                body = ("{\"clientId\":\"\",\"accessToken\":\"" + token.replace("\"", "") + "\",\"owner\":\"developer\","
                        + "\"status\":\"ACTIVE\",\"creationDate\":\"" + date + "\"}").getBytes(StandardCharsets.UTF_8);
                code = 200;
            }
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.setExecutor(null);
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/order-management-SDK/v1/";
    }
}
