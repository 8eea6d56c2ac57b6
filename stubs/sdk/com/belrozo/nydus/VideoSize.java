// Stands in for the meeting SDK (plain stand-in: called members only, neutral results).
package com.belrozo.nydus;

public class VideoSize {
    public int width;
    public int height;
    public VideoSize(int p0, int p1) { this.width = p0; this.height = p1; }
}
