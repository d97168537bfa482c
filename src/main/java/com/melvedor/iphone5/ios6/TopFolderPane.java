package com.melvedor.iphone5.ios6;

import android.content.Context;
import android.graphics.Canvas;

/**
 * Upper half of an open folder; draws the host's top outline over its previews.
 */
class TopFolderPane extends FolderPane {
	TopFolderPane(Folder folder, Context context) {
		super(folder, context);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// Children draw first, so the outline lands on top of the previews.
		super.dispatchDraw(canvas);
		canvas.drawPath(host.topPath, host.topStrokePaint);
	}
}
