/*
 * Holds the vote counts for one futures contract and the current user's own vote. All values are
 * strings, and the class only has getters.
 */
package cyronor.tenx_steel.bean;

/**
 * 期货合约的看涨/看跌/看稳人数（future/view）：clickType 为当前用户的选择，"0" 未预测，
 * "1" 涨，"2" 跌，"3" 稳；up、down、safe 为整数字符串
 */
public class FutureLookNumberBean {
    private String clickType;
    private String up;
    private String down;
    private String safe;

    public String getClickType() {
        return clickType;
    }

    public String getUp() {
        return up;
    }

    public String getDown() {
        return down;
    }

    public String getSafe() {
        return safe;
    }
}
