/*
 * Models the video-list reply as ret, msg and data, where data holds three VideosBean blocks:
 * recommended, hot and the paged main list. Each block has a page and DataBean rows, and DataBean
 * is also the row type of FragmentVideoInfoBean's recommended videos. Any block may be null, so
 * each one must be checked before its getData is read.
 */
package com.mg.aldwebsite.bean;

import java.util.List;

/**
 * Reply of article/video: recommended and hot videos (null when the category has none) and one page of videos.
 */
public class FragmentVideoListBean {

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
        /**
         * The three fields share the VideosBean type, so one piece of code can read any of them.
         */
        private VideosBean recommend_videos;
        private VideosBean hot_videos;
        private VideosBean videos;

        public VideosBean getRecommend_videos() {
            return recommend_videos;
        }

        public VideosBean getHot_videos() {
            return hot_videos;
        }

        public VideosBean getVideos() {
            return videos;
        }
    }

    public static class VideosBean {
        private int page;
        /**
         * Null when never set, even inside a block that is present.
         */
        private List<DataBean> data;

        public int getPage() {
            return page;
        }

        public List<DataBean> getData() {
            return data;
        }
    }

    /** One video as the lists send it. */
    public static class DataBean {
        /**
         * DataBean is nested directly in FragmentVideoListBean, so other classes refer to it as
         * FragmentVideoListBean.DataBean.
         */
        private int id;
        private int uid;
        private String username;
        private String title;
        private int cid;
        private String author;
        private String desc;
        private String img;
        private String video;
        private int click;
        private int praise;
        /**
         * A long, while duration below is a String shown as is.
         */
        private long add_time;
        private String duration;

        public int getId() {
            return id;
        }

        public int getUid() {
            return uid;
        }

        public String getUsername() {
            return username;
        }

        public String getTitle() {
            return title;
        }

        public int getCid() {
            return cid;
        }

        public String getAuthor() {
            return author;
        }

        public String getDesc() {
            return desc;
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

        public int getPraise() {
            return praise;
        }

        public long getAdd_time() {
            return add_time;
        }

        public String getDuration() {
            return duration;
        }
    }
}
