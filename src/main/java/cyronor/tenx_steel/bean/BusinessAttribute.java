/*
 * Serializable holder for one attribute entry: a collective name, its value and an int sort
 * number.
 */
package cyronor.tenx_steel.bean;

import java.io.Serializable;

/**
 * @Title: BusinessAttribute
 * @Description: （属性集合）
 */

public class BusinessAttribute implements Serializable{
    private String collectiveName;
    private String attributeVal;
    /**
     * Defaults to 0 when never set. Nothing here sorts by it.
     */
    private int sortnum;

    public String getCollectiveName() {
        return collectiveName;
    }

    public void setCollectiveName(String collectiveName) {
        this.collectiveName = collectiveName;
    }

    public String getAttributeVal() {
        return attributeVal;
    }

    public void setAttributeVal(String attributeVal) {
        this.attributeVal = attributeVal;
    }

    public int getSortnum() {
        return sortnum;
    }

    public void setSortnum(int sortnum) {
        this.sortnum = sortnum;
    }

    /**
     * Quotes the two strings and prints sortnum bare, for example sortnum=3.
     */
    @Override
    public String toString() {
        return "BusinessAttribute{" +
                "collectiveName='" + collectiveName + '\'' +
                ", attributeVal='" + attributeVal + '\'' +
                ", sortnum=" + sortnum +
                '}';
    }
}
