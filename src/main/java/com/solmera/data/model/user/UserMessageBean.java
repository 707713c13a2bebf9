package com.solmera.data.model.user;

import com.solmera.data.model.BaseApiResponse;

/**
 * user/myMessage: the message centre's counts of new forwards, comments, likes and unread system messages.
 */
public class UserMessageBean extends BaseApiResponse<UserMessageBean> {
    private int forwardNum;
    private int commentNum;
    private int praiseNum;
    private int systemNum;

    public int getForwardNum() {
        return forwardNum;
    }

    public int getCommentNum() {
        return commentNum;
    }

    public int getPraiseNum() {
        return praiseNum;
    }

    public int getSystemNum() {
        return systemNum;
    }
}
