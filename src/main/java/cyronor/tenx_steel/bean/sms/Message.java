/*
 * Plain holder of twelve String fields with accessors that pass values through and a toString;
 * nothing is parsed, so the date and time fields hold whatever text was set.
 */
package cyronor.tenx_steel.bean.sms;

/**
 * Unlike CollectiveAttribute it does not implement Serializable, so ObjectOutputStream rejects an
 * instance with NotSerializableException.
 */
public class Message {
    /**
     * smsDate, sdate, showDate and showTime are four separate strings; none is computed from
     * another, so setting one leaves the rest unchanged.
     */
    private String smsDate;
    private String id;
    private String type;
    private String pz;
    private String dq;
    private String zu;
    private String info;
    private String sdate;
    private String source;
    private String showTime;
    private String showDate;
    /**
     * pzname is stored apart from pz; setting pz does not update pzname, so the two are kept in
     * step only by whoever sets them.
     */
    private String pzname;

    public String getPzname() {
        return pzname;
    }

    public void setPzname(String pzname) {
        this.pzname = pzname;
    }

    public String getShowDate() {
        return showDate;
    }

    public void setShowDate(String showDate) {
        this.showDate = showDate;
    }

    public String getSmsDate() {
        return smsDate;
    }

    public void setSmsDate(String smsDate) {
        this.smsDate = smsDate;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }


    public String getPz() {
        return pz;
    }

    public void setPz(String pz) {
        this.pz = pz;
    }

    public String getDq() {
        return dq;
    }

    public void setDq(String dq) {
        this.dq = dq;
    }

    public String getZu() {
        return zu;
    }

    public void setZu(String zu) {
        this.zu = zu;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public String getSdate() {
        return sdate;
    }

    public void setSdate(String sdate) {
        this.sdate = sdate;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getShowTime() {
        return showTime;
    }

    public void setShowTime(String showTime) {
        this.showTime = showTime;
    }

    /**
     * Prints the fields in declaration order, each in single quotes, with an unset field shown as
     * 'null'.
     */
    @Override
    public String toString() {
        return "Message{" +
                "smsDate='" + smsDate + '\'' +
                ", id='" + id + '\'' +
                ", type='" + type + '\'' +
                ", pz='" + pz + '\'' +
                ", dq='" + dq + '\'' +
                ", zu='" + zu + '\'' +
                ", info='" + info + '\'' +
                ", sdate='" + sdate + '\'' +
                ", source='" + source + '\'' +
                ", showTime='" + showTime + '\'' +
                ", showDate='" + showDate + '\'' +
                ", pzname='" + pzname + '\'' +
                '}';
    }
}
