/*
 * Builds a folder's home-screen icon and handles drops onto it. createFolderIconDrawable paints a
 * themed or default background into a square bitmap, adds up to nine small icons of visible
 * shortcuts in a 3x3 grid, and lays an optional theme cover on top. create() inflates the view and
 * sets launcher and folderInfo, which the drop methods need, so views built with the plain
 * constructors lack them. Accepted drops move the shortcut into the folder and rebuild the icon.
 */
package com.melvedor.iphone5.ios6;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.caldalin.thememanager.ThemeRegistry;

public class FolderIcon extends BubbleTextView implements DropTarget
{
	/**
	 * Static grid sizes, re-read from resources on every icon build and shared by all folder
	 * icons.
	 */
	private static float folderIconLeftPadding;
	private static float folderIconTopPadding;
	private static float folderIconWidth;
	private static float folderIconHeight;
	private static float folderRowMargin;
	private static float folderColumnMargin;
	private Launcher launcher;
	private FolderInfo folderInfo;
	private Drawable iconBackup;
	private Drawable icon;

	static Drawable createFolderIconDrawable(Launcher launcher, FolderInfo info)
	{
		Resources res = launcher.getResources();
		Drawable folderBackground = null;

		Bitmap folder_bg_image = ThemeRegistry.getTheme(launcher, "ACTIVE_THEME").loadBitmap("icons", "icon_folder");
		if (folder_bg_image != null)
		{
			folderBackground = new BitmapDrawable(folder_bg_image);
		}
		else
		{
			folderBackground = res.getDrawable(R.drawable.folder_icon_bg);
		}
		folderIconLeftPadding = res.getDimension(R.dimen.folder_icon_left_padding);
		folderIconTopPadding = res.getDimension(R.dimen.folder_icon_top_padding);
		folderIconWidth = res.getDimension(R.dimen.folder_icon_icon_width);
		folderIconHeight = res.getDimension(R.dimen.folder_icon_icon_height);
		folderRowMargin = res.getDimension(R.dimen.folder_icon_row_margin);
		folderColumnMargin = res.getDimension(R.dimen.folder_icon_column_margin);
		// The icon is a square bitmap whose side comes from the app icon mask dimension.
		int size = (int) res.getDimension(R.dimen.app_icon_mask);
		Bitmap mask = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(mask);
		Rect originalBounds = new Rect();
		// The background is drawn at the bitmap's size, then its old bounds are put back.
		originalBounds.set(folderBackground.getBounds());
		folderBackground.setBounds(0, 0, size, size);
		folderBackground.draw(canvas);
		folderBackground.setBounds(originalBounds);

		Rect drawBounds = new Rect();
		Rect oldBounds = new Rect();

		int row = 0;
		int column = 0;
		int left = (int) folderIconLeftPadding;
		int top = (int) folderIconTopPadding;
		for (ShortcutInfo shortcut : info.contents)
		{
			// Hidden shortcuts take no grid slot.
			if (shortcut.hidden == 1)
			{
				continue;
			}
			BitmapDrawable smallIcon = new BitmapDrawable(shortcut.getIcon(null));

			smallIcon.setBounds(left, top, (int) folderIconWidth + left, (int) folderIconHeight + top);
			left += folderIconWidth + folderColumnMargin;

			column++;
			// After three columns the next icon starts a new row at the left padding.
			if (column >= 3)
			{
				column = 0;
				left = (int) folderIconLeftPadding;
				top += folderIconHeight + folderRowMargin;

				row++;
			}

			smallIcon.draw(canvas);
			// The loop stops after row 3 is reached, so with 10 visible shortcuts only the first 9
			// are drawn.
			if (row >= 3)
			{
				break;
			}
		}
		
		// Tries cover 01 first and falls back to cover 00; with neither, no cover is drawn.
		Bitmap folder_bg_image_cover = ThemeRegistry.getTheme(launcher, "ACTIVE_THEME").loadBitmap("icons", "folder_icon_cover_01");
		if(folder_bg_image_cover == null)
			folder_bg_image_cover = ThemeRegistry.getTheme(launcher, "ACTIVE_THEME").loadBitmap("icons", "folder_icon_cover_00");
		if (folder_bg_image_cover != null)
		{
			folderBackground = new BitmapDrawable(folder_bg_image_cover);
			originalBounds.set(folderBackground.getBounds());
			folderBackground.setBounds(0, 0, size, size);
			folderBackground.draw(canvas);
			folderBackground.setBounds(originalBounds);
		}

		return new BitmapDrawable(res, mask);
	}

	public FolderIcon(Context context)
	{
		this(context, null);
	}

	public FolderIcon(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	static FolderIcon create(int layoutResId, Launcher launcher, ViewGroup group, FolderInfo info)
	{
		FolderIcon folder = (FolderIcon) LayoutInflater.from(launcher).inflate(layoutResId, group, false);
		Drawable folderIconDrawable = createFolderIconDrawable(launcher, info);

		// icon and iconBackup both hold the same drawable; onDragOver puts iconBackup back.
		folder.icon = folderIconDrawable;
		folder.iconBackup = folderIconDrawable;

		folder.setCompoundDrawablesWithIntrinsicBounds(null, folderIconDrawable, null, null);
		folder.setText(info.title);
		folder.setTag(info);
		folder.folderInfo = info;
		folder.launcher = launcher;

		return folder;
	}

	public void addItemToFolder(View view)
	{
		ShortcutInfo info = (ShortcutInfo) view.getTag();

		// The shortcut moves to this folder's container, on screen 0.
		info.container = folderInfo.id;
		info.screen = 0;

		folderInfo.add(info);

		launcher.workspace.addInScreen(view);

		// The icon is rebuilt so the new shortcut appears in the preview.
		Drawable folderIconDrawable = createFolderIconDrawable(launcher, folderInfo);

		this.icon = folderIconDrawable;
		this.iconBackup = folderIconDrawable;

		this.setCompoundDrawablesWithIntrinsicBounds(null, folderIconDrawable, null, null);
	}

	@Override
	public void onDragExit(DragSource source, int x, int y, int xOffset, int yOffset, DragView dragView, Object info,
	        DropTarget target)
	{
		// Dragging over the icon and then leaving it restores the icon and opens the folder.
		this.setCompoundDrawablesWithIntrinsicBounds(null, icon, null, null);

		launcher.openFolder(this);
	}

	@Override
	public boolean acceptDrop(DragSource source, int x, int y, int xOffset, int yOffset, DragView dragView,
	        Object dragInfo)
	{
		ItemInfo item;
		if (dragInfo instanceof ItemInfo)
		{
			item = (ItemInfo) dragInfo;
		}
		else
		{
			// Drag info is either the item itself or a CellInfo whose view carries the item as its
			// tag.
			CellInfo cell = (CellInfo) dragInfo;
			item = (ItemInfo) cell.view.getTag();
		}
		final int itemType = item.itemType;
		// Accepts only item types 0 and 1, only items not already in this folder, and only while
		// the folder holds fewer than 12 shortcuts.
		return (itemType == 0 || itemType == 1)
		        && item.container != folderInfo.id && folderInfo.contents.size() < 12;

	}

	public void refreshIcon()
	{
		Drawable folderIconDrawable = createFolderIconDrawable(launcher, folderInfo);

		this.icon = folderIconDrawable;
		this.iconBackup = folderIconDrawable;

		this.setCompoundDrawablesWithIntrinsicBounds(null, folderIconDrawable, null, null);
	}

	public FolderInfo getFolderInfo()
	{
		return folderInfo;
	}

	@Override
	public void onDragEnter(DragSource source, int x, int y, int xOffset, int yOffset, DragView dragView,
	        Object dragInfo)
	{
	}

	@Override
	public void onDragOver(DragSource source, int x, int y, int xOffset, int yOffset, DragView dragView,
	        Object dragInfo)
	{
		this.setCompoundDrawablesWithIntrinsicBounds(null, iconBackup, null, null);
	}

	@Override
	public boolean isFull(Object info)
	{
		return false;
	}

	@Override
	public void onDrop(DragSource source, int x, int y, int xOffset, int yOffset, DragView dragView,
	        Object dragInfo)
	{
		// Assumes a CellInfo drag; the item is moved into the folder on the drop.
		CellInfo cell = (CellInfo) dragInfo;
		ShortcutInfo item = (ShortcutInfo) cell.view.getTag();
		// A fresh view in a 1x1 cell at 0,0 is made for the folder instead of reusing the dragged
		// view.
		View vi = launcher.createAppIconView(R.layout.application, null, item);
		CellLayoutParams lp = new CellLayoutParams(0, 0, 1, 1);
		vi.setLayoutParams(lp);
		addItemToFolder(vi); // Move Item into folder
	}

	public Drawable getIcon() 
	{
		return icon;
	}
}
