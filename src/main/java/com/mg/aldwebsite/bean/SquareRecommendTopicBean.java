package com.mg.aldwebsite.bean;

/**
 * One recommended topic row (SquareRecommendTopicAdapter): name, post count text, new/hot flags, collected.
 */
public class SquareRecommendTopicBean {

    public String topicName;
    public String topicNumber;
    public int isNew;
    public int isHot;
    public boolean topicCollect;
}
