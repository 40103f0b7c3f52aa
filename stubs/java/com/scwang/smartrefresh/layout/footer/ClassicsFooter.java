// Stands in for SmartRefreshLayout's ClassicsFooter: the text row shown below the content while pulling up.
package com.scwang.smartrefresh.layout.footer;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.constant.SpinnerStyle;

public class ClassicsFooter extends TextView {
    public ClassicsFooter(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setHeight((int) (60 * getResources().getDisplayMetrics().density));
        setPullState(false, false);
    }

    /** Here the footer always moves up with the content, whatever the style. */
    public ClassicsFooter setSpinnerStyle(SpinnerStyle style) {
        return this;
    }

    public void setPullState(boolean releaseToLoad, boolean loading) {
        setText(loading ? "正在加载..." : releaseToLoad ? "释放立即加载" : "上拉加载更多");
    }
}
