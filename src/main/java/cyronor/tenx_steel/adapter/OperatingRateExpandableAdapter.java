/*
 * Feeds an ExpandableListView with OperatingRateGroup headers and, per group, a list of
 * OperatingRate children held in a parallel list indexed by group position. Group rows show the
 * group title and an up or down indicator; getGroupView remembers each indicator view by position
 * so setIndicator can swap its icon. Child rows reuse the item_price_newest layout with the
 * collect icon hidden. The name and title given at construction pick the child fields: one pair
 * shows enterprise, area and type with a cost, and any other pair shows node name, date, value,
 * change and rate. Numeric strings are parsed and truncated to two decimals.
 */
package cyronor.tenx_steel.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.math.BigDecimal;
import java.util.List;

import cyronor.tenx_steel.R;
import cyronor.tenx_steel.bean.OperatingRate;
import cyronor.tenx_steel.bean.OperatingRateGroup;

public class OperatingRateExpandableAdapter extends BaseExpandableListAdapter {
    private Context mContext;
    private List<OperatingRateGroup> mlist;
    /**
     * mdatas.get(i) holds the children of mlist.get(i); mdatas needs at least as many entries as
     * mlist, or getChildrenCount and getChild throw for the extra groups.
     */
    private List<List<OperatingRate>> mdatas;
    /**
     * Maps a group position to the indicator ImageView last bound for it; filled in getGroupView
     * and read in setIndicator.
     */
    private SparseArray<ImageView> mIndicators;
    /**
     * name and title are compared only in getChildView to choose the child row's fields.
     */
    private String name;
    private String title;

    public OperatingRateExpandableAdapter(Context mContext, String name,String title, List<OperatingRateGroup> list, List<List<OperatingRate>> datas) {
        this.mContext = mContext;
        this.name=name;
        this.title=title;
        mlist = list;
        mdatas = datas;
        mIndicators = new SparseArray<>();
    }


    @Override
    public int getGroupCount() {
        // One group per entry of mlist.
        return mlist.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Size of the child list at the same index in mdatas.
        return mdatas.get(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mlist.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return mdatas.get(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder groupViewHolder;
        // Inflates and caches a holder in the view's tag only for a new row; a recycled row reuses
        // its holder, so the findViewById lookups run once per view.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.activity_custommade_item0, parent, false);
            groupViewHolder = new GroupViewHolder();
            groupViewHolder.text0 = convertView.findViewById(R.id.text0);
            groupViewHolder.parentIv = convertView.findViewById(R.id.iv_parent_group_indicator);
            convertView.setTag(groupViewHolder);
        } else {
            groupViewHolder = (GroupViewHolder) convertView.getTag();
        }
        // Every bind resets the title, so a recycled row never shows a stale one.
        groupViewHolder.text0.setText(mlist.get(groupPosition).getTitle());
        // Registering comes before setIndicator, which reads this map and would get null for an
        // unregistered position.
        mIndicators.put(groupPosition, groupViewHolder.parentIv);
        setIndicator(groupPosition, isExpanded);
        return convertView;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildViewHolder childViewHolder;
        if (convertView == null) {
            // This is the layout NewestPriceAdapter rows use, so the same view ids apply.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_price_newest, parent, false);
            childViewHolder = new ChildViewHolder();
            childViewHolder.item_price_title = convertView.findViewById(R.id.item_price_title);
            childViewHolder.item_price_time = convertView.findViewById(R.id.item_price_time);
            childViewHolder.item_price_price = convertView.findViewById(R.id.item_price_price);
            childViewHolder.item_price_increase_number = convertView.findViewById(R.id.item_price_increase_number);
            childViewHolder.item_price_increase = convertView.findViewById(R.id.item_price_increase);
            childViewHolder.item_price_collect = convertView.findViewById(R.id.item_price_collect);
            childViewHolder.viewLayout = convertView.findViewById(R.id.viewLayout);
            // Hidden once at inflation; since every child view is inflated here, the icon stays
            // hidden on reuse.
            childViewHolder.item_price_collect.setVisibility(View.GONE);
            convertView.setTag(childViewHolder);
        } else {
            childViewHolder = (ChildViewHolder) convertView.getTag();
        }
        // Only title "铁矿石" with name "成本利润" uses the cost layout; a null title or name falls to
        // the other branch, because the literals are on the left of equals.
        if ("铁矿石".equals(title)&&"成本利润".equals(name)
                ){
            // The three parts are joined with no separator, e.g. "E"+"A"+"T" gives "EAT"; a null
            // part appears as the text "null".
            childViewHolder.item_price_title.setText(mdatas.get(groupPosition).get(childPosition).getEnterpriseName()+mdatas.get(groupPosition).get(childPosition).getAreaName()+mdatas.get(groupPosition).get(childPosition).getType());
            childViewHolder.item_price_time.setText(mdatas.get(groupPosition).get(childPosition).getDataDate());
            //处理price事件
            if (mdatas.get(groupPosition).get(childPosition).getCoast() != null) {
                // Double.valueOf parses the string, so a non-numeric value throws
                // NumberFormatException; BigDecimal.valueOf then uses the double's shortest
                // decimal text, e.g. "1234.567" gives 1234.567 and then "1234.56".
                Double bigDecimal = Double.valueOf(mdatas.get(groupPosition).get(childPosition).getCoast());
                BigDecimal price = BigDecimal.valueOf(bigDecimal).setScale(2, BigDecimal.ROUND_DOWN);
                String priceString = String.valueOf(price);
                childViewHolder.item_price_price.setText(priceString);
            } else {
                // A null cost shows "--".
                childViewHolder.item_price_price.setText("--");
            }
            // This branch has no change data, so both change columns show "--" in grey.
            childViewHolder.item_price_increase_number.setText("--");
            childViewHolder.item_price_increase.setText("--");
            childViewHolder.item_price_increase_number.setTextColor(Color.parseColor("#333333"));
            childViewHolder.item_price_increase.setTextColor(Color.parseColor("#333333"));
        }
        else {
            // Here the title is nodeName and the date comes from rq.
            childViewHolder.item_price_title.setText(mdatas.get(groupPosition).get(childPosition).getNodeName());
            childViewHolder.item_price_time.setText(mdatas.get(groupPosition).get(childPosition).getRq());
            //处理price事件
            if (mdatas.get(groupPosition).get(childPosition).getData() != null) {
                Double bigDecimal = Double.valueOf(mdatas.get(groupPosition).get(childPosition).getData());
                BigDecimal price = BigDecimal.valueOf(bigDecimal).setScale(2, BigDecimal.ROUND_DOWN);
                String priceString = String.valueOf(price);
                childViewHolder.item_price_price.setText(priceString);
            } else {
                childViewHolder.item_price_price.setText("--");
            }
            if (mdatas.get(groupPosition).get(childPosition).getChg() != null) {
                if (!mdatas.get(groupPosition).get(childPosition).getChg().contains("-")) {
                    if ("0.00".equals(mdatas.get(groupPosition).get(childPosition).getChg())) {
                        childViewHolder.item_price_increase_number.setTextColor(Color.parseColor("#333333"));
                    } else {
                        childViewHolder.item_price_increase_number.setTextColor(Color.parseColor("#e40000"));
                        childViewHolder.item_price_increase_number.setText("+" + mdatas.get(groupPosition).get(childPosition).getChg());
                    }

                }
            }
            //处理涨跌幅chg
            if (mdatas.get(groupPosition).get(childPosition).getChg() == null) {
                childViewHolder.item_price_increase_number.setText("--");
                childViewHolder.item_price_increase_number.setTextColor(Color.parseColor("#333333"));
            } else {
                Double bigDecimal = Double.valueOf(mdatas.get(groupPosition).get(childPosition).getChg());
                BigDecimal chg1 = BigDecimal.valueOf(bigDecimal).setScale(2, BigDecimal.ROUND_DOWN);
                String chgs = String.valueOf(chg1);
                if (chgs.contains("-")) {
                    childViewHolder.item_price_increase_number.setText(chgs);
                    childViewHolder.item_price_increase_number.setTextColor(Color.parseColor("#00c437"));
                } else if ("0.00".equals(chgs)) {
                    childViewHolder.item_price_increase_number.setText(chgs);
                    childViewHolder.item_price_increase_number.setTextColor(Color.parseColor("#333333"));

                } else {
                    childViewHolder.item_price_increase_number.setText("+" + chgs);
                    childViewHolder.item_price_increase_number.setTextColor(Color.parseColor("#e40000"));

                }
            }
            //处理价格涨跌率
            if (mdatas.get(groupPosition).get(childPosition).getRange() != null) {
                // Same sign rules with "%" appended, e.g. "0.456" gives "+0.45%".
                Double bigDecimal = Double.valueOf(mdatas.get(groupPosition).get(childPosition).getRange());
                BigDecimal range = BigDecimal.valueOf(bigDecimal).setScale(2, BigDecimal.ROUND_DOWN);
                String ranges = String.valueOf(range);
                if (ranges.contains("-")) { //小于0
                    childViewHolder.item_price_increase.setText(ranges + "%");
                    childViewHolder.item_price_increase.setTextColor(Color.parseColor("#00c437"));
                } else if ("0.00".equals(ranges)) {
                    childViewHolder.item_price_increase.setText(ranges + "%");
                    childViewHolder.item_price_increase.setTextColor(Color.parseColor("#333333"));
                } else {
                    childViewHolder.item_price_increase.setText("+" + ranges + "%");
                    childViewHolder.item_price_increase.setTextColor(Color.parseColor("#e40000"));
                }
            } else {
                // A null rate shows "--" in grey.
                childViewHolder.item_price_increase.setText("--");
                childViewHolder.item_price_increase.setTextColor(Color.parseColor("#333333"));

            }
        }

        return convertView;
    }


    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Returning true lets the ExpandableListView deliver child clicks.
        return true;
    }

    /**
     * Views of a group row, found once when the row is inflated.
     */
    class GroupViewHolder {
        TextView text0;
        ImageView parentIv;
    }

    /**
     * Views of a child row, found once when the row is inflated.
     */
    class ChildViewHolder {
        TextView item_price_title;
        TextView item_price_time;
        TextView item_price_price;
        TextView item_price_increase_number;
        TextView item_price_increase;
        ImageView item_price_collect;
        View viewLayout;

    }

    /**
     * Precondition: getGroupView must already have registered position, else mIndicators.get
     * returns null and this throws NullPointerException; expanded shows the upper icon, collapsed
     * the lower one.
     */
    public void setIndicator(int position, boolean isExpanded) {
        if (isExpanded) {
            mIndicators.get(position).setImageResource(R.mipmap.upper);
        } else {
            mIndicators.get(position).setImageResource(R.mipmap.lower);
        }
    }

}
