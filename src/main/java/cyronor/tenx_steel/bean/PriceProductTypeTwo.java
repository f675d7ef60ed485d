/*
 * Holds one display name for a multi-type list row and always reports item type 1.
 */
package cyronor.tenx_steel.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class PriceProductTypeTwo implements MultiItemEntity {
    public String name;

    public PriceProductTypeTwo(String name) {
        this.name = name;
    }

    @Override
    public int getItemType() {
        return 1;
    }
}
