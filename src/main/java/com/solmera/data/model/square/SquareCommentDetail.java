/*
 * Serves both as a comment and as the envelope of square/addComment. In that response data parses
 * into a second SquareCommentDetail, while comments parsed inside a list leave their inherited
 * code, msg and data unset. Each String getter turns null into "", while setters store values as
 * given, so a getter still reads "" after null is set.
 */
package com.solmera.data.model.square;

import com.solmera.data.model.BaseApiResponse;

/**
 * A comment on a post (time in seconds); also the response of square/addComment, whose data is
 * the new comment.
 */
public class SquareCommentDetail extends BaseApiResponse<SquareCommentDetail> {
    /**
     * Int fields default to 0 when a key is missing, and the getters return them unchanged.
     */
    private int id;
    private int uid;
    private String username;
    private String head_img;
    private int gen;
    /**
     * is_vip and is_praise are int flags kept as numbers; the class never turns them into
     * booleans.
     */
    private int is_vip;
    private String content;
    /**
     * Seconds; multiply by 1000L before building a millisecond time.
     */
    private long time;
    private int praise;
    private int is_praise;
    private int sum_reply_num;
    private String reply_name;
    private String reply_content;

    public int getId() {
        return id;
    }

    /**
     * Every field has a setter, so a held comment can be edited in place without reparsing.
     */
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

    public String getContent() {
        return content == null ? "" : content;
    }

    public void setContent(String content) {
        this.content = content;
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

    public int getIs_praise() {
        return is_praise;
    }

    public void setIs_praise(int is_praise) {
        this.is_praise = is_praise;
    }

    /**
     * sum_reply_num is a plain count; nothing here keeps it in step with any reply list.
     */
    public int getSum_reply_num() {
        return sum_reply_num;
    }

    public void setSum_reply_num(int sum_reply_num) {
        this.sum_reply_num = sum_reply_num;
    }

    public String getReply_name() {
        return reply_name == null ? "" : reply_name;
    }

    public void setReply_name(String reply_name) {
        this.reply_name = reply_name;
    }

    public String getReply_content() {
        return reply_content == null ? "" : reply_content;
    }

    public void setReply_content(String reply_content) {
        this.reply_content = reply_content;
    }
}
