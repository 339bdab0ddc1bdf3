package com.cylazo.superoffer.module.main;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.cylazo.superoffer.Launch;
import com.cylazo.superoffer.R;
import com.cylazo.superoffer.module.apply.MyApplicationStatusActivity;
import com.cylazo.superoffer.module.chart.ConversationDetailActivity;
import com.cylazo.superoffer.module.city.CityInfoActivity;
import com.cylazo.superoffer.module.university.UniversityInfoActivity;
import com.cylazo.superoffer.module.university.UniversityListActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Web pages: the page a link names comes from the stub server, and the links in it open their screens. */
@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {

    /**
     * The base address is compared with each loaded URL, because the app rewrites the origin of
     * page addresses to it.
     */
    private String base;

    @Before
    public void startServer() {
        base = StubServer.start();
    }

    private static Activity open(Class<? extends Activity> screen, String url) {
        // Builds a web screen directly, with the page address in the "url" extra.
        return Robolectric.buildActivity(screen, new Intent().putExtra("url", url)).setup().get();
    }

    @Test
    public void aWebPageLoadsThePageTheServerServes() throws Exception {
        ShadowWebView web = shadowOf((WebView) open(WebActivity.class, "https://api.example/page/service1").findViewById(R.id.web_webview));
        assertEquals(base + "/page/service1", web.getLastLoadedUrl());
        try (InputStream in = new URL(web.getLastLoadedUrl()).openStream()) {
            // The \A delimiter makes the whole stream one token, so next returns the entire page
            // body.
            assertTrue(new Scanner(in, "UTF-8").useDelimiter("\\A").next().contains("<title>Application help</title>"));
        }
        ShadowWebView alpha = shadowOf((WebView) open(WebAlphaActivity.class, "https://api.example/page/guide").findViewById(R.id.web_webview));
        // WebAlphaActivity maps the address the same way.
        assertEquals(base + "/page/guide", alpha.getLastLoadedUrl());
    }

    @Test
    public void eachKindOfLinkInAPageOpensItsScreen() throws Exception {
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Launch.settle();
        // The help page is opened the way a user reaches it, through its link on the home tab.
        HomeTabTest.click(main.getWindow().getDecorView(), "Application help");
        Activity page = Launch.next(main);
        WebView web = page.findViewById(R.id.web_webview);
        tap(web, "superoffer://college?id=1", UniversityInfoActivity.class, "college_id", "1");
        tap(web, "superoffer://city?id=10", CityInfoActivity.class, "id", "10");
        // The browse link passes its url parameter whole, and that address opens in
        // WebAlphaActivity.
        tap(web, "superoffer://browse?url=https://api.example/page/guide", WebAlphaActivity.class, "url", "https://api.example/page/guide");
        tap(web, "superoffer://applydetails?id=7", MyApplicationStatusActivity.class, "id", "7");
        tap(web, "superoffer://chat?userName=adviser1", ConversationDetailActivity.class, "userName", "adviser1");
        Intent list = tap(web, "superoffer://professional?id=7", UniversityListActivity.class, "id", "7");
        // The major link also sets the list screen's title.
        assertEquals("Colleges with this major", list.getStringExtra("title"));

        // A plain link to a stub server page starts no screen; it is loaded in the same WebView
        // instead.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, base + "/page/guide");
        assertEquals(base + "/page/guide", shadowOf(web).getLastLoadedUrl());
    }

    /** Taps a link in the page, as the WebView hands it on, and returns the screen it started. */
    private static Intent tap(WebView web, String link, Class<?> screen, String key, String value) {
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link);
        // The WebView's context is the hosting activity, so that activity's started intents
        // include the link's screen.
        Intent intent = shadowOf((Activity) web.getContext()).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        assertEquals(value, intent.getStringExtra(key));
        return intent;
    }
}
