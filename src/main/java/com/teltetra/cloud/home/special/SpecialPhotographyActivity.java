/*
 * Shows a paged, vertical list of special photography groups, each with a photo, a group name and
 * a label name. The overrides give the ListActivity its layout, recycler view, adapter and page
 * loader. loadData passes each page's result to addData or failure. Tapping a row hands that
 * group's entity to NavigationUtil.
 */
package com.teltetra.cloud.home.special;

import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;

import com.teltetra.cloud.Constant;
import com.teltetra.cloud.NavigationUtil;
import com.teltetra.cloud.R;
import com.teltetra.cloud.http.Api;
import com.teltetra.cloud.http.SubscriberNetCallBack;
import com.teltetra.cloud.lib.ui.ListActivity;
import com.teltetra.cloud.lib.ui.RecyclerAdapter;
import com.teltetra.cloud.lib.ui.RvViewHolder;
import com.teltetra.cloud.lib.util.PhotoUtil;
import com.teltetra.cloud.lib.util.UniversalItemDecoration;
import com.teltetra.cloud.util.RxUtil;
import com.teltetra.cloud.util.UiUtil;
import com.teltetra.cloud.widget.CloudRecyclerView;

import java.util.List;

/**
 * 非遗摄影
 *
 */

public class SpecialPhotographyActivity extends ListActivity<SpecialPhotographyEntity> {

    @Override
    public int getLayoutId() {
        return R.layout.activity_special_photography;
    }

    @Override
    protected CloudRecyclerView obtainCloudRecyclerView() {
        CloudRecyclerView cloudRecyclerView = findViewById(R.id.crv_content);
        cloudRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Offsets are computed on demand and read the inherited adapter field at that time.
        // Position 0 and any position at or past the item count get no gap; every other row gets a
        // transparent top gap the size of the y30 dimension.
        cloudRecyclerView.addItemDecoration(new UniversalItemDecoration() {
            @Override
            public Decoration getItemOffsets(int position) {
                // 空或者在head中不显示，foot中不显示
                if (position == 0) return null;
                if (position >= adapter.getItemCount()) return null;
                // 常规布局
                ColorDecoration decoration = new ColorDecoration();
                decoration.top = UiUtil.getDimension(R.dimen.y30);
                decoration.decorationColor = Color.TRANSPARENT;
                return decoration;
            }
        });
        return cloudRecyclerView;
    }

    @Override
    protected RecyclerAdapter<SpecialPhotographyEntity> obtainRecyclerAdapter() {
        final RecyclerAdapter<SpecialPhotographyEntity> adapter = new RecyclerAdapter<SpecialPhotographyEntity>(this, R.layout.item_special_photography) {
            @Override
            public void convertViewHolder(RvViewHolder holder, SpecialPhotographyEntity entity, int position) {
                PhotoUtil.load(SpecialPhotographyActivity.this, holder.getImageView(R.id.iv_photo), entity.wz_src);
                // zuName fills the name text and name fills the location text, the same pairing
                // the photo list's header uses.
                holder.setText(R.id.tv_name, entity.zuName);
                holder.setText(R.id.tv_location, entity.name);
            }
        };
        // The entity is taken from the adapter's list by the clicked position when the click
        // happens.
        adapter.setOnItemClickListener((view, position) -> NavigationUtil.startSpecialPhotoList(this, adapter.list.get(position)));
        return adapter;
    }

    @Override
    protected void loadData() {
        // Requests one page of Constant.ROW groups for the current page number.
        Api.getInstance().service.obtainSpecialPhotography(page, Constant.ROW).compose(RxUtil.<List<SpecialPhotographyEntity>>io_main())
                .subscribe(new SubscriberNetCallBack<List<SpecialPhotographyEntity>>() {
                    @Override
                    public void onSuccess(List<SpecialPhotographyEntity> list) {
                        addData(list);
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        failure(msg);
                    }
                });
    }
}
