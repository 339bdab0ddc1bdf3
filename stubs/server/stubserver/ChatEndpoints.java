// Stands in for the backend's chat endpoints, the ones the chat screens call: a consultant's details
// (OfferApi.getConsultDetail), the chat user of a college's adviser (CollegeApi.getAdviser), the
// report of each chat message sent (OfferApi.sendImMessage, kept under "im_messages"), and the chat
// users' avatars (http://chat-api.example/v3/im/avatar, a plain placeholder of one colour per user).
package stubserver;

import com.alibaba.fastjson.JSONObject;

import stubserver.StubServer.Fail;
import stubserver.StubServer.Request;

final class ChatEndpoints {

    private final StubServer s;

    private ChatEndpoints(StubServer s) {
        this.s = s;
    }

    static void register(StubServer s) {
        ChatEndpoints c = new ChatEndpoints(s);
        s.on("/v3/consultant/view", c::consultant);
        s.on("/v3/im/adviser", c::adviser);
        s.on("/v3/im/message", c::message);
        s.on("/v3/im/avatar", r -> HomeEndpoints.placeholder(r.require("u")));
    }

    private Object consultant(Request r) {
        String id = r.require("consultant_id");
        for (JSONObject consultant : s.data.getJSONArray("consultants").toJavaList(JSONObject.class)) {
            if (id.equals(consultant.getString("id"))) return consultant;
        }
        throw new Fail(404, "Consultant not found.");
    }

    // The chat user of the consultant named by id, or of the college's first consultant when none is named;
    // a guest has no chat user, so a guest is refused with a message the app shows.
    private Object adviser(Request r) {
        try {
            s.user(r);
        } catch (Fail notSignedIn) {
            throw new Fail(1, notSignedIn.getMessage());
        }
        String collegeId = r.require("college_id");
        for (JSONObject consultant : s.data.getJSONArray("consultants").toJavaList(JSONObject.class)) {
            if (collegeId.equals(consultant.getString("college_id"))
                    && (r.param("id").isEmpty() || r.param("id").equals(consultant.getString("id")))) {
                return consultant.get("imInfo");
            }
        }
        throw new Fail(1, "This college has no adviser yet.");
    }

    private Object message(Request r) {
        JSONObject imInfo = s.user(r).getJSONObject("imInfo");
        String from = r.require("from");
        if (imInfo == null || !from.equals(imInfo.getString("username"))) {
            throw new Fail(403, "You can only send as yourself.");
        }
        String to = r.require("to");
        String type = r.require("type");
        if ("text".equals(type)) {
            r.require("message");
        } else if (!"image".equals(type) || !s.files.containsKey(r.require("path").replaceFirst("^upload/", ""))) {
            throw new Fail(422, "An image message needs the path of an uploaded file.");
        }
        JSONObject message = new JSONObject(true).fluentPut("id", s.nextId()).fluentPut("from", from)
                .fluentPut("to", to).fluentPut("type", type).fluentPut("message", r.param("message")).fluentPut("path", r.param("path"))
                .fluentPut("from_college_id", r.param("from_college_id")).fluentPut("professional_id", r.param("professional_id"))
                .fluentPut("from_apply_id", r.param("from_apply_id"));
        s.data.getJSONArray("im_messages").add(message);
        return message;
    }
}
