/*
 * Static helpers that load an image address into an ImageView through Glide. Each pairs a default
 * placeholder and error image with one optional transform: none, a circle crop, or rounded
 * corners.
 */
package cyronor.tenx_steel.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

import cyronor.tenx_steel.R;

/**
 * Glide 加载图片：普通图片、圆形头像、圆角图片；地址可以是网址或本地文件路径
 */
public class GlideUtil {

    /**
     * A plain load with no transform; the same default image shows while loading and again if the
     * load fails.
     */
    public static void displayimage(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url)
                .apply(new RequestOptions().placeholder(R.mipmap.image_default).error(R.mipmap.image_default))
                .into(imageView);
    }

    /**
     * 圆形头像，没有头像或加载失败时显示默认头像
     */
    public static void avatarimage(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url)
                .apply(RequestOptions.circleCropTransform().placeholder(R.mipmap.avatar_default).error(R.mipmap.avatar_default))
                .into(imageView);
    }

    /**
     * 圆角（8dp）图片
     */
    public static void roundImage(Context context, String url, ImageView imageView) {
        // Converts 8 dp to pixels by screen density and truncates; at density 3.0 this gives 24
        // px.
        int radius = (int) (8 * context.getResources().getDisplayMetrics().density);
        Glide.with(context).load(url)
                .apply(RequestOptions.bitmapTransform(new RoundedCorners(radius)).placeholder(R.mipmap.image_default).error(R.mipmap.image_default))
                .into(imageView);
    }
}
