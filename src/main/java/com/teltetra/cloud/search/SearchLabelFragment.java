/*
 * Label tab of the search screen. With no keyword it shows recommendations: the first page joins
 * the recommended and hot lists, each with a section header on its first row, and later pages add
 * only hot labels. With a keyword it runs a label search instead. Each load cancels the previous
 * subscription, so a late reply to an older keyword or page cannot add rows. onSearchKey stores
 * the keyword and refreshes, which starts loadData again. Tapping a row opens the photo list for
 * that label's name.
 */
package com.teltetra.cloud.search;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.teltetra.cloud.Constant;
import com.teltetra.cloud.NavigationUtil;
import com.teltetra.cloud.R;
import com.teltetra.cloud.http.Api;
import com.teltetra.cloud.http.SubscriberNetCallBack;
import com.teltetra.cloud.lib.ui.ListFragment;
import com.teltetra.cloud.lib.ui.RecyclerAdapter;
import com.teltetra.cloud.lib.ui.RvViewHolder;
import com.teltetra.cloud.lib.util.UniversalItemDecoration;
import com.teltetra.cloud.util.RxUtil;
import com.teltetra.cloud.util.UiUtil;
import com.teltetra.cloud.util.UniversalItemDecorationXRecyclerAdapter;
import com.teltetra.cloud.widget.CloudRecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * 标签tab
 */
public class SearchLabelFragment extends ListFragment<SearchLabelEntity> implements OnSearchKeyListener {

    private String keyword = "";
    private SubscriberNetCallBack subscriber;

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        // Search tabs show their own empty view instead of the default one.
        helper.getBuilder().setEmptyLayout(R.layout.view_search_empty);
    }

    @Override
    protected CloudRecyclerView obtainCloudRecyclerView() {
        // Stored in the inherited field because the divider and onSearchKey use it.
        cloudRecyclerView = findViewById(R.id.rv_content);
        cloudRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        return cloudRecyclerView;
    }

    @Override
    protected RecyclerAdapter<SearchLabelEntity> obtainRecyclerAdapter() {
        RecyclerAdapter<SearchLabelEntity> adapter = new RecyclerAdapter<SearchLabelEntity>(getContext(), R.layout.item_search_label) {
            @Override
            public void convertViewHolder(RvViewHolder holder, SearchLabelEntity bean, int position) {
                TextView tvTitle = holder.findViewById(R.id.tv_title);
                // Hot is checked first. The title is hidden in every other case so that a reused
                // row view does not keep an old header.
                if (bean.isShowHot) {
                    tvTitle.setVisibility(View.VISIBLE);
                    tvTitle.setText("热门");
                } else if (bean.isShowRecommend) {
                    tvTitle.setVisibility(View.VISIBLE);
                    tvTitle.setText("推荐");
                } else {
                    tvTitle.setVisibility(View.GONE);
                }
                holder.setText(R.id.tv_label_name, bean.name);
                // The %d format needs num to be an int.
                holder.setText(R.id.tv_label_photo_num, String.format("已有%d张照片", bean.num));
            }
        };
        // The divider reads the adapter's own list. Every row gets a grey bottom line one y1
        // dimension high.
        cloudRecyclerView.addItemDecoration(new UniversalItemDecorationXRecyclerAdapter(adapter.list) {
            @Override
            public UniversalItemDecoration.Decoration getListItemOffsets(int position) {
                UniversalItemDecoration.ColorDecoration decoration = new UniversalItemDecoration.ColorDecoration();
                decoration.decorationColor = Color.parseColor("#D9D9D9");
                decoration.bottom = UiUtil.getDimension(R.dimen.y1);
                return decoration;
            }
        });
        adapter.setOnItemClickListener((view, position) -> {
            // Passes the label's name, not its id, to the photo list screen.
            NavigationUtil.startPhotoList4Label(getContext(), adapter.list.get(position).name);
        });
        return adapter;
    }

    @Override
    protected void loadData() {
        // Cancels a request still in flight, so only the newest load adds rows.
        if (subscriber != null) {
            subscriber.unsubscribe();
        }
        // An empty keyword means the initial screen, which shows recommendations instead of search
        // results.
        if (TextUtils.isEmpty(keyword)) {
            Api.getInstance().service.searchLabelRecommend(page, Constant.ROW).compose(RxUtil.<LabelRecommendEntity>io_main())
                                      .subscribe(subscriber =new SubscriberNetCallBack<LabelRecommendEntity>() {
                                          @Override
                                          public void onSuccess(LabelRecommendEntity entity) {
                                              // Example: recommend [A, B] and hot [C, D] become
                                              // [A, B, C, D], with A showing the recommended
                                              // header and C the hot header.
                                              if (page == 0) {//第一页要加推荐和热门
                                                  List<SearchLabelEntity> data = new ArrayList<>();
                                                  SearchLabelEntity bean;
                                                  for (int i = 0; i < entity.recommend.size(); i++) {
                                                      bean = entity.recommend.get(i);
                                                      if (i == 0) {
                                                          bean.isShowRecommend = true;
                                                      }
                                                      data.add(bean);
                                                  }
                                                  for (int i = 0; i < entity.hot.size(); i++) {
                                                      bean = entity.hot.get(i);
                                                      if (i == 0) {
                                                          bean.isShowHot = true;
                                                      }
                                                      data.add(bean);
                                                  }
                                                  addData(data);
                                              } else {
                                                  // Pages after the first add only hot labels, without
                                                  // any header.
                                                  addData(entity.hot);
                                              }
                                          }

                                          @Override
                                          public void onFailure(int errCode, String msg) {
                                              failure(msg);
                                          }
                                      });
        } else {
            // A keyword is set, so this runs a paged label search with no section headers.
            Api.getInstance().service.searchLabel(page, Constant.ROW, keyword).compose(RxUtil.<List<SearchLabelEntity>>io_main())
                                      .subscribe(subscriber =new SubscriberNetCallBack<List<SearchLabelEntity>>() {
                                          @Override
                                          public void onSuccess(List<SearchLabelEntity> list) {
                                              addData(list);
                                          }

                                          @Override
                                          public void onFailure(int errCode, String msg) {
                                              failure(msg);
                                          }
                                      });
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_search_tab;
    }

    @Override
    public void onSearchKey(String key) {
        // Stored before the refresh so that the loadData call it triggers uses the new keyword.
        keyword = key;
        helper.refreshPageStatus(5);
        cloudRecyclerView.refresh();
    }
}
