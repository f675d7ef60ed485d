/*
 * Holds one entry with a PARENTID, its own SECONDID, PZ and FLAG strings, a list of ThirdList
 * entries and a boolean falg that starts false. Nothing here checks that each child's PARENTID
 * matches this SECONDID, so any such link is kept by the code that fills the list.
 */
package cyronor.tenx_steel.bean.sms;

import java.util.List;

public class SecondList {
    private String PARENTID;
    private String PZ;
    private String FLAG;
    private String SECONDID;
    /**
     * data stays null until setData is called, and getData returns the stored list itself, so
     * changes made through that reference change this entry's children.
     */
    private List<ThirdList> data;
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

    public String getSECONDID() {
        return SECONDID;
    }

    public void setSECONDID(String SECONDID) {
        this.SECONDID = SECONDID;
    }

    /**
     * Printing data calls ThirdList.toString on each child, and that method leaves out the child's
     * own falg.
     */
    @Override
    public String toString() {
        return "SecondList{" +
                "PARENTID='" + PARENTID + '\'' +
                ", PZ='" + PZ + '\'' +
                ", FLAG='" + FLAG + '\'' +
                ", SECONDID='" + SECONDID + '\'' +
                ", data=" + data +
                ", falg=" + falg +
                '}';
    }

    public List<ThirdList> getData() {
        return data;
    }

    public void setData(List<ThirdList> data) {
        this.data = data;
    }

    public String getPARENTID() {
        return PARENTID;
    }

    public void setPARENTID(String PARENTID) {
        this.PARENTID = PARENTID;
    }

    public String getPZ() {
        return PZ;
    }

    public void setPZ(String PZ) {
        this.PZ = PZ;
    }

    public String getFLAG() {
        return FLAG;
    }

    public void setFLAG(String FLAG) {
        this.FLAG = FLAG;
    }
}
