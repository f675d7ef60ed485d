/*
 * Drives a three-level selection list: an expandable list whose groups are FirstList entries and
 * whose children are the SecondList items of each group. Each child row has a TagFlowLayout of the
 * ThirdList entries whose PARENTID equals that child's SECONDID. Group rows show the group type
 * and the names of the children flagged "1". Tapping a child row flips its isFalg to show or hide
 * its tag row, and the value is kept on the model so rebinding restores it. Selecting a tag writes
 * FLAG "1" or "0" back into the thirdLists passed in and adds or removes the tag's numeric id in
 * CustomMadeActivity.SelectedList, so the caller sees both changes in place.
 */
package cyronor.tenx_steel.adapter.sms;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import cyronor.tenx_steel.R;
import cyronor.tenx_steel.activitys.sms.CustomMadeActivity;
import cyronor.tenx_steel.bean.sms.FirstList;
import cyronor.tenx_steel.bean.sms.SecondList;
import cyronor.tenx_steel.bean.sms.ThirdList;

public class ParentExpandAdapter extends BaseExpandableListAdapter {

    private Context context;
    /**
     * Maps a group position to the indicator ImageView of the view last bound there; with recycled
     * rows one ImageView can sit under several positions, and setIndicator uses whichever was put
     * last.
     */
    private SparseArray<ImageView> mIndicators;
    private List<FirstList> firstLists;
    /**
     * Holds the third-level entries of all children; getChildView filters them per child by
     * PARENTID, and tag selection writes FLAG back into these same objects.
     */
    private List<ThirdList> thirdLists;
    private boolean isOpen;

    public ParentExpandAdapter(Context context, List<FirstList> firstLists, List<ThirdList> thirdLists, boolean isOpen) {
        this.context = context;
        this.firstLists = firstLists;
        this.thirdLists = thirdLists;
        this.isOpen = isOpen;
        mIndicators = new SparseArray<ImageView>();
    }

    @Override
    public int getGroupCount() {
        return firstLists.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Children are the group's SecondList items, so an empty data list gives a group with no
        // child rows.
        return firstLists.get(groupPosition).getData().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return firstLists.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return firstLists.get(groupPosition).getData().get(childPosition);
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
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder groupViewHolder;
        if (convertView == null) {
            // Each row is inflated once and its holder kept in the view tag, so a recycled
            // convertView skips inflation and findViewById.
            convertView = LayoutInflater.from(context).inflate(R.layout.activity_custommade_item0, parent, false);
            groupViewHolder = new GroupViewHolder();
            groupViewHolder.text0 = (TextView) convertView.findViewById(R.id.text0);
            groupViewHolder.title = (TextView) convertView.findViewById(R.id.title);
            groupViewHolder.parentIv = (ImageView) convertView.findViewById(R.id.iv_parent_group_indicator);
            convertView.setTag(groupViewHolder);
        } else {
            groupViewHolder = (GroupViewHolder) convertView.getTag();
        }
        //显示当前已选的品种
        List<SecondList> fl = firstLists.get(groupPosition).getData();
        // Joins the PZ of every child whose FLAG is "1", each followed by a comma: children A(1),
        // B(0), C(1) give "A,C,", and none selected gives an empty title. FLAG must be non-null,
        // since equals is called on it.
        String title = "";
        for (int i = 0; i < fl.size(); i++) {
            if (fl.get(i).getFLAG().equals("1")) {
                title = title + fl.get(i).getPZ() + ",";
            }
        }
        groupViewHolder.text0.setText(firstLists.get(groupPosition).getType());
        groupViewHolder.title.setText(title);
        //设置标签
        mIndicators.put(groupPosition, groupViewHolder.parentIv);
        // 设置group的indicator（就是右上角的箭头）
        setIndicator(groupPosition, isExpanded);
        // By this point the group's indicator is stored in mIndicators and shows the upper or
        // lower image for the current expanded state.
        return convertView;
    }

    @SuppressLint("ResourceAsColor")
    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        final ChildViewHolder childViewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.activity_custommade_item1, parent, false);
            childViewHolder = new ChildViewHolder();
            childViewHolder.text0 = (TextView) convertView.findViewById(R.id.text0);
            childViewHolder.parentIv = (ImageView) convertView.findViewById(R.id.iv_parent_group_indicator);
            childViewHolder.tf = (TagFlowLayout) convertView.findViewById(R.id.tf);
            childViewHolder.relative = (RelativeLayout) convertView.findViewById(R.id.relative);
            convertView.setTag(childViewHolder);
        } else {
            childViewHolder = (ChildViewHolder) convertView.getTag();
        }
        //设置二级列表标题
        if (firstLists.get(groupPosition).getData().get(childPosition).getFLAG().equals("1")) {
            // A child whose FLAG is "1" is drawn in the selected stroke color and any other value
            // in black; FLAG must be non-null here too.
            childViewHolder.text0.setTextColor(context.getResources().getColor(R.color.subscribe_item_selected_stroke));
        } else {
            childViewHolder.text0.setTextColor(context.getResources().getColor(R.color.black));
        }
        childViewHolder.text0.setText("    " + firstLists.get(groupPosition).getData().get(childPosition).getPZ());
        //设置三级列表标题
        List<ThirdList> mtab = new ArrayList<>();
        // Collects copies of the entries whose PARENTID equals this child's SECONDID, which must
        // be non-null. Because these are copies, the tag callbacks match by THIRDID to update the
        // originals in thirdLists.
        for (int i = 0; i < thirdLists.size(); i++) {
            if (firstLists.get(groupPosition).getData().get(childPosition).getSECONDID().equals(thirdLists.get(i).getPARENTID())) {
                ThirdList fm = new ThirdList();
                fm.setTHIRDNAME(thirdLists.get(i).getTHIRDNAME());
                fm.setTHIRDID(thirdLists.get(i).getTHIRDID());
                fm.setPARENTID(thirdLists.get(i).getPARENTID());
                fm.setFLAG(thirdLists.get(i).getFLAG());
                mtab.add(fm);
            }
        }
        // A new tag adapter is built on every bind, so the tags follow the current FLAG values.
        final MyTabAdapter myTabAdapter = new MyTabAdapter(mtab, true);
        childViewHolder.tf.setAdapter(myTabAdapter);
        // Preselects every tag whose FLAG is not "0". The test is null-safe, so null or any other
        // value counts as selected: flags "0", "1", null give {1, 2}.
        final Set<Integer> set = new HashSet<>();
        for (int i = 0; i < mtab.size(); i++) {
            if (!"0".equals(mtab.get(i).getFLAG())) {
                set.add(i);
            }
        }
        myTabAdapter.setSelectedList(set);
        // Tag row visibility comes from the child's stored isFalg, so a recycled view shows the
        // state of the item it now displays.
        if (firstLists.get(groupPosition).getData().get(childPosition).isFalg()) {
            childViewHolder.tf.setVisibility(View.VISIBLE);
        } else {
            childViewHolder.tf.setVisibility(View.GONE);
        }
        // The listener is replaced on each bind and uses that bind's positions. It toggles isFalg
        // on the model and updates the indicator background and the tag row together, so the view
        // and the model stay in step.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!firstLists.get(groupPosition).getData().get(childPosition).isFalg()) {
                    isOpen = false;
                    firstLists.get(groupPosition).getData().get(childPosition).setFalg(true);
                    childViewHolder.parentIv.setBackgroundResource(R.mipmap.upper);

                    childViewHolder.tf.setVisibility(View.VISIBLE);

                } else {
                    isOpen = true;
                    firstLists.get(groupPosition).getData().get(childPosition).setFalg(false);
                    childViewHolder.parentIv.setBackgroundResource(R.mipmap.lower);
                    childViewHolder.tf.setVisibility(View.GONE);
                }

            }
        });

        return convertView;
    }

    class GroupViewHolder {
        ImageView parentIv;
        TextView title, text0;
    }

    class ChildViewHolder {
        ImageView parentIv;
        TextView text0;
        TagFlowLayout tf;
        RelativeLayout relative;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Shows the upper image when the group is expanded and the lower one otherwise. The position
     * must already have been bound by getGroupView, or mIndicators.get returns null.
     */
    public void setIndicator(int position, boolean isExpanded) {
        if (isExpanded) {
            mIndicators.get(position).setImageResource(R.mipmap.upper);
        } else {
            mIndicators.get(position).setImageResource(R.mipmap.lower);
        }
    }

    /**
     * 标签
     */
    class MyTabAdapter extends TagAdapter<ThirdList> {
        /**
         * Holds the filtered copies for one child; the positions given to onSelected and
         * unSelected index this list.
         */
        List<ThirdList> datas;
        private boolean isOpen;

        public MyTabAdapter(List<ThirdList> datas, boolean isOpen) {
            super(datas);
            this.datas = datas;
            this.isOpen = isOpen;
        }

        public void refursh(boolean isOpen) {
            this.isOpen = isOpen;
            notifyDataChanged();
        }

        @Override
        public int getCount() {
            return datas.size();
        }

        @Override
        public View getView(FlowLayout parent, int position, ThirdList s) {
            // Inflates the tag layout without a parent and returns only the TextView inside it,
            // labelled with THIRDNAME.
            TextView itemTabsText = (TextView) LayoutInflater.from(context).inflate(R.layout.item_tabs_informations, null).findViewById(R.id.itemTabsText);
            itemTabsText.setText(s.getTHIRDNAME());
            return itemTabsText;
        }

        @Override
        public void onSelected(int position, View view) {
            super.onSelected(position, view);
            // Marks every original with the same THIRDID as selected, then adds the id to the
            // static SelectedList. THIRDID must be a decimal integer string, or Integer.valueOf
            // throws NumberFormatException.
            for (int i = 0; i < thirdLists.size(); i++) {
                if (datas.get(position).getTHIRDID().equals(thirdLists.get(i).getTHIRDID())) {
                    thirdLists.get(i).setFLAG("1");
                }
            }
            FirstList fl = new FirstList();
            fl.setId(datas.get(position).getTHIRDID());
            CustomMadeActivity.SelectedList.add(Integer.valueOf(datas.get(position).getTHIRDID()));
        }

        @Override
        public void unSelected(int position, View view) {
            super.unSelected(position, view);
            for (int i = 0; i < thirdLists.size(); i++) {
                if (datas.get(position).getTHIRDID().equals(thirdLists.get(i).getTHIRDID())) {
                    thirdLists.get(i).setFLAG("0");
                }
            }
            // A boxed Integer is passed, so the id value is removed and not an element at that
            // position.
            CustomMadeActivity.SelectedList.remove(Integer.valueOf(datas.get(position).getTHIRDID()));
        }
    }

}
