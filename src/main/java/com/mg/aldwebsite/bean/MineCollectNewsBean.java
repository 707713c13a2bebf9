/*
 * Holds the decoded reply for the favourite news list: a status code and message, then a page
 * number and a list of items. Each item pairs a type and a comment count with the news content it
 * points to. Only getters exist, with no setters or constructors, so values arrive only by direct
 * field writes during decoding. A missing key leaves 0 or null. Readers walk getData().getData()
 * and then getContent(), and any step on that path can return null.
 */
package com.mg.aldwebsite.bean;

import java.util.List;

/**
 * Reply of user/favorite type 1: data.{page, data[{type, comment_nums, content.{id,title,add_time,
 * face_img,exurl,click}}]}.
 */
public class MineCollectNewsBean {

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
        private int page;
        private List<ItemBean> data;

        public int getPage() {
            return page;
        }

        public List<ItemBean> getData() {
            return data;
        }

        public static class ItemBean {
            private int type;
            private int comment_nums;
            private ContentBean content;

            public int getType() {
                return type;
            }

            public int getComment_nums() {
                return comment_nums;
            }

            public ContentBean getContent() {
                return content;
            }

            public static class ContentBean {
                private int id;
                private String title;
                /**
                 * add_time is an int here, while the search beans keep the same key as a long.
                 */
                private int add_time;
                private String face_img;
                private String exurl;
                private int click;

                public int getId() {
                    return id;
                }

                public String getTitle() {
                    return title;
                }

                public int getAdd_time() {
                    return add_time;
                }

                public String getFace_img() {
                    return face_img;
                }

                public String getExurl() {
                    return exurl;
                }

                public int getClick() {
                    return click;
                }
            }
        }
    }
}
