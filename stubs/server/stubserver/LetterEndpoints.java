// Stands in for the backend's letter endpoints, the ones the app's LetterApi calls: the signed-in
// user's letters, newest first and paged, and one of them by id.
package stubserver;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer.Fail;
import stubserver.StubServer.Request;

final class LetterEndpoints {

    private final StubServer s;

    private LetterEndpoints(StubServer s) {
        this.s = s;
    }

    static void register(StubServer s) {
        LetterEndpoints l = new LetterEndpoints(s);
        s.on("/v2/user/letter_list_2", l::list);
        s.on("/v2/user/letter_2", l::letter);
    }

    private Object list(Request r) {
        String uid = s.user(r).getString("uid");
        List<JSONObject> letters = new ArrayList<>();
        for (JSONObject letter : s.data.getJSONArray("letters").toJavaList(JSONObject.class)) {
            if (uid.equals(letter.getString("uid"))) letters.add(letter);
        }
        letters.sort((a, b) -> b.getString("date").compareTo(a.getString("date")));
        return r.page(letters);
    }

    private Object letter(Request r) {
        String uid = s.user(r).getString("uid");
        String id = r.require("id");
        for (JSONObject letter : s.data.getJSONArray("letters").toJavaList(JSONObject.class)) {
            if (id.equals(letter.getString("id")) && uid.equals(letter.getString("uid"))) return letter;
        }
        throw new Fail(404, "Letter not found.");
    }
}
