/*
 * Holds the decoded reply for the favourite topics list in the shape the older topics tab reads: a
 * status code and message, a page number, and items that carry only their topic content. Fields
 * are filled only by direct field writes, since no setters exist, so absent keys read as 0 or
 * null.
 */
package com.mg.aldwebsite.bean;

import java.util.List;

/**
 * Reply of user/favorite type 5 as the old topics tab reads it: data.data[{content.{id,topic,is_hot,is_new,
 * articleCount}}].
 */
public class MineCollectTopicBean {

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
            private ContentBean content;

            public ContentBean getContent() {
                return content;
            }

            public static class ContentBean {
                private int id;
                private String topic;
                /**
                 * is_hot and is_new are kept as ints rather than booleans, so callers compare them
                 * with a number instead of testing them directly.
                 */
                private int is_hot;
                private int is_new;
                private int articleCount;

                public int getId() {
                    return id;
                }

                public String getTopic() {
                    return topic;
                }

                public int getIs_hot() {
                    return is_hot;
                }

                public int getIs_new() {
                    return is_new;
                }

                public int getArticleCount() {
                    return articleCount;
                }
            }
        }
    }
}
