/*
 * Starts a Zoom meeting for the lecture held in LiveLectureAdapter.liveLecture. onCreate shows a
 * progress dialog, initializes the SDK with the lecture's key and secret, and registers this
 * activity as a meeting listener. The SDK then calls onZoomSDKInitializeResult, which dismisses
 * the dialog. On success it starts a meeting without login as the first local user, or returns to
 * a meeting already running. The activity then finishes, except on the two early returns in that
 * method. While registered, a failed meeting with error 4 shows a toast. onDestroy removes the
 * listener once the SDK is initialized.
 */
package com.example.ehiddenbrain_v03.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.example.ehiddenbrain_v03.R;
import com.example.ehiddenbrain_v03.adapter.LiveLectureAdapter;
import com.example.ehiddenbrain_v03.database.UserTableHelper;
import com.example.ehiddenbrain_v03.pojo.User;

import java.util.List;

import us.zoom.sdk.MeetingOptions;
import us.zoom.sdk.MeetingService;
import us.zoom.sdk.MeetingServiceListener;
import us.zoom.sdk.MeetingStatus;
import us.zoom.sdk.StartMeetingOptions;
import us.zoom.sdk.StartMeetingParamsWithoutLogin;
import us.zoom.sdk.ZoomSDK;
import us.zoom.sdk.ZoomSDKInitParams;
import us.zoom.sdk.ZoomSDKInitializeListener;

public class ZoomInitializationActivity extends AppCompatActivity implements ZoomSDKInitializeListener, MeetingServiceListener {

    ProgressDialog progressDialog;

    /**
     * The null check skips registration when the SDK offers no meeting service. It is called again
     * after a successful init, when the service is available.
     */
    private void registerMeetingListener() {
        ZoomSDK zoomSDK = ZoomSDK.getInstance();
        MeetingService meetingService = zoomSDK.getMeetingService();
        if(null != meetingService) {
            meetingService.addListener(this);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zoom_initialization);
        progressDialog = ProgressDialog.show(this,"","Initilizating...Please wait...");
        ZoomSDK zoomSDK = ZoomSDK.getInstance();

        ZoomSDKInitParams params = new ZoomSDKInitParams();
        params.appKey = LiveLectureAdapter.liveLecture.getSdkKey();
        params.appSecret = LiveLectureAdapter.liveLecture.getSdkSecret();
        params.enableLog = true;
        params.logSize = 50;
        params.domain = "zoom.us";

        // The same object is passed as context and as init listener, so the result arrives in
        // onZoomSDKInitializeResult.
        zoomSDK.initialize(this,this,params);
        registerMeetingListener();
        Log.d("aaa","inited sdk");
    }

    @Override
    protected void onDestroy() {
        ZoomSDK zoomSDK = ZoomSDK.getInstance();
        // Removal is skipped when initialization never succeeded.
        if(zoomSDK.isInitialized())
        {
            MeetingService meetingService =zoomSDK.getMeetingService();
            meetingService.removeListener(this);
        }
        super.onDestroy();
    }


    @Override
    public void onMeetingStatusChanged(MeetingStatus meetingStatus, int errorCode,
                                       int internalErrorCode) {
        // error code 4: client version incompatible
        if(meetingStatus == MeetingStatus.MEETING_STATUS_FAILED && errorCode == 4){
            Toast.makeText(this, "Version of SDK is too low!", Toast.LENGTH_LONG).show();
        }

    }

    @Override
    public void onZoomSDKInitializeResult(int errorCode, int internalErrorCode) {
        // The dialog from onCreate is dismissed whatever the result code.
        if(progressDialog.isShowing()){
            progressDialog.dismiss();
        }
        // Any non-zero errorCode is treated as failure and shown with both codes, after which the
        // activity finishes.
        if (errorCode != 0) {
            Toast.makeText(this, "Failed to initialize SDK. " + "Error: " + errorCode + ", internalErrorCode=" + internalErrorCode, Toast.LENGTH_LONG).show();
        } else {

                Toast.makeText(this, "Connecting...", Toast.LENGTH_LONG).show();

                registerMeetingListener();

                ZoomSDK zoomSDK = ZoomSDK.getInstance();

                // This early return, and the one for a null meeting service, skip the finish()
                // call below and leave the activity open.
                if (!zoomSDK.isInitialized()) {
                    Toast.makeText(this, "ZoomSDK has not been initialized successfully", Toast.LENGTH_LONG).show();
                    return;
                }

                MeetingService meetingService = zoomSDK.getMeetingService();

                if (meetingService == null) {
                    return;
                }

                // A new meeting is started only when the service is idle; otherwise the user is
                // taken back to the current meeting.
                if (meetingService.getMeetingStatus() == MeetingStatus.MEETING_STATUS_IDLE) {
                    startMeeting();
                } else {
                    meetingService.returnToMeeting(this);
                }

        }
        finish();
    }

    /**
     * Expects an initialized SDK and at least one row in the user table, since users.get(0) is
     * read without a check.
     */
    public void startMeeting() {

        ZoomSDK zoomSDK = ZoomSDK.getInstance();

            if (!zoomSDK.isInitialized()) {
                Toast.makeText(this, "SDK has not been initialized successfully", Toast.LENGTH_LONG).show();
                return;
            }

            MeetingService meetingService = zoomSDK.getMeetingService();
                // These options hide the driving mode, the title bar, the bottom toolbar and the
                // invite option in the meeting UI.
                MeetingOptions opts = new StartMeetingOptions();
                opts.no_driving_mode = true;
                opts.no_titlebar = true;
                opts.no_bottom_toolbar = true;
                opts.no_invite = true;

                UserTableHelper userTableHelper = new UserTableHelper(this);
                List<User> users = userTableHelper.getAllUsers();


                StartMeetingParamsWithoutLogin params = new StartMeetingParamsWithoutLogin();
                params.userId = users.get(0).getEmail_id();
                params.displayName = users.get(0).getFirst_name();
                // The lecture's ZAK token lets the meeting start without a Zoom login, with the
                // user's email as userId and the lecture's code as the meeting number.
                params.zoomAccessToken = LiveLectureAdapter.liveLecture.getZak();
                Log.d("sss m id", LiveLectureAdapter.liveLecture.getCode());
                params.meetingNo = LiveLectureAdapter.liveLecture.getCode();
                meetingService.startMeetingWithParams(this, params, opts);


    }

    /**
     * Required by the listener interface; this activity does nothing when the auth identity
     * expires.
     */
    @Override
    public void onZoomAuthIdentityExpired() {

    }
}
