// Stands in for the meeting SDK (plain stand-in: called members only, neutral results).
package com.belrozo.videobox.ptapp;

public class PTUI {
    private static final PTUI INSTANCE = new PTUI();
    public static PTUI getInstance() { return INSTANCE; }
    public void addConfFailListener(PTUI.IConfFailListener p0) {}
    public void addInviteByCallOutListener(PTUI.IInviteByCallOutListener p0) {}
    public void addCallMeListener(PTUI.ICallMeListener p0) {}
    public void addPTUIListener(PTUI.IPTUIListener p0) {}
    public interface ICallMeListener {
        void onCallMeStatusChanged(int p0);
    }
    public interface IConfFailListener {
        void onConfFail(int p0, int p1);
    }
    public interface IInviteByCallOutListener {
        void onCallOutStatusChanged(int p0);
    }
    public interface IPTUIListener {
        void onPTAppEvent(int p0, long p1);
        void onPTAppCustomEvent(int p0, long p1);
        void onDataNetworkStatusChanged(boolean p0);
    }
}
