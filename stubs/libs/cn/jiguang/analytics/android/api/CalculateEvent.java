// Stand-in for JAnalytics's CalculateEvent (the SDK is not served by the Maven registry):
// an event carrying a numeric value.
package cn.jiguang.analytics.android.api;

public class CalculateEvent extends Event {

    public CalculateEvent() {
    }

    public CalculateEvent setEventId(String id) {
        addKeyValue("event_id", id);
        return this;
    }

    public CalculateEvent setEventValue(double value) {
        addKeyValue("event_value", String.valueOf(value));
        return this;
    }
}
