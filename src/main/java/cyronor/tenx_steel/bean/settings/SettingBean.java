/*
 * The root of the personal settings, with getters only: product groups under pzs, and company
 * types as a flat list of Types.
 */
package cyronor.tenx_steel.bean.settings;

import java.util.List;

/**
 * 个性化设置：关注的钢铁品种（按分组）和企业类型
 */
public class SettingBean {
    private List<Pzs> pzs;
    private List<Types> types;

    public List<Pzs> getPzs() {
        return pzs;
    }

    public List<Types> getTypes() {
        return types;
    }
}
