// Stand-in for CheckVersionLib's RequestVersionListener (not served by the Maven registry): gets
// the version request's result on the main thread and decides whether to offer an update.
package com.allenliu.versionchecklib.v2.callback;

import com.allenliu.versionchecklib.v2.builder.UIData;

public interface RequestVersionListener {
    /** result is the response body; return the dialog's data to offer an update, or null for none. */
    UIData onRequestVersionSuccess(String result);

    void onRequestVersionFailure(String message);
}
