/*
 * Holds the decoded reply for the gift list, which carries two separate collections. Reward gifts
 * still on offer sit under inviteGift. Gifts already claimed form a paged list, each with its code
 * and with the gift's name and image nested in gift_info. Only getters exist, so fields are filled
 * by direct writes and absent keys stay 0 or null. A claimed row's name and image sit one level
 * deeper than an offered gift's, so readers go through getGift_info() first.
 */
package com.mg.aldwebsite.bean;

import java.util.List;

/**
 * Reply of gift/getList: data.{inviteGift[{id,name,image,day,end_time}], list.{page, data[{cdk,time,
 * gift_info.{name,image}}]}}.
 */
public class MineGiftBean {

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
        private List<InviteGiftBean> inviteGift;
        private ListBean list;

        public List<InviteGiftBean> getInviteGift() {
            return inviteGift;
        }

        public ListBean getList() {
            return list;
        }

        public static class InviteGiftBean {
            private int id;
            private String name;
            private String image;
            private int day;
            /**
             * end_time is a long, unlike the int day beside it, so a value beyond the int range
             * still fits.
             */
            private long end_time;

            public int getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public String getImage() {
                return image;
            }

            public int getDay() {
                return day;
            }

            public long getEnd_time() {
                return end_time;
            }
        }

        public static class ListBean {
            private int page;
            private List<GiftBean> data;

            public int getPage() {
                return page;
            }

            public List<GiftBean> getData() {
                return data;
            }

            public static class GiftBean {
                private String cdk;
                /**
                 * time is a long, the same width as end_time on the offered gifts.
                 */
                private long time;
                private GiftInfoBean gift_info;

                public String getCdk() {
                    return cdk;
                }

                public long getTime() {
                    return time;
                }

                public GiftInfoBean getGift_info() {
                    return gift_info;
                }

                public static class GiftInfoBean {
                    private String name;
                    private String image;

                    public String getName() {
                        return name;
                    }

                    public String getImage() {
                        return image;
                    }
                }
            }
        }
    }
}
