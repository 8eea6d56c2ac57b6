/*
 * Presents one certificate verification event to the SDK user. The getters read fields of the
 * event's certificate item and return an empty string when the event or its item is null. trust()
 * and cancel() report the decision back through PTApp.VTLSConfirmAcceptCertItem, passing this same
 * event.
 */
package us.zoom.sdk;

import com.belrozo.videobox.ptapp.PTApp;
import com.belrozo.videobox.ptapp.VerifyCertEvent;
import com.belrozo.videobox.ptapp.ZoomCertItem;

class SslCertVerificationHandlerImpl implements SSLCertVerificationHandler {

    /**
     * The event is handed back unchanged to PTApp on trust or cancel.
     */
    private VerifyCertEvent verifyCertEvent;

    public SslCertVerificationHandlerImpl(VerifyCertEvent event) {
        this.verifyCertEvent = event;
    }

    @Override
    public void cancel() {
        // Passes false for both flags, the opposite of trust().
        PTApp.getInstance().VTLSConfirmAcceptCertItem(verifyCertEvent, false, false);
    }

    @Override
    public String getCertFingerprint() {
        String ret = "";
        if (verifyCertEvent != null) {
            ZoomCertItem certItem = verifyCertEvent.cert_item_;
            if (certItem != null) {
                // The fingerprint is returned as stored, and could still be null if the item's
                // field is null.
                ret = certItem.finger_print_;
            }
        }
        return ret;
    }

    @Override
    public String getCertIssuedBy() {
        String ret = "";
        if (verifyCertEvent != null) {
            ZoomCertItem certItem = verifyCertEvent.cert_item_;
            if (certItem != null) {
                ret = certItem.issuer_;
            }
        }
        return ret;
    }

    @Override
    public String getCertIssuedTo() {
        String ret = "";
        if (verifyCertEvent != null) {
            ZoomCertItem certItem = verifyCertEvent.cert_item_;
            if (certItem != null) {
                // The issued-to value comes from the certificate item's dns_name_ field.
                ret = certItem.dns_name_;
            }
        }
        return ret;
    }

    @Override
    public String getCertSerialNum() {
        String ret = "";
        if (verifyCertEvent != null) {
            ZoomCertItem certItem = verifyCertEvent.cert_item_;
            if (certItem != null) {
                ret = certItem.serial_number_;
            }
        }
        return ret;
    }

    @Override
    public void trust() {
        // Passes true for both flags to accept the certificate.
        PTApp.getInstance().VTLSConfirmAcceptCertItem(verifyCertEvent, true, true);
    }
}
