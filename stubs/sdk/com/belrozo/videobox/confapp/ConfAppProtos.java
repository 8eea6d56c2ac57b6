// Stands in for the meeting SDK (plain stand-in: called members only, neutral results).
package com.belrozo.videobox.confapp;

public class ConfAppProtos {
    public static class CmmAudioStatus {
        public boolean getIsMuted() { return false; }
        public boolean getIsTalking() { return false; }
        public long getAudiotype() { return 0; }
    }
    public static class CmmShareStatus {
        public boolean getIsReceiving() { return false; }
    }
    public static class CmmVideoStatus {
        public boolean getIsSending() { return false; }
        public int getVideoQuality() { return 0; }
    }
}
