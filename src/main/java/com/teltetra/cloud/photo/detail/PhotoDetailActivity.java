/*
 * Shows one photo post: a header with the author, a rotating banner of its photos, praise, follow
 * and share controls, and a paged list of comments below. loadData fetches the post and one page
 * of comments in a single request. On the first page the result fills entity and rebuilds the
 * header through showHead, and the comments go to the list through addData. The header view is
 * inflated while the recycler view is obtained, and its widgets are looked up afterward in
 * initView. Posted comments arrive as EventBus events and, like a successful praise, refresh the
 * list; the banner auto-plays only between onStart and onStop.
 */
package com.teltetra.cloud.photo.detail;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teltetra.cloud.Constant;
import com.teltetra.cloud.NavigationUtil;
import com.teltetra.cloud.R;
import com.teltetra.cloud.UserHelper;
import com.teltetra.cloud.entity.CommentEntity;
import com.teltetra.cloud.http.Api;
import com.teltetra.cloud.http.SubscriberNetCallBack;
import com.teltetra.cloud.lib.ui.ListActivity;
import com.teltetra.cloud.lib.ui.RecyclerAdapter;
import com.teltetra.cloud.lib.ui.RvViewHolder;
import com.teltetra.cloud.lib.util.PhotoUtil;
import com.teltetra.cloud.lib.util.ToastUtil;
import com.teltetra.cloud.photo.CommentDialog;
import com.teltetra.cloud.photo.PraiseFollowHelper;
import com.teltetra.cloud.util.AppUtil;
import com.teltetra.cloud.util.OnOperationListener;
import com.teltetra.cloud.util.RxUtil;
import com.teltetra.cloud.widget.CloudRecyclerView;
import com.teltetra.cloud.widget.FollowView;
import com.teltetra.cloud.widget.ShareDialog;
import com.youth.banner.Banner;
import com.youth.banner.loader.ImageLoader;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class PhotoDetailActivity extends ListActivity<CommentEntity> {

    private ImageView ivPublishHead;
    private TextView tvPublishUserName;
    private TextView tvPublishTime;
    private FollowView fvFollowPublish;
    private ImageView ivMore;
    private Banner banner;
    private ImageView ivPraise;
    private TextView tvPraiseNum;
    private LinearLayout llPraise;
    private RecyclerView rvPraise;
    private TextView tvAllPraise;
    private TextView tvCommentNum;
    private TextView tvPhotoIndex;
    private TextView tvPhotoName;
    /**
     * Replaced on every successful load, first page or later; stays null until the first load
     * succeeds.
     */
    private PhotoDetailEntity entity;
    private String photoId;
    private CommentDialog commentDialog;
    private ShareDialog shareDialog;
    private View vHead;

    @Override
    public void initView(Bundle savedInstanceState) {
        // Registration lets commentSuccess receive events; it is paired with the unregister in
        // onDestroy.
        EventBus.getDefault().register(this);
        // The photo id travels in the intent extra keyed by the package name, and is read before
        // super.initView runs.
        photoId = getIntent().getStringExtra(getPackageName());
        super.initView(savedInstanceState);
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());

        // vHead is assigned only in obtainCloudRecyclerView, so these lookups depend on that
        // method having already run.
        ivPublishHead = vHead.findViewById(R.id.iv_publish_head);
        tvPublishUserName = vHead.findViewById(R.id.tv_publish_username);
        tvPublishTime = vHead.findViewById(R.id.tv_publish_time);
        fvFollowPublish = vHead.findViewById(R.id.fv_follow);
        ivMore = vHead.findViewById(R.id.iv_more);
        banner = vHead.findViewById(R.id.banner_photo);
        ivPraise = vHead.findViewById(R.id.iv_prise);
        tvPraiseNum = vHead.findViewById(R.id.tv_praise_num);
        llPraise = vHead.findViewById(R.id.ll_praise);
        rvPraise = vHead.findViewById(R.id.rv_praise);
        tvAllPraise = vHead.findViewById(R.id.tv_all_praise);
        tvCommentNum = vHead.findViewById(R.id.tv_comment_num);
        tvPhotoIndex = vHead.findViewById(R.id.tv_photo_index);
        tvPhotoName = vHead.findViewById(R.id.tv_photo_name);
        banner.setBannerStyle(1);
        banner.setIndicatorGravity(6);
        banner.setImageLoader(new ImageLoader() {
            @Override
            public void displayImage(Context context, Object path, ImageView imageView) {
                // The banner hands each image as an Object; the images set in showHead are the
                // strings of entity.photo, so toString yields the URL or path.
                PhotoUtil.load(context, imageView, path.toString());
            }
        });
        banner.isAutoPlay(true);
        //设置轮播时间
        banner.setDelayTime(1500);
        banner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // position is 0-based, so the third of five photos shows "3/5"; the total comes
                // from photoCount, not from the list size.
                tvPhotoIndex.setText((position + 1) + "/" + entity.photoCount);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // The banner listener reports the 0-based index of the tapped photo, the index the
        // browser expects.
        banner.setOnBannerListener(position -> NavigationUtil.startPhotoBrowser(this, entity.name, position, entity.photo));
        // One dialog is reused for new comments and for replies; each config call sets its target
        // right before show.
        commentDialog = new CommentDialog(this);
        vHead.findViewById(R.id.tv_add_comment).setOnClickListener(v -> {
            // Configured with only the photo id, so the comment is on the photo itself rather than
            // a reply.
            commentDialog.config(photoId);
            commentDialog.show();
        });

        shareDialog = new ShareDialog(this);
        ivMore.setOnClickListener(v -> {
            // The share content is filled only in showHead, so the dialog is not shown before the
            // post has loaded.
            if (entity == null) {
                return;
            }
            shareDialog.show();
        });
    }

    @Override
    protected CloudRecyclerView obtainCloudRecyclerView() {
        CloudRecyclerView cloudRecyclerView = findViewById(R.id.crv_content);
        cloudRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Inflated without a parent and attached as the list header, so it scrolls with the
        // comments.
        vHead = View.inflate(this, R.layout.head_photo_detail, null);
        cloudRecyclerView.addHeaderView(vHead);
        return cloudRecyclerView;
    }

    @Override
    protected RecyclerAdapter<CommentEntity> obtainRecyclerAdapter() {
        RecyclerAdapter<CommentEntity> adapter = new RecyclerAdapter<CommentEntity>(this, R.layout.item_photo_detail_comment) {
            @Override
            public void convertViewHolder(RvViewHolder viewHolder, CommentEntity commentEntity, int position) {
                PhotoUtil.loadCircle(PhotoDetailActivity.this, viewHolder.getImageView(R.id.iv_user_head), commentEntity.tx_src);
                viewHolder.setText(R.id.tv_user_name, commentEntity.name);
                viewHolder.setText(R.id.tv_comment_time, commentEntity.time);
                // The author label is visible only on comments for which isAuthor() is true.
                viewHolder.setVisible(R.id.tv_author_label, commentEntity.isAuthor());
                if (commentEntity.isReply()) {
                    // A reply is prefixed with the replied-to name, so replyName "A" and content
                    // "hi" display as "回复A:hi".
                    viewHolder.setText(R.id.tv_comment_content, "回复" + commentEntity.replyName + ":" + commentEntity.content);
                } else {
                    viewHolder.setText(R.id.tv_comment_content, commentEntity.content);
                }
            }
        };
        adapter.setOnItemClickListener((itemView, position) -> {
            CommentEntity commentEntity = adapter.list.get(position);
            // Tapping a comment sets the dialog up as a reply to that comment's author name and
            // id.
            commentDialog.config(photoId, commentEntity.name, commentEntity.id);
            commentDialog.show();
        });
        return adapter;
    }

    @Override
    protected void loadData() {
        // Sends the photo id, the current user's uid as a string, the page number and the page
        // size Constant.ROW.
        Api.getInstance().service
                .obtainPhotoDetail(photoId, String.valueOf(UserHelper.getInstance().obtainUid()), page, Constant.ROW)
                .compose(RxUtil.io_main()).subscribe(new SubscriberNetCallBack<PhotoDetailEntity>() {
            @Override
            public void onSuccess(PhotoDetailEntity data) {
                entity = data;
                // Only the first page rebuilds the header; later pages just append comments.
                if (page == 0) {
                    showHead();
                }
                // An empty first page shows the content (header only) and ends the refresh here; an
                // empty later page still goes through addData.
                if (page == 0 && AppUtil.isEmpty(data.commentList)) {
                    helper.refreshPageStatus(5);
                    cloudRecyclerView.refreshComplete();
                } else {
                    addData(data.commentList);
                }
            }

            @Override
            public void onFailure(int returnCode, String msg) {
                failure(msg);
            }
        });
    }

    public void showHead() {
        // Only the first photo is used as the share image.
        String shareImage = entity.photo.get(0);
        if (shareImage != null && !shareImage.startsWith("http://") && !shareImage.startsWith("https://")) {
            shareImage = "http://www.photo-share.example/" + shareImage;
        }
        // The share title is the poster's name plus a fixed suffix, and the share link carries the
        // photo id.
        shareDialog.configShare(entity.name + "的云上中国", shareImage,
                "我们的影像保护计划，我在云上中国发现了一组好照片，邀您一起来看~", "http://www.photo-share.example/index.php/Home/Details/playShare?pid=" + photoId);
        fvFollowPublish.config(entity.userid, entity.isFollow());
        fvFollowPublish.setOnOperationListener(new OnOperationListener() {
            @Override
            public void onSuccess(Object... params) {
                // Flips the local flag after the server accepts the change: a nonzero value
                // becomes 0 and 0 becomes 1, so a later isFollow() matches the button.
                entity.is_concern = entity.isFollow() ? 0 : 1;
            }

            @Override
            public void onFail(String msg) {
                ToastUtil.show(msg);
            }
        });
        // The icon is blue when the current user has praised the photo and gray otherwise.
        ivPraise.setImageResource(entity.isPraise() ? R.drawable.ic_blue_prise : R.drawable.ic_gray_prise);
        tvPraiseNum.setText(String.valueOf(entity.fabulous_num));
        // With zero praises the avatar strip is hidden; otherwise it is shown and filled from
        // entity.fabulous.
        if (entity.fabulous_num == 0) {
            llPraise.setVisibility(View.GONE);
        } else {
            llPraise.setVisibility(View.VISIBLE);
            // Lays praising users' avatars out nine to a row.
            rvPraise.setLayoutManager(new GridLayoutManager(PhotoDetailActivity.this, 9));
            rvPraise.setAdapter(new RecyclerAdapter<PhotoDetailEntity.FabulousBean>(this
                    , R.layout.item_photo_detail_praise_user, entity.fabulous) {
                @Override
                public void convertViewHolder(RvViewHolder viewHolder, PhotoDetailEntity.FabulousBean fabulousBean, int position) {
                    PhotoUtil.loadCircle(PhotoDetailActivity.this
                            , viewHolder.getImageView(R.id.siv_user_head), fabulousBean.tx_src);
                }
            });
        }
        vHead.findViewById(R.id.tv_all_praise).setOnClickListener(v -> {
            if (entity == null) {
                return;
            }
            // Opens the praise list with the photo id and the poster's user id.
            NavigationUtil.startPraise4Photo(PhotoDetailActivity.this, photoId, entity.userid);
        });
        // Passes the opposite of the current praise state as the requested state, so a tap toggles
        // it.
        ivPraise.setOnClickListener(v -> PraiseFollowHelper.praiseOperation(ivPraise, entity.tx_src,
                photoId, entity.userid, !entity.isPraise(), new OnOperationListener() {
                    @Override
                    public void onSuccess(Object... params) {
                        // After a praise succeeds the list refreshes instead of updating entity
                        // locally, unlike the follow listener.
                        cloudRecyclerView.refresh();
                    }

                    @Override
                    public void onFail(String msg) {
                    }
                }));
        // The banner gets the full photo list and starts; its page changes update tvPhotoIndex.
        banner.setImages(entity.photo);
        banner.start();
        ivPublishHead.setOnClickListener(v -> NavigationUtil.startUserDetail(this, entity.userid));
        PhotoUtil.loadCircle(this, ivPublishHead, entity.tx_src);
        tvPublishUserName.setText(entity.name);
        tvPublishTime.setText(entity.time);
        tvPhotoName.setText(entity.tittle);
        tvCommentNum.setText(entity.commentCount + "条评论");
        // With one photo or none, the "n/m" index is hidden.
        if (entity.photo.size() <= 1) {
            tvPhotoIndex.setVisibility(View.GONE);
        }
    }

    @Subscribe
    public void commentSuccess(CommentDialog.CommentSuccessEvent event) {
        // Any successfully posted comment refreshes the list, so the new comment and the header
        // count appear.
        cloudRecyclerView.refresh();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_photo_detail;
    }

    @Override
    public void onStart() {
        super.onStart();
        //开始轮播
        banner.startAutoPlay();
    }

    @Override
    public void onStop() {
        super.onStop();
        //结束轮播
        banner.stopAutoPlay();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
