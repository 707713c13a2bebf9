/*
 * Response model for invitation statistics: counts of invited friends and earned rewards, plus the
 * user's own cdk. Snake-case field names let a default Gson fill them from same-named JSON keys.
 */
package com.solmera.data.model.invite;

import com.solmera.data.model.BaseApiResponse;

public class InviteInfoBean extends BaseApiResponse<InviteInfoBean> {
    //累计邀请好友
    private int invite_num;
    //累计获得奖励
    private int gift_num;
    //自己的cdk
    private String cdk;


    public int getInvite_num() {
        return invite_num;
    }

    public void setInvite_num(int invite_num) {
        this.invite_num = invite_num;
    }

    public int getGift_num() {
        return gift_num;
    }

    public void setGift_num(int gift_num) {
        this.gift_num = gift_num;
    }

    public String getCdk() {
        return cdk;
    }

    public void setCdk(String cdk) {
        this.cdk = cdk;
    }
}
