/*
 * Loads profile and channel pictures into ImageViews, putting a default drawable in their place
 * when no address is given. Every typed helper at the bottom pulls a URL field out of its data
 * object, picks a fallback drawable, and passes both to one of the two load overloads. Remote
 * addresses go through PTTUtil.getUrlPrefix before loading, while the loadLocal pair passes its
 * uri to the loader unchanged. Only one shared instance is expected, and getInstance creates it
 * lazily.
 */
package com.ti2.okitoki.common;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.ti2.mvp.proto.common.Log;
import com.ti2.okitoki.common.data.ChannelObject;
import com.ti2.okitoki.common.data.DepartmentMemberObject;
import com.ti2.okitoki.common.data.MemberObject;
import com.ti2.okitoki.proto.http.mcs.json.JSLoginInfo;
import com.ti2.okitoki.proto.http.scs.json.JSScsProfileRes;
import com.ti2.okitoki.ui.contact.organization.bean.FileContact;
import com.ti2.realtalk.R;

public class ProfileManager {

    public static final String TAG = ProfileManager.class.getSimpleName();
    public volatile static ProfileManager instance;
    public Context context = null;

    public ProfileManager(Context context) {
        this.context = context;
    }

    /**
     * Double-checked locking on the volatile field means the constructor runs at most once; the
     * Context from the first call is kept, and any Context passed later is ignored.
     */
    public static ProfileManager getInstance(Context context) {
        if (instance == null) {
            synchronized (ProfileManager.class) {
                if (instance == null) {
                    instance = new ProfileManager(context);
                }
            }
        }
        return instance;
    }

    /**
     * A null or empty url shows defaultImgRes straight away without going through the image
     * loader. Any other url is run through PTTUtil.getUrlPrefix and handed to GlideManager with
     * the same resource as fallback. Exceptions are printed and swallowed, so on failure the view
     * keeps whatever it showed before.
     */
    public void load(ImageView iv, String url, int defaultImgRes) {

        Log.d(TAG, "load() - iv: " + iv + ", url: " + url + ", resId: " + defaultImgRes);

        try {
            if (url == null || url.length() == 0) {
                iv.setImageResource(defaultImgRes);

            } else {
                GlideManager.loadImg(PTTUtil.getUrlPrefix(url), iv, defaultImgRes);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same empty-url rule as the three-argument load. With cropCircle set, Glide is called
     * directly so that centerCrop followed by circleCrop can be applied.
     * DiskCacheStrategy.RESOURCE caches the transformed result, and both placeholder and error
     * fall back to defaultImgRes.
     */
    public void load(ImageView iv, String url, int defaultImgRes, boolean cropCircle) {

        Log.d(TAG, "load() - iv: " + iv + ", url: " + url + ", resId: " + defaultImgRes + ", cropCircle: " + cropCircle);

        try {
            if (url == null || url.length() == 0) {

                if (cropCircle) {
                    // The default drawable is also sent through Glide here, not set directly, so
                    // the fallback is cropped to a circle like a real picture would be.
                    Glide.with(iv.getContext())
                            .load(defaultImgRes)
                            .dontAnimate()
                            .centerCrop()
                            .circleCrop()
                            .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                            .placeholder(defaultImgRes)
                            .error(defaultImgRes)
                            .into(iv);
                } else {
                    iv.setImageResource(defaultImgRes);
                }

            } else {

                if (cropCircle) {
                    Glide.with(iv.getContext())
                            .load(PTTUtil.getUrlPrefix(url))
                            .dontAnimate()
                            .centerCrop()
                            .circleCrop()
                            .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                            .placeholder(defaultImgRes)
                            .error(defaultImgRes)
                            .into(iv);
                } else {
                    GlideManager.loadImg(PTTUtil.getUrlPrefix(url), iv, defaultImgRes);
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Mirrors the four-argument load, except that uri reaches Glide or GlideManager as given,
     * without PTTUtil.getUrlPrefix. Use it for addresses that are already complete, such as device
     * content or file URIs.
     */
    public void loadLocal(ImageView iv, String uri, int defaultImgRes, boolean cropCircle) {
        Log.d(TAG, "load() - iv: " + iv + ", url: " + uri + ", resId: " + defaultImgRes + ", cropCircle: " + cropCircle);
        try {

            if (uri == null || uri.length() == 0) {

                if (cropCircle) {
                    Glide.with(iv.getContext())
                            .load(defaultImgRes)
                            .dontAnimate()
                            .centerCrop()
                            .circleCrop()
                            .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                            .placeholder(defaultImgRes)
                            .error(defaultImgRes)
                            .into(iv);
                } else {
                    iv.setImageResource(defaultImgRes);
                }
            } else {

                if (cropCircle) {
                    Glide.with(iv.getContext())
                            .load(uri)
                            .dontAnimate()
                            .centerCrop()
                            .circleCrop()
                            .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                            .placeholder(defaultImgRes)
                            .error(defaultImgRes)
                            .into(iv);
                } else {
                    GlideManager.loadImg(uri, iv, defaultImgRes);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Like the three-argument load without the prefix step: empty input shows the default
     * resource, and anything else goes to GlideManager as is.
     */
    public void loadLocal(ImageView iv, String uri, int defaultImgRes) {
        Log.d(TAG, "load() - iv: " + iv + ", url: " + uri + ", resId: " + defaultImgRes);
        try {
            if (uri == null || uri.length() == 0) {
                iv.setImageResource(defaultImgRes);
            } else {
                GlideManager.loadImg(uri, iv, defaultImgRes);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * When isSubsTypeCommander() is true, the command thumbnail is the fallback; otherwise the
     * generic profile thumbnail is used. The same choice is repeated in the MemberObject and
     * DepartmentMemberObject helpers below.
     */
    public void loadCircleImage(ImageView iv, FileContact contact) {
            int commanderImg = contact.isSubsTypeCommander() ? com.ti2.realtalk.R.drawable.list_thumbnail_command : com.ti2.realtalk.R.drawable.img_profile_thumnail_01;
        load(iv, contact.getThumbnail(), commanderImg, true);
    }

    public void loadCircleThumb(ImageView iv, JSScsProfileRes res) {
        load(iv, res.getThumbUrl(), R.drawable.img_profile_thumnail_01, true);
    }

    /**
     * The caller supplies the fallback drawable for channels, and the circle variant below differs
     * from loadImage only in the crop.
     */
    public void loadCircleImage(ImageView iv, ChannelObject channel, int noImageResId) {
        load(iv, channel.getThumbUrl(), noImageResId, true);
    }

    public void loadImage(ImageView iv, ChannelObject channel, int noImageResId) {
        load(iv, channel.getThumbUrl(), noImageResId);
    }

    public void loadCircleImage(ImageView iv, MemberObject channel) {
        int commanderImg = channel.isSubsTypeCommander() ? com.ti2.realtalk.R.drawable.list_thumbnail_command : com.ti2.realtalk.R.drawable.img_profile_thumnail_01;
        load(iv, channel.getImage_url(), commanderImg, true);
    }

    /**
     * Uses getThumb_url rather than getImage_url, which is the only difference from the
     * MemberObject loadCircleImage above.
     */
    public void loadCircleThumb(ImageView iv, MemberObject channel) {
        int commanderImg = channel.isSubsTypeCommander() ? com.ti2.realtalk.R.drawable.list_thumbnail_command : com.ti2.realtalk.R.drawable.img_profile_thumnail_01;
        load(iv, channel.getThumb_url(), commanderImg, true);
    }

    public void loadCircleImage(ImageView iv, JSLoginInfo loginInfo) {
        load(iv, loginInfo.getBssThumbnail(), com.ti2.realtalk.R.drawable.img_profile_thumnail_01, true);
    }

    public void loadCircleImage(ImageView iv, DepartmentMemberObject channel) {
        int commanderImg = channel.isSubsTypeCommander() ? com.ti2.realtalk.R.drawable.list_thumbnail_command : com.ti2.realtalk.R.drawable.img_profile_thumnail_01;
        load(iv, channel.getImage(), commanderImg, true);
    }

    /**
     * Same fallback choice as the circle version, but goes through the uncropped load, so a real
     * picture is handled by GlideManager.
     */
    public void loadImage(ImageView iv, DepartmentMemberObject channel) {
        int commanderImg = channel.isSubsTypeCommander() ? com.ti2.realtalk.R.drawable.list_thumbnail_command : com.ti2.realtalk.R.drawable.img_profile_thumnail_01;
        load(iv, channel.getImage(), commanderImg);
    }

}
