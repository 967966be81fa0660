/*
 * Resolves a resource id at run time from its name and type, within the app's own package.
 */
package com.netease.ntunisdk;

import android.content.Context;

/**
 * Looks up the app's resources by name.
 */
public class ResUtils {
    /** The id of the resource of the app's package with this name and type, or 0 when there is none. */
    public static int getResId(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
