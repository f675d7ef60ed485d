/*
 * Binds PermissionBean items to activity_permission_schedule_item rows, showing the name as given
 * and the content, deadline and cumulative duration each after a fixed Chinese label prefix.
 */
package cyronor.tenx_steel.adapter;

import android.content.Context;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import cyronor.tenx_steel.R;
import cyronor.tenx_steel.bean.PermissionBean;
import cyronor.tenx_steel.utils.Util;

public class PermissionScheduleAdapter extends BaseQuickAdapter<PermissionBean, BaseViewHolder> {
    /**
     * This private field hides the mContext inherited from BaseQuickAdapter inside this class; the
     * constructor fills it.
     */
    private Context mContext;
    public PermissionScheduleAdapter(Context mContext) {
        super(R.layout.activity_permission_schedule_item);
        this.mContext=mContext;
    }

    @Override
    protected void convert(BaseViewHolder helper, PermissionBean item) {
        helper.setText(R.id.permissionName,item.getName());
        // Concatenation turns a null value into the text "null" after the label.
        helper.setText(R.id.Content,"您的VIP剩余时间:"+item.getContent());
        helper.setText(R.id.Deadline,"截止日期:"+item.getDeadline());
        helper.setText(R.id.CumulativeDuration,"累计时长:"+item.getCumulativeDuration());
        helper.getView(R.id.Renewfee).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Util.isDoubleClick()) {
                    return;
                }
            }
        });
    }
}
