// Stand-in for JAnalytics's PurchaseEvent (the SDK is not served by the Maven registry):
// a purchase; each setter stores its value as a key/value pair.
package cn.jiguang.analytics.android.api;

public class PurchaseEvent extends Event {

    public PurchaseEvent() {
    }

    public PurchaseEvent setPurchaseGoodsid(String id) {
        addKeyValue("purchase_goods_id", id);
        return this;
    }

    public PurchaseEvent setPurchaseGoodsname(String name) {
        addKeyValue("purchase_goods_name", name);
        return this;
    }

    public PurchaseEvent setPurchasePrice(double price) {
        addKeyValue("purchase_price", String.valueOf(price));
        return this;
    }

    public PurchaseEvent setPurchaseSuccess(boolean success) {
        addKeyValue("purchase_success", String.valueOf(success));
        return this;
    }

    public PurchaseEvent setPurchaseCurrency(Currency currency) {
        addKeyValue("purchase_currency", currency == null ? null : currency.name());
        return this;
    }

    public PurchaseEvent setPurchaseGoodstype(String type) {
        addKeyValue("purchase_goods_type", type);
        return this;
    }

    public PurchaseEvent setPurchaseGoodsCount(int count) {
        addKeyValue("purchase_goods_count", String.valueOf(count));
        return this;
    }
}
