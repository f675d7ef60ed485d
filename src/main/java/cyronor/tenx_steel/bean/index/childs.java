/*
 * A name and data-table pair that can be set, one for each entry under an index menu. tableName is
 * what selects the data for that entry.
 */
package cyronor.tenx_steel.bean.index;

/**
 * 指数菜单（价格指数、普氏指数……）下的一个子项：名称和它的数据表
 */
public class childs {
    private String menuName;
    private String tableName;

    public String getMenuName() {
        return menuName;
    }

    public void setMenuName(String menuName) {
        this.menuName = menuName;
    }

    public String getTableName() {
        return tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }
}
