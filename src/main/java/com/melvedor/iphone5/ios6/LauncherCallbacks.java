package com.melvedor.iphone5.ios6;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * What the model tells the UI (the Launcher); every call comes on the main thread.
 */
interface LauncherCallbacks {
	void bindItems(ArrayList<ItemInfo> items, int start, int end);

	/**
	 * Keyed by the folder item's database id.
	 */
	void bindFolders(HashMap<Long, FolderInfo> folders);

	void bindNotify();

	void bindComplete();

	void bindAppsAdded(ArrayList<AppInfo> apps);

	void bindAppsUpdated(ArrayList<AppInfo> apps);

	void bindAppsRemoved(ArrayList<AppInfo> apps);
}
