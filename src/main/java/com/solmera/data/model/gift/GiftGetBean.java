/*
 * Serves as both envelope and payload. Gson parses data into a second GiftGetBean, so gift and cdk
 * are read through getData(); the outer object's own gift and cdk stay unset unless the top level
 * carries them.
 */
package com.solmera.data.model.gift;

import com.solmera.data.model.BaseApiResponse;

/**
 * Reply of gift/get: data.{gift.{id,name,image}, cdk}, the claimed reward gift and its code.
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
        private String name;
        private String image;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getImage() {
            return image;
        }
    }
}
