/*
 * Turns touches into a drag: onInterceptTouchEvent records where the finger went down, startDrag
 * paints the view into a bitmap shown as a DragView at that point, and later moves and the release
 * arrive through onTouchEvent. Each move finds the front-most shown target under the finger,
 * changes the current target when needed, and checks the screen edges for timed page scrolling. A
 * release drops on the last target; a cancel only tells the source.
 */
package com.melvedor.iphone5.ios6;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.IBinder;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

/**
 * The drag controller. The DragLayer hands it touches; while a drag runs it moves the DragView,
 * tells the drop target under the finger (onDragEnter, onDragOver on each move, onDragExit
 * when left), drops with acceptDrop and onDrop, then tells the source (onDropCompleted). Dwelling
 * at a screen edge scrolls the target's pages.
 */
class DragController {
	static final int DRAG_ACTION_MOVE = 0;
	/**
	 * Delay before the first edge scroll and between repeated ones, in milliseconds.
	 */
	private static final int SCROLL_DELAY = 600;

	private final Context context;
	private final Handler handler = new Handler();
	// Front-most first: targets added later (folder icons) are found before the pages.
	private final ArrayList<DropTarget> dropTargets = new ArrayList<DropTarget>();
	/**
	 * The drop point in the found target's own coordinates, written by findDropTarget and passed
	 * to every target callback.
	 */
	private final int[] coordinates = new int[2];
	private final int[] location = new int[2];
	/**
	 * The edge zone is 20 density-independent pixels, 40 pixels at density 2.
	 */
	private final int scrollZone;
	private IBinder windowToken;
	/**
	 * dispatchUnhandledMove forwards to it, so it must be set before any such move arrives.
	 */
	View moveTarget;

	private boolean dragging;
	private DragSource dragSource;
	private Object dragInfo;
	private DragView dragView;
	private DropTarget lastTarget;
	private float motionDownX;
	private float motionDownY;
	private int touchOffsetX;
	private int touchOffsetY;
	private int scrollDirection;

	private final Runnable scrollRunnable = new Runnable() {
		@Override
		public void run() {
			// Only PageScroller targets scroll, but the runnable reposts itself until endDrag or a
			// change of zone removes it.
			if (lastTarget instanceof PageScroller) {
				if (scrollDirection < 0) {
					((PageScroller) lastTarget).moveToPrevious();
				} else {
					((PageScroller) lastTarget).moveToNext();
				}
			}
			handler.postDelayed(this, SCROLL_DELAY);
		}
	};

	DragController(Context context) {
		this.context = context;
		scrollZone = (int) (20 * context.getResources().getDisplayMetrics().density);
	}

	/**
	 * Starts dragging v from the touch that went down last: a copy of v follows the finger.
	 */
	void startDrag(View v, DragSource source, Object info, int action, boolean unused) {
		v.getLocationOnScreen(location);
		// The finger's offset inside the view, so the copy keeps the grip point under the finger.
		touchOffsetX = (int) motionDownX - location[0];
		touchOffsetY = (int) motionDownY - location[1];
		// At least 1 by 1, as createBitmap rejects zero sizes; a view not yet laid out yields a
		// 1x1 image.
		final Bitmap b = Bitmap.createBitmap(Math.max(v.getWidth(), 1), Math.max(v.getHeight(), 1), Bitmap.Config.ARGB_8888);
		v.draw(new Canvas(b));
		dragSource = source;
		dragInfo = info;
		lastTarget = null;
		dragging = true;
		dragView = new DragView(context, b, touchOffsetX, touchOffsetY, 0, 0, b.getWidth(), b.getHeight());
		dragView.showAt(windowToken, (int) motionDownX, (int) motionDownY);
	}

	void setDragSource(DragSource source) {
		dragSource = source;
	}

	void addDropTarget(DropTarget target) {
		if (!dropTargets.contains(target)) {
			// Inserted at the front; a target already listed keeps its place.
			dropTargets.add(0, target);
		}
	}

	void removeDropTarget(DropTarget target) {
		dropTargets.remove(target);
	}

	void onFolderRemoved(FolderIcon icon) {
		removeDropTarget(icon);
	}

	void setWindowToken(IBinder token) {
		windowToken = token;
	}

	boolean dispatchKeyEvent(KeyEvent event) {
		// While a drag runs every key event is consumed.
		return dragging;
	}

	boolean dispatchUnhandledMove(View focused, int direction) {
		return moveTarget.dispatchUnhandledMove(focused, direction);
	}

	boolean onInterceptTouchEvent(MotionEvent ev) {
		final int action = ev.getAction();
		if (action == MotionEvent.ACTION_DOWN) {
			motionDownX = ev.getRawX();
			motionDownY = ev.getRawY();
		} else if (dragging && (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)) {
			onTouchEvent(ev);
			return true;
		}
		return dragging;
	}

	boolean onTouchEvent(MotionEvent ev) {
		if (!dragging) {
			return false;
		}
		final int x = (int) ev.getRawX();
		final int y = (int) ev.getRawY();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			dragView.updatePosition(x, y);
			moveTo(x, y);
			break;
		case MotionEvent.ACTION_UP:
			moveTo(x, y);
			drop();
			endDrag();
			break;
		case MotionEvent.ACTION_CANCEL:
			dragSource.onDropCompleted(null, false, dragInfo, dragView);
			endDrag();
			break;
		}
		return true;
	}

	private void moveTo(int x, int y) {
		final DropTarget target = findDropTarget(x, y);
		// Exit gets the coordinates last written by findDropTarget: the new target's when there is
		// one, the previous point otherwise.
		if (target != lastTarget) {
			if (lastTarget != null) {
				lastTarget.onDragExit(dragSource, coordinates[0], coordinates[1], touchOffsetX, touchOffsetY, dragView, dragInfo, target);
			}
			if (target != null) {
				target.onDragEnter(dragSource, coordinates[0], coordinates[1], touchOffsetX, touchOffsetY, dragView, dragInfo);
			}
			lastTarget = target;
		}
		if (target != null) {
			target.onDragOver(dragSource, coordinates[0], coordinates[1], touchOffsetX, touchOffsetY, dragView, dragInfo);
		}

		final int width = context.getResources().getDisplayMetrics().widthPixels;
		// With a 40-pixel zone, x 10 gives -1, x within 40 of the right edge gives 1, and anywhere
		// else 0.
		final int direction = x < scrollZone ? -1 : x > width - scrollZone ? 1 : 0;
		// The timer restarts only when the zone changes, so staying in a zone keeps its pace and
		// leaving it stops scrolling.
		if (direction != scrollDirection) {
			scrollDirection = direction;
			handler.removeCallbacks(scrollRunnable);
			if (direction != 0) {
				handler.postDelayed(scrollRunnable, SCROLL_DELAY);
			}
		}
	}

	private void drop() {
		boolean accepted = false;
		// ACTION_UP runs moveTo first, so this is the target under the release point.
		final DropTarget target = lastTarget;
		if (target != null && target.acceptDrop(dragSource, coordinates[0], coordinates[1], touchOffsetX, touchOffsetY, dragView, dragInfo)) {
			target.onDrop(dragSource, coordinates[0], coordinates[1], touchOffsetX, touchOffsetY, dragView, dragInfo);
			accepted = true;
		}
		// The source is told even with no target, receiving a null view and accepted false.
		dragSource.onDropCompleted((View) target, accepted, dragInfo, dragView);
	}

	private void endDrag() {
		dragging = false;
		scrollDirection = 0;
		handler.removeCallbacks(scrollRunnable);
		// The DragView is removed and dropped, so the next startDrag builds a new one.
		dragView.remove();
		dragView = null;
		dragInfo = null;
		lastTarget = null;
	}

	// The shown target under screen point x, y that takes the item; coordinates become its own.
	private DropTarget findDropTarget(int x, int y) {
		// The first hit in list order wins, and a full target is passed over so one behind it can
		// take the item.
		for (DropTarget target : dropTargets) {
			final View v = (View) target;
			if (!v.isShown()) {
				continue;
			}
			v.getLocationOnScreen(location);
			if (x >= location[0] && x < location[0] + v.getWidth() && y >= location[1] && y < location[1] + v.getHeight()
					&& !target.isFull(dragInfo)) {
				coordinates[0] = x - location[0];
				coordinates[1] = y - location[1];
				return target;
			}
		}
		return null;
	}
}
