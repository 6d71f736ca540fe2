// Replacement for the aggregator server's certification endpoint, which can't be had here.
// Start: java stubs/server/CertificationServer.java <port>; UxmwServerURL=http://127.0.0.1:<port>
package server;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CertificationServer {
    /** Every submission received, in order. */
    public static final List<Map<String, String>> submissions = Collections.synchronizedList(new ArrayList<>());

    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/certification", exchange -> {
            Map<String, String> form = new HashMap<>();
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            for (String pair : body.split("&")) {
                String[] kv = pair.split("=", 2);
                if (kv.length == 2) {
                    form.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                            URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
                }
            }
            submissions.add(form);
            System.out.println("certification: " + form);
            boolean complete = !form.getOrDefault("appid", "").isEmpty()
                    && !form.getOrDefault("rsdk", "").isEmpty() && !form.getOrDefault("data", "").isEmpty();
            byte[] answer = (complete ? "{\"status\":\"success\"}"
                    : "{\"status\":\"fail\",\"message\":\"appid, rsdk and data are required\"}")
                    .getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        });
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        System.out.println("listening on " + start(Integer.parseInt(args[0])).getAddress());
    }
}
