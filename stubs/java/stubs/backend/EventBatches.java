// The project's replacement for the tracker SDK's remote backend (event batch upload), for tests
// and the start command on this machine.
package stubs.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.GZIPInputStream;

/**
 * POST /api/event_batches: bearer token, gzipped JSON body
 * {"id": String, "sequential_id": Long, "time_ms": Long, "events": [...]}.
 * Answers 204 when stored (a batch id seen before is not stored twice), 401 for a missing or
 * unknown token, 400 for a body that is not such a gzipped batch, 405 for other methods.
 */
final class EventBatches implements HttpHandler {

    private final BackendServer server;
    /** token -> device id (from the JSON User-Agent, else "unknown") -> events in arrival order. */
    private final Map<String, Map<String, List<JsonElement>>> events = new LinkedHashMap<>();
    private final Set<String> batchIds = new HashSet<>();

    EventBatches(BackendServer server) {
        this.server = server;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        try (exchange) {
            if (!"POST".equals(exchange.getRequestMethod())) {
                BackendServer.respond(exchange, 405, BackendServer.error("method not allowed"));
                return;
            }
            String token = server.knownToken(exchange);
            if (token == null) {
                BackendServer.respond(exchange, 401, BackendServer.error("invalid or missing bearer token"));
                return;
            }
            JsonObject batch = parse(exchange.getRequestBody());
            if (batch == null) {
                BackendServer.respond(exchange, 400, BackendServer.error("malformed event batch"));
                return;
            }
            store(token, device(exchange.getRequestHeaders().getFirst("User-Agent")), batch);
            BackendServer.respond(exchange, 204, null);
        }
    }

    /** The gunzipped batch when it has the uploader's shape, else null. */
    private static JsonObject parse(InputStream body) {
        try (InputStream in = new GZIPInputStream(body)) {
            JsonElement json = JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            if (!json.isJsonObject()) {
                return null;
            }
            JsonObject batch = json.getAsJsonObject();
            batch.get("id").getAsString();
            batch.get("sequential_id").getAsLong();
            batch.get("time_ms").getAsLong();
            return batch.get("events").isJsonArray() ? batch : null;
        } catch (IOException | JsonParseException | IllegalStateException | NullPointerException
                | UnsupportedOperationException | NumberFormatException e) {
            return null;
        }
    }

    /** The device_id of the SDK's JSON user agent, or "unknown". */
    private static String device(String userAgent) {
        try {
            return JsonParser.parseString(userAgent).getAsJsonObject().get("device_id").getAsString();
        } catch (RuntimeException e) {
            return "unknown";
        }
    }

    private synchronized void store(String token, String device, JsonObject batch) {
        if (!batchIds.add(token + "/" + batch.get("id").getAsString())) {
            return;
        }
        List<JsonElement> list = events.computeIfAbsent(token, t -> new LinkedHashMap<>())
                .computeIfAbsent(device, d -> new ArrayList<>());
        batch.getAsJsonArray("events").forEach(list::add);
    }

    synchronized List<JsonElement> events(String token) {
        List<JsonElement> all = new ArrayList<>();
        events.getOrDefault(token, Map.of()).values().forEach(all::addAll);
        return all;
    }
}
