/*
 * Shows one image per meeting row: each item string goes, with the adapter's inherited context, to
 * GlideUtil.roundImage, which targets the row's imageMeeting view.
 */
package cyronor.tenx_steel.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import cyronor.tenx_steel.R;
import cyronor.tenx_steel.utils.GlideUtil;

public class MeetingAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    public MeetingAdapter() {
        super(R.layout.activity_meeting_item);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        // A null item throws here, at toString().
        GlideUtil.roundImage(mContext, item.toString(), (ImageView) helper.getView(R.id.imageMeeting));
    }
}
