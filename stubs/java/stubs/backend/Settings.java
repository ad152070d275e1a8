// Part of the backend replacement (stubs/backend): profile, e-mail, password, units, notification preferences, mobility settings, tracking sources (jobs 35-45).
package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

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

    Settings(BackendServer server, AppApi api) {
        this.server = server;
        addFuelType("petrol", "Petrol", "l", 2.37f, 4, 15, 7, 0.5f);
        addFuelType("diesel", "Diesel", "l", 2.65f, 3, 12, 6, 0.5f);
        addFuelType("electricity_mix", "Electricity (mix)", "kWh", 0.42f, 10, 30, 18, 1);
        addFuelType("electricity_renewable", "Electricity (renewable)", "kWh", 0.03f, 10, 30, 18, 1);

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
            if (!body.has("code") || body.get("code").getAsString().isBlank()) {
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
            reply.addProperty("access_token", "mt-" + call.user.get("token").getAsString());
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
                settings.add("fuel_type", fuelTypes.get(settings.get("fuel_type_id").getAsLong()));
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
        if (!data.has("access_token") || !data.has(requiredToken) || data.get(requiredToken).getAsString().isBlank()) {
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
