/*
 * Serves both as a reply and as the envelope of square/addReply. In that response data parses into
 * a second SquareReplyDetailBean, while replies parsed inside a list leave their inherited code,
 * msg and data unset. String getters turn null into "", and setters store values as given.
 */
package com.solmera.data.model.square;

import com.solmera.data.model.BaseApiResponse;

/**
 * A reply to a comment; reply_id above 0 means it answers another reply (reply_username).
 * Also the response of square/addReply, whose data is the new reply.
 */
public class SquareReplyDetailBean extends BaseApiResponse<SquareReplyDetailBean> {
    private int id;
    private int uid;
    private String username;
    private String head_img;
    private int gen;
    private int is_vip;
    private long time;
    private int praise;
    private int is_praise;
    /**
     * reply_id, reply_uid and reply_username are three separate fields; the class never checks
     * that they agree.
     */
    private int reply_id;
    private int reply_uid;
    private String reply_username;
    private String content;

    /**
     * Int fields absent from the JSON read as 0, so a reply with no reply_id key counts as
     * answering the comment itself.
     */
    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public String getUsername() {
        return username == null ? "" : username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getHead_img() {
        return head_img == null ? "" : head_img;
    }

    public void setHead_img(String head_img) {
        this.head_img = head_img;
    }

    public int getGen() {
        return gen;
    }

    public void setGen(int gen) {
        this.gen = gen;
    }

    public int getIs_vip() {
        return is_vip;
    }

    public void setIs_vip(int is_vip) {
        this.is_vip = is_vip;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public int getPraise() {
        return praise;
    }

    public void setPraise(int praise) {
        this.praise = praise;
    }

    /**
     * is_praise and praise are independent; changing one through its setter leaves the other as it
     * was.
     */
    public int getIs_praise() {
        return is_praise;
    }

    public void setIs_praise(int is_praise) {
        this.is_praise = is_praise;
    }

    public int getReply_id() {
        return reply_id;
    }

    public void setReply_id(int reply_id) {
        this.reply_id = reply_id;
    }

    public int getReply_uid() {
        return reply_uid;
    }

    public void setReply_uid(int reply_uid) {
        this.reply_uid = reply_uid;
    }

    /**
     * A missing name and an empty one both read as "", so this getter alone cannot tell them
     * apart; reply_id is the field that marks a reply to a reply.
     */
    public String getReply_username() {
        return reply_username == null ? "" : reply_username;
    }

    public void setReply_username(String reply_username) {
        this.reply_username = reply_username;
    }

    public String getContent() {
        return content == null ? "" : content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
