// Stand-in for the host SDK core (not rebuilt here): a progress dialog shown on an activity.
package com.netease.ntunisdk.base.utils;

import android.app.Activity;
import android.app.ProgressDialog;

public class LoadingDialog {
    private static LoadingDialog instance;

    private final Activity activity;
    private ProgressDialog dialog;

    private LoadingDialog(Activity activity) {
        this.activity = activity;
    }

    /** One dialog per activity: asking with another activity replaces the kept one. */
    public static synchronized LoadingDialog getInstance(Activity activity) {
        if (instance == null || instance.activity != activity) {
            instance = new LoadingDialog(activity);
        }
        return instance;
    }

    public void show() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (activity.isFinishing()) {
                    return;
                }
                if (dialog == null) {
                    dialog = new ProgressDialog(activity);
                    dialog.setCancelable(false);
                }
                dialog.show();
            }
        });
    }

    /** Safe from any thread; hides the dialog if it shows. */
    public void dismiss() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
    }
}
