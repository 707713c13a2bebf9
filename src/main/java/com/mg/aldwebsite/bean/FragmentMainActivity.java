package com.mg.aldwebsite.bean;

/**
 * One row of the activity list. isGoing: the activity is still on (it opens); lastTime is the
 * remaining-time label.
 */
public class FragmentMainActivity {
    public int id;
    public String title;
    public String content;
    public String contentImaUrl;
    public String contentUrl;
    public String lastTime;
    public boolean isGoing;
    public int type;
    public String desc;

    public FragmentMainActivity(int id, String title, String content, String contentImaUrl, String contentUrl,
                                String lastTime, boolean isGoing, int type, String desc) {
        this.id = id;
        this.title = title;
        this.content = content;
        this.contentImaUrl = contentImaUrl;
        this.contentUrl = contentUrl;
        this.lastTime = lastTime;
        this.isGoing = isGoing;
        this.type = type;
        this.desc = desc;
    }
}
