/*
 * Builds a share dialog for one supply item that sits at the bottom at full width, wires caller
 * listeners to its four buttons, and renders the item for sharing when shown. builder() must run
 * first, because it inflates the layout and creates the dialog that every setter and show() use;
 * the button fields stay null until then. Each button's listener is wrapped so the dialog closes
 * after the caller's code runs.
 */
package cyronor.tenx_steel.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cyronor.tenx_steel.R;
import cyronor.tenx_steel.bean.SupplyBusiness;

/**
 * 供求信息的分享弹框：用法同 ShareDialogUtil，先 builder() 再设置各按钮，show() 时生成分享图片
 */
public class SupplyShareDialogUtil {

    private LinearLayout wechatShare;

    private LinearLayout circleShare;

    private LinearLayout qqtShare;

    private ImageView shareClose;

    private Dialog dialog;

    private Context context;

    /**
     * title and item are held only for show(), which passes both to the screenshot helper.
     */
    private String title;
    private SupplyBusiness item;

    public SupplyShareDialogUtil(Context context, String title, SupplyBusiness item) {
        this.context = context;
        this.title = title;
        this.item = item;
    }

    public SupplyShareDialogUtil builder() {
        // 获取自定义Dialog布局
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_supply_share, null);

        wechatShare = view.findViewById(R.id.wechatShare);
        circleShare = view.findViewById(R.id.circleShare);
        qqtShare = view.findViewById(R.id.qqtShare);
        shareClose = view.findViewById(R.id.shareClose);

        // 底部弹出，宽度铺满
        dialog = new Dialog(context, R.style.ActionSheetDialogStyle);
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        // getWindow can return null, so gravity and size are applied only when a window exists.
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        return this;
    }

    public SupplyShareDialogUtil setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }

    public SupplyShareDialogUtil setwechatShare(final View.OnClickListener listener) {
        wechatShare.setOnClickListener(dismissAfter(listener));
        return this;
    }

    public SupplyShareDialogUtil setcircleShare(final View.OnClickListener listener) {
        circleShare.setOnClickListener(dismissAfter(listener));
        return this;
    }

    public SupplyShareDialogUtil setqqtShare(final View.OnClickListener listener) {
        qqtShare.setOnClickListener(dismissAfter(listener));
        return this;
    }

    public SupplyShareDialogUtil setshareClose(final View.OnClickListener listener) {
        shareClose.setOnClickListener(dismissAfter(listener));
        return this;
    }

    // 先执行调用方的监听，再关闭弹框
    private View.OnClickListener dismissAfter(final View.OnClickListener listener) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The caller's listener runs before dismiss, so it still sees the dialog open. The
                // listener passed to a setter must be non-null, or the click throws.
                listener.onClick(v);
                dialog.dismiss();
            }
        };
    }

    /**
     * 显示弹框，并把这条供求信息画成 share.png 供分享按钮使用
     */
    public void show() {
        dialog.show();
        // The dialog is shown first, and the item is then rendered using the title and item given
        // to the constructor.
        ScreenshotUtil.getSupplyBitmapByView(context, title, item);
    }
}
