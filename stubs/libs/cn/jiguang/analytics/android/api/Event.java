// Stand-in for JAnalytics's Event (the SDK is not served by the Maven registry):
// base of all analytics events; keeps the key/value pairs in an ordered map.
package cn.jiguang.analytics.android.api;

import java.util.LinkedHashMap;
import java.util.Map;

public class Event {

    private final Map<String, String> values = new LinkedHashMap<>();

    public Event addKeyValue(String key, String value) {
        values.put(key, value);
        return this;
    }

    public Event addExtMap(Map<String, String> extra) {
        if (extra != null) {
            values.putAll(extra);
        }
        return this;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + values;
    }
}
