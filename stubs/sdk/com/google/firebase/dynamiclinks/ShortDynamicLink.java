// Stands in for Firebase Dynamic Links (not served): builds links locally, no Firebase project or server.
package com.google.firebase.dynamiclinks;

import android.net.Uri;

public interface ShortDynamicLink {
    Uri getShortLink();
    Uri getPreviewLink();
}
