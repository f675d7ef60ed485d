/*
 * Builds a styled Dialog from view_alert_dialog through a chain of calls. builder() creates the
 * dialog and looks up its title, message and two buttons; the setters fill them and make them
 * visible, and show() displays the dialog. Every chain must start with builder(), because each
 * setter uses the fields it assigns.
 */
package cyronor.tenx_steel.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import cyronor.tenx_steel.R;

/**
 * 确认对话框：标题、内容和确定/取消按钮，点击按钮后执行其监听并关闭对话框
 */
public class AlertDialogUtil {

    private final Context context;

    private Dialog dialog;

    private TextView title;

    private TextView msg;

    private TextView positiveButton;

    private TextView negativeButton;

    public AlertDialogUtil(Context context) {
        this.context = context;
    }

    public AlertDialogUtil builder() {
        // Calling builder() again replaces the earlier dialog and views with new ones.
        dialog = new Dialog(context, R.style.AlertDialogStyle);
        dialog.setContentView(R.layout.view_alert_dialog);
        title = (TextView) dialog.findViewById(R.id.alert_title);
        msg = (TextView) dialog.findViewById(R.id.alert_msg);
        positiveButton = (TextView) dialog.findViewById(R.id.alert_positive);
        negativeButton = (TextView) dialog.findViewById(R.id.alert_negative);
        return this;
    }

    public AlertDialogUtil setTitle(String text) {
        title.setText(text);
        // Each part is made visible here only when it gets a value; its starting visibility comes
        // from the layout.
        title.setVisibility(View.VISIBLE);
        return this;
    }

    public AlertDialogUtil setMsg(String text) {
        msg.setText(text);
        msg.setVisibility(View.VISIBLE);
        return this;
    }

    public AlertDialogUtil setCancelable(boolean cancelable) {
        // Passing false stops the back key from dismissing the dialog.
        dialog.setCancelable(cancelable);
        return this;
    }

    public AlertDialogUtil setPositiveButton(String text, View.OnClickListener listener) {
        setButton(positiveButton, text, listener);
        return this;
    }

    public AlertDialogUtil setNegativeButton(String text, View.OnClickListener listener) {
        setButton(negativeButton, text, listener);
        return this;
    }

    /**
     * A null listener is allowed, in which case the button only closes the dialog. A non-null
     * listener runs first, and the dialog is dismissed after it returns.
     */
    private void setButton(TextView button, String text, final View.OnClickListener listener) {
        button.setText(text);
        button.setVisibility(View.VISIBLE);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v);
                }
                dialog.dismiss();
            }
        });
    }

    public void show() {
        dialog.show();
    }
}
