package com.mg.aldwebsite.bean;

import java.util.List;

/**
 * Reply of article/searchMore type 2: one page of matching strategies.
 */
public class SearchStrategyBean {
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
        private StrategyBean strategy;

        public StrategyBean getStrategy() {
            return strategy;
        }

        public static class StrategyBean {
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
        }
    }
}
