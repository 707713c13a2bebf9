/*
 * Network callback that reads the response body as a string and parses it into the target class
 * with Convert. If that parse fails, it parses the same text as a BaseEmptyApiResponse and stores
 * it. onSuccess later passes that response's msg, or an empty string, to the two-argument
 * onSuccess that subclasses implement.
 */
package com.solmera.data.callback;

import com.solmera.data.convert.Convert;
import com.solmera.data.model.BaseEmptyApiResponse;
import com.lzy.okgo.callback.AbsCallback;

import okhttp3.Response;
import okhttp3.ResponseBody;

public abstract class AppCompatCallback<M> extends AbsCallback<M> {
    private Class<M> clazz;
    private BaseEmptyApiResponse emptyApiResponse;


    public AppCompatCallback(Class<M> clazz) {
        this.clazz = clazz;
    }

    @Override
    public M convertResponse(Response response) {
        String result = null;
        try {
            ResponseBody body = response.body();
            if (body == null) return null;
            // Any failure while reading the body yields null data.
            result = body.string();
        } catch (Throwable t) {
            return null;
        }
        M data = null;
        try {
            data = Convert.fromJson(result, clazz);
        } catch (Throwable t) {
            //返回数据无法转换为目标类型时，按空数据响应解析，以便在onSuccess（...）中返回其msg信息
            try {
                // On this path data stays null, so convertResponse returns null even when this
                // fallback parse succeeds; only the stored msg carries forward.
                emptyApiResponse = Convert.fromJson(result, BaseEmptyApiResponse.class);
            } catch (Throwable t1) {
                return null;
            }
        }
        return data;
    }

    @Override
    public void onSuccess(com.lzy.okgo.model.Response<M> response) {
        if (emptyApiResponse != null) {
            onSuccess(response, emptyApiResponse.getMsg());
        } else {
            onSuccess(response, "");
        }
    }

    public abstract void onSuccess(com.lzy.okgo.model.Response<M> response, String msg);

}
