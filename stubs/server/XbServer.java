// Stand-in for the SDK's HTTPS servers (user., api-task., config., offer., api-stat. + ".xb.test"): answers computed
// from each request and small in-memory state; any *.png path (the AdFly stand-in's cdn.xb.test covers) is cover.png.
package server;

import com.google.gson.*;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.*;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.time.Clock;
import java.time.LocalDate;
import java.util.*;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadLocalRandom;
import java.util.zip.GZIPInputStream;
import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * HTTPS on 127.0.0.1:443. Error codes: 400 bad input, 401 invalid access token (AuthErrorCode.NO_ACCESS_TOKEN),
 * 403 bad sign/body/digest, 404 unknown api, 1002 unknown uid, 1003 wrong OTP, 1004 already claimed,
 * 1005 unknown callback_info, 1006 nothing left today. The OTP is the last 6 digits of the phone.
 */
public final class XbServer {
    public static final String BASE = ".xb.test";
    /** "host-prefix path json" of every request, for tests and the example. */
    public static final List<String> log = new CopyOnWriteArrayList<>();
    /** The day boundary for daily claims; tests may replace it. */
    public static volatile Clock clock = Clock.systemUTC();
    /** Whether random tasks come with a video bonus; tests may answer plain coin tasks instead. */
    public static volatile boolean randomBonus = true;

    private static final Gson GSON = new Gson();
    private static final byte[] KEY = md5("xb-sdk-request-key".getBytes(StandardCharsets.UTF_8));
    private static final String STAT_SALT = "SIGN_SALT_PLACEHOLDER";
    private static final int[] CHECKIN = {10, 20, 30, 50, 80, 120, 200};
    private static final int[] PRIZES = {10, 20, 50, 100, 200, 500, 20, 10};
    private static final int SPINS = 5, RANDOMS = 20;
    private static HttpsServer server;

    private static final class User {
        String uid, did, country, product, token, sub, nick, avatar, phone, otp, otpPhone, fcm;
        long coins, sumIn, checkinDay = -9, loginDay = -9, day;
        int streak, spins, randoms;
        User(String uid) { this.uid = uid; }
        User daily() { long t = today(); if (day != t) { day = t; spins = 0; randoms = 0; } return this; }
        void credit(long n) { coins += n; sumIn += n; }
    }

    private static final Map<String, User> users = new ConcurrentHashMap<>();
    private static final Map<String, String> devices = new ConcurrentHashMap<>(), subs = new ConcurrentHashMap<>();
    private static final Map<String, JsonObject> bonuses = new ConcurrentHashMap<>();
    private static final Set<String> claimed = Collections.synchronizedSet(new HashSet<>());
    private static final Map<String, Integer> offerLists = new ConcurrentHashMap<>();

    private static final class Fail extends RuntimeException {
        final int code;
        Fail(int code, String msg) { super(msg); this.code = code; }
    }

    private interface H { JsonElement on(JsonObject q); }

    private static final Map<String, H> API = new HashMap<>();
    static {
        API.put("user/v1/sdk/user/register", XbServer::register);
        API.put("user/v1/sdk/user/login", XbServer::login);
        API.put("user/v1/sdk/user/info", q -> userBean(authed(q)));
        API.put("user/v1/sdk/user/logout", XbServer::logout);
        API.put("user/v1/sdk/user/report", XbServer::report);
        API.put("user/v1/sdk/user/send_otp", XbServer::sendOtp);
        API.put("user/v1/sdk/user/bind_phone", XbServer::bindPhone);
        API.put("user/v1/sdk/user/af_data", XbServer::afData);
        API.put("api-task/v1/sdk/tasks/checkin/query", q -> checkin(user(q), false));
        API.put("api-task/v1/sdk/tasks/checkin/reward", q -> checkin(user(q), true));
        API.put("api-task/v1/sdk/tasks/login/query", XbServer::loginQuery);
        API.put("api-task/v1/sdk/tasks/login/reward", XbServer::loginReward);
        API.put("api-task/v1/sdk/tasks/random/query", XbServer::randomQuery);
        API.put("api-task/v1/sdk/tasks/random/reward", XbServer::randomReward);
        API.put("api-task/v1/sdk/video/reward", XbServer::videoReward);
        API.put("api-task/v1/sdk/tasks/spin/list", XbServer::spinList);
        API.put("api-task/v1/sdk/tasks/spin/query", XbServer::spinQuery);
        API.put("api-task/v1/sdk/tasks/spin/draw", XbServer::spinDraw);
        API.put("api-task/v1/sdk/ranking/list", XbServer::ranking);
        API.put("config/v1/config/get_section", XbServer::section);
        API.put("config/v1/config/get_general", XbServer::general);
    }

    private XbServer() {}

    /** Starts the server once; later calls do nothing. Keystore: -Dxb.server.keystore (default stubs/server/keystore.p12). */
    public static synchronized void start() {
        if (server != null) return;
        Thread t = new Thread(() -> {   // the JDK's dispatcher thread inherits daemon from its starter
            try {
                KeyStore ks = KeyStore.getInstance("PKCS12");
                char[] pw = "changeit".toCharArray();
                try (InputStream in = new FileInputStream(System.getProperty("xb.server.keystore", "stubs/server/keystore.p12"))) { ks.load(in, pw); }
                KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
                kmf.init(ks, pw);
                SSLContext ssl = SSLContext.getInstance("TLS");
                ssl.init(kmf.getKeyManagers(), null, null);
                // one port for all class loaders (e.g. Robolectric sandboxes): the latest start takes over
                if (System.getProperties().get("xb.server") instanceof HttpsServer) ((HttpsServer) System.getProperties().get("xb.server")).stop(0);
                HttpsServer s = HttpsServer.create(new InetSocketAddress(System.getProperty("xb.server.address", "127.0.0.1"), 443), 0);
                s.setHttpsConfigurator(new HttpsConfigurator(ssl));
                s.setExecutor(Executors.newCachedThreadPool(r -> { Thread d = new Thread(r, "xb-server"); d.setDaemon(true); return d; }));
                s.createContext("/", XbServer::handle);
                s.start();
                System.getProperties().put("xb.server", s);
                server = s;
            } catch (Exception e) {
                throw new IllegalStateException("XbServer start failed", e);
            }
        });
        t.setDaemon(true);
        t.start();
        try { t.join(); } catch (InterruptedException e) { Thread.currentThread().interrupt(); }
        if (server == null) throw new IllegalStateException("XbServer did not start");
    }

    /** Stops the server and forgets all state. */
    public static synchronized void stop() {
        if (server != null) server.stop(0);
        System.getProperties().remove("xb.server", server);
        server = null;
        for (Map<?, ?> m : List.of(users, devices, subs, bonuses, offerLists)) m.clear();
        claimed.clear();
        log.clear();
    }

    private static void handle(HttpExchange ex) {
        try {
            String host = String.valueOf(ex.getRequestHeaders().getFirst("Host")).replaceFirst(":\\d+$", "");
            String prefix = host.endsWith(BASE) ? host.substring(0, host.length() - BASE.length()) : host;
            String path = ex.getRequestURI().getPath();
            byte[] raw = ex.getRequestBody().readAllBytes();
            String out;
            if (path.endsWith(".png")) {   // the AdFly stand-in's ad covers: one placeholder image
                send(ex, "image/png", Files.readAllBytes(Path.of(System.getProperty("xb.server.keystore",
                        "stubs/server/keystore.p12")).resolveSibling("cover.png")));
                return;
            }
            if ("api-stat".equals(prefix)) out = stats(path, raw, ex.getRequestHeaders().getFirst("sign"));
            else if ("offer".equals(prefix)) out = offer(path, raw, ex.getRequestHeaders().getFirst("Digest")).toString();
            else out = hex(aes(Cipher.ENCRYPT_MODE, api(prefix + path, new String(raw, StandardCharsets.UTF_8).trim(),
                    ex.getRequestHeaders().getFirst("Sign")).toString().getBytes(StandardCharsets.UTF_8)));
            send(ex, "text/plain;charset=utf-8", out.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, String type, byte[] b) throws Exception {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, b.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(b); }
    }

    /** Encrypted calls: hex AES body, Sign = hex HMAC-SHA256 of it; answer the envelope (encrypted by the caller). */
    private static JsonObject api(String route, String hexBody, String sign) throws Exception {
        JsonObject env = new JsonObject();
        try {
            if (!hmacHex(hexBody).equals(sign)) throw new Fail(403, "bad sign");
            JsonObject q;
            try {
                q = JsonParser.parseString(new String(aes(Cipher.DECRYPT_MODE, unhex(hexBody)), StandardCharsets.UTF_8)).getAsJsonObject();
            } catch (Exception e) { throw new Fail(403, "bad body"); }
            log.add(route + " " + q);
            H h = API.get(route);
            if (h == null) throw new Fail(404, "no api " + route);
            JsonElement data = h.on(q);
            env.addProperty("code", 0);
            env.addProperty("msg", "ok");
            env.add("data", data);
        } catch (RuntimeException e) {
            int code = e instanceof Fail ? ((Fail) e).code : 400;
            env.addProperty("code", code);
            env.addProperty("msg", code == 400 && !(e instanceof Fail) ? "bad request: " + e : e.getMessage());
        }
        return env;
    }

    // ── user. ──────────────────────────────────────────────────────────────

    private static JsonElement register(JsonObject q) {
        String did = str(q, "did");
        if (did == null) throw new Fail(400, "did required");
        String uid = devices.computeIfAbsent(did, XbServer::uidOf);
        User u = users.computeIfAbsent(uid, User::new);
        u.did = did;
        u.country = first(str(q, "country_code"), u.country, "US").toUpperCase();
        String pkg = first(str(q, "package_name"), "app");
        u.product = first(str(q, "product"), u.product, "xb_" + pkg.substring(pkg.lastIndexOf('.') + 1));
        return obj("uid", uid, "country_code", u.country, "product", u.product, "reviewing", false,
                "invite_page", "https://user" + BASE + "/page/invite?uid=" + uid,
                "cash_out_page", "https://user" + BASE + "/page/cash_out?uid=" + uid,
                "app_settings", obj("sdk_domain", obj("base", BASE, "adfly", new JsonObject())));
    }

    /** Any non-blank Google token; one account per token. */
    private static JsonElement login(JsonObject q) {
        User dev = user(q);
        String token = str(q, "token");
        if (token == null) throw new Fail(400, "token required");
        String sub = "t" + hex(md5(token.getBytes(StandardCharsets.UTF_8))).substring(0, 12);
        User u = users.get(subs.computeIfAbsent(sub, s -> dev.uid));
        u.sub = sub;
        u.nick = first(u.nick, "Player" + u.uid.substring(u.uid.length() - 4));
        u.avatar = first(u.avatar, "https://user" + BASE + "/avatar/" + u.uid + ".png");
        u.token = UUID.randomUUID().toString().replace("-", "");
        return userBean(u);
    }

    private static JsonObject userBean(User u) {
        return obj("uid", u.uid, "logined", u.token != null, "account", u.phone != null ? u.phone : u.sub,
                "nick_name", u.nick, "avatar", u.avatar, "invite_code", Long.toString(Long.parseLong(u.uid), 36).toUpperCase(),
                "secret", obj("access_token", u.token),
                "coin", obj("balance", u.coins, "balance_text", String.valueOf(u.coins), "sum_in", u.sumIn, "sum_in_text", String.valueOf(u.sumIn)),
                "bonus", obj("bonus_sum", u.sumIn));
    }

    private static JsonElement logout(JsonObject q) {
        User u = user(q);
        if (u.token != null && u.token.equals(str(q, "access_token"))) u.token = null;
        return obj("uid", u.uid, "logined", u.token != null);
    }

    private static JsonElement report(JsonObject q) {
        User u = user(q);
        u.fcm = first(str(q.getAsJsonObject("device_info"), "fcm_token"), u.fcm);
        return obj("uid", u.uid, "fcm_token", u.fcm);
    }

    private static JsonElement sendOtp(JsonObject q) {
        User u = authed(q);
        String phone = phone(q);
        u.otpPhone = phone;
        u.otp = phone.substring(phone.length() - 6);
        return obj("phone", phone, "expires_in", 300);
    }

    private static JsonElement bindPhone(JsonObject q) {
        User u = authed(q);
        String phone = phone(q);
        if (u.otp == null || !phone.equals(u.otpPhone) || !u.otp.equals(str(q, "otp"))) throw new Fail(1003, "wrong otp");
        u.phone = phone;
        u.otp = null;
        return userBean(u);
    }

    private static String phone(JsonObject q) {
        String p = first(str(q, "phone"), "").replaceAll("[^0-9]", "");
        if (p.length() < 6) throw new Fail(400, "invalid phone");
        return p;
    }

    private static JsonElement afData(JsonObject q) {
        User u = user(q);
        return obj("uid", u.uid, "af_status", first(str(q, "af_status"), "unknown"), "saved", true);
    }

    // ── api-task. ──────────────────────────────────────────────────────────

    /** Check-in: 7-day cycle; task_list status 1 claimed, 2 claimable today, 0 later. */
    private static synchronized JsonElement checkin(User u, boolean claim) {
        long t = today();
        boolean done = u.checkinDay == t;
        int streak = done || u.checkinDay == t - 1 ? u.streak : 0;
        if (claim) {
            if (done) throw new Fail(1004, "already checked in today");
            u.streak = ++streak;
            u.checkinDay = t;
            done = true;
            u.credit(CHECKIN[(streak - 1) % 7]);
        }
        int day = done ? (streak - 1) % 7 + 1 : streak % 7 + 1;
        JsonArray list = new JsonArray();
        for (int i = 0; i < 7; i++)
            list.add(obj("coin", CHECKIN[i], "status", i < day - 1 || done && i == day - 1 ? 1 : i == day - 1 ? 2 : 0));
        return obj("today_checkined", done, "today_checkin_day", day, "continue_checkin_day", streak, "task_list", list);
    }

    private static int loginCoin(User u) { return u.token != null ? 100 : 50; }

    private static JsonElement loginQuery(JsonObject q) {
        User u = user(q);
        return obj("status", u.loginDay == today() ? 1 : 0, "coin", loginCoin(u), "logined", u.token != null);
    }

    private static synchronized JsonElement loginReward(JsonObject q) {
        User u = user(q);
        if (u.loginDay == today()) throw new Fail(1004, "login reward already claimed today");
        u.loginDay = today();
        u.credit(loginCoin(u));
        return obj("rewarded_value", loginCoin(u), "balance", u.coins);
    }

    private static JsonElement randomQuery(JsonObject q) {
        User u = user(q).daily();
        return obj("source", str(q, "source"), "task_version", str(q, "task_version"), "status", u.randoms < RANDOMS ? 0 : 1, "remaining", RANDOMS - u.randoms);
    }

    private static synchronized JsonElement randomReward(JsonObject q) {
        User u = user(q).daily();
        if (u.randoms >= RANDOMS) throw new Fail(1006, "no random task left today");
        u.randoms++;
        String source = first(str(q, "source"), "default");
        int coin = 10 * ThreadLocalRandom.current().nextInt(2, 11);
        return obj("item", obj("coin", coin, "rewarded_video_bonus", randomBonus ? bonus(u, coin, "random_task", source, source) : null));
    }

    /** A video bonus whose callback_info (Base64 JSON with a fresh id) can be claimed once at the callback url. */
    private static JsonObject bonus(User u, int coin, String from, String source, String placement) {
        JsonObject info = obj("id", UUID.randomUUID().toString(), "uid", u.uid, "coin", coin, "from", from, "source", source, "ts", clock.millis());
        bonuses.put(info.get("id").getAsString(), info);
        return obj("callback_url", "https://api-task" + BASE + "/v1/sdk/video/reward",
                "callback_info", Base64.getEncoder().encodeToString(info.toString().getBytes(StandardCharsets.UTF_8)),
                "from", from, "source", source, "placement", placement);
    }

    private static synchronized JsonElement videoReward(JsonObject q) {
        User u = user(q);
        JsonElement ci = q.get("callback_info");
        JsonObject info = null;
        try {
            info = ci.isJsonObject() ? ci.getAsJsonObject() : JsonParser.parseString(new String(Base64.getDecoder().decode(ci.getAsString()), StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (Exception ignored) {}
        JsonObject b = info == null ? null : bonuses.get(first(str(info, "id"), ""));
        if (b == null || !u.uid.equals(str(b, "uid"))) throw new Fail(1005, "unknown callback_info");
        if (!claimed.add(str(b, "id"))) throw new Fail(1004, "reward already claimed");
        int coin = b.get("coin").getAsInt();
        u.credit(coin);
        return obj("rewarded_value", coin, "balance", u.coins);
    }

    private static JsonElement spinList(JsonObject q) {
        user(q);
        JsonArray items = new JsonArray();
        for (int i = 0; i < PRIZES.length; i++) items.add(obj("id", i, "coin", PRIZES[i]));
        return obj("source", str(q, "source"), "items", items);
    }

    private static JsonElement spinQuery(JsonObject q) {
        User u = user(q).daily();
        return obj("source", str(q, "source"), "remain_times", SPINS - u.spins, "total", SPINS,
                "has_rewarded_video_cache", q.has("has_rewarded_video_cache") && q.get("has_rewarded_video_cache").getAsBoolean());
    }

    private static synchronized JsonElement spinDraw(JsonObject q) {
        User u = user(q).daily();
        if (u.spins >= SPINS) throw new Fail(1006, "no spins left today");
        u.spins++;
        int i = ThreadLocalRandom.current().nextInt(PRIZES.length);
        u.credit(PRIZES[i]);
        String source = first(str(q, "source"), "spin");
        return obj("item", obj("id", i, "coin", PRIZES[i], "remain_times", SPINS - u.spins,
                "rewarded_video_bonus", bonus(u, PRIZES[i], "spin", source, source)));
    }

    private static JsonElement ranking(JsonObject q) {
        User me = user(q);
        int limit = q.has("limit") ? q.get("limit").getAsInt() : 10;
        List<User> all = new ArrayList<>(users.values());
        all.sort((a, b) -> Long.compare(b.coins, a.coins));
        JsonArray list = new JsonArray();
        for (int i = 0; i < all.size() && i < limit; i++)
            list.add(obj("rank", i + 1, "uid", all.get(i).uid, "nick_name", all.get(i).nick, "coin", all.get(i).coins));
        return obj("items", list, "my_rank", all.indexOf(me) + 1, "my_coin", me.coins);
    }

    // ── config. ────────────────────────────────────────────────────────────

    /** data is a JSON string (XBCtrl hands it to JS as text). */
    private static JsonElement section(JsonObject q) {
        String s = str(q, "section");
        if (s == null) throw new Fail(400, "section required");
        JsonObject c = obj("section", s, "country", str(q, "country_code"), "product", str(q, "product"),
                "checkin_coins", GSON.toJsonTree(CHECKIN), "spins_per_day", SPINS, "random_tasks_per_day", RANDOMS);
        return GSON.toJsonTree(c.toString());
    }

    private static JsonElement general(JsonObject q) {
        String p = first(str(q, "product"), str(q, "package_name"), "xb").replaceAll("[^A-Za-z0-9]", "_") + "_" + first(str(q, "country_code"), "US");
        return obj("ad_unit_ids_rewarded_video", obj("rewarded_video_max", "max_rv_" + p, "rewarded_video_adfly_high", "adfly_rv_high_" + p, "rewarded_video_adfly_base", "adfly_rv_base_" + p),
                "ad_unit_ids_interstitial", obj("interstitial_max", "max_inter_" + p),
                "ad_unit_ids_popup_banner", obj("popup_banner_adfly", "adfly_popup_" + p),
                "ad_unit_ids_float_icon", obj("float_icon_adfly_home", "adfly_float_home_" + p),
                "ad_unit_ids_landing_page", obj("landing_page_adfly", "adfly_landing_" + p));
    }

    // ── api-stat. and offer. (plain) ───────────────────────────────────────

    /** Gzip body (sniffed 1f8b), header sign = md5(json + salt); plain reply. */
    private static String stats(String path, byte[] raw, String sign) throws Exception {
        if (!"/v1/sdk/stats".equals(path)) return "{\"code\":404,\"msg\":\"no api\"}";
        if (raw.length > 1 && raw[0] == 0x1f && (raw[1] & 0xff) == 0x8b)
            try (InputStream in = new GZIPInputStream(new ByteArrayInputStream(raw))) { raw = in.readAllBytes(); }
        String json = new String(raw, StandardCharsets.UTF_8);
        if (!hex(md5((json + STAT_SALT).getBytes(StandardCharsets.UTF_8))).equals(sign)) return "{\"code\":403,\"msg\":\"bad sign\"}";
        log.add("api-stat" + path + " " + json);
        return "{\"code\":0}";
    }

    /** Offerwall: plain JSON both ways (header Digest = "SHA-256=" + Base64 of the body's SHA-256); read by ResultBean (link), OfferListBean, OfferUserBean. */
    private static JsonObject offer(String path, byte[] raw, String digest) throws Exception {
        if (!("SHA-256=" + Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-256").digest(raw))).equals(digest))
            return obj("code", 403, "msg", "bad digest");
        JsonObject q;
        try { q = JsonParser.parseString(new String(raw, StandardCharsets.UTF_8)).getAsJsonObject(); }
        catch (Exception e) { return obj("code", 400, "msg", "bad json"); }
        log.add("offer" + path + " " + q);
        String pub = str(q, "publisher"), userId = str(q, "userId");
        if (pub == null || userId == null) return obj("code", 400, "msg", "publisher and userId required");
        JsonObject env = q.has("envContext") && q.get("envContext").isJsonObject() ? q.getAsJsonObject("envContext") : new JsonObject();
        String country = first(str(env, "country"), "US"), key = pub + "/" + userId;
        String page = "https://offer" + BASE + "/page/offerwall?publisher=" + pub + "&user_id=" + userId + "&country=" + country;
        switch (path) {
            case "/api/ggw_offer/v1/init":
                return obj("code", 0, "msg", "ok", "link", page);
            case "/api/ggw_offer/v1/list": {
                JsonArray offers = new JsonArray();
                int n = 3 + Math.floorMod(userId.hashCode(), 3);
                for (int i = 1; i <= n; i++)
                    offers.add(obj("xbOfferId", i, "title", "Offer " + i + " (" + country + ")", "teaser", "Complete step " + i,
                            "link", page + "&offer=" + i, "coin", 100 * i, "Payout", i / 10.0, "tv", i / 10.0, "status", 0));
                offerLists.put(key, n);
                return obj("code", 0, "msg", "ok", "uuid", UUID.randomUUID().toString(), "placement", str(q, "placement"), "OfferInfos", offers);
            }
            case "/api/ggw_offer/v1/useroffer_info":
                return obj("code", 0, "msg", "ok", "userId", userId, "publisher", pub, "offerNum", offerLists.getOrDefault(key, 0), "completeNum", 0, "coin", 0);
            default:
                return obj("code", 404, "msg", "no api");
        }
    }

    // ── helpers ────────────────────────────────────────────────────────────

    /** The caller's user: by uid, or by the device (did) when uid is blank. */
    private static User user(JsonObject q) {
        String uid = str(q, "uid");
        if (uid == null) { String did = str(q, "did"); uid = did == null ? null : devices.get(did); }
        User u = uid == null ? null : users.get(uid);
        if (u == null) throw new Fail(1002, "unknown uid");
        return u;
    }

    private static User authed(JsonObject q) {
        User u = user(q);
        if (u.token == null || !u.token.equals(str(q, "access_token"))) throw new Fail(401, "invalid access token");
        return u;
    }

    private static String uidOf(String did) {
        return String.valueOf(10_000_000L + Long.parseUnsignedLong(hex(md5(did.getBytes(StandardCharsets.UTF_8))).substring(0, 12), 16) % 90_000_000L);
    }

    private static long today() { return LocalDate.now(clock).toEpochDay(); }

    private static String str(JsonObject o, String... names) {
        for (String n : names) {
            JsonElement e = o.get(n);
            if (e != null && e.isJsonPrimitive() && !e.getAsString().isBlank()) return e.getAsString();
        }
        return null;
    }

    private static String first(String... v) {
        for (String s : v) if (s != null && !s.isBlank()) return s;
        return null;
    }

    private static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2)
            o.add((String) kv[i], kv[i + 1] instanceof JsonElement ? (JsonElement) kv[i + 1] : GSON.toJsonTree(kv[i + 1]));
        return o;
    }

    private static byte[] aes(int mode, byte[] data) throws Exception {
        Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
        c.init(mode, new SecretKeySpec(KEY, "AES"), new IvParameterSpec(KEY));
        return c.doFinal(data);
    }

    private static String hmacHex(String body) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(KEY, "HmacSHA256"));
        return hex(mac.doFinal(body.getBytes(StandardCharsets.UTF_8)));
    }

    private static byte[] md5(byte[] b) {
        try { return MessageDigest.getInstance("MD5").digest(b); } catch (Exception e) { throw new IllegalStateException(e); }
    }

    private static String hex(byte[] b) {
        StringBuilder s = new StringBuilder();
        for (byte x : b) s.append(String.format("%02x", x));
        return s.toString();
    }

    private static byte[] unhex(String s) {
        byte[] b = new byte[s.length() / 2];
        for (int i = 0; i < b.length; i++) b[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
        return b;
    }
}
