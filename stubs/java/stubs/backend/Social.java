// Part of the backend replacement (stubs/backend): community posts, comments, likes, notifications, kudos,
// organisation entities and company e-mail verification (jobs 21-27); plus two outside hosts the app reaches
// through the same base URL: the GIF search service (GIPHY's /v1/gifs/search) and media under /web/ (uploaded
// images); plus a small web host on its own port for the pages that link previews read.
package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/** The endpoints of this area, registered on the app's API; its state lives here; public members are the admin calls tests use to seed it. */
public final class Social {

    private final BackendServer server;
    private final AppApi api;
    /** Posts as stored: id, user_id, post, team_ids, image, created_at, updated_at. */
    private final Map<Long, JsonObject> posts = new LinkedHashMap<>();
    private final Map<Long, Set<Long>> postLikes = new LinkedHashMap<>();
    /** Comments as stored: id, post_id, user_id, comment, created_at, updated_at. */
    private final Map<Long, JsonObject> comments = new LinkedHashMap<>();
    private final Map<Long, Set<Long>> commentLikes = new LinkedHashMap<>();
    /** Every notification, with the receiver under "user_id". */
    private final List<JsonObject> notifications = new ArrayList<>();
    private final List<JsonObject> themes = new ArrayList<>();
    private final List<JsonObject> kudos = new ArrayList<>();
    /** Organisation entities (with their areas) by organisation id, and whether kudos are on per organisation. */
    private final Map<Long, List<JsonObject>> entities = new LinkedHashMap<>();
    private final Set<Long> kudosOrganisations = new LinkedHashSet<>();
    /** Company-e-mail verification mails sent again on request (addresses, in order). */
    private final List<String> verificationMails = new ArrayList<>();
    /** Files served under /web/media/; HTML pages of the web host (by path). */
    private final Map<String, byte[]> media = new ConcurrentHashMap<>();
    private final Map<String, String> pages = new ConcurrentHashMap<>();
    /** The GIF service's catalogue: id, title, file (a media name). */
    private final List<JsonObject> gifs = new ArrayList<>();

    private ServerSocket webHost;
    /** Serves the GIF search (/v1/gifs/search) and /web/media/... (see BackendServer.start). */
    final HttpHandler web = this::serveWeb;

    Social(BackendServer server, AppApi api) {
        this.server = server;
        this.api = api;
        for (String[] theme : new String[][]{{"thank-you", "Thank you!"}, {"well-done", "Well done!"}, {"team-player", "Team player"}}) {
            JsonObject t = new JsonObject();
            t.addProperty("slug", theme[0]);
            t.addProperty("title", theme[1]);
            themes.add(t);
        }

        api.route("GET", "social/post/list/(\\d+)/(\\d+)/?", call -> wall(call, null));
        api.route("GET", "social/post/user/(\\d+)/(\\d+)/?", call -> wall(call, id(call.user)));
        api.route("GET", "social/post/(\\d+)/?", call -> {
            JsonObject post = visiblePost(call.user, Long.parseLong(call.param(1)));
            return post == null ? AppApi.fail(404, "2006") : AppApi.ok(render(post, call.user));
        });
        api.route("POST", "social/post/?", this::createPost);
        api.route("PUT", "social/post/(\\d+)/?", call -> {
            JsonObject post = posts.get(Long.parseLong(call.param(1)));
            if (post == null) return AppApi.fail(404, "2006");
            if (post.get("user_id").getAsLong() != id(call.user)) return AppApi.fail(403, "2020");
            String text = string(call.data(), "post");
            if (text.isBlank()) return AppApi.fail(422, "3001");
            post.addProperty("post", text);
            post.addProperty("updated_at", now());
            return AppApi.ok(render(post, call.user));
        });
        api.route("DELETE", "social/post/(\\d+)/?", call -> {
            JsonObject post = posts.get(Long.parseLong(call.param(1)));
            if (post == null) return AppApi.fail(404, "2006");
            if (!mayChange(call.user, post)) return AppApi.fail(403, "2020");
            posts.remove(post.get("id").getAsLong());
            comments.values().removeIf(c -> c.get("post_id").getAsLong() == post.get("id").getAsLong());
            return AppApi.ok(new JsonObject());
        });
        api.route("POST", "social/post/(\\d+)/image/?", call -> {
            JsonObject post = posts.get(Long.parseLong(call.param(1)));
            if (post == null) return AppApi.fail(404, "2006");
            if (post.get("user_id").getAsLong() != id(call.user)) return AppApi.fail(403, "2020");
            String url = storeUpload(call);
            if (url == null) return AppApi.fail(422, "3001");
            post.addProperty("image", url);
            return AppApi.ok(render(post, call.user));
        });
        api.route("DELETE", "social/post/(\\d+)/image/?", call -> {
            JsonObject post = posts.get(Long.parseLong(call.param(1)));
            if (post == null) return AppApi.fail(404, "2006");
            if (post.get("user_id").getAsLong() != id(call.user)) return AppApi.fail(403, "2020");
            post.remove("image");
            return AppApi.ok(render(post, call.user));
        });
        api.route("POST", "social/like/([^/]+)/(\\d+)/?", this::like);
        api.route("GET", "social/comment/(\\d+)/list/(\\d+)/(\\d+)/?", call -> {
            JsonObject post = visiblePost(call.user, Long.parseLong(call.param(1)));
            if (post == null) return AppApi.fail(404, "2006");
            List<JsonObject> list = commentsOf(post.get("id").getAsLong());
            int limit = Integer.parseInt(call.param(2));
            int offset = Integer.parseInt(call.param(3));
            JsonArray page = new JsonArray();
            for (int i = offset; i < Math.min(list.size(), offset + limit); i++) {
                page.add(renderComment(list.get(i), call.user));
            }
            JsonObject data = new JsonObject();
            data.addProperty("total", list.size());
            data.add("comments", page);
            return AppApi.ok(data);
        });
        api.route("POST", "social/comment/(\\d+)/?", this::createComment);
        api.route("PUT", "social/comment/(\\d+)/?", call -> {
            JsonObject comment = comments.get(Long.parseLong(call.param(1)));
            if (comment == null) return AppApi.fail(404, "2006");
            if (comment.get("user_id").getAsLong() != id(call.user)) return AppApi.fail(403, "2020");
            String text = string(call.data(), "comment").trim();
            if (text.isEmpty()) return AppApi.fail(422, "3001");
            comment.addProperty("comment", text);
            comment.addProperty("updated_at", now());
            return AppApi.ok(renderComment(comment, call.user));
        });
        api.route("DELETE", "social/comment/(\\d+)/?", call -> {
            JsonObject comment = comments.get(Long.parseLong(call.param(1)));
            if (comment == null) return AppApi.fail(404, "2006");
            if (!mayChange(call.user, comment)) return AppApi.fail(403, "2020");
            comments.remove(comment.get("id").getAsLong());
            return AppApi.ok(new JsonObject());
        });

        api.route("GET", "notification/?", call -> {
            List<JsonObject> mine = notificationsOf(call.user);
            int perPage = Math.max(1, call.queryInt("limit", 50));
            AppApi.Reply inner = AppApi.page(call, rendered(mine), perPage);
            return AppApi.ok(inner.body);
        });
        api.route("GET", "notification/stats/?", call -> {
            JsonObject stats = new JsonObject();
            stats.addProperty("unread", notificationsOf(call.user).stream().filter(n -> !n.get("read").getAsBoolean()).count());
            stats.addProperty("unseen", notificationsOf(call.user).stream().filter(n -> !n.get("seen").getAsBoolean()).count());
            return AppApi.ok(stats);
        });
        api.route("POST", "notification/read/?", call -> {
            Set<String> ids = new LinkedHashSet<>();
            JsonElement list = call.data().get("notifications");
            if (list != null && list.isJsonArray()) list.getAsJsonArray().forEach(e -> ids.add(e.getAsString()));
            for (JsonObject n : notificationsOf(call.user)) {
                if (ids.contains(n.get("id").getAsString())) n.addProperty("read", true);
            }
            return AppApi.ok(new JsonObject());
        });
        api.route("POST", "notification/clear-unseen/?", call -> {
            notificationsOf(call.user).forEach(n -> n.addProperty("seen", true));
            return AppApi.ok(new JsonObject());
        });

        api.route("GET", "user/?", call -> {
            if (!"recognition".equals(call.query.get("filter_by"))) return AppApi.fail(422, "3001");
            List<JsonObject> members = new ArrayList<>();
            for (JsonObject user : api.users.values()) {
                if (id(user) != id(call.user) && organisation(user) == organisation(call.user)) members.add(participant(user));
            }
            return AppApi.page(call, members, Math.max(1, call.queryInt("limit", 50)));
        });
        api.route("GET", "recognition/themes/?", call -> {
            JsonArray list = new JsonArray();
            for (JsonObject theme : themes) {
                JsonObject t = theme.deepCopy();
                t.addProperty("background", server.url() + "/web/media/theme-" + theme.get("slug").getAsString() + ".png");
                list.add(t);
            }
            return new AppApi.Reply(200, list);
        });
        api.route("POST", "image/?", call -> {
            String url = storeUpload(call);
            if (url == null) return AppApi.fail(422, "3001");
            JsonObject data = new JsonObject();
            data.addProperty("url", url);
            return AppApi.ok(data);
        });
        api.route("POST", "recognition/?", this::sendKudos);

        api.route("GET", "organisation/(\\d+)/entities/?", call -> {
            JsonArray list = new JsonArray();
            entities.getOrDefault(Long.parseLong(call.param(1)), List.of()).forEach(list::add);
            return AppApi.ok(list);
        });
        api.route("POST", "email/resend-verify/?", call -> {
            String email = string(call.data(), "email");
            if (!email.equalsIgnoreCase(string(call.user, "company_email"))) return AppApi.fail(422, "3007");
            verificationMails.add(email.toLowerCase(Locale.ROOT));
            return AppApi.ok(new JsonObject());
        });
    }

    // ---- admin calls (tests) ----

    /** Adds an organisation entity (with areas of the given names) to an organisation; returns its id. */
    public long addEntity(long organisationId, String name, boolean kudosEnabled, String... areaNames) {
        synchronized (api) {
            long entityId = api.newId();
            JsonObject entity = new JsonObject();
            entity.addProperty("id", entityId);
            entity.addProperty("organisation_id", organisationId);
            entity.addProperty("name", name);
            JsonObject settings = new JsonObject();
            settings.addProperty("kudos_enabled", kudosEnabled);
            entity.add("settings", settings);
            JsonArray areas = new JsonArray();
            for (String areaName : areaNames) {
                JsonObject area = new JsonObject();
                area.addProperty("id", api.newId());
                area.addProperty("organisation_id", organisationId);
                area.addProperty("organisation_entity_id", entityId);
                area.addProperty("name", areaName);
                areas.add(area);
            }
            entity.add("organisation_areas", areas);
            entities.computeIfAbsent(organisationId, k -> new ArrayList<>()).add(entity);
            if (kudosEnabled) kudosOrganisations.add(organisationId);
            return entityId;
        }
    }

    /** Whether the organisation uses kudos (recognition): one of its entities has them on. */
    public boolean kudosEnabled(long organisationId) {
        synchronized (api) {
            return kudosOrganisations.contains(organisationId);
        }
    }

    /** The organisation entity the user chose (user "organisation_entity_id"), or null. */
    public JsonObject entity(JsonObject user) {
        synchronized (api) {
            for (JsonObject entity : entities.getOrDefault(organisation(user), List.of())) {
                if (entity.get("id").getAsLong() == number(user, "organisation_entity_id")) return entity;
            }
            return null;
        }
    }

    /** The organisation area the user chose (user "organisation_area_id"), or null. */
    public JsonObject area(JsonObject user) {
        synchronized (api) {
            JsonObject entity = entity(user);
            if (entity == null) return null;
            for (JsonElement area : entity.getAsJsonArray("organisation_areas")) {
                if (area.getAsJsonObject().get("id").getAsLong() == number(user, "organisation_area_id")) return area.getAsJsonObject();
            }
            return null;
        }
    }

    /** The link of the verification mail to a company e-mail: verifies the account that gave it; false if none did. */
    public boolean openVerificationMail(String email) {
        synchronized (api) {
            for (JsonObject user : api.users.values()) {
                if (email.equalsIgnoreCase(string(user, "company_email"))) {
                    user.addProperty("company_email_verified", true);
                    return true;
                }
            }
            return false;
        }
    }

    /** The verification mails sent again on the user's request, by address (lower case), in order. */
    public List<String> verificationMailsResent() {
        synchronized (api) {
            return new ArrayList<>(verificationMails);
        }
    }

    /** Publishes an HTML page with Open Graph title, description and image; returns its address. */
    public String publishPage(String title, String description, String image) {
        String name = "page" + api.newId();
        pages.put(name, "<html><head><title>" + title + "</title>"
                + "<meta property=\"og:title\" content=\"" + title + "\">"
                + "<meta property=\"og:description\" content=\"" + description + "\">"
                + (image == null ? "" : "<meta property=\"og:image\" content=\"" + image + "\">")
                + "</head><body><h1>" + title + "</h1><p>" + description + "</p></body></html>");
        return webHost() + "/" + name;
    }

    /** Adds a GIF to the GIF service's catalogue, found by the words of its title. */
    public void addGif(String title, byte[] gif) {
        synchronized (api) {
            String id = "g" + api.newId();
            media.put(id + ".gif", gif);
            JsonObject entry = new JsonObject();
            entry.addProperty("id", id);
            entry.addProperty("title", title);
            gifs.add(entry);
        }
    }

    /** A file served under /web/media/ (uploaded images), by the address the app was given; null if none. */
    public byte[] media(String url) {
        return media.get(url.substring(url.lastIndexOf('/') + 1));
    }

    /** The kudos sent so far, in order (sender_id, receiver_user_id, company_email, theme, recoins, message, ...). */
    public List<JsonObject> kudos() {
        synchronized (api) {
            return new ArrayList<>(kudos);
        }
    }

    /** Adds a notification for a user, as the backend does for events outside this area. */
    public JsonObject notify(JsonObject user, String category, String title, JsonObject data) {
        synchronized (api) {
            JsonObject n = new JsonObject();
            n.addProperty("id", "n" + api.newId());
            n.addProperty("user_id", id(user));
            n.addProperty("title", title);
            n.addProperty("body", title);
            n.add("data", data == null ? new JsonObject() : data);
            n.addProperty("read", false);
            n.addProperty("seen", false);
            n.addProperty("date", now());
            n.addProperty("type", category);
            n.addProperty("category", category);
            notifications.add(n);
            return n;
        }
    }

    /** The user's notifications as stored (read/seen flags included). */
    public List<JsonObject> notificationsOf(JsonObject user) {
        synchronized (api) {
            List<JsonObject> mine = new ArrayList<>();
            for (JsonObject n : notifications) {
                if (n.get("user_id").getAsLong() == id(user)) mine.add(n);
            }
            return mine;
        }
    }

    // ---- posts ----

    private AppApi.Reply wall(AppApi.Call call, Long authorId) {
        int limit = Integer.parseInt(call.param(1));
        int offset = Integer.parseInt(call.param(2));
        List<JsonObject> visible = new ArrayList<>();
        for (JsonObject post : posts.values()) {
            if (visibleTo(call.user, post) && (authorId == null || post.get("user_id").getAsLong() == authorId)) visible.add(post);
        }
        visible.sort((a, b) -> Long.compare(b.get("id").getAsLong(), a.get("id").getAsLong()));
        JsonArray page = new JsonArray();
        for (int i = offset; i < Math.min(visible.size(), offset + limit); i++) {
            page.add(render(visible.get(i), call.user));
        }
        JsonObject data = new JsonObject();
        data.addProperty("total", visible.size());
        data.add("posts", page);
        return AppApi.ok(data);
    }

    private AppApi.Reply createPost(AppApi.Call call) {
        JsonObject body = call.data();
        String text = string(body, "post");
        if (text.isBlank()) return AppApi.fail(422, "3001");
        JsonArray teamIds = body.has("team_ids") && body.get("team_ids").isJsonArray() ? body.getAsJsonArray("team_ids") : new JsonArray();
        for (JsonElement team : teamIds) {
            if (!teams(call.user).contains(team.getAsLong())) return AppApi.fail(403, "2020");
        }
        JsonObject post = new JsonObject();
        long id = api.newId();
        post.addProperty("id", id);
        post.addProperty("user_id", id(call.user));
        post.addProperty("post", text);
        post.add("team_ids", teamIds);
        post.addProperty("created_at", now());
        post.addProperty("updated_at", post.get("created_at").getAsString());
        posts.put(id, post);
        return AppApi.ok(render(post, call.user));
    }

    private AppApi.Reply like(AppApi.Call call) {
        String type = call.param(1);
        long id = Long.parseLong(call.param(2));
        Map<Long, Set<Long>> likes;
        JsonObject target;
        if ("post".equals(type)) {
            target = visiblePost(call.user, id);
            likes = postLikes;
        } else if ("comment".equals(type)) {
            target = comments.get(id);
            likes = commentLikes;
        } else {
            return AppApi.fail(422, "2505");
        }
        if (target == null) return AppApi.fail(404, "2006");
        Set<Long> likers = likes.computeIfAbsent(id, k -> new LinkedHashSet<>());
        boolean like = likers.add(id(call.user));
        if (!like) {
            likers.remove(id(call.user));
        } else {
            long postId = "post".equals(type) ? id : target.get("post_id").getAsLong();
            notifyAuthor(target, call.user, "liked your " + type, postId, "comment".equals(type) ? target : null);
        }
        JsonObject data = new JsonObject();
        data.addProperty("like", like);
        return AppApi.ok(data);
    }

    private AppApi.Reply createComment(AppApi.Call call) {
        JsonObject post = visiblePost(call.user, Long.parseLong(call.param(1)));
        if (post == null) return AppApi.fail(404, "2006");
        String text = string(call.data(), "comment").trim();
        if (text.isEmpty()) return AppApi.fail(422, "3001");
        JsonObject comment = new JsonObject();
        long id = api.newId();
        comment.addProperty("id", id);
        comment.addProperty("post_id", post.get("id").getAsLong());
        comment.addProperty("user_id", id(call.user));
        comment.addProperty("comment", text);
        comment.addProperty("created_at", now());
        comment.addProperty("updated_at", comment.get("created_at").getAsString());
        comments.put(id, comment);
        notifyAuthor(post, call.user, "commented on your post", post.get("id").getAsLong(), comment);
        return AppApi.ok(renderComment(comment, call.user));
    }

    /** A community notification to the author of a post or comment about what another user did. */
    private void notifyAuthor(JsonObject target, JsonObject actor, String what, long postId, JsonObject comment) {
        JsonObject author = api.users.get(target.get("user_id").getAsLong());
        if (author == null || id(author) == id(actor)) return;
        JsonObject data = new JsonObject();
        JsonObject who = new JsonObject();
        who.addProperty("id", id(actor));
        who.addProperty("firstname", string(actor, "firstname"));
        who.addProperty("lastname", string(actor, "lastname"));
        data.add("user", who);
        data.addProperty("post_id", postId);
        if (comment != null) {
            JsonObject c = new JsonObject();
            c.addProperty("id", comment.get("id").getAsLong());
            c.addProperty("comment", comment.get("comment").getAsString());
            data.add("comment", c);
        }
        notify(author, "community", string(actor, "firstname") + " " + what, data);
    }

    private JsonObject visiblePost(JsonObject user, long id) {
        JsonObject post = posts.get(id);
        return post != null && visibleTo(user, post) ? post : null;
    }

    /** Posts are seen within the author's organisation; a post for teams only by those teams' members and its author. */
    private boolean visibleTo(JsonObject user, JsonObject post) {
        JsonObject author = api.users.get(post.get("user_id").getAsLong());
        if (author == null || organisation(author) != organisation(user)) return false;
        JsonArray teamIds = post.getAsJsonArray("team_ids");
        if (teamIds.size() == 0 || id(author) == id(user)) return true;
        for (JsonElement team : teamIds) {
            if (teams(user).contains(team.getAsLong())) return true;
        }
        return false;
    }

    private boolean mayChange(JsonObject user, JsonObject item) {
        return item.get("user_id").getAsLong() == id(user) || (user.has("is_admin") && user.get("is_admin").getAsBoolean());
    }

    private List<JsonObject> commentsOf(long postId) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject comment : comments.values()) {
            if (comment.get("post_id").getAsLong() == postId) list.add(comment);
        }
        return list;
    }

    private JsonObject render(JsonObject post, JsonObject viewer) {
        long id = post.get("id").getAsLong();
        JsonObject out = new JsonObject();
        out.addProperty("id", id);
        out.add("user", communityUser(api.users.get(post.get("user_id").getAsLong())));
        out.addProperty("post", post.get("post").getAsString());
        out.add("team_ids", post.getAsJsonArray("team_ids"));
        JsonArray teamNames = new JsonArray();
        JsonArray teamTypeNames = new JsonArray();
        for (JsonElement teamId : post.getAsJsonArray("team_ids")) {
            JsonObject[] team = team(teamId.getAsLong());
            teamNames.add(team == null ? String.valueOf(teamId) : string(team[1], "name"));
            teamTypeNames.add(team == null ? "" : string(team[0], "name"));
        }
        out.add("team_names", teamNames);
        out.add("team_type_names", teamTypeNames);
        if (post.has("image")) out.add("image", post.get("image"));
        Set<Long> likers = postLikes.getOrDefault(id, Set.of());
        out.addProperty("like", likers.contains(id(viewer)));
        out.addProperty("like_count", likers.size());
        List<JsonObject> postComments = commentsOf(id);
        out.addProperty("comment", postComments.stream().anyMatch(c -> c.get("user_id").getAsLong() == id(viewer)));
        out.addProperty("comment_count", postComments.size());
        out.add("created_at", post.get("created_at"));
        out.add("updated_at", post.get("updated_at"));
        JsonArray likes = new JsonArray();
        for (long liker : likers) {
            JsonObject like = new JsonObject();
            like.add("user", communityUser(api.users.get(liker)));
            like.addProperty("post_id", id);
            likes.add(like);
        }
        out.add("likes", likes);
        return out;
    }

    private JsonObject renderComment(JsonObject comment, JsonObject viewer) {
        JsonObject out = comment.deepCopy();
        out.remove("user_id");
        out.add("user", communityUser(api.users.get(comment.get("user_id").getAsLong())));
        Set<Long> likers = commentLikes.getOrDefault(comment.get("id").getAsLong(), Set.of());
        out.addProperty("like_count", likers.size());
        out.addProperty("like", likers.contains(id(viewer)));
        return out;
    }

    private JsonObject communityUser(JsonObject user) {
        JsonObject out = new JsonObject();
        out.addProperty("id", user == null ? 0 : id(user));
        out.addProperty("firstname", user == null ? "" : string(user, "firstname"));
        out.addProperty("lastname", user == null ? "" : string(user, "lastname"));
        if (user != null && user.has("image")) out.add("image", user.get("image"));
        JsonArray teams = new JsonArray();
        if (user != null) {
            for (long teamId : teams(user)) {
                JsonObject[] team = team(teamId);
                if (team == null) continue;
                JsonObject t = new JsonObject();
                t.addProperty("id", teamId);
                t.addProperty("name", string(team[1], "name"));
                t.add("team_type_id", team[0].get("id"));
                t.addProperty("team_type_name", string(team[0], "name"));
                teams.add(t);
            }
        }
        out.add("teams", teams);
        return out;
    }

    /** {team type, team} of a team id from the challenges area's team types, or null when unknown. */
    private JsonObject[] team(long teamId) {
        for (JsonObject type : server.challenges.teamTypes) {
            if (!type.has("teams")) continue;
            for (JsonElement team : type.getAsJsonArray("teams")) {
                if (team.getAsJsonObject().get("id").getAsLong() == teamId) return new JsonObject[]{type, team.getAsJsonObject()};
            }
        }
        return null;
    }

    // ---- notifications, kudos ----

    /** Notifications as the app reads them, newest first. */
    private List<JsonObject> rendered(List<JsonObject> list) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject n : list) {
            JsonObject copy = n.deepCopy();
            copy.remove("user_id");
            out.add(0, copy);
        }
        return out;
    }

    private JsonObject participant(JsonObject user) {
        JsonObject out = new JsonObject();
        for (String key : Arrays.asList("id", "firstname", "lastname", "email", "image", "company_email",
                "company_email_verified", "organisation_entity_id", "organisation_area_id")) {
            if (user.has(key)) out.add(key, user.get(key));
        }
        return out;
    }

    private AppApi.Reply sendKudos(AppApi.Call call) {
        JsonObject body = call.data();
        String message = string(body, "message").trim();
        String theme = string(body, "theme");
        double coins = body.has("recoins") ? body.get("recoins").getAsDouble() : 0;
        if (message.isEmpty() || themes.stream().noneMatch(t -> theme.equals(t.get("slug").getAsString()))) return AppApi.fail(422, "3001");
        if (coins < 0) return AppApi.fail(422, "2022");
        if (coins > coins(call.user)) return AppApi.fail(422, "2701");
        JsonObject receiver = null;
        String email = string(body, "company_email");
        for (JsonObject user : api.users.values()) {
            boolean byId = body.has("receiver_user_id") && !body.get("receiver_user_id").isJsonNull()
                    && body.get("receiver_user_id").getAsLong() == id(user);
            if (byId || email.equalsIgnoreCase(string(user, "company_email")) || email.equalsIgnoreCase(string(user, "email"))) receiver = user;
        }
        if (receiver == null || id(receiver) == id(call.user) || organisation(receiver) != organisation(call.user)) return AppApi.fail(404, "2006");
        server.marketplace.grant(id(call.user), -coins);
        server.marketplace.grant(id(receiver), coins);
        JsonObject sent = body.deepCopy();
        sent.addProperty("sender_id", id(call.user));
        sent.addProperty("receiver_user_id", id(receiver));
        sent.addProperty("created_at", now());
        kudos.add(sent);
        JsonObject data = new JsonObject();
        data.addProperty("recoins", coins);
        data.add("image", body.get("image"));
        notify(receiver, "recognition", string(call.user, "firstname") + " sent you kudos: " + message, data);
        return AppApi.ok(new JsonObject());
    }

    /** The caller's coin balance, as the marketplace keeps it. */
    private double coins(JsonObject user) {
        return server.marketplace.balance(user);
    }

    // ---- uploads and the outside web hosts ----

    /** Stores the file part of a multipart upload under /web/media/; returns its address, or null without a file. */
    private String storeUpload(AppApi.Call call) {
        byte[] raw = call.bytes;
        int lineEnd = indexOf(raw, "\r\n".getBytes(StandardCharsets.ISO_8859_1), 0);
        int headerEnd = indexOf(raw, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), 0);
        if (lineEnd <= 0 || headerEnd < 0) return null;
        byte[] boundary = ("\r\n" + new String(raw, 0, lineEnd, StandardCharsets.ISO_8859_1)).getBytes(StandardCharsets.ISO_8859_1);
        int end = indexOf(raw, boundary, headerEnd + 4);
        if (end < 0) return null;
        String headers = new String(raw, 0, headerEnd, StandardCharsets.ISO_8859_1);
        String extension = headers.matches("(?s).*filename=\"[^\"]*\\.([A-Za-z0-9]+)\".*")
                ? headers.replaceFirst("(?s).*filename=\"[^\"]*\\.([A-Za-z0-9]+)\".*", "$1").toLowerCase(Locale.ROOT) : "bin";
        String name = "upload" + api.newId() + "." + extension;
        media.put(name, Arrays.copyOfRange(raw, headerEnd + 4, end));
        return server.url() + "/web/media/" + name;
    }

    /**
     * The web host's address, started on first use: a plain HTTP/1.0 server (its own port) that answers
     * GET /page..., and closes at once a connection that does not start with a request (e.g. a TLS hello).
     */
    private synchronized String webHost() {
        if (webHost == null) {
            try {
                webHost = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            Thread thread = new Thread(() -> {
                while (!webHost.isClosed()) {
                    try (Socket socket = webHost.accept()) {
                        if (socket.getInputStream().read() != 'G') {
                            continue;
                        }
                        BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.ISO_8859_1));
                        String[] request = ("G" + in.readLine()).split(" ");
                        String page = request.length > 1 && request[0].equals("GET") ? pages.get(request[1].substring(1)) : null;
                        byte[] body = (page == null ? "Not found" : page).getBytes(StandardCharsets.UTF_8);
                        String head = "HTTP/1.0 " + (page == null ? "404 Not Found" : "200 OK") + "\r\nContent-Type: text/html; charset=utf-8\r\n"
                                + "Content-Length: " + body.length + "\r\nConnection: close\r\n\r\n";
                        socket.getOutputStream().write(head.getBytes(StandardCharsets.ISO_8859_1));
                        socket.getOutputStream().write(body);
                    } catch (IOException | RuntimeException dropped) {
                        // a broken or foreign connection: the next one is served
                    }
                }
            }, "social-web-host");
            thread.setDaemon(true);
            thread.start();
        }
        return "http://127.0.0.1:" + webHost.getLocalPort();
    }

    private static int indexOf(byte[] data, byte[] part, int from) {
        outer:
        for (int i = from; i <= data.length - part.length; i++) {
            for (int j = 0; j < part.length; j++) {
                if (data[i + j] != part[j]) continue outer;
            }
            return i;
        }
        return -1;
    }

    private void serveWeb(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] bytes = null;
        String type = "text/html; charset=utf-8";
        int status = 200;
        // GIPHY's search also reads parameters such as offset, rating and lang, but this stub
        // reads only api_key, q and limit. Any non-empty api_key is accepted, whereas GIPHY
        // rejects a key it does not know.
        if (path.equals("/v1/gifs/search")) {
            Map<String, String> query = new LinkedHashMap<>();
            String raw = exchange.getRequestURI().getQuery();
            if (raw != null) {
                for (String pair : raw.split("&")) {
                    int eq = pair.indexOf('=');
                    if (eq > 0) query.put(pair.substring(0, eq), pair.substring(eq + 1));
                }
            }
            type = "application/json";
            if (query.getOrDefault("api_key", "").isEmpty()) {
                status = 401;
                bytes = "{\"meta\":{\"status\":401,\"msg\":\"No API key found in request.\"}}".getBytes(StandardCharsets.UTF_8);
            } else {
                bytes = AppApi.GSON.toJson(searchGifs(query.getOrDefault("q", ""), Integer.parseInt(query.getOrDefault("limit", "25"))))
                        .getBytes(StandardCharsets.UTF_8);
            }
        } else if (path.startsWith("/web/media/theme-") && path.endsWith(".png")) {
            bytes = java.util.Base64.getDecoder().decode(
                    "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==");
            type = "image/png";
        } else if (path.startsWith("/web/media/") && media.containsKey(path.substring(11))) {
            String name = path.substring(11);
            bytes = media.get(name);
            type = name.endsWith(".gif") ? "image/gif" : name.endsWith(".png") ? "image/png" : "image/jpeg";
        } else {
            status = 404;
        }
        if (bytes != null) exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes == null ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            if (bytes != null) out.write(bytes);
        }
    }

    /** GIPHY's search reply: the catalogue's GIFs whose title holds every word of the query. */
    private JsonObject searchGifs(String q, int limit) {
        synchronized (api) {
            // GIPHY's search ranks results by relevance. This stub instead keeps a catalogue entry
            // only when its title contains every query word as a plain substring,
            // case-insensitively, and returns matches in the order they were added.
            String[] words = java.net.URLDecoder.decode(q, StandardCharsets.UTF_8).toLowerCase(Locale.ROOT).trim().split("\\s+");
            JsonArray data = new JsonArray();
            for (JsonObject gif : gifs) {
                String title = gif.get("title").getAsString().toLowerCase(Locale.ROOT);
                if (data.size() >= limit || !Arrays.stream(words).allMatch(title::contains)) continue;
                String id = gif.get("id").getAsString();
                JsonObject image = new JsonObject();
                image.addProperty("url", server.url() + "/web/media/" + id + ".gif");
                // GIPHY sends separate renditions, each with its own URL, size and real
                // dimensions. Here width and height are always "200", whatever the GIF's actual
                // size, and "downsized" and "original" are the same object pointing at the
                // uploaded file.
                image.addProperty("size", String.valueOf(media.get(id + ".gif").length));
                image.addProperty("width", "200");
                image.addProperty("height", "200");
                JsonObject images = new JsonObject();
                images.add("downsized", image);
                images.add("original", image);
                JsonObject item = new JsonObject();
                item.addProperty("type", "gif");
                item.addProperty("id", id);
                item.addProperty("title", gif.get("title").getAsString());
                item.add("images", images);
                data.add(item);
            }
            JsonObject pagination = new JsonObject();
            // GIPHY reports in total_count the number of all matches and echoes the requested
            // offset. This stub sets total_count to the number returned on this page, capped by
            // limit, and always sets offset to 0.
            pagination.addProperty("total_count", data.size());
            pagination.addProperty("count", data.size());
            pagination.addProperty("offset", 0);
            JsonObject meta = new JsonObject();
            meta.addProperty("status", 200);
            meta.addProperty("msg", "OK");
            meta.addProperty("response_id", "r" + api.newId());
            JsonObject reply = new JsonObject();
            reply.add("data", data);
            reply.add("pagination", pagination);
            reply.add("meta", meta);
            return reply;
        }
    }

    // ---- small readers ----

    private static long id(JsonObject user) {
        return user.get("id").getAsLong();
    }

    private static long organisation(JsonObject user) {
        return (long) number(user, "organisation_id");
    }

    private static List<Long> teams(JsonObject user) {
        List<Long> ids = new ArrayList<>();
        if (user.has("teams") && user.get("teams").isJsonArray()) {
            for (JsonElement team : user.getAsJsonArray("teams")) {
                ids.add(team.isJsonObject() ? team.getAsJsonObject().get("id").getAsLong() : team.getAsLong());
            }
        }
        return ids;
    }

    private static String string(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static double number(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() || !(e instanceof JsonPrimitive) ? 0 : e.getAsDouble();
    }

    /** Now in ISO-8601 with milliseconds (the app's date parsers take no more digits). */
    private static String now() {
        return DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").withZone(ZoneOffset.UTC).format(Instant.now());
    }
}
