// Part of the backend replacement (stubs/backend): offers, vouchers, lotteries, coins (jobs 28-31), charity (job 46),
// push sign-ups: Channels subscription auth and Beams tokens (job 49); QR code images (ZXing) of voucher codes and invite links.
package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.sun.net.httpserver.HttpHandler;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

/** The endpoints of this area, registered on the app's API; its state lives here; public members are the admin calls tests use to seed it. */
public final class Marketplace {

    private static final String NOT_ENOUGH_RECOINS = "2701";
    private static final String VOUCHER_CODES_EXCEEDED = "2702";
    private static final String ENTRY_NONEXISTENT = "2140";
    private static final String ENTRY_NOT_ENABLED = "2141";
    private static final int PER_PAGE = 10;

    private final BackendServer server;
    /** The Pusher Channels app's secret: broadcasting/auth signs private-channel subscriptions with it. */
    public final String channelsSecret = UUID.randomUUID().toString();
    /** Beams tokens issued, by user id. */
    public final Map<Long, String> beamsTokens = new LinkedHashMap<>();
    private final Map<Long, JsonObject> vouchers = new LinkedHashMap<>();
    /** Unsold codes per voucher id. */
    private final Map<Long, List<String>> codes = new LinkedHashMap<>();
    private final Map<Long, JsonObject> lotteries = new LinkedHashMap<>();
    /** Every purchase: purchased vouchers and lots, each with "user_id" and "recoins_spent" added. */
    private final List<JsonObject> purchases = new ArrayList<>();
    /** Coins granted to a user outside activities (bonuses, kudos received). */
    private final Map<Long, Double> granted = new LinkedHashMap<>();
    /** Tree-planting project per organisation id: "id", "name", "cost_type" (2: coins), "cost_per_unit" (coins per tree), "goal" (trees). */
    private final Map<Long, JsonObject> treeProjects = new LinkedHashMap<>();

    /** Serves /qr?text=...: a PNG of the QR code that encodes the text (see BackendServer.start). */
    final HttpHandler qrImages = exchange -> {
        String query = exchange.getRequestURI().getRawQuery();
        String text = query != null && query.startsWith("text=") ? URLDecoder.decode(query.substring(5), StandardCharsets.UTF_8) : "";
        byte[] png = new byte[0];
        try {
            BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
            BufferedImage image = new BufferedImage(matrix.getWidth(), matrix.getHeight(), BufferedImage.TYPE_INT_RGB);
            for (int x = 0; x < matrix.getWidth(); x++) {
                for (int y = 0; y < matrix.getHeight(); y++) {
                    image.setRGB(x, y, matrix.get(x, y) ? 0x000000 : 0xFFFFFF);
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(image, "png", out);
            png = out.toByteArray();
            exchange.getResponseHeaders().set("Content-Type", "image/png");
        } catch (Exception emptyOrTooLong) {
            // nothing to encode: 404 below
        }
        exchange.sendResponseHeaders(png.length > 0 ? 200 : 404, png.length > 0 ? png.length : -1);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(png);
        }
    };

    Marketplace(BackendServer server, AppApi api) {
        this.server = server;
        api.route("GET", "voucher/?", call -> page(call, new ArrayList<>(vouchers.values())));
        api.route("GET", "voucher/(\\d+)/?", call -> {
            JsonObject voucher = vouchers.get(Long.parseLong(call.param(1)));
            return voucher == null ? AppApi.fail(404, ENTRY_NONEXISTENT) : AppApi.ok(voucher);
        });
        api.route("POST", "voucher/(\\d+)/purchase/?", call -> purchaseVoucher(call.user, Long.parseLong(call.param(1))));
        api.route("GET", "voucher/codes/purchased/?", call -> items(call.user, "voucher_id"));
        api.route("GET", "lottery/?", call -> {
            lotteries.values().forEach(this::drawIfEnded);
            return page(call, new ArrayList<>(lotteries.values()));
        });
        api.route("GET", "lottery/(\\d+)/?", call -> {
            JsonObject lottery = lotteries.get(Long.parseLong(call.param(1)));
            if (lottery == null) {
                return AppApi.fail(404, ENTRY_NONEXISTENT);
            }
            drawIfEnded(lottery);
            return AppApi.ok(lottery);
        });
        api.route("POST", "lottery/(\\d+)/purchase/?", call -> purchaseLot(call.user, Long.parseLong(call.param(1))));
        api.route("GET", "lottery/lots/purchased/?", call -> items(call.user, "lottery_id"));
        api.route("POST", "broadcasting/auth/?", call -> {
            Map<String, String> form = form(call.rawBody);
            String channel = form.getOrDefault("channel_name", "");
            if (!channel.equals("private-user." + call.user.get("id").getAsLong())) {
                return AppApi.fail(403, "2020");
            }
            JsonObject auth = new JsonObject();
            auth.addProperty("auth", "app:" + channelSignature(channelsSecret, form.getOrDefault("socket_id", ""), channel));
            return new AppApi.Reply(200, auth);
        });
        api.route("GET", "beams/token/(\\d+)/?", call -> {
            long userId = Long.parseLong(call.param(1));
            if (userId != call.user.get("id").getAsLong()) {
                return AppApi.fail(403, "2020");
            }
            JsonObject token = new JsonObject();
            token.addProperty("token", beamsTokens.computeIfAbsent(userId, id -> UUID.randomUUID().toString()));
            return new AppApi.Reply(200, token);
        });
        api.route("GET", "statistics/users/(\\d+)/charity/?", call -> new AppApi.Reply(200, charity(api.users.get(Long.parseLong(call.param(1))))));
    }

    /** Admin call: a voucher of the given price with its codes (displayFormat 1 = code, 2 = QR code); returns its id. */
    public synchronized long addVoucher(String title, double recoins, int limitPerUser, int displayFormat, String... voucherCodes) {
        JsonObject voucher = new JsonObject();
        long id = server.api.newId();
        voucher.addProperty("id", id);
        voucher.addProperty("enabled", true);
        voucher.addProperty("recoins", recoins);
        voucher.addProperty("timeframe", 0);
        voucher.addProperty("limit_per_user", limitPerUser);
        voucher.addProperty("title", title);
        voucher.addProperty("website_name", title);
        voucher.addProperty("website_url", "https://shop.example/" + id);
        voucher.addProperty("description", "<p>" + title + "</p>");
        voucher.addProperty("how_to", "Show the code at the till.");
        voucher.addProperty("terms", "One code per purchase.");
        voucher.addProperty("created_at", iso(Instant.now()));
        voucher.addProperty("display_format", displayFormat);
        voucher.addProperty("voucher_codes_available", voucherCodes.length > 0);
        vouchers.put(id, voucher);
        codes.put(id, new ArrayList<>(List.of(voucherCodes)));
        return id;
    }

    /** Admin call: a lottery of the given lot price ending at the given time, with one prize of the given amount; returns its id. */
    public synchronized long addLottery(String title, double recoins, Instant endDate, String prizeName, int amount) {
        JsonObject lottery = new JsonObject();
        long id = server.api.newId();
        lottery.addProperty("id", id);
        lottery.addProperty("is_global", false);
        lottery.addProperty("recoins", recoins);
        lottery.addProperty("title", title);
        lottery.addProperty("description", "<p>" + title + "</p>");
        lottery.addProperty("how_to", "We will contact you about your prize.");
        lottery.addProperty("terms", "Winners are drawn after the end date.");
        lottery.addProperty("end_date", iso(endDate));
        JsonObject prize = new JsonObject();
        prize.addProperty("id", server.api.newId());
        prize.addProperty("lottery_id", id);
        prize.addProperty("organisation_id", 0);
        prize.addProperty("prize_name", prizeName);
        prize.addProperty("amount", amount);
        JsonArray prizes = new JsonArray();
        prizes.add(prize);
        lottery.add("prizes", prizes);
        lotteries.put(id, lottery);
        refreshEnabled(lottery);
        return id;
    }

    /** Admin call: the lottery's end date passes (a day ago); it is drawn when next read. */
    public synchronized void endLottery(long lotteryId) {
        JsonObject lottery = lotteries.get(lotteryId);
        lottery.addProperty("end_date", iso(Instant.now().minus(1, ChronoUnit.DAYS)));
        refreshEnabled(lottery);
    }

    /** Admin call: coins given to a user outside activities. */
    public synchronized void grant(long userId, double coins) {
        granted.merge(userId, coins, Double::sum);
        JsonObject user = server.api.users.get(userId);
        if (user != null) {
            user.addProperty("recoins", balance(user));
        }
    }

    /** Admin call: the organisation's tree-planting project; a user's trees are the coins earned divided by the cost per tree. */
    public synchronized void addTreeProject(long organisationId, String name, double coinsPerTree, double goalTrees) {
        JsonObject project = new JsonObject();
        project.addProperty("id", server.api.newId());
        project.addProperty("name", name);
        project.addProperty("cost_type", 2);
        project.addProperty("cost_per_unit", coinsPerTree);
        project.addProperty("goal", goalTrees);
        treeProjects.put(organisationId, project);
    }

    /** Admin call: the description (HTML) of the organisation's tree-planting project. */
    public synchronized void describeTreeProject(long organisationId, String html) {
        treeProjects.get(organisationId).addProperty("description", html);
    }

    /** The address of the QR code image of a text (a voucher's code, an invite link). */
    String qrCodeUrl(String text) {
        return server.url() + "/qr?text=" + URLEncoder.encode(text, StandardCharsets.UTF_8);
    }

    /** The user's coins: granted plus earned by activities ("recoins_earned") minus spent on vouchers and lots. */
    public synchronized double balance(JsonObject user) {
        long userId = user.get("id").getAsLong();
        double spent = 0;
        for (JsonObject purchase : purchases) {
            if (purchase.get("user_id").getAsLong() == userId) {
                spent += purchase.get("recoins_spent").getAsDouble();
            }
        }
        return granted.getOrDefault(userId, 0.0) + earned(userId) - spent;
    }

    /** Vouchers and lots the user bought, in the order bought, with "recoins_spent" (for transaction lists). */
    public synchronized List<JsonObject> purchases(long userId) {
        List<JsonObject> mine = new ArrayList<>();
        for (JsonObject purchase : purchases) {
            if (purchase.get("user_id").getAsLong() == userId) {
                mine.add(purchase);
            }
        }
        return mine;
    }

    private double earned(long userId) {
        double earned = 0;
        for (JsonObject activity : server.activities.all) {
            if (activity.has("user_id") && activity.get("user_id").getAsLong() == userId && activity.has("recoins_earned")) {
                earned += activity.get("recoins_earned").getAsDouble();
            }
        }
        return earned;
    }

    private AppApi.Reply purchaseVoucher(JsonObject user, long voucherId) {
        JsonObject voucher = vouchers.get(voucherId);
        if (voucher == null) {
            return AppApi.fail(404, ENTRY_NONEXISTENT);
        }
        if (!voucher.get("enabled").getAsBoolean()) {
            return AppApi.fail(400, ENTRY_NOT_ENABLED);
        }
        double price = voucher.get("recoins").getAsDouble();
        if (balance(user) < price) {
            return AppApi.fail(400, NOT_ENOUGH_RECOINS);
        }
        int limit = voucher.get("limit_per_user").getAsInt();
        List<String> left = codes.get(voucherId);
        if (left.isEmpty() || (limit > 0 && count(user, "voucher_id", voucherId) >= limit)) {
            return AppApi.fail(400, VOUCHER_CODES_EXCEEDED);
        }
        JsonObject bought = purchase(user, "voucher_id", voucherId, left.remove(0), price);
        bought.add("display_format", voucher.get("display_format"));
        bought.addProperty("qr_code", qrCodeUrl(bought.get("code").getAsString()));
        voucher.addProperty("voucher_codes_available", !left.isEmpty());
        return AppApi.ok(bought);
    }

    private AppApi.Reply purchaseLot(JsonObject user, long lotteryId) {
        JsonObject lottery = lotteries.get(lotteryId);
        if (lottery == null) {
            return AppApi.fail(404, ENTRY_NONEXISTENT);
        }
        refreshEnabled(lottery);
        if (!lottery.get("enabled").getAsBoolean()) {
            return AppApi.fail(400, ENTRY_NOT_ENABLED);
        }
        double price = lottery.get("recoins").getAsDouble();
        if (balance(user) < price) {
            return AppApi.fail(400, NOT_ENOUGH_RECOINS);
        }
        String code = "LOT-" + lotteryId + "-" + (count(null, "lottery_id", lotteryId) + 1);
        return AppApi.ok(purchase(user, "lottery_id", lotteryId, code, price));
    }

    private JsonObject purchase(JsonObject user, String kind, long itemId, String code, double price) {
        JsonObject bought = new JsonObject();
        bought.addProperty("id", server.api.newId());
        bought.addProperty("code", code);
        bought.addProperty("archived", false);
        bought.addProperty("purchased_at", iso(Instant.now()));
        bought.addProperty(kind, itemId);
        bought.addProperty("user_id", user.get("id").getAsLong());
        bought.addProperty("recoins_spent", price);
        purchases.add(bought);
        user.addProperty("recoins", balance(user));
        return bought;
    }

    /** Purchases of one voucher or lottery, by one user (or by anyone when user is null). */
    private int count(JsonObject user, String kind, long itemId) {
        int n = 0;
        for (JsonObject purchase : purchases) {
            if (purchase.has(kind) && purchase.get(kind).getAsLong() == itemId
                    && (user == null || purchase.get("user_id").getAsLong() == user.get("id").getAsLong())) {
                n++;
            }
        }
        return n;
    }

    /** {"items": [...]} of the caller's purchases of one kind ("voucher_id" or "lottery_id"). */
    private AppApi.Reply items(JsonObject user, String kind) {
        JsonArray items = new JsonArray();
        for (JsonObject purchase : purchases(user.get("id").getAsLong())) {
            if (purchase.has(kind)) {
                items.add(purchase);
            }
        }
        JsonObject data = new JsonObject();
        data.add("items", items);
        return AppApi.ok(data);
    }

    /** One page of a catalogue as {"items": [...], "_page": {"current_page", "total_pages"}}. */
    private static AppApi.Reply page(AppApi.Call call, List<JsonObject> all) {
        int totalPages = Math.max(1, (all.size() + PER_PAGE - 1) / PER_PAGE);
        int page = Math.min(Math.max(1, call.queryInt("page", 1)), totalPages);
        JsonArray items = new JsonArray();
        all.subList((page - 1) * PER_PAGE, Math.min(all.size(), page * PER_PAGE)).forEach(items::add);
        JsonObject pageData = new JsonObject();
        pageData.addProperty("current_page", page);
        pageData.addProperty("total_pages", totalPages);
        JsonObject data = new JsonObject();
        data.add("items", items);
        data.add("_page", pageData);
        return AppApi.ok(data);
    }

    private static void refreshEnabled(JsonObject lottery) {
        lottery.addProperty("enabled", Instant.parse(lottery.get("end_date").getAsString()).isAfter(Instant.now()));
    }

    /** After the end date, once: each prize unit goes to a lot drawn at random from the lots sold; results name the lots' owners. */
    private void drawIfEnded(JsonObject lottery) {
        refreshEnabled(lottery);
        if (lottery.get("enabled").getAsBoolean() || lottery.has("lottery_result")) {
            return;
        }
        long lotteryId = lottery.get("id").getAsLong();
        List<JsonObject> lots = new ArrayList<>();
        for (JsonObject purchase : purchases) {
            if (purchase.has("lottery_id") && purchase.get("lottery_id").getAsLong() == lotteryId) {
                lots.add(purchase);
            }
        }
        Collections.shuffle(lots, new Random());
        JsonArray results = new JsonArray();
        for (JsonElement element : lottery.getAsJsonArray("prizes")) {
            JsonObject prize = element.getAsJsonObject();
            for (int i = 0; i < prize.get("amount").getAsInt() && !lots.isEmpty(); i++) {
                JsonObject lot = lots.remove(0);
                JsonObject owner = server.api.users.get(lot.get("user_id").getAsLong());
                JsonObject result = new JsonObject();
                result.addProperty("lottery_id", lotteryId);
                result.addProperty("user_id", lot.get("user_id").getAsLong());
                result.addProperty("lottery_prize_id", prize.get("id").getAsLong());
                result.addProperty("firstname", owner != null && owner.has("firstname") ? owner.get("firstname").getAsString() : "");
                results.add(result);
            }
        }
        lottery.add("lottery_result", results);
    }

    /** Charity reply for a user: the organisation's tree-planting project, the trees the user's earned coins pay for and the coins ("units_left") to the next one. */
    private JsonObject charity(JsonObject user) {
        JsonObject charity = new JsonObject();
        long organisationId = user != null && user.has("organisation_id") ? user.get("organisation_id").getAsLong() : 0;
        JsonObject project = treeProjects.get(organisationId);
        if (project == null) {
            return charity;
        }
        double perTree = project.get("cost_per_unit").getAsDouble();
        double organisationTrees = 0;
        for (JsonObject member : server.api.users.values()) {
            if (member.has("organisation_id") && member.get("organisation_id").getAsLong() == organisationId) {
                organisationTrees += Math.floor(earned(member.get("id").getAsLong()) / perTree);
            }
        }
        JsonObject userStats = new JsonObject();
        double earned = earned(user.get("id").getAsLong());
        userStats.addProperty("trees", Math.floor(earned / perTree));
        userStats.addProperty("units", earned);
        userStats.addProperty("units_left", perTree - earned % perTree);
        JsonObject organisationStats = new JsonObject();
        organisationStats.addProperty("trees", organisationTrees);
        JsonObject reply = project.deepCopy();
        reply.add("user", userStats);
        reply.add("organisation", organisationStats);
        JsonObject treePlanting = new JsonObject();
        treePlanting.add("project", reply);
        treePlanting.add("user", userStats);
        treePlanting.add("organisation", organisationStats);
        charity.add("tree_planting", treePlanting);
        return charity;
    }

    /** ISO-8601 to the second, as the app's date parsing reads it. */
    private static String iso(Instant instant) {
        return instant.truncatedTo(ChronoUnit.SECONDS).toString();
    }

    /** An application/x-www-form-urlencoded body as a map. */
    private static Map<String, String> form(String body) {
        Map<String, String> form = new LinkedHashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    /** HMAC-SHA256 (hex) of "socket_id:channel" under the Channels app's secret, as Pusher signs subscriptions. */
    public static String channelSignature(String secret, String socketId, String channel) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(secret.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            StringBuilder hex = new StringBuilder();
            for (byte b : mac.doFinal((socketId + ":" + channel).getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
