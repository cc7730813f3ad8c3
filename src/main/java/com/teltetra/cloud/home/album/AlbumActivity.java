/*
 * Shows one reserve's home page. A loading state is shown while the album is fetched by the
 * reserve id from the intent; the page then shows a header photo, the name, the area, a horizontal
 * strip of photo groups and an embedded web page. initView starts the request, and showContent
 * fills every view once it succeeds; on failure only the page status changes. Taps on a group or
 * on the all-images link pass the reserve id and group data on to other screens.
 */
package com.teltetra.cloud.home.album;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.mob.MobSDK;
import com.galdara.commonbase.widget.pagestatus.PageStatusHelper;
import com.teltetra.cloud.NavigationUtil;
import com.teltetra.cloud.R;
import com.teltetra.cloud.home.HomeEntity;
import com.teltetra.cloud.http.Api;
import com.teltetra.cloud.http.SubscriberNetCallBack;
import com.teltetra.cloud.lib.ui.BaseActivity;
import com.teltetra.cloud.lib.ui.RecyclerAdapter;
import com.teltetra.cloud.lib.ui.RvViewHolder;
import com.teltetra.cloud.lib.util.PhotoUtil;
import com.teltetra.cloud.util.RxUtil;
import com.teltetra.cloud.widget.TitleBar;

/**
 * 保护地主页
 */
public class AlbumActivity extends BaseActivity {
    public static final String KEY_PHOTO_URL = "photo_url";

    private PageStatusHelper helper;
    private String reserveId;

    @Override
    public int getLayoutId() {
        return R.layout.activity_album;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        helper = new PageStatusHelper(this);
        helper.bindView(findViewById(R.id.sv_content));
        // 加载中
        helper.refreshPageStatus(2);

        // The reserve id is read from the extra keyed by the package name, and both click handlers
        // in showContent reuse it.
        reserveId = getIntent().getStringExtra(getPackageName());
        Api.getInstance().service.obtainAlbum(reserveId)
                .compose(RxUtil.io_main())
                .subscribe(new SubscriberNetCallBack<AlbumEntity>() {
                    @Override
                    public void onSuccess(AlbumEntity albumEntity) {
                        helper.refreshPageStatus(5);
                        showContent(albumEntity);
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        helper.refreshPageStatus(0);
                    }
                });
    }


    /**
     * Fills the page from the album response, except the header photo, whose URL comes from the
     * KEY_PHOTO_URL extra of the launching intent.
     */
    private void showContent(AlbumEntity bean) {
        // 顶部图片
        PhotoUtil.load(this, findViewById(R.id.iv_photo), getIntent().getStringExtra(KEY_PHOTO_URL));
        ((TextView) findViewById(R.id.tv_name)).setText(bean.name);
        ((TextView) findViewById(R.id.tv_area)).setText("占地面积：" + bean.size + " hm²");

        ((TitleBar) findViewById(R.id.tb_title)).setText(bean.name);
        // Groups scroll horizontally in one row, and each item loads its image and shows its name.
        RecyclerView rvReserve = findViewById(R.id.rv_reserve);
        rvReserve.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        RecyclerAdapter adapter = new RecyclerAdapter<HomeEntity.BodyBean>(MobSDK.getContext(), R.layout.item_album_cloud_photography, bean.list) {
            @Override
            public void convertViewHolder(RvViewHolder holder, HomeEntity.BodyBean item, int position) {
                PhotoUtil.load(mContext, holder.getImageView(R.id.iv_photo), item.img);
                holder.setText(R.id.tv_name, item.name);
            }
        };
        rvReserve.setAdapter(adapter);
        // The tapped position is sent plus one, so tapping the first group sends 1.
        adapter.setOnItemClickListener((view, position) -> NavigationUtil.startReserveList(this, reserveId, bean.name, position + 1));

        // The all-images link sends index 0, the reserve id and the whole group list from the
        // response.
        findViewById(R.id.tv_all_cloud_image).setOnClickListener(v -> NavigationUtil.startCloudImage(this, 0, reserveId, bean.list));

        WebView wv = findViewById(R.id.nsv_web_content);
        WebSettings webSettings = wv.getSettings();
        //设置WebView是否支持使用屏幕控件或手势进行缩放，默认是true，支持缩放
        webSettings.setSupportZoom(false);
        //设置此属性，sWebView要先和layout布局一样宽,这个屏幕宽度就是margin的最大宽度
        webSettings.setUseWideViewPort(true);
        //是否使用overview mode加载页面，默认false
        webSettings.setLoadWithOverviewMode(true);
        //设置默认编码
        webSettings.setDefaultTextEncodingName("utf-8");
        //设置是否自动加载图片，默认true
        webSettings.setLoadsImagesAutomatically(true);
        // The lower section is an H5 page whose URL comes from the response. The settings above
        // turn zoom off and fit the page to the screen width.
        wv.loadUrl(bean.h5Url);
    }

}
