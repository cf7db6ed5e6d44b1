// Sign-in endpoints of the local server stand-in (the SSO server is not rebuilt). Accounts are
// given to the server with POST /localserver/sso/users {"account", "password", "accounts": [..]};
// a password login of a given account answers a TGC and an ssoid, a wrong password code 20025;
// the TGC then lists, switches, renews and logs out. Every answer is computed from the request and
// what the server stored.
package localserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Keeps every account, session, code and image in memory, in maps filled only by the install
 * routes. SSO sessions come from signIn, which records a new TGC in sessions. The list, switch,
 * renew, logout and device routes look the TGC up there, and switching stores the chosen id in
 * current so accountsOf can mark it. Mobile routes find a user by the stored "mobile". Merchant
 * routes use their own merchants, tokens and codes, with the last code readable at the outbox
 * route. customerRequestCode writes a request under "yoda/request/" in the server store, and
 * customerPhone accepts only a response code found under "yoda/passed/" for that request code.
 */
final class PassportEndpoints {
    private final Map<String, JsonObject> users = new ConcurrentHashMap<>();
    /** TGC → signed-in user (account name). */
    private final Map<String, String> sessions = new ConcurrentHashMap<>();
    /** user → device id → device name, recorded at password logins. */
    private final Map<String, Map<String, String>> userDevices = new ConcurrentHashMap<>();
    /** user → id of the current account. */
    private final Map<String, Long> current = new ConcurrentHashMap<>();
    private final AtomicLong ids = new AtomicLong();
    /** Merchant login → its customer accounts; account id → account. */
    private final Map<String, JsonArray> customers = new ConcurrentHashMap<>();
    private final Map<String, JsonObject> customerAccounts = new ConcurrentHashMap<>();
    /** Merchant login → its login account {login, password, mobile, name, bizAcctId}; merchant token → login. */
    private final Map<String, JsonObject> merchants = new ConcurrentHashMap<>();
    private final Map<String, String> merchantTokens = new ConcurrentHashMap<>();
    /** mobile → the last login or sign-up code sent to it. */
    private final Map<String, String> merchantCodes = new ConcurrentHashMap<>();
    /** appkey → city id → CDN hosts. */
    private final Map<String, JsonObject> cdnCities = new ConcurrentHashMap<>();

    private PassportEndpoints() {
    }

    static void install(LocalServer s) {
        PassportEndpoints p = new PassportEndpoints();
        s.handle("/localserver/sso/users", p::addUser);
        s.handle("/sson/native/mobile/system/config", p::config);
        s.handle("/sson/native/mfa/login/pwd", p::passwordLogin);
        s.handle("/sson/native/oauth/mobile/account/list", p::accountList);
        s.handle("/sson/native/oauth/mobile/switch/account/login", p::switchAccount);
        s.handle("/sson/native/oauth/tgcLogin", p::tgcLogin);
        s.handle("/sson/native/oauth/tgcLogout", p::logout);
        s.handle("/sully/v2/native/api/getSourceCityCdnList", p::cdnCities);
        s.handle("/sson/native/mobile/account/list", p::phoneAccounts);
        s.handle("/sson/native/mobile/select/account/login", p::phoneAccountLogin);
        s.handle("/pass/actions/reset", p::resetPassword);
        s.handle("/xa/device", p::devices);
        s.handle("/xa/device/", p::devices);
        s.handle("/localserver/epassport/customers", p::addCustomer);
        s.handle("/gw/customerAcctFind/getCustomerAcctInfosByAcct", p::customerAccounts);
        s.handle("/gw/customerAcctFind/getRequestCode", p::customerRequestCode);
        s.handle("/gw/customerAcctFind/checkPhone", p::customerPhone);
        s.handle("/gw/customerAcctFind/getQualificationTypes", p::qualificationTypes);
        s.handle("/gw/customerAcctFind/submit", p::customerSubmit);
        s.handle("/bizapi/login/password", p::merchantPasswordLogin);
        s.handle("/bizapi/login/sms", p::merchantSendCode);
        s.handle("/bizapi/login/mobile", p::merchantMobileLogin);
        s.handle("/bizapi/signup", p::merchantSignUp);
        s.handle("/bizapi/logout", p::merchantLogout);
        s.handle("/localserver/epassport/sms/", p::merchantOutbox);
        s.handle("/user/v1/info/avatar", p::uploadAvatar);
        s.handle("/passport/avatar/", p::avatar);
    }

    private static JsonObject body(LocalServer.Request r) {
        try {
            JsonElement e = JsonParser.parseString(r.bodyText());
            return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
        } catch (RuntimeException e) {
            return new JsonObject();
        }
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    private static LocalServer.Reply answer(int code, String msg, JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        if (data != null) {
            o.add("data", data);
        }
        return LocalServer.Reply.json(200, o);
    }

    private LocalServer.Reply addUser(LocalServer.Request r) {
        JsonObject user = body(r);
        String account = str(user, "account");
        if (account.isEmpty()) {
            return answer(400, "account required", null);
        }
        users.put(account, user);
        return answer(200, "", null);
    }

    private LocalServer.Reply config(LocalServer.Request r) {
        JsonObject data = new JsonObject();
        data.addProperty("enableSelectAccountLogin", false);
        return answer(200, "", data);
    }

    private JsonObject signIn(String user, String account) {
        String tgc = "TGC-" + ids.incrementAndGet() + "-" + user;
        sessions.put(tgc, user);
        JsonObject data = new JsonObject();
        data.addProperty("type", "pass");
        data.addProperty("tgc", tgc);
        data.addProperty("tgcCookieName", "TGCN");
        data.addProperty("ssoid", "ssoid-" + ids.incrementAndGet());
        data.addProperty("account", account);
        return data;
    }

    private LocalServer.Reply passwordLogin(LocalServer.Request r) {
        JsonObject req = body(r);
        JsonObject user = users.get(str(req, "account"));
        if (user == null || !str(user, "password").equals(str(req, "password"))) {
            return answer(20025, "账号或密码错误", new JsonObject());
        }
        JsonObject device = req.has("deviceInfo") ? req.getAsJsonObject("deviceInfo") : new JsonObject();
        userDevices.computeIfAbsent(str(req, "account"), k -> new ConcurrentHashMap<>())
                .put(str(device, "deviceId"), str(device, "deviceName"));
        return answer(200, "", signIn(str(req, "account"), str(req, "account")));
    }

    private JsonArray accountsOf(String user) {
        JsonObject u = users.get(user);
        JsonArray out = new JsonArray();
        if (u == null || !u.has("accounts")) {
            return out;
        }
        Long cur = current.get(user);
        for (JsonElement e : u.getAsJsonArray("accounts")) {
            JsonObject a = e.getAsJsonObject().deepCopy();
            long id = a.has("id") ? a.get("id").getAsLong() : 0;
            a.addProperty("currentAccount", cur != null && cur == id ? 1 : 0);
            out.add(a);
        }
        return out;
    }

    private LocalServer.Reply accountList(LocalServer.Request r) {
        String user = sessions.get(str(body(r), "tgc"));
        if (user == null) {
            return answer(20102, "tgc无效", null);
        }
        return answer(200, "", accountsOf(user));
    }

    private LocalServer.Reply switchAccount(LocalServer.Request r) {
        JsonObject req = body(r);
        String user = sessions.get(str(req, "tgc"));
        if (user == null) {
            return answer(20102, "tgc无效", null);
        }
        for (JsonElement e : accountsOf(user)) {
            JsonObject a = e.getAsJsonObject();
            if (a.has("id") && a.get("id").getAsString().equals(str(req, "userId"))) {
                current.put(user, a.get("id").getAsLong());
                return answer(200, "", signIn(user, str(a, "account")));
            }
        }
        return answer(20404, "账号不存在", null);
    }

    private LocalServer.Reply tgcLogin(LocalServer.Request r) {
        String tgc = str(body(r), "tgc");
        if (!sessions.containsKey(tgc)) {
            return answer(20102, "tgc已过期", null);
        }
        JsonObject data = new JsonObject();
        data.addProperty("tgc", tgc);
        data.addProperty("tgcCookieName", "TGCN");
        data.addProperty("tgcCookieExpireTime", 86400);
        data.addProperty("ssoid", "ssoid-" + ids.incrementAndGet());
        data.addProperty("ssoIdExpireTime", 3600);
        data.addProperty("firstLoginType", "AccountPwd");
        return answer(200, "", data);
    }

    private LocalServer.Reply logout(LocalServer.Request r) {
        JsonObject req = body(r);
        int removed = 0;
        if (req.has("tgcs")) {
            for (JsonElement e : req.getAsJsonArray("tgcs")) {
                if (sessions.remove(e.getAsString()) != null) {
                    removed++;
                }
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("removed", removed);
        return answer(200, "", data);
    }

    /** POST {"appkey", "data": {city: [hosts]}} stores an appkey's cities; GET ?appkey= answers them. */
    private LocalServer.Reply cdnCities(LocalServer.Request r) {
        if ("POST".equals(r.method)) {
            JsonObject req = body(r);
            cdnCities.put(str(req, "appkey"), req.getAsJsonObject("data"));
            return answer(200, "", null);
        }
        JsonObject data = cdnCities.get(r.query.getOrDefault("appkey", ""));
        return answer(200, "", data == null ? new JsonObject() : data);
    }

    /** The user whose stored "mobile" is the request's, or null. */
    private String userOfPhone(JsonObject req) {
        for (Map.Entry<String, JsonObject> e : users.entrySet()) {
            if (!str(req, "mobile").isEmpty() && str(req, "mobile").equals(str(e.getValue(), "mobile"))) {
                return e.getKey();
            }
        }
        return null;
    }

    private LocalServer.Reply phoneAccounts(LocalServer.Request r) {
        String user = userOfPhone(body(r));
        if (user == null) {
            return answer(20404, "该手机号未绑定账号", null);
        }
        JsonArray out = new JsonArray();
        for (JsonElement e : accountsOf(user)) {
            JsonObject a = new JsonObject();
            a.add("account", e.getAsJsonObject().get("account"));
            a.add("name", e.getAsJsonObject().get("entName"));
            a.addProperty("loginChannel", "sso");
            out.add(a);
        }
        return answer(200, "", out);
    }

    private LocalServer.Reply phoneAccountLogin(LocalServer.Request r) {
        JsonObject req = body(r);
        String user = userOfPhone(req);
        if (user != null) {
            for (JsonElement e : accountsOf(user)) {
                if (str(e.getAsJsonObject(), "account").equals(str(req, "account"))) {
                    return answer(200, "", signIn(user, str(req, "account")));
                }
            }
        }
        return answer(20404, "账号不存在", new JsonObject());
    }

    /** IAM reset: 0 when the account's password was set. */
    private LocalServer.Reply resetPassword(LocalServer.Request r) {
        JsonObject req = body(r);
        JsonObject user = users.get(str(req, "account"));
        if (user == null) {
            return answer(20404, "账号不存在", null);
        }
        user.addProperty("password", str(req, "password"));
        return answer(0, "", null);
    }

    // ---- merchant (EPassport) customer-account endpoints: form posts, answers {data} or {error: {code, message, data}} ----

    private static Map<String, String> form(LocalServer.Request r) {
        Map<String, String> f = new java.util.HashMap<>();
        for (String pair : r.bodyText().split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                try {
                    f.put(java.net.URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                            java.net.URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                } catch (java.io.UnsupportedEncodingException e) {
                    throw new AssertionError(e);
                }
            }
        }
        return f;
    }

    private static LocalServer.Reply merchantData(JsonElement data) {
        JsonObject o = new JsonObject();
        o.add("data", data);
        return LocalServer.Reply.json(200, o);
    }

    private static LocalServer.Reply merchantError(int code, String message, JsonObject data) {
        JsonObject error = new JsonObject();
        error.addProperty("code", code);
        error.addProperty("message", message);
        if (data != null) {
            error.add("data", data);
        }
        JsonObject o = new JsonObject();
        o.add("error", error);
        return LocalServer.Reply.json(200, o);
    }

    /**
     * POST {"login", "accounts": [{acctId, customerName, customerType, bizLine, phone, operatorMobile}]}; with
     * "password" (and "mobile", "name", "bizAcctId") the login can also sign in to the merchant app.
     */
    private LocalServer.Reply addCustomer(LocalServer.Request r) {
        JsonObject req = body(r);
        if (req.has("password")) {
            merchants.put(str(req, "login"), req);
        }
        JsonArray accounts = req.getAsJsonArray("accounts");
        customers.put(str(req, "login"), accounts);
        for (JsonElement e : accounts) {
            customerAccounts.put(str(e.getAsJsonObject(), "acctId"), e.getAsJsonObject());
        }
        return answer(200, "", null);
    }

    private LocalServer.Reply customerAccounts(LocalServer.Request r) {
        String login = form(r).getOrDefault("login", "");
        JsonArray accounts = customers.get(login);
        if (accounts == null) {
            return merchantError(2001, "账号不存在", null);
        }
        JsonArray out = new JsonArray();
        for (JsonElement e : accounts) {
            JsonObject a = e.getAsJsonObject().deepCopy();
            a.addProperty("login", login);
            out.add(a);
        }
        JsonObject data = new JsonObject();
        data.add("customerAcctInfos", out);
        return merchantData(data);
    }

    private LocalServer.Reply customerRequestCode(LocalServer.Request r) {
        String id = form(r).getOrDefault("accountId", "");
        if (!customerAccounts.containsKey(id)) {
            return merchantError(2001, "账号不存在", null);
        }
        String requestCode = "rc-" + id + "-" + ids.incrementAndGet();
        JsonObject account = customerAccounts.get(id);
        if (account.has("mobile")) {
            // the verification server checks the account's number by an SMS code
            Map<String, Object> request = new java.util.HashMap<>();
            request.put("types", java.util.Collections.singletonList(4));
            Map<String, Object> content = new java.util.HashMap<>();
            content.put("mobile", str(account, "phone"));
            content.put("mobileInterCode", "86");
            request.put("content", content);
            request.put("mobile", str(account, "mobile"));
            LocalServer.get().store().put("yoda/request/" + requestCode, request);
        }
        JsonObject data = new JsonObject();
        data.addProperty("requestCode", requestCode);
        return merchantData(data);
    }

    /** The phone of an account whose own request code passed verification with the given response code. */
    private LocalServer.Reply customerPhone(LocalServer.Request r) {
        Map<String, String> f = form(r);
        JsonObject account = customerAccounts.get(f.getOrDefault("accountId", ""));
        if (account == null) {
            return merchantError(2001, "账号不存在", null);
        }
        String requestCode = f.getOrDefault("requestCode", "");
        Object passed = LocalServer.get().store().get("yoda/passed/" + requestCode);
        if (!requestCode.startsWith("rc-" + f.get("accountId") + "-") || passed == null || !passed.equals(f.get("responseCode"))) {
            return merchantError(2002, "风控校验未通过", null);
        }
        JsonObject data = new JsonObject();
        data.add("phone", account.get("phone"));
        return merchantData(data);
    }

    private LocalServer.Reply qualificationTypes(LocalServer.Request r) {
        JsonObject types = new JsonObject();
        types.addProperty("1", "营业执照");
        types.addProperty("2", "法人身份证");
        JsonObject data = new JsonObject();
        data.add("qualificationTypes", types);
        return merchantData(data);
    }

    /**
     * customerType "1" accounts need the operator's confirmation (1070, with the operator's mobile) and
     * "2" accounts a qualification (1069), until the form carries it; then the submission is taken.
     */
    private LocalServer.Reply customerSubmit(LocalServer.Request r) {
        Map<String, String> f = form(r);
        JsonObject account = customerAccounts.get(f.getOrDefault("accountId", ""));
        if (account == null) {
            return merchantError(2001, "账号不存在", null);
        }
        String type = str(account, "customerType");
        if ("1".equals(type) && !f.containsKey("operatorMobile")) {
            JsonObject data = new JsonObject();
            data.add("mobile", account.get("operatorMobile"));
            return merchantError(1070, "需要运营人验证", data);
        }
        if ("2".equals(type) && !f.containsKey("qualificationType")) {
            return merchantError(1069, "需要提交资质", null);
        }
        JsonObject data = new JsonObject();
        data.addProperty("submitted", true);
        return merchantData(data);
    }

    // ---- merchant app login (EPassport SDK): password, mobile + code, sign-up, logout ----

    private JsonObject merchantByMobile(String mobile) {
        for (JsonObject m : merchants.values()) {
            if (mobile.equals(str(m, "mobile"))) {
                return m;
            }
        }
        return null;
    }

    /** {accessToken: {accessToken}, bizAcct: {id, login, name}} of a new session of the merchant. */
    private LocalServer.Reply merchantSession(JsonObject merchant) {
        String token = "ep-" + str(merchant, "login") + "-" + ids.incrementAndGet();
        merchantTokens.put(token, str(merchant, "login"));
        JsonObject accessToken = new JsonObject();
        accessToken.addProperty("accessToken", token);
        JsonObject acct = new JsonObject();
        acct.add("id", merchant.get("bizAcctId"));
        acct.add("login", merchant.get("login"));
        acct.add("name", merchant.get("name"));
        JsonObject data = new JsonObject();
        data.add("accessToken", accessToken);
        data.add("bizAcct", acct);
        return merchantData(data);
    }

    private LocalServer.Reply merchantPasswordLogin(LocalServer.Request r) {
        Map<String, String> f = form(r);
        JsonObject merchant = merchants.get(f.getOrDefault("login", ""));
        if (merchant == null) {
            return merchantError(2001, "账号不存在", null);
        }
        if (!str(merchant, "password").equals(f.get("password"))) {
            return merchantError(2002, "账号或密码错误", null);
        }
        return merchantSession(merchant);
    }

    /** A code for the mobile; a login code needs a merchant with that mobile, a sign-up code a new mobile. */
    private LocalServer.Reply merchantSendCode(LocalServer.Request r) {
        Map<String, String> f = form(r);
        String mobile = f.getOrDefault("mobile", "");
        boolean known = merchantByMobile(mobile) != null;
        if ("SIGN_UP".equals(f.get("type")) && known) {
            return merchantError(1047, "该手机号已注册", null);
        }
        merchantCodes.put(mobile, String.valueOf(100000 + ids.incrementAndGet() % 900000));
        JsonObject data = new JsonObject();
        data.addProperty("result", true);
        return merchantData(data);
    }

    private boolean codeMatches(Map<String, String> f) {
        String sent = merchantCodes.get(f.getOrDefault("mobile", ""));
        return sent != null && sent.equals(f.get("code"));
    }

    private LocalServer.Reply merchantMobileLogin(LocalServer.Request r) {
        Map<String, String> f = form(r);
        if (!codeMatches(f)) {
            return merchantError(2003, "验证码错误", null);
        }
        JsonObject merchant = merchantByMobile(f.get("mobile"));
        if (merchant == null) {
            return merchantError(2001, "该手机号未注册账号", null);
        }
        return merchantSession(merchant);
    }

    /** A new merchant whose login is the mobile. */
    private LocalServer.Reply merchantSignUp(LocalServer.Request r) {
        Map<String, String> f = form(r);
        if (!codeMatches(f)) {
            return merchantError(2003, "验证码错误", null);
        }
        String mobile = f.get("mobile");
        if (merchantByMobile(mobile) != null) {
            return merchantError(1047, "该手机号已注册", null);
        }
        JsonObject merchant = new JsonObject();
        merchant.addProperty("login", mobile);
        merchant.addProperty("password", "");
        merchant.addProperty("mobile", mobile);
        merchant.addProperty("name", mobile);
        merchant.addProperty("bizAcctId", ids.incrementAndGet());
        merchants.put(mobile, merchant);
        return merchantSession(merchant);
    }

    // ---- passport portrait: a JPEG posted with the user's token becomes that user's avatar ----

    private final Map<String, byte[]> avatars = new ConcurrentHashMap<>();

    private LocalServer.Reply uploadAvatar(LocalServer.Request r) {
        String token = r.header("token");
        JsonObject answer = new JsonObject();
        if (token == null || token.isEmpty() || r.body.length < 2 || (r.body[0] & 0xff) != 0xff || (r.body[1] & 0xff) != 0xd8) {
            JsonObject error = new JsonObject();
            error.addProperty("code", token == null || token.isEmpty() ? 401 : 400);
            error.addProperty("message", token == null || token.isEmpty() ? "请先登录" : "不是JPEG图片");
            error.addProperty("type", "portrait");
            answer.add("error", error);
            return LocalServer.Reply.json(200, answer);
        }
        avatars.put(token, r.body);
        JsonObject user = new JsonObject();
        user.addProperty("token", token);
        user.addProperty("avatarurl", LocalServer.get().baseUrl() + "passport/avatar/" + token);
        answer.add("user", user);
        return LocalServer.Reply.json(200, answer);
    }

    private LocalServer.Reply avatar(LocalServer.Request r) {
        byte[] image = avatars.get(r.path.substring("/passport/avatar/".length()));
        return image == null ? LocalServer.Reply.json(404, new JsonObject()) : new LocalServer.Reply(200, "image/jpeg", image);
    }

    private LocalServer.Reply merchantLogout(LocalServer.Request r) {
        JsonObject data = new JsonObject();
        data.addProperty("result", merchantTokens.remove(form(r).getOrDefault("token", "")) != null);
        return merchantData(data);
    }

    /** GET /localserver/epassport/sms/{mobile}: the last code sent to the mobile (what its phone received). */
    private LocalServer.Reply merchantOutbox(LocalServer.Request r) {
        JsonObject o = new JsonObject();
        o.addProperty("code", merchantCodes.get(r.path.substring("/localserver/epassport/sms/".length())));
        return LocalServer.Reply.json(200, o);
    }

    /** GET /xa/device lists the trusted devices of the Cookie's TGC user, DELETE /xa/device/{id} removes one. */
    private LocalServer.Reply devices(LocalServer.Request r) {
        String cookie = r.header("Cookie") == null ? "" : r.header("Cookie");
        String user = sessions.get(cookie.substring(cookie.indexOf('=') + 1));
        if (user == null) {
            return answer(401, "未登录", null);
        }
        Map<String, String> devices = userDevices.computeIfAbsent(user, k -> new ConcurrentHashMap<>());
        if ("DELETE".equals(r.method)) {
            devices.remove(r.path.substring("/xa/device/".length()));
            return answer(200, "", new JsonObject());
        }
        JsonArray list = new JsonArray();
        for (Map.Entry<String, String> d : devices.entrySet()) {
            JsonObject o = new JsonObject();
            o.addProperty("deviceId", d.getKey());
            o.addProperty("deviceName", d.getValue());
            list.add(o);
        }
        JsonObject data = new JsonObject();
        data.add("devices", list);
        return answer(200, "", data);
    }
}
