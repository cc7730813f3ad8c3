/*
 * User tab of the search screen. Each load cancels the previous request, then calls searchUser
 * with the page, the row count, the keyword (which may be empty) and the current user's uid. On
 * the initial first page, the first user gets the recommended header. onSearchKey stores the
 * keyword and refreshes the list. Tapping a row opens that user's detail screen.
 */
package com.teltetra.cloud.search;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;

import com.teltetra.cloud.Constant;
import com.teltetra.cloud.NavigationUtil;
import com.teltetra.cloud.R;
import com.teltetra.cloud.UserHelper;
import com.teltetra.cloud.adapter.UserAdapter;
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

import java.util.List;

/**
 * 用户tab
 */
public class SearchUserFragment extends ListFragment<SearchUserEntity> implements OnSearchKeyListener {

    private String                          keyword = "";
    private SubscriberNetCallBack<List<SearchUserEntity>> subscriber;

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        // Search tabs show their own empty view instead of the default one.
        helper.getBuilder().setEmptyLayout(R.layout.view_search_empty);
    }

    @Override
    protected CloudRecyclerView obtainCloudRecyclerView() {
        cloudRecyclerView = findViewById(R.id.rv_content);
        cloudRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        return cloudRecyclerView;
    }

    @Override
    protected RecyclerAdapter<SearchUserEntity> obtainRecyclerAdapter() {
        RecyclerAdapter<SearchUserEntity> adapter = new UserAdapter<SearchUserEntity>(getContext(), R.layout.item_search_user) {
            @Override
            public void convertViewHolder(RvViewHolder holder, SearchUserEntity bean, int position) {
                // Runs the base user binding first, then fills the fields specific to search.
                super.convertViewHolder(holder, bean, position);
                holder.setText(R.id.tv_follow_num, bean.concern_ta + "关注");
                holder.setText(R.id.tv_photo_num, bean.uploadImgNum + "照片");
                // Set on every bind, so a reused row view shows the header only for the flagged
                // user.
                holder.setVisible(R.id.tv_title, bean.isShowRecommend);
            }
        };
        // Every row gets a grey bottom divider one y1 dimension high.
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
            // Appending "" turns the id into the String that the detail screen takes.
            NavigationUtil.startUserDetail(getContext(), adapter.list.get(position).id + "");
        });
        return adapter;
    }

    @Override
    protected void loadData() {
        // Cancels any request still in flight, so a late reply cannot add rows for an old keyword.
        if (subscriber != null) {
            subscriber.unsubscribe();
        }
        // The keyword is sent even when empty, and the uid is converted to a string by
        // concatenation.
        Api.getInstance().service.searchUser(page, Constant.ROW, keyword, UserHelper.getInstance().obtainUid() + "").compose(RxUtil.<List<SearchUserEntity>>io_main())
                                  .subscribe(subscriber = new SubscriberNetCallBack<List<SearchUserEntity>>() {
                                      @Override
                                      public void onSuccess(List<SearchUserEntity> list) {
                                          // Example: with an empty keyword, page 0 and three
                                          // users, only the first user shows the recommended
                                          // header.
                                          if (TextUtils.isEmpty(keyword) && page == 0 && !list.isEmpty()) {//初次界面&&第一页要加“推荐”
                                              list.get(0).isShowRecommend = true;
                                          }
                                          addData(list);
                                      }

                                      @Override
                                      public void onFailure(int errCode, String msg) {
                                          failure(msg);
                                      }
                                  });
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_search_tab;
    }

    @Override
    public void onSearchKey(String key) {
        // Stored before the refresh so that the reload uses the new keyword.
        keyword = key;
        // Clears any status view and shows the content; refresh then reloads the list from its
        // first page with the new keyword.
        helper.refreshPageStatus(5);
        cloudRecyclerView.refresh();
    }
}
