/*
 * Gson maps one page of collected topics: the reply's list object becomes ListBean, its array
 * fills dataX, and each entry wraps one SquareTopicBean under content. Callers walk getList(),
 * then getDataX(), then getContent() for each item, and any level stays null when the reply leaves
 * that key out.
 */
package com.solmera.data.model.user;

import com.google.gson.annotations.SerializedName;
import com.solmera.data.model.BaseApiResponse;
import com.solmera.data.model.square.SquareTopicBean;

import java.util.List;

/**
 * user/favorite with type 5: one page of my collected topics (type 5), {"list":{"data":[{"content":...}]}}.
 */
public class UserCollectTopicBean extends BaseApiResponse<UserCollectTopicBean> {
    private ListBean list;

    public ListBean getList() {
        return list;
    }

    public void setList(ListBean list) {
        this.list = list;
    }

    public static class ListBean {
        /**
         * Gson fills this list from either the key data or dataX, and writes it back as data.
         */
        @SerializedName(value = "data", alternate = {"dataX"})
        private List<DataXBean> dataX;

        public List<DataXBean> getDataX() {
            return dataX;
        }

        public void setDataX(List<DataXBean> dataX) {
            this.dataX = dataX;
        }

        public static class DataXBean {
            private SquareTopicBean content;

            public SquareTopicBean getContent() {
                return content;
            }

            public void setContent(SquareTopicBean content) {
                this.content = content;
            }
        }
    }
}
