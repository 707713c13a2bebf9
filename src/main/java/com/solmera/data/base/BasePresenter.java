/*
 * Base presenter that holds one view of type T and turns API responses into view callbacks. After
 * a request, subclasses call isSuccessResponse. On failure it goes through the tagged
 * loadDataFail, which picks a message and passes it to the view through loadDataFail(String), but
 * only while a view is attached. Successful data reaches the abstract two-argument
 * onLoadDataSuccess, which subclasses must implement. A view must be attached first, directly or
 * through the one-argument constructor.
 */
package com.solmera.data.base;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.solmera.data.model.BaseApiResponse;
import com.solmera.data.repository.InterfaceConfig;
import com.solmera.data.repository.http.HttpMsg;
import com.lzy.okgo.model.Progress;

import java.util.Map;

public abstract class BasePresenter<T extends BaseView> implements Presenter<T> {
    private T mMvpView;

    public BasePresenter() {
    }

    public BasePresenter(T baseView) {
        attachView(baseView);
    }

    @Override
    public void attachView(T baseView) {
        mMvpView = baseView;
    }

    public boolean isViewAttached() {
        return mMvpView != null;
    }

    public T getMvpView() {
        return mMvpView;
    }

    /**
     * Reports a failure to the view before returning false. A response with a non-success code
     * passes its own code and msg. A null response passes the data-error code with the caller's
     * msg, or the default text when that msg is empty. The caller's msg is used only in the null
     * case.
     */
    public boolean isSuccessResponse(BaseApiResponse apiResponse, InterfaceConfig.HttpHelperTag tag, Map<String, String> params, String msg) {
        if (apiResponse != null) {
            if (apiResponse.getCode() != HttpMsg.SUCCESS_CODE) {
                loadDataFail(tag, apiResponse.getCode(), params, apiResponse.getMsg());
            }
        } else {
            // -2：响应数据异常
            loadDataFail(tag, HttpMsg.DATA_ERROR_CODE, params, TextUtils.isEmpty(msg) ? "\u6570\u636e\u5f02\u5e38" : msg);
        }
        return isSuccessResponse(apiResponse);
    }

    private boolean isSuccessResponse(BaseApiResponse apiResponse) {
        return apiResponse != null && apiResponse.getCode() == HttpMsg.SUCCESS_CODE;
    }

    /**
     * 加载数据失败
     * 自定义为通用提示，如需：区分，请重写该方法
     *
     * @param errorCode 错误码（-1：网络错误，-2：响应数据异常）
     * @param params    参数
     * @param msg       错误描述
     */
    public void loadDataFail(@NonNull InterfaceConfig.HttpHelperTag httpHelperTag, int errorCode, Map<String, String> params, String msg) {
        // Network errors always show the fixed network text and ignore msg; every other code shows
        // msg, or the default text when msg is empty.
        if (errorCode == HttpMsg.NET_ERROR_CODE) {
            loadDataFail("\u7f51\u7edc\u4e0d\u7ed9\u529b\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5");
        } else if (errorCode == HttpMsg.DATA_ERROR_CODE) {
            loadDataFail(TextUtils.isEmpty(msg) ? "\u6570\u636e\u5f02\u5e38" : msg);
        } else {
            loadDataFail(TextUtils.isEmpty(msg) ? "\u6570\u636e\u5f02\u5e38" : msg);
        }
    }

    /**
     * 加载数据失败
     */
    public void loadDataFail(String msg) {
        // With no view attached the message is dropped. An empty msg is replaced by the default
        // text, so the view never receives an empty string.
        if (isViewAttached()) {
            if (TextUtils.isEmpty(msg)) msg = "\u6570\u636e\u5f02\u5e38";
            mMvpView.loadDataFail(msg);
        }
    }

    /**
     * 加载数据成功回调
     * 默认调用该接口，如需获取请求参数进行二次加工，请重写该方法
     *
     * @param params 入参对象
     */
    public void onLoadDataSuccess(InterfaceConfig.HttpHelperTag httpHelperTag, BaseApiResponse baseApiResponse, Map<String, String> params) {
        // Default ignores params and forwards to the abstract two-argument form.
        onLoadDataSuccess(httpHelperTag, baseApiResponse);
    }

    /**
     * 获取数据成功
     */
    public abstract void onLoadDataSuccess(InterfaceConfig.HttpHelperTag httpHelperTag, BaseApiResponse baseApiResponse);

    /**
     * 上传进度更新
     */
    public void onUpdateProgress(InterfaceConfig.HttpHelperTag httpHelperTag, Progress progress, Map<String, String> params) {

    }
}
