/*
 * Holds one collected news item or video as a mutable row model whose constructor copies each
 * argument into the public field of the same name.
 */
package com.mg.aldwebsite.bean;

/**
 * One row of the collected news / videos lists, with its edit-mode selection.
 */
public class CollectVideo {

    public int id;
    public int type;
    public String title;
    /**
     * time is an int and times a String; both are set only through the constructor, and nothing
     * here keeps them in step.
     */
    public int time;
    public String imgUrl;
    public String contentUrl;
    public String times;
    public boolean isSelect;
    public int commentNum;

    public CollectVideo(int id, int type, String title, int time, String imgUrl, String contentUrl, String times,
                        boolean isSelect, int commentNum) {
        this.id = id;
        this.type = type;
        this.title = title;
        this.time = time;
        this.imgUrl = imgUrl;
        this.contentUrl = contentUrl;
        this.times = times;
        this.isSelect = isSelect;
        this.commentNum = commentNum;
    }
}
