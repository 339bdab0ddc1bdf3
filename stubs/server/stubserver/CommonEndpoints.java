// Stands in for the backend's common endpoints, the ones the app's CommonApi calls: option lists,
// countries, the about page, the version check and the new version's apk (under /download/), aliases,
// feedback, statistics, a college's scholarship and requirement filters, and file uploads (served back
// under /upload/).
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

import stubserver.StubServer.Fail;
import stubserver.StubServer.Raw;
import stubserver.StubServer.Request;

final class CommonEndpoints {

    private static final int THUMB_WIDTH = 200;

    private final StubServer s;

    private CommonEndpoints(StubServer s) {
        this.s = s;
    }

    static void register(StubServer s) {
        CommonEndpoints c = new CommonEndpoints(s);
        s.on("/v2/common/classify", c::classify);
        s.on("/v2/common/countrys", c::countries);
        s.on("/v2/common/about_us", r -> s.data.getString("about_us"));
        s.on("/v2/common/version_android", c::version);
        s.on("/download/", c::download);
        s.on("/v3/basic/aliases", r -> s.data.getJSONObject("aliases"));
        s.on("/v2/common/feedback", c::feedback);
        s.on("/v2/statistics/multiple", c::statistics);
        s.on("/v2/college/scholarship_condition", c::scholarshipCondition);
        s.on("/v2/college/requirement_condition", c::requirementCondition);
        s.on("/v3/upload/file", c::upload);
        s.on("/upload/", c::file);
    }

    // The lists named in fields, e.g. fields=sex,marriage.
    private Object classify(Request r) {
        JSONObject all = s.data.getJSONObject("classify");
        JSONObject lists = new JSONObject(true);
        for (String field : r.require("fields").split(",")) {
            if (all.containsKey(field.trim())) lists.put(field.trim(), all.get(field.trim()));
        }
        return lists;
    }

    // The countries grouped by continent, each group {key, countrys}.
    private Object countries(Request r) {
        Map<String, JSONObject> groups = new LinkedHashMap<>();
        for (JSONObject country : s.data.getJSONArray("countries").toJavaList(JSONObject.class)) {
            String key = country.getString("continent");
            if (!groups.containsKey(key)) {
                groups.put(key, new JSONObject(true).fluentPut("key", key).fluentPut("countrys", new JSONArray()));
            }
            groups.get(key).getJSONArray("countrys").add(country);
        }
        return groups.values();
    }

    // status 2: below the lowest version still served, the update is forced; 1: a newer one exists.
    private Object version(Request r) {
        JSONObject latest = s.data.getJSONObject("version");
        int code;
        try {
            code = Integer.parseInt(r.require("version_code"));
        } catch (NumberFormatException e) {
            throw new Fail(422, "version_code must be an integer.");
        }
        int status = code < latest.getIntValue("min_version_code") ? 2 : code < latest.getIntValue("version_code") ? 1 : 0;
        return new JSONObject(true).fluentPut("version_name", latest.get("version_name"))
                .fluentPut("version_code", latest.get("version_code")).fluentPut("status", status)
                .fluentPut("description", latest.get("description")).fluentPut("url", latest.get("url"));
    }

    // The apk that the version check's url names: a zip (as an apk is) holding the version's name.
    private Object download(Request r) throws IOException {
        JSONObject latest = s.data.getJSONObject("version");
        if (!latest.getString("url").endsWith(r.path)) throw new Fail(404, "File not found.");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            zip.putNextEntry(new ZipEntry("version.txt"));
            zip.write(latest.getString("version_name").getBytes(StandardCharsets.UTF_8));
        }
        return new Raw("application/vnd.android.package-archive", out.toByteArray(), r.path);
    }

    private Object feedback(Request r) {
        JSONObject feedback = new JSONObject(true).fluentPut("id", s.nextId())
                .fluentPut("content", r.require("content")).fluentPut("remark", r.param("remark"))
                .fluentPut("uid", r.param("uid")).fluentPut("created_at", System.currentTimeMillis() / 1000);
        s.data.getJSONArray("feedback").add(feedback);
        return feedback;
    }

    private Object statistics(Request r) {
        s.data.getJSONArray("statistics").add(new JSONObject(true).fluentPut("event", r.require("event"))
                .fluentPut("increment_id", r.require("increment_id")).fluentPut("uid", r.param("uid"))
                .fluentPut("entertime", r.param("entertime")).fluentPut("quittime", r.param("quittime")));
        return null;
    }

    // One filter per type and degree among the college's scholarships.
    private Object scholarshipCondition(Request r) {
        String collegeId = r.require("college_id");
        Map<String, JSONObject> conditions = new LinkedHashMap<>();
        for (JSONObject scholarship : s.data.getJSONArray("scholarships").toJavaList(JSONObject.class)) {
            if (!collegeId.equals(scholarship.getString("college_id"))) continue;
            String type = scholarship.getString("type"), degree = scholarship.getString("degree");
            conditions.put(type + "/" + degree, new JSONObject(true).fluentPut("type", type).fluentPut("degree", degree));
        }
        return conditions.values();
    }

    // One filter per degree among the college's requirements, named from the xueli and feixueli lists.
    private Object requirementCondition(Request r) {
        String collegeId = r.require("college_id");
        Map<String, String> names = new LinkedHashMap<>();
        JSONObject classify = s.data.getJSONObject("classify");
        for (String list : new String[]{"xueli", "feixueli"}) {
            for (JSONObject degree : classify.getJSONArray(list).toJavaList(JSONObject.class)) {
                names.put(degree.getString("id"), degree.getString("name"));
            }
        }
        Map<String, JSONObject> conditions = new LinkedHashMap<>();
        for (JSONObject requirement : s.data.getJSONArray("requirements").toJavaList(JSONObject.class)) {
            if (!collegeId.equals(requirement.getString("college_id"))) continue;
            String degreeId = requirement.getString("degree_id");
            conditions.put(degreeId, new JSONObject(true).fluentPut("degree_id", degreeId).fluentPut("name", names.get(degreeId)));
        }
        return conditions.values();
    }

    // Keeps the file, and a smaller copy of an image as its thumb.
    private Object upload(Request r) throws IOException {
        Raw file = r.files.get("file");
        if (file == null) throw new Fail(422, "file cannot be blank.");
        int dot = file.name.lastIndexOf('.');
        String name = s.nextId() + (dot < 0 ? "" : file.name.substring(dot).toLowerCase());
        s.files.put(name, file);
        String thumb = name;
        BufferedImage image = ImageIO.read(new ByteArrayInputStream(file.bytes));
        if (image != null) {
            int width = Math.min(THUMB_WIDTH, image.getWidth());
            int height = Math.max(1, image.getHeight() * width / image.getWidth());
            BufferedImage small = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
            small.getGraphics().drawImage(image.getScaledInstance(width, height, Image.SCALE_SMOOTH), 0, 0, null);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(small, "jpg", out);
            thumb = "thumb_" + s.nextId() + ".jpg";
            s.files.put(thumb, new Raw("image/jpeg", out.toByteArray(), thumb));
        }
        return new JSONObject(true).fluentPut("url", StubServer.PUBLIC_BASE + "/upload/" + name)
                .fluentPut("thumb", StubServer.PUBLIC_BASE + "/upload/" + thumb).fluentPut("path", "upload/" + name);
    }

    private Object file(Request r) {
        Raw file = s.files.get(r.path.substring("/upload/".length()));
        if (file == null) throw new Fail(404, "File not found.");
        return file;
    }
}
