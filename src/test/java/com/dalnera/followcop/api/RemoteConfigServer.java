/*
 * Starts a loopback HTTP server on a free port that answers every path with the given JSON, and
 * publishes its address in the followcop.remoteconfig.url system property; stop clears that
 * property and shuts the server down.
 */
package com.dalnera.followcop.api;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/**
 * Serves a remote-config JSON object on 127.0.0.1 and points followcop.remoteconfig.url at it, so
 * the FirebaseRemoteConfig stand-in fetches it. Start it before App.onCreate (in @BeforeClass).
 */
public final class RemoteConfigServer {

    public static HttpServer serve(String json) throws IOException {
        // Port 0 lets the system pick a free port, which is read back when the URL is built.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = json.getBytes(StandardCharsets.UTF_8);
            // The length given is the byte count of the UTF-8 body, not its character count, so
            // multi-byte text is sent in full.
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        System.setProperty("followcop.remoteconfig.url", "http://127.0.0.1:" + server.getAddress().getPort() + "/config");
        return server;
    }

    public static void stop(HttpServer server) {
        System.clearProperty("followcop.remoteconfig.url");
        server.stop(0);
    }
}
