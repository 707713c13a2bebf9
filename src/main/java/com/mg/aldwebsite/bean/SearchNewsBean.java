/*
 * Holds one decoded page of article search results: a status code and message, then under
 * data.article a page number and a list whose items are SearchBean's ArticleBean, so both replies
 * decode articles the same way. Only getters exist, so absent keys stay 0 or null.
 */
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
            private List<SearchBean.DataBean.ArticleBean> data;

            public int getPage() {
                return page;
            }

            public List<SearchBean.DataBean.ArticleBean> getData() {
                return data;
            }
        }
    }
}
