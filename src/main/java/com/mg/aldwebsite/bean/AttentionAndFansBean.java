/*
 * Holds one user of the follows or fans list as a mutable row model. The constructor copies each
 * argument into the public field of the same name, so callers can change fields such as isSelect
 * or followStatus afterwards without building a new object. uid is kept as a String, while the
 * reply row in AttentionAndFansListBean carries it as an int, so building one from the other needs
 * a number-to-text conversion.
 */
package com.mg.aldwebsite.bean;

/**
 * One row of the follows / fans list.
 */
public class AttentionAndFansBean {

    public String uid;
    public String nickname;
    public String avatar;
    public int level;
    public int gender;
    /**
     * A long, like follow_time in the reply row, so it is copied over without narrowing.
     */
    public long followTime;
    public int followStatus;
    public int followNum;
    public int followedNum;
    public boolean isSelect;
    public String signature;
    public int isVip;
    public int sex;

    public AttentionAndFansBean(String uid, String nickname, String avatar, int level, int gender, long followTime,
                                int followStatus, int followNum, int followedNum, boolean isSelect, String signature,
                                int isVip, int sex) {
        this.uid = uid;
        this.nickname = nickname;
        this.avatar = avatar;
        this.level = level;
        this.gender = gender;
        this.followTime = followTime;
        this.followStatus = followStatus;
        this.followNum = followNum;
        this.followedNum = followedNum;
        this.isSelect = isSelect;
        this.signature = signature;
        this.isVip = isVip;
        this.sex = sex;
    }
}
