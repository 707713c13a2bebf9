package com.solmera.data.model.gift;

import com.solmera.data.model.BaseApiResponse;

/**
 * gift/get: the claimed gift and its code, {"gift":{"id":..}, "cdk":".."}.
 */
public class GiftGetBean extends BaseApiResponse<GiftGetBean> {
    private GiftBean gift;
    private String cdk;

    public GiftBean getGift() {
        return gift;
    }

    public String getCdk() {
        return cdk;
    }

    public static class GiftBean {
        private int id;

        public int getId() {
            return id;
        }
    }
}
