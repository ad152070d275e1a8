// Part of the backend replacement (stubs/backend): the app's REST API under /api/, a route table that
// each area of the backend (Accounts, Challenges, ...) fills with its endpoints, over shared state.
package stubs.backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Dispatches /api/... requests to the routes the areas register; answers in ResponseData's shape. */
final class AppApi implements HttpHandler {

    static final Gson GSON = new Gson();

    /** One endpoint's code: returns the reply (see {@link #ok}, {@link #fail}). */
    interface Endpoint {
        Reply handle(Call call) throws Exception;
    }

    /** What the endpoint gets: method, path groups, query, JSON body, the caller's account. */
    static final class Call {
        final String method;
        final String path;
        final Matcher match;
        final Map<String, String> query;
        final String rawBody;
        /** The body as sent (multipart uploads). */
        final byte[] bytes;
        final JsonObject user;
        /** The request's headers (e.g. the app's X-Agent). */
        final Headers headers;

        Call(String method, String path, Matcher match, Map<String, String> query, byte[] bytes, JsonObject user,
             Headers headers) {
            this.method = method;
            this.path = path;
            this.match = match;
            this.query = query;
            this.bytes = bytes;
            this.rawBody = new String(bytes, StandardCharsets.UTF_8);
            this.user = user;
            this.headers = headers;
        }

        /** The n-th group of the route's pattern. */
        String param(int group) {
            return match.group(group);
        }

        /** The JSON body as an object (an empty one when there is none or it is not JSON). */
        JsonObject body() {
            try {
                JsonElement element = JsonParser.parseString(rawBody);
                return element.isJsonObject() ? element.getAsJsonObject() : new JsonObject();
            } catch (RuntimeException notJson) {
                return new JsonObject();
            }
        }

        /** The body's "data" object when the request wraps it in RequestData, else the body itself. */
        JsonObject data() {
            JsonObject body = body();
            return body.has("data") && body.get("data").isJsonObject() ? body.getAsJsonObject("data") : body;
        }

        int queryInt(String name, int fallback) {
            try {
                return Integer.parseInt(query.get(name));
            } catch (RuntimeException missing) {
                return fallback;
            }
        }
    }

    static final class Reply {
        final int status;
        final JsonElement body;

        Reply(int status, JsonElement body) {
            this.status = status;
            this.body = body;
        }
    }

    private static final class Route {
        final String method;
        final Pattern pattern;
        final boolean needsLogin;
        final Endpoint endpoint;

        Route(String method, Pattern pattern, boolean needsLogin, Endpoint endpoint) {
            this.method = method;
            this.pattern = pattern;
            this.needsLogin = needsLogin;
            this.endpoint = endpoint;
        }
    }

    private final List<Route> routes = new CopyOnWriteArrayList<>();
    /** Every account: "id", "email", "password", "token", "firstname", "lastname", ... as the areas keep them. */
    final Map<Long, JsonObject> users = new LinkedHashMap<>();
    private long nextId = 1;

    /** Registers an endpoint that needs a known bearer token; path is a regex after "/api/" (e.g. "user/(\\d+)/?"). */
    void route(String method, String path, Endpoint endpoint) {
        routes.add(new Route(method, Pattern.compile(path), true, endpoint));
    }

    /** Registers an endpoint that anyone may call (login, register, ...). */
    void open(String method, String path, Endpoint endpoint) {
        routes.add(new Route(method, Pattern.compile(path), false, endpoint));
    }

    synchronized long newId() {
        return nextId++;
    }

    /** The account whose token the request's Authorization header carries (with or without "Bearer "), else null. */
    synchronized JsonObject userFor(String authorization) {
        if (authorization == null) {
            return null;
        }
        String token = authorization.startsWith("Bearer ") ? authorization.substring(7).trim() : authorization.trim();
        for (JsonObject user : users.values()) {
            if (user.has("token") && token.equals(user.get("token").getAsString())) {
                return user;
            }
        }
        return null;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath().replaceFirst("^/api/", "");
        byte[] body;
        try (InputStream in = exchange.getRequestBody()) {
            body = in.readAllBytes();
        }
        Reply reply = null;
        boolean pathKnown = false;
        for (Route route : routes) {
            Matcher matcher = route.pattern.matcher(path);
            if (!matcher.matches()) {
                continue;
            }
            pathKnown = true;
            if (!route.method.equals(method)) {
                continue;
            }
            JsonObject user = userFor(exchange.getRequestHeaders().getFirst("Authorization"));
            if (route.needsLogin && user == null) {
                reply = fail(401, "2002");  // INVALID_USER_TOKEN
                break;
            }
            try {
                synchronized (this) {
                    reply = route.endpoint.handle(new Call(method, path, matcher, query(exchange), body, user,
                            exchange.getRequestHeaders()));
                }
            } catch (Exception e) {
                e.printStackTrace();
                reply = fail(500, "2000");  // INTERNAL_SERVER_ERROR
            }
            break;
        }
        if (reply == null) {
            reply = pathKnown ? fail(405, "2007") : fail(404, "2006");  // METHOD_NOT_ALLOWED, RESOURCE_NOT_FOUND
        }
        BackendServer.respond(exchange, reply.status, reply.body == null ? null : GSON.toJson(reply.body));
    }

    private static Map<String, String> query(HttpExchange exchange) {
        Map<String, String> query = new LinkedHashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
                query.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return query;
    }

    /** 200 with {"success": true, "data": data}. */
    static Reply ok(Object data) {
        JsonObject body = new JsonObject();
        body.addProperty("success", true);
        body.add("data", data == null ? JsonNull.INSTANCE : data instanceof JsonElement ? (JsonElement) data : GSON.toJsonTree(data));
        return new Reply(200, body);
    }

    /** One page (1-based) of items, with "next" and "last_page" as ResponseData reads them. */
    static Reply page(Call call, List<? extends JsonElement> items, int perPage) {
        int page = Math.max(1, call.queryInt("page", 1));
        int lastPage = Math.max(1, (items.size() + perPage - 1) / perPage);
        JsonArray data = new JsonArray();
        for (int i = (page - 1) * perPage; i < Math.min(items.size(), page * perPage); i++) {
            data.add(items.get(i));
        }
        Reply reply = ok(data);
        JsonObject body = reply.body.getAsJsonObject();
        body.addProperty("last_page", lastPage);
        if (page < lastPage) {
            body.addProperty("next", call.path + "?page=" + (page + 1));
        }
        return reply;
    }

    /** An error status with {"success": false, "status": code, "_details": code}; the app reads numeric codes. */
    static Reply fail(int status, int code) {
        JsonObject body = new JsonObject();
        body.addProperty("success", false);
        body.addProperty("status", code);
        body.addProperty("_details", code);
        return new Reply(status, body);
    }

    /** An error status with {"success": false, "status": code, "_details": code}; code is the app's ErrorCode number ("2006"). */
    static Reply fail(int status, String code) {
        JsonObject body = new JsonObject();
        body.addProperty("success", false);
        body.addProperty("status", code);
        body.addProperty("_details", code);
        return new Reply(status, body);
    }

    static List<JsonObject> list(Iterable<JsonObject> items) {
        List<JsonObject> list = new ArrayList<>();
        items.forEach(list::add);
        return list;
    }
}
