/*
 * Entry with THIRDID, THIRDNAME, PARENTID and FLAG strings plus a boolean falg that starts false.
 * toString prints the four strings but not falg, so two entries that differ only in falg print the
 * same, also when nested inside SecondList's output.
 */
package cyronor.tenx_steel.bean.sms;

public class ThirdList {
    private String THIRDID;
    private String THIRDNAME;
    private String PARENTID;
    private String FLAG;
    /**
     * A primitive, so it reads false, never null, until setFalg changes it.
     */
    private boolean falg = false;

    public boolean isFalg() {
        return falg;
    }

    public void setFalg(boolean falg) {
        this.falg = falg;
    }

    public String getTHIRDID() {
        return THIRDID;
    }

    public void setTHIRDID(String THIRDID) {
        this.THIRDID = THIRDID;
    }

    public String getTHIRDNAME() {
        return THIRDNAME;
    }

    public void setTHIRDNAME(String THIRDNAME) {
        this.THIRDNAME = THIRDNAME;
    }

    public String getPARENTID() {
        return PARENTID;
    }

    public void setPARENTID(String PARENTID) {
        this.PARENTID = PARENTID;
    }

    public String getFLAG() {
        return FLAG;
    }

    public void setFLAG(String FLAG) {
        this.FLAG = FLAG;
    }

    @Override
    public String toString() {
        return "ThirdList{" +
                "THIRDID='" + THIRDID + '\'' +
                ", THIRDNAME='" + THIRDNAME + '\'' +
                ", PARENTID='" + PARENTID + '\'' +
                ", FLAG='" + FLAG + '\'' +
                '}';
    }
}
