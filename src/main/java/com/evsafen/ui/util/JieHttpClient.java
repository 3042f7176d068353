package com.evsafen.ui.util;

import com.evsafen.ui.activity.JieActivity;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

/**
 * One shared asynchronous HTTP client. When the system property http.proxyHost is set (as Android
 * does for a global proxy), requests go through that proxy on http.proxyPort, 80 by default.
 */
public class JieHttpClient {

    private static AsyncHttpClient client = new AsyncHttpClient();

    public static void get(String url, AsyncHttpResponseHandler responseHandler) {
        String proxyHost = System.getProperty("http.proxyHost");
        if (proxyHost != null && !proxyHost.equals("")) {
            client.setProxy(proxyHost, Integer.parseInt(System.getProperty("http.proxyPort", "80")));
        }
        // loopj keeps, and so can cancel, only requests made with a context.
        client.get(JieActivity.currentActivity, url, responseHandler);
    }

    /**
     * Cancels every pending request, interrupting those already running.
     */
    public static void cancelAllRequests() {
        client.cancelAllRequests(true);
    }
}
