/*
 * A bottom share sheet. The Wechat, WechatMoments and SinaWeibo buttons send a webpage card
 * through ShareSDK, and the more button hands text to the system chooser. configShare stores the
 * title, image, brief and link. These fields are read only when a button is tapped, so they must
 * be configured before the user taps, or null values are shared.
 */
package com.teltetra.cloud.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.view.View;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.socks.library.KLog;
import com.teltetra.cloud.R;
import com.teltetra.cloud.util.UiUtil;

import java.util.HashMap;

public class ShareDialog extends Dialog {
    /**
     * Tag for the share result log lines.
     */
    private static final String TAG = "ShareDialog";
    private String title;
    private String image;
    private String brief;
    private String link;

    public ShareDialog(@NonNull Context context) {
        super(context, R.style.base_dialog_style);
        UiUtil.settingDialogBottom2WidthMatch(this);
        setContentView(R.layout.dialog_share);
        findViewById(R.id.tv_cancel).setOnClickListener(v -> dismiss());
        // One listener serves all the platform buttons. The clicked view's id selects the
        // platform.
        View.OnClickListener onClickListener = v -> {
            String platformName;
            // The same params are built for every platform: title, brief as text, image URL, link
            // and the webpage share type.
            Platform.ShareParams shareParams = new Platform.ShareParams();
            shareParams.setTitle(title);
            shareParams.setText(brief);
            shareParams.setImageUrl(image);
            shareParams.setUrl(link);
            shareParams.setShareType(Platform.SHARE_WEBPAGE);
            // Any other view id, including ll_qq, returns here without sharing or dismissing the
            // dialog.
            switch (v.getId()) {
                case R.id.ll_wechat:
                    platformName = Wechat.NAME;
                    break;
                case R.id.ll_friend:
                    platformName = WechatMoments.NAME;
                    break;
                case R.id.ll_weibo:
                    platformName = SinaWeibo.NAME;
                    break;
                default:
                    return;
            }
            // The listener is attached before share is called, so it logs every result.
            Platform platform = ShareSDK.getPlatform(platformName);
            // Results only reach the log. An error also prints its stack trace, and nothing is
            // reported back to the caller.
            platform.setPlatformActionListener(new PlatformActionListener() {
                @Override
                public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                    KLog.i(TAG, "onComplete() called with: platform = [" + platform + "], i = [" + i + "], hashMap = [" + hashMap + "]");
                }

                @Override
                public void onError(Platform platform, int i, Throwable throwable) {
                    KLog.i(TAG, "onError() called with: platform = [" + platform + "], i = [" + i + "], throwable = [" + throwable + "]");
                    throwable.printStackTrace();
                }

                @Override
                public void onCancel(Platform platform, int i) {
                    KLog.i(TAG, "onCancel() called with: platform = [" + platform + "], i = [" + i + "]");
                }
            });
            platform.share(shareParams);
            // The dialog closes right after share is started, without waiting for the platform's
            // result.
            dismiss();
        };
        findViewById(R.id.ll_wechat).setOnClickListener(onClickListener);
        findViewById(R.id.ll_friend).setOnClickListener(onClickListener);
        findViewById(R.id.ll_weibo).setOnClickListener(onClickListener);
        findViewById(R.id.ll_qq).setOnClickListener(onClickListener);
        // The system share sends brief as both subject and text and uses title as the chooser
        // heading. The image and link are not included.
        findViewById(R.id.ll_more).setOnClickListener((v) -> {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_SUBJECT, brief);
            intent.putExtra(Intent.EXTRA_TEXT, brief);
            getContext().startActivity(Intent.createChooser(intent, title));
        });
    }

    /**
     * Only stores the values. Nothing is sent until a share button is tapped.
     */
    public void configShare(String title, String image, String brief, String link) {
        this.title = title;
        this.image = image;
        this.brief = brief;
        this.link = link;
    }

}
