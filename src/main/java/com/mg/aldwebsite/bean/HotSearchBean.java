package com.mg.aldwebsite.bean;

/**
 * One hot search keyword.
 */
public class HotSearchBean {
    public String hotContent;

    public HotSearchBean(String hotContent) {
        this.hotContent = hotContent;
    }
}
