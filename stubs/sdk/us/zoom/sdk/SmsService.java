// Stands in for the meeting SDK (plain stand-in: called members only, neutral results).
package us.zoom.sdk;

import java.util.List;

public interface SmsService {
    void addListener(SmsListener p0);
    void removeListener(SmsListener p0);
    boolean enableZoomAuthRealNameMeetingUIShown(boolean p0);
    IZoomRetrieveSMSVerificationCodeHandler getResendSMSVerificationCodeHandler();
    IZoomVerifySMSVerificationCodeHandler getReVerifySMSVerificationCodeHandler();
    List<ZoomSDKCountryCode> getSupportPhoneNumberCountryList();
    boolean setDefaultCellPhoneInfo(String p0, String p1);
    String getRealNameAuthPrivacyURL();
}
