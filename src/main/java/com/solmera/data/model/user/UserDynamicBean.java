/*
 * Holds one page of a user's posts as SquareListBean items, taken directly from the reply's list
 * array; the field stays null when that key is absent.
 */
package com.solmera.data.model.user;

import com.solmera.data.model.BaseApiResponse;
import com.solmera.data.model.square.SquareListBean;

import java.util.List;

/**
 * user/action: one page of a user's posts.
 */
public class UserDynamicBean extends BaseApiResponse<UserDynamicBean> {
    private List<SquareListBean> list;

    public List<SquareListBean> getList() {
        return list;
    }

    public void setList(List<SquareListBean> list) {
        this.list = list;
    }
}
