// Stand-in for ShareSDK's Platform (cn.sharesdk.framework), a sharing service no registry serves: only the members this app calls.
package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

/** No sharing service can be reached here: share reports completion, with the params it was handed, on the main thread afterwards. */
public class Platform {
    public static final int SHARE_WEBPAGE = 4;
    private static final int ACTION_SHARE = 9;

    private final String name;
    private PlatformActionListener listener;

    Platform(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return name;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    public void share(ShareParams params) {
        HashMap<String, Object> result = new HashMap<>();
        result.put("title", params.title);
        result.put("text", params.text);
        result.put("imageUrl", params.imageUrl);
        result.put("url", params.url);
        // Always onComplete, never onError or onCancel; real ShareSDK shares through the platform
        // and can report either.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) listener.onComplete(this, ACTION_SHARE, result);
        });
    }

    public static class ShareParams {
        String title, text, imageUrl, url;
        int shareType;

        public void setTitle(String title) { this.title = title; }
        public void setText(String text) { this.text = text; }
        public void setImageUrl(String imageUrl) { this.imageUrl = imageUrl; }
        public void setUrl(String url) { this.url = url; }
        public void setShareType(int shareType) { this.shareType = shareType; }
    }
}
