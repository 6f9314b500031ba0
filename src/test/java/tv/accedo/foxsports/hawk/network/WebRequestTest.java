/*
 * Robolectric tests of WebRequest against a local MockWebServer: each test queues a reply, starts
 * a request through await, and checks both what the server received and what the listener got.
 * setUp points the appgrid.baseurl system property at the server so the status URL constant
 * reaches the mock, as the first test checks, and tearDown clears it again.
 */
package tv.accedo.foxsports.hawk.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.VolleyError;

import java.util.concurrent.atomic.AtomicReference;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import tv.accedo.foxsports.hawk.constants.UrlConst;
import tv.accedo.foxsports.hawk.model.appgrid.Status;

@RunWith(RobolectricTestRunner.class)
public class WebRequestTest {

    /**
     * Holds the four values passed to the listener so the test can assert on them afterwards.
     */
    static class Result {
        boolean success;
        NetworkResponse response;
        Object model;
        VolleyError error;
    }

    MockWebServer server = new MockWebServer();

    @Before
    public void setUp() throws Exception {
        server.start();
        // The regex strips the URL's trailing slash, so a path such as /status appended to the
        // base does not get a doubled slash.
        System.setProperty("appgrid.baseurl", server.url("").toString().replaceAll("/$", ""));
    }

    @After
    public void tearDown() throws Exception {
        // Cleared before shutdown so that no later test reads the address of a stopped server.
        System.clearProperty("appgrid.baseurl");
        server.shutdown();
    }

    static Result await(WebRequest<?> request) throws InterruptedException {
        // The result is set inside the listener callback, so an AtomicReference carries it back to
        // this method.
        final AtomicReference<Result> result = new AtomicReference<>();
        request.start(new WebRequest.ResponseListener<Object>() {
            @Override
            public void onResponse(boolean success, NetworkResponse response, Object model, VolleyError error) {
                Result r = new Result();
                r.success = success;
                r.response = response;
                r.model = model;
                r.error = error;
                result.set(r);
            }
        });
        // Up to 500 rounds of a 10 ms sleep followed by a main looper idle, about 5 s in all; on
        // timeout the method returns null.
        for (int i = 0; i < 500 && result.get() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return result.get();
    }

    @Test
    public void configServiceRequestGoesToTheSetAddressAndParsesTheModel() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"status\":\"maintenance\",\"message\":\"back soon\"}")
                .addHeader("X-Check", "yes"));

        Result r = await(new WebRequest<Status>(UrlConst.APPGRID_GET_STATUS_URL)
                .addHeader("X-Session", "s1").setModelClass(Status.class));

        RecordedRequest sent = server.takeRequest();
        assertEquals("/status", sent.getPath());
        assertEquals("s1", sent.getHeader("X-Session"));
        assertTrue(r.success);
        assertEquals("back soon", ((Status) r.model).getMessage());
        assertEquals("yes", r.response.headers.get("X-Check"));
    }

    @Test
    public void postSendsPayloadAndCustomParserGetsTheBody() throws Exception {
        server.enqueue(new MockResponse().setBody("abc"));

        Result r = await(new WebRequest<String>(Request.Method.POST, server.url("/log").toString())
                .setPayLoad("{\"a\":1}").setContentType("application/json")
                .setCustomParser(new WebRequest.Parser<String>() {
                    @Override
                    public String parse(String body) {
                        return body.toUpperCase();
                    }
                }));

        RecordedRequest sent = server.takeRequest();
        assertEquals("POST", sent.getMethod());
        assertEquals("{\"a\":1}", sent.getBody().readUtf8());
        // startsWith allows a charset parameter after the media type.
        assertTrue(sent.getHeader("Content-Type").startsWith("application/json"));
        // The custom parser receives the body "abc", and its result "ABC" becomes the model.
        assertEquals("ABC", r.model);
    }

    @Test
    public void failureStillReachesTheListenerWithTheErrorResponse() throws Exception {
        server.enqueue(new MockResponse().setResponseCode(500).setBody("{\"errorCode\":\"X\"}"));
        Result r = await(new WebRequest<Status>(server.url("/status").toString()).setModelClass(Status.class));
        assertFalse(r.success);
        assertNull(r.model);
        // A 500 reply still reaches the listener, with success false and the error carrying the
        // response status.
        assertEquals(500, r.error.networkResponse.statusCode);

        // A 200 reply whose body is not JSON fails parsing, which is also reported as success
        // false with no model.
        server.enqueue(new MockResponse().setBody("not json"));
        r = await(new WebRequest<Status>(server.url("/status").toString()).setModelClass(Status.class));
        assertFalse(r.success);
        assertNull(r.model);
    }
}
