// Stands in for the meeting SDK (plain stand-in: called members only, neutral results).
package us.zoom.sdk;

public interface SSLCertVerificationHandler {
    String getCertIssuedTo();
    String getCertIssuedBy();
    String getCertSerialNum();
    String getCertFingerprint();
    void trust();
    void cancel();
}
