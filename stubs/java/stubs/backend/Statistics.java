// Part of the backend replacement (stubs/backend): statistics, activities list, undefined journeys (jobs 32-34).
package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Function;

/**
 * The endpoints of this area, registered on the app's API; its state lives here; public members are the admin calls tests use to seed it.
 * Figures are computed from server.activities.all: an activity's CO2 is the one it carries ("co2_avoided", "co2_emissions" in kg),
 * else it is computed from its distance and type against a car's 0.2 kg/km. Undefined journeys are the tracker's journeys still
 * waiting for their mode of transport; defining one posts it as an activity. User and organisation statistics are answered bare
 * (the app reads them without ResponseData's wrapper).
 */
public final class Statistics {

    /** kg CO2 emitted per km by TransactionType code; the avoided part is the car's 0.2 kg/km minus this. Others avoid nothing. */
    private static final Map<Integer, Double> EMISSIONS_PER_KM = Map.of(2, 0.0, 3, 0.07, 4, 0.04, 5, 0.25, 6, 0.2, 10, 0.0, 15, 0.0);
    private static final double CAR_PER_KM = 0.2;

    private final BackendServer server;
    private final AppApi api;
    /** Undefined journeys in UndefinedJourney's JSON shape, plus "coordinates" ([[lat, lng], ...]). */
    public final List<JsonObject> journeys = new CopyOnWriteArrayList<>();

    Statistics(BackendServer server, AppApi api) {
        this.server = server;
        this.api = api;
        api.route("GET", "statistics/users/(\\d+)/?", call -> {
            JsonObject user = api.users.get(Long.parseLong(call.param(1)));
            if (user == null) {
                return AppApi.fail(404, "2006");
            }
            JsonObject out = yearly(List.of(user));
            for (String field : new String[] {"id", "organisation_id", "firstname", "lastname", "email", "image",
                    "background_image", "about", "visible"}) {
                if (user.has(field)) {
                    out.add(field, user.get(field));
                }
            }
            JsonObject settings = new JsonObject();
            settings.add("about", user.has("public_profile_visible") ? user.get("public_profile_visible") : new JsonPrimitive(true));
            settings.addProperty("results", true);
            out.add("settings", settings);
            return new AppApi.Reply(200, out);
        });
        api.route("GET", "statistics/organisations/(\\d+)/?", call -> {
            long organisation = Long.parseLong(call.param(1));
            List<JsonObject> members = new ArrayList<>();
            api.users.values().stream().filter(u -> longOf(u, "organisation_id") == organisation).forEach(members::add);
            JsonObject out = yearly(members);
            out.addProperty("id", organisation);
            out.addProperty("users", members.size());
            out.addProperty("is_global", false);
            return new AppApi.Reply(200, out);
        });
        api.route("GET", "statistics/users/(\\d+)/transactions/?", call -> {
            List<JsonObject> list = transactions(call);
            list.sort(Comparator.comparing((JsonObject t) -> time(t.get("start_time").getAsString())).reversed());
            return AppApi.page(call, list, call.queryInt("limit", 20));
        });
        api.route("GET", "statistics/users/(\\d+)/summary/?", call -> {
            Map<String, List<JsonObject>> months = group(transactions(call), t -> t.get("start_time").getAsString().substring(0, 7));
            List<JsonObject> summaries = new ArrayList<>();
            months.forEach((month, list) -> {
                JsonObject summary = totals(list);
                summary.addProperty("month", month);
                summary.addProperty("total", list.size());
                summary.addProperty("meters", Math.round(summary.get("meters").getAsDouble() * 1000));
                summary.addProperty("start_time", month + "-01");
                summary.addProperty("end_time", LocalDate.parse(month + "-01").plusMonths(1).minusDays(1).toString());
                summaries.add(0, summary);
            });
            return AppApi.page(call, summaries, call.queryInt("limit", 50));
        });
        api.route("GET", "motion-tag/journeys/total", call -> AppApi.ok(mine(call.user).size()));
        api.route("GET", "motion-tag/journeys/list/(\\d+)/(\\d+)/?", call -> {
            List<JsonObject> mine = mine(call.user);
            int offset = Math.min(mine.size(), Integer.parseInt(call.param(2)));
            JsonArray page = new JsonArray();
            mine.subList(offset, Math.min(mine.size(), offset + Integer.parseInt(call.param(1)))).forEach(j -> {
                JsonObject journey = j.deepCopy();
                journey.remove("coordinates");
                page.add(journey);
            });
            return AppApi.ok(page);
        });
        api.route("GET", "motion-tag/journey/(\\d+)/coordinates/?", call -> {
            JsonObject journey = journey(call.user, Long.parseLong(call.param(1)));
            return journey == null ? AppApi.fail(404, "2006") : AppApi.ok(journey.get("coordinates"));
        });
        api.route("POST", "motion-tag/journeys/define/?", call -> {
            JsonArray created = new JsonArray();
            for (JsonElement element : call.data().getAsJsonArray("list")) {
                JsonObject definition = element.getAsJsonObject();
                JsonObject journey = journey(call.user, definition.get("id").getAsLong());
                if (journey == null) {
                    return AppApi.fail(404, "2006");
                }
                journeys.remove(journey);
                JsonObject activity = new JsonObject();
                activity.addProperty("id", api.newId());
                activity.add("user_id", call.user.get("id"));
                activity.add("activity_id", definition.get("activity_id"));
                activity.addProperty("distance", Math.round(journey.get("distance").getAsDouble() * 1000));
                activity.add("start_time", journey.get("start_time"));
                activity.add("end_time", journey.get("end_time"));
                activity.addProperty("created_at", Instant.now().truncatedTo(ChronoUnit.SECONDS).toString());
                activity.addProperty("custom_activity", false);
                JsonObject figures = figures(activity);
                activity.add("co2_avoided", figures.get("co2_avoided"));
                activity.add("co2_emissions", figures.get("co2_emissions"));
                activity.add("recoins_earned", figures.get("recoins_earned"));
                server.activities.all.add(activity);
                JsonObject response = activity.deepCopy();
                response.addProperty("distance", journey.get("distance").getAsDouble());
                response.add("co2_avoided", figures.get("co2_avoided"));
                response.add("co2_emission", figures.get("co2_emissions"));
                response.add("recoins", figures.get("recoins_earned"));
                created.add(response);
            }
            return AppApi.ok(created);
        });
        api.route("POST", "motion-tag/journeys/delete/?", call -> {
            JsonArray deleted = new JsonArray();
            for (JsonElement id : call.data().getAsJsonArray("list")) {
                if (journeys.remove(journey(call.user, id.getAsLong()))) {
                    deleted.add(id);
                }
            }
            return AppApi.ok(deleted);
        });
    }

    /** Admin call: an undefined journey of the user, as the tracker's journey detection reports it; returns its id. */
    public long addJourney(long userId, int bestGuess, double meters, String startIso, String endIso, double[]... coordinates) {
        JsonObject journey = new JsonObject();
        long id = api.newId();
        journey.addProperty("id", id);
        journey.addProperty("user_id", userId);
        journey.addProperty("best_guess", bestGuess);
        journey.add("activities", AppApi.GSON.toJsonTree(new int[] {2, 3, 4, 5, 6, 10}));
        journey.addProperty("start_time", startIso);
        journey.addProperty("end_time", endIso);
        journey.addProperty("distance", meters / 1000);
        journey.add("coordinates", AppApi.GSON.toJsonTree(coordinates));
        journeys.add(journey);
        return id;
    }

    private List<JsonObject> mine(JsonObject user) {
        List<JsonObject> mine = new ArrayList<>();
        journeys.stream().filter(j -> j.get("user_id").getAsLong() == user.get("id").getAsLong())
                .sorted(Comparator.comparing((JsonObject j) -> time(j.get("start_time").getAsString())).reversed())
                .forEach(mine::add);
        return mine;
    }

    private JsonObject journey(JsonObject user, long id) {
        return mine(user).stream().filter(j -> j.get("id").getAsLong() == id).findFirst().orElse(null);
    }

    /** The path's user's activities as Transactions, within start_time..end_time (dates, inclusive) and of the transaction_types codes. */
    private List<JsonObject> transactions(AppApi.Call call) {
        long userId = Long.parseLong(call.param(1));
        String types = call.query.getOrDefault("transaction_types", "");
        Instant from = call.query.containsKey("start_time") ? time(call.query.get("start_time")) : Instant.MIN;
        Instant to = call.query.containsKey("end_time") ? time(call.query.get("end_time")).plusSeconds(86_399) : Instant.MAX;
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject activity : server.activities.all) {
            JsonObject transaction = figures(activity);
            Instant when = time(transaction.get("start_time").getAsString());
            if (transaction.get("user_id").getAsLong() == userId && !when.isBefore(from) && !when.isAfter(to)
                    && (types.isEmpty() || Arrays.asList(types.split(",")).contains(transaction.get("transaction_type_id").getAsString()))) {
                list.add(transaction);
            }
        }
        return list;
    }

    /** "summary" (per type) and "years" (oldest first, the current year always there) of the users' activities. */
    private JsonObject yearly(List<JsonObject> users) {
        List<JsonObject> all = new ArrayList<>();
        for (JsonObject activity : server.activities.all) {
            JsonObject figures = figures(activity);
            if (users.stream().anyMatch(u -> u.get("id").getAsLong() == figures.get("user_id").getAsLong())) {
                all.add(figures);
            }
        }
        JsonObject out = new JsonObject();
        out.add("summary", byType(all));
        Map<String, List<JsonObject>> years = new TreeMap<>(group(all, t -> t.get("start_time").getAsString().substring(0, 4)));
        years.putIfAbsent(String.valueOf(LocalDate.now(ZoneOffset.UTC).getYear()), new ArrayList<>());
        JsonArray yearList = new JsonArray();
        years.forEach((year, list) -> {
            JsonObject statistics = totals(list);
            statistics.addProperty("year", year);
            statistics.add("summary", byType(list));
            yearList.add(statistics);
        });
        out.add("years", yearList);
        return out;
    }

    /** Summary entries: one per transaction type, "quantity" in metres for trips. */
    static JsonArray byType(List<JsonObject> transactions) {
        JsonArray summary = new JsonArray();
        group(transactions, t -> t.get("transaction_type_id").getAsString()).forEach((type, list) -> {
            JsonObject entry = totals(list);
            entry.addProperty("transaction_type_id", Integer.parseInt(type));
            entry.addProperty("quantity", list.stream().mapToDouble(t -> t.get("quantity").getAsDouble()).sum());
            summary.add(entry);
        });
        return summary;
    }

    private static Map<String, List<JsonObject>> group(List<JsonObject> items, Function<JsonObject, String> key) {
        Map<String, List<JsonObject>> groups = new TreeMap<>();
        items.forEach(item -> groups.computeIfAbsent(key.apply(item), k -> new ArrayList<>()).add(item));
        return groups;
    }

    /** Sums of figures: "co2_avoided", "co2_emissions", "co2_balance" (kg), "meters" (km, as the app reads distances), "recoins_earned", "count". */
    static JsonObject totals(List<JsonObject> figures) {
        JsonObject totals = new JsonObject();
        for (String field : new String[] {"co2_avoided", "co2_emissions", "meters", "recoins_earned"}) {
            totals.addProperty(field, figures.stream().mapToDouble(f -> f.get(field).getAsDouble()).sum());
        }
        totals.addProperty("co2_balance", totals.get("co2_avoided").getAsDouble() - totals.get("co2_emissions").getAsDouble());
        totals.addProperty("count", figures.size());
        return totals;
    }

    /** A stored activity as a Transaction with its figures ("meters" in km; "quantity" the metres or the amount). */
    static JsonObject figures(JsonObject activity) {
        int type = activity.has("custom_activity") && activity.get("custom_activity").getAsBoolean() ? 25 : (int) longOf(activity, "activity_id");
        double metres = activity.has("distance") && !activity.get("distance").isJsonNull() ? activity.get("distance").getAsDouble() : 0;
        double km = EMISSIONS_PER_KM.containsKey(type) ? metres / 1000 : 0;
        double emitted = activity.has("co2_emissions") ? activity.get("co2_emissions").getAsDouble() : km * EMISSIONS_PER_KM.getOrDefault(type, 0.0);
        double avoided = activity.has("co2_avoided") ? activity.get("co2_avoided").getAsDouble() : Math.max(0, km * CAR_PER_KM - emitted);
        JsonObject transaction = new JsonObject();
        transaction.add("id", activity.get("id"));
        transaction.addProperty("user_id", longOf(activity, "user_id"));
        transaction.addProperty("transaction_type_id", type);
        transaction.addProperty("quantity", EMISSIONS_PER_KM.containsKey(type) ? Math.round(metres) : longOf(activity, "amount"));
        transaction.addProperty("meters", km);
        transaction.addProperty("co2_avoided", avoided);
        transaction.addProperty("co2_emissions", emitted);
        transaction.addProperty("recoins_earned", activity.has("recoins_earned") ? activity.get("recoins_earned").getAsDouble() : Math.round(avoided * 10) / 10.0);
        String start = activity.has("start_time") ? activity.get("start_time").getAsString()
                : activity.has("timestamp") ? Instant.ofEpochSecond(activity.get("timestamp").getAsLong()).toString()
                : activity.has("created_at") ? activity.get("created_at").getAsString() : Instant.now().toString();
        transaction.addProperty("start_time", time(start).toString());
        transaction.addProperty("end_time", activity.has("end_time") ? time(activity.get("end_time").getAsString()).toString() : time(start).toString());
        transaction.add("duration", activity.get("duration"));
        if (EMISSIONS_PER_KM.containsKey(type)) {
            JsonObject entity = new JsonObject();
            entity.add("id", activity.get("id"));
            entity.addProperty("distance", km);
            entity.add("duration", activity.get("duration"));
            transaction.add("entity", entity);
        }
        transaction.addProperty("created_at", activity.has("created_at") ? time(activity.get("created_at").getAsString()).toString() : null);
        return transaction;
    }

    /** An ISO-8601 date, local or offset date-time ("T" or a space between), as an instant in whole seconds (UTC when it names no zone). */
    static Instant time(String text) {
        String iso = text.trim().replace(' ', 'T');
        try {
            return OffsetDateTime.parse(iso).toInstant().truncatedTo(ChronoUnit.SECONDS);
        } catch (RuntimeException notOffset) {
            try {
                return LocalDateTime.parse(iso).toInstant(ZoneOffset.UTC).truncatedTo(ChronoUnit.SECONDS);
            } catch (RuntimeException notLocal) {
                return LocalDate.parse(iso.substring(0, 10)).atStartOfDay().toInstant(ZoneOffset.UTC);
            }
        }
    }

    /** A number field of an account or activity, 0 when absent or null. */
    static long longOf(JsonObject object, String field) {
        JsonElement value = object == null ? null : object.get(field);
        return value == null || value.isJsonNull() ? 0 : value.getAsLong();
    }
}
