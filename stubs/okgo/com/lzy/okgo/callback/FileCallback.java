// Stand-in for OkGo's com.lzy.okgo.callback.FileCallback: saves the body to a file (default folder
// <external storage>/download, default name the URL's last path segment), reporting downloadProgress.
package com.lzy.okgo.callback;

import android.os.Environment;

import com.lzy.okgo.model.Progress;
import com.lzy.okgo.utils.HttpUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

import okhttp3.ResponseBody;

public abstract class FileCallback extends AbsCallback<File> {

    private final String destFileDir;
    private final String destFileName;

    public FileCallback(String destFileName) {
        this(null, destFileName);
    }

    public FileCallback(String destFileDir, String destFileName) {
        this.destFileDir = destFileDir;
        this.destFileName = destFileName;
    }

    @Override
    public File convertResponse(okhttp3.Response response) throws Throwable {
        String dirPath = destFileDir != null ? destFileDir
                : Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "download";
        File dir = new File(dirPath);
        if (!dir.exists() && !dir.mkdirs()) throw new IllegalStateException("cannot create " + dir);
        String name = destFileName;
        // Unlike OkGo, which first looks for a file name in the Content-Disposition header, this
        // stub uses only the URL's last path segment, or "download" when the path has none.
        if (name == null || name.isEmpty()) {
            List<String> segments = response.request().url().pathSegments();
            name = segments.isEmpty() || segments.get(segments.size() - 1).isEmpty()
                    ? "download" : segments.get(segments.size() - 1);
        }
        File file = new File(dir, name);
        ResponseBody body = response.body();
        final Progress progress = new Progress();
        progress.url = response.request().url().toString();
        progress.fileName = name;
        progress.filePath = file.getAbsolutePath();
        progress.totalSize = body == null ? -1 : body.contentLength();
        if (body != null) {
            long lastReport = 0;
            byte[] buffer = new byte[8192];
            try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    progress.add(n);
                    long now = System.currentTimeMillis();
                    if (now - lastReport >= 100) {
                        lastReport = now;
                        report(progress.copy());
                    }
                }
            }
        }
        progress.fraction = 1f;
        report(progress.copy());
        return file;
    }

    private void report(final Progress snapshot) {
        HttpUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                downloadProgress(snapshot);
            }
        });
    }
}
