/*
 * Holds the decoded reply for the favourite videos list: a status code and message, then a page
 * number and items that pair a time and a comment count with the video content. It mirrors the
 * news favourites bean, but its content carries img and video where news has face_img and exurl,
 * and its items have time where news items have type. No setters exist, so absent keys stay 0 or
 * null.
 */
package com.mg.aldwebsite.bean;

import java.util.List;

/**
 * Reply of user/favorite type 2: data.{page, data[{time, comment_nums, content.{id,title,img,video,
 * click}}]}.
 */
public class MineCollectVideoBean {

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
            /**
             * time is an int, the same width as add_time in the news favourites bean.
             */
            private int time;
            private int comment_nums;
            private ContentBean content;

            public int getTime() {
                return time;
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
                private String img;
                private String video;
                private int click;

                public int getId() {
                    return id;
                }

                public String getTitle() {
                    return title;
                }

                public String getImg() {
                    return img;
                }

                public String getVideo() {
                    return video;
                }

                public int getClick() {
                    return click;
                }
            }
        }
    }
}
