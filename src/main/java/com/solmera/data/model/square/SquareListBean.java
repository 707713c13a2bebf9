/*
 * Holds one post as Gson parses it and as the app carries it between screens through Java
 * serialization. Each field has a getter and a setter. String getters map null to "", getImages
 * maps null to a fresh empty list, and int and long fields default to 0 when a key is missing. One
 * transient flag tracks selection in the collect list; under Gson's defaults it is neither read
 * from nor written to JSON, and Java serialization skips it too.
 */
package com.solmera.data.model.square;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One square post (also a forward, or a message item). Flags are ints, above 0 meaning true;
 * create_time is in seconds. Serializable because it travels in an Intent to the publisher.
 * Strings and images never come back null.
 */
public class SquareListBean implements Serializable {
    /**
     * artId and id are separate int fields filled from separate keys; the class never copies one
     * into the other.
     */
    private int artId;
    private int id;
    private int uid;
    private String username;
    private String head_img;
    private int gen;
    private int is_vip;
    /**
     * Seconds; e.g. 1600000000 × 1000L gives the millisecond value that Java time classes expect.
     */
    private long create_time;
    private String content;
    private String topic;
    /**
     * Gson creates an ArrayList here by default, which keeps the bean serializable for the Intent.
     */
    private List<String> images;
    private int from_id;
    private String from_name;
    private String from_content;
    private String from_img;
    private int is_del;
    private int is_praise;
    private int praise_num;
    private int is_collect;
    private int is_follow;
    private int anonymous;
    private int forward_num;
    private int comment_num;
    private int type;
    private String name;
    private String name_content;
    /**
     * Unlike the int ids above, comment_id is a String and reads as "" when missing.
     */
    private String comment_id;

    public int getArtId() {
        return artId;
    }

    public void setArtId(int artId) {
        this.artId = artId;
    }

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

    /**
     * Null becomes "", so the result can go straight into a TextView or a string comparison; the
     * field itself keeps the null.
     */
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

    public long getCreate_time() {
        return create_time;
    }

    public void setCreate_time(long create_time) {
        this.create_time = create_time;
    }

    public String getContent() {
        return content == null ? "" : content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTopic() {
        return topic == null ? "" : topic;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }

    /**
     * A null list yields a new empty ArrayList on each call, so items added to it are lost. A
     * stored list is returned itself, so changes to it change the bean.
     */
    public List<String> getImages() {
        return images == null ? new ArrayList<String>() : images;
    }

    /**
     * Storing null is allowed; getImages then goes back to returning fresh empty lists.
     */
    public void setImages(List<String> images) {
        this.images = images;
    }

    public int getFrom_id() {
        return from_id;
    }

    public void setFrom_id(int from_id) {
        this.from_id = from_id;
    }

    public String getFrom_name() {
        return from_name == null ? "" : from_name;
    }

    public void setFrom_name(String from_name) {
        this.from_name = from_name;
    }

    public String getFrom_content() {
        return from_content == null ? "" : from_content;
    }

    public void setFrom_content(String from_content) {
        this.from_content = from_content;
    }

    public String getFrom_img() {
        return from_img == null ? "" : from_img;
    }

    public void setFrom_img(String from_img) {
        this.from_img = from_img;
    }

    public int getIs_del() {
        return is_del;
    }

    public void setIs_del(int is_del) {
        this.is_del = is_del;
    }

    public int getIs_praise() {
        return is_praise;
    }

    public void setIs_praise(int is_praise) {
        this.is_praise = is_praise;
    }

    /**
     * praise_num and is_praise are independent fields; a caller that changes one must update the
     * other itself.
     */
    public int getPraise_num() {
        return praise_num;
    }

    public void setPraise_num(int praise_num) {
        this.praise_num = praise_num;
    }

    public int getIs_collect() {
        return is_collect;
    }

    public void setIs_collect(int is_collect) {
        this.is_collect = is_collect;
    }

    public int getIs_follow() {
        return is_follow;
    }

    public void setIs_follow(int is_follow) {
        this.is_follow = is_follow;
    }

    public int getAnonymous() {
        return anonymous;
    }

    public void setAnonymous(int anonymous) {
        this.anonymous = anonymous;
    }

    public int getForward_num() {
        return forward_num;
    }

    public void setForward_num(int forward_num) {
        this.forward_num = forward_num;
    }

    public int getComment_num() {
        return comment_num;
    }

    public void setComment_num(int comment_num) {
        this.comment_num = comment_num;
    }

    /**
     * type is kept as a raw int with no check on its range.
     */
    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getName() {
        return name == null ? "" : name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName_content() {
        return name_content == null ? "" : name_content;
    }

    public void setName_content(String name_content) {
        this.name_content = name_content;
    }

    public String getComment_id() {
        return comment_id == null ? "" : comment_id;
    }

    public void setComment_id(String comment_id) {
        this.comment_id = comment_id;
    }

    /**
     * Local selection in the collect list's edit mode; not part of the JSON.
     */
    private transient boolean isCollectChecked;

    /**
     * Starts false on every parsed or deserialized instance, because both Gson and Java
     * serialization skip transient fields; e.g. a checked post sent through an Intent arrives
     * unchecked.
     */
    public boolean isCollectChecked() {
        return isCollectChecked;
    }

    /**
     * Changes only local state; nothing here sends the selection anywhere.
     */
    public void setCollectChecked(boolean collectChecked) {
        isCollectChecked = collectChecked;
    }
}
