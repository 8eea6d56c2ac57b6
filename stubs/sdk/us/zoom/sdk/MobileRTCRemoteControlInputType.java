// Stands in for the meeting SDK (plain stand-in: called members only, neutral results).
package us.zoom.sdk;

public enum MobileRTCRemoteControlInputType {
    MobileRTCRemoteControl_Return;
}
