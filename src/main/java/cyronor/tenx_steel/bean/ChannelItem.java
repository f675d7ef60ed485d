/*
 * Holds only a channel name; channels are created and compared by that name.
 */
package cyronor.tenx_steel.bean;

/**
 * 首页频道
 */
public class ChannelItem {
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
