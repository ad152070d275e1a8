// The project's replacement for Pusher's Channels host (the app's PusherManager connects to it when
// the system property "pusher.url" names it): a small WebSocket server speaking the Channels
// protocol, for tests and the start command on this machine. It subscribes a private channel only
// with the signature the backend replacement's broadcasting/auth gives (Marketplace.channelSignature)
// and sends subscribers the events triggered on it.
package stubs.pusher;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.net.InetSocketAddress;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import stubs.backend.Marketplace;

public final class ChannelServer {

    private final String secret;
    private final Map<String, Set<WebSocket>> subscribed = new ConcurrentHashMap<>();
    private final Map<WebSocket, String> socketIds = new ConcurrentHashMap<>();
    private final CountDownLatch ready = new CountDownLatch(1);
    private final WebSocketServer ws = new WebSocketServer(new InetSocketAddress("127.0.0.1", 0)) {
        @Override
        public void onOpen(WebSocket conn, ClientHandshake handshake) {
            String socketId = (conn.hashCode() & 0xffff) + "." + (System.nanoTime() % 1_000_000);
            socketIds.put(conn, socketId);
            conn.send(message("pusher:connection_established", null, "{\"socket_id\":\"" + socketId + "\",\"activity_timeout\":120}"));
        }

        @Override
        public void onMessage(WebSocket conn, String text) {
            JsonObject message = JsonParser.parseString(text).getAsJsonObject();
            switch (message.get("event").getAsString()) {
                case "pusher:ping":
                    conn.send(message("pusher:pong", null, "{}"));
                    break;
                case "pusher:subscribe":
                    JsonElement raw = message.get("data");
                    JsonObject data = raw.isJsonObject() ? raw.getAsJsonObject() : JsonParser.parseString(raw.getAsString()).getAsJsonObject();
                    String channel = data.get("channel").getAsString();
                    JsonElement auth = data.get("auth");
                    if (auth != null && auth.getAsString().endsWith(":" + Marketplace.channelSignature(secret, socketIds.get(conn), channel))) {
                        subscribed.computeIfAbsent(channel, c -> ConcurrentHashMap.newKeySet()).add(conn);
                        conn.send(message("pusher_internal:subscription_succeeded", channel, "{}"));
                    } else {
                        conn.send(message("pusher:error", null, "{\"message\":\"Invalid signature\",\"code\":4009}"));
                    }
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onClose(WebSocket conn, int code, String reason, boolean remote) {
            subscribed.values().forEach(set -> set.remove(conn));
            socketIds.remove(conn);
        }

        @Override
        public void onError(WebSocket conn, Exception ex) {
            ex.printStackTrace();
        }

        @Override
        public void onStart() {
            ready.countDown();
        }
    };

    /** secret: the one the backend replacement signs channel subscriptions with (Marketplace.channelsSecret). */
    public ChannelServer(String secret) {
        this.secret = secret;
    }

    /** Starts on a free loopback port; returns its URL (ws://127.0.0.1:port) for "pusher.url". */
    public String start() throws InterruptedException {
        ws.setReuseAddr(true);
        ws.start();
        ready.await(10, TimeUnit.SECONDS);
        return "ws://127.0.0.1:" + ws.getPort();
    }

    public void stop() throws InterruptedException {
        ws.stop(1000);
    }

    /** How many connections are subscribed to the channel. */
    public int subscribers(String channel) {
        Set<WebSocket> set = subscribed.get(channel);
        return set == null ? 0 : set.size();
    }

    /** Sends the event with its JSON data to every subscriber of the channel. */
    public void trigger(String channel, String event, String data) {
        Set<WebSocket> set = subscribed.get(channel);
        if (set != null) {
            set.forEach(conn -> conn.send(message(event, channel, data)));
        }
    }

    private static String message(String event, String channel, String data) {
        JsonObject message = new JsonObject();
        message.addProperty("event", event);
        if (channel != null) {
            message.addProperty("channel", channel);
        }
        message.addProperty("data", data);
        return message.toString();
    }
}
