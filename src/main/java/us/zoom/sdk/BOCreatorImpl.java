/*
 * Wraps a native breakout-room creator handle and forwards create, rename, remove and
 * user-assignment requests to the shared BOController, passing the handle with each call. Once
 * clearHandle sets the handle to zero, every request returns false or null without reaching the
 * controller.
 */
package us.zoom.sdk;

import com.belrozo.videobox.confapp.bo.BOController;

/**
 * the implement of {@link IBOCreator}
 */
class BOCreatorImpl implements IBOCreator {

    private long handle;
    
    protected BOCreatorImpl(long handle) {
        this.handle = handle;
    }

    /**
     * After this call the zero handle makes every method below return early instead of passing the
     * old handle to the controller.
     */
    protected void clearHandle() {
        this.handle = 0;
    }
    
    public boolean assignUserToBO(String boID, String userID) {
    	if(handle == 0) {
    		return false;
    	}
        return BOController.getInstance().assignUserToBO(boID, userID, handle);
    }

    public String createBO(String boName) {
    	if(handle == 0) {
    		return null;
    	}
        return BOController.getInstance().createBO(boName, handle);
    }

    public boolean removeBO(String boID) {
    	if(handle == 0) {
    		return false;
    	}
        return BOController.getInstance().removeBO(boID, handle);
    }

    public boolean removeUserFromBO(String boID, String userID) {
    	if(handle == 0) {
    		return false;
    	}
        return BOController.getInstance().removeUserFromBO(boID, userID, handle);
    }

    public boolean updateBOName(String boID, String boName) {
    	if(handle == 0) {
    		return false;
    	}
        return BOController.getInstance().updateBOName(boID, boName, handle);
    }
}
