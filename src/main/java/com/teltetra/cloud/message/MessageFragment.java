/*
 * Lists the user's message notifications (follows, praises, comments) with a header of three
 * category buttons and an empty-state view. The `type` field carries the chosen category from the
 * header clicks into `loadData`, which sends it with the page and user id to
 * `obtainLatelyPraiseMe`. The adapter picks a row layout from each entity's own `type` and binds
 * avatar, unread dot, text and click actions. Tapping a row or avatar first reports the message as
 * read, then navigates to a photo or a user.
 */
package com.teltetra.cloud.message;

import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.teltetra.cloud.Constant;
import com.teltetra.cloud.NavigationUtil;
import com.teltetra.cloud.R;
import com.teltetra.cloud.UserHelper;
import com.teltetra.cloud.http.Api;
import com.teltetra.cloud.http.SubscriberNetCallBack;
import com.teltetra.cloud.lib.ui.ListFragment;
import com.teltetra.cloud.lib.ui.RecyclerAdapter;
import com.teltetra.cloud.lib.ui.RvViewHolder;
import com.teltetra.cloud.lib.util.PhotoUtil;
import com.teltetra.cloud.lib.util.ToastUtil;
import com.teltetra.cloud.lib.util.UniversalItemDecoration;
import com.teltetra.cloud.my.PraiseMeEntity;
import com.teltetra.cloud.util.AppUtil;
import com.teltetra.cloud.util.OnOperationListener;
import com.teltetra.cloud.util.RxUtil;
import com.teltetra.cloud.util.UiUtil;
import com.teltetra.cloud.widget.CloudRecyclerView;
import com.teltetra.cloud.widget.FollowView;

import java.util.List;

public class MessageFragment extends ListFragment<PraiseMeEntity>{

    /**
     * Category sent to the server query; starts at 4 from `initParameters` and changes only when a
     * header button is tapped.
     */
    private int type;
    /**
     * Empty-state view that lives inside the header, so it can be shown above an empty list and
     * hidden on every category switch.
     */
    private View vEmpty;

    @Override
    public void initParameters() {
        super.initParameters();
        // Set after `super.initParameters()` so this default is in place before any load reads it.
        this.type = 4;
    }

    @Override
    protected CloudRecyclerView obtainCloudRecyclerView() {
        CloudRecyclerView cloudRecyclerView = findViewById(R.id.crv_content);
        cloudRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        View head = View.inflate(getContext(), R.layout.head_view_message, null);
        // Each header button sets the category, asks the list to refresh and hides the empty view;
        // `loadData` shows it again if the new first page is empty.
        head.findViewById(R.id.ll_follow_me).setOnClickListener(v -> {
            type = PraiseMeEntity.FOLLOW;
            cloudRecyclerView.refresh();
            vEmpty.setVisibility(View.GONE);
        });
        head.findViewById(R.id.ll_praise_me).setOnClickListener(v -> {
            type = PraiseMeEntity.PRAISE;
            cloudRecyclerView.refresh();
            vEmpty.setVisibility(View.GONE);
        });
        head.findViewById(R.id.ll_comment_me).setOnClickListener(v -> {
            type = PraiseMeEntity.COMMENT;
            cloudRecyclerView.refresh();
            vEmpty.setVisibility(View.GONE);
        });
        vEmpty = head.findViewById(R.id.ll_empty);
        cloudRecyclerView.addHeaderView(head);
        // Positions here include the header at 0, so the header gets no offset and the first data
        // row is position 1.
        cloudRecyclerView.addItemDecoration(new UniversalItemDecoration() {
            @Override
            public Decoration getItemOffsets(int position) {
                if (position == 0) {
                    return null;
                }
                // Positions at or past the adapter's item count get no decoration; with 3 items,
                // position 3 returns null.
                if (position >= adapter.getItemCount()) {
                    return null;
                }
                ColorDecoration colorDecoration = new ColorDecoration();
                // Position 1 (first row) gets a y26 transparent gap below it; position 2 and later
                // get a y1 colored divider line.
                if (position-1 == 0) {
                    colorDecoration.bottom = UiUtil.getDimension(R.dimen.y26);
                    colorDecoration.decorationColor = Color.TRANSPARENT;
                } else {
                    colorDecoration.bottom = UiUtil.getDimension(R.dimen.y1);
                    colorDecoration.decorationColor = Color.parseColor("#D9D9D9");
                }
                return colorDecoration;
            }
        });
        return cloudRecyclerView;
    }

    @Override
    protected RecyclerAdapter<PraiseMeEntity> obtainRecyclerAdapter() {
        // The -1 layout id is never inflated, because `onCreateViewHolder` chooses the layout
        // itself from the view type.
        return new RecyclerAdapter<PraiseMeEntity>(getContext(), -1) {

            @Override
            public int getItemViewType(int position) {
                // The view type is the entity's category, so praise and comment rows share one
                // layout and every other category uses the follow layout.
                return list.get(position).type;
            }

            @Override
            public RvViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                final int resource;
                if (viewType == PraiseMeEntity.PRAISE || viewType == PraiseMeEntity.COMMENT) {
                    resource = R.layout.item_praise_me;
                } else {
                    resource = R.layout.item_follow_me;
                }
                return new RvViewHolder(LayoutInflater.from(mContext)
                        .inflate(resource, parent, false));
            }

            @Override
            public void convertViewHolder(RvViewHolder holder, PraiseMeEntity data, int position) {
                View unreadDot = holder.getView(R.id.v_new_message);
                ImageView headIv = holder.getImageView(R.id.iv_user_head);
                PhotoUtil.loadCircle(MessageFragment.this.getContext(), headIv, data.tx_src);
                headIv.setOnClickListener(v -> {
                    messageRead(data, unreadDot);
                    NavigationUtil.startUserDetail(MessageFragment.this.getContext(), data.user_id);
                });
                if (data.isRead()) {
                    // INVISIBLE rather than GONE keeps the dot's space, so the row layout does not
                    // shift when a message becomes read.
                    unreadDot.setVisibility(View.INVISIBLE);
                } else {
                    unreadDot.setVisibility(View.VISIBLE);
                }
                holder.setText(R.id.tv_user_name, data.name);
                if (data.type == PraiseMeEntity.PRAISE || data.type == PraiseMeEntity.COMMENT) {
                    PhotoUtil.loadRound(MessageFragment.this.getContext(), holder.getImageView(R.id.iv_image),
                            data.imgurl);
                    holder.getView(R.id.tv_message_1).setVisibility(View.VISIBLE);
                    if (data.type == PraiseMeEntity.COMMENT) {
                        // For comments, line one joins the time with either a reply or a comment
                        // phrase depending on `isReply()`, and line two shows the comment text.
                        holder.setText(R.id.tv_message_1, data.time+(data.isReply()?"回复了你的评论":"评论了你的照片"));
                        holder.getView(R.id.tv_message_2).setVisibility(View.VISIBLE);
                        holder.setText(R.id.tv_message_2, data.content);
                    }
                } else {
                    FollowView followView = holder.getView(R.id.fv_follow);
                    // Follow rows show a follow button bound to the sender's id and current follow
                    // state.
                    followView.config(data.user_id, data.isFollow());
                    followView.setOnOperationListener(new OnOperationListener() {
                        @Override
                        public void onSuccess(Object... t) {
                            // After a successful follow toggle the local flag is flipped, so
                            // `isFollow()` true sets 0 and false sets 1, keeping later binds in
                            // step with the server.
                            data.is_concern = !data.isFollow() ? 1 : 0;
                        }

                        @Override
                        public void onFail(String msg) {
                            ToastUtil.show(msg);
                        }
                    });
                }

                holder.itemView.setOnClickListener(v -> {
                    messageRead(data, unreadDot);
                    // Praise and comment rows open the photo by `pid`; any other category opens
                    // the sender's profile by `user_id`.
                    switch (data.type) {
                        case PraiseMeEntity.PRAISE:
                        case PraiseMeEntity.COMMENT:
                            NavigationUtil.startPhotoDetail(MessageFragment.this.getContext(), data.pid);
                            break;
                        default:
                            NavigationUtil.startUserDetail(MessageFragment.this.getContext(), data.user_id);
                            break;
                    }
                });
            }

            // Acts only on unread messages: hides the dot at once and sends the read report with
            // user id, message id and category as a string, ignoring both result and error.
            private void messageRead(PraiseMeEntity data, View unreadDot) {
                if (!data.isRead()) {
                    unreadDot.setVisibility(View.INVISIBLE);
                    Api.getInstance().service.messageRead(UserHelper
                            .getInstance().obtainUidStr(), data.id, data.type+"")
                            .compose(RxUtil.io_main()).subscribe(result -> {}, throwable -> {});
                }
            }
        };
    }

    @Override
    protected void loadData() {
        // The query takes the current page, the fixed row count, the chosen category and the user
        // id as a string.
        Api.getInstance().service.obtainLatelyPraiseMe(page, Constant.ROW, type, ""+UserHelper
                .getInstance().obtainUid())
                .compose(RxUtil.io_main()).subscribe(new SubscriberNetCallBack<List<PraiseMeEntity>>() {
            @Override
            public void onSuccess(List<PraiseMeEntity> data) {
                // Only an empty first page counts as "no messages": the adapter is cleared, the
                // refresh spinner stopped, the page status set to 5 and the empty view shown; an
                // empty later page falls through to `addData`.
                if (page == 0 && AppUtil.isEmpty(data)) {
                    adapter.clear();
                    cloudRecyclerView.refreshComplete();
                    helper.refreshPageStatus(5);
                    vEmpty.setVisibility(View.VISIBLE);
                    return;
                }
                vEmpty.setVisibility(View.GONE);
                addData(data);
            }

            @Override
            public void onFailure(int code, String message) {
                failure(message);
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_message;
    }
}
