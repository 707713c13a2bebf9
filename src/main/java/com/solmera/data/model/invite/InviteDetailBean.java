/*
 * Uses the same envelope-and-payload shape: data parses into another InviteDetailBean that holds
 * the list, the counts and the next gift. Under Gson's default naming the field names are the JSON
 * keys, and the nested classes are plain beans with no envelope.
 */
package com.solmera.data.model.invite;

import com.solmera.data.model.BaseApiResponse;

import java.util.List;

/**
 * invite/info: one page of my invitees (with the reward gift each brought) and the progress to the next reward.
 */
public class InviteDetailBean extends BaseApiResponse<InviteDetailBean> {
    /**
     * Null when the key is absent; the getter adds no fallback.
     */
    private List<ListBean> list;
    private int invite_num;
    private int gift_num;
    /**
     * Null if absent, so read num and info behind a null check.
     */
    private NextGiftBean next_gift;

    public List<ListBean> getList() {
        return list;
    }

    public int getInvite_num() {
        return invite_num;
    }

    public int getGift_num() {
        return gift_num;
    }

    public NextGiftBean getNext_gift() {
        return next_gift;
    }

    public static class ListBean {
        private String head_img;
        private String username;
        // seconds
        private long created_at;
        private GiftBean gift;

        public String getHead_img() {
            return head_img;
        }

        public String getUsername() {
            return username;
        }

        /**
         * Multiply by 1000L for milliseconds, e.g. 1500000000 becomes 1500000000000.
         */
        public long getCreated_at() {
            return created_at;
        }

        public GiftBean getGift() {
            return gift;
        }

        public static class GiftBean {
            private int id;
            private String name;
            // empty until claimed
            private String cdk;

            public int getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public String getCdk() {
                return cdk;
            }

            /**
             * The only setter in this file, so a held entry can record a cdk after the bean has
             * been parsed.
             */
            public void setCdk(String cdk) {
                this.cdk = cdk;
            }
        }
    }

    public static class NextGiftBean {
        // invitees needed
        private int num;
        /**
         * Holds the name and image; null if the key is missing.
         */
        private InfoBean info;

        public int getNum() {
            return num;
        }

        public InfoBean getInfo() {
            return info;
        }

        public static class InfoBean {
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
