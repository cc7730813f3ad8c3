/*
 * Extends the photo list binding with a picture-count badge on a fixed list-item layout. The
 * parent binds the image, user and praise first; the badge then shows, for example, "5p" only for
 * counts above one.
 */
package com.teltetra.cloud.adapter;

import android.content.Context;
import android.view.View;

import com.teltetra.cloud.R;
import com.teltetra.cloud.entity.PhotoCountEntity;
import com.teltetra.cloud.lib.ui.RvViewHolder;

import ezy.ui.view.RoundButton;

/**
 * 含有图片个数
 */
public class PhotoCountAdapter extends PhotoAdapter<PhotoCountEntity> {

    public PhotoCountAdapter(Context context) {
        super(context, R.layout.item_special_photo_list);
    }

    @Override
    public void convertViewHolder(RvViewHolder holder, PhotoCountEntity bean, int position) {
        super.convertViewHolder(holder, bean, position);
        RoundButton roundButton = holder.getView(R.id.rb_photo_count);
        // Visibility is set in both branches, because a recycled row may hold the other state.
        if (bean.count <= 1) {
            roundButton.setVisibility(View.GONE);
        } else {
            roundButton.setVisibility(View.VISIBLE);
            roundButton.setText(bean.count + "p");
        }
    }
}
