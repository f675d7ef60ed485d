/*
 * One supply or demand post as returned by the server, with getters only. Type is the only int;
 * every other value, price and quantity included, is a string, and attributes holds the extra
 * property rows for the post.
 */
package cyronor.tenx_steel.bean;

import java.util.List;

/**
 * 供求信息：bs/businesses 等接口返回的一条，type 为 1 是求购，其余是供应
 */
public class SupplyBusiness {
    /**
     * A value of 1 means a buying request. Any other value means supply, including 0, which is
     * what the field holds if it is never set.
     */
    private int type;
    private String varieties;
    private String createtime;
    private String contact;
    private String company;
    private String price;
    private String num;
    private String origin;
    private String provincename;
    private String cityname;
    private String tel;
    /**
     * This list may be absent; nothing here gives it a default.
     */
    private List<BusinessAttribute> attributes;

    public int getType() {
        return type;
    }

    public String getVarieties() {
        return varieties;
    }

    public String getCreatetime() {
        return createtime;
    }

    public String getContact() {
        return contact;
    }

    public String getCompany() {
        return company;
    }

    public String getPrice() {
        return price;
    }

    public String getNum() {
        return num;
    }

    public String getOrigin() {
        return origin;
    }

    public String getProvincename() {
        return provincename;
    }

    public String getCityname() {
        return cityname;
    }

    public String getTel() {
        return tel;
    }

    public List<BusinessAttribute> getAttributes() {
        return attributes;
    }
}
