// Stand-in for JAnalytics's BrowseEvent (the SDK is not served by the Maven registry):
// a page view; each setter stores its value as a key/value pair.
package cn.jiguang.analytics.android.api;

public class BrowseEvent extends Event {

    public BrowseEvent() {
    }

    public BrowseEvent setBrowseId(String id) {
        addKeyValue("browse_id", id);
        return this;
    }

    public BrowseEvent setBrowseName(String name) {
        addKeyValue("browse_name", name);
        return this;
    }

    public BrowseEvent setBrowseType(String type) {
        addKeyValue("browse_type", type);
        return this;
    }
}
