// Part of the backend replacement (stubs/backend): activities posted (activity/create/) and what the tracking and home screens read (jobs 10-17, 46-48).
package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Instant;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The endpoints of this area, registered on the app's API; its state lives here; public members are the admin calls tests use to seed it.
 * A mobility activity's CO2 comes from its distance and type (a car emits 0.2 kg/km; what a mode emits less is avoided), its
 * recoins from the avoided CO2; a custom activity (posted by its spec id or QR token) brings its spec's CO2 and recoins.
 */
public final class Activities {

    /** Per TransactionType code: kg CO2 emitted per km, speed range (km/h), distance range (km) of a valid trip. */
    private static final Map<Integer, double[]> MODES = Map.of(
            2, new double[]{0.0, 5, 45, 0.3, 200},
            3, new double[]{0.07, 5, 130, 0.5, 200},
            4, new double[]{0.04, 30, 300, 30, 2000},
            5, new double[]{0.25, 100, 1000, 50, 20000},
            6, new double[]{0.2, 5, 200, 0.5, 2000},
            10, new double[]{0.0, 0, 12, 0.1, 50},
            15, new double[]{0.0, 0, 25, 0.1, 60});
    private static final double CAR_PER_KM = 0.2;

    private final BackendServer server;
    private final AppApi api;
    /** Every activity posted, as the app sent it plus "id", "user_id" and "created_at"; other areas read it. */
    public final List<JsonObject> all = new CopyOnWriteArrayList<>();
    /** Custom activity categories in CustomActivityCategory's JSON shape. */
    private final List<JsonObject> categories = new CopyOnWriteArrayList<>();
    /** Custom activities in CustomActivitySpecResponse's JSON shape. */
    private final List<JsonObject> specs = new CopyOnWriteArrayList<>();
    /** The running world run (AllianzWorldRunInfo's shape without "connected"), null when there is none (answered with no content). */
    private volatile JsonObject worldRun;
    /** Ids of the users who connected their world-run account. */
    private final Map<Long, Boolean> worldRunners = new ConcurrentHashMap<>();

    Activities(BackendServer server, AppApi api) {
        this.server = server;
        this.api = api;
        api.route("GET", "activity/info/?", call -> {
            JsonArray infos = new JsonArray();
            MODES.forEach((code, mode) -> {
                JsonObject info = new JsonObject();
                double avoidedPerKm = Math.max(0, CAR_PER_KM - mode[0]);
                info.addProperty("activity_id", code);
                // Coins per metre: the reward below, about 1 coin per kg of CO2 avoided.
                info.addProperty("recoins_multiplier", avoidedPerKm / 1000);
                info.addProperty("co2_avoided", avoidedPerKm);
                info.addProperty("co2_emissions", mode[0]);
                info.addProperty("speed_lower_threshold", mode[1]);
                info.addProperty("speed_upper_threshold", mode[2]);
                info.addProperty("minimum_distance", mode[3]);
                info.addProperty("maximum_distance", mode[4]);
                info.add("organisation_id", call.user.get("organisation_id"));
                infos.add(info);
            });
            return AppApi.ok(infos);
        });
        api.route("POST", "activity/create/?", call -> {
            JsonObject request = call.data();
            boolean custom = request.has("custom_activity") && request.get("custom_activity").getAsBoolean();
            JsonArray created = new JsonArray();
            for (JsonElement element : request.getAsJsonArray("list")) {
                JsonObject activity = element.getAsJsonObject().deepCopy();
                JsonObject spec = custom ? spec(activity) : null;
                if (custom ? spec == null : !activity.has("activity_id") || !MODES.containsKey(activity.get("activity_id").getAsInt())) {
                    return AppApi.fail(400, custom ? "2140" : "2103");  // ENTRY_NONEXISTENT, INVALID_MOBILITY_TYPE
                }
                activity.addProperty("id", api.newId());
                activity.add("user_id", call.user.get("id"));
                activity.addProperty("created_at", Instant.now().toString());
                activity.addProperty("custom_activity", custom);
                JsonObject response = activity.deepCopy();
                if (custom) {
                    int amount = activity.has("amount") ? activity.get("amount").getAsInt() : 1;
                    activity.addProperty("activity_id", spec.get("id").getAsLong());
                    activity.addProperty("co2_avoided", spec.get("co2_avoided").getAsDouble() * amount);
                    activity.addProperty("co2_emissions", 0.0);
                    activity.addProperty("recoins_earned", spec.get("recoins").getAsDouble() * amount);
                    response.add("custom_activity_category", spec.get("category_data"));
                    response.add("category", spec.get("category_id"));
                    response.addProperty("activity_id", spec.get("id").getAsLong());
                    response.addProperty("completed", true);
                } else {
                    double km = activity.has("distance") ? activity.get("distance").getAsDouble() / 1000 : 0;
                    double emitted = km * MODES.get(activity.get("activity_id").getAsInt())[0];
                    double avoided = Math.max(0, km * CAR_PER_KM - emitted);
                    activity.addProperty("co2_avoided", avoided);
                    activity.addProperty("co2_emissions", emitted);
                    activity.addProperty("recoins_earned", Math.round(avoided * 10) / 10.0);
                    response.addProperty("distance", km);
                }
                all.add(activity);
                response.add("co2_avoided", activity.get("co2_avoided"));
                response.add("co2_emission", activity.get("co2_emissions"));
                response.add("recoins", activity.get("recoins_earned"));
                response.add("organization_id", call.user.get("organisation_id"));
                created.add(response);
            }
            return AppApi.ok(created);
        });
        api.route("GET", "custom-activity-category/?", call -> AppApi.ok(AppApi.GSON.toJsonTree(categories)));
        api.route("GET", "custom-activity-category/(\\d+)/custom-activities/?", call -> {
            JsonArray list = new JsonArray();
            specs.stream().filter(s -> s.get("category_id").getAsLong() == Long.parseLong(call.param(1))).forEach(list::add);
            return AppApi.ok(list);
        });
        api.route("GET", "connections/allianzworldrun/?", call -> {
            JsonObject run = worldRun;
            if (run == null) {
                return new AppApi.Reply(204, null);
            }
            JsonObject info = run.deepCopy();
            info.addProperty("connected", worldRunners.containsKey(call.user.get("id").getAsLong()));
            return new AppApi.Reply(200, info);
        });
    }

    /** The spec an activity names by "activity_id" or by its QR token ("activity_token"), else null. */
    private JsonObject spec(JsonObject activity) {
        for (JsonObject spec : specs) {
            if (activity.has("activity_token") ? activity.get("activity_token").getAsString().equals(spec.get("qr_code").getAsString())
                    : activity.has("activity_id") && activity.get("activity_id").getAsLong() == spec.get("id").getAsLong()) {
                return spec;
            }
        }
        return null;
    }

    /** Admin call: a custom activity category (slug as the wheel knows them, e.g. "sport"); returns its id. */
    public long addCategory(String slug, String name) {
        JsonObject category = new JsonObject();
        long id = api.newId();
        category.addProperty("id", id);
        category.addProperty("slug", slug);
        category.addProperty("name", name);
        category.addProperty("enabled", true);
        categories.add(category);
        return id;
    }

    /** Admin call: the heading (name and description) over a category's plain activities. */
    public void setPlainGroup(long categoryId, String name, String description) {
        categories.stream().filter(c -> c.get("id").getAsLong() == categoryId).forEach(c -> {
            c.addProperty("plain_group_name", name);
            c.addProperty("plain_group_description", description);
        });
    }

    /** Admin call: a custom activity in a category, worth the given kg CO2 and recoins; loggable by QR code when qrCode is given; editorial (HTML) is its info text, or null. */
    public long addCustomActivity(long categoryId, String name, double co2Avoided, double recoins, String qrCode, String editorial) {
        JsonObject spec = new JsonObject();
        long id = api.newId();
        spec.addProperty("id", id);
        spec.addProperty("name", name);
        spec.addProperty("category_id", categoryId);
        spec.add("category_data", categories.stream().filter(c -> c.get("id").getAsLong() == categoryId).findFirst().orElse(null));
        spec.addProperty("default", false);
        spec.addProperty("enabled", true);
        spec.addProperty("featured", false);
        spec.addProperty("duration", 0);
        spec.addProperty("max_quantity", 1);
        spec.addProperty("recoins", recoins);
        spec.addProperty("co2_avoided", co2Avoided);
        spec.addProperty("uses_qr_code", qrCode != null);
        spec.addProperty("qr_code", qrCode == null ? "" : qrCode);
        spec.addProperty("completed", false);
        spec.addProperty("editorial", editorial);
        specs.add(spec);
        return id;
    }

    /** Admin call: a world run takes place, with its website. */
    public void startWorldRun(String name, String url) {
        JsonObject run = new JsonObject();
        run.addProperty("id", api.newId());
        run.addProperty("name", name);
        run.addProperty("slug", "allianzworldrun");
        run.add("scopes", new JsonArray());
        run.addProperty("url", url);
        worldRun = run;
    }

    /** Admin call: the user has connected the world-run account. */
    public void connectWorldRun(long userId) {
        worldRunners.put(userId, true);
    }
}
