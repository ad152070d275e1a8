// Part of the backend replacement (stubs/backend): challenges, progress, ranks, leaderboards, results (jobs 18-20).
package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Instant;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The endpoints of this area, registered on the app's API; its state lives here; public members are the admin calls tests use to seed it.
 * A challenge runs for one organisation between its start and end; its members are the accounts whose "organisation_id" is the
 * organisation's. Figures come from the members' activities in server.activities.all within the challenge's time and sources,
 * and rank by the challenge type: CO2 (1) net kg saved, DISTANCE (2) km, COINS (3) recoins earned. Only members with an
 * activity in the challenge are ranked; teams rank by their members' sums.
 */
public final class Challenges {

    private final BackendServer server;
    private final AppApi api;
    /** Each challenge as created: "id", "organisation_id", "name", "type", "start_date", "end_date", "challenge_sources". */
    public final List<JsonObject> challenges = new CopyOnWriteArrayList<>();
    /** Team types in TeamType's JSON shape: "id", "name", "organisation_id", "teams" [{"id", "name", "team_type_id"}]. */
    public final List<JsonObject> teamTypes = new CopyOnWriteArrayList<>();

    Challenges(BackendServer server, AppApi api) {
        this.server = server;
        this.api = api;
        api.route("GET", "statistics/challenges/?", call -> {
            List<JsonObject> mine = new ArrayList<>();
            long organisation = Statistics.longOf(call.user, "organisation_id");
            challenges.stream().filter(c -> c.get("organisation_id").getAsLong() == organisation)
                    .sorted(Comparator.comparing((JsonObject c) -> Statistics.time(c.get("start_date").getAsString())).reversed())
                    .forEach(c -> mine.add(withStatistics(c, call.user)));
            return AppApi.page(call, mine, call.queryInt("limit", 3));
        });
        api.route("GET", "statistics/challenges/(\\d+)/users/?", call -> {
            JsonObject challenge = find(Long.parseLong(call.param(1)));
            return challenge == null ? AppApi.fail(404, "2006")
                    : AppApi.page(call, ranked(challenge, members(challenge, -1)), call.queryInt("limit", 30));
        });
        api.route("GET", "statistics/challenges/(\\d+)/teams/(\\d+)/users/?", call -> {
            JsonObject challenge = find(Long.parseLong(call.param(1)));
            return challenge == null ? AppApi.fail(404, "2006")
                    : AppApi.page(call, ranked(challenge, members(challenge, Long.parseLong(call.param(2)))), call.queryInt("limit", 30));
        });
        api.route("GET", "statistics/challenges/(\\d+)/team-types/?", call -> {
            JsonObject challenge = find(Long.parseLong(call.param(1)));
            return challenge == null ? AppApi.fail(404, "2006")
                    : AppApi.page(call, teamTypeStatistics(challenge, call.user), call.queryInt("limit", 50));
        });
        api.route("GET", "statistics/challenges/(\\d+)/team-types/(\\d+)/teams/?", call -> {
            JsonObject challenge = find(Long.parseLong(call.param(1)));
            long teamType = Long.parseLong(call.param(2));
            for (JsonObject type : challenge == null ? new ArrayList<JsonObject>() : teamTypeStatistics(challenge, call.user)) {
                if (type.get("id").getAsLong() == teamType) {
                    return AppApi.page(call, AppApi.list(objects(type.getAsJsonArray("teams"))), call.queryInt("limit", 30));
                }
            }
            return AppApi.fail(404, "2006");
        });
    }

    /** Admin call: a challenge of the organisation; type 1 CO2, 2 distance, 3 coins; dates ISO-8601; sources are TransactionType codes (none = all). */
    public long createChallenge(long organisationId, String name, int type, String startIso, String endIso, int... sources) {
        JsonObject challenge = new JsonObject();
        long id = api.newId();
        challenge.addProperty("id", id);
        challenge.addProperty("organisation_id", organisationId);
        challenge.addProperty("name", name);
        challenge.addProperty("type", type);
        challenge.addProperty("start_date", startIso);
        challenge.addProperty("end_date", endIso);
        JsonArray codes = new JsonArray();
        for (int source : sources) {
            codes.add(source);
        }
        challenge.add("challenge_sources", codes);
        challenges.add(challenge);
        return id;
    }

    /** Admin call: a team type of the organisation with the named teams; returns its id. */
    public long createTeamType(long organisationId, String name, String... teamNames) {
        JsonObject type = new JsonObject();
        long id = api.newId();
        type.addProperty("id", id);
        type.addProperty("name", name);
        type.addProperty("organisation_id", organisationId);
        JsonArray teams = new JsonArray();
        for (String teamName : teamNames) {
            JsonObject team = new JsonObject();
            team.addProperty("id", api.newId());
            team.addProperty("name", teamName);
            team.addProperty("team_type_id", id);
            teams.add(team);
        }
        type.add("teams", teams);
        teamTypes.add(type);
        return id;
    }

    /** The team with this id (with its "team_type_id"), or null. */
    public JsonObject team(long teamId) {
        for (JsonObject type : teamTypes) {
            for (JsonObject team : objects(type.getAsJsonArray("teams"))) {
                if (team.get("id").getAsLong() == teamId) {
                    return team;
                }
            }
        }
        return null;
    }

    /** The organisation's challenge running now, or null. */
    public JsonObject current(long organisationId) {
        for (JsonObject challenge : challenges) {
            if (challenge.get("organisation_id").getAsLong() == organisationId && isCurrent(challenge)) {
                return challenge;
            }
        }
        return null;
    }

    private JsonObject find(long id) {
        return challenges.stream().filter(c -> c.get("id").getAsLong() == id).findFirst().orElse(null);
    }

    private static boolean isCurrent(JsonObject challenge) {
        Instant now = Instant.now();
        return !now.isBefore(Statistics.time(challenge.get("start_date").getAsString()))
                && !now.isAfter(Statistics.time(challenge.get("end_date").getAsString()));
    }

    /** The challenge as the app reads it: state, current flag, the caller's and the organisation's figures, leaderboards. */
    private JsonObject withStatistics(JsonObject challenge, JsonObject user) {
        JsonObject out = challenge.deepCopy();
        boolean current = isCurrent(challenge);
        out.addProperty("current", current);
        out.addProperty("state_id", current ? 3 : Instant.now().isBefore(Statistics.time(challenge.get("start_date").getAsString())) ? 1 : 4);
        List<JsonObject> members = members(challenge, -1);
        out.add("organisation", sum(challenge, members));
        out.add("user", sum(challenge, List.of(user)));
        JsonObject leaderboards = new JsonObject();
        leaderboards.add("users", ranking(ranked(challenge, members), user));
        leaderboards.add("team_types", AppApi.GSON.toJsonTree(teamTypeStatistics(challenge, user)));
        out.add("leaderboards", leaderboards);
        return out;
    }

    /** Accounts of the challenge's organisation, or only those in the given team (teamId >= 0). */
    private List<JsonObject> members(JsonObject challenge, long teamId) {
        long organisation = challenge.get("organisation_id").getAsLong();
        List<JsonObject> members = new ArrayList<>();
        for (JsonObject user : api.users.values()) {
            if (Statistics.longOf(user, "organisation_id") == organisation && (teamId < 0 || inTeam(user, teamId))) {
                members.add(user);
            }
        }
        return members;
    }

    private static boolean inTeam(JsonObject user, long teamId) {
        if (user.has("teams") && user.get("teams").isJsonArray()) {
            for (JsonElement team : user.getAsJsonArray("teams")) {
                if ((team.isJsonObject() ? team.getAsJsonObject().get("id") : team).getAsLong() == teamId) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Sums the users' activities that count for the challenge: "co2_avoided", "co2_emissions", "co2_balance", "meters" (km), "recoins_earned", "count", "summary" (per type). */
    private JsonObject sum(JsonObject challenge, List<JsonObject> users) {
        Instant start = Statistics.time(challenge.get("start_date").getAsString());
        Instant end = Statistics.time(challenge.get("end_date").getAsString());
        JsonArray sources = challenge.getAsJsonArray("challenge_sources");
        List<JsonObject> counted = new ArrayList<>();
        for (JsonObject activity : server.activities.all) {
            JsonObject figures = Statistics.figures(activity);
            Instant when = Statistics.time(figures.get("start_time").getAsString());
            boolean byUser = users.stream().anyMatch(u -> u.get("id").getAsLong() == figures.get("user_id").getAsLong());
            if (byUser && !when.isBefore(start) && !when.isAfter(end)
                    && (sources.size() == 0 || sources.contains(figures.get("transaction_type_id")))) {
                counted.add(figures);
            }
        }
        JsonObject totals = Statistics.totals(counted);
        totals.add("summary", Statistics.byType(counted));
        return totals;
    }

    private double score(JsonObject challenge, JsonObject totals) {
        switch (challenge.get("type").getAsInt()) {
            case 2: return totals.get("meters").getAsDouble();
            case 3: return totals.get("recoins_earned").getAsDouble();
            default: return totals.get("co2_balance").getAsDouble();
        }
    }

    /** Competitors: the users with an activity in the challenge, best first, with "position" and "total". */
    private List<JsonObject> ranked(JsonObject challenge, List<JsonObject> users) {
        List<JsonObject> competitors = new ArrayList<>();
        for (JsonObject user : users) {
            JsonObject competitor = sum(challenge, List.of(user));
            if (competitor.get("count").getAsInt() > 0) {
                for (String field : new String[] {"id", "firstname", "lastname", "image"}) {
                    if (user.has(field)) {
                        competitor.add(field, user.get(field));
                    }
                }
                competitor.addProperty("visible", true);
                competitor.addProperty("enabled", true);
                JsonObject settings = new JsonObject();
                settings.addProperty("results", true);
                settings.addProperty("about", true);
                competitor.add("settings", settings);
                competitors.add(competitor);
            }
        }
        rank(challenge, competitors);
        return competitors;
    }

    private void rank(JsonObject challenge, List<JsonObject> entries) {
        entries.sort(Comparator.comparingDouble((JsonObject e) -> -score(challenge, e)).thenComparingLong(e -> e.get("id").getAsLong()));
        for (int i = 0; i < entries.size(); i++) {
            entries.get(i).addProperty("position", i + 1);
            entries.get(i).addProperty("total", entries.size());
        }
    }

    /** Ranking's shape: the top three and the user's own entry (absent when the user is not ranked). */
    private static JsonObject ranking(List<JsonObject> competitors, JsonObject user) {
        JsonObject ranking = new JsonObject();
        JsonArray top = new JsonArray();
        competitors.stream().limit(3).forEach(top::add);
        ranking.add("top", top);
        competitors.stream().filter(c -> c.get("id").getAsLong() == user.get("id").getAsLong()).findFirst()
                .ifPresent(me -> ranking.add("me", me));
        return ranking;
    }

    /** TeamTypeStatistics of the organisation's team types, each with its teams ranked (TeamStatistics, users as a Ranking). */
    private List<JsonObject> teamTypeStatistics(JsonObject challenge, JsonObject user) {
        List<JsonObject> types = new ArrayList<>();
        for (JsonObject type : teamTypes) {
            if (type.get("organisation_id").getAsLong() != challenge.get("organisation_id").getAsLong()) {
                continue;
            }
            List<JsonObject> teams = new ArrayList<>();
            List<JsonObject> typeMembers = new ArrayList<>();
            for (JsonObject team : objects(type.getAsJsonArray("teams"))) {
                List<JsonObject> members = members(challenge, team.get("id").getAsLong());
                typeMembers.addAll(members);
                JsonObject statistics = sum(challenge, members);
                statistics.add("id", team.get("id"));
                statistics.add("name", team.get("name"));
                statistics.add("users", ranking(ranked(challenge, members), user));
                int count = Math.max(1, members.size());
                statistics.addProperty("average_meters", statistics.get("meters").getAsDouble() / count);
                statistics.addProperty("average_co2_balance", statistics.get("co2_balance").getAsDouble() / count);
                teams.add(statistics);
            }
            rank(challenge, teams);
            JsonObject statistics = sum(challenge, typeMembers);
            statistics.add("id", type.get("id"));
            statistics.add("name", type.get("name"));
            statistics.addProperty("users", typeMembers.size());
            statistics.add("teams", AppApi.GSON.toJsonTree(teams));
            types.add(statistics);
        }
        return types;
    }

    private static List<JsonObject> objects(JsonArray array) {
        List<JsonObject> list = new ArrayList<>();
        array.forEach(e -> list.add(e.getAsJsonObject()));
        return list;
    }
}
