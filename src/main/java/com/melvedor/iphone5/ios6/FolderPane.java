/*
 * Lays out each child at the fixed position and size held in its FolderLayoutParams.
 */
package com.melvedor.iphone5.ios6;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

class FolderPane extends ViewGroup {
    final Folder host;

    public FolderPane(Folder folder,Context context) {
        super(context);
      host = folder;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        final int count = getChildCount();
        for (int i = 0; i < count; i++) {
            final View child = getChildAt(i);
            final FolderLayoutParams lp = (FolderLayoutParams)child.getLayoutParams();
            // Each child is measured to exactly its params' width and height, so every child must
            // carry FolderLayoutParams or the cast fails.
            child.measure(MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
    	final int count = getChildCount();
        for (int i = 0; i < count; i++) {
            final View child = getChildAt(i);
            // Children marked GONE are skipped. Every other child is placed at lp.x, lp.y in this
            // pane's coordinates.
            if (child.getVisibility() != GONE) {
                final FolderLayoutParams lp = (FolderLayoutParams)child.getLayoutParams();
                child.layout(lp.x, lp.y, lp.x + lp.width, lp.y + lp.height);
            }
        }
    }
}
