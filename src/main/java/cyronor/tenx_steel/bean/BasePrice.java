/*
 * Read-only holder whose five fields are all Strings, including the ids and type, so they can go
 * into the page address as they are.
 */
package cyronor.tenx_steel.bean;

/**
 * 行情地图的一个品种（基准价/开工率/日产量/库存），其字段拼进 pricemap.html 的地址
 */
public class BasePrice {
    private String productName;
    private String nodeId;
    private String productId;
    private String type;
    private String tableName;

    public String getProductName() {
        return productName;
    }

    public String getNodeId() {
        return nodeId;
    }

    public String getProductId() {
        return productId;
    }

    public String getType() {
        return type;
    }

    public String getTableName() {
        return tableName;
    }
}
