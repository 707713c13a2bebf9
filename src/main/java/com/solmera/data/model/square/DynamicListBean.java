package com.solmera.data.model.square;

/**
 * One entry of the collected-posts list: the post is in content.
 */
public class DynamicListBean {
    private SquareListBean content;

    public SquareListBean getContent() {
        return content;
    }

    public void setContent(SquareListBean content) {
        this.content = content;
    }
}
