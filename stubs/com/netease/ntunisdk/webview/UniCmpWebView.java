// Stand-in for the SDK's web view library (not rebuilt here): the web view the consent screens
// show their page in, with the bridge the page talks through and a load alarm.
package com.netease.ntunisdk.webview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.netease.ntunisdk.base.UniSdkUtils;
import com.netease.ntunisdk.base.utils.LoadingDialog;

import org.json.JSONObject;

public class UniCmpWebView extends WebView {
    private static final String TAG = "UniCmpWebView";

    /** Options shared by every UniCmpWebView. */
    public static class Config {
        private volatile boolean loadLocalJS;

        /** Records whether the screens want the library's local script; nothing here reads it. */
        public void setLoadLocalJS(boolean loadLocalJS) {
            this.loadLocalJS = loadLocalJS;
        }
    }

    private static final Config CONFIG = new Config();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final CmpWebViewBridge bridge = new CmpWebViewBridge(new Runnable() {
        @Override
        public void run() {
            // A page that speaks has loaded.
            pageLoaded();
        }
    });
    private final Runnable alarm = new Runnable() {
        @Override
        public void run() {
            if (!pageFinished) {
                UniSdkUtils.d(TAG, "page not loaded within " + timeout + " ms");
                reportPageError("timeout");
            }
        }
    };
    private boolean needShowButton = true;
    private boolean supportClearFocus = false;
    private boolean htmlProtocol = false;
    private int timeout = 0;
    private boolean pageFinished = false;
    private boolean errorReported = false;

    public UniCmpWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static Config getConfig() {
        return CONFIG;
    }

    /** Whether the page's own zoom buttons show. */
    public void setNeedShowButton(boolean needShowButton) {
        this.needShowButton = needShowButton;
    }

    /** Whether the view takes focus for the page's inputs and gives it up once the page has loaded. */
    public void setSupportClearFocus(boolean supportClearFocus) {
        this.supportClearFocus = supportClearFocus;
    }

    /** True for a plain HTML protocol text: then no JavaScript, storage or bridge. */
    public void setHTMLProtocol(boolean htmlProtocol) {
        this.htmlProtocol = htmlProtocol;
    }

    /** Milliseconds the page has to finish loading after loadingAlarm; 0 or less: no limit. */
    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public void setWebBridgeCallback(CmpWebViewBridge.Callback callback) {
        bridge.setCallback(callback);
    }

    /** Sets the view up with the options the setters recorded. */
    public void initWebView() {
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(!htmlProtocol);
        settings.setDomStorageEnabled(!htmlProtocol);
        settings.setBuiltInZoomControls(needShowButton);
        settings.setDisplayZoomControls(needShowButton);
        setFocusable(supportClearFocus);
        setFocusableInTouchMode(supportClearFocus);
        if (!htmlProtocol) {
            addJavascriptInterface(bridge, CmpWebViewBridge.NAME);
        }
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                pageFinished = false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                pageLoaded();
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                if (request.isForMainFrame()) {
                    reportPageError(String.valueOf(error.getDescription()));
                }
            }
        });
    }

    /**
     * Shows the loading dialog while url loads; if the page has not finished within the timeout,
     * or fails, the callback hears "onPageError".
     */
    public void loadingAlarm(String url) {
        UniSdkUtils.d(TAG, "loadingAlarm: " + url);
        pageFinished = false;
        errorReported = false;
        if (getContext() instanceof Activity) {
            LoadingDialog.getInstance((Activity) getContext()).show();
        }
        handler.removeCallbacks(alarm);
        if (timeout > 0) {
            handler.postDelayed(alarm, timeout);
        }
    }

    private void pageLoaded() {
        if (pageFinished) {
            return;
        }
        pageFinished = true;
        handler.removeCallbacks(alarm);
        if (getContext() instanceof Activity) {
            LoadingDialog.getInstance((Activity) getContext()).dismiss();
        }
        if (supportClearFocus) {
            clearFocus();
        }
    }

    private void reportPageError(String reason) {
        if (errorReported) {
            return;
        }
        errorReported = true;
        handler.removeCallbacks(alarm);
        UniSdkUtils.d(TAG, "page error: " + reason);
        bridge.post("onPageError", new JSONObject());
    }

    @Override
    public void destroy() {
        handler.removeCallbacks(alarm);
        bridge.setCallback(null);
        super.destroy();
    }
}
