/*
 * Holds one advertisement record as seventeen String fields, with a getter and setter for each and
 * a toString that prints them all. Times, ids, the type and the flag are all kept as raw text, so
 * nothing here parses, checks or compares them; callers convert values when they need numbers or
 * dates. Unlike the other beans in this package it does not implement Serializable, so it cannot
 * be passed as a Serializable extra as it stands.
 */
package cyronor.tenx_steel.bean;

public class Adinfo {

    /**
     * BEGINTIME, OPERTIME and ENDTIME are plain strings. Working out whether an ad is current
     * means parsing them outside this class.
     */
    private String BEGINTIME;
    private String OPERTIME;
    private String ENDTIME;
    /**
     * IMAGEPATH and LINK are stored exactly as given. Nothing here builds or checks a full
     * address.
     */
    private String IMAGEPATH;
    private String INFO;
    /**
     * FLAG and AD_TYPE are text, so callers compare them as strings, not as numbers.
     */
    private String FLAG;
    private String OPERMAN;
    private String SDATE;
    private String BIG_NAME;
    private String SALESMAN;
    private String AD_TYPE;
    private String SMALL_NAME;
    private String LINK;
    private String TITLE;
    /**
     * ID and SALESMAN_ID are strings, so "7" and "07" count as different values.
     */
    private String ID;
    private String SALESMAN_ID;
    /**
     * LACTION is kept under its name as it stands, with no processing.
     */
    private String LACTION;

    /**
     * Each getter returns the field as stored, or null if its setter was never called.
     */
    public String getBEGINTIME() {
        return BEGINTIME;
    }

    /**
     * Each setter assigns its argument directly, with no null or format check.
     */
    public void setBEGINTIME(String BEGINTIME) {
        this.BEGINTIME = BEGINTIME;
    }

    public String getOPERTIME() {
        return OPERTIME;
    }

    public void setOPERTIME(String OPERTIME) {
        this.OPERTIME = OPERTIME;
    }

    public String getENDTIME() {
        return ENDTIME;
    }

    public void setENDTIME(String ENDTIME) {
        this.ENDTIME = ENDTIME;
    }

    public String getIMAGEPATH() {
        return IMAGEPATH;
    }

    public void setIMAGEPATH(String IMAGEPATH) {
        this.IMAGEPATH = IMAGEPATH;
    }

    public String getINFO() {
        return INFO;
    }

    public void setINFO(String INFO) {
        this.INFO = INFO;
    }

    public String getFLAG() {
        return FLAG;
    }

    public void setFLAG(String FLAG) {
        this.FLAG = FLAG;
    }

    public String getOPERMAN() {
        return OPERMAN;
    }

    public void setOPERMAN(String OPERMAN) {
        this.OPERMAN = OPERMAN;
    }

    public String getSDATE() {
        return SDATE;
    }

    public void setSDATE(String SDATE) {
        this.SDATE = SDATE;
    }

    public String getBIG_NAME() {
        return BIG_NAME;
    }

    public void setBIG_NAME(String BIG_NAME) {
        this.BIG_NAME = BIG_NAME;
    }

    public String getSALESMAN() {
        return SALESMAN;
    }

    public void setSALESMAN(String SALESMAN) {
        this.SALESMAN = SALESMAN;
    }

    public String getAD_TYPE() {
        return AD_TYPE;
    }

    public void setAD_TYPE(String AD_TYPE) {
        this.AD_TYPE = AD_TYPE;
    }

    public String getSMALL_NAME() {
        return SMALL_NAME;
    }

    public void setSMALL_NAME(String SMALL_NAME) {
        this.SMALL_NAME = SMALL_NAME;
    }

    public String getLINK() {
        return LINK;
    }

    public void setLINK(String LINK) {
        this.LINK = LINK;
    }

    public String getTITLE() {
        return TITLE;
    }

    public void setTITLE(String TITLE) {
        this.TITLE = TITLE;
    }

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getSALESMAN_ID() {
        return SALESMAN_ID;
    }

    public void setSALESMAN_ID(String SALESMAN_ID) {
        this.SALESMAN_ID = SALESMAN_ID;
    }

    public String getLACTION() {
        return LACTION;
    }

    public void setLACTION(String LACTION) {
        this.LACTION = LACTION;
    }

    /**
     * Prints all seventeen fields in declaration order, each in single quotes. A null field prints
     * as the text null, so a TITLE never set shows TITLE='null'.
     */
    @Override
    public String toString() {
        return "Adinfo{" +
                "BEGINTIME='" + BEGINTIME + '\'' +
                ", OPERTIME='" + OPERTIME + '\'' +
                ", ENDTIME='" + ENDTIME + '\'' +
                ", IMAGEPATH='" + IMAGEPATH + '\'' +
                ", INFO='" + INFO + '\'' +
                ", FLAG='" + FLAG + '\'' +
                ", OPERMAN='" + OPERMAN + '\'' +
                ", SDATE='" + SDATE + '\'' +
                ", BIG_NAME='" + BIG_NAME + '\'' +
                ", SALESMAN='" + SALESMAN + '\'' +
                ", AD_TYPE='" + AD_TYPE + '\'' +
                ", SMALL_NAME='" + SMALL_NAME + '\'' +
                ", LINK='" + LINK + '\'' +
                ", TITLE='" + TITLE + '\'' +
                ", ID='" + ID + '\'' +
                ", SALESMAN_ID='" + SALESMAN_ID + '\'' +
                ", LACTION='" + LACTION + '\'' +
                '}';
    }
}
