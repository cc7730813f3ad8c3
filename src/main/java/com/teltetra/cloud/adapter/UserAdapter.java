/*
 * Binds user entries into a list with a round avatar, a name and a follow button, and opens user
 * detail when a row is tapped. Each row uses user_id, or id when user_id is null or empty, and
 * that same choice feeds both navigation and the follow button. A successful follow toggle flips
 * the bean's is_concern between 0 and 1 so that a rebind shows the new state.
 */
package com.teltetra.cloud.adapter;

import android.content.Context;
import android.text.TextUtils;

import com.teltetra.cloud.NavigationUtil;
import com.teltetra.cloud.R;
import com.teltetra.cloud.entity.UserEntity;
import com.teltetra.cloud.lib.ui.RecyclerAdapter;
import com.teltetra.cloud.lib.ui.RvViewHolder;
import com.teltetra.cloud.lib.util.PhotoUtil;
import com.teltetra.cloud.lib.util.ToastUtil;
import com.teltetra.cloud.util.OnOperationListener;
import com.teltetra.cloud.widget.FollowView;

import java.util.ArrayList;

/**
 * 用户列表
 */
public class UserAdapter<T extends UserEntity> extends RecyclerAdapter<T> {

    public UserAdapter(Context context, int layoutId) {
        // The list starts empty; items must be added to the inherited list before rows can be
        // tapped.
        super(context, layoutId, new ArrayList<>());
        setOnItemClickListener((view, position) -> {
            UserEntity bean = list.get(position);
            NavigationUtil.startUserDetail(mContext, TextUtils.isEmpty(bean.user_id) ? bean.id : bean.user_id );
        });
    }

    @Override
    public void convertViewHolder(RvViewHolder holder, final T bean, int position) {
        PhotoUtil.loadCircle(mContext, holder.getImageView(R.id.iv_user_head), bean.tx_src);
        holder.setText(R.id.tv_user_name, bean.name);
        FollowView followView = holder.getView(R.id.fv_follow);
        // Reconfigured on each bind, because the holder may be recycled from another user's row.
        followView.config(TextUtils.isEmpty(bean.user_id) ? bean.id : bean.user_id, bean.isFollow());
        followView.setOnOperationListener(new OnOperationListener() {
            @Override
            public void onSuccess(Object... results) {
                // 关注/取消关注成功，切换关注状态
                bean.is_concern = bean.isFollow() ? 0 : 1;
            }

            @Override
            public void onFail(String errorMsg) {
                ToastUtil.show(errorMsg);
            }
        });
    }
}
