// Stands in for the meeting SDK (plain stand-in: called members only, neutral results).
package com.belrozo.videobox.sdk;

import com.belrozo.annotate.AnnoToolType;

public class SDKAnnotationMgr {
    private static final SDKAnnotationMgr INSTANCE = new SDKAnnotationMgr();
    public static SDKAnnotationMgr getInstance() { return INSTANCE; }
    public boolean isPresenter() { return false; }
    public boolean startAnnotation() { return false; }
    public boolean stopAnnotation() { return false; }
    public boolean setToolType(AnnoToolType p0) { return false; }
    public boolean setToolColor(int p0) { return false; }
    public boolean setToolWidth(int p0) { return false; }
    public boolean undo() { return false; }
    public boolean redo() { return false; }
    public boolean eraseAll() { return false; }
}
