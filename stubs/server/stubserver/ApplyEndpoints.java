// Stands in for the backend's application endpoints, the ones the app's ApplyApi and OfferApi call for
// applying: the form's option lists, a draft per user, submitting, the user's applications (paged) and
// each one's status, moved through its stages by paying the fee (checked with the provider's answer),
// confirming the program and confirming an enrolment offer, each step logged; and the application
// table's parts per user: intents, addresses, study experiences, material types, the file library
// (uploads served under /upload/) and the application made from the table.
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import stubserver.StubServer.Fail;
import stubserver.StubServer.Raw;
import stubserver.StubServer.Request;

final class ApplyEndpoints {

    /** The fields of the apply form (UserApply[...]) that the server keeps. */
    private static final List<String> FORM = Arrays.asList("family_name", "given_name", "email", "mobile",
            "study_field", "nationality", "birth_date", "graduated_date", "gender", "chinese_level",
            "highest_qualification", "degree_level", "intended_degree", "study_location", "study_city",
            "living_cost", "accommodation_cost", "study_year");
    /** An application's stages, by status: the label and the progress shown. */
    private static final String[] LABELS = {"Draft", "Submitted", "Program proposed", "Program confirmed", "Offer received", "Enrolled"};
    private static final int[] PROGRESS = {0, 20, 50, 75, 90, 100};
    private static final int SUBMITTED = 1, PROPOSED = 2, CONFIRMED = 3, OFFER = 4, ENROLLED = 5;

    private final StubServer s;

    private ApplyEndpoints(StubServer s) {
        this.s = s;
    }

    static void register(StubServer s) {
        ApplyEndpoints a = new ApplyEndpoints(s);
        s.on("/v3/basic/apply", r -> s.data.getJSONObject("apply_basic"));
        s.on("/v3/apply/edit", r -> s.data.getJSONObject("apply_drafts").get(s.user(r).getString("uid")));
        s.on("/v3/apply/save", a::save);
        s.on("/v3/apply/submit", a::submit);
        s.on("/v3/apply/index", r -> r.page(a.applications(s.user(r))));
        s.on("/v3/apply/view", a::view);
        s.on("/v3/apply/program-view", a::program);
        s.on("/v3/apply/transition", a::transition);
        s.on("/v3/apply/fee-verify", a::verifyFee);
        s.on("/v3/apply/grab_enroll", a::grabEnroll);
        s.on("/v3/apply/add", a::add);
        s.on("/v2/user/intentions", a::intentions);
        s.on("/v2/user/address", r -> s.mine("addresses", s.user(r)));
        s.on("/v2/user/add_address", a::addAddress);
        s.on("/v2/user/experience", r -> s.mine("experiences", s.user(r)));
        s.on("/v2/user/add_experience", a::addExperience);
        s.on("/v2/user/delete_experience", a::deleteExperience);
        s.on("/v3/apply/materials_type", a::materialTypes);
        s.on("/v3/user/materials", r -> s.mine("materials", s.user(r)));
        s.on("/v3/user/delete_material", a::deleteMaterials);
        s.on("/v3/upload/material", a::uploadMaterial);
    }

    // ---- the apply form and the applications

    private Object save(Request r) {
        JSONObject user = s.user(r);
        JSONObject draft = form(r, s.data.getJSONObject("apply_drafts").getJSONObject(user.getString("uid")));
        s.data.getJSONObject("apply_drafts").put(user.getString("uid"), draft);
        return draft;
    }

    // The draft with the form sent becomes an application to the college; the draft is used up.
    private Object submit(Request r) {
        JSONObject user = s.user(r);
        String collegeId = r.require("college_id");
        JSONObject fields = form(r, s.data.getJSONObject("apply_drafts").getJSONObject(user.getString("uid")));
        for (String name : new String[]{"family_name", "given_name", "email", "nationality"}) {
            if (fields.getString(name) == null) throw new Fail(422, name + " cannot be blank.");
        }
        JSONObject app = create(user, collegeId, fields);
        s.data.getJSONObject("apply_drafts").remove(user.getString("uid"));
        return shown(app, false);
    }

    private JSONObject form(Request r, JSONObject draft) {
        JSONObject form = new JSONObject(true);
        if (draft != null) form.putAll(draft);
        for (String name : FORM) {
            String value = r.param("UserApply[" + name + "]").trim();
            if (!value.isEmpty()) form.put(name, value);
        }
        for (JSONObject country : s.data.getJSONArray("countries").toJavaList(JSONObject.class)) {
            if (country.getString("id").equals(form.getString("nationality"))) form.put("nationality_label", country.getString("name"));
        }
        form.put("status", 0);
        return form;
    }

    private JSONObject create(JSONObject user, String collegeId, JSONObject fields) {
        JSONObject college = college(collegeId);
        JSONObject app = new JSONObject(true);
        app.put("id", s.nextId());
        app.put("uid", user.getString("uid"));
        app.put("college_id", collegeId);
        app.put("number", "SO-" + new SimpleDateFormat("yyyy").format(new Date()) + "-" + app.getString("id"));
        app.putAll(fields);
        String now = now();
        app.put("created_at", now);
        app.put("created_at_label", now.substring(0, 10));
        app.put("status", SUBMITTED);
        app.put("ver", "1");
        app.put("logs", new JSONArray());
        log(app, byUser(user), "Application submitted", "Your application to <b>" + college.getString("english") + "</b> was received. Please pay the application fee.");
        s.data.getJSONArray("applications").add(app);
        return app;
    }

    // The user's applications, the newest first.
    private List<JSONObject> applications(JSONObject user) {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject app : s.data.getJSONArray("applications").toJavaList(JSONObject.class)) {
            if (user.getString("uid").equals(app.getString("uid"))) found.add(0, shown(app, true));
        }
        return found;
    }

    private Object view(Request r) {
        return shown(find(s.user(r), r.param("id"), r.param("college_id")), false);
    }

    // The application by its id, else the latest one to the college, of the signed-in user.
    private JSONObject find(JSONObject user, String id, String collegeId) {
        JSONObject found = null;
        for (JSONObject app : s.data.getJSONArray("applications").toJavaList(JSONObject.class)) {
            if (!user.getString("uid").equals(app.getString("uid"))) continue;
            if (!id.isEmpty() ? id.equals(app.getString("id")) : !collegeId.isEmpty() && collegeId.equals(app.getString("college_id"))) found = app;
        }
        if (found == null) throw new Fail(404, "Application not found.");
        return found;
    }

    // The application as the app shows it: its stage's label, progress and actions, and its adviser;
    // in the list, an offer carries the action that confirms the enrolment.
    private JSONObject shown(JSONObject app, boolean inList) {
        JSONObject shown = new JSONObject(true);
        shown.putAll(app);
        int status = app.getIntValue("status");
        shown.put("status_label", LABELS[status]);
        shown.put("progress", PROGRESS[status]);
        shown.put("adviser", s.data.getJSONObject("apply_advisers").get(app.getString("college_id")));
        JSONArray actions = new JSONArray();
        if (status == SUBMITTED) {
            actions.add(action("Pay the application fee", "pay", null).fluentPut("payments", payments(app)));
        } else if (status == PROPOSED) {
            actions.add(action("View the study program", "viewProgram", StubServer.PUBLIC_BASE + "/v3/apply/program-view?id=" + app.getString("id")));
            actions.add(action("Confirm the study program", "confirmProgram", null));
        } else if (status == OFFER && inList) {
            actions.add(action("Confirm enrolment", "grabEnroll", null));
        }
        shown.put("actions", actions);
        return shown;
    }

    private static JSONObject action(String label, String action, String url) {
        return new JSONObject(true).fluentPut("label", label).fluentPut("action", action).fluentPut("url", url);
    }

    // The fee, payable with either provider; the request names the fee's number, which the provider's
    // answer carries back to fee-verify.
    private static JSONArray payments(JSONObject app) {
        JSONArray payments = new JSONArray();
        String number = "FEE-" + app.getString("id");
        for (String[] provider : new String[][]{{"alipay", "Alipay"}, {"paypal", "PayPal"}}) {
            payments.add(new JSONObject(true).fluentPut("id", provider[0] + "-" + number).fluentPut("number", number)
                    .fluentPut("payment", provider[0]).fluentPut("request", "number=" + number + "&amount=800.00&currency=CNY")
                    .fluentPut("title", provider[1]).fluentPut("detail", "Application fee").fluentPut("amount", 800.0)
                    .fluentPut("currency", "CNY"));
        }
        return payments;
    }

    // The study program that the adviser proposed, as text.
    private Object program(Request r) {
        JSONObject app = find(s.user(r), r.require("id"), "");
        if (app.getIntValue("status") < PROPOSED) throw new Fail(1, "The study program is not ready yet.");
        String text = "Study program at " + college(app.getString("college_id")).getString("english")
                + ": one year of Chinese language and orientation, then your major"
                + (app.getString("study_field") == null ? "" : " (" + app.getString("study_field") + ")") + ".";
        return new Raw("text/plain; charset=utf-8", text.getBytes(java.nio.charset.StandardCharsets.UTF_8), null);
    }

    private Object transition(Request r) {
        JSONObject user = s.user(r);
        JSONObject app = find(user, r.require("apply_id"), "");
        if (!app.getString("ver").equals(r.param("apply_ver"))) throw new Fail(1, "This application has changed; please refresh it.");
        if (!"confirmProgram".equals(r.param("apply_action")) || app.getIntValue("status") != PROPOSED) {
            throw new Fail(1, "This step is not open now.");
        }
        advance(app, CONFIRMED, byUser(user), "Program confirmed", "You confirmed the study program.");
        return shown(app, false);
    }

    // A paid answer from the provider: its data names the fee; the fee must be the user's and unpaid.
    private Object verifyFee(Request r) {
        JSONObject user = s.user(r);
        r.require("payment");
        String number = "";
        for (String pair : r.param("data").split("&")) {
            if (pair.startsWith("number=")) number = pair.substring(7);
        }
        for (JSONObject app : s.data.getJSONArray("applications").toJavaList(JSONObject.class)) {
            if (user.getString("uid").equals(app.getString("uid")) && number.equals("FEE-" + app.getString("id"))
                    && app.getIntValue("status") == SUBMITTED) {
                JSONObject adviser = s.data.getJSONObject("apply_advisers").getJSONObject(app.getString("college_id"));
                advance(app, PROPOSED, byAdviser(adviser), "Study program proposed",
                        "The application fee was received. Your adviser proposed a study program: please view and confirm it.");
                return null;
            }
        }
        throw new Fail(1, "No unpaid fee matches this payment.");
    }

    private Object grabEnroll(Request r) {
        JSONObject user = s.user(r);
        JSONObject app = find(user, r.require("prog_id"), "");
        if (app.getIntValue("status") != OFFER) throw new Fail(1, "This application has no offer to confirm.");
        advance(app, ENROLLED, byUser(user), "Enrolment confirmed", "You confirmed your enrolment.");
        user.put("is_enroll", "1");
        return null;
    }

    private void advance(JSONObject app, int status, JSONObject by, String title, String text) {
        app.put("status", status);
        app.put("ver", String.valueOf(Integer.parseInt(app.getString("ver")) + 1));
        log(app, by, title, text);
    }

    private void log(JSONObject app, JSONObject by, String title, String text) {
        app.getJSONArray("logs").add(new JSONObject(true).fluentPut("id", s.nextId()).fluentPut("aid", app.getString("id"))
                .fluentPut("title", title).fluentPut("text", text).fluentPut("created_at", now()).fluentPut("created_by", by));
    }

    private static JSONObject byUser(JSONObject user) {
        return new JSONObject(true).fluentPut("uid", user.getString("uid")).fluentPut("realname", user.getString("realname"))
                .fluentPut("avatar", user.getString("avatar"));
    }

    private static JSONObject byAdviser(JSONObject adviser) {
        return new JSONObject(true).fluentPut("uid", adviser.getString("uid")).fluentPut("realname", adviser.getString("nickname"))
                .fluentPut("avatar", adviser.getString("avatar"));
    }

    // ---- the application table

    // The majors of the user's intents, in two groups (academic: type 1, non-academic: type 0), each a
    // list of colleges with their majors of that group.
    private Object intentions(Request r) {
        JSONObject user = s.user(r);
        JSONObject groups = new JSONObject(true).fluentPut("academic", new JSONArray()).fluentPut("unacademic", new JSONArray());
        for (JSONObject intent : s.mine("intents", user)) {
            for (String type : new String[]{"1", "0"}) {
                JSONArray majors = new JSONArray();
                for (JSONObject major : intent.getJSONArray("specialty_list").toJavaList(JSONObject.class)) {
                    if (type.equals(major.getString("type"))) majors.add(major);
                }
                if (majors.isEmpty()) continue;
                JSONObject college = college(intent.getString("college_id"));
                groups.getJSONArray("1".equals(type) ? "academic" : "unacademic").add(new JSONObject(true)
                        .fluentPut("intent_id", intent.getString("intent_id")).fluentPut("college_id", college.getString("college_id"))
                        .fluentPut("name", college.getString("english")).fluentPut("location", college.getString("location"))
                        .fluentPut("uid", user.getString("uid")).fluentPut("badge", college.getString("badge"))
                        .fluentPut("specialty_list", majors));
            }
        }
        return groups;
    }

    // The first address (type 0) and the second (type 1); a second one not sent is removed.
    private Object addAddress(Request r) {
        JSONObject user = s.user(r);
        JSONObject first = JSON.parseObject(r.require("address1"));
        for (String name : new String[]{"address", "zipcode", "telephone"}) {
            if (first.getString(name) == null || first.getString(name).trim().isEmpty()) throw new Fail(1, "The first address needs its " + name + ".");
        }
        String second = r.param("address2");
        JSONArray addresses = s.data.getJSONArray("addresses");
        addresses.removeAll(s.mine("addresses", user));
        addresses.add(address(user, 0, first));
        if (!second.isEmpty()) addresses.add(address(user, 1, JSON.parseObject(second)));
        return null;
    }

    private JSONObject address(JSONObject user, int type, JSONObject sent) {
        return new JSONObject(true).fluentPut("id", Integer.parseInt(s.nextId())).fluentPut("uid", user.getIntValue("uid"))
                .fluentPut("type", type).fluentPut("address", sent.getString("address"))
                .fluentPut("telephone", sent.getString("telephone")).fluentPut("zipcode", sent.getString("zipcode"));
    }

    // Rows with the id of one of the user's experiences change it; rows without an id are added.
    private Object addExperience(Request r) {
        JSONObject user = s.user(r);
        List<JSONObject> rows = JSON.parseArray(r.require("experience"), JSONObject.class);
        for (JSONObject row : rows) {
            String start = row.getString("starttime"), end = row.getString("endtime");
            if (start != null && end != null && !start.isEmpty() && !end.isEmpty() && end.compareTo(start) < 0) {
                throw new Fail(1, "The end date of " + row.getString("school") + " comes before its start date.");
            }
        }
        for (JSONObject row : rows) {
            JSONObject experience = row.getString("id") == null ? null : experience(user, row.getString("id"));
            if (experience == null) {
                experience = new JSONObject(true).fluentPut("id", s.nextId()).fluentPut("uid", user.getString("uid"));
                s.data.getJSONArray("experiences").add(experience);
            }
            for (String name : new String[]{"school", "degree", "starttime", "endtime", "professional"}) {
                experience.put(name, row.getString(name));
            }
        }
        return null;
    }

    private Object deleteExperience(Request r) {
        JSONObject experience = experience(s.user(r), r.require("id"));
        if (experience == null) throw new Fail(1, "This study experience does not exist.");
        s.data.getJSONArray("experiences").remove(experience);
        return null;
    }

    private JSONObject experience(JSONObject user, String id) {
        for (JSONObject experience : s.mine("experiences", user)) {
            if (id.equals(experience.getString("id"))) return experience;
        }
        return null;
    }

    // The material types that all majors need, and those that one of the given majors needs.
    private Object materialTypes(Request r) {
        s.user(r);
        List<String> majors = new ArrayList<>();
        for (Object id : JSON.parseArray(r.require("specialty_ids"))) majors.add(String.valueOf(id));
        JSONArray types = new JSONArray();
        for (JSONObject type : s.data.getJSONArray("material_types").toJavaList(JSONObject.class)) {
            List<String> needed = type.getJSONArray("specialty_ids").toJavaList(String.class);
            if (needed.isEmpty() || !java.util.Collections.disjoint(needed, majors)) {
                types.add(new JSONObject(true).fluentPut("id", type.getString("id")).fluentPut("name", type.getString("name"))
                        .fluentPut("is_must", type.getString("is_must")));
            }
        }
        return types;
    }

    private Object deleteMaterials(Request r) {
        JSONObject user = s.user(r);
        String ids = r.param("ids");
        if (ids.isEmpty()) return null;
        List<String> gone = JSON.parseArray(ids, String.class);
        for (JSONObject material : s.mine("materials", user)) {
            if (gone.contains(material.getString("id"))) s.data.getJSONArray("materials").remove(material);
        }
        return null;
    }

    // The file goes into the user's library and is served under /upload/.
    private Object uploadMaterial(Request r) {
        JSONObject user = s.user(r);
        Raw file = r.files.get("file");
        if (file == null) throw new Fail(422, "file cannot be blank.");
        String id = s.nextId();
        int dot = file.name.lastIndexOf('.');
        String name = id + (dot < 0 ? "" : file.name.substring(dot).toLowerCase());
        s.files.put(name, file);
        JSONObject material = new JSONObject(true).fluentPut("id", id).fluentPut("uid", user.getString("uid"))
                .fluentPut("path", "upload/" + name).fluentPut("name", file.name);
        s.data.getJSONArray("materials").add(material);
        return material;
    }

    // An application from the table: the majors must be the user's intents at that college, and each material type that must be given must name one of the user's files. The
    // table's personal data is saved to the profile too.
    private Object add(Request r) {
        JSONObject user = s.user(r);
        String collegeId = r.require("college_id");
        List<JSONObject> majors = JSON.parseArray(r.require("majors"), JSONObject.class);
        List<String> offered = new ArrayList<>();
        for (JSONObject intent : s.mine("intents", user)) {
            if (!collegeId.equals(intent.getString("college_id"))) continue;
            for (JSONObject major : intent.getJSONArray("specialty_list").toJavaList(JSONObject.class)) {
                offered.add(major.getString("specialty_id") + "/" + major.getString("type"));
            }
        }
        if (majors.isEmpty()) throw new Fail(1, "Choose at least one major.");
        for (JSONObject major : majors) {
            if (!offered.contains(major.getString("specialty_id") + "/" + major.getString("academic_type"))) {
                throw new Fail(1, major.getString("name") + " is not among your intents at this college.");
            }
        }
        List<String> files = new ArrayList<>();
        for (JSONObject material : s.mine("materials", user)) files.add(material.getString("id"));
        for (JSONObject type : JSON.parseArray(r.require("files"), JSONObject.class)) {
            if ("1".equals(type.getString("is_must")) && !files.contains(type.getString("materials_id"))) {
                throw new Fail(1, "Please upload: " + type.getString("name"));
            }
        }
        AccountEndpoints.saveProfile(user, r);
        String[] names = r.require("UserTable[realname]").split("\\s+", 2);
        JSONObject fields = new JSONObject(true).fluentPut("family_name", names[0]).fluentPut("given_name", names.length > 1 ? names[1] : "")
                .fluentPut("email", r.param("UserTable[email]")).fluentPut("majors", majors).fluentPut("materials", JSON.parseArray(r.param("files")));
        return new JSONObject(true).fluentPut("app_id", create(user, collegeId, fields).getString("id"));
    }

    // ---- helpers

    private JSONObject college(String id) {
        for (JSONObject college : s.data.getJSONArray("colleges").toJavaList(JSONObject.class)) {
            if (id.equals(college.getString("college_id"))) return college;
        }
        throw new Fail(404, "College not found.");
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
    }
}
