/*
 * A generic envelope that Gson fills by reflection; with no setters, its values come only from
 * parsing.
 */
package com.solmera.data.model;

import com.google.gson.annotations.SerializedName;

/**
 * 接口统一返回：{"ret":0,"msg":"","data":...}，ret 为 0 表示成功。
 */
public class BaseApiResponse<T> {

    /**
     * An absent ret leaves code at 0.
     */
    @SerializedName("ret")
    private int code;
    private String msg;
    private T data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }
}
