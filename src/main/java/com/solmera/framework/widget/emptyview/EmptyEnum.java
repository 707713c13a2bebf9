/*
 * Each constant bundles the resource ids one empty page needs (image, message, optional title and
 * optional button label), read back through plain getters.
 */
package com.solmera.framework.widget.emptyview;

import com.solmera.framework.R;

/**
 * 空页面的种类：图片、提示文字、大字标题、按钮文字（0 表示不显示 / 用默认）。
 */
public enum EmptyEnum {

    ContentEmpty(R.drawable.other_no_content, R.string.other_no_content, 0, 0),
    /**
     * Network and server errors share the error image and both use the retry label; the other
     * states have no button.
     */
    NetEmpty(R.drawable.other_net_error, R.string.other_net_error, 0, R.string.other_retry),
    ServerErrorEmpty(R.drawable.other_net_error, R.string.other_server_error, 0, R.string.other_retry),
    CommentEmpty(R.drawable.other_no_content, R.string.other_no_comment, 0, 0),
    MessageRecommendEmpty(R.drawable.other_no_content, R.string.other_no_recommend, 0, 0);

    /**
     * All four are Android resource ids, and 0 is never a valid resource id, which lets it mark an
     * absent title or button.
     */
    private final int res;
    private final int text;
    private final int bigText;
    private final int btnText;

    EmptyEnum(int res, int text, int bigText, int btnText) {
        this.res = res;
        this.text = text;
        this.bigText = bigText;
        this.btnText = btnText;
    }

    public int getRes() {
        return res;
    }

    public int getText() {
        return text;
    }

    public int getBigText() {
        return bigText;
    }

    public int getBtnText() {
        return btnText;
    }
}
