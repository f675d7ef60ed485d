/*
 * Collects the values of the publish form through setters. Unlike SupplyBusiness, it keeps type as
 * a string, holds the location as separate province and city, and carries its extra properties as
 * BusinessAttributeForm entries.
 */
package cyronor.tenx_steel.bean.form;

import java.util.List;

/**
 * 发布供求信息的表单
 */
public class AddBusinessForm {
    private String username;
    private String num;
    private String price;
    private String pzid;
    private String pz;
    private String company;
    private String origin;
    private String province;
    private String city;
    /**
     * Type is a string here, while SupplyBusiness reads type back as an int, where 1 means a
     * buying request.
     */
    private String type;
    /**
     * Starts null. getAttribute returns null until setAttribute has been called, so call
     * setAttribute before adding entries through the getter.
     */
    private List<BusinessAttributeForm> attribute;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getPzid() {
        return pzid;
    }

    public void setPzid(String pzid) {
        this.pzid = pzid;
    }

    public String getPz() {
        return pz;
    }

    public void setPz(String pz) {
        this.pz = pz;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getOrigin() {
        return origin;
    }

    public void setOrigin(String origin) {
        this.origin = origin;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public List<BusinessAttributeForm> getAttribute() {
        return attribute;
    }

    /**
     * The form keeps the caller's list object itself, so later changes to that list show up in the
     * form.
     */
    public void setAttribute(List<BusinessAttributeForm> attribute) {
        this.attribute = attribute;
    }
}
