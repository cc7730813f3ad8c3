/*
 * Binds photo entries into a two-column waterfall list. Each row sizes its image from the photo's
 * own width and height, loads the photo and the poster's round avatar, and sends taps to photo
 * detail, user detail or a praise toggle. The adapter starts with an empty ArrayList, and the item
 * click handler reads the inherited list by position. A praise tap sends the inverse of the bean's
 * current state; on success the bean is flipped, and the icon is redrawn only if the holder still
 * shows the same position.
 */
package com.teltetra.cloud.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.teltetra.cloud.Constant;
import com.teltetra.cloud.NavigationUtil;
import com.teltetra.cloud.R;
import com.teltetra.cloud.entity.PhotoEntity;
import com.teltetra.cloud.lib.ui.RecyclerAdapter;
import com.teltetra.cloud.lib.ui.RvViewHolder;
import com.teltetra.cloud.lib.util.PhotoUtil;
import com.teltetra.cloud.lib.util.ToastUtil;
import com.teltetra.cloud.photo.PraiseFollowHelper;
import com.teltetra.cloud.util.OnOperationListener;
import com.teltetra.cloud.util.UiUtil;

import java.util.ArrayList;

/**
 * The type parameter lets subclasses such as the count adapter call this binding first and then
 * bind their own extra fields.
 */
public class PhotoAdapter<T extends PhotoEntity> extends RecyclerAdapter<T> {

    public PhotoAdapter(Context context, int layoutId) {
        super(context, layoutId, new ArrayList<>());
        setOnItemClickListener((view, position) -> {
            T bean = list.get(position);
            NavigationUtil.startPhotoDetail(mContext, bean.id);
        });
    }

    @Override
    public void convertViewHolder(RvViewHolder holder, final T bean, int position) {
        ImageView photoView = holder.findViewById(R.id.iv_photo);
        ViewGroup.LayoutParams layoutParams = photoView.getLayoutParams();
        // The expected width is half the screen minus one and a half margins, since two columns
        // share three margins. For example, a 1080 px screen with a 20 px margin gives 540 - 30 =
        // 510 px, which is passed with the bean's size to get the height. mContext must be an
        // Activity or the cast throws.
        layoutParams.height = Constant.calculationWaterfallFlowHeight((int) (UiUtil.getScreenWidth((Activity) mContext) / 2f - UiUtil.getDimension(R.dimen.home_instantaneous_margin) * 1.5f),  // 图片期望宽度
                bean.width, bean.height);
        // Only zero is treated as unusable, so the image view does not collapse to no height.
        if (layoutParams.height == 0) {
            // 给一个默认高度
            layoutParams.height = UiUtil.getDimension(R.dimen.y200);
        }
        // The params were changed in place, but setting them back makes the view request a new
        // layout with the new height.
        photoView.setLayoutParams(layoutParams);
        PhotoUtil.load(mContext, photoView, bean.src);

        ImageView userHeadView = holder.getImageView(R.id.iv_user_head);
        PhotoUtil.loadCircle(mContext, userHeadView, bean.tx_src);
        userHeadView.setOnClickListener(v -> {
            NavigationUtil.startUserDetail(mContext, bean.getUserId());
        });
        holder.setText(R.id.tv_photo_name, bean.tittle);
        holder.setText(R.id.tv_user_name, bean.username);

        ImageView ivPraise = holder.getImageView(R.id.iv_prise);
        ivPraise.setImageResource(bean.isPraise() ? R.drawable.ic_blue_prise : R.drawable.ic_gray_prise);
        ivPraise.setOnClickListener(v -> {
            int requestPosition = holder.position; // 记录请求时的position
            // The request asks for the opposite of the current praise state; the bean itself is
            // left unchanged until the request succeeds.
            PraiseFollowHelper.praiseOperation(ivPraise, bean.tx_src, bean.id, bean.getUserId(), !bean.isPraise(),
                    new OnOperationListener() {
                        @Override
                        public void onSuccess(Object... result) {
                            // The bean is flipped whatever the position check decides, because it
                            // is the data a later rebind draws the icon from.
                            bean.changePraise();
                            // 回调时的position与请求时的position相同才修改图标，防止ViewHolder被重用
                            if (holder.position == requestPosition) {
                                ivPraise.setImageResource(bean.isPraise() ? R.drawable.ic_blue_prise : R.drawable.ic_gray_prise);
                            }
                        }

                        @Override
                        public void onFail(String errorMsg) {
                            ToastUtil.show(errorMsg);
                        }
                    });
        });
    }


}
