/*
 * Searches AMap points of interest by keyword, limited to a circle around a location passed in the
 * intent, and shows them page by page in the ListActivity list. A search tap stores the keyword,
 * rebuilds the query and search objects through initParameters, then refreshes the list.
 * Refreshing leads to loadData, which sets the page number and starts an asynchronous search whose
 * result arrives in onPoiSearched. Tapping a result posts it as a SelectLocationEvent, opens
 * PublishPhotoActivity and closes this screen.
 */
package com.teltetra.cloud.photo.publish;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.EditText;

import com.amap.api.location.AMapLocation;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.teltetra.cloud.R;
import com.teltetra.cloud.lib.ui.ListActivity;
import com.teltetra.cloud.lib.ui.RecyclerAdapter;
import com.teltetra.cloud.lib.ui.RvViewHolder;
import com.teltetra.cloud.widget.CloudRecyclerView;

import org.greenrobot.eventbus.EventBus;

public class SearchLocationActivity extends ListActivity<PoiItem> implements
        PoiSearch.OnPoiSearchListener {
    private String keyWord;

    private PoiSearch poiSearch;
    private PoiSearch.Query query;
    private AMapLocation aMapLocation;

    @Override
    public void initParameters() {
        super.initParameters();
        // The location is read from the extra keyed by the package name; without it, getCityCode
        // on the next line throws a NullPointerException.
        this.aMapLocation = getIntent().getParcelableExtra(getPackageName());
        // keyWord is still null here; each search tap sets it and builds the query again.
        query = new PoiSearch.Query(keyWord, "", aMapLocation.getCityCode());
        // Each page of results holds up to 20 items, and loadData picks which page is fetched.
        query.setPageSize(20);
        poiSearch = new PoiSearch(this, query);
        poiSearch.setOnPoiSearchListener(this);
        // The search bound is a circle of radius 5000 around the passed coordinates.
        poiSearch.setBound(new PoiSearch.SearchBound(new LatLonPoint(aMapLocation.getLatitude(),
                aMapLocation.getLongitude()), 5000, true));
    }

    @Override
    public void onPoiItemSearched(PoiItem poiItem, int rCode) {

    }

    @Override
    public void onPoiSearched(PoiResult result, int rCode) {
        if (rCode == AMapException.CODE_AMAP_SUCCESS) {
            addData(result.getPois());
        } else {
            failure("搜索失败");
        }
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // Set before super.initView so the first page the list requests is 1, and loadData passes
        // that number to the query.
        pageStart = 1;
        super.initView(savedInstanceState);
        final EditText etSearch = findViewById(R.id.et_search);
        findViewById(R.id.tv_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Every tap builds a fresh query and PoiSearch for the new keyword, because the
                // query keeps the keyword it was built with; the field is cleared only after the
                // refresh has started.
                keyWord = etSearch.getText().toString();
                initParameters();
                cloudRecyclerView.refresh();
                etSearch.setText("");
            }
        });
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    protected CloudRecyclerView obtainCloudRecyclerView() {
        CloudRecyclerView cloudRecyclerView = findViewById(R.id.crv_content);
        cloudRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        return cloudRecyclerView;
    }

    @Override
    protected RecyclerAdapter<PoiItem> obtainRecyclerAdapter() {
        RecyclerAdapter<PoiItem> adapter = new RecyclerAdapter<PoiItem>(this,
                R.layout.item_select_location) {
            @Override
            public void convertViewHolder(RvViewHolder holder, PoiItem poiItem, int position) {
                holder.setText(R.id.tv_build, poiItem.getTitle());
                holder.setText(R.id.tv_address, poiItem.getSnippet());
            }
        };
        adapter.setOnItemClickListener(new RecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The event carries the tapped PoiItem to any subscribed PublishPhotoActivity,
                // which then shows the item's snippet.
                EventBus.getDefault().post(new SelectLocationActivity.SelectLocationEvent(adapter.list.get(position)));
                startActivity(new Intent(SearchLocationActivity.this, PublishPhotoActivity.class));
                finish();
            }
        });
        return adapter;
    }

    @Override
    protected void loadData() {
        query.setPageNum(page);
        poiSearch.searchPOIAsyn();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_search_location;
    }

    @Override
    public boolean isLoadInCreate() {
        return false;
    }
}
