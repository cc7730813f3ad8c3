/*
 * Shows one group's photos for a reserve in a two-column staggered grid, loaded page by page.
 * newInstance stores the reserve id and the group id in the arguments. initParameters reads them
 * back into fields, and loadData sends both, along with the page number and the uid string from
 * UserHelper. Only the photo list of each reply reaches the base class, through addData.
 */
package com.teltetra.cloud.home.reserve;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.StaggeredGridLayoutManager;

import com.teltetra.cloud.Constant;
import com.teltetra.cloud.R;
import com.teltetra.cloud.UserHelper;
import com.teltetra.cloud.adapter.PhotoCountAdapter;
import com.teltetra.cloud.entity.PhotoCountEntity;
import com.teltetra.cloud.http.Api;
import com.teltetra.cloud.http.SubscriberNetCallBack;
import com.teltetra.cloud.lib.ui.ListFragment;
import com.teltetra.cloud.lib.ui.RecyclerAdapter;
import com.teltetra.cloud.util.PhotoStaggeredItemDecoration;
import com.teltetra.cloud.util.RxUtil;
import com.teltetra.cloud.widget.CloudRecyclerView;

public class ReservePhotoListFragment extends ListFragment<PhotoCountEntity> {

    private String type;
    private String reserveId;
    public static final String KEY_RESERVE_ID = "reserveId";

    @Override
    public int getLayoutId() {
        return R.layout.fragment_recyclerview;
    }

    @Override
    protected CloudRecyclerView obtainCloudRecyclerView() {
        CloudRecyclerView cloudRecyclerView = findViewById(R.id.rv_content);
        cloudRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        cloudRecyclerView.addItemDecoration(new PhotoStaggeredItemDecoration());
        return cloudRecyclerView;
    }

    @Override
    protected RecyclerAdapter<PhotoCountEntity> obtainRecyclerAdapter() {
        return new PhotoCountAdapter(getContext());
    }

    @Override
    protected void loadData() {
        Api.getInstance().service.obtainReserveList(reserveId, page, Constant.ROW, UserHelper.getInstance().obtainUidStr(), type).compose(RxUtil.<ReserveListEntity>io_main())
                .subscribe(new SubscriberNetCallBack<ReserveListEntity>() {
                    @Override
                    public void onSuccess(ReserveListEntity reserveListEntity) {
                        // The group list in the reply is ignored here; the hosting activity builds
                        // its tabs from it.
                        addData(reserveListEntity.info);
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        failure(msg);
                    }
                });
    }

    @Override
    public void initParameters() {
        super.initParameters();
        // The fragment must be created through newInstance. The arguments are read without a null
        // check, and the group id's key is the package name, which matches what newInstance wrote.
        type = getArguments().getString(getContext().getPackageName());
        reserveId = getArguments().getString(KEY_RESERVE_ID);
    }


    public static ReservePhotoListFragment newInstance(Context context, String reserveId, String groupId) {
        ReservePhotoListFragment fragment = new ReservePhotoListFragment();
        Bundle args = new Bundle();
        // The group id is read back as type and sent as the last parameter of each page request.
        args.putString(context.getPackageName(), groupId);
        args.putString(KEY_RESERVE_ID, reserveId);
        fragment.setArguments(args);
        return fragment;
    }
}
