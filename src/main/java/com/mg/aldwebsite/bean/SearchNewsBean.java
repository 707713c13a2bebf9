package com.mg.aldwebsite.bean;

import java.util.List;

/**
 * Reply of article/searchMore type 1: one page of matching articles.
 */
public class SearchNewsBean {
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
        private ArticleBean article;

        public ArticleBean getArticle() {
            return article;
        }

        public static class ArticleBean {
            private int page;
            private List<DataBean> data;

            public int getPage() {
                return page;
            }

            public List<DataBean> getData() {
                return data;
            }

            public static class DataBean {
                private int id;
                private String title;
                private long show_time;
                private String face_img;
                private String exurl;
                private int comment_nums;
                private String desc;

                public int getId() {
                    return id;
                }

                public String getTitle() {
                    return title;
                }

                public long getShow_time() {
                    return show_time;
                }

                public String getFace_img() {
                    return face_img;
                }

                public String getExurl() {
                    return exurl;
                }

                public int getComment_nums() {
                    return comment_nums;
                }

                public String getDesc() {
                    return desc;
                }
            }
        }
    }
}
