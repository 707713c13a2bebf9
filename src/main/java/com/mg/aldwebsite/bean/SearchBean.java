/*
 * Holds the decoded reply of a search across four kinds at once: lists of users, articles,
 * strategies and videos, plus a NumberBean with the total of each kind. The nested ArticleBean,
 * StrategyBean and VideosBean types are reused as the item types of the searchMore page beans, so
 * changing a field here changes how those pages decode too. Comparing a list's size with its total
 * shows whether more can be fetched: for example, 3 articles returned against an article_num of
 * 12. Only getters exist, so absent keys stay 0 or null.
 */
package com.mg.aldwebsite.bean;

import java.util.List;

/**
 * Reply of article/search: the first results of each kind for a keyword and the total of each kind.
 */
public class SearchBean {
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
        /**
         * Each of these four lists is null, not empty, when its key is absent, so readers check
         * before iterating.
         */
        private List<UserBean> user;
        private List<ArticleBean> article;
        private List<StrategyBean> strategy;
        private List<VideosBean> videos;
        private NumberBean number;

        public List<UserBean> getUser() {
            return user;
        }

        public List<ArticleBean> getArticle() {
            return article;
        }

        public List<StrategyBean> getStrategy() {
            return strategy;
        }

        public List<VideosBean> getVideos() {
            return videos;
        }

        public NumberBean getNumber() {
            return number;
        }

        /**
         * This user hit has no is_follow or signature; only the searchMore user item carries
         * those.
         */
        public static class UserBean {
            private int uid;
            private String nickname;
            private String avatar;
            private int gender;
            private int is_vip;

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
        }

        /**
         * An article hit is dated by show_time, while StrategyBean, whose other fields match
         * these, is dated by add_time, so code handling both must pick the right time getter.
         */
        public static class ArticleBean {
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

        public static class StrategyBean {
            private int id;
            private String title;
            private long add_time;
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

            public long getAdd_time() {
                return add_time;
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

        /**
         * A video hit carries both a video and a link field and has the widest set of fields of
         * the four kinds. It is also the item type of SearchVideoBean's pages.
         */
        public static class VideosBean {
            private int id;
            private int uid;
            private String username;
            private String title;
            private int cid;
            private String author;
            private String desc;
            private String img;
            private String link;
            private String video;
            private int click;
            private int praise;
            /**
             * add_time is a long here and in StrategyBean, while the favourites beans use int for
             * their times.
             */
            private long add_time;
            /**
             * duration is a String, unlike the numeric time fields, so any formatting is whatever
             * the reply held.
             */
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

            public String getLink() {
                return link;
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

        /**
         * Holds the total hits of each kind for the keyword, independent of how many items the
         * lists above hold. A missing total reads as 0.
         */
        public static class NumberBean {
            private int user_num;
            private int article_num;
            private int strategy_num;
            private int video_num;

            public int getUser_num() {
                return user_num;
            }

            public int getArticle_num() {
                return article_num;
            }

            public int getStrategy_num() {
                return strategy_num;
            }

            public int getVideo_num() {
                return video_num;
            }
        }
    }
}
