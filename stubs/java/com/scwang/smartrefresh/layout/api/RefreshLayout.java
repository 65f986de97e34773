/* Stand-in for SmartRefreshLayout 1.0.x's RefreshLayout interface (the "Loadmore" API). */
package com.scwang.smartrefresh.layout.api;

import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;

public interface RefreshLayout {
    RefreshLayout setEnableRefresh(boolean enable);

    RefreshLayout setEnableLoadmore(boolean enable);

    RefreshLayout setEnableAutoLoadmore(boolean enable);

    RefreshLayout setOnLoadmoreListener(OnLoadmoreListener listener);

    RefreshLayout setPrimaryColorsId(int... colorIds);

    RefreshLayout finishLoadmore(boolean success);

    boolean isEnableLoadmore();
}
