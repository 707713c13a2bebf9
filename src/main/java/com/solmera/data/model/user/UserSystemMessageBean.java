/*
 * Gson maps one page of system messages: list holds ListBean, whose array fills a list of DataBean
 * entries. Every field is read-only after parsing except read_time, which callers can change
 * locally. Absent keys leave objects null and numbers 0, so a message without read_time counts as
 * unread.
 */
package com.solmera.data.model.user;

import com.google.gson.annotations.SerializedName;
import com.solmera.data.model.BaseApiResponse;

import java.util.List;

/**
 * user/message: one page of system messages, {"list":{"data":[{id, time, content, banner, read_time, url}]}}.
 */
public class UserSystemMessageBean extends BaseApiResponse<UserSystemMessageBean> {
    private ListBean list;

    public ListBean getList() {
        return list;
    }

    public static class ListBean {
        /**
         * Either the key data or dataX fills this list.
         */
        @SerializedName(value = "data", alternate = {"dataX"})
        private List<DataBean> dataX;

        public List<DataBean> getDataX() {
            return dataX;
        }

        public static class DataBean {
            private int id;
            // seconds
            private long time;
            private String content;
            private String banner;
            // 0 = unread
            private int read_time;
            private String url;

            public int getId() {
                return id;
            }

            /**
             * The value is in seconds, so it must be multiplied by 1000 before it is passed to
             * DateUtil.getStringTime, which expects milliseconds.
             */
            public long getTime() {
                return time;
            }

            public String getContent() {
                return content;
            }

            public String getBanner() {
                return banner;
            }

            public int getRead_time() {
                return read_time;
            }

            /**
             * A non-zero value makes later getRead_time checks treat the entry as read; 0 keeps it
             * unread.
             */
            public void setRead_time(int read_time) {
                this.read_time = read_time;
            }

            public String getUrl() {
                return url;
            }
        }
    }
}
