/*
 * Models the activity reply as ret, msg and data, where data holds a ListBean with the page number
 * and the rows. The row type is nested three deep, so it is written
 * FragmentMainActivityBean.DataBeanX.ListBean.DataBean. Nothing here assigns a field, so each one
 * stays 0 or null until the reply fills it, and each getter in the chain must be null-checked
 * before the next.
 */
package com.mg.aldwebsite.bean;

import java.util.List;

/**
 * Reply of article/activity: one page of activities (in_activity 1 = ongoing; remain_day is the label shown).
 */
public class FragmentMainActivityBean {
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
         * A single ListBean object, not a java.util.List, despite the name.
         */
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

            public static class DataBean {
                private int id;
                private String title;
                private String text;
                private String img;
                private String exurl;
                /**
                 * A String shown as is; nothing here turns it into a number of days.
                 */
                private String remain_day;
                /**
                 * An int, while FragmentMainActivity.isGoing is a boolean; comparing it with 1
                 * gives that boolean, and the unset value 0 reads as not ongoing.
                 */
                private int in_activity;
                private String desc;

                public int getId() {
                    return id;
                }

                public String getTitle() {
                    return title;
                }

                public String getText() {
                    return text;
                }

                public String getImg() {
                    return img;
                }

                public String getExurl() {
                    return exurl;
                }

                public String getRemain_day() {
                    return remain_day;
                }

                public int getIn_activity() {
                    return in_activity;
                }

                public String getDesc() {
                    return desc;
                }
            }
        }
    }
}
