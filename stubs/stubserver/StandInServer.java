/*
 * Stands in for the app's server (the API behind AppConfig.getBaseUrl(): apiv3/..., common/device/...),
 * which can't be had here. A small HTTP server on 127.0.0.1 (ephemeral port) that holds its data in
 * memory, seeded from stubs/stubserver/data.json (read by path from the project root). Every endpoint
 * of both Retrofit interfaces (net.api.ApiService and api.ApiService) checks the "token" header that
 * the app's clients send, stores what the app sends and answers from what it holds, in the
 * {code, msg, data} envelope the app's beans read. Device activation is a licence check: it is always
 * refused. start() runs it once per JVM and sets the system property arl.server to its base URL,
 * which AppConfig reads.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class StandInServer {

    /** The setting that points the app at a server: a base URL ending with "/". */
    public static final String SETTING = "arl.server";
    private static final String RUNNING = "arl.server.standin";
    private static final String DATA_FILE = "stubs/stubserver/data.json";
    private static final int OK = 200;
    private static final int FAIL = 500;
    private static final int TOKEN_INVALID = 401;
    private static final int ACCOUNT_IN_USE = -10;
    private static final int NOT_LICENSED = 403;
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private static StandInServer instance;

    private final HttpServer http;
    private final String base;
    private final Map<String, Route> routes = new HashMap<>();
    private final List<Route> downloads = new ArrayList<>();
    private final Map<String, String> tokens = new HashMap<>();
    private final Map<String, byte[]> files = new LinkedHashMap<>();
    private final Map<String, String> fileTypes = new HashMap<>();
    private final Random random = new Random();
    private JsonObject db;
    private int nextId;

    /** Starts the stand-in once per JVM, sets arl.server to its base URL and returns that URL. */
    public static synchronized String start() {
        String running = System.getProperty(RUNNING);
        if (running == null) {
            try {
                instance = new StandInServer();
            } catch (IOException e) {
                throw new IllegalStateException("server stand-in: " + e.getMessage(), e);
            }
            running = instance.base;
            System.setProperty(RUNNING, running);
        }
        System.setProperty(SETTING, running);
        return running;
    }

    /** Stops the stand-in started by this class and clears the setting. */
    public static synchronized void stop() {
        if (instance != null) {
            instance.http.stop(0);
            instance = null;
            System.clearProperty(RUNNING);
            System.clearProperty(SETTING);
        }
    }

    /** Puts the running stand-in back to its data file: sessions, uploads and changes are dropped. */
    public static void reset() throws IOException {
        call("POST", "stand-in/reset");
    }

    /** What the running stand-in holds now, as JSON (file bytes are listed by path and size). */
    public static JsonObject data() throws IOException {
        return JsonParser.parseString(call("GET", "stand-in/data")).getAsJsonObject();
    }

    // Over HTTP, so that it reaches the one server whichever class loader runs the caller.
    private static String call(String method, String path) throws IOException {
        String running = System.getProperty(RUNNING);
        if (running == null) throw new IllegalStateException("server stand-in not started");
        HttpURLConnection c = (HttpURLConnection) new URL(running + path).openConnection();
        c.setRequestMethod(method);
        try (InputStream in = c.getInputStream()) {
            return new String(readAll(in), StandardCharsets.UTF_8);
        } finally {
            c.disconnect();
        }
    }

    private StandInServer() throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        base = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
        load();
        routes();
        http.createContext("/", this::exchange);
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "server-stand-in");
            t.setDaemon(true);
            return t;
        }));
        // The dispatcher thread takes the daemon flag of the thread that starts it: the stand-in
        // must not keep the JVM alive.
        Thread starter = new Thread(http::start);
        starter.setDaemon(true);
        starter.start();
        try {
            starter.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    // ---------------------------------------------------------------- data

    private void load() throws IOException {
        String text = new String(Files.readAllBytes(Paths.get(DATA_FILE)), StandardCharsets.UTF_8)
                .replace("${base}", base);
        Matcher m = Pattern.compile("\\$\\{today([+-]\\d+)?}").matcher(text);
        StringBuffer sb = new StringBuffer();
        while (m.find()) {
            long days = m.group(1) == null ? 0 : Long.parseLong(m.group(1).replace("+", ""));
            m.appendReplacement(sb, LocalDate.now().plusDays(days).toString());
        }
        m.appendTail(sb);
        db = JsonParser.parseString(sb.toString()).getAsJsonObject();
        files.clear();
        fileTypes.clear();
        for (Map.Entry<String, JsonElement> e : db.remove("files").getAsJsonObject().entrySet()) {
            JsonObject f = e.getValue().getAsJsonObject();
            files.put(e.getKey(), f.has("base64") ? Base64.getDecoder().decode(s(f, "base64"))
                    : s(f, "text").getBytes(StandardCharsets.UTF_8));
            fileTypes.put(e.getKey(), s(f, "type"));
        }
        tokens.clear();
        nextId = 10000;
        for (JsonObject live : table("lives")) {
            live.add("members", new JsonArray());
            for (JsonElement id : live.getAsJsonArray("studentIds")) {
                member(live, byId("users", id.getAsString()));
            }
        }
    }

    private List<JsonObject> table(String name) {
        if (!db.has(name)) db.add(name, new JsonArray());
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : db.getAsJsonArray(name)) rows.add(e.getAsJsonObject());
        return rows;
    }

    private List<JsonObject> where(String name, Predicate<JsonObject> p) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject o : table(name)) if (p.test(o)) rows.add(o);
        return rows;
    }

    private JsonObject byId(String name, String id) {
        for (JsonObject o : table(name)) if (id != null && id.equals(s(o, "id"))) return o;
        return null;
    }

    private JsonObject insert(String name, JsonObject row) {
        table(name);
        db.getAsJsonArray(name).add(row);
        return row;
    }

    private void delete(String name, JsonObject row) {
        Iterator<JsonElement> it = db.getAsJsonArray(name).iterator();
        while (it.hasNext()) if (it.next() == row) it.remove();
    }

    private String newId() {
        return String.valueOf(nextId++);
    }

    private static String now() {
        return LocalDateTime.now().format(TIME);
    }

    static String s(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        if (e == null || e.isJsonNull()) return null;
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    /** Ids in number order (shorter first), then text order. */
    private static final Comparator<String> BY_ID = Comparator.comparingInt(String::length).thenComparing(Comparator.naturalOrder());

    private static boolean empty(String v) {
        return v == null || v.isEmpty();
    }

    private static JsonObject obj(Object... pairs) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < pairs.length; i += 2) {
            Object v = pairs[i + 1];
            o.add((String) pairs[i], v == null ? JsonNull.INSTANCE : v instanceof JsonElement ? (JsonElement) v
                    : v instanceof Number ? new JsonPrimitive((Number) v)
                    : v instanceof Boolean ? new JsonPrimitive((Boolean) v) : new JsonPrimitive(v.toString()));
        }
        return o;
    }

    private static JsonObject copy(JsonObject o, String... without) {
        JsonObject c = o.deepCopy();
        for (String k : without) c.remove(k);
        return c;
    }

    private static JsonArray array(List<JsonObject> rows) {
        JsonArray a = new JsonArray();
        for (JsonObject o : rows) a.add(o);
        return a;
    }

    private static boolean contains(JsonElement list, String value) {
        if (list == null || !list.isJsonArray()) return false;
        for (JsonElement e : list.getAsJsonArray()) if (!e.isJsonNull() && e.getAsString().equals(value)) return true;
        return false;
    }

    // "2026-1-5" -> "2026-01-05", "9:5" -> "09:05": the teacher's picker sends unpadded numbers.
    private static String pad(String value, String separator) {
        if (value == null) return null;
        String[] parts = value.trim().split(separator);
        StringBuilder sb = new StringBuilder();
        for (String p : parts) {
            if (sb.length() > 0) sb.append(separator);
            sb.append(p.length() == 1 ? "0" + p : p);
        }
        return sb.toString();
    }

    private static final class Refusal extends RuntimeException {
        final int code;
        final int status;

        Refusal(int code, String msg) {
            this(code, msg, 200);
        }

        Refusal(int code, String msg, int status) {
            super(msg);
            this.code = code;
            this.status = status;
        }
    }

    private static Refusal refuse(String msg) {
        return new Refusal(FAIL, msg);
    }

    // ---------------------------------------------------------------- HTTP

    private static final class Call {
        JsonObject user;
        String token;
        JsonElement json;
        JsonObject body;
        Map<String, Part> parts;
    }

    private static final class Part {
        String fileName;
        String type;
        byte[] bytes;
    }

    /** A download answer: bytes with their content type. */
    private static final class Bytes {
        final String type;
        final byte[] bytes;

        Bytes(String type, byte[] bytes) {
            this.type = type;
            this.bytes = bytes;
        }
    }

    private interface Route {
        Object answer(Call c) throws IOException;
    }

    private void open(String path, Route route) {
        routes.put(path, route);
    }

    private void authed(String path, Route route) {
        routes.put(path, c -> {
            if (c.user == null) throw new Refusal(TOKEN_INVALID, "登录已失效，请重新登录");
            return route.answer(c);
        });
    }

    private void exchange(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().replaceFirst("^/+", "");
            byte[] body = readAll(ex.getRequestBody());
            synchronized (this) {
                if (path.startsWith("files/") && "GET".equals(ex.getRequestMethod())) {
                    String name = path.substring("files/".length());
                    if (files.containsKey(name)) send(ex, 200, fileTypes.get(name), files.get(name));
                    else reply(ex, 404, obj("code", 404, "msg", "文件不存在"));
                } else if (path.equals("stand-in/reset")) {
                    load();
                    reply(ex, 200, obj("code", OK, "msg", "reset"));
                } else if (path.equals("stand-in/data")) {
                    JsonObject held = copy(db);
                    JsonObject sizes = new JsonObject();
                    for (Map.Entry<String, byte[]> f : files.entrySet()) sizes.addProperty(f.getKey(), f.getValue().length);
                    held.add("files", sizes);
                    held.add("sessions", GSON.toJsonTree(tokens));
                    reply(ex, 200, held);
                } else if (routes.containsKey(path)) {
                    answer(ex, routes.get(path), body);
                } else {
                    reply(ex, 404, obj("code", 404, "msg", "接口不存在: " + path));
                }
            }
        } catch (RuntimeException e) {
            reply(ex, 500, obj("code", FAIL, "msg", "服务器异常: " + e));
        } finally {
            ex.close();
        }
    }

    private void answer(HttpExchange ex, Route route, byte[] body) throws IOException {
        Call c = new Call();
        c.token = ex.getRequestHeaders().getFirst("token");
        String userId = c.token == null ? null : tokens.get(c.token);
        c.user = byId("users", userId);
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/form-data")) {
            c.parts = multipart(body, type.replaceFirst(".*boundary=", "").replace("\"", ""));
            c.body = new JsonObject();
        } else {
            String text = new String(body, StandardCharsets.UTF_8).trim();
            c.json = text.isEmpty() ? new JsonObject() : JsonParser.parseString(text);
            c.body = c.json.isJsonObject() ? c.json.getAsJsonObject() : new JsonObject();
        }
        try {
            Object answer = route.answer(c);
            if (answer instanceof Bytes) {
                send(ex, 200, ((Bytes) answer).type, ((Bytes) answer).bytes);
            } else {
                JsonObject envelope = obj("code", OK, "msg", "操作成功");
                if (answer != null) envelope.add("data", (JsonElement) answer);
                reply(ex, 200, envelope);
            }
        } catch (Refusal r) {
            reply(ex, downloads.contains(route) && r.code == TOKEN_INVALID ? 401 : r.status, obj("code", r.code, "msg", r.getMessage()));
        }
    }

    private static void reply(HttpExchange ex, int status, JsonObject json) throws IOException {
        send(ex, status, "application/json;charset=UTF-8", GSON.toJson(json).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) != -1; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static Map<String, Part> multipart(byte[] body, String boundary) {
        Map<String, Part> parts = new HashMap<>();
        byte[] delimiter = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int at = indexOf(body, ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1), 0);
        while (at >= 0) {
            int start = at + boundary.length() + 2;
            if (start + 1 >= body.length || (body[start] == '-' && body[start + 1] == '-')) break;
            start += 2;
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int end = indexOf(body, delimiter, headerEnd + 4);
            if (headerEnd < 0 || end < 0) break;
            String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
            Part part = new Part();
            part.bytes = java.util.Arrays.copyOfRange(body, headerEnd + 4, end);
            Matcher type = Pattern.compile("(?i)content-type:\\s*([^\\r\\n]+)").matcher(headers);
            part.type = type.find() ? type.group(1).trim() : null;
            Matcher file = Pattern.compile("filename=\"([^\"]*)\"").matcher(headers);
            part.fileName = file.find() ? file.group(1) : null;
            Matcher name = Pattern.compile("[; ]name=\"([^\"]*)\"").matcher(headers);
            if (name.find()) parts.put(name.group(1), part);
            at = end + 2;
        }
        return parts;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) if (data[i + j] != pattern[j]) continue outer;
            return i;
        }
        return -1;
    }

    // ---------------------------------------------------------------- views

    private JsonObject userView(JsonObject user) {
        return copy(user, "password", "control", "schoolIds");
    }

    private JsonObject sysConfig() {
        JsonObject config = copy(db.getAsJsonObject("sysConfig"));
        String time = now();
        config.addProperty("curTime", time);
        config.addProperty("serverTime", time);
        config.addProperty("cosPath", base + "files/");
        return config;
    }

    private JsonArray schoolsOf(JsonObject user) {
        return array(where("schools", school -> !user.has("schoolIds") || contains(user.get("schoolIds"), s(school, "id"))));
    }

    private JsonObject homeInfo(JsonObject user, String role) {
        return obj("avatar", s(user, "avatar"), "integralTitle", byId("integralTitles", s(user, "integralTitleId")),
                "messageCount", s(user, "messageCount"), "schools", schoolsOf(user), role, userView(user));
    }

    // The app enters a lesson's rooms (TRTC, IM) under the user's name (AppState.userName).
    private String sign(JsonObject user, JsonObject live) {
        String claim = s(user, "name") + ":" + s(live, "id") + ":" + System.currentTimeMillis() / 1000;
        // This stub's sign is only a base64url encoding of the user's name, the lesson id and the
        // time in seconds. A real TRTC/IM UserSig is signed with the application's secret key, and
        // Tencent's TRTC and IM services would refuse this value.
        return "standin." + Base64.getUrlEncoder().withoutPadding().encodeToString(claim.getBytes(StandardCharsets.UTF_8));
    }

    private JsonObject liveBean(JsonObject live, JsonObject user) {
        JsonObject bean = copy(live, "members");
        bean.addProperty("teacherName", s(byId("users", s(live, "teacherId")), "name"));
        bean.addProperty("curTime", now());
        bean.addProperty("userSign", sign(user, live));
        bean.addProperty("userID", s(user, "name"));
        bean.addProperty("userName", s(user, "id"));
        bean.addProperty("userType", s(user, "userType"));
        bean.addProperty("avatar", s(user, "avatar"));
        return bean;
    }

    private JsonObject live(String id) {
        JsonObject live = byId("lives", id);
        if (live == null) throw refuse("直播不存在");
        return live;
    }

    private JsonObject openLive(String id) {
        JsonObject live = live(id);
        if ("2".equals(s(live, "useStatus"))) throw refuse("直播已结束");
        return live;
    }

    private JsonObject teachersLive(JsonObject user, String id) {
        JsonObject live = live(id);
        if (!s(user, "id").equals(s(live, "teacherId"))) throw refuse("只有本课老师可以操作");
        return live;
    }

    private List<JsonObject> members(JsonObject live) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : live.getAsJsonArray("members")) rows.add(e.getAsJsonObject());
        return rows;
    }

    /** The student's place in the lesson, made on first entry. */
    private JsonObject member(JsonObject live, JsonObject student) {
        for (JsonObject m : members(live)) if (s(student, "id").equals(s(m, "studentId"))) return m;
        JsonObject m = obj("id", newId(), "liveId", s(live, "id"), "studentId", s(student, "id"), "cameraFlag", "1",
                "microphoneFlag", "0", "speakFlag", "1", "pushFlag", "0", "handStatus", "0", "syncStatus", 0, "rewardCount", 0);
        live.getAsJsonArray("members").add(m);
        return m;
    }

    /** A member by the ids the app has for a student: the member id, the student's id or their room name. */
    private JsonObject findMember(JsonObject live, String... ids) {
        for (JsonObject m : members(live)) {
            JsonObject student = byId("users", s(m, "studentId"));
            for (String id : ids) {
                if (!empty(id) && (id.equals(s(m, "id")) || id.equals(s(m, "studentId")) || id.equals(s(student, "name")))) return m;
            }
        }
        return null;
    }

    private JsonObject userInfo(JsonObject member) {
        JsonObject student = byId("users", s(member, "studentId"));
        JsonObject info = copy(member);
        info.addProperty("userId", s(student, "name"));
        info.addProperty("name", s(student, "name"));
        info.addProperty("studentName", s(student, "name"));
        info.addProperty("avatar", s(student, "avatar"));
        info.addProperty("userType", "1");
        return info;
    }

    private JsonArray userInfos(List<JsonObject> members) {
        JsonArray a = new JsonArray();
        for (JsonObject m : members) a.add(userInfo(m));
        return a;
    }

    private List<JsonObject> hands(JsonObject live) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject m : members(live)) if ("1".equals(s(m, "handStatus")) || "2".equals(s(m, "handStatus"))) rows.add(m);
        // in the order the hands went up (handOrder parts hands raised within the same second)
        rows.sort(Comparator.comparing((JsonObject m) -> String.valueOf(s(m, "handTime")))
                .thenComparingInt(m -> m.has("handOrder") ? m.get("handOrder").getAsInt() : 0));
        return rows;
    }

    private static final Map<String, String> MEMBER_KEYS = new HashMap<>();
    private static final Map<String, String[]> CLASS_KEYS = new HashMap<>();

    static {
        MEMBER_KEYS.put("camera_flag", "cameraFlag");
        MEMBER_KEYS.put("microphone_flag", "microphoneFlag");
        MEMBER_KEYS.put("speak_flag", "speakFlag");
        MEMBER_KEYS.put("push_flag", "pushFlag");
        MEMBER_KEYS.put("reward_count", "rewardCount");
        CLASS_KEYS.put("Microphone", new String[]{"forbidMaiAllFlag", "microphoneFlag"});
        CLASS_KEYS.put("Camera", new String[]{"forbidCameraAllFlag", "cameraFlag"});
        CLASS_KEYS.put("Speak", new String[]{"forbidSpeakAllFlag", "speakFlag"});
    }

    /** Applies one live setting (key, value) to the members given, or to the whole class. */
    private JsonObject applyLiveInfo(JsonObject live, List<JsonObject> targets, String key, String value) {
        Matcher all = Pattern.compile("(open|close)All(Microphone|Camera|Speak)").matcher(key == null ? "" : key);
        JsonObject answer = new JsonObject();
        if (all.matches()) {
            String[] names = CLASS_KEYS.get(all.group(2));
            boolean close = all.group(1).equals("close");
            live.addProperty(names[0], close);
            for (JsonObject m : members(live)) m.addProperty(names[1], close ? "0" : "1");
            return answer;
        }
        String field = MEMBER_KEYS.get(key);
        if (field == null) throw refuse("不支持的设置: " + key);
        for (JsonObject m : targets) {
            if (field.equals("rewardCount")) {
                m.addProperty(field, m.get(field).getAsInt() + (empty(value) ? 1 : Integer.parseInt(value)));
                answer.addProperty("rewardGif", base + "files/gif/reward.gif");
            } else {
                m.addProperty(field, value);
            }
        }
        if (targets.size() == 1) answer.add("selfInfo", userInfo(targets.get(0)));
        return answer;
    }

    private JsonObject question(JsonObject user, String id, String role) {
        JsonObject q = byId("questions", id);
        if (q == null || !s(user, "id").equals(s(q, role))) throw refuse("预约不存在");
        return q;
    }

    private JsonObject paperItem(String id) {
        for (JsonObject paper : table("studentPapers")) {
            for (JsonElement e : paper.getAsJsonArray("list")) {
                if (e.getAsJsonObject().has("id") && s(e.getAsJsonObject(), "id").equals(id)) return e.getAsJsonObject();
            }
        }
        throw refuse("题目不存在");
    }

    private JsonObject studentPaper(String studentPaperId) {
        for (JsonObject paper : table("studentPapers")) if (s(paper, "studentPaperId").equals(studentPaperId)) return paper;
        throw refuse("试卷不存在");
    }

    private Bytes draftFile(String table, String id) {
        JsonObject draft = byId(table, id);
        String file = s(draft, "file");
        if (draft == null || !files.containsKey(file)) throw new Refusal(404, "文件不存在", 404);
        return new Bytes(fileTypes.get(file), files.get(file));
    }

    private JsonObject sysFile(String id) {
        for (JsonObject r : table("resources")) {
            JsonObject f = r.getAsJsonObject("sysFile");
            if (f != null && s(f, "id").equals(id)) return f;
        }
        throw refuse("文件不存在");
    }

    private static JsonArray stringArray(String json) {
        JsonArray out = new JsonArray();
        if (empty(json)) return out;
        for (JsonElement e : JsonParser.parseString(json).getAsJsonArray()) out.add(e.isJsonNull() ? null : e.getAsString());
        return out;
    }

    // ---------------------------------------------------------------- endpoints

    private void routes() {
        // account
        open("apiv3/common/appLogin", c -> {
            String username = s(c.body, "username"), password = s(c.body, "password");
            List<JsonObject> found = where("users", u -> s(u, "username").equals(username));
            JsonObject user = found.isEmpty() ? null : found.get(0);
            if (user == null || !s(user, "password").equals(password)) throw refuse("用户名或密码错误");
            boolean inUse = tokens.containsValue(s(user, "id"));
            if (inUse && !"1".equals(s(c.body, "forceLoginFlag"))) {
                throw new Refusal(ACCOUNT_IN_USE, "该账号已在其他设备登录，是否继续登录？");
            }
            tokens.values().removeIf(id -> id.equals(s(user, "id")));
            String token = UUID.randomUUID().toString().replace("-", "");
            tokens.put(token, s(user, "id"));
            user.addProperty("deviceId", s(c.body, "deviceId"));
            user.addProperty("lastLoginTime", now());
            return obj("token", token, "user", userView(user), "control", user.get("control"), "sysConfig", sysConfig());
        });
        authed("apiv3/common/logout", c -> {
            tokens.remove(c.token);
            c.user.addProperty("lastLogoutTime", now());
            c.user.addProperty("forceoutFlag", s(c.body, "forceoutFlag"));
            return null;
        });
        authed("apiv3/common/user/queryInfo", c -> obj("jpushName", s(c.user, "jpushName")));
        authed("apiv3/common/user/queryByToken", c -> userView(c.user));
        authed("apiv3/student/studentHome/studentInfo", c -> homeInfo(c.user, "student"));
        authed("apiv3/teacher/teacherHome/teacherInfo", c -> homeInfo(c.user, "teacher"));
        authed("apiv3/common/school/schoolList", c -> obj("rows", schoolsOf(c.user)));
        authed("apiv3/common/userOnline/addUserOnline", c -> {
            c.user.addProperty("lastOnlineTime", now());
            c.user.addProperty("onlineCount", (c.user.has("onlineCount") ? c.user.get("onlineCount").getAsInt() : 0) + 1);
            return null;
        });
        // asked on the login screen too, before there is a token
        open("apiv3/common/version/queryNewestVersion", c -> {
            List<JsonObject> versions = where("versions", v -> s(v, "packName").equals(s(c.body, "packName")));
            if (versions.isEmpty()) throw refuse("暂无版本信息");
            versions.sort(Comparator.comparingInt(v -> Integer.parseInt(s(v, "versionNo"))));
            return copy(versions.get(versions.size() - 1));
        });

        // files
        authed("apiv3/common/file/uploadByDir", c -> {
            Part file = c.parts == null ? null : c.parts.get("file");
            if (file == null || file.bytes.length == 0) throw refuse("请选择上传的文件");
            Part dir = c.parts.get("fileDir");
            String folder = dir == null ? "upload" : new String(dir.bytes, StandardCharsets.UTF_8).replaceAll("[^A-Za-z0-9_-]", "_");
            String name = newId() + "-" + String.valueOf(file.fileName).replaceAll("[^A-Za-z0-9._-]", "_");
            String path = "upload/" + folder + "/" + name;
            files.put(path, file.bytes);
            fileTypes.put(path, file.type == null ? "application/octet-stream" : file.type);
            return new JsonPrimitive(base + "files/" + path);
        });
        authed("apiv3/teacher/math/paper/downloadPaperPdf", c -> draftFile("paperDrafts", s(c.body, "paperDraftId")));
        authed("apiv3/teacher/handoutDraft/downloadHandout", c -> draftFile("handoutDrafts", s(c.body, "handoutDraftId")));
        downloads.add(routes.get("apiv3/teacher/math/paper/downloadPaperPdf"));
        downloads.add(routes.get("apiv3/teacher/handoutDraft/downloadHandout"));

        // device licence: always refused
        open("common/device/activation", c -> {
            insert("activationRequests", copy(c.body)).addProperty("time", now());
            throw new Refusal(NOT_LICENSED, "设备未授权，激活失败");
        });
        open("common/device/findStatusBySn", c -> {
            insert("activationRequests", copy(c.body)).addProperty("time", now());
            throw new Refusal(NOT_LICENSED, "设备未授权");
        });

        // appointments and schedule
        authed("apiv3/appointment/question/findAllByStudent", c -> {
            JsonObject dto = c.body.has("dto") ? c.body.getAsJsonObject("dto") : new JsonObject();
            String from = s(dto, "startTime2"), to = s(dto, "endTime");
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject q : where("questions", q -> s(c.user, "id").equals(s(q, "studentId")))) {
                String time = s(q, "scheduleTime");
                if (time == null) continue;
                String day = time.substring(0, Math.min(10, time.length()));
                if ((from != null && day.compareTo(from) < 0) || (to != null && day.compareTo(to) > 0)) continue;
                JsonObject row = copy(q);
                row.addProperty("teacher", s(byId("users", s(q, "teacherId")), "name"));
                row.addProperty("student", s(c.user, "name"));
                rows.add(row);
            }
            rows.sort(Comparator.comparing(r -> s(r, "scheduleTime")));
            int index = Math.max(1, c.body.has("pageIndex") ? c.body.get("pageIndex").getAsInt() : 1);
            int size = c.body.has("pageSize") && c.body.get("pageSize").getAsInt() > 0 ? c.body.get("pageSize").getAsInt() : 10;
            List<JsonObject> page = rows.subList(Math.min(rows.size(), (index - 1) * size), Math.min(rows.size(), index * size));
            return obj("dto", dto, "pageIndex", index, "pageSize", size, "rows", array(page), "total", rows.size());
        });
        authed("apiv3/appointment/question/updateQuestionStarCount", c -> {
            JsonObject q = question(c.user, s(c.body, "id"), "studentId");
            q.addProperty("studentStarCount", s(c.body, "studentStarCount"));
            q.addProperty("teacherSolveStatus", s(c.body, "teacherSolveStatus"));
            q.addProperty("updateTime", now());
            return null;
        });
        authed("apiv3/appointment/question/updateStudentAppointmentQuestion", c -> {
            JsonObject q = question(c.user, s(c.body, "id"), "teacherId");
            q.addProperty("appointmentStatus", s(c.body, "appointmentStatus"));
            q.addProperty("updateTime", now());
            return null;
        });
        authed("apiv3/appointment/course/updateStudentAppointmentCourse", c -> {
            JsonObject course = byId("courses", s(c.body, "id"));
            if (course == null || !s(c.user, "id").equals(s(course, "teacherId"))) throw refuse("预约不存在");
            course.addProperty("appointmentStatus", s(c.body, "appointmentStatus"));
            course.addProperty("updateTime", now());
            return null;
        });
        authed("apiv3/appointment/question/cancelStudentGrabQuestion", c -> {
            JsonObject q = question(c.user, s(c.body, "id"), "studentId");
            q.addProperty("grabStatus", "2");
            q.addProperty("updateTime", now());
            return null;
        });
        authed("apiv3/appointment/scheduleTime/queryAllByTeacher", c -> {
            String from = s(c.body, "scheduleDateStart"), to = s(c.body, "scheduleDateEnd");
            List<JsonObject> slots = where("scheduleTimes", t -> s(c.user, "id").equals(s(t, "teacherId"))
                    && (from == null || s(t, "scheduleDate").compareTo(pad(from, "-")) >= 0)
                    && (to == null || s(t, "scheduleDate").compareTo(pad(to, "-")) <= 0));
            slots.sort(Comparator.comparing(t -> s(t, "scheduleDate") + s(t, "startTime")));
            JsonArray answer = new JsonArray();
            for (JsonObject t : slots) {
                JsonObject row = copy(t);
                JsonObject detail = "2".equals(s(t, "useType")) ? byId("questions", s(t, "useId"))
                        : "1".equals(s(t, "useType")) ? byId("courses", s(t, "useId"))
                        : "3".equals(s(t, "useType")) ? byId("lives", s(t, "useId")) : null;
                if (detail != null) row.addProperty("detailObj", GSON.toJson(copy(detail, "members")));
                JsonObject student = byId("users", s(t, "studentId"));
                if (student != null) row.add("student", userView(student));
                row.addProperty("teacher", s(c.user, "name"));
                answer.add(row);
            }
            return answer;
        });
        authed("apiv3/appointment/scheduleTime/deleteByTeacher", c -> {
            JsonObject slot = byId("scheduleTimes", s(c.body, "id"));
            if (slot == null || !s(c.user, "id").equals(s(slot, "teacherId"))) throw refuse("时间段不存在");
            delete("scheduleTimes", slot);
            return new JsonPrimitive(s(slot, "id"));
        });
        authed("apiv3/appointment/scheduleTime/insertBatchByTeacher", c -> {
            if (c.json == null || !c.json.isJsonArray() || c.json.getAsJsonArray().size() == 0) throw refuse("请添加时间段");
            for (JsonElement e : c.json.getAsJsonArray()) {
                JsonObject t = e.getAsJsonObject();
                insert("scheduleTimes", obj("id", newId(), "teacherId", s(c.user, "id"), "scheduleDate", pad(s(t, "scheduleDate"), "-"),
                        "startTime", pad(s(t, "startTime"), ":"), "endTime", pad(s(t, "endTime"), ":"), "title", s(t, "title"),
                        "status", "0", "createTime", now()));
            }
            return new JsonPrimitive(String.valueOf(c.json.getAsJsonArray().size()));
        });

        // lessons
        authed("apiv3/student/live/queryLiveList", c -> {
            List<JsonObject> lives = where("lives", l -> contains(l.get("studentIds"), s(c.user, "id")) && !"2".equals(s(l, "useStatus")));
            if (lives.isEmpty()) throw refuse("暂无直播课");
            lives.sort(Comparator.comparing(l -> s(l, "startTime")));
            JsonArray answer = new JsonArray();
            for (JsonObject l : lives) answer.add(liveBean(l, c.user));
            return answer;
        });
        Route access = c -> {
            JsonObject live = openLive(s(c.body, "id"));
            if ("1".equals(s(c.user, "userType"))) member(live, c.user);
            return obj("sign", sign(c.user, live), "liveId", s(live, "id"));
        };
        authed("apiv3/student/live/access", access);
        authed("apiv3/teacher/live/access", access);
        Route start = c -> {
            JsonObject live = openLive(s(c.body, "id"));
            if (s(c.user, "id").equals(s(live, "teacherId"))) {
                live.addProperty("useStatus", "1");
                if (!live.has("actualStartTime")) live.addProperty("actualStartTime", now());
            } else {
                member(live, c.user);
            }
            return liveBean(live, c.user);
        };
        authed("apiv3/teacher/live/startlive", start);
        authed("apiv3/teacher/live/startOneToOneLive", start);
        Route end = c -> {
            JsonObject live = teachersLive(c.user, s(c.body, "id"));
            live.addProperty("useStatus", "2");
            live.addProperty("endTime", now());
            for (JsonObject m : members(live)) m.addProperty("handStatus", "0");
            String started = s(live, "actualStartTime");
            long minutes = started == null ? 0
                    : java.time.Duration.between(LocalDateTime.parse(started, TIME), LocalDateTime.now()).toMinutes();
            return obj("id", s(live, "id"), "liveName", s(live, "liveName"), "roomId", s(live, "id"), "startTime", started,
                    "endTime", s(live, "endTime"), "timeCount", String.valueOf(minutes), "useStatus", "2", "useType", s(live, "liveType"),
                    "useId", s(live, "answerId"), "coverPath", s(live, "img"), "createTime", s(live, "createTime"),
                    "createUser", s(live, "teacherId"));
        };
        authed("apiv3/teacher/live/endlive", c -> {
            if ("2".equals(s(live(s(c.body, "id")), "liveType"))) throw refuse("一对一直播请结束答疑");
            return end.answer(c);
        });
        authed("apiv3/teacher/live/endOneToOneLive", end);
        authed("apiv3/teacher/live/liveRecordTran", c -> {
            JsonObject live = openLive(s(c.body, "id"));
            live.addProperty("recordStatus", "1");
            if (!live.has("recordStartTime")) live.addProperty("recordStartTime", now());
            return liveBean(live, c.user);
        });
        authed("apiv3/teacher/live/getLiveInfo", c -> obj("studentLiveCourseList", userInfos(members(live(s(c.body, "id"))))));
        authed("apiv3/teacher/live/queryLiveInitInfo", c -> {
            JsonObject live = live(s(c.body, "liveId"));
            return obj("forbidCameraAllFlag", live.has("forbidCameraAllFlag") && live.get("forbidCameraAllFlag").getAsBoolean(),
                    "forbidMaiAllFlag", live.has("forbidMaiAllFlag") && live.get("forbidMaiAllFlag").getAsBoolean(),
                    "forbidSpeakAllFlag", live.has("forbidSpeakAllFlag") && live.get("forbidSpeakAllFlag").getAsBoolean());
        });
        authed("apiv3/teacher/live/queryLiveSummary", c -> {
            JsonObject live = live(s(c.body, "liveId"));
            List<JsonObject> list = members(live);
            int num = c.body.has("num") ? c.body.get("num").getAsInt() : 0;
            String after = s(c.body, "minStuId");
            if (num > 0) {
                List<JsonObject> page = new ArrayList<>();
                for (JsonObject m : list) {
                    if (page.size() < num && (empty(after) || BY_ID.compare(s(m, "studentId"), after) > 0)) page.add(m);
                }
                list = page;
            }
            boolean handled = false;
            for (JsonObject m : members(live)) handled |= "1".equals(s(m, "handStatus"));
            return obj("forbidMaiAllFlag", live.has("forbidMaiAllFlag") && live.get("forbidMaiAllFlag").getAsBoolean(),
                    "somebodyHandleFlag", handled, "studentLiveCourseList", userInfos(list));
        });
        authed("apiv3/student/live/queryTeacherAndSelf", c -> {
            JsonObject live = openLive(s(c.body, "liveId"));
            JsonObject teacher = byId("users", s(live, "teacherId"));
            JsonObject teacherInfo = obj("userId", s(teacher, "name"), "name", s(teacher, "name"), "avatar", s(teacher, "avatar"),
                    "userType", "2", "cameraFlag", "1", "microphoneFlag", "1", "speakFlag", "1", "pushFlag", "1", "handStatus", "0");
            // the teacher's room asks too: only a student takes a place in the lesson
            return obj("teacherLiveInfo", teacherInfo, "studentLiveInfo",
                    "1".equals(s(c.user, "userType")) ? userInfo(member(live, c.user)) : null);
        });
        Route handList = c -> userInfos(hands(live(s(c.body, "liveId"))));
        authed("apiv3/teacher/live/queryHandList", handList);
        authed("apiv3/teacher/live/queryStudentLive", c -> {
            JsonObject live = live(s(c.body, "liveId"));
            JsonElement ids = c.body.get("userIdList");
            if (ids == null || !ids.isJsonArray() || ids.getAsJsonArray().size() == 0) return handList.answer(c);
            List<JsonObject> found = new ArrayList<>();
            for (JsonElement id : ids.getAsJsonArray()) {
                JsonObject m = id.isJsonNull() ? null : findMember(live, id.getAsString());
                if (m != null && !found.contains(m)) found.add(m);
            }
            return userInfos(found);
        });
        authed("apiv3/teacher/live/queryShowList", c -> {
            JsonObject live = live(s(c.body, "liveId"));
            int num = c.body.has("num") ? c.body.get("num").getAsInt() : 5;
            List<JsonObject> pool = new ArrayList<>();
            for (JsonObject m : members(live)) if (!"1".equals(s(m, "handStatus"))) pool.add(m);
            pool.sort((a, b) -> BY_ID.compare(s(a, "studentId"), s(b, "studentId")));
            if ("1".equals(s(c.body, "randomFlag"))) {
                Collections.shuffle(pool, random);
            } else {
                // the next students after the last one shown, going round
                String last = s(c.body, "minStuId");
                int from = 0;
                for (int i = 0; i < pool.size(); i++) if (s(pool.get(i), "studentId").equals(last)) from = i + 1;
                List<JsonObject> turned = new ArrayList<>(pool.subList(from % Math.max(pool.size(), 1), pool.size()));
                turned.addAll(pool.subList(0, from % Math.max(pool.size(), 1)));
                pool = turned;
            }
            List<JsonObject> shown = pool.subList(0, Math.min(num, pool.size()));
            JsonArray ids = new JsonArray();
            for (JsonObject m : shown) ids.add(s(m, "studentId"));
            live.add("showList", ids);
            return userInfos(shown);
        });
        Route studentHand = c -> {
            JsonObject m = member(openLive(s(c.body, "liveId")), c.user);
            m.addProperty("handStatus", s(c.body, "handStatus"));
            m.addProperty("handTime", now());
            m.addProperty("handOrder", nextId++);
            return null;
        };
        authed("apiv3/student/live/updateHandByStudent", studentHand);
        authed("apiv3/teacher/live/updateHandByTeacher", c -> {
            JsonObject live = teachersLive(c.user, s(c.body, "liveId"));
            JsonObject m = findMember(live, s(c.body, "studentId"), s(c.body, "id"));
            if (m == null) throw refuse("学生不在本课中");
            m.addProperty("handStatus", s(c.body, "handStatus"));
            m.addProperty("handTime", now());
            return null;
        });
        authed("apiv3/teacher/live/deleteHandByTeacher", c -> {
            JsonObject live = teachersLive(c.user, s(c.body, "liveId"));
            JsonObject one = findMember(live, s(c.body, "studentId"), s(c.body, "id"));
            List<JsonObject> cleared = one != null ? Collections.singletonList(one) : hands(live);
            for (JsonObject m : cleared) m.addProperty("handStatus", "0");
            return new JsonPrimitive(String.valueOf(cleared.size()));
        });
        authed("apiv3/teacher/live/updateStudentLiveInfo", c -> {
            JsonObject live = teachersLive(c.user, s(c.body, "liveId"));
            String who = !empty(s(c.body, "userId")) ? s(c.body, "userId") : s(c.body, "userName");
            List<JsonObject> targets;
            if (empty(who)) {
                targets = members(live);
            } else {
                JsonObject m = findMember(live, who);
                if (m == null) throw refuse("学生不在本课中");
                targets = Collections.singletonList(m);
            }
            return applyLiveInfo(live, targets, s(c.body, "key"), s(c.body, "value"));
        });
        authed("apiv3/student/live/updateLiveInfoByStudent", c -> {
            JsonObject live = openLive(s(c.body, "liveId"));
            if (!MEMBER_KEYS.containsKey(s(c.body, "key"))) throw refuse("不支持的设置: " + s(c.body, "key"));
            return applyLiveInfo(live, Collections.singletonList(member(live, c.user)), s(c.body, "key"), s(c.body, "value"));
        });
        authed("apiv3/student/live/updateComfirmLive", c -> {
            JsonObject live = openLive(s(c.body, "liveId"));
            if (!contains(live.get("studentIds"), s(c.user, "id"))) throw refuse("不是本课学生");
            live.addProperty("comfirmFlag", true);
            live.addProperty("comfirmStatus", "1".equals(s(c.body, "operType")) ? 1 : 2);
            live.addProperty("comfirmTime", now());
            return null;
        });
        authed("apiv3/student/live/queryStudentComfirm", c -> {
            JsonObject live = live(s(c.body, "liveId"));
            return obj("comfirmFlag", live.has("comfirmFlag") && live.get("comfirmFlag").getAsBoolean(),
                    "comfirmStatus", live.has("comfirmStatus") ? live.get("comfirmStatus").getAsInt() : 0);
        });

        // class screenshots
        authed("apiv3/common/live/addScreenshot", c -> {
            live(s(c.body, "liveId"));
            if (empty(s(c.body, "screenshotUrl"))) throw refuse("截图地址为空");
            JsonObject shot = insert("screenshots", obj("id", newId(), "liveId", s(c.body, "liveId"),
                    "screenshotUrl", s(c.body, "screenshotUrl"), "userId", s(c.user, "id"), "createTime", now()));
            return new JsonPrimitive(s(shot, "id"));
        });
        authed("apiv3/common/live/queryScreenshot", c -> {
            List<JsonObject> shots = where("screenshots",
                    p -> s(p, "liveId").equals(s(c.body, "liveId")) && s(p, "userId").equals(s(c.user, "id")));
            JsonArray answer = new JsonArray();
            for (JsonObject p : shots) answer.add(copy(p, "userId"));
            return answer;
        });
        authed("apiv3/common/live/deleteScreenshot", c -> {
            JsonObject shot = byId("screenshots", s(c.body, "id"));
            if (shot == null || !s(shot, "userId").equals(s(c.user, "id"))) throw refuse("截图不存在");
            delete("screenshots", shot);
            return new JsonPrimitive(s(shot, "id"));
        });

        // cloud resources
        authed("apiv3/teacher/live/getFolderResourceInfo", c -> {
            String parent = empty(s(c.body, "parentId")) ? "0" : s(c.body, "parentId");
            String type = s(c.body, "resourceType"), school = s(c.body, "schoolId");
            List<JsonObject> found = where("resources", r -> parent.equals(s(r, "parentId"))
                    && (empty(type) || type.equals(s(r, "resourceType")))
                    && (!"1".equals(s(r, "resourceType")) || s(c.user, "id").equals(s(r, "ownerId")))
                    && (!"3".equals(s(r, "resourceType")) || empty(school) || school.equals(s(r, "schoolId"))));
            found.sort(Comparator.comparing((JsonObject r) -> r.has("sysFile")).thenComparing(r -> s(r, "fileName")));
            JsonArray answer = new JsonArray();
            for (JsonObject r : found) answer.add(copy(r, "ownerId"));
            return answer;
        });
        authed("apiv3/teacher/live/updateTranscodeFile", c -> {
            JsonObject file = sysFile(s(c.body, "id"));
            byte[] bytes = files.get(s(file, "objectName"));
            if (bytes == null) throw refuse("文件不存在");
            // the stand-in transcodes at once: a PDF has as many pages as /Type /Page objects
            int pages = 0;
            Matcher page = Pattern.compile("/Type\\s*/Page[^s]").matcher(new String(bytes, StandardCharsets.ISO_8859_1));
            while (page.find()) pages++;
            String taskId = empty(s(c.body, "taskId")) ? newId() : s(c.body, "taskId");
            JsonObject result = obj("taskId", taskId, "status", "FINISHED", "progress", "100", "pages", Math.max(pages, 1),
                    "resolution", "1280x720", "resultUrl", base + "files/" + s(file, "objectName"), "title", s(file, "objectName"));
            file.addProperty("taskId", taskId);
            file.addProperty("transcodeStatus", "1");
            file.addProperty("transcodeFile", GSON.toJson(result));
            return copy(file);
        });

        // paper correction
        authed("apiv3/teacher/classPaper/queryStuPaperInfo", c -> {
            JsonArray list = new JsonArray();
            for (JsonElement e : studentPaper(s(c.body, "studentPaperId")).getAsJsonArray("list")) {
                JsonObject item = copy(e.getAsJsonObject(), "photos");
                item.addProperty("paper", GSON.toJson(e.getAsJsonObject().get("photos")));
                list.add(item);
            }
            return obj("list", list);
        });
        authed("apiv3/teacher/classPaper/updateReviewSingle", c -> {
            JsonObject item = paperItem(s(c.body, "id"));
            JsonArray pics = stringArray(s(c.body, "correctPic"));
            item.add("scParam", obj("id", s(c.body, "id"), "correctAnswer", s(c.body, "correctAnswer"),
                    "appraisal", s(c.body, "appraisal"), "scores", c.body.get("scores"), "scoreRate", c.body.get("scoreRate"),
                    "wrongStep", stringArray(s(c.body, "wrongStep")), "pics", pics));
            if (pics.size() > 0) item.addProperty("yetPaper", GSON.toJson(pics));
            item.addProperty("reviewer", s(c.user, "id"));
            item.addProperty("reviewTime", now());
            return new JsonPrimitive(s(item, "id"));
        });
        authed("apiv3/teacher/classPaper/updateFinishReview", c -> {
            JsonObject paper = studentPaper(s(c.body, "studentPaperId"));
            int total = 0;
            for (JsonElement e : paper.getAsJsonArray("list")) {
                JsonObject param = e.getAsJsonObject().getAsJsonObject("scParam");
                if (param != null && param.has("scores") && !param.get("scores").isJsonNull()) total += param.get("scores").getAsInt();
            }
            paper.addProperty("reviewStatus", "1");
            paper.addProperty("totalScore", total);
            paper.addProperty("reviewer", s(c.user, "id"));
            paper.addProperty("reviewTime", now());
            return new JsonPrimitive(String.valueOf(total));
        });
    }
}
