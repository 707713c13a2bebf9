/*
 * Holds one decoded page of a user's videos: a status code, a message, and under data.videos a
 * FragmentVideoListBean.VideosBean, so this reply decodes whatever that nested type defines.
 */
package com.mg.aldwebsite.bean;

/**
 * Reply of article/taVideo: one page of a user's videos.
 */
public class UserCenterVideoList {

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
        private FragmentVideoListBean.VideosBean videos;

        public FragmentVideoListBean.VideosBean getVideos() {
            return videos;
        }
    }
}
