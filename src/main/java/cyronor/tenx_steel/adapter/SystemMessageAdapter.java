/*
 * Shows system messages as rows of time and content, and lets a tap on the title mark that message
 * as read for the life of the adapter. Read messages are kept in a set inside the adapter, and
 * each bind colours the title from that set.
 */
package cyronor.tenx_steel.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import cyronor.tenx_steel.R;
import cyronor.tenx_steel.bean.MessageBean;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;

public class SystemMessageAdapter extends BaseQuickAdapter<MessageBean, BaseViewHolder> {
    private Context mContext;
    /**
     * Membership is by object identity rather than equals, so a new MessageBean with the same
     * content, for example after a data reload, starts out unread.
     */
    private final Set<MessageBean> mReadMessages = Collections.newSetFromMap(new IdentityHashMap<MessageBean, Boolean>());
    public SystemMessageAdapter(Context context) {
        super(R.layout.item_system_message);
        mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, MessageBean item) {
        helper.setText(R.id.messageTime,item.getShowTime());
        helper.setText(R.id.messageTitle,item.getContent());
        TextView messageTitle = helper.getView(R.id.messageTitle);
        // The layout's original title colours are saved on the view the first time it is bound, so
        // a recycled view that was greyed can be restored when it shows an unread item.
        if (messageTitle.getTag(R.id.messageTitle) == null) {
            messageTitle.setTag(R.id.messageTitle, messageTitle.getTextColors());
        }
        if (mReadMessages.contains(item)) {
            messageTitle.setTextColor(Color.parseColor("#959596"));
        } else {
            messageTitle.setTextColor((ColorStateList) messageTitle.getTag(R.id.messageTitle));
        }
     helper.getView(R.id.messageTitle).setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
             // The grey colour marks the message as read in this adapter only; the MessageBean itself
             // is not changed.
             mReadMessages.add(item);
             messageTitle.setTextColor(Color.parseColor("#959596"));
             // Rebinding all rows makes every row's colour match the set again.
             notifyDataSetChanged();
         }
     });

    }
}
