package stub.server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the user module's account server (Constant.URL_ACCOUNT, URL_SEND_VERIFY_CODE,
 * URL_UPLOAD_FILE at api.pmuser.example) and for the WeChat sign-in API (api.weixin.qq.com, https
 * on 127.0.0.1:443 with the self-signed certificate in stubs/tls). It keeps accounts, verify codes,
 * tokens with an expiry and uploaded files in memory, and checks each request's sign, token and
 * verify code. A verify code is "sent" by printing it; tests read it with lastCode().
 */
public final class UserApi {

    /** The request sign's key, shared with the app's BusinessUtil. */
    private static final String SIGN_KEY = "pm25-usermodule-2015";
    private static final String HOST = "http://api.pmuser.example";
    private static final long CODE_LIFETIME_MS = 10 * 60 * 1000L;

    private static volatile long tokenLifetimeSeconds = 7200;

    private static final SecureRandom RANDOM = new SecureRandom();
    private static final Map<String, JsonObject> USERS = new ConcurrentHashMap<String, JsonObject>();
    private static final Map<String, String> PASSWORDS = new ConcurrentHashMap<String, String>();
    private static final Map<String, String[]> CODES = new ConcurrentHashMap<String, String[]>();
    private static final Map<String, String> LAST_CODE = new ConcurrentHashMap<String, String>();
    private static final Map<String, Object[]> TOKENS = new ConcurrentHashMap<String, Object[]>();
    private static final Map<String, byte[]> FILES = new ConcurrentHashMap<String, byte[]>();
    private static final Map<String, String> WX_CODES_USED = new ConcurrentHashMap<String, String>();
    private static final Map<String, String> WX_TOKENS = new ConcurrentHashMap<String, String>();
    private static int nextId = 1000;

    private UserApi() {
    }

    static void register(HttpServer server) throws IOException {
        server.createContext("/user/account", ex -> handle(ex, "account"));
        server.createContext("/user/verifycode", ex -> handle(ex, "code"));
        server.createContext("/user/upload", ex -> handle(ex, "upload"));
        server.createContext("/user/files/", UserApi::file);
        startWeChat();
    }

    /** The last verify code sent to this phone number or mail address. */
    public static String lastCode(String target) {
        return LAST_CODE.get(target);
    }

    /** Lifetime of the tokens given from now on, in seconds (tests shorten it to see one expire). */
    public static void setTokenLifetime(Long seconds) {
        tokenLifetimeSeconds = seconds;
    }

    private static void handle(HttpExchange ex, String what) throws IOException {
        try {
            Object reply;
            if ("upload".equals(what)) {
                reply = upload(ex);
            } else {
                Map<String, String> p = WebServer.params(ex);
                if (!signOk(ex.getRequestURI().getRawQuery(), p.get("action"))) {
                    reply = fail("Illegal_request");
                } else if ("code".equals(what)) {
                    reply = sendVerifyCode(p);
                } else {
                    reply = account(p);
                }
            }
            WebServer.json(ex, reply);
        } catch (RuntimeException e) {
            e.printStackTrace();
            WebServer.json(ex, fail("interface_exception"));
        }
    }

    /** sign = MD5(action & the decoded query before "&sign=", without "&appid=" & key). */
    private static boolean signOk(String rawQuery, String action) throws IOException {
        if (rawQuery == null || action == null) {
            return false;
        }
        int i = rawQuery.lastIndexOf("&sign=");
        if (i < 0) {
            return false;
        }
        String signed = rawQuery.substring(0, i).replaceAll("&appid=[^&]*", "");
        String query = URLDecoder.decode(signed, "UTF-8");
        return md5(action + "&" + query + "&" + SIGN_KEY).equals(rawQuery.substring(i + 6));
    }

    private static Map<String, Object> sendVerifyCode(Map<String, String> p) {
        String target = p.containsKey("mail") ? p.get("mail") : p.get("phone");
        if (target == null || target.isEmpty()) {
            return fail("username_empty");
        }
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        String identifier = Long.toHexString(RANDOM.nextLong());
        CODES.put(identifier, new String[]{target, code, String.valueOf(System.currentTimeMillis() + CODE_LIFETIME_MS)});
        LAST_CODE.put(target, code);
        System.out.println("stand-in user server: verify code for " + target + ": " + code);
        Map<String, Object> reply = ok();
        reply.put("identifier", identifier);
        return reply;
    }

    /** A code is good once, for its own phone or mail, before it expires. */
    private static boolean takeCode(String target, Map<String, String> p) {
        String[] c = CODES.get(String.valueOf(p.get("identifier")));
        if (c == null || !c[0].equals(target) || !c[1].equals(p.get("verifyCode"))
                || Long.parseLong(c[2]) < System.currentTimeMillis()) {
            return false;
        }
        CODES.remove(p.get("identifier"));
        return true;
    }

    private static synchronized Map<String, Object> account(Map<String, String> p) {
        String action = p.get("action");
        String username = p.get("username");
        switch (action) {
            case "UserRegister2": {
                JsonObject user = JsonParser.parseString(p.get("user")).getAsJsonObject();
                username = str(user, "username");
                if (username == null || username.isEmpty()) {
                    return fail("username_empty");
                }
                if (USERS.containsKey(username)) {
                    return fail("user_exist");
                }
                if (!takeCode(username, p)) {
                    return fail("verify_code_invalid_or_expired");
                }
                user.addProperty("id", String.valueOf(nextId++));
                USERS.put(username, user);
                PASSWORDS.put(username, p.get("password"));
                return ok();
            }
            case "UserLogin": {
                if (username == null || username.isEmpty()) {
                    return fail("username_empty");
                }
                if (!USERS.containsKey(username)) {
                    return fail("user_non_exist");
                }
                if (!PASSWORDS.get(username).equals(p.get("password"))) {
                    return fail("password_incorrect");
                }
                return login(username);
            }
            case "GetUserInfo": {
                JsonObject user = USERS.get(String.valueOf(username));
                if (user == null) {
                    return fail("user_non_exist");
                }
                Map<String, Object> reply = ok();
                reply.put("user", user);
                return reply;
            }
            case "UserNameExist":
            case "NickNameExist": {
                Map<String, Object> reply = ok();
                reply.put("exist", "UserNameExist".equals(action) ? USERS.containsKey(username)
                        : nicknameOwner(p.get("nickname")) != null);
                return reply;
            }
            case "UpdateUserPassword2": {
                if (!USERS.containsKey(String.valueOf(username))) {
                    return fail("user_non_exist");
                }
                if (!takeCode(username, p)) {
                    return fail("verify_code_invalid_or_expired");
                }
                PASSWORDS.put(username, p.get("password"));
                return ok();
            }
            case "UserRegisterByOAuth": {
                String platform = p.get("oauthPlatform");
                String oauthId = p.get("oauthUserId");
                if (platform == null || platform.isEmpty() || oauthId == null || oauthId.isEmpty()) {
                    return fail("Illegal_request");
                }
                username = platform + "_" + oauthId;
                if (!USERS.containsKey(username)) {
                    JsonObject user = JsonParser.parseString(p.get("user")).getAsJsonObject();
                    user.addProperty("username", username);
                    user.addProperty("id", String.valueOf(nextId++));
                    USERS.put(username, user);
                }
                Map<String, Object> reply = login(username);
                reply.put("user", USERS.get(username));
                return reply;
            }
            default:
                break;
        }
        // the rest act for the holder of a valid token
        String tokenError = tokenError(p.get("token"));
        if (tokenError != null) {
            return fail(tokenError);
        }
        username = (String) TOKENS.get(p.get("token"))[0];
        JsonObject user = USERS.get(username);
        switch (action) {
            case "UpdateUserInfo": {
                JsonObject edit = JsonParser.parseString(p.get("user")).getAsJsonObject();
                String owner = nicknameOwner(str(edit, "nickname"));
                if (owner != null && !owner.equals(username)) {
                    return fail("nickname_exist");
                }
                for (String key : new String[]{"nickname", "sex", "age", "area", "avatarUrl"}) {
                    if (edit.has(key)) {
                        user.add(key, edit.get(key));
                    }
                }
                return ok();
            }
            case "UpdateUserPassword":
                if (!PASSWORDS.get(username).equals(p.get("oldpassword"))) {
                    return fail("original_password_incorrect");
                }
                PASSWORDS.put(username, p.get("password"));
                return ok();
            case "UpdateUserAvatar":
                user.addProperty("avatarUrl", p.get("avatarUrl"));
                return ok();
            default:
                return fail("Illegal_request");
        }
    }

    private static Map<String, Object> login(String username) {
        String token = Long.toHexString(RANDOM.nextLong()) + Long.toHexString(RANDOM.nextLong());
        long expire = System.currentTimeMillis() / 1000 + tokenLifetimeSeconds;
        TOKENS.put(token, new Object[]{username, expire});
        Map<String, Object> reply = ok();
        reply.put("token", token);
        reply.put("expire", expire);
        return reply;
    }

    /** The user a live token was given to, or null: the other stand-ins check tokens here. */
    static String userOf(String token) {
        return tokenError(token) == null ? (String) TOKENS.get(token)[0] : null;
    }

    private static String tokenError(String token) {
        Object[] t = token == null ? null : TOKENS.get(token);
        if (t == null) {
            return "token_invalid";
        }
        return (Long) t[1] * 1000 < System.currentTimeMillis() ? "token_expired" : null;
    }

    private static String nicknameOwner(String nickname) {
        if (nickname == null || nickname.isEmpty()) {
            return null;
        }
        for (Map.Entry<String, JsonObject> e : USERS.entrySet()) {
            if (nickname.equals(str(e.getValue(), "nickname"))) {
                return e.getKey();
            }
        }
        return null;
    }

    /** multipart/form-data with the parts "file" and "token". */
    private static Map<String, Object> upload(HttpExchange ex) throws IOException {
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        int b = type.indexOf("boundary=");
        if (b < 0) {
            return fail("Illegal_request");
        }
        String boundary = "--" + type.substring(b + 9).replace("\"", "").split(";")[0].trim();
        String body = new String(WebServer.body(ex), StandardCharsets.ISO_8859_1);
        Map<String, String> parts = new HashMap<String, String>();
        for (String part : body.split(java.util.regex.Pattern.quote(boundary))) {
            int head = part.indexOf("\r\n\r\n");
            int name = part.indexOf("name=\"");
            if (head < 0 || name < 0 || name > head) {
                continue;
            }
            String key = part.substring(name + 6, part.indexOf('"', name + 6));
            String value = part.substring(head + 4);
            parts.put(key, value.endsWith("\r\n") ? value.substring(0, value.length() - 2) : value);
        }
        String tokenError = tokenError(parts.get("token"));
        if (tokenError != null) {
            return fail(tokenError);
        }
        String file = parts.get("file");
        if (file == null || file.isEmpty()) {
            return fail("file_empty");
        }
        String name = Long.toHexString(RANDOM.nextLong()) + ".jpg";
        FILES.put(name, file.getBytes(StandardCharsets.ISO_8859_1));
        Map<String, Object> reply = ok();
        reply.put("url", HOST + "/user/files/" + name);
        return reply;
    }

    private static void file(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        byte[] data = FILES.get(path.substring(path.lastIndexOf('/') + 1));
        if (data == null) {
            ex.sendResponseHeaders(404, -1);
            ex.close();
            return;
        }
        ex.getResponseHeaders().set("Content-Type", "image/jpeg");
        ex.sendResponseHeaders(200, data.length);
        OutputStream out = ex.getResponseBody();
        out.write(data);
        out.close();
    }

    // ---- WeChat sign-in API (https) ----

    private static void startWeChat() throws IOException {
        try {
            String path = System.getProperty("stub.tls.keystore", "stubs/tls/server.p12");
            char[] pass = "changeit".toCharArray();
            KeyStore ks = KeyStore.getInstance("PKCS12");
            InputStream in = new FileInputStream(path);
            try {
                ks.load(in, pass);
            } finally {
                in.close();
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(ks, pass);
            SSLContext ssl = SSLContext.getInstance("TLS");
            ssl.init(kmf.getKeyManagers(), null, null);
            HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 50);
            https.setHttpsConfigurator(new HttpsConfigurator(ssl));
            https.setExecutor(Executors.newCachedThreadPool());
            https.createContext("/sns/oauth2/access_token", ex -> WebServer.json(ex, weChatToken(WebServer.params(ex))));
            https.createContext("/sns/userinfo", ex -> WebServer.json(ex, weChatUser(WebServer.params(ex))));
            https.createContext("/pm25/getAdvertisementPic.json", AdvertApi.REPLY);
            https.start();
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new IOException(e);
        }
    }

    /** The code from the WeChat stand-in carries its account: base64url("openid,nickname,sex,city").random */
    private static Map<String, Object> weChatToken(Map<String, String> p) {
        String code = p.get("code");
        Map<String, Object> reply = new HashMap<String, Object>();
        if (!"authorization_code".equals(p.get("grant_type")) || code == null || code.indexOf('.') < 0
                || WX_CODES_USED.put(code, code) != null) {
            reply.put("errcode", 40029);
            reply.put("errmsg", "invalid code");
            return reply;
        }
        String account = new String(Base64.getUrlDecoder().decode(code.substring(0, code.indexOf('.'))), StandardCharsets.UTF_8);
        String token = Long.toHexString(RANDOM.nextLong());
        WX_TOKENS.put(token, account);
        reply.put("access_token", token);
        reply.put("expires_in", 7200);
        reply.put("openid", account.split(",")[0]);
        reply.put("scope", "snsapi_userinfo");
        return reply;
    }

    private static Map<String, Object> weChatUser(Map<String, String> p) {
        String account = WX_TOKENS.get(String.valueOf(p.get("access_token")));
        Map<String, Object> reply = new HashMap<String, Object>();
        if (account == null || !account.split(",")[0].equals(p.get("openid"))) {
            reply.put("errcode", 40001);
            reply.put("errmsg", "invalid credential");
            return reply;
        }
        String[] a = (account + ",,,").split(",", -1);
        reply.put("openid", a[0]);
        reply.put("nickname", a[1]);
        reply.put("sex", a[2].isEmpty() ? 0 : Integer.parseInt(a[2]));
        reply.put("city", a[3]);
        reply.put("headimgurl", "http://wx.qlogo.example/" + a[0] + "/132");
        return reply;
    }

    // ---- replies ----

    private static Map<String, Object> ok() {
        return WebServer.result(true, null);
    }

    private static Map<String, Object> fail(String reason) {
        return WebServer.result(false, reason);
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
    }

    private static String md5(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, d));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
