package com.melvedor.iphone5.ios6;

import java.util.ArrayList;

/**
 * A user folder and the items it holds.
 */
class FolderInfo extends BaseFolderInfo {
	ArrayList<ShortcutInfo> contents = new ArrayList<ShortcutInfo>();

	FolderInfo() {
		// 2 is the user folder type among ItemInfo's item types.
		itemType = 2;
	}

	void add(ShortcutInfo item) {
		contents.add(item);
	}

	void remove(ShortcutInfo item) {
		contents.remove(item);
	}
}
