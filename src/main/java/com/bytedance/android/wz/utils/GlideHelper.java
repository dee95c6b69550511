package com.bytedance.android.wz.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.c;
import com.bumptech.glide.i_2;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.o.a;

/**
 * glide加载图片
 */
public class GlideHelper {

    /**
     * 加载本地和网络资源
     */
    public static void showImage(Context context, Object path, ImageView imageView) {
        // path is an Object, so one method covers both a local source and a network address.
        c.t(context)
                .r(path)
                .g()
                .p0(imageView);

    }

    /**
     * 加载本地或者网络gif图片
     */
    public static void showImageGif(Context context, Object path, ImageView imageView) {
        // Unlike showImage, this request is typed to GifDrawable, so the view receives an
        // animatable drawable.
        i_2<GifDrawable> gifRequest = c.t(context).l();
        gifRequest.s0(path);
        gifRequest.p0(imageView);
    }


    /**
     * 加载圆形本地或者网络图片
     *
     * @param transformation 附加的请求选项
     */
    public static void showImageRotundity(Context context, Object path, a transformation, ImageView imageView) {
        // Same chain as showImage, with the caller's extra options added before loading into the
        // view.
        c.t(context)
                .r(path)
                .g()
                .a(transformation)
                .p0(imageView);
    }
}
