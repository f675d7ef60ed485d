// Stand-in for JAnalytics's CountEvent (the SDK is not served by the Maven registry):
// a counted event identified by its id.
package cn.jiguang.analytics.android.api;

public class CountEvent extends Event {

    public CountEvent() {
    }

    public CountEvent setEventId(String id) {
        addKeyValue("event_id", id);
        return this;
    }
}
