/*
 * Shows a centered loading dialog whose image is loaded through Glide. The constructor applies the
 * LoadingDialogStyle theme and stores the context and the isCloseDialog value. onCreate then sets
 * the layout and calls initView to fill in the image.
 */
package cyronor.tenx_steel.utils;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import cyronor.tenx_steel.R;

public class DialogLoadUtils extends Dialog {

    private Context context;
    public int isCloseDialog = 0;

    /**
     * @param context
     * @param isCloseDialog //加载是否销毁
     */
    public DialogLoadUtils(Context context, int isCloseDialog) {
        super(context, R.style.LoadingDialogStyle);
        this.isCloseDialog = isCloseDialog;
        this.context = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.common_loading_dialog);
        getWindow().getAttributes().gravity = Gravity.CENTER;
        // 点击加载框以外的区域不关闭
        setCanceledOnTouchOutside(false);

        initView();
    }

    public void initView() {
        ImageView imageView = (ImageView) findViewById(R.id.loadingImageView);
        // Must run after setContentView in onCreate, since findViewById needs the inflated layout.
        // Glide is bound to the context stored by the constructor.
        Glide.with(context).load(R.mipmap.loading).into(imageView);
    }
}
