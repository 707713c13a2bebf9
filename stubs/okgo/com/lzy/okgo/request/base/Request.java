// Stand-in for OkGo's com.lzy.okgo.request.base.Request: common builder (tag, params, headers) and
// the asynchronous execute(callback) on the real OkHttp 3. Callbacks reach the Android main thread.
// If the System property "api.server" (e.g. http://127.0.0.1:8080) is set, the scheme, host and port
// of every request URL are replaced by it; path and query are kept.
package com.lzy.okgo.request.base;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.Callback;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;

@SuppressWarnings("unchecked")
public abstract class Request<T, R extends Request> {

    protected final String url;
    protected Object tag;
    protected final LinkedHashMap<String, String> params = new LinkedHashMap<>();
    protected final LinkedHashMap<String, String> headers = new LinkedHashMap<>();

    /**
     * Unlike OkGo's Request constructor, this one keeps only the URL. OkGo's also adds
     * Accept-Language and User-Agent headers and OkGo's common params and headers, so here only
     * what the caller sets is sent.
     */
    protected Request(String url) {
        this.url = url;
    }

    public R tag(Object tag) {
        this.tag = tag;
        return (R) this;
    }

    public R params(Map<String, String> params) {
        if (params != null) this.params.putAll(params);
        return (R) this;
    }

    public R params(String key, String value) {
        params.put(key, value);
        return (R) this;
    }

    public R headers(String key, String value) {
        headers.put(key, value);
        return (R) this;
    }

    public String getUrl() {
        return url;
    }

    public Object getTag() {
        return tag;
    }

    /** The request without its headers and tag; the body may report upload progress. */
    protected abstract okhttp3.Request.Builder build(HttpUrl httpUrl, Callback<T> callback);

    /** The URL with its origin replaced by System property api.server when that is set. */
    public static HttpUrl resolveUrl(String url) {
        HttpUrl parsed = HttpUrl.parse(url);
        if (parsed == null) throw new IllegalArgumentException("bad url: " + url);
        String server = System.getProperty("api.server");
        if (server == null || server.isEmpty()) return parsed;
        HttpUrl origin = HttpUrl.parse(server);
        if (origin == null) throw new IllegalArgumentException("bad api.server: " + server);
        return parsed.newBuilder().scheme(origin.scheme()).host(origin.host()).port(origin.port()).build();
    }

    public void execute(final Callback<T> callback) {
        final Handler main = new Handler(Looper.getMainLooper());
        main.post(new Runnable() {
            @Override
            public void run() {
                callback.onStart(Request.this);
            }
        });
        okhttp3.Request request;
        try {
            okhttp3.Request.Builder builder = build(resolveUrl(url), callback);
            for (Map.Entry<String, String> h : headers.entrySet()) builder.header(h.getKey(), h.getValue());
            request = builder.tag(tag).build();
        } catch (Throwable t) {
            deliverError(main, callback, null, null, t);
            return;
        }
        OkGo.getInstance().getOkHttpClient().newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // The I/O failure goes straight to onError. This stub has no retry count, while
                // OkGo retries a failed call up to its request's retry count before reporting the
                // error.
                deliverError(main, callback, call, null, e);
            }

            @Override
            public void onResponse(final Call call, final okhttp3.Response raw) {
                try {
                    int code = raw.code();
                    if (code == 404 || code >= 500) {
                        deliverError(main, callback, call, raw, new IOException("HTTP " + code + " " + raw.message()));
                        return;
                    }
                    final T body;
                    try {
                        body = callback.convertResponse(raw);
                    } catch (Throwable t) {
                        deliverError(main, callback, call, raw, t);
                        return;
                    }
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                callback.onSuccess(Response.success(body, call, raw));
                            } finally {
                                callback.onFinish();
                            }
                        }
                    });
                } finally {
                    raw.close();
                }
            }
        });
    }

    private void deliverError(Handler main, final Callback<T> callback, final Call call,
                              final okhttp3.Response raw, final Throwable t) {
        main.post(new Runnable() {
            @Override
            public void run() {
                try {
                    callback.onError(Response.<T>error(call, raw, t));
                } finally {
                    callback.onFinish();
                }
            }
        });
    }

    /** Wraps a body so its writing reports uploadProgress (at most every 100 ms, and at the end). */
    protected RequestBody withUploadProgress(final RequestBody body, final Callback<T> callback) {
        return new RequestBody() {
            @Override
            public MediaType contentType() {
                return body.contentType();
            }

            @Override
            public long contentLength() throws IOException {
                return body.contentLength();
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                final Progress progress = new Progress();
                progress.url = url;
                progress.totalSize = contentLength();
                final long[] lastReport = {0};
                BufferedSink counting = Okio.buffer(new ForwardingSink(sink) {
                    @Override
                    public void write(Buffer source, long byteCount) throws IOException {
                        super.write(source, byteCount);
                        progress.add(byteCount);
                        long now = System.currentTimeMillis();
                        if (now - lastReport[0] >= 100 || progress.currentSize == progress.totalSize) {
                            lastReport[0] = now;
                            final Progress snapshot = progress.copy();
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    callback.uploadProgress(snapshot);
                                }
                            });
                        }
                    }
                });
                body.writeTo(counting);
                counting.flush();
            }
        };
    }
}
