// Stands in for the backend's news endpoints, the ones the app's NewsApi calls: the tags, and a tag's
// news, searched by text and paged; News[filter] picks the signed-in user's own articles (1: posted,
// 2: replied to); and a news item's own page (the "action" of each item), a plain HTML page.
package stubserver;

import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer.Fail;
import stubserver.StubServer.Raw;
import stubserver.StubServer.Request;

final class NewsEndpoints {

    private final StubServer s;

    private NewsEndpoints(StubServer s) {
        this.s = s;
    }

    static void register(StubServer s) {
        NewsEndpoints n = new NewsEndpoints(s);
        s.on("/v3/news/tags", r -> s.data.getJSONArray("news_tags"));
        s.on("/v3/news/index", n::news);
        s.on("/v3/news/view", n::page);
    }

    private Object news(Request r) {
        String tag = r.param("tag");
        String text = r.param("News[text]");
        String filter = r.param("News[filter]");
        String uid = r.param("uid");
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject news : s.data.getJSONArray("news").toJavaList(JSONObject.class)) {
            if (!tag.isEmpty() && !tag.equals(news.getString("tag"))) continue;
            if (!text.isEmpty() && !news.getString("title").toLowerCase().contains(text.toLowerCase())) continue;
            if ("1".equals(filter) && (uid.isEmpty() || !uid.equals(news.getString("uid")))) continue;
            if ("2".equals(filter) && (uid.isEmpty() || !news.getJSONArray("reply_uids").contains(uid))) continue;
            found.add(news);
        }
        return r.page(found);
    }

    private Object page(Request r) {
        String id = r.require("id");
        for (JSONObject news : s.data.getJSONArray("news").toJavaList(JSONObject.class)) {
            if (!id.equals(news.getString("id"))) continue;
            String html = "<html><head><title>" + news.getString("title") + "</title></head><body><h1>" + news.getString("title")
                    + "</h1><p>" + news.getString("date") + "</p><p>" + news.getString("content") + "</p></body></html>";
            return new Raw("text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8), id + ".html");
        }
        throw new Fail(404, "News not found.");
    }
}
