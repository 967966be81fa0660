// Stand-in for the download channel's outside file-reader library (not rebuilt here): copies the
// app's raw "orbit" file into its files folder and shows what was copied in a dialog.
package com.dev.fileread;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class DownFileReader {
    private static final String ORBIT = "orbit";

    /** Copies the raw resource "orbit" to files/orbit; a failure is printed, not thrown. */
    public static void copy(Context context) {
        Resources res = context.getResources();
        int id = res.getIdentifier(ORBIT, "raw", context.getPackageName());
        try (InputStream in = res.openRawResource(id);
             OutputStream out = new FileOutputStream(new File(context.getFilesDir(), ORBIT))) {
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
        } catch (IOException | Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows a dialog titled unikas_title with unikas_message and the copied file's name and size.
     * The listener, if any, hears the dialog close; null means nobody listens.
     */
    public static void show(Context context, DialogInterface.OnDismissListener listener) {
        Resources res = context.getResources();
        String pkg = context.getPackageName();
        File file = new File(context.getFilesDir(), ORBIT);
        String message = res.getString(res.getIdentifier("unikas_message", "string", pkg))
                + "\n" + file.getName() + ": " + file.length() + " bytes";
        new AlertDialog.Builder(context)
                .setTitle(res.getIdentifier("unikas_title", "string", pkg))
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .setOnDismissListener(listener)
                .show();
    }
}
