/*
 * Models the collected-posts reply as ret, msg and data, where data holds the page number and a
 * list of ItemBean wrappers, each holding one post as a ContentBean. Unlike the FragmentMain
 * beans, the page sits directly in data with no ListBean between. A row is reached through three
 * getters, getData, getData and getContent, and each can return null, so each step needs a check.
 * ContentBean's fields line up with CollectDyanmic's, except that its id appears there as artId.
 * Nothing here assigns a field, so each one reads 0 or null until the reply fills it.
 */
package com.mg.aldwebsite.bean;

import java.util.List;

/**
 * Reply of user/favorite type 4 as the old posts tab reads it: data.data[{content: the post}].
 */
public class MineCollectDynamicBean {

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
        private int page;
        /**
         * Null when never set, so check it before iterating.
         */
        private List<ItemBean> data;

        public int getPage() {
            return page;
        }

        public List<ItemBean> getData() {
            return data;
        }

        public static class ItemBean {
            /**
             * The only field of ItemBean, so each list entry adds one level of nesting around the
             * post.
             */
            private ContentBean content;

            public ContentBean getContent() {
                return content;
            }

            public static class ContentBean {
                private int uid;
                /**
                 * Named id here but artId in CollectDyanmic.
                 */
                private int id;
                private String username;
                private int gen;
                private String head_img;
                private String topic;
                private String content;
                private int praise_num;
                private int comment_num;
                private int forward_num;
                /**
                 * is_praise and is_follow are int flags, not booleans; the unset value is 0.
                 */
                private int is_praise;
                private int is_follow;
                /**
                 * from_id through from_content share the from_ prefix and match the CollectDyanmic
                 * fields of the same names and types.
                 */
                private int from_id;
                private String from_name;
                private String from_img;
                private String from_content;
                /**
                 * A long, matching CollectDyanmic.create_time.
                 */
                private long create_time;
                /**
                 * Null when never set, and CollectDyanmic keeps whatever list it is given, so a
                 * null here stays null there unless the caller replaces it.
                 */
                private List<String> images;

                public int getUid() {
                    return uid;
                }

                public int getId() {
                    return id;
                }

                public String getUsername() {
                    return username;
                }

                public int getGen() {
                    return gen;
                }

                public String getHead_img() {
                    return head_img;
                }

                public String getTopic() {
                    return topic;
                }

                public String getContent() {
                    return content;
                }

                public int getPraise_num() {
                    return praise_num;
                }

                public int getComment_num() {
                    return comment_num;
                }

                public int getForward_num() {
                    return forward_num;
                }

                public int getIs_praise() {
                    return is_praise;
                }

                public int getIs_follow() {
                    return is_follow;
                }

                public int getFrom_id() {
                    return from_id;
                }

                public String getFrom_name() {
                    return from_name;
                }

                public String getFrom_img() {
                    return from_img;
                }

                public String getFrom_content() {
                    return from_content;
                }

                public long getCreate_time() {
                    return create_time;
                }

                public List<String> getImages() {
                    return images;
                }
            }
        }
    }
}
