/*
 * A WheelDialog for picking one reserve fetched from the server. The constructor starts the
 * request and sets the title. On success the entities are kept and their names fill the wheel in
 * the same order, so on confirm the wheel index selects the matching entity. A failed request
 * shows a toast and leaves any earlier list in place.
 */
package com.teltetra.cloud.widget;

import android.content.Context;
import android.support.annotation.NonNull;

import com.teltetra.cloud.home.reserve.ReserveEntity;
import com.teltetra.cloud.http.Api;
import com.teltetra.cloud.http.SubscriberNetCallBack;
import com.teltetra.cloud.lib.util.ToastUtil;
import com.teltetra.cloud.util.AppUtil;
import com.teltetra.cloud.util.RxUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 用于选择自然保护区
 */
public class SelectReserveDialog extends WheelDialog {

    private List<ReserveEntity> reserveEntities;
    private OnReserveSelectListener onReserveSelectListener;

    public SelectReserveDialog(@NonNull Context context) {
        super(context);
        // The request starts before the title is set. The wheel stays empty until the response
        // arrives.
        loadReserve();
        tvTitle.setText("自然保护区");
    }

    @Override
    public void onConfirm() {
        super.onConfirm();
        // Confirming before the list loads (or after it failed) picks nothing; a listener must
        // be set.
        if (!AppUtil.isEmpty(reserveEntities)) {
            onReserveSelectListener.onReserveSelect(reserveEntities.get(wheelView.getCurrentIndex()));
        }
    }

    public void loadReserve() {
        // The arguments 0 and 100 are passed unchanged to obtainReserve. Only reserves that call
        // returns can be chosen.
        Api.getInstance().service.obtainReserve(0, 100)
                .compose(RxUtil.io_main())
                .subscribe(new SubscriberNetCallBack<List<ReserveEntity>>() {
                    @Override
                    public void onSuccess(List<ReserveEntity> reserves) {
                        // The list is stored before the wheel is filled. Because names are added
                        // in list order, wheel index i always refers to reserveEntities.get(i).
                        // Calling loadReserve again replaces both.
                        reserveEntities = reserves;
                        List<String> names = new ArrayList<>();
                        for (ReserveEntity reserveEntity : reserves) {
                            names.add(reserveEntity.name);
                        }
                        wheelView.setEntries(names);
                    }

                    @Override
                    public void onFailure(int code, String message) {
                        ToastUtil.show(message);
                    }
                });
    }

    public void setOnReserveSelectListener(OnReserveSelectListener onReserveSelectListener) {
        this.onReserveSelectListener = onReserveSelectListener;
    }

    public interface OnReserveSelectListener {
        void onReserveSelect(ReserveEntity entity);
    }
}
