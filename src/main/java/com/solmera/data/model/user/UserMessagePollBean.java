package com.solmera.data.model.user;

import com.solmera.data.model.BaseApiResponse;

/**
 * user/remindMessage: how many messages are new (more than 0 shows the red dot).
 */
public class UserMessagePollBean extends BaseApiResponse<UserMessagePollBean> {
    private int message;

    public int getMessage() {
        return message;
    }
}
