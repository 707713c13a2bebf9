/*
 * Models the update-check reply as ret, msg and data, where data wraps a VersionBean with the
 * server's version number, its description and the package link. VersionBean is nested directly in
 * CheckUpdataBean and not in DataBean, so it is written CheckUpdataBean.VersionBean.
 */
package com.mg.aldwebsite.bean;

/**
 * app/version 的返回：{"ret":0,"msg":"","data":{"version":{"version":13,"description":"...","pkg":"apk url"}}}
 */
public class CheckUpdataBean {

    private int ret;
    private String msg;
    private DataBean data;

    public int getRet() {
        return ret;
    }

    public String getMsg() {
        return msg;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private VersionBean version;

        public VersionBean getVersion() {
            return version;
        }
    }

    public static class VersionBean {
        /** 服务器上的 versionCode */
        private int version;
        private String description;
        private String pkg;

        /**
         * Reads 0 when never set, which is lower than any positive versionCode.
         */
        public int getVersion() {
            return version;
        }

        public String getDescription() {
            return description;
        }

        public String getPkg() {
            return pkg;
        }
    }
}
