/*
 * Static shortcuts that load an image from any source Glide accepts into an ImageView, tied to the
 * given context. The variants differ only in request options: plain fitCenter, forced GIF
 * decoding, or fitCenter followed by caller-supplied options.
 */
package com.bytedance.android.wz.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.BaseRequestOptions;

/**
 * glide加载图片
 */
public class GlideHelper {

    /**
     * 加载本地和网络资源
     */
    public static void showImage(Context context, Object path, ImageView imageView) {
        Glide.with(context)
                .load(path)
                .fitCenter()
                .into(imageView);

    }

    /**
     * 加载本地或者网络gif图片
     */
    public static void showImageGif(Context context, Object path, ImageView imageView) {
        // asGif makes the request decode an animated GIF, so a source that is not a GIF does not
        // load as a still image.
        RequestBuilder<GifDrawable> gifRequest = Glide.with(context).asGif();
        gifRequest.load(path);
        gifRequest.into(imageView);
    }


    /**
     * 加载圆形本地或者网络图片
     *
     * @param transformation 附加的请求选项
     */
    public static void showImageRotundity(Context context, Object path, BaseRequestOptions<?> transformation, ImageView imageView) {
        // The caller's options, such as a circular crop, are applied after fitCenter in the chain.
        Glide.with(context)
                .load(path)
                .fitCenter()
                .apply(transformation)
                .into(imageView);
    }
}
