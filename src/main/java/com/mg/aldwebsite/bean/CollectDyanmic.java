/*
 * Holds one collected post as a mutable row model whose constructor copies each argument into the
 * public field of the same name. Its fields follow the order of MineCollectDynamicBean's
 * ContentBean, except that id appears here as artId and type has no counterpart there.
 */
package com.mg.aldwebsite.bean;

import java.util.List;

/**
 * One row of the collected posts list (the old MineCollectDynamicFragment), with its edit-mode selection.
 */
public class CollectDyanmic {

    public int uid;
    public int artId;
    public String username;
    public int gen;
    public String head_img;
    public String topic;
    public String content;
    public int praise_num;
    public int comment_num;
    public int forward_num;
    public int is_praise;
    public int is_follow;
    /**
     * Only this row model has type; the reply's ContentBean has no such field, so a caller
     * building this from a reply row must supply it.
     */
    public int type;
    public int from_id;
    public String from_name;
    public String from_img;
    public String from_content;
    public long create_time;
    /**
     * The constructor keeps the caller's list itself, so later changes to that list show up here.
     */
    public List<String> images;
    /**
     * A public, mutable field, so toggling a row's selection needs no new object.
     */
    public boolean isSelect;

    public CollectDyanmic(int uid, int artId, String username, int gen, String head_img, String topic, String content,
                          int praise_num, int comment_num, int forward_num, int is_praise, int is_follow, int type,
                          int from_id, String from_name, String from_img, String from_content, long create_time,
                          List<String> images, boolean isSelect) {
        this.uid = uid;
        this.artId = artId;
        this.username = username;
        this.gen = gen;
        this.head_img = head_img;
        this.topic = topic;
        this.content = content;
        this.praise_num = praise_num;
        this.comment_num = comment_num;
        this.forward_num = forward_num;
        this.is_praise = is_praise;
        this.is_follow = is_follow;
        this.type = type;
        this.from_id = from_id;
        this.from_name = from_name;
        this.from_img = from_img;
        this.from_content = from_content;
        this.create_time = create_time;
        this.images = images;
        this.isSelect = isSelect;
    }
}
