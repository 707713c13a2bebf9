/*
 * Holds the decoded profile reply used both for the caller's own profile and for another user's.
 * It has a status code and message, then the profile fields under info and the follow and follower
 * counts, which sit beside info rather than inside it. Only getters exist, so absent keys stay 0
 * or null. A missing info makes getInfo() return null while the counts still read as 0.
 */
package com.mg.aldwebsite.bean;

/**
 * Reply of user/info and user/taInfo: data.{info.{uid,username,nickname,avatar,gender,signature,is_vip},
 * follow_num, followed_num}.
 */
public class UserInfoBean {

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
        private InfoBean info;
        private int follow_num;
        private int followed_num;

        public InfoBean getInfo() {
            return info;
        }

        public int getFollow_num() {
            return follow_num;
        }

        public int getFollowed_num() {
            return followed_num;
        }

        public static class InfoBean {
            private int uid;
            /**
             * username and nickname are separate strings, and either can be null on its own.
             */
            private String username;
            private String nickname;
            private String avatar;
            private int gender;
            private String signature;
            private int is_vip;

            public int getUid() {
                return uid;
            }

            public String getUsername() {
                return username;
            }

            public String getNickname() {
                return nickname;
            }

            public String getAvatar() {
                return avatar;
            }

            public int getGender() {
                return gender;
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
