/*
 * Binds each MessageBean to one row of item_action_meassage. Time and title go into text views,
 * the image is loaded through GlideUtil with the context passed in at construction, and the
 * content goes into an ExpandableTextView.
 */
package cyronor.tenx_steel.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ms.square.android.expandabletextview.ExpandableTextView;

import cyronor.tenx_steel.R;
import cyronor.tenx_steel.bean.MessageBean;
import cyronor.tenx_steel.utils.GlideUtil;

public class ActionMessageAdapter extends BaseQuickAdapter<MessageBean,BaseViewHolder>{
    /**
     * Context given to the constructor; convert passes it to GlideUtil for each row's image.
     */
    private Context mContext;

    public ActionMessageAdapter(Context context) {
        super(R.layout.item_action_meassage);
        this.mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, MessageBean item) {
        helper.setText(R.id.item_message_time,item.getShowTime());
        helper.setText(R.id.item_message_title,item.getTitle());
        ImageView messageImage = helper.getView(R.id.item_message_image);
        GlideUtil.displayimage(mContext,item.getImage(),messageImage);
        ExpandableTextView expand_text_view = (ExpandableTextView) helper.getView(R.id.expand_text_view);
        expand_text_view.setText(item.getContent());
    }
}
