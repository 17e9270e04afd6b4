/*
 * Runs ApiParams against a local HTTP server that echoes each request as method, raw query,
 * content type and body joined by "|". This lets each test check the exact wire form in one
 * string. The Result class collects the callback, idles Robolectric's main looper until one
 * arrives and asserts it ran on the main thread. The tests cover a form POST, a GET with query
 * parameters, a multipart upload, a refused connection and an HTTP 500.
 */
package com.misavan.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.misavan.sdk.network.http.ApiParams;
import com.misavan.sdk.network.http.HttpCallback;
import com.misavan.sdk.network.http.HttpResult;
import com.sun.net.httpserver.HttpServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;

@RunWith(RobolectricTestRunner.class)
public class ApiParamsTest {
    static HttpServer server;
    static String base;

    @BeforeClass
    public static void start() throws Exception {
        // Port 0 lets the OS pick a free port, which is read back for base. A backlog of 0 uses
        // the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // echoes "METHOD query|content-type|body"; /fail answers 500
        server.createContext("/", ex -> {
            ByteArrayOutputStream in = new ByteArrayOutputStream();
            try (InputStream is = ex.getRequestBody()) {
                byte[] buf = new byte[4096];
                // Reads until read returns 0 or -1, so the whole body is collected before the
                // response is written.
                for (int n; (n = is.read(buf)) > 0; ) in.write(buf, 0, n);
            }
            // A null query or a missing Content-Type header appears as the text "null", and a
            // request with no body leaves the last field empty.
            String echo = ex.getRequestMethod() + " " + ex.getRequestURI().getRawQuery() + "|"
                    + ex.getRequestHeaders().getFirst("Content-Type") + "|" + in.toString("UTF-8");
            byte[] b = echo.getBytes("UTF-8");
            // The exact byte length is declared up front, so the client gets a fixed-length body.
            // Only the path /fail gets status 500.
            ex.sendResponseHeaders(ex.getRequestURI().getPath().equals("/fail") ? 500 : 200, b.length);
            try (OutputStream os = ex.getResponseBody()) { os.write(b); }
        });
        server.start();
        System.setProperty("kalman.server", "127.0.0.1");
        // a named host: it only reaches the local server through the kalman.server setting
        base = "http://api.example:" + server.getAddress().getPort();
    }

    @AfterClass
    public static void stop() {
        server.stop(0);
        // Clears the setting so later test classes in the same JVM do not route through it.
        System.clearProperty("kalman.server");
    }

    static class Result implements HttpCallback {
        HttpResult ok;
        IOException error;
        /**
         * A non-null thread doubles as the "a callback happened" flag that await polls.
         */
        Thread thread;

        public void onSuccess(HttpResult r) { ok = r; thread = Thread.currentThread(); }

        public void onFailure(IOException e) { error = e; thread = Thread.currentThread(); }

        Result await() throws InterruptedException {
            // Polls at most 1000 times at 10 ms, about 10 seconds. Each round runs the queued
            // main-looper tasks, which is where a callback delivered to the main thread executes.
            for (int i = 0; i < 1000 && thread == null; i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertNotNull("no callback", thread);
            // Fails if the callback ran on any thread other than the main looper's.
            assertSame(Looper.getMainLooper().getThread(), thread);
            return this;
        }
    }

    @Test
    public void postSendsFormToNamedHostAndDeliversBodyOnMainThread() throws Exception {
        Result r = new Result();
        new ApiParams().put("userId", "u 1").put("appId", 1007).put("lat", 29.5).post(base + "/api/x", r);
        // Waits without idling the looper, so even a finished request cannot have called back yet.
        // The next assert checks exactly that.
        Thread.sleep(300);
        assertNull("delivered before the main looper ran", r.thread);
        r.await();
        assertNull(r.error);
        assertEquals(200, r.ok.getCode());
        // The form body keeps insertion order and encodes the space as %20, not "+". The numbers
        // appear as 1007 and 29.5. The query is null because the POST URL has none.
        assertEquals("POST null|application/x-www-form-urlencoded|userId=u%201&appId=1007&lat=29.5", r.ok.getBody());
    }

    @Test
    public void getPutsParamsInQuery() throws Exception {
        Result r = new Result();
        new ApiParams().put("city", "a&b").put("limit", 10L).get(base + "/w?k=1", r);
        // The existing k=1 is kept and the parameters are appended after "&". "a&b" becomes a%26b
        // and the long 10 becomes "10". The GET sends no Content-Type and no body.
        assertEquals("GET k=1&city=a%26b&limit=10|null|", r.await().ok.getBody());
    }

    @Test
    public void fileParamIsUploadedAsMultipart() throws Exception {
        File f = File.createTempFile("upload", ".jpg");
        try (FileOutputStream os = new FileOutputStream(f)) { os.write("PIXELS".getBytes("UTF-8")); }
        Result r = new Result();
        // Putting the file's path under "file" turns the whole request into multipart. The
        // ordinary userId field still travels as its own part.
        new ApiParams().put("userId", "u1").put("file", f.getAbsolutePath()).post(base + "/upload", r);
        String body = r.await().ok.getBody();
        assertTrue(body, body.startsWith("POST null|multipart/form-data"));
        assertTrue(body, body.contains("filename=\"" + f.getName() + "\""));
        assertTrue(body, body.contains("PIXELS"));
        assertTrue(body, body.contains("name=\"userId\""));
    }

    @Test
    public void refusedConnectionAndHttpErrorGoToOnFailure() throws Exception {
        // Binds and closes a socket to get a port nobody listens on, so connecting to it is
        // refused.
        ServerSocket s = new ServerSocket(0);
        int dead = s.getLocalPort();
        s.close();
        Result refused = new Result();
        // Uses the named host, so the refused connection still goes through the kalman.server
        // mapping.
        new ApiParams().post("http://api.example:" + dead + "/x", refused);
        assertNotNull(refused.await().error);
        Result http500 = new Result();
        new ApiParams().post(base + "/fail", http500);
        // A 500 status never reaches onSuccess. It arrives as an IOException in onFailure.
        assertNull(http500.await().ok);
        assertNotNull(http500.error);
    }
}
