/*
 * Serializable holder for one collective: a value, a name, an id and its list of attribute
 * entries.
 */
package cyronor.tenx_steel.bean;

import java.io.Serializable;
import java.util.List;

import cyronor.tenx_steel.bean.sms.CollectiveAttribute;

/**
 *
 * 集合
 */
public class CollectiveBean implements Serializable{

    private String COLLECTIVE_VALUE;

    private String COLLECTIVE_NAME;

    private String COLLECTIVE_ID;

    /**
     * Holds whatever list the setter was given; it stays null until set.
     */
    private List<CollectiveAttribute> attributes;

    public String getCOLLECTIVE_VALUE() {
        return COLLECTIVE_VALUE;
    }

    public void setCOLLECTIVE_VALUE(String COLLECTIVE_VALUE) {
        this.COLLECTIVE_VALUE = COLLECTIVE_VALUE;
    }

    public String getCOLLECTIVE_NAME() {
        return COLLECTIVE_NAME;
    }

    public void setCOLLECTIVE_NAME(String COLLECTIVE_NAME) {
        this.COLLECTIVE_NAME = COLLECTIVE_NAME;
    }

    public String getCOLLECTIVE_ID() {
        return COLLECTIVE_ID;
    }

    public void setCOLLECTIVE_ID(String COLLECTIVE_ID) {
        this.COLLECTIVE_ID = COLLECTIVE_ID;
    }

    public List<CollectiveAttribute> getAttributes() {
        return attributes;
    }

    /**
     * Stores the caller's list reference itself, so later changes to that list show up here.
     */
    public void setAttributes(List<CollectiveAttribute> attributes) {
        this.attributes = attributes;
    }

    /**
     * Prints the name, the id and the list's own toString. COLLECTIVE_VALUE is left out of the
     * output.
     */
    @Override
    public String toString() {
        return "CollectiveBean{" +
                "COLLECTIVE_NAME='" + COLLECTIVE_NAME + '\'' +
                ", COLLECTIVE_ID='" + COLLECTIVE_ID + '\'' +
                ", attributes=" + attributes +
                '}';
    }
}
