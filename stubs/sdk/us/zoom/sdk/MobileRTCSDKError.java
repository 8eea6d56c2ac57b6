// Stands in for the meeting SDK (plain stand-in: called members only, neutral results).
package us.zoom.sdk;

public enum MobileRTCSDKError {
    SDKERR_SUCCESS, SDKERR_WRONG_USEAGE, SDKERR_INVALID_PARAMETER, SDKERR_NO_PERMISSION, SDKERR_OTHER_ERROR;
}
