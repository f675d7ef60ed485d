/*
 * Holds a user's futures reminder settings. Both values stay strings, so callers parse interval
 * and split pzs themselves.
 */
package cyronor.tenx_steel.bean;

/**
 * 期货消息定制（future/user/settings）：interval 提醒间隔分钟数（"1"/"5"/"10"/"30"），
 * pzs 逗号分隔的品种代码，如 "RB,I"
 */
public class FutureSettingBean {
    private String interval;
    private String pzs;

    public String getInterval() {
        return interval;
    }

    public String getPzs() {
        return pzs;
    }
}
