// Stands in for the backend's home endpoints, the ones the app's HomeApi calls: the home index (tabs and
// suggestions) and the colleges of a home tab's filter, paged; and the pictures the seed names, served
// under /img/ as plain placeholders (one solid colour each, told apart by name).
package stubserver;

import com.alibaba.fastjson.JSONObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import stubserver.StubServer.Raw;
import stubserver.StubServer.Request;

final class HomeEndpoints {

    private final StubServer s;

    private HomeEndpoints(StubServer s) {
        this.s = s;
    }

    static void register(StubServer s) {
        HomeEndpoints h = new HomeEndpoints(s);
        s.on("/v3/home/index", r -> s.data.getJSONObject("home"));
        s.on("/v3/home/colleges", h::colleges);
        s.on("/img/", h::image);
    }

    // The colleges a tab's field selects: CollegeSearch[hot] = a major's id, CollegeSearch[city] = a city's id.
    private Object colleges(Request r) {
        String major = r.param("CollegeSearch[hot]");
        String city = r.param("CollegeSearch[city]");
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject college : s.data.getJSONArray("colleges").toJavaList(JSONObject.class)) {
            if (!major.isEmpty() && !college.getJSONArray("professional_ids").contains(major)) continue;
            if (!city.isEmpty() && !city.equals(college.getString("city_id"))) continue;
            found.add(college);
        }
        return r.page(found);
    }

    private Object image(Request r) throws IOException {
        return placeholder(r.path.substring("/img/".length()));
    }

    /** A plain placeholder picture: one solid colour, told apart by name. */
    static Raw placeholder(String name) throws IOException {
        BufferedImage image = new BufferedImage(160, 120, BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics g = image.getGraphics();
        g.setColor(Color.getHSBColor((name.hashCode() & 0xff) / 255f, 0.45f, 0.85f));
        g.fillRect(0, 0, 160, 120);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return new Raw("image/png", out.toByteArray(), name);
    }
}
