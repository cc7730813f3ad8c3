/*
 * Screen for publishing photos: the user picks up to nine images, a location, a reserve, an
 * attribute category with one of its child labels, and one or more free tags, then uploads
 * everything as one multipart form. Attribute categories and tags are fetched when the view is
 * built, and the pickers for category and label do nothing until the categories have arrived.
 * Photo paths live in the adapter list, where an empty string marks the add slot. Publishing
 * compresses the non-empty paths with Luban, uploads them, posts PublishSuccessEvent on success
 * and closes the screen. The screen registers with EventBus in initView and unregisters in
 * onDestroy, so it receives SelectLocationEvent while it is alive.
 */
package com.teltetra.cloud.photo.publish;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.services.core.PoiItem;
import com.bumptech.glide.Glide;
import com.example.library.AutoFlowLayout;
import com.example.library.FlowAdapter;
import com.teltetra.cloud.NavigationUtil;
import com.teltetra.cloud.R;
import com.teltetra.cloud.UserHelper;
import com.teltetra.cloud.home.reserve.ReserveEntity;
import com.teltetra.cloud.http.Api;
import com.teltetra.cloud.http.Result;
import com.teltetra.cloud.http.SubscriberNetCallBack;
import com.teltetra.cloud.lib.ui.BaseActivity;
import com.teltetra.cloud.lib.ui.RecyclerAdapter;
import com.teltetra.cloud.lib.ui.RvViewHolder;
import com.teltetra.cloud.lib.util.ToastUtil;
import com.teltetra.cloud.lib.util.UniversalItemDecoration;
import com.teltetra.cloud.my.SettingMyCoverDialog;
import com.teltetra.cloud.util.AppUtil;
import com.teltetra.cloud.util.RxUtil;
import com.teltetra.cloud.util.UiUtil;
import com.teltetra.cloud.widget.EditDialog;
import com.teltetra.cloud.widget.SelectDialog;
import com.teltetra.cloud.widget.SelectReserveDialog;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import me.nereo.multi_image_selector.MultiImageSelector;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Action1;
import rx.functions.Func1;

import top.zibin.luban.Luban;

public class PublishPhotoActivity extends BaseActivity {
    /**
     * Request code passed to the image selector and checked in onActivityResult to recognise its
     * result.
     */
    private static final int REQUEST_IMAGE = 101;

    private EditText etTitle;
    private TextView tvLocation;
    private RecyclerView rvPhoto;
    private TextView tvReserve;
    private ReserveEntity reserveEntity;
    private TextView tvClassify;
    private TextView tvLabel;
    /**
     * Stays null until loadPhotoAttribute succeeds; the category and label rows check for null and
     * ignore taps until then.
     */
    private List<PhotoAttributeEntity> photoAttributeEntities;
    /**
     * Tags the user has currently selected, including ones typed in through the "+标签" entry;
     * publishing joins their names with commas.
     */
    private List<PhotoLabelEntity> labelEntities = new ArrayList<>();
    private RecyclerAdapter<String> photoAdapter;
    private SettingMyCoverDialog settingMyCoverDialog;
    /**
     * Set by selectLocation when a SelectLocationEvent arrives; tvLocation shows its snippet.
     */
    private PoiItem poiItem;
    private AutoFlowLayout<PhotoLabelEntity> flowLayout;
    /**
     * Category chosen in the classify dialog; currentLabel must be one of its list entries, so it
     * is cleared whenever the category changes.
     */
    private PhotoAttributeEntity currentPhotoAttributeEntity;
    private PhotoAttributeEntity.ListBean currentLabel;

    @Override
    public void initView(Bundle savedInstanceState) {
        // Needed for selectLocation to receive location events; balanced by the unregister call in
        // onDestroy.
        EventBus.getDefault().register(this);
        findViewById(R.id.image_title_bar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        etTitle = findViewById(R.id.et_title);
        tvLocation = findViewById(R.id.tv_location);
        findViewById(R.id.ll_select_location).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NavigationUtil.startSelectLocation(PublishPhotoActivity.this);
            }
        });
        rvPhoto = findViewById(R.id.rv_photo);
        rvPhoto.setLayoutManager(new GridLayoutManager(this, 4));
        initPhotoAdapter();
        rvPhoto.setAdapter(photoAdapter);
        // Every cell gets a white x28 offset on its right and top, which spaces out the
        // four-column grid.
        rvPhoto.addItemDecoration(new UniversalItemDecoration() {
            @Override
            public Decoration getItemOffsets(int position) {
                ColorDecoration decoration = new ColorDecoration();
                decoration.decorationColor = Color.WHITE;
                decoration.right = UiUtil.getDimension(R.dimen.x28);
                decoration.top = UiUtil.getDimension(R.dimen.x28);
                return decoration;
            }
        });
        tvReserve = findViewById(R.id.tv_reserve);
        final SelectReserveDialog selectReserveDialog = new SelectReserveDialog(this);
        selectReserveDialog.setOnReserveSelectListener(new SelectReserveDialog.OnReserveSelectListener() {
            @Override
            public void onReserveSelect(ReserveEntity reserveEntity) {
                // The reserve is kept in full because publishing later sends its id.
                PublishPhotoActivity.this.reserveEntity = reserveEntity;
                tvReserve.setText(reserveEntity.name);
            }
        });
        findViewById(R.id.ll_reserve).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectReserveDialog.show();
            }
        });

        // Starts the asynchronous category fetch; photoAttributeEntities stays null until its
        // callback stores the result.
        loadPhotoAttribute();
        tvClassify = findViewById(R.id.tv_classify);
        final SelectDialog classifyDialog = new SelectDialog(this);
        classifyDialog.setOnItemClickListener(new SelectDialog.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // If the tapped entry's id is the current one's (compared with ==), the method
                // returns and the chosen label survives. Otherwise the new category replaces the
                // old one and the label resets to null and "未选择", because labels belong to one
                // category.
                if (currentPhotoAttributeEntity != null &&
                        currentPhotoAttributeEntity.id == photoAttributeEntities.get(position).id) {
                    return;
                }
                tvClassify.setText(photoAttributeEntities.get(position).name);
                currentPhotoAttributeEntity = photoAttributeEntities.get(position);
                currentLabel = null;
                tvLabel.setText("未选择");
            }
        });
        findViewById(R.id.ll_classify).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (photoAttributeEntities == null) {
                    return;
                }
                // The dialog position maps straight back to photoAttributeEntities, because names
                // are built in the same order.
                List<String> names = new ArrayList<>();
                for (PhotoAttributeEntity photoAttributeEntity : photoAttributeEntities) {
                    names.add(photoAttributeEntity.name);
                }
                classifyDialog.setData(names, "选择属性分类");
                classifyDialog.show();
            }
        });
        tvLabel = findViewById(R.id.tv_label);
        final SelectDialog labelDialog = new SelectDialog(this);
        labelDialog.setOnItemClickListener(new SelectDialog.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The position indexes currentPhotoAttributeEntity.list, the same list the
                // ll_label handler turned into names in order.
                tvLabel.setText(currentPhotoAttributeEntity.list.get(position).name);
                currentLabel = currentPhotoAttributeEntity.list.get(position);
            }
        });
        findViewById(R.id.ll_label).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (photoAttributeEntities == null) {
                    return;
                }
                // Labels come from the chosen category, so a category is required before this
                // dialog can be filled.
                if (currentPhotoAttributeEntity == null) {
                    ToastUtil.show("请选择属性分类");
                    return;
                }
                List<String> names = new ArrayList<>();
                for (PhotoAttributeEntity.ListBean label : currentPhotoAttributeEntity.list) {
                    names.add(label.name);
                }
                labelDialog.setData(names, "选择属性标签");
                labelDialog.show();
            }
        });
        loadPhotoLabel();

        flowLayout = findViewById(R.id.afl_label);
        findViewById(R.id.tv_publish).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The checks run in a fixed order (title, photo, reserve, category, label, tags)
                // and each one shows its own toast and stops at the first missing input.
                final String title = etTitle.getText().toString();
                if (TextUtils.isEmpty(title)) {
                    ToastUtil.show("请输入照片描述");
                    return;
                }
                // the list always ends with the empty add slot, so an empty first entry means no photo
                if (photoAdapter.getItemCount() == 0 || TextUtils.isEmpty(photoAdapter.list.get(0))) {
                    ToastUtil.show("请选择图片");
                    return;
                }
                if (reserveEntity == null) {
                    ToastUtil.show("请选择自然保护区");
                    return;
                }
                if (currentPhotoAttributeEntity == null) {
                    ToastUtil.show("请选择属性分类");
                    return;
                }
                if (currentLabel == null) {
                    ToastUtil.show("请选择属性标签");
                    return;
                }
                if (labelEntities.size() == 0) {
                    ToastUtil.show("请选择标签");
                    return;
                }
                // Joins tag names with commas and no trailing separator, so tags "bird" and "lake"
                // become "bird,lake".
                StringBuilder builder = new StringBuilder();
                for (int i = 0; i < labelEntities.size(); i++) {
                    builder.append(labelEntities.get(i).name);
                    if (i != labelEntities.size() - 1) {
                        builder.append(',');
                    }
                }
                showLoading();
                // Compression runs when the chain is subscribed; Luban's get() works synchronously
                // and throws IOException, which reaches the subscriber as onError with a fixed
                // message.
                Observable.create(new Observable.OnSubscribe<List<File>>() {
                    @Override
                    public void call(Subscriber<? super List<File>> subscriber) {
                        try {
                            List<String> filePaths = new ArrayList<>();
                            // The add slot is an empty string, so skipping empty paths leaves only
                            // real photo files.
                            for (String path : photoAdapter.list) {
                                if (!TextUtils.isEmpty(path)) {
                                    filePaths.add(path);
                                }
                            }
                            subscriber.onNext(Luban.with(PublishPhotoActivity.this).load(filePaths)
                                    .setTargetDir(getExternalCacheDir().getPath())
                                    .get());
                            subscriber.onCompleted();
                        } catch (IOException e) {
                            e.printStackTrace();
                            subscriber.onError(new IOException("压缩图片失败"));
                        }
                    }
                }).flatMap(new Func1<List<File>, Observable<Result<Object>>>() {
                    @Override
                    public Observable<Result<Object>> call(List<File> files) {
                        MultipartBody.Builder body = new MultipartBody.Builder();
                        body.setType(MultipartBody.FORM);
                        body.addFormDataPart("user_id", UserHelper.getInstance().obtainUidStr());
                        body.addFormDataPart("baohuqu_id", reserveEntity.id);
                        body.addFormDataPart("attribute", currentPhotoAttributeEntity.id);
                        body.addFormDataPart("label_id", currentLabel.id);
                        body.addFormDataPart("biaoqian", builder.toString());
                        body.addFormDataPart("province", "");
                        body.addFormDataPart("tittle", title);
                        // Each compressed file goes in under the repeated key "file[]" with its
                        // own file name, typed as image/png.
                        for (File file : files) {
                            body.addFormDataPart("file[]", file.getName(),
                                    RequestBody.create(MediaType.parse("image/png"), file));
                        }
                        return Api.getInstance().service.uploadPhoto(body.build());
                    }
                }).compose(RxUtil.<Object>io_main())
                        .subscribe(new SubscriberNetCallBack<Object>() {
                            @Override
                            public void onSuccess(Object o) {
                                dismissLoading();
                                ToastUtil.show("发布成功");
                                EventBus.getDefault().post(new PublishSuccessEvent());
                                finish();
                            }

                            @Override
                            public void onFailure(int code, String error) {
                                dismissLoading();
                                ToastUtil.show(error);
                            }
                        });
            }
        });
        // Shown from the add slot; the listener reopens the selector with the current photos
        // preselected.
        settingMyCoverDialog = new SettingMyCoverDialog(this, "选择照片");
        settingMyCoverDialog.setOnSelectTypeListener(new SettingMyCoverDialog.OnSelectTypeListener() {
            @Override
            public void onSelectType(boolean isCamera) {
                // Passes the existing non-empty paths as origin so earlier picks stay selected;
                // the selector returns the whole selection, capped at 9.
                ArrayList<String> list = new ArrayList<>();
                for (String path : photoAdapter.list) {
                    if (TextUtils.isEmpty(path)) {
                        continue;
                    }
                    list.add(path);
                }
                MultiImageSelector.create()
                        .openCamera(isCamera)
                        .multi()
                        .count(9)
                        .origin(list)
                        .start(PublishPhotoActivity.this, REQUEST_IMAGE);
            }
        });
    }

    /**
     * Requests tags with arguments 0 and 1000 and builds the flow layout from the response; a
     * failure only toasts, which leaves the layout empty.
     */
    private void loadPhotoLabel() {
        Api.getInstance().service.obtainLabel(0, 1000)
                .compose(RxUtil.<List<PhotoLabelEntity>>io_main())
                .subscribe(new SubscriberNetCallBack<List<PhotoLabelEntity>>() {
                    @Override
                    public void onSuccess(List<PhotoLabelEntity> labels) {
                        // trailing entry is the "+label" button
                        labels.add(new PhotoLabelEntity());
                        initLabel(labels);
                    }

                    @Override
                    public void onFailure(int code, String error) {
                        ToastUtil.show(error);
                    }
                });
    }

    /**
     * Fills the flow layout from photoLabelEntities, whose last entry is always the blank entity
     * that renders as the "+标签" button. Every other entry is a toggle whose selected state is
     * whether labelEntities contains it.
     */
    private void initLabel(final List<PhotoLabelEntity> photoLabelEntities) {
        final LayoutInflater inflater = LayoutInflater.from(this);
        flowLayout.setAdapter(new FlowAdapter<PhotoLabelEntity>(photoLabelEntities) {
            @Override
            public View getView(int position) {
                View view = inflater.inflate(R.layout.item_publish_photo_label, null);
                final TextView tvLabel = view.findViewById(R.id.tv_label);
                // The last position is the add button regardless of its content, which is why
                // loadPhotoLabel appends a blank entity.
                if (position == photoLabelEntities.size() - 1) {
                    tvLabel.setBackgroundResource(R.drawable.shape_store_green_with_10_round);
                    tvLabel.setTextColor(Color.parseColor("#02B4C5"));
                    tvLabel.setText("+标签");
                    tvLabel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            new EditDialog(PublishPhotoActivity.this, "请输入标签", "请输入标签", new Action1<String>() {
                                @Override
                                public void call(String content) {
                                    // A typed tag counts as selected at once and is inserted just
                                    // before the button, so [A, B, +] becomes [A, B, C, +]. The
                                    // layout is then cleared and rebuilt from the whole list.
                                    PhotoLabelEntity photoLabelEntity = new PhotoLabelEntity();
                                    photoLabelEntity.name = content;
                                    labelEntities.add(photoLabelEntity);
                                    photoLabelEntities.add(photoLabelEntities.size() - 1, photoLabelEntity);
                                    flowLayout.clearViews();
                                    initLabel(photoLabelEntities);
                                }
                            }).show();
                        }
                    });
                    return view;
                }
                // These defaults are replaced straight away by setTextViewSelect, which sets the
                // background and colour from the selection state.
                tvLabel.setBackgroundResource(R.drawable.shape_stoke_gray_with_10_round);
                tvLabel.setTextColor(Color.parseColor("#FFFFFF"));
                final PhotoLabelEntity item = getItem(position);
                setTextViewSelect(tvLabel, labelEntities.contains(item));
                tvLabel.setText(item.name);
                tvLabel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Tapping toggles membership in labelEntities and then restyles this view
                        // only, without rebuilding the layout.
                        if (labelEntities.contains(item)) {
                            labelEntities.remove(item);
                        } else {
                            labelEntities.add(item);
                        }
                        setTextViewSelect(tvLabel, labelEntities.contains(item));
                    }
                });
                return view;
            }

            // Selected tags get the blue filled background and white text; unselected ones get the
            // gray outline and dark text.
            public void setTextViewSelect(TextView tvLabel, boolean select) {
                if (select) {
                    tvLabel.setBackgroundResource(R.drawable.shape_bg_blue_with_10_round);
                    tvLabel.setTextColor(Color.WHITE);
                } else {
                    tvLabel.setBackgroundResource(R.drawable.shape_stoke_gray_with_10_round);
                    tvLabel.setTextColor(Color.parseColor("#2D2D2D"));
                }
            }
        });
    }

    /**
     * Requests categories with arguments 0 and 1000; only success sets photoAttributeEntities, so
     * after a failure it stays null and the classify and label rows keep ignoring taps.
     */
    private void loadPhotoAttribute() {
        Api.getInstance().service.obtainAttribute(0, 1000)
                .compose(RxUtil.<List<PhotoAttributeEntity>>io_main())
                .subscribe(new SubscriberNetCallBack<List<PhotoAttributeEntity>>() {
                    @Override
                    public void onSuccess(List<PhotoAttributeEntity> attributes) {
                        photoAttributeEntities = attributes;
                    }

                    @Override
                    public void onFailure(int code, String error) {
                        ToastUtil.show(error);
                    }
                });
    }

    /**
     * Builds the photo grid adapter over a list that starts with only the add slot.
     */
    private void initPhotoAdapter() {
        final List<String> list = new ArrayList<>();
        // an empty path stands for the add-photo slot
        list.add("");
        photoAdapter = new RecyclerAdapter<String>(this, R.layout.item_publish_photo, list) {
            @Override
            public void convertViewHolder(RvViewHolder holder, final String path, int position) {
                // Empty paths render the add icon with no image and no close button; real paths
                // load the file through Glide and show the close button.
                final boolean isAddSlot = TextUtils.isEmpty(path);
                ImageView sivPhoto = holder.getImageView(R.id.siv_photo);
                View ivAdd = holder.findViewById(R.id.iv_add);
                View ivClose = holder.findViewById(R.id.iv_close);
                if (isAddSlot) {
                    ivAdd.setVisibility(View.VISIBLE);
                    sivPhoto.setImageBitmap(null);
                    ivClose.setVisibility(View.GONE);
                } else {
                    ivClose.setVisibility(View.VISIBLE);
                    ivAdd.setVisibility(View.GONE);
                    Glide.with(mContext).load(new File(path)).into(sivPhoto);
                }
                ivClose.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Removes the first entry equal to this path; if AppUtil.isEmpty then
                        // reports the list empty, an add slot is put back so the grid never shows
                        // zero cells.
                        list.remove(path);
                        if (AppUtil.isEmpty(list)) {
                            list.add("");
                        }
                        notifyDataSetChanged();
                    }
                });
                sivPhoto.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only the add slot opens the photo source dialog; taps on real photos are
                        // ignored.
                        if (!isAddSlot) {
                            return;
                        }
                        settingMyCoverDialog.show();
                    }
                });
            }

            @Override
            public int getItemCount() {
                int size = list.size();
                if (size >= 10) {
                    return 9;
                }
                return size;
            }
        };
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_IMAGE && resultCode == RESULT_OK) {
            List<String> selectedPaths = data.getStringArrayListExtra("select_result");
            selectedPaths.add("");
            photoAdapter.replaceList(selectedPaths);
        }
    }

    @Subscribe
    public void selectLocation(SelectLocationActivity.SelectLocationEvent event) {
        this.poiItem = event.poiItem;
        tvLocation.setText(poiItem.getSnippet());
    }

    /**
     * Empty marker event, posted after a successful upload.
     */
    public static class PublishSuccessEvent {

    }

    @Override
    protected void onDestroy() {
        // Unregisters so EventBus stops delivering to this finished activity.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_publish_photo;
    }
}
