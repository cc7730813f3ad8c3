/*
 * Bottom dialog for writing either a comment on a photo or a reply to an existing comment. Callers
 * choose the mode with one of the config overloads before show; each overload also resets the
 * text, so one instance can be reused. The send button rejects empty input and calls sendComment.
 * On success, sendComment dismisses the dialog, posts CommentSuccessEvent on EventBus, notifies
 * the optional listener and hides the keyboard.
 */
package com.teltetra.cloud.photo;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import com.teltetra.cloud.R;
import com.teltetra.cloud.UserHelper;
import com.teltetra.cloud.http.Api;
import com.teltetra.cloud.http.SubscriberNetCallBack;
import com.teltetra.cloud.lib.util.ToastUtil;
import com.teltetra.cloud.util.RxUtil;
import com.teltetra.cloud.util.UiUtil;

import org.greenrobot.eventbus.EventBus;

public class CommentDialog extends Dialog {

    private EditText editText;
    private TextView tvSend;
    private String photoId;
    /**
     * Chooses which commentPhoto overload sendComment calls; set by config.
     */
    private boolean isReplyMode;
    private OnCommentSuccessListener onCommentSuccessListener;
    /**
     * Read only in reply mode. A plain config leaves an earlier value in place, but that value is
     * then unused.
     */
    private String commentId;

    public CommentDialog(@NonNull Context context) {
        super(context, R.style.base_dialog_style);
        setContentView(R.layout.dialog_comment_photo);
        UiUtil.settingDialogBottom2WidthMatch(this);

        editText = findViewById(R.id.et_comment);
        tvSend = findViewById(R.id.tv_send);

        tvSend.setOnClickListener(v -> {
            String content = editText.getText().toString();
            // Only zero length is rejected; whitespace-only text still gets sent.
            if (TextUtils.isEmpty(content)) {
                ToastUtil.show("请输入评论");
                return;
            }
            sendComment(content);
        });
    }

    @Override
    public void show() {
        super.show();
        // Delayed so the keyboard request runs after the dialog window has been shown.
        editText.postDelayed(() -> UiUtil.showKeyboard(editText), 100);
    }

    public void config(String photoId) {
        isReplyMode = false;
        this.photoId = photoId;
        editText.setHint("发送评论");
        // Clears text left over from a previous use of the same instance.
        editText.setText("");
    }

    public void config(String photoId, String name, String commentId) {
        isReplyMode = true;
        this.photoId = photoId;
        this.commentId = commentId;
        editText.setHint("回复 :" + name);
        editText.setText("");
    }

    private void sendComment(final String content) {
        // Disabled until the response arrives to block duplicate submissions; both callbacks
        // re-enable it.
        tvSend.setClickable(false);
        (isReplyMode
                ? Api.getInstance().service.commentPhoto(photoId, UserHelper.getInstance().obtainUidStr(), commentId, content)
                : Api.getInstance().service.commentPhoto(photoId, UserHelper.getInstance().obtainUidStr(), content))
                .compose(RxUtil.io_main())
                .subscribe(new SubscriberNetCallBack<String>() {
                    @Override
                    public void onSuccess(String entity) {
                        tvSend.setClickable(true);
                        dismiss();
                        // The event reaches any subscriber, while the listener below gives the
                        // direct caller the sent text.
                        EventBus.getDefault().post(new CommentSuccessEvent());
                        if (onCommentSuccessListener != null) {
                            onCommentSuccessListener.onCommentSuccess(content);
                        }
                        // Posted so hiding the keyboard runs after the dismiss has been processed.
                        editText.post(new Runnable() {
                            @Override
                            public void run() {
                                UiUtil.hideKeyboard(editText);
                            }
                        });
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        ToastUtil.show(msg);
                        tvSend.setClickable(true);
                    }
                });
    }

    public void setOnCommentSuccessListener(OnCommentSuccessListener onCommentSuccessListener) {
        this.onCommentSuccessListener = onCommentSuccessListener;
    }

    public interface OnCommentSuccessListener {
        void onCommentSuccess(String comment);
    }

    /**
     * Marker event that carries no data.
     */
    public static class CommentSuccessEvent {

    }
}
