/*
 * Holds one video for display, set entirely through a single fourteen-argument constructor and
 * read only through getters, so an instance never changes after it is built. id, uid, cid, praise
 * and add_time are longs, while click is an int. The search reply's video items use int for id,
 * uid, cid and praise, so building from them widens those values without loss.
 */
package com.mg.aldwebsite.bean;

/**
 * One video in a grid or list (search results, video tabs, recommendations).
 * hotType: 0 plain, 1 recommended, 2 hot. videoTime is the duration label ("" hides it).
 */
public class VideoBean {

    private long id;
    private long uid;
    private String username;
    private String title;
    private long cid;
    private String author;
    private String desc;
    private String img;
    private String video;
    private int click;
    private long praise;
    private long add_time;
    private int hotType;
    private String videoTime;

    /**
     * Arguments are positional and several share a type, so swapping title and author, or id and
     * uid, still compiles; callers must keep this order.
     */
    public VideoBean(long id, long uid, String username, String title, long cid, String author, String desc,
                     String img, String video, int click, long praise, long add_time, int hotType, String videoTime) {
        this.id = id;
        this.uid = uid;
        this.username = username;
        this.title = title;
        this.cid = cid;
        this.author = author;
        this.desc = desc;
        this.img = img;
        this.video = video;
        this.click = click;
        this.praise = praise;
        this.add_time = add_time;
        this.hotType = hotType;
        this.videoTime = videoTime;
    }

    public long getId() {
        return id;
    }

    public long getUid() {
        return uid;
    }

    public String getUsername() {
        return username;
    }

    public String getTitle() {
        return title;
    }

    public long getCid() {
        return cid;
    }

    public String getAuthor() {
        return author;
    }

    public String getDesc() {
        return desc;
    }

    public String getImg() {
        return img;
    }

    public String getVideo() {
        return video;
    }

    public int getClick() {
        return click;
    }

    public long getPraise() {
        return praise;
    }

    public long getAdd_time() {
        return add_time;
    }

    public int getHotType() {
        return hotType;
    }

    public String getVideoTime() {
        return videoTime;
    }
}
