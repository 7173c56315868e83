package com.selbelia.armlet.host;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in server for the outside services the app's accounts go through, which cannot be had here:
 * the ci123 account service (/account/main.php/json/...: codes, sign-up, sign-in by phone, third
 * party or token, password reset, bindings) and the user system (/account/accountregister,
 * /accuser/...: app users and their members with avatars; /user/{id}[/perfect]: profiles).
 * An HTTP server on 127.0.0.1 (JDK com.sun.net.httpserver). It keeps its tables in memory while it
 * runs and the members' avatar files in its folder. No SMS goes out: each verification code is
 * written to its log (standard output). The app reaches it through the system property
 * armlet.server (HttpInstance.SERVER), e.g. -Darmlet.server=http://127.0.0.1:8080.
 */
public class AccountServer implements HttpHandler {
    // the values the app sends as its key and token salts
    static final String APPKEY = "YOUR_SERVICE_APP_KEY";
    static final String SALT = "TOKEN_SALT_PLACEHOLDER";
    static final String SECRET = "APP_SECRET_PLACEHOLDER";
    static final String API_SALT = "YOUR_API_SALT";
    static final long CODE_INTERVAL = 60 * 1000L;
    static final long CODE_LIFE = 10 * 60 * 1000L;
    static final List<String> USER_PATHS = Arrays.asList("/account/accountregister", "/accuser/getuser",
            "/accuser/adduser", "/accuser/updateuser", "/accuser/deluser");

    static class Account {
        String id;
        String phone;
        String password;
        boolean blacklisted;
        Map<String, String> bindings = new LinkedHashMap<>(); // account_type (or "phone") -> openid or phone
    }

    static class Member {
        int id;
        String appUser;
        String nickname;
        int sex;
        double height;
        double weight;
        String birth;
        File avatar;
    }

    private final HttpServer mServer;
    private final File mDir;
    private final Gson mGson = new Gson();
    private final SecureRandom mRandom = new SecureRandom();
    private final Map<String, Account> mAccounts = new HashMap<>();
    private final Map<String, String> mTokens = new HashMap<>();          // token -> account id
    private final Map<String, String[]> mCodes = new HashMap<>();         // phone -> {code, sent at}
    private final Map<String, String> mAppUsers = new HashMap<>();        // account id -> app user
    private final Map<Integer, Member> mMembers = new LinkedHashMap<>();
    private final Map<String, Map<String, String>> mProfiles = new HashMap<>();
    private int mNextId = 1;

    private AccountServer(int port, File dir) throws IOException {
        mDir = dir;
        dir.mkdirs();
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        mServer.createContext("/", this);
        mServer.start();
        log("listening on " + url() + ", files in " + dir);
    }

    /** port 0 takes a free port */
    public static AccountServer start(int port, File dir) throws IOException {
        return new AccountServer(port, dir);
    }

    public String url() {
        return "http://127.0.0.1:" + mServer.getAddress().getPort();
    }

    public void stop() {
        mServer.stop(0);
    }

    /** the verification code last sent to phone, as the log shows it */
    public synchronized String lastCode(String phone) {
        String[] code = mCodes.get(phone);
        return code == null ? null : code[0];
    }

    /** the profile kept under the user id of /user/{id}, null when none was posted */
    public synchronized Map<String, String> profile(String id) {
        return mProfiles.get(id);
    }

    /** bars the account registered under phone from signing in */
    public synchronized void blacklist(String phone) {
        account("phone", phone).blacklisted = true;
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        File dir = new File(args.length > 1 ? args[1] : "target/account-server");
        start(port, dir);
        Thread.currentThread().join();
    }

    @Override
    public synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        try {
            if (path.startsWith("/accuser/avatar/")) {
                Member m = mMembers.get(Integer.valueOf(path.substring("/accuser/avatar/".length())));
                if (m == null || m.avatar == null) {
                    send(exchange, 404, "image/jpeg", new byte[0]);
                } else {
                    send(exchange, 200, "image/jpeg", Files.readAllBytes(m.avatar.toPath()));
                }
                return;
            }
            Map<String, Object> files = new HashMap<>();
            Map<String, String> p = params(exchange, files);
            Map<String, Object> reply;
            if (path.startsWith("/account/main.php/json/")) {
                reply = APPKEY.equals(p.get("appkey"))
                        ? account(path.substring("/account/main.php/json/".length()), p) : error(-4);
            } else if (path.startsWith("/user/")) {
                reply = profile(path.substring("/user/".length()), p);
            } else {
                reply = users(path, p, (byte[]) files.get("Avatar"));
            }
            if (reply == null) {
                send(exchange, 404, "text/plain", "no such service".getBytes(StandardCharsets.UTF_8));
                return;
            }
            log(path + " " + reply);
            send(exchange, 200, "application/json; charset=utf-8", mGson.toJson(reply).getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    // ci123 account service: {"ret":1,...} or {"ret":-1,"code":N}
    private Map<String, Object> account(String action, Map<String, String> p) {
        String phone = p.get("phone");
        String type = p.get("account_type");
        String openid = p.get("openid");
        Account a;
        switch (action) {
            case "captcha/phone":
                if (!isPhone(phone)) return error(204);
                String[] last = mCodes.get(phone);
                if (last != null && System.currentTimeMillis() - Long.parseLong(last[1]) < CODE_INTERVAL) return error(104);
                String code = String.format("%06d", mRandom.nextInt(1000000));
                mCodes.put(phone, new String[]{code, String.valueOf(System.currentTimeMillis())});
                log("verification code for " + phone + ": " + code);
                return ok();
            case "register/phone":
                if (!isPhone(phone)) return error(204);
                if (account("phone", phone) != null) return error(208);
                if (!passwordsMatch(p)) return error(206);
                if (!takeCode(phone, p.get("captcha"))) return error(205);
                a = newAccount();
                setPhone(a, phone, p.get("password"));
                return signedIn(a);
            case "login/phone":
                if (!isPhone(phone)) return error(204);
                a = account("phone", phone);
                if (a == null) return error(209);
                if (a.blacklisted) return error(102);
                if (!a.password.equals(hash(a, p.get("password")))) return error(210);
                return signedIn(a);
            case "login/third":
                if (empty(type) || empty(openid)) return error(100);
                a = account(type, openid);
                if (a == null) {
                    a = newAccount();
                    a.bindings.put(type, openid);
                    log("new " + type + " account " + a.id + " for " + p.get("nickname"));
                }
                if (a.blacklisted) return error(102);
                return signedIn(a);
            case "login/auto":
                a = byToken(p);
                if (a == null) return error(102);
                if (a.blacklisted) return error(101);
                return ok("token", p.get("token"));
            case "change_password/phone":
                if (!isPhone(phone)) return error(204);
                a = account("phone", phone);
                if (a == null) return error(209);
                if (!passwordsMatch(p)) return error(206);
                if (!takeCode(phone, p.get("captcha"))) return error(205);
                a.password = hash(a, p.get("password"));
                return ok();
            case "bind/info":
                a = byToken(p);
                if (a == null) return error(214);
                return ok("info", a.bindings);
            case "unbind":
                a = byToken(p);
                if (a == null) return error(214);
                if (!a.bindings.containsKey(type)) return error(212);
                if (a.bindings.size() == 1) return error(213);
                a.bindings.remove(type);
                return ok();
            case "bind/phone":
                a = byToken(p);
                if (a == null) return error(214);
                if (!isPhone(phone)) return error(204);
                if (a.bindings.containsKey("phone") || account("phone", phone) != null) return error(211);
                if (!passwordsMatch(p)) return error(206);
                if (!takeCode(phone, p.get("captcha"))) return error(205);
                setPhone(a, phone, p.get("password"));
                return ok();
            case "bind/third":
                a = byToken(p);
                if (a == null) return error(214);
                if (empty(type) || empty(openid)) return error(100);
                if (a.bindings.containsKey(type) || account(type, openid) != null) return error(215);
                a.bindings.put(type, openid);
                return ok();
            default:
                return null;
        }
    }

    // user system: {"code":N,...}
    private Map<String, Object> users(String path, Map<String, String> p, byte[] avatar) throws IOException {
        if (!USER_PATHS.contains(path)) return null;
        boolean secret = path.equals("/accuser/adduser") || path.equals("/accuser/updateuser");
        Map<String, Object> r = new LinkedHashMap<>();
        if (path.equals("/accuser/adduser")) {
            r.put("id", "");
            r.put("AppUser", p.containsKey("AppUser") ? p.get("AppUser") : "");
        }
        if (!p.containsKey("Time") || !MD5(p.get("Time") + (secret ? SECRET : SALT)).equalsIgnoreCase(p.get("Token"))) {
            return code(r, 403, "token error");
        }
        Member m;
        switch (path) {
            case "/account/accountregister":
                String accountId = p.get("AccountId");
                if (empty(accountId) || !mAccounts.containsKey(accountId)) return code(r, 400, "no such account");
                String appUser = mAppUsers.get(accountId);
                if (appUser != null) {
                    r.put("appuser", appUser);
                    r.put("usernum", String.valueOf(members(appUser).size()));
                    return code(r, 201, null);
                }
                appUser = String.valueOf(mNextId++);
                mAppUsers.put(accountId, appUser);
                r.put("appuser", appUser);
                r.put("usernum", "0");
                return code(r, 202, "bound");
            case "/accuser/getuser":
                List<Map<String, Object>> list = new ArrayList<>();
                for (Member each : members(p.get("AppUser"))) {
                    list.add(json(each));
                }
                if (list.isEmpty()) return code(r, 400, "no data");
                r.put("users", list);
                return code(r, 200, null);
            case "/accuser/adduser":
                if (!mAppUsers.containsValue(p.get("AppUser"))) return code(r, 400, "no such app user");
                m = new Member();
                m.appUser = p.get("AppUser");
                if (!fill(m, p)) return code(r, 400, "bad field");
                m.id = mNextId++;
                mMembers.put(m.id, m);
                saveAvatar(m, avatar);
                r.put("id", String.valueOf(m.id));
                return code(r, 201, "added");
            case "/accuser/updateuser":
                m = member(p.get("UserId"));
                if (m == null) return code(r, 400, "no such user");
                Member changed = new Member();
                if (!fill(changed, p)) return code(r, 400, "bad field");
                fill(m, p);
                saveAvatar(m, avatar);
                return code(r, 201, "updated");
            case "/accuser/deluser":
                m = member(p.get("UserId"));
                if (m == null) return code(r, 400, "no such user");
                mMembers.remove(m.id);
                if (m.avatar != null) m.avatar.delete();
                return code(r, 201, "deleted");
            default:
                return null;
        }
    }

    // profiles: /user/{id} (token salt API_SALT) and /user/{id}/perfect (token salt SALT)
    private Map<String, Object> profile(String rest, Map<String, String> p) {
        boolean perfect = rest.endsWith("/perfect");
        String id = perfect ? rest.substring(0, rest.length() - "/perfect".length()) : rest;
        Map<String, Object> r = new LinkedHashMap<>();
        if (!MD5(id + p.get("time") + (perfect ? SALT : API_SALT)).equalsIgnoreCase(p.get("token"))) {
            return code(r, 403, "token error");
        }
        if (!mAccounts.containsKey(id)) return code(r, 400, "no such account");
        Map<String, String> profile = mProfiles.get(id);
        if (profile == null) {
            profile = new LinkedHashMap<>();
            for (String key : new String[]{"pregnantdate", "preweek", "userbirth", "username", "usersex", "userheight", "userweight"}) {
                profile.put(key, "");
            }
            mProfiles.put(id, profile);
        }
        String[][] names = {{"userBirth", "userbirth"}, {"pregnantdate", "pregnantdate"}, {"userName", "username"}, {"userSex", "usersex"},
                {"userHeight", "userheight"}, {"userWeight", "userweight"}};
        for (String[] name : names) {
            if (p.containsKey(name[0])) profile.put(name[1], p.get(name[0]));
        }
        profile.put("preweek", preweek(profile.get("pregnantdate")));
        r.put("code", 200);
        if (perfect) {
            r.put("preweek", profile.get("preweek"));
        } else {
            r.put("msg", profile);
        }
        return r;
    }

    // week of pregnancy from the due date (280 days after the start), "" without one
    private static String preweek(String due) {
        try {
            long days = (new SimpleDateFormat("yyyy-MM-dd").parse(due).getTime() - System.currentTimeMillis()) / 86400000L;
            return String.valueOf(Math.max(0, (280 - days) / 7));
        } catch (ParseException e) {
            return "";
        }
    }

    private Account newAccount() {
        Account a = new Account();
        a.id = String.valueOf(100000 + mAccounts.size());
        mAccounts.put(a.id, a);
        return a;
    }

    private void setPhone(Account a, String phone, String password) {
        a.phone = phone;
        a.password = hash(a, password);
        a.bindings.put("phone", phone);
    }

    private Account account(String type, String value) {
        for (Account a : mAccounts.values()) {
            if (value != null && value.equals(a.bindings.get(type))) return a;
        }
        return null;
    }

    private Account byToken(Map<String, String> p) {
        String id = mTokens.get(p.get("token"));
        return id == null ? null : mAccounts.get(id);
    }

    private Map<String, Object> signedIn(Account a) {
        String token = UUID.randomUUID().toString().replace("-", "");
        mTokens.put(token, a.id);
        Map<String, Object> r = ok("account_id", a.id);
        r.put("token", token);
        return r;
    }

    private boolean takeCode(String phone, String code) {
        String[] sent = mCodes.get(phone);
        if (sent == null || !sent[0].equals(code) || System.currentTimeMillis() - Long.parseLong(sent[1]) > CODE_LIFE) {
            return false;
        }
        mCodes.remove(phone);
        return true;
    }

    private static boolean passwordsMatch(Map<String, String> p) {
        return !empty(p.get("password")) && p.get("password").equals(p.get("confirm_password"));
    }

    private static String hash(Account a, String password) {
        return MD5(a.id + ":" + password);
    }

    private List<Member> members(String appUser) {
        List<Member> list = new ArrayList<>();
        for (Member m : mMembers.values()) {
            if (m.appUser.equals(appUser)) list.add(m);
        }
        return list;
    }

    private Member member(String id) {
        try {
            return mMembers.get(Integer.valueOf(id));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    // takes the member's fields from the form; false when one is missing or malformed
    private static boolean fill(Member m, Map<String, String> p) {
        try {
            int sex = Integer.parseInt(p.get("UserSex"));
            String birth = p.get("BirthTime");
            if (empty(p.get("NickName")) || (sex != 0 && sex != 1) || !birth.matches("\\d{4}-\\d{2}-\\d{2}")) return false;
            m.nickname = p.get("NickName");
            m.sex = sex;
            m.height = Double.parseDouble(p.get("UserHeight"));
            m.weight = Double.parseDouble(p.get("UserWeight"));
            m.birth = birth;
            return true;
        } catch (RuntimeException e) {
            return false;
        }
    }

    private void saveAvatar(Member m, byte[] avatar) throws IOException {
        if (avatar != null) {
            m.avatar = new File(mDir, "avatar_" + m.id + ".jpg");
            Files.write(m.avatar.toPath(), avatar);
        }
    }

    private Map<String, Object> json(Member m) {
        Map<String, Object> u = new LinkedHashMap<>();
        u.put("id", m.id);
        u.put("AppUser", m.appUser);
        u.put("nickname", m.nickname);
        u.put("avatar", m.avatar == null ? "" : url() + "/accuser/avatar/" + m.id);
        u.put("usersex", m.sex);
        u.put("userheight", m.height);
        u.put("userweight", m.weight);
        u.put("birthtime", m.birth);
        return u;
    }

    private static Map<String, Object> ok() {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("ret", 1);
        return r;
    }

    private static Map<String, Object> ok(String key, Object value) {
        Map<String, Object> r = ok();
        r.put(key, value);
        return r;
    }

    private static Map<String, Object> error(int code) {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("ret", -1);
        r.put("code", code);
        return r;
    }

    private static Map<String, Object> code(Map<String, Object> r, int code, String ret) {
        r.put("code", code);
        if (ret != null) r.put("ret", ret);
        return r;
    }

    // form fields of a url-encoded or multipart body; file parts go to files as bytes
    private static Map<String, String> params(HttpExchange exchange, Map<String, Object> files) throws IOException {
        byte[] body = readAll(exchange.getRequestBody());
        String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        Map<String, String> p = new HashMap<>();
        if (type.startsWith("multipart/form-data")) {
            String boundary = "--" + type.substring(type.indexOf("boundary=") + "boundary=".length());
            String raw = new String(body, StandardCharsets.ISO_8859_1);
            for (String part : raw.split(java.util.regex.Pattern.quote(boundary))) {
                int head = part.indexOf("\r\n\r\n");
                if (head < 0) continue;
                String headers = part.substring(0, head);
                String content = part.substring(head + 4, part.length() - 2);
                String name = headers.replaceAll("(?s).*?\\bname=\"([^\"]*)\".*", "$1");
                if (headers.contains("filename=")) {
                    files.put(name, content.getBytes(StandardCharsets.ISO_8859_1));
                } else {
                    p.put(name, new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
                }
            }
        } else {
            for (String pair : new String(body, StandardCharsets.UTF_8).split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    p.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        return p;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static boolean isPhone(String phone) {
        return phone != null && phone.matches("1\\d{10}");
    }

    private static boolean empty(String s) {
        return s == null || s.length() == 0;
    }

    static String MD5(String s) {
        try {
            return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))));
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void log(String line) {
        System.out.println("[account server] " + line);
    }
}
