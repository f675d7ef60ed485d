/*
 * One launch-ad page: UpdateUI decodes the local image file at the given path straight into the
 * view with BitmapFactory, not Glide. A missing or unreadable file gives a null bitmap, which
 * leaves the view empty.
 */
package cyronor.tenx_steel.view;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;

import com.bigkoo.convenientbanner.holder.Holder;

/**
 * 启动页广告的一页：显示缓存在本地的广告图片文件
 */
public class WelcomeHolderView implements Holder<String> {

    private ImageView imageView;

    @Override
    public View createView(Context context) {
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return imageView;
    }

    @Override
    public void UpdateUI(Context context, int position, String data) {
        imageView.setImageBitmap(BitmapFactory.decodeFile(data));
    }
}
