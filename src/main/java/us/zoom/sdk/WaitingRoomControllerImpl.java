/*
 * Provides waiting-room management for the host side: admitting users, moving them to the waiting
 * room, toggling the hold-on-entry setting and listing waiting users, each gated on the local user
 * being host or co-host and not in silent mode. The constructor registers a conference UI
 * listener. Its join and leave callbacks are posted to the main handler and then passed to the
 * registered InMeetingWaitingRoomListener instances through dispatchWaitingRoomEvent. That
 * dispatch drops events about the local user and about hosts or co-hosts, and drops all events
 * while the local user cannot manage the waiting room.
 */
package us.zoom.sdk;

import com.belrozo.videobox.confapp.CmmConfContext;
import com.belrozo.videobox.confapp.CmmUser;
import com.belrozo.videobox.confapp.ConfMgr;
import com.belrozo.videobox.confapp.SdkConfUIBridge;
import com.belrozo.videobox.sdk.SDKMainHandler;

import java.util.List;

import us.zoom.androidlib.util.IListener;
import us.zoom.androidlib.util.ListenerList;

class WaitingRoomControllerImpl implements InMeetingWaitingRoomController {

    /**
     * Created and registered with the bridge in the constructor; both callbacks return true as
     * soon as they have posted.
     */
    private SdkConfUIBridge.ISDKConfUIListener confUiListener;

    /**
     * Holds the InMeetingWaitingRoomListener instances; dispatch casts every entry to that type.
     */
    private ListenerList listeners;

    WaitingRoomControllerImpl() {
        this.confUiListener = new SdkConfUIBridge.SimpleSDKConfUIListener() {
            @Override
            public boolean onWaitingRoomUserJoinEvent(final long userId) {
                // Posted to the main handler, so listeners are called on that handler's thread and
                // not on the bridge's calling thread.
                SDKMainHandler.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        dispatchWaitingRoomEvent(0, userId);
                    }
                });
                return true;
            }

            @Override
            public boolean onWaitingRoomUserLeftEvent(final long userId) {
                SDKMainHandler.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        dispatchWaitingRoomEvent(1, userId);
                    }
                });
                return true;
            }
        };
        this.listeners = new ListenerList();
        SdkConfUIBridge.getInstance().addListener(this.confUiListener);
    }

    public void addListener(InMeetingWaitingRoomListener listener) {
        this.listeners.add(listener);
    }

    /**
     * Only a user currently in silent mode can be admitted, through user command 43; an unknown
     * user, or one not in silent mode, gives SDKERR_WRONG_USEAGE.
     */
    public MobileRTCSDKError admitToMeeting(long userId) {
        if (!this.canManageWaitingRoom()) {
            return MobileRTCSDKError.SDKERR_NO_PERMISSION;
        }
        CmmUser user = ConfMgr.getInstance().getUserById(userId);
        if (user != null && user.inSilentMode()) {
            if (!ConfMgr.getInstance().handleUserCmd(43, userId)) {
                return MobileRTCSDKError.SDKERR_OTHER_ERROR;
            }
            return MobileRTCSDKError.SDKERR_SUCCESS;
        }
        return MobileRTCSDKError.SDKERR_WRONG_USEAGE;
    }

    public MobileRTCSDKError enableWaitingRoomOnEntry(boolean enabled) {
        if (!this.canManageWaitingRoom()) {
            return MobileRTCSDKError.SDKERR_NO_PERMISSION;
        }
        ConfMgr.getInstance().setPutOnHoldOnEntry(enabled);
        return MobileRTCSDKError.SDKERR_SUCCESS;
    }

    public InMeetingUserInfo getWaitingRoomUserInfoByID(long userId) {
        if (!this.canManageWaitingRoom()) {
            return null;
        }
        CmmUser user = ConfMgr.getInstance().getUserById(userId);
        if (user == null) {
            return null;
        }
        return ZoomMeetingState.getUserInfoFromUser(user);
    }

    /**
     * Returns null without permission; otherwise returns the bridge's list of waiting user ids.
     */
    public List<Long> getWaitingRoomUserLst() {
        if (!this.canManageWaitingRoom()) {
            return null;
        }
        return SdkConfUIBridge.getInstance().geWatingRoomList();
    }

    public boolean isSupportWaitingRoom() {
        CmmConfContext context = ConfMgr.getInstance().getConfContext();
        return context != null && context.isMeetingSupportSilentMode();
    }

    public boolean isSupportWaitingRoomUponEntryFeature() {
        CmmConfContext context = ConfMgr.getInstance().getConfContext();
        return context != null && context.supportPutUserinWaitingListUponEntryFeature();
    }

    /**
     * Unlike the other getters here, this one needs no host permission.
     */
    public boolean isWaitingRoomOnEntryFlagOn() {
        return ConfMgr.getInstance().isPutOnHoldOnEntryOn();
    }

    /**
     * The opposite of admitToMeeting: the user must exist and not already be in silent mode, and
     * is moved there with user command 42.
     */
    public MobileRTCSDKError putInWaitingRoom(long userId) {
        if (!this.canManageWaitingRoom()) {
            return MobileRTCSDKError.SDKERR_NO_PERMISSION;
        }
        CmmUser user = ConfMgr.getInstance().getUserById(userId);
        if (user != null && !user.inSilentMode()) {
            if (!ConfMgr.getInstance().handleUserCmd(42, userId)) {
                return MobileRTCSDKError.SDKERR_OTHER_ERROR;
            }
            return MobileRTCSDKError.SDKERR_SUCCESS;
        }
        return MobileRTCSDKError.SDKERR_WRONG_USEAGE;
    }

    public void removeListener(InMeetingWaitingRoomListener listener) {
        this.listeners.remove(listener);
    }

    // type 0: user joined the waiting room, type 1: user left it.
    private boolean dispatchWaitingRoomEvent(int type, long userId) {
        CmmUser user = ConfMgr.getInstance().getUserById(userId);
        CmmUser myself = ConfMgr.getInstance().getMyself();
        if (myself == null || userId == myself.getNodeId()) {
            return true;
        }
        if (user != null && user.isHostCoHost()) {
            return true;
        }
        // When the user is resolved, that user's node id is reported in place of the incoming id.
        if (user != null) {
            userId = user.getNodeId();
        }
        // Permission is checked when each event is dispatched, so a local user without host or
        // co-host rights at that moment gets no events; a type other than 0 or 1 reaches no
        // listener.
        if (!this.canManageWaitingRoom()) {
            return true;
        }
        IListener[] listeners = this.listeners.getAll();
        if (listeners != null) {
            for (IListener listener2 : listeners) {
                final InMeetingWaitingRoomListener listener = (InMeetingWaitingRoomListener) listener2;
                switch (type) {
                    case 0: {
                        listener.onWatingRoomUserJoin(userId);
                        break;
                    }
                    case 1: {
                        listener.onWatingRoomUserLeft(userId);
                        break;
                    }
                }
            }
        }
        return true;
    }

    /**
     * Breakout moderators are not accepted here, and a host who is in silent mode is refused.
     */
    private boolean canManageWaitingRoom() {
        CmmUser me = ConfMgr.getInstance().getMyself();
        return me != null && (me.isHost() || me.isCoHost()) && !me.inSilentMode();
    }

}
