package com.melvedor.iphone5.ios6;

/**
 * A drop target. onDragOver is called on every move over the target and onDrop is the drop.
 */
interface DropTarget {
	/**
	 * x and y are relative to the target's top left. xOffset and yOffset give the finger's place
	 * within the dragged image.
	 */
	void onDragEnter(DragSource source, int x, int y, int xOffset, int yOffset, DragView dragView, Object dragInfo);

	void onDragOver(DragSource source, int x, int y, int xOffset, int yOffset, DragView dragView, Object dragInfo);

	void onDrop(DragSource source, int x, int y, int xOffset, int yOffset, DragView dragView, Object dragInfo);

	/**
	 * This is asked on release, and onDrop follows only when it returns true.
	 */
	boolean acceptDrop(DragSource source, int x, int y, int xOffset, int yOffset, DragView dragView, Object dragInfo);

	// Called on the target the drag leaves; target is the one it moves to, or null.
	void onDragExit(DragSource source, int x, int y, int xOffset, int yOffset, DragView dragView, Object dragInfo, DropTarget target);

	// True when the target refuses the item.
	boolean isFull(Object dragInfo);
}
