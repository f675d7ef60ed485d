// Stand-in for CheckVersionLib's RequestVersionBuilder (not served by the Maven registry): holds
// the version-check URL and turns it, with a listener, into a DownloadBuilder.
package com.allenliu.versionchecklib.v2.builder;

import com.allenliu.versionchecklib.v2.callback.RequestVersionListener;

public class RequestVersionBuilder {

    private String requestUrl;

    public RequestVersionBuilder setRequestUrl(String requestUrl) {
        this.requestUrl = requestUrl;
        return this;
    }

    /** Nothing is sent yet: DownloadBuilder.excuteMission starts the request. */
    public DownloadBuilder request(RequestVersionListener listener) {
        return new DownloadBuilder(requestUrl, listener);
    }
}
