package com.melvedor.iphone5.ios6;

import android.content.Context;
import android.graphics.Canvas;

/**
 * Lower half of an open folder; draws the host's bottom outline over its previews.
 */
class BottomFolderPane extends FolderPane {
	BottomFolderPane(Folder folder, Context context) {
		super(folder, context);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// The outline is drawn after the children, so it sits over the previews.
		super.dispatchDraw(canvas);
		canvas.drawPath(host.bottomPath, host.bottomStrokePaint);
	}
}
