/*
 * Holds one decoded page of video search results: a status code and message, then under
 * data.videos a page number and a list whose items are SearchBean's VideosBean, so both replies
 * decode videos the same way. Only getters exist, so absent keys stay 0 or null.
 */
package com.mg.aldwebsite.bean;

import java.util.List;

/**
 * Reply of article/searchMore type 3: one page of matching videos (link stands in when video is empty).
 */
public class SearchVideoBean {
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
        private VideosBean videos;

        public VideosBean getVideos() {
            return videos;
        }

        public static class VideosBean {
            private int page;
            private List<SearchBean.DataBean.VideosBean> data;

            public int getPage() {
                return page;
            }

            public List<SearchBean.DataBean.VideosBean> getData() {
                return data;
            }
        }
    }
}
