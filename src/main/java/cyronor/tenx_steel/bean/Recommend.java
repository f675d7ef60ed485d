/*
 * Serializable data holder for one record: a boxed Long id, two int class codes and nineteen
 * String fields, each reached through getters and setters that pass values straight through.
 * toString prints most of the fields but leaves out the last three declared.
 */
package cyronor.tenx_steel.bean;

import java.io.Serializable;

public class Recommend implements Serializable {
    /**
     * id is a boxed Long, so an absent value can stay null instead of becoming 0.
     */
    private Long id;
    /**
     * Unlike id, the two class codes are primitives: an unset value reads as 0, so 0 cannot be
     * told apart from a value that was never set.
     */
    private int bigclass;
    private int smallclass;
    private String title;
    private String imagepath;
    private String sdate;
    private String operman;
    private String flag;
    private String opertime;
    private String readpermission;
    private String summary;
    /**
     * The click, show and thumb counts are kept as String, not numbers, so any arithmetic needs
     * parsing first; Integer.parseInt("12") gives 12, while parsing null or an empty string throws
     * NumberFormatException.
     */
    private String clicknum;
    private String shownum;
    private String thumbnum;
    private String ispush;
    private String source;
    private String app;
    private String yesreading;
    private String info;
    /**
     * disPlayDate and disPlayTime are stored apart from sdate and opertime; no accessor derives
     * one from another, so each has to be set on its own.
     */
    private String disPlayDate;
    private String disPlayTime;
    private String infoId;

    public String getDisPlayDate() {
        return disPlayDate;
    }

    public void setDisPlayDate(String disPlayDate) {
        this.disPlayDate = disPlayDate;
    }

    public String getDisPlayTime() {
        return disPlayTime;
    }

    public void setDisPlayTime(String disPlayTime) {
        this.disPlayTime = disPlayTime;
    }

    public String getInfoId() {
        return infoId;
    }

    public void setInfoId(String infoId) {
        this.infoId = infoId;
    }

    /**
     * Returns the stored Long, possibly null; assigning it to a primitive long unboxes it and
     * throws NullPointerException when it is null.
     */
    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getBigclass() {
        return bigclass;
    }

    public void setBigclass(int bigclass) {
        this.bigclass = bigclass;
    }

    public int getSmallclass() {
        return smallclass;
    }

    public void setSmallclass(int smallclass) {
        this.smallclass = smallclass;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImagepath() {
        return imagepath;
    }

    public void setImagepath(String imagepath) {
        this.imagepath = imagepath;
    }

    public String getSdate() {
        return sdate;
    }

    public void setSdate(String sdate) {
        this.sdate = sdate;
    }

    public String getOperman() {
        return operman;
    }

    public void setOperman(String operman) {
        this.operman = operman;
    }

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public String getOpertime() {
        return opertime;
    }

    public void setOpertime(String opertime) {
        this.opertime = opertime;
    }

    public String getReadpermission() {
        return readpermission;
    }

    public void setReadpermission(String readpermission) {
        this.readpermission = readpermission;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getClicknum() {
        return clicknum;
    }

    public void setClicknum(String clicknum) {
        this.clicknum = clicknum;
    }

    public String getShownum() {
        return shownum;
    }

    public void setShownum(String shownum) {
        this.shownum = shownum;
    }

    public String getThumbnum() {
        return thumbnum;
    }

    public void setThumbnum(String thumbnum) {
        this.thumbnum = thumbnum;
    }

    public String getIspush() {
        return ispush;
    }

    public void setIspush(String ispush) {
        this.ispush = ispush;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getApp() {
        return app;
    }

    public void setApp(String app) {
        this.app = app;
    }

    public String getYesreading() {
        return yesreading;
    }

    public void setYesreading(String yesreading) {
        this.yesreading = yesreading;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    /**
     * Numbers print bare and strings in single quotes; disPlayDate, disPlayTime and infoId are not
     * printed, so two records that differ only in those three produce the same text.
     */
    @Override
    public String toString() {
        return "Recommend{" +
                "id=" + id +
                ", bigclass=" + bigclass +
                ", smallclass=" + smallclass +
                ", title='" + title + '\'' +
                ", imagepath='" + imagepath + '\'' +
                ", sdate='" + sdate + '\'' +
                ", operman='" + operman + '\'' +
                ", flag='" + flag + '\'' +
                ", opertime='" + opertime + '\'' +
                ", readpermission='" + readpermission + '\'' +
                ", summary='" + summary + '\'' +
                ", clicknum='" + clicknum + '\'' +
                ", shownum='" + shownum + '\'' +
                ", thumbnum='" + thumbnum + '\'' +
                ", ispush='" + ispush + '\'' +
                ", source='" + source + '\'' +
                ", app='" + app + '\'' +
                ", yesreading='" + yesreading + '\'' +
                ", info='" + info + '\'' +
                '}';
    }
}
