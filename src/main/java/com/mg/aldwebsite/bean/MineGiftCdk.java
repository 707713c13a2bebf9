package com.mg.aldwebsite.bean;

/**
 * One row of "my gifts": a claimed gift with its code, or a reward gift still to claim (empty code,
 * tips and id set).
 */
public class MineGiftCdk {

    public String giftIcon;
    public String giftName;
    public String giftDate;
    public String giftCdk;
    public String giftTips;
    public String giftId;

    public MineGiftCdk(String giftIcon, String giftName, String giftDate, String giftCdk) {
        this.giftIcon = giftIcon;
        this.giftName = giftName;
        this.giftDate = giftDate;
        this.giftCdk = giftCdk;
    }

    public MineGiftCdk(String giftIcon, String giftName, String giftDate, String giftCdk, String giftTips, String giftId) {
        this(giftIcon, giftName, giftDate, giftCdk);
        this.giftTips = giftTips;
        this.giftId = giftId;
    }
}
