/*
 * A drop-zone container that holds only CellLayout pages, lays them side by side, and draws and
 * edits just the page at currentScreen, which is only ever set to 0 in this class. The
 * DragController drives the drag through beginDrag, onDragEnter, onDragOver, onDragExit,
 * acceptDrop, onDrop and onDropCompleted, and these share state in fields: dragItem names the item
 * being moved, occupancyMap caches which cells are taken, and dropCell holds the chosen cell. Any
 * step that changes a page's children calls releaseOccupancy first, so the next lookup rebuilds
 * the map. Icons placed here are marked as in the dock, receive the shared long-click listener,
 * and folder icons that are drop targets are registered with the controller. Package updates are
 * applied to every page, some through Runnables posted to run later on the UI thread.
 */
package com.melvedor.iphone5.ios6;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.HashSet;

public class Dock
  extends ViewGroup
  implements DragSource, PageScroller, DropTarget
{
  /**
   * Must be set through setDragController before icons are added or dragged, because folder drop
   * targets are registered with it and drags are started through it.
   */
  DragController dragController;
  /**
   * Lazily built from the current page by findDropCell or acceptDrop, with the dragged view passed
   * to getCellInfo, and discarded by releaseOccupancy.
   */
  private CellInfo occupancyMap;
  Launcher launcher;
  /**
   * Set by beginDrag or onDragEnter and cleared at the end of onDrop; onDragOver, onDropCompleted
   * and the drop animation read it.
   */
  private CellInfo dragItem;
  /**
   * Index of the page that takes drops and is the only one drawn.
   */
  private int currentScreen;
  /**
   * Reused as the recycle array for findNearestVacantArea and holds [cellX, cellY] of the last
   * chosen cell.
   */
  private int[] dropCell = null;
  private IconCache iconCache;
  /**
   * Kept so icons added later through placeIcon or addViewToScreen get the same listener as the
   * existing ones.
   */
  private OnLongClickListener longClickListener;
  /**
   * Output array that findCellForSpan fills in acceptDrop.
   */
  private int[] tempPosition = new int[2];
  private int[] dropPosition = new int[2];
  
  public Dock(Context paramContext)
  {
    this(paramContext, null);
  }
  
  public Dock(Context paramContext, AttributeSet paramAttributeSet)
  {
    this(paramContext, paramAttributeSet, 0);
  }
  
  public Dock(Context paramContext, AttributeSet paramAttributeSet, int paramInt)
  {
    super(paramContext, paramAttributeSet, paramInt);
    this.currentScreen = 0;
    this.occupancyMap = null;
    // The cast requires the application object to be a LauncherApplication; refreshPackageIcons
    // resolves icons through this cache.
    this.iconCache = ((LauncherApplication)paramContext.getApplicationContext()).getIconCache();
    setHapticFeedbackEnabled(false);
  }
  
  /**
   * Appends the icon rather than inserting it at index 0.
   */
  private void addIconToCell(int x, int y, Object dragInfo, CellLayout paramCellLayout, DragView paramDragView)
  {
    placeIcon(x, y, dragInfo, paramCellLayout, false, paramDragView);
  }
  
  /**
   * Puts a dropped icon on the page. The view is added only if it is not already a child;
   * insertAtFirst inserts it at index 0 instead of appending (-1). The shortcut drag listener
   * removed in beginDrag is registered again here.
   */
  private void placeIcon(int x, int y, Object dragInfo, CellLayout paramCellLayout, boolean insertAtFirst, DragView paramDragView)
  {
    // dragInfo must be a CellInfo whose view is an AppIcon with an ItemInfo tag and
    // CellLayoutParams; any other type throws ClassCastException in the casts below.
    View localView = ((CellInfo)dragInfo).view;
    ((AppIcon)localView).getIconView().setInDock(true);
    if (paramCellLayout.indexOfChild(localView) < 0) {
      paramCellLayout.addView(localView, insertAtFirst ? 0 : -1);
    }
    localView.setHapticFeedbackEnabled(false);
    localView.setOnLongClickListener(this.longClickListener);
    // A folder icon that can take drops is registered again so items can be dropped into it while
    // it sits in the dock.
    if ((((AppIcon)localView).isFolderIcon()) && ((((AppIcon)localView).getIconView() instanceof DropTarget)))
    {
      DropTarget localDropTarget1 = (DropTarget)((AppIcon)localView).getIconView();
      this.dragController.addDropTarget(localDropTarget1);
    }
    // Searches for a 1x1 cell only, nearest to the pixel point (x, y), and reuses or builds
    // occupancyMap for the search.
    this.dropCell = findDropCell(x, y, 1, 1, localView, paramCellLayout, this.dropCell);
    CellLayoutParams localParams = (CellLayoutParams)localView.getLayoutParams();
    localParams.cellX = this.dropCell[0];
    localParams.cellY = this.dropCell[1];
    ItemInfo localItemTag = (ItemInfo)localView.getTag();
    // The value -101 is the same one onDrop writes for moves within the dock, and screen records
    // the page.
    localItemTag.container = -101L;
    localItemTag.screen = this.currentScreen;
    // The committed position is followed by refreshCells so the page's cell bookkeeping matches
    // the new child.
    paramCellLayout.commitPosition(localView, this.dropCell);
    paramCellLayout.refreshCells();
    // The animation runs only when a DragView is passed and the platform has Honeycomb's animation
    // classes; it animates dragItem's view, so dragItem must be set. Both current callers pass
    // null, so no animation runs from here.
    if ((paramDragView != null) && (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)) {
      this.launcher.getDragLayer().animateViewIntoPosition(paramDragView, this.dragItem.view);
    }
  }
  
  /**
   * Reuses the cached occupancy map when one exists; recycle lets the result be written into an
   * existing array instead of a new one.
   */
  private int[] findDropCell(int x, int y, int spanX, int spanY, View paramView, CellLayout paramCellLayout, int[] recycle)
  {
    if (this.occupancyMap == null) {
      this.occupancyMap = paramCellLayout.getCellInfo(null, paramView);
    }
    return paramCellLayout.findNearestVacantArea(x, y, spanX, spanY, this.occupancyMap, recycle);
  }
  
  /**
   * Nulling the map makes the next findDropCell or acceptDrop rebuild it from the current
   * children.
   */
  private void releaseOccupancy()
  {
    if (this.occupancyMap != null)
    {
      this.occupancyMap.release();
      this.occupancyMap = null;
    }
  }
  
  private CellLayout getCurrentLayout()
  {
    // Throws ClassCastException if the child at currentScreen is not a CellLayout, which the
    // addView overrides prevent.
    return (CellLayout)getChildAt(this.currentScreen);
  }
  
  /**
   * Adds an icon at a known cell, reusing the view's existing CellLayoutParams when present and
   * overwriting its cell and span; for example x=2, y=0, spanX=1, spanY=1 places a single-cell
   * icon in column 2 of row 0.
   */
  void addViewToScreen(View paramView, int screen, int x, int y, int spanX, int spanY, boolean insertAtFirst)
  {
    // An out-of-range page index is logged and the view is not added; no exception is raised.
    if ((screen < 0) || (screen >= getChildCount()))
    {
      Log.e("Launcher.Dock", "The screen must be >= 0 and < " + getChildCount() + " (was " + screen + "); skipping child");
      return;
    }
    // The occupancy cache is dropped before the page's children change, so later searches see the
    // new view.
    releaseOccupancy();
    CellLayout localCellLayout = (CellLayout)getChildAt(screen);
    CellLayoutParams localParams = (CellLayoutParams)paramView.getLayoutParams();
    if (localParams == null) {
      localParams = new CellLayoutParams(x, y, spanX, spanY);
    } else {
      localParams.cellX = x;
      localParams.cellY = y;
      localParams.spanX = spanX;
      localParams.spanY = spanY;
    }
    ((AppIcon)paramView).getIconView().setInDock(true);
    localCellLayout.addView(paramView, insertAtFirst ? 0 : -1, localParams);
    // Folder views skip the haptic and long-click setup, while every other view gets the dock's
    // listener.
    if (!(paramView instanceof Folder))
    {
      paramView.setHapticFeedbackEnabled(false);
      paramView.setOnLongClickListener(this.longClickListener);
    }
    // Folder icons that implement DropTarget are registered so items can be dropped onto them.
    if ((((AppIcon)paramView).isFolderIcon()) && ((((AppIcon)paramView).getIconView() instanceof DropTarget)))
    {
      DropTarget localDropTarget = (DropTarget)((AppIcon)paramView).getIconView();
      this.dragController.addDropTarget(localDropTarget);
    }
  }
  
  @Override
  public void onDropCompleted(View target, boolean success, Object dragInfo, DragView dragView)
  {
    // Every page has its drag state and highlight reset, whatever the outcome, and the occupancy
    // cache is discarded.
    int i = getChildCount();
    for (int j = 0; j < i; j++)
    {
      CellLayout localCellLayout = (CellLayout)getChildAt(j);
      localCellLayout.resetDragState();
      localCellLayout.resetHighlight();
    }
    releaseOccupancy();
    if (success)
    {
      // On a successful drop onto another target, the page the item left, recorded in lastScreen
      // by onDragExit or beginDrag, is refreshed. After a drop onto the dock itself, onDrop has
      // already cleared dragItem, so nothing more runs.
      if ((target != this) && (this.dragItem != null))
      {
        CellLayout localCellLayout = (CellLayout)getChildAt(this.dragItem.lastScreen);
        localCellLayout.refreshCells();
      }
    }
    else if (this.dragItem != null)
    {
      // On a failed drop the page at lastScreen is asked to put the dragged view back through
      // onDropAborted.
      CellLayout localCellLayout = (CellLayout)getChildAt(this.dragItem.lastScreen);
      localCellLayout.onDropAborted(this.dragItem.view, null);
    }
  }
  
  /**
   * Passes the launcher to every page, so pages added after this call do not receive it.
   */
  void setLauncher(Launcher paramLauncher)
  {
    this.launcher = paramLauncher;
    int i = getChildCount();
    for (int j = 0; j < i; j++)
    {
      CellLayout localCellLayout = (CellLayout)getChildAt(j);
      localCellLayout.setLauncher(paramLauncher);
    }
  }
  
  /**
   * Requires dragItem to be set by beginDrag or onDragEnter. Records the page the item left so
   * onDropCompleted can refresh or restore that page.
   */
  @Override
  public void onDragExit(DragSource source, int x, int y, int xOffset, int yOffset, DragView dragView, Object dragInfo, DropTarget target)
  {
    // The view is removed with removeViewInLayout, which skips the layout request that removeView
    // would make, and refreshCells updates the page's occupancy afterwards.
    CellLayout localCellLayout = (CellLayout)getChildAt(this.currentScreen);
    localCellLayout.resetHighlight();
    releaseOccupancy();
    this.dragItem.lastScreen = this.currentScreen;
    // Registers the dock as the source of the current drag with the controller.
    this.dragController.setDragSource(this);
    localCellLayout.removeViewInLayout(this.dragItem.view);
    localCellLayout.refreshCells();
  }
  
  /**
   * Does nothing unless the view is in touch mode; otherwise records the current page as both
   * screen and lastScreen and marks the icon as no longer in the dock.
   */
  void beginDrag(CellInfo paramCellInfo, boolean paramBoolean)
  {
    View localView = paramCellInfo.view;
    if (!localView.isInTouchMode()) {
      return;
    }
    this.dragItem = paramCellInfo;
    this.dragItem.screen = this.currentScreen;
    this.dragItem.lastScreen = this.currentScreen;
    ((AppIcon)localView).getIconView().setInDock(false);
    // A dragged folder is unregistered as a drop target for the length of the drag; placeIcon or
    // onDrop register it again.
    if ((((AppIcon)localView).isFolderIcon()) && ((((AppIcon)localView).getIconView() instanceof DropTarget)))
    {
      DropTarget localDropTarget1 = (DropTarget)((AppIcon)localView).getIconView();
      this.dragController.removeDropTarget(localDropTarget1);
    }
    ((CellLayout)getChildAt(this.currentScreen)).onDragChild(localView);
    // Starts a move drag with the CellInfo as the drag info, so the drop targets receive this same
    // object.
    this.dragController.startDrag(localView, this, paramCellInfo, DragController.DRAG_ACTION_MOVE, false);
    invalidate();
  }
  
  public void setDragController(DragController paramDragController)
  {
    this.dragController = paramDragController;
  }
  
  /**
   * Collects the distinct package names of the given apps, so two components of one package add
   * one entry, and posts an UninstalledAppsCleaner for each CellLayout page so the work runs later
   * on the UI thread.
   */
  void updateIconsForPackages(ArrayList<AppInfo> paramArrayList)
  {
    int i = getChildCount();
    PackageManager localPackageManager = getContext().getPackageManager();
    HashSet localHashSet = new HashSet();
    for (int j = 0; j < paramArrayList.size(); j++) {
      localHashSet.add(paramArrayList.get(j).componentName.getPackageName());
    }
    for (int j = 0; j < i; j++) {
      if ((getChildAt(j) instanceof CellLayout)) {
        post(new UninstalledAppsCleaner(this, (CellLayout)getChildAt(j), localHashSet, paramArrayList, localPackageManager));
      }
    }
  }
  
  /**
   * Looks in the cached occupancy map for any free area of the item's span. When none exists, it
   * removes the dragged view from the page, which onDragEnter may have inserted, and refuses the
   * drop.
   */
  @Override
  public boolean acceptDrop(DragSource source, int x, int y, int xOffset, int yOffset, DragView dragView, Object dragInfo)
  {
    CellLayout localCellLayout = getCurrentLayout();
    CellInfo localCellInfo = (CellInfo)dragInfo;
    int i = localCellInfo == null ? 1 : localCellInfo.spanX;
    int j = localCellInfo == null ? 1 : localCellInfo.spanY;
    View localView = localCellInfo.view;
    ItemInfo localItemTag = (ItemInfo)localView.getTag();
    if (this.occupancyMap == null) {
      this.occupancyMap = localCellLayout.getCellInfo(null, localCellInfo == null ? null : localCellInfo.view);
    }
    boolean bool = this.occupancyMap.findCellForSpan(this.tempPosition, i, j, false);
    if (!bool)
    {
      Log.d("Launcher.Dock", "acceptDrop() remove view");
      localCellLayout.removeView(localView);
    }
    return bool;
  }
  
  /**
   * Each addView overload accepts only CellLayout children and throws IllegalArgumentException for
   * anything else, which the many casts to CellLayout in this class rely on.
   */
  @Override
  public void addView(View paramView)
  {
    if (!(paramView instanceof CellLayout)) {
      throw new IllegalArgumentException("A Workspace can only have CellLayout children.");
    }
    super.addView(paramView);
  }
  
  @Override
  public void addView(View paramView, int paramInt)
  {
    if (!(paramView instanceof CellLayout)) {
      throw new IllegalArgumentException("A Workspace can only have CellLayout children.");
    }
    super.addView(paramView, paramInt);
  }
  
  @Override
  public void addView(View paramView, int width, int height)
  {
    if (!(paramView instanceof CellLayout)) {
      throw new IllegalArgumentException("A Workspace can only have CellLayout children.");
    }
    super.addView(paramView, width, height);
  }
  
  @Override
  public void addView(View paramView, int paramInt, LayoutParams paramLayoutParams)
  {
    if (!(paramView instanceof CellLayout)) {
      throw new IllegalArgumentException("A Workspace can only have CellLayout children.");
    }
    super.addView(paramView, paramInt, paramLayoutParams);
  }
  
  @Override
  public void addView(View paramView, LayoutParams paramLayoutParams)
  {
    if (!(paramView instanceof CellLayout)) {
      throw new IllegalArgumentException("A Workspace can only have CellLayout children.");
    }
    super.addView(paramView, paramLayoutParams);
  }
  
  @Override
  public void onDrop(DragSource source, int x, int y, int xOffset, int yOffset, DragView dragView, Object dragInfo)
  {
    CellLayout localCellLayout = getCurrentLayout();
    // A drop from another source is placed as a new 1x1 icon; a move within the dock instead keeps
    // the item's own span and needs dragItem to be set.
    if (source != this)
    {
      // Subtracting the offsets turns the touch point into the drag view's top-left corner; for
      // example x=120 with xOffset=30 gives 90.
      addIconToCell(x - xOffset, y - yOffset, dragInfo, localCellLayout, null);
    }
    else if (this.dragItem != null)
    {
      View localView = this.dragItem.view;
      this.dropCell = findDropCell(x - xOffset, y - yOffset, this.dragItem.spanX, this.dragItem.spanY, localView, localCellLayout, this.dropCell);
      CellLayoutParams localParams = (CellLayoutParams)localView.getLayoutParams();
      localParams.cellX = this.dropCell[0];
      localParams.cellY = this.dropCell[1];
      ItemInfo localItemTag = (ItemInfo)localView.getTag();
      localItemTag.container = -101L;
      localItemTag.screen = this.currentScreen;
      ((AppIcon)localView).getIconView().setInDock(true);
      localCellLayout.commitPosition(localView, this.dropCell);
      // A folder icon is registered again as a drop target, after beginDrag removed it.
      if ((((AppIcon)localView).isFolderIcon()) && ((((AppIcon)localView).getIconView() instanceof DropTarget)))
      {
        DropTarget localDropTarget = (DropTarget)((AppIcon)localView).getIconView();
        this.dragController.addDropTarget(localDropTarget);
      }
    }
    // Clearing dragItem here ends the drag for onDragOver and makes onDropCompleted skip its
    // refresh and restore branches.
    this.dragItem = null;
  }
  
  /**
   * Both paging callbacks do nothing, so a drag never moves the dock to another page.
   */
  @Override
  public void moveToPrevious() {}
  
  @Override
  public void moveToNext() {}
  
  /**
   * The dragged view is inserted only while the page holds fewer than 4 children and the view is
   * not already on it; the same limit of 4 is used by isFull.
   */
  @Override
  public void onDragEnter(DragSource source, int x, int y, int xOffset, int yOffset, DragView dragView, Object dragInfo)
  {
    // The occupancy cache is discarded so the next search rebuilds it with this drag's view;
    // dragInfo must be a CellInfo.
    releaseOccupancy();
    this.dragItem = ((CellInfo)dragInfo);
    this.dragItem.screen = this.currentScreen;
    View localView = this.dragItem.view;
    CellLayout localCellLayout1 = (CellLayout)getChildAt(this.currentScreen);
    if ((localCellLayout1.getChildCount() < 4) && (localCellLayout1.indexOfChild(localView) < 0)) {
      localCellLayout1.addDraggedView(localView);
    }
  }
  
  /**
   * Posts a DuplicateShortcutRemover with the given shortcut for each CellLayout page, so the work
   * runs later on the UI thread.
   */
  void updateItemIcon(ShortcutInfo paramShortcutInfo)
  {
    int i = getChildCount();
    for (int j = 0; j < i; j++) {
      if ((getChildAt(j) instanceof CellLayout)) {
        post(new DuplicateShortcutRemover(this, (CellLayout)getChildAt(j), paramShortcutInfo));
      }
    }
  }
  
  /**
   * Walks every page, child and given app; a shortcut of item type 0 with a MAIN action and an
   * explicit component gets its icon re-resolved and set as the top drawable when that component
   * appears in the list. The inner loop does not stop at a match.
   */
  void refreshPackageIcons(ArrayList<AppInfo> paramArrayList)
  {
    int i = getChildCount();
    for (int j = 0; j < i; j++) {
      if ((getChildAt(j) instanceof CellLayout))
      {
        CellLayout localCellLayout = (CellLayout)getChildAt(j);
        int m = localCellLayout.getChildCount();
        for (int n = 0; n < m; n++)
        {
          View localView = localCellLayout.getChildAt(n);
          Object localObject = localView.getTag();
          if ((localObject instanceof ShortcutInfo))
          {
            ShortcutInfo localShortcutInfo = (ShortcutInfo)localObject;
            Intent localIntent = localShortcutInfo.intent;
            ComponentName localComponentName = localIntent.getComponent();
            if ((localShortcutInfo.itemType == 0) && (Intent.ACTION_MAIN.equals(localIntent.getAction())) && (localComponentName != null))
            {
              int i1 = paramArrayList.size();
              for (int i2 = 0; i2 < i1; i2++) {
                if (paramArrayList.get(i2).componentName.equals(localComponentName))
                {
                  localShortcutInfo.setIcon(this.iconCache.resolveIntentIcon(localShortcutInfo.intent));
                  ((AppIcon)localView).getIconView().setCompoundDrawablesWithIntrinsicBounds(null, new BitmapDrawable(getResources(), localShortcutInfo.getIcon(this.iconCache)), null, null);
                }
              }
            }
          }
        }
      }
    }
  }
  
  /**
   * The page counts as full at 4 or more children, but a view already on the page never makes it
   * full; for example, a page with 4 icons that already includes the dragged one reports false.
   */
  @Override
  public boolean isFull(Object dragInfo)
  {
    CellInfo localCellInfo = (CellInfo)dragInfo;
    CellLayout localCellLayout = getCurrentLayout();
    if (localCellInfo == null) {
      return localCellLayout.getChildCount() >= 4;
    }
    return (localCellLayout.indexOfChild(localCellInfo.view) < 0) && (localCellLayout.getChildCount() >= 4);
  }
  
  @Override
  public void cancelLongPress()
  {
    // The cancel is passed down to every page as well as to the dock itself.
    super.cancelLongPress();
    int i = getChildCount();
    for (int j = 0; j < i; j++) {
      getChildAt(j).cancelLongPress();
    }
  }
  
  @Override
  public void onDragOver(DragSource source, int x, int y, int xOffset, int yOffset, DragView dragView, Object dragInfo)
  {
    CellLayout localCellLayout = (CellLayout)getChildAt(this.currentScreen);
    if (this.dragItem != null)
    {
      View localView = this.dragItem.view;
      // The dragged view follows the touch, placed by its top-left corner, which is the touch
      // point minus the offsets.
      localCellLayout.moveViewTo(localView, x - xOffset, y - yOffset);
    }
  }
  
  void invalidateLayouts()
  {
    // Every CellLayout page recomputes its cell bookkeeping.
    for (int i = 0; i < getChildCount(); i++) {
      if ((getChildAt(i) instanceof CellLayout)) {
        ((CellLayout)getChildAt(i)).refreshCells();
      }
    }
  }
  
  void resetCells()
  {
    int i = getChildCount();
    for (int j = 0; j < i; j++)
    {
      // Every child is cast to CellLayout, which the addView overrides guarantee.
      CellLayout localCellLayout = (CellLayout)getChildAt(j);
      localCellLayout.resetState();
    }
  }
  
  @Override
  public void dispatchDraw(Canvas paramCanvas)
  {
    // Only the page at currentScreen is drawn; every other page is never painted.
    long l = getDrawingTime();
    View localView = getChildAt(this.currentScreen);
    drawChild(paramCanvas, localView, l);
  }
  
  void setHoverMode(boolean paramBoolean)
  {
    int i = getChildCount();
    for (int j = 0; j < i; j++)
    {
      CellLayout localCellLayout = (CellLayout)getChildAt(j);
      localCellLayout.setHoverState(paramBoolean);
    }
  }
  
  @Override
  protected void onAttachedToWindow()
  {
    super.onAttachedToWindow();
  }
  
  @Override
  public boolean onInterceptTouchEvent(MotionEvent paramMotionEvent)
  {
    // Never intercepts, so touches reach the icons on the pages.
    return false;
  }
  
  @Override
  protected void onLayout(boolean changed, int l, int t, int r, int b)
  {
    // Pages are placed left to right at their measured widths, and GONE pages take no space; with
    // two 480-pixel pages the first spans 0 to 480 and the second 480 to 960.
    int i = getChildCount();
    int j = 0;
    for (int k = 0; k < i; k++)
    {
      View localView = getChildAt(k);
      if (localView.getVisibility() != View.GONE)
      {
        int m = localView.getMeasuredWidth();
        localView.layout(j, 0, j + m, localView.getMeasuredHeight());
        j += m;
      }
    }
  }
  
  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
  {
    // Both dimensions must be EXACTLY or an IllegalStateException is thrown; each page is then
    // measured with the dock's own specs, so each page is as large as the dock.
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    int widthMode = View.MeasureSpec.getMode(widthMeasureSpec);
    if (widthMode != View.MeasureSpec.EXACTLY) {
      throw new IllegalStateException("Dock can only be used in EXACTLY mode, widthMode: " + widthMode);
    }
    int heightMode = View.MeasureSpec.getMode(heightMeasureSpec);
    if (heightMode != View.MeasureSpec.EXACTLY) {
      throw new IllegalStateException("Dock can only be used in EXACTLY mode, heightMode: " + heightMode);
    }
    int m = getChildCount();
    for (int n = 0; n < m; n++)
    {
      View localView = getChildAt(n);
      localView.measure(widthMeasureSpec, heightMeasureSpec);
    }
  }
  
  /**
   * Only the superclass state is kept; a Parcelable that is not a DockSavedState throws here.
   */
  @Override
  protected void onRestoreInstanceState(Parcelable paramParcelable)
  {
    super.onRestoreInstanceState(((DockSavedState)paramParcelable).getSuperState());
  }
  
  @Override
  protected Parcelable onSaveInstanceState()
  {
    // Wraps only the superclass state; nothing about pages or the current screen is saved.
    return new DockSavedState(super.onSaveInstanceState());
  }
  
  @Override
  public boolean onTouchEvent(MotionEvent paramMotionEvent)
  {
    // Down, move and up are consumed so they do not reach views behind the dock; other actions
    // such as cancel return false.
    int i = paramMotionEvent.getAction();
    return (i == MotionEvent.ACTION_MOVE) || (i == MotionEvent.ACTION_DOWN) || (i == MotionEvent.ACTION_UP);
  }
  
  @Override
  public void requestChildFocus(View paramView1, View paramView2)
  {
    // After the normal focus handling, the focused child's drawing rectangle is requested on
    // screen so it scrolls into view.
    super.requestChildFocus(paramView1, paramView2);
    if (paramView1 != null)
    {
      Rect localRect = new Rect();
      paramView1.getDrawingRect(localRect);
      requestRectangleOnScreen(localRect);
    }
  }
  
  @Override
  public void setOnLongClickListener(OnLongClickListener paramOnLongClickListener)
  {
    // The listener is stored for icons added later and set on each page, but it is not passed to
    // the superclass, so the dock itself gets no long-click listener.
    this.longClickListener = paramOnLongClickListener;
    int i = getChildCount();
    for (int j = 0; j < i; j++) {
      getChildAt(j).setOnLongClickListener(paramOnLongClickListener);
    }
  }
}
