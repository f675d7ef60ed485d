/*
 * Recursive tree where cities use the same type as provinces. Nothing here initializes children,
 * so callers must allow it to be null.
 */
package cyronor.tenx_steel.bean;

import java.util.List;

/**
 * 省市：assets/area.json 中的一项，省的 children 是它的城市
 */
public class City {
    private String name;
    private String code;
    private List<City> children;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public List<City> getChildren() {
        return children;
    }
}
