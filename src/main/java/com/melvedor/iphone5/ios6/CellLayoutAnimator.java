package com.melvedor.iphone5.ios6;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.TranslateAnimation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/*
* cell 级别的 移动动画 设置
*/
class CellLayoutAnimator implements Runnable {

	private final Interpolator interpolator;
	final CellLayout layout;
	private int[] startPos; // target cell of the dragged view
	private View view;
	private List views;
	private final long duration;

	/**
	 * Every shift animates over 300 ms with a decelerating curve. setup must run before each post,
	 * since run reads view, views and startPos.
	 */
	CellLayoutAnimator(CellLayout layout) {
		this.layout = layout;
		startPos = new int[2];
		interpolator = new DecelerateInterpolator(1.5f);
		duration = 300;
	}

	/**
	 * The start cell is copied, so the caller may reuse its array; view and views are kept by
	 * reference.
	 */
	void setup(int[] start, View view, List views) {
		this.view = view;
		this.views = views;
		startPos[0] = start[0];
		startPos[1] = start[1];
	}

	// Pushes the displaced views aside and animates them into their new cells
	@Override
	public void run() {
		// 锁定cellLayout
		synchronized (layout.lock) {
			List moved = new ArrayList(); // 需要移动的view列表
			// Without a views list nothing is moved or relaid out.
			if (views == null) {
				return;
			}
			CellLayoutParams dragParams = (CellLayoutParams) view.getLayoutParams();
			ItemInfo info = (ItemInfo) view.getTag();
			int xCount, yCount;
			// Columns and rows swap with orientation.
			if (layout.portrait) {
				xCount = layout.shortAxisCells;
				yCount = layout.longAxisCells;
			} else {
				xCount = layout.longAxisCells;
				yCount = layout.shortAxisCells;
			}
			boolean[][] occupied = layout.occupied;
			int x = startPos[0];
			int y = startPos[1];
			Map<View, int[]> choices = new HashMap<View, int[]>();
			layout.findOccupiedCells(xCount, yCount, occupied, view);
			// A dock item (container -101) is compared against screen 0 in the check below.
			if (-101L == info.container) {
				info.screen = 0;
			}
			// free the cells the dragged view occupied on this screen
			if (layout.cellInfo.screen == info.screen && dragParams.cellX >= 0 && dragParams.cellY >= 0) {
				// Frees the dragged item's own cells, but only when it sits on this screen at a
				// valid, non-negative cell.
				layout.markCells(occupied, dragParams.cellX, dragParams.cellY, dragParams.spanX, dragParams.spanY, false);
			}

			boolean finalPos = true;
			for (Iterator iterator = views.iterator(); iterator.hasNext();) {
				View dv = (View) iterator.next();
				CellLayoutParams item = (CellLayoutParams) dv.getLayoutParams();
				// For each displaced view: free its cells, reserve the target block for the
				// dragged item, then look for a vacant cell for the displaced view.
				int[] finalVec = new int[2];
				// occup 掉移动前的空间
				layout.markCells(occupied, item.cellX, item.cellY, item.spanX, item.spanY, false);

				// occup 即将步入的空间
				layout.markCells(occupied, x, y, dragParams.spanX, dragParams.spanY, true);

				// find next empty cell for the displaced item
				boolean found = CellLayout.findVacantCell(finalVec, item.spanX, item.spanY,
						xCount, yCount, occupied);
				
				// On a full page inside a Workspace, the item is sent to the next screen and
				// counts as placed.
				// The last cell's item leaves, so the chain runs up to the last cell.
				if (!found && layout.getParent() instanceof Workspace) {
					finalVec[0] = xCount - 1;
					finalVec[1] = yCount - 1;
					((Workspace) layout.getParent()).moveToNextScreen(layout,
							finalVec);
					found = true;
				}
				// no empty cell found, give up
				if (!found) {
					// One unplaceable view aborts every cell change. Cells already marked in
					// occupied stay marked.
					finalPos = false;
					break;
				}
				// True when the target cell comes before the vacant cell in row-major order. Equal
				// positions give false.
				boolean shiftForward = y < finalVec[1] ? true : y > finalVec[1] ? false
						: x < finalVec[0] ? true : false;
				if (shiftForward) {
					// the target cell lies before the vacant cell: shift views forward
					int[] startCell = { x, y };
					int sx = x;
					int sy = y;
					CellLayoutParams stepParams = item;
					// Walks row-major from the target towards the vacant cell and moves each
					// occupant one step forward. At the row edge it wraps, e.g. with 4 columns and
					// span 1, (3,0) steps to (0,1).
					while (sy <= finalVec[1] && (sy != finalVec[1] || sx < finalVec[0])) {
						int[] c = new int[] { startCell[0], startCell[1] };
						// The step width is the span of the last item looked at, not of the moving
						// item.
						if (c[0] + stepParams.spanX < xCount) {
							c[0] += stepParams.spanX;
						} else {
							c[0] = 0;
							c[1] += 1;
						}
						// 找到合适的迁移对象
						View child = layout.getChildAtCell(sx, sy);
						// An empty cell ends the chain.
						if (child == null) {  
							break;
						}
						// 前进一格
						View cv = layout.getChildAtCell(c[0], c[1]); 
						if (cv != null) { 
							stepParams = (CellLayoutParams) cv.getLayoutParams();
							// A larger item in the next cell, or a current occupant that is not an
							// AppIcon, is stepped over without moving anything.
							if (stepParams.spanX > item.spanX || stepParams.spanY > item.spanY
									|| !(child instanceof AppIcon)) {
								startCell[0] = c[0];
								startCell[1] = c[1];
								continue;
							}
						}
						sx = startCell[0] = c[0];
						sy = startCell[1] = c[1];
						choices.put(child, c);
						moved.add(child);
						layout.markCells(occupied, c[0], c[1],
								item.spanX, item.spanY, true);
					}
				} else {
					// the vacant cell lies before the target cell: shift views backward
					int sx = finalVec[0];
					int sy = finalVec[1];
					int prex = sx;
					int prey = sy;
					// Walks row-major from the vacant cell towards the target. Each AppIcon moves
					// into the last slot recorded in prex, prey.
					while (sy <= y && (sy != y || sx < x)) {
						int[] c = { prex, prey };
						if (sx + 1 < xCount) {
							sx++;
						} else {
							sy++;
							sx = 0;
						}
						// The dragged item's own cell is never treated as an occupant.
						if (sx == dragParams.cellX && sy == dragParams.cellY) {
							continue;
						}
						View cell = layout.getChildAtCell(sx, sy);
						if (cell == null) {
							break;
						}
						CellLayoutParams cad = (CellLayoutParams) cell.getLayoutParams();
						// Only items no larger than the displaced one move. Larger ones stay put
						// and the recorded slot does not advance.
						if ((cad.spanX <= item.spanX) && (cad.spanY <= item.spanY)) {
							if (!(cell instanceof AppIcon)) {
								continue;
							}
							// 记录
							choices.put(cell, c);
							moved.add(cell);
							layout.markCells(occupied, c[0], c[1],
									item.spanX, item.spanY, true);
							prex = sx;
							prey = sy;
						}
					}
				}
			}
			// translation anim
			if (finalPos) {
				long offset = 0;
				for (Iterator iterator = moved.iterator(); iterator.hasNext();) {
					View child = (View) iterator.next();
					CellLayoutParams cad = (CellLayoutParams) child.getLayoutParams();
					int[] tmpCell = choices.get(child);

					// A view with no chosen cell ends the animation loop, and the views after it
					// keep their old cells.
					if (tmpCell == null) {
						break;
					}

					int[] startPosition = new int[2]; // 位置起点
					startPosition[0] = cad.x;
					startPosition[1] = cad.y;

					final int[] targetPosition = new int[2];
					layout.cellToPoint(tmpCell[0], tmpCell[1], targetPosition);
					
					// Layout already puts the view at its new cell, so it animates from the old
					// offset to zero. Old x 100 and new x 200 start it at -100.
					Animation anim = new TranslateAnimation(startPosition[0]
							- targetPosition[0], 0, startPosition[1]
							- targetPosition[1], 0);

					anim.setDuration(duration);
					anim.setInterpolator(interpolator);

					if (layout.animationsRunning) {
						layout.resetChildAnimation(child);
					}

					// Any animation already on the child must be an AnimationSet, or this cast
					// throws.
					AnimationSet set = (AnimationSet) child.getAnimation();
					if (set == null) {
						set = new AnimationSet(false);
					}
					// stagger the start of each view by 30ms
					anim.setStartTime(AnimationUtils.currentAnimationTimeMillis() + offset);
					offset += 30;
					set.addAnimation(anim);
					child.setAnimation(set);


					// Cell fields change at once; the animation only covers the visual move.
					cad.cellX = tmpCell[0];
					cad.cellY = tmpCell[1];

					layout.launcher.model.updateItem(child);
				}
				// The dragged view takes the target cell and this layout's screen only when every
				// displaced view was placed.
				dragParams.cellX = x;
				dragParams.cellY = y;
				info.screen = layout.cellInfo.screen;
				layout.launcher.model.updateItem(view);
			}

			// Relayout happens whether or not the shift succeeded.
			layout.requestLayout();
			layout.invalidate();
		}
	}

} // end class
