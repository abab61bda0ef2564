/*
 * Stand-in for the hotel's staff server. POST /api/link {"code":"AB12"}: a code it was given gets
 * 200, a new token and its name, if any, and is used up; others 404, or 429 after 5 wrong in a
 * row.
 */
package com.sydenix.staff.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.*;

public class StaffServer {
    public final HttpServer http;
    private final Map<String, String> names = new HashMap<>(); // each code's name, or null
    private int wrongInARow;

    public StaffServer(int port, String... codes) throws IOException {
        for (String code : codes) {
            names.put(code.replaceFirst("=.*", "").toUpperCase(), code.contains("=") ? code.replaceFirst(".*?=", "") : null);
        }
        http = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        http.createContext("/api/link", this::link);
        http.start();
    }

    private synchronized void link(HttpExchange exchange) throws IOException {
        String code = new String(exchange.getRequestBody().readAllBytes()).replaceFirst("(?s).*\"code\"\\s*:\\s*\"(.*?)\".*", "$1");
        int status = wrongInARow >= 5 ? 429 : names.containsKey(code) ? 200 : 404;
        String reply = "{}";
        if (status == 200) {
            String name = names.remove(code);
            reply = "{\"token\":\"" + UUID.randomUUID() + (name == null ? "" : "\",\"name\":\"" + name) + "\"}";
        }
        wrongInARow = status == 404 ? wrongInARow + 1 : status == 200 ? 0 : wrongInARow;
        exchange.sendResponseHeaders(status, 0);
        exchange.getResponseBody().write(reply.getBytes("UTF-8"));
        exchange.close();
    }

    public static void main(String[] args) throws IOException {
        new StaffServer(Integer.parseInt(args[0]), Arrays.copyOfRange(args, 1, args.length));
    }
}
