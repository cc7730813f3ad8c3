/*
 * Static helpers that add or cancel a praise of a photo, or a follow of a user, through one pair
 * of server calls. Both public methods funnel into praiseAndFollow. When no user is logged in it
 * opens the login screen; otherwise it disables the tapped view during the request and reports the
 * outcome to the optional listener.
 */
package com.teltetra.cloud.photo;

import android.view.View;

import com.teltetra.cloud.NavigationUtil;
import com.teltetra.cloud.UserHelper;
import com.teltetra.cloud.http.Api;
import com.teltetra.cloud.http.SubscriberNetCallBack;
import com.teltetra.cloud.util.OnOperationListener;
import com.teltetra.cloud.util.RxUtil;

/**
 * Describe : 点赞和关注
 */
public class PraiseFollowHelper {

    public static void praiseOperation(View operationView, String imgUrl, String photoId, String authorId, boolean isAdd, OnOperationListener onOperationListener) {
        // Praise sends type code 2 with the author as the object, plus the photo id and avatar.
        praiseAndFollow(operationView, imgUrl, photoId, authorId, 2, isAdd, onOperationListener);
    }

    public static void followOperation(View operationView, String userId, boolean isAdd, OnOperationListener onOperationListener) {
        // Follow sends type code 1 with the user as the object; avatar and photo id are passed
        // empty.
        praiseAndFollow(operationView, "", "", userId, 1, isAdd, onOperationListener);
    }

    /**
     * concernId is the photo's author for a praise or the target user for a follow, and type is
     * sent as a string.
     */
    private static void praiseAndFollow(final View operationView, String imgUrl, String photoId, String concernId, int type, final boolean isAdd, final OnOperationListener onOperationListener) {
        if (!UserHelper.getInstance().isLogin()) {
            NavigationUtil.startLogin(operationView.getContext());
            // Returns without calling the listener, and the view stays clickable.
            return;
        }
        // Blocks repeated taps while the request runs; both callbacks re-enable the view.
        operationView.setClickable(false);
        (isAdd
                ? Api.getInstance().service.addPraiseOrFollow(UserHelper.getInstance().obtainUidStr(), concernId, String.valueOf(type), imgUrl, photoId)
                : Api.getInstance().service.cancelPraiseOrFollow(UserHelper.getInstance().obtainUidStr(), concernId, String.valueOf(type), photoId))
                .compose(RxUtil.io_main())
                .subscribe(new SubscriberNetCallBack<String>() {
                    @Override
                    public void onSuccess(String entity) {
                        operationView.setClickable(true);
                        if (onOperationListener != null) {
                            // isAdd is passed back so the caller knows which way the state
                            // changed.
                            onOperationListener.onSuccess(isAdd);
                        }
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        operationView.setClickable(true);
                        if (onOperationListener != null) {
                            onOperationListener.onFail(msg);
                        }
                    }
                });
    }

}
