// Stands in for the meeting SDK (plain stand-in: no meeting engine behind it).
package us.zoom.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * initialize() accepts any non-empty app key and secret (nothing is checked with a server) and
 * reports the result on the main thread: 0 (success) or 1 (invalid arguments). Once initialized,
 * getMeetingService() hands out the one MeetingServiceImpl; before that it is null.
 */
public class ZoomSDK {
    static final int ERROR_SUCCESS = 0;
    static final int ERROR_INVALID_ARGUMENTS = 1;

    private static final ZoomSDK INSTANCE = new ZoomSDK();

    private boolean initialized;
    private String domain;
    private MeetingService meetingService;
    private MeetingSettingsHelper meetingSettingsHelper;

    public static ZoomSDK getInstance() { return INSTANCE; }

    public void initialize(Context context, final ZoomSDKInitializeListener listener, ZoomSDKInitParams params) {
        boolean valid = context != null && params != null && !isEmpty(params.appKey) && !isEmpty(params.appSecret);
        if (valid) {
            initialized = true;
            domain = params.domain;
        }
        final int result = valid ? ERROR_SUCCESS : ERROR_INVALID_ARGUMENTS;
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(() -> listener.onZoomSDKInitializeResult(result, 0));
        }
    }

    public boolean isInitialized() { return initialized; }

    public boolean isLoggedIn() { return false; }

    public String getDomain() { return domain; }

    public synchronized MeetingService getMeetingService() {
        if (!initialized) return null;
        if (meetingService == null) meetingService = new MeetingServiceImpl(this);
        return meetingService;
    }

    public synchronized MeetingSettingsHelper getMeetingSettingsHelper() {
        if (meetingSettingsHelper == null) meetingSettingsHelper = new MeetingSettingsImpl();
        return meetingSettingsHelper;
    }

    public PreMeetingService getPreMeetingService() { return () -> false; }

    private static boolean isEmpty(String s) { return s == null || s.trim().isEmpty(); }
}
