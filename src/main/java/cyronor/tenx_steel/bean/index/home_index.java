/*
 * One read-only row shared by the home index strip and the base-price quotes. productName, value,
 * chg and range are display strings, and tableName, menuName and nodeId travel with the row for
 * callers that open it.
 */
package cyronor.tenx_steel.bean.index;

/**
 * 首页指数 / 基准价行情的一行
 */
public class home_index {
    private String productName;
    private String value;
    private String chg;
    private String range;
    private String tableName;
    private String menuName;
    private String nodeId;

    public String getProductName() {
        return productName;
    }

    public String getValue() {
        return value;
    }

    public String getChg() {
        return chg;
    }

    public String getRange() {
        return range;
    }

    public String getTableName() {
        return tableName;
    }

    public String getMenuName() {
        return menuName;
    }

    public String getNodeId() {
        return nodeId;
    }
}
