/*
 * Paged-list callback whose successful payload is itself the list. onSuccess casts it to List and
 * passes it both as the list to check and as the data to show.
 */
package com.teltetra.cloud.http;

import com.galdara.commonbase.widget.pagestatus.PageStatusHelper;
import com.teltetra.cloud.widget.CloudRecyclerView;

import java.util.List;

/**
 * @desc: 分页列表网络请求回调封装
 */
public abstract class ListNetCallBack<T> extends BaseListNetCallBack<T> {

    public ListNetCallBack(PageStatusHelper helper, CloudRecyclerView cloudRecyclerView, int page) {
       super(helper,cloudRecyclerView,page);
    }

    @Override
    public void onSuccess(T t) {
        handleViewShow((List) t, t);
    }

}
