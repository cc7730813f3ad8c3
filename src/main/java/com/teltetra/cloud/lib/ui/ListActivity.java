/*
 * Activity base for paged lists. initView wires a CloudRecyclerView, a page-status helper and the
 * subclass's adapter, and routes refresh, load-more and error-view taps to loadData. Subclasses
 * report each result through addData or failure. page counts up from pageStart after each
 * non-empty page, so loadData should request page; a refresh resets it to pageStart.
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
 * @desc: 中间存储实体类 T
 */
public abstract class ListActivity<T> extends BaseActivity {

    protected CloudRecyclerView cloudRecyclerView;
    protected PageStatusHelper helper;
    protected int pageStart = 0;
    protected int page;
    protected RecyclerAdapter<T> adapter;

    @Override
    public void initView(Bundle savedInstanceState) {
        // page is copied from pageStart before initParameters runs, so a subclass that changes
        // pageStart there must also reset page.
        page = pageStart;
        initParameters();
        cloudRecyclerView = obtainCloudRecyclerView();
        helper = Constant.obtainPageStatusHelper(this);
        helper.bindView(cloudRecyclerView);
        helper.setOnErrorClickListener(v -> loadData());
        adapter = obtainRecyclerAdapter();
        cloudRecyclerView.setAdapter(adapter);
        cloudRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                page = pageStart;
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

    }

    //这是一个约定接口  可以重写 不重写 不初始化 默认是true  加载一次数据的 如果不想重写就设为false
    public boolean isLoadInCreate() {
        return true;
    }

    protected abstract void loadData();

    protected abstract RecyclerAdapter<T> obtainRecyclerAdapter();

    protected abstract CloudRecyclerView obtainCloudRecyclerView();

    protected void addData(List<T> list) {
        // On the first page, the adapter is cleared, the refresh ends and status 5 is set. An
        // empty first page then replaces that status with 4 below.
        if (page == pageStart) {
            cloudRecyclerView.setNoMore(false);
            ((RefreshAdapter) cloudRecyclerView.getAdapter()).refreshAdapter();
            cloudRecyclerView.refreshComplete();
            helper.refreshPageStatus(5);
        } else {
            cloudRecyclerView.loadMoreComplete();
        }
        if (AppUtil.isEmpty(list)) {
            if (page == pageStart) {
                helper.refreshPageStatus(4);
            } else {
                cloudRecyclerView.setNoMore(true);
            }
        } else {
            // Example: with pageStart 1, page becomes 2 after page 1 loads. An empty page leaves
            // page unchanged, so a later load-more asks for the same page again.
            page++;
            adapter.addAll(list);
        }
    }

    protected void failure(String msg) {
        // A first-page failure shows status 0. Later pages keep their loaded items, end the
        // load-more and toast msg.
        if (page == pageStart) {
            helper.refreshPageStatus(0);
        } else {
            helper.refreshPageStatus(5);
            cloudRecyclerView.loadMoreComplete();
            ToastUtil.show( msg);
        }
    }
}
