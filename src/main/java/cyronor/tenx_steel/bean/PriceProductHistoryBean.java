/*
 * Records the first-level and second-level names of one product picked on the price page. Both are
 * plain strings with no checks.
 */
package cyronor.tenx_steel.bean;

/**
 * 价格页选择过的品种：一级和二级名称
 */
public class PriceProductHistoryBean {
    private String firstName;
    private String sceondName;

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getSceondName() {
        return sceondName;
    }

    public void setSceondName(String sceondName) {
        this.sceondName = sceondName;
    }
}
