/*
 * Runs the home screen activity. It wires the drag layer, the workspace pages and the dock to one
 * drag controller, then has the shared model load the saved items and bind them back through the
 * LauncherCallbacks methods. workspaceLoading stays true until bindComplete and gates onResume and
 * shouldDelayAdd. A tap launches an app or opens a folder, a long press enters edit mode and
 * starts a drag, and in edit mode a tap stores the item as selectedItem before starting ConfigApp.
 * The folders map keeps folder infos by row id so hidden items can be taken out of their folder.
 */
package com.melvedor.iphone5.ios6;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.caldalin.easywallpaper.WallpaperGrid;
import com.caldalin.thememanager.ThemeManager;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The home screen: pages of icons, the dock, the page indicator and the menu panel. The model
 * binds the saved items here (LauncherCallbacks). A tap launches an item or opens its folder; a
 * long press enters edit mode and drags the icon; in edit mode a tap edits the item (ConfigApp).
 */
public class Launcher extends Activity implements View.OnClickListener, View.OnLongClickListener, LauncherCallbacks {
	Workspace workspace;
	Dock dock;
	LauncherModel model;
	private DragLayer dragLayer;
	private DragController dragController;
	private View menuPanel;
	private IconCache iconCache;
	/**
	 * The folder on screen, or null; set in openFolder and cleared only when closeFolder(Folder)
	 * removes that same folder.
	 */
	private Folder openFolder;
	private ShortcutInfo selectedItem;
	/**
	 * True until bindComplete, and set again at the start of each bindItems batch, so onResume
	 * does not place items while a bind is under way.
	 */
	private boolean workspaceLoading = true;
	private boolean editMode;
	/**
	 * Folder infos keyed by row id, filled by bindFolders and createFolderIconView; saveItem finds
	 * a hidden item's folder here through its container.
	 */
	private HashMap<Long, FolderInfo> folders = new HashMap<Long, FolderInfo>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final LauncherApplication app = (LauncherApplication) getApplication();
		model = app.getModel();
		iconCache = app.getIconCache();

		setContentView(R.layout.launcher);
		dragLayer = (DragLayer) findViewById(R.id.drag_layer);
		workspace = (Workspace) findViewById(R.id.workspace);
		dock = (Dock) findViewById(R.id.dock);
		menuPanel = findViewById(R.id.menu);

		dragController = new DragController(this);
		dragController.moveTarget = workspace;
		dragLayer.setDragController(dragController);
		workspace.setDragController(dragController);
		dock.setDragController(dragController);
		workspace.setLauncher(this);
		dock.setLauncher(this);
		workspace.setScreenIndicator((ScreenIndicator) findViewById(R.id.home_indicator));
		dragController.addDropTarget(workspace);
		dragController.addDropTarget(dock);
		workspace.setOnLongClickListener(this);
		dock.setOnLongClickListener(this);

		// Every menu button goes to onClick, which checks these ids before it looks at view tags.
		final int[] menuIds = { R.id.menu_theme, R.id.menu_wallpapers, R.id.menu_hide_apps, R.id.menu_settings,
				R.id.menu_system_settings, R.id.menu_cancel };
		for (int id : menuIds) {
			findViewById(id).setOnClickListener(this);
		}

		// The model keeps this activity only as a weak reference set by initialize; startLoader
		// then posts a fresh loader to the worker thread and flags any earlier loader as stopped.
		model.initialize(this);
		model.startLoader(this, true);
		com.umeng.a.d.update(this);
	}

	// Items unhidden elsewhere (HideApps) come back to the first free cell.
	@Override
	protected void onResume() {
		super.onResume();
		// While a bind is in progress the views are incomplete, so findItemView would miss items
		// still to come and they would be placed twice.
		if (workspaceLoading) {
			return;
		}
		for (ItemInfo item : new ArrayList<ItemInfo>(model.getAllItems())) {
			// Only visible shortcuts that belong on a page (-100) or the dock (-101) and have no
			// view there are placed; items inside folders fail the container test.
			if (item.hidden == 0 && item instanceof ShortcutInfo && (item.container == -100L || item.container == -101L)
					&& findItemView(item) == null) {
				workspace.addItemToFreeSpace((ShortcutInfo) item);
			}
		}
	}

	// Home pressed while shown: the folder closes, edit mode ends, the first app page shows.
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		if (Intent.ACTION_MAIN.equals(intent.getAction())) {
			closeFolder();
			exitEditMode();
			hideMenuPanel();
			workspace.goToDefaultScreen();
		}
	}

	@Override
	public void onBackPressed() {
		// Back closes the innermost layer first: the folder, then the menu panel, then edit mode.
		if (openFolder != null) {
			closeFolder();
		} else if (menuPanel.getVisibility() == View.VISIBLE) {
			hideMenuPanel();
		} else {
			exitEditMode();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			// The menu key toggles the panel but never opens it over an open folder; the key is
			// consumed either way.
			if (menuPanel.getVisibility() == View.VISIBLE) {
				hideMenuPanel();
			} else if (openFolder == null) {
				menuPanel.setVisibility(View.VISIBLE);
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Sets the current loader's stopped flag.
		model.stopLoader();
	}

	static void notifyScreenChanged(int screen) {
	}

	Workspace getWorkspace() {
		return workspace;
	}

	DragLayer getDragLayer() {
		return dragLayer;
	}

	int getDockHeight() {
		return getResources().getDimensionPixelSize(R.dimen.dock_height);
	}

	/**
	 * The screen size is the drag layer's size, which is 0 before the first layout.
	 */
	int getScreenWidth() {
		return dragLayer.getWidth();
	}

	int getScreenHeight() {
		return dragLayer.getHeight();
	}

	boolean isWorkspaceLoading() {
		return workspaceLoading;
	}

	/**
	 * Same flag as isWorkspaceLoading: adds are held back while items are being bound.
	 */
	boolean shouldDelayAdd() {
		return workspaceLoading;
	}

	void hideMenuPanel() {
		menuPanel.setVisibility(View.GONE);
	}

	CellLayout createScreen(Workspace workspace) {
		// The workspace is passed for the layout params only; the page is not attached, so the
		// caller adds it.
		return (CellLayout) getLayoutInflater().inflate(R.layout.workspace_screen, workspace, false);
	}

	View createAppIconView(int layoutId, ViewGroup parent, ShortcutInfo info) {
		// The icon bitmap comes from the item through the icon cache.
		final BubbleTextView iconView = (BubbleTextView) getLayoutInflater().inflate(layoutId, parent, false);
		iconView.setCompoundDrawablesWithIntrinsicBounds(null, new BitmapDrawable(getResources(), info.getIcon(iconCache)), null, null);
		iconView.setText(info.title);
		final AppIcon icon = new AppIcon(this, iconView);
		// The item is the tag, and onClick and findItemView identify the icon by it.
		icon.setTag(info);
		icon.setOnClickListener(this);
		return icon;
	}

	private AppIcon createFolderIconView(FolderInfo info) {
		final AppIcon icon = new AppIcon(this, FolderIcon.create(R.layout.folder_icon, this, null, info));
		icon.setTag(info);
		icon.setOnClickListener(this);
		// info.icon keeps the wrapper, so renameFolder and saveItem can reach the icon's label and
		// preview later.
		info.icon = icon;
		folders.put(info.id, info);
		return icon;
	}

	// A new, saved folder at the cell; it takes drops at once.
	AppIcon createFolderAt(int screen, int cellX, int cellY) {
		// A new FolderInfo has id -1, so updateItem inserts a row and sets the id before
		// createFolderIconView keys the folders map by it.
		final FolderInfo info = new FolderInfo();
		info.title = getString(R.string.folder_name);
		info.container = -100L;
		info.screen = screen;
		info.cellX = cellX;
		info.cellY = cellY;
		model.updateItem(info);
		final AppIcon icon = createFolderIconView(info);
		workspace.addViewToScreen(icon, screen, cellX, cellY, 1, 1, false);
		return icon;
	}

	void openFolder(FolderIcon icon) {
		// Only one folder shows at a time, so any open folder starts closing first.
		closeFolder();
		final UserFolder folder = UserFolder.inflateUserFolder(this);
		folder.setLauncher(this);
		folder.setDragController(dragController);
		folder.bindFolder(icon.getFolderInfo());
		openFolder = folder;
		// Added full size on top of the drag layer; drawScreen skips it so the panes can show the
		// home screen beneath.
		dragLayer.addView(folder, new DragLayer.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		final int[] xy = new int[2];
		icon.getLocationOnScreen(xy);
		folder.setTouchPosition(xy[0], xy[1], icon.getWidth(), icon.getHeight());
		// The folder is anchored below the icon's bottom edge centre: an icon at (100, 400) sized
		// 80 by 90 gives x 140, y 490.
		folder.showAt(xy[0] + icon.getWidth() / 2, xy[1] + icon.getHeight(), 0);
	}

	// Through the folder, so its label is saved and an emptied folder goes.
	void closeFolder() {
		if (openFolder != null) {
			// false asks the folder to close; openFolder is cleared in closeFolder(Folder), not
			// here.
			openFolder.animateFolder(false);
		}
	}

	void closeFolder(Folder folder) {
		dragLayer.removeView(folder);
		// Clearing only on a match means removing an older folder leaves a newer open folder still
		// tracked.
		if (folder == openFolder) {
			openFolder = null;
		}
	}

	Folder getOpenFolder() {
		return openFolder;
	}

	void removeFolder(Folder folder) {
		final FolderInfo info = (FolderInfo) folder.getFolderHolder();
		folders.remove(info.id);
		// For a folder, the delete also takes every row whose container is the folder's id.
		LauncherModel.deleteItemFromDatabase(this, info);
	}

	void renameFolder(Folder folder, String name) {
		final FolderInfo info = (FolderInfo) folder.getFolderHolder();
		info.title = name;
		// The home screen label changes at once, before the title is saved.
		info.icon.getIconView().setText(name);
		model.updateItem(info);
	}

	// The home screen as shown, without the open folder: the folder panes are cut from it.
	void drawScreen(Canvas canvas) {
		// Children are drawn in layer order, each moved to its position less its scroll as the
		// layer would do, skipping the open folder and any child that is not visible.
		for (int i = 0; i < dragLayer.getChildCount(); i++) {
			final View child = dragLayer.getChildAt(i);
			if (child != openFolder && child.getVisibility() == View.VISIBLE) {
				canvas.save();
				canvas.translate(child.getLeft() - child.getScrollX(), child.getTop() - child.getScrollY());
				child.draw(canvas);
				canvas.restore();
			}
		}
	}

	// The wallpaper strip behind a folder pane: rows 0..top for the top pane, the last top rows
	// for the bottom one.
	void drawBackground(Canvas canvas, int width, int height, int top, boolean isTopPane, Paint paint) {
		canvas.save();
		if (!isTopPane) {
			// For the bottom pane the canvas shifts up by height minus top: with height 800 and
			// top 300 it moves by -500, so wallpaper rows 500 to 800 fill the pane.
			canvas.translate(0, top - height);
		}
		// Black first, so a strip with no wallpaper drawable shows black.
		canvas.drawColor(Color.BLACK);
		final Drawable wallpaper = WallpaperManager.getInstance(this).peekDrawable();
		if (wallpaper != null) {
			wallpaper.setBounds(0, 0, width, height);
			wallpaper.draw(canvas);
		}
		canvas.restore();
	}

	ShortcutInfo getSelectedItem() {
		return selectedItem;
	}

	void updateItem(ItemInfo item, String title, Bitmap icon) {
		// The title always changes; a null icon keeps the current bitmap, but the view still
		// redraws with whatever getIcon returns.
		item.title = title;
		final View view = findItemView(item);
		if (item instanceof ShortcutInfo) {
			if (icon != null) {
				((ShortcutInfo) item).setIcon(icon);
			}
			// Items with no view on a page or the dock, such as folder contents, only get their
			// row saved.
			if (view != null) {
				((AppIcon) view).getIconView().setCompoundDrawablesWithIntrinsicBounds(null,
						new BitmapDrawable(getResources(), ((ShortcutInfo) item).getIcon(iconCache)), null, null);
			}
		}
		if (view != null) {
			((AppIcon) view).getIconView().setText(title);
		}
		model.updateItem(item);
	}

	// Saves the item; a hidden one leaves the pages, the dock or its folder.
	void saveItem(ItemInfo item) {
		// The row is saved before any view changes, so the hidden flag persists even if no view is
		// found.
		model.updateItem(item);
		if (item.hidden == 1) {
			final View view = findItemView(item);
			if (view != null) {
				final CellLayout layout = (CellLayout) view.getParent();
				layout.removeView(view);
				layout.refreshCells();
			}
			// A page or dock item's container (-100, -101) is not a folder id, so this branch only
			// acts on folder contents.
			final FolderInfo folder = folders.get(item.container);
			if (folder != null && item instanceof ShortcutInfo) {
				folder.remove((ShortcutInfo) item);
				((FolderIcon) folder.icon.getIconView()).refreshIcon();
			}
		}
	}

	// The view showing the item on a page or in the dock, or null.
	private View findItemView(ItemInfo item) {
		final ViewGroup[] containers = { workspace, dock };
		for (ViewGroup container : containers) {
			for (int i = 0; i < container.getChildCount(); i++) {
				if (container.getChildAt(i) instanceof CellLayout) {
					final CellLayout layout = (CellLayout) container.getChildAt(i);
					for (int j = 0; j < layout.getChildCount(); j++) {
						// Matching is by identity, so the search needs the same ItemInfo instance
						// that was bound, not an equal copy, and only CellLayout children of the
						// workspace and dock are searched.
						if (layout.getChildAt(j).getTag() == item) {
							return layout.getChildAt(j);
						}
					}
				}
			}
		}
		return null;
	}

	private void enterEditMode() {
		// The guard keeps repeated long presses from entering edit mode again.
		if (!editMode) {
			editMode = true;
			workspace.enterEditMode();
			for (int i = 0; i < dock.getChildCount(); i++) {
				((CellLayout) dock.getChildAt(i)).prepareForEdit();
			}
		}
	}

	private void exitEditMode() {
		if (editMode) {
			editMode = false;
			workspace.exitEditMode(true);
			for (int i = 0; i < dock.getChildCount(); i++) {
				((CellLayout) dock.getChildAt(i)).setEditMode(true);
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Menu ids are handled first; any other view falls through to its tag.
		switch (v.getId()) {
		case R.id.menu_theme:
			startMenuActivity(new Intent(this, ThemeManager.class));
			return;
		case R.id.menu_wallpapers:
			startMenuActivity(new Intent(this, WallpaperGrid.class));
			return;
		case R.id.menu_hide_apps:
			startMenuActivity(new Intent(this, HideApps.class));
			return;
		case R.id.menu_settings:
			startMenuActivity(new Intent(this, SettingsActivity.class));
			return;
		case R.id.menu_system_settings:
			startMenuActivity(new Intent(Settings.ACTION_SETTINGS));
			return;
		case R.id.menu_cancel:
			hideMenuPanel();
			return;
		}
		final Object tag = v.getTag();
		if (tag instanceof FolderInfo) {
			// Folder tags are only set in createFolderIconView, on an AppIcon that wraps a
			// FolderIcon, so both casts hold.
			openFolder((FolderIcon) ((AppIcon) v).getIconView());
		} else if (tag instanceof ShortcutInfo) {
			if (editMode) {
				// Kept for ConfigApp, which is started next.
				selectedItem = (ShortcutInfo) tag;
				startActivity(new Intent(this, ConfigApp.class));
			} else {
				startActivitySafely(((ShortcutInfo) tag).intent);
			}
		}
	}

	private void startMenuActivity(Intent intent) {
		hideMenuPanel();
		startActivitySafely(intent);
	}

	private void startActivitySafely(Intent intent) {
		// The Intent copy keeps NEW_TASK off the item's stored intent, and a missing activity
		// shows a toast instead of throwing.
		final Intent launch = new Intent(intent);
		launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			startActivity(launch);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(this, R.string.activity_not_found, Toast.LENGTH_SHORT).show();
		}
	}

	// A long press enters edit mode; on an icon it also starts dragging it.
	@Override
	public boolean onLongClick(View v) {
		enterEditMode();
		// A long press on an empty page or on the dock background only enters edit mode.
		if (!(v instanceof AppIcon)) {
			return true;
		}
		// The drag starts from the icon's cell position and span, read from its layout params.
		final CellLayoutParams lp = (CellLayoutParams) v.getLayoutParams();
		final CellInfo info = new CellInfo();
		info.view = v;
		info.cellX = lp.cellX;
		info.cellY = lp.cellY;
		info.spanX = lp.spanX;
		info.spanY = lp.spanY;
		final View page = (View) v.getParent();
		// An icon's parent is its CellLayout, and that layout's parent tells dock from workspace.
		if (page.getParent() == dock) {
			dock.beginDrag(info, false);
		} else {
			((Workspace) page.getParent()).startDrag(info, false);
		}
		return true;
	}

	// Before the saved items (start == 0) the pages and the dock are emptied.
	@Override
	public void bindItems(ArrayList<ItemInfo> items, int start, int end) {
		workspaceLoading = true;
		// Only the first batch clears. With batches 0 to 20 and 20 to 35, the pages are emptied
		// once and then filled with the visible items of both batches.
		if (start == 0) {
			clearItems(workspace);
			clearItems(dock);
		}
		for (int i = start; i < end; i++) {
			final ItemInfo item = items.get(i);
			// Hidden items keep their row but get no view.
			if (item.hidden == 1) {
				continue;
			}
			final View view;
			if (item instanceof FolderInfo) {
				view = createFolderIconView((FolderInfo) item);
			} else if (item instanceof ShortcutInfo) {
				view = createAppIconView(R.layout.application, null, (ShortcutInfo) item);
			} else {
				// Items that are neither folders nor shortcuts, such as live folders or widgets,
				// get no view here.
				continue;
			}
			// Items whose container is neither dock nor desktop get no place here.
			if (item.container == -101L) {
				dock.addViewToScreen(view, item.screen, item.cellX, item.cellY, item.spanX, item.spanY, false);
			} else if (item.container == -100L) {
				workspace.addViewToScreen(view, item.screen, item.cellX, item.cellY, item.spanX, item.spanY, false);
			}
		}
	}

	private void clearItems(ViewGroup container) {
		for (int i = 0; i < container.getChildCount(); i++) {
			if (container.getChildAt(i) instanceof CellLayout) {
				final CellLayout layout = (CellLayout) container.getChildAt(i);
				for (int j = 0; j < layout.getChildCount(); j++) {
					// Each child is cast to AppIcon; folder icons are removed as drop targets
					// before the views go, so cleared folders stop taking drops.
					final AppIcon icon = (AppIcon) layout.getChildAt(j);
					if (icon.isFolderIcon()) {
						dragController.removeDropTarget((FolderIcon) icon.getIconView());
					}
				}
				layout.removeAllViews();
			}
		}
	}

	@Override
	public void bindFolders(HashMap<Long, FolderInfo> folders) {
		// Merged, not replaced, so folders created in this activity stay in the map.
		this.folders.putAll(folders);
	}

	// The saved items are all bound.
	@Override
	public void bindNotify() {
		dock.invalidateLayouts();
		workspace.resetAllCellLayouts();
	}

	@Override
	public void bindComplete() {
		// From here on, onResume places unhidden items and shouldDelayAdd returns false.
		workspaceLoading = false;
	}

	@Override
	public void bindAppsAdded(ArrayList<AppInfo> apps) {
		workspace.addAppsToScreens(apps);
	}

	@Override
	public void bindAppsUpdated(ArrayList<AppInfo> apps) {
		workspace.refreshIconsForComponents(apps);
		dock.refreshPackageIcons(apps);
	}

	@Override
	public void bindAppsRemoved(ArrayList<AppInfo> apps) {
		workspace.removeItems(apps);
		dock.updateIconsForPackages(apps);
		// Hidden items on the pages and dock have no view to remove: their rows go here.
		for (ItemInfo item : new ArrayList<ItemInfo>(model.getAllItems())) {
			// Only page and dock rows are checked here; hidden items inside folders are not.
			if (item.hidden == 1 && (item.container == -100L || item.container == -101L)) {
				for (AppInfo app : apps) {
					// Every hidden page or dock item whose intent starts a removed app's component
					// loses its row.
					if (app.componentName.equals(((ShortcutInfo) item).intent.getComponent())) {
						LauncherModel.deleteItemFromDatabase(this, item);
					}
				}
			}
		}
	}
}
