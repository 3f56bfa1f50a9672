/*
 * Local replacement for the app's own /rpc server (which can't be had); not the real server.
 * POST /rpc {"service", "method": "AppRest.<Name>", "request": "<params as JSON text>"} answers
 * {"retCode": 10000, "errMsg": "", "data": {...}}, or another retCode with an errMsg and no data.
 * The session is lastCookie in the params. State is in memory. SMS codes are printed to stdout.
 * Start: java -cp gson-2.8.9.jar stubs/rpcserver/RpcServer.java [port]   (127.0.0.1, default 8080)
 */
package rpcserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Consumer;
import java.util.function.Predicate;

public class RpcServer {
    static final int OK = 10000;
    // Session codes that JohnUser.handleResponseCode turns into a SESSION_EXPIRED broadcast.
    static final int SESSION_ERROR = 1100, NO_SESSION = 1101, NOT_LOGGED_IN = 20202;
    static final int BAD_REQUEST = 10001, LOGIN_FAILED = 10002, ALREADY_REGISTERED = 10003,
            WRONG_SMS_CODE = 10004, NOT_FOUND = 10005;
    /** The to-read tab's single page; older unread bookmarks beyond it are the cold place. */
    static final int TO_READ_SIZE = 20;
    /** The system class 0 holds the unclassified bookmarks. */
    static final String DEFAULT_CLASS_NAME = "未分类";

    private static class Failure extends RuntimeException {
        final int code;

        Failure(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private static class Account {
        int uid;
        String phone, password, nickName = "", signature = "", portrait = "";
    }

    private static class Mark {
        int id, uid, classId, noteId, offset, recycledSeq, noteSeq;
        String title, url, host, note = "";
        long created, noteTime;
        float readPercent;
    }

    private static class Folder {
        int id, uid;
        String name;
        long updateTime;
    }

    private final HttpServer http;
    private final SecureRandom random = new SecureRandom();
    private final Set<String> anonymousCookies = new HashSet<>();
    private final Map<String, Account> sessions = new HashMap<>();
    private final Map<String, Account> accounts = new LinkedHashMap<>();
    private final Map<String, String[]> smsCodes = new HashMap<>(); // phone -> {code, bizId}
    private final Map<Integer, Mark> marks = new LinkedHashMap<>();
    private final Map<Integer, Folder> folders = new LinkedHashMap<>();
    private int nextUid = 1, nextBlogId = 1, nextClassId = 1, nextNoteId = 1, seq = 0;

    /** Listens on 127.0.0.1:port (0 = a free port) once started. */
    public RpcServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/rpc", this::handle);
    }

    public static void main(String[] args) throws IOException {
        RpcServer server = new RpcServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        server.start();
        System.out.println("rpcserver listening on http://127.0.0.1:" + server.port() + "/rpc");
    }

    public void start() {
        http.start();
    }

    public void stop() {
        http.stop(0);
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** The last SMS code made for this phone, or null. */
    public synchronized String smsCode(String phone) {
        String[] sms = smsCodes.get(phone);
        return sms == null ? null : sms[0];
    }

    private void handle(HttpExchange exchange) throws IOException {
        JsonObject answer;
        try (InputStream in = exchange.getRequestBody()) {
            JsonObject body = JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
            JsonElement request = body.get("request");
            JsonObject params = request == null || request.isJsonNull() ? new JsonObject()
                    : request.isJsonPrimitive() ? JsonParser.parseString(request.getAsString()).getAsJsonObject()
                    : request.getAsJsonObject();
            answer = call(str(body, "method"), params);
        } catch (RuntimeException e) {
            answer = failure(BAD_REQUEST, "请求格式错误");
        }
        byte[] bytes = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** One call as POST /rpc handles it ("AppRest.<Name>" or "<Name>"); returns the whole answer. */
    public synchronized JsonObject call(String method, JsonObject params) {
        String name = method != null && method.startsWith("AppRest.") ? method.substring(8) : String.valueOf(method);
        try {
            JsonObject answer = obj("retCode", OK, "errMsg", "");
            answer.add("data", dispatch(name, params == null ? new JsonObject() : params));
            return answer;
        } catch (Failure f) {
            return failure(f.code, f.getMessage());
        } catch (RuntimeException e) {
            return failure(BAD_REQUEST, "参数错误");
        }
    }

    private JsonObject dispatch(String name, JsonObject p) {
        String phone = str(p, "userName");
        switch (name) {
            case "GetFirstCookieAndSalt": {
                String cookie = token();
                anonymousCookies.add(cookie);
                return obj("user", obj("cookie", cookie, "saltKey", token(), "saltValue", token()));
            }
            case "IsUserRegister":
                return obj("user", obj("userName", phone, "isUserRegister", accounts.containsKey(phone)));
            case "RequestSmsCode": {
                if (phone.isEmpty()) throw new Failure(BAD_REQUEST, "手机号不能为空");
                String[] sms = {String.format("%06d", random.nextInt(1_000_000)), token()};
                smsCodes.put(phone, sms);
                System.out.println("rpcserver: SMS code for " + phone + ": " + sms[0]);
                return obj("smsInfo", obj("requestTime", now(), "bizId", sms[1]));
            }
            case "Register": {
                anonymousSession(p);
                String password = str(p, "password");
                if (phone.isEmpty() || password.isEmpty()) throw new Failure(BAD_REQUEST, "手机号和密码不能为空");
                if (accounts.containsKey(phone)) throw new Failure(ALREADY_REGISTERED, "该手机号已注册");
                checkSmsCode(p, phone);
                Account a = new Account();
                a.uid = nextUid++;
                a.phone = phone;
                a.password = password;
                accounts.put(phone, a);
                return obj("user", login(a));
            }
            case "LoginDzUser": {
                anonymousSession(p);
                Account a = accounts.get(phone);
                if (a == null || !a.password.equals(str(p, "password"))) throw new Failure(LOGIN_FAILED, "手机号或密码错误");
                return obj("user", login(a));
            }
            case "ResetPasswordNoLogin": {
                Account a = accounts.get(phone);
                if (a == null) throw new Failure(LOGIN_FAILED, "该手机号未注册");
                if (str(p, "newPassword").isEmpty()) throw new Failure(BAD_REQUEST, "密码不能为空");
                checkSmsCode(p, phone);
                a.password = str(p, "newPassword");
                return new JsonObject();
            }
            default:
                return dispatch(name, p, user(p));
        }
    }

    /** The methods that need a logged-in user, found by lastCookie. */
    private JsonObject dispatch(String name, JsonObject p, Account me) {
        switch (name) {
            case "GetUserProfile":
                return obj("userProfile", profile(me));
            case "UpdateUserProfile":
                // A partial update: the client leaves out the fields it doesn't change.
                if (p.has("nickName")) me.nickName = str(p, "nickName");
                if (p.has("userSignature")) me.signature = str(p, "userSignature");
                return obj("userProfile", profile(me));
            case "GetPortrait":
                return obj("portrait", obj("portrait", me.portrait, "isUploaded", !me.portrait.isEmpty()));
            case "UploadPortrait":
                if (str(p, "portrait").isEmpty()) throw new Failure(BAD_REQUEST, "头像不能为空");
                me.portrait = str(p, "portrait");
                return obj("portrait", obj("portrait", me.portrait, "isUploaded", true));
            case "GetReadStatusCount":
                return obj("readStatus", counted(new JsonObject(), live(me)));
            case "GetReadPercentRank": {
                double mine = readShare(me);
                int others = 0, lower = 0;
                for (Account a : accounts.values()) {
                    if (a == me) continue;
                    others++;
                    if (readShare(a) < mine) lower++;
                }
                return obj("beatPercent", (others == 0 ? 0 : lower * 100 / others) + "%");
            }
            case "AddBookmark": {
                if (str(p, "blogContent").isEmpty()) throw new Failure(BAD_REQUEST, "链接不能为空");
                Mark m = new Mark();
                m.classId = touchClass(me, num(p, "classId"));
                m.id = nextBlogId++;
                m.uid = me.uid;
                m.title = str(p, "blogTitle");
                m.url = str(p, "blogContent");
                m.host = str(p, "blogSource");
                m.created = now();
                marks.put(m.id, m);
                return obj("blogInfo", blog(m));
            }
            case "GetToReadList": {
                String word = str(p, "queryTitleWord").toLowerCase();
                List<Mark> list = unread(me);
                list.removeIf(m -> !m.title.toLowerCase().contains(word));
                return paged(list, p);
            }
            case "GetColdBlogList": {
                List<Mark> unread = unread(me);
                List<Mark> cold = unread.subList(Math.min(TO_READ_SIZE, unread.size()), unread.size());
                JsonObject data = paged(cold, p);
                data.addProperty("totalCount", cold.size());
                return data;
            }
            case "SearchBookmark": {
                String word = str(p, "queryTitleWord").toLowerCase();
                return paged(own(me, m -> m.recycledSeq == 0 && m.title.toLowerCase().contains(word)), p);
            }
            case "GetBookmarkClassList": {
                int sortType = num(p, "sortType");
                List<JsonObject> classes = new ArrayList<>();
                for (Folder f : folders.values()) {
                    if (f.uid == me.uid) classes.add(blogClass(me, f));
                }
                classes.sort(sortType == 1 ? Comparator.comparing((JsonObject c) -> c.get("className").getAsString())
                        : sortType == 2 ? Comparator.comparingInt((JsonObject c) -> c.get("totalCount").getAsInt()).reversed()
                        : Comparator.comparingInt((JsonObject c) -> c.get("classId").getAsInt()).reversed());
                classes.add(0, blogClass(me, null)); // the system class stays first
                JsonArray array = new JsonArray();
                classes.forEach(array::add);
                return counted(obj("blogClassList", array), live(me));
            }
            case "AddBookmarkClass": {
                Folder f = new Folder();
                f.name = className(p);
                f.id = nextClassId++;
                f.uid = me.uid;
                f.updateTime = now();
                folders.put(f.id, f);
                return obj("blogClass", blogClass(me, f));
            }
            case "UpdateBookmarkClass": {
                Folder f = folder(me, num(p, "classId"));
                f.name = className(p);
                f.updateTime = now();
                return obj("blogClass", blogClass(me, f));
            }
            case "DeleteBookmarkClass": {
                Folder f = folder(me, num(p, "classId"));
                JsonObject deleted = blogClass(me, f);
                for (Mark m : own(me, m -> m.classId == f.id)) m.classId = 0;
                folders.remove(f.id);
                return obj("blogClass", deleted);
            }
            case "GetBlogListByClass": {
                int classId = num(p, "classId");
                if (classId != 0) folder(me, classId);
                List<Mark> list = own(me, m -> m.recycledSeq == 0 && m.classId == classId);
                return counted(paged(list, p), list);
            }
            case "BatchChangeBookmarkToClass": {
                int classId = touchClass(me, num(p, "classId"));
                return batch(me, p, m -> m.classId != classId, m -> m.classId = classId);
            }
            case "BatchChangeBookmarkToRead":
                return batch(me, p, m -> m.readPercent < 100, m -> m.readPercent = 100);
            case "BatchChangeBookmarkToRecycled":
                return batch(me, p, m -> true, m -> m.recycledSeq = ++seq);
            case "ChangeBookmarkToRecycled": {
                Mark m = mark(me, p);
                if (m.recycledSeq == 0) m.recycledSeq = ++seq;
                return obj("blog", blog(m));
            }
            case "GetRecycledBlogList": {
                List<Mark> list = own(me, m -> m.recycledSeq > 0);
                list.sort(Comparator.comparingInt((Mark m) -> m.recycledSeq).reversed());
                return paged(list, p);
            }
            case "ChangeBookmarkRecycledToBefore": {
                Mark m = mark(me, p);
                if (m.recycledSeq == 0) throw new Failure(NOT_FOUND, "书签不在回收站");
                m.recycledSeq = 0;
                return obj("blog", blog(m));
            }
            case "DeleteBookmark": {
                Mark m = mark(me, p);
                marks.remove(m.id);
                return obj("blog", blog(m));
            }
            case "UpdateBookmark": {
                Mark m = mark(me, p);
                if (!str(p, "blogTitle").isEmpty()) m.title = str(p, "blogTitle");
                float percent = p.has("readPercent") ? p.get("readPercent").getAsFloat() : m.readPercent;
                if (!Float.isNaN(percent)) m.readPercent = Math.max(0, Math.min(100, percent));
                m.offset = Math.max(0, num(p, "offset"));
                return obj("blog", blog(m));
            }
            case "UpdateBookmarkTitle": {
                Mark m = mark(me, p);
                if (str(p, "blogTitle").isEmpty()) throw new Failure(BAD_REQUEST, "标题不能为空");
                m.title = str(p, "blogTitle");
                return obj("blog", blog(m));
            }
            case "UpdateBookmarkNote": {
                Mark m = mark(me, p);
                String text = str(p, "noteContent");
                if (text.trim().isEmpty()) {
                    clearNote(m);
                } else {
                    if (m.noteId == 0) m.noteId = nextNoteId++;
                    m.note = text;
                    m.noteTime = now();
                    m.noteSeq = ++seq;
                }
                return new JsonObject();
            }
            case "DeleteBookmarkNote": {
                Mark m = mark(me, p);
                JsonObject note = obj("noteId", m.noteId, "blogId", m.id, "blogTitle", m.title,
                        "noteContent", m.note, "updateTime", m.noteTime);
                clearNote(m);
                return obj("noteInfo", note);
            }
            case "GetNoteList": {
                List<Mark> list = own(me, m -> m.recycledSeq == 0 && m.noteId > 0);
                list.sort(Comparator.comparingInt((Mark m) -> m.noteSeq).reversed());
                return paged(list, p);
            }
            default:
                throw new Failure(BAD_REQUEST, "未知方法: " + name);
        }
    }

    private Account user(JsonObject p) {
        String cookie = str(p, "lastCookie");
        if (cookie.isEmpty()) throw new Failure(NO_SESSION, "缺少session，请重新登录");
        Account a = sessions.get(cookie);
        if (a != null) return a;
        if (anonymousCookies.contains(cookie)) throw new Failure(NOT_LOGGED_IN, "没有登录");
        throw new Failure(SESSION_ERROR, "session错误，请重新登录");
    }

    /** Register and login carry the anonymous cookie from GetFirstCookieAndSalt. */
    private void anonymousSession(JsonObject p) {
        String cookie = str(p, "lastCookie");
        if (cookie.isEmpty()) throw new Failure(NO_SESSION, "缺少session");
        if (!anonymousCookies.contains(cookie)) throw new Failure(SESSION_ERROR, "session错误");
    }

    private JsonObject login(Account a) {
        String cookie = token();
        sessions.put(cookie, a);
        return obj("uid", a.uid, "userName", a.phone, "cookie", cookie);
    }

    private void checkSmsCode(JsonObject p, String phone) {
        String[] sms = smsCodes.get(phone);
        if (sms == null || !sms[0].equals(str(p, "smsCode")) || !sms[1].equals(str(p, "smsBizId"))) {
            throw new Failure(WRONG_SMS_CODE, "验证码错误");
        }
    }

    private static JsonObject profile(Account a) {
        return obj("userName", a.phone, "nickName", a.nickName, "userSignature", a.signature);
    }

    private double readShare(Account a) {
        List<Mark> list = live(a);
        return list.isEmpty() ? 0 : (double) readCount(list) / list.size();
    }

    /** This user's bookmarks that pass keep, newest first. */
    private List<Mark> own(Account me, Predicate<Mark> keep) {
        List<Mark> list = new ArrayList<>();
        for (Mark m : marks.values()) {
            if (m.uid == me.uid && keep.test(m)) list.add(0, m);
        }
        return list;
    }

    private List<Mark> live(Account me) {
        return own(me, m -> m.recycledSeq == 0);
    }

    private List<Mark> unread(Account me) {
        return own(me, m -> m.recycledSeq == 0 && m.readPercent < 100);
    }

    private Mark mark(Account me, JsonObject p) {
        Mark m = marks.get(num(p, "blogId"));
        if (m == null || m.uid != me.uid) throw new Failure(NOT_FOUND, "书签不存在");
        return m;
    }

    private Folder folder(Account me, int classId) {
        if (classId == 0) throw new Failure(BAD_REQUEST, "默认分类不能修改或删除");
        Folder f = folders.get(classId);
        if (f == null || f.uid != me.uid) throw new Failure(NOT_FOUND, "分类不存在");
        return f;
    }

    /** A class that bookmarks go into (0 = unclassified), marked updated. */
    private int touchClass(Account me, int classId) {
        if (classId != 0) folder(me, classId).updateTime = now();
        return classId;
    }

    private static String className(JsonObject p) {
        String name = str(p, "className").trim();
        if (name.isEmpty()) throw new Failure(BAD_REQUEST, "分类名称不能为空");
        return name;
    }

    /** Changes the listed own, not recycled bookmarks that it would change; answers their ids. */
    private JsonObject batch(Account me, JsonObject p, Predicate<Mark> changes, Consumer<Mark> change) {
        JsonArray changed = new JsonArray();
        for (JsonElement id : p.has("ids") ? p.getAsJsonArray("ids") : new JsonArray()) {
            Mark m = marks.get(id.getAsInt());
            if (m != null && m.uid == me.uid && m.recycledSeq == 0 && changes.test(m)) {
                change.accept(m);
                changed.add(m.id);
            }
        }
        return obj("ids", changed);
    }

    private static void clearNote(Mark m) {
        m.noteId = 0;
        m.note = "";
        m.noteTime = 0;
        m.noteSeq = 0;
    }

    private JsonObject blogClass(Account me, Folder f) {
        int classId = f == null ? 0 : f.id;
        JsonObject c = obj("classId", classId, "className", f == null ? DEFAULT_CLASS_NAME : f.name,
                "updateTime", f == null ? 0L : f.updateTime);
        return counted(c, own(me, m -> m.recycledSeq == 0 && m.classId == classId));
    }

    private JsonObject blog(Mark m) {
        return obj("blogId", m.id, "blogTitle", m.title, "blogContent", m.url, "blogSource", m.host,
                "blogCreateTime", m.created, "blogContentUpdateTime", m.created,
                "classId", m.classId, "className", m.classId == 0 ? DEFAULT_CLASS_NAME : folders.get(m.classId).name,
                "readPercent", m.readPercent, "offset", m.offset,
                "noteId", m.noteId, "noteContent", m.note, "noteUpdateTime", m.noteTime);
    }

    /** One 0-based page (pageIndex, pageSize) as blogList, with hasMore. */
    private JsonObject paged(List<Mark> list, JsonObject p) {
        int size = num(p, "pageSize") > 0 ? num(p, "pageSize") : TO_READ_SIZE;
        int from = Math.min(Math.max(num(p, "pageIndex"), 0) * size, list.size());
        int to = Math.min(from + size, list.size());
        JsonArray blogs = new JsonArray();
        for (Mark m : list.subList(from, to)) blogs.add(blog(m));
        return obj("blogList", blogs, "hasMore", to < list.size());
    }

    private static int readCount(List<Mark> list) {
        int read = 0;
        for (Mark m : list) {
            if (m.readPercent >= 100) read++;
        }
        return read;
    }

    private static JsonObject counted(JsonObject target, List<Mark> list) {
        target.addProperty("readCount", readCount(list));
        target.addProperty("totalCount", list.size());
        return target;
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    private static String token() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static int num(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? 0 : e.getAsInt();
    }

    private static JsonObject failure(int code, String message) {
        return obj("retCode", code, "errMsg", message);
    }

    /** A JSON object from key, value pairs. */
    private static JsonObject obj(Object... keyValues) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < keyValues.length; i += 2) {
            String key = (String) keyValues[i];
            Object value = keyValues[i + 1];
            if (value instanceof JsonElement) o.add(key, (JsonElement) value);
            else if (value instanceof Number) o.addProperty(key, (Number) value);
            else if (value instanceof Boolean) o.addProperty(key, (Boolean) value);
            else o.addProperty(key, (String) value);
        }
        return o;
    }
}
