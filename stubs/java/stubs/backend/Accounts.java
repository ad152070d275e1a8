// Part of the backend replacement (stubs/backend): accounts, users, organisations, challenges joined and teams (jobs 1-9, 27).
package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

/** The endpoints of this area, registered on the app's API; its state lives here; public members are the admin calls tests use to seed it. */
public final class Accounts {

    // Error codes as the app's ErrorCode reads them (numbers).
    static final int INVALID_REQUEST_PARAMETERS = 2001;
    static final int INVALID_USER_AGENT = 2023;
    static final int RESOURCE_NOT_FOUND = 2006;
    static final int PERMISSION_DENIED = 2020;
    static final int INVALID_CREDENTIALS = 2201;
    static final int INVALID_PASSPHRASE = 2405;
    static final int UNIQUE_PARAMETER = 3002;

    private final BackendServer server;
    private final AppApi api;
    /** Organisations by id, in Profile.Organisation's JSON shape plus "email_domains". */
    public final Map<Long, JsonObject> organisations = new LinkedHashMap<>();
    /** E-mail addresses for which a password reset was requested, in order. */
    public final List<String> resetRequests = new ArrayList<>();
    /** The links mailed to change the password: e-mail -> the token the link carries, until it is used. */
    public final Map<String, String> passwordLinks = new LinkedHashMap<>();
    private final long globalOrganisation;
    /** The oldest app build (the number in the X-Agent header's "(...)") this area still serves; 0 = any. */
    private volatile int minimumAppBuild;

    Accounts(BackendServer server, AppApi api) {
        this.server = server;
        this.api = api;
        globalOrganisation = addOrganisation("Changers", null, null);
        organisations.get(globalOrganisation).addProperty("is_global", true);

        open("POST", "login/?", call -> {
            JsonObject body = call.body();
            JsonObject user = byEmail(string(body, "email"));
            if (user == null || !user.get("password").getAsString().equals(string(body, "password"))) {
                return failure(400, INVALID_CREDENTIALS);
            }
            user.addProperty("token", UUID.randomUUID().toString());
            join(user, string(body, "passphrase"), null);
            JsonObject data = created(user);
            data.addProperty("token", user.get("token").getAsString());
            return AppApi.ok(data);
        });
        open("POST", "user/?", call -> {
            JsonObject body = call.data();
            String email = string(body, "email");
            if (email.isEmpty() || string(body, "password").isEmpty()) {
                return failure(422, INVALID_REQUEST_PARAMETERS);
            }
            if (byEmail(email) != null) {
                JsonObject reply = failure(422, UNIQUE_PARAMETER).body.getAsJsonObject();
                JsonObject details = new JsonObject();
                JsonArray codes = new JsonArray();
                codes.add(UNIQUE_PARAMETER);
                details.add("email", codes);
                reply.add("_details", details);
                return new AppApi.Reply(422, reply);
            }
            JsonObject user = addUser(email, string(body, "password"), string(body, "firstname"), string(body, "lastname"));
            // A company address given apart, else the sign-up address itself, may name the organisation.
            String companyEmail = string(body, "organisation_email");
            join(user, string(body, "passphrase"), companyEmail.isEmpty() ? email : companyEmail);
            return AppApi.ok(created(user));
        });
        route("GET", "user/me/?", call -> AppApi.ok(profile(call.user)));
        route("PUT", "user/(\\d+)/?", call -> {
            if (!ownId(call)) {
                return failure(403, PERMISSION_DENIED);
            }
            JsonObject body = call.data();
            String email = string(body, "email");
            if (body.has("email") && !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
                return failure(422, INVALID_REQUEST_PARAMETERS);
            }
            JsonObject owner = email.isEmpty() ? null : byEmail(email);
            if (owner != null && owner != call.user) {
                return failure(422, UNIQUE_PARAMETER);
            }
            for (String field : new String[] {"firstname", "lastname", "email", "password", "visible", "public_profile_visible",
                    "about", "company_email", "organisation_entity_id", "organisation_area_id"}) {
                if (body.has(field) && !body.get(field).isJsonNull()) {
                    call.user.add(field, body.get(field));
                }
            }
            return AppApi.ok(profile(call.user).get("user"));
        });
        route("DELETE", "user/(\\d+)/?", call -> {
            if (!ownId(call)) {
                return failure(403, PERMISSION_DENIED);
            }
            api.users.remove(call.user.get("id").getAsLong());
            return AppApi.ok(new JsonObject());
        });
        route("POST", "logout/?", call -> {
            call.user.remove("token");
            return AppApi.ok(new JsonObject());
        });
        open("POST", "forgot-password/?", call -> {
            JsonObject user = byEmail(string(call.data(), "email"));
            if (user == null) {
                return failure(404, RESOURCE_NOT_FOUND);
            }
            resetRequests.add(user.get("email").getAsString());
            return AppApi.ok(new JsonObject());
        });
        // A logged-in user asks for the link to change the password, mailed to the account's own address.
        route("POST", "change-password/?", call -> {
            if (!string(call.data(), "email").equalsIgnoreCase(call.user.get("email").getAsString())) {
                return failure(404, RESOURCE_NOT_FOUND);
            }
            passwordLinks.put(call.user.get("email").getAsString(), UUID.randomUUID().toString());
            return AppApi.ok(new JsonObject());
        });
        // The page the mailed link opens sends the new password (at least 8 characters, typed twice); the link then expires.
        open("POST", "reset-password/?", call -> {
            JsonObject body = call.data();
            JsonObject user = byEmail(string(body, "email"));
            String password = string(body, "password");
            if (user == null || !string(body, "token").equals(passwordLinks.get(user.get("email").getAsString()))) {
                return failure(400, INVALID_CREDENTIALS);
            }
            if (password.length() < 8 || !password.equals(string(body, "password_confirmation"))) {
                return failure(422, INVALID_REQUEST_PARAMETERS);
            }
            passwordLinks.remove(user.get("email").getAsString());
            user.addProperty("password", password);
            return AppApi.ok(new JsonObject());
        });
        open("GET", "organisation/match/([^/]+)/?", call -> {
            String handle = call.param(1);
            JsonObject byEmail = byCompanyEmail(handle);
            JsonObject byPassphrase = byPassphrase(handle);
            JsonObject match = byEmail != null ? byEmail : byPassphrase;
            JsonObject data = new JsonObject();
            data.addProperty("email_match", byEmail != null);
            data.addProperty("passphrase_match", byPassphrase != null);
            data.addProperty("active_challenge", match != null && server.challenges.current(match.get("id").getAsLong()) != null);
            return AppApi.ok(data);
        });
        route("POST", "challenge/join/?", call -> {
            JsonObject body = call.data();
            return join(call.user, string(body, "passphrase"), string(body, "organisation_email"))
                    ? AppApi.ok(new JsonObject()) : failure(404, INVALID_PASSPHRASE);
        });
        route("POST", "challenge/leave/?", call -> {
            call.user.addProperty("organisation_id", 0);
            call.user.add("teams", new JsonArray());
            return AppApi.ok(new JsonObject());
        });
        route("GET", "team-types/teams/?", call -> {
            JsonArray types = new JsonArray();
            long organisation = longOf(call.user, "organisation_id");
            for (JsonObject type : server.challenges.teamTypes) {
                if (organisation != 0 && type.get("organisation_id").getAsLong() == organisation) {
                    types.add(type);
                }
            }
            return AppApi.ok(types);
        });
        route("GET", "user/(\\d+)/teams/?", call -> {
            JsonObject user = api.users.get(Long.parseLong(call.param(1)));
            JsonArray teams = new JsonArray();
            if (user != null && user.has("teams")) {
                for (JsonElement id : user.getAsJsonArray("teams")) {
                    teams.add(userTeam(user, id.getAsLong()));
                }
            }
            return AppApi.ok(teams);
        });
        route("POST", "team/(\\d+)/join/?", call -> {
            long teamId = Long.parseLong(call.param(1));
            JsonObject team = server.challenges.team(teamId);
            if (team == null || !teamOfOrganisation(team, longOf(call.user, "organisation_id"))) {
                return failure(404, RESOURCE_NOT_FOUND);
            }
            JsonArray teams = new JsonArray();
            for (JsonElement id : teams(call.user)) {
                JsonObject other = server.challenges.team(id.getAsLong());
                // One team per team type: joining replaces the team of the same type.
                if (other != null && other.get("team_type_id").getAsLong() != team.get("team_type_id").getAsLong()) {
                    teams.add(id);
                }
            }
            teams.add(teamId);
            call.user.add("teams", teams);
            return AppApi.ok(userTeam(call.user, teamId));
        });
        route("POST", "team/(\\d+)/leave/?", call -> {
            JsonArray teams = teams(call.user);
            teams.remove(new com.google.gson.JsonPrimitive(Long.parseLong(call.param(1))));
            return AppApi.ok(new JsonObject());
        });
    }

    /** Admin call: from now on requests of app builds older than this one are refused with INVALID_USER_AGENT. */
    public void requireAppBuild(int build) {
        minimumAppBuild = build;
    }

    private void open(String method, String path, AppApi.Endpoint endpoint) {
        api.open(method, path, call -> outdated(call) ? failure(400, INVALID_USER_AGENT) : endpoint.handle(call));
    }

    private void route(String method, String path, AppApi.Endpoint endpoint) {
        api.route(method, path, call -> outdated(call) ? failure(400, INVALID_USER_AGENT) : endpoint.handle(call));
    }

    /** Whether the app's X-Agent (e.g. "Android.v7.17.0.4(5036) - ...") names a build older than the minimum. */
    private boolean outdated(AppApi.Call call) {
        java.util.regex.Matcher build = java.util.regex.Pattern.compile("\\((\\d+)\\)")
                .matcher(String.valueOf(call.headers.getFirst("X-Agent")));
        return build.find() && Integer.parseInt(build.group(1)) < minimumAppBuild;
    }

    /** Admin call: an account (already confirmed) that can log in; returns its JsonObject as kept in api.users. */
    public JsonObject addUser(String email, String password, String firstname, String lastname) {
        synchronized (api) {
            JsonObject user = new JsonObject();
            long id = api.newId();
            user.addProperty("id", id);
            user.addProperty("email", email);
            user.addProperty("password", password);
            user.addProperty("firstname", firstname);
            user.addProperty("lastname", lastname);
            user.addProperty("organisation_id", 0);
            user.add("teams", new JsonArray());
            user.addProperty("created_at", java.time.Instant.now().truncatedTo(java.time.temporal.ChronoUnit.SECONDS).toString());
            user.addProperty("visible", true);
            api.users.put(id, user);
            return user;
        }
    }

    /** Admin call: an organisation with its passphrase and company e-mail domain (either may be null); returns its id. */
    public long addOrganisation(String name, String passphrase, String emailDomain) {
        synchronized (api) {
            JsonObject organisation = new JsonObject();
            long id = api.newId();
            organisation.addProperty("id", id);
            organisation.addProperty("name", name);
            organisation.addProperty("display_name", name);
            organisation.addProperty("account_type_id", 3);
            organisation.addProperty("passphrase", passphrase);
            organisation.addProperty("is_global", false);
            organisation.addProperty("marketplace_enabled", true);
            organisation.addProperty("email_domain", emailDomain == null ? null : emailDomain.toLowerCase(Locale.ROOT));
            organisations.put(id, organisation);
            return id;
        }
    }

    /** Admin call: the account with this e-mail, else null. */
    public JsonObject user(String email) {
        synchronized (api) {
            return byEmail(email);
        }
    }

    private JsonObject byEmail(String email) {
        for (JsonObject user : api.users.values()) {
            if (user.get("email").getAsString().equalsIgnoreCase(email.trim())) {
                return user;
            }
        }
        return null;
    }

    private JsonObject byPassphrase(String passphrase) {
        for (JsonObject organisation : organisations.values()) {
            if (!passphrase.isEmpty() && passphrase.equalsIgnoreCase(string(organisation, "passphrase"))) {
                return organisation;
            }
        }
        return null;
    }

    private JsonObject byCompanyEmail(String email) {
        int at = email.lastIndexOf('@');
        if (at < 0) {
            return null;
        }
        String domain = email.substring(at + 1).toLowerCase(Locale.ROOT);
        for (JsonObject organisation : organisations.values()) {
            if (domain.equals(string(organisation, "email_domain"))) {
                return organisation;
            }
        }
        return null;
    }

    /** Joins the organisation the passphrase or company e-mail names; false when neither names one. */
    private boolean join(JsonObject user, String passphrase, String companyEmail) {
        JsonObject organisation = byPassphrase(passphrase == null ? "" : passphrase);
        if (organisation == null && companyEmail != null) {
            organisation = byCompanyEmail(companyEmail);
            if (organisation != null) {
                user.addProperty("company_email", companyEmail);
            }
        }
        if (organisation == null) {
            return false;
        }
        if (longOf(user, "organisation_id") != organisation.get("id").getAsLong()) {
            user.addProperty("organisation_id", organisation.get("id").getAsLong());
            user.add("teams", new JsonArray());
        }
        return true;
    }

    /** The organisation whose challenge the user joined, else the global one. */
    private JsonObject organisationOf(JsonObject user) {
        JsonObject organisation = organisations.get(longOf(user, "organisation_id"));
        return organisation != null ? organisation : organisations.get(globalOrganisation);
    }

    /** CreateUserResponseData / LogUserInResponseData: "user" and "organisation". */
    private JsonObject created(JsonObject user) {
        JsonObject data = new JsonObject();
        JsonObject userData = new JsonObject();
        for (String field : new String[] {"id", "firstname", "lastname", "email"}) {
            userData.add(field, user.get(field));
        }
        JsonObject organisation = organisationOf(user);
        JsonObject organisationData = new JsonObject();
        organisationData.add("id", organisation.get("id"));
        organisationData.add("name", organisation.get("name"));
        data.add("user", userData);
        data.add("organisation", organisationData);
        return data;
    }

    /** Profile: "user" (Profile.User) and "organisation" (Profile.Organisation). */
    JsonObject profile(JsonObject user) {
        JsonObject userData = user.deepCopy();
        userData.remove("password");
        userData.remove("token");
        userData.remove("teams");
        userData.addProperty("organisation_id", organisationOf(user).get("id").getAsLong());
        userData.addProperty("verified", true);
        userData.addProperty("recoins", server.marketplace.balance(user));
        // The organisation entity and area the user chose; kudos are set up once both the entity and a verified company e-mail are given.
        JsonObject entity = server.social.entity(user);
        JsonObject area = server.social.area(user);
        userData.add("organisation_entity", entity == null ? null : entity.deepCopy());
        userData.add("organisation_area", area == null ? null : area.deepCopy());
        userData.addProperty("kudos_all_setup", entity != null && user.has("company_email_verified") && user.get("company_email_verified").getAsBoolean());
        // Profile.ReferralLink: the invite deep link (invite/<referee>) with the user as referee, and its QR image.
        JsonObject referral = new JsonObject();
        referral.addProperty("path", "invite/" + user.get("id").getAsLong());
        referral.addProperty("link", "https://links.app.example/" + referral.get("path").getAsString());
        referral.addProperty("qr_code", server.marketplace.qrCodeUrl(referral.get("link").getAsString()));
        userData.add("referral_link", referral);
        JsonObject data = new JsonObject();
        data.add("user", userData);
        JsonObject organisation = organisationOf(user).deepCopy();
        organisation.remove("email_domain");
        data.add("organisation", organisation);
        return data;
    }

    private JsonObject userTeam(JsonObject user, long teamId) {
        JsonObject team = server.challenges.team(teamId);
        JsonObject userTeam = new JsonObject();
        userTeam.add("user_id", user.get("id"));
        userTeam.addProperty("team_id", teamId);
        if (team != null) {
            userTeam.add("team_type_id", team.get("team_type_id"));
            JsonObject teamData = team.deepCopy();
            teamData.addProperty("organisation_id", longOf(user, "organisation_id"));
            userTeam.add("team", teamData);
        }
        return userTeam;
    }

    private boolean teamOfOrganisation(JsonObject team, long organisation) {
        for (JsonObject type : server.challenges.teamTypes) {
            if (type.get("id").getAsLong() == team.get("team_type_id").getAsLong()) {
                return type.get("organisation_id").getAsLong() == organisation;
            }
        }
        return false;
    }

    private boolean ownId(AppApi.Call call) {
        return Long.parseLong(call.param(1)) == call.user.get("id").getAsLong();
    }

    private static JsonArray teams(JsonObject user) {
        if (!user.has("teams")) {
            user.add("teams", new JsonArray());
        }
        return user.getAsJsonArray("teams");
    }

    static long longOf(JsonObject object, String field) {
        return object.has(field) && !object.get(field).isJsonNull() ? object.get(field).getAsLong() : 0;
    }

    static String string(JsonObject object, String field) {
        return object.has(field) && !object.get(field).isJsonNull() ? object.get(field).getAsString() : "";
    }

    /** An error reply whose "status" and "_details" carry the numeric code the app's ErrorCode reads. */
    static AppApi.Reply failure(int status, int code) {
        JsonObject body = new JsonObject();
        body.addProperty("success", false);
        body.addProperty("status", code);
        body.addProperty("_details", code);
        return new AppApi.Reply(status, body);
    }
}
