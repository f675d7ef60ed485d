/*
 * Pairs a collective name with an attribute value as two plain strings, with accessors that pass
 * values through and a toString that prints both in single quotes.
 */
package cyronor.tenx_steel.bean.form;

public class BusinessAttributeForm {
    private String collectiveName;
    private String attributeVal;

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

    @Override
    public String toString() {
        return "BusinessAttributeForm{" +
                "collectiveName='" + collectiveName + '\'' +
                ", attributeVal='" + attributeVal + '\'' +
                '}';
    }
}
