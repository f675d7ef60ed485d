// Stand-in for CheckVersionLib's ForceUpdateListener (not served by the Maven registry): called
// when the user backs out of an update that must not be skipped.
package com.allenliu.versionchecklib.v2.callback;

public interface ForceUpdateListener {
    void onShouldForceUpdate();
}
