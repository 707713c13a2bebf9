/*
 * Models a paged user-list reply as nested read-only objects: the top level carries ret, msg and
 * data, data wraps follow, and follow holds the page number and the rows. No constructor or setter
 * assigns anything here, so every field starts at Java's default of 0 or null. If data or follow
 * is missing, the next getter in the chain returns null, so callers must check each level before
 * going deeper.
 */
package com.mg.aldwebsite.bean;

import java.util.List;

/**
 * Reply of user/followList (data.follow) and user/followedList (data.followed, renamed to "follow" by
 * the caller before parsing): a page of users.
 */
public class AttentionAndFansListBean {

    /**
     * Returned as is; nothing in this class decides which ret values mean success.
     */
    private int ret;
    private String msg;
    private DataBean data;

    public int getRet() {
        return ret;
    }

    public String getMsg() {
        return msg;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private FollowBean follow;

        public FollowBean getFollow() {
            return follow;
        }

        public static class FollowBean {
            private int page;
            /**
             * Null when never set, so iterate only after a null check.
             */
            private List<ListBean> data;

            public int getPage() {
                return page;
            }

            public List<ListBean> getData() {
                return data;
            }

            public static class ListBean {
                /**
                 * An int here, unlike the String uid of AttentionAndFansBean.
                 */
                private int uid;
                private String nickname;
                private String avatar;
                private int level;
                private int gender;
                /**
                 * A long, matching AttentionAndFansBean.followTime, so the value fits without
                 * narrowing.
                 */
                private long follow_time;
                private int follow_status;
                private int user_follow_num;
                private int user_followed_num;
                private String signature;
                private int is_vip;

                public int getUid() {
                    return uid;
                }

                public String getNickname() {
                    return nickname;
                }

                public String getAvatar() {
                    return avatar;
                }

                public int getLevel() {
                    return level;
                }

                public int getGender() {
                    return gender;
                }

                public long getFollow_time() {
                    return follow_time;
                }

                public int getFollow_status() {
                    return follow_status;
                }

                public int getUser_follow_num() {
                    return user_follow_num;
                }

                public int getUser_followed_num() {
                    return user_followed_num;
                }

                public String getSignature() {
                    return signature;
                }

                public int getIs_vip() {
                    return is_vip;
                }
            }
        }
    }
}
