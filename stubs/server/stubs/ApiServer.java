/*
 * API stand-in for the streaming service: answers, from the data set in stubs/data.json, each URL
 * that the app builds for api.twitch.tv (HTTPS, and HTTP for the playback token) and
 * usher.justin.tv (the HLS master playlist), and serves a placeholder image for the image host
 * static-cdn.jtvnw.net. It filters, orders by viewers, pages by limit and offset with a next link,
 * checks OAuth tokens, signs playback tokens and checks their signature, and stands in for the
 * sign-in page by redirecting to the redirect URL with the first user's token.
 */
package stubs;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class ApiServer implements HttpHandler {

    static final String IMAGES = "https://static-cdn.jtvnw.net";
    private static final String[] QUALITIES = {"Source", "High", "Medium", "Low", "Mobile"};
    private static final Pattern FOLLOWS = Pattern.compile("/kraken/users/([^/]+)/follows/channels");
    private static final Pattern EMOTICONS = Pattern.compile("/kraken/chat/([^/]+)/emoticons");
    private static final Pattern MEMBERS = Pattern.compile("/api/team/([^/]+)/all_channels\\.json");
    private static final Pattern ACCESS_TOKEN = Pattern.compile("/api/channels/([^/]+)/access_token");
    private static final Pattern PLAYLIST = Pattern.compile("/api/channel/hls/([^/]+)\\.m3u8");

    private final Gson mGson = new Gson();
    private final JsonObject mData;
    private final byte[] mSecret = new byte[20];
    private HttpsServer mHttps;
    private HttpServer mHttp;

    ApiServer(String dataFile) throws IOException {
        try (FileReader reader = new FileReader(dataFile)) {
            mData = mGson.fromJson(reader, JsonObject.class);
        }
        new SecureRandom().nextBytes(mSecret);
    }

    void start(String keystore, String password) throws Exception {
        KeyStore ks = KeyStore.getInstance("JKS");
        try (InputStream in = new FileInputStream(keystore)) {
            ks.load(in, password.toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, password.toCharArray());
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(kmf.getKeyManagers(), null, null);
        mHttps = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 50);
        mHttps.setHttpsConfigurator(new HttpsConfigurator(tls));
        mHttp = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 50);
        for (HttpServer server : new HttpServer[]{mHttps, mHttp}) {
            server.createContext("/", this);
            server.setExecutor(Executors.newCachedThreadPool());
            server.start();
        }
    }

    /** Runs the stand-in in a JVM of its own: arguments are the data file and the key store. */
    public static void main(String[] args) throws Exception {
        new ApiServer(args[0]).start(args[1], "changeit");
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        try {
            String host = ex.getRequestHeaders().getFirst("Host");
            host = host == null ? "" : host.replaceAll(":\\d+$", "");
            String path = ex.getRequestURI().getRawPath();
            Map<String, String> query = parseQuery(ex.getRequestURI().getRawQuery());
            if (host.equals("static-cdn.jtvnw.net")) {
                send(ex, 200, "image/png", image(path));
            } else if (host.equals("usher.justin.tv")) {
                playlist(ex, path, query);
            } else if (host.equals("api.twitch.tv")) {
                api(ex, path, query);
            } else {
                send(ex, 404, "text/plain", bytes("unknown host " + host));
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", bytes(String.valueOf(e)));
        } finally {
            ex.close();
        }
    }

    private void api(HttpExchange ex, String path, Map<String, String> q) throws Exception {
        String base = "https://api.twitch.tv" + path;
        Matcher m;
        JsonObject out = new JsonObject();
        if (path.equals("/kraken/oauth2/authorize")) {
            // Any client id leads straight to the first user's token, and no state parameter from
            // the request is carried into the redirect; the service signs the user in and returns
            // the state it was given.
            String location = q.get("redirect_uri") + "#access_token=" + str(mData.getAsJsonArray("users").get(0).getAsJsonObject(), "token")
                    + "&scope=" + q.get("scope").replace(' ', '+');
            ex.getResponseHeaders().set("Location", location);
            send(ex, 302, "text/html", bytes("<a href=\"" + location + "\">Signed in</a>"));
            return;
        } else if (path.equals("/kraken")) {
            JsonObject token = new JsonObject();
            JsonObject user = find("users", "token", q.get("oauth_token"));
            // Only valid and user_name are reported here, whereas the service's answer also
            // describes the token's authorization, including its scopes.
            token.addProperty("valid", user != null);
            if (user != null) token.addProperty("user_name", str(user, "name"));
            out.add("token", token);
        } else if (path.equals("/kraken/streams/featured")) {
            JsonArray featured = new JsonArray();
            for (JsonObject ch : page(liveChannels(), q, base, out)) {
                JsonObject f = new JsonObject();
                f.add("stream", stream(ch));
                f.addProperty("text", "<p>" + str(ch, "status") + "</p>");
                f.addProperty("image", IMAGES + "/featured/" + str(ch, "name") + ".png");
                featured.add(f);
            }
            out.add("featured", featured);
        } else if (path.equals("/kraken/streams")) {
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject ch : liveChannels()) {
                if (q.get("game") == null || str(ch, "game").equalsIgnoreCase(q.get("game"))) list.add(ch);
            }
            out.add("streams", streams(page(list, q, base, out)));
        } else if (path.equals("/kraken/streams/followed")) {
            String auth = ex.getRequestHeaders().getFirst("Authorization");
            JsonObject user = auth != null && auth.startsWith("OAuth ") ? find("users", "token", auth.substring(6)) : null;
            if (user == null) {
                send(ex, 401, "application/json", bytes("{\"error\":\"Unauthorized\",\"status\":401}"));
                return;
            }
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject ch : liveChannels()) {
                if (user.getAsJsonArray("follows").contains(ch.get("name"))) list.add(ch);
            }
            out.add("streams", streams(page(list, q, base, out)));
        } else if (path.equals("/kraken/search/streams")) {
            String query = q.get("query").toLowerCase(Locale.US);
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject ch : liveChannels()) {
                String text = (str(ch, "name") + "\n" + str(ch, "display_name") + "\n" + str(ch, "game") + "\n" + str(ch, "status")).toLowerCase(Locale.US);
                if (text.contains(query)) list.add(ch);
            }
            out.add("streams", streams(page(list, q, base, out)));
        } else if (path.equals("/kraken/games/top") || path.equals("/kraken/search/games")) {
            String query = q.get("query");
            List<JsonObject> list = new ArrayList<>();
            List<JsonObject> live = liveChannels();
            for (JsonElement e : mData.getAsJsonArray("games")) {
                JsonObject game = e.getAsJsonObject();
                int viewers = 0, channels = 0;
                for (JsonObject ch : live) {
                    if (str(ch, "game").equals(str(game, "name"))) {
                        viewers += ch.get("viewers").getAsInt();
                        channels++;
                    }
                }
                boolean matches = query == null || str(game, "name").toLowerCase(Locale.US).contains(query.toLowerCase(Locale.US));
                if (matches && (channels > 0 || !"true".equals(q.get("live")))) {
                    JsonObject top = new JsonObject();
                    top.addProperty("viewers", viewers);
                    top.addProperty("channels", channels);
                    top.add("game", gameInfo(game));
                    list.add(top);
                }
            }
            list.sort(Comparator.comparingInt((JsonObject o) -> -o.get("viewers").getAsInt()));
            JsonArray items = new JsonArray();
            for (JsonObject top : page(list, q, base, out)) {
                items.add(query == null ? top : top.get("game"));
            }
            out.addProperty("_total", list.size());
            out.add(query == null ? "top" : "games", items);
        } else if (path.equals("/kraken/teams")) {
            List<JsonObject> list = new ArrayList<>();
            for (JsonElement e : mData.getAsJsonArray("teams")) {
                JsonObject team = e.getAsJsonObject().deepCopy();
                team.remove("members");
                team.addProperty("_id", list.size() + 1);
                team.addProperty("logo", IMAGES + "/team/" + str(team, "name") + ".png");
                list.add(team);
            }
            out.add("teams", mGson.toJsonTree(page(list, q, base, out)));
        } else if (path.equals("/kraken/videos/top")) {
            List<JsonObject> list = new ArrayList<>();
            for (JsonElement e : mData.getAsJsonArray("videos")) {
                JsonObject video = e.getAsJsonObject().deepCopy();
                JsonObject ch = channelData(str(video, "channel"));
                JsonObject owner = new JsonObject();
                owner.addProperty("name", str(ch, "name"));
                owner.addProperty("display_name", str(ch, "display_name"));
                video.add("channel", owner);
                video.addProperty("preview", IMAGES + "/videos/" + str(video, "_id") + "-320x240.png");
                list.add(video);
            }
            list.sort(Comparator.comparingInt((JsonObject o) -> -o.get("views").getAsInt()));
            out.add("videos", mGson.toJsonTree(page(list, q, base, out)));
        } else if ((m = FOLLOWS.matcher(path)).matches()) {
            JsonObject user = find("users", "name", m.group(1));
            if (user == null) {
                notFound(ex);
                return;
            }
            List<JsonObject> list = new ArrayList<>();
            for (JsonElement name : user.getAsJsonArray("follows")) {
                JsonObject follow = new JsonObject();
                // Every follow gets the same fixed creation time, whereas the service reports when
                // each follow was made.
                follow.addProperty("created_at", "2026-01-01T00:00:00Z");
                follow.add("channel", channel(channelData(name.getAsString())));
                list.add(follow);
            }
            out.add("follows", mGson.toJsonTree(page(list, q, base, out)));
        } else if ((m = EMOTICONS.matcher(path)).matches()) {
            JsonArray list = new JsonArray();
            for (JsonElement e : mData.getAsJsonArray("emoticons")) {
                JsonObject emote = e.getAsJsonObject();
                if (emote.has("channel") && !str(emote, "channel").equals(m.group(1))) continue;
                JsonObject o = emote.deepCopy();
                o.remove("channel");
                o.addProperty("url", IMAGES + "/emoticons/" + str(emote, "regex") + ".png");
                o.addProperty("state", "active");
                o.addProperty("subscriber_only", emote.has("channel"));
                list.add(o);
            }
            out.add("emoticons", list);
        } else if ((m = MEMBERS.matcher(path)).matches()) {
            JsonObject team = find("teams", "name", m.group(1));
            if (team == null) {
                notFound(ex);
                return;
            }
            JsonArray members = new JsonArray();
            for (JsonElement name : team.getAsJsonArray("members")) {
                JsonObject ch = channelData(name.getAsString());
                JsonObject c = new JsonObject();
                c.addProperty("name", str(ch, "name"));
                c.addProperty("display_name", str(ch, "display_name"));
                c.addProperty("meta_game", str(ch, "game"));
                c.addProperty("title", str(ch, "status"));
                c.addProperty("status", ch.get("live").getAsBoolean() ? "live" : "offline");
                c.addProperty("current_viewers", ch.has("viewers") ? ch.get("viewers").getAsInt() : 0);
                JsonObject images = new JsonObject();
                for (String size : new String[]{"150", "300", "600"}) {
                    images.addProperty("size" + size, IMAGES + "/logos/" + str(ch, "name") + "-" + size + ".png");
                }
                c.add("image", images);
                JsonObject member = new JsonObject();
                member.add("channel", c);
                members.add(member);
            }
            out.add("channels", members);
        } else if ((m = ACCESS_TOKEN.matcher(path)).matches()) {
            JsonObject token = new JsonObject();
            token.addProperty("channel", m.group(1));
            token.addProperty("expires", System.currentTimeMillis() / 1000 + 3600);
            String tokenText = token.toString();
            out.addProperty("token", tokenText);
            out.addProperty("sig", sign(tokenText));
        } else {
            notFound(ex);
            return;
        }
        send(ex, 200, "application/json", bytes(out.toString()));
    }

    /** The master playlist, for a live channel and a token whose signature and channel match. */
    private void playlist(HttpExchange ex, String path, Map<String, String> q) throws Exception {
        Matcher m = PLAYLIST.matcher(path);
        if (!m.matches()) {
            send(ex, 404, "text/plain", bytes("not found"));
            return;
        }
        String token = q.get("token");
        if (token == null || !sign(token).equals(q.get("sig"))
                || !m.group(1).equals(str(mGson.fromJson(token, JsonObject.class), "channel"))) {
            send(ex, 403, "text/plain", bytes("invalid token"));
            return;
        }
        JsonObject ch = channelData(m.group(1));
        if (ch == null || !ch.get("live").getAsBoolean()) {
            send(ex, 404, "text/plain", bytes("offline"));
            return;
        }
        // The variant entries name a host that this server answers with a 404 for an unknown host,
        // so unlike the service's playlist they lead to no media segments.
        StringBuilder b = new StringBuilder("#EXTM3U\n#EXT-X-TWITCH-INFO:NODE=\"stub1\",CLUSTER=\"stub\",SERVER-TIME=\"")
                .append(System.currentTimeMillis() / 1000).append("\"\n");
        int bandwidth = 3000000;
        for (String quality : QUALITIES) {
            if (ch.has("qualities") && !ch.getAsJsonArray("qualities").contains(new JsonPrimitive(quality))) continue;
            String group = quality.equals("Source") ? "chunked" : quality.toLowerCase(Locale.US);
            b.append("#EXT-X-MEDIA:TYPE=VIDEO,GROUP-ID=\"").append(group).append("\",NAME=\"").append(quality)
                    .append("\",AUTOSELECT=YES,DEFAULT=YES\n")
                    .append("#EXT-X-STREAM-INF:PROGRAM-ID=1,BANDWIDTH=").append(bandwidth).append(",VIDEO=\"").append(group).append("\"\n")
                    .append("http://video1.stub.hls.twitch.tv/hls/").append(m.group(1)).append("/").append(group).append("/index-live.m3u8\n");
            bandwidth /= 2;
        }
        send(ex, 200, "application/vnd.apple.mpegurl", bytes(b.toString()));
    }

    /** The first object of the data's array whose property has the value, or null. */
    private JsonObject find(String array, String key, String value) {
        for (JsonElement e : mData.getAsJsonArray(array)) {
            if (value != null && value.equals(str(e.getAsJsonObject(), key))) return e.getAsJsonObject();
        }
        return null;
    }

    private JsonObject channelData(String name) {
        return find("channels", "name", name);
    }

    private List<JsonObject> liveChannels() {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : mData.getAsJsonArray("channels")) {
            if (e.getAsJsonObject().get("live").getAsBoolean()) list.add(e.getAsJsonObject());
        }
        list.sort(Comparator.comparingInt((JsonObject o) -> -o.get("viewers").getAsInt()));
        return list;
    }

    private JsonObject channel(JsonObject ch) {
        String name = str(ch, "name");
        JsonObject c = new JsonObject();
        // Mature, created_at, updated_at and delay are the same for every channel here, whereas
        // the service gives each channel its own values.
        c.addProperty("mature", false);
        c.addProperty("name", name);
        c.addProperty("display_name", str(ch, "display_name"));
        c.addProperty("game", str(ch, "game"));
        c.addProperty("status", str(ch, "status"));
        c.addProperty("url", "http://www.twitch.tv/" + name);
        c.addProperty("logo", IMAGES + "/logos/" + name + "-300.png");
        c.addProperty("created_at", "2025-06-01T12:00:00Z");
        c.addProperty("updated_at", "2026-12-01T12:00:00Z");
        c.addProperty("delay", 0);
        return c;
    }

    private JsonArray streams(List<JsonObject> channels) {
        JsonArray array = new JsonArray();
        for (JsonObject ch : channels) array.add(stream(ch));
        return array;
    }

    private JsonObject stream(JsonObject ch) {
        String name = str(ch, "name");
        JsonObject s = new JsonObject();
        // The id is derived from the name's hash, so a channel always gets the same id across
        // runs, whereas the service's stream ids are its own and not derived from the name.
        s.addProperty("_id", Math.abs((long) name.hashCode()));
        s.addProperty("game", str(ch, "game"));
        s.addProperty("viewers", ch.get("viewers").getAsInt());
        s.add("channel", channel(ch));
        JsonObject preview = new JsonObject();
        String prefix = IMAGES + "/previews/live_user_" + name;
        preview.addProperty("small", prefix + "-80x45.png");
        preview.addProperty("medium", prefix + "-320x180.png");
        preview.addProperty("large", prefix + "-640x360.png");
        preview.addProperty("template", prefix + "-{width}x{height}.png");
        s.add("preview", preview);
        return s;
    }

    private JsonObject gameInfo(JsonObject game) {
        JsonObject g = game.deepCopy();
        String slug = str(game, "name").replace(' ', '_');
        for (String kind : new String[]{"box", "logo"}) {
            JsonObject images = new JsonObject();
            images.addProperty("large", IMAGES + "/" + kind + "/" + slug + "-272x380.png");
            images.addProperty("medium", IMAGES + "/" + kind + "/" + slug + "-136x190.png");
            images.addProperty("small", IMAGES + "/" + kind + "/" + slug + "-52x72.png");
            images.addProperty("template", IMAGES + "/" + kind + "/" + slug + "-{width}x{height}.png");
            g.add(kind, images);
        }
        return g;
    }

    /** The items of one page, by limit and offset; puts the links to this page and the next in out. */
    private List<JsonObject> page(List<JsonObject> all, Map<String, String> q, String base, JsonObject out) {
        // A limit above 100 is honoured here, whereas the service caps it at 100.
        int limit = q.containsKey("limit") ? Integer.parseInt(q.get("limit")) : 25;
        int offset = q.containsKey("offset") ? Integer.parseInt(q.get("offset")) : 0;
        Map<String, String> next = new LinkedHashMap<>(q);
        next.put("limit", String.valueOf(limit));
        next.put("offset", String.valueOf(offset + limit));
        JsonObject links = new JsonObject();
        links.addProperty("self", base + "?" + toQuery(q));
        links.addProperty("next", base + "?" + toQuery(next));
        out.add("_links", links);
        return all.subList(Math.min(offset, all.size()), Math.min(offset + limit, all.size()));
    }

    private String sign(String text) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec(mSecret, "HmacSHA1"));
        StringBuilder hex = new StringBuilder();
        for (byte b : mac.doFinal(bytes(text))) hex.append(String.format("%02x", b));
        return hex.toString();
    }

    private static byte[] image(String path) throws IOException {
        // Every image is the same 64x36 PNG in one colour taken from the path's hash, whatever
        // size the path names, whereas the image host serves the actual picture at that size.
        BufferedImage img = new BufferedImage(64, 36, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(0x40000000 | (path.hashCode() & 0x7f7f7f) | 0x303030));
        g.fillRect(0, 0, 64, 36);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    private static Map<String, String> parseQuery(String raw) throws UnsupportedEncodingException {
        Map<String, String> q = new LinkedHashMap<>();
        if (raw == null) return q;
        for (String part : raw.split("&")) {
            if (part.isEmpty()) continue;
            int eq = part.indexOf('=');
            String key = eq < 0 ? part : part.substring(0, eq);
            q.put(key, eq < 0 ? "" : URLDecoder.decode(part.substring(eq + 1), "UTF-8"));
        }
        return q;
    }

    private static String toQuery(Map<String, String> q) {
        StringBuilder b = new StringBuilder();
        for (Map.Entry<String, String> e : q.entrySet()) {
            if (b.length() > 0) b.append('&');
            try {
                b.append(e.getKey()).append('=').append(java.net.URLEncoder.encode(e.getValue(), "UTF-8"));
            } catch (UnsupportedEncodingException impossible) {
                throw new IllegalStateException(impossible);
            }
        }
        return b.toString();
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
    }

    private static byte[] bytes(String text) {
        return text.getBytes(StandardCharsets.UTF_8);
    }

    private static void notFound(HttpExchange ex) throws IOException {
        send(ex, 404, "application/json", bytes("{\"error\":\"Not Found\",\"status\":404}"));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }
}
