// Stand-in for the CMP servers (geo lookup, country config, consent content; not served here): one
// local HTTPS server on 127.0.0.1:443 answering for their fixed hosts from the data files in cmp/.
package com.netease.ntunisdk.cmpstub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONObject;

/**
 * The hosts resolve to 127.0.0.1 through the JVM's hosts file (-Djdk.net.hosts.file=stubs/cmp/hosts)
 * and the certificate is trusted through -Djavax.net.ssl.trustStore; the key comes from the PKCS12
 * store named by -Dcmp.keystore (alias "cmp", password -Dcmp.keystorePassword). Answers:
 * GET /v2 gives {"code":country} for the caller's X-AUTH-PROJECT (game id) from cmp/geo.json, else
 * its "default" row, and a plain-text 401 without a game id; /api/other/file/cmp.cfg and
 * /api/other/file/cmp.json give cmp/cmp.cfg and cmp/cmp.json.
 */
public class CmpServer {
    private static HttpsServer server;

    /** Starts the server unless it already runs. */
    public static synchronized void start() throws Exception {
        if (server != null) {
            return;
        }
        char[] password = System.getProperty("cmp.keystorePassword", "").toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("cmp.keystore"))) {
            keyStore.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);

        HttpsServer s = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        s.setHttpsConfigurator(new HttpsConfigurator(ssl));
        s.createContext("/v2", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    JSONObject table = new JSONObject(read("/cmp/geo.json"));
                    String project = exchange.getRequestHeaders().getFirst("X-AUTH-PROJECT");
                    if (project == null || project.isEmpty()) {
                        send(exchange, 401, "missing X-AUTH-PROJECT");
                        return;
                    }
                    String country = table.optString(project, table.optString("default"));
                    send(exchange, 200, new JSONObject().put("code", country).toString());
                } catch (Exception e) {
                    send(exchange, 500, String.valueOf(e.getMessage()));
                }
            }
        });
        s.createContext("/api/other/file/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String name = exchange.getRequestURI().getPath().substring("/api/other/file/".length());
                if ("cmp.cfg".equals(name) || "cmp.json".equals(name)) {
                    send(exchange, 200, read("/cmp/" + name));
                } else {
                    send(exchange, 404, "not found");
                }
            }
        });
        s.start();
        server = s;
    }

    /** Stops the server; a later start() makes a new one. */
    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    private static String read(String resource) throws IOException {
        try (InputStream in = CmpServer.class.getResourceAsStream(resource)) {
            if (in == null) {
                throw new IOException("missing " + resource);
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return out.toString("UTF-8");
        }
    }

    private static void send(HttpExchange exchange, int code, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
