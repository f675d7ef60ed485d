/*
 * Serializable holder of four strings: an attribute id, an attribute name and two join strings,
 * one for the front and one for behind. The class only stores these values and applies neither
 * join string to anything. Getter and setter names keep the upper-case field names unchanged, as
 * in getATTRIBUTE_ID.
 */
package cyronor.tenx_steel.bean.sms;

import java.io.Serializable;

/**
 * 短信属性实体类
 */
public class CollectiveAttribute implements Serializable {
    private String ATTRIBUTE_ID;
    private String JOIN_FRONT_CHAR;
    private String JOIN_BEHIND_CHAR;
    private String ATTRIBUTE_NAME;

    public String getATTRIBUTE_ID() {
        return ATTRIBUTE_ID;
    }

    public void setATTRIBUTE_ID(String ATTRIBUTE_ID) {
        this.ATTRIBUTE_ID = ATTRIBUTE_ID;
    }

    public String getJOIN_FRONT_CHAR() {
        return JOIN_FRONT_CHAR;
    }

    public void setJOIN_FRONT_CHAR(String JOIN_FRONT_CHAR) {
        this.JOIN_FRONT_CHAR = JOIN_FRONT_CHAR;
    }

    public String getJOIN_BEHIND_CHAR() {
        return JOIN_BEHIND_CHAR;
    }

    public void setJOIN_BEHIND_CHAR(String JOIN_BEHIND_CHAR) {
        this.JOIN_BEHIND_CHAR = JOIN_BEHIND_CHAR;
    }

    public String getATTRIBUTE_NAME() {
        return ATTRIBUTE_NAME;
    }

    public void setATTRIBUTE_NAME(String ATTRIBUTE_NAME) {
        this.ATTRIBUTE_NAME = ATTRIBUTE_NAME;
    }

    /**
     * Prints all four fields in declaration order, each in single quotes, with an unset field
     * shown as 'null'.
     */
    @Override
    public String toString() {
        return "CollectiveAttribute{" +
                "ATTRIBUTE_ID='" + ATTRIBUTE_ID + '\'' +
                ", JOIN_FRONT_CHAR='" + JOIN_FRONT_CHAR + '\'' +
                ", JOIN_BEHIND_CHAR='" + JOIN_BEHIND_CHAR + '\'' +
                ", ATTRIBUTE_NAME='" + ATTRIBUTE_NAME + '\'' +
                '}';
    }
}
