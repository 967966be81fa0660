/*
 * Shows a consent dialog inside a framed layout, either by loading a web page passed in the
 * launching intent or, when no page is given or the page reports an error, by fetching a title and
 * text with an HTTP GET and rendering them natively with accept and reject buttons. The web path
 * reports its outcome through bridge callbacks. The native path stores the fetched JSON in
 * responseDataJson, and the buttons later read it to save all-or-nothing purpose and vendor lists
 * before returning a result to the caller. Network callbacks run off the main thread, so the text
 * and button updates are posted back through runOnUiThread. Back presses are ignored; the dialog
 * ends through its buttons, a bridge consent update, a confirmed full-screen page, or when fetched
 * content is unusable.
 */
package com.netease.ntunisdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Browser;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.ntunisdk.base.SdkMgr;
import com.netease.ntunisdk.base.UniSdkUtils;
import com.netease.ntunisdk.base.utils.LoadingDialog;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import com.netease.ntunisdk.webview.CmpWebViewBridge;
import com.netease.ntunisdk.webview.UniCmpWebView;

import java.io.IOException;
import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public class CmpDialogActivity extends Activity {
    /**
     * Web content view. requestCmpContent hides and destroys it before switching to the native
     * layout, and each exit path that follows the web flow destroys it as well.
     */
    protected UniCmpWebView mContentWebView;

    private LinearLayout linearLayout1,linearLayout2,linearLayout21;
    private View rootView;
    private TextView titleTv;
    private TextView contentTv;
    private ImageButton closeButton;
    private Button rejectButton;
    private Button acceptButton;
    /**
     * Screen size in pixels from getScreenInfo, used to size rootView as a fraction of the screen.
     */
    private int mScreenWidth;
    private int mScreenHeight;
    /**
     * Display density, forced to 3.0 when the system reports zero.
     */
    public float mDensity;
    String TAG = "CmpDialogActivityTag";
    /**
     * Read from the intent's isInit extra and only reported in the page log as "1" or "0".
     */
    private boolean mIsInit = false;
    /**
     * Becomes true once native content is shown; until then initButton returns without touching
     * the button rows.
     */
    private boolean isLocal = false;
    /**
     * Last parsed server response, which finishActivity uses to save purposes and vendors. It
     * stays null on the web path or when the request fails.
     */
    private JSONObject responseDataJson;
    /**
     * Fallback body shown when the content request fails. changeContent expects this shape: a span
     * whose text is the link label and whose data-href holds the target.
     */
    public static String CMP_CONTENT = "We use cookies and similar technologies to operate this app / website and support our advertising efforts. These cookies are stored on your device and collect information that may relate to you, your choices, or your device. You can choose to accept or reject non-essential cookies. To learn more, visit our <span data-tag='link' data-href='https://consent-host.example/release/latest_v541.html'>Cookie Policy</span>.";
    /**
     * Created lazily on the first native request and reused if a later page error triggers another
     * one.
     */
    private OkHttpClient mClient;
    /**
     * True when the dialog uses the portrait button row.
     */
    private boolean isPort = false;

    /**
     * Request code for the full-screen page; onActivityResult ignores results that carry any other
     * code.
     */
    public static int requestCodeActivity = 22222;

    /**
     * The activity itself as a Context, cast back to Activity by the LoadingDialog calls and by
     * the runOnUiThread helper from callback threads.
     */
    Context myCtx = CmpDialogActivity.this;
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Re-measures the screen after rotation or resize and resizes the dialog with the same
        // ratios as onCreate. Here isPort follows the measured width and height, and initButton
        // swaps to the matching button row once native content is shown.
        super.onConfigurationChanged(newConfig);
        getScreenInfo(this);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) rootView.getLayoutParams();
        // Example: a 1920x1080 landscape screen gives a 1344x896 dialog, and a 1080x1920 portrait
        // screen gives 950x1305, with fractions truncated by the int cast.
        if (mScreenWidth >= mScreenHeight) {
            layoutParams.width = (int) (mScreenWidth *0.7);
            layoutParams.height =  (int) (mScreenHeight * 0.83);
            isPort = false;
        }else {
            layoutParams.width = (int) (mScreenWidth * 0.88);
            layoutParams.height =  (int) (mScreenHeight * 0.68);
            isPort = true;
        }
        initButton();
        rootView.setLayoutParams(layoutParams);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getScreenInfo(this);
        // In onCreate isPort comes from the configuration orientation, while the dialog size below
        // is chosen by comparing width and height.
        int orientation = getResources().getConfiguration().orientation;
        if(orientation == Configuration.ORIENTATION_PORTRAIT){
            isPort = true;
        }

        // The layout resource is referenced directly here, while the views below are looked up by
        // name through ResUtils.
        setContentView(com.netease.dfjsna.R.layout.activity_cmp_diolog);
        rootView = findViewById(ResUtils.getResId(CmpDialogActivity.this, "root_view", "id"));
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) rootView.getLayoutParams();
        if (mScreenWidth >= mScreenHeight) {
            layoutParams.width = (int) (mScreenWidth *0.7);
            layoutParams.height =  (int) (mScreenHeight * 0.83);
        }else {
            layoutParams.width = (int) (mScreenWidth * 0.88);
            layoutParams.height =  (int) (mScreenHeight * 0.68);
        }

        rootView.setLayoutParams(layoutParams);

        // An empty or missing h5_url selects the native dialog at the end of onCreate; isInit
        // defaults to false.
        String h5Url = getIntent().getStringExtra("h5_url");
        mIsInit = getIntent().getBooleanExtra("isInit",false);
        UniSdkUtils.d(TAG, "h5_url is " + h5Url + "mIsInit is " + mIsInit);
        // Applied to the static web view config before initWebView runs below.
        UniCmpWebView.getConfig().setLoadLocalJS(true);
        mContentWebView = findViewById(ResUtils.getResId(CmpDialogActivity.this, "uni_p_content_webview", "id"));

        linearLayout1 = findViewById(ResUtils.getResId(CmpDialogActivity.this, "linearLayout1", "id"));
        linearLayout21 = findViewById(ResUtils.getResId(CmpDialogActivity.this, "linearLayout21", "id"));
        linearLayout2 = findViewById(ResUtils.getResId(CmpDialogActivity.this, "linearLayout2", "id"));
        titleTv = findViewById(ResUtils.getResId(CmpDialogActivity.this, "cmp_title", "id"));
        contentTv = findViewById(ResUtils.getResId(CmpDialogActivity.this, "cmp_content", "id"));
        // Follows the reject path of finishActivity, so the saved idMap is cleared, any fetched
        // lists are saved as rejected, and the result extra is "1".
        closeButton = findViewById(ResUtils.getResId(CmpDialogActivity.this, "close_button", "id"));
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //直接拒绝关闭
                finishActivity(true);
            }
        });
        mContentWebView.setNeedShowButton(false);
        mContentWebView.setSupportClearFocus(true);
        mContentWebView.setHTMLProtocol(false);
        mContentWebView.initWebView();
        // Read from the NT_CMP_DIALOG_H5_TIMEOUT property, or 3500 when it is unset, and handed to
        // the web view before any page loads.
        int time = SdkMgr.getInst().getPropInt("NT_CMP_DIALOG_H5_TIMEOUT",3500);
        UniSdkUtils.d(TAG, "DIALOG_H5_TIMEOUT: " + time);
        mContentWebView.setTimeout(time);
        // Bridge messages from the page are dispatched by method name; names not listed here are
        // ignored.
        mContentWebView.setWebBridgeCallback(new CmpWebViewBridge.Callback() {
            @Override
            public void callback(JSONObject json, String jsMethod) {
                UniSdkUtils.d(TAG,"CmpWebViewBridge.Callback: jsMethod=" + jsMethod + " json=" + json.toString());
                // Consent was chosen in the page. It is logged as a web view with isWeb "1" and
                // passed unchanged to CmpDataUtil; then the page is destroyed and the activity
                // closes without setting a result here.
                if ("cmpOnUpdateConsent".equals(jsMethod)) {
                    saveDialogClientLog(true);
                    CmpDataUtil.handleCallback(CmpDialogActivity.this,json);
                    mContentWebView.destroy();
                    finish();
                }else if ("onPageError".equals(jsMethod)) {
                    // A page error switches to the native dialog, which hides and destroys this
                    // web view before fetching content.
                    requestCmpContent();
                }else if ("openInnerWebView".equals(jsMethod)) {
                    // Links opened inside the app go to a full-screen activity, and an empty
                    // webUrl is ignored. If that activity returns isConfirm true, onActivityResult
                    // closes this dialog too.
                    String webUrl = json.optString("webUrl", "");
                    if (!TextUtils.isEmpty(webUrl)) {
                        Intent intent = new Intent(CmpDialogActivity.this, CmpFullscreenActivity.class);
                        intent.putExtra("webUrl", webUrl);
                        try {
                            startActivityForResult(intent, requestCodeActivity);
                        } catch (Exception e) {
                            UniSdkUtils.d(TAG, "startCaptureActivity exception:" + e.getMessage());
                        }
                    }
                }else if ("client_log".equals(jsMethod)) {
                    // client_log payloads are forwarded unchanged to the shared callback.
                    CmpDataUtil.getCallback().onFinish(json);
                }else if ("openBrowser".equals(jsMethod)) {
                    String webUrl = json.optString("webUrl", "");
                    if (!TextUtils.isEmpty(webUrl)) {
                        openBrowser(CmpDialogActivity.this, webUrl);
                    }
                }
            }
        });
        if (TextUtils.isEmpty(h5Url)) {
            //用本地弹窗
            requestCmpContent();
        } else {
            //webview
            mContentWebView.loadUrl(h5Url);
            mContentWebView.loadingAlarm(h5Url);
        }
    }

    /**
     * Picks the portrait or landscape pair of buttons and shows only that row. The listeners are
     * reattached each time because the chosen pair can change on rotation. Accept and reject both
     * go through finishActivity and differ only in the reject flag.
     */
    private void initButton() {
        if (!isLocal) {
            return;
        }

        if (isPort) {
            rejectButton = findViewById(ResUtils.getResId(CmpDialogActivity.this, "reject_button1", "id"));
            acceptButton = findViewById(ResUtils.getResId(CmpDialogActivity.this, "accept_button1", "id"));
            linearLayout21.setVisibility(View.VISIBLE);
            linearLayout2.setVisibility(View.GONE);
        } else {
            rejectButton = findViewById(ResUtils.getResId(CmpDialogActivity.this, "reject_button", "id"));
            acceptButton = findViewById(ResUtils.getResId(CmpDialogActivity.this, "accept_button", "id"));
            linearLayout21.setVisibility(View.GONE);
            linearLayout2.setVisibility(View.VISIBLE);
        }
        rejectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivity(true);
            }
        });
        acceptButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivity(false);
            }
        });
    }

    /**
     * Sends a page-view event through the shared callback, nested as step, then raw_info with key
     * "page", then a segmentation holding page_name, isWeb and isInit as "1" or "0". JSON errors
     * are only logged. It is called with true after web consent and false when native content is
     * shown.
     */
    private void saveDialogClientLog(boolean isWeb) {
        //经分埋点
        try {
            JSONObject segmentation = new JSONObject();
            segmentation.put("page_name", "alert");
            segmentation.put("isWeb", isWeb?"1":"0");
            segmentation.put("isInit", mIsInit?"1":"0");

            JSONObject rawInfo =  new JSONObject();
            rawInfo.put("key", "page");
            rawInfo.put("segmentation", segmentation);

            JSONObject json = new JSONObject();
            json.put("step", "ngconsentmanager_page_alert");
            json.put("raw_info", rawInfo);
            CmpDataUtil.getCallback().onFinish(json);
        }catch (Exception e) {
            UniSdkUtils.d(TAG, e.getMessage());
        }
    }
    /**
     * Reads the default display's metrics into the size and density fields.
     */
    private void getScreenInfo(Activity act) {
        DisplayMetrics dm = new DisplayMetrics();
        act.getWindowManager().getDefaultDisplay().getMetrics(dm);
        mDensity = dm.density;
        if (0.0F == mDensity) {
            mDensity = 3.0F;
        }

        mScreenWidth = dm.widthPixels;
        mScreenHeight = dm.heightPixels;
        int densityDpi = dm.densityDpi;

        // For this one device model at 320 dpi, a reported 2201x1080 or 1080x2201 is replaced by
        // 1467x720 or 720x1467 in the same orientation; any other size is kept.
        if ("vivo X21UD A".equals(Build.MODEL)) {
            if (densityDpi == 320) {
                if (mScreenWidth == 2201 && mScreenHeight == 1080) {
                    mScreenWidth = 1467;
                    mScreenHeight = 720;
                } else if (mScreenWidth == 1080 && mScreenHeight == 2201) {
                    mScreenWidth = 720;
                    mScreenHeight = 1467;
                }
            }
        }

        UniSdkUtils.d(TAG,"-- width:" + mScreenWidth + ",height:" + mScreenHeight + ",density:" + mDensity + ",densityDpi:" + densityDpi);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == requestCodeActivity) {
            if (resultCode == Activity.RESULT_OK) {
                if(data != null){
                    boolean isConfirm = data.getBooleanExtra("isConfirm", false);
                    if(isConfirm){
                        if(mContentWebView != null) {
                            mContentWebView.destroy();
                        }
                        finish();//close current activity
                    }
                }
            }
        }
    }

    /**
     * Native fallback: hides and destroys the web view, then fetches the dialog content
     * asynchronously with a GET request whose callbacks run on an OkHttp worker thread.
     */
    private void requestCmpContent() {
        UniSdkUtils.d(TAG, "requestCmpContent");
        mContentWebView.setVisibility(View.GONE);
        mContentWebView.destroy();

        try {
            String appMode = SdkMgr.getInst().getPropStr("NT_CMP_REQUEST_APP_MODE", "2");
            // The query carries the base64 data from SdkNgConsentManager, app_mode from
            // NT_CMP_REQUEST_APP_MODE (default "2") and the current language.
            String url = "/api/other/file/cmp.json?data=" + SdkNgConsentManager.getDataBase64() + "&app_mode="+ appMode;
            url = url +"&lang=" + SdkNgConsentManager.ntLanguage;

            // Default host, replaced by NT_CMP_REQUEST_BASEURL whenever that property is
            // non-empty; the property value is used as the prefix as it stands.
            String baseurl = "https://consent-host.example";
            if (!TextUtils.isEmpty(SdkMgr.getInst().getPropStr("NT_CMP_REQUEST_BASEURL"))) {
                baseurl = SdkMgr.getInst().getPropStr("NT_CMP_REQUEST_BASEURL");
            }

            String reqUrl = baseurl + url;
            UniSdkUtils.d(TAG, "cmp host + url is " + reqUrl);
            Request request = new Request.Builder()
                    .url(reqUrl)
                    .get().build();
            if (mClient == null) {
                mClient = new OkHttpClient();
            }
            mClient.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    // On failure the built-in text is shown under a fixed title unless the
                    // activity is already finishing. responseDataJson stays null, so the buttons
                    // then only set the result without saving lists.
                    LoadingDialog.getInstance((Activity) myCtx).dismiss();
                    UniSdkUtils.e(TAG, "OkHttpClient error: " + e.getMessage());
                    if (CmpDialogActivity.this.isFinishing()) {
                        return;
                    }
                    runOnUiThread( new Runnable() {
                        @Override
                        public void run() {
                            changeContent("We value your privacy",CMP_CONTENT);
                        }
                    },myCtx);

                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    LoadingDialog.getInstance((Activity) myCtx).dismiss();
                    if (CmpDialogActivity.this.isFinishing()) {
                        // The response is closed when skipped so its connection is released.
                        response.close();
                        return;
                    }
                    String data = "";
                    if(response.body() != null) {
                        // string() reads the whole body and closes it.
                        data = response.body().string();
                    }
                    try {
                        // An empty or non-JSON body throws here and is only logged, and this path
                        // then shows no content.
                        JSONObject json = new JSONObject(data);
                        UniSdkUtils.d(TAG,"responseDataJson is " + json.toString());
                        // Stored before the popup checks, so the buttons can save lists from any
                        // response that parsed as JSON.
                        responseDataJson = json;
                        JSONObject popup = json.optJSONObject("popup");
                        if(popup != null){
                            JSONObject home = popup.optJSONObject("home");
                            if(home != null){
                                String title = home.optString("title");
                                String content = home.optString("content");
                                // An empty title or content closes the dialog at once without
                                // setting a result; a missing popup or home object does nothing.
                                if(TextUtils.isEmpty(title) || TextUtils.isEmpty(content) ){
                                    finish();
                                }else {
                                    changeContent(title,content);
                                }
                            }
                        }
                    }catch (Exception e) {
                        UniSdkUtils.d(TAG, "requestCmpContent onResponse: " + e.getMessage());
                    }
                }
            });
        } catch (Exception e) {
            UniSdkUtils.d(TAG,"requestCmpContent Exception: " + e.getMessage());
            LoadingDialog.getInstance((Activity) myCtx).dismiss();
            this.finish();
        }

    }

    /**
     * Turns content with a single span link into styled text. The first match of a loose link
     * pattern becomes the target, and the text between the last > and the first </span> becomes
     * the clickable label. It is called from network threads, so only the view updates are posted
     * to the main thread.
     */
    private void changeContent(String finalTitle,String content) {
        // 正则表达式
        String url = "";
        // For the built-in CMP_CONTENT the first match is the data-href address, because no
        // earlier run of characters fits the pattern.
        String regex1 = "[http|https]+[://]+[0-9A-Za-z:/[-]_#[?][=][.]]*";
        Pattern p1 = Pattern.compile(regex1, Pattern.CASE_INSENSITIVE);
        Matcher m1 = p1.matcher(content);
        if (m1.find()) {
            url =  m1.group();
        }
        UniSdkUtils.d(TAG,"content url:" + url);
        String text = "";
        // For CMP_CONTENT this matches "Cookie Policy</span>".
        String regex2 = "[^>]*</span>";
        Pattern p2 = Pattern.compile(regex2);
        Matcher m2 = p2.matcher(content);
        if (m2.find()) {
            text =  m2.group();
        }
        // index is the label length, 13 for "Cookie Policy". No match leaves text empty, so
        // indexOf gives -1, and an empty label gives 0; both close the dialog without a result.
        int index = text.indexOf("<");
        if(index <=0 ){
            finish();
        }else {
            text = text.substring(0,index);
            UniSdkUtils.d(TAG,"content text:" + text);

            // Html.fromHtml drops the span tags, so the label is searched again in the rendered
            // text to place the clickable span.
            Spanned spannedContent = Html.fromHtml(content);
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(spannedContent);
            int start = spannableStringBuilder.toString().indexOf(text);
            int end = start + text.length();
            String finalUrl = url;
            // Clicking the label clears the touch highlight, logs a click event carrying the link,
            // and opens the link in a browser.
            spannableStringBuilder.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    UniSdkUtils.d(TAG,"content url is " + finalUrl);
                    runOnUiThread( new Runnable() {
                        @Override
                        public void run() {
                            try {
                                ((TextView) widget).setHighlightColor(getResources().getColor(android.R.color.transparent));
                                //经分埋点
                                JSONObject segmentation = new JSONObject();
                                segmentation.put("page_name", "alert");
                                segmentation.put("button_name", "cookie_privacy");
                                segmentation.put("url", finalUrl);

                                JSONObject rawInfo =  new JSONObject();
                                rawInfo.put("key", "click");
                                rawInfo.put("segmentation", segmentation);

                                JSONObject json = new JSONObject();
                                json.put("step", "ngconsentmanager_click_alert");
                                json.put("raw_info", rawInfo);
                                CmpDataUtil.getCallback().onFinish(json);
                                openBrowser(CmpDialogActivity.this,finalUrl);
                            } catch (Exception e) {
                                throw new RuntimeException(e);
                            }
                        }
                    },myCtx);
                }
                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    // The link is drawn in a fixed blue with no underline.
                    ds.setColor(Color.parseColor("#2D8FFA"));

                    ds.setUnderlineText(false);
                }
            },start ,end,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            // View updates go to the main thread. isLocal is set before initButton so the buttons
            // get wired, and the page event is logged with isWeb "0".
            runOnUiThread( new Runnable() {
                @Override
                public void run() {
                    saveDialogClientLog(false);
                    titleTv.setText(finalTitle);
                    contentTv.setText(spannableStringBuilder);
                    contentTv.setMovementMethod(LinkMovementMethod.getInstance());

                    linearLayout1.setVisibility(View.VISIBLE);
                    isLocal = true;
                    initButton();
                }
            },myCtx);
        }
    }

    /**
     * Opens the trimmed url in an external app through ACTION_VIEW, tagging the intent with this
     * package as the application id. Failures such as no matching app are only logged.
     */
    public void openBrowser(Activity activity, String url) {
        UniSdkUtils.d(TAG, "openBrowser:" + url);
        try {
            // 启动到浏览器
            Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse(url.trim()));
            intent.putExtra(Browser.EXTRA_APPLICATION_ID, activity.getPackageName());
            activity.startActivity(intent);
        } catch (Exception e) {
            UniSdkUtils.d(TAG, "openBrowser.Exception:" + e.getMessage());
        }
    }

    /**
     * Posts to the main thread of the given Context, which must be an Activity; callers pass
     * myCtx.
     */
    private void runOnUiThread(Runnable action,Context ctx) {
        ((Activity) ctx).runOnUiThread(action);
    }

    /**
     * Joins the keys of the vendor object with commas, so keys a and b give "a,b". The full list
     * is saved as cmp_all_vendors, and cmp_enabled_vendors gets the same list on accept or an
     * empty string on reject. A missing vendor object throws before anything is saved.
     */
    private void saveAllVendors(JSONObject json ,boolean isReject) {
        try {
            JSONObject vendor = json.getJSONObject("vendor");
             StringBuilder sb = new StringBuilder();
            Iterator<String> keys = vendor.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                sb.append(key).append(",");
            }
            // This guard stops a delete on an empty builder when vendor has no keys.
            if (sb.length() > 0) {
                // 删除末尾的逗号
                sb.deleteCharAt(sb.length() - 1);
            }
            NgConsentManagerSPUtil.setParam(myCtx,
                    "cmp_all_vendors",
                    sb.toString());
            NgConsentManagerSPUtil.setParam(myCtx,
                    "cmp_enabled_vendors",
                    isReject?"":sb.toString()); //全选 or 全拒绝
        }catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Collects the id of each entry in popup.custom.selectionItem, so ids 1, 2 and 3 give "1,2,3".
     * On accept it also builds idMap {"1":1,"2":1,"3":1} and saves {"idMap":{...}} as
     * last_cmp_open_callback. All writes come after the loop, so a missing key or id saves
     * nothing.
     */
    private void saveAllPurposes(JSONObject json, boolean isReject) {
        try {
            JSONObject popup = json.getJSONObject("popup");
            JSONArray selectionItem = popup.getJSONObject("custom").getJSONArray("selectionItem");
            JSONObject idMapJson = null;
            if (!isReject) {
                idMapJson = new JSONObject();
            }
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < selectionItem.length(); i++) {
                JSONObject item = selectionItem.getJSONObject(i);
                String key = item.getString("id");
                sb.append(key);
                if (idMapJson != null) {
                    idMapJson.put(key,1);
                }
                // A comma goes only between items, never after the last one.
                if (i < selectionItem.length() - 1) {
                    sb.append(",");
                }
            }

            if (null != idMapJson) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("idMap",idMapJson);
                NgConsentManagerSPUtil.setParam(myCtx,
                        "last_cmp_open_callback",
                        jsonObject.toString());
            }
            NgConsentManagerSPUtil.setParam(myCtx,
                    "cmp_all_purposes",
                    sb.toString());
            NgConsentManagerSPUtil.setParam(myCtx,
                    "cmp_enabled_purposes",
                    isReject?"":sb.toString()); //全选 or 全拒绝
        } catch (Exception e) {
            UniSdkUtils.d(TAG, "saveAllPurposes: " + e.getMessage());
        }
    }

    private void finishActivity(boolean isReject) {
        // Shared end for accept, reject and close: saves all-or-nothing lists when native content
        // was fetched, returns RESULT_OK with isRejectButton "1" on reject or "0" on accept,
        // destroys the web view and finishes. The log prints true for accept.
        UniSdkUtils.d(TAG, "finishActivity" + !isReject);
        // On reject the saved idMap is cleared first, and saveAllPurposes does not write a new one.
        if (isReject) {
            NgConsentManagerSPUtil.setParam(myCtx,
                    "last_cmp_open_callback",
                    "");
        }
        if (responseDataJson != null) {
            try {
                //全拒绝 or 全选vendor/purposes
                saveAllPurposes(responseDataJson,isReject);
                saveAllVendors(responseDataJson,isReject);
            }catch (Exception e){
                UniSdkUtils.d(TAG, e.getMessage());
            }
        }
        // The result is set even when nothing was saved, for example when close is pressed before
        // the response arrives.
        Intent cIntent = new Intent();
        cIntent.putExtra("isRejectButton", isReject?"1":"0");
        setResult(Activity.RESULT_OK, cIntent);
        if (mContentWebView != null) {
            mContentWebView.destroy();
        }
        finish();
    }

    @Override
    public void onBackPressed() {
        //不让关闭 可通过 rejectButton 或者 closeButton 关闭
    }

}
