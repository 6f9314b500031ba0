/*
 * Stand-in for the servers the app talks to, none of which can be reached here: the config
 * service (constants.UrlConst.APPGRID_*), the content and playback API whose URL templates the
 * config's metadata lists under "apiEndpoints", the small HLS stream a playback request points
 * at, and the download SDK's backplane (<metadata offline.briridor.backplane>/Analytics|Subscriptions
 * /client/...). One okhttp MockWebServer on a free loopback port answers all of them from the
 * data files in stubs/data (class path standin/*.json) and computes each answer from the request.
 * Sign-in and the backplane are plain stand-ins.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

public class StandInServer extends Dispatcher {

    /** "$NOW-40m", "$NOW+2h", "$NOW-8d" in the data: a time relative to the server's start. */
    public static final Pattern TIME_TOKEN = Pattern.compile("\\$NOW([+-]\\d+)([mhd])");
    /** Each HLS segment is 56 MPEG-1 layer III frames of 1152 samples at 32 kHz: 2.016 s. */
    public static final int SEGMENT_FRAMES = 56;
    public static final long SEGMENT_MS = 2016;
    public static final int SEGMENTS_PER_PLAYLIST = 3;
    public static final List<Integer> VARIANT_KBPS = Arrays.asList(32, 48, 64);
    /** A viewing session that sent no player event for this long no longer counts as a stream. */
    public static final long VIEWING_SESSION_IDLE_MS = 60_000;

    public final MockWebServer server = new MockWebServer();
    public final long startMillis = System.currentTimeMillis();
    public String baseUrl;

    public final JsonObject appgrid = load("appgrid.json");
    public final JsonObject content = load("content.json");
    public final JsonArray users = load("users.json").getAsJsonArray("users");
    public final Map<String, JsonObject> assets = new HashMap<>();

    /** What the app and the SDK sent: request bodies, newest last. */
    public final List<String> appEvents = new ArrayList<>();
    public final List<String> appErrors = new ArrayList<>();
    public final List<String> playerEvents = new ArrayList<>();
    public final List<String> playbackLogs = new ArrayList<>();
    public final List<JsonObject> backplaneEvents = new ArrayList<>();

    /** Config service session key -> expiry millis. */
    public final Map<String, Long> configSessions = new HashMap<>();
    /** Authorization value handed out at login -> user. */
    public final Map<String, JsonObject> tokens = new HashMap<>();
    /** User id -> viewing session id -> time of its last player event, oldest session first. */
    public final Map<Integer, LinkedHashMap<String, Long>> viewingSessions = new HashMap<>();
    /** "userId/assetId" -> last on-demand position (ms) sent in a player event. */
    public final Map<String, Integer> viewingHistory = new HashMap<>();
    /** Backplane device id -> device as the backplane lists it. */
    public final Map<String, JsonObject> devices = new LinkedHashMap<>();
    /** Backplane downloads that completed and were not removed: {user, device, asset}. */
    public final List<String[]> downloads = new ArrayList<>();
    public long lastEventTimestamp = 0;
    /** The policy a backplane sync hands out (tests may change it); "remote_wipe" goes to a flagged device. */
    public final JsonObject policy = JsonParser.parseString("{\"mdd\":10,\"mda\":20,\"mad\":2,\"mca\":2,"
            + "\"ead\":2592000,\"eap\":172800,\"moff\":2592000}").getAsJsonObject();
    /** User id -> subscribed feed (a show id) -> its rules as the subscribe request gave them. */
    public final Map<String, Map<String, JsonObject>> subscriptions = new HashMap<>();

    public StandInServer() {
        for (JsonElement asset : content.getAsJsonArray("assets")) {
            assets.put(str(asset.getAsJsonObject(), "id"), asset.getAsJsonObject());
        }
    }

    /**
     * Starts a server on a free loopback port and points the app at it: the system property
     * "appgrid.baseurl" (read by WebRequest in place of UrlConst.APPGRID_BASEURL) is set to the
     * server's address, and the SDK clock's time server ("virtuoso.ntp.host") to loopback.
     * Everything else the app calls comes from the metadata served here.
     */
    public static StandInServer start() throws IOException {
        StandInServer standIn = new StandInServer();
        standIn.server.setDispatcher(standIn);
        standIn.server.start(InetAddress.getByName("127.0.0.1"), 0);
        standIn.baseUrl = "http://127.0.0.1:" + standIn.server.getPort();
        System.setProperty("appgrid.baseurl", standIn.baseUrl);
        // the download SDK's clock asks this time server (VirtuosoClock): nothing answers on loopback
        System.setProperty("virtuoso.ntp.host", "127.0.0.1");
        return standIn;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public void stop() throws IOException {
        server.shutdown();
    }

    @Override
    public synchronized MockResponse dispatch(RecordedRequest request) {
        HttpUrl url = request.getRequestUrl();
        List<String> path = url.pathSegments();
        String body = request.getBody().readUtf8();
        String token = request.getHeader("Authorization");
        try {
            switch (path.get(0)) {
                case "session":
                case "status":
                case "application":
                case "metadata":
                case "content":
                case "event":
                    return configService(request, url, body);
                case "vimond":
                case "playback":
                case "events":
                case "history":
                case "middleware":
                case "epg":
                case "stats":
                    return contentApi(request.getMethod(), url, path, body, token);
                case "hls":
                    return hls(path);
                case "images":
                    return image(url.encodedPath());
                case "web":
                    return web(url, path);
                case "backplane":
                    return backplane(url, path, body);
            }
        } catch (RuntimeException e) {
            return json(400, error(e.toString()));
        }
        return json(404, error("no such resource: " + url.encodedPath()));
    }

    // ---------------------------------------------------------------- config service

    public MockResponse configService(RecordedRequest request, HttpUrl url, String body) {
        String path = url.encodedPath();
        if (path.equals("/session")) {
            if (isEmpty(request.getHeader("X-Application-Key"))) return json(401, error("no application key"));
            String key = UUID.randomUUID().toString();
            long expiry = System.currentTimeMillis() + 3_600_000;
            configSessions.put(key, expiry);
            JsonObject session = new JsonObject();
            session.addProperty("sessionKey", key);
            session.addProperty("expiration", format("yyyyMMdd'T'HH:mm:ssZ", expiry));
            return json(200, session);
        }
        Long expiry = configSessions.get(request.getHeader("X-Session"));
        if (expiry == null || expiry < System.currentTimeMillis()) return json(401, error("invalid session"));
        switch (path) {
            case "/status":
                return json(200, appgrid.get("status"));
            case "/application/log/level":
                return json(200, appgrid.get("logLevel"));
            case "/metadata":
                return json(200, appgrid.get("metadata"));
            case "/content/entries":
                JsonArray all = appgrid.getAsJsonArray("entries");
                int size = intParam(url, "size", 50);
                int offset = intParam(url, "offset", 0);
                JsonArray entries = new JsonArray();
                for (int i = offset; i < Math.min(all.size(), offset + size); i++) entries.add(all.get(i));
                JsonObject pagination = new JsonObject();
                pagination.addProperty("total", all.size());
                pagination.addProperty("size", entries.size());
                pagination.addProperty("offset", offset);
                JsonObject page = new JsonObject();
                page.add("entries", entries);
                page.add("pagination", pagination);
                return json(200, page);
            case "/event/log":
                appEvents.add(body);
                return json(200, new JsonObject());
            case "/application/log/error":
                appErrors.add(body);
                return json(200, new JsonObject());
        }
        return json(404, error("no such resource: " + path));
    }

    // ---------------------------------------------------------------- content and playback API

    public MockResponse contentApi(String method, HttpUrl url, List<String> path, String body, String token) {
        JsonObject user = tokens.get(token);
        String route = path.get(0) + "/" + (path.size() > 1 ? path.get(1) : "");
        String last = path.get(path.size() - 1);
        switch (route) {
            case "vimond/login":
                return login(body);
            case "vimond/logout":
                tokens.remove(token);
                return json(200, response("SESSION_INVALIDATED"));
            case "vimond/asset":
                return assets.containsKey(last) ? json(200, assets.get(last)) : json(404, code("ASSET_NOT_FOUND"));
            case "playback/log":
                playbackLogs.add(body);
                return json(200, new JsonObject());
            case "events/player-events":
                playerEvent(user, body);
                return json(200, new JsonObject());
            case "events/viewing-session":
                if (last.equals("authenticate")) return kickStatus(user);
                JsonObject registration = JsonParser.parseString(body).getAsJsonObject();
                if (user != null) activeSessions(user).put(str(registration, "guid"), System.currentTimeMillis());
                return json(200, new JsonObject());
            case "history/asset":
                if (user == null) return json(401, code("SESSION_NOT_AUTHENTICATED"));
                JsonObject progress = new JsonObject();
                Integer position = viewingHistory.get(num(user, "userId") + "/" + last);
                progress.addProperty("position", position == null ? 0 : position);
                JsonObject history = new JsonObject();
                history.add("progress", progress);
                return json(200, history);
            case "middleware/live-events":
                return json(200, liveEvents());
            case "middleware/images":
                return image(url.encodedPath());
            case "epg/channel":
                return json(200, programmes(path.get(2), last.equals("now")));
            case "stats/fixtures":
                return json(200, fixtures(url));
            case "stats/fixture":
                JsonArray found = fixtures(url);
                return found.size() == 1 ? json(200, found.get(0)) : json(404, error("no such fixture"));
            case "stats/teams-and-rounds":
                JsonObject teamsAndRounds = teamsAndRounds(url);
                return teamsAndRounds == null ? json(404, error("no such season")) : json(200, teamsAndRounds);
        }
        // {{platform}} routes: vimond/<platform>/..., playback/<platform>/asset/<id>/play
        String resource = path.size() > 2 ? path.get(2) : "";
        if (path.get(0).equals("playback") && resource.equals("asset") && last.equals("play") && method.equals("POST")) {
            return play(path.get(3), user);
        }
        if (path.get(0).equals("vimond")) {
            switch (resource) {
                case "videos":
                    return json(200, videos(url));
                case "shows":
                    JsonObject shows = new JsonObject();
                    shows.addProperty("numberOfHits", content.getAsJsonArray("shows").size());
                    shows.add("category", content.getAsJsonArray("shows"));
                    return json(200, shows);
                case "category":
                    return json(200, episodes(path.get(3), intParam(url, "page", 0), intParam(url, "size", 20)));
                case "user":
                    if (user == null) return json(401, code("SESSION_NOT_AUTHENTICATED"));
                    if (path.size() == 3) return json(200, profile(user));
                    if (!path.get(3).equals(String.valueOf(num(user, "userId")))) return json(403, code("NOT_YOUR_ACCOUNT"));
                    return json(200, orders(user));
            }
        }
        return json(404, error("no such resource: " + url.encodedPath()));
    }

    /**
     * Checks the credentials against users.json. The token goes out in the Authorization header
     * and must come back in that header on profile, order, playback and history calls.
     */
    public MockResponse login(String body) {
        JsonObject credentials = JsonParser.parseString(body).getAsJsonObject().getAsJsonObject("login");
        for (JsonElement element : users) {
            JsonObject user = element.getAsJsonObject();
            if (str(user, "username").equalsIgnoreCase(str(credentials, "username"))
                    && str(user, "password").equals(str(credentials, "password"))) {
                String token = "Bearer " + UUID.randomUUID();
                tokens.put(token, user);
                JsonObject login = response("AUTHENTICATION_OK");
                login.getAsJsonObject("response").addProperty("userId", num(user, "userId"));
                return json(200, login).setHeader("Authorization", token);
            }
        }
        return json(401, response("AUTHENTICATION_FAILED"));
    }

    public JsonObject profile(JsonObject user) {
        JsonObject profile = new JsonObject();
        profile.addProperty("firstName", str(user, "firstName"));
        profile.addProperty("lastName", str(user, "lastName"));
        JsonObject globalUser = new JsonObject();
        globalUser.addProperty("name", "globalUser");
        globalUser.addProperty("value", String.valueOf(user.get("globalUser").getAsBoolean()));
        JsonArray properties = new JsonArray();
        properties.add(globalUser);
        profile.add("properties", properties);
        return profile;
    }

    /** The account's current order, running subscriptionDays from the server's start; none without. */
    public JsonArray orders(JsonObject user) {
        JsonArray orders = new JsonArray();
        if (user.has("subscriptionDays")) {
            JsonObject order = new JsonObject();
            order.addProperty("endDate", startMillis + num(user, "subscriptionDays") * 86_400_000L);
            order.addProperty("productId", num(user, "productId"));
            orders.add(order);
        }
        return orders;
    }

    /**
     * Free assets play for anyone, FREE_LOGIN ones need a signed-in user, any other (PAID or
     * unlabelled) one a user with a running order. The answer points at this server's HLS stream.
     */
    public MockResponse play(String assetId, JsonObject user) {
        JsonObject asset = assets.get(assetId);
        if (asset == null || str(asset, "assetTypeName").equals("placeholder")) return json(404, code("ASSET_NOT_FOUND"));
        String access = asset.has("labeledAsFree") && asset.get("labeledAsFree").getAsBoolean() ? "FREE_NOLOGIN"
                : asset.has("productGroups") ? str(asset.getAsJsonObject("productGroups").getAsJsonObject("productGroup"), "accessType") : "";
        if (!access.equals("FREE_NOLOGIN")) {
            if (user == null) return json(401, code("SESSION_NOT_AUTHENTICATED"));
            if (!access.equals("FREE_LOGIN") && orders(user).size() == 0) return json(403, code("NO_ACTIVE_SUBSCRIPTION"));
        }
        String playId = UUID.randomUUID().toString();
        int streams = user == null ? 1 : num(user, "maxStreams");
        JsonObject response = new JsonObject();
        response.addProperty("playbackStatus", "OK");
        JsonObject rule = new JsonObject();
        rule.addProperty("ruleName", "concurrent-streams");
        rule.addProperty("maxSubscriptionStreams", streams);
        rule.addProperty("ruleLimit", streams);
        response.add("streamRule", rule);
        JsonObject logUri = new JsonObject();
        logUri.addProperty("uri", "/log/" + playId);
        JsonObject item = new JsonObject();
        item.addProperty("cdn", "STANDIN");
        item.addProperty("url", baseUrl + "/hls/" + assetId + "/master.m3u8");
        item.add("logUri", logUri);
        JsonArray items = new JsonArray();
        items.add(item);
        response.add("playbackItems", items);
        response.addProperty("logData", playId + "," + assetId + "," + (user == null ? "anonymous" : num(user, "userId")));
        return json(200, response);
    }

    /** Records the event; its viewing session counts as a stream of the user, a VOD position as history. */
    public void playerEvent(JsonObject user, String body) {
        playerEvents.add(body);
        JsonObject event = JsonParser.parseString(body).getAsJsonObject();
        if (user == null) return;
        JsonObject client = event.getAsJsonObject("client");
        if (client != null && client.has("viewingSession")) {
            activeSessions(user).put(str(client, "viewingSession"), System.currentTimeMillis());
        }
        JsonObject progress = event.getAsJsonObject("progress");
        if (progress != null && "vod".equals(str(progress, "playbackType")) && progress.has("offset")) {
            viewingHistory.put(num(user, "userId") + "/" + str(progress, "assetId"),
                    progress.getAsJsonObject("offset").get("pos").getAsInt());
        }
    }

    /** The user's sessions that sent an event lately, oldest first. */
    public LinkedHashMap<String, Long> activeSessions(JsonObject user) {
        LinkedHashMap<String, Long> sessions = viewingSessions.computeIfAbsent(num(user, "userId"), id -> new LinkedHashMap<>());
        long idleSince = System.currentTimeMillis() - VIEWING_SESSION_IDLE_MS;
        sessions.values().removeIf(lastSeen -> lastSeen < idleSince);
        return sessions;
    }

    /** More live sessions than the account's maxStreams: the oldest ones are kicked. */
    public MockResponse kickStatus(JsonObject user) {
        if (user == null) return json(401, response("SESSION_NOT_AUTHENTICATED"));
        List<String> sessions = new ArrayList<>(activeSessions(user).keySet());
        List<String> kicked = sessions.subList(0, Math.max(0, sessions.size() - num(user, "maxStreams")));
        JsonObject status = response(kicked.isEmpty() ? "SESSION_AUTHENTICATED" : "STREAMKICKED_SESSION");
        status.getAsJsonObject("response").addProperty("kickedClientIds", String.join(",", kicked));
        return json(200, status);
    }

    /** Fixtures filtered by the query: fixtureId, seriesId, seasonId, round, teamId, state. */
    public JsonArray fixtures(HttpUrl url) {
        JsonArray result = new JsonArray();
        for (JsonElement element : content.getAsJsonArray("fixtures")) {
            JsonObject fixture = element.getAsJsonObject();
            if (matches(url, "fixtureId", str(fixture, "fixture_id"))
                    && matches(url, "seriesId", str(fixture.getAsJsonObject("series"), "id"))
                    && matches(url, "seasonId", str(fixture.getAsJsonObject("season"), "id"))
                    && matches(url, "round", str(fixture.getAsJsonObject("round"), "number"))
                    && (matches(url, "teamId", str(fixture.getAsJsonObject("team_A"), "id"))
                        || matches(url, "teamId", str(fixture.getAsJsonObject("team_B"), "id")))
                    && matches(url, "state", state(fixture))) {
                JsonObject copy = fixture.deepCopy();
                for (String list : new String[]{"videos", "placeholders"}) {
                    if (fixture.has(list)) copy.add(list, assetsOf(fixture.getAsJsonArray(list)));
                }
                result.add(copy);
            }
        }
        return result;
    }

    public static String state(JsonObject fixture) {
        String status = str(fixture, "match_status");
        return status.equals("Pre Match") ? "upcoming" : status.equals("Full Time") ? "finished" : "live";
    }

    /**
     * The season's rounds and teams as its fixtures name them, and the series' latest season with
     * its current round: the first round that still has a match to finish.
     */
    public JsonObject teamsAndRounds(HttpUrl url) {
        JsonObject season = null;
        JsonObject current = null;
        for (JsonElement element : content.getAsJsonArray("seasons")) {
            JsonObject candidate = element.getAsJsonObject();
            if (!str(candidate, "series_id").equals(url.queryParameter("seriesId"))) continue;
            if (str(candidate, "id").equals(url.queryParameter("seasonId"))) season = candidate;
            if (current == null || num(candidate, "year") > num(current, "year")) current = candidate;
        }
        if (season == null) return null;
        JsonObject details = seasonDetails(season);
        JsonObject currentDetails = seasonDetails(current);
        JsonObject currentSeason = new JsonObject();
        currentSeason.add("id", current.get("id"));
        currentSeason.add("name", current.get("name"));
        currentSeason.addProperty("year", str(current, "year"));
        currentSeason.addProperty("total_rounds", String.valueOf(currentDetails.getAsJsonArray("rounds").size()));
        currentSeason.add("current_round", currentDetails.remove("current_round"));
        currentSeason.addProperty("current_round_number", str(currentSeason.getAsJsonObject("current_round"), "number"));
        details.remove("current_round");
        JsonObject result = new JsonObject();
        result.add("season", details);
        result.add("current_season", currentSeason);
        return result;
    }

    public JsonObject seasonDetails(JsonObject season) {
        TreeMap<Integer, JsonObject> rounds = new TreeMap<>();
        Map<String, JsonObject> teams = new LinkedHashMap<>();
        int currentRound = Integer.MAX_VALUE;
        for (JsonElement element : content.getAsJsonArray("fixtures")) {
            JsonObject fixture = element.getAsJsonObject();
            if (!str(fixture.getAsJsonObject("season"), "id").equals(str(season, "id"))) continue;
            int number = num(fixture.getAsJsonObject("round"), "number");
            rounds.put(number, fixture.getAsJsonObject("round"));
            if (!state(fixture).equals("finished")) currentRound = Math.min(currentRound, number);
            for (String side : new String[]{"team_A", "team_B"}) {
                JsonObject team = new JsonObject();
                for (String key : new String[]{"id", "code", "name", "short_name"}) {
                    team.add(key, fixture.getAsJsonObject(side).get(key));
                }
                teams.putIfAbsent(str(team, "id"), team);
            }
        }
        JsonObject details = new JsonObject();
        for (String key : new String[]{"id", "name", "year"}) details.add(key, season.get(key));
        details.add("rounds", toArray(rounds.values()));
        details.add("teams", toArray(teams.values()));
        details.add("current_round", rounds.isEmpty() ? null
                : rounds.get(currentRound == Integer.MAX_VALUE ? rounds.lastKey() : currentRound));
        return details;
    }

    /** Video assets filtered by type, category, fixtureId and round (0 or below: any round). */
    public JsonObject videos(HttpUrl url) {
        String round = url.queryParameter("round");
        boolean anyRound = isEmpty(round) || Integer.parseInt(round) <= 0;
        JsonArray videos = new JsonArray();
        for (JsonElement element : content.getAsJsonArray("assets")) {
            JsonObject asset = element.getAsJsonObject();
            if (matches(url, "type", str(asset, "assetTypeName"))
                    && matches(url, "category", str(asset, "categoryId"))
                    && matches(url, "fixtureId", metadata(asset, "fixture-id"))
                    && (anyRound || round.equals(metadata(asset, "round-number")))) {
                videos.add(asset);
            }
        }
        JsonObject list = new JsonObject();
        list.add("videos", videos);
        return list;
    }

    /** One page (numbered from 0) of a show's episodes, in the data's order (newest first). */
    public JsonObject episodes(String showId, int page, int size) {
        List<JsonElement> all = new ArrayList<>();
        for (JsonElement element : content.getAsJsonArray("assets")) {
            JsonObject asset = element.getAsJsonObject();
            if (str(asset, "assetTypeName").equals("episode") && str(asset, "categoryId").equals(showId)) all.add(asset);
        }
        JsonObject episodes = new JsonObject();
        episodes.addProperty("videosHits", all.size());
        episodes.addProperty("videosPages", (all.size() + size - 1) / size);
        episodes.add("videos", toArray(all.subList(Math.min(all.size(), page * size), Math.min(all.size(), (page + 1) * size))));
        return episodes;
    }

    /** "live" assets: those already on air are videos, the ones still to come placeholders. */
    public JsonObject liveEvents() {
        JsonArray videos = new JsonArray();
        JsonArray placeholders = new JsonArray();
        for (JsonElement element : content.getAsJsonArray("assets")) {
            JsonObject asset = element.getAsJsonObject();
            if (!str(asset, "assetTypeName").equals("live")) continue;
            (time(str(asset, "liveBroadcastTime")) <= System.currentTimeMillis() ? videos : placeholders).add(asset);
        }
        JsonObject events = new JsonObject();
        events.add("videos", videos);
        events.add("placeholders", placeholders);
        return events;
    }

    /** The channel's programme on air now, or the ones still to come. */
    public JsonObject programmes(String channelId, boolean now) {
        long time = System.currentTimeMillis();
        JsonArray programmes = new JsonArray();
        JsonArray schedule = content.getAsJsonObject("channels").getAsJsonArray(channelId);
        for (JsonElement element : schedule == null ? new JsonArray() : schedule) {
            long start = time(str(element.getAsJsonObject(), "start"));
            long end = time(str(element.getAsJsonObject(), "endTime"));
            if (now ? start <= time && time < end : start > time) programmes.add(element);
        }
        JsonObject list = new JsonObject();
        list.add("channel-programme", programmes);
        return list;
    }

    // ---------------------------------------------------------------- HLS stream, images, web pages

    /**
     * hls/<asset>/master.m3u8 lists one variant per bitrate; hls/<asset>/<kbps>.m3u8 has three
     * segments (for live assets the last three finished by now); hls/<asset>/<kbps>/<n>.mp3 is a
     * segment of silent MPEG-1 layer III frames (32 kHz mono) at that bitrate.
     */
    public MockResponse hls(List<String> path) {
        JsonObject asset = assets.get(path.get(1));
        String file = path.get(path.size() - 1);
        if (asset == null) return json(404, error("no such asset"));
        if (file.equals("master.m3u8")) {
            StringBuilder master = new StringBuilder("#EXTM3U\n#EXT-X-VERSION:3\n");
            for (int kbps : VARIANT_KBPS) {
                master.append("#EXT-X-STREAM-INF:BANDWIDTH=").append(kbps * 1000)
                        .append(",CODECS=\"mp4a.40.34\"\n").append(kbps).append(".m3u8\n");
            }
            return text(200, "application/vnd.apple.mpegurl", master.toString());
        }
        int kbps = Integer.parseInt(path.get(2).replace(".m3u8", ""));
        if (!VARIANT_KBPS.contains(kbps)) return json(404, error("no such variant"));
        if (path.size() == 3) {
            boolean live = asset.has("live") && asset.get("live").getAsBoolean();
            long first = live ? Math.max(0, (System.currentTimeMillis() - startMillis) / SEGMENT_MS - SEGMENTS_PER_PLAYLIST) : 0;
            StringBuilder media = new StringBuilder("#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:3\n#EXT-X-MEDIA-SEQUENCE:")
                    .append(first).append('\n');
            for (long n = first; n < first + SEGMENTS_PER_PLAYLIST; n++) {
                media.append("#EXTINF:").append(SEGMENT_MS / 1000.0).append(",\n").append(kbps).append('/').append(n).append(".mp3\n");
            }
            if (!live) media.append("#EXT-X-ENDLIST\n");
            return text(200, "application/vnd.apple.mpegurl", media.toString());
        }
        int frameLength = 144 * kbps * 1000 / 32000;
        byte[] segment = new byte[frameLength * SEGMENT_FRAMES];
        for (int i = 0; i < segment.length; i += frameLength) {
            // sync, MPEG-1 layer III without CRC; bitrate index (32 kbps = 1, 8 kbps steps), 32 kHz; mono
            segment[i] = (byte) 0xFF;
            segment[i + 1] = (byte) 0xFB;
            segment[i + 2] = (byte) ((kbps / 8 - 3) << 4 | 0x08);
            segment[i + 3] = (byte) 0xC0;
        }
        return new MockResponse().setHeader("Content-Type", "audio/mpeg").setBody(new Buffer().write(segment));
    }

    /** A 64x36 PNG of one colour that depends on the image's path. */
    public static MockResponse image(String path) {
        BufferedImage image = new BufferedImage(64, 36, BufferedImage.TYPE_INT_RGB);
        int[] pixels = new int[64 * 36];
        Arrays.fill(pixels, Color.HSBtoRGB((path.hashCode() & 0xff) / 255f, 0.6f, 0.8f));
        image.setRGB(0, 0, 64, 36, pixels, 0, 64);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", png);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return new MockResponse().setHeader("Content-Type", "image/png").setBody(new Buffer().write(png.toByteArray()));
    }

    /** web/ladder (table from the finished fixtures), web/epg (the channel's schedule), web/page/<name>. */
    public MockResponse web(HttpUrl url, List<String> path) {
        StringBuilder html = new StringBuilder();
        switch (path.get(1)) {
            case "ladder":
                Map<String, int[]> table = new LinkedHashMap<>(); // played, won, drawn, lost, points
                for (JsonElement element : fixtures(url)) {
                    JsonObject fixture = element.getAsJsonObject();
                    if (!state(fixture).equals("finished")) continue;
                    int difference = num(fixture.getAsJsonObject("team_A"), "score") - num(fixture.getAsJsonObject("team_B"), "score");
                    for (String side : new String[]{"team_A", "team_B"}) {
                        int[] row = table.computeIfAbsent(str(fixture.getAsJsonObject(side), "name"), name -> new int[5]);
                        int result = Integer.signum(side.equals("team_A") ? difference : -difference);
                        row[0]++;
                        row[result > 0 ? 1 : result == 0 ? 2 : 3]++;
                        row[4] += 2 * (result + 1);
                    }
                }
                List<Map.Entry<String, int[]>> rows = new ArrayList<>(table.entrySet());
                rows.sort((a, b) -> b.getValue()[4] - a.getValue()[4]);
                html.append("<h1>Ladder</h1><table><tr><th>Team</th><th>P</th><th>W</th><th>D</th><th>L</th><th>Pts</th></tr>");
                for (Map.Entry<String, int[]> row : rows) {
                    html.append("<tr><td>").append(row.getKey()).append("</td>");
                    for (int value : row.getValue()) html.append("<td>").append(value).append("</td>");
                    html.append("</tr>");
                }
                html.append("</table>");
                break;
            case "epg":
                html.append("<h1>TV Guide</h1><ul>");
                JsonArray schedule = content.getAsJsonObject("channels").getAsJsonArray(url.queryParameter("channelId"));
                for (JsonElement element : schedule == null ? new JsonArray() : schedule) {
                    html.append("<li>").append(format("HH:mm", time(str(element.getAsJsonObject(), "start"))))
                            .append(" UTC ").append(str(element.getAsJsonObject(), "title")).append("</li>");
                }
                html.append("</ul>");
                break;
            case "page":
                JsonObject pages = content.getAsJsonObject("pages");
                if (path.size() < 3 || !pages.has(path.get(2))) return text(404, "text/html", "<p>No such page</p>");
                html.append("<p>").append(str(pages, path.get(2))).append("</p>");
                break;
            default:
                return text(404, "text/html", "<p>No such page</p>");
        }
        return text(200, "text/html", "<!DOCTYPE html><html><body>" + html + "</body></html>");
    }

    // ---------------------------------------------------------------- download SDK backplane

    /**
     * Every request must be signed (sig query parameter). Answers carry response_code 0 and the
     * server time; the devices that registered are kept per user and listed back, and completed
     * downloads are counted for the permission answers: a start is refused (-61 account, -62 asset)
     * once the policy's mda / mad (or the request's asset_mad) downloads are reached. Shows are the
     * feeds one subscribes to; the catalog lists their episodes as HLS items. No licence is issued.
     */
    public MockResponse backplane(HttpUrl url, List<String> path, String body) {
        if (isEmpty(url.queryParameter("sig"))) return json(401, backplaneResponse(-3, "unsigned request"));
        JsonObject request = JsonParser.parseString(body).getAsJsonObject();
        JsonObject header = request.has("request_header") ? request.getAsJsonObject("request_header") : new JsonObject();
        String deviceId = str(header, "device_id");
        String userId = str(header, "user_id");
        JsonObject device = devices.get(deviceId);
        JsonObject response = backplaneResponse(0, "OK");
        switch (path.get(path.size() - 1)) {
            case "register":
                if ("deregister".equals(str(request, "action"))) {
                    devices.remove(deviceId);
                    device = null;
                    break;
                }
                device = devices.computeIfAbsent(deviceId, id -> new JsonObject());
                for (String key : new String[]{"device_id", "external_device_id", "user_id", "device_model", "device_version", "client_version", "protocol_version"}) {
                    if (header.has(key)) device.add(key, header.get(key));
                }
                if (request.has("nick_name")) device.add("nick_name", request.get("nick_name"));
                if (!device.has("download_enabled")) device.addProperty("download_enabled", true);
                device.addProperty("last_modified", System.currentTimeMillis() / 1000);
                break;
            case "validate":
                break;
            case "sync":
                if (device != null) device.addProperty("last_sync_date", System.currentTimeMillis() / 1000);
                for (Map.Entry<String, JsonElement> entry : policy.entrySet()) response.add(entry.getKey(), entry.getValue());
                if (device != null && device.has("remote_wipe")) response.add("remote_wipe", device.get("remote_wipe"));
                response.addProperty("last_event_timestamp", lastEventTimestamp);
                break;
            case "device":
                if (device != null && request.has("nick_name")) device.add("nick_name", request.get("nick_name"));
                JsonObject settings = request.getAsJsonObject("download_settings");
                for (String list : new String[]{"devices_enabled", "devices_disabled"}) {
                    if (settings == null || !settings.has(list)) continue;
                    for (JsonElement id : settings.getAsJsonArray(list)) {
                        JsonObject listed = devices.get(id.getAsString());
                        if (listed != null) listed.addProperty("download_enabled", list.equals("devices_enabled"));
                    }
                }
                response.add("devices", devicesOf(userId));
                break;
            case "deregisterDevice":
                devices.remove(str(request, "device_id"));
                device = devices.get(deviceId);
                response.add("devices", devicesOf(userId));
                break;
            case "checkPermissionPreDownloadStart":
            case "checkPermissionOnDownloadComplete":
                String asset = str(request, "asset");
                if (request.has("completion_list")) {
                    for (JsonElement completion : request.getAsJsonArray("completion_list")) {
                        asset = str(completion.getAsJsonObject(), "asset");
                        downloads.add(new String[]{userId, deviceId, asset});
                    }
                }
                JsonObject account = downloadCounts(userId, null), counts = downloadCounts(userId, asset);
                int assetMax = request.has("asset_mad") ? request.get("asset_mad").getAsInt() : policy.get("mad").getAsInt();
                int code = path.get(path.size() - 1).equals("checkPermissionOnDownloadComplete") ? 0
                        : account.get("total_downloads").getAsInt() >= policy.get("mda").getAsInt() ? -61
                        : counts.get("total_downloads").getAsInt() >= assetMax ? -62 : 0;
                response = backplaneResponse(code, code == 0 ? "OK" : "download limit reached");
                response.addProperty("download_allowed", code == 0);
                response.add("account", account);
                response.add("asset", counts);
                break;
            case "downloadsRemoved":
                for (JsonElement removed : request.has("assets") ? request.getAsJsonArray("assets") : new JsonArray()) {
                    downloads.removeIf(d -> d[0].equals(userId) && d[1].equals(deviceId) && d[2].equals(removed.getAsString()));
                }
                break;
            case "logevents":
                for (JsonElement event : request.has("events") ? request.getAsJsonArray("events") : new JsonArray()) {
                    backplaneEvents.add(event.getAsJsonObject());
                    lastEventTimestamp = Math.max(lastEventTimestamp, event.getAsJsonObject().get("timestamp").getAsLong());
                }
                break;
            case "registerPush":
            case "unregisterPush":
                JsonObject push = request.getAsJsonObject("push_registration");
                if (device != null && push != null) device.add("push_token", push.get("token"));
                if (device != null && path.get(path.size() - 1).equals("unregisterPush")) device.remove("push_token");
                break;
            case "subscribe":
                boolean known = false;
                for (JsonElement listed : content.getAsJsonArray("shows")) known |= str(listed.getAsJsonObject(), "id").equals(str(request, "feed"));
                if (!known) return json(200, backplaneResponse(-1, "no such feed"));
                JsonObject rules = new JsonObject();
                for (String key : new String[]{"auto_delete", "sequential_download", "max_assets", "max_bitrate"}) rules.add(key, request.get(key));
                subscriptions.computeIfAbsent(userId, u -> new LinkedHashMap<>()).put(str(request, "feed"), rules);
                break;
            case "unsubscribe":
                subscriptions.getOrDefault(userId, new HashMap<>()).remove(str(request, "feed"));
                break;
            case "subscriptions":
                JsonArray feeds = new JsonArray();
                subscriptions.getOrDefault(userId, new HashMap<>()).keySet().forEach(feeds::add);
                response.add("subscriptions", feeds);
                break;
            case "catalog":
                JsonArray collections = new JsonArray();
                JsonObject feedRules = new JsonObject();
                for (JsonElement show : content.getAsJsonArray("shows")) {
                    String feed = str(show.getAsJsonObject(), "id");
                    JsonObject rule = subscriptions.getOrDefault(userId, new HashMap<>()).get(feed);
                    if (rule == null) continue;
                    feedRules.add(feed, rule);
                    JsonArray items = new JsonArray();
                    for (JsonObject episode : assets.values()) {
                        if (!feed.equals(str(episode, "categoryId"))) continue;
                        JsonObject item = new JsonObject(), metadata = new JsonObject();
                        item.addProperty("remoteUUID", str(episode, "id"));
                        item.addProperty("title", str(episode, "title"));
                        metadata.addProperty("downloadURL", baseUrl + "/hls/" + str(episode, "id") + "/master.m3u8");
                        item.add("metadata", metadata);
                        items.add(item);
                    }
                    JsonObject collection = new JsonObject();
                    collection.addProperty("remoteUUID", feed);
                    collection.addProperty("title", str(show.getAsJsonObject(), "title"));
                    collection.addProperty("feed_type", "show");
                    collection.add("contentItems", items);
                    collections.add(collection);
                }
                response.add("subscription_rules", feedRules);
                response.add("collections", collections);
                response.addProperty("last_updated", System.currentTimeMillis() / 1000);
                break;
            default:
                return json(404, backplaneResponse(-10, "no such endpoint"));
        }
        if (device != null) response.add("device_information", device);
        return json(200, response);
    }

    public JsonArray devicesOf(String userId) {
        JsonArray list = new JsonArray();
        for (JsonObject device : devices.values()) {
            if (str(device, "user_id").equals(userId)) list.add(device);
        }
        return list;
    }

    /** Completed downloads of the user (of one asset, or of all when asset is null), per device. */
    public JsonObject downloadCounts(String userId, String asset) {
        Map<String, Integer> perDevice = new LinkedHashMap<>();
        for (String[] download : downloads) {
            if (download[0].equals(userId) && (asset == null || download[2].equals(asset))) perDevice.merge(download[1], 1, Integer::sum);
        }
        JsonArray list = new JsonArray();
        for (Map.Entry<String, Integer> entry : perDevice.entrySet()) {
            JsonObject device = new JsonObject();
            device.addProperty("device", entry.getKey());
            device.addProperty("total_downloads", entry.getValue());
            device.addProperty("current_downloads", entry.getValue());
            device.addProperty("pending_downloads", 0);
            list.add(device);
        }
        JsonObject counts = new JsonObject();
        counts.addProperty("total_downloads", perDevice.values().stream().mapToInt(Integer::intValue).sum());
        counts.add("downloads", list);
        return counts;
    }

    public static JsonObject backplaneResponse(int code, String message) {
        JsonObject header = new JsonObject();
        header.addProperty("response_code", code);
        header.addProperty("response_string", message);
        header.addProperty("timestamp", System.currentTimeMillis() / 1000);
        JsonObject response = new JsonObject();
        response.add("response_header", header);
        return response;
    }

    // ---------------------------------------------------------------- helpers

    public static JsonObject load(String name) {
        try (Reader reader = new InputStreamReader(StandInServer.class.getResourceAsStream(name), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException("cannot read stand-in data " + name, e);
        }
    }

    public MockResponse json(int status, JsonElement body) {
        return text(status, "application/json", body.toString());
    }

    /** Fills in the server's address for $BASE and the times for $NOW tokens. */
    public MockResponse text(int status, String type, String body) {
        Matcher matcher = TIME_TOKEN.matcher(body.replace("$BASE", baseUrl));
        StringBuffer filled = new StringBuffer();
        while (matcher.find()) {
            matcher.appendReplacement(filled, format("yyyy-MM-dd'T'HH:mm:ss'Z'", time(matcher.group())));
        }
        matcher.appendTail(filled);
        return new MockResponse().setResponseCode(status)
                .setHeader("Content-Type", type + "; charset=utf-8")
                .setHeader("Date", format("EEE, dd MMM yyyy HH:mm:ss 'GMT'", System.currentTimeMillis()))
                .setBody(filled.toString());
    }

    /** The time of a $NOW token (see TIME_TOKEN). */
    public long time(String token) {
        Matcher matcher = TIME_TOKEN.matcher(token);
        if (!matcher.matches()) throw new IllegalArgumentException("not a $NOW time: " + token);
        long unit = matcher.group(2).equals("m") ? 60_000 : matcher.group(2).equals("h") ? 3_600_000 : 86_400_000;
        return startMillis + Long.parseLong(matcher.group(1)) * unit;
    }

    public static String format(String pattern, long millis) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date(millis));
    }

    public JsonArray assetsOf(JsonArray ids) {
        JsonArray list = new JsonArray();
        for (JsonElement id : ids) list.add(assets.get(id.getAsString()));
        return list;
    }

    public static JsonArray toArray(Iterable<? extends JsonElement> elements) {
        JsonArray array = new JsonArray();
        for (JsonElement element : elements) array.add(element);
        return array;
    }

    /** True when the query lacks the parameter (or leaves it empty) or gives this value. */
    public static boolean matches(HttpUrl url, String parameter, String value) {
        String wanted = url.queryParameter(parameter);
        return isEmpty(wanted) || wanted.equals(value);
    }

    public static String metadata(JsonObject asset, String key) {
        JsonObject metadata = asset.getAsJsonObject("metadata");
        return metadata != null && metadata.has(key) ? str(metadata.getAsJsonObject(key), "$") : "";
    }

    public static String str(JsonObject object, String key) {
        return object != null && object.has(key) && !object.get(key).isJsonNull() ? object.get(key).getAsString() : "";
    }

    public static int num(JsonObject object, String key) {
        return object.get(key).getAsInt();
    }

    public static int intParam(HttpUrl url, String name, int fallback) {
        String value = url.queryParameter(name);
        return isEmpty(value) ? fallback : Integer.parseInt(value);
    }

    public static boolean isEmpty(String value) {
        return value == null || value.isEmpty();
    }

    public static JsonObject error(String message) {
        JsonObject error = new JsonObject();
        error.addProperty("error", message);
        return error;
    }

    /** The error body the app reads a playback error code from. */
    public static JsonObject code(String code) {
        JsonObject error = new JsonObject();
        error.addProperty("code", code);
        return error;
    }

    public static JsonObject response(String code) {
        JsonObject inner = new JsonObject();
        inner.addProperty("code", code);
        JsonObject response = new JsonObject();
        response.add("response", inner);
        return response;
    }
}
