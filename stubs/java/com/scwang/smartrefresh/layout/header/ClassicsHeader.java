// Stands in for SmartRefreshLayout's ClassicsHeader: the text row shown above the content while pulling down.
package com.scwang.smartrefresh.layout.header;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.constant.SpinnerStyle;

public class ClassicsHeader extends TextView {
    public ClassicsHeader(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setHeight((int) (60 * getResources().getDisplayMetrics().density));
        setPullState(false, false);
    }

    /** Here the header always moves down with the content, whatever the style. */
    public ClassicsHeader setSpinnerStyle(SpinnerStyle style) {
        return this;
    }

    public void setPullState(boolean releaseToRefresh, boolean refreshing) {
        setText(refreshing ? "正在刷新..." : releaseToRefresh ? "释放立即刷新" : "下拉刷新");
    }
}
