/*
 * JavaScript bridge object. A page calls postMessage with a JSON string holding a numeric cmd
 * field. Command 201 makes the bridge answer by calling GetCid("Android") on the UI thread, which
 * the fragment turns back into a JavaScript call. Any other cmd, or a string that does not parse,
 * is ignored.
 */
package com.mg.aldwebsite.ui.webview;

import android.webkit.JavascriptInterface;

import com.lzy.okgo.utils.HttpUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class WebRetSuperCall {

    private SuperCallBack mWebCallback;

    public WebRetSuperCall(SuperCallBack webRetCallback) {
        mWebCallback = webRetCallback;
    }

    /**
     * WebView calls this off the main thread, which is why the reply is posted to the UI thread
     * before it touches the WebView.
     */
    @JavascriptInterface
    public void postMessage(String data) {
        try {
            JSONObject jsonObject = new JSONObject(data);
            // Throws JSONException if cmd is missing or not a number, and that ends up in the
            // empty catch block.
            int cmd = jsonObject.getInt("cmd");
            switch (cmd) {
                case 201:
                    HttpUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if(null != mWebCallback) {
                                // The fixed value "Android" is the cid every 201 request receives.
                                mWebCallback.GetCid("Android");
                            }
                        }
                    });

                    break;
                default:
                    break;
            }
        } catch (JSONException e) {
        }
    }

    public interface SuperCallBack {
        void GetCid(String cid);
    }
}
