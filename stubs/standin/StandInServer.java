/*
 * Stand-in for two servers that can't be had here: the platform's account and billing server (the
 * HttpConst paths, host from HttpUrl) and the union server that verifies a channel's login token
 * (POST union/token_verify). Both are sign-in/billing services. This is a small in-memory HTTP
 * server on the JDK's com.sun.net.httpserver, bound to a free loopback port. It answers from what
 * each request carries: the form body (POST), the query (GET, plus game_id, device_id, loc_id and
 * loc_type that HttpInterceptor adds) and the headers user and token that identify the caller.
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class StandInServer {
    /** 未实名用户每日可玩分钟数；已实名用户的 count 为 10000（SDK 视为不限时）。 */
    private static final int DAILY_LIMIT = 90;
    private static final int UNLIMITED = 10000;
    /** A valid 1x1 PNG, served as the activity's splash image. */
    private static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNkYPhfDwAChwGA60e6kgAAAABJRU5ErkJggg==");
    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private static final SecureRandom RANDOM = new SecureRandom();

    /** A platform user. */
    private static class Account {
        int id;
        String account, phone, password, apiToken, client, lastGame;
        boolean realName;
    }

    /** A game role (小号) of a platform user; the union verify knows it by userId + checkToken. */
    private static class Role {
        int owner;
        String userId, checkToken, nickname;
    }

    /** A refusal: code != 1 and a message the SDK shows. */
    private static class Refusal extends RuntimeException {
        final int code;

        Refusal(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    private final HttpServer server;
    private final String url;
    private final Map<Integer, Account> users = new LinkedHashMap<>();
    private final Map<String, String> codes = new HashMap<>();        // phone -> last code sent
    private final Map<String, String> clientTokens = new HashMap<>(); // client-app user -> its token
    private final Map<String, List<Role>> roles = new HashMap<>();    // "userId/gameId" -> roles
    private final Map<String, Role> rolesById = new HashMap<>();
    private final Map<String, Integer> played = new HashMap<>();      // "userId/date" -> minutes
    private final Map<String, Integer> notices = new HashMap<>();     // gameId -> notice id
    private final Set<String> devices = new HashSet<>();
    private final List<String> requests = new ArrayList<>();
    private int nextUserId = 10001, nextRoleId = 50001, nextDeviceId = 70001, nextNoticeId = 1;

    private StandInServer() throws IOException {
        InetAddress loopback = InetAddress.getLoopbackAddress();
        // Port 0 lets the system pick a free port on the loopback interface, so only this machine
        // can reach the server, unlike the real servers at the host HttpUrl names.
        server = HttpServer.create(new InetSocketAddress(loopback, 0), 0);
        url = "http://" + loopback.getHostAddress() + ":" + server.getAddress().getPort() + "/";
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts a server on a free loopback port. */
    public static StandInServer start() {
        try {
            return new StandInServer();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** "http://127.0.0.1:PORT/" */
    public String url() {
        return url;
    }

    public void stop() {
        server.stop(0);
    }

    /** The last code sent to a phone, as the SMS would show it. */
    public synchronized String lastCode(String phone) {
        return codes.get(phone);
    }

    /** What the real-name H5 page does once the person's identity is confirmed. */
    public synchronized void verifyRealName(int userId) {
        users.get(userId).realName = true;
    }

    /** What the client app does when its user binds a platform user. */
    public synchronized void bindClient(int userId, String clientUserId, String clientToken) {
        users.get(userId).client = clientUserId;
        clientTokens.put(clientUserId, clientToken);
    }

    /** Paths received, in order. */
    public synchronized List<String> requests() {
        return new ArrayList<>(requests);
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        requests.add(path);
        try {
            if (path.equals("/img/active.png")) {
                send(ex, 200, "image/png", PNG);
            } else if (path.equals("/activity/page.html")) {
                Map<String, String> p = params(ex);
                send(ex, 200, "text/html; charset=utf-8", ("<html><body><h3>活动 · 游戏 " + p.get("game_id")
                        + "</h3></body></html>").getBytes(StandardCharsets.UTF_8));
            } else {
                reply(ex, 200, 1, "", answer(path, params(ex), ex.getRequestHeaders()));
            }
        } catch (Refusal r) {
            reply(ex, r.code == 404 ? 404 : 200, r.code, r.getMessage(), null);
        } catch (RuntimeException e) {
            e.printStackTrace();
            reply(ex, 500, 500, "服务器错误", null);
        } finally {
            ex.close();
        }
    }

    /** The reply's data for one request; throws a Refusal instead. */
    private Object answer(String path, Map<String, String> p, Headers h) {
        String game = p.get("game_id");
        switch (path) {
            case "/auth/reg_active.api": {
                String id = String.valueOf(nextDeviceId++);
                devices.add(id);
                return id;
            }
            case "/auth/ref_active.api":
                devices.add(p.get("id"));
                return p.get("id");
            case "/config.api":
                return obj("show_password_login", true, "open_binding_mitanor", false,
                        "mitanor_url", url + "client/download",
                        "reg_protocal", obj("url", url + "agreement/reg.html", "target", "", "name", "用户协议"),
                        "white_list", new ArrayList<String>());
            case "/auth/send_code.api":
                return sendCode(p.get("phone"));
            case "/passwd/send_code.api":
                return sendCode(boundPhone(find(p.get("info"))));
            case "/auth/login_phone_v2.api": {
                String phone = p.get("phone");
                checkCode(phone, p.get("code"));
                Account a = byPhone(phone);
                if (a == null) {
                    a = newAccount();
                    a.phone = phone;
                }
                a.apiToken = token();
                return user(a);
            }
            case "/auth/reg_guest.api": {
                Account a = newAccount();
                a.password = p.get("password");
                a.apiToken = token();
                return user(a);
            }
            case "/auth/passwd_login.api": {
                Account a = find(p.get("info"));
                if (a.password == null || !a.password.equals(p.get("password"))) {
                    throw new Refusal(0, "密码错误");
                }
                return user(a);
            }
            case "/auth/ref_login.api": {
                Account a = users.get(toInt(p.get("user_id")));
                if (a == null || !a.apiToken.equals(p.get("token"))) {
                    throw new Refusal(401, "登录已失效，请重新登录");
                }
                return user(a);
            }
            case "/passwd/find.api": {
                Account a = find(p.get("info"));
                return obj("is_bind_phone", a.phone != null, "phone", a.phone, "info", a.account);
            }
            case "/passwd/edit.api": {
                Account a = find(p.get("info"));
                checkCode(boundPhone(a), p.get("code"));
                a.password = p.get("password");
                return null;
            }
            case "/auth/fast_login.api": {
                String client = p.get("mitanor_user_id");
                String clientToken = clientTokens.get(client);
                if (clientToken == null || !clientToken.equals(p.get("mitanor_user_token"))) {
                    throw new Refusal(0, "授权失败，请重新授权");
                }
                List<Object> list = new ArrayList<>();
                for (Account a : users.values()) {
                    if (client.equals(a.client)) {
                        list.add(obj("user_id", a.id, "api_token", a.apiToken,
                                "last_game_name", a.lastGame == null ? "" : a.lastGame));
                    }
                }
                return list;
            }
            case "/mitanor/check_bind_user.api":
                if (caller(h).client == null) {
                    throw new Refusal(0, "账号未绑定");
                }
                return null;
            case "/user/childs.api":
            case "/user/create_child.api": {
                Account a = caller(h);
                List<Role> list = rolesOf(a, game);
                if (list.isEmpty() || path.equals("/user/create_child.api")) {
                    addRole(a, list);
                }
                return roleList(list);
            }
            case "/user/nickname.api": {
                Role r = rolesById.get(p.get("childId"));
                if (r == null || r.owner != caller(h).id) {
                    throw new Refusal(0, "角色不存在");
                }
                r.nickname = p.get("nickName");
                return r.nickname;
            }
            case "/user/time.api": {
                Account a = caller(h);
                int yiwan = played.merge(a.id + "/" + LocalDate.now(), Math.max(0, toInt(p.get("time"))), Integer::sum);
                int count = a.realName ? UNLIMITED : DAILY_LIMIT;
                return obj("count", count, "yiwan", yiwan, "yu", Math.max(0, count - yiwan));
            }
            case "/user/new_real_bao.api": // a device report: game, device and type, no user
                return null;
            case "/user/state.api":
                caller(h);
                return obj("float_ball", 1);
            case "/notice.api":
                return obj("id", notices.computeIfAbsent(game, g -> nextNoticeId++), "title", "公告",
                        "content", "欢迎来到游戏 " + game + "，祝您游戏愉快。请合理安排游戏时间。");
            case "/activity/info_v2.api": {
                List<Object> list = new ArrayList<>();
                list.add(obj("name", "新手活动", "splash_image", url + "img/active.png",
                        "h5_url", url + "activity/page.html?game_id=" + game));
                return list;
            }
            case "/union/token_verify": {
                Role r = rolesById.get(p.get("user_id"));
                if (r == null || !r.checkToken.equals(p.get("check_token"))) {
                    throw new Refusal(0, "token校验失败");
                }
                return obj("user_id", r.userId, "user_name", r.nickname, "token", token());
            }
            default:
                throw new Refusal(404, "接口不存在");
        }
    }

    /** The caller named by the headers user + token, which must be that user's current api_token. */
    private Account caller(Headers h) {
        Account a = users.get(toInt(h.getFirst("user")));
        if (a == null || !a.apiToken.equals(h.getFirst("token"))) {
            throw new Refusal(401, "登录已失效，请重新登录");
        }
        return a;
    }

    /** A user by account name, phone or id. */
    private Account find(String info) {
        for (Account a : users.values()) {
            if (info != null && (info.equals(a.account) || info.equals(a.phone) || info.equals(String.valueOf(a.id)))) {
                return a;
            }
        }
        throw new Refusal(0, "账号不存在");
    }

    private Account byPhone(String phone) {
        for (Account a : users.values()) {
            if (phone != null && phone.equals(a.phone)) {
                return a;
            }
        }
        return null;
    }

    private static String boundPhone(Account a) {
        if (a.phone == null) {
            throw new Refusal(0, "该账号未绑定手机");
        }
        return a.phone;
    }

    private Account newAccount() {
        Account a = new Account();
        a.id = nextUserId++;
        a.account = "player" + a.id;
        users.put(a.id, a);
        return a;
    }

    private Object sendCode(String phone) {
        if (phone == null || phone.isEmpty()) {
            throw new Refusal(0, "请输入手机号");
        }
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        codes.put(phone, code);
        // The code goes only to standard output and to codes, where lastCode reads it, and no SMS
        // is sent, unlike the real sign-in service, which delivers the code to the phone.
        System.out.println("code for " + phone + ": " + code);
        return null;
    }

    private void checkCode(String phone, String code) {
        if (code == null || !code.equals(codes.get(phone))) {
            throw new Refusal(0, "验证码错误");
        }
    }

    private List<Role> rolesOf(Account a, String game) {
        a.lastGame = game;
        List<Role> list = roles.get(a.id + "/" + game);
        if (list == null) {
            list = new ArrayList<>();
            roles.put(a.id + "/" + game, list);
        }
        return list;
    }

    private void addRole(Account a, List<Role> list) {
        Role r = new Role();
        r.owner = a.id;
        r.userId = String.valueOf(nextRoleId++);
        r.checkToken = token();
        r.nickname = "小号" + (list.size() + 1);
        list.add(r);
        rolesById.put(r.userId, r);
    }

    private static List<Object> roleList(List<Role> list) {
        List<Object> out = new ArrayList<>();
        for (Role r : list) {
            out.add(obj("user_id", r.userId, "check_token", r.checkToken, "nickname", r.nickname));
        }
        return out;
    }

    private static Map<String, Object> user(Account a) {
        return obj("id", a.id, "account", a.account, "phone", a.phone, "api_token", a.apiToken,
                "tip", obj("is_bind_account", a.password != null, "is_bind_phone", a.phone != null,
                        "is_bind_mitanor_account", a.client != null, "is_real_name", a.realName,
                        "show_real_name", a.realName ? 0 : 1, "show_bind_account", 0, "show_bind_phone", 0));
    }

    private static Map<String, Object> obj(Object... keysAndValues) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            m.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return m;
    }

    private static String token() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    private static int toInt(String s) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /** Query, then the form body (whose fields win). */
    private static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> p = new HashMap<>();
        parse(ex.getRequestURI().getRawQuery(), p);
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        InputStream in = ex.getRequestBody();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            body.write(buf, 0, n);
        }
        parse(new String(body.toByteArray(), StandardCharsets.UTF_8), p);
        return p;
    }

    private static void parse(String s, Map<String, String> into) throws IOException {
        if (s == null || s.isEmpty()) {
            return;
        }
        for (String pair : s.split("&")) {
            int i = pair.indexOf('=');
            into.put(URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), "UTF-8"),
                    i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
        }
    }

    private static void reply(HttpExchange ex, int status, int code, String msg, Object data) throws IOException {
        String json = GSON.toJson(obj("code", code, "msg", msg, "data", data));
        send(ex, status, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        ex.getResponseBody().write(bytes);
    }
}
