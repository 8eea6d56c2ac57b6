// Stands in for the meeting SDK (plain stand-in: called members only, neutral results).
package com.belrozo.videobox.confapp;

public class RendererUnitInfo {
    public int left;
    public int top;
    public int width;
    public int height;
    public RendererUnitInfo(int p0, int p1, int p2, int p3) { this.left = p0; this.top = p1; this.width = p2; this.height = p3; }
}
