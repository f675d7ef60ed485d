/*
 * Serializable holder for one comment record, with a getter and setter per field and a toString
 * that prints every field. It mixes primitive ints, one boxed Long and strings, so unset values
 * differ by type: ints read as 0 and the others as null.
 */
package cyronor.tenx_steel.bean;

import java.io.Serializable;

/**
 * @Title: CommentBean
 * @Description: 评论
 */

public class CommentBean implements Serializable{

    /**
     * id, userid, classid, flag and operman are primitive ints, so a record that never set them
     * reads 0, not null.
     */
    private int id;
    private int userid;
    private String info;
    private String sdate;
    private String infotitle;
    private int classid;
    /**
     * Boxed Long, so unlike the int fields it can be null. Unboxing it into a long while it is
     * null throws NullPointerException.
     */
    private Long infoid;
    private int flag;
    private int operman;
    private String opertime;
    /**
     * thumbnum is text, so any counting or arithmetic on it needs parsing first.
     */
    private String thumbnum;
    /**
     * parentid is a string, unlike the int id, so comparing the two takes a conversion.
     */
    private String parentid;
    private String tel;
    /**
     * headpic and tel are stored as given, with no format check.
     */
    private String headpic;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getUserid() {
        return userid;
    }

    public void setUserid(int userid) {
        this.userid = userid;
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

    public String getInfotitle() {
        return infotitle;
    }

    public void setInfotitle(String infotitle) {
        this.infotitle = infotitle;
    }

    public int getClassid() {
        return classid;
    }

    public void setClassid(int classid) {
        this.classid = classid;
    }

    public Long getInfoid() {
        return infoid;
    }

    public void setInfoid(Long infoid) {
        this.infoid = infoid;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public int getOperman() {
        return operman;
    }

    public void setOperman(int operman) {
        this.operman = operman;
    }

    public String getOpertime() {
        return opertime;
    }

    public void setOpertime(String opertime) {
        this.opertime = opertime;
    }

    public String getThumbnum() {
        return thumbnum;
    }

    public void setThumbnum(String thumbnum) {
        this.thumbnum = thumbnum;
    }

    public String getParentid() {
        return parentid;
    }

    public void setParentid(String parentid) {
        this.parentid = parentid;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getHeadpic() {
        return headpic;
    }

    public void setHeadpic(String headpic) {
        this.headpic = headpic;
    }

    /**
     * Quotes the string fields and prints the int and Long fields bare. A null infoid prints as
     * infoid=null.
     */
    @Override
    public String toString() {
        return "CommentBean{" +
                "id=" + id +
                ", userid=" + userid +
                ", info='" + info + '\'' +
                ", sdate='" + sdate + '\'' +
                ", infotitle='" + infotitle + '\'' +
                ", classid=" + classid +
                ", infoid=" + infoid +
                ", flag=" + flag +
                ", operman=" + operman +
                ", opertime='" + opertime + '\'' +
                ", thumbnum='" + thumbnum + '\'' +
                ", parentid='" + parentid + '\'' +
                ", tel='" + tel + '\'' +
                ", headpic='" + headpic + '\'' +
                '}';
    }
}
