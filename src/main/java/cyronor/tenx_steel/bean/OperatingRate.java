/*
 * One row of operating-rate, output, stock or cost-profit data, with getters only. Every value is
 * a string, so numeric parsing and formatting are left to whoever displays the row.
 */
package cyronor.tenx_steel.bean;

/**
 * 开工率/日产量/库存/成本利润的一行，数值均为字符串；
 * 铁矿石成本利润用 enterpriseName、areaName、type、dataDate、coast
 */
public class OperatingRate {
    private String nCode;
    private String nodeName;
    private String rq;
    private String data;
    private String chg;
    private String range;
    private String highest;
    private String lowest;
    /**
     * Iron ore cost-profit rows use this field and the four after it in place of the nodeName, rq
     * and data group above.
     */
    private String enterpriseName;
    private String areaName;
    private String type;
    private String dataDate;
    private String coast;

    /**
     * The getter keeps the field's lowercase n, giving getnCode rather than getNCode.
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

    public String getEnterpriseName() {
        return enterpriseName;
    }

    public String getAreaName() {
        return areaName;
    }

    public String getType() {
        return type;
    }

    public String getDataDate() {
        return dataDate;
    }

    public String getCoast() {
        return coast;
    }
}
