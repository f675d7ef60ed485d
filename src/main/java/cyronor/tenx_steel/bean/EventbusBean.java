/*
 * Carries one int code; receivers branch on index against the Constant codes.
 */
package cyronor.tenx_steel.bean;

/**
 * EventBus 消息：index 取 Constant.ONE_ZERO_ZERO_ONE（登录）至 ONE_ZERO_ZERO_FOUR（退出登录）
 */
public class EventbusBean {
    private int index;

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
