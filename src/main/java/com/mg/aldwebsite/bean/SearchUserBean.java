/*
 * Holds one user row of the search results, set through its constructors rather than by decoding.
 * Every field except is_follow is fixed after construction, and setIs_follow is the only way to
 * change a row, so follow state can be updated in place.
 */
package com.mg.aldwebsite.bean;

/**
 * One user in the search results. is_follow: 1 when the caller follows the user.
 */
public class SearchUserBean {
    private String userName;
    private String userID;
    private String userIcon;
    private int userSex;
    private int is_vip;
    private int is_follow;
    private String des;

    public SearchUserBean(String userName, String userID, String userIcon, int userSex, int is_vip, int is_follow) {
        this.userName = userName;
        this.userID = userID;
        this.userIcon = userIcon;
        this.userSex = userSex;
        this.is_vip = is_vip;
        this.is_follow = is_follow;
    }

    /**
     * The longer constructor adds des. When the shorter one is used, des stays null, so anything
     * that shows it must allow for null.
     */
    public SearchUserBean(String userName, String userID, String userIcon, int userSex, int is_vip, int is_follow, String des) {
        this(userName, userID, userIcon, userSex, is_vip, is_follow);
        this.des = des;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserID() {
        return userID;
    }

    public String getUserIcon() {
        return userIcon;
    }

    public int getUserSex() {
        return userSex;
    }

    public int getIs_vip() {
        return is_vip;
    }

    public int getIs_follow() {
        return is_follow;
    }

    public void setIs_follow(int is_follow) {
        this.is_follow = is_follow;
    }

    public String getDes() {
        return des;
    }
}
