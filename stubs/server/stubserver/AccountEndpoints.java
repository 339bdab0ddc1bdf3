// Stands in for the backend's account endpoints, the ones the app's OfferApi calls for the user
// itself: sign-in by mobile, e-mail or user name with a password, which hands out the access token
// that StubServer.user checks on every signed request; verification codes (printed on the console
// and kept under "verification_codes"), registration by mobile or e-mail, the password reset, and
// the profile: read, saved, and whether it is complete.
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Random;
import java.util.UUID;

import stubserver.StubServer.Fail;
import stubserver.StubServer.Request;

final class AccountEndpoints {

    /** The profile fields (the app's UserTable) that update saves and detail answers. */
    private static final String[] PROFILE = {"birthday", "birthplace", "citizenship", "desired_time", "occupation",
            "effective_date", "email", "english_level", "hsk", "hsk_score", "language", "marriage", "passport_number",
            "realname", "religion", "religion_other", "sex", "tel", "study_type", "degree_now", "english_score", "remarks"};

    /** What a complete profile has: the fields EditUserInfoActivity requires. */
    private static final String[] REQUIRED = {"realname", "sex", "citizenship", "birthday", "email", "degree_now",
            "study_type", "desired_time"};

    private final StubServer s;
    private final Random random = new Random();

    private AccountEndpoints(StubServer s) {
        this.s = s;
    }

    static void register(StubServer s) {
        AccountEndpoints a = new AccountEndpoints(s);
        s.on("/v2/user/login", a::login);
        s.on("/v2/user/send_code", a::sendCode);
        s.on("/v2/user/register_mobile", a::registerMobile);
        s.on("/v2/user/register_email", a::registerEmail);
        s.on("/v2/user/reset_password", a::resetPassword);
        s.on("/v2/user/update", a::update);
        s.on("/v2/user/detail", a::detail);
        s.on("/v2/user/is_full", a::isFull);
    }

    private Object login(Request r) {
        String account = r.require("account");
        String password = r.require("password");
        for (JSONObject user : s.data.getJSONArray("users").toJavaList(JSONObject.class)) {
            if (account.equals(user.getString("mobile")) || account.equalsIgnoreCase(user.getString("email"))
                    || account.equals(user.getString("username"))) {
                if (!password.equals(user.getString("password"))) break;
                user.put("access_token", UUID.randomUUID().toString());
                return StubServer.publicUser(user);
            }
        }
        throw new Fail(1, "Incorrect account or password.");
    }

    // type 1: to register an account not yet used; type 2: to reset the password of an existing one.
    private Object sendCode(Request r) {
        String type = r.require("type");
        String account = r.require("account");
        if (!account.contains("@")) r.require("country_code");
        JSONObject user = find(account);
        if ("1".equals(type) && user != null) throw new Fail(1, account + " is already registered.");
        if ("2".equals(type) && user == null) throw new Fail(1, "No account for " + account + ".");
        String code = String.format("%06d", random.nextInt(1000000));
        s.data.getJSONArray("verification_codes").add(new JSONObject(true).fluentPut("account", account)
                .fluentPut("type", type).fluentPut("code", code));
        System.out.println("stub server: verification code for " + account + ": " + code);
        return null;
    }

    private Object registerMobile(Request r) {
        String mobile = r.require("mobile");
        String areaCode = r.require("area_code");
        JSONObject user = newUser(mobile, r.require("password"), r.require("code"));
        return StubServer.publicUser(user.fluentPut("mobile", mobile).fluentPut("area_code", areaCode));
    }

    private Object registerEmail(Request r) {
        String email = r.require("email");
        JSONObject user = newUser(email, r.require("password"), r.require("code")).fluentPut("email", email);
        return StubServer.publicUser(user);
    }

    private JSONObject newUser(String account, String password, String code) {
        if (find(account) != null) throw new Fail(1, account + " is already registered.");
        useCode("1", account, code);
        String uid = s.nextId();
        JSONObject user = new JSONObject(true).fluentPut("uid", uid).fluentPut("username", account)
                .fluentPut("password", password).fluentPut("is_enroll", "0").fluentPut("intl", "1")
                .fluentPut("access_token", UUID.randomUUID().toString())
                .fluentPut("imInfo", new JSONObject(true).fluentPut("uid", uid).fluentPut("nickname", account)
                        .fluentPut("username", "user_" + uid).fluentPut("password", UUID.randomUUID().toString()));
        s.data.getJSONArray("users").add(user);
        return user;
    }

    private Object resetPassword(Request r) {
        String account = r.require("account");
        String password = r.require("password");
        JSONObject user = find(account);
        if (user == null) throw new Fail(1, "No account for " + account + ".");
        useCode("2", account, r.require("code"));
        user.put("password", password);
        return null;
    }

    private Object update(Request r) {
        saveProfile(s.user(r), r);
        return null;
    }

    /** Keeps the profile fields sent as UserTable[field] (the application table sends them too). */
    static void saveProfile(JSONObject user, Request r) {
        for (String field : PROFILE) {
            if (r.params.containsKey("UserTable[" + field + "]")) user.put(field, r.param("UserTable[" + field + "]"));
        }
    }

    private Object detail(Request r) {
        JSONObject user = s.user(r);
        JSONObject profile = new JSONObject(true);
        for (String field : PROFILE) {
            if (user.containsKey(field)) profile.put(field, user.get(field));
        }
        // expand=address,experience: the addresses and study experiences the application table keeps
        if (r.param("expand").contains("address")) profile.put("address", s.mine("addresses", user));
        if (r.param("expand").contains("experience")) profile.put("experience", s.mine("experiences", user));
        return profile;
    }

    private Object isFull(Request r) {
        JSONObject user = s.user(r);
        for (String field : REQUIRED) {
            String value = user.getString(field);
            if (value == null || value.isEmpty() || "0".equals(value)) throw new Fail(1, "Please complete your profile.");
        }
        return null;
    }

    // The user whose mobile or e-mail is account, or null.
    private JSONObject find(String account) {
        for (JSONObject user : s.data.getJSONArray("users").toJavaList(JSONObject.class)) {
            if (account.equals(user.getString("mobile")) || account.equalsIgnoreCase(user.getString("email"))) return user;
        }
        return null;
    }

    // The code sent last for the account and type must match; it is used up.
    private void useCode(String type, String account, String code) {
        JSONArray codes = s.data.getJSONArray("verification_codes");
        for (int i = codes.size() - 1; i >= 0; i--) {
            JSONObject sent = codes.getJSONObject(i);
            if (type.equals(sent.getString("type")) && account.equalsIgnoreCase(sent.getString("account"))) {
                if (!code.equals(sent.getString("code"))) break;
                codes.remove(i);
                return;
            }
        }
        throw new Fail(1, "Incorrect verification code.");
    }
}
