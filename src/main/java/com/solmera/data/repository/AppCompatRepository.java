/*
 * Sends HTTP requests through OkGo and routes each result back to a presenter, keyed by an
 * HttpHelperTag that InterfaceConfig turns into a URL. Three methods cover a plain GET, a forced
 * multipart POST and a POST carrying one file. Each tags its request with this repository
 * instance, which lets OkGo cancel by that tag. The callbacks share one pattern: on success the
 * presenter's isSuccessResponse must approve the body before onLoadDataSuccess receives it, and on
 * error loadDataFail receives one of two HttpMsg codes.
 */
package com.solmera.data.repository;

import com.solmera.data.base.BasePresenter;
import com.solmera.data.callback.AppCompatCallback;
import com.solmera.data.model.BaseApiResponse;
import com.solmera.data.repository.http.HttpMsg;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;

import java.io.File;
import java.util.Map;

public class AppCompatRepository {

    /**
     * get获取数据请求
     *
     * @param params
     * @param api
     * @param clazz
     * @param presenter
     */
    public <M extends BaseApiResponse> void doGetRequestData(final Map<String, String> params, final InterfaceConfig.HttpHelperTag api, final Class<M> clazz, final BasePresenter presenter) {
        // GET with params in the query string; the presenter hears of success only for a response
        // with code 0.
        OkGo.<M>get(InterfaceConfig.getHttpApiUrl(api))
                .tag(this)
                .params(params)
                .execute(new AppCompatCallback<M>(clazz) {
                    @Override
                    public void onSuccess(Response<M> response, String msg) {
                        // A null msg becomes empty, so isSuccessResponse is never handed null.
                        if (msg==null){
                            msg="";
                        }
                        // isSuccessResponse sees the body and msg, so it can reject a response
                        // before onLoadDataSuccess runs.
                        if (presenter != null && presenter.isSuccessResponse(response.body(), api, params, msg)) {
                            presenter.onLoadDataSuccess(api, response.body(), params);
                        }
                    }

                    @Override
                    public void onError(Response<M> response) {
                        // super.onError runs first, so AppCompatCallback's own error handling
                        // happens before the presenter is told.
                        super.onError(response);
                        // Failures are dropped when the presenter's view is not attached, so
                        // loadDataFail only runs while a view is present.
                        if (presenter != null && presenter.isViewAttached()) {
                            // A null body is reported as DATA_ERROR_CODE and a non-null body as
                            // NET_ERROR_CODE; the message passed is an empty string in both cases.
                            if (response.body() == null)
                                presenter.loadDataFail(api, HttpMsg.DATA_ERROR_CODE, params, "");
                            else
                                presenter.loadDataFail(api, HttpMsg.NET_ERROR_CODE, params, "");
                        }
                    }
                });
    }

    /**
     * Same success and error flow as the GET method, but the params travel in a
     * multipart/form-data body instead of the URL, even when no file is included.
     */
    public <M extends BaseApiResponse> void doPostRequestData(final Map<String, String> params, final InterfaceConfig.HttpHelperTag api, final Class<M> clazz, final BasePresenter presenter) {
        OkGo.<M>post(InterfaceConfig.getHttpApiUrl(api))
                .tag(this)
                .params(params)
                .isMultipart(true)// 强制使用multipart/form-data表单传递数据
                .execute(new AppCompatCallback<M>(clazz) {
                    // Like the GET callback, msg is turned from null into an empty string before
                    // isSuccessResponse sees it.
                    @Override
                    public void onSuccess(Response<M> response, String msg) {
                        if (msg==null){
                            msg="";
                        }
                        if (presenter != null && presenter.isSuccessResponse(response.body(), api, params, msg)) {
                            presenter.onLoadDataSuccess(api, response.body(), params);
                        }
                    }

                    @Override
                    public void onError(Response<M> response) {
                        super.onError(response);
                        // Error reporting matches the GET method: nothing is sent without an
                        // attached view, and the code is picked by whether the body is null.
                        if (presenter != null && presenter.isViewAttached()) {
                            if (response.body() == null)
                                presenter.loadDataFail(api, HttpMsg.DATA_ERROR_CODE, params, "");
                            else
                                presenter.loadDataFail(api, HttpMsg.NET_ERROR_CODE, params, "");
                        }
                    }
                });
    }

    /**
     * 更新文件操作
     *  @param params
     * @param fileKey
     * @param fileUrl
     * @param api
     * @param clazz
     * @param presenter
     */

    public <M extends BaseApiResponse> void doUpdateFileRequestData(final Map<String, String> params, String fileKey, String fileUrl, final InterfaceConfig.HttpHelperTag api, final Class<M> clazz, final BasePresenter presenter) {

        // Posts the params plus one file part under fileKey; the file at fileUrl is not checked
        // for existence before the request starts.
        OkGo.<M>post(InterfaceConfig.getHttpApiUrl(api))
                .tag(this)
                .params(params)
                .params(fileKey, new File(fileUrl))
                .execute(new AppCompatCallback<M>(clazz) {
                    @Override
                    public void onSuccess(Response<M> response, String msg) {
                        if (msg==null){
                            msg="";
                        }
                        if (presenter != null && presenter.isSuccessResponse(response.body(), api, params, msg)) {
                            presenter.onLoadDataSuccess(api, response.body(), params);
                        }
                    }

                    @Override
                    public void onError(Response<M> response) {
                        // Same order as the other error callbacks: the base handler runs, then the
                        // presenter gets a code chosen by whether the body is null.
                        super.onError(response);
                        if (presenter != null && presenter.isViewAttached()) {
                            if (response.body() == null)
                                presenter.loadDataFail(api, HttpMsg.DATA_ERROR_CODE, params, "");
                            else
                                presenter.loadDataFail(api, HttpMsg.NET_ERROR_CODE, params, "");
                        }
                    }

                    // OkGo calls this while it writes the request body, so onUpdateProgress can
                    // run many times per upload, each time with the same api and params.
                    @Override
                    public void uploadProgress(Progress progress) {
                        super.uploadProgress(progress);
                        // Progress is forwarded without the isViewAttached check used for errors,
                        // so the presenter may get it after its view detaches.
                        if (presenter != null) {
                            presenter.onUpdateProgress(api, progress, params);
                        }
                    }
                });

    }
}
