package com.melvedor.iphone5.ios6;

import android.net.Uri;

/**
 * A live folder; the authority of its URI names the provider that fills it.
 */
class LiveFolderInfo extends BaseFolderInfo {
	Uri uri;

	LiveFolderInfo() {
		// itemType 3 is read back by ModelLoader as a live folder.
		itemType = 3;
	}
}
