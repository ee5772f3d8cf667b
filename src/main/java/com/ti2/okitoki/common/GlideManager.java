/*
 * Static wrappers that load an image into an ImageView with Glide, each fixing one mix of crop,
 * circle crop, placeholder, error drawable and disk cache options. Every call gets its request
 * manager from the ImageView's own context and ends with into(imageView), which starts the load
 * for that view. A new load into the same view replaces the earlier one. Overloads differ by
 * source type (resource id, URL string, Uri, File or a contact bean) and by which options they
 * set.
 */
package com.ti2.okitoki.common;

import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.ti2.okitoki.ui.contact.organization.bean.FileContact;
import com.ti2.realtalk.R;

import java.io.File;

/**
 * Glide를 사용하여 이미지를 불러온다
 */
public final class GlideManager
{
    public static void loadImg(int res, ImageView imageView) {
        // dontAnimate shows the result without a cross-fade; one drawable serves as both the
        // loading placeholder and the error image.
        Glide.with(imageView.getContext()).load(res)
                .dontAnimate()
                .placeholder(R.drawable.shape_placeholder)
                .error(R.drawable.shape_placeholder)
                .centerCrop()
                // 변환된 리소스만 디스크 캐싱
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .into(imageView);
    }

    public static void loadImg(String url, ImageView imageView) {
        // DiskCacheStrategy.ALL keeps both the fetched source and the cropped result on disk, so a
        // later load of the same URL at another size need not fetch the source again.
        Glide.with(imageView.getContext()).load(url)
                .centerCrop()
                .dontAnimate()
                .placeholder(R.drawable.shape_placeholder)
                .error(R.drawable.shape_placeholder)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(imageView);
    }

    public static void loadImg(String url, ImageView imageView, int placeholder) {
        // Zero or a negative id falls back to the shared placeholder; for example, passing 0 uses
        // shape_placeholder for both the loading and error states.
        if (placeholder <= 0) {
            placeholder = R.drawable.shape_placeholder;
        }
        Glide.with(imageView.getContext()).load(url)
                .centerCrop()
                .dontTransform()
                .dontAnimate()
                .placeholder(placeholder)
                .error(placeholder)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .skipMemoryCache(false)
                .into(imageView);
    }

    /**
     * No placeholder or error drawable is set here, unlike loadImg; only the transformed result is
     * cached on disk.
     */
    public static void loadRoundImg(String url, ImageView imageView) {
        Glide.with(imageView.getContext()).load(url)
                .centerCrop()
                .dontAnimate()
                .circleCrop()
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .into(imageView);
    }

    /**
     * Same request as the String overload, built from a Uri.
     */
    public static void loadRoundImg(Uri url, ImageView imageView) {
        Glide.with(imageView.getContext()).load(url)
                .centerCrop()
                .dontAnimate()
                .circleCrop()
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .into(imageView);
    }

    /**
     * Same request again, built from a local File.
     */
    public static void loadRoundImg(File url, ImageView imageView) {
        Glide.with(imageView.getContext()).load(url)
                .centerCrop()
                .dontAnimate()
                .circleCrop()
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .into(imageView);
    }

    public static void loadRoundImg(String path, ImageView imageView, int width, int height) {
        Context context = imageView.getContext();
        Resources res = context.getResources();
        DisplayMetrics metrics = res.getDisplayMetrics();
        // Sizes arrive in dp and are scaled to pixels. The compound assignment truncates, so 41 dp
        // at density 2.625 is 107.625 and becomes 107.
        width *= metrics.density; //최적화 처리
        height *= metrics.density; //최적화 처리
        // override decodes at these pixel sizes instead of the view's measured size, and
        // DiskCacheStrategy.ALL keeps both the source and this sized result.
        Glide.with(context).load(path)
                .dontAnimate()
                // 섬네일 0.5 scale로 불러오고 최초 보여줘야 할 원본을 로딩한다
                .thumbnail(0.5f)
                .override(width, height)
                .centerCrop()
                .circleCrop()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(imageView);
    }

    public static void loadRoundImg(FileContact bean, ImageView imageView) {
        // Commander-type contacts get their own placeholder; all others use the default profile
        // thumbnail.
        int holderImg = R.drawable.img_profile_thumnail_01;
        if (bean.isSubsTypeCommander())
            holderImg = R.drawable.list_thumbnail_command;

        // The thumbnail path passes through PTTUtil.getUrlPrefix before loading; no disk cache
        // strategy is set, so Glide's default applies.
        Glide.with(imageView.getContext()).load(PTTUtil.getUrlPrefix(bean.getThumbnail()))
                .centerCrop()
                .dontAnimate()
                .placeholder(holderImg)
                .error(holderImg)
                .circleCrop()
                .into(imageView);
    }

    /**
     * Same as loadImg(String, ImageView) except for its own placeholder and error drawable.
     */
    public static void loadImgForPTT(String url, ImageView imageView) {
        Glide.with(imageView.getContext()).load(url)
                .centerCrop()
                .dontAnimate()
                .placeholder(R.drawable.shape_placeholder_for_ptt)
                .error(R.drawable.shape_placeholder_for_ptt)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(imageView);
    }

    public static void loadWithoutPlaceholder(int resId, ImageView imageView) {
        // Sets a placeholder, but no error drawable, crop or cache option, so Glide's defaults
        // cover the rest.
        Glide.with(imageView.getContext()).load(resId)
                .dontAnimate()
                .placeholder(R.drawable.shape_placeholder)
                .into(imageView);
    }

    public static void loadImgUrlWithoutCrop(String url, ImageView imageView) {
        // No transformation, placeholder or cache option is set, so apart from dontAnimate the
        // request uses Glide's defaults.
        Glide
                .with( imageView.getContext() )
                .load( url )
                .dontAnimate()
                .into( imageView );
    }
}
