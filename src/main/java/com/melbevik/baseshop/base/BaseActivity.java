/*
 * Gives every ordinary screen a fixed setup order plus shared helpers. onCreate lets the subclass
 * set its layout, then looks up the optional top-bar views, then runs initView and getData, so
 * getData can use views prepared in initView. The top-bar setters act on those views, or look up
 * the right-hand ones when called, and send their clicks through onClick on to onBaseClick. The
 * remaining helpers wrap the progress dialog, display size and status-bar height.
 */
package com.melbevik.baseshop.base;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melbevik.baseshop.R;
import com.melbevik.baseshop.utils.CProgressDialogUtils;

/**
 * Base of the ordinary screens: setContentLayoutView, then the shared top bar (when the layout has it),
 * initView and getData; every click given to this listener goes on to onBaseClick.
 */
public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener {
    private ImageView leftIv;
    private TextView titleTv;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must run first, because the top-bar lookups below search the layout the subclass
        // sets here.
        setContentLayoutView(savedInstanceState);
        leftIv = (ImageView) findViewById(R.id.base_top_bar_left_iv);
        titleTv = (TextView) findViewById(R.id.base_top_bar_title);
        // A layout without the top bar leaves leftIv null, so the listener is attached only when
        // the view exists.
        if (leftIv != null) {
            leftIv.setOnClickListener(this);
        }
        initView();
        getData();
    }

    protected abstract void setContentLayoutView(@Nullable Bundle savedInstanceState);

    protected abstract void initView();

    protected abstract void onBaseClick(View v);

    protected abstract void getData();

    @Override
    public void onClick(View v) {
        // The back arrow finishes the screen but still falls through to onBaseClick, so subclasses
        // see that click too.
        if (v.getId() == R.id.base_top_bar_left_iv) {
            finish();
        }
        onBaseClick(v);
    }

    /**
     * White status bar with dark icons; works before and after setContentView.
     */
    protected void setBarWhileTextOrBlackground() {
        getWindow().setStatusBarColor(Color.WHITE);
        View decor = getWindow().getDecorView();
        // OR-ing into the current flags keeps any system UI flags that are already set.
        decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    protected void setTopBarTitle(String title) {
        // On a layout with no title view this does nothing.
        if (titleTv != null) {
            titleTv.setText(title);
        }
    }

    protected void setTopBarTitle(int stringRes) {
        setTopBarTitle(getString(stringRes));
    }

    protected void setRightText(int stringRes) {
        // Unlike the title, this looks the view up on each call and expects the layout to contain
        // it; its clicks reach onBaseClick.
        TextView rightTv = (TextView) findViewById(R.id.base_top_bar_right_text);
        rightTv.setText(stringRes);
        rightTv.setVisibility(View.VISIBLE);
        rightTv.setOnClickListener(this);
    }

    protected void setRightImage1(int drawableRes) {
        // Same pattern as setRightText: the view is found on demand, shown and routed to
        // onBaseClick.
        ImageView rightIv = (ImageView) findViewById(R.id.base_top_bar_right1_iv);
        rightIv.setImageResource(drawableRes);
        rightIv.setVisibility(View.VISIBLE);
        rightIv.setOnClickListener(this);
    }

    protected ImageView getTopBarLeftImageView() {
        return leftIv;
    }

    protected TextView getTopBarTitleTextView() {
        return titleTv;
    }

    protected boolean isEmpty(String s) {
        // TextUtils.isEmpty is true for both null and "".
        return TextUtils.isEmpty(s);
    }

    protected void showProgress() {
        CProgressDialogUtils.showProgressDialog(this);
    }

    protected void dissmissProgress() {
        CProgressDialogUtils.cancelProgressDialog(this);
    }

    protected int getWindowWidth() {
        return getResources().getDisplayMetrics().widthPixels;
    }

    protected int getWindowHeight() {
        return getResources().getDisplayMetrics().heightPixels;
    }

    protected int getStatusBarHeight(Context context) {
        // Looks the platform dimen up by name. getIdentifier returns 0 when it is not found, and
        // this method then returns 0.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
