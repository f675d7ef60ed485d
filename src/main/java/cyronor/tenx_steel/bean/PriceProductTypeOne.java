/*
 * An expandable first-level row for BaseRecyclerViewAdapterHelper. AbstractExpandableItem keeps
 * the PriceProductTypeTwo children and the expanded state. The fixed item type of 0 tells the
 * adapter how to draw the row.
 */
package cyronor.tenx_steel.bean;

import com.chad.library.adapter.base.entity.AbstractExpandableItem;
import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * 价格页侧滑菜单的一级品种，子项为 PriceProductTypeTwo
 */
public class PriceProductTypeOne extends AbstractExpandableItem<PriceProductTypeTwo> implements MultiItemEntity {
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * 一级行，对应 ExpandableItemAdapter.TYPE_LEVEL_0
     */
    @Override
    public int getItemType() {
        return 0;
    }

    /**
     * Level 0 puts this row at the top of the expand tree.
     */
    @Override
    public int getLevel() {
        return 0;
    }
}
