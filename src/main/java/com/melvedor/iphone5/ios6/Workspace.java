/*
 * Horizontal pager of home screens that lays its CellLayout and SearchLayout children side by
 * side, scrolls between them by touch and acts as both source and target of icon drags.
 * onInterceptTouchEvent enters the scrolling state once a horizontal move passes the touch slop,
 * onTouchEvent then follows the finger and on release picks a screen for scrollToScreen, which
 * hands the move to the subclass's animateToScreen; computeScroll follows mScroller and commits
 * currentScreen once it stops. Drags run through startDrag or onDragEnter, onDragOver, onDrop and
 * onDropCompleted, which share dragInfo and a lazily built cellMatrix occupancy snapshot that
 * clearCellMatrix drops whenever screens or their children change. Screen 0 takes no drops outside
 * overview mode, cannot be reached in edit mode, and a dim overlay deepens as the scroll position
 * nears the left edge.
 */
package com.melvedor.iphone5.ios6;

import android.app.WallpaperManager;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.IBinder;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * Subclasses supply animateToScreen, which performs the actual move once scrollToScreen has
 * validated the target, and drawAllScreens, which dispatchDraw uses whenever more than the current
 * screen may be visible.
 */
public abstract class Workspace extends ViewGroup implements DragSource, PageScroller, DropTarget {
	private static final Boolean DEBUG_TOUCH = false;
	private static final Boolean DEBUG_DRAW = false;
	private static final Boolean DEBUG_LAYOUT = false;
	
    private static final float SCROLL_DECAY = (float) (0.016 / Math.log(0.75));
	/**
	 * Fling threshold in pixels per second, because onTouchEvent computes velocity with a 1000 ms
	 * unit; slower releases snap to the nearest screen instead.
	 */
	private static final int SNAP_VELOCITY = 500;
    /**
     * Sentinel kept in targetScreen while no scroll is pending; computeScroll restores it after
     * committing a finished scroll.
     */
    private static final int INVALID_SCREEN = -1;
    
	private float scrollTimestamp;
	/**
	 * Scroll offset tracked during a finger drag, kept between 0 and the point where the last
	 * child's right edge meets the view's right edge; computeScroll compares it with getScrollX to
	 * decide whether to redraw the dim overlay.
	 */
	private float dragScrollX;
	
	protected Scroller mScroller;
	protected ScrollInterpolator scrollInterpolator;
	private VelocityTracker mVelocityTracker;
	/**
	 * Cell of the item being dragged, set by startDrag, onDragEnter and placeOnFreeScreen and
	 * cleared by onDrop; most drag callbacks do nothing when it is null.
	 */
	private CellInfo dragInfo;
	
	/**
	 * Index of the screen shown at rest; during an animated scroll the destination is held in
	 * targetScreen, and several methods prefer that one while mScroller is still running.
	 */
	protected int currentScreen;
	private int touchSlop;
	private int maxFlingVelocity;
	private int defaultScreen;
	/**
	 * Destination of a scroll in progress, or INVALID_SCREEN; dispatchDraw draws every screen
	 * while it is set.
	 */
	private int targetScreen = INVALID_SCREEN;
	
	private boolean firstLayout = true;
	/**
	 * In overview mode screen 0 accepts drops, touch scrolling is turned off, the dim overlay is
	 * skipped and measurement no longer requires EXACTLY specs.
	 */
	private boolean overviewMode;
	private final WallpaperManager wallpaperManager;
	private ScreenIndicator screenIndicator;
	
	/**
	 * Reused output array for findCell, so repeated drops do not allocate a new array each time.
	 */
	private int[] lastCell = null;
	
    private static final int INVALID_POINTER = -1;
	
	private static final int TOUCH_STATE_REST = 0;
	private static final int TOUCH_STATE_SCROLLING = 1;
	
    private int touchState = TOUCH_STATE_REST;
	/**
	 * Occupancy snapshot of one layout, built on demand by findCell or acceptDrop and released by
	 * clearCellMatrix; a snapshot left over from another screen or a changed layout would give
	 * wrong vacant cells, so every mutation clears it first.
	 */
	private CellInfo cellMatrix = null;
	/**
	 * Reused buffer for getLocationOnScreen when a tap is forwarded to the wallpaper;
	 * onDropCompleted also passes it to tryPlaceView.
	 */
	private int[] screenLocation = new int[2];
	DragController dragController;
	
	private float lastTouchX;
	private float lastTouchY;
	/**
	 * True from ACTION_DOWN until the gesture moves past the touch slop or ends; the first such
	 * move cancels the current screen's long press so a swipe does not also open a long-click.
	 */
	private boolean longPressPending = true;
	/**
	 * Output cell of findCellForSpan in acceptDrop; only the boolean result is returned to the
	 * caller.
	 */
	private int[] foundCell = new int[2];
	private View.OnLongClickListener longClickListener;
	private IconCache iconCache;
	private int activePointerId = INVALID_POINTER;
	Launcher launcher;
	
	/**
	 * Opacity from 0 to 0.6 of the black overlay drawn under the screens, recomputed by
	 * updateDimAmount from the scroll position.
	 */
	protected float dimAmount = 0.0f;
	private boolean inEditMode = false;
	
    public Workspace(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The default screen comes from the first attribute of the Workspace styleable, falling back
     * to 1 when the attribute is absent.
     */
    public Workspace(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        wallpaperManager = WallpaperManager.getInstance(context);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.Workspace, defStyle, 0);
        defaultScreen = a.getInt(0, 1);
        a.recycle();
        setHapticFeedbackEnabled(false);
        initWorkspace();
    }
    
	/**
	 * Edit mode forbids screen 0 and every other index is allowed; scrollToScreen redirects a
	 * refused request to screen 1.
	 */
	private boolean canSwitchTo(int screen) {
		if (inEditMode && screen == 0) {
			return false;
		}
		return true;
	}
	
	private void placeItem(final int x, final int y, final Object dragInfo, final CellLayout cellLayout, DragView dragView) {
		placeItemAt(x, y, dragInfo, cellLayout, false, dragView);
	}
	
	/**
	 * Detaches the dragged view from wherever it sits, attaches it to cellLayout, moves it to the
	 * nearest vacant 1x1 cell around (x, y) and stamps the item's container and screen so its
	 * stored location matches what is shown.
	 */
	private void placeItemAt(final int x, final int y, final Object dragInfo, final CellLayout cellLayout, boolean addBegin, DragView dragView) {
		final View view = ((CellInfo) dragInfo).view;

		// A View can have only one parent, so it must leave its old layout before addView, which
		// otherwise throws.
		if (view != null && view.getParent() != null) {
			final ViewGroup parent = (ViewGroup) view.getParent();
			parent.removeView(view);
		}
		// Index 0 inserts the view first among the layout's children, while -1 appends it.
		final int n = (addBegin) ? 0 : -1;
		cellLayout.addView(view, n);
		view.setHapticFeedbackEnabled(false);
		view.setOnLongClickListener(longClickListener);
		
		// A folder icon is registered as a drop target again so items can be dropped into it at
		// its new position.
		if (((AppIcon) view).isFolderIcon()) { // Folder
			final Object t = ((AppIcon) view).getIconView();
			if (t instanceof DropTarget) {
				dragController.addDropTarget((DropTarget) t);
			}
		}
		
		// Items from other sources are always treated as 1x1 here, whatever their real span.
		lastCell = findCell(x, y, 1, 1, view, cellLayout, lastCell);
		final CellLayoutParams lp = (CellLayoutParams) view.getLayoutParams();
		lp.cellX = lastCell[0];
		lp.cellY = lastCell[1];
		
		final ItemInfo t = (ItemInfo) view.getTag();
		t.container = getDesktopContainerId();
		t.screen = indexOfChild(cellLayout);

		cellLayout.commitPosition(view, lastCell);
		
		// The settle animation is run only on API 11 and above, and only while this workspace
		// holds its own dragInfo.
		if (this.dragInfo != null && dragView != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			launcher.getDragLayer().animateViewIntoPosition(dragView, this.dragInfo.view);
		}
	}
	
	/**
	 * The occupancy snapshot is built only once per cycle, so a later call with another layout or
	 * ignoreView still reuses the first one until clearCellMatrix runs.
	 */
	private int[] findCell(final int x, final int y, int spanX, int spanY, View ignoreView, CellLayout layout, int[] recycle) {
		if (cellMatrix == null) {
			cellMatrix = layout.getCellInfo(null, ignoreView);
		}
		return layout.findNearestVacantArea(x, y, spanX, spanY, cellMatrix, recycle);
	}
	
	/**
	 * Redirects a forbidden screen to 1, clamps to the child range and records the destination
	 * before animating; with 5 children a request for 7 becomes 4, and in edit mode a request for
	 * 0 becomes 1.
	 */
	private void scrollToScreen(int whichScreen, int vel, boolean animate) {
		if (!canSwitchTo(whichScreen)) {
			whichScreen = 1;
		}
		whichScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));
		
		clearCellMatrix();
		// Drawing caches are turned on for every screen between the current and the target one,
		// since all of them pass across the view during the animation.
		cacheScreensInRange(currentScreen, whichScreen);
		targetScreen = whichScreen;
		
		final View f = getFocusedChild();
		// Focus is cleared only when it sits in the screen being left, so the old screen does not
		// keep focus after the move.
		if (f != null && whichScreen != currentScreen && f == getChildAt(currentScreen)) {
			f.clearFocus();
		}
		
		animateToScreen(whichScreen, vel, animate);
	}
	
	/**
	 * In edit mode a leftward drag stops once the scroll offset reaches 320 or less; any other
	 * movement is allowed.
	 */
	private boolean canScrollBy(float delta) {
		if (inEditMode && getScrollX() <= 320 && delta < 0) {
				return false;
		}
		return true;
	}
	
	/**
	 * Releases the snapshot before dropping it, so the next findCell or acceptDrop builds a fresh
	 * one.
	 */
	private void clearCellMatrix() {
		if (cellMatrix != null) {
			cellMatrix.release();
			cellMatrix = null;
		}
	}
	
	/**
	 * Fully dim at 0.6 for scroll offsets up to 110, linear in between, clear from 320; at offset
	 * 215 the amount is (1 - 105/210) * 0.6 = 0.3. While the launcher is still loading the
	 * workspace there is no dim.
	 */
	private void updateDimAmount() {
		if (launcher.isWorkspaceLoading()) {
			dimAmount = 0.0f;
			return;	
		}

		if (getScrollX() >= 320) {
			dimAmount = 0.0f;
		} else if (getScrollX() > 110) {
			dimAmount = (1.0f - ((float)(getScrollX() - 110) / 210)) * 0.6f; 
		} else {
			dimAmount = 0.6f;
		}
	}
	
	/**
	 * Chooses the pending target while mScroller runs, otherwise the current screen, and returns
	 * null for screen 0 outside overview mode; acceptDrop and onDragOver treat null as no drop
	 * target and getCellHeight falls back to a resource size.
	 */
	private CellLayout getTargetLayout() {
		int screen;
		
		if (mScroller.isFinished()) {
			screen = currentScreen;
		} else {
			screen = targetScreen;
		}
		
		if (!overviewMode && screen == 0) {
			return null;
		}

		return (CellLayout) getChildAt(screen);
	}
	
	/**
	 * Clamps the index, jumps there without animation and sets currentScreen at once instead of
	 * waiting for computeScroll; notification happens only outside overview mode.
	 */
	void setCurrentScreen(int currentScreen) {
		clearCellMatrix();
		final int screen = Math.max(0, Math.min(currentScreen, getChildCount() - 1));
		snapToScreen(screen);
		this.currentScreen = screen;
		
		if (!overviewMode) {
			Launcher.notifyScreenChanged(this.currentScreen);
		}
	}
	
	/**
	 * Creates count screens through the launcher, gives each the stored long-click listener and
	 * the current interactivity, and returns the last one created, or null when count is zero or
	 * less.
	 */
	CellLayout addScreens(int count) {
		CellLayout screen = null;
		for (int i = 0; i < count; i++) {
			screen = launcher.createScreen(this);
			screen.setOnLongClickListener(longClickListener);
			screen.setInteractive(!overviewMode);
			screen.setPersistentDrawingCache(PERSISTENT_ANIMATION_CACHE);
			screen.setAnimationCacheEnabled(true);
			screen.setLauncher(launcher);
			addView(screen);
		}
		
		if (screenIndicator != null) {
			screenIndicator.setScreenCount(getChildCount());
		}
		return screen;
	}
	
	void snapToScreen(int whichScreen) {
        scrollToScreen(whichScreen, 0, false);
    }
	
	/**
	 * Sets currentScreen to the default screen and notifies the launcher, then reads the
	 * platform's scaled touch slop and maximum fling velocity used by the touch handlers.
	 */
	protected void initWorkspace() {
        Context context = getContext();
        scrollInterpolator = new ScrollInterpolator();
        mScroller = new Scroller(context, scrollInterpolator);
        currentScreen = defaultScreen;
        Launcher.notifyScreenChanged(currentScreen);

        LauncherApplication app = (LauncherApplication) context.getApplicationContext();
        iconCache = app.getIconCache();

        setChildrenDrawingCacheEnabled(true);

        final ViewConfiguration configuration = ViewConfiguration.get(getContext());
        touchSlop = configuration.getScaledTouchSlop();
        maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
    }
	
	int indexOfScreen(CellLayout cellLayout) {
		return indexOfChild(cellLayout);
	}
	
	/**
	 * Takes the view out of its layout, asks the launcher to create a folder icon at the view's
	 * old cell on the same screen and moves the view into that folder, returning the new folder
	 * icon.
	 */
	public AppIcon moveViewToFolder(CellLayout cellLayout, View view) {
		final int screen = indexOfChild(cellLayout);
		final CellLayoutParams lp = (CellLayoutParams) view.getLayoutParams();
		
		cellLayout.removeView(view);
		
		AppIcon af =  launcher.createFolderAt(screen, lp.cellX, lp.cellY);
		((FolderIcon) af.getIconView()).addItemToFolder(view);
		return af;
	}
	
	CellInfo findSpace(boolean[] occupied) {
		return findSpaceOnScreen(occupied, currentScreen);
	}

	/**
	 * When no child exists at the given index, one screen is appended and its cell info is
	 * returned instead.
	 */
	CellInfo findSpaceOnScreen(boolean[] occupied, int screen) {
        CellLayout cellLayout = (CellLayout) getChildAt(screen);
        if (cellLayout != null) {
            return cellLayout.getCellInfo(occupied, null);
        } else {
            final CellLayout layout = addScreens(1);
            return layout.getCellInfo(occupied, null);
        }
    }
	
	/**
	 * Swaps reversed bounds and clamps them to existing children; screens outside the range always
	 * leave edit mode, screens inside are prepared for editing only while inEditMode. With
	 * currentScreen 0, the range -1..1 becomes 0..1.
	 */
	void updateCacheRange(int min, int max) {
		if (min > max) {
			int hold = min;
			min = max;
			max = hold;
		}
		
		final int count = getChildCount();
		min = Math.max(min, 0);
		max = Math.min(max, count-1);
		CellLayout child;
		for (int i = 0; i < count; i++) {
			if (getChildAt(i) instanceof CellLayout) {
				child = (CellLayout) getChildAt(i);
				if (i < min || i > max) {
					child.setEditMode(false);
					continue;
				}
				if (inEditMode) {
					child.prepareForEdit();
					child.setChildrenDrawnWithCacheEnabled(true);
				} else {
					child.setEditMode(false);
				}
			}
		}
	}
	
	/**
	 * Called by scrollToScreen after clamping and setting targetScreen; vel is the release
	 * velocity or 0, and animate is false for instant snaps.
	 */
	protected abstract void animateToScreen(int whichScreen, int vel, boolean animate);
	/**
	 * Called by dispatchDraw whenever a scroll or drag may show more than one screen.
	 */
	protected abstract void drawAllScreens(Canvas canvas);
	
	/**
	 * Rejects screens outside 0 to 15, appends screens until the index exists and then places the
	 * child; with 3 children and screen 5, three screens are added. On screen 0 outside overview
	 * mode the screens are still created but the child is not added.
	 */
	void addViewToScreen(View child, int screen, int x, int y, int spanX, int spanY, boolean begin) {
		if (screen < 0 || screen >= 16) {
			Log.e("EasyLauncher.Workspace", "The screen must be >= 0 and < 16 (was " + screen + "); skipping child");
			return;
		}

		final int count = getChildCount();
		if (screen >= count) {
			final int toAdd = screen - count + 1;
			this.addScreens(toAdd);
		}
		clearCellMatrix();
		if (overviewMode || screen >= 1) {
			final CellLayout screenLayout = (CellLayout) getChildAt(screen);
			
			// An existing LayoutParams is updated in place rather than replaced, so the view keeps
			// its own instance.
			CellLayoutParams lp = (CellLayoutParams) child.getLayoutParams();
			if (lp == null) {
				lp = new CellLayoutParams(x, y, spanX, spanY);
			} else {
				lp.cellX = x;
				lp.cellY = y;
				lp.spanX = spanX;
				lp.spanY = spanY;
			}
			
			screenLayout.addView(child, (begin) ? 0 : -1, lp);
			child.setHapticFeedbackEnabled(false);
			child.setOnLongClickListener(longClickListener);
			
			if (((AppIcon) child).isFolderIcon()) { // Folder
				final Object t = ((AppIcon) child).getIconView();
				if (t instanceof DropTarget) {
					dragController.addDropTarget((DropTarget) t);
				}
			}
			
			// In edit mode newly added views are marked so they join the current edit state.
			if (inEditMode) {
				screenLayout.markView(child);
			}
		}
	}
	
	// Adds the child at its tag's screen and its own cell, and saves it.
	void addInScreen(View child) {
		final ItemInfo info = (ItemInfo) child.getTag();
		final CellLayoutParams lp = (CellLayoutParams) child.getLayoutParams();
		addViewToScreen(child, info.screen, lp.cellX, lp.cellY, lp.spanX, lp.spanY, false);
		launcher.model.updateItem(child);
	}
	
	void addViewToCurrentScreen(View child, int x, int y, int spanX, int spanY, boolean begin) {
		addViewToScreen(child, currentScreen, x, y, spanX, spanY, begin);
	}
	
	@Override
	public void onDropCompleted(View v, boolean success, Object dragInfo, DragView dragView) {
		final ItemInfo t = (ItemInfo) ((CellInfo) dragInfo).view.getTag();
		clearCellMatrix();
		
		if (!success) {
			if (this.dragInfo != null) {
				CellLayout from = (CellLayout) getChildAt(this.dragInfo.lastScreen);
				CellLayout to = (CellLayout) getChildAt(currentScreen);
				
				Log.d("EasyLauncher.Workspace", "current screen " + currentScreen + ",draginfo.screen " + this.dragInfo.screen);
				
				// The view is removed from its origin screen only when the drag left it; otherwise
				// it is still attached there.
				if (currentScreen != this.dragInfo.screen) {
					from.removeView(this.dragInfo.view);
				}
				// tryPlaceView is assumed to report false when the screen is full;
				// placeOnFreeScreen then moves the item onward and hides it, so it is made visible
				// again before the second attempt.
				if (!to.tryPlaceView(this.dragInfo.view, screenLocation)) {
					CellInfo d = getDragInfo();
					placeOnFreeScreen(d);
					d.view.setVisibility(VISIBLE);
					((CellLayout) getChildAt(d.screen)).tryPlaceView(this.dragInfo.view, screenLocation);
				}
				
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
					launcher.getDragLayer().animateViewIntoPosition(dragView, this.dragInfo.view);
				}
			}
		} else if (v != this) {
			if (this.dragInfo != null) {
				resetCellLayouts();
			}
		}

		final int count = getChildCount();
		for (int i = 0; i < count; i++) {
			if (getChildAt(i) instanceof CellLayout) {
				CellLayout cl;
				cl = (CellLayout) getChildAt(i);
				cl.resetHighlight();
				cl.resetDragState();
			}
		}
	}
	
	/**
	 * Moves the view at the given cell of cellLayout to cell (0, 0) of the next screen; when
	 * cellLayout is the last of 3 screens, the next index 3 equals the child count, so a new
	 * screen is appended.
	 */
	public void moveToNextScreen(CellLayout cellLayout, int[] cell) {
		int currentScreen = indexOfChild(cellLayout);
		CellLayout next;
		currentScreen++;

		if (currentScreen == getChildCount()) {
			next = addScreens(1);
		} else {
			next = (CellLayout) getChildAt(currentScreen);
		}
		
		View v = cellLayout.getChildAtCell(cell[0], cell[1]);
		cellLayout.removeView(v);
		clearCellMatrix();
		
		next.placeViewAt(v, new int[]{0, 0});
	}
	
	/**
	 * Hands the launcher to every existing CellLayout and puts each into overview mode; when no
	 * CellLayout exists yet, one screen is created.
	 */
	public void setLauncher(Launcher launcher) {
		boolean added = false;
		this.launcher = launcher;

		final int count = getChildCount();
		for (int i = 0; i < count; i++) {
			if (getChildAt(i) instanceof CellLayout) {
				CellLayout child;
				child = (CellLayout) getChildAt(i);
				child.setLauncher(launcher);
				child.setOverviewMode(true);
				added = true;
			}
		}
		
		if (!added) {
			addScreens(1);
		}
	}
	
	/**
	 * The indicator is synced at once with the current screen count and position; addScreens and
	 * removeEmptyScreens keep it up to date afterwards.
	 */
	void setScreenIndicator(ScreenIndicator indicator) {
		screenIndicator = indicator;
		screenIndicator.setScreenCount(getChildCount());
		screenIndicator.setLevel(currentScreen);
	}

	@Override
	public void onDragExit(DragSource source, int x, int y, int xOffset, int yOffset, DragView dragView, Object dragInfo, DropTarget target) {
		if (this.dragInfo != null) {
			clearCellMatrix();
			final CellInfo info = this.dragInfo;
			final CellLayout layout = (CellLayout) getChildAt(info.screen);
			layout.removeView(info.view);
			layout.updateOccupiedCells();
			info.cellX = -1;
			info.cellY = -1;
			final CellLayoutParams lp = (CellLayoutParams) info.view.getLayoutParams();
			lp.cellX = -1;
			lp.cellY = -1;
			info.lastScreen = currentScreen;
			// The workspace becomes the drag source, so a later return to it is handled as a move
			// of its own item.
			dragController.setDragSource(this);
			
			if (!(target instanceof FolderIcon)) {
				layout.releaseDraggedView(info == null ? null : info.view);
				layout.refreshCells();
			}
			
			// When this instance is a FolderContent, leaving it closes the open folder.
			if (this instanceof FolderContent) {
				launcher.closeFolder();
			}
		}
	}
	
	/**
	 * Creates the icon view on the requested screen and places it there as a 1x1 item.
	 */
	void addShortcutAt(ShortcutInfo info, CellInfo cellInfo, boolean insertAtFirst) {
		final View view = launcher.createAppIconView(R.layout.application, (CellLayout) getChildAt(cellInfo.screen), info);
		addViewToScreen(view, cellInfo.screen, cellInfo.cellX, cellInfo.cellY, 1, 1, insertAtFirst);
	}
	
	// Places the dragged item in the first vacant cell, starting at the current screen
	void placeOnFreeScreen(CellInfo info) {
		// A null info does nothing. When no screen exists at the index, one is appended and the
		// same index is tried again; the loop ends only once a screen with a vacant cell is found,
		// and the item becomes the current dragInfo, hidden with GONE.
		if (info != null) {
			int screen = currentScreen;
			final int[] cell = new int[2];
			while (true) {
				final CellLayout layout = (CellLayout) getChildAt(screen);
				if (layout == null) {
					addScreens(1);
					continue;
				}
				layout.findFirstVacantCell(cell, null);
				if (cell[0] >= 0 && cell[1] >= 0) {
					final View view = info.view;
					final CellLayoutParams lp = (CellLayoutParams) view.getLayoutParams();
					final ItemInfo t = (ItemInfo) view.getTag();
					lp.cellX = cell[0];
					lp.cellY = cell[1];
					t.container = getDesktopContainerId();
					t.screen = screen;
					
					dragInfo = info;
					dragInfo.lastScreen = screen;
					dragInfo.screen = screen;
					
					layout.onDragChild(view);
					view.setVisibility(GONE);
					invalidate();
					return;
				}
				screen++;
			}
		}
	}
	
	/**
	 * Works only in touch mode. Records the current screen as both the origin and the last screen,
	 * then hands the view to the drag controller as a move.
	 */
	void startDrag(CellInfo cellInfo, boolean flag) {
		final View view = cellInfo.view;
		if (view.isInTouchMode()) {
			dragInfo = cellInfo;
			dragInfo.screen = currentScreen;
			dragInfo.lastScreen = currentScreen;
			
			// While a folder icon is dragged it is removed from the drop targets; onDrop and
			// placeItemAt register it again.
			if (((AppIcon) view).isFolderIcon()) { // Folder
				final Object t = ((AppIcon) view).getIconView();
				if (t instanceof DropTarget) {
					dragController.removeDropTarget((DropTarget) t);
				}
			}
			
			((CellLayout) getChildAt(currentScreen)).onDragChild(view);
			dragController.startDrag(view, this, cellInfo, DragController.DRAG_ACTION_MOVE, false);
			Log.d("EasyLauncher.Workspace", "startDrag mDragInfo:" + dragInfo);
			invalidate();
		}
	}
	
	public void setDragController(DragController dragController) {
		this.dragController = dragController;
	}
	
	/**
	 * Collects the removed package names once into a set, then posts one removal task per
	 * CellLayout, so the removal runs on later passes of the UI thread rather than during this
	 * call.
	 */
	void removeItems(ArrayList<AppInfo> apps) {
		final int count = getChildCount();
		final PackageManager manager = getContext().getPackageManager();
		final AppWidgetManager widgets = AppWidgetManager.getInstance(getContext());
		
		final HashSet<String> packageNames = new HashSet<String>();
		final int appCount = apps.size();
		for (int i = 0; i < appCount; i++) {
			packageNames.add(apps.get(i).componentName.getPackageName());
		}
		
		for (int i = 0; i < count; i++) {
			if (getChildAt(i) instanceof CellLayout) {
				final CellLayout layout = (CellLayout) getChildAt(i);
				post(new PackageRemovalTask(this, layout, packageNames, apps, manager, widgets));
			}
		}
	}
	
	@Override
	public boolean acceptDrop(DragSource source, int x, int y, int xOffset, int yOffset, DragView dragView, Object dragInfo) {
		View ignoreView = null;
		int spanY = 1;
		final CellLayout layout = getTargetLayout();
		// Screen 0 has no cells to take the item.
		if (layout == null) {
			return false;
		}
		final CellInfo info = this.dragInfo;
		final int spanX = info == null ? 1 : info.spanX;
		if (info != null) {
			spanY = info.spanY;
		}
		
		boolean accepted;
		// The layout's lock is held while its occupancy is read and searched, so a concurrent
		// change cannot alter the snapshot mid-search.
		synchronized (layout.lock) {
			cellMatrix = layout.getCellInfo(null, info != null ? info.view : ignoreView);
			accepted = cellMatrix.findCellForSpan(foundCell, spanX, spanY, false);
			if (!accepted) {
				layout.resetHighlight();
				layout.refreshCells();
			}
		}
		return accepted;
	}
	
	@Override
	public void addFocusables(ArrayList<View> views, int direction, int focusableMode) {
		final Folder folder = getFullScreenWidget();
		if (folder == null) {
			if (getChildAt(currentScreen) != null) {
				getChildAt(currentScreen).addFocusables(views, direction);
			}
			if (direction == View.FOCUS_LEFT) {
				if (currentScreen > 0 && getChildAt(currentScreen - 1) != null) {
					getChildAt(currentScreen - 1).addFocusables(views, direction);
				}
			} else if (direction == View.FOCUS_RIGHT) {
				if (currentScreen < getChildCount() - 1 && getChildAt(currentScreen + 1) != null) {
					getChildAt(currentScreen + 1).addFocusables(views, direction);
				}
			}
		} else {
			folder.addFocusables(views, direction);
		}
	}
    
	@Override
	public void addView(View child) {
		if (!(child instanceof CellLayout) && !(child instanceof SearchLayout)) {
			throw new IllegalArgumentException("A Workspace can only have CellLayout|SearchLayout children.");
		}
		super.addView(child);
	}

	@Override
	public void addView(View child, int index) {
		if (!(child instanceof CellLayout) && !(child instanceof SearchLayout)) {
			throw new IllegalArgumentException("A Workspace can only have CellLayout|SearchLayout children.");
		}
		super.addView(child, index);
	}
	
	@Override
	public void addView(View child, int width, int height) {
		if (!(child instanceof CellLayout) && !(child instanceof SearchLayout)) {
			throw new IllegalArgumentException("A Workspace can only have CellLayout|SearchLayout children.");
		}
		super.addView(child, width, height);
	}
	
	@Override
	public void addView(View child, int index, LayoutParams params) {
		if (!(child instanceof CellLayout) && !(child instanceof SearchLayout)) {
			throw new IllegalArgumentException("A Workspace can only have CellLayout|SearchLayout children.");
		}
		super.addView(child, index, params);
	}
	
	@Override
	public void addView(View child, LayoutParams params) {
		if (!(child instanceof CellLayout) && !(child instanceof SearchLayout)) {
			throw new IllegalArgumentException("A Workspace can only have CellLayout|SearchLayout children.");
		}
		super.addView(child, params);
	}
	
	// Precaches screens in the specified range
	void cacheScreensInRange(int min, int max) {
		// Bounds are swapped when reversed and clamped; every child that is not a SearchLayout is
		// cast to CellLayout.
		if (min > max) {
			int hold = min;
			min = max;
			max = hold;
		}
		
		final int count = getChildCount();
		min = Math.max(min, 0);
		max = Math.min(max, count-1);
		for (int i = min; i <= max; i++) {
			if (getChildAt(i) instanceof SearchLayout) {
				SearchLayout temp = (SearchLayout) getChildAt(i);
				temp.setChildrenDrawnWithCacheEnabled(true);
			} else {
				CellLayout temp = (CellLayout) getChildAt(i);
				temp.setChildrenDrawnWithCacheEnabled(true);
			}
		}
	}
	
	@Override
	public void onDrop(DragSource source, int x, int y, int xOffset, int yOffset, DragView dragView, Object dragInfo) {
		final CellLayout layout = getTargetLayout();
		
		// An app dropped on the centre of another app on a page makes a folder of the two.
		final View dragged = ((CellInfo) dragInfo).view;
		// Drop coordinates minus the drag offsets give the position of the dragged view's top-left
		// corner, as used throughout the drop handling.
		final AppIcon over = layout.getFolderTarget(dragged, x - xOffset, y - yOffset);
		if (over != null && !(this instanceof FolderContent) && dragged.getTag() instanceof ShortcutInfo
				&& over.getTag() instanceof ShortcutInfo) {
			if (dragged.getParent() != null) {
				((ViewGroup) dragged.getParent()).removeView(dragged);
			}
			((FolderIcon) moveViewToFolder(layout, over).getIconView()).addItemToFolder(dragged);
			// dragInfo is cleared so onDropCompleted does not try to restore a view that now lives
			// in the folder.
			this.dragInfo = null;
			return;
		}
		
		if (source != this) {
			placeItem(x - xOffset, y - yOffset, dragInfo, layout, dragView);
		} else { // Else we're just moving an existing item
			if (this.dragInfo != null) {
				final View v = this.dragInfo.view;
				
				// While a scroll is running the drop belongs to the screen being scrolled to,
				// matching the layout chosen by getTargetLayout.
				int screen;
				if (mScroller.isFinished()) {
					screen = currentScreen;
				} else {
					screen = targetScreen;
				}

				// The view is detached when the drag went over a folder icon and came back.
				if (screen != this.dragInfo.screen || v.getParent() == null) {
					final CellLayout from = (CellLayout) getChildAt(this.dragInfo.screen);
					from.removeView(v);
					layout.addView(v);
					resetCellLayouts();
				}
				
				// The item's real span is used here, unlike placeItem, which assumes 1x1.
				lastCell = findCell(x - xOffset, y - yOffset, this.dragInfo.spanX, this.dragInfo.spanY, v, layout, lastCell);
				CellLayoutParams lp = (CellLayoutParams) v.getLayoutParams();
				lp.cellX = lastCell[0];
				lp.cellY = lastCell[1];
				
				ItemInfo t = (ItemInfo) v.getTag();
				t.container = getDesktopContainerId();
				t.screen = screen;
				
				layout.commitPosition(v, lastCell);
				
				if (((AppIcon) v).isFolderIcon()) { // Folder
					Object t2 = ((AppIcon) v).getIconView();
					if (t2 instanceof DropTarget) {
						dragController.addDropTarget((DropTarget) t2);
					}
				}
				
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
					launcher.getDragLayer().animateViewIntoPosition(dragView, v);
				}
			}
			// Cleared on every path from this source, so no later callback acts on a finished
			// drag.
			this.dragInfo = null;
		}
	}
	
	/**
	 * Each app goes to the first CellLayout with a vacant 1x1 spot, marked as newly added; when no
	 * screen has room, one screen is appended for that app.
	 */
	void addAppsToScreens(ArrayList<AppInfo> apps) {
		final int[] cell = new int[2];
		for (AppInfo info : apps) {
			final int count = getChildCount();
			boolean added = false;
			for (int i = 0; i < count; i++) {
				if (getChildAt(i) instanceof CellLayout) {
					final CellLayout layout = (CellLayout) getChildAt(i);
					CellInfo cellInfo = layout.getCellInfo(null, null);
					if (cellInfo.findVacantSpot(cell, 1, 1)) {
						final ShortcutInfo shortcutInfo = info.createShortcutInfo();
						final View shortcut = launcher.createAppIconView(R.layout.application, layout, shortcutInfo);
						layout.addView(shortcut);
						shortcut.setHapticFeedbackEnabled(false);
						shortcut.setOnLongClickListener(longClickListener);
						final CellLayoutParams lp = (CellLayoutParams) shortcut.getLayoutParams();
						lp.cellX = cell[0];
						lp.cellY = cell[1];
						
						shortcutInfo.newlyAdded = true;
						shortcutInfo.container = getDesktopContainerId();
						shortcutInfo.screen = i;
						
						layout.commitPosition(shortcut, cell);
						added = true;
						break;
					}
				}
			}
			if (!added) {
				addScreens(1);
				
				// addScreens appends, so the new screen sits at the old child count; with 3
				// screens full, the app lands on screen 3.
				final CellLayout layout = (CellLayout) getChildAt(count);
				CellInfo cellInfo = layout.getCellInfo(null, null);
				if (cellInfo.findVacantSpot(cell, 1, 1)) {
					final ShortcutInfo shortcutInfo = info.createShortcutInfo();
					final View shortcut = launcher.createAppIconView(R.layout.application, layout, shortcutInfo);
					layout.addView(shortcut);
					shortcut.setHapticFeedbackEnabled(false);
					shortcut.setOnLongClickListener(longClickListener);
					final CellLayoutParams lp = (CellLayoutParams) shortcut.getLayoutParams();
					lp.cellX = cell[0];
					lp.cellY = cell[1];
					
					shortcutInfo.newlyAdded = true;
					shortcutInfo.container = getDesktopContainerId();
					shortcutInfo.screen = count;
					
					layout.commitPosition(shortcut, cell);
				}
			}
		}
	}
	
	boolean isCurrentScreen(CellLayout child) {
		return indexOfChild(child) == currentScreen;
	}

	/**
	 * Value written into each placed item's container field; protected so that subclasses can
	 * supply their own.
	 */
	protected long getDesktopContainerId() {
		return -100L;
	}
	
	@Override
	public void moveToPrevious() {
		clearCellMatrix();
		// While idle the step is taken from currentScreen; during a scroll it is taken from
		// targetScreen, so repeated presses move further: with target 3 the next press goes to 2.
		if (mScroller.isFinished()) {
			// This never moves below screen 1, whether idle or stepping back from a scroll target.
			if (currentScreen > 1) {
				snapToScreen(currentScreen - 1);
			}
		} else {
			if (targetScreen > 1) {
				snapToScreen(targetScreen - 1);
			}
		}
	}
	
	@Override
	public void moveToNext() {
		clearCellMatrix();
		if (mScroller.isFinished()) {
			if (currentScreen < getChildCount() -1) {
				snapToScreen(currentScreen + 1);
			}
		} else {
			if (targetScreen < getChildCount() - 1) {
				snapToScreen(targetScreen +1);
			}
		}
	}
	
	@Override
	public void onDragEnter(DragSource source, int x, int y, int xOffset, int yOffset, DragView dragView, Object dragInfo) {
		clearCellMatrix();
		this.dragInfo = (CellInfo) dragInfo;
		this.dragInfo.screen = currentScreen;
	}
	
	/**
	 * Posts one removal task per CellLayout, so the shortcut is removed on later passes of the UI
	 * thread.
	 */
	void removeItem(ShortcutInfo info) {
		final int count = getChildCount();
		for (int i = 0; i < count; i++) {
			if (getChildAt(i) instanceof CellLayout) {
				final CellLayout cell = (CellLayout) getChildAt(i);
				post(new ShortcutRemover(this, cell, info));
			}
		}
	}
	
	/**
	 * For each shortcut of item type 0 whose intent is ACTION_MAIN with an explicit component
	 * matching an updated app, reloads the icon from the icon cache and sets it as the view's top
	 * drawable.
	 */
	void refreshIconsForComponents(ArrayList<AppInfo> apps) {
		final int count = getChildCount();
		for (int i = 0; i < count; i++) {
			if (getChildAt(i) instanceof CellLayout) {
				final CellLayout cell = (CellLayout) getChildAt(i);
				
				int childCount = cell.getChildCount();
				for (int j = 0; j < childCount; j++) {
					final View view = cell.getChildAt(j);
					final Object tag = view.getTag();
					
					if (tag instanceof ShortcutInfo) {
						final ShortcutInfo info = (ShortcutInfo) tag;
						final Intent intent = info.intent;
						final ComponentName name = intent.getComponent();
						
						if (info.itemType == 0 && Intent.ACTION_MAIN.equals(intent.getAction()) && name != null) {
							final int appCount = apps.size();
							for (int k = 0; k < appCount; k++) {
								AppInfo app = apps.get(k);
								if (app.componentName.equals(name)) {
									info.setIcon(iconCache.resolveIntentIcon(info.intent));
									((AppIcon) view).getIconView().setCompoundDrawablesWithIntrinsicBounds(null,
											new BitmapDrawable(getResources(), info.getIcon(iconCache)), null, null);
								}
							}
						}
					}
				}
			}
		}
	}
	
	@Override
	public boolean isFull(Object dragInfo) {
		return false;
	}
	
    @Override
    public void computeScroll() {
        updateDimAmount();

        if (mScroller.computeScrollOffset()) {
            scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
            postInvalidate();
        } else if (targetScreen != INVALID_SCREEN) {
            // The target is clamped again because screens may have been removed while the scroll
            // ran.
            currentScreen = Math.max(0, Math.min(targetScreen, getChildCount() - 1));
            if (screenIndicator != null) {
                screenIndicator.setLevel(currentScreen);
                Launcher.notifyScreenChanged(currentScreen);
            }
            targetScreen = Workspace.INVALID_SCREEN;
            disableCellDrawingCache();
            
            if (getChildAt(0) instanceof SearchLayout) {
            	final SearchLayout sl = (SearchLayout) getChildAt(0);
            	if (currentScreen == 0) sl.showSearch();
            	else sl.hideSearch();
            }
        } else if (touchState == TOUCH_STATE_SCROLLING) { // Show the dim effect when scrolling
            final float now = System.nanoTime() / (float)1000000000;
            final float e = dragScrollX - getScrollX();

            scrollTimestamp = now;

            if (e > 5.0f || e < -5.0f) {
                updateDimAmount();
                postInvalidate();
            }
        }
        
        // Keeps only the current screen and its neighbours in edit preparation; screens farther
        // away leave edit mode.
        updateCacheRange(currentScreen - 1, currentScreen + 1);
    }
    
	/**
	 * Compares the view's parent against each screen, so only direct children of a screen are
	 * found; returns -1 for null or no match.
	 */
	public int indexOfScreenContaining(View screenChild) {
		final int count = getChildCount();
		if (screenChild != null) {
			ViewParent screenToFind = screenChild.getParent();
			for (int i = 0; i < count; i++) {
				if (screenToFind == getChildAt(i)) {
					return i;
				}
			}
		}
		return -1;
	}

	@Override
	public void onDragOver(DragSource source, int x, int y, int xOffset, int yOffset, DragView dragView, Object dragInfo) {
		final CellLayout cell = getTargetLayout();
		if (cell == null) {
			return;
		}
		
		if (source != this) {
			if (this.dragInfo != null) {
				final CellInfo original = this.dragInfo;
				if (targetScreen == INVALID_SCREEN && mScroller.isFinished()) {
					cell.moveViewTo(original.view, x - xOffset, y - yOffset);
				}
			}
		} else {
			if (this.dragInfo != null) {
				if (targetScreen == INVALID_SCREEN && mScroller.isFinished()) {
					cell.moveViewTo(this.dragInfo.view, x - xOffset, y - yOffset);
				}
			}
		}
	}
	
	/**
	 * Places an existing shortcut in the first vacant 1x1 cell across the CellLayouts, appending a
	 * screen when every one is full; unlike addAppsToScreens it marks the item as not newly added.
	 */
	void addItemToFreeSpace(ShortcutInfo info) {
		final int count = getChildCount();
		int[] cell = new int[2];		
		for (int i = 0; i < count; i++) {
			if (getChildAt(i) instanceof CellLayout) {
				final CellLayout layout = (CellLayout) getChildAt(i);
				CellInfo cellInfo = layout.getCellInfo(null, null);
				if (cellInfo.findVacantSpot(cell, 1, 1)) {
					final View shortcut = launcher.createAppIconView(R.layout.application, layout, info);
					layout.addView(shortcut);
					shortcut.setHapticFeedbackEnabled(false);
					shortcut.setOnLongClickListener(longClickListener);
					
					final CellLayoutParams lp = (CellLayoutParams) shortcut.getLayoutParams();
					lp.cellX = cell[0];
					lp.cellY = cell[1];
					info.newlyAdded = false;
					info.container = getDesktopContainerId();
					info.screen = i;

					layout.commitPosition(shortcut, cell);
					return;
				}
			}
		}
		addScreens(1);
		final CellLayout layout = (CellLayout) getChildAt(count);
		CellInfo cellInfo = layout.getCellInfo(null, null);
		if (cellInfo.findVacantSpot(cell, 1, 1)) {
			final View shortcut = launcher.createAppIconView(R.layout.application, layout, info);
			layout.addView(shortcut);
			shortcut.setHapticFeedbackEnabled(false);
			shortcut.setOnLongClickListener(longClickListener);
			
			final CellLayoutParams lp = (CellLayoutParams) shortcut.getLayoutParams();
			lp.cellX = cell[0];
			lp.cellY = cell[1];
			info.newlyAdded = false;
			info.container = getDesktopContainerId();
			info.screen = count;

			layout.commitPosition(shortcut, cell);
		}
	}
	
	/**
	 * Resets the state of every CellLayout and skips the search page.
	 */
	void resetAllCellLayouts() {
		for (int i = 0; i < getChildCount(); i++) {
			if (getChildAt(i) instanceof CellLayout) {
				((CellLayout) getChildAt(i)).resetState();
			}
		}
	}
	
	/**
	 * Acts only while attached to a window; the wallpaper steps by 1/(n-1) of its width for n
	 * screens, so 5 screens give steps of 0.25, while the offset itself stays at the middle, 0.5.
	 */
	public void updateWallpaperOffset() {
        if (getWindowToken() != null) {
	        final int width = getChildCount();
	        wallpaperManager.setWallpaperOffsetSteps(1.0f / (width - 1), 0);
	        wallpaperManager.setWallpaperOffsets(getWindowToken(), 0.5f, 0);
        }
    }
	
	public float getHomeWallpaperOffset() {
		return 0.5f;
	}
	
	/**
	 * Turns off child drawing caches on every screen once a scroll or touch has ended.
	 */
	void disableCellDrawingCache() {
		final int count = getChildCount();
		CellLayout child;
		for (int i = 0; i < count; i++) {
			if (getChildAt(i) instanceof SearchLayout) {
				SearchLayout temp = (SearchLayout) getChildAt(i);
				temp.setChildrenDrawnWithCacheEnabled(false);
			} else {
				child = (CellLayout) getChildAt(i);
				child.setChildrenDrawnWithCacheEnabled(false);
			}
		}
	}
	
	public CellInfo getDragInfo() {
		return dragInfo;
	}
	
	/**
	 * Removes the dragged view from the screen recorded in dragInfo; nothing happens without a
	 * drag or a view.
	 */
	void removeDragInfoView() {
		if (dragInfo != null && dragInfo.view != null) {
			final CellLayout cl = (CellLayout) getChildAt(dragInfo.screen);
			cl.removeView(dragInfo.view);
		}
	}

	/**
	 * Adds a spare screen at the end when the last one holds items and fewer than 16 exist: with 4
	 * screens and icons on the last, a fifth is created.
	 */
	void enterEditMode() {
		final int count = getChildCount();
		final CellLayout last = (CellLayout) getChildAt(count - 1);
		if (count < 16 && !last.isEmpty()) {
			addScreens(1);
		}
		inEditMode = true;
		updateCacheRange(currentScreen, currentScreen);
	}
	
	public void resetCellLayouts() {
		final int count = getChildCount();
		for (int i = 0; i < count; i++) {
			if (getChildAt(i) instanceof CellLayout) {
				((CellLayout) getChildAt(i)).resetState();
			}
		}
	}
	
	/**
	 * When getTargetLayout returns null, the size falls back to the workspace_cell_height
	 * dimension resource.
	 */
	public int getCellHeight() {
		CellLayout cl = getTargetLayout();
		if (cl == null) {
			return getContext().getResources().getDimensionPixelSize(R.dimen.workspace_cell_height);
		} else {
			return cl.getCellHeight();
		}
	}
	
	/**
	 * Returns the horizontal gap of the first CellLayout found, or 0 when there is none.
	 */
	public int getCellGapX() {
		final int count = getChildCount();
		for (int i = 0; i < count; i++) {
			if (getChildAt(i) instanceof CellLayout) {
				return ((CellLayout) getChildAt(i)).getCellGapX();
			}
		}
		return 0;
	}
	
	public int getCellGapY() {
		final int count = getChildCount();
		for (int i = 0; i < count; i++) {
			if (getChildAt(i) instanceof CellLayout) {
				return ((CellLayout) getChildAt(i)).getCellGapY();
			}
		}
		return 0;
	}
	
	public boolean isLongPressPending() {
		return longPressPending;
	}
	
	void goToFirstScreen() {
		setCurrentScreen(0);
	}
	
	/**
	 * Focus goes to the default screen after the jump.
	 */
	void goToDefaultScreen() {
		setCurrentScreen(defaultScreen);
		getChildAt(currentScreen).requestFocus();
	}
	
	@Override
	protected void dispatchDraw(Canvas canvas) {
		// Show the dim effect
        if (dimAmount > 0 && !overviewMode) {
            final int color = Color.argb((int) (255 * dimAmount), 0, 0, 0);
            canvas.drawColor(color);
        }
		
		// At rest only the current screen is drawn; drawAllScreens is used whenever a finger drag
		// or pending scroll may show more than one screen.
		boolean fastDraw = touchState != TOUCH_STATE_SCROLLING && targetScreen == INVALID_SCREEN;

		if (fastDraw) {
			if (DEBUG_DRAW) {
				Log.d("EasyLauncher.Workspace", "dispatchDraw fastDraw mCurrentScreen:" + currentScreen);
				Log.d("EasyLauncher.Workspace", "dispatchDraw fastDraw child:" + getChildAt(currentScreen));
				Log.d("EasyLauncher.Workspace", "dispatchDraw l:" + getChildAt(currentScreen).getLeft() + " t:" + getChildAt(currentScreen).getTop());
				Log.d("EasyLauncher.Workspace", "dispatchDraw r:" + getChildAt(currentScreen).getRight() + " b:" + getChildAt(currentScreen).getBottom());
				Log.d("EasyLauncher.Workspace", "dispatchDraw scrollx:" + getChildAt(currentScreen).getScrollX() + " scrollY:" + getChildAt(currentScreen).getScrollY());
			}
		  drawChild(canvas, getChildAt(currentScreen), getDrawingTime());
		} else {
			if (DEBUG_DRAW) {
				Log.d("EasyLauncher.Workspace", "dispatchDraw normal draw mCurrentScreen:" + currentScreen);
			}
			drawAllScreens(canvas);
		}
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			if (launcher.shouldDelayAdd()) {
				return false;
			}
		}
		return super.dispatchTouchEvent(ev);
	}
	
	@Override
	public boolean dispatchUnhandledMove(View focused, int direction) {
		if (direction == View.FOCUS_LEFT) {
			if (getCurrentScreen() > 0) {
				snapToScreen(getCurrentScreen() - 1);
				return true;
			}
		} else if (direction == View.FOCUS_RIGHT) {
			if (getCurrentScreen() < getChildCount() - 1) {
				snapToScreen(getCurrentScreen() + 1);
				return true;
			}
		}
		return super.dispatchUnhandledMove(focused, direction);
	}
	
	/**
	 * A full-screen widget is a Folder spanning 4x4 cells on the current screen; a search page or
	 * missing child yields null.
	 */
	Folder getFullScreenWidget() {
		if (!(getChildAt(currentScreen) instanceof CellLayout)) {
			return null;
		}
		
		CellLayout l = (CellLayout) getChildAt(currentScreen);
		if (l != null) {
			int count = l.getChildCount();
			for (int i = 0; i < count; i++) {
				View c = l.getChildAt(i);
				CellLayoutParams lp = (CellLayoutParams) c.getLayoutParams();
				if (lp.spanX == 4 && lp.spanY == 4 && (c instanceof Folder)) {
					return (Folder) c;
				}
			}
		}
		return null;
	}
	
	/**
	 * Collects at most one such Folder per screen, because the inner loop stops at the first
	 * match.
	 */
	ArrayList getFullScreenWidgets() {
		int screenCount = getChildCount();
		ArrayList widgets = new ArrayList(screenCount);
		for (int i = 0; i < screenCount; i++) {
			if (getChildAt(i) instanceof CellLayout) {
				CellLayout l = (CellLayout) getChildAt(i);
				int count = l.getChildCount();
				for (int j = 0; j < count; j++) {
					View c = l.getChildAt(j);
					CellLayoutParams lp = (CellLayoutParams) c.getLayoutParams();
					if (lp.spanX == 4 && lp.spanY == 4 && (c instanceof Folder)) {
						widgets.add(c);
						break;
					}
				}
			}
		}
		return widgets;
	}
	
	boolean isOnFirstScreen() {
		return currentScreen == 0;
	}
	
	boolean isOnDefaultScreen() {
		return currentScreen == defaultScreen;
	}
	
	int getCurrentScreen() {
		return currentScreen;
	}

    void removeEmptyScreens() {
        // Walks from the last screen backwards, so removing a screen does not shift the indices
        // still to be visited.
        for (int i = getChildCount() - 1; i >= 0; i--) {
            if (getChildAt(i) instanceof CellLayout) {
                final CellLayout cl = (CellLayout) getChildAt(i);
                // Example: with currentScreen 3, removing empty screen 1 makes currentScreen 2 and
                // scrolls one width left, so the same screen stays in view.
                if (cl.isEmpty()) {
                    if (i == currentScreen) {
                        // Switch to previous screen
                        snapToScreen(i - 1);
                    }
                    if (i < currentScreen) {
                        // The shown screen moves one place left, and the view goes with it.
                        currentScreen--;
                        scrollBy(-getWidth(), 0);
                    }
                    removeView(cl);
                }
            }
        }
        if (screenIndicator != null) {
            screenIndicator.setScreenCount(getChildCount());
            screenIndicator.setLevel(currentScreen);
        }
    }
   
    @Override
    public void focusableViewAvailable(View focused) {
        View current = getChildAt(currentScreen);
        View v = focused;
        while (true) {
            if (v == current) {
                super.focusableViewAvailable(focused);
                return;
            }
            if (v == this) {
                return;
            }
            ViewParent parent = v.getParent();
            if (parent instanceof View) {
                v = (View) v.getParent();
            } else {
                return;
            }
        }
    }
	
	/**
	 * Turning overview mode on jumps to screen 0; turning it off leaves the position as it is.
	 */
	public void setOverviewMode(boolean enable) {
		overviewMode = enable;
		if (overviewMode) {
			setCurrentScreen(0);
		}
	}

	/**
	 * Every CellLayout leaves edit mode and drops its drawing cache before the flag is cleared,
	 * then empty screens are removed.
	 */
	void exitEditMode(boolean animated) {
		final int count = getChildCount();
		CellLayout c;
		for (int i = 0; i < count; i++) {
			if (getChildAt(i) instanceof CellLayout) {
				c = (CellLayout) getChildAt(i);
				c.setEditMode(animated);
				c.setChildrenDrawnWithCacheEnabled(false);
			}
		}
		inEditMode = false;
		// Take care of empty screens
		removeEmptyScreens();
	}
	
	/**
	 * Searches every screen for a 4x4 Folder whose holder is the given object, compared by
	 * identity; returns null when there is none.
	 */
	public Folder findFullScreenWidget(Object folderHolder) {
		int screenCount = getChildCount();
		for (int i = 0; i < screenCount; i++) {
			if (getChildAt(i) instanceof CellLayout) {
				CellLayout l = (CellLayout) getChildAt(i);
				int count = l.getChildCount();
				for (int j = 0; j < count; j++) {
					View c = l.getChildAt(j);
					CellLayoutParams lp = (CellLayoutParams) c.getLayoutParams();
					if (lp.spanX == 4 && lp.spanY == 4 && (c instanceof Folder)) {
						Folder f = (Folder) c;
						if (f.getFolderHolder() == folderHolder) {
							return f;
						}
					}
				}
			}
		}
		return null;
	}
	
	public void setLongPressPending(boolean longPressPending) {
		this.longPressPending = longPressPending;
	}
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		computeScroll();
		if (dragController != null) {
			dragController.setWindowToken(getWindowToken());
		}
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		final boolean delayAdd = launcher.shouldDelayAdd();
		if (DEBUG_TOUCH) Log.d("EasyLauncher.Workspace", "onInterceptTouchEvent in");
		
		if (delayAdd || overviewMode) {
			if (DEBUG_TOUCH) Log.d("EasyLauncher.Workspace", "onInterceptTouchEvent return false");
			return false;
		}
		
		final int action = ev.getAction();
		if (DEBUG_TOUCH) Log.d("EasyLauncher.Workspace", "onInterceptTouchEvent action:" + action);
		
		// Once scrolling has begun every further move is intercepted without reprocessing.
		if ((action == MotionEvent.ACTION_MOVE) && (touchState != TOUCH_STATE_REST)) {
			if (DEBUG_TOUCH) Log.d("EasyLauncher.Workspace", "onInterceptTouchEvent return true");
			return true;
		}
		
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(ev);
		
		switch (action & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_MOVE: {
				// A missing pointer index means the tracked pointer is gone from this event, so
				// the move is ignored.
				final int pointerIndex = ev.findPointerIndex(activePointerId);
				if (pointerIndex < 0) {
					break;
				}
				
				final float x = ev.getX(pointerIndex);
				final float y = ev.getY(pointerIndex);
				final int xDiff = (int) Math.abs(x - lastTouchX);
				final int yDiff = (int) Math.abs(y - lastTouchY);
				
				final boolean xMoved = xDiff > touchSlop;
				final boolean yMoved = yDiff > touchSlop;
				
				if (xMoved || yMoved) {
					// Only horizontal movement past the slop starts scrolling; vertical movement
					// just cancels the pending long press.
					if (xMoved) {
						touchState = TOUCH_STATE_SCROLLING;
						lastTouchX = x;
						dragScrollX = getScrollX();
						scrollTimestamp = System.nanoTime() / 1000000000.0f;
						cacheScreensInRange(currentScreen - 1, currentScreen + 1);
					}
					if (longPressPending) {
						longPressPending = false;
						getChildAt(currentScreen).cancelLongPress();
					}
				}
				break;
			}
			case MotionEvent.ACTION_DOWN: {
				final float x = ev.getX();
				final float y = ev.getY();
				lastTouchX = x;
				lastTouchY = y;
				activePointerId = ev.getPointerId(0);
				longPressPending = true;
				// A touch that lands while mScroller is still moving is treated as scrolling, so
				// the user can catch a running animation.
				touchState = mScroller.isFinished() ? TOUCH_STATE_REST : TOUCH_STATE_SCROLLING;
				break;
			}
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL: {
				// A tap on an idle, non-busy CellLayout is forwarded to the wallpaper at screen
				// coordinates, the view's screen location plus the touch position.
				if ((touchState != TOUCH_STATE_SCROLLING)
						&& (getChildAt(currentScreen) instanceof CellLayout)
						&& !((CellLayout) getChildAt(currentScreen)).isBusy()) {

					getLocationOnScreen(screenLocation);
					int pointerIndex = ev.findPointerIndex(activePointerId);

					if (pointerIndex < 0) {
						break;
					}

					final IBinder token = getWindowToken();
					wallpaperManager.sendWallpaperCommand(token, WallpaperManager.COMMAND_TAP,
							screenLocation[0] + (int) ev.getX(pointerIndex),
							screenLocation[1] + (int) ev.getY(pointerIndex), 0, null);
				}
				
				// Disable the cell drawing cache
				disableCellDrawingCache();

				// The gesture ends here: the state is reset, the tracked pointer forgotten and the
				// velocity tracker recycled.
				touchState = TOUCH_STATE_REST;
				activePointerId = INVALID_POINTER;
				longPressPending = false;
				
				if (mVelocityTracker != null) {
					mVelocityTracker.recycle();
					mVelocityTracker = null;
				}
				break;
			}
			case MotionEvent.ACTION_POINTER_UP:
				break;
		}
		
		if (DEBUG_TOUCH) Log.d("EasyLauncher.Workspace", "onInterceptTouchEvent return mTouchState:" + touchState);
		return touchState != TOUCH_STATE_REST;
	}

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int count = getChildCount();
        int childLeft = 0;
        if (DEBUG_LAYOUT) Log.d("EasyLauncher.Workspace", "onLayout() count: " + count);

        for (int i = 0; i < count; i++) {
            final View child = getChildAt(i);
            if (child.getVisibility() != View.GONE) {
                final int childWidth = child.getMeasuredWidth();
                final int childHeight = child.getMeasuredHeight();
                
                if (DEBUG_LAYOUT) {
                    Log.d("EasyLauncher.Workspace", "onLayout() i:" + i + " child:" + child + " w:" + childWidth + " h:" + childHeight);
                }
                
                child.layout(childLeft, 0, childLeft + childWidth, childHeight);
                childLeft += childWidth;
            }
        }
    }
    
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		int width = 0;
		int height = 0;
		
		width = MeasureSpec.getSize(widthMeasureSpec);
		if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.EXACTLY && !overviewMode) {
			throw new IllegalStateException("Workspace can only be used in EXACTLY mode.");
		}
		final int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		if (heightMode != MeasureSpec.EXACTLY && !overviewMode) {
			throw new IllegalStateException("Workspace can only be used in EXACTLY mode.");
		}
		height = MeasureSpec.getSize(heightMeasureSpec);

		// The children get the workspace width and its height minus the dock
		final int count = getChildCount();
		
		height -= launcher.getDockHeight();
		int childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(height, heightMode);
		
		if (DEBUG_LAYOUT) Log.d("EasyLauncher.Workspace", "onMeasure() height:" + height + " width:" + width + " count:" + count);

		View child;
		int maxWidth = 0;
		int maxHeight = 0;
		
		for (int i = 0; i < count; i++) {
			child = getChildAt(i);
			if (overviewMode && child instanceof CellLayout) {
				((CellLayout) child).setOverviewMode(overviewMode);
			}
			child.measure(widthMeasureSpec, childHeightMeasureSpec);
			maxWidth = (maxWidth > child.getMeasuredWidth()) ? maxWidth : child.getMeasuredWidth();
			maxHeight = (maxHeight > child.getMeasuredHeight()) ? maxHeight : child.getMeasuredHeight();
		}
		
		if (overviewMode) {
			if (DEBUG_LAYOUT) Log.d("EasyLauncher.Workspace", "onMeasure() got maxWidth:" + maxWidth + " maxHeight:" + maxHeight);
			setMeasuredDimension(maxWidth, maxHeight);
		}
		
		// On the first measure, or after a restore, the view jumps to the current screen: screen 1
		// at width 480 scrolls to 480.
		if (firstLayout) {
			if (DEBUG_LAYOUT) Log.d("EasyLauncher.Workspace", "onMeasure First layout");
			setHorizontalScrollBarEnabled(false);
			scrollTo(currentScreen * width, 0);
			setHorizontalScrollBarEnabled(true);
			if (!overviewMode) {
				updateWallpaperOffset();
			}
			firstLayout = false;
		}
	}
	
	@Override
	protected boolean onRequestFocusInDescendants(int direction, Rect previouslyFocusedRect) {
		final Folder folder = getFullScreenWidget();
		if (folder != null) {
			return folder.requestFocus(direction, previouslyFocusedRect);
		}
		// INVALID_SCREEN means no scroll is pending.
		final int newScreen = targetScreen != INVALID_SCREEN ? targetScreen : currentScreen;
		if (getChildAt(newScreen) != null) {
			getChildAt(newScreen).requestFocus(direction, previouslyFocusedRect);
		}
		return false;
	}
	
	@Override
	protected void onRestoreInstanceState(Parcelable state) {
		SavedState savedState = (SavedState) state;
		super.onRestoreInstanceState(savedState.getSuperState());
		// A saved value of -1 is ignored; otherwise firstLayout is set so the next onMeasure
		// scrolls to the restored screen.
		if (savedState.currentScreen != -1) {
			currentScreen = savedState.currentScreen;
			firstLayout = true;
			if (screenIndicator != null) {
				screenIndicator.setLevel(currentScreen);
				Launcher.notifyScreenChanged(currentScreen);
			}
		}
	}
	
	@Override
	protected Parcelable onSaveInstanceState() {
		final SavedState state = new SavedState(super.onSaveInstanceState());
		state.currentScreen = currentScreen;
		return state;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (launcher.shouldDelayAdd() || overviewMode) {
			if (DEBUG_TOUCH) Log.d("EasyLauncher.Workspace", "onTouchEvent() return false");
			return false;
		}
		
		launcher.hideMenuPanel();
		
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(ev);
		
		switch (ev.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
				// A touch stops any running scroll animation at its current offset.
				if (!mScroller.isFinished()) {
					mScroller.abortAnimation();
				}
				lastTouchX = ev.getX();
				activePointerId = ev.getPointerId(0);
				if (touchState == TOUCH_STATE_SCROLLING) {
					cacheScreensInRange(currentScreen - 1, currentScreen + 1);
				}
				break;
				
			case MotionEvent.ACTION_MOVE:
				if (touchState == TOUCH_STATE_SCROLLING) {
					final int pointerIndex = ev.findPointerIndex(activePointerId);
					if (pointerIndex >= 0) {
						final float x = ev.getX(pointerIndex);
						float deltaX = lastTouchX - x;
						lastTouchX = x;

						// Leftward drags reduce dragScrollX but never below 0: from 10 with deltaX
						// -25 the step is max(-10, -25) = -10, leaving 0.
						if (deltaX < 0) {
							if (dragScrollX > 0) {
								dragScrollX = dragScrollX + Math.max(-dragScrollX, deltaX);
								scrollTimestamp = System.nanoTime() / 1000000000.0f;
								if (deltaX < -2) {
									invalidate();
								}
							}
						} else if (deltaX > 0) {
							// Room left before the last child's right edge meets the view's right
							// edge; rightward drags are capped to it.
							final float available = (getChildAt(getChildCount() - 1).getRight() - dragScrollX) - getWidth();
							if (available > 0) {
								dragScrollX = dragScrollX + Math.min(available, deltaX);
								scrollTimestamp = System.nanoTime() / 1000000000.0f;
								if (deltaX > 2) {
									invalidate();
								}
							}
						}

						// The view itself scrolls by the raw delta unless canScrollBy refuses, so
						// it is not held to the dragScrollX bounds.
						if (deltaX != 0 && canScrollBy(deltaX)) {
							scrollBy((int) deltaX, 0);
						}
					}
				}
				break;
				
			case MotionEvent.ACTION_UP:
				if (touchState == TOUCH_STATE_SCROLLING) {
					final VelocityTracker velocityTracker = mVelocityTracker;
					// Velocity is measured in pixels per second and capped at the platform's
					// maximum fling velocity.
					velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
					int velocityX = (int) velocityTracker.getXVelocity(activePointerId);

					final int screenWidth = getWidth();
					// Picks the nearest screen by rounding; a positive fling moves toward lower
					// screens but at most one step. With width 480, currentScreen 2 and offset
					// 900, whichScreen is 2 and the position 1.875, so a fast fling gives min(2,
					// 1) = 1.
					final int whichScreen = (getScrollX() + (screenWidth / 2)) / screenWidth;
					final float scrolledPos = (float) getScrollX() / screenWidth;
					
					if (velocityX > SNAP_VELOCITY && currentScreen > 0) {
						int bound = scrolledPos < whichScreen ? currentScreen - 1 : currentScreen;
						scrollToScreen(Math.min(whichScreen, bound), velocityX, true);
					} else if (velocityX < -SNAP_VELOCITY && currentScreen < getChildCount() - 1) {
						int bound = scrolledPos > whichScreen ? currentScreen + 1 : currentScreen;
						scrollToScreen(Math.max(whichScreen, bound), velocityX, true);
					} else {
						// A slow release snaps without animation to the nearest screen.
						scrollToScreen(whichScreen, 0, false);
					}
					
					if (mVelocityTracker != null) {
						mVelocityTracker.recycle();
						mVelocityTracker = null;
					}
				}
				touchState = TOUCH_STATE_REST;
				activePointerId = INVALID_POINTER;
				break;
				
			case MotionEvent.ACTION_CANCEL:
				touchState = TOUCH_STATE_REST;
				activePointerId = INVALID_POINTER;
				break;
				
			case MotionEvent.ACTION_POINTER_UP:
				break;
		}
		
		return true;
	}

	@Override
	public void setOnLongClickListener(android.view.View.OnLongClickListener l) {
		longClickListener = l;
		final int count = getChildCount();
		
		// Set the long-click listener
		for (int i = 0; i < count; i++) {
			getChildAt(i).setOnLongClickListener(longClickListener);
		}
	}
}
