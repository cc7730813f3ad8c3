/*
 * Shows a paged, vertical list of reserve entries from the server, and links each row to two
 * screens. The overrides give the ListActivity its layout, recycler view, adapter and page loader,
 * and loadData passes each page's result to addData or failure. Each row shows a photo, name,
 * province and a photo-count badge. Tapping the province opens the map screen with the entry's id,
 * and tapping the rest of the row hands the whole entry to NavigationUtil.
 */
package com.teltetra.cloud.home.reserve;

import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.teltetra.cloud.Constant;
import com.teltetra.cloud.NavigationUtil;
import com.teltetra.cloud.R;
import com.teltetra.cloud.home.ReserveMapActivity;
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

import ezy.ui.view.RoundButton;

import java.util.List;

/**
 * 预藏主页
 *
 */

public class ReserveActivity extends ListActivity<ReserveEntity> {

    @Override
    public int getLayoutId() {
        return R.layout.activity_reserve;
    }

    @Override
    protected CloudRecyclerView obtainCloudRecyclerView() {
        CloudRecyclerView cloudRecyclerView = findViewById(R.id.crv_content);
        cloudRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The decoration reads the inherited adapter field each time offsets are computed, not
        // when the decoration is created, so it always sees the current item count.
        cloudRecyclerView.addItemDecoration(new UniversalItemDecoration() {
            @Override
            public Decoration getItemOffsets(int position) {
                // 空或者在head中不显示，foot中不显示
                if (position == 0) return null;
                // Row 0 gets no gap, and neither does any position at or past the adapter's item
                // count. Every other row gets a transparent top gap the size of the y30 dimension.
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
    protected RecyclerAdapter<ReserveEntity> obtainRecyclerAdapter() {
        final RecyclerAdapter<ReserveEntity> adapter = new RecyclerAdapter<ReserveEntity>(this, R.layout.item_reserve) {
            @Override
            public void convertViewHolder(RvViewHolder holder, final ReserveEntity reserveEntity, int position) {
                PhotoUtil.load(ReserveActivity.this, holder.getImageView(R.id.iv_photo), reserveEntity.wz_src);
                holder.setText(R.id.tv_name, reserveEntity.name);
                holder.setText(R.id.tv_location, reserveEntity.province);
                RoundButton rb_photo_count = holder.getView(R.id.rb_photo_count);
                // The badge shows only when there is more than one related item: a count of 3
                // shows "3P", and 0 or 1 hides it.
                if (reserveEntity.count <= 1) {
                    rb_photo_count.setVisibility(View.GONE);
                } else {
                    rb_photo_count.setVisibility(View.VISIBLE);
                    rb_photo_count.setText(reserveEntity.count + "P");
                }
                // 设置地图显示
                holder.findViewById(R.id.tv_location).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The listener is rebound on every bind and captures this row's entity, so
                        // a recycled view opens the map for the id it now shows. Only the id is
                        // sent, keyed by the package name.
                        startActivity(new Intent(ReserveActivity.this, ReserveMapActivity.class).putExtra(getPackageName(), reserveEntity.id));
                    }
                });
            }
        };
        // The entry is looked up in the adapter's list by the clicked position when the click
        // happens.
        adapter.setOnItemClickListener((view, position) -> NavigationUtil.startReserveList(this, adapter.list.get(position)));
        return adapter;
    }

    @Override
    protected void loadData() {
        // Requests one page of Constant.ROW entries, using the page number kept by the base class.
        Api.getInstance().service.obtainReserve(page, Constant.ROW).compose(RxUtil.io_main()).subscribe(new SubscriberNetCallBack<List<ReserveEntity>>() {
            @Override
            public void onSuccess(List<ReserveEntity> list) {
                addData(list);
            }

            @Override
            public void onFailure(int code, String msg) {
                failure(msg);
            }
        });
    }
}
