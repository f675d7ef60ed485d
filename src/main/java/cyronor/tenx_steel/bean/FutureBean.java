/*
 * Serializable holder for one quote row, with a date, a name and code, prices, counts and change
 * values, all stored as strings. No field is parsed or derived here, so any calculation, such as
 * the newest price against yesterday's close, needs the caller to convert the text to numbers
 * first. The getters and setters pass values through unchanged, and toString prints all twenty
 * fields.
 */
package cyronor.tenx_steel.bean;

import java.io.Serializable;

public class FutureBean implements Serializable{

    /**
     * date is text, so ordering rows by it depends on the string format supplied.
     */
    private String date;
    private String name;
    private String nameCode;
    /**
     * yesterdayPosition and positionCount are separate fields, and nothing here keeps them
     * consistent.
     */
    private String yesterdayPosition;
    /**
     * openingPrice, highestPrice and lowestPrice are not checked against each other. A low above
     * the high would be stored as given.
     */
    private String openingPrice;
    private String highestPrice;
    private String lowestPrice;
    private String yesterdayOpeningPrice;
    /**
     * buyPrice and salePrice are kept apart from buyCount and saleCount. No total is computed from
     * them.
     */
    private String buyPrice;
    private String salePrice;
    /**
     * newestPrice and closePrice are both stored. Nothing here chooses between them.
     */
    private String newestPrice;
    private String closePrice;
    /**
     * Paired with yesterdayOpeningPrice as earlier-session values, both set only through their
     * setters.
     */
    private String yesterdayClosePrice;
    private String buyCount;
    private String saleCount;
    private String positionCount;
    /**
     * dealCount is text. Summing it across rows means parsing each value first.
     */
    private String dealCount;
    /**
     * zhangDieFu and zhangDieE are stored as given. This class does not derive them from the price
     * fields.
     */
    private String zhangDieFu;
    private String zhangDieE;
    /**
     * dayUpPosition is passed through with no relation to the other count fields enforced.
     */
    private String dayUpPosition;

    /**
     * Each getter returns null until its setter has been called.
     */
    public String getDate() {
        return date;
    }

    /**
     * Each setter stores the string unchanged. It does not trim it or check that it is numeric.
     */
    public void setDate(String date) {
        this.date = date;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNameCode() {
        return nameCode;
    }

    public void setNameCode(String nameCode) {
        this.nameCode = nameCode;
    }

    public String getYesterdayPosition() {
        return yesterdayPosition;
    }

    public void setYesterdayPosition(String yesterdayPosition) {
        this.yesterdayPosition = yesterdayPosition;
    }

    public String getOpeningPrice() {
        return openingPrice;
    }

    public void setOpeningPrice(String openingPrice) {
        this.openingPrice = openingPrice;
    }

    public String getHighestPrice() {
        return highestPrice;
    }

    public void setHighestPrice(String highestPrice) {
        this.highestPrice = highestPrice;
    }

    public String getLowestPrice() {
        return lowestPrice;
    }

    public void setLowestPrice(String lowestPrice) {
        this.lowestPrice = lowestPrice;
    }

    public String getYesterdayOpeningPrice() {
        return yesterdayOpeningPrice;
    }

    public void setYesterdayOpeningPrice(String yesterdayOpeningPrice) {
        this.yesterdayOpeningPrice = yesterdayOpeningPrice;
    }

    public String getBuyPrice() {
        return buyPrice;
    }

    public void setBuyPrice(String buyPrice) {
        this.buyPrice = buyPrice;
    }

    public String getSalePrice() {
        return salePrice;
    }

    public void setSalePrice(String salePrice) {
        this.salePrice = salePrice;
    }

    public String getNewestPrice() {
        return newestPrice;
    }

    public void setNewestPrice(String newestPrice) {
        this.newestPrice = newestPrice;
    }

    public String getClosePrice() {
        return closePrice;
    }

    public void setClosePrice(String closePrice) {
        this.closePrice = closePrice;
    }

    public String getYesterdayClosePrice() {
        return yesterdayClosePrice;
    }

    public void setYesterdayClosePrice(String yesterdayClosePrice) {
        this.yesterdayClosePrice = yesterdayClosePrice;
    }

    public String getBuyCount() {
        return buyCount;
    }

    public void setBuyCount(String buyCount) {
        this.buyCount = buyCount;
    }

    public String getSaleCount() {
        return saleCount;
    }

    public void setSaleCount(String saleCount) {
        this.saleCount = saleCount;
    }

    public String getPositionCount() {
        return positionCount;
    }

    public void setPositionCount(String positionCount) {
        this.positionCount = positionCount;
    }

    public String getDealCount() {
        return dealCount;
    }

    public void setDealCount(String dealCount) {
        this.dealCount = dealCount;
    }

    public String getZhangDieFu() {
        return zhangDieFu;
    }

    public void setZhangDieFu(String zhangDieFu) {
        this.zhangDieFu = zhangDieFu;
    }

    public String getZhangDieE() {
        return zhangDieE;
    }

    public void setZhangDieE(String zhangDieE) {
        this.zhangDieE = zhangDieE;
    }

    public String getDayUpPosition() {
        return dayUpPosition;
    }

    public void setDayUpPosition(String dayUpPosition) {
        this.dayUpPosition = dayUpPosition;
    }

    /**
     * Prints all twenty fields quoted, in declaration order. Numbers appear exactly as their
     * stored text, for example openingPrice='3500'.
     */
    @Override
    public String toString() {
        return "FutureBean{" +
                "date='" + date + '\'' +
                ", name='" + name + '\'' +
                ", nameCode='" + nameCode + '\'' +
                ", yesterdayPosition='" + yesterdayPosition + '\'' +
                ", openingPrice='" + openingPrice + '\'' +
                ", highestPrice='" + highestPrice + '\'' +
                ", lowestPrice='" + lowestPrice + '\'' +
                ", yesterdayOpeningPrice='" + yesterdayOpeningPrice + '\'' +
                ", buyPrice='" + buyPrice + '\'' +
                ", salePrice='" + salePrice + '\'' +
                ", newestPrice='" + newestPrice + '\'' +
                ", closePrice='" + closePrice + '\'' +
                ", yesterdayClosePrice='" + yesterdayClosePrice + '\'' +
                ", buyCount='" + buyCount + '\'' +
                ", saleCount='" + saleCount + '\'' +
                ", positionCount='" + positionCount + '\'' +
                ", dealCount='" + dealCount + '\'' +
                ", zhangDieFu='" + zhangDieFu + '\'' +
                ", zhangDieE='" + zhangDieE + '\'' +
                ", dayUpPosition='" + dayUpPosition + '\'' +
                '}';
    }
}
