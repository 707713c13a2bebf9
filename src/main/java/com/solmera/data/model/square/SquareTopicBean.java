/*
 * Parameterised with List<SquareTopicBean>, so a topic-list response's getData() returns the
 * topics. Each topic is itself a SquareTopicBean whose inherited code, msg and data stay unset.
 * Fields map to JSON keys by name, and getTopic turns null into "".
 */
package com.solmera.data.model.square;

import com.solmera.data.model.BaseApiResponse;

import java.util.List;

/**
 * A topic; also the response of the topic lists, whose data is a list of topics.
 */
public class SquareTopicBean extends BaseApiResponse<List<SquareTopicBean>> {
    private int id;
    private String topic;
    /**
     * articleCount is camelCase, unlike the snake_case flags, so under default naming the JSON key
     * must be articleCount.
     */
    private int articleCount;
    private int is_hot;
    private int is_new;
    private int is_collect;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTopic() {
        return topic == null ? "" : topic;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }

    public int getArticleCount() {
        return articleCount;
    }

    public void setArticleCount(int articleCount) {
        this.articleCount = articleCount;
    }

    public int getIs_hot() {
        return is_hot;
    }

    public void setIs_hot(int is_hot) {
        this.is_hot = is_hot;
    }

    public int getIs_new() {
        return is_new;
    }

    public void setIs_new(int is_new) {
        this.is_new = is_new;
    }

    public int getIs_collect() {
        return is_collect;
    }

    public void setIs_collect(int is_collect) {
        this.is_collect = is_collect;
    }

    /**
     * Local selection in the collect list's edit mode; not part of the JSON.
     */
    private transient boolean isCollectChecked;

    /**
     * Starts false for every parsed topic, since Gson skips transient fields by default; only
     * setCollectChecked changes it.
     */
    public boolean isCollectChecked() {
        return isCollectChecked;
    }

    public void setCollectChecked(boolean collectChecked) {
        isCollectChecked = collectChecked;
    }
}
