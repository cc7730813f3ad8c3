/*
 * Shows, page by page, the likes given to photos of the user whose id comes in the launching
 * intent. Each row shows the liker's round avatar, which opens that user's profile, their name and
 * the liked photo; tapping the row opens the photo's detail by pid. loadData requests type PRAISE
 * pages, writes the total into the title bar and passes the rows to addData. A gray divider sits
 * under every row.
 */
package com.teltetra.cloud.my;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.widget.ImageView;

import com.teltetra.cloud.Constant;
import com.teltetra.cloud.NavigationUtil;
import com.teltetra.cloud.R;
import com.teltetra.cloud.UserHelper;
import com.teltetra.cloud.http.Api;
import com.teltetra.cloud.http.CArrayList;
import com.teltetra.cloud.http.SubscriberNetCallBack;
import com.teltetra.cloud.lib.ui.ListActivity;
import com.teltetra.cloud.lib.ui.RecyclerAdapter;
import com.teltetra.cloud.lib.ui.RvViewHolder;
import com.teltetra.cloud.lib.util.PhotoUtil;
import com.teltetra.cloud.lib.util.UniversalItemDecoration;
import com.teltetra.cloud.util.RxUtil;
import com.teltetra.cloud.util.UiUtil;
import com.teltetra.cloud.util.UniversalItemDecorationXRecyclerAdapter;
import com.teltetra.cloud.widget.CloudRecyclerView;
import com.teltetra.cloud.widget.TitleBar;

public class PraiseMeActivity extends ListActivity<PraiseMeEntity> {

    /**
     * Owner of the listed likes; initParameters reads it from the extra keyed by the package name,
     * and every row compares it with the viewer's uid.
     */
    private String userId;
    private TitleBar tbTitle;

    @Override
    public int getLayoutId() {
        return R.layout.activity_praise_me;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        tbTitle = findViewById(R.id.tb_title);
    }

    @Override
    protected CloudRecyclerView obtainCloudRecyclerView() {
        cloudRecyclerView = findViewById(R.id.rv_content);
        cloudRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        return cloudRecyclerView;
    }

    @Override
    protected RecyclerAdapter<PraiseMeEntity> obtainRecyclerAdapter() {
        RecyclerAdapter<PraiseMeEntity> adapter = new RecyclerAdapter<PraiseMeEntity>(this, R.layout.item_praise_me) {

            @Override
            public void convertViewHolder(RvViewHolder holder, PraiseMeEntity praiseMeEntity, int position) {
                ImageView iv = holder.getImageView(R.id.iv_user_head);
                PhotoUtil.loadCircle(PraiseMeActivity.this, iv, praiseMeEntity.tx_src);
                // The listener is set again on each bind, so a recycled holder always opens the
                // user of the row it now shows.
                iv.setOnClickListener(v -> NavigationUtil.startUserDetail(PraiseMeActivity.this, praiseMeEntity.user_id));
                holder.setText(R.id.tv_user_name, praiseMeEntity.name);
                PhotoUtil.loadRound(PraiseMeActivity.this, holder.getImageView(R.id.iv_image), praiseMeEntity.imgurl);
                // The condition depends only on login state and userId, so it is the same for
                // every row; rows keep the layout's wording only when the owner views their own
                // list.
                if (!UserHelper.getInstance().isLogin() || !userId.equals(UserHelper.getInstance().obtainUidStr())) {
                    holder.setText(R.id.tv_message_1, "赞了TA的照片");
                }
            }
        };
        // Every row, whatever its position, gets a bottom offset of the y1 dimension painted in
        // #D9D9D9.
        cloudRecyclerView.addItemDecoration(new UniversalItemDecorationXRecyclerAdapter(adapter.list) {
            @Override
            public UniversalItemDecoration.Decoration getListItemOffsets(int position) {
                UniversalItemDecoration.ColorDecoration decoration = new UniversalItemDecoration.ColorDecoration();
                decoration.decorationColor = Color.parseColor("#D9D9D9");
                decoration.bottom = UiUtil.getDimension(R.dimen.y1);
                return decoration;
            }
        });
        // Inside the lambda, this is the activity, so the pid is read at click time from the
        // activity's adapter field, indexed by the clicked position.
        adapter.setOnItemClickListener((view, position) -> NavigationUtil.startPhotoDetail(this,
                this.adapter.list.get(position).pid));
        return adapter;
    }

    @Override
    protected void loadData() {
        Api.getInstance().service.obtainPraiseMe(page, Constant.ROW, PraiseMeEntity.PRAISE, userId, UserHelper.getInstance().obtainUid() + "")
                .compose(RxUtil.io_main())
                .subscribe(new SubscriberNetCallBack<CArrayList<PraiseMeEntity>>() {
                    @Override
                    public void onSuccess(CArrayList<PraiseMeEntity> praiseMeEntityCArrayList) {
                        // count is the server's total, so the title shows all likes rather than
                        // only the rows loaded so far.
                        tbTitle.setText("被点赞 (" + praiseMeEntityCArrayList.count + ") ");
                        addData(praiseMeEntityCArrayList);
                    }

                    @Override
                    public void onFailure(int code, String message) {
                        failure(message);
                    }
                });
    }

    @Override
    public void initParameters() {
        super.initParameters();
        userId = getIntent().getStringExtra(getPackageName());
    }
}
