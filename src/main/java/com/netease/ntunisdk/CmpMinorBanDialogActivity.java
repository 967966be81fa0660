/*
 * Shows a dialog-sized window whose confirm label and ban message are fetched over HTTP and whose
 * size is a fraction of the screen, recomputed on rotation. onCreate measures the screen, sizes
 * rootView, looks up the child views, applies margins through changeView and then starts
 * requestCmpContent. onConfigurationChanged measures again and repeats the sizing and the margins.
 * The fields mScreenWidth, mScreenHeight and isPort carry state from getScreenInfo and the sizing
 * code into changeView, so getScreenInfo has to run first. The close and confirm buttons both just
 * finish the activity.
 */
package com.netease.ntunisdk;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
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

import java.io.IOException;

import org.json.JSONObject;

public class CmpMinorBanDialogActivity extends Activity {
    /**
     * The activity itself, cast back to Activity for the loading dialog and for UI-thread posts
     * made from OkHttp callback threads.
     */
    Context myCtx = this;
    private static final String TAG = "CmpMinorBanDialogActivityTAG";
    private View rootView;
    private OkHttpClient mClient;
    /**
     * onCreate sets this from the configuration orientation, while onConfigurationChanged sets it
     * from width < height; changeView reads it.
     */
    private boolean isPort = false;
    private LinearLayout linearLayout1;
    private LinearLayout linearLayout2;
    private ImageButton closeButton;
    private Button confirmButton;
    private TextView banMessageView;
    private int mScreenWidth;
    private int mScreenHeight;
    public float mDensity;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        getScreenInfo(this);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) rootView.getLayoutParams();
        if (mScreenWidth < mScreenHeight) {
            // Portrait uses 88% by 68% of the screen, so a 1080x2340 screen gives 950x1591;
            // landscape uses 70% by 83%.
            layoutParams.width = (int) (mScreenWidth * 0.88);
            layoutParams.height = (int) (mScreenHeight * 0.68);
            isPort = true;
        } else {
            layoutParams.width = (int) (mScreenWidth * 0.7);
            layoutParams.height = (int) (mScreenHeight * 0.83);
            isPort = false;
        }
        rootView.setLayoutParams(layoutParams);
        changeView();
    }

    private void changeView() {
        LinearLayout.LayoutParams l = (LinearLayout.LayoutParams) confirmButton.getLayoutParams();
        // The side margins are 6% (portrait) or 18% (landscape) of the dialog width, so 0.06 *
        // 950.4 gives 57 pixels on each side.
        l.rightMargin = l.leftMargin = (int) (isPort ? 0.06 * (mScreenWidth * 0.88) : 0.18 * (mScreenWidth * 0.7));
        confirmButton.setLayoutParams(l);
        LinearLayout.LayoutParams ll = (LinearLayout.LayoutParams) linearLayout1.getLayoutParams();
        // The top margin is 18% or 16% of the dialog height, so 0.18 * 1591.2 gives 286 pixels.
        ll.topMargin = (int) (isPort ? 0.18 * (mScreenHeight * 0.68) : 0.16 * (mScreenHeight * 0.83));
        linearLayout1.setLayoutParams(ll);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The screen is measured before the layout is sized; isPort follows the configuration
        // here, while the size branch below compares width with height.
        getScreenInfo(this);
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            isPort = true;
        }
        setContentView(com.netease.dfjsna.R.layout.activity_cmp_minor_ban_dialog);
        rootView = findViewById(ResUtils.getResId(this, "root_view", "id"));
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) rootView.getLayoutParams();
        if (mScreenWidth < mScreenHeight) {
            layoutParams.width = (int) (mScreenWidth * 0.88);
            layoutParams.height = (int) (mScreenHeight * 0.68);
        } else {
            layoutParams.width = (int) (mScreenWidth * 0.7);
            layoutParams.height = (int) (mScreenHeight * 0.83);
        }
        rootView.setLayoutParams(layoutParams);

        linearLayout1 = findViewById(ResUtils.getResId(this, "linearLayout1", "id"));
        linearLayout2 = findViewById(ResUtils.getResId(this, "linearLayout2", "id"));
        banMessageView = findViewById(ResUtils.getResId(this, "ban_message", "id"));
        closeButton = findViewById(ResUtils.getResId(this, "close_button", "id"));
        confirmButton = findViewById(ResUtils.getResId(this, "confirm", "id"));
        // changeView needs confirmButton and linearLayout1, so it must come after these lookups.
        changeView();

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The request starts last because it hides and later shows linearLayout1 and
        // linearLayout2, which must already be found.
        requestCmpContent();
    }

    private void getScreenInfo(Activity activity) {
        final DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        mDensity = dm.density == 0 ? 3.0f : dm.density;
        mScreenWidth = dm.widthPixels;
        mScreenHeight = dm.heightPixels;

        int density = dm.densityDpi;

        if ("vivo X21UD A".equals(Build.MODEL)) {
            if (density == 320 && mScreenWidth == 2201 && mScreenHeight == 1080) {
                mScreenWidth = 1467;
                mScreenHeight = 720;
            } else if (density == 320 && mScreenWidth == 1080 && mScreenHeight == 2201) {
                mScreenWidth = 720;
                mScreenHeight = 1467;
            }
        }

        UniSdkUtils.d(TAG, "-- width:" + mScreenWidth + ",height:" + mScreenHeight + ",density:" + mDensity
                + ",densityDpi:" + density);
    }

    private void requestCmpContent() {
        UniSdkUtils.d(TAG, "requestCmpContent");
        try {
            // Both rows stay hidden while the loading dialog shows; each outcome below makes them
            // visible again, whether or not new text arrived.
            linearLayout1.setVisibility(View.INVISIBLE);
            linearLayout2.setVisibility(View.INVISIBLE);
            LoadingDialog.getInstance((Activity) myCtx).show();
            // app_mode is "2" when the property is unset; data and lang come from
            // SdkNgConsentManager and are appended as they are.
            String app_mode = SdkMgr.getInst().getPropStr("NT_CMP_REQUEST_APP_MODE", "2");
            String data = SdkNgConsentManager.getDataBase64();
            String url = "/api/other/file/cmp.json?data=" + data + "&app_mode=" + app_mode + "&lang=" + SdkNgConsentManager.ntLanguage;
            String baseUrl = "https://protocol.unisdk.example";
            // A non-empty NT_CMP_REQUEST_BASEURL property replaces the default host, and the path
            // is appended to whichever host is used.
            if (!TextUtils.isEmpty(SdkMgr.getInst().getPropStr("NT_CMP_REQUEST_BASEURL"))) {
                baseUrl = SdkMgr.getInst().getPropStr("NT_CMP_REQUEST_BASEURL");
            }
            UniSdkUtils.d(TAG, "cmp host + url is " + baseUrl + url);

            Request request = new Request.Builder()
                    .url(baseUrl + url)
                    .get()
                    .build();

            // The client is built on first use and reused by any later request from this instance.
            if (mClient == null) {
                mClient = new OkHttpClient();
            }
            mClient.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(final Call call, IOException e) {
                    // OkHttp calls this off the main thread; the dialog is dismissed even when the
                    // activity is already finishing.
                    LoadingDialog.getInstance((Activity) myCtx).dismiss();
                    UniSdkUtils.e(TAG, "OkHttpClient error: " + e.getMessage());
                    // Once finishing, no UI is touched; otherwise the rows reappear with their
                    // layout text.
                    if (isFinishing()) {
                        return;
                    }
                    CmpMinorBanDialogActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            linearLayout1.setVisibility(View.VISIBLE);
                            linearLayout2.setVisibility(View.VISIBLE);
                        }
                    }, myCtx);
                }

                @Override
                public void onResponse(final Call call, Response response) throws IOException {
                    LoadingDialog.getInstance((Activity) myCtx).dismiss();
                    if (isFinishing()) {
                        // The body is not read on this path, so the response is closed before
                        // returning.
                        response.close();
                        return;
                    }
                    // A missing body leaves "". Parsing that throws, the error is caught below,
                    // and the layout text is left unchanged; so is an error while reading the body.
                    try {
                        String responseData = "";
                        if (response.body() != null) {
                            responseData = response.body().string();
                        }
                        String confirm = "";
                        String minor_ban_msg = "";
                        JSONObject responseDataJson = new JSONObject(responseData);
                        UniSdkUtils.d(TAG, "responseDataJson is " + responseDataJson.toString());
                        JSONObject i18n = responseDataJson.optJSONObject("i18n");
                        if (null != i18n) {
                            confirm = i18n.optString("confirm");
                            minor_ban_msg = i18n.optString("minor_ban_message");
                        }

                        // The text is replaced only when both strings are non-empty; a missing
                        // i18n object leaves both empty and keeps the layout text.
                        if (!TextUtils.isEmpty(confirm) && !TextUtils.isEmpty(minor_ban_msg)) {
                            final String finalConfirm = confirm;
                            final String finalMinor_ban_msg = minor_ban_msg;
                            CmpMinorBanDialogActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    linearLayout1.setVisibility(View.VISIBLE);
                                    linearLayout2.setVisibility(View.VISIBLE);
                                    confirmButton.setText(finalConfirm);
                                    banMessageView.setText(finalMinor_ban_msg);
                                }
                            }, myCtx);
                        }
                    } catch (Exception e) {
                        UniSdkUtils.d(TAG, "requestCmpContent onResponse: " + e.getMessage());
                    }
                    // Runs on each response that is not finishing, so the rows appear even after a
                    // parse error; on success it is posted after the task that sets the text.
                    CmpMinorBanDialogActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            linearLayout1.setVisibility(View.VISIBLE);
                            linearLayout2.setVisibility(View.VISIBLE);
                        }
                    }, myCtx);
                }
            });
        } catch (Exception e) {
            // Catches failures while building the request, such as an invalid URL rejected by
            // Request.Builder, then dismisses the dialog and shows the rows.
            UniSdkUtils.d(TAG, "requestCmpContent Exception: " + e.getMessage());
            LoadingDialog.getInstance((Activity) myCtx).dismiss();
            CmpMinorBanDialogActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    linearLayout1.setVisibility(View.VISIBLE);
                    linearLayout2.setVisibility(View.VISIBLE);
                }
            }, myCtx);
        }
    }

    // Runs the task on the UI thread of the given activity context
    private void runOnUiThread(Runnable r, Context ctx) {
        ((Activity) ctx).runOnUiThread(r);
    }
}
