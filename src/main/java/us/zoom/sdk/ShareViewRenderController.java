/*
 * Manages the video units drawn in one renderer group. It stores render infos for the active,
 * preview, attendee and share units, and creates them through SDKVideoUnitMgr only once the GL
 * surface reports a size; user-status tasks are queued until then. For the share unit it also
 * keeps pan and zoom state (zoomScale, the contentX/contentY offset and scaledWidth/scaledHeight).
 * Scroll, fling and double-tap gestures and changes in the shared content's resolution update that
 * state, and each change is pushed to the unit manager and to the share-data listener. The call
 * that first creates the group's key unit registers this object as a conference listener and
 * starts the renderer; destroy unregisters it and stops the renderer.
 */
package us.zoom.sdk;

import android.graphics.PointF;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

import com.belrozo.nydus.VideoSize;
import com.belrozo.videobox.VideoBoxApplication;
import com.belrozo.videobox.confapp.CmmUser;
import com.belrozo.videobox.confapp.ConfAppProtos;
import com.belrozo.videobox.confapp.ConfMgr;
import com.belrozo.videobox.confapp.RendererUnitInfo;
import com.belrozo.videobox.confapp.SdkConfUIBridge;
import com.belrozo.videobox.confapp.ShareSessionMgr;
import com.belrozo.videobox.sdk.ISDKShareDataListener;
import com.belrozo.videobox.sdk.SDKVideoUnitMgr;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;

import us.zoom.androidlib.utils.ZmUIUtils;

/**
 * Extends the simple conference UI listener so it can be added to SdkConfUIBridge and receive the
 * conference and user status callbacks overridden below.
 */
class ShareViewRenderController extends SdkConfUIBridge.SimpleSDKConfUIListener implements MobileRTCVideoViewManager
{
  private MobileRTCVideoView.VideoRenderer renderer;
  private static final String TAG = MobileRTCVideoView.class.getSimpleName();
  private MobileRTCVideoUnitRenderInfo activeRenderInfo;
  private MobileRTCVideoUnitRenderInfo previewRenderInfo;
  /**
   * Holds the share area as percentages of the view; non-null means a share unit is wanted, and
   * getContentWidth/getContentHeight dereference it.
   */
  private MobileRTCRenderInfo shareRenderInfo;
  /**
   * Resolution of the shared content; stays null until a nonzero size arrives and is cleared
   * whenever the share unit is removed.
   */
  private VideoSize shareDataSize;
  /**
   * Last share rectangle in view pixels, cached by getRendererUnitInfo; the coordinate conversions
   * and gesture code read it and fall back to identity or return early while it is null.
   */
  private RendererUnitInfo rendererUnitInfo;
  private Map<Long, MobileRTCVideoUnitRenderInfo> attendeeVideoUnits;
  /**
   * Tasks from runOrQueue that wait for the first surface size.
   */
  private LinkedList<Runnable> pendingTasks;
  /**
   * Copied from the renderer and passed to every SDKVideoUnitMgr call, so units of different views
   * stay apart.
   */
  private int groupIndex;
  private long shareUserId;
  /**
   * View pixels per content pixel; 0 before the first fit, which isAtFitScale treats as fit.
   */
  private double zoomScale;
  /**
   * Offset of the scaled content's top-left corner from the share rectangle; it is zero or
   * negative while the content is larger than the rectangle.
   */
  private float contentX;
  private float contentY;
  private int viewWidth;
  private int viewHeight;
  /**
   * Size of the drawn content, reported together with the offset in notifyDestAreaChanged.
   */
  private float scaledWidth;
  private float scaledHeight;
  private boolean isSurfaceReady;
  /**
   * Selects the letterbox branch in computeRendererUnitInfo and makes a new content size refit
   * instead of keeping the zoom.
   */
  private boolean isFitToScreen;
  /**
   * Scroll and fling do nothing while this is false.
   */
  private boolean isReceiving;
  private Scroller scroller;
  /**
   * Set by a scroll and cleared when a fling starts; a pending fling frame that sees it set stops
   * the fling.
   */
  private boolean isUserTouching;
  private Handler handler;
  private ISDKShareDataListener shareDataListener;
  /**
   * When true, onScroll drops a single event and clears the flag.
   */
  private boolean skipNextScroll;
  
  /**
   * The renderer must be non-null here, because its group index is read at once.
   */
  public ShareViewRenderController(MobileRTCVideoView.VideoRenderer renderer, ISDKShareDataListener shareDataListener)
  {
    viewWidth = 0;
    viewHeight = 0;
    groupIndex = 0;
    isSurfaceReady = false;
    shareUserId = 0L;
    attendeeVideoUnits = new HashMap();
    pendingTasks = new LinkedList();
    zoomScale = 0.0D;
    contentX = 0.0F;
    contentY = 0.0F;
    scaledWidth = 0.0F;
    scaledHeight = 0.0F;
    isReceiving = false;
    isFitToScreen = true;
    handler = new Handler();
    isUserTouching = false;
    skipNextScroll = false;
    // A DecelerateInterpolator with factor 1 makes each fling slow down toward its end.
    DecelerateInterpolator interpolator = new DecelerateInterpolator(1.0F);
    scroller = new Scroller(VideoBoxApplication.getInstance(), interpolator);
    this.renderer = renderer;
    groupIndex = renderer.getGroupIndex();
    this.shareDataListener = shareDataListener;
  }
  
  @Override
  public boolean addActiveVideoUnit(MobileRTCVideoUnitRenderInfo renderInfo)
  {
    boolean ret = ZoomMeetingState.isMeetingOperable(false);
    if (!ret) {
      return false;
    }
    if (renderInfo == null) {
      return false;
    }
    // Only one active unit is allowed; a second add fails until removeActiveVideoUnit.
    if (activeRenderInfo != null) {
      return false;
    }
    activeRenderInfo = renderInfo;
    // The info is kept even when the surface or key unit is not ready yet; createAllVideoUnits
    // builds it later, so true means accepted, not created.
    if ((!isRenderReady()) || (!ensureVideoUnitCreated())) {
      return true;
    }
    SDKVideoUnitMgr.getInstance().createActiveVideoUnit(activeRenderInfo, viewWidth, viewHeight, groupIndex);
    return true;
  }
  
  @Override
  public boolean addAttendeeVideoUnit(long watchingUserId, MobileRTCVideoUnitRenderInfo renderInfo)
  {
    boolean canOperateInMeeting = ZoomMeetingState.canOperateInMeeting();
    if (!canOperateInMeeting) {
      return false;
    }
    boolean isWebinarViewOnly = ZoomMeetingState.isWebinarViewOnly();
    if (isWebinarViewOnly) {
      return false;
    }
    if (renderInfo == null) {
      return false;
    }
    // Attendee units are keyed by the watched user id, and a second add for the same id is
    // rejected.
    boolean b = attendeeVideoUnits.containsKey(watchingUserId);
    if (b)
    {
      Log.e(TAG, "addAttendeeVideoUnit: already has a video unit for this userId.");
      return false;
    }
    attendeeVideoUnits.put(watchingUserId, renderInfo);
    if ((!isRenderReady()) || (!ensureVideoUnitCreated())) {
      return true;
    }
    SDKVideoUnitMgr.getInstance().createAttendeeVideoUnit(renderInfo, viewWidth, viewHeight, groupIndex, watchingUserId);
    return true;
  }
  
  @Override
  public boolean addPreviewVideoUnit(MobileRTCVideoUnitRenderInfo renderInfo)
  {
    if (renderInfo == null) {
      return false;
    }
    if (previewRenderInfo != null)
    {
      Log.e(TAG, "addPreviewVideoUnit: already has a preview video.");
      return false;
    }
    previewRenderInfo = renderInfo;
    if ((!isRenderReady()) || (!ensureVideoUnitCreated())) {
      return true;
    }
    SDKVideoUnitMgr.getInstance().createPreviewVideoUnit(previewRenderInfo, viewWidth, viewHeight, groupIndex);
    return true;
  }
  
  @Override
  public boolean addShareVideoUnit(long sharerUserId, MobileRTCRenderInfo renderInfo)
  {
    boolean inSilentMode = ZoomMeetingState.isInSilentMode();
    if (inSilentMode) {
      return false;
    }
    if (renderInfo == null) {
      return false;
    }
    if (shareRenderInfo != null) {
      return false;
    }
    shareRenderInfo = renderInfo;
    // The sharer id is kept so createAllVideoUnits can rebuild the share unit once the surface is
    // ready.
    shareUserId = sharerUserId;
    if ((!isRenderReady()) || (!ensureVideoUnitCreated())) {
      return true;
    }
    createShareUnit(sharerUserId, renderInfo);
    return true;
  }
  
  @Override
  public boolean onConfStatusChanged2(int status, long reason)
  {
    // Status 1 destroys every unit of the group and stops the renderer. Status 39 drops the units
    // but keeps the key unit and the listener registration. All other statuses are ignored.
    switch (status)
    {
    case 1: 
      destroy();
      break;
    case 39: 
      removeAllVideoUnits();
    }
    return true;
  }
  
  @Override
  public boolean onUserStatusChanged(int status, final long userId, int reason)
  {
    // Statuses 4 and 10 recheck that user's videos and status 6 rechecks the active videos. These
    // go through runOrQueue so they wait for the surface. Statuses 53 and 55 change share state at
    // once.
    switch (status)
    {
    case 4: 
      runOrQueue(new Runnable()
      {
        @Override
        public void run()
        {
          SDKVideoUnitMgr.getInstance().checkShowVideos(userId, groupIndex);
        }
      });
      break;
    case 6: 
      runOrQueue(new Runnable()
      {
        @Override
        public void run()
        {
          SDKVideoUnitMgr.getInstance().checkShowActiveVideos(groupIndex);
        }
      });
      break;
    case 10: 
      runOrQueue(new Runnable()
      {
        @Override
        public void run()
        {
          SDKVideoUnitMgr.getInstance().checkShowVideos(userId, groupIndex);
        }
      });
      break;
    case 53: 
      onShareUserReceivingStatus(userId);
      break;
    case 55: 
      onShareDataSizeChanged(userId);
    }
    return true;
  }
  
  @Override
  public void removeActiveVideoUnit()
  {
    // The manager is asked to destroy the unit only if one was added; the field is cleared either
    // way.
    if (activeRenderInfo != null) {
      SDKVideoUnitMgr.getInstance().destroyActiveVideoUnit(groupIndex);
    }
    activeRenderInfo = null;
  }
  
  @Override
  public void removeAllAttendeeVideoUnit()
  {
    SDKVideoUnitMgr.getInstance().destroyAllAttendeeVideoUnit(groupIndex);
    attendeeVideoUnits.clear();
  }
  
  @Override
  public void removeAllVideoUnits()
  {
    // The key unit survives, so later adds reuse it and do not restart the renderer or register
    // the listener again.
    SDKVideoUnitMgr.getInstance().destoryUnitsWithoutKeyByGroupIndex(groupIndex);
    activeRenderInfo = null;
    previewRenderInfo = null;
    if (shareRenderInfo != null)
    {
      shareDataListener.onShareUnitDestoryed();
      shareRenderInfo = null;
    }
    shareDataSize = null;
    attendeeVideoUnits.clear();
  }
  
  @Override
  public void removeAttendeeVideoUnit(long userId)
  {
    if (attendeeVideoUnits.containsKey(userId))
    {
      SDKVideoUnitMgr.getInstance().destroyAttendeeVideoUnit(userId, groupIndex);
      attendeeVideoUnits.remove(userId);
    }
  }
  
  @Override
  public void removePreviewVideoUnit()
  {
    if (previewRenderInfo != null) {
      SDKVideoUnitMgr.getInstance().destroyPreviewVideoUnit(groupIndex);
    }
    previewRenderInfo = null;
  }
  
  @Override
  public void removeShareVideoUnit()
  {
    // Unlike the other removals, the destroy call is made even when no share unit was added.
    // Clearing shareDataSize makes the next share start with a fresh fit.
    SDKVideoUnitMgr.getInstance().destroyShareVideoUnit(groupIndex);
    if (shareRenderInfo != null)
    {
      shareDataListener.onShareUnitDestoryed();
      shareRenderInfo = null;
    }
    shareDataSize = null;
  }
  
  @Override
  public float shareContentToViewX(float shareContentX)
  {
    // Maps a content pixel to a view pixel as x * zoomScale + unit left + contentX; for example
    // scale 2, left 100 and contentX -50 turn content x 30 into 60 + 100 - 50 = 110.
    if (rendererUnitInfo == null) {
      return shareContentX;
    }
    double scale = zoomScale;
    int left = rendererUnitInfo.left;
    float unUsed = contentX;
    return (float)(shareContentX * scale + left + unUsed);
  }
  
  @Override
  public float shareContentToViewY(float shareContentY)
  {
    if (rendererUnitInfo == null) {
      return shareContentY;
    }
    double scale = zoomScale;
    int top = rendererUnitInfo.top;
    float unUsed = contentY;
    return (float)(shareContentY * scale + top + unUsed);
  }
  
  private RendererUnitInfo getRendererUnitInfo()
  {
    // Without a valid share size a 16:9 placeholder is used, so a rectangle exists before the
    // first frame. The result is cached in rendererUnitInfo for the gestures and conversions.
    // shareRenderInfo must be non-null.
    VideoSize tempVideoSize = shareDataSize;
    if ((tempVideoSize != null) && (shareDataSize.width != 0) && (shareDataSize.height != 0)) {
      tempVideoSize = shareDataSize;
    } else {
      tempVideoSize = new VideoSize(16, 9);
    }
    rendererUnitInfo = computeRendererUnitInfo(tempVideoSize);
    return rendererUnitInfo;
  }
  
  @Override
  public void updateActiveVideoUnit(MobileRTCVideoUnitRenderInfo renderInfo)
  {
    boolean ret = ZoomMeetingState.isMeetingOperable(false);
    if (!ret) {
      return;
    }
    if (renderInfo == null) {
      return;
    }
    // Update only replaces a unit that was already added; otherwise it does nothing.
    if (activeRenderInfo == null) {
      return;
    }
    activeRenderInfo = renderInfo;
    if ((!isRenderReady()) || (!ensureVideoUnitCreated())) {
      return;
    }
    SDKVideoUnitMgr.getInstance().updateActiveVideoUnit(renderInfo, viewWidth, viewHeight, groupIndex);
  }
  
  @Override
  public void updateAttendeeVideoUnit(long userId, MobileRTCVideoUnitRenderInfo renderInfo)
  {
    boolean canOperateInMeeting = ZoomMeetingState.canOperateInMeeting();
    if (!canOperateInMeeting) {
      return;
    }
    if (renderInfo == null) {
      return;
    }
    boolean b = attendeeVideoUnits.containsKey(userId);
    if (!b) {
      return;
    }
    attendeeVideoUnits.put(userId, renderInfo);
    if (!isRenderReady()) {
      return;
    }
    SDKVideoUnitMgr.getInstance().updateAttendeeVideoUnit(renderInfo, viewWidth, viewHeight, groupIndex, userId);
  }
  
  @Override
  public void updatePreviewVideoUnit(MobileRTCVideoUnitRenderInfo renderInfo)
  {
    if (renderInfo == null) {
      return;
    }
    if (previewRenderInfo == null) {
      return;
    }
    previewRenderInfo = renderInfo;
    if ((!isRenderReady()) || (!ensureVideoUnitCreated())) {
      return;
    }
    SDKVideoUnitMgr.getInstance().updatePreviewVideoUnit(previewRenderInfo, viewWidth, viewHeight, groupIndex);
  }
  
  @Override
  public void updateShareVideoUnit(MobileRTCRenderInfo renderInfo)
  {
    if (renderInfo == null) {
      return;
    }
    if (shareRenderInfo == null) {
      return;
    }
    shareRenderInfo = renderInfo;
    if ((!isRenderReady()) || (!ensureVideoUnitCreated())) {
      return;
    }
    updateShareUnit();
  }
  
  @Override
  public float viewToShareContentX(float viewX)
  {
    // Inverse of shareContentToViewX: with scale 2, left 100 and contentX -50, view x 110 gives
    // (110 - 100 + 50) / 2 = 30.
    if (rendererUnitInfo == null) {
      return viewX;
    }
    double scale = zoomScale;
    float unUsed = viewX;
    int left = rendererUnitInfo.left;
    float unUsed1 = contentX;
    return (float)((unUsed - left - unUsed1) / scale);
  }
  
  @Override
  public float viewToShareContentY(float viewY)
  {
    if (rendererUnitInfo == null) {
      return viewY;
    }
    double scale = zoomScale;
    float unUsed = viewY;
    int top = rendererUnitInfo.top;
    float unUsed1 = contentY;
    return (float)((unUsed - top - unUsed1) / scale);
  }
  
  private void createShareUnit(long userId, MobileRTCRenderInfo renderInfo)
  {
    if (renderInfo == null) {
      return;
    }
    RendererUnitInfo rendererUnitInfo = getRendererUnitInfo();
    if (rendererUnitInfo == null) {
      return;
    }
    // A sharer id of 0 creates nothing, but the stored info stays.
    if (userId == 0L) {
      return;
    }
    long newViewOverlay = SDKVideoUnitMgr.getInstance().createShareVideoUnit(rendererUnitInfo, viewWidth, viewHeight, groupIndex, userId);
    // The manager returns -1 when creation fails; the listener hears about the unit, its rectangle
    // and its overlay handle only on success.
    if (-1L != newViewOverlay)
    {
      shareDataListener.onShareUnitCreated(userId);
      shareDataListener.onUpdateUnitShare(rendererUnitInfo, newViewOverlay);
    }
  }
  
  private boolean isAtFitScale()
  {
    // Any scale below 0.01, such as the initial 0, counts as fit; otherwise the scale must lie
    // within 0.01 of the level-0 scale.
    if (zoomScale < 0.01D) {
      return true;
    }
    double fitScale = getScaleForLevel(0);
    return Math.abs(zoomScale - fitScale) < 0.01D;
  }
  
  private boolean ensureVideoUnitCreated()
  {
    // The key unit is created at most once per group, and only that creation registers the
    // listener and starts the renderer. If it fails, callers keep their stored info but no unit is
    // built.
    boolean has = SDKVideoUnitMgr.getInstance().hasKeyVideoUnit(groupIndex);
    if (has) {
      return true;
    }
    if (SDKVideoUnitMgr.getInstance().createKeyVideoUnit(viewWidth, viewHeight, groupIndex))
    {
      SdkConfUIBridge.getInstance().addListener(this);
      if (renderer != null)
      {
        Log.i(TAG, "startRender: group index = " + groupIndex);
        renderer.startRenderer(renderer.getProperFPS());
      }
      return true;
    }
    return false;
  }
  
  public void resetState()
  {
    viewWidth = 0;
    viewHeight = 0;
    isSurfaceReady = false;
  }
  
  private void addPendingTask(Runnable task)
  {
    pendingTasks.add(task);
  }
  
  private void runPendingTasks()
  {
    // Tasks run in the order they were queued, then the queue is emptied.
    Iterator<Runnable> iter = pendingTasks.iterator();
    while (iter.hasNext()) {
      ((Runnable)iter.next()).run();
    }
    pendingTasks.clear();
  }
  
  private int getCurrentLevel()
  {
    // Returns the level i whose range from scale[i] up to, but not including, scale[i+1] holds
    // zoomScale. For scales 0.5, 1.8 and 4.0, a zoom of 1.5 gives level 0. A zoom at or above the
    // last scale, or one below the first such as 0, matches no range and returns the last level.
    int levelNum = getLevelsCount();
    double[] levelScales = new double[levelNum];
    for (int i = 0; i < levelNum; i++) {
      levelScales[i] = getScaleForLevel(i);
    }
    int i = 0;
    int n = levelNum - 1;
    for (; i < n; i++) {
      if ((zoomScale >= levelScales[i]) && (zoomScale < levelScales[(i + 1)])) {
        return i;
      }
    }
    return n;
  }
  
  private double getBaseScale()
  {
    DisplayMetrics metrics = VideoBoxApplication.getInstance().getResources().getDisplayMetrics();
    // density * 160 / 120; for example density 3 gives a base scale of 4.0.
    double baseScale = metrics.density * 160.0F / 120.0F;
    return baseScale;
  }
  
  private double getFitScale()
  {
    if (shareDataSize == null) {
      return 0.0D;
    }
    int width = getContentWidth();
    int height = getContentHeight();
    double fitWidth;
    // Compares aspect ratios by cross-multiplying to find the bounding side. For an area of
    // 1000x500 and content of 1920x1080, 1000*1080 exceeds 500*1920, so height bounds: fitWidth =
    // 500*1920/1080 ≈ 888.9, and the scale is about 0.463.
    if (width * shareDataSize.height > height * shareDataSize.width)
    {
      fitWidth = (double)height * shareDataSize.width / shareDataSize.height;
    }
    else
    {
      fitWidth = width;
    }
    double scale = fitWidth / shareDataSize.width;
    return scale;
  }
  
  private int getLevelsCount()
  {
    // Three levels are assumed until a valid size is known.
    if ((shareDataSize == null) || (shareDataSize.width == 0) || (shareDataSize.height == 0)) {
      return 3;
    }
    double baseScale = getBaseScale();
    float scaleWidth = (float)(shareDataSize.width * baseScale);
    float scaleHeight = (float)(shareDataSize.height * baseScale);
    // One level when the content already fits at the base scale; the height test is strict.
    if ((scaleWidth <= getContentWidth()) && (scaleHeight < getContentHeight())) {
      return 1;
    }
    // The middle scale lies two fifths of the way from 0 to fit + base. For a fit of 0.463 and a
    // base of 4.0 it is 4.463 * 0.4 ≈ 1.785; at that scale 1920 px becomes about 3428 and does not
    // fit 1000, so there are 3 levels.
    double zoomScale5 = (getFitScale() + baseScale) * 2.0D / 5.0D;
    float scaleWidth5 = (float)(shareDataSize.width * zoomScale5);
    float scaleHeight5 = (float)(shareDataSize.height * zoomScale5);
    if ((scaleWidth5 <= getContentWidth()) && (scaleHeight5 < getContentHeight())) {
      return 2;
    }
    return 3;
  }
  
  private double getScaleForLevel(int level)
  {
    if ((shareDataSize == null) || (shareDataSize.width == 0)) {
      return 1.0D;
    }
    double fitScale = getFitScale();
    double baseScale = getBaseScale();
    double zoomScale5 = (fitScale + baseScale) * 2.0D / 5.0D;
    int levelCount = getLevelsCount();
    // With a single level both branches yield fitScale.
    if (levelCount == 1)
    {
      if (fitScale > baseScale) {
        return fitScale;
      }
      return Math.min(fitScale, baseScale);
    }
    // With two levels, level 0 is fit and every other level is the base scale; with three, level 1
    // is the middle scale and levels of 2 or more use the base scale.
    if (levelCount == 2)
    {
      if (level == 0) {
        return fitScale;
      }
      return baseScale;
    }
    if (levelCount >= 3)
    {
      switch (level)
      {
      case 0: 
        return fitScale;
      case 1: 
        return zoomScale5;
      case 2: 
        return baseScale;
      }
      return baseScale;
    }
    Log.i(TAG, "scaleLevelToZoomValue, invalid levelsCount=" + levelCount);
    return 0.0D;
  }
  
  private int getContentHeight()
  {
    // Integer math truncates, for example 1080 * 50 / 100 = 540. shareRenderInfo must be set.
    return viewHeight * shareRenderInfo.heightPercent / 100;
  }
  
  private int getContentWidth()
  {
    return viewWidth * shareRenderInfo.widthPercent / 100;
  }
  
  private void scheduleFlingFrame()
  {
    // Runs one fling step every 40 ms on the thread that built the handler, and stops when the
    // user touches again or the fling reaches an edge.
    handler.postDelayed(new Runnable()
    {
      @Override
      public void run()
      {
        if (isUserTouching) {
          return;
        }
        boolean hasMoreFrame = computeFlingFrame();
        if (hasMoreFrame) {
          scheduleFlingFrame();
        }
      }
    }, 40L);
  }
  
  // Returns true while the fling is running and has reached neither edge.
  private boolean computeFlingFrame()
  {
    if (shareRenderInfo == null) {
      return false;
    }
    if (shareDataSize == null) {
      return false;
    }
    boolean hasMoreFrame = scroller.computeScrollOffset();
    if (!hasMoreFrame) {
      return false;
    }
    boolean maxX = false;
    boolean maxY = false;
    // The offset is clamped so the content's left edge never passes the rectangle's left and its
    // right edge never passes the rectangle's right. With a rectangle 1000 wide and content 3428
    // wide, contentX stays between -2428 and 0. Hitting an edge on either axis ends the fling on
    // both axes.
    contentX = scroller.getCurrX();
    if (contentX > 0.0F)
    {
      maxX = true;
      contentX = 0.0F;
    }
    else
    {
      float scaleWidth = (float)(zoomScale * shareDataSize.width);
      if (contentX + scaleWidth < rendererUnitInfo.width)
      {
        maxX = true;
        contentX = (rendererUnitInfo.width - scaleWidth);
      }
    }
    contentY = scroller.getCurrY();
    if (contentY > 0.0F)
    {
      maxY = true;
      contentY = 0.0F;
    }
    else
    {
      float scaleHeight = (float)(zoomScale * shareDataSize.height);
      if (contentY + scaleHeight < rendererUnitInfo.height)
      {
        maxY = true;
        contentY = (rendererUnitInfo.height - scaleHeight);
      }
    }
    notifyDestAreaChanged();
    
    return (!maxX) && (!maxY);
  }
  
  private void updateShareUnit()
  {
    // Recomputes the rectangle for the current zoom, sends it to the manager and passes the
    // returned overlay handle to the listener.
    RendererUnitInfo rendererUnitInfo = getRendererUnitInfo();
    if (rendererUnitInfo != null)
    {
      long newViewOverlay = SDKVideoUnitMgr.getInstance().updateShareVideoUnit(rendererUnitInfo, viewWidth, viewHeight, groupIndex);
      shareDataListener.onUpdateUnitShare(rendererUnitInfo, newViewOverlay);
    }
  }
  
  private void zoomToFitUnit()
  {
    Log.d(TAG, "zoomToFitUnit");
    if (rendererUnitInfo == null) {
      return;
    }
    // Level 0 always equals the fit scale, so isFitToScreen becomes true and the rectangle below
    // is letterboxed.
    zoomScale = getScaleForLevel(0);
    isFitToScreen = isAtFitScale();
    contentX = 0.0F;
    contentY = 0.0F;
    // The rectangle must be refreshed first, because the scaled size is then taken from it.
    updateShareUnit();
    scaledWidth = rendererUnitInfo.width;
    scaledHeight = rendererUnitInfo.height;
    notifyDestAreaChanged();
  }
  
  private boolean isRenderReady()
  {
    return isSurfaceReady;
  }
  
  private void notifyDestAreaChanged()
  {
    // The manager receives the values truncated to ints, while the listener gets the float values.
    if ((shareDataSize == null) || (shareDataSize.width == 0) || (shareDataSize.height == 0)) {
      return;
    }
    if (rendererUnitInfo == null) {
      return;
    }
    Log.i(TAG, "mContentX=" + (int)contentX + ", mContentY=" + (int)contentY + ", mScaleWidth=" + (int)scaledWidth + ", mScaleHeight=" + (int)scaledHeight);
    
    SDKVideoUnitMgr.getInstance().shareDestAreaChanged((int)contentX, (int)contentY, (int)scaledWidth, (int)scaledHeight, groupIndex);
    
    shareDataListener.onDestAreaChangedChanged(contentX, contentY, scaledWidth, scaledHeight);
  }
  
  private RendererUnitInfo computeRendererUnitInfo(VideoSize videoSize)
  {
    int srcWidth = videoSize.width;
    int srcHeight = videoSize.height;
    if ((srcWidth == 0) || (srcHeight == 0)) {
      return null;
    }
    int width = 0;
    int height = 0;
    int left = 0;
    int top = 0;
    
    int maxBoundWidth = getContentWidth();
    int maxBoundHeight = getContentHeight();
    
    // The letterbox branch is used only while fit mode is on and the zoom still equals the fit
    // scale.
    boolean adjust = (isFitToScreen) && (Math.abs(zoomScale - getFitScale()) < 0.01D);
    if (adjust)
    {
      // Letterbox example: an area of 1000x500 with a source of 1920x1080 is height-bound, giving
      // height 500, width 500*1920/1080 = 888, left (1000 - 888) / 2 = 56 and top 0.
      if (maxBoundWidth * srcHeight > maxBoundHeight * srcWidth)
      {
        height = maxBoundHeight;
        width = maxBoundHeight * srcWidth / srcHeight;
        left = (maxBoundWidth - width) / 2;
        top = 0;
      }
      else
      {
        width = maxBoundWidth;
        height = maxBoundWidth * srcHeight / srcWidth;
        
        left = 0;
        top = (maxBoundHeight - height) / 2;
      }
    }
    else
    {
      // When zoomed, each axis is capped at the area and centred when it is smaller.
      float scaledWidth = (float)(srcWidth * zoomScale);
      float scaledHeight = (float)(srcHeight * zoomScale);
      if (scaledWidth > maxBoundWidth)
      {
        width = maxBoundWidth;
        left = 0;
      }
      else
      {
        width = ((int)scaledWidth);
        left = (maxBoundWidth - width) / 2;
      }
      if (scaledHeight > maxBoundHeight)
      {
        height = maxBoundHeight;
        top = 0;
      }
      else
      {
        height = ((int)scaledHeight);
        top = (maxBoundHeight - height) / 2;
      }
    }
    // Shifts the rectangle by the share area's origin within the full view, for example 10 percent
    // of a 1080-wide view adds 108.
    left += viewWidth * shareRenderInfo.xPercent / 100;
    top += viewHeight * shareRenderInfo.yPercent / 100;
    
    RendererUnitInfo info = new RendererUnitInfo(left, top, width, height);
    return info;
  }
  
  public void onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
  {
    if (skipNextScroll)
    {
      skipNextScroll = false;
      return;
    }
    // The flag is set even when not receiving, so the touch still halts a fling in progress.
    isUserTouching = true;
    if (!isReceiving) {
      return;
    }
    // The gesture detector reports distance as previous minus current position, so subtracting
    // moves the content with the finger.
    contentX -= distanceX;
    contentY -= distanceY;
    clampContentPosition();
    notifyDestAreaChanged();
  }
  
  private void clampContentPosition()
  {
    if (rendererUnitInfo == null) {
      return;
    }
    if (shareDataSize == null) {
      return;
    }
    float scaledWidth = (float)(zoomScale * shareDataSize.width);
    float scaledHeight = (float)(zoomScale * shareDataSize.height);
    // Content wider than the rectangle keeps contentX between width - scaledWidth and 0. Narrower
    // content keeps it between 0 and width - scaledWidth. For a rectangle 1000 wide and content
    // 600 wide, 500 becomes 400 and -20 becomes 0. The Y axis follows the same rules.
    if (contentX > 0.0F)
    {
      if (scaledWidth >= rendererUnitInfo.width) {
        contentX = 0.0F;
      } else if (contentX + scaledWidth > rendererUnitInfo.width) {
        contentX = (rendererUnitInfo.width - scaledWidth);
      }
    }
    else if ((scaledWidth >= rendererUnitInfo.width) && (contentX + scaledWidth < rendererUnitInfo.width))
    {
      contentX = (rendererUnitInfo.width - scaledWidth);
    }
    else if (scaledWidth <= rendererUnitInfo.width) {
      contentX = 0.0F;
    }
    if (contentY > 0.0F)
    {
      if (scaledHeight >= rendererUnitInfo.height) {
        contentY = 0.0F;
      } else if (contentY + scaledHeight > rendererUnitInfo.height) {
        contentY = (rendererUnitInfo.height - scaledHeight);
      }
    }
    else if ((scaledHeight >= rendererUnitInfo.height) && (contentY + scaledHeight < rendererUnitInfo.height))
    {
      contentY = (rendererUnitInfo.height - scaledHeight);
    }
    else if (scaledHeight <= rendererUnitInfo.height) {
      contentY = 0.0F;
    }
  }
  
  /**
   * Converts view coordinates to coordinates relative to the share rectangle.
   */
  private float toUnitLocalX(float x)
  {
    if (rendererUnitInfo == null) {
      return x;
    }
    return x - rendererUnitInfo.left;
  }
  
  private float toUnitLocalY(float y)
  {
    if (rendererUnitInfo == null) {
      return y;
    }
    return y - rendererUnitInfo.top;
  }
  
  private void onShareDataSizeChanged(long userId)
  {
    if (shareRenderInfo == null) {
      return;
    }
    Log.i(TAG, "onShareDataSizeChanged, userId=" + userId);
    ShareSessionMgr shareSessionMgr = ConfMgr.getInstance().getShareObj();
    if (shareSessionMgr == null) {
      return;
    }
    // Without an earlier valid size, the first size that arrives always triggers a fit.
    boolean shouldResetView = true;
    if ((shareDataSize != null) && (shareDataSize.width != 0) && (shareDataSize.height != 0)) {
      shouldResetView = false;
    }
    VideoSize newSize = shareSessionMgr.getShareDataResolution(userId);
    if (newSize == null) {
      return;
    }
    if ((newSize.width == 0) || (newSize.height == 0)) {
      return;
    }
    // The level is taken under the previous size, so a size with fewer levels pulls the zoom back.
    int currentLevel = getCurrentLevel();
    shareDataSize = newSize;
    Log.i(TAG, "onShareDataSizeChanged: size=" + shareDataSize.width + ", " + shareDataSize.height);
    shareDataListener.onShareSourceDataSizeChanged(shareDataSize.width, shareDataSize.height);
    if ((shareDataSize == null) || (shareDataSize.width == 0) || (shareDataSize.height == 0)) {
      return;
    }
    // In fit mode the view refits. Otherwise the zoom is kept but capped to the new level count:
    // zoomed at level 2 of 3 with a new size that has 2 levels, the scale drops to level 1, which
    // is the base scale.
    if ((shouldResetView) || (isFitToScreen))
    {
      zoomToFitUnit();
    }
    else
    {
      int levelCount = getLevelsCount();
      if (currentLevel >= levelCount) {
        zoomScale = getScaleForLevel(levelCount - 1);
      }
      isFitToScreen = isAtFitScale();
      updateShareUnit();
      // Runs after updateShareUnit so the clamp uses the new rectangle.
      clampContentPosition();
      if (isFitToScreen)
      {
        if (rendererUnitInfo != null)
        {
          scaledWidth = rendererUnitInfo.width;
          scaledHeight = rendererUnitInfo.height;
        }
      }
      else
      {
        scaledWidth = ((float)(zoomScale * shareDataSize.width));
        scaledHeight = ((float)(zoomScale * shareDataSize.height));
      }
      notifyDestAreaChanged();
    }
  }
  
  private void onShareUserReceivingStatus(long userId)
  {
    CmmUser cmmUser = ConfMgr.getInstance().getUserById(userId);
    if (cmmUser == null)
    {
      Log.i(TAG, "onShareUserReceivingStatus, cannot get user. userId=" + userId);
      return;
    }
    ConfAppProtos.CmmShareStatus shareStatus = cmmUser.getShareStatusObj();
    if (shareStatus == null)
    {
      Log.i(TAG, "onShareUserReceivingStatus, cannot get share status.");
      return;
    }
    // The listener hears about the status before the local flag changes.
    shareDataListener.onShareUserReceivingStatus(userId);
    
    boolean isReceiving = shareStatus.getIsReceiving();
    Log.i(TAG, "onShareUserReceivingStatus, userId=" + userId + ", isReceiving=" + isReceiving);
    if (isReceiving)
    {
      this.isReceiving = true;
      // When receiving starts, the size check runs at once, so the first content shown is fitted.
      onShareDataSizeChanged(userId);
    }
    else
    {
      this.isReceiving = false;
    }
  }
  
  public void destroy()
  {
    // Removes every unit, including the key unit, and unregisters so no further conference
    // callbacks arrive; shareRenderInfo and the other stored infos are kept.
    SDKVideoUnitMgr.getInstance().destoryUnitsByGroupIndex(groupIndex);
    if (shareRenderInfo != null) {
      shareDataListener.onShareUnitDestoryed();
    }
    SdkConfUIBridge.getInstance().removeListener(this);
    if (renderer != null)
    {
      Log.i(TAG, "onDestroy: group index = " + groupIndex);
      renderer.stopRenderAfterRun();
    }
  }
  
  public void setIdle(boolean isIdle)
  {
    SDKVideoUnitMgr.getInstance().onIdle(groupIndex, isIdle);
  }
  
  public void onGLSurfaceChanged(int width, int height)
  {
    Log.i(TAG, "onGLSurfaceChanged: groupIndex = " + groupIndex + ", width=" + width + ", height=" + height);
    // A first size, when both dimensions are still 0 (at start or after resetState), runs the
    // queued tasks and then builds every stored unit; later sizes only resize the existing ones.
    if ((viewWidth == 0) && (viewHeight == 0))
    {
      viewWidth = width;
      viewHeight = height;
      if ((viewWidth > 0) && (viewHeight > 0)) {
        isSurfaceReady = true;
      }
      runPendingTasks();
      createAllVideoUnits();
    }
    else
    {
      viewWidth = width;
      viewHeight = height;
      SDKVideoUnitMgr.getInstance().onGLViewSizeChanged(width, height, groupIndex);
      
      updateAllVideoUnits();
    }
  }
  
  private void createAllVideoUnits()
  {
    // With nothing stored, it returns before the key unit exists, so the renderer is not started
    // for an empty view.
    if ((previewRenderInfo == null) && (activeRenderInfo == null) && (shareRenderInfo == null))
    {
      boolean isEmpty = attendeeVideoUnits.size() == 0;
      if (isEmpty) {
        return;
      }
    }
    boolean ret = ensureVideoUnitCreated();
    if (!ret) {
      return;
    }
    if (previewRenderInfo != null) {
      SDKVideoUnitMgr.getInstance().createPreviewVideoUnit(previewRenderInfo, viewWidth, viewHeight, groupIndex);
    }
    if (activeRenderInfo != null) {
      SDKVideoUnitMgr.getInstance().createActiveVideoUnit(activeRenderInfo, viewWidth, viewHeight, groupIndex);
    }
    for (Map.Entry<Long, MobileRTCVideoUnitRenderInfo> info : attendeeVideoUnits.entrySet())
    {
      long watchingUserId = ((Long)info.getKey()).longValue();
      MobileRTCVideoUnitRenderInfo renderUnitInfo = (MobileRTCVideoUnitRenderInfo)info.getValue();
      
      SDKVideoUnitMgr.getInstance().createAttendeeVideoUnit(renderUnitInfo, viewWidth, viewHeight, groupIndex, watchingUserId);
    }
    if (shareRenderInfo != null) {
      createShareUnit(shareUserId, shareRenderInfo);
    }
  }
  
  private void updateAllVideoUnits()
  {
    if (previewRenderInfo != null) {
      SDKVideoUnitMgr.getInstance().updatePreviewVideoUnit(previewRenderInfo, viewWidth, viewHeight, groupIndex);
    }
    if (activeRenderInfo != null) {
      SDKVideoUnitMgr.getInstance().updateActiveVideoUnit(activeRenderInfo, viewWidth, viewHeight, groupIndex);
    }
    for (Map.Entry<Long, MobileRTCVideoUnitRenderInfo> info : attendeeVideoUnits.entrySet())
    {
      long watchingUserId = ((Long)info.getKey()).longValue();
      MobileRTCVideoUnitRenderInfo renderUnitInfo = (MobileRTCVideoUnitRenderInfo)info.getValue();
      
      SDKVideoUnitMgr.getInstance().updateAttendeeVideoUnit(renderUnitInfo, viewWidth, viewHeight, groupIndex, watchingUserId);
    }
    if (shareRenderInfo != null)
    {
      // The share rectangle is recomputed for the new view size.
      RendererUnitInfo rendererUnitInfo = getRendererUnitInfo();
      SDKVideoUnitMgr.getInstance().updateShareVideoUnit(rendererUnitInfo, viewWidth, viewHeight, groupIndex);
    }
  }
  
  public void runOrQueue(Runnable task)
  {
    if (task == null) {
      return;
    }
    // While the surface is not ready, tasks wait in the queue; resetState puts the controller back
    // into this mode.
    if (isSurfaceReady) {
      task.run();
    } else {
      addPendingTask(task);
    }
  }
  
  public void onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
  {
    if (!isReceiving) {
      return;
    }
    if (!isRenderReady()) {
      return;
    }
    if (rendererUnitInfo == null) {
      return;
    }
    if (shareDataSize == null) {
      return;
    }
    // A positive velocity moves toward offset 0; a negative one moves toward the far edge, where
    // the content's end meets the rectangle.
    if (velocityX > 0.0F) {
      scroller.setFinalX(0);
    } else {
      scroller.setFinalX((int)(rendererUnitInfo.width - (float)(zoomScale * shareDataSize.width)));
    }
    if (velocityY > 0.0F) {
      scroller.setFinalY(0);
    } else {
      scroller.setFinalY((int)(rendererUnitInfo.height - (float)(zoomScale * shareDataSize.height)));
    }
    float startVelocityX = velocityX;
    float startVelocityY = velocityY;
    
    int maxVelocity = ZmUIUtils.dip2px(VideoBoxApplication.getInstance(), 1500.0F);
    // The faster axis is capped at 1500 dp/s and the other axis scaled by the same ratio, which
    // keeps the direction. With vx 6000, vy 3000 and a cap of 4500 px, the ratio is 0.5, so vx
    // becomes 4500 and vy 2250. The 0.1 substitute avoids dividing by zero when both speeds are 0.
    if (Math.abs(velocityX) > Math.abs(velocityY))
    {
      if (velocityX == 0.0F) {
        velocityX = 0.1F;
      }
      startVelocityY = velocityY / velocityX;
      if (velocityX > maxVelocity) {
        velocityX = maxVelocity;
      } else if (velocityX < -maxVelocity) {
        velocityX = -maxVelocity;
      }
      startVelocityX = velocityX;
      startVelocityY *= velocityX;
    }
    else
    {
      if (velocityY == 0.0F) {
        velocityY = 0.1F;
      }
      startVelocityX = velocityX / velocityY;
      if (velocityY > maxVelocity) {
        velocityY = maxVelocity;
      } else if (velocityY < -maxVelocity) {
        velocityY = -maxVelocity;
      }
      startVelocityY = velocityY;
      startVelocityX *= velocityY;
    }
    int startX = (int)contentX;
    int startY = (int)contentY;
    // The scroller gets the full int range; computeFlingFrame does the clamping to the edges.
    int minX = -2147483648;
    int maxX = 2147483647;
    
    int minY = -2147483648;
    int maxY = 2147483647;
    
    scroller.fling(startX, startY, (int)startVelocityX, (int)startVelocityY, minX, maxX, minY, maxY);
    
    // Clearing the flag lets the frame loop run until the next scroll.
    isUserTouching = false;
    scheduleFlingFrame();
  }
  
  public void onDoubleTap(MotionEvent e)
  {
    if ((shareDataSize == null) || (shareDataSize.width == 0) || (shareDataSize.height == 0)) {
      return;
    }
    int levelCount = getLevelsCount();
    
    int currentLevel = getCurrentLevel();
    // Double tap steps to the next level and wraps to a fit. With 3 levels, 0 goes to 1, 1 to 2
    // and 2 back to a fit. With a single level the target equals the current level and nothing
    // changes.
    int targetLevel = (currentLevel + 1) % levelCount;
    if (targetLevel == currentLevel) {
      return;
    }
    if (targetLevel == 0) {
      zoomToFitUnit();
    } else {
      zoomToLevel(targetLevel, e.getX(), e.getY());
    }
  }
  
  private void zoomToLevel(int level, float x, float y)
  {
    double zoomScale = getScaleForLevel(level);
    zoomToScale(zoomScale, x, y);
  }
  
  private void zoomToScale(double zoomScale, float x, float y)
  {
    double oldScale = this.zoomScale;
    double scale = zoomScale;
    this.zoomScale = scale;
    isFitToScreen = isAtFitScale();
    
    // The content point under the tap is found with the old scale and offset before the rectangle
    // changes, so the same point can be centred after the zoom.
    PointF contentPoint = toShareContentPoint(toUnitLocalX(x), toUnitLocalY(y), oldScale);
    
    updateShareUnit();
    if ((shareDataSize == null) || (shareDataSize.width == 0)) {
      return;
    }
    float contentX = contentPoint.x;
    float contentY = contentPoint.y;
    scaledWidth = ((float)(shareDataSize.width * zoomScale));
    scaledHeight = ((float)(shareDataSize.height * zoomScale));
    centerContent(contentX, contentY);
  }
  
  private void centerContent(float contentX, float contentY)
  {
    if (rendererUnitInfo == null) {
      return;
    }
    // Places the content point at the rectangle's centre. With a width of 1000, scale 2 and point
    // x 300: 500 - 600 = -100. The clamp may then move it away from the centre near an edge.
    this.contentX = (rendererUnitInfo.width / 2 - (float)(zoomScale * contentX));
    this.contentY = (rendererUnitInfo.height / 2 - (float)(zoomScale * contentY));
    
    clampContentPosition();
    notifyDestAreaChanged();
  }
  
  private PointF toShareContentPoint(float x, float y, double zoomScale)
  {
    // Inverse of the view mapping in unit-local space, using the scale given rather than the
    // current one.
    float localX = x - contentX;
    float localY = y - contentY;
    return new PointF((float)(localX / zoomScale), (float)(localY / zoomScale));
  }
}
