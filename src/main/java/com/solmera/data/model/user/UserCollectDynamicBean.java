/*
 * Its data parses into a second UserCollectDynamicBean whose list wraps the page; each entry's
 * post is in DynamicListBean.getContent().
 */
package com.solmera.data.model.user;

import com.google.gson.annotations.SerializedName;
import com.solmera.data.model.BaseApiResponse;
import com.solmera.data.model.square.DynamicListBean;

import java.util.List;

/**
 * user/favorite with type 4: one page of my collected posts (type 4), {"list":{"data":[{"content":...}]}}.
 */
public class UserCollectDynamicBean extends BaseApiResponse<UserCollectDynamicBean> {
    private ListBean list;

    public ListBean getList() {
        return list;
    }

    public void setList(ListBean list) {
        this.list = list;
    }

    public static class ListBean {
        /**
         * Gson writes this field as "data" and reads either "data" or "dataX".
         */
        @SerializedName(value = "data", alternate = {"dataX"})
        private List<DynamicListBean> dataX;

        /**
         * Returns null when neither key is present.
         */
        public List<DynamicListBean> getDataX() {
            return dataX;
        }

        public void setDataX(List<DynamicListBean> dataX) {
            this.dataX = dataX;
        }
    }
}
