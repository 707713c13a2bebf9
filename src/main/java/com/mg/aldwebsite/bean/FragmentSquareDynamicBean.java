/*
 * Only the nested DataBean has members; the outer class has no fields or methods, so a post row is
 * written FragmentSquareDynamicBean.DataBean.
 */
package com.mg.aldwebsite.bean;

import java.util.List;

/**
 * Square feed post rows (DataBean) as FragmentSquareDynamicAdapter reads them.
 */
public class FragmentSquareDynamicBean {

    public static class DataBean {
        private String username;
        private String head_img;
        private int gen;
        private String content;
        private int forward_num;
        private int comment_num;
        /**
         * Spelled parise_num, not praise_num as in MineCollectDynamicBean's ContentBean, so the
         * two row types have no accessor name in common.
         */
        private int parise_num;
        /**
         * Null when never set, so check it before counting or showing images.
         */
        private List<String> images;

        public String getUsername() {
            return username;
        }

        public String getHead_img() {
            return head_img;
        }

        public int getGen() {
            return gen;
        }

        public String getContent() {
            return content;
        }

        public int getForward_num() {
            return forward_num;
        }

        public int getComment_num() {
            return comment_num;
        }

        public int getParise_num() {
            return parise_num;
        }

        public List<String> getImages() {
            return images;
        }
    }
}
