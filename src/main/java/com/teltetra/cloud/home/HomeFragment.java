/*
 * Builds the home screen: a two-column staggered photo feed whose header holds an auto-playing
 * banner, a horizontal cloud photography strip and shortcut buttons. initView wires the views,
 * builds the header and the adapter, then calls loadData. Each response fills the header once per
 * refresh and appends its photos. page and isInitHead are shared between loadData's callback and
 * the refresh listener, which resets both. The last response is kept in homeEntity, which the
 * banner and shortcut click handlers read.
 */
package com.teltetra.cloud.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.widget.ImageView;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.galdara.commonbase.widget.pagestatus.PageStatusHelper;
import com.teltetra.cloud.Constant;
import com.teltetra.cloud.NavigationUtil;
import com.teltetra.cloud.R;
import com.teltetra.cloud.UserHelper;
import com.teltetra.cloud.activity.MainActivity;
import com.teltetra.cloud.adapter.PhotoAdapter;
import com.teltetra.cloud.entity.PhotoEntity;
import com.teltetra.cloud.home.album.AlbumActivity;
import com.teltetra.cloud.http.Api;
import com.teltetra.cloud.http.BaseListNetCallBack;
import com.teltetra.cloud.lib.ui.BaseFragment;
import com.teltetra.cloud.lib.ui.RecyclerAdapter;
import com.teltetra.cloud.lib.ui.RvViewHolder;
import com.teltetra.cloud.lib.util.PhotoUtil;
import com.teltetra.cloud.util.PhotoStaggeredItemDecoration;
import com.teltetra.cloud.util.RxUtil;
import com.teltetra.cloud.widget.CloudRecyclerView;
import com.youth.banner.Banner;
import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

/**
 * name：首页 fragment
 */

public class HomeFragment extends BaseFragment {
    private static final String TAG = "HomeFragment";
    private Banner banner;
    private RecyclerAdapter<HomeEntity.BodyBean> cloudAdapter;
    private RecyclerAdapter<PhotoEntity> instantaneousAdapter;
    private CloudRecyclerView cloudRecyclerView;
    private PageStatusHelper pageStatusHelper;
    /**
     * False until a response has filled the header; onRefresh sets it back so that the next
     * response refills the banner and the cloud strip.
     */
    private boolean isInitHead = false;
    /**
     * Index of the next page to request; it is incremented once per shown response and reset to 0
     * on refresh.
     */
    private int page = 0;
    /**
     * Latest response; the banner and cloud click handlers read head and body from it.
     */
    private HomeEntity homeEntity;

    @Override
    public void initView(Bundle savedInstanceState) {
        cloudRecyclerView = findViewById(R.id.crv_content);
        cloudRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));

        pageStatusHelper = Constant.obtainPageStatusHelper(getContext());

        pageStatusHelper.bindView(cloudRecyclerView);
        //搜索
        View searchBg = findViewById(R.id.v_search_bg);
        searchBg.setOnClickListener(v -> NavigationUtil.startSearch(getContext()));

        // Header and adapter are set up before loadData, so the first response has views to fill.
        initHead();
        initRecycleView();
        pageStatusHelper.refreshPageStatus(2);
        loadData();
    }

    private void initRecycleView() {
        cloudRecyclerView.addItemDecoration(new PhotoStaggeredItemDecoration());
        instantaneousAdapter = new PhotoAdapter<>(getContext(), R.layout.item_instantaneous);
        cloudRecyclerView.setAdapter(instantaneousAdapter);
        cloudRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Refresh starts over: page goes to 0, the header is marked for refilling, and
                // no-more is cleared so load-more can run again.
                page = 0;
                isInitHead = false;
                cloudRecyclerView.setNoMore(false);
                loadData();
            }

            @Override
            public void onLoadMore() {
                // Load-more keeps page and isInitHead as they are, so only the photo list grows.
                loadData();
            }
        });
        // A retry after an error requests the current page again, because page only advances when
        // data is shown.
        pageStatusHelper.setOnErrorClickListener(view -> loadData());
    }


    private void initHead() {
        View headView = View.inflate(getContext(), R.layout.head_view_home, null);
        banner = headView.findViewById(R.id.banner);
        banner.setBannerStyle(1);
        banner.setIndicatorGravity(6);
        // Each banner item arrives as the object given to setImages. Since data.head is a list of
        // HeadBean, path is cast back and its img is loaded.
        banner.setImageLoader(new ImageLoader() {
            @Override
            public void displayImage(Context context, Object path, ImageView imageView) {
                HomeEntity.HeadBean entity = (HomeEntity.HeadBean) path;
                PhotoUtil.load(context, imageView, entity.img);
            }
        });
        banner.isAutoPlay(true);
        banner.setDelayTime(1500);
        banner.start();
        banner.setOnBannerListener(position -> {
            // The banner position indexes homeEntity.head, the same list given to setImages, so
            // the positions line up.
            HomeEntity.HeadBean headBean = homeEntity.head.get(position);
            startActivity(new Intent(getContext(), AlbumActivity.class).putExtra(getContext().getPackageName(), headBean.id).putExtra("photo_url", headBean.img));
        });
        //云摄影
        headView.findViewById(R.id.tv_all_cloud_image).setOnClickListener(view -> NavigationUtil.startCloudImage(getContext(), 0, homeEntity.body));
        //地图
        headView.findViewById(R.id.ll_image_map).setOnClickListener(view -> startActivity(new Intent(getContext(), ReserveMapActivity.class)));
        //预约
        headView.findViewById(R.id.ll_reserve).setOnClickListener(view -> NavigationUtil.startReserve(getContext()));
        //特色摄影
        headView.findViewById(R.id.ll_special_photography).setOnClickListener(view -> NavigationUtil.startSpecialPhotography(getContext()));

        //初始化云摄影
        RecyclerView cloudView = headView.findViewById(R.id.rv_cloud);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        cloudView.setLayoutManager(layoutManager);
        cloudAdapter = new RecyclerAdapter<HomeEntity.BodyBean>(getContext(), R.layout.item_cloud_photography, new ArrayList<>()) {
            @Override
            public void convertViewHolder(RvViewHolder holder, HomeEntity.BodyBean entity, int pos) {
                PhotoUtil.load(HomeFragment.this, holder.getImageView(R.id.iv_photo), entity.img);
                holder.setText(R.id.tv_name, entity.name);
            }
        };
        // The all button passes 0 and item clicks pass pos + 1, so the first strip item arrives as
        // 1 along with the full body list.
        cloudAdapter.setOnItemClickListener((view, pos) -> NavigationUtil.startCloudImage(getContext(), pos + 1, homeEntity.body));
        cloudView.setAdapter(cloudAdapter);
        cloudRecyclerView.addHeaderView(headView);
    }

    private void loadData() {
        // The callback receives page as it was when this request was made.
        Api.getInstance().service.obtainHome(page, Constant.ROW, UserHelper.getInstance().obtainUid()).compose(RxUtil.io_main()).subscribe(new BaseListNetCallBack<HomeEntity>(
                pageStatusHelper, cloudRecyclerView, page) {
            @Override
            public void onSuccess(HomeEntity data) {
                HomeFragment.this.homeEntity = data;
                handleViewShow(data.list, data);
                //是否展示 消息红点
                EventBus.getDefault().post(new MainActivity.MessageStatusEvent(data.isHasNewMessage()));
            }

            @Override
            public void showData(HomeEntity data) {
                // Every shown response advances page. For example, it goes from 0 to 1 after the
                // first load, so the next load-more asks for page 1.
                ++HomeFragment.this.page;
                if (!HomeFragment.this.isInitHead) {
                    HomeFragment.this.isInitHead = true;
                    //初始化head
                    HomeFragment.this.cloudAdapter.list.clear();
                    // The old strip entries are cleared just above, so a refresh refills the strip
                    // rather than doubling it.
                    HomeFragment.this.cloudAdapter.addAll(data.body);

                    HomeFragment.this.banner.setImages(data.head);
                    HomeFragment.this.banner.start();
                }
                // Photos are appended to the instantaneous adapter on refresh as well as on
                // load-more.
                HomeFragment.this.instantaneousAdapter.addAll(data.list);
            }
        });
    }

    @Override
    public void onStart() {
        // onStart and onStop tie the banner's auto play to the fragment being started, so it does
        // not run while the fragment is stopped.
        super.onStart();
        //开始轮播
        banner.startAutoPlay();
    }

    @Override
    public void onStop() {
        super.onStop();
        //结束轮播
        banner.stopAutoPlay();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_home;
    }
}
