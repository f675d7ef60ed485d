/*
 * One banner page: createView makes an ImageView that crops to fill its bounds while keeping the
 * aspect ratio, and UpdateUI loads each page's image address into that same view through
 * GlideUtil.
 */
package cyronor.tenx_steel.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bigkoo.convenientbanner.holder.Holder;

import cyronor.tenx_steel.utils.GlideUtil;

/**
 * 广告轮播图的一页：按图片地址显示广告图片
 */
public class LocalImageHolderView implements Holder<String> {

    private ImageView imageView;

    @Override
    public View createView(Context context) {
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return imageView;
    }

    @Override
    public void UpdateUI(Context context, int position, String data) {
        GlideUtil.displayimage(context, data, imageView);
    }
}
