/*
 * Fills a grid with ThirdList names and lets each cell be toggled on and off. The selection lives
 * in each ThirdList's isFalg flag, so it is shared with whoever owns the list and survives view
 * recycling. getView reuses convertView through a ViewHolder stored in the view's tag and paints
 * the cell from the flag. It also installs a click listener that flips the flag, repaints the cell
 * and asks the grid to rebind.
 */
package cyronor.tenx_steel.adapter.sms;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import cyronor.tenx_steel.R;
import cyronor.tenx_steel.bean.sms.ThirdList;

public class GridViewAdapter extends BaseAdapter {
    private List<ThirdList> list;
    private Context context;

    public GridViewAdapter(Context context, List<ThirdList> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // The list must be non-null; its size is the cell count.
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the item id, so ids shift whenever the list's contents shift.
        return position;
    }

    class ViewHolder {
        TextView textView;
        ImageView imageView;
        RelativeLayout relativeLayout;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View view = convertView;
        // A new cell is inflated only when there is no view to reuse; otherwise the holder saved
        // in the tag gives back the text view without another findViewById.
        if (view == null) {
            holder = new ViewHolder();
            view = View.inflate(context, R.layout.gridview_item, null);
            holder.textView = view.findViewById(R.id.gridview_name);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        holder.textView.setText(list.get(position).getTHIRDNAME());
        //判断当前item是否点击过
        if (list.get(position).isFalg()) {
            view.setBackgroundColor(ContextCompat.getColor(context, R.color.actionsheet_blue));
            holder.textView.setTextColor(context.getResources().getColor(R.color.colorWhite));
        } else {
            view.setBackgroundColor(ContextCompat.getColor(context, R.color.colorWhite));
            holder.textView.setTextColor(context.getResources().getColor(R.color.black));
        }
        // view is reassigned above and cannot be captured by the listener, so these final copies
        // are what the click handler repaints.
        final View finalView = view;
        final ViewHolder holder1 = holder;
        //某一个item的点击事件
        holder.textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.e("TAG", "onClick: 123123");
                // A selected cell goes back to white with black text, and an unselected one takes
                // the highlight background with white text. The flag is flipped first, so the
                // rebind below paints the same state.
                if (list.get(position).isFalg()) {
                    list.get(position).setFalg(false);
                    finalView.setBackgroundColor(ContextCompat.getColor(context, R.color.colorWhite));
                    holder1.textView.setTextColor(context.getResources().getColor(R.color.black));
                    Log.e("TAG", "onItemClick:++ " + list.get(position).isFalg());
                } else {
                    list.get(position).setFalg(true);
                    finalView.setBackgroundColor(ContextCompat.getColor(context, R.color.actionsheet_blue));
                    holder1.textView.setTextColor(context.getResources().getColor(R.color.colorWhite));
                    Log.e("TAG", "onItemClick: --" + list.get(position).isFalg());
                }
                // The rebind calls getView again, which repaints every visible cell from the
                // flags.
                GridViewAdapter.this.notifyDataSetChanged();
            }
        });
        return view;
    }
}
