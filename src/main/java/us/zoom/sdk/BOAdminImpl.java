/*
 * Forwards breakout-room admin actions to the BOController singleton, passing the stored handle
 * with each call. After invalidate() sets the handle to 0, every action returns false without
 * reaching the controller.
 */
package us.zoom.sdk;

import com.belrozo.videobox.confapp.bo.BOController;

class BOAdminImpl implements IBOAdmin {
    /**
     * This handle is passed to every controller call; 0 means the object is detached.
     */
    private long boId;

    protected BOAdminImpl(long bId) {
        this.boId = bId;
    }

    protected void invalidate() {
        this.boId = 0;
    }

    @Override
    public boolean assignNewUserToRunningBO(String targetUserId, String boTargetId) {
        // Each action repeats this guard, so a zero handle short-circuits to false.
        if (this.boId == 0) return false;

        return BOController.getInstance().assignNewUserToRunningBO(targetUserId, boTargetId, this.boId);
    }

    @Override
    public boolean canStartBO() {
        if (this.boId == 0) return false;

        return BOController.getInstance().canStartBO(this.boId);
    }

    @Override
    public boolean startBO() {
        if (this.boId == 0) return false;

        return BOController.getInstance().startBO(this.boId);
    }

    @Override
    public boolean stopBO() {
        if (this.boId == 0) return false;

        return BOController.getInstance().stopBO(this.boId);
    }

    @Override
    public boolean switchAssignedUserToRunningBO(String targetUserId, String boTargetId) {
        if (boId == 0)
            return false;

        return BOController.getInstance().switchAssignedUserToRunningBO(targetUserId, boTargetId, this.boId);
    }
}
