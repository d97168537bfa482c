/*
 * Keeps a grid of cells whose counts and paddings swap axes with orientation, and lays each child
 * in the pixel rect derived from its cell and span. onMeasure spreads the leftover width and
 * height into equal gaps, which cellToPoint and pointToCell then use to convert between cells and
 * pixels. Drag code asks this page for vacant or nearest blocks, folder targets and live reflow.
 * Placing a view ends in shiftTo, which collects the children overlapping the target block and
 * hands them to a new CellLayoutAnimator. draggedView is shared state: while it is set, that child
 * is hidden from getChildAtCell.
 */
package com.melvedor.iphone5.ios6;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * One page of cells (of the Workspace, the Dock or a folder). Each child is an AppIcon placed by
 * its CellLayoutParams; occupied[x][y] is the animator's scratch occupancy.
 */
public class CellLayout extends ViewGroup {
	final Object lock = new Object();
	/**
	 * True unless the configuration is landscape when the page is built. It decides which axis
	 * holds the columns, so in portrait the short-axis values serve the columns.
	 */
	boolean portrait;
	/**
	 * Counts are per axis, not per direction; getCountX and getCountY map them through portrait.
	 */
	int shortAxisCells;
	int longAxisCells;
	/**
	 * Allocated in the constructor with getCountX columns and getCountY rows, indexed [x][y].
	 */
	boolean[][] occupied;
	boolean animationsRunning;
	Launcher launcher;
	/**
	 * Set as this view's tag; shiftTo writes this page's index among its parent's children into
	 * its screen field.
	 */
	final CellInfo cellInfo = new CellInfo();

	private final int cellWidth;
	private final int cellHeight;
	private final int longAxisStartPadding;
	private final int longAxisEndPadding;
	private final int shortAxisStartPadding;
	private final int shortAxisEndPadding;
	/**
	 * Both gaps are recomputed by each onMeasure and are zero before the first one, so cellToPoint
	 * packs cells without gaps until then.
	 */
	private int widthGap;
	private int heightGap;
	private boolean overviewMode;
	private boolean editMode;
	// The view being dragged or committed; it never counts as the occupant of a cell.
	private View draggedView;

	public CellLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * Missing cell sizes default to 10 pixels, paddings to 0 and both axis counts to 4; occupied
	 * is then sized from the orientation-resolved counts.
	 */
	public CellLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CellLayout, defStyle, 0);
		cellWidth = a.getDimensionPixelSize(R.styleable.CellLayout_cellWidth, 10);
		cellHeight = a.getDimensionPixelSize(R.styleable.CellLayout_cellHeight, 10);
		longAxisStartPadding = a.getDimensionPixelSize(R.styleable.CellLayout_longAxisStartPadding, 0);
		longAxisEndPadding = a.getDimensionPixelSize(R.styleable.CellLayout_longAxisEndPadding, 0);
		shortAxisStartPadding = a.getDimensionPixelSize(R.styleable.CellLayout_shortAxisStartPadding, 0);
		shortAxisEndPadding = a.getDimensionPixelSize(R.styleable.CellLayout_shortAxisEndPadding, 0);
		shortAxisCells = a.getInt(R.styleable.CellLayout_shortAxisCells, 4);
		longAxisCells = a.getInt(R.styleable.CellLayout_longAxisCells, 4);
		a.recycle();
		// Any orientation other than landscape, undefined included, counts as portrait.
		portrait = getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE;
		occupied = new boolean[getCountX()][getCountY()];
		setTag(cellInfo);
		setAlwaysDrawnWithCacheEnabled(false);
	}

	/**
	 * In portrait the columns run along the short axis: shortAxisCells 4 and longAxisCells 5 give
	 * 4 columns and 5 rows, and landscape gives 5 columns and 4 rows.
	 */
	int getCountX() {
		return portrait ? shortAxisCells : longAxisCells;
	}

	int getCountY() {
		return portrait ? longAxisCells : shortAxisCells;
	}

	/**
	 * The start padding of whichever axis runs horizontally, so the same attributes work in both
	 * orientations.
	 */
	private int getLeftPadding() {
		return portrait ? shortAxisStartPadding : longAxisStartPadding;
	}

	private int getTopPadding() {
		return portrait ? longAxisStartPadding : shortAxisStartPadding;
	}

	@Override
	public void setChildrenDrawnWithCacheEnabled(boolean enabled) {
		super.setChildrenDrawnWithCacheEnabled(enabled);
	}

	void setLauncher(Launcher launcher) {
		this.launcher = launcher;
	}

	void setInteractive(boolean interactive) {
	}

	void setOverviewMode(boolean overviewMode) {
		this.overviewMode = overviewMode;
	}

	void setHoverState(boolean hover) {
	}

	// Shows the delete badges of this page.
	void prepareForEdit() {
		// The flag makes a repeated call do nothing, so badges are set once per edit session.
		if (!editMode) {
			editMode = true;
			for (int i = 0; i < getChildCount(); i++) {
				markView(getChildAt(i));
			}
		}
	}

	// Leaves edit mode: the badges go.
	void setEditMode(boolean animated) {
		// Only a page in edit mode clears its badges; a page never prepared is left alone.
		if (editMode) {
			editMode = false;
			for (int i = 0; i < getChildCount(); i++) {
				if (getChildAt(i) instanceof AppIcon) {
					((AppIcon) getChildAt(i)).setEditMode(false);
				}
			}
		}
	}

	void markView(View child) {
		if (child instanceof AppIcon) {
			((AppIcon) child).setEditMode(true);
		}
	}

	boolean isEmpty() {
		return getChildCount() == 0;
	}

	boolean isBusy() {
		return animationsRunning;
	}

	int getCellHeight() {
		return cellHeight;
	}

	int getCellGapX() {
		return widthGap;
	}

	int getCellGapY() {
		return heightGap;
	}

	/**
	 * Clears the first xCount by yCount entries, then marks the span of every child except ignore;
	 * the array must be at least that large.
	 */
	void findOccupiedCells(int xCount, int yCount, boolean[][] occupied, View ignore) {
		for (int x = 0; x < xCount; x++) {
			for (int y = 0; y < yCount; y++) {
				occupied[x][y] = false;
			}
		}
		for (int i = 0; i < getChildCount(); i++) {
			final View child = getChildAt(i);
			if (child != ignore) {
				final CellLayoutParams lp = (CellLayoutParams) child.getLayoutParams();
				markCells(occupied, lp.cellX, lp.cellY, lp.spanX, lp.spanY, true);
			}
		}
	}

	void markCells(boolean[][] occupied, int cellX, int cellY, int spanX, int spanY, boolean value) {
		// Clamps to the array: a negative start begins at 0 and a span past the edge is cut, so a
		// child at cell -1 with span 2 marks only column 0.
		for (int x = Math.max(cellX, 0); x < cellX + spanX && x < occupied.length; x++) {
			for (int y = Math.max(cellY, 0); y < cellY + spanY && y < occupied[x].length; y++) {
				occupied[x][y] = value;
			}
		}
	}

	// A snapshot of the occupied cells, the view to ignore left out.
	CellInfo getCellInfo(boolean[] unused, View ignore) {
		final CellInfo info = new CellInfo();
		info.xCount = getCountX();
		info.yCount = getCountY();
		info.occupied = new boolean[info.xCount][info.yCount];
		findOccupiedCells(info.xCount, info.yCount, info.occupied, ignore);
		// When the parent is not a ViewGroup (for example a detached page with no parent) the
		// screen is 0.
		info.screen = getParent() instanceof ViewGroup ? ((ViewGroup) getParent()).indexOfChild(this) : 0;
		return info;
	}

	// The first free spanX x spanY block in row-major order.
	static boolean findVacantCell(int[] vacant, int spanX, int spanY, int xCount, int yCount, boolean[][] occupied) {
		// Rows form the outer loop, so with (0,0) taken and (1,0) free a 1x1 search returns (1,0)
		// before any cell of row 1; vacant is written only on success.
		for (int y = 0; y + spanY <= yCount; y++) {
			for (int x = 0; x + spanX <= xCount; x++) {
				if (isFree(occupied, x, y, spanX, spanY)) {
					vacant[0] = x;
					vacant[1] = y;
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Assumes the block lies inside occupied; each caller bounds x + spanX and y + spanY by the
	 * counts first.
	 */
	private static boolean isFree(boolean[][] occupied, int x, int y, int spanX, int spanY) {
		for (int i = x; i < x + spanX; i++) {
			for (int j = y; j < y + spanY; j++) {
				if (occupied[i][j]) {
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * A full page yields -1, -1.
	 */
	void findFirstVacantCell(int[] cell, View ignore) {
		if (!getCellInfo(null, ignore).findVacantSpot(cell, 1, 1)) {
			cell[0] = -1;
			cell[1] = -1;
		}
	}

	/**
	 * The free block whose top-left is nearest to pixel x, y. On a full page the cell under x, y
	 * is returned, so committing there pushes an item on.
	 */
	int[] findNearestVacantArea(int x, int y, int spanX, int spanY, CellInfo vacant, int[] recycle) {
		// A given recycle array is filled and returned instead of a new one.
		final int[] cell = recycle != null ? recycle : new int[2];
		final int[] point = new int[2];
		double best = Double.MAX_VALUE;
		for (int cy = 0; cy + spanY <= vacant.yCount; cy++) {
			for (int cx = 0; cx + spanX <= vacant.xCount; cx++) {
				if (isFree(vacant.occupied, cx, cy, spanX, spanY)) {
					cellToPoint(cx, cy, point);
					// Distance between top-left corners in pixels: with 80-pixel cells and no gap
					// or padding, a drag at (170, 0) is 10 from cell (2,0) at (160, 0) and 90 from
					// cell (1,0).
					final double d = Math.hypot(point[0] - x, point[1] - y);
					// Strict less-than keeps the earliest block in row-major order when distances
					// tie.
					if (d < best) {
						best = d;
						cell[0] = cx;
						cell[1] = cy;
					}
				}
			}
		}
		// No free block was seen, so the cell under the dragged item's centre is used, x and y
		// being its top-left.
		if (best == Double.MAX_VALUE) {
			pointToCell(x + cellWidth / 2, y + cellHeight / 2, cell);
		}
		return cell;
	}

	void cellToPoint(int cellX, int cellY, int[] point) {
		// Each step along an axis adds one cell size and one gap to the padding.
		point[0] = getLeftPadding() + cellX * (cellWidth + widthGap);
		point[1] = getTopPadding() + cellY * (cellHeight + heightGap);
	}

	void pointToCell(int x, int y, int[] cell) {
		// Integer division then clamping: with padding 10, cellWidth 80 and widthGap 20, x = 215
		// gives 205 / 100 = 2; points past the last column clamp to countX - 1 and points in the
		// padding give 0.
		cell[0] = Math.max(0, Math.min(getCountX() - 1, (x - getLeftPadding()) / (cellWidth + widthGap)));
		cell[1] = Math.max(0, Math.min(getCountY() - 1, (y - getTopPadding()) / (cellHeight + heightGap)));
	}

	/**
	 * Skips draggedView, so the hidden dragged child never occupies a cell here; the first child
	 * in child order whose span covers the cell wins, else null.
	 */
	View getChildAtCell(int cellX, int cellY) {
		for (int i = 0; i < getChildCount(); i++) {
			final View child = getChildAt(i);
			final CellLayoutParams lp = (CellLayoutParams) child.getLayoutParams();
			if (child != draggedView && cellX >= lp.cellX && cellX < lp.cellX + lp.spanX
					&& cellY >= lp.cellY && cellY < lp.cellY + lp.spanY) {
				return child;
			}
		}
		return null;
	}

	/**
	 * The icon whose centre zone (the middle half of its cell) holds the centre of a view dragged
	 * with its top-left at x, y: dropping there makes or fills a folder.
	 */
	AppIcon getFolderTarget(View dragged, int x, int y) {
		// Converts the dragged top-left to its centre, which is what pointToCell is meant to
		// receive.
		final int cx = x + cellWidth / 2;
		final int cy = y + cellHeight / 2;
		final int[] cell = new int[2];
		pointToCell(cx, cy, cell);
		final View child = getChildAtCell(cell[0], cell[1]);
		if (child == dragged || !(child instanceof AppIcon)) {
			return null;
		}
		final int[] point = new int[2];
		cellToPoint(cell[0], cell[1], point);
		// Centre-zone test: with 80 by 80 cells the dragged centre must lie less than 20 pixels
		// from the cell's centre on both axes.
		if (Math.abs(cx - point[0] - cellWidth / 2) < cellWidth / 4 && Math.abs(cy - point[1] - cellHeight / 2) < cellHeight / 4) {
			return (AppIcon) child;
		}
		return null;
	}

	/**
	 * Puts v at cell: the items in the way are pushed along (CellLayoutAnimator), and every moved
	 * item is saved.
	 */
	void commitPosition(View v, int[] cell) {
		// shiftTo leaves draggedView set to v while the animator runs; clearing it afterwards lets
		// v count as an occupant again.
		shiftTo(v, cell);
		draggedView = null;
		v.setVisibility(VISIBLE);
	}

	/**
	 * Every other child whose span overlaps the block v would take at cell is collected and
	 * passed, with v and cell, to a new animator that runs at once. The parent must be a
	 * ViewGroup, as its index for this page is stored first.
	 */
	private void shiftTo(View v, int[] cell) {
		draggedView = v;
		cellInfo.screen = ((ViewGroup) getParent()).indexOfChild(this);
		final CellLayoutParams lp = (CellLayoutParams) v.getLayoutParams();
		final ArrayList<View> displaced = new ArrayList<View>();
		for (int i = 0; i < getChildCount(); i++) {
			final View child = getChildAt(i);
			final CellLayoutParams c = (CellLayoutParams) child.getLayoutParams();
			// Half-open overlap on both axes: a 1x1 target at (2,1) hits a 2x1 child at (1,1),
			// since 1 < 3 and 2 < 3, but not a 1x1 child at (3,1).
			if (child != v && c.cellX < cell[0] + lp.spanX && cell[0] < c.cellX + c.spanX
					&& c.cellY < cell[1] + lp.spanY && cell[1] < c.cellY + c.spanY) {
				displaced.add(child);
			}
		}
		final CellLayoutAnimator animator = new CellLayoutAnimator(this);
		animator.setup(cell, v, displaced);
		animator.run();
	}

	/**
	 * Live reflow while dragging: the dragged child (top-left at x, y) takes the cell under its
	 * centre and the others make room, unless it hovers over an icon's centre (a folder drop).
	 */
	void moveViewTo(View v, int x, int y) {
		// Only this page's own children reflow, and hovering over an icon's centre is left for the
		// folder drop.
		if (v.getParent() != this || getFolderTarget(v, x, y) != null) {
			return;
		}
		final int[] cell = new int[2];
		pointToCell(x + cellWidth / 2, y + cellHeight / 2, cell);
		final CellLayoutParams lp = (CellLayoutParams) v.getLayoutParams();
		// shiftTo runs only when the centre enters another cell, so moves within one cell start no
		// animation.
		if (cell[0] != lp.cellX || cell[1] != lp.cellY) {
			shiftTo(v, cell);
		}
	}

	// Marks the child as dragged: hidden, it keeps its cell until dropped.
	void onDragChild(View v) {
		// Set before hiding, so getChildAtCell already ignores the child while it keeps its
		// CellLayoutParams.
		draggedView = v;
		v.setVisibility(INVISIBLE);
	}

	void releaseDraggedView(View v) {
		draggedView = null;
		v.setVisibility(VISIBLE);
	}

	// A view dragged in from elsewhere joins the page, hidden, at the first free cell.
	void addDraggedView(View v) {
		// The view is detached from its old parent first, as a view can have only one parent.
		if (v.getParent() != null) {
			((ViewGroup) v.getParent()).removeView(v);
		}
		final int[] cell = new int[2];
		// With ignore null every child counts; on a full page the view joins at cell -1, -1 as
		// returned.
		findFirstVacantCell(cell, null);
		final CellLayoutParams lp = (CellLayoutParams) v.getLayoutParams();
		lp.cellX = cell[0];
		lp.cellY = cell[1];
		addView(v);
		onDragChild(v);
	}

	void onDropAborted(View v, Object unused) {
		// On a full page tryPlaceView returns false and the view is only made visible again.
		tryPlaceView(v, new int[2]);
		v.setVisibility(VISIBLE);
	}

	/**
	 * Puts v on this page, at its own cell if free, else at the first free cell; false when the
	 * page is full.
	 */
	boolean tryPlaceView(View v, int[] cell) {
		// The snapshot leaves v out, so v's current cell reads as free.
		final CellInfo info = getCellInfo(null, v);
		final CellLayoutParams lp = (CellLayoutParams) v.getLayoutParams();
		// v keeps its own cell only when the whole span lies inside the grid and is free;
		// otherwise the first free block in row-major order is taken.
		if (lp.cellX >= 0 && lp.cellY >= 0 && lp.cellX + lp.spanX <= info.xCount && lp.cellY + lp.spanY <= info.yCount
				&& isFree(info.occupied, lp.cellX, lp.cellY, lp.spanX, lp.spanY)) {
			cell[0] = lp.cellX;
			cell[1] = lp.cellY;
		} else if (!info.findVacantSpot(cell, lp.spanX, lp.spanY)) {
			return false;
		}
		// Reparenting comes only after a spot is found, so on a full page v stays where it was.
		if (v.getParent() != this) {
			if (v.getParent() != null) {
				((ViewGroup) v.getParent()).removeView(v);
			}
			addView(v);
		}
		// lp is updated before commitPosition so the animator sees the chosen cell.
		lp.cellX = cell[0];
		lp.cellY = cell[1];
		commitPosition(v, cell);
		return true;
	}

	/**
	 * Nothing is checked here: v must have no parent for addView, and items already at the cell
	 * are pushed along by commitPosition.
	 */
	void placeViewAt(View v, int[] cell) {
		final CellLayoutParams lp = (CellLayoutParams) v.getLayoutParams();
		lp.cellX = cell[0];
		lp.cellY = cell[1];
		addView(v);
		commitPosition(v, cell);
	}

	void refreshCells() {
		requestLayout();
		invalidate();
	}

	void updateOccupiedCells() {
		refreshCells();
	}

	void resetHighlight() {
		invalidate();
	}

	void resetDragState() {
		draggedView = null;
	}

	void resetState() {
		draggedView = null;
	}

	void resetChildAnimation(View child) {
		child.clearAnimation();
	}

	// Lays the child out at its cell now, so the drop animation aims at the right place.
	void prepareChildForDrop(View child) {
		// Uses the gaps of the last measure pass.
		final CellLayoutParams lp = (CellLayoutParams) child.getLayoutParams();
		setupLayoutParams(lp);
		child.measure(MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY));
		child.layout(lp.x, lp.y, lp.x + lp.width, lp.y + lp.height);
	}

	private void setupLayoutParams(CellLayoutParams lp) {
		final int[] point = new int[2];
		cellToPoint(lp.cellX, lp.cellY, point);
		// A span covers its cells and the gaps between them: two 80-pixel cells with a 20-pixel
		// gap give 180.
		lp.width = lp.spanX * cellWidth + (lp.spanX - 1) * widthGap;
		lp.height = lp.spanY * cellHeight + (lp.spanY - 1) * heightGap;
		lp.x = point[0];
		lp.y = point[1];
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Width and height come from the specs' sizes whatever their modes; only the overview case
		// below changes the height.
		final int xCount = getCountX();
		final int yCount = getCountY();
		final int hPadding = portrait ? shortAxisStartPadding + shortAxisEndPadding : longAxisStartPadding + longAxisEndPadding;
		final int vPadding = portrait ? longAxisStartPadding + longAxisEndPadding : shortAxisStartPadding + shortAxisEndPadding;
		final int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		// In overview mode a height that is not exact shrinks to the padding plus the cells, which
		// leaves a zero row gap.
		if (overviewMode && MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
			height = vPadding + yCount * cellHeight;
		}
		// Leftover space is shared by the xCount - 1 gaps: width 400, padding 20 and four 80-pixel
		// cells give (400 - 20 - 320) / 3 = 20; negative leftovers clamp to 0 and a single column
		// has no gap.
		widthGap = xCount > 1 ? Math.max(0, (width - hPadding - xCount * cellWidth) / (xCount - 1)) : 0;
		heightGap = yCount > 1 ? Math.max(0, (height - vPadding - yCount * cellHeight) / (yCount - 1)) : 0;
		for (int i = 0; i < getChildCount(); i++) {
			final View child = getChildAt(i);
			final CellLayoutParams lp = (CellLayoutParams) child.getLayoutParams();
			// Each child's pixel rect is set here from the new gaps, so onLayout only copies it.
			setupLayoutParams(lp);
			child.measure(MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY));
		}
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		for (int i = 0; i < getChildCount(); i++) {
			final View child = getChildAt(i);
			// GONE children keep their last rect and are not laid out.
			if (child.getVisibility() != GONE) {
				final CellLayoutParams lp = (CellLayoutParams) child.getLayoutParams();
				child.layout(lp.x, lp.y, lp.x + lp.width, lp.y + lp.height);
			}
		}
	}

	@Override
	protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
		// Foreign params are replaced through generateLayoutParams before a child is added.
		return p instanceof CellLayoutParams;
	}

	@Override
	protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
		// The copy gets a 1x1 span at cell 0,0.
		return new CellLayoutParams(p);
	}

	@Override
	protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
		return new CellLayoutParams(0, 0, 1, 1);
	}
}
