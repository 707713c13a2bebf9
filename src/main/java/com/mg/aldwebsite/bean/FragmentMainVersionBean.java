/*
 * Models the game-version reply as ret, msg and data, where data holds a ListBean with the page
 * number and version rows of id, title, image and link.
 */
package com.mg.aldwebsite.bean;

import java.util.List;

/**
 * Reply of article/version: one page of game versions, newest first.
 */
public class FragmentMainVersionBean {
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
        private ListBean list;

        public ListBean getList() {
            return list;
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

            /**
             * Has no status field, unlike FragmentCompetitionBean's ListBean, so anything like
             * FragmentMainVersion.isGoing has to come from outside the row.
             */
            public static class DataBean {
                private int id;
                private String title;
                private String img;
                private String exurl;

                public int getId() {
                    return id;
                }

                public String getTitle() {
                    return title;
                }

                public String getImg() {
                    return img;
                }

                public String getExurl() {
                    return exurl;
                }
            }
        }
    }
}
