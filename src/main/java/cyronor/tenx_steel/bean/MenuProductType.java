/*
 * A node in a recursive menu tree, with getters only. An item may hold child items of the same
 * type, and table-level items also carry a table name, a path and parameters for a price query.
 */
package cyronor.tenx_steel.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 菜单（menu/selectMenuFormat）的一项：频道 → 价格/开工率/日产量/库存/成本利润 → 价格表，
 * 价格表带 tableName、path 和参数 pam
 */
public class MenuProductType implements Serializable {
    private String menuName;
    /**
     * The children have the same type as this item, so the tree can nest to any depth.
     */
    private List<MenuProductType> childs;
    private String tableName;
    private String path;
    private MenuProductParameter pam;

    public String getMenuName() {
        return menuName;
    }

    public List<MenuProductType> getChilds() {
        return childs;
    }

    public String getTableName() {
        return tableName;
    }

    public String getPath() {
        return path;
    }

    public MenuProductParameter getPam() {
        return pam;
    }
}
