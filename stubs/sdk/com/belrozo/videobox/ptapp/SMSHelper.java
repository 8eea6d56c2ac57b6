// Stands in for the meeting SDK (plain stand-in: called members only, neutral results).
package com.belrozo.videobox.ptapp;

import us.zoom.internal.RTCRetrieveSMSVerificationCodeHandler;
import us.zoom.internal.RTCVerifySMSVerificationCodeHandler;
import us.zoom.sdk.IZoomRetrieveSMSVerificationCodeHandler;
import us.zoom.sdk.IZoomVerifySMSVerificationCodeHandler;

public class SMSHelper {
    private static final SMSHelper INSTANCE = new SMSHelper();
    public static SMSHelper getInstance() { return INSTANCE; }
    public void addIRealNameAuthEventListener(SMSHelper.IRealNameAuthEventListener p0) {}
    public boolean enableZoomAuthRealNameMeetingUIShown(boolean p0) { return false; }
    public boolean setDefaultCellPhoneInfo(String p0, String p1) { return false; }
    public MeetingInfoProtos.RealNameAuthCountryCodes getSupportPhoneNumberCountryList() { return null; }
    public IZoomVerifySMSVerificationCodeHandler getReVerifySMSVerificationCodeHandler() { return null; }
    public IZoomRetrieveSMSVerificationCodeHandler getResendSMSVerificationCodeHandler() { return null; }
    public interface IRealNameAuthEventListener {
        void onNeedRealNameAuthMeetingNotification(MeetingInfoProtos.RealNameAuthCountryCodes p0, String p1, RTCRetrieveSMSVerificationCodeHandler p2);
        void onRetrieveSMSVerificationCodeResultNotification(int p0, RTCVerifySMSVerificationCodeHandler p1);
        void onVerifySMSVerificationCodeResultNotification(int p0);
    }
}
