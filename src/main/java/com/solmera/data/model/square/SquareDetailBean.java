/*
 * Groups one square post's detail, made of the post as a SquareListBean, a SquareCommentBean and a
 * long tag_time, in a response type parameterized by itself. Its getters return null for an absent
 * field; none of them substitutes a default.
 */
package com.solmera.data.model.square;

import com.solmera.data.model.BaseApiResponse;

public class SquareDetailBean extends BaseApiResponse<SquareDetailBean>{

    private SquareListBean article;
    private long tag_time;
    private SquareCommentBean commentLists;

    public SquareListBean getArticle() {
        return article;
    }

    public void setArticle(SquareListBean article) {
        this.article = article;
    }

    public long getTag_time() {
        return tag_time;
    }

    public void setTag_time(long tag_time) {
        this.tag_time = tag_time;
    }

    public SquareCommentBean getCommentLists() {
        return commentLists;
    }

    public void setCommentLists(SquareCommentBean commentLists) {
        this.commentLists = commentLists;
    }
}
