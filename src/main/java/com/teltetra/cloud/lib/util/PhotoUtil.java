/*
 * Loads images into ImageViews through Glide. builder() makes every request, and option() adds the
 * shared settings. builder() turns a relative path into a full URL and picks the Glide request
 * manager that matches the host. load, loadRound and loadCircle differ only in their error
 * drawable and in the extra transform they add before into().
 */
package com.teltetra.cloud.lib.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.support.v4.app.Fragment;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.RequestOptions;
import com.teltetra.cloud.R;

public class PhotoUtil {



    public static void load(Object host, ImageView imageView, String path) {
        builder(host, path)
                .apply(PhotoUtil.option(R.drawable.shape_bg_image_loading_error))
                .into(imageView);
    }

    public static void loadRound(Object host, ImageView imageView, String path) {
        // The default corner radius of 5 is passed straight to GlideRoundTransform.
        loadRound(host, imageView, path, 5);
    }

    public static void loadRound(Object host, ImageView imageView, String path, int radius) {
        builder(host, path)
                .apply(PhotoUtil.option(R.drawable.shape_bg_image_loading_error).transform(new GlideRoundTransform(radius)))
                .into(imageView);
    }


    public static void loadCircle(Object host, ImageView imageView, String path) {
        // circleCrop is applied on top of the centerCrop set in option(), with a round error
        // drawable to match the circular shape.
        builder(host, path)
                .apply(PhotoUtil.option(R.drawable.ic_image_load_error_round).circleCrop())
                .into(imageView);
    }

    public static RequestOptions option(@DrawableRes int errorResourceId) {
        RequestOptions options = new RequestOptions()
                .centerCrop()
                .skipMemoryCache(false)
                .priority(Priority.HIGH)
                ;

        // The same resource is also used as the placeholder, so a load in progress looks the same
        // as a failed one.
        options.error(errorResourceId);
        options.placeholder(errorResourceId);
        return options;
    }


    public static RequestBuilder<Drawable> builder(Object host, String path){
        // relative paths are resolved against the image server
        if (path != null && !path.startsWith("http://") && !path.startsWith("https://")) {
            // The base is read from the system property on every call and joined with no
            // separator, so it must end in a slash. A null path skips this step and reaches Glide
            // unchanged.
            path = System.getProperty("cloud.image", "http://www.image-server.example/") + path;
        }

        RequestManager glide = null;
        // host must be an Activity, a support Fragment or a Context. Activity is tested before
        // Context because an Activity is also a Context, and testing it first binds the request to
        // the activity's lifecycle.
        if (host instanceof Activity) {
            glide = Glide.with((Activity) host);
        } else if (host instanceof Fragment) {
            glide = Glide.with((Fragment) host);
        }else if (host instanceof Context) {
            glide = Glide.with((Context) host);
        }

        return glide.load(path);
    }
}
