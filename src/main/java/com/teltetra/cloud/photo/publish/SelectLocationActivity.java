/*
 * Lets the user pick a nearby place for a photo. The screen first gets one location fix from the
 * AMap location client, then runs a paged POI search around that fix and lists the results.
 * loadData has two phases keyed on aMapLocation: while no fix is stored it starts locating, and
 * onLocationChanged stores the fix, builds the query and search bound, then calls loadData again,
 * which now fetches a page. Search results reach the list base class through addData or failure.
 * Tapping a row posts a SelectLocationEvent on EventBus and closes the screen.
 */
package com.teltetra.cloud.photo.publish;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.teltetra.cloud.NavigationUtil;
import com.teltetra.cloud.R;
import com.teltetra.cloud.lib.ui.ListActivity;
import com.teltetra.cloud.lib.ui.RecyclerAdapter;
import com.teltetra.cloud.lib.ui.RvViewHolder;
import com.teltetra.cloud.widget.CloudRecyclerView;

import org.greenrobot.eventbus.EventBus;

public class SelectLocationActivity extends ListActivity<PoiItem> implements AMapLocationListener, PoiSearch.OnPoiSearchListener {

    private AMapLocationClient mLocationClient;
    private AMapLocation       aMapLocation;

    private PoiSearch       poiSearch;
    private PoiSearch.Query query;

    @Override
    public void initView(Bundle savedInstanceState) {
        // Assigned before super.initView builds the list, so the first page number for this screen
        // is already in place.
        pageStart = 1;
        super.initView(savedInstanceState);
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
    }

    @Override
    protected CloudRecyclerView obtainCloudRecyclerView() {
        CloudRecyclerView recyclerView = findViewById(R.id.crv_content);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        return recyclerView;
    }

    @Override
    protected RecyclerAdapter<PoiItem> obtainRecyclerAdapter() {
        RecyclerAdapter<PoiItem> adapter = new RecyclerAdapter<PoiItem>(this, R.layout.item_select_location) {
            @Override
            public void convertViewHolder(RvViewHolder holder, PoiItem bean, int position) {
                holder.setText(R.id.tv_build, bean.getTitle());
                holder.setText(R.id.tv_address, bean.getSnippet());
            }
        };
        adapter.setOnItemClickListener((view, position) -> {
            // Subscribers receive the tapped PoiItem; the screen closes right after posting.
            EventBus.getDefault().post(new SelectLocationEvent(adapter.list.get(position)));
            finish();
        });
        return adapter;
    }

    @Override
    protected void loadData() {
        // No fix stored yet, so the first load, and any refresh before a fix, starts locating
        // instead of searching.
        if (aMapLocation == null) {
            //初始化定位
            if (mLocationClient != null) {
                // a refresh before the first fix replaces the client that is still locating
                mLocationClient.onDestroy();
            }
            // The client is set to report every 2000 ms, but onLocationChanged stops it after the
            // first report.
            mLocationClient = new AMapLocationClient(this);
            //初始化AMapLocationClientOption对象
            AMapLocationClientOption locationOption = new AMapLocationClientOption();
            //设置定位回调监听
            mLocationClient.setLocationListener(this);
            //设置定位模式为AMapLocationMode.Hight_Accuracy，高精度模式。
            locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            //设置定位间隔,单位毫秒
            locationOption.setInterval(2000);
            //给定位客户端对象设置定位参数
            mLocationClient.setLocationOption(locationOption);
            // 启动定位
            mLocationClient.startLocation();
        } else {
            // Uses the list base class's page counter, so a refresh or a load of more rows fetches
            // the matching page of the same nearby search.
            query.setPageNum(page);
            poiSearch.searchPOIAsyn();
        }
    }

    @Override
    public void onPoiSearched(PoiResult poiResult, int rCode) {
        // Only the success code adds rows; any other code shows the error view.
        if (rCode == AMapException.CODE_AMAP_SUCCESS) {
            addData(poiResult.getPois());
        } else {
            failure("搜索失败");
        }
    }

    /**
     * Left empty, since this screen only runs list searches through searchPOIAsyn.
     */
    @Override
    public void onPoiItemSearched(PoiItem poiItem, int rCode) {

    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // Stopped at once so that the periodic updates do not start a new search every two
        // seconds.
        mLocationClient.stopLocation();
        // A failed fix shows the error view, whose retry locates again.
        if (aMapLocation.getErrorCode() != 0) {
            failure("定位失败");
            return;
        }
        // Storing the fix sends every later loadData call to the search branch.
        this.aMapLocation = aMapLocation;
        // Empty keyword and type, limited to the fix's city, with 20 results per page; the bound
        // below searches within 5000 metres of the fix.
        query = new PoiSearch.Query("", "", aMapLocation.getCityCode());
        query.setPageSize(20);
        poiSearch = new PoiSearch(this, query);
        poiSearch.setBound(new PoiSearch.SearchBound(
                new LatLonPoint(aMapLocation.getLatitude(), aMapLocation.getLongitude()), 5000, true));//设置周边搜索的中心点以及半径
        poiSearch.setOnPoiSearchListener(this);
        // The fix is now set, so this call runs the first page search.
        loadData();
        // The search icon only works after a successful fix, because it passes that fix on to the
        // search screen.
        findViewById(R.id.iv_search_select).setOnClickListener(v -> {
            NavigationUtil.startSearchLocation(this, aMapLocation);
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the location client's resources when the screen closes.
        mLocationClient.onDestroy();
    }

    @Override
    public void initParameters() {
        super.initParameters();
        // Resets the page counter to 1, matching pageStart set in initView.
        page = 1;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_select_location;
    }

    /**
     * Event that carries the chosen PoiItem to EventBus subscribers.
     */
    public static class SelectLocationEvent {
        public PoiItem poiItem;

        public SelectLocationEvent(PoiItem poiItem) {
            this.poiItem = poiItem;
        }
    }
}
