/*
 * Gathers request parameters in insertion order and sends them through one shared OkHttp client.
 * post turns them into a URL-encoded form, or into a multipart form when any value is a file; get
 * appends them as query parameters. Both go through execute, which reads the response on OkHttp's
 * thread and hands onSuccess or onFailure to the main thread, with any non-2xx status counted as a
 * failure. Parameters whose value is null are left out.
 */
package com.misavan.sdk.network.http;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Dns;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Form parameters sent by POST or GET. Callbacks run on the main thread. When the system property
 * kalman.server is set, every host resolves to that address (ports are kept).
 */
public class ApiParams {
    /**
     * Created on first use by client(), then shared by every ApiParams instance.
     */
    private static OkHttpClient client;
    private final Map<String, Object> params = new LinkedHashMap<>();

    /**
     * synchronized so concurrent first calls create only one client.
     */
    static synchronized OkHttpClient client() {
        if (client == null) {
            client = new OkHttpClient.Builder()
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .dns(new Dns() {
                        @Override
                        public List<InetAddress> lookup(String hostname) throws UnknownHostException {
                            // Read on every lookup, so setting or clearing the property affects
                            // later lookups without rebuilding the client.
                            String server = System.getProperty("kalman.server");
                            if (server != null && server.length() > 0) {
                                // getByName takes an IP literal or a host name; its one address
                                // replaces whatever host was asked for.
                                return Collections.singletonList(InetAddress.getByName(server));
                            }
                            // Without the property, names resolve through the system DNS.
                            return Dns.SYSTEM.lookup(hostname);
                        }
                    }).build();
        }
        return client;
    }

    public ApiParams put(String key, String value) {
        // A repeated key replaces the earlier value but keeps the key's first position in the
        // map's order.
        params.put(key, value);
        return this;
    }

    public ApiParams put(String key, int value) {
        // Numbers and booleans are stored as text: 1.5 becomes "1.5" and true becomes "true".
        params.put(key, String.valueOf(value));
        return this;
    }

    public ApiParams put(String key, long value) {
        params.put(key, String.valueOf(value));
        return this;
    }

    public ApiParams put(String key, double value) {
        params.put(key, String.valueOf(value));
        return this;
    }

    public ApiParams put(String key, float value) {
        params.put(key, String.valueOf(value));
        return this;
    }

    public ApiParams put(String key, boolean value) {
        params.put(key, String.valueOf(value));
        return this;
    }

    public ApiParams put(String key, File file) {
        // Stored as a File so buildBody sends it as a file part; get sends its path text instead.
        params.put(key, file);
        return this;
    }

    public Object get(String key) {
        return params.get(key);
    }

    public Map<String, Object> getParams() {
        // Returns the live map; changes to it affect the next post or get.
        return params;
    }

    // A File value, or a "file" value naming an existing file, is sent as a multipart file part.
    private File fileOf(String key, Object v) {
        if (v instanceof File) return (File) v;
        // Only the key "file" gets this treatment; a string under any other key stays text even
        // when such a file exists.
        if ("file".equals(key) && v instanceof String && new File((String) v).isFile()) return new File((String) v);
        return null;
    }

    RequestBody buildBody() {
        // A first pass decides the body type, because one file value switches the whole body to
        // multipart.
        boolean multipart = false;
        for (Map.Entry<String, Object> e : params.entrySet()) {
            if (fileOf(e.getKey(), e.getValue()) != null) multipart = true;
        }
        if (multipart) {
            MultipartBody.Builder b = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (Map.Entry<String, Object> e : params.entrySet()) {
                File f = fileOf(e.getKey(), e.getValue());
                if (f != null) {
                    // The part's filename is the file name without its folder, sent as
                    // application/octet-stream.
                    b.addFormDataPart(e.getKey(), f.getName(),
                            RequestBody.create(MediaType.parse("application/octet-stream"), f));
                } else if (e.getValue() != null) {
                    // Non-file values become plain text parts in map order; null values are
                    // skipped.
                    b.addFormDataPart(e.getKey(), String.valueOf(e.getValue()));
                }
            }
            return b.build();
        }
        FormBody.Builder b = new FormBody.Builder();
        for (Map.Entry<String, Object> e : params.entrySet()) {
            // With no file, a URL-encoded form; null values are skipped.
            if (e.getValue() != null) b.add(e.getKey(), String.valueOf(e.getValue()));
        }
        return b.build();
    }

    public void post(String url, HttpCallback callback) {
        Request request;
        try {
            // Request.Builder.url throws IllegalArgumentException for a url it cannot read; it
            // reaches onFailure as an IOException instead of being thrown to the caller.
            request = new Request.Builder().url(url).post(buildBody()).build();
        } catch (IllegalArgumentException e) {
            fail(callback, new IOException(e));
            return;
        }
        execute(request, callback);
    }

    public void get(String url, HttpCallback callback) {
        // HttpUrl.parse gives null for a url it cannot read; onFailure then gets the error and
        // nothing is sent.
        HttpUrl base = HttpUrl.parse(url);
        if (base == null) {
            fail(callback, new IOException("bad url: " + url));
            return;
        }
        HttpUrl.Builder ub = base.newBuilder();
        for (Map.Entry<String, Object> e : params.entrySet()) {
            // Parameters are added after any query the url already has; an existing name is
            // repeated, not replaced.
            if (e.getValue() != null) ub.addQueryParameter(e.getKey(), String.valueOf(e.getValue()));
        }
        execute(new Request.Builder().url(ub.build()).get().build(), callback);
    }

    private void execute(Request request, final HttpCallback callback) {
        // enqueue runs the call off the calling thread; both callbacks here run on OkHttp's
        // threads.
        client().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                fail(callback, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // The body is read in full before the status check, even for an error
                    // response; a failed read throws IOException and goes to onFailure.
                    final HttpResult result = new HttpResult(response.code(), response.body().string());
                    if (!response.isSuccessful()) {
                        // For a non-2xx status only the code reaches the callback, e.g. "HTTP
                        // 404"; the body is dropped.
                        fail(callback, new IOException("HTTP " + response.code()));
                        return;
                    }
                    // The result is handed to the main thread, where the callback may touch views.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) callback.onSuccess(result);
                        }
                    });
                } catch (IOException e) {
                    fail(callback, e);
                } finally {
                    // Closing in finally releases the response on every path, the early return
                    // included.
                    response.close();
                }
            }
        });
    }

    /**
     * Every failure path ends here, on the main thread; a null callback drops the result.
     */
    private static void fail(final HttpCallback callback, final IOException e) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) callback.onFailure(e);
            }
        });
    }
}
