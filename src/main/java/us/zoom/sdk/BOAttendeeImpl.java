/*
 * Wraps BOController's name, join and leave calls for one stored handle. A zero handle, as set by
 * invalidate(), makes GetBoName return null and makes joinBo and leaveBo return false without
 * calling the controller.
 */
package us.zoom.sdk;

import com.belrozo.videobox.confapp.bo.BOController;

class BOAttendeeImpl implements IBOAttendee {
    private long boId;

    protected BOAttendeeImpl(long bId) {
        this.boId = bId;
    }

    @Override
    public String GetBoName() {
        if (this.boId == 0) return null;

        return BOController.getInstance().getBOName(this.boId);
    }

    protected void invalidate() {
        this.boId = 0;
    }

    @Override
    public boolean joinBo() {
        if (this.boId == 0) return false;

        return BOController.getInstance().joinBO(this.boId);
    }

    @Override
    public boolean leaveBo() {
        if (this.boId == 0) return false;

        return BOController.getInstance().leaveBO(this.boId);
    }
}
