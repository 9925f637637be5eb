/*
 * Loads remote or local images into ImageViews through Glide, each public method picking a
 * combination of scaling, shape, placeholder and transition. Most remote loaders first normalise
 * the URL: anything not containing "http" is treated as a relative path and appended to one fixed
 * base address. The two shared RequestOptions fields serve the plain and circular loaders. The
 * rounded-corner loaders build fresh options on every call around a crop followed by corner
 * rounding. Every request caches both source and transformed images on disk, in the cache
 * configured by GlideConfiguration.
 */
package com.melmemex.all.baselib.util.glide;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.melmemex.all.baselib.R;
import com.melmemex.all.baselib.util.DensityUtil;

import java.io.File;

import jp.wasabeef.glide.transformations.BlurTransformation;
import jp.wasabeef.glide.transformations.CropTransformation;
import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

public class GlideUtils {

    /**
     * Shared by setImageRes: centre-cropped, with the same placeholder shown while loading and on
     * error, at high request priority.
     */
    public static RequestOptions options = new RequestOptions()
            .placeholder(R.drawable.fastmsg_bg_placeholder) //加载成功之前占位图
            .error(R.drawable.fastmsg_bg_placeholder) //加载错误之后的错误图
            .centerCrop()
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .priority(Priority.HIGH);

    /**
     * Shared by setImageAsCircle: crops to a circle and shows the default head image while loading
     * or on error.
     */
    public static RequestOptions circleOptions = new RequestOptions()
            .placeholder(R.mipmap.my_ic_default_head) //加载成功之前占位图
            .error(R.mipmap.my_ic_default_head) //加载错误之后的错误图
            .circleCrop()
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .priority(Priority.HIGH);

    /**
     * NOTE {@link CenterCrop} 裁剪方式为填满整个控件，会导致图片过大显示不全
     * {@link FitCenter} 适应中心范围缩放 图片
     */
    public static void setImageRes2(Context context, String url, ImageView imageView) {
        if (url == null || !url.contains("http")) {
            url = "http://files.example/" + url;
        }

        // Fit-centre scales the whole image to fit inside the view, with no placeholder or error
        // image set.
        Glide.with(context)
                .load(url)
                .apply(RequestOptions.fitCenterTransform()
                        .diskCacheStrategy(DiskCacheStrategy.ALL))
                .into(imageView);
    }

    public static void setImageRes(Context context, String url, ImageView imageView) {
        if (url == null || !url.contains("http")) {
            url = "http://files.example/" + url;
        }
        Glide.with(context)
                .load(url)
                .apply(options)
                .into(imageView);
    }
    /**
     * Unlike the other remote loaders, this one uses the URL as given, with no base prefix.
     * dontAnimate drops the transition so the image appears at once. The options are rebuilt on
     * every call and use the mipmap placeholder rather than the drawable one.
     */
    public static void setImage(Context context,String url,ImageView imageView){
        RequestOptions mOptions = new RequestOptions()
                .error(R.mipmap.fastmsg_bg_placeholder) //加载错误img
                .placeholder(R.mipmap.fastmsg_bg_placeholder) //加载中img
                .diskCacheStrategy(DiskCacheStrategy.ALL)//磁盘缓存
                .dontAnimate() //过渡动画
                .priority(Priority.HIGH);//优先级

        //Glide
        Glide.with(context).load(url)
                .apply(mOptions)
                .into(imageView);
    }

    public static void setImageAsCircle(Context context, String url, ImageView imageView) {
        if (url == null || !url.contains("http")) {
            url = "http://files.example/" + url;
        }
        Glide.with(context)
                .load(url)
                .apply(circleOptions)
                .into(imageView);
    }


    public static void setBlurImageView(Context context, String url, ImageView imageView) {
        if (url == null || !url.contains("http")) {
            url = "http://files.example/" + url;
        }

        // BlurTransformation(9, 1) blurs with radius 9 at full sampling size, and the result
        // cross-fades in over the view's current content.
        Glide.with(context)
                .load(url)
                .apply(RequestOptions.bitmapTransform(new BlurTransformation(9, 1))
                        .diskCacheStrategy(DiskCacheStrategy.ALL))
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(imageView);
    }

    /**
     * Rounds all four corners by delegating to the overload below.
     */
    public static void setRoundImageView(Context context, String url, ImageView imageView, float roundingRadius, int imageWidth, int imageHeight) {
        setRoundImageView(context, url, imageView, roundingRadius, imageWidth, imageHeight, RoundedCornersTransformation.CornerType.ALL);
    }

    public static void setRoundImageView(Context context, String url, ImageView imageView, float roundingRadius, int imageWidth, int imageHeight, RoundedCornersTransformation.CornerType type) {
        if (url == null || !url.contains("http")) {
            url = "http://files.example/" + url;
        }
        // The crop size and the corner radius both go through DensityUtil.dip2px. The crop runs
        // first, and the rounding, with zero margin, then applies to the cropped bitmap.
        MultiTransformation multi = new MultiTransformation(new CropTransformation(DensityUtil.dip2px(context, imageWidth), DensityUtil.dip2px(context, imageHeight)),
                new RoundedCornersTransformation(DensityUtil.dip2px(context, roundingRadius), 0, type));
        RequestOptions requestOptions = new RequestOptions().
                centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.drawable.fastmsg_bg_placeholder)
                .error(R.drawable.fastmsg_bg_placeholder)
                .transform(multi)
                .priority(Priority.HIGH);
        Glide.with(context).load(url).apply(requestOptions).into(imageView);
    }

    public static void setRoundLocalImageView(Context context, String url, ImageView imageView, float roundingRadius, int imageWidth, int imageHeight, RoundedCornersTransformation.CornerType type) {
        // url is a filesystem path here, not a web address. new File throws NullPointerException
        // when it is null, and a file that cannot be read ends in the error image.
        File file = new File(url);
        MultiTransformation multi = new MultiTransformation(new CropTransformation(DensityUtil.dip2px(context, imageWidth), DensityUtil.dip2px(context, imageHeight)),
                new RoundedCornersTransformation(DensityUtil.dip2px(context, roundingRadius), 0, type));
        RequestOptions requestOptions = new RequestOptions().
                centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.drawable.fastmsg_bg_placeholder)
                .error(R.drawable.fastmsg_bg_placeholder)
                .transform(multi)
                .priority(Priority.HIGH);
        Glide.with(context).load(file).apply(requestOptions).into(imageView);
    }

    /**
     * Same as the overload above with every corner rounded, but written as a separate body rather
     * than a delegation, so a change to one must be copied to the other.
     */
    public static void setRoundLocalImageView(Context context, String url, ImageView imageView, float roundingRadius, int imageWidth, int imageHeight) {
        File file = new File(url);
        MultiTransformation multi = new MultiTransformation(new CropTransformation(DensityUtil.dip2px(context, imageWidth), DensityUtil.dip2px(context, imageHeight)),
                new RoundedCornersTransformation(DensityUtil.dip2px(context, roundingRadius), 0, RoundedCornersTransformation.CornerType.ALL));
        RequestOptions requestOptions = new RequestOptions().
                centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.drawable.fastmsg_bg_placeholder)
                .error(R.drawable.fastmsg_bg_placeholder)
                .transform(multi)
                .priority(Priority.HIGH);
        Glide.with(context).load(file).apply(requestOptions).into(imageView);
    }

    public static void setRoundImageViewByPx(Context context, String url, ImageView imageView, float roundingRadius, int imageWidth, int imageHeight, RoundedCornersTransformation.CornerType type) {
        if (url == null || !url.contains("http")) {
            url = "http://files.example/" + url;
        }
        // Width and height are used as given rather than passed through dip2px, while the radius
        // still is. No placeholder is set, so the view shows nothing until the image cross-fades
        // in.
        MultiTransformation multi = new MultiTransformation(new CropTransformation(imageWidth, imageHeight),
                new RoundedCornersTransformation(DensityUtil.dip2px(context, roundingRadius), 0, type));
        RequestOptions requestOptions = new RequestOptions().
                centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .error(R.drawable.fastmsg_bg_placeholder)
                .transform(multi)
                .priority(Priority.HIGH);
        Glide.with(context).load(url).apply(requestOptions).transition(DrawableTransitionOptions.withCrossFade()).into(imageView);
    }

    public static void setCourseRoundImageView(Context context, String url, ImageView imageView, int roundingRadius) {
        if (url == null || !url.contains("http")) {
            url = "http://files.example/" + url;
        }
        // The crop is the screen width minus dip2px(20) wide and dip2px(180) high, and only the
        // top corners are rounded.
        MultiTransformation multi = new MultiTransformation(new CropTransformation(DensityUtil.getScreenWidth(context) - DensityUtil.dip2px(context, 20.0F),
                DensityUtil.dip2px(context, 180.0F)), new RoundedCornersTransformation(DensityUtil.dip2px(context, roundingRadius), 0, RoundedCornersTransformation.CornerType.TOP));
        RequestOptions requestOptions = new RequestOptions().
                centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.drawable.fastmsg_bg_placeholder)
                .error(R.drawable.fastmsg_bg_placeholder)
                .transform(multi)
                .priority(Priority.HIGH);
        Glide.with(context).load(url).apply(requestOptions).transition(DrawableTransitionOptions.withCrossFade()).into(imageView);
    }
}
