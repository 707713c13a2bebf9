/*
 * Holds shared fallback values: two user-facing error message texts, a default background color
 * resource and a default drawable resource.
 */
package com.solmera.data.repository.http;

import com.solmera.data.R;

/**
 * <pre>
 *     desc  : 默认值
 * </pre>
 */
public class DefaultValue {

    public final static String ERROR_MSG = "数据异常";//异常提醒
    public final static String ERROR_NET_MSG = "网络不给力，请稍后再试";//异常提醒

    public final static int BACKGROUND = R.color.color_F4F4F4;
    public final static int HEAD = R.drawable.shape_circle_default_head;
}
