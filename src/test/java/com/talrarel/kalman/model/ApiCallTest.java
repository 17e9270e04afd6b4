/*
 * Checks the three ApiCall.callApi forms against a local JDK HttpServer: a typed form parsed
 * through a Gson type, a form given the key "token", and a raw form with no type. The server
 * answers any path ending in /good with a fixed success body and every other path with text that
 * is not JSON. await runs the main looper until the listener is called. The tests then check the
 * parsed fields on success, and code -1 with no result on a bad body or a refused connection.
 */
package com.talrarel.kalman.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.gson.reflect.TypeToken;
import com.misavan.sdk.network.http.ApiParams;
import com.sun.net.httpserver.HttpServer;
import com.talrarel.kalman.model.bo.UserInfo;
import com.talrarel.kalman.model.call.ApiCall;
import com.talrarel.kalman.model.call.ApiCallbackListener;
import com.talrarel.kalman.model.call.ApiResponse;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.lang.reflect.Type;
import java.net.InetSocketAddress;
import java.net.ServerSocket;

@RunWith(RobolectricTestRunner.class)
public class ApiCallTest {
    /**
     * Code 0 and serverTime 1700; result holds userId u1 and balance 2.5, plus a nested map whose
     * token is abc, the value the keyed form is expected to return.
     */
    static final String GOOD = "{\"code\":0,\"message\":\"ok\",\"serverTime\":1700,\"result\":{\"userId\":\"u1\",\"balance\":2.5,\"map\":{\"token\":\"abc\"}}}";
    static HttpServer server;
    static String base;
    static final Type USER = new TypeToken<ApiResponse<UserInfo>>() {}.getType();

    @BeforeClass
    public static void start() throws Exception {
        // Port 0 lets the OS choose a free port; a backlog of 0 uses the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            // Every other path, /api/bad here, still gets status 200, so the failure case must
            // come from parsing the body, not from the status.
            byte[] b = (ex.getRequestURI().getPath().endsWith("/good") ? GOOD : "<html>oops").getBytes("UTF-8");
            ex.sendResponseHeaders(200, b.length);
            try (OutputStream os = ex.getResponseBody()) { os.write(b); }
        });
        server.start();
        System.setProperty("kalman.server", "127.0.0.1");
        // The URLs name the host api.example with this server's port. GOOD is served only here, so
        // the success test passes only if calls land on this server.
        base = "http://api.example:" + server.getAddress().getPort();
    }

    @AfterClass
    public static void stop() {
        server.stop(0);
        // Cleared so later test classes in the same JVM do not see the setting.
        System.clearProperty("kalman.server");
    }

    /**
     * Lets each test send the same URL through any of the three callApi overloads.
     */
    interface Caller { void call(ApiCall api, String url, ApiCallbackListener<ApiResponse> l); }

    /**
     * Polls up to 1000 times, 10 ms apart (about 10 s), idling the main looper each time so a
     * posted callback can run. It returns null if no answer came, and the caller's asserts then
     * fail.
     */
    static ApiResponse await(Caller c, String url) throws InterruptedException {
        final ApiResponse[] out = new ApiResponse[1];
        c.call(new ApiCall(), url, r -> out[0] = r);
        for (int i = 0; i < 1000 && out[0] == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return out[0];
    }

    static final Caller TYPED = (api, url, l) -> api.callApi(url, USER, new ApiParams(), l);
    static final Caller MAP = (api, url, l) -> api.callApi(url, "token", new ApiParams(), l);
    static final Caller RAW = (api, url, l) -> api.callApi(url, new ApiParams(), l);

    /**
     * Binds a free port and closes it at once, so a connection to it is refused. This gives a
     * network failure rather than a bad body.
     */
    static String deadUrl() throws Exception {
        ServerSocket s = new ServerSocket(0);
        int port = s.getLocalPort();
        s.close();
        return "http://api.example:" + port + "/x";
    }

    @Test
    public void goodBodyFillsEachPath() throws Exception {
        ApiResponse typed = await(TYPED, base + "/api/good");
        assertEquals(0, typed.getCode());
        assertEquals(1700L, typed.getServerTime());
        UserInfo user = (UserInfo) typed.getResult();
        assertEquals("u1", user.getUserId());
        assertEquals(2.5, user.getBalance(), 0);

        // The keyed form returns the string found under result.map.token, "abc", with the
        // top-level code and message.
        ApiResponse map = await(MAP, base + "/api/good");
        assertEquals(0, map.getCode());
        assertEquals("ok", map.getMessage());
        assertEquals("abc", map.getResult());

        // The raw form returns the whole body as a JSONObject, so the user sits under its result
        // key.
        ApiResponse raw = await(RAW, base + "/api/good");
        assertEquals(1700L, raw.getServerTime());
        assertEquals("u1", ((JSONObject) raw.getResult()).getJSONObject("result").getString("userId"));
    }

    @Test
    public void badBodyAndNetworkFailureReportFailure() throws Exception {
        String dead = deadUrl();
        // Six cases: each of the three forms against the non-JSON body and against the refused
        // port. The URL is used as the assertion message, so a failure shows which case broke.
        for (Caller c : new Caller[]{TYPED, MAP, RAW}) {
            for (String url : new String[]{base + "/api/bad", dead}) {
                ApiResponse r = await(c, url);
                assertEquals(url, -1, r.getCode());
                assertNull(r.getResult());
            }
        }
    }
}
