/*
 * Wraps Glide image loading around one RequestManager, chosen at construction from an Activity,
 * Context, Fragment or View, so that requests follow that owner's lifecycle. Each display method
 * starts from options built by getRequestOptions, which uses the same drawable as both placeholder
 * and error image. Each method then adds its own transformation: none for plain display, a circle
 * crop, or a center crop with rounded corners. Plain and rounded loads fade in over 500 ms, while
 * circle loads set no transition.
 */
package com.solmera.framework.util;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RawRes;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.BitmapTransitionOptions;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

/**
 * <pre>
 *     desc  : Glide 的简单封装工具类
 * </pre>
 */
public class ImageLoadUtils {

    /**
     * Set once by whichever constructor ran, and every load method goes through it.
     */
    private RequestManager requestManager;

    /**
     * Cross-fade duration in milliseconds, shared by the plain and rounded loaders.
     */
    private final int withCrossFadeTime = 500;

    public ImageLoadUtils(Activity activity) {
        requestManager = Glide.with(activity);
    }

    public ImageLoadUtils(Context context) {
        requestManager = Glide.with(context);
    }

    public ImageLoadUtils(Fragment fragment) {
        requestManager = Glide.with(fragment);
    }

    public ImageLoadUtils(View view) {
        requestManager = Glide.with(view);
    }

    /**
     * @param placeholder placeholder and error drawable
     */
    private RequestOptions getRequestOptions(@DrawableRes int placeholder) {
        // A new options object is built on each call, so a transform added by one caller does not
        // carry into other requests. Memory caching stays on, and the placeholder drawable also
        // stands in when the load fails.
        return new RequestOptions().skipMemoryCache(false).placeholder(placeholder)
                .error(placeholder);
    }

    /**
     * @param url         load url
     * @param imageView   target imageView
     * @param placeholder placeholder and error drawable
     */
    public void commonDisplayImage(@NonNull String url, @NonNull ImageView imageView,
                                   @DrawableRes int placeholder) {
        // The request decodes to a Drawable, which is why DrawableTransitionOptions supplies the
        // cross-fade.
        if (requestManager != null) {
            requestManager.load(url)
                    .transition(DrawableTransitionOptions.withCrossFade(withCrossFadeTime))
                    .apply(getRequestOptions(placeholder)).into(imageView);
        }
    }

    /**
     * @param drawableRes drawable to load
     * @param imageView   target imageView
     * @param placeholder placeholder and error drawable
     */
    public void commonDisplayImage(@DrawableRes int drawableRes, @NonNull ImageView imageView,
                                   @DrawableRes int placeholder) {
        if (requestManager != null) {
            // Uses the same pipeline as the URL variant, but takes a drawable resource id as the
            // source.
            requestManager.load(drawableRes)
                    .transition(DrawableTransitionOptions.withCrossFade(withCrossFadeTime))
                    .apply(getRequestOptions(placeholder)).into(imageView);
        }
    }

    /**
     * @param url         load url
     * @param imageView   target imageView
     * @param placeholder placeholder and error drawable
     */
    public void commonCircleImage(@NonNull String url, @NonNull ImageView imageView,
                                  @DrawableRes int placeholder) {
        if (requestManager != null) {
            // The circle crop is applied on top of the shared options, and no cross-fade is set
            // for circular images.
            requestManager.load(url).apply(getRequestOptions(placeholder).transform(new CircleCrop()))
                    .into(imageView);
        }
    }

    public void commonCircleImage(@DrawableRes @Nullable @RawRes Integer drawableRes,
                                  @NonNull ImageView imageView, @DrawableRes int placeholder) {
        if (requestManager != null) {
            // Boxed Integer overload for resource ids; apart from the source type it matches the
            // URL circle loader.
            requestManager.load(drawableRes).apply(getRequestOptions(placeholder).transform(new CircleCrop()))
                    .into(imageView);
        }
    }


    public void commonRoundImage(@NonNull String url, @NonNull ImageView imageView,
                                 @NonNull int radius, @DrawableRes int placeholder) {
        if (requestManager != null) {
            // Center crop runs first so the image fills the view bounds, and then corners of the
            // given radius are rounded on that result, with a margin of 0.
            MultiTransformation multi = new MultiTransformation<>(new CenterCrop(),
                    new RoundedCornersTransformation(radius, 0));
            // asBitmap is needed because BitmapTransitionOptions applies to Bitmap requests; the
            // fade length matches the other non-circle loads.
            requestManager.asBitmap().load(url)
                    .transition(new BitmapTransitionOptions().crossFade(withCrossFadeTime))
                    .apply(getRequestOptions(placeholder).transform(multi)).into(imageView);
        }
    }
}
