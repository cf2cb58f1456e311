// Stand-in for Discord's webhook endpoint: a receiver on 127.0.0.1 that keeps each POSTed body.
package discord;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import com.sun.net.httpserver.HttpServer;

public class DiscordStandIn implements AutoCloseable {
    private final HttpServer server;
    private final List<String> payloads = new CopyOnWriteArrayList<>();

    /** Listens on a free port of this machine. */
    public DiscordStandIn() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // Any path is accepted, unlike Discord, which answers 404 for an unknown webhook.
        server.createContext("/", exchange -> {
            if (exchange.getRequestMethod().equals("POST")) {
                payloads.add(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
                exchange.sendResponseHeaders(204, -1);
            } else {
                exchange.sendResponseHeaders(405, -1);
            }
            exchange.close();
        });
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/api/webhooks/stand-in";
    }

    /** Each JSON body received, oldest first. */
    public List<String> payloads() { return payloads; }

    @Override
    public void close() { server.stop(0); }
}
