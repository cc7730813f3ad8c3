/*
 * Fragment counterpart of the paged-list base. initView binds a CloudRecyclerView to a page-status
 * helper and the subclass's adapter, and routes refresh, load-more and error-view taps to
 * loadData. Pages are counted from 0. Subclasses report each result through addData or failure,
 * and page advances only after a non-empty page.
 */
package com.teltetra.cloud.lib.ui;

import android.os.Bundle;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.galdara.commonbase.widget.pagestatus.PageStatusHelper;
import com.teltetra.cloud.Constant;
import com.teltetra.cloud.lib.util.ToastUtil;
import com.teltetra.cloud.util.AppUtil;
import com.teltetra.cloud.widget.CloudRecyclerView;

import java.util.List;

/**
 * @desc: 分页加载基类，如需分页加载直接继承此类
 */
public abstract class ListFragment<T> extends BaseFragment {

    protected CloudRecyclerView cloudRecyclerView;
    protected PageStatusHelper helper;
    protected int page;
    protected RecyclerAdapter<T> adapter;

    @Override
    public void initView(Bundle savedInstanceState) {
        initParameters();
        cloudRecyclerView = obtainCloudRecyclerView();
        helper = Constant.obtainPageStatusHelper(getContext());
        helper.bindView(cloudRecyclerView);
        helper.setOnErrorClickListener(v -> loadData());
        adapter = obtainRecyclerAdapter();
        cloudRecyclerView.setAdapter(adapter);
        cloudRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Refresh restarts at page 0 and clears the no-more flag before reloading. The
                // adapter itself is cleared only when that first page arrives in addData.
                page = 0;
                cloudRecyclerView.setNoMore(false);
                loadData();
            }

            @Override
            public void onLoadMore() {
                loadData();
            }
        });
        if (isLoadInCreate()) {
            helper.refreshPageStatus(2);
            loadData();
        }
    }

    //此方法可以重写
    public void initParameters() {
        // A subclass that overrides initParameters without calling super keeps page at its field
        // default, which is also 0.
        page = 0;
    }

    //这是一个约定接口  可以重写 不重写 不初始化 默认是true  加载一次数据的 如果不想重写就设为false
    public boolean isLoadInCreate() {
        return true;
    }

    protected abstract void loadData();

    protected abstract RecyclerAdapter<T> obtainRecyclerAdapter();

    protected abstract CloudRecyclerView obtainCloudRecyclerView();

    protected void addData(List<T> list) {
        // Status 5 is set first for every page, so an empty first page replaces it with 4 below.
        helper.refreshPageStatus(5);
        if (page == 0) {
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
            // Example: three non-empty pages leave page at 3. An empty fourth response only sets
            // no-more and keeps page at 3.
            page++;
            adapter.addAll(list);
        }
    }

    protected void failure(String msg) {
        if (page == 0) {
            helper.refreshPageStatus(0);
        } else {
            helper.refreshPageStatus(5);
            cloudRecyclerView.loadMoreComplete();
            ToastUtil.show(msg);
        }
    }
}
