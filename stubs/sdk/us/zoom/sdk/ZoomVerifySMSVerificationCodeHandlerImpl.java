// Stands in for the meeting SDK (plain stand-in: called members only, neutral results).
package us.zoom.sdk;

import us.zoom.internal.RTCVerifySMSVerificationCodeHandler;

class ZoomVerifySMSVerificationCodeHandlerImpl implements IZoomVerifySMSVerificationCodeHandler {
    ZoomVerifySMSVerificationCodeHandlerImpl(RTCVerifySMSVerificationCodeHandler p0) {}
}
