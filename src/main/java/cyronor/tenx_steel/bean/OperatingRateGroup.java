/*
 * A generic group wrapper. The app can set the title and tableName, while data is only read and
 * has whatever type T the caller parses it into, such as a list of rows.
 */
package cyronor.tenx_steel.bean;

/**
 * 开工率/日产量/库存/成本利润的一组（indexData/indexDataList）：组名、走势图表名和本组的数据行
 */
public class OperatingRateGroup<T> {
    private String title;
    private String tableName;
    private T data;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTableName() {
        return tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public T getData() {
        return data;
    }
}
