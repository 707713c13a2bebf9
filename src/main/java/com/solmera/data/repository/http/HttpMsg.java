/*
 * Defines integer result codes: zero for success, and negative values for network errors and data
 * errors.
 */
package com.solmera.data.repository.http;

/**
 * <pre>
 *     desc  : 错误码定义
 * </pre>
 */
public class HttpMsg {

    public final static int SUCCESS_CODE = 0;
    public final static int NET_ERROR_CODE = -1;
    public final static int DATA_ERROR_CODE = -2;
}
