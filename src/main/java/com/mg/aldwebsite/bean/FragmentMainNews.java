/*
 * Holds one article row as a mutable model. The 11-argument constructor sets the common fields,
 * and the 13-argument one delegates to it and then sets type and is_master as well. The adapter
 * reads itemType to pick the row layout and is_master to decide the detail page.
 */
package com.mg.aldwebsite.bean;

/**
 * One row of an article list (newest, strategies, search). itemType picks the row layout;
 * is_master -1 (the short constructor) keeps the adapter's own detail-page type.
 */
public class FragmentMainNews {
    public int id;
    public String title;
    public long time;
    /**
     * comments is a String and comment_nums an int; both are stored as given and nothing here
     * links them.
     */
    public String comments;
    public String imgUrl;
    public String contentUrl;
    public boolean isRecommend;
    public int itemType;
    public boolean isSelect;
    public int comment_nums;
    public String desc;
    public int type;
    /**
     * The initializer runs before either constructor body, so the 11-argument constructor leaves
     * -1 here and only the 13-argument one overwrites it; passing 0, for example, replaces -1 with
     * 0.
     */
    public int is_master = -1;

    public FragmentMainNews(int id, String title, long time, String comments, String imgUrl, String contentUrl,
                            boolean isRecommend, int itemType, boolean isSelect, int comment_nums, String desc) {
        this.id = id;
        this.title = title;
        this.time = time;
        this.comments = comments;
        this.imgUrl = imgUrl;
        this.contentUrl = contentUrl;
        this.isRecommend = isRecommend;
        this.itemType = itemType;
        this.isSelect = isSelect;
        this.comment_nums = comment_nums;
        this.desc = desc;
    }

    public FragmentMainNews(int id, String title, long time, String comments, String imgUrl, String contentUrl,
                            boolean isRecommend, int itemType, boolean isSelect, int comment_nums, String desc,
                            int type, int is_master) {
        // Delegating first sets the shared fields the same way in both constructors; type and
        // is_master are set after it, and type stays 0 in the short form.
        this(id, title, time, comments, imgUrl, contentUrl, isRecommend, itemType, isSelect, comment_nums, desc);
        this.type = type;
        this.is_master = is_master;
    }
}
