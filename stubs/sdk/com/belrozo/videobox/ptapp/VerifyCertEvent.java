// Stands in for the meeting SDK (plain stand-in: called members only, neutral results).
package com.belrozo.videobox.ptapp;

public class VerifyCertEvent {
    public ZoomCertItem cert_item_;
}
