// Stands in for Firebase Dynamic Links (not served): builds links locally, no Firebase project or server.
package com.google.firebase.dynamiclinks;

import android.net.Uri;

public class PendingDynamicLinkData {
    private final Uri link;

    PendingDynamicLinkData(Uri link) { this.link = link; }

    public Uri getLink() { return link; }
}
