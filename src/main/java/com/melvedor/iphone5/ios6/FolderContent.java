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
	protected void onPageChanged(int oldPage, int newPage, boolean animate)
	{
		// do nothing
	}

	@Override
	protected void drawScreen(Canvas canvas)
	{
		// do nothing
	}

	@Override
	public void onDragStart(View v, boolean longClick, Object info, DragSource dragSource)
	{
		// Removes the dragged item from the folder unless the drag began on this view itself.
		if (folderController != null && v != this)
		{
			folderController.removeItemByTag(info);
		}
		super.onDragStart(v, longClick, info, dragSource);
	}

	@Override
	public void onDrop(DragObject dragObject, int x, int y, int screen, int page, DragSource dragSource, Object cellInfo, ShortcutView cv)
	{
		super.onDrop(dragObject, x, y, screen, page, dragSource, cellInfo, cv);
		if (folderController != null)
			folderController.removeItemByTag(cellInfo);
	}

	public void setFolderController(Folder folderController)
	{
		this.folderController = folderController;
	}

	@Override
	protected long getFolderId()
	{
		// Needs a folder controller to be set first; without one this throws.
		return folderController.getFolderHolder().id;
	}

}
