/*
 * Response model for an uploaded file: its name, several forms of relative path, and a full URL,
 * alongside the fields inherited from BaseApiResponse. The class passes itself as
 * BaseApiResponse's type argument. Fields use snake case with plain getters and setters, so a
 * default Gson like the one in Convert maps same-named JSON keys onto them without annotations.
 */
package com.solmera.data.model.app;

import com.solmera.data.model.BaseApiResponse;

public class UploadImageBean extends BaseApiResponse<UploadImageBean> {
    //文件名
    private String filename;
    //文件相对路径
    private String relative_path;
    //去掉类别目录后的路径
    private String relative_path_no_catalog;
    //文件相对路径加文件名
    private String relative_full;
    //文件完整路径
    private String url;

    public String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public String getRelative_path() {
        return relative_path;
    }

    public void setRelative_path(String relative_path) {
        this.relative_path = relative_path;
    }

    public String getRelative_path_no_catalog() {
        return relative_path_no_catalog;
    }

    public void setRelative_path_no_catalog(String relative_path_no_catalog) {
        this.relative_path_no_catalog = relative_path_no_catalog;
    }

    public String getRelative_full() {
        return relative_full;
    }

    public void setRelative_full(String relative_full) {
        this.relative_full = relative_full;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
