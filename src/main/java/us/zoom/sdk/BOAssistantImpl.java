/*
 * Wraps BOController's join and leave calls for one stored handle. Once invalidate() zeroes the
 * handle, both calls return false without calling the controller.
 */
package us.zoom.sdk;

import com.belrozo.videobox.confapp.bo.BOController;

class BOAssistantImpl implements IBOAssistant {
    private long boId;

    protected BOAssistantImpl(long bId) {
        this.boId = bId;
    }

    protected void invalidate() {
        this.boId = 0;
    }

    @Override
    public boolean joinBO(String key) {
        if (this.boId == 0) return false;

        return BOController.getInstance().joinBOById(key, this.boId);
    }

    @Override
    public boolean leaveBO() {
        if (this.boId == 0) return false;

        return BOController.getInstance().leaveBOByID(this.boId);
    }
}
