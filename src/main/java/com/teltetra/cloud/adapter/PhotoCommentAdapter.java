/*
 * Binds photo detail rows. Each row shows the poster with a follow button, the photo with a
 * picture-count badge, a praise toggle, a preview of at most three comments and a button to post a
 * new comment. A single CommentDialog, built in the constructor, is shared by all rows. A row's
 * add-comment tap points the dialog at that photo's id and replaces its success listener, so the
 * result lands in the row tapped last. Follow, praise and comment results are written into the
 * bean so that a later rebind shows them.
 */
package com.teltetra.cloud.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teltetra.cloud.NavigationUtil;
import com.teltetra.cloud.R;
import com.teltetra.cloud.UserHelper;
import com.teltetra.cloud.entity.CommentEntity;
import com.teltetra.cloud.entity.PhotoCommentEntity;
import com.teltetra.cloud.lib.ui.RecyclerAdapter;
import com.teltetra.cloud.lib.ui.RvViewHolder;
import com.teltetra.cloud.lib.util.PhotoUtil;
import com.teltetra.cloud.lib.util.ToastUtil;
import com.teltetra.cloud.photo.CommentDialog;
import com.teltetra.cloud.photo.PraiseFollowHelper;
import com.teltetra.cloud.util.AppUtil;
import com.teltetra.cloud.util.OnOperationListener;
import com.teltetra.cloud.util.UiUtil;
import com.teltetra.cloud.widget.FollowView;

/**
 * 图片详情
 */

public class PhotoCommentAdapter extends RecyclerAdapter<PhotoCommentEntity> {
    /**
     * Created once per adapter and reused by every row's add-comment tap, rather than built on
     * each tap.
     */
    private CommentDialog commentDialog;  // 评论的对话框

    public PhotoCommentAdapter(Context context) {
        // Uses the photo detail row layout when no layout is given.
        this(context, R.layout.item_photo_detail);
    }

    public PhotoCommentAdapter(Context context, int layoutId) {
        super(context, layoutId);
        setOnItemClickListener((view, position) -> {
            PhotoCommentEntity bean = list.get(position);
            NavigationUtil.startPhotoDetail(mContext, bean.id);
        });
        // Created here, so every row that is bound later shares this same dialog instance.
        commentDialog = new CommentDialog(mContext);
    }

    @Override
    public void convertViewHolder(RvViewHolder holder, PhotoCommentEntity bean, int position) {
        ImageView userHeadView = holder.getImageView(R.id.iv_publish_head);
        userHeadView.setOnClickListener(v -> NavigationUtil.startUserDetail(mContext, bean.userid));
        PhotoUtil.loadCircle(mContext, userHeadView, bean.tx_src);
        holder.setText(R.id.tv_publish_username, bean.username);
        holder.setText(R.id.tv_publish_time, bean.time);
        FollowView followView = holder.getView(R.id.fv_follow);
        // The follow view is reconfigured on each bind, because the holder may be recycled from
        // another user's row.
        followView.config(bean.userid, bean.isFollow());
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
        PhotoUtil.load(mContext, holder.getImageView(R.id.iv_photo), bean.src);
        TextView countView = holder.getView(R.id.tv_count);
        // A count of one or less hides the badge; for example, 4 shows "4p". Visibility is set in
        // both branches, because a recycled view may carry the other state.
        if (bean.photoCount <= 1) {
            countView.setVisibility(View.GONE);
        } else {
            countView.setVisibility(View.VISIBLE);
            countView.setText(bean.photoCount + "p");
        }
        holder.setText(R.id.tv_photo_name, bean.tittle);
        holder.setText(R.id.tv_praise_num, String.valueOf(bean.fabulous_num));
        ImageView ivPraise = holder.getView(R.id.iv_praise);
        ivPraise.setImageResource(bean.isPraise() ? R.drawable.ic_blue_prise : R.drawable.ic_gray_prise);
        ivPraise.setOnClickListener(v -> {
            // The position is captured at tap time so the callback can tell whether the holder has
            // since been rebound to another row.
            int requestPosition = holder.position; // 记录请求时的position
            PraiseFollowHelper.praiseOperation(ivPraise, bean.tx_src, bean.id, bean.userid, !bean.isPraise(),
                    new OnOperationListener() {
                        @Override
                        public void onSuccess(Object... result) {
                            // The bean is updated even if the row has scrolled away, so the next
                            // bind of this item draws the new state.
                            bean.changePraise();
                            // 回调时的position与请求时的position相同才修改图标，防止ViewHolder被重用
                            if (holder.position == requestPosition) {
                                ivPraise.setImageResource(bean.isPraise() ? R.drawable.ic_blue_prise : R.drawable.ic_gray_prise);
                                // The count is read back from the bean after changePraise, so the
                                // text matches the new praise state.
                                holder.setText(R.id.tv_praise_num, String.valueOf(bean.fabulous_num));
                            }
                        }

                        @Override
                        public void onFail(String errorMsg) {
                            ToastUtil.show(errorMsg);
                        }
                    });
        });
        // The total shown comes from the bean's count field, not from the size of the preview
        // list.
        holder.setText(R.id.tv_comment_content, "所有评论" + "(" + bean.commentCount + ")");
        LinearLayout layout = holder.findViewById(R.id.ll_comment);
        if (AppUtil.isEmpty(bean.commentList)) {
            layout.setVisibility(View.GONE);
        } else {
            layout.setVisibility(View.VISIBLE);
        }
        // The old comment views are cleared first, because a recycled layout still holds the
        // previous row's lines.
        layout.removeAllViews();
        // 评论内容最多显示3条
        for (int i = 0; i < bean.commentList.size() && i < 3; i++) {
            // Each line is the name, then an optional reply target, then a colon and the text, as
            // in "Ann:hi" or "Ann回复Bob:hi".
            CommentEntity comment = bean.commentList.get(i);
            String content = comment.name;
            if (comment.isReply()) {
                // 回复某人，在此判断
                content += "回复" + comment.replyName + ":" + comment.content;
            } else {
                content += ":" + comment.content;
            }
            // 设置不同颜色
            SpannableString spannableString = new SpannableString(content);
            // The first colon splits the colours. For "Ann:hi" the index is 3, so characters 0 to
            // 2 get #666666 and characters 4 to 5 get #A5A5A5, and the colon itself stays
            // uncoloured. A colon inside the name moves the split earlier.
            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#666666")), 0, content.indexOf(":"), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#A5A5A5")), content.indexOf(":") + 1, content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Passing the loop index appends the lines in list order.
            addCommentText(layout, spannableString, i);
        }
        // 发表评论操作
        holder.getView(R.id.tv_add_comment).setOnClickListener(v -> {
            // config comes before show so that the dialog posts against this row's photo id. The
            // listener set next replaces any listener left by an earlier row.
            commentDialog.config(bean.id);
            commentDialog.show();
            commentDialog.setOnCommentSuccessListener(text -> {
                layout.setVisibility(View.VISIBLE);
                CommentEntity comment = new CommentEntity();
                comment.content = text;
                comment.name = UserHelper.getInstance().obtainName();
                // The new comment goes to the front of the bean's list so that a rebind shows it
                // first. It carries only the text and the current user's name.
                bean.commentList.add(0, comment);
                // 最多显示3条评论，移除最旧的一条
                if (layout.getChildCount() == 3) {
                    // The check counts child views rather than list entries, so the visible
                    // preview stays at three even as the bean's list keeps growing.
                    layout.removeViewAt(layout.getChildCount() - 1);
                }
                // Built without a reply part, in the same name, colon, text shape the bind loop
                // uses, so the colour split below works the same way.
                String content = UserHelper.getInstance().obtainName() + ":" + text;
                // 设置不同颜色
                SpannableString spannableString = new SpannableString(content);
                spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#666666")), 0, content.indexOf(":"), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#A5A5A5")), content.indexOf(":") + 1, content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                // Index 0 puts the newest comment at the top, above the lines that remain.
                addCommentText(layout, spannableString, 0);
            });
        });
    }

    /**
     * 添加一条评论的文本
     */
    private TextView addCommentText(LinearLayout layout, SpannableString content, int position) {
        // Builds a fresh text view for each comment, with 11 sp text. The position is the child
        // index for addView, so 0 inserts at the top and the loop index appends.
        TextView itemView = new TextView(mContext);
        itemView.setText(content);
        itemView.setTextSize(11);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // The top margin spaces each comment line below the one above it.
        layoutParams.topMargin = UiUtil.getDimension(R.dimen.y15);
        layout.addView(itemView, position, layoutParams);
        return itemView;
    }
}
