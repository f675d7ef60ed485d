/*
 * A base-price change notice with its title and its grouping date, with getters only.
 */
package cyronor.tenx_steel.bean;

/**
 * 基准价调价通知：标题和分组日期
 */
public class StandardPriceMessageBean {
    private String title;
    private String showDate;

    public String getTitle() {
        return title;
    }

    public String getShowDate() {
        return showDate;
    }
}
