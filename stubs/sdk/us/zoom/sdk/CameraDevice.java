// Stands in for the meeting SDK (plain stand-in: called members only, neutral results).
package us.zoom.sdk;

public class CameraDevice {
    public static final int CAMERA_TYPE_FRONT = 1;
    public static final int CAMERA_TYPE_BACK = 2;
    public static final int CAMERA_TYPE_UVC = 3;
    public CameraDevice(String p0, String p1, int p2, boolean p3) {}
}
