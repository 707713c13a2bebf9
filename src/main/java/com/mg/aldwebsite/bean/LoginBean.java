/*
 * Models the login reply as ret, msg and data, where data holds the user's uid, username and
 * token, all as Strings.
 */
package com.mg.aldwebsite.bean;

/**
 * Reply of login/login: {"ret","msg","data":{"uid","username","token"}}.
 */
public class LoginBean {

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
        /**
         * A String, as in AttentionAndFansBean, while the reply rows of other lists carry uid as
         * an int.
         */
        private String uid;
        private String username;
        private String token;

        public String getUid() {
            return uid;
        }

        public String getUsername() {
            return username;
        }

        public String getToken() {
            return token;
        }
    }
}
