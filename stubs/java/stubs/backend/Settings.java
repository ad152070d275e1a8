// Part of the backend replacement (stubs/backend): profile, e-mail, password, units, notification preferences, mobility settings, tracking sources (jobs 35-45);
// also a plain stand-in for the sign-in (OAuth) services of Fitbit, Misfit, Runtastic and Garmin, which the app reaches through BackendUrl.
package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/** The endpoints of this area, registered on the app's API; its state lives here; public members are the admin calls tests use to seed it. */
public final class Settings {

    /** Tracking sources (TrackingSource codes) and mobility types (TransactionType codes) as the app numbers them. */
    public static final int MANUAL = 1, FITBIT = 3, STEP_COUNTER = 4, MISFIT = 6, GARMIN = 8, GOOGLE_FIT = 9, MOTION_TAG = 11, RUNTASTIC = 12;
    public static final int WALKING = 10, CYCLING = 2, CAR = 6;
    private static final int[] MOBILITY_TYPES = {10, 15, 2, 3, 4, 6, 5};
    private static final String[] PUSH_TYPES = {"personal_daily", "personal_weekly", "personal_monthly", "daily", "weekly", "monthly", "community", "challenge"};

    private final BackendServer server;
    /** user id -> (mobility type -> tracking source). */
    private final Map<Long, Map<Integer, Integer>> sources = new HashMap<>();
    /** e-mail -> sources connected before the account's first request (admin calls). */
    private final Map<String, Map<Integer, Integer>> connected = new HashMap<>();
    /** user id -> (push type -> enabled). */
    private final Map<Long, Map<String, Boolean>> push = new HashMap<>();
    /** user id -> automatic tracking defines journeys itself. */
    private final Map<Long, Boolean> autoDefine = new HashMap<>();
    /** user id -> the car's mobility settings. */
    private final Map<Long, JsonObject> mobility = new HashMap<>();
    /** Fuel types the user can choose from, by id. */
    private final Map<Long, JsonObject> fuelTypes = new LinkedHashMap<>();
    /** Uploaded pictures by their URL path: "user/{id}/image/{n}" or ".../background-image/{n}". */
    public final Map<String, byte[]> images = new HashMap<>();
    /** Paths of the sign-in services' stand-in (see oauth), served on the server's base URL. */
    static final String[] OAUTH_PATHS = {"/oauth2/", "/auth/", "/oauth-service-1.0/", "/oauthConfirm", "/api/runtastic/authorize"};
    /** Sign-in stand-in: a code or request token given out -> {source, redirect URI, verifier once confirmed}. */
    private final Map<String, String[]> grants = new ConcurrentHashMap<>();
    /** Sign-in stand-in: access tokens given out -> the tracking source they are for. */
    private final Map<String, Integer> accessTokens = new ConcurrentHashMap<>();

    Settings(BackendServer server, AppApi api) {
        this.server = server;
        // CO2 in grams per litre or kWh, as the app's figure reads it (7 l x 2300 / 100 = 161 g/km).
        addFuelType("petrol", "Petrol", "l", 2370, 4, 15, 7, 0.5f);
        addFuelType("diesel", "Diesel", "l", 2650, 3, 12, 6, 0.5f);
        addFuelType("electricity_mix", "Electricity (mix)", "kWh", 420, 10, 30, 18, 1);
        addFuelType("electricity_renewable", "Electricity (renewable)", "kWh", 30, 10, 30, 18, 1);

        // Tracking sources: every call answers with the caller's statuses.
        api.route("GET", "tracking-source/list/?", call -> AppApi.ok(statuses(call.user)));
        api.route("POST", "tracking-source/activate-source/?", call -> {
            JsonObject data = call.data();
            if (!data.has("activity_id") || !data.has("source_id")) {
                return Accounts.failure(422, Accounts.INVALID_REQUEST_PARAMETERS);
            }
            sourcesOf(call.user).put(data.get("activity_id").getAsInt(), data.get("source_id").getAsInt());
            return AppApi.ok(statuses(call.user));
        });
        api.route("POST", "tracking-source/deactivate-source/?", call -> {
            JsonObject data = call.data();
            if (!data.has("activity_id")) {
                return Accounts.failure(422, Accounts.INVALID_REQUEST_PARAMETERS);
            }
            sourcesOf(call.user).put(data.get("activity_id").getAsInt(), MANUAL);
            return AppApi.ok(statuses(call.user));
        });
        api.route("GET", "fitbit/disconnect/?", call -> disconnect(call.user, FITBIT, null));
        api.route("GET", "misfit/disconnect/?", call -> disconnect(call.user, MISFIT, null));
        api.route("GET", "runtastic/disconnect/?", call -> disconnect(call.user, RUNTASTIC, null));
        api.route("POST", "garmin/disconnect/?", call -> disconnect(call.user, GARMIN, call.data().get("activity_id").getAsInt()));
        api.route("POST", "fitbit/authenticate/?", call -> connect(call, FITBIT, "access_token", WALKING));
        api.route("POST", "misfit/authenticate/?", call -> connect(call, MISFIT, "access_token", WALKING));
        api.route("POST", "garmin/authenticate/?", call -> connect(call, GARMIN, "access_token_secret", WALKING));
        api.route("POST", "runtastic/authenticate/?", call -> {
            JsonObject body = call.body();
            // The backend exchanges the code that Runtastic's sign-in page gave out.
            String[] grant = body.has("code") ? grants.remove(body.get("code").getAsString()) : null;
            if (grant == null || !grant[0].equals("" + RUNTASTIC)) {
                return Accounts.failure(400, Accounts.INVALID_REQUEST_PARAMETERS);
            }
            for (JsonElement type : body.getAsJsonArray("activity_types")) {
                sourcesOf(call.user).put(type.getAsInt(), RUNTASTIC);
            }
            JsonObject reply = new JsonObject();
            reply.add("list", statuses(call.user));
            return AppApi.ok(reply);
        });
        api.route("POST", "motion-tag/authenticate/?", call -> {
            JsonObject reply = new JsonObject();
            String token = "mt-" + call.user.get("token").getAsString();
            server.registerToken(token); // the tracker's upload host (EventBatches) takes the token issued here
            reply.addProperty("access_token", token);
            reply.addProperty("motion_tag_user_id", "mt-user-" + call.user.get("id").getAsLong());
            return AppApi.ok(reply);
        });
        api.route("GET", "motion-tag/settings/list/?", call -> AppApi.ok(autoDefineReply(call.user)));
        api.route("POST", "motion-tag/settings/?", call -> {
            JsonObject data = call.data();
            boolean define = data.has("new_value") && !data.get("new_value").isJsonNull()
                    ? data.get("new_value").getAsBoolean() : data.get("define").getAsBoolean();
            autoDefine.put(call.user.get("id").getAsLong(), define);
            return AppApi.ok(autoDefineReply(call.user));
        });

        // Notification preferences: every push type is on until the user turns it off.
        api.route("GET", "notification-preference/?", call -> {
            JsonArray list = new JsonArray();
            JsonArray types = new JsonArray();
            pushOf(call.user).forEach((type, enabled) -> {
                JsonObject entry = new JsonObject();
                entry.addProperty("enabled", enabled);
                entry.addProperty("type", type);
                entry.addProperty("channel", "push");
                list.add(entry);
                types.add(type);
            });
            JsonObject preferences = new JsonObject();
            preferences.add("email", new JsonArray());
            preferences.add("push", list);
            JsonObject available = new JsonObject();
            available.add("email", new JsonArray());
            available.add("push", types);
            JsonObject reply = new JsonObject();
            reply.add("preferences", preferences);
            reply.add("available_types", available);
            return AppApi.ok(reply);
        });
        api.route("PUT", "notification-preference/push/?", call -> {
            JsonObject body = call.body();
            String type = body.has("type") ? body.get("type").getAsString() : "";
            Map<String, Boolean> prefs = pushOf(call.user);
            if (!prefs.containsKey(type) || !body.has("enabled")) {
                return Accounts.failure(422, Accounts.INVALID_REQUEST_PARAMETERS);
            }
            prefs.put(type, body.get("enabled").getAsBoolean());
            return AppApi.ok(null);
        });

        // Mobility settings: the car's fuel type and consumption, car pooling (bare JSON, as the client reads it).
        api.route("GET", "mobility-settings/list/?", call -> raw(mobilityList(call.user)));
        api.route("POST", "mobility-settings/update/?", call -> {
            JsonObject data = call.data();
            JsonObject settings = mobilityOf(call.user);
            if (data.has("fuel_type_id") && !fuelTypes.containsKey(data.get("fuel_type_id").getAsLong())) {
                return Accounts.failure(422, Accounts.INVALID_REQUEST_PARAMETERS);
            }
            for (String key : new String[] {"fuel_type_id", "fuel_consumption", "pooling_enabled", "pooling_quantity", "pooling_percentage"}) {
                if (data.has(key)) {
                    settings.add(key, data.get(key));
                }
            }
            if (!settings.get("pooling_enabled").getAsBoolean()) {
                settings.remove("pooling_quantity");
                settings.remove("pooling_percentage");
            }
            if (settings.has("fuel_type_id") && !settings.get("fuel_type_id").isJsonNull()) {
                JsonObject fuel = fuelTypes.get(settings.get("fuel_type_id").getAsLong());
                settings.add("fuel_type", fuel);
                // The car's emission in kg per km: consumption per 100 km times the fuel's grams per unit.
                if (settings.has("fuel_consumption") && !settings.get("fuel_consumption").isJsonNull()) {
                    settings.addProperty("co2_emissions", settings.get("fuel_consumption").getAsDouble()
                            * fuel.get("co2_emissions").getAsDouble() / 100 / 1000);
                }
            }
            return raw(mobilityList(call.user));
        });
        api.route("GET", "fuel-type/list/?", call -> {
            JsonArray list = new JsonArray();
            fuelTypes.values().forEach(list::add);
            return raw(list);
        });

        // Profile picture and background: the multipart upload is kept, the user points at it.
        for (String kind : new String[] {"image", "background-image"}) {
            String field = kind.equals("image") ? "image" : "background_image";
            api.route("POST", "user/(\\d+)/" + kind + "/?", call -> {
                if (call.user.get("id").getAsLong() != Long.parseLong(call.param(1))) {
                    return Accounts.failure(403, Accounts.PERMISSION_DENIED);
                }
                byte[] bytes = call.rawBody.getBytes(StandardCharsets.UTF_8);
                if (!call.rawBody.contains("Content-Disposition")) {
                    return Accounts.failure(422, Accounts.INVALID_REQUEST_PARAMETERS);
                }
                String path = "user/" + call.param(1) + "/" + kind + "/" + (images.size() + 1);
                images.put(path, bytes);
                call.user.addProperty(field, server.url() + "/api/" + path);
                return AppApi.ok(publicUser(call.user));
            });
            api.route("DELETE", "user/(\\d+)/" + kind + "/?", call -> {
                if (call.user.get("id").getAsLong() != Long.parseLong(call.param(1))) {
                    return Accounts.failure(403, Accounts.PERMISSION_DENIED);
                }
                call.user.remove(field);
                return AppApi.ok(publicUser(call.user));
            });
        }
    }

    // Admin calls (tests): they lock the API's state as its endpoints do.

    /** Makes a source track a mobility type for the account with this e-mail, as if connected earlier (the account may come later). */
    public void connect(String email, int source, int mobilityType) {
        synchronized (server.api) {
            connected.computeIfAbsent(email.toLowerCase(Locale.ROOT), key -> new HashMap<>()).put(mobilityType, source);
            server.api.users.values().stream().filter(user -> sources.containsKey(user.get("id").getAsLong()))
                    .filter(user -> email.equalsIgnoreCase(user.get("email").getAsString()))
                    .forEach(user -> sourcesOf(user).put(mobilityType, source));
        }
    }

    /** The source that tracks a mobility type for the account with this e-mail. */
    public int source(String email, int mobilityType) {
        synchronized (server.api) {
            return sourcesOf(userByEmail(email)).get(mobilityType);
        }
    }

    /** Whether a push notification type is on for the account with this e-mail. */
    public boolean pushEnabled(String email, String type) {
        synchronized (server.api) {
            return pushOf(userByEmail(email)).get(type);
        }
    }

    /** The account's stored mobility settings (snake_case keys as sent). */
    public JsonObject mobility(String email) {
        synchronized (server.api) {
            return mobilityOf(userByEmail(email)).deepCopy();
        }
    }

    /** Whether automatic tracking defines journeys itself for the account with this e-mail. */
    public boolean autoDefine(String email) {
        synchronized (server.api) {
            return autoDefine.getOrDefault(userByEmail(email).get("id").getAsLong(), true);
        }
    }

    private JsonObject userByEmail(String email) {
        for (JsonObject user : server.api.users.values()) {
            if (email.equalsIgnoreCase(user.get("email").getAsString())) {
                return user;
            }
        }
        throw new IllegalArgumentException("no account " + email);
    }

    private void addFuelType(String slug, String name, String unit, float co2, float min, float max, float average, float step) {
        long id = fuelTypes.size() + 1;
        JsonObject type = new JsonObject();
        type.addProperty("id", id);
        type.addProperty("name", name);
        type.addProperty("slug", slug);
        type.addProperty("unit", unit);
        type.addProperty("co2_emissions", co2);
        type.addProperty("min", min);
        type.addProperty("max", max);
        type.addProperty("average", average);
        type.addProperty("step", step);
        fuelTypes.put(id, type);
    }

    private Map<Integer, Integer> sourcesOf(JsonObject user) {
        return sources.computeIfAbsent(user.get("id").getAsLong(), id -> {
            Map<Integer, Integer> map = new LinkedHashMap<>();
            for (int type : MOBILITY_TYPES) {
                map.put(type, MANUAL);
            }
            map.putAll(connected.getOrDefault(user.get("email").getAsString().toLowerCase(Locale.ROOT), Map.of()));
            return map;
        });
    }

    private Map<String, Boolean> pushOf(JsonObject user) {
        return push.computeIfAbsent(user.get("id").getAsLong(), id -> {
            Map<String, Boolean> map = new LinkedHashMap<>();
            for (String type : PUSH_TYPES) {
                map.put(type, true);
            }
            return map;
        });
    }

    private JsonObject mobilityOf(JsonObject user) {
        long userId = user.get("id").getAsLong();
        return mobility.computeIfAbsent(userId, id -> {
            JsonObject settings = new JsonObject();
            settings.addProperty("id", userId);
            settings.addProperty("user_id", userId);
            settings.addProperty("activity_type_id", CAR);
            settings.addProperty("pooling_enabled", false);
            return settings;
        });
    }

    private JsonArray mobilityList(JsonObject user) {
        JsonArray list = new JsonArray();
        list.add(mobilityOf(user));
        return list;
    }

    private JsonArray statuses(JsonObject user) {
        JsonArray list = new JsonArray();
        sourcesOf(user).forEach((type, source) -> {
            JsonObject status = new JsonObject();
            status.addProperty("user_id", user.get("id").getAsLong());
            status.addProperty("source_id", source);
            status.addProperty("activity_id", type);
            list.add(status);
        });
        return list;
    }

    /** Puts the given mobility type (or every type) that the source tracks back to manual entry. */
    private AppApi.Reply disconnect(JsonObject user, int source, Integer mobilityType) {
        boolean disconnected = false;
        for (Map.Entry<Integer, Integer> entry : sourcesOf(user).entrySet()) {
            if (entry.getValue() == source && (mobilityType == null || entry.getKey().equals(mobilityType))) {
                entry.setValue(MANUAL);
                disconnected = true;
            }
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("disconnect", disconnected);
        reply.add("list", statuses(user));
        return AppApi.ok(reply);
    }

    /** A device account handed over with its tokens: the source then tracks walking; answers the stored tokens and the statuses. */
    private AppApi.Reply connect(AppApi.Call call, int source, String requiredToken, int mobilityType) {
        JsonObject data = call.data();
        if (!data.has("access_token") || !data.has(requiredToken) || data.get(requiredToken).getAsString().isBlank()
                || !Integer.valueOf(source).equals(accessTokens.get(data.get("access_token").getAsString()))) {
            return Accounts.failure(400, Accounts.INVALID_REQUEST_PARAMETERS);
        }
        sourcesOf(call.user).put(mobilityType, source);
        JsonObject account = data.deepCopy();
        account.addProperty("user_id", String.valueOf(call.user.get("id").getAsLong()));
        account.addProperty("id", call.user.get("id").getAsLong());
        JsonObject reply = new JsonObject();
        reply.add("user", account);
        reply.add("list", statuses(call.user));
        return AppApi.ok(reply);
    }

    /**
     * Plain stand-in for the sign-in services of Fitbit, Misfit and Runtastic (OAuth 2: the authorisation page sends the user
     * back to the app's redirect URI with a code, which the app, or for Runtastic the backend, exchanges for a token) and Garmin (OAuth 1.0a:
     * request token, confirmation page sending back token and verifier, access token). Every user is taken as
     * signed in and no signature is checked; it hands out codes and tokens and remembers which access token it gave
     * to which service, so that the app's {service}/authenticate with that token records the connection.
     */
    final HttpHandler oauth = exchange -> {
        Map<String, String> params = form(exchange.getRequestURI().getRawQuery());
        params.putAll(form(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
        String header = String.valueOf(exchange.getRequestHeaders().getFirst("Authorization"));
        if (header.startsWith("OAuth ")) {
            params.putAll(form(header.substring(6).replaceAll("\"\\s*,\\s*", "&").replace("\"", "")));
        }
        String code = params.getOrDefault("code", params.getOrDefault("oauth_token", ""));
        String[] grant = grants.get(code);
        switch (exchange.getRequestURI().getPath()) {
            case "/oauth2/authorize": // Fitbit
            case "/auth/dialog/authorize": // Misfit
            case "/api/runtastic/authorize": { // Runtastic
                String path = exchange.getRequestURI().getPath();
                String source = path.startsWith("/oauth2/") ? "" + FITBIT : path.startsWith("/auth/") ? "" + MISFIT : "" + RUNTASTIC;
                if (!"code".equals(params.get("response_type")) || !params.containsKey("redirect_uri")) {
                    oauthReply(exchange, 400, "{\"error\":\"invalid_request\"}");
                    return;
                }
                code = UUID.randomUUID().toString();
                grants.put(code, new String[] {source, params.get("redirect_uri"), null});
                redirect(exchange, params.get("redirect_uri") + "?code=" + code);
                return;
            }
            case "/oauth2/token": // Fitbit
            case "/auth/tokens/exchange": { // Misfit
                String source = exchange.getRequestURI().getPath().startsWith("/oauth2/") ? "" + FITBIT : "" + MISFIT;
                if (grant == null || !grant[0].equals(source) || !grant[1].equals(params.get("redirect_uri"))
                        || !"authorization_code".equals(params.get("grant_type"))) {
                    oauthReply(exchange, 400, "{\"success\":false,\"errors\":[{\"error_type\":\"invalid_grant\",\"message\":\"code\"}]}");
                    return;
                }
                grants.remove(code);
                String token = UUID.randomUUID().toString();
                accessTokens.put(token, Integer.parseInt(source));
                oauthReply(exchange, 200, "{\"success\":true,\"access_token\":\"" + token + "\",\"refresh_token\":\"" + UUID.randomUUID()
                        + "\",\"expires_in\":" + params.getOrDefault("expires_in", "28800") + ",\"token_type\":\"Bearer\",\"user_id\":\"" + code.substring(0, 8) + "\"}");
                return;
            }
            case "/oauth-service-1.0/oauth/request_token": // Garmin
                code = UUID.randomUUID().toString();
                grants.put(code, new String[] {"" + GARMIN, params.getOrDefault("oauth_callback", ""), null});
                oauthReply(exchange, 200, "oauth_token=" + code + "&oauth_token_secret=" + UUID.randomUUID() + "&oauth_callback_confirmed=true");
                return;
            case "/oauthConfirm": // Garmin's confirmation page
                if (grant == null) {
                    oauthReply(exchange, 400, "oauth_problem=token_rejected");
                    return;
                }
                grant[2] = UUID.randomUUID().toString();
                redirect(exchange, grant[1] + "?oauth_token=" + code + "&oauth_verifier=" + grant[2]);
                return;
            case "/oauth-service-1.0/oauth/access_token": // Garmin
                if (grant == null || grant[2] == null || !grant[2].equals(params.get("oauth_verifier"))) {
                    oauthReply(exchange, 401, "oauth_problem=token_rejected");
                    return;
                }
                grants.remove(code);
                String token = UUID.randomUUID().toString();
                accessTokens.put(token, GARMIN);
                oauthReply(exchange, 200, "oauth_token=" + token + "&oauth_token_secret=" + UUID.randomUUID());
                return;
            default:
                oauthReply(exchange, 404, "");
        }
    };

    /** Form or query parameters ("a=1&b=2"), decoded. */
    private static Map<String, String> form(String encoded) {
        Map<String, String> params = new HashMap<>();
        for (String pair : encoded == null || encoded.isEmpty() ? new String[0] : encoded.split("&")) {
            int eq = pair.indexOf('=');
            params.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8),
                    eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return params;
    }

    private static void redirect(HttpExchange exchange, String location) throws IOException {
        exchange.getResponseHeaders().set("Location", location);
        exchange.sendResponseHeaders(302, -1);
        exchange.close();
    }

    private static void oauthReply(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", body.startsWith("{") ? "application/json" : "application/x-www-form-urlencoded");
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (var out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private JsonObject autoDefineReply(JsonObject user) {
        JsonObject reply = new JsonObject();
        reply.addProperty("define", autoDefine.getOrDefault(user.get("id").getAsLong(), true));
        return reply;
    }

    /** The account as the app's Profile.User reads it, without its password and token. */
    private static JsonObject publicUser(JsonObject user) {
        JsonObject copy = user.deepCopy();
        copy.remove("password");
        copy.remove("token");
        return copy;
    }

    /** A 200 whose body is the element itself (the mobility client reads no ResponseData envelope). */
    private static AppApi.Reply raw(JsonElement body) {
        return new AppApi.Reply(200, body);
    }
}
