/*
 * Stand-in for the app's API server, which cannot be had here. It serves the airports, terminals
 * and vendors of data.json beside it, the images it names, and keeps signed-in users in memory.
 * Run from the project's root: java stubs/server/ApiServer.java [port]
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class ApiServer {

    private static final Path DIR = Paths.get("stubs", "server");
    private static final String API = "/api/v2/";

    private final List<Map<String, Object>> mAirports;
    private final Map<String, Map<String, Object>> mUsers = new ConcurrentHashMap<>();

    @SuppressWarnings("unchecked")
    private ApiServer() throws IOException {
        String text = new String(Files.readAllBytes(DIR.resolve("data.json")), StandardCharsets.UTF_8);
        mAirports = (List<Map<String, Object>>) ((Map<String, Object>) new Json(text).value()).get("airports");
    }

    public static void main(String[] args) throws IOException {
        HttpServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("API server on http://127.0.0.1:" + server.getAddress().getPort());
    }

    /** Starts on 127.0.0.1; port 0 takes a free one. */
    public static HttpServer start(int port) throws IOException {
        ApiServer api = new ApiServer();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/images/", api::image);
        server.createContext(API, api::api);
        server.start();
        return server;
    }

    private void image(HttpExchange exchange) throws IOException {
        Path file = DIR.resolve("images").resolve(Paths.get(exchange.getRequestURI().getPath()).getFileName());
        if (!Files.isRegularFile(file)) {
            send(exchange, 404, "text/plain", "no such image".getBytes(StandardCharsets.UTF_8));
            return;
        }
        send(exchange, 200, "image/png", Files.readAllBytes(file));
    }

    private void api(HttpExchange exchange) throws IOException {
        String auth = exchange.getRequestHeaders().getFirst("Authorization");
        if (auth == null || !auth.startsWith("Basic ")
                || !new String(Base64.getDecoder().decode(auth.substring(6)), StandardCharsets.UTF_8).startsWith("androidapp:")) {
            json(exchange, 401, error("credentials required"));
            return;
        }
        String base = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/";
        String[] path = exchange.getRequestURI().getPath().substring(API.length()).split("/");
        String method = exchange.getRequestMethod();
        Object answer = null;
        if (method.equals("GET") && path[0].equals("airport") && path.length == 1) {
            List<Object> airports = new ArrayList<>();
            for (Map<String, Object> airport : mAirports) {
                airports.add(pick(airport, base, "airport_code", "airport_name", "airport_image_url"));
            }
            answer = object("airports", airports);
        } else if (method.equals("GET") && path[0].equals("airport") && path.length == 2) {
            answer = terminals(path[1], base);
        } else if (method.equals("GET") && path[0].equals("vendor") && path.length == 2) {
            answer = vendor(path[1], base);
        } else if (method.equals("POST") && path[0].equals("user") && path.length == 1) {
            user(exchange);
            return;
        }
        if (answer == null) {
            json(exchange, 404, error("not found"));
        } else {
            json(exchange, 200, answer);
        }
    }

    @SuppressWarnings("unchecked")
    private Object terminals(String code, String base) {
        for (Map<String, Object> airport : mAirports) {
            if (airport.get("airport_code").equals(code)) {
                List<Object> terminals = new ArrayList<>();
                for (Map<String, Object> terminal : (List<Map<String, Object>>) airport.get("terminals")) {
                    List<Object> vendors = new ArrayList<>();
                    for (Map<String, Object> vendor : (List<Map<String, Object>>) terminal.get("vendors")) {
                        vendors.add(pick(vendor, base, "id", "name", "hours", "icon_url"));
                    }
                    terminals.add(object("vendors", vendors));
                }
                return object("terminals", terminals);
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private Object vendor(String id, String base) {
        for (Map<String, Object> airport : mAirports) {
            for (Map<String, Object> terminal : (List<Map<String, Object>>) airport.get("terminals")) {
                for (Map<String, Object> vendor : (List<Map<String, Object>>) terminal.get("vendors")) {
                    if (vendor.get("id").equals(id)) {
                        Map<String, Object> details = pick(vendor, base, "id", "name", "description",
                                "location_description", "image_url", "icon_url", "lat", "long", "hours");
                        details.put("airport_name", airport.get("airport_name"));
                        details.put("airport_code", airport.get("airport_code"));
                        details.put("terminal", terminal.get("terminal"));
                        return details;
                    }
                }
            }
        }
        return null;
    }

    /** An unknown email registers; a known one must give its password. */
    private void user(HttpExchange exchange) throws IOException {
        Map<String, String> form = new LinkedHashMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            String[] parts = pair.split("=", 2);
            if (parts.length == 2) {
                form.put(URLDecoder.decode(parts[0], "UTF-8"), URLDecoder.decode(parts[1], "UTF-8"));
            }
        }
        String email = form.get("email");
        String password = form.get("password");
        if (email == null || email.isEmpty() || password == null || password.isEmpty()) {
            json(exchange, 400, error("email and password required"));
            return;
        }
        Map<String, Object> user = mUsers.computeIfAbsent(email, key -> {
            Map<String, Object> created = new LinkedHashMap<>();
            created.put("username", key.split("@")[0]);
            created.put("first_name", form.getOrDefault("first_name", ""));
            created.put("last_name", form.getOrDefault("last_name", ""));
            created.put("email", key);
            created.put("user_auth_token", UUID.randomUUID().toString());
            created.put("password", password);
            return created;
        });
        if (!user.get("password").equals(password)) {
            json(exchange, 401, error("wrong password"));
            return;
        }
        Map<String, Object> answer = new LinkedHashMap<>(user);
        answer.remove("password");
        json(exchange, 200, answer);
    }

    /** The named fields of a record; image paths become URLs on this server. */
    private static Map<String, Object> pick(Map<String, Object> record, String base, String... keys) {
        Map<String, Object> picked = new LinkedHashMap<>();
        for (String key : keys) {
            Object value = record.get(key);
            picked.put(key, key.endsWith("_url") ? base + value : value);
        }
        return picked;
    }

    private static Map<String, Object> object(String key, Object value) {
        Map<String, Object> object = new LinkedHashMap<>();
        object.put(key, value);
        return object;
    }

    private static Map<String, Object> error(String message) {
        return object("error", message);
    }

    private static void json(HttpExchange exchange, int status, Object answer) throws IOException {
        send(exchange, status, "application/json", Json.write(answer).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** Reads and writes the JSON of data.json and the answers: objects, arrays, strings, numbers. */
    static final class Json {
        private final String mText;
        private int mPos;

        Json(String text) {
            mText = text;
        }

        Object value() {
            skipSpace();
            char c = mText.charAt(mPos);
            if (c == '{' || c == '[') {
                Map<String, Object> object = new LinkedHashMap<>();
                List<Object> array = new ArrayList<>();
                mPos++;
                skipSpace();
                if (mText.charAt(mPos) == (c == '{' ? '}' : ']')) {
                    mPos++;
                } else {
                    do {
                        if (c == '{') {
                            skipSpace();
                            String key = string();
                            skipSpace();
                            mPos++; // the colon
                            object.put(key, value());
                        } else {
                            array.add(value());
                        }
                        skipSpace();
                    } while (mText.charAt(mPos++) == ',');
                }
                return c == '{' ? object : array;
            }
            if (c == '"') {
                return string();
            }
            int start = mPos;
            while (mPos < mText.length() && ",]} \t\r\n".indexOf(mText.charAt(mPos)) < 0) {
                mPos++;
            }
            String word = mText.substring(start, mPos);
            return word.equals("null") ? null : word.equals("true") || word.equals("false") ? Boolean.valueOf(word) : Double.valueOf(word);
        }

        private String string() {
            StringBuilder out = new StringBuilder();
            mPos++;
            char c;
            while ((c = mText.charAt(mPos++)) != '"') {
                if (c == '\\') {
                    c = mText.charAt(mPos++);
                    if (c == 'u') {
                        c = (char) Integer.parseInt(mText.substring(mPos, mPos + 4), 16);
                        mPos += 4;
                    } else if ("bfnrt".indexOf(c) >= 0) {
                        c = "\b\f\n\r\t".charAt("bfnrt".indexOf(c));
                    }
                }
                out.append(c);
            }
            return out.toString();
        }

        private void skipSpace() {
            while (Character.isWhitespace(mText.charAt(mPos))) {
                mPos++;
            }
        }

        @SuppressWarnings("unchecked")
        static String write(Object value) {
            StringBuilder out = new StringBuilder();
            if (value instanceof Map) {
                for (Map.Entry<String, Object> entry : ((Map<String, Object>) value).entrySet()) {
                    out.append(out.length() == 0 ? "{" : ",").append(write(entry.getKey())).append(':').append(write(entry.getValue()));
                }
                return out.length() == 0 ? "{}" : out.append('}').toString();
            }
            if (value instanceof List) {
                for (Object item : (List<Object>) value) {
                    out.append(out.length() == 0 ? "[" : ",").append(write(item));
                }
                return out.length() == 0 ? "[]" : out.append(']').toString();
            }
            if (value instanceof String) {
                out.append('"');
                for (char c : ((String) value).toCharArray()) {
                    out.append(c == '"' || c == '\\' ? "\\" + c : c < 0x20 ? String.format("\\u%04x", (int) c) : String.valueOf(c));
                }
                return out.append('"').toString();
            }
            return String.valueOf(value);
        }
    }
}
