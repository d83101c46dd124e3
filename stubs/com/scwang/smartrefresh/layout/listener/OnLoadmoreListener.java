// Stand-in for SmartRefreshLayout's com.scwang.smartrefresh.layout.listener.OnLoadmoreListener (library not served here).
package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public interface OnLoadmoreListener {
    void onLoadmore(RefreshLayout refreshlayout);
}
