/*
 * The payload of square/replyList, reached through getData(). Gson fills comment, tag_time and
 * replyList, and replyList wraps its replies in a nested {"data":[...]} object.
 */
package com.solmera.data.model.square;

import com.solmera.data.model.BaseApiResponse;

import java.util.List;

/**
 * square/replyList: the comment, the page-1 tag_time and a page of replies.
 */
public class SquareReplyListBean extends BaseApiResponse<SquareReplyListBean> {
    private SquareCommentDetail comment;
    private long tag_time;
    private ReplyListBean replyList;

    /**
     * Unlike the string getters of the nested beans, these getters return null when a key is
     * absent.
     */
    public SquareCommentDetail getComment() {
        return comment;
    }

    public void setComment(SquareCommentDetail comment) {
        this.comment = comment;
    }

    public long getTag_time() {
        return tag_time;
    }

    public void setTag_time(long tag_time) {
        this.tag_time = tag_time;
    }

    public ReplyListBean getReplyList() {
        return replyList;
    }

    public void setReplyList(ReplyListBean replyList) {
        this.replyList = replyList;
    }

    /**
     * A plain wrapper with no envelope; each reply in it leaves its inherited code, msg and data
     * unset.
     */
    public static class ReplyListBean {
        private List<SquareReplyDetailBean> data;

        public List<SquareReplyDetailBean> getData() {
            return data;
        }

        public void setData(List<SquareReplyDetailBean> data) {
            this.data = data;
        }
    }
}
