/*
 * Serializable data holder for one price row: string ids, names, date and time text, and
 * BigDecimal price figures, each reached through a getter and setter that pass the value straight
 * through. getTaste is the only accessor that rewrites a value, turning null into an empty string.
 * toString reads every field directly, not through the getters, so its text can differ from what
 * the getters return.
 */
package cyronor.tenx_steel.bean;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * Serializable holds only while every field stays a serializable type; String and BigDecimal both
 * are, so a new field of another type needs the same check.
 */
public class PriceListBean implements Serializable {
    private String dataId; //行情ID
    private String dataDate; //行情日期
    private String productId; //品种ID
    /**
     * BigDecimal keeps decimal prices exact and keeps their scale, so 3650.50 stays 3650.50
     * instead of picking up the binary rounding a double would add.
     */
    private BigDecimal price; //均价
    /**
     * chg is stored as given; the class adds up no daily changes itself, so that summing has to
     * happen before setChg is called.
     */
    private BigDecimal chg; //累计涨跌（日涨跌数值累加，下同）
    private BigDecimal highest; //最高
    private BigDecimal lowest; //最低
    private String texture; //材质
    private String standard; //规格
    private String marketId; //市场ID
    private String originId; //产地ID
    private String operatorTime; //最后操作时间
    private String productName; //品种名称
    private String priceFormName; //价格形式描述
    private String marketName; //市场名称
    private String originName; //产地名称
    private String taste; //口味
    /**
     * range is stored apart from chg and price and nothing here computes one from the others, so
     * whoever sets chg or price must set range as well.
     */
    private BigDecimal range; //涨跌幅
    /**
     * orId and enterId carry the same source comment but are separate fields; setting one leaves
     * the other unchanged.
     */
    private String orId; //连续id
    private String enterId; //连续id
    private String priceFormId;
    private String nodeId;

    private String typeId;
    private String typeName;

    /**
     * These three BigDecimal fields have no default and stay null until set, so any arithmetic on
     * them needs a null check first.
     */
    private BigDecimal priceAdd;
    private BigDecimal guidingPrice;
    private BigDecimal guidingPriceAdd;

    /**
     * Accessors neither validate nor copy; null and any string or number are stored and returned
     * as given.
     */
    public String getTypeId() {
        return typeId;
    }

    public void setTypeId(String typeId) {
        this.typeId = typeId;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public BigDecimal getPriceAdd() {
        return priceAdd;
    }

    public void setPriceAdd(BigDecimal priceAdd) {
        this.priceAdd = priceAdd;
    }

    public BigDecimal getGuidingPrice() {
        return guidingPrice;
    }

    public void setGuidingPrice(BigDecimal guidingPrice) {
        this.guidingPrice = guidingPrice;
    }

    public BigDecimal getGuidingPriceAdd() {
        return guidingPriceAdd;
    }

    public void setGuidingPriceAdd(BigDecimal guidingPriceAdd) {
        this.guidingPriceAdd = guidingPriceAdd;
    }

    public String getNodeId() {
        return nodeId;
    }

    public void setNodeId(String nodeId) {
        this.nodeId = nodeId;
    }

    public String getOrId() {
        return orId;
    }

    public void setOrId(String orId) {
        this.orId = orId;
    }

    public String getEnterId() {
        return enterId;
    }

    public void setEnterId(String enterId) {
        this.enterId = enterId;
    }

    public String getPriceFormId() {
        return priceFormId;
    }

    public void setPriceFormId(String priceFormId) {
        this.priceFormId = priceFormId;
    }

    public BigDecimal getChg() {
        return chg;
    }

    public void setChg(BigDecimal chg) {
        this.chg = chg;
    }

    public BigDecimal getRange() {
        return range;
    }

    public void setRange(BigDecimal range) {
        this.range = range;
    }

    public String getDataId() {
        return dataId;
    }

    public void setDataId(String dataId) {
        this.dataId = dataId;
    }

    public String getDataDate() {
        return dataDate;
    }

    public void setDataDate(String dataDate) {
        this.dataDate = dataDate;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public BigDecimal getPrice() {
        return price;
    }

    public void setPrice(BigDecimal price) {
        this.price = price;
    }

    public BigDecimal getHighest() {
        return highest;
    }

    public void setHighest(BigDecimal highest) {
        this.highest = highest;
    }

    public BigDecimal getLowest() {
        return lowest;
    }

    public void setLowest(BigDecimal lowest) {
        this.lowest = lowest;
    }

    public String getTexture() {
        return texture;
    }

    public void setTexture(String texture) {
        this.texture = texture;
    }

    public String getStandard() {
        return standard;
    }

    public void setStandard(String standard) {
        this.standard = standard;
    }

    public String getMarketId() {
        return marketId;
    }

    public void setMarketId(String marketId) {
        this.marketId = marketId;
    }

    public String getOriginId() {
        return originId;
    }

    public void setOriginId(String originId) {
        this.originId = originId;
    }

    public String getOperatorTime() {
        return operatorTime;
    }

    public void setOperatorTime(String operatorTime) {
        this.operatorTime = operatorTime;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getPriceFormName() {
        return priceFormName;
    }

    public void setPriceFormName(String priceFormName) {
        this.priceFormName = priceFormName;
    }

    public String getMarketName() {
        return marketName;
    }

    public void setMarketName(String marketName) {
        this.marketName = marketName;
    }

    public String getOriginName() {
        return originName;
    }

    public void setOriginName(String originName) {
        this.originName = originName;
    }

    /**
     * Null becomes an empty string only on read: setTaste(null) still stores null, so toString,
     * which reads the field directly, prints taste='null' while this getter returns an empty
     * string.
     */
    public String getTaste() {
        return taste == null ? "" : taste;
    }

    public void setTaste(String taste) {
        this.taste = taste;
    }

    /**
     * String fields are wrapped in single quotes and BigDecimal fields are printed bare through
     * their own toString, except priceAdd and guidingPrice, which are quoted as well; a price of
     * 3650.50 prints as price=3650.50 and an unset one as price=null.
     */
    @Override
    public String toString() {
        return "PriceListBean{" +
                "dataId='" + dataId + '\'' +
                ", dataDate='" + dataDate + '\'' +
                ", productId='" + productId + '\'' +
                ", price=" + price +
                ", chg=" + chg +
                ", highest=" + highest +
                ", lowest=" + lowest +
                ", texture='" + texture + '\'' +
                ", standard='" + standard + '\'' +
                ", marketId='" + marketId + '\'' +
                ", originId='" + originId + '\'' +
                ", operatorTime='" + operatorTime + '\'' +
                ", productName='" + productName + '\'' +
                ", priceFormName='" + priceFormName + '\'' +
                ", marketName='" + marketName + '\'' +
                ", originName='" + originName + '\'' +
                ", taste='" + taste + '\'' +
                ", range=" + range +
                ", orId='" + orId + '\'' +
                ", enterId='" + enterId + '\'' +
                ", priceFormId='" + priceFormId + '\'' +
                ", nodeId='" + nodeId + '\'' +
                ", typeId='" + typeId + '\'' +
                ", typeName='" + typeName + '\'' +
                ", priceAdd='" + priceAdd + '\'' +
                ", guidingPrice='" + guidingPrice + '\'' +
                ", guidingPriceAdd=" + guidingPriceAdd +
                '}';
    }
}
