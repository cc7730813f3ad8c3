/*
 * Shows nature reserves as markers on an AMap map and opens a detail panel for the reserve that is
 * tapped or that was passed in. initView sets up the map and then fetches the reserve list; on
 * success initMap draws the markers. showReserveDetail and initMap call each other: selecting a
 * reserve stores it in reserveEntity and redraws every marker so that only it gets the larger
 * selected icon. The activity forwards its lifecycle callbacks to the MapView.
 */
package com.teltetra.cloud.home;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptor;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.teltetra.cloud.NavigationUtil;
import com.teltetra.cloud.R;
import com.teltetra.cloud.home.reserve.ReserveEntity;
import com.teltetra.cloud.http.Api;
import com.teltetra.cloud.http.SubscriberNetCallBack;
import com.teltetra.cloud.lib.ui.BaseActivity;
import com.teltetra.cloud.lib.util.ToastUtil;
import com.teltetra.cloud.util.AppUtil;
import com.teltetra.cloud.util.RxUtil;

import ezy.ui.view.RoundButton;

import java.util.List;

/**
 * 保护地地图
 * <p>
 */
public class ReserveMapActivity extends BaseActivity {

    private LinearLayout llContent;
    private TextView tvName;
    private TextView tvAddress;
    private TextView tvFollowNum;
    private TextView tvPraiseNum;
    private TextView tvPhotoCount;
    private RoundButton rbPhoto;

    private MapView mMapView;
    private AMap aMap;
    private BitmapDescriptor bitmapDescriptor;

    private String reserveId;//点击单个保护地 请求用的参数
    private ReserveEntity reserveEntity;//点击的保护地的信息

    @Override
    public int getLayoutId() {
        return R.layout.activity_image_map;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // The reserve to preselect comes in as a string extra keyed by the package name. When it
        // is absent, reserveId stays null and no marker is selected until one is tapped.
        reserveId = getIntent().getStringExtra(getPackageName());

        llContent = findViewById(R.id.ll_content);
        tvName = findViewById(R.id.ll_name);
        tvAddress = findViewById(R.id.tv_address);
        tvPhotoCount = findViewById(R.id.tv_photo_count);
        tvFollowNum = findViewById(R.id.tv_follow_num);
        tvPraiseNum = findViewById(R.id.tv_praise_num);
        rbPhoto = findViewById(R.id.rb_photo);

        mMapView = findViewById(R.id.map);
        // The MapView must receive onCreate with the saved state before getMap is used; the
        // lifecycle overrides below forward the remaining callbacks.
        mMapView.onCreate(savedInstanceState);
        aMap = mMapView.getMap();

        aMap.moveCamera(CameraUpdateFactory.zoomTo(6));
        // The default marker image is decoded once and scaled by 2. The unscaled bitmap is
        // recycled because only the scaled copy is wrapped, in the one descriptor that every
        // unselected marker shares.
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_location_marker);
        Bitmap scaledBitmap = AppUtil.bitMapScale(bitmap, 2f);
        bitmap.recycle();
        bitmapDescriptor = BitmapDescriptorFactory.fromBitmap(scaledBitmap);
        Api.getInstance().service.obtainReserveMapList()
                .compose(RxUtil.io_main())
                .subscribe(new SubscriberNetCallBack<List<ReserveEntity>>() {
                    @Override
                    public void onSuccess(List<ReserveEntity> list) {
                        initMap(list);
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        // On failure only a toast with the server message is shown; the map stays
                        // at zoom 6 with no markers.
                        ToastUtil.show(msg);
                    }
                });


    }

    /**
     * 初始化地图
     *
     * @param list
     */
    private void initMap(List<ReserveEntity> list) {
        //清空所有标记
        aMap.clear();
        // Each redraw starts from a cleared map, so a change of selection replaces all markers
        // instead of restyling one.
        for (ReserveEntity entity : list) {
            MarkerOptions markerOptions = new MarkerOptions();
            // The AMap LatLng constructor takes latitude first, then longitude.
            LatLng latLng = new LatLng(entity.latitude, entity.longitude);
            markerOptions.position(latLng);
            // reserveId is cleared before showReserveDetail runs. That call re-enters initMap, and
            // the cleared reserveId stops it from matching again and looping. So the reserve passed
            // in is selected and centred only on the first build; that re-entered build drew every
            // marker, so this pass stops.
            if (reserveId != null && reserveId.equals(entity.id)) {
                reserveId = null;
                reserveEntity = entity;
                showReserveDetail(list, reserveEntity);
                //将点击图片的标记移动到屏幕中心
                aMap.moveCamera(CameraUpdateFactory.changeLatLng(latLng));
                return;
            }

            // This relies on ReserveEntity.equals, which compares longitude and latitude only, so
            // any entity at the selected point gets the selected icon.
            if (entity.equals(reserveEntity)) {
                // The selected marker gets a freshly decoded icon scaled by 1.5 on each redraw
                // instead of the shared descriptor.
                Bitmap decodeResource = BitmapFactory.decodeResource(getResources(), R.drawable.ic_location_marker_select);
                Bitmap bitmap = AppUtil.bitMapScale(decodeResource, 1.5F);
                markerOptions.icon(BitmapDescriptorFactory.fromBitmap(bitmap));
            } else {
                markerOptions.icon(bitmapDescriptor);
            }

            Marker marker = aMap.addMarker(markerOptions);
            // The entity is attached to its marker so that the click handler can recover which
            // reserve was tapped.
            marker.setObject(entity);
            // Each loop pass replaces the single map-wide click listener. Every version reads the
            // reserve from the tapped marker, so the last one set serves all markers. Returning
            // true marks the click as handled.
            aMap.setOnMarkerClickListener(marker1 -> {
                showReserveDetail(list, (ReserveEntity) marker1.getObject());
                return true;
            });
        }

    }

    /**
     * 显示保护地的详情
     */
    private void showReserveDetail(List<ReserveEntity> list, ReserveEntity reserve) {
        // reserveEntity must be set before initMap runs, because initMap compares each entity with
        // it to pick the selected icon.
        this.reserveEntity = reserve;
        initMap(list);
        // The panel is made visible only here, so with an empty or failed list this code never
        // shows it.
        llContent.setVisibility(View.VISIBLE);
        tvName.setText(reserve.name);
        // The address line shows the reserve's province.
        tvAddress.setText(reserve.province);
        tvPhotoCount.setText(reserve.imgNum + "张照片");
        tvFollowNum.setText("被关注的 " + reserve.concerns_num);
        tvPraiseNum.setText("被点赞的 " + reserve.fabulous_num);
        //点击弹出照片列表
        rbPhoto.setOnClickListener(view -> NavigationUtil.startReserveList(ReserveMapActivity.this, reserve));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //在activity执行onDestroy时执行mMapView.onDestroy()，实现地图生命周期管理
        mMapView.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        //在activity执行onResume时执行mMapView.onResume ()，实现地图生命周期管理
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        //在activity执行onPause时执行mMapView.onPause ()，实现地图生命周期管理
        mMapView.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        //在activity执行onSaveInstanceState时执行mMapView.onSaveInstanceState (outState)，实现地图生命周期管理
        mMapView.onSaveInstanceState(outState);
    }
}
