/*
 * Edits the logged-in user's profile, starting from a `LoginUserEntity` passed in the intent.
 * Address, birthday, nickname and phone pickers only store new values in local fields and update
 * the labels. Back press sends those fields to the server together. The avatar is different: a
 * picked image is compressed with Luban and uploaded at once as a multipart form. Both saves post
 * `RefreshUserInfoEvent`, and a `LogOutEvent` closes the screen; the EventBus registration made in
 * `initView` is removed in `onDestroy`.
 */
package com.teltetra.cloud.my;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lljjcoder.Interface.OnCityItemClickListener;
import com.lljjcoder.bean.CityBean;
import com.lljjcoder.bean.DistrictBean;
import com.lljjcoder.bean.ProvinceBean;
import com.lljjcoder.style.citypickerview.CityPickerView;
import com.teltetra.cloud.CApplication;
import com.teltetra.cloud.NavigationUtil;
import com.teltetra.cloud.R;
import com.teltetra.cloud.UserHelper;
import com.teltetra.cloud.http.Api;
import com.teltetra.cloud.http.SubscriberNetCallBack;
import com.teltetra.cloud.lib.ui.BaseActivity;
import com.teltetra.cloud.lib.util.PhotoUtil;
import com.teltetra.cloud.lib.util.ToastUtil;
import com.teltetra.cloud.util.ReflectUtil;
import com.teltetra.cloud.util.RetrofitUtil;
import com.teltetra.cloud.util.RxUtil;
import com.teltetra.cloud.util.UiUtil;
import com.teltetra.cloud.widget.EditDialog;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import jsc.kit.datetimepicker.widget.DateTimePicker;

import me.nereo.multi_image_selector.MultiImageSelector;

import okhttp3.MultipartBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import rx.Observable;

import top.zibin.luban.Luban;

public class EditInfoActivity extends BaseActivity {
    private static final int REQUEST_IMAGE = 101;

    /**
     * These edited values start empty and are set only by the pickers, so the back-press request
     * sends an empty string for any field the user did not touch.
     */
    private String province = "";
    private String city = "";
    private String birthday = "";
    private String name = "";
    private String phone = "";
    private LoginUserEntity entity;
    private TextView tvBirthday;
    private TextView tvAddress;
    private TextView tvNickName;
    private TextView tvPhone;

    @Override
    public void initView(Bundle savedInstanceState) {
        EventBus.getDefault().register(this);
        // The entity is stored under the package name as key and must be present, since its fields
        // are read right below.
        entity = (LoginUserEntity) getIntent().getSerializableExtra(getPackageName());
        tvBirthday = findViewById(R.id.tv_birth_date);
        tvAddress = findViewById(R.id.tv_address);
        tvNickName = findViewById(R.id.tv_nickname);
        tvPhone = findViewById(R.id.tv_phone);
        if (TextUtils.isEmpty(entity.birthday)) {
            tvBirthday.setText("未填写");
        } else {
            tvBirthday.setText(entity.birthday);
        }
        if (TextUtils.isEmpty(entity.name)) {
            tvNickName.setText("未填写");
        } else {
            tvNickName.setText(entity.name);
        }
        if (TextUtils.isEmpty(entity.mobile)) {
            tvPhone.setText("未填写");
        } else {
            tvPhone.setText(entity.mobile);
        }
        // The address label checks only `province` and then shows province and city separated by a
        // space.
        if (TextUtils.isEmpty(entity.province)) {
            tvAddress.setText("未填写");
        } else {
            tvAddress.setText(entity.province+" "+entity.city);
        }
        findViewById(R.id.ll_setting).setOnClickListener(v -> {
            NavigationUtil.startAppSetting(this);
        });
        findViewById(R.id.ll_address).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new picker is built on each tap; its listener stores the chosen province and
                // city names for the back-press save.
                CityPickerView cityPicker = new CityPickerView();
                cityPicker.init(EditInfoActivity.this);
                cityPicker.setConfig(CApplication.cityConfig);
                cityPicker.setOnCityItemClickListener(new OnCityItemClickListener() {
                    @Override
                    public void onSelected(ProvinceBean province, CityBean city, DistrictBean district) {
                        super.onSelected(province, city, district);
                        EditInfoActivity.this.province = province.getName();
                        EditInfoActivity.this.city = city.getName();
                        tvAddress.setText(province.getName()+" "+city.getName());
                    }
                });
                try {
                    // Reflection calls the picker's private setup method and reads its private
                    // popup field, so the popup can be sized to screen width minus x180 and
                    // centered; if either step fails, the trace is printed and no popup appears.
                    ReflectUtil.invoke(CityPickerView.class, cityPicker, "initCityPickerPopwindow");
                    PopupWindow popupWindow = (PopupWindow) ReflectUtil.getField(CityPickerView.class,
                            cityPicker, "popwindow");
                    popupWindow.setWidth(UiUtil.getDefaultWidth(EditInfoActivity.this)-UiUtil.getDimension(R.dimen.x180));
                    popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.CENTER,0, 0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // The lower bound is 1 Jan 1970 at 00:00; seconds and milliseconds keep their current
        // values because they are not set.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, 1970);
        calendar.set(Calendar.MONTH, Calendar.JANUARY);
        calendar.set(Calendar.DATE, 1);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        Date minDate = calendar.getTime();
        DateTimePicker.Builder builder = new DateTimePicker.Builder(this)
                .setTitle("选择时间")
				.setCancelTextColor(0xffA5A5A5)
				.setOkTextColor(0xff02B4C5)
				.setTitleTextColor(0xff999999)
				.setSelectedTextColor(0xff2D2D2D)
                .setKeepLastSelected(true)
                .setShowYMDHMLabel(true)
                .setShowType(DateTimePicker.ShowType.DAY);
        // "Now" at screen creation is both the latest allowed date and the date the picker opens
        // on.
        Date maxDate = new Date();
        DateTimePicker dateTimePicker = new DateTimePicker(this, selected -> {
            // Stores the picked day as year-month-day, e.g. 1990-05-03, the form sent in the
            // profile update.
            birthday = new SimpleDateFormat("yyyy-MM-dd").format(selected);
            tvBirthday.setText(birthday);
        }, minDate, maxDate, builder);
		// Same reflection approach as the city popup: the picker's private dialog is centered and
		// given the screen width minus x180; failures are only printed.
		try {
			Dialog dialog = (Dialog) ReflectUtil
					.getField(DateTimePicker.class, dateTimePicker, "datePickerDialog");
			Window dialogWindow = dialog.getWindow();
			dialogWindow.setGravity(Gravity.CENTER);
			WindowManager.LayoutParams lp = dialogWindow.getAttributes();
			lp.width = UiUtil.getDefaultWidth(this)-UiUtil.getDimension(R.dimen.x180);
			dialogWindow.setAttributes(lp);
		} catch (Exception e) {
			e.printStackTrace();
		}

        findViewById(R.id.ll_birth_date).setOnClickListener(v -> {
            dateTimePicker.show(maxDate);
        });
        findViewById(R.id.ll_nickname).setOnClickListener(v -> {
            // The dialog callback stores the entered nickname for the back-press save and shows it
            // right away.
            new EditDialog(this, "修改昵称", "请输入昵称", name -> {
                this.name = name;
                tvNickName.setText(this.name);
            });
        });
        findViewById(R.id.ll_phone).setOnClickListener(v -> {
            new EditDialog(this, "修改手机号", "请输入手机号", phone -> {
                this.phone = phone;
                tvPhone.setText(this.phone);
            });
        });

        // One dialog is reused; each tap resets its listener, which opens the image selector in
        // single mode (camera or gallery chosen by `isCamera`) with `REQUEST_IMAGE`.
        SettingMyCoverDialog dialog = new SettingMyCoverDialog
                (this, "选择头像");
        findViewById(R.id.ll_user_head).setOnClickListener(v -> {
            dialog.setOnSelectTypeListener(isCamera -> {
                MultiImageSelector.create()
                        .openCamera(isCamera)
                        .single().start(this, REQUEST_IMAGE);
            });
            dialog.show();
        });
        PhotoUtil.loadCircle(this, findViewById(R.id.iv_photo), entity.tx_src);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The profile update is sent after `super.onBackPressed()`; success finishes and posts
        // `RefreshUserInfoEvent`, failure shows the server message.
        Api.getInstance().service.doEditUserInfo(UserHelper.getInstance().obtainUidStr(),
                phone, name, province, city, birthday).compose(RxUtil.io_main())
                .subscribe(new SubscriberNetCallBack<String>() {
                    @Override
                    public void onSuccess(String data) {
                        finish();
                        EventBus.getDefault().post(new RefreshUserInfoEvent());
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        ToastUtil.show(msg);
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a successful avatar pick is handled; a loading indicator is shown here and
        // dismissed in both callbacks below.
        if (requestCode == REQUEST_IMAGE && resultCode == RESULT_OK) {
            showLoading();
            Observable
                    .just(data.getStringArrayListExtra("select_result").get(0))
                    .map(s -> {
                        try {
                            List<File> files = Luban.with(this)
                                    .load(s)
                                    .setTargetDir(getExternalCacheDir().getPath())
                                    .get();
                            return files.get(0);
                        } catch (IOException e) {
                            return null;
                        }
                    }).flatMap(file -> {
                // Form fields: user id, `type_id` "1" and the image under `headimg[]`, sent to the
                // same endpoint that is named for background or head images.
                MultipartBody.Builder builder = new MultipartBody.Builder();
                builder.setType(MultipartBody.FORM);
                builder.addFormDataPart("user_id", UserHelper.getInstance().obtainUidStr());
                builder.addFormDataPart("type_id", "1");
                builder.addFormDataPart("headimg[]", file.getName(), RetrofitUtil.createImageRequestBody(file));
                return Api.getInstance().service.editBgOrHead(builder.build());
            }).compose(RxUtil.io_main()).subscribe(new SubscriberNetCallBack<Object>() {
                @Override
                public void onSuccess(Object data) {
                    dismissLoading();
                    ToastUtil.show("修改头像成功");
                    EventBus.getDefault().post(new RefreshUserInfoEvent());
                }

                @Override
                public void onFailure(int code, String msg) {
                    dismissLoading();
                    ToastUtil.show("修改头像失败");
                }
            });
        }
    }

    /**
     * Receives the logout broadcast from the settings screen so this screen closes along with the
     * session.
     */
    @Subscribe
    public void logOut(UserHelper.LogOutEvent logOutEvent) {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_edit_info;
    }

    /**
     * Field-less marker event posted after a profile or avatar save, so subscribers can reload
     * user info.
     */
    public static class RefreshUserInfoEvent{}

}
