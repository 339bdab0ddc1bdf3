// Stands in for the backend's account endpoints, the ones the app's OfferApi calls for the user
// itself: sign-in by mobile, e-mail or user name with a password, which hands out the access token
// that StubServer.user checks on every signed request.
package stubserver;

import com.alibaba.fastjson.JSONObject;

import java.util.UUID;

import stubserver.StubServer.Fail;
import stubserver.StubServer.Request;

final class AccountEndpoints {

    private final StubServer s;

    private AccountEndpoints(StubServer s) {
        this.s = s;
    }

    static void register(StubServer s) {
        AccountEndpoints a = new AccountEndpoints(s);
        s.on("/v2/user/login", a::login);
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
}
