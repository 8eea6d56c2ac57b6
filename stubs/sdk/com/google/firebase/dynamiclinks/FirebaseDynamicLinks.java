// Stands in for Firebase Dynamic Links (not served): builds links locally, no Firebase project or server.
package com.google.firebase.dynamiclinks;

import android.content.Intent;
import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/**
 * getDynamicLink(intent) completes with the deep link the intent's data carries: a short link made
 * by this process is expanded to its long link first; then the "link" query parameter, if any, is
 * the deep link, else the data Uri itself. No data: completes with null.
 */
public class FirebaseDynamicLinks {
    private static final FirebaseDynamicLinks INSTANCE = new FirebaseDynamicLinks();

    public static FirebaseDynamicLinks getInstance() { return INSTANCE; }

    public DynamicLink.Builder createDynamicLink() { return new DynamicLink.Builder(); }

    public Task<PendingDynamicLinkData> getDynamicLink(Intent intent) {
        Uri data = intent == null ? null : intent.getData();
        if (data == null) return Tasks.forResult(null);
        Uri longLink = DynamicLink.expand(data);
        Uri uri = longLink != null ? longLink : data;
        String link = uri.isHierarchical() ? uri.getQueryParameter("link") : null;
        return Tasks.forResult(new PendingDynamicLinkData(link != null && !link.isEmpty() ? Uri.parse(link) : uri));
    }
}
