package com.mg.aldwebsite.bean;

/**
 * One row of the collected topics list (the old MineCollectTopicFragment), with its edit-mode selection.
 */
public class CollectTopic {

    public int id;
    public String topic;
    public int is_hot;
    public int is_new;
    public int is_collect;
    public int articleCount;
    public boolean isSelect;

    public CollectTopic(int id, String topic, int is_hot, int is_new, int is_collect, int articleCount, boolean isSelect) {
        this.id = id;
        this.topic = topic;
        this.is_hot = is_hot;
        this.is_new = is_new;
        this.is_collect = is_collect;
        this.articleCount = articleCount;
        this.isSelect = isSelect;
    }
}
