/*
 * Models the competition reply as ret, msg and a data object holding a list of ListBean rows, each
 * with an id, title, image and status.
 */
package com.mg.aldwebsite.bean;

import java.util.List;

/**
 * Reply of article/videoMatchCategory: the video competitions. status 1 ongoing, 2 ended.
 */
public class FragmentCompetitionBean {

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
         * Null when never set, so check it before iterating.
         */
        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }
    }

    public static class ListBean {
        private int id;
        private String title;
        private String img;
        private int status;

        public int getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getImg() {
            return img;
        }

        /**
         * Reads 0 when never set, which is neither 1 nor 2.
         */
        public int getStatus() {
            return status;
        }
    }
}
