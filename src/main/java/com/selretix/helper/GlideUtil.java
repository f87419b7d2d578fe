/*
 * Factories for Glide RequestOptions, each of which caches both source and transformed images on
 * disk. The rounded pair and the placeholder variant of getNormalOption also turn off animation
 * and transformation. The placeholder variants show the same drawable while loading, on error and
 * for a null model.
 */
package com.selretix.helper;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

public class GlideUtil {

    public static RequestOptions getRoundedOption() {
        return new RequestOptions().dontAnimate().dontTransform().diskCacheStrategy(DiskCacheStrategy.ALL);
    }

    public static RequestOptions getRoundedOption(int placeHolder) {
        return new RequestOptions().placeholder(placeHolder).error(placeHolder).fallback(placeHolder).dontAnimate().dontTransform().diskCacheStrategy(DiskCacheStrategy.ALL);
    }

    public static RequestOptions getNormalOption() {
        return new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL);
    }

    public static RequestOptions getNormalOption(int placeHolder) {
        return new RequestOptions().placeholder(placeHolder).error(placeHolder).fallback(placeHolder).dontAnimate().dontTransform().diskCacheStrategy(DiskCacheStrategy.ALL);
    }
}
