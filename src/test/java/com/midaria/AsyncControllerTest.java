/*
 * Checks how AsyncController sends requests and hands back answers, using a JDK HttpServer on a
 * free loopback port that records the last request into a shared map. start points
 * AppConstants.BASE_URL at that server before each test. run fires one of the controller's three
 * execute methods and runs the main looper until the listener receives a result. The tests then
 * compare the recorded method, path, query, Content-Type, Authorization and body with expected
 * text. The map holds only the latest request, so each check must follow the run it is about.
 */
package com.midaria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.midaria.asynctasks.AsyncController;
import com.midaria.database.DbHelper;
import com.midaria.model.TokenEntity;
import com.midaria.utils.AppConstants;
import com.sun.net.httpserver.HttpServer;

import org.apache.http.NameValuePair;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.message.BasicNameValuePair;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicReference;

/** AsyncController against a plain local HTTP server that records what it is sent. */
@RunWith(RobolectricTestRunner.class)
public class AsyncControllerTest {
    private HttpServer http;
    /**
     * Each request overwrites these entries. It is a ConcurrentHashMap because the server's thread
     * writes it while the test thread reads it.
     */
    private final Map<String, String> seen = new ConcurrentHashMap<>();
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void start() throws Exception {
        // Port 0 lets the system pick a free port, and the second 0 asks for the default backlog.
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/api/", exchange -> {
            InputStream in = exchange.getRequestBody();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            in.transferTo(body);
            seen.put("method", exchange.getRequestMethod());
            seen.put("path", exchange.getRequestURI().getPath());
            // String.valueOf turns an absent query or header into the text "null", which is what
            // the tests compare against.
            seen.put("query", String.valueOf(exchange.getRequestURI().getRawQuery()));
            seen.put("type", String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type")));
            seen.put("auth", String.valueOf(exchange.getRequestHeaders().getFirst("Authorization")));
            seen.put("body", body.toString(StandardCharsets.UTF_8));
            byte[] answer = "{\"status\":\"1\"}".getBytes(StandardCharsets.UTF_8);
            // A path ending in "missing" gets status 404 with the same JSON body, so a test can
            // check that an error status still delivers the body.
            exchange.sendResponseHeaders(exchange.getRequestURI().getPath().endsWith("missing") ? 404 : 200, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        });
        http.start();
        AppConstants.BASE_URL = "http://127.0.0.1:" + http.getAddress().getPort() + "/api/";
    }

    @After
    public void stop() {
        http.stop(0);
    }

    private String run(AsyncController controller, int variant) {
        AtomicReference<Object> got = new AtomicReference<>();
        // The listener stores whatever the controller delivers. A non-null value ends the wait
        // below, and waitUntil fails the test if nothing arrives within 15 seconds.
        controller.setListener(got::set);
        // Variant 0 runs executeTaskWithParameter, 1 runs executeTaskWithoutParameter, and any
        // other value runs executeTaskWithFileParameter.
        if (variant == 0) controller.executeTaskWithParameter();
        else if (variant == 1) controller.executeTaskWithoutParameter();
        else controller.executeTaskWithFileParameter();
        AppTestCase.waitUntil("the response", () -> got.get() != null);
        return got.get().toString();
    }

    private static List<NameValuePair> params() {
        List<NameValuePair> list = new ArrayList<>();
        // The space, the @ and the brackets all need form encoding, so the expected text
        // email=a+b%40x.org&subject_id%5B%5D=7 shows that the encoder ran.
        list.add(new BasicNameValuePair("email", "a b@x.org"));
        list.add(new BasicNameValuePair("subject_id[]", "7"));
        return list;
    }

    @Test
    public void getSendsQueryPostSendsFormMultipartKeepsItsBoundaryTokenGoesInTheHeader() throws Exception {
        AppConstants c = new AppConstants();
        String body = run(new AsyncController(context).setUrl("subject/list").setMethodType(c.Method_Get)
                .setParameters(params()).setHeaderStatus(true), 0);
        assertEquals("{\"status\":\"1\"}", body);
        assertEquals("GET", seen.get("method"));
        assertEquals("/api/subject/list", seen.get("path"));
        assertEquals("email=a+b%40x.org&subject_id%5B%5D=7", seen.get("query"));
        assertEquals("null", seen.get("auth"));   // no token stored yet: no header

        // Writing a token row into the app's database makes the next request with the header
        // status on carry Authorization "Bearer tok123", built from the row's type and access
        // token.
        DbHelper db = new DbHelper(context);
        db.create_recent_table();
        TokenEntity token = new TokenEntity();
        token.setUserId("5");
        token.setTokenType("Bearer");
        token.setAccessToken("tok123");
        db.insertToken(token);
        db.close();

        run(new AsyncController(context).setUrl("user/login").setMethodType(c.Method_Post)
                .setParameters(params()).setHeaderStatus(true), 0);
        assertEquals("POST", seen.get("method"));
        assertEquals("null", seen.get("query"));
        assertTrue(seen.get("type").startsWith("application/x-www-form-urlencoded"));
        assertEquals("email=a+b%40x.org&subject_id%5B%5D=7", seen.get("body"));
        assertEquals("Bearer tok123", seen.get("auth"));

        // With the header status false, the same stored token is left out of the request.
        run(new AsyncController(context).setUrl("user/login").setMethodType(c.Method_Post)
                .setParameters(params()).setHeaderStatus(false), 0);
        assertEquals("null", seen.get("auth"));

        MultipartEntity multipart = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
        multipart.addPart("name", new StringBody("Asha"));
        run(new AsyncController(context).setUrl("user/edit").setMethodType(c.Method_Post)
                .setFileParameters(multipart).setHeaderStatus(true), 2);
        assertTrue(seen.get("type").startsWith("multipart/form-data; boundary="));
        // The boundary is read back from the Content-Type header so the body can be checked for
        // that delimiter and for the closing --boundary-- after the part's value.
        String boundary = seen.get("type").replaceAll(".*boundary=([^;]+).*", "$1");
        assertTrue(seen.get("body").contains("--" + boundary));
        assertTrue(seen.get("body").matches("(?s).*name=\"name\".*\r\n\r\nAsha\r\n--" + boundary + "--.*"));
        assertEquals("Bearer tok123", seen.get("auth"));
    }

    @Test
    public void anErrorStatusStillHandsOnTheBodyAndNoServerGivesAFailureBody() throws Exception {
        AppConstants c = new AppConstants();
        assertEquals("{\"status\":\"1\"}", run(new AsyncController(context).setUrl("missing")
                .setMethodType(c.Method_Get), 1));
        // With the server stopped the connection fails, yet the listener is still called, with a
        // JSON body whose status is "0".
        http.stop(0);
        String body = run(new AsyncController(context).setUrl("user/login").setMethodType(c.Method_Post)
                .setParameters(params()), 0);
        assertEquals("0", new org.json.JSONObject(body).getString("status"));
    }
}
