/*
 * Wraps the analytics SDK's event types in static helpers. Each method builds one event object,
 * fills it from its arguments and hands it to JAnalyticsInterface.onEvent with the caller's
 * context. Register and login events also carry a device string built from the three static Build
 * fields. Browse, calculate, count and purchase events send only what the caller passes in.
 */
package cyronor.tenx_steel.utils;

import android.content.Context;
import android.os.Build;

import cn.jiguang.analytics.android.api.BrowseEvent;
import cn.jiguang.analytics.android.api.CalculateEvent;
import cn.jiguang.analytics.android.api.CountEvent;
import cn.jiguang.analytics.android.api.Currency;
import cn.jiguang.analytics.android.api.Event;
import cn.jiguang.analytics.android.api.JAnalyticsInterface;
import cn.jiguang.analytics.android.api.LoginEvent;
import cn.jiguang.analytics.android.api.PurchaseEvent;
import cn.jiguang.analytics.android.api.RegisterEvent;

import java.util.Map;

public class JEventUtils {

    private static final String TAG = "JEventUtils";

    /**
     * Read once when the class loads. The register and login events join these three with single
     * spaces, e.g. manufacturer "A", model "B" and release "9" give "A B 9".
     */
    static String manufacturer = Build.MANUFACTURER;         // 设备厂商

    static String model = Build.MODEL;  // 设备型号

    static String release = Build.VERSION.RELEASE;  // 系统版本

    //用户账号注册事件
    public static void onRegisterEvent(Context context,boolean isSuccess,String phoneNumber){
        // The first constructor argument is the registration method recorded for the event, fixed
        // here to phone registration; isSuccess records whether the registration succeeded.
        RegisterEvent loginEvent = new RegisterEvent("phone_number",isSuccess);
        loginEvent.addKeyValue("register_event_phone_number",phoneNumber)
                .addKeyValue("register_event_equipment_model",manufacturer +" "+model +" "+release);
        JAnalyticsInterface.onEvent(context, loginEvent);

    }

    //用户账号登录事件
    public static void onLoginEvent(Context context,String loginMethod,boolean isSuccess,String phoneNumber){
        // loginMethod is passed through unchanged as the method label, so logins are grouped under
        // exactly the strings callers supply.
        LoginEvent loginEvent = new LoginEvent(loginMethod,isSuccess);
        loginEvent.addKeyValue("login_event_phone_number",phoneNumber)
                .addKeyValue("login_event_equipment_model",manufacturer +" "+model +" "+release);
        JAnalyticsInterface.onEvent(context, loginEvent);
    }

    //商品浏览事件
    public static void onBrowseEvent(Context context, String browseId, String browseName, String browseType){
        Event browseEvent = new BrowseEvent()
                //设置商品 id
                .setBrowseId(browseId)
                //设置商品名称
                .setBrowseName(browseName)
                //设置商品的类型（自定义）
                .setBrowseType(browseType);
        JAnalyticsInterface.onEvent(context, browseEvent);
    }

    //计算事件
    public static void  onCalculateEvent(Context context, String eventId, double eventValue, Map<String, String> extra){
        // eventValue is the numeric value recorded under eventId. The extra map is attached as it
        // is, so each of its keys becomes a custom field of the event.
        Event calculateEvent = new CalculateEvent()
                //事件的 ID
                .setEventId(eventId)
                //事件的 value
                .setEventValue(eventValue)
                //自定义的事件所带的一些其他字段（通过键值对的方式传入）
                .addExtMap(extra);
        JAnalyticsInterface.onEvent(context, calculateEvent);
    }

    //计数事件
    public static void  onCountEvent(Context context, String eventId){
        // Only the ID is sent; each call records one occurrence of the event.
        Event countEvent = new CountEvent()
                //事件的 ID
                .setEventId(eventId);
        JAnalyticsInterface.onEvent(context, countEvent);
    }

    //购买事件
    public static void onPurchaseEvent(Context context,String purchaseGoodsid, String purchaseGoodsname, double purchasePrice,boolean purchaseSuccess,Currency purchaseCurrency ,String purchaseGoodstype, int purchaseGoodsCount, Map<String, String> extra){
        // The unit price and the quantity are set separately, so a purchase of 3 items at 10.0
        // each is sent as price 10.0 with count 3, not as 30.0.
        Event purchaseEvent = new PurchaseEvent()
                //设置商品 id
                .setPurchaseGoodsid(purchaseGoodsid)
                //设置商品名称
                .setPurchaseGoodsname(purchaseGoodsname)
                //设置商品单价
                .setPurchasePrice(purchasePrice)
                //购买的时候,交易成功还是失败
                .setPurchaseSuccess(purchaseSuccess)
                //货币类型在 Currency 这个类中
                .setPurchaseCurrency(purchaseCurrency)
                //设置商品的类型（自定义）
                .setPurchaseGoodstype(purchaseGoodstype)
                //设置商品的数量
                .setPurchaseGoodsCount(purchaseGoodsCount)
                //设置附属字段（键值对的方式传入）
                .addExtMap(extra);
        JAnalyticsInterface.onEvent(context, purchaseEvent);
    }
}
