/*
 * A named group of products whose children are Types entries, with getters only.
 */
package cyronor.tenx_steel.bean.settings;

import java.util.List;

/**
 * 品种分组，children 为组内品种
 */
public class Pzs {
    private String name;
    private List<Types> children;

    public String getName() {
        return name;
    }

    public List<Types> getChildren() {
        return children;
    }
}
