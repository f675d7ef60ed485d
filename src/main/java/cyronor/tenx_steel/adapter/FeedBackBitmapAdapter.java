/*
 * Grid over image paths plus a trailing add cell. The count is size + 1 until MAX_IMAGES is
 * reached, then just size. Positions below size load the image through GlideUtil and hide the add
 * label, while the extra position shows the label and clears the image.
 */
package cyronor.tenx_steel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.List;

import cyronor.tenx_steel.R;
import cyronor.tenx_steel.utils.GlideUtil;

/**
 * 意见反馈的图片格子：已选图片，后面跟一个“添加图片”格（已满 9 张时不再显示）
 */
public class FeedBackBitmapAdapter extends BaseAdapter {

    private static final int MAX_IMAGES = 9;

    /**
     * Not final because notifyDataSetChanged(List) swaps in a new list.
     */
    private List<String> datas;
    private final Context context;

    public FeedBackBitmapAdapter(List<String> datas, Context context) {
        this.datas = datas;
        this.context = context;
    }

    /**
     * 换成新的图片路径列表并刷新
     */
    public void notifyDataSetChanged(List<String> datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Three paths give four cells with the add cell at position 3; nine paths give nine cells
        // and no add cell.
        return datas.size() < MAX_IMAGES ? datas.size() + 1 : datas.size();
    }

    @Override
    public Object getItem(int position) {
        // The add cell returns null, so callers can tell it apart by this or by position == size.
        return position < datas.size() ? datas.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_feedback_image, parent, false);
        }
        // Views are looked up on every bind; there is no holder.
        ImageView image = (ImageView) convertView.findViewById(R.id.feedback_image);
        TextView add = (TextView) convertView.findViewById(R.id.feedback_add);
        if (position < datas.size()) {
            add.setVisibility(View.GONE);
            GlideUtil.displayimage(context, datas.get(position), image);
        } else {
            add.setVisibility(View.VISIBLE);
            // A recycled cell may still show an earlier image, so it is cleared for the add cell.
            Glide.with(context).clear(image);
        }
        return convertView;
    }
}
