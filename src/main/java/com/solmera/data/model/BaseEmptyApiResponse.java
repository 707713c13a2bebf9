package com.solmera.data.model;

import com.google.gson.annotations.SerializedName;

/**
 * 只取返回的 ret 和 msg，data 不解析（data 形状与目标 bean 不符时用来拿到 msg）。
 */
public class BaseEmptyApiResponse {

    @SerializedName("ret")
    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
