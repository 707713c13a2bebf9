// Stand-in for OkGo's com.lzy.okgo.request.PostRequest: a multipart/form-data body when
// isMultipart(true) or a File param is given, else an urlencoded form.
package com.lzy.okgo.request;

import com.lzy.okgo.callback.Callback;
import com.lzy.okgo.request.base.Request;

import java.io.File;
import java.net.URLConnection;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class PostRequest<T> extends Request<T, PostRequest<T>> {

    private boolean isMultipart;
    private final LinkedHashMap<String, File> fileParams = new LinkedHashMap<>();

    public PostRequest(String url) {
        super(url);
    }

    public PostRequest<T> isMultipart(boolean isMultipart) {
        this.isMultipart = isMultipart;
        return this;
    }

    public PostRequest<T> params(String key, File file) {
        fileParams.put(key, file);
        return this;
    }

    @Override
    protected okhttp3.Request.Builder build(HttpUrl httpUrl, Callback<T> callback) {
        RequestBody body;
        // With isMultipart(true) but no params or files, this stub sends an empty urlencoded form.
        // OkGo builds a multipart body in that case, and OkHttp's MultipartBody.Builder throws
        // when it has no parts.
        if ((isMultipart || !fileParams.isEmpty()) && (params.size() + fileParams.size()) > 0) {
            MultipartBody.Builder mb = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (Map.Entry<String, String> p : params.entrySet()) {
                mb.addFormDataPart(p.getKey(), p.getValue() == null ? "" : p.getValue());
            }
            for (Map.Entry<String, File> f : fileParams.entrySet()) {
                File file = f.getValue();
                String type = URLConnection.guessContentTypeFromName(file.getName());
                MediaType mediaType = MediaType.parse(type == null ? "application/octet-stream" : type);
                mb.addFormDataPart(f.getKey(), file.getName(), RequestBody.create(mediaType, file));
            }
            body = mb.build();
        } else {
            FormBody.Builder fb = new FormBody.Builder();
            for (Map.Entry<String, String> p : params.entrySet()) {
                fb.add(p.getKey(), p.getValue() == null ? "" : p.getValue());
            }
            body = fb.build();
        }
        return new okhttp3.Request.Builder().url(httpUrl).post(withUploadProgress(body, callback));
    }
}
