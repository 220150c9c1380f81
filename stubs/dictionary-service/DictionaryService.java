/*
 * Stand-in for the online dictionary service that DefinitionFragment calls (a small replacement of it,
 * plain JDK): getDefinicionPalabraSugeridas.php answers the words of words.txt (beside this file) and
 * the not-found page for others; getdefhtmlV5.php records each reported word and prints it.
 * The method of each request (GET, POST) is recorded too.
 * The word comes as qc: the URL-encoded Base64 of its UTF-8 bytes XORed with the key.
 * Start from the project dir: java stubs/dictionary-service/DictionaryService.java PORT KEY
 */
package app.service;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Runs a loopback-only HTTP server from the constructor until stop() is called. Handler threads
 * add to the public reported list and methods set, which callers can read while the server runs.
 * Word-list lines without a bar are skipped, and lookup is an exact match on the trimmed word. A
 * query with no qc parameter gives an empty word.
 */
public class DictionaryService {
    public final List<String> reported = new CopyOnWriteArrayList<>();
    public final Set<String> methods = ConcurrentHashMap.newKeySet();
    private final Map<String, String> words = new HashMap<>();
    private final byte[] key;
    private final HttpServer server;

    public DictionaryService(int port, String key, Path wordList) throws IOException {
        this.key = key.getBytes(StandardCharsets.UTF_8);
        for (String line : Files.readAllLines(wordList, StandardCharsets.UTF_8)) {
            String[] parts = line.split("\\|", 2);
            if (parts.length == 2) {
                words.put(parts[0].trim(), parts[1].trim());
            }
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/getDefinicionPalabraSugeridas.php", exchange -> {
            methods.add(exchange.getRequestMethod());
            String word = word(exchange);
            answer(exchange, words.containsKey(word)
                    ? "<html><head><meta name=\"smartpcx\" content=\"smartpcx\"></head><body><h2>" + word
                            + "</h2><p>" + words.get(word) + "</p></body></html>"
                    : "<h2>No se ha encontrado una definicion</h2>");
        });
        server.createContext("/getdefhtmlV5.php", exchange -> {
            methods.add(exchange.getRequestMethod());
            String report = (exchange.getRequestURI().getRawQuery().contains("noexiste=1") ? "missing: " : "reported: ")
                    + word(exchange);
            reported.add(report);
            System.out.println(report);
            answer(exchange, "OK");
        });
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    private String word(HttpExchange exchange) {
        for (String param : exchange.getRequestURI().getRawQuery().split("&")) {
            if (param.startsWith("qc=")) {
                byte[] b = Base64.getMimeDecoder().decode(URLDecoder.decode(param.substring(3), StandardCharsets.UTF_8));
                for (int i = 0; i < b.length; i++) {
                    b[i] ^= key[i % key.length];
                }
                return new String(b, StandardCharsets.UTF_8);
            }
        }
        return "";
    }

    private static void answer(HttpExchange exchange, String html) throws IOException {
        byte[] body = html.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/html; charset=UTF-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        new DictionaryService(Integer.parseInt(args[0]), args[1], Paths.get("stubs/dictionary-service/words.txt"));
        System.out.println("Dictionary service on http://127.0.0.1:" + args[0]);
    }
}
