// Stands in for SmartRefreshLayout's OnLoadMoreListener: told when a pull-up at the end is released far enough.
package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public interface OnLoadMoreListener {
    void onLoadMore(RefreshLayout refreshLayout);
}
