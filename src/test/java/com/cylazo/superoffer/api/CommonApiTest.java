/*
 * Checks how CommonApi and RequestSender pass the stub server's answers to an ApiResponseHandler:
 * which callbacks fire, in what order, and with what data. Recorder writes each callback down as a
 * short string and keeps the last data body it was given. Its await keeps idling the main looper
 * until the finished callback arrives, because the answers are delivered there and not on the
 * calling thread. The server is started before each test, and the test that points the API at a
 * closed port calls StubServer.start again in its finally block.
 */
package com.cylazo.superoffer.api;

import com.alibaba.fastjson.JSON;
import com.cylazo.superoffer.model.M;
import com.cylazo.superoffer.model.MCountry;
import com.loopj.android.http.RequestParams;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CommonApiTest {

    /** Writes down every callback it gets, in order. */
    static class Recorder extends ApiResponseHandler {
        final List<String> calls = new ArrayList<>();
        /**
         * The data of the last success or failure; it stays null until one of them arrives.
         */
        String body;

        @Override
        public void onRequestStarted() {
            calls.add("started");
        }

        @Override
        public void onSuccessData(String data, int statusCode) {
            body = data;
            calls.add("success " + statusCode);
        }

        @Override
        public void onPageData(String data, int totalPage, boolean hasMore) {
            calls.add("page " + totalPage + " " + hasMore);
        }

        @Override
        public void handleFailure(String data, Integer statusCode, String error) {
            body = data;
            calls.add("failure " + statusCode);
        }

        @Override
        public void onRequestFinished() {
            calls.add("finished");
        }

        // Lets the loopj thread answer and the main looper deliver, until the request is over.
        List<String> await() throws InterruptedException {
            // The wait is capped at 20 seconds, after which the assertion fails instead of
            // spinning forever.
            long end = System.currentTimeMillis() + 20000;
            while (!calls.contains("finished")) {
                assertTrue("no answer in time", System.currentTimeMillis() < end);
                Thread.sleep(10);
                ShadowLooper.idleMainLooper();
            }
            return calls;
        }
    }

    @Before
    public void startServer() {
        StubServer.start();
    }

    @Test
    public void countriesReachTheCaller() throws Exception {
        Recorder recorder = new Recorder();
        CommonApi.INSTANCE.getCountries(recorder);
        // Nothing has been recorded right after the call, not even started, so every callback
        // comes later through the main looper.
        assertTrue(recorder.calls.isEmpty());

        // Besides the success, the countries answer also gives a page callback, with 0 pages and
        // no more to come.
        assertEquals(Arrays.asList("started", "success 200", "page 0 false", "finished"), recorder.await());
        MCountry countries = JSON.parseObject(recorder.body, MCountry.class);
        assertEquals(0, countries.code);
        assertEquals("Asia", countries.data.get(0).key);
        assertEquals("China", countries.data.get(0).countrys.get(0).name);
        assertEquals("+86", countries.data.get(0).countrys.get(0).mobile_prefix);
    }

    @Test
    public void failuresReachHandleFailure() throws Exception {
        Recorder refused = new Recorder();
        // Content that is a single space is refused with status 422 and a message in the body, and
        // no success or page callback follows.
        CommonApi.INSTANCE.sendFeedback(" ", "Android", refused);
        assertEquals(Arrays.asList("started", "failure 422", "finished"), refused.await());
        assertEquals("content cannot be blank.", JSON.parseObject(refused.body, M.class).msg);

        int closedPort;
        // Port 0 asks the system for a free port. Closing the socket at once leaves that port with
        // nothing listening, so a connection to it is refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        // With this base set, the test expects the request never to get a status, so the failure
        // callback reports null.
        System.setProperty("superoffer.api", "http://127.0.0.1:" + closedPort);
        try {
            Recorder unanswered = new Recorder();
            CommonApi.INSTANCE.getAboutUs(unanswered);
            assertEquals(Arrays.asList("started", "failure null", "finished"), unanswered.await());
        } finally {
            // Runs even when the assertion fails, so later tests begin from a fresh
            // StubServer.start.
            StubServer.start();
        }
    }

    @Test
    public void hasMoreFollowsThePagingHeaders() throws Exception {
        // Three items served two to a page: page 1 holds a and b with more to come, page 2 holds
        // only c, and both report 2 pages in total.
        StubServer.get().on("/test/pages", r -> r.page(Arrays.asList("a", "b", "c")));
        for (int page = 1; page <= 2; page++) {
            RequestParams params = new RequestParams();
            params.put("page", String.valueOf(page));
            params.put("per-page", "2");
            Recorder recorder = new Recorder();
            // The host in this URL is not what the check depends on; the path /test/pages matches
            // the handler registered just above.
            RequestSender.instance.getSigned("https://api.example/test/pages", params, recorder);
            assertTrue(recorder.await().contains(page == 1 ? "page 2 true" : "page 2 false"));
        }
    }
}
