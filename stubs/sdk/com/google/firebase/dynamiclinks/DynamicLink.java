// Stands in for Firebase Dynamic Links (not served): builds links locally, no Firebase project or server.
package com.google.firebase.dynamiclinks;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

public final class DynamicLink {
    /** Short links made in this process: short link -> long link. */
    private static final Map<String, Uri> SHORT_LINKS = new HashMap<>();

    private DynamicLink() {}

    static synchronized Uri expand(Uri shortLink) { return SHORT_LINKS.get(shortLink.toString()); }

    private static synchronized void remember(Uri shortLink, Uri longLink) { SHORT_LINKS.put(shortLink.toString(), longLink); }

    /**
     * buildShortDynamicLink() shortens the long link to <scheme>://<host of the long link>/<code>,
     * where code is the first 10 hex digits of the long link's SHA-256; the preview link is the long
     * link with d=1 appended. Without a long link (or one with no host) the task fails.
     */
    public static final class Builder {
        private Uri longLink;

        Builder() {}

        public Builder setLongLink(Uri longLink) {
            this.longLink = longLink;
            return this;
        }

        public Task<ShortDynamicLink> buildShortDynamicLink() {
            if (longLink == null || longLink.getScheme() == null || longLink.getAuthority() == null) {
                return Tasks.forException(new IllegalArgumentException("A long link with a domain is required"));
            }
            final Uri shortLink = new Uri.Builder().scheme(longLink.getScheme()).encodedAuthority(longLink.getEncodedAuthority())
                    .appendPath(code(longLink.toString())).build();
            final Uri previewLink = Uri.parse(longLink + (longLink.toString().contains("?") ? "&d=1" : "?d=1"));
            remember(shortLink, longLink);
            return Tasks.forResult(new ShortDynamicLink() {
                @Override public Uri getShortLink() { return shortLink; }
                @Override public Uri getPreviewLink() { return previewLink; }
            });
        }

        private static String code(String s) {
            try {
                byte[] d = MessageDigest.getInstance("SHA-256").digest(s.getBytes(StandardCharsets.UTF_8));
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < 5; i++) sb.append(String.format("%02x", d[i]));
                return sb.toString();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
