// Stands in for the meeting SDK (plain stand-in: called members only, neutral results).
package com.belrozo.videobox.ptapp;

public class ZoomCertItem {
    public String finger_print_;
    public String issuer_;
    public String dns_name_;
    public String serial_number_;
}
