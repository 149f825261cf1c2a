/*
 * Stand-in for the Mars game and account server (the URLs Mars_Service, Mars_WebApi and UJ_WebApi
 * of res/values/mars_settings.xml), which can't be had: the JDK's HttpServer on 127.0.0.1:18601.
 * It reads each form post as the handlers send it ("p" the QuHash-encrypted JSON request, "e" the
 * XXTEA proto string "r,666-r,3"), answers the wire cmd with the reply entries that cmd's handler
 * reads, QuHash-encrypted as {"SVRCB":{"0":{..},"1":{..}}}, and keeps accounts, logins, UJ
 * accounts, orders and telephone binds in memory. Errors are reply 56 with a code: 12 no such
 * login session, 21 a request it can't read or an unknown cmd, 22 an unknown player id, 23 ids
 * that don't match. The game's own additional protocols (cmds 900-999) are not known here: each is
 * acknowledged with the player it came from and its args. An SMS verify code is printed and kept
 * for LastSms, a forgotten UJ password's new one for LastMail. A Facebook token is keyed by the
 * user Facebook (com.facebook.internal.FacebookService) says it is for. GET serves the web billing
 * page and the UJ forgotten-password page.
 */
package com.pribevan.mars.stub;

import com.facebook.internal.FacebookService;
import com.pribevan.mars.core.common.utils.QuHash;
import com.pribevan.mars.core.common.utils.XXTEA;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GameServer implements HttpHandler {
    /** The port of the Mars URLs in res/values/mars_settings.xml. */
    public static final int PORT = 18601;

    // The keys of NetworkDefine, made the same way: requests, replies, proto string.
    private static final String REQUEST_KEY = XXTEA.Encrypt("JS_Q_DATA_PLACEHOLDER", "JS_Q_KEY_PLACEHOLDER");
    private static final String REPLY_KEY = XXTEA.Encrypt("REPLY_Q_DATA_PLACEHOLDER", "REPLY_Q_KEY_PLACEHOLDER");
    private static final String PROTO_KEY = XXTEA.Encrypt("EN_DATA_PLACEHOLDER", "EN_KEY_PLACEHOLDER");

    // Statuses of this stand-in where the client has no constant of its own.
    static final int ITEM_NOT_FOUND = 67001, ORDER_NOT_VERIFIED = 67002, WRONG_PLAYER = 67003;
    static final int TEL_NUMBER_REPEAT = 1, TEL_BIND_FAIL_LOCK = 2, TEL_HAS_BIND = 3, TEL_CODE_TIMEOUT = 4,
            TEL_CODE_WRONG = 5, TEL_NOT_BIND = 6;
    static final int CODE_EXPIRY = 300000, FAIL_LOCK = 1800000, PASS_TIME = 86400000, FAILS_TO_LOCK = 3;

    /** The products on sale: item (design) id, Google product id, price. */
    static final String[][] PRODUCTS = { { "1", "mars.gem.60", "30" }, { "2", "mars.gem.330", "150" }, { "3", "mars.gem.1000", "450" } };

    private static HttpServer _server;
    private static GameServer _instance;

    private static class Account {
        String aid, pid, device, password = "", nickname = "", phone;
        Map<Integer, String> sns = new HashMap<>();
        String smsNumber, smsCode;
        long codeExpiry, failUntil, passUntil;
        int failCount, failHistory;
    }

    private static class Login {
        Account account;
        String token, session, passKey, webToken, rsaKey;
    }

    private static class Order {
        String id, itemId, productId, price, serverID, characterID;
        Account account;
        boolean paid;
    }

    private final SecureRandom _random = new SecureRandom();
    private final Map<String, Account> _byDevice = new HashMap<>(), _byPid = new HashMap<>(), _bySns = new HashMap<>();
    private final Map<String, Login> _logins = new HashMap<>(), _webTokens = new HashMap<>();
    private final Map<String, String[]> _ujAccounts = new HashMap<>();
    private final Map<String, Order> _orders = new HashMap<>();
    private final Map<String, String> _sms = new HashMap<>(), _mails = new HashMap<>();
    private int _serial = 0;

    /** Starts the server once; a later call, or one while another copy holds the port, leaves it running. */
    public static synchronized void start() {
        if (_server != null)
            return;
        try {
            _server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
            _instance = new GameServer();
            _server.createContext("/", _instance);
            _server.start();
        } catch (BindException e) {
            _server = null;
            System.out.println("GameServer: port " + PORT + " is taken, using the server there");
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    public static synchronized void stop() {
        if (_server != null)
            _server.stop(0);
        _server = null;
        _instance = null;
    }

    /** The verify code last sent by SMS to the number, or null. */
    public static synchronized String LastSms(String telephoneNumber) {
        if (_instance == null)
            return null;
        synchronized (_instance) {
            return _instance._sms.get(telephoneNumber);
        }
    }

    /** The new password last mailed for the UJ account of that mail address, or null. */
    public static synchronized String LastMail(String mail) {
        if (_instance == null)
            return null;
        synchronized (_instance) {
            return _instance._mails.get(mail);
        }
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        String body = new String(ReadAll(ex.getRequestBody()), StandardCharsets.UTF_8);
        String host = ex.getRequestHeaders().getFirst("Host");
        Map<String, String> form = ParseForm(ex.getRequestMethod().equals("GET") ? ex.getRequestURI().getRawQuery() : body);
        String text;
        int code = 200;
        synchronized (this) {
            if (ex.getRequestMethod().equals("GET") || "forgot".equals(form.get("sn"))) {
                text = Page(ex.getRequestURI().getPath(), form);
                code = text == null ? 404 : 200;
            } else {
                text = QuHash.Encrypt(Answer(form, host), REPLY_KEY);
            }
        }
        byte[] out = (text == null ? "not found" : text).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", text != null && text.startsWith("<") ? "text/html; charset=utf-8" : "text/plain");
        ex.sendResponseHeaders(code, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    String Answer(Map<String, String> form, String host) {
        try {
            if ("accCreate".equals(form.get("sn")))
                return CreateUJAccountBySn(form);
            String p = form.get("p");
            if (p == null || !ProtoOk(form.get("e")))
                return Error(21, "no request or a wrong proto string");
            JSONObject req = new JSONObject(QuHash.Decrypt(p, REQUEST_KEY));
            int cmd = req.getInt("cmd");
            if (cmd == 86 && req.has("ujaccount")) // the UJ API's forgotten password; Mars's 86 is web billing
                return UJAccount(cmd, req);
            switch (cmd) {
                case 40: case 69: return OneClick(req.optString("session"));
                case 41: return SnsLogin(0, req.getString("0"), req.optString("session"), req.optString("1"));
                case 72: return SnsLoginV2(req);
                case 43: return Ids(45, _byPid.get(req.optString("session")), false);
                case 44: return MarsLogin(req);
                case 80: case 82: case 84: return UJAccount(cmd, req);
                case 30:
                    System.out.println("GameServer log [" + req.optString("0") + "] " + req.optString("1"));
                    return Reply(Entry(31, "status", "0"));
            }
            Login login = _logins.get(req.optString("session"));
            if (cmd >= 900 && cmd <= 999)
                return Additional(cmd, req, login != null ? login.account : _byDevice.get(req.optString("session")));
            if (!(cmd == 1 || cmd == 3 || cmd == 5 || cmd == 6 || cmd == 36 || cmd == 67 || cmd == 70 || cmd == 86
                    || cmd == 88 || cmd == 90 || cmd == 92 || cmd == 101))
                return Error(21, "unknown cmd " + cmd);
            if (login == null)
                return Error(12, "no login session");
            Account a = login.account;
            switch (cmd) {
                case 36: return Bind(login, req.getString("data"));
                case 67: return Billing(login, req);
                case 70: return ModifyPassword(a, req.optString("password"), req.optString("confirmPassword"));
                case 86: return WebBilling(login, req, host);
                case 101:
                    if (!a.pid.equals(req.optString("0")))
                        return Error(23, "not the player of the session");
                    a.nickname = req.optString("2");
                    return Reply(Entry(102, "status", "0"));
                case 1:
                    return Reply(Entry(2, "status", req.optString("0").equals(login.token) ? "0" : "1"));
                case 3:
                    return Reply(Entry(4, "status", "0", "orderListCount", PaidOrders(a, null, null)));
                case 5: case 6: {
                    Account player = _byPid.get(req.optString("0"));
                    if (player == null)
                        return Reply(Entry(cmd + 1, "status", "1"));
                    if (cmd == 5)
                        return Reply(Entry(6, "status", "0", "nickname", player.nickname));
                    String platforms = player.sns.keySet().toString().replaceAll("[\\[\\] ]", "");
                    return Reply(Entry(7, "status", "0", "result", player.sns.isEmpty() ? "0" : "1", "platform", platforms));
                }
                default: return Telephone(a, cmd, req);
            }
        } catch (JSONException | RuntimeException e) {
            return Error(21, "bad request: " + e);
        }
    }

    // Logins =======================================================================================

    private String OneClick(String device) throws JSONException {
        if (device.isEmpty())
            return Error(21, "no device session");
        Account a = _byDevice.get(device);
        if (a != null)
            return Ids(42, a, false);
        a = NewAccount(device);
        a.password = RandomText(8);
        _byDevice.put(device, a);
        return Ids(42, a, true);
    }

    private String SnsLoginV2(JSONObject req) throws JSONException {
        int provider = Integer.parseInt(req.getString("1"));
        String id = req.getString("0");
        if (provider != 13)
            return SnsLogin(provider, id, req.optString("session"), req.optString("2"));
        // Player id and password: "id,password".
        String[] idPw = id.split(",", 2);
        Account a = _byPid.get(idPw[0]);
        int failure = a == null ? 1 : idPw.length < 2 || !a.password.equals(idPw[1]) ? 2 : 0;
        if (failure != 0)
            return Reply(Entry(42, "status", "41004", "platformErrorCode", failure));
        return Ids(42, a, false);
    }

    private String SnsLogin(int provider, String token, String device, String nickname) throws JSONException {
        String id = SnsId(provider, token);
        if (id.isEmpty())
            return Reply(Entry(42, "status", "41001"));
        Account a = _bySns.get(provider + ":" + id);
        boolean created = a == null;
        if (created) {
            a = NewAccount(device.isEmpty() ? RandomText(16) : device);
            a.sns.put(provider, id);
            _bySns.put(provider + ":" + id, a);
        }
        if (!nickname.isEmpty())
            a.nickname = nickname;
        return Ids(42, a, created);
    }

    // Facebook (1, 16) is asked whose the token is; a Xiaomi token is "uid,session": the account is the uid's.
    private static String SnsId(int provider, String token) {
        return provider == 1 || provider == 16 ? FacebookService.UserOf(token) : provider == 12 ? token.split(",", 2)[0] : token;
    }

    private String Ids(int reply, Account a, boolean created) throws JSONException {
        if (a == null)
            return Error(22, "no such player");
        JSONObject o = Entry(reply, "status", "0", "0", a.aid, "1", a.pid, "2", created ? "1" : "0", "3", a.device);
        if (created && !a.password.isEmpty())
            o.put("password", a.password);
        return Reply(o);
    }

    private String MarsLogin(JSONObject req) throws JSONException {
        Account a = _byPid.get(req.optString("1"));
        if (a == null || !a.aid.equals(req.optString("0")) || !a.device.equals(req.optString("session")))
            return Error(23, "account, player and device don't match");
        Login login = new Login();
        login.account = a;
        login.token = RandomText(32);
        login.session = RandomText(32);
        login.passKey = RandomText(16);
        _logins.put(login.session, login);
        return Reply(Entry(47, "status", "0", "0", login.token, "1", login.session, "2", login.passKey, "3",
                a.sns.containsKey(16) ? "_UJ_FB_" : ""));
    }

    private Account NewAccount(String device) {
        Account a = new Account();
        a.aid = RandomText(32);
        a.pid = Integer.toString(10000000 + ++_serial);
        a.device = device;
        _byPid.put(a.pid, a);
        return a;
    }

    // Account calls =================================================================================

    private String Bind(Login login, String data) throws JSONException {
        // "device,platform,option,token": the token is the rest, commas and all.
        String[] f = data.split(",", 4);
        if (f.length < 4)
            return Reply(Entry(37, "status", "36002"));
        int platform, option;
        try {
            platform = Integer.parseInt(f[1]);
            option = Integer.parseInt(f[2]);
        } catch (NumberFormatException e) {
            return Reply(Entry(37, "status", "36001"));
        }
        String id = SnsId(platform, f[3]);
        if (id.isEmpty())
            return Reply(Entry(37, "status", "36001"));
        if (option < 0 || option > 2)
            return Reply(Entry(37, "status", "36004"));
        String key = platform + ":" + id;
        Account a = login.account, owner = _bySns.get(key);
        int restart = 0;
        if (owner == a)
            return Reply(Entry(37, "status", "36003"));
        if (owner != null && option == 0)
            return Reply(Entry(37, "status", "36007"));
        if (owner != null && option == 1) {
            // Keeps the old account: this login goes on as the platform's account.
            login.account = a = owner;
            restart = 1;
        } else {
            if (owner != null)
                owner.sns.remove(platform);
            _bySns.remove(platform + ":" + a.sns.get(platform));
            a.sns.put(platform, id);
            _bySns.put(key, a);
        }
        return Reply(Entry(37, "status", "0", "0", a.aid, "1", a.pid, "2", platform, "3", restart, "4",
                Integer.toHexString(key.hashCode())));
    }

    private String ModifyPassword(Account a, String password, String confirm) throws JSONException {
        String status = password.isEmpty() ? "71003" : !password.equals(confirm) ? "71002"
                : !password.matches("[A-Za-z0-9]{6,12}") ? "71001" : "0";
        if (!status.equals("0"))
            return Reply(Entry(71, "status", status));
        a.password = password;
        return Reply(Entry(71, "status", "0", "password", password));
    }

    private String Additional(int cmd, JSONObject req, Account a) throws JSONException {
        JSONObject args = new JSONObject();
        for (int i = 0; req.has(Integer.toString(i)); i++)
            args.put(Integer.toString(i), req.get(Integer.toString(i)));
        JSONObject o = Entry(cmd, "status", "0", "playerid", a == null ? "" : a.pid);
        o.put("args", args);
        return Reply(o);
    }

    // UJ accounts (API) =============================================================================

    private String UJAccount(int cmd, JSONObject req) throws JSONException {
        String acc = req.optString("ujaccount").toLowerCase(), pw = req.optString("ujpassword");
        String[] u = _ujAccounts.get(acc);
        if (cmd == 80) {
            if (u != null)
                return Reply(Entry(85, "status", "0", "code", "-13", "msg", "account exists"));
            if (acc.isEmpty() || pw.isEmpty())
                return Reply(Entry(85, "status", "0", "code", "-1", "msg", "account and password needed"));
            u = new String[] { pw, "UJ" + (1000000 + ++_serial) };
            _ujAccounts.put(acc, u);
            return Reply(Entry(85, "status", "0", "code", "1", "gameaccount", u[1], "msg", "created"));
        }
        if (u == null)
            return Reply(Entry(85, "status", "0", "code", "-8", "msg", "no such account"));
        if (cmd == 86) {
            u[0] = RandomText(8);
            _mails.put(acc, u[0]);
            System.out.println("GameServer mail to " + acc + ": your new UJ password is " + u[0]);
            return Reply(Entry(85, "status", "0", "code", "1", "msg", "mail sent"));
        }
        if (!u[0].equals(pw))
            return Reply(Entry(85, "status", "0", "code", "-9", "msg", "wrong password"));
        if (cmd == 84)
            u[0] = req.optString("newujpassword");
        return Reply(Entry(85, "status", "0", "code", "1", "gameaccount", u[1], "msg", "ok"));
    }

    private String CreateUJAccountBySn(Map<String, String> f) throws JSONException {
        String acc = f.getOrDefault("account", "").toLowerCase(), pw = f.getOrDefault("password", "");
        String check = Md5(f.get("gameid") + f.get("account") + pw + f.get("time") + "aAMyUZGVZoL7JI7RDkFE");
        JSONObject o = new JSONObject();
        if (!check.equalsIgnoreCase(f.getOrDefault("checkkey", "")))
            return o.put("code", "-2").put("msg", "wrong checkkey").toString();
        if (_ujAccounts.containsKey(acc) || acc.isEmpty())
            return o.put("code", "-13").put("msg", "account exists").toString();
        _ujAccounts.put(acc, new String[] { pw, "UJ" + (1000000 + ++_serial) });
        return o.put("code", "1").put("msg", _ujAccounts.get(acc)[1]).toString();
    }

    // Billing =======================================================================================

    private String Billing(Login login, JSONObject req) throws JSONException {
        Account a = login.account;
        int action = req.getInt("action");
        if (action == 1 || action == 8) {
            String[] product = Product(req.optString("itemId"));
            if (product == null)
                return InEntry1(Entry(68, "status", ITEM_NOT_FOUND));
            if (action == 8 && req.optString("characterID").isEmpty())
                return InEntry1(Entry(68, "status", "67023"));
            Order o = new Order();
            o.id = "UJ" + System.currentTimeMillis() + (++_serial);
            o.itemId = product[0];
            o.productId = product[1];
            o.price = product[2];
            o.account = a;
            o.serverID = req.optString("serverID", null);
            o.characterID = req.optString("characterID", null);
            _orders.put(o.id, o);
            return InEntry1(Entry(68, "status", "0", "ujOrderId", o.id, "productId", o.productId));
        }
        if (action == 3 || action == 9)
            return InEntry1(Entry(68, "status", "0", "orderListCount", PaidOrders(a, req.optString("serverID", null), req.optString("characterID", null))));
        if (action == 6) {
            try {
                KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.getDecoder().decode(req.getString("googleRSAKey"))));
            } catch (Exception e) {
                return InEntry1(Entry(68, "status", "67022"));
            }
            login.rsaKey = req.getString("googleRSAKey");
            JSONObject list = new JSONObject();
            for (String[] product : PRODUCTS)
                list.put(product[0], product[1]);
            JSONObject o = Entry(68, "status", "0");
            o.put("list", list);
            return InEntry1(o);
        }
        if (action == 2) {
            // Google's purchase data, signed by the key the app set up billing with (action 6).
            String json = req.getString("originalJson");
            JSONObject purchase = new JSONObject(json);
            Order o = _orders.get(purchase.optString("developerPayload"));
            if (o == null || o.paid || !o.productId.equals(purchase.optString("productId")) || login.rsaKey == null
                    || !Verify(login.rsaKey, json, req.optString("signature")))
                return InEntry1(Entry(68, "status", ORDER_NOT_VERIFIED));
            if (o.account != a)
                return InEntry1(Entry(68, "status", WRONG_PLAYER));
            o.paid = true;
            JSONObject r = Entry(68, "status", "0", "orderListCount", PaidOrders(a, o.serverID, o.characterID));
            r.put("partyTrack", Entry(68, "productId", o.productId, "productPrice", o.price));
            return InEntry1(r);
        }
        return Error(21, "unknown billing action " + action);
    }

    private String PaidOrders(Account a, String serverID, String characterID) {
        int n = 0;
        for (Order o : _orders.values())
            if (o.account == a && o.paid && (serverID == null || serverID.equals(o.serverID))
                    && (characterID == null || characterID.equals(o.characterID)))
                n++;
        return Integer.toString(n);
    }

    private static String[] Product(String itemId) {
        for (String[] product : PRODUCTS)
            if (product[0].equals(itemId))
                return product;
        return null;
    }

    private static boolean Verify(String key, String data, String signature) {
        try {
            PublicKey k = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.getDecoder().decode(key)));
            Signature s = Signature.getInstance("SHA1withRSA");
            s.initVerify(k);
            s.update(data.getBytes(StandardCharsets.UTF_8));
            return s.verify(Base64.getDecoder().decode(signature));
        } catch (Exception e) {
            return false;
        }
    }

    private String WebBilling(Login login, JSONObject req, String host) throws JSONException {
        if (!login.passKey.equals(req.optString("keys")) || !login.account.pid.equals(req.optString("playerid")))
            return InEntry1(Entry(87, "status", "1", "errmsg", "pass key or player id doesn't match the session"));
        if (login.webToken == null) {
            login.webToken = RandomText(24);
            _webTokens.put(login.webToken, login);
        }
        String url = "http://" + host + "/uj/webbilling?token=" + login.webToken + "&setid=" + req.optString("setid")
                + "&redirectno=" + req.optString("redirectno");
        return InEntry1(Entry(87, "status", "0", "gameid", req.optString("gameid"), "playerid", login.account.pid, "url", url));
    }

    // The billing-type replies carry the request's outcome in entry "0" and the reply in entry "1".
    private static String InEntry1(JSONObject reply) throws JSONException {
        return Reply(Entry(reply.getInt("reply"), "status", reply.optString("status", "0")), reply);
    }

    // Telephone verify ==============================================================================

    private String Telephone(Account a, int cmd, JSONObject req) throws JSONException {
        long now = System.currentTimeMillis();
        if (cmd == 88)
            return InEntry1(Entry(89, "status", "0", "isBind", a.phone != null ? "1" : "0", "bindFailTime", Left(a.failUntil, now),
                    "verifyCodeExpiryTime", Left(a.codeExpiry, now), "passTime", Left(a.passUntil, now),
                    "bindFailCount", a.failCount, "bindFailHistory", a.failHistory));
        int reply = cmd + 1;
        if (req.getInt("action") == 1) {
            String number = cmd == 90 ? req.getString("telephoneNumber") : a.phone;
            int status = cmd == 90 && a.phone != null ? TEL_HAS_BIND : cmd == 92 && a.phone == null ? TEL_NOT_BIND
                    : a.failUntil > now ? TEL_BIND_FAIL_LOCK : 0;
            for (Account other : _byPid.values())
                if (cmd == 90 && other != a && number.equals(other.phone))
                    status = TEL_NUMBER_REPEAT;
            if (status != 0)
                return InEntry1(Entry(reply, "status", status));
            a.smsNumber = number;
            a.smsCode = String.format("%06d", _random.nextInt(1000000));
            a.codeExpiry = now + CODE_EXPIRY;
            _sms.put(number, a.smsCode);
            System.out.println("GameServer SMS to " + number + ": verify code " + a.smsCode);
            return InEntry1(Entry(reply, "status", "0", "verifyCodeExpiryTime", CODE_EXPIRY));
        }
        if (a.smsCode == null || a.codeExpiry < now)
            return InEntry1(Entry(reply, "status", TEL_CODE_TIMEOUT));
        if (!a.smsCode.equals(req.optString("verifyCode"))) {
            a.failHistory++;
            if (++a.failCount >= FAILS_TO_LOCK) {
                a.failCount = 0;
                a.failUntil = now + FAIL_LOCK;
                a.smsCode = null;
            }
            return InEntry1(Entry(reply, "status", TEL_CODE_WRONG));
        }
        if (cmd == 90)
            a.phone = a.smsNumber;
        a.smsCode = null;
        a.failCount = 0;
        a.codeExpiry = 0;
        a.passUntil = now + PASS_TIME;
        return InEntry1(Entry(reply, "status", "0", "passTime", PASS_TIME));
    }

    private static String Left(long until, long now) {
        return Long.toString(Math.max(0, until - now));
    }

    // Pages =========================================================================================

    private String Page(String path, Map<String, String> form) {
        if (path.equals("/uj/webbilling")) {
            Login login = _webTokens.get(form.get("token"));
            if (login == null)
                return "<html><body><p>This web billing link is not valid.</p></body></html>";
            StringBuilder sb = new StringBuilder("<html><body><h1>UJ web billing</h1><p>Player " + login.account.pid + "</p><ul>");
            for (String[] product : PRODUCTS)
                sb.append("<li>").append(product[1]).append(": ").append(product[2]).append("</li>");
            return sb.append("</ul></body></html>").toString();
        }
        if (!path.equals("/uj/webapi"))
            return null;
        if ("forgot".equals(form.get("sn"))) {
            boolean known = _ujAccounts.containsKey(form.getOrDefault("email", "").toLowerCase());
            return "<html><body><p>" + (known ? "A mail to reset the password was sent." : "No UJ account has this mail address.") + "</p></body></html>";
        }
        return "<html><body><h1>Forgotten password</h1><form method=\"post\" action=\"/uj/webapi\"><input type=\"hidden\" name=\"sn\" value=\"forgot\">"
                + "<input type=\"email\" name=\"email\"><input type=\"submit\" value=\"Send\"></form></body></html>";
    }

    // Wire ==========================================================================================

    private static String Reply(JSONObject... entries) throws JSONException {
        JSONObject svrcb = new JSONObject();
        for (int i = 0; i < entries.length; i++)
            svrcb.put(Integer.toString(i), entries[i]);
        return new JSONObject().put("SVRCB", svrcb).toString();
    }

    private static JSONObject Entry(int reply, Object... fields) throws JSONException {
        JSONObject o = new JSONObject().put("reply", Integer.toString(reply));
        for (int i = 0; i + 1 < fields.length; i += 2)
            o.put(fields[i].toString(), String.valueOf(fields[i + 1]));
        return o;
    }

    private static String Error(int code, String text) {
        try {
            return Reply(Entry(56, "0", code, "1", text));
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    private String RandomText(int length) {
        StringBuilder sb = new StringBuilder();
        while (sb.length() < length)
            sb.append("abcdefghijkmnpqrstuvwxyz23456789".charAt(_random.nextInt(32)));
        return sb.toString();
    }

    private static Map<String, String> ParseForm(String text) {
        Map<String, String> form = new HashMap<>();
        if (text == null || text.isEmpty())
            return form;
        for (String pair : text.split("&")) {
            String[] kv = pair.split("=", 2);
            form.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        return form;
    }

    private static byte[] ReadAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0;)
            out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static String Md5(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : java.security.MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8)))
                sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** The proto string "r,666-r,3", XXTEA-decrypted (the client only encrypts, so the decipher is here). */
    private static boolean ProtoOk(String e) {
        try {
            String[] f = XxteaDecrypt(Base64.getDecoder().decode(e), PROTO_KEY.getBytes(StandardCharsets.UTF_8)).split(",");
            return f.length == 3 && Integer.parseInt(f[0]) + Integer.parseInt(f[1]) == 666 && f[2].equals("3");
        } catch (RuntimeException x) {
            return false;
        }
    }

    private static String XxteaDecrypt(byte[] data, byte[] key) {
        int[] v = new int[data.length / 4], k = new int[4];
        ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN).asIntBuffer().get(v);
        ByteBuffer.wrap(java.util.Arrays.copyOf(key, 16)).order(ByteOrder.LITTLE_ENDIAN).asIntBuffer().get(k);
        int n = v.length - 1, y = v[0], z, sum = (6 + 52 / (n + 1)) * 0x9E3779B9;
        while (sum != 0) {
            int e = sum >>> 2 & 3, p;
            for (p = n; p > 0; p--) {
                z = v[p - 1];
                y = v[p] -= (z >>> 5 ^ y << 2) + (y >>> 3 ^ z << 4) ^ (sum ^ y) + (k[p & 3 ^ e] ^ z);
            }
            z = v[n];
            y = v[0] -= (z >>> 5 ^ y << 2) + (y >>> 3 ^ z << 4) ^ (sum ^ y) + (k[p & 3 ^ e] ^ z);
            sum -= 0x9E3779B9;
        }
        byte[] out = new byte[v.length * 4];
        ByteBuffer.wrap(out).order(ByteOrder.LITTLE_ENDIAN).asIntBuffer().put(v);
        return new String(out, 0, v[n], StandardCharsets.UTF_8);
    }
}
