// The project's replacement for the remote backends the app and its tracker SDK call: one small
// HTTP server with in-memory state, for tests and the start command on this machine.
package stubs.backend;

import com.google.gson.JsonElement;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/** The server: shared state (known tokens) plus one handler per backend area. */
public final class BackendServer {

    private final Set<String> tokens = ConcurrentHashMap.newKeySet();
    private final EventBatches eventBatches = new EventBatches(this);
    /** The app's API and its areas (each file registers its endpoints). */
    final AppApi api = new AppApi();
    public final Accounts accounts = new Accounts(this, api);
    public final Activities activities = new Activities(this, api);
    public final Challenges challenges = new Challenges(this, api);
    public final Statistics statistics = new Statistics(this, api);
    public final Social social = new Social(this, api);
    public final Marketplace marketplace = new Marketplace(this, api);
    public final Settings settings = new Settings(this, api);
    private HttpServer http;

    /** Starts on the given port (0 = any free port) on the loopback address; returns this. */
    public synchronized BackendServer start(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/api/event_batches", eventBatches);
        http.createContext("/api/", api);
        // Outside hosts the app reaches through the same base URL: the GIF service and web pages/media (Social).
        http.createContext("/v1/gifs/", social.web);
        http.createContext("/web/", social.web);
        // The tracking sources' sign-in services (Fitbit, Misfit, Garmin), a plain stand-in (Settings).
        for (String path : Settings.OAUTH_PATHS) {
            http.createContext(path, settings.oauth);
        }
        http.createContext("/qr", marketplace.qrImages);
        http.start();
        return this;
    }

    /** Base URL without a trailing slash, e.g. http://127.0.0.1:8080. */
    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public synchronized void stop() {
        if (http != null) {
            http.stop(0);
            http = null;
        }
    }

    /** Admin call: makes a bearer token known (as if the backend had issued it). */
    public void registerToken(String token) {
        tokens.add(token);
    }

    /** Events stored for a token, across its devices, in the order they arrived. */
    public List<JsonElement> events(String token) {
        return eventBatches.events(token);
    }

    /** The token of an "Authorization: Bearer <token>" header when it is known, else null. */
    String knownToken(HttpExchange exchange) {
        String header = exchange.getRequestHeaders().getFirst("Authorization");
        if (header == null || !header.startsWith("Bearer ")) {
            return null;
        }
        String token = header.substring("Bearer ".length()).trim();
        return tokens.contains(token) ? token : null;
    }

    static void respond(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body == null ? new byte[0] : body.getBytes(StandardCharsets.UTF_8);
        if (bytes.length > 0) {
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        }
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    static String error(String message) {
        return "{\"error\":\"" + message.replace("\\", "\\\\").replace("\"", "\\\"") + "\"}";
    }

    /**
     * Usage: BackendServer [port [token ...]]; without args the port comes from BACKEND_PORT
     * (default 8080) and the tokens from BACKEND_TOKENS (comma-separated).
     */
    public static void main(String[] args) throws IOException {
        String port = args.length > 0 ? args[0] : System.getenv().getOrDefault("BACKEND_PORT", "8080");
        List<String> tokens = args.length > 1
                ? Arrays.asList(args).subList(1, args.length)
                : Arrays.asList(System.getenv().getOrDefault("BACKEND_TOKENS", "").split(","));
        BackendServer server = new BackendServer();
        tokens.stream().map(String::trim).filter(t -> !t.isEmpty()).forEach(server::registerToken);
        server.start(Integer.parseInt(port.trim()));
        System.out.println(server.url());
    }
}
