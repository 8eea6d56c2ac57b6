// Stands in for the meeting SDK (plain stand-in: called members only, neutral results).
package us.zoom.sdk;

import java.util.List;
import us.zoom.androidlib.util.IListener;

public interface SmsListener extends IListener {
    void onNeedRealNameAuthMeetingNotification(List<ZoomSDKCountryCode> p0, String p1, IZoomRetrieveSMSVerificationCodeHandler p2);
    void onRetrieveSMSVerificationCodeResultNotification(MobileRTCSMSVerificationError p0, IZoomVerifySMSVerificationCodeHandler p1);
    void onVerifySMSVerificationCodeResultNotification(MobileRTCSMSVerificationError p0);
}
