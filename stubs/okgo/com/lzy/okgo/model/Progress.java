// Stand-in for OkGo's com.lzy.okgo.model.Progress: upload/download progress snapshot handed to
// Callback.uploadProgress / downloadProgress on the main thread.
package com.lzy.okgo.model;

import java.io.Serializable;

public class Progress implements Serializable {

    private static final long serialVersionUID = 1L;

    public String url;
    public String fileName;
    public String filePath;
    /** Done part, 0..1; stays 0 while the total size is unknown. */
    public float fraction;
    /** Total bytes, -1 when unknown. */
    public long totalSize = -1;
    public long currentSize;

    public Progress copy() {
        Progress p = new Progress();
        p.url = url;
        p.fileName = fileName;
        p.filePath = filePath;
        p.fraction = fraction;
        p.totalSize = totalSize;
        p.currentSize = currentSize;
        return p;
    }

    /** Adds bytes and recomputes fraction. */
    public void add(long bytes) {
        currentSize += bytes;
        if (totalSize > 0) fraction = Math.min(1f, currentSize * 1f / totalSize);
    }

    @Override
    public String toString() {
        return "Progress{fraction=" + fraction + ", totalSize=" + totalSize + ", currentSize=" + currentSize
                + ", fileName=" + fileName + ", filePath=" + filePath + ", url=" + url + "}";
    }
}
