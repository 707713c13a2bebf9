/*
 * Models the newest-articles reply as ret, msg and data, where data holds a list of banners beside
 * a ListBean with the page number and article rows. Banners come as a plain list with no page,
 * while articles are paged. Nothing here assigns a field, so each one reads 0 or null until the
 * reply fills it, and each level must be null-checked before going deeper.
 */
package com.mg.aldwebsite.bean;

import java.util.List;

/**
 * Reply of article/latest: the banners and one page of the newest articles (top 1 = recommended).
 */
public class FragmentMainNewsBean {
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
         * Null when never set, so the banner list must be checked apart from the article list.
         */
        private List<BannersBean> banners;
        /**
         * A single ListBean object holding page and rows, not a java.util.List.
         */
        private ListBean list;

        public List<BannersBean> getBanners() {
            return banners;
        }

        public ListBean getList() {
            return list;
        }

        public static class BannersBean {
            private String img;
            private String exurl;
            private int id;

            public String getImg() {
                return img;
            }

            public String getExurl() {
                return exurl;
            }

            public int getId() {
                return id;
            }
        }

        public static class ListBean {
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
                /**
                 * An int flag, not a boolean; any value but 1, including the unset 0, is not
                 * recommended, which is how FragmentMainNews.isRecommend can be derived.
                 */
                private int top;
                private int comment_nums;
                private String desc;
                /**
                 * type and is_master match the names and int types of the last two parameters of
                 * the 13-argument FragmentMainNews constructor.
                 */
                private int type;
                /**
                 * Reads 0 when never set, unlike FragmentMainNews, whose is_master starts at -1,
                 * so a missing value and a real 0 look the same here.
                 */
                private int is_master;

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

                public int getTop() {
                    return top;
                }

                public int getComment_nums() {
                    return comment_nums;
                }

                public String getDesc() {
                    return desc;
                }

                public int getType() {
                    return type;
                }

                public int getIs_master() {
                    return is_master;
                }
            }
        }
    }
}
