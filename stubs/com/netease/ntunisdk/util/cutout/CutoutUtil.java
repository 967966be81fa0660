// Stand-in for the SDK's display cutout helper (not rebuilt here): reads the DisplayCutout of the
// activity's display (on Q and later; on P, of its attached window).
package com.netease.ntunisdk.util.cutout;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.View;
import android.view.WindowInsets;

public class CutoutUtil {
    /** True when the activity's display reports a display cutout. */
    public static boolean hasCutout(Activity activity) {
        return cutout(activity) != null;
    }

    /** Width and height of the cutout's bounding area, {0, 0} without a cutout. */
    public static int[] getCutoutWidthHeight(Activity activity) {
        DisplayCutout cutout = cutout(activity);
        if (cutout == null) {
            return new int[]{0, 0};
        }
        Rect bounds = new Rect();
        for (Rect rect : cutout.getBoundingRects()) {
            bounds.union(rect);
        }
        return new int[]{bounds.width(), bounds.height()};
    }

    private static DisplayCutout cutout(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return activity.getWindowManager().getDefaultDisplay().getCutout();
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P || activity.getWindow() == null) {
            return null;
        }
        View decor = activity.getWindow().getDecorView();
        WindowInsets insets = decor.getRootWindowInsets();
        return insets == null ? null : insets.getDisplayCutout();
    }
}
