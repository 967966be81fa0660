// Stand-in for the SDK's web view bridge library (not rebuilt here): the JavaScript interface
// through which the consent page talks to the app.
package com.netease.ntunisdk.webview;

import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;

import org.json.JSONObject;

/**
 * Registered on the web view under {@link #NAME}. The page calls
 * {@code window.UniCmpBridge.call(method, jsonText)}; the message reaches
 * {@link Callback#callback(JSONObject, String)} on the UI thread.
 */
public class CmpWebViewBridge {
    /** The name the page sees the bridge under. */
    public static final String NAME = "UniCmpBridge";

    /** Hears the page's messages: the message's JSON and its method name. */
    public interface Callback {
        void callback(JSONObject json, String jsMethod);
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Runnable onMessage;
    private volatile Callback callback;

    /** onMessage runs on the UI thread before each page message is handed on. */
    CmpWebViewBridge(Runnable onMessage) {
        this.onMessage = onMessage;
    }

    void setCallback(Callback callback) {
        this.callback = callback;
    }

    /** Hands a message to the callback on the UI thread; it also reports the web view's own events. */
    void post(final String method, final JSONObject json) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                Callback c = callback;
                if (c != null) {
                    c.callback(json, method);
                }
            }
        });
    }

    /** Called by the page (on a web view thread): method name and its JSON argument text. */
    @JavascriptInterface
    public void call(String method, String jsonText) {
        JSONObject json;
        try {
            json = jsonText == null || jsonText.isEmpty() ? new JSONObject() : new JSONObject(jsonText);
        } catch (Exception e) {
            json = new JSONObject();
        }
        if (onMessage != null) {
            mainHandler.post(onMessage);
        }
        post(method, json);
    }
}
