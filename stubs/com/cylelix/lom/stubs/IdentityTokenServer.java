/*
 * Stand-in for the server behind Credentials, on loopback: GET /credentials/identity-token with an
 * authentication token (Authorization: Bearer ...) gets {"response":{"token":...}} with a token made
 * for that request; without one it gets 401. Start: java -cp target/classes com.cylelix.lom.stubs.IdentityTokenServer PORT
 */
package com.cylelix.lom.stubs;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class IdentityTokenServer {
    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/credentials/identity-token", exchange -> {
            String authorization = exchange.getRequestHeaders().getFirst("Authorization");
            boolean authenticated = authorization != null && authorization.matches("Bearer \\S+");
            byte[] body = (authenticated ? "{\"response\":{\"token\":\"" + UUID.randomUUID() + "\"}}" : "{}")
                    .getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(authenticated ? 200 : 401, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        start(Integer.parseInt(args[0]));
    }
}
