/*
 * A first-level SMS subscription group that can be set: id and type identify the group, and data
 * holds its SecondList entries. setData stores the caller's list itself.
 */
package cyronor.tenx_steel.bean.sms;

import java.util.List;

/**
 * 短信定制的一级分组，data 为其下的二级品种
 */
public class FirstList {
    private String id;
    private String type;
    private List<SecondList> data;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public List<SecondList> getData() {
        return data;
    }

    public void setData(List<SecondList> data) {
        this.data = data;
    }
}
