// Stands in for the backend's college, major and city endpoints, the ones the app's CollegeApi,
// SpecialtyApi and CityApi call: a college's page (with the signed-in user's favourite and apply
// state), albums and images, majors with their filters, scholarships, requirements, accommodation,
// location, international students, the user's favourite colleges, a city's page and photos, and
// the feature web pages of a college.
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import stubserver.StubServer.Fail;
import stubserver.StubServer.Raw;
import stubserver.StubServer.Request;

final class CollegeEndpoints {

    /** How many pictures the college page's album strip shows. */
    private static final int STRIP_SIZE = 5;
    /** How many related majors a major's page lists. */
    private static final int RELATED_SIZE = 3;
    /** The filters of the majors list: the key sent back and the field of a major it matches. */
    private static final String[] MAJOR_FILTERS = {"degree", "project_type", "teach_lang"};

    private final StubServer s;

    private CollegeEndpoints(StubServer s) {
        this.s = s;
    }

    static void register(StubServer s) {
        CollegeEndpoints c = new CollegeEndpoints(s);
        s.on("/v3/college/view", c::view);
        s.on("/v3/college/feature", c::feature);
        s.on("/v2/college/albums", r -> c.byCollege("albums", r.require("college_id")));
        s.on("/v2/college/images_v2", c::images);
        s.on("/v2/college/condition", c::condition);
        s.on("/v2/college/specialties", c::specialties);
        s.on("/v2/college/specialty_view", c::specialty);
        s.on("/v2/college/scholarship", c::scholarship);
        s.on("/v2/college/requirement", c::requirement);
        s.on("/v2/college/accommodation", c::accommodation);
        s.on("/v2/college/location", c::location);
        s.on("/v2/college/distribute", c::distribute);
        s.on("/v2/user/favorites", c::favorites);
        s.on("/v2/user/add_favorite", c::addFavorite);
        s.on("/v2/user/cancel_favorite", c::cancelFavorite);
        s.on("/v2/city/view", r -> c.entry("cities_info", r.require("city_id")));
        s.on("/v2/city/photo", r -> s.data.getJSONObject("city_photos").get(r.require("city_id"))); // no list for a city without albums
    }

    /** The college of the "colleges" list; 404 for an unknown one. */
    private JSONObject college(String id) {
        for (JSONObject college : list("colleges")) {
            if (id.equals(college.getString("id"))) return college;
        }
        throw new Fail(404, "College not found.");
    }

    // The college's list entry and details, with what the server works out: album strip, features,
    // advantage majors and their count, international students, favourite and apply state.
    private Object view(Request r) {
        JSONObject college = college(r.require("id"));
        String id = college.getString("id");
        JSONObject info = (JSONObject) entry("college_info", id);
        JSONObject view = new JSONObject(true);
        view.putAll(college);
        view.putAll(info);
        view.remove("apply_open");
        List<JSONObject> images = byCollege("college_images", id);
        JSONArray strip = new JSONArray();
        for (JSONObject image : images.subList(0, Math.min(STRIP_SIZE, images.size()))) {
            strip.add(new JSONObject(true).fluentPut("id", image.get("id")).fluentPut("url", image.get("thumb"))
                    .fluentPut("albums_id", image.get("albums_id")));
        }
        view.put("albumsPictures", new JSONObject(true).fluentPut("sum", String.valueOf(images.size())).fluentPut("images", strip));
        JSONArray features = new JSONArray();
        for (JSONObject feature : byCollege("features", id)) {
            features.add(new JSONObject(true).fluentPut("icon", feature.get("icon")).fluentPut("name", feature.get("name"))
                    .fluentPut("type", feature.get("type")).fluentPut("fid", feature.get("fid")));
        }
        view.put("features", features);
        JSONObject user = signedIn(r);
        JSONArray consultants = new JSONArray();
        for (JSONObject consultant : byCollege("consultants", id)) { // a guest has no chat user to chat with
            consultants.add(user == null ? ((JSONObject) consultant.clone()).fluentRemove("imInfo") : consultant);
        }
        view.put("consultants", consultants);
        List<JSONObject> majors = byCollege("majors", id);
        JSONArray advantage = new JSONArray();
        for (JSONObject major : majors) {
            if (major.getBooleanValue("advantage")) {
                advantage.add(new JSONObject(true).fluentPut("name", major.get("specialty_name")).fluentPut("id", major.get("specialty_id")));
            }
        }
        view.put("advantageProfessionals", advantage);
        view.put("professionalsTotal", String.valueOf(majors.size()));
        view.put("international", internationalCount(id));
        view.put("isFavorite", user != null && favorite(user, id) != null);
        boolean applied = false;
        for (JSONObject application : user == null ? new ArrayList<JSONObject>() : s.mine("applications", user)) {
            applied |= id.equals(application.getString("college_id"));
        }
        view.put("applyMode", !info.getBooleanValue("apply_open") ? 2 : applied ? 1 : 0);
        return view;
    }

    // A feature's web page (UniversityItemFragment's WebView).
    private Object feature(Request r) {
        String id = college(r.require("cid")).getString("id");
        for (JSONObject feature : byCollege("features", id)) {
            if (feature.getString("fid").equals(r.param("fid"))) {
                String html = "<html><body><h2>" + feature.getString("name") + "</h2><p>" + feature.getString("content") + "</p></body></html>";
                return new Raw("text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8), "feature.html");
            }
        }
        throw new Fail(404, "Feature not found.");
    }

    private Object images(Request r) {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject image : byCollege("college_images", r.require("college_id"))) {
            if (image.getString("albums_id").equals(r.require("albums_id"))) found.add(image);
        }
        return r.page(found);
    }

    // The filters of the majors list: degrees (is_xueli=1) or programmes (0), the teaching languages
    // of the majors of that kind, and with is_city=1 the cities first.
    private Object condition(Request r) {
        boolean degree = "1".equals(r.require("is_xueli"));
        JSONArray filters = new JSONArray();
        if ("1".equals(r.param("is_city"))) {
            JSONArray cities = new JSONArray();
            for (String cityId : s.data.getJSONObject("cities_info").keySet()) {
                cities.add(new JSONObject(true).fluentPut("id", cityId).fluentPut("name", s.data.getJSONObject("cities_info").getJSONObject(cityId).get("name")));
            }
            filters.add(new JSONObject(true).fluentPut("id", "city").fluentPut("name", "City").fluentPut("key", "city_id").fluentPut("cityVal", cities));
        }
        JSONArray kinds = s.data.getJSONObject("classify").getJSONArray(degree ? "xueli" : "feixueli");
        filters.add(new JSONObject(true).fluentPut("id", "kind").fluentPut("name", degree ? "Degree" : "Programme")
                .fluentPut("key", degree ? "degree" : "project_type").fluentPut("val", kinds));
        Set<String> languages = new LinkedHashSet<>();
        for (JSONObject major : list("majors")) {
            if (major.getString("academic_type").equals(degree ? "1" : "0")) languages.add(major.getString("teach_lang"));
        }
        JSONArray values = new JSONArray();
        for (String language : languages) values.add(new JSONObject(true).fluentPut("id", language).fluentPut("name", language));
        filters.add(new JSONObject(true).fluentPut("id", "language").fluentPut("name", "Teaching language").fluentPut("key", "teach_lang").fluentPut("val", values));
        return filters;
    }

    // The college's majors of one academic type that match every filter sent.
    private Object specialties(Request r) {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject major : byCollege("majors", r.require("college_id"))) {
            boolean match = major.getString("academic_type").equals(r.require("academic_type"));
            for (String key : MAJOR_FILTERS) {
                match &= r.param(key).isEmpty() || r.param(key).equals(major.getString(key));
            }
            if (match) found.add(major);
        }
        return r.page(found);
    }

    // A major, with other majors of the same college and academic type as related ones.
    private Object specialty(Request r) {
        String id = r.require("specialty_id");
        for (JSONObject major : list("majors")) {
            if (!major.getString("specialty_id").equals(id)) continue;
            JSONObject view = new JSONObject(true);
            view.putAll(major);
            JSONArray related = new JSONArray();
            for (JSONObject other : byCollege("majors", major.getString("college_id"))) {
                if (related.size() < RELATED_SIZE && !other.getString("specialty_id").equals(id) && other.getString("academic_type").equals(major.getString("academic_type"))) {
                    related.add(other);
                }
            }
            view.put("relate", related);
            return view;
        }
        throw new Fail(404, "Major not found.");
    }

    private Object scholarship(Request r) {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject scholarship : byCollege("scholarships", r.require("college_id"))) {
            if (scholarship.getString("type").equals(r.require("type")) && scholarship.getString("degree").equals(r.require("degree"))) {
                found.add(scholarship);
            }
        }
        return found;
    }

    private Object requirement(Request r) {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject requirement : byCollege("requirements", r.require("college_id"))) {
            if (requirement.getString("degree_id").equals(r.require("degree_id"))) found.add(requirement);
        }
        return found;
    }

    private Object accommodation(Request r) {
        Object halls = s.data.getJSONObject("accommodation").get(college(r.require("college_id")).getString("id"));
        return halls == null ? new JSONArray() : halls;
    }

    // The college's transport and surroundings, with the climate and costs of its city.
    private Object location(Request r) {
        JSONObject college = college(r.require("college_id"));
        JSONObject city = (JSONObject) entry("cities_info", college.getString("city_id"));
        JSONObject location = new JSONObject(true).fluentPut("college_id", college.getIntValue("id")).fluentPut("college_name", college.get("name"))
                .fluentPut("city", city.get("name")).fluentPut("humidity", city.get("humidity")).fluentPut("consumption", city.get("consumption"))
                .fluentPut("hottest", city.get("hottest")).fluentPut("coldest", city.get("coldest"));
        location.putAll((JSONObject) entry("college_location", college.getString("id")));
        return location;
    }

    private Object distribute(Request r) {
        JSONObject college = college(r.require("college_id"));
        String id = college.getString("id");
        return new JSONObject(true).fluentPut("college_id", college.getIntValue("id")).fluentPut("internation_num", internationalCount(id))
                .fluentPut("name", college.get("name")).fluentPut("enname", college.get("enname")).fluentPut("badge", college.get("badge"))
                .fluentPut("distribute", s.data.getJSONObject("college_students").getJSONArray(id));
    }

    private String internationalCount(String collegeId) {
        JSONArray students = s.data.getJSONObject("college_students").getJSONArray(collegeId);
        if (students == null) return "";
        int sum = 0;
        for (JSONObject nation : students.toJavaList(JSONObject.class)) sum += nation.getIntValue("num");
        return String.valueOf(sum);
    }

    // The signed-in user's favourites, the latest first, each with its college.
    private Object favorites(Request r) {
        String uid = s.user(r).getString("uid");
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject favorite : list("favorites")) {
            if (favorite.getString("uid").equals(uid)) {
                found.add(0, new JSONObject(true).fluentPut("id", favorite.get("id")).fluentPut("college_id", favorite.get("college_id"))
                        .fluentPut("uid", uid).fluentPut("updatetime", favorite.get("updatetime")).fluentPut("college", college(favorite.getString("college_id"))));
            }
        }
        return r.page(found);
    }

    private Object addFavorite(Request r) {
        JSONObject user = s.user(r);
        String id = college(r.require("college_id")).getString("id");
        if (favorite(user, id) != null) throw new Fail(1, "This college is already a favourite.");
        JSONObject favorite = new JSONObject(true).fluentPut("id", s.nextId()).fluentPut("college_id", id)
                .fluentPut("uid", user.getString("uid")).fluentPut("updatetime", (int) (System.currentTimeMillis() / 1000));
        s.data.getJSONArray("favorites").add(favorite);
        return favorite;
    }

    private Object cancelFavorite(Request r) {
        JSONObject favorite = favorite(s.user(r), r.require("college_id"));
        if (favorite == null) throw new Fail(1, "This college is not a favourite.");
        s.data.getJSONArray("favorites").remove(favorite);
        return null;
    }

    private JSONObject favorite(JSONObject user, String collegeId) {
        for (Object favorite : s.data.getJSONArray("favorites")) {
            JSONObject f = (JSONObject) favorite;
            if (f.getString("uid").equals(user.getString("uid")) && f.getString("college_id").equals(collegeId)) return f;
        }
        return null;
    }

    private JSONObject signedIn(Request r) {
        try {
            return s.user(r);
        } catch (Fail notSignedIn) {
            return null;
        }
    }

    /** The value of a map-like seed key for id; 404 when there is none. */
    private Object entry(String key, String id) {
        Object value = s.data.getJSONObject(key).get(id);
        if (value == null) throw new Fail(404, "Not found.");
        return value;
    }

    private List<JSONObject> byCollege(String key, String collegeId) {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject item : list(key)) {
            if (collegeId.equals(item.getString("college_id"))) found.add(item);
        }
        return found;
    }

    private List<JSONObject> list(String key) {
        return s.data.getJSONArray(key).toJavaList(JSONObject.class);
    }
}
