// Stands in for the backend's web pages, the ones the app's links open in WebActivity and
// WebAlphaActivity: /page/<name> is the page of that name in seed.json's "pages", as HTML.
package stubserver;

import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;

import stubserver.StubServer.Fail;
import stubserver.StubServer.Raw;

final class PageEndpoints {

    static void register(StubServer s) {
        s.on("/page/", r -> {
            JSONObject page = s.data.getJSONObject("pages").getJSONObject(r.path.substring("/page/".length()));
            if (page == null) throw new Fail(404, "Page not found.");
            String title = page.getString("title");
            String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>"
                    + title + "</h3>" + page.getString("body") + "</body></html>";
            return new Raw("text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8), r.path);
        });
    }
}
