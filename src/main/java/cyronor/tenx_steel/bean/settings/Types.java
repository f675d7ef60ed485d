/*
 * Used for both company types and products. Id and name have setters, but checked has none, so
 * this class never changes the selection state.
 */
package cyronor.tenx_steel.bean.settings;

/**
 * 企业类型或品种：checked 为 "0" 表示未选中
 */
public class Types {
    private String id;
    private String name;
    private String checked;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getChecked() {
        return checked;
    }
}
