/*
 * Static helpers that each build an explicit Intent for one screen and start it from the given
 * Context. The main payload for a screen goes under the key returned by context.getPackageName(),
 * so the target reads it back with its own package name, as PhotoBrowserActivity does. Secondary
 * values use fixed string keys such as "index", "name", "title" or "tab_index". Two helpers check
 * state before navigating: adding a photo needs a login according to UserHelper, and a user detail
 * needs a non-null id. No method returns a result or keeps state between calls.
 */
package com.teltetra.cloud;

import android.content.Context;
import android.content.Intent;
import android.util.AndroidRuntimeException;

import com.amap.api.location.AMapLocation;
import com.teltetra.cloud.user.LoginActivity;
import com.teltetra.cloud.activity.MainActivity;
import com.teltetra.cloud.activity.PhotoBrowserActivity;
import com.teltetra.cloud.home.HomeEntity;
import com.teltetra.cloud.home.cloud.CloudImageActivity;
import com.teltetra.cloud.home.cloud.CloudImageListActivity;
import com.teltetra.cloud.home.reserve.ReserveActivity;
import com.teltetra.cloud.home.reserve.ReserveEntity;
import com.teltetra.cloud.home.reserve.ReservePhotoListActivity;
import com.teltetra.cloud.home.special.SpecialPhotoListActivity;
import com.teltetra.cloud.home.special.SpecialPhotographyActivity;
import com.teltetra.cloud.home.special.SpecialPhotographyEntity;
import com.teltetra.cloud.lib.util.ToastUtil;
import com.teltetra.cloud.message.LatelyCommentMeActivity;
import com.teltetra.cloud.message.LatelyFollowMeActivity;
import com.teltetra.cloud.my.AppSettingActivity;
import com.teltetra.cloud.my.EditInfoActivity;
import com.teltetra.cloud.my.FollowMeActivity;
import com.teltetra.cloud.my.LoginUserEntity;
import com.teltetra.cloud.my.PraiseMeActivity;
import com.teltetra.cloud.photo.detail.PhotoDetailActivity;
import com.teltetra.cloud.photo.detail.PraiseUser4PhotoActivity;
import com.teltetra.cloud.photo.publish.PublishPhotoActivity;
import com.teltetra.cloud.photo.publish.SearchLocationActivity;
import com.teltetra.cloud.photo.publish.SelectLocationActivity;
import com.teltetra.cloud.search.SearchActivity;
import com.teltetra.cloud.search.SearchLabelResultActivity;
import com.teltetra.cloud.user.RegActivity;
import com.teltetra.cloud.user.UserDetailActivity;

import java.util.ArrayList;

/**
 * Every member is static and the class has no fields, so callers never need an instance.
 */
public class NavigationUtil {

    public static void startReserve(Context context) {
        Intent intent = new Intent(context, ReserveActivity.class);
        context.startActivity(intent);
    }

    public static void startSpecialPhotography(Context context) {
        Intent intent = new Intent(context, SpecialPhotographyActivity.class);
        context.startActivity(intent);
    }

    public static void startSearch(Context context) {
        Intent intent = new Intent(context, SearchActivity.class);
        context.startActivity(intent);
    }

    public static void startEditInfo(Context context, LoginUserEntity loginUserEntity) {
        // The entity is put in as an extra, which compiles only because LoginUserEntity is
        // Serializable or Parcelable.
        Intent intent = new Intent(context, EditInfoActivity.class).putExtra(context.getPackageName(), loginUserEntity);
        context.startActivity(intent);
    }

    /**
     * The userId passes through unchecked, so a null id reaches FollowMeActivity as a null extra
     * instead of being stopped here as startUserDetail does.
     */
    public static void startAllFollowMe(Context context, String userId) {
        Intent intent = new Intent(context, FollowMeActivity.class).putExtra(context.getPackageName(), userId);
        context.startActivity(intent);
    }

    public static void startAllPraiseMe(Context context, String userId) {
        Intent intent = new Intent(context, PraiseMeActivity.class).putExtra(context.getPackageName(), userId);
        context.startActivity(intent);
    }

    public static void startFollowMe(Context context) {
        Intent intent = new Intent(context, LatelyFollowMeActivity.class);
        context.startActivity(intent);
    }

    public static void startPraise4Photo(Context context, String photoId, String userId) {
        // photoId goes under the package-name key and userId under the literal "userId", so the
        // receiver must read the two with different keys.
        Intent intent = new Intent(context, PraiseUser4PhotoActivity.class).putExtra(context.getPackageName(), photoId).putExtra("userId", userId);
        context.startActivity(intent);
    }

    public static void startCommentMe(Context context) {
        Intent intent = new Intent(context, LatelyCommentMeActivity.class);
        context.startActivity(intent);
    }

    public static void startReg(Context context) {
        Intent intent = new Intent(context, RegActivity.class);
        context.startActivity(intent);
    }

    public static void startHome(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        context.startActivity(intent);
    }

    public static void startLogin(Context context) {
        Intent intent = new Intent(context, LoginActivity.class);
        context.startActivity(intent);
    }


    public static void startPhotoDetail(Context context, String photoId) {
        Intent intent = new Intent(context, PhotoDetailActivity.class).putExtra(context.getPackageName(), photoId);
        context.startActivity(intent);
    }

    public static void startSpecialPhotoList(Context context, SpecialPhotographyEntity entity) {
        Intent intent = new Intent(context, SpecialPhotoListActivity.class).putExtra(context.getPackageName(), entity);
        context.startActivity(intent);
    }

    /**
     * The location fix is the main extra; a null location is stored as is and not rejected here.
     */
    public static void startSearchLocation(Context context, AMapLocation aMapLocation) {
        Intent intent = new Intent(context, SearchLocationActivity.class).putExtra(context.getPackageName(), aMapLocation);
        context.startActivity(intent);
    }

    public static void startSelectLocation(Context context) {
        Intent intent = new Intent(context, SelectLocationActivity.class);
        context.startActivity(intent);
    }

    public static void startPhotoList4Label(Context context, String labelName) {
        Intent intent = new Intent(context, SearchLabelResultActivity.class).putExtra(context.getPackageName(), labelName);
        context.startActivity(intent);
    }

    public static void startAddPhoto(Context context) {
        // Login is judged by UserHelper.isLogin, that is, a stored uid other than -1. Without one
        // the user is sent to LoginActivity and the publish screen is not opened, so callers need
        // not check first.
        if (!UserHelper.getInstance().isLogin()) {
            NavigationUtil.startLogin(context);
            return;
        }
        Intent intent = new Intent(context, PublishPhotoActivity.class);
        context.startActivity(intent);
    }

    public static void startUserDetail(Context context, String userId) {
        // Only null is rejected, with a toast and no navigation; an empty string still opens
        // UserDetailActivity.
        if (userId == null) {
            ToastUtil.show("用户id为null");
            return;
        }
        Intent intent = new Intent(context, UserDetailActivity.class).putExtra(context.getPackageName(), userId);
        context.startActivity(intent);
    }

    public static void startAppSetting(Context context) {
        Intent intent = new Intent(context, AppSettingActivity.class);
        context.startActivity(intent);
    }

    /**
     * Unlike the overload below, this one sets no "tab_index" extra and has no retry, so its
     * Context must be able to start activities without FLAG_ACTIVITY_NEW_TASK.
     */
    public static void startReserveList(Context context, ReserveEntity reserveEntity) {
        Intent intent = new Intent(context, ReservePhotoListActivity.class).putExtra(context.getPackageName(), reserveEntity);

        context.startActivity(intent);
    }

    public static void startReserveList(Context context, String id, String name, int index) {
        ReserveEntity reserveEntity = new ReserveEntity();
        reserveEntity.id = id;
        reserveEntity.name = name;
        // The entity carries only id and name, and index travels beside it under "tab_index".
        Intent intent = new Intent(context, ReservePhotoListActivity.class).putExtra(context.getPackageName(), reserveEntity).putExtra("tab_index", index);
        // Starting from a Context that is not an Activity, such as the application context, throws
        // AndroidRuntimeException when the intent lacks FLAG_ACTIVITY_NEW_TASK. The catch adds
        // that flag and retries once, so the screen then opens in a new task. A second failure
        // propagates to the caller.
        try {
            context.startActivity(intent);
        } catch (AndroidRuntimeException e) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    public static void startCloudImageList(Context context, String reservationPlaceId, String cloudImageId, String name) {

        // reservationPlaceId is the main extra, while the name and cloudImageId go under "title"
        // and "cloud_Image_id". The receiver must match that exact spelling.
        Intent intent = new Intent(context, CloudImageListActivity.class)
                .putExtra(context.getPackageName(), reservationPlaceId)
                .putExtra("title", name)
                .putExtra("cloud_Image_id", cloudImageId);
        context.startActivity(intent);
    }

    public static void startPhotoBrowser(Context context, String name, int index, ArrayList<String> photoData) {
        // The keys "index" and "name" match PhotoBrowserActivity.KEY_INDEX and KEY_NAME. The list
        // under the package-name key is read there with getStringArrayListExtra, so photoData must
        // stay an ArrayList<String>.
        Intent intent = new Intent(context, PhotoBrowserActivity.class)
                .putExtra(context.getPackageName(), photoData)
                .putExtra("index", index)
                .putExtra("name", name);
        context.startActivity(intent);
    }

    /**
     * Delegates with a null reserveId, which leaves the "reserve_id" extra out entirely.
     */
    public static void startCloudImage(Context context, int index, ArrayList<HomeEntity.BodyBean> cloudImageData) {
        startCloudImage(context, index, null, cloudImageData);
    }


    public static void startCloudImage(Context context, int index, String reserveId, ArrayList<HomeEntity.BodyBean> cloudImageData) {
        Intent intent = new Intent(context, CloudImageActivity.class);
        // The id is added only when non-null, so hasExtra("reserve_id") on the receiving side
        // tells which overload was used.
        if (reserveId != null) {
            intent.putExtra("reserve_id", reserveId);
        }

        // The whole list goes in as one extra next to the position under "index".
        intent.putExtra(context.getPackageName(), cloudImageData)
                .putExtra("index", index);
        context.startActivity(intent);
    }

}
