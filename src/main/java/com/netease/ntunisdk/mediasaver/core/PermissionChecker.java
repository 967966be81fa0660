/*
 * Reports whether the app holds external-storage write permission, as the platform's granted or
 * denied integer.
 */
package com.netease.ntunisdk.mediasaver.core;

import android.Manifest;
import android.content.Context;

public abstract class PermissionChecker {

    public static int checkStoragePermission(Context context)
    {
        return context.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }
}
