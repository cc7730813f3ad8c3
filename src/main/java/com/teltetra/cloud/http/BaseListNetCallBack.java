/*
 * Turns a paged list response into recycler and page-status updates. A page of 0 resets the list
 * and ends a pull-to-refresh, while later pages end a load-more. An empty result shows status 4 on
 * the first page, or marks no more data after that. Subclasses supply showData, which receives the
 * whole response only when the list is non-empty. The page number is fixed for each instance.
 */
package com.teltetra.cloud.http;

import com.galdara.commonbase.widget.pagestatus.PageStatusHelper;
import com.teltetra.cloud.lib.ui.RefreshAdapter;
import com.teltetra.cloud.lib.util.ToastUtil;
import com.teltetra.cloud.util.AppUtil;
import com.teltetra.cloud.widget.CloudRecyclerView;

import java.util.List;

public abstract class BaseListNetCallBack<T> extends SubscriberNetCallBack<T> {
    private CloudRecyclerView cloudRecyclerView;
    public PageStatusHelper helper;
    private int page;

    public BaseListNetCallBack(PageStatusHelper helper, CloudRecyclerView cloudRecyclerView, Integer page) {
        this.helper = helper;
        this.cloudRecyclerView = cloudRecyclerView;
        this.page = page;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public void handleViewShow(List list, T t) {
        // Status 5 is set before branching so that an empty first page can override it with 4
        // below.
        helper.refreshPageStatus(5);
        if (page == 0) {
            // The adapter must implement RefreshAdapter, or the cast on the next line throws
            // ClassCastException.
            cloudRecyclerView.setNoMore(false);
            ((RefreshAdapter) cloudRecyclerView.getAdapter()).refreshAdapter();
            cloudRecyclerView.refreshComplete();
        } else {
            cloudRecyclerView.loadMoreComplete();
        }
        if (AppUtil.isEmpty(list)) {
            if (page == 0) {
                helper.refreshPageStatus(4);
            } else {
                cloudRecyclerView.setNoMore(true);
            }
        } else {
            showData(t);
        }
    }

    @Override
    public void onFailure(int errorCode, String errorMsg) {
        // A failed first page shows status 0 (its error view retries); a later page only toasts
        // and ends the load-more.
        if (page == 0) {
            helper.refreshPageStatus(0);
        } else {
            helper.refreshPageStatus(5);
            cloudRecyclerView.loadMoreComplete();
            ToastUtil.show(errorMsg);
        }
    }

    public abstract void showData(T t);
}
