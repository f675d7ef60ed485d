/*
 * One banner page: createView builds a single ImageView stretched to fill its bounds with FIT_XY,
 * and UpdateUI loads the page's image address into it through GlideUtil with the default
 * placeholder.
 */
package cyronor.tenx_steel.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bigkoo.convenientbanner.holder.Holder;

import cyronor.tenx_steel.utils.GlideUtil;

/**
 * 首页轮播广告的一页：按图片地址显示广告图片
 */
public class HomeHolderView implements Holder<String> {

    private ImageView imageView;

    @Override
    public View createView(Context context) {
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        return imageView;
    }

    @Override
    public void UpdateUI(Context context, int position, String data) {
        GlideUtil.displayimage(context, data, imageView);
    }
}
