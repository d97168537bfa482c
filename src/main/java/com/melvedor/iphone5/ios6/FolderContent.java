package com.melvedor.iphone5.ios6;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

/**
 * Page view holding a folder's items; page changes and screen drawing are turned off.
 */
public class FolderContent extends Workspace
{
	private Folder folderController;

	public FolderContent(Context context)
	{
		super(context, null);
	}

	public FolderContent(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	public FolderContent(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	@Override
	protected void animateToScreen(int whichScreen, int vel, boolean animate)
	{
		// do nothing
	}

	@Override
	protected void drawAllScreens(Canvas canvas)
	{
		// do nothing
	}

	@Override
	public void onDropCompleted(View v, boolean success, Object info, DragView dragView)
	{
		// Removes the dragged item from the folder unless it was dropped on this view itself.
		if (folderController != null && v != this)
		{
			folderController.removeItemByTag(info);
		}
		super.onDropCompleted(v, success, info, dragView);
	}

	@Override
	public void onDragExit(DragSource source, int x, int y, int xOffset, int yOffset, DragView dragView, Object cellInfo, DropTarget target)
	{
		super.onDragExit(source, x, y, xOffset, yOffset, dragView, cellInfo, target);
		if (folderController != null)
		{
			folderController.removeItemByTag(cellInfo);
			// The item's row leaves the folder first, so a folder left empty goes now, wherever
			// the drag ends (each target it leaves becomes the drag source).
			final ItemInfo item = (ItemInfo) ((CellInfo) cellInfo).view.getTag();
			item.container = -100L;
			launcher.model.updateItem(item);
			folderController.removeIfEmpty();
		}
	}

	/**
	 * A folder has the single page 0, which a Workspace only serves in overview mode.
	 */
	public void setDraggable(boolean draggable)
	{
		setOverviewMode(draggable);
	}

	public void setFolderController(Folder folderController)
	{
		this.folderController = folderController;
	}

	@Override
	protected long getDesktopContainerId()
	{
		// Needs a folder controller to be set first; without one this throws.
		return folderController.getFolderHolder().id;
	}

}
