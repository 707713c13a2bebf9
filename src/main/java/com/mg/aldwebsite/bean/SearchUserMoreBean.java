/*
 * Holds one decoded page of user search results: a status code and message, then under data.user a
 * page number and a list of users. Unlike SearchBean's user items, each user here also carries
 * is_follow and signature. Only getters exist, so absent keys stay 0 or null.
 */
package com.mg.aldwebsite.bean;

import java.util.List;

/**
 * Reply of article/searchMore type 4: one page of matching users with the caller's follow state.
 */
public class SearchUserMoreBean {
    private int ret;
    private String msg;
    private DataBeanX data;

    public int getRet() {
        return ret;
    }

    public String getMsg() {
        return msg;
    }

    public DataBeanX getData() {
        return data;
    }

    public static class DataBeanX {
        private UserBean user;

        public UserBean getUser() {
            return user;
        }

        public static class UserBean {
            private int page;
            private List<DataBean> data;

            public int getPage() {
                return page;
            }

            public List<DataBean> getData() {
                return data;
            }

            public static class DataBean {
                private int uid;
                private String nickname;
                private String avatar;
                private int gender;
                private int is_vip;
                /**
                 * is_follow reads as 0 when the key is absent, the same as an explicit 0.
                 */
                private int is_follow;
                /**
                 * signature is null when absent, unlike the int fields, which fall back to 0.
                 */
                private String signature;

                public int getUid() {
                    return uid;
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

                public int getIs_vip() {
                    return is_vip;
                }

                public int getIs_follow() {
                    return is_follow;
                }

                public String getSignature() {
                    return signature;
                }
            }
        }
    }
}
