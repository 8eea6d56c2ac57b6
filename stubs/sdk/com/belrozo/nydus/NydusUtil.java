// Stands in for the meeting SDK (plain stand-in: called members only, neutral results).
package com.belrozo.nydus;

import android.hardware.Camera;

public class NydusUtil {
    public static boolean isFrontCamera(String p0) { return false; }
    public static boolean isBackCamera(String p0) { return false; }
    public static int getFrontCameraId() { return 0; }
    public static void getCameraInfo(int p0, Camera.CameraInfo p1) {}
    public static int getRealCameraOrientation(int p0) { return 0; }
    public static boolean isCameraMirror(int p0) { return false; }
}
