/*
 * Bridges SMS real-name verification events from SMSHelper to SDK SmsListener objects and forwards
 * configuration calls to SMSHelper. The constructor registers one inner event listener with
 * SMSHelper. Each incoming event converts protobuf country codes or integer error codes into SDK
 * types, wraps the native handler, and hands the result to every registered listener. The
 * remaining methods pass straight through to SMSHelper, PreferenceUtil or the conference context.
 */
package us.zoom.sdk;

import com.belrozo.videobox.confapp.CmmConfContext;
import com.belrozo.videobox.confapp.ConfMgr;
import com.belrozo.videobox.ptapp.MeetingInfoProtos;
import com.belrozo.videobox.ptapp.SMSHelper;
import com.belrozo.videobox.util.PreferenceUtil;

import java.util.ArrayList;
import java.util.List;

import us.zoom.androidlib.util.IListener;
import us.zoom.androidlib.util.ListenerList;
import us.zoom.internal.RTCRetrieveSMSVerificationCodeHandler;
import us.zoom.internal.RTCVerifySMSVerificationCodeHandler;

class SmsServiceImpl implements SmsService {
    /**
     * Holds listeners added through addListener. Dispatch casts each element to SmsListener.
     */
    private ListenerList listeners = new ListenerList();
    /**
     * Registered with SMSHelper in the constructor, this is the only path by which verification
     * events reach this service.
     */
    private SMSHelper.IRealNameAuthEventListener realNameAuthEventListener = new SMSHelper.IRealNameAuthEventListener() {
        @Override
        public void onNeedRealNameAuthMeetingNotification(MeetingInfoProtos.RealNameAuthCountryCodes allCountryList, String oneceOriginPhoneNumber, RTCRetrieveSMSVerificationCodeHandler retrieveHandler) {
            // Works on the array returned by getAll(), which is checked for null before the loop.
            IListener[] listeners = SmsServiceImpl.this.listeners.getAll();
            List<ZoomSDKCountryCode> authCountryList = new ArrayList<ZoomSDKCountryCode>();
            // A null country message yields an empty list rather than null, and listeners are
            // still called.
            if (allCountryList != null) {

                for (MeetingInfoProtos.CountryCode countrt : allCountryList.getRealNameAuthCountryCodesList()) {
                    authCountryList.add(new ZoomSDKCountryCode(countrt.getId(), countrt.getName(), countrt.getCode(), countrt.getNumber()));
                }

            }
            // One wrapper is built per event, and the same instance is passed to every listener.
            ZoomRetrieveSMSVerificationCodeHandlerImpl handlerImpl = new ZoomRetrieveSMSVerificationCodeHandlerImpl(retrieveHandler);
            if (listeners != null) {
                for (IListener obj : listeners) {
                    ((SmsListener) obj).onNeedRealNameAuthMeetingNotification(authCountryList, oneceOriginPhoneNumber, handlerImpl);
                }
            }
        }



        @Override
        public void onRetrieveSMSVerificationCodeResultNotification(int errorCode, RTCVerifySMSVerificationCodeHandler verifyHandler) {
            IListener[] listeners = SmsServiceImpl.this.listeners.getAll();

            // Maps the integer code to the enum by ordinal. Example: code 2 becomes the third
            // constant. Any code at or above the number of constants falls back to
            // SMSVerificationCodeErr_Unknown.
            MobileRTCSMSVerificationError error = MobileRTCSMSVerificationError.SMSVerificationCodeErr_Unknown;
            if(errorCode < MobileRTCSMSVerificationError.values().length) {
                error = MobileRTCSMSVerificationError.values()[errorCode];
            }
            // The verify handler is wrapped once and shared by all listeners, as in the retrieve
            // case.
            ZoomVerifySMSVerificationCodeHandlerImpl handlerImpl = new ZoomVerifySMSVerificationCodeHandlerImpl(verifyHandler);
            if(listeners != null) {
                for(IListener obj : listeners) {
                    ((SmsListener)obj).onRetrieveSMSVerificationCodeResultNotification(error, handlerImpl);
                }
            }
        }

        @Override
        public void onVerifySMSVerificationCodeResultNotification(int errorCode) {
            IListener[] listeners = SmsServiceImpl.this.listeners.getAll();

            // Uses the same ordinal mapping as the retrieve result; this event carries no handler.
            MobileRTCSMSVerificationError error = MobileRTCSMSVerificationError.SMSVerificationCodeErr_Unknown;
            if(errorCode < MobileRTCSMSVerificationError.values().length) {
                error = MobileRTCSMSVerificationError.values()[errorCode];
            }

            if(listeners != null) {
                for(IListener obj : listeners) {
                    ((SmsListener)obj).onVerifySMSVerificationCodeResultNotification(error);
                }
            }
        }
    };

    @Override
    public void addListener(SmsListener listener) {
        listeners.add(listener);
    }

    @Override
    public boolean enableZoomAuthRealNameMeetingUIShown(boolean show) {
        // The flag is saved in preferences before SMSHelper is told, and the return value comes
        // only from the SMSHelper call.
        PreferenceUtil.saveBooleanValue("sdk_enable_zoomauthrealname_meetingui_shown", show);
        return SMSHelper.getInstance().enableZoomAuthRealNameMeetingUIShown(show);
    }

    @Override
    public IZoomVerifySMSVerificationCodeHandler getReVerifySMSVerificationCodeHandler() {
        return SMSHelper.getInstance().getReVerifySMSVerificationCodeHandler();
    }

    @Override
    public String getRealNameAuthPrivacyURL() {
        // Returns an empty string, not null, when there is no ConfMgr or conference context.
        ConfMgr confMgr = ConfMgr.getInstance();
        if (confMgr == null)
            return "";

        CmmConfContext confContext = confMgr.getConfContext();
        if (confContext == null)
            return "";
        return confContext.getRealNameAuthPrivacyURL();
    }

    @Override
    public IZoomRetrieveSMSVerificationCodeHandler getResendSMSVerificationCodeHandler() {
        return SMSHelper.getInstance().getResendSMSVerificationCodeHandler();
    }

    @Override
    public List<ZoomSDKCountryCode> getSupportPhoneNumberCountryList() {
        // Returns null when SMSHelper has no country list. Otherwise each protobuf entry becomes a
        // ZoomSDKCountryCode, kept in the same order, in a list presized to the entry count.
        MeetingInfoProtos.RealNameAuthCountryCodes authCountryCodes = SMSHelper.getInstance().getSupportPhoneNumberCountryList();
        if(authCountryCodes != null) {
            List<ZoomSDKCountryCode> authCountryList = new ArrayList<ZoomSDKCountryCode>(authCountryCodes.getRealNameAuthCountryCodesList().size());
            for(MeetingInfoProtos.CountryCode countryCode : authCountryCodes.getRealNameAuthCountryCodesList() ) {
                authCountryList.add(new ZoomSDKCountryCode(countryCode.getId(), countryCode.getName(), countryCode.getCode(), countryCode.getNumber()));
            }
            return authCountryList;
        } else {
            return null;
        }
    }

    @Override
    public void removeListener(SmsListener listener) {
        listeners.remove(listener);
    }

    @Override
    public boolean setDefaultCellPhoneInfo(String cellPhoneNumber, String isoCountryCode) {
        return SMSHelper.getInstance().setDefaultCellPhoneInfo(cellPhoneNumber, isoCountryCode);
    }

    public SmsServiceImpl() {
        // Registering here means events can reach SmsListener objects as soon as the service is
        // constructed.
        SMSHelper.getInstance().addIRealNameAuthEventListener(realNameAuthEventListener);
    }
}
