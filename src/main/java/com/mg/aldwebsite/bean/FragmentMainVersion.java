package com.mg.aldwebsite.bean;

/**
 * One row of the version list (also the competition list). isGoing: 1 newest, 2 old, else grey.
 */
public class FragmentMainVersion {
    public String imgUrl;
    public String contentUrl;
    public int isGoing;
    public int id;
    public String title;

    public FragmentMainVersion(String imgUrl, String contentUrl, int isGoing, int id, String title) {
        this.imgUrl = imgUrl;
        this.contentUrl = contentUrl;
        this.isGoing = isGoing;
        this.id = id;
        this.title = title;
    }
}
