/*
 * One row of an index list, with getters only. Every value is a string, in the same shape as the
 * leading fields of OperatingRate, so parsing and formatting happen where the row is shown.
 */
package cyronor.tenx_steel.bean.index;

/**
 * 指数列表的一行，数值均为字符串；nCode 与所选表名一起打开指数走势图
 */
public class IndexLises {
    private String nCode;
    private String nodeName;
    private String rq;
    private String data;
    private String chg;
    private String range;
    private String highest;
    private String lowest;

    /**
     * The getter keeps the field's lowercase n, giving getnCode.
     */
    public String getnCode() {
        return nCode;
    }

    public String getNodeName() {
        return nodeName;
    }

    public String getRq() {
        return rq;
    }

    public String getData() {
        return data;
    }

    public String getChg() {
        return chg;
    }

    public String getRange() {
        return range;
    }

    public String getHighest() {
        return highest;
    }

    public String getLowest() {
        return lowest;
    }
}
