/*
 * Gson maps each recommended-user object onto these fields by their JSON key names, underscores
 * included, so renaming a field breaks the mapping unless a SerializedName is added.
 */
package com.solmera.data.model.user;

import com.solmera.data.model.BaseApiResponse;

import java.util.List;

/**
 * user/recommendUser: a recommended user; the reply's data is a list of these.
 */
public class UserInfoBean extends BaseApiResponse<List<UserInfoBean>> {
    private int uid;
    private String head_img;
    private String username;
    private String signature;
    /**
     * This is the only field with a setter; every other field is read-only after parsing.
     */
    private int is_follow;

    public int getUid() {
        return uid;
    }

    public String getHead_img() {
        return head_img;
    }

    public String getUsername() {
        return username;
    }

    public String getSignature() {
        return signature;
    }

    public int getIs_follow() {
        return is_follow;
    }

    public void setIs_follow(int is_follow) {
        this.is_follow = is_follow;
    }
}
