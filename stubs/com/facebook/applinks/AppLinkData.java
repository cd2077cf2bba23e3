/*
 * Stand-in for Facebook's deferred deep links (com.facebook.applinks.AppLinkData). There is no install referrer
 * here: the handler gets null, unless a test has set AppLinkData.deferredTargetUri, in which case it gets a link with
 * that target.
 */
package com.facebook.applinks;

import android.content.Context;
import android.net.Uri;

public class AppLinkData {
    /** For tests: the target of the deferred link that the next fetch finds; null means none. */
    public static Uri deferredTargetUri;

    private final Uri targetUri;

    private AppLinkData(Uri targetUri) {
        this.targetUri = targetUri;
    }

    public Uri getTargetUri() {
        return targetUri;
    }

    public static void fetchDeferredAppLinkData(Context context, CompletionHandler handler) {
        System.out.println("AppLinkData fetchDeferredAppLinkData " + deferredTargetUri);
        // Synchronous here; the SDK calls back on a background thread.
        handler.onDeferredAppLinkDataFetched(deferredTargetUri == null ? null : new AppLinkData(deferredTargetUri));
    }

    public interface CompletionHandler {
        void onDeferredAppLinkDataFetched(AppLinkData appLinkData);
    }
}
