/*
 * Shows a web page, whose address arrives as the "webUrl" intent extra, in a full-screen web view
 * with a back button and a title bar, and reacts to messages the page sends through the web bridge
 * callback. onCreate finds the views, adds top padding for a display cutout in portrait,
 * configures the web view and only then loads the page. onConfigurationChanged repeats the cutout
 * padding after rotation, using the sizes getScreenInfo measures. A consent update from the page
 * finishes with RESULT_OK and isConfirm set to true, while a page error or the back button
 * finishes without setting a result.
 */
package com.netease.ntunisdk;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Browser;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.ntunisdk.base.UniSdkUtils;
import com.netease.ntunisdk.base.utils.LoadingDialog;
import com.netease.ntunisdk.util.cutout.CutoutUtil;
import com.netease.ntunisdk.webview.CmpWebViewBridge;
import com.netease.ntunisdk.webview.UniCmpWebView;

import org.json.JSONObject;

public class CmpFullscreenActivity extends Activity {
	String TAG = "CmpFullscreenActivityTAG";
	protected UniCmpWebView mContentWebView;
	private ImageView back;
	private TextView title;
	private FrameLayout frameLayout;
	private int mScreenWidth;
	private int mScreenHeight;
	public float mDensity;
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		getScreenInfo(this);
		// Portrait is judged from the measured pixel sizes rather than newConfig.orientation, so a
		// square screen counts as landscape and loses its padding.
		if (mScreenWidth < mScreenHeight) {
			boolean hasNotch = CutoutUtil.hasCutout(this);
			Log.d(TAG, "wh hasCutout: " + hasNotch);
			if (hasNotch) {
				int[] size = CutoutUtil.getCutoutWidthHeight(this);
				Log.d(TAG, "wh height: " + size[1] + ", wh width" + size[0]);
				// The smaller side of the cutout is taken as its depth, so a 400x80 cutout pads 80
				// pixels; a reported 0 falls back to 50 pixels.
				int notchHeight = Math.min(size[0], size[1]);
				if (notchHeight == 0) {
					notchHeight = 50;
				}
				frameLayout.setPadding(0, notchHeight, 0, 0);
			}
		} else {
			frameLayout.setPadding(0, 0, 0, 0);
		}
	}

	private void getScreenInfo(Activity activity) {
		final DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		// A zero density is replaced by 3.0, so mDensity is never zero.
		mDensity = dm.density == 0 ? 3.0f : dm.density;
		mScreenWidth = dm.widthPixels;
		mScreenHeight = dm.heightPixels;

		int density = dm.densityDpi;

		// On this one model, metrics of 2201x1080 at 320 dpi are replaced by 1467x720 in either
		// orientation, so the later width/height comparison uses those sizes.
		if("vivo X21UD A".equals(Build.MODEL)) {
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

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(com.netease.dfjsna.R.layout.activity_cmp_fullscreen);
		String webUrl = getIntent().getStringExtra("webUrl");
		UniSdkUtils.d(TAG, "webUrl: " + webUrl);

		// The option is set through the static getConfig() before initWebView runs below.
		UniCmpWebView.getConfig().setLoadLocalJS(true);

		mContentWebView = findViewById(ResUtils.getResId(this, "uni_p_content_webview", "id"));
		back = findViewById(ResUtils.getResId(this, "ntunisdk_scanner_toolbar_back", "id"));
		title = findViewById(ResUtils.getResId(this, "ntunisdk_scanner_toolbar_title", "id"));
		frameLayout = findViewById(ResUtils.getResId(this, "ntunisdk_head_rlt", "id"));
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			boolean hasCutout = CutoutUtil.hasCutout(this);
			UniSdkUtils.d(TAG, "wh hasCutout: " + hasCutout);
			if (hasCutout) {
				int[] size = CutoutUtil.getCutoutWidthHeight(this);

				Log.d(TAG, "wh height: " + size[1] + ", wh width" + size[0]);
				int notchHeight = Math.min(size[0], size[1]);
				if (notchHeight == 0) {
					notchHeight = 50;
				}
				frameLayout.setPadding(0, notchHeight, 0, 0);
			}
		}

		// These settings must precede initWebView, which itself runs before the bridge callback is
		// attached and the URL is loaded.
		mContentWebView.setTimeout(3000);

		mContentWebView.setNeedShowButton(false);
		mContentWebView.setSupportClearFocus(true);
		mContentWebView.setHTMLProtocol(false);
		mContentWebView.initWebView();

		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				mContentWebView.destroy();
				finish();
			}
		});

		mContentWebView.setWebBridgeCallback(new CmpWebViewBridge.Callback() {
			@Override
			public void callback(JSONObject jo, String js_method_name) {
				UniSdkUtils.d(TAG, "setWebBridgeCallback.callback: " + jo.toString() + ", jsMethod:" + js_method_name);

				// The payload goes to CmpDataUtil before the result is set; only this branch sets
				// a result.
				if ("cmpOnUpdateConsent".equals(js_method_name)) {
					CmpDataUtil.handleCallback(CmpFullscreenActivity.this, jo);

					Intent intent = new Intent();
					intent.putExtra("isConfirm", true);
					setResult(RESULT_OK, intent);
					mContentWebView.destroy();
					finish();
				} else if("onPageError".equals(js_method_name)) {
					// A page error also dismisses the loading dialog before closing.
					LoadingDialog.getInstance(CmpFullscreenActivity.this).dismiss();
					mContentWebView.destroy();
					finish();
				}
				else if("openBrowser".equals(js_method_name)){
					// A missing or empty webUrl is ignored, and the page stays open.
					String url = jo.optString("webUrl", "");
					if(!TextUtils.isEmpty(url)) {
						openBrowser(CmpFullscreenActivity.this, url);
					}
				} else if("getTitle".equals(js_method_name)){
					String titleStr = jo.optString("title");
					if(!TextUtils.isEmpty(titleStr)){
						title.setText(titleStr);
					}
				}
				else if("client_log".equals(js_method_name)){
					// The log payload is forwarded to the CmpDataUtil callback, and the activity
					// stays open.
					CmpDataUtil.getCallback().onFinish(jo);
				}
			}
		});

		// The URL check runs after the views and callback are set up; a null or empty URL
		// dismisses the loading dialog and closes, and onDestroy still destroys the unloaded web
		// view.
		if (TextUtils.isEmpty(webUrl)) {
			LoadingDialog.getInstance(this).dismiss();
			finish();
			return;
		}


		mContentWebView.loadUrl(webUrl);
		mContentWebView.loadingAlarm(webUrl);

	}

	// Every exit, the system back key and the empty-URL exit too, releases the web view.
	@Override
	protected void onDestroy() {
		mContentWebView.destroy();
		super.onDestroy();
	}

	// 系统浏览器
	public void openBrowser(Activity activity, String url) {
		UniSdkUtils.d(TAG, "openBrowser:" + url);
		try {
			// Spaces are trimmed before parsing; a failure to start a viewer, such as no app
			// handling the URI, is only logged.
			Intent browser = new Intent(Intent.ACTION_VIEW, Uri.parse(url.trim()));
			browser.putExtra(Browser.EXTRA_APPLICATION_ID, activity.getPackageName());
			activity.startActivity(browser);
		} catch (Exception e) {
			UniSdkUtils.d(TAG, "openBrowser.Exception:" + e.getMessage());
		}
	}
}
