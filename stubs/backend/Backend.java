/*
 * A small working replacement of the app's own server, which can't be had here. It is the JDK's HTTP
 * server on 127.0.0.1, at the port of BASE_URI in the app's config asset. It keeps its state in memory,
 * seeded from seed.json beside it, and computes every answer from the request and that state. The tests
 * and the start command start it in their own process; main runs it alone.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;
import java.util.concurrent.Executors;

public class Backend {

    /** The answer to one call: a JSON value, or raw bytes. */
    interface Endpoint {
        Object answer(Call call) throws Exception;
    }

    /** Thrown for a call that is not signed in: the answer is HTTP 401. */
    static class Unauthorized extends Exception {
    }

    /** One request: its path, the path's parts after the endpoint's prefix, its body and headers. */
    final class Call {
        final String path;
        final String[] parts;
        final byte[] raw;
        final HttpExchange exchange;
        private JsonObject body;

        Call(String path, String[] parts, byte[] raw, HttpExchange exchange) {
            this.path = path;
            this.parts = parts;
            this.raw = raw;
            this.exchange = exchange;
        }

        JsonObject body() {
            if (body == null) {
                JsonElement parsed = raw.length == 0 ? null : JsonParser.parseString(new String(raw, StandardCharsets.UTF_8));
                body = parsed != null && parsed.isJsonObject() ? parsed.getAsJsonObject() : new JsonObject();
            }
            return body;
        }

        String part(int i) {
            return parts[i];
        }

        /** The account of the token header ("TOKEN base64(user:token)"). */
        Account account() throws Unauthorized {
            String[] userAndSecret = credentials("SecurityToken", "TOKEN ");
            Account account = userAndSecret == null ? null : accounts.get(userAndSecret[0].toLowerCase());
            if (account == null || account.token == null || !account.token.equals(userAndSecret[1])) {
                throw new Unauthorized();
            }
            return account;
        }

        /** user and secret of a header the app makes with AuthHeaders, or null. */
        String[] credentials(String header, String scheme) {
            String value = exchange.getRequestHeaders().getFirst(header);
            if (value == null || !value.toUpperCase().startsWith(scheme)) {
                return null;
            }
            String decoded;
            try {
                decoded = new String(Base64.getDecoder().decode(value.substring(scheme.length()).trim()
                        .replace('-', '+').replace('_', '/')), StandardCharsets.UTF_8);
            } catch (IllegalArgumentException e) {
                return null;
            }
            int colon = decoded.indexOf(':');
            return colon < 0 ? null : new String[]{decoded.substring(0, colon), decoded.substring(colon + 1)};
        }
    }

    /** A user of the app: the password is kept as a salted hash of the digest the app sends. */
    static final class Account {
        long id;
        String email;
        String salt;
        String passwordHash;
        String token;
        JsonObject profile;
        final List<JsonObject> buddies = new ArrayList<>();
        final Map<String, JsonObject> data = new LinkedHashMap<>();
    }

    static final Gson GSON = new Gson();

    private static Backend running;

    final Map<String, Account> accounts = new LinkedHashMap<>();
    final Map<String, Endpoint> endpoints = new LinkedHashMap<>();
    /** Per phone (its device id): what the telematics service keeps. */
    final Map<String, JsonObject> devices = new LinkedHashMap<>();
    JsonObject seed;
    private long nextId;
    private HttpServer server;

    Backend() throws IOException {
        Accounts.register(this);
        Buddies.register(this);
        Medications.register(this);
        Information.register(this);
        Forms.register(this);
        TakingMedication.register(this);
        Lookups.register(this);
        Telematics.register(this);
        reset();
    }

    /** Starts the replacement once in this process and returns it. */
    public static synchronized Backend start() throws IOException {
        if (running == null) {
            Backend backend = new Backend();
            backend.listen(port());
            running = backend;
        }
        return running;
    }

    public static void main(String[] args) throws IOException {
        start();
        System.out.println("Backend replacement listening on 127.0.0.1:" + port());
    }

    /** Forgets every change and starts again from the seed. */
    public synchronized void reset() throws IOException {
        try (InputStream in = new FileInputStream("stubs/backend/seed.json")) {
            seed = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
        accounts.clear();
        devices.clear();
        nextId = 1;
        for (JsonElement element : seed.getAsJsonArray("accounts")) {
            JsonObject seeded = element.getAsJsonObject();
            Account account = newAccount(seeded.get("email").getAsString(), seeded.get("passwordSha256").getAsString());
            if (seeded.has("profile")) {
                account.profile = seeded.getAsJsonObject("profile").deepCopy();
                account.profile.addProperty("email", account.email);
            }
        }
        for (JsonElement element : seed.getAsJsonArray("buddyPairs")) {
            JsonArray pair = element.getAsJsonArray();
            befriend(accounts.get(pair.get(0).getAsString()), accounts.get(pair.get(1).getAsString()));
        }
        Buddies.seed(this);
    }

    static int port() throws IOException {
        Properties config = new Properties();
        try (InputStream in = new FileInputStream("src/main/assets/config.properties")) {
            config.load(in);
        }
        return URI.create(config.getProperty("BASE_URI")).getPort();
    }

    private void listen(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
    }

    void on(String path, Endpoint endpoint) {
        endpoints.put(path, endpoint);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] raw = exchange.getRequestBody().readAllBytes();
        int status = 200;
        byte[] out;
        try {
            Object answer;
            synchronized (this) {
                answer = route(path, raw, exchange);
            }
            if (answer == null) {
                status = 404;
                out = new byte[0];
            } else if (answer instanceof byte[]) {
                out = (byte[]) answer;
            } else {
                out = GSON.toJson(answer).getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().set("Content-Type", "application/json");
            }
        } catch (Unauthorized e) {
            status = 401;
            out = new byte[0];
        } catch (Exception e) {
            status = 500;
            out = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
        }
        exchange.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    /** The endpoint registered for the path itself, else the longest prefix ending in "/". */
    private Object route(String path, byte[] raw, HttpExchange exchange) throws Exception {
        String match = null;
        for (String key : endpoints.keySet()) {
            boolean fits = key.equals(path) || (key.endsWith("/") && path.startsWith(key));
            if (fits && (match == null || key.length() > match.length())) {
                match = key;
            }
        }
        if (match == null) {
            return null;
        }
        String tail = path.substring(match.length());
        String[] parts = tail.isEmpty() ? new String[0] : tail.split("/");
        return endpoints.get(match).answer(new Call(path, parts, raw, exchange));
    }

    /** digest is the SHA-256 hex of the password, as the app sends it. */
    Account newAccount(String email, String digest) {
        Account account = new Account();
        account.id = nextId++;
        account.email = email.toLowerCase();
        account.salt = UUID.randomUUID().toString();
        setPassword(account, digest);
        accounts.put(account.email, account);
        return account;
    }

    void setPassword(Account account, String digest) {
        account.passwordHash = sha256(account.salt + digest);
    }

    boolean passwordMatches(Account account, String digest) {
        return account.passwordHash.equals(sha256(account.salt + digest));
    }

    String newToken(Account account) {
        account.token = UUID.randomUUID().toString();
        return account.token;
    }

    long nextId() {
        return nextId++;
    }

    /** Makes the two accounts each other's buddies. */
    void befriend(Account a, Account b) {
        a.buddies.add(buddyEntry(b));
        b.buddies.add(buddyEntry(a));
    }

    JsonObject buddyEntry(Account buddy) {
        JsonObject entry = new JsonObject();
        entry.addProperty("id", nextId++);
        entry.addProperty("buddyId", buddy.id);
        entry.addProperty("buddyName", displayName(buddy));
        entry.addProperty("email", buddy.email);
        return entry;
    }

    static String displayName(Account account) {
        if (account.profile == null) {
            return account.email;
        }
        return (string(account.profile, "firstName") + " " + string(account.profile, "lastName")).trim();
    }

    static String string(JsonObject object, String key) {
        JsonElement value = object == null ? null : object.get(key);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    static JsonObject ok() {
        JsonObject answer = new JsonObject();
        answer.addProperty("success", true);
        return answer;
    }

    static JsonObject failed(String message) {
        JsonObject answer = new JsonObject();
        answer.addProperty("success", false);
        answer.addProperty("errorMessage", message);
        answer.addProperty("severity", "Error");
        return answer;
    }

    static String sha256(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The day (yyyy-MM-dd) of a date the app sends in one of the forms it writes. */
    static String day(String date) {
        String[] patterns = {"yyyy-MM-dd", "EEE MMM dd HH:mm:ss zzz yyyy", "MMM dd, yyyy hh:mm:ss a", "dd-MMM-yy", "MM/dd/yyyy"};
        for (String pattern : patterns) {
            try {
                return new SimpleDateFormat("yyyy-MM-dd").format(new SimpleDateFormat(pattern, Locale.US).parse(date));
            } catch (ParseException e) {
                // the next form
            }
        }
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(Long.parseLong(date.trim())));
    }
}
