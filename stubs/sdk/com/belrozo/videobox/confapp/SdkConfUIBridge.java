// Stands in for the meeting SDK (plain stand-in: called members only, neutral results).
package com.belrozo.videobox.confapp;

import java.util.ArrayList;
import java.util.List;

public class SdkConfUIBridge {
    private static final SdkConfUIBridge INSTANCE = new SdkConfUIBridge();
    public static SdkConfUIBridge getInstance() { return INSTANCE; }
    public void addListener(SdkConfUIBridge.ISDKConfUIListener p0) {}
    public void removeListener(SdkConfUIBridge.ISDKConfUIListener p0) {}
    public List<Long> geWatingRoomList() { return new ArrayList<>(); }
    public interface ISDKConfUIListener {}
    public static class SimpleSDKConfUIListener implements SdkConfUIBridge.ISDKConfUIListener {
        public SimpleSDKConfUIListener() {}
        public boolean onConfStatusChanged(int p0) { return false; }
        public boolean onConfStatusChanged2(int p0, long p1) { return false; }
        public boolean onUserStatusChanged(int p0, long p1, int p2) { return false; }
        public void onJoinConfConfirmPasswordValidateResult(boolean p0, boolean p1) {}
        public void onAnnotateStartedUp(boolean p0, long p1) {}
        public void onAnnotateShutDown() {}
        public boolean onWaitingRoomUserJoinEvent(long p0) { return false; }
        public boolean onWaitingRoomUserLeftEvent(long p0) { return false; }
        public void notifyConnectStart() {}
        public void notifyConnectResult(boolean p0) {}
        public void onAddQuestion(String p0, boolean p1) {}
        public void onAddAnswer(String p0, boolean p1) {}
        public void onUserComposing(String p0) {}
        public void onUserEndComposing(String p0) {}
        public void onReceiveQuestion(String p0) {}
        public void onReceiveAnswer(String p0) {}
        public void onUpvoteQuestion(String p0, boolean p1) {}
        public void onRevokeUpvoteQuestion(String p0, boolean p1) {}
        public void onQuestionMarkedAsDismissed(String p0) {}
        public void onReopenQuestion(String p0) {}
        public void onUserLivingReply(String p0) {}
        public void onUserEndLiving(String p0) {}
        public void onRefreshQAUI() {}
        public void onAnswerSenderNameChanged(String p0, String p1) {}
    }
}
