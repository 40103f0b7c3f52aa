// Stands in for UpdateAppManager: checks the update URL through the app's HttpManager and shows a plain update dialog.
package com.vector.update_app;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;

import com.vector.update_app.listener.ExceptionHandler;
import com.vector.update_app.listener.IUpdateDialogFragmentListener;

import java.util.HashMap;
import java.util.Map;

public class UpdateAppManager {

    private final Builder builder;
    private UpdateAppBean updateApp;

    private UpdateAppManager(Builder builder) {
        this.builder = builder;
    }

    /** onBefore(), then asks the update URL with the params; on the answer onAfter(), then hasNewApp or noNewApp. */
    public void checkNewApp(final UpdateCallback callback) {
        callback.onBefore();
        builder.httpManager.asyncGet(builder.updateUrl, builder.params, new HttpManager.Callback() {
            @Override
            public void onResponse(String result) {
                callback.onAfter();
                try {
                    updateApp = callback.parseJson(result);
                    if (updateApp != null && updateApp.isUpdate()) {
                        callback.hasNewApp(updateApp, UpdateAppManager.this);
                    } else {
                        callback.noNewApp("没有新版本");
                    }
                } catch (Exception e) {
                    if (builder.exceptionHandler != null) builder.exceptionHandler.onException(e);
                    callback.noNewApp(e.toString());
                }
            }

            @Override
            public void onError(String error) {
                callback.onAfter();
                callback.noNewApp(error);
            }
        });
    }

    /** Shows the new version, its size and log; 更新 opens the apk URL, 取消 (not for a forced update) closes. */
    public void showDialogFragment() {
        final UpdateAppBean bean = updateApp;
        final Activity activity = builder.activity;
        String size = bean.getTargetSize();
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity)
                .setTitle("是否升级到" + bean.getNewVersion() + "版本？")
                .setMessage((TextUtils.isEmpty(size) ? "" : "新版本大小：" + size + "\n\n") + bean.getUpdateLog())
                .setCancelable(!bean.isConstraint())
                .setPositiveButton("更新", null);
        if (builder.topPic != 0) dialogBuilder.setIcon(builder.topPic);
        if (!bean.isConstraint()) {
            dialogBuilder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (builder.dialogListener != null) builder.dialogListener.onUpdateNotifyDialogCancel(bean);
                }
            });
        }
        final AlertDialog dialog = dialogBuilder.show();
        if (builder.themeColor != 0) {
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(builder.themeColor);
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(builder.themeColor);
        }
        // Set after show() so that a forced update keeps its dialog up.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(bean.getApkFileUrl())));
                if (!bean.isConstraint()) dialog.dismiss();
            }
        });
    }

    public static class Builder {
        private Activity activity;
        private HttpManager httpManager;
        private String updateUrl;
        private Map<String, String> params = new HashMap<>();
        private ExceptionHandler exceptionHandler;
        private int topPic;
        private int themeColor;
        private IUpdateDialogFragmentListener dialogListener;

        public Builder setActivity(Activity activity) {
            this.activity = activity;
            return this;
        }

        public Builder setHttpManager(HttpManager httpManager) {
            this.httpManager = httpManager;
            return this;
        }

        public Builder setUpdateUrl(String updateUrl) {
            this.updateUrl = updateUrl;
            return this;
        }

        public Builder setParams(Map<String, String> params) {
            this.params = params;
            return this;
        }

        public Builder handleException(ExceptionHandler exceptionHandler) {
            this.exceptionHandler = exceptionHandler;
            return this;
        }

        /** Shown as the dialog's icon. */
        public Builder setTopPic(int topPic) {
            this.topPic = topPic;
            return this;
        }

        /** Colours the dialog's buttons. */
        public Builder setThemeColor(int themeColor) {
            this.themeColor = themeColor;
            return this;
        }

        public Builder setUpdateDialogFragmentListener(IUpdateDialogFragmentListener dialogListener) {
            this.dialogListener = dialogListener;
            return this;
        }

        /** Only the caller's params are ever sent: this stand-in adds no default ones. */
        public Builder setIgnoreDefParams(boolean ignoreDefParams) {
            return this;
        }

        public UpdateAppManager build() {
            return new UpdateAppManager(this);
        }
    }
}
