/*
 * Carries a page of square posts together with a tag_time value, in a response type parameterized
 * by itself.
 */
package com.solmera.data.model.square;

import com.solmera.data.model.BaseApiResponse;

import java.util.ArrayList;
import java.util.List;

public class SquareListObjectBean extends BaseApiResponse<SquareListObjectBean>{

    private List<SquareListBean> lists;
    private long tag_time;

    public List<SquareListBean> getLists() {
        // A missing list yields a new empty ArrayList on each call, so anything added to it is not
        // kept; only setLists stores a list.
        if (lists==null){
            return new ArrayList<>();
        }
        return lists;
    }

    public void setLists(List<SquareListBean> lists) {
        this.lists = lists;
    }

    public long getTag_time() {
        return tag_time;
    }

    public void setTag_time(long tag_time) {
        this.tag_time = tag_time;
    }
}
