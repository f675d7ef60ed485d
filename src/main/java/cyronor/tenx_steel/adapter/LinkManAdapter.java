/*
 * Binds contacts to rows showing name, phone and the ZY field. Tapping the phone button opens a
 * confirmation dialog showing the number; its positive button hands the number to the dialer, and
 * its negative button has an empty listener.
 */
package cyronor.tenx_steel.adapter;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import cyronor.tenx_steel.R;
import cyronor.tenx_steel.bean.ContactsBean;
import cyronor.tenx_steel.utils.AlertDialogUtil;

/**
 * des:联系人
 **/
public class LinkManAdapter extends BaseQuickAdapter<ContactsBean,BaseViewHolder>{

    public LinkManAdapter() {
        super(R.layout.item_mine_linkman);
    }

    @Override
    protected void convert(BaseViewHolder helper, final ContactsBean item) {
        helper.setText(R.id.item_mine_linkman_name,item.getUSERNAME());
        helper.setText(R.id.item_mine_linkman_phone,item.getTEL());
        helper.setText(R.id.item_mine_linkman_company,item.getZY());
        TextView makePhone = helper.getView(R.id.item_mine_linkman_makephone);
        ImageView view = helper.getView(R.id.item_mine_linkman_enshrine);

        // Each bind sets a new listener that captures this row's bean, so a recycled view dials
        // the contact it was last bound to.
        makePhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mContext is the base adapter's context field, since none is declared here; a new
                // dialog is built on each tap.
                new AlertDialogUtil(mContext).builder()
                        .setCancelable(true)
                        .setTitle("是否联系此人")
                        .setMsg(item.getTEL())
                        .setPositiveButton("点击拨打", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // ACTION_DIAL opens the dialer with the number filled in, which
                                // needs no call permission.
                                Intent intent=new Intent(Intent.ACTION_DIAL);
                                // The number is appended to "tel:" unchanged, so 12345 gives
                                // tel:12345.
                                Uri data=Uri.parse("tel:" + item.getTEL());
                                intent.setData(data);
                                mContext.startActivity(intent);
                            }
                        })
                        .setNegativeButton("取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        }).show();
            }
        });
    }
}
