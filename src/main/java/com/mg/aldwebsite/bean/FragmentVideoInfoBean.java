/*
 * Models the video-detail reply as ret, msg and data, where data holds the played video and a
 * block of recommended videos. The video carries its author as an AuthorInfoBean along with the
 * viewer's flags and counts. Recommended rows reuse FragmentVideoListBean.DataBean, so one row
 * type serves both screens. Nothing here assigns a field, so each one reads 0 or null until
 * filled.
 */
package com.mg.aldwebsite.bean;

import java.util.List;

/**
 * Reply of article/videoPlay: the video with its author and the viewer's like/collect state, and the
 * recommended videos.
 */
public class FragmentVideoInfoBean {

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
        private VideoInfo video;
        /**
         * Wraps the rows in a RecommendVideosBean that has data and no page, unlike
         * FragmentVideoListBean.VideosBean.
         */
        private RecommendVideosBean recommend_videos;

        public VideoInfo getVideo() {
            return video;
        }

        public RecommendVideosBean getRecommend_videos() {
            return recommend_videos;
        }

        public static class RecommendVideosBean {
            private List<FragmentVideoListBean.DataBean> data;

            public List<FragmentVideoListBean.DataBean> getData() {
                return data;
            }
        }
    }

    /**
     * Nested directly in FragmentVideoInfoBean and not in DataBeanX, so it is written
     * FragmentVideoInfoBean.VideoInfo.
     */
    public static class VideoInfo {
        private AuthorInfoBean author_info;
        /** 1 collected by the viewer, 0 not */
        private int collected;
        /** 1 liked by the viewer, 0 not */
        private int parise;
        /**
         * Sits beside parise; only parise carries the viewer's 1 or 0 flag, and this class gives
         * praise no meaning of its own.
         */
        private int praise;
        private int comment_num;

        public AuthorInfoBean getAuthor_info() {
            return author_info;
        }

        public int getCollected() {
            return collected;
        }

        public int getParise() {
            return parise;
        }

        public int getPraise() {
            return praise;
        }

        public int getComment_num() {
            return comment_num;
        }
    }

    public static class AuthorInfoBean {
        private int uid;
        private String avatar;
        private int followed_num;
        private String nickname;
        /** 1 followed, 3 mutual, other values not followed */
        private int follow_status;
        private int is_vip;
        private int gender;

        public int getUid() {
            return uid;
        }

        public String getAvatar() {
            return avatar;
        }

        public int getFollowed_num() {
            return followed_num;
        }

        public String getNickname() {
            return nickname;
        }

        public int getFollow_status() {
            return follow_status;
        }

        public int getIs_vip() {
            return is_vip;
        }

        public int getGender() {
            return gender;
        }
    }
}
