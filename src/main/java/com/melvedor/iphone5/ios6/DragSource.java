package com.melvedor.iphone5.ios6;

import android.view.View;

/**
 * A drag source, told when its drag has ended.
 */
interface DragSource {
	/**
	 * target is null when nothing took the item or the drag was cancelled.
	 */
	void onDropCompleted(View target, boolean success, Object dragInfo, DragView dragView);
}
