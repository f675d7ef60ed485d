/*
 * Holds one line of text in content, with no setter.
 */
package cyronor.tenx_steel.bean;

/**
 * 首页基准价调价通知的一行
 */
public class BasePriceListBean {
    private String content;

    public String getContent() {
        return content;
    }
}
