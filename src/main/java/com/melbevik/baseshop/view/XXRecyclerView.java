/*
 * XRecyclerView subclass that every constructor sets up the same way. It gets a vertical linear
 * layout manager and a CustomArrowHeader as the pull-to-refresh header. It also gets a footer
 * inflated from recyclerview_foot_layout, whose loading indicator is recoloured grey before the
 * footer is installed for load-more.
 */
package com.melbevik.baseshop.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.jcodecraeer.xrecyclerview.progressindicator.AVLoadingIndicatorView;
import com.melbevik.baseshop.R;
import com.melbevik.baseshop.utils.CustomArrowHeader;

public class XXRecyclerView extends XRecyclerView {

    private CustomArrowHeader arrowHeader = null;
private View footView;
    public XXRecyclerView(Context context) {
        super(context);
        initView(context);
    }

    public XXRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public XXRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this.getContext());
        this.setLayoutManager(layoutManager);
        arrowHeader = new CustomArrowHeader(context);
        this.setRefreshHeader(arrowHeader);
        // Inflating with a null parent drops the layout parameters from the footer layout's root,
        // so full-width, wrap-content parameters are set on the footer explicitly next.
        footView = LayoutInflater.from(context).inflate(R.layout.recyclerview_foot_layout, null);
        RecyclerView.LayoutParams layoutParams=new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT,
                RecyclerView.LayoutParams.WRAP_CONTENT);

        footView.setLayoutParams(layoutParams);

        // The indicator must exist in the footer layout under this id, otherwise the colour calls
        // below fail on a null view.
        AVLoadingIndicatorView avi =  footView.findViewById(R.id.avi);
        //上啦加载时的进度条
         avi.setIndicatorColor(0xffB5B5B5);
        avi.setIndicatorId(22);
        this.setFootView(footView);
    }
}
