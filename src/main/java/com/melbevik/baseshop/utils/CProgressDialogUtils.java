/*
 * Keeps a single dialog in a static field. Showing a new dialog first dismisses any previous one,
 * so at most one is on screen. Cancelling only closes the dialog when it is called with the
 * activity that opened it, so another screen cannot close it.
 */
package com.melbevik.baseshop.utils;

import android.app.Activity;
import android.app.ProgressDialog;

/**
 * One modal "loading" dialog at a time, owned by the activity that opened it.
 */
public class CProgressDialogUtils {
    private static ProgressDialog progressDialog;

    private CProgressDialogUtils() {
    }

    public static void showProgressDialog(Activity activity) {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        progressDialog = new ProgressDialog(activity);
        progressDialog.setOwnerActivity(activity);
        progressDialog.setMessage("加载中...");
        // Not cancellable by the back key, so the dialog stays until cancelProgressDialog is
        // called with the owning activity.
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    public static void cancelProgressDialog(Activity activity) {
        if (progressDialog != null && progressDialog.getOwnerActivity() == activity) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }
}
