/*
 * Holds two comma-separated strings of channel names, with getters only; callers split them into
 * lists themselves.
 */
package cyronor.tenx_steel.bean;

/**
 * 用户的首页频道：selected 为已选频道（逗号分隔的频道名），unselected 为其余频道
 */
public class userMenu {
    private String selected;
    private String unselected;

    public String getSelected() {
        return selected;
    }

    public String getUnselected() {
        return unselected;
    }
}
