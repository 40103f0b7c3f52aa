/*
 * Bottom-anchored share sheet with two share targets and a cancel button. A caller builds it with
 * getInstance, which stores the link, title and body in the fragment arguments, and onCreate reads
 * them back into fields. The click handlers set up in onCreateView pass those fields and a bundled
 * logo bitmap to ShareUtils.shareWebToWX, using either the session or the timeline target, and
 * then dismiss. onCreateDialog supplies a styled Dialog, and onActivityCreated then stretches its
 * window to full width at the bottom of the screen.
 */
package com.melbevik.baseshop.view;

import android.app.Dialog;
import android.app.DialogFragment;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.melbevik.baseshop.R;
import com.melbevik.baseshop.utils.ShareUtils;

import java.io.File;

/**
 * description: 底部弹出的分享对话框
 */

public class ShareAppDailog extends DialogFragment {
    /**
     * getInstance writes, and onCreate reads, each value under these exact keys, so renaming a key
     * on only one side leaves that field null.
     */
    public static final String KEY_SHARE_URL = "key_share_url";
    public static final String KEY_SHARE_TILE = "key_share_title";
    public static final String KEY_SHARE_CONTENT = "key_share_content";
    //分享图片url地址
    public static final String SHARE_LOGO_URL ="https://shop-assets.example/logo.jpg";
    private File file;
    private ReportListener reportListener;
    //分享标题
    private String shareTitle;
    private String title;
    //分享内容
    private String shareContent;
    //分享链接
    private String shareUrl;
    private int[] imgs = {R.mipmap.umeng_socialize_wechat, R.mipmap.umeng_socialize_wxcircle};
    private String[] titles = {"微信好友", "朋友圈"};
    private int type;
    private LinearLayout ll_wechat;
    private LinearLayout ll_wechatCircle;
    private LinearLayoutManager layoutManager;
    private int channelId;
    private int shareTypeToRequest;

    /**
     * The values go into the argument bundle rather than a constructor because the framework
     * recreates the fragment with its no-argument constructor and restores its arguments, for
     * example after a rotation.
     */
    public static ShareAppDailog getInstance(String url, String title, String content) {

        ShareAppDailog dialog = new ShareAppDailog();
        Bundle bundle = new Bundle();
        bundle.putString(KEY_SHARE_TILE, title);
        bundle.putString(KEY_SHARE_URL, url);
        bundle.putString(KEY_SHARE_CONTENT, content);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // Without arguments, such as when the fragment is created directly instead of through
        // getInstance, all three share fields stay null and are passed on to ShareUtils as null.
        if (bundle != null) {
            shareUrl = bundle.getString(KEY_SHARE_URL);
            shareTitle = bundle.getString(KEY_SHARE_TILE);
            shareContent = bundle.getString(KEY_SHARE_CONTENT);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the dialog fragment adds the returned view to its own
        // dialog.
        View view = inflater.inflate(R.layout.dialog_fragment_app_share, container, false);
        view.findViewById(R.id.layout_share_chat).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The logo is decoded from resources again on every click. This handler sends to
                // the session target, and the next handler differs only in sending to the timeline
                // target.
                ShareUtils.shareWebToWX(
                        getActivity(),
                        shareUrl,
                        shareTitle,
                        shareContent,
                        BitmapFactory.decodeResource(getActivity().getResources(), R.mipmap.logo_xinghua),
                        ShareUtils.WX_SESSION
                        );
                dismiss();
            }
        });
        view.findViewById(R.id.layout_share_chat2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ShareUtils.shareWebToWX(
                        getActivity(),
                        shareUrl,
                        shareTitle,
                        shareContent,
                        BitmapFactory.decodeResource(getActivity().getResources(), R.mipmap.logo_xinghua),
                        ShareUtils.WX_TIMELINE
                );
                dismiss();

            }
        });
        view.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        return view;

    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // This runs after onCreateDialog, so getDialog() returns the dialog built there and its
        // window can be reshaped here.
        Window window = getDialog().getWindow();
        // Clearing the decor padding lets the content reach the screen edges, so the MATCH_PARENT
        // width below fills the whole screen width.
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.BOTTOM;
        window.setAttributes(lp);
        super.onActivityCreated(savedInstanceState);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The dialogbottom style is applied here instead of in the layout because window-level
        // styling belongs to the Dialog, not to the inflated view.
        Dialog dialog = new Dialog(getActivity(), R.style.dialogbottom);
        // Touching outside the sheet cancels and closes it, the same as pressing cancel.
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    public void setReportListener(ReportListener reportListener) {
        this.reportListener = reportListener;
    }

    public interface ReportListener {
        void onReportListener(int type);
    }

}
