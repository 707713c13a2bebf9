package com.solmera.data.model.square;

import java.util.List;

/**
 * The comment page inside a post detail: {"data":[comment, ...]}.
 */
public class SquareCommentBean {
    private List<SquareCommentDetail> data;

    public List<SquareCommentDetail> getData() {
        return data;
    }

    public void setData(List<SquareCommentDetail> data) {
        this.data = data;
    }
}
