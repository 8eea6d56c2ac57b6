/*
 * Exposes breakout-room data through a native handle by sending queries to the shared
 * BOController, and caches BOMeeting wrappers by room ID in meetings. A listener set through
 * setEvent gets notifications pushed in through the protected notify methods. release zeroes the
 * handle, drops the listener and empties the cache; after that, queries return null or an unknown
 * status. removeMeeting takes out and destroys a single cached wrapper.
 */
package us.zoom.sdk;

import com.belrozo.videobox.confapp.bo.BOController;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * the implement of {@link IBOData}
 */
class BODataImpl implements IBOData {
    
    private long handle;
    
    IBODataEvent eventListener;
    
    protected Map<String, BOMeeting> meetings = new HashMap<String, BOMeeting>();
    
    protected BODataImpl(long handle) {
        this.handle = handle;
    }

    protected void release() {
        handle = 0;
        
        eventListener = null;
        meetings.clear();
    }
    
    protected void notifyUnassignedUserUpdated() {
        if(eventListener != null) {
            eventListener.onUnAssignedUserUpdated();
        }
    }
    
    public IBOMeeting getBOMeetingByID(String boID) {
    	if(handle == 0) {
    		return null;
    	}
    	// A cache hit returns the same wrapper instance. On a miss the controller returns a
    	// meeting handle, where both -1 and 0 mean none, so nothing is cached for them.
    	BOMeeting boMeeting = meetings.get(boID);
    	if(boMeeting != null) {
    		return boMeeting;
    	}
        long hMeeting = BOController.getInstance().getBOMeetingByID(boID, handle);
        if(hMeeting == -1) {
        	return null;
        }
        if(hMeeting == 0) {
        	return null;
        }
        boMeeting = new BOMeeting(hMeeting);
        meetings.put(boID, boMeeting);
        return boMeeting;
    }

    public List<String> getBOMeetingIDList() {
    	if(handle == 0) {
    		return null;
    	}
        return BOController.getInstance().getBOMeetingIDList(handle);
    }

    public String getBOUserName(String userID) {
    	if(handle == 0) {
    		return null;
    	}
        return BOController.getInstance().getBOUserName(userID, handle);
    }

    public BOCtrlUserStatus getBOUserStatus(String userID) {
    	if(handle == 0) {
    		return BOCtrlUserStatus.BO_CTRL_USER_STATUS_UNKNOWN;
    	}
        int nStatus = BOController.getInstance().getBOUserStatus(userID, handle);
        // The controller's integer is used directly as an ordinal of BOCtrlUserStatus, so it must
        // lie within the enum's range. For example, 0 maps to the first constant, and a value past
        // the last one throws ArrayIndexOutOfBoundsException.
        return BOCtrlUserStatus.values()[nStatus];
    }

    public List<String> getUnassginedUserList() {
    	if(handle == 0) {
    		return null;
    	}
        return BOController.getInstance().getUnassginedUserList(handle);
    }

    public void setEvent(IBODataEvent event) {
        this.eventListener = event;
    }

    protected void removeMeeting(String boID) {
        // Removing the entry first means a later getBOMeetingByID for the same ID builds a fresh
        // wrapper from a new controller lookup.
        BOMeeting boMeeting = meetings.remove(boID);
        if(boMeeting != null) {
            boMeeting.destroy();
        }
    }
    
    protected void notifyBOInfoUpdated(String boID) {
        if(eventListener != null) {
            eventListener.onBOInfoUpdated(boID);
        }
    }
}
