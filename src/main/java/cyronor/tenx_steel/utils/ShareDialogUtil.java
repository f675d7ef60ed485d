/*
 * Builds a share dialog with three share buttons and a close button, set up through chained calls.
 * builder() inflates the layout and creates the dialog, so it must run before setCancelable, the
 * button setters or show, since they all use the views and the dialog it stores. Each button
 * setter runs the caller's listener and then dismisses the dialog. show() also writes the share
 * image from the title, date and content passed to the constructor.
 */
package cyronor.tenx_steel.utils;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cyronor.tenx_steel.R;

public class ShareDialogUtil {



    private LinearLayout wechatShare;

    private LinearLayout circleShare;

    private LinearLayout qqtShare;

    private ImageView shareClose;

    private Dialog dialog;

    private Context context;

    private DisplayMetrics display;

    private String title;
    private  String date;
    private  String content;

    /**
     * Keeps the texts for show() to render. The display metrics are read here once and stay null
     * when no window manager is returned.
     */
    public ShareDialogUtil(Context context, String title, String date, String content) {
        this.context = context;
        this.title=title;
        this.date=date;
        this.content=content;

        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (windowManager != null) {
            display = new DisplayMetrics();
            windowManager.getDefaultDisplay().getMetrics(display);
        }
    }
    /**
     * Each call inflates a new layout and creates a new Dialog, replacing the views stored
     * earlier, so listeners must be set after the last call to builder().
     */
    public ShareDialogUtil builder(){
        // 获取自定义Dialog布局
        View view = LayoutInflater.from(context).inflate(R.layout.activity_share, null);

        wechatShare =  view.findViewById(R.id.wechatShare);
        circleShare =  view.findViewById(R.id.circleShare);
        qqtShare =  view.findViewById(R.id.qqtShare);
        shareClose =  view.findViewById(R.id.shareClose);

        // 定义Dialog布局和参数
        dialog = new Dialog(context, R.style.DialogStyle);
        dialog.setContentView(view);

        return this;
    }

    public  ShareDialogUtil setCancelable(boolean cancel){

        dialog.setCancelable(cancel);
        return this;
    }


    public  ShareDialogUtil setwechatShare(final View.OnClickListener listener){

        // The listener runs first, with the tapped view, and the dialog is dismissed only after
        // the listener returns, so the listener still sees the dialog open.
        wechatShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                listener.onClick(v);
                dialog.dismiss();

            }
        });
        return this;
    }
    public  ShareDialogUtil setcircleShare(final View.OnClickListener listener){

        circleShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                listener.onClick(v);
                dialog.dismiss();


            }
        });
        return this;
    }
    public  ShareDialogUtil setqqtShare(final View.OnClickListener listener){

        qqtShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                listener.onClick(v);
                dialog.dismiss();

            }
        });
        return this;
    }

    public  ShareDialogUtil setshareClose(final View.OnClickListener listener){

        shareClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v);
                dialog.dismiss();
            }
        });
        return this;
    }

    /**
     * The dialog is shown first and the share image is then rendered in the same call, on the
     * caller's thread, so share.png is up to date by the time show() returns.
     */
    public void show() {
        dialog.show();
        ScreenshotUtil.getBitmapByView(context,title,date,content);
    }
}
