/*
 * Holds one anonymous-square entry, with an id, a name and an image, and is also a response type
 * parameterized by a list of itself. Both string getters return an empty string in place of null,
 * so callers need no null check.
 */
package com.solmera.data.model.square;

import com.solmera.data.model.BaseApiResponse;

import java.util.List;

public class SquareAnonymityListBean extends BaseApiResponse<List<SquareAnonymityListBean>>{
    private int id;
    private String anony_name;
    private String anony_img;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getAnony_name() {
        return anony_name == null   ? "" :  anony_name;
    }

    public void setAnony_name(String anony_name) {
        this.anony_name = anony_name;
    }

    public String getAnony_img() {
        return anony_img  == null   ? ""  :    anony_img;
    }

    public void setAnony_img(String anony_img) {
        this.anony_img = anony_img;
    }
}
