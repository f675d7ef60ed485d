/*
 * Serializable holder for one contact entry made of four string fields.
 */
package cyronor.tenx_steel.bean;

import java.io.Serializable;

public class ContactsBean  implements Serializable{

    private String TEL;
    private String ZY;
    private String USERNAME;
    /**
     * FOLLOWEDID is stored as text, with no numeric parsing here.
     */
    private String FOLLOWEDID;

    public String getTEL() {
        return TEL;
    }

    /**
     * Assigns as given. Null is accepted.
     */
    public void setTEL(String TEL) {
        this.TEL = TEL;
    }

    public String getZY() {
        return ZY;
    }

    public void setZY(String ZY) {
        this.ZY = ZY;
    }

    public String getUSERNAME() {
        return USERNAME;
    }

    public void setUSERNAME(String USERNAME) {
        this.USERNAME = USERNAME;
    }

    public String getFOLLOWEDID() {
        return FOLLOWEDID;
    }

    public void setFOLLOWEDID(String FOLLOWEDID) {
        this.FOLLOWEDID = FOLLOWEDID;
    }

    /**
     * Prints all four fields quoted, in declaration order. Null fields appear as 'null'.
     */
    @Override
    public String toString() {
        return "ContactsBean{" +
                "TEL='" + TEL + '\'' +
                ", ZY='" + ZY + '\'' +
                ", USERNAME='" + USERNAME + '\'' +
                ", FOLLOWEDID='" + FOLLOWEDID + '\'' +
                '}';
    }
}
