/*
 * Sweeps the children of one CellLayout for items owned by any of the given packages. The first
 * pass matches each child by its tag type, deletes matches from the launcher database and collects
 * their views. Folder entries are pruned from the folder's contents list instead, so the folder
 * view itself stays. The second pass detaches the collected views, and the layout is refreshed
 * only when at least one view was removed.
 */
package com.melvedor.iphone5.ios6;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.net.Uri;
import android.view.View;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * Removes shortcuts, folder entries, live folders and widgets belonging to
 * the given packages from the layout.
 */
class PackageRemovalTask implements Runnable {
	final CellLayout layout;
	final HashSet<String> packageNames;
	final Workspace workspace;
	final ArrayList removedApps;
	final PackageManager packageManager;
	final AppWidgetManager appWidgetManager;

	PackageRemovalTask(Workspace workspace, CellLayout layout,
			HashSet<String> packageNames, ArrayList removedApps,
			PackageManager packageManager, AppWidgetManager appWidgetManager) {
		this.workspace = workspace;
		this.layout = layout;
		this.packageNames = packageNames;
		this.removedApps = removedApps;
		this.packageManager = packageManager;
		this.appWidgetManager = appWidgetManager;
	}

	public void run() {
		View view;
		Object tag;
		// Views are collected and removed afterwards, because removing while indexing with
		// getChildAt would shift later children down and skip some.
		ArrayList<View> uninstalled = new ArrayList<View>();
		uninstalled.clear();
		int cc = layout.getChildCount();
		for (int j = 0; j < cc; j++) {
			view = layout.getChildAt(j);
			tag = view.getTag();
			if (tag instanceof ShortcutInfo) {
				ShortcutInfo info = (ShortcutInfo) tag;
				Intent intent = info.intent;
				ComponentName componentName = intent.getComponent();
				// Only launcher-style shortcuts with an explicit component are matched; shortcuts
				// with other actions or implicit intents are kept.
				if (Intent.ACTION_MAIN.equals(intent.getAction())
						&& componentName != null) {
					// packageNames is a HashSet, so a component's package equals at most one name,
					// and each view is added at most once.
					for (String name : packageNames) {
						if (name.equals(componentName.getPackageName())) {
							LauncherModel.deleteItemFromDatabase(
									workspace.launcher, info);
							uninstalled.add(view);
						}
					}
				}
			} else if (tag instanceof FolderInfo) {
				ArrayList<ShortcutInfo> contents = ((FolderInfo) tag).contents;
				ArrayList<ShortcutInfo> toUninstall = new ArrayList<ShortcutInfo>(
						1);
				// Matches go into toUninstall and are dropped with removeAll after the loop, since
				// removing inside this index loop with a cached count would skip entries or run
				// past the end.
				int count = contents.size();
				boolean removedFromFolder = false;
				for (int i = 0; i < count; i++) {
					ShortcutInfo info = contents.get(i);
					Intent intent = info.intent;
					ComponentName componentName = intent.getComponent();
					if (Intent.ACTION_MAIN.equals(intent.getAction())
							&& componentName != null) {
						for (String name : packageNames) {
							if (name.equals(componentName.getPackageName())) {
								toUninstall.add(info);
								LauncherModel.deleteItemFromDatabase(
										workspace.launcher, info);
								removedFromFolder = true;
							}
						}
					}
				}
				contents.removeAll(toUninstall);
				// The open folder's view, if there is one, is told about the removed entries; with
				// no folder open, only the contents list changes.
				if (removedFromFolder) {
					Folder folder = workspace.launcher.getOpenFolder();
					if (folder != null) {
						folder.removeItems(removedApps, toUninstall);
					}
				}
			} else if (tag instanceof LiveFolderInfo) {
				LiveFolderInfo liveFolderInfo = (LiveFolderInfo) tag;
				Uri uri = liveFolderInfo.uri;
				// A live folder belongs to the package whose content provider serves its URI
				// authority; if the authority resolves to nothing, the item is kept.
				ProviderInfo providerInfo = packageManager.resolveContentProvider(
						uri.getAuthority(), 0);

				if (providerInfo != null) {
					for (String name : packageNames) {
						if (name.equals(providerInfo.packageName)) {
							LauncherModel.deleteItemFromDatabase(workspace.launcher,
									liveFolderInfo);
							uninstalled.add(view);
						}
					}
				}
			} else if (tag instanceof AppWidgetItemInfo) {
				AppWidgetItemInfo item = (AppWidgetItemInfo) tag;
				// getAppWidgetInfo returns null for an unknown widget id, and the widget is then
				// kept.
				AppWidgetProviderInfo appWidgetInfo = appWidgetManager
						.getAppWidgetInfo(item.appWidgetId);
				if (appWidgetInfo != null) {
					for (String name : packageNames) {
						if (name.equals(appWidgetInfo.provider
								.getPackageName())) {
							LauncherModel.deleteItemFromDatabase(workspace.launcher,
									item);
							uninstalled.add(view);
						}
					}
				}
			}
		}

		int count = uninstalled.size();
		for (int j = 0; j < count; j++) {
			view = uninstalled.get(j);
			layout.removeView(view);
			// Icon views that are drop targets are unregistered, so the drag controller no longer
			// offers a detached view.
			if (((AppIcon) view).getIconView() instanceof DropTarget) {
				workspace.dragController.removeDropTarget((DropTarget) ((AppIcon) view).getIconView());
			}
		}

		if (count > 0) {
			layout.refreshCells();
			layout.requestLayout();
			layout.invalidate();
		}
	}
}
