/*
 * Read-only holder for account fields from the login reply. With no setters or constructor, the
 * values must arrive through reflection-based parsing keyed on these field names, so renaming a
 * field breaks that mapping. Each value is a String, including the token.
 */
package cyronor.tenx_steel.bean;

/**
 * 登录接口返回的账号信息，"0" 表示未填写
 */
public class Account {
    private String tel;
    private String provinceName;
    private String cityName;
    private String company;
    private String zw;
    private String headpic;
    private String username;
    private String salesman;
    private String salesman_tel;
    private String token;

    public String getTel() {
        return tel;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public String getCityName() {
        return cityName;
    }

    public String getCompany() {
        return company;
    }

    public String getZw() {
        return zw;
    }

    public String getHeadpic() {
        return headpic;
    }

    public String getUsername() {
        return username;
    }

    public String getSalesman() {
        return salesman;
    }

    public String getSalesman_tel() {
        return salesman_tel;
    }

    public String getToken() {
        return token;
    }
}
